package com.A.A.B.quicksearch;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;

/**
 * Specialized renderer for a Cell which knows whether it matches the current quicksearch filter and, if so, how to
 * provide details for rendering a highlight across the matching area.
 */
public class QuickSearchCellRenderer extends StyledTableCellRenderer
{
    private String quickSearchPattern;

    /**
     * Row for which the search pattern is relevant.
     */
    private Row quickSearchRow;

    /**
     * Area which the current matches quick search filter.
     */
    private StringMatcher.MatchRange matchRange = new StringMatcher.MatchRange();
    private boolean quickSearchIgnoreCase;
    private boolean matched;
    private boolean styleEnabled;

    public boolean isStyleEnabled()
    {
        return styleEnabled;
    }

    public void setStyleEnabled(boolean styleEnabled)
    {
        this.styleEnabled = styleEnabled;
    }

    public boolean isQuickSearchIgnoreCase()
    {
        return quickSearchIgnoreCase;
    }

    /**
     * Set whether the quick-search should match characters while ignoring differences between upper and lower case.
     * @param quickSearchIgnoreCase whether to ignore case while searching
     */
    public void setQuickSearchIgnoreCase(boolean quickSearchIgnoreCase)
    {
        this.quickSearchIgnoreCase = quickSearchIgnoreCase;
    }

    /**
     * Retrieve the quick search pattern.
     * @return the search string
     */
    public String getQuickSearchPattern()
    {
        return quickSearchPattern;
    }

    /**
     * Set the quick search pattern.
     * @param quickSearchPattern the search string
     * @param row the row that the rendrer should be set up for
     */
    public void setQuickSearchData(String quickSearchPattern, Row row)
    {
        this.quickSearchPattern = quickSearchPattern;
        this.quickSearchRow = row;
    }

    /**
     * Discard the current search state.
     */
    public void clearQuickSearchData()
    {
        quickSearchPattern = null;
        quickSearchRow = null;
    }

    /**
     * When styles are enabled, the value's text is applied as styled label markup.
     */
    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column)
    {
        if (styleEnabled && value != null)
        {
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, value.toString());
        }
        else
        {
            super.customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Matches the renderer over to the given row and column, then searches the text for a match of the search pattern.
     * Details of the match are saved to allow the paint() method to draw the highlight.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Do the easy checks first. If there is a match, then
        // find the details of the match
        Row rowAt;
        // A cell is highlighted only when the renderer is set up for exactly this table row; every
        // other row is drawn as not matched.
        matched = quickSearchPattern != null && table != null
            && (rowAt = ((TreeTable) table).getRowAt(row)) != null
            && rowAt.equals(quickSearchRow);
        if (matched)
        {
            // The match is searched in the rendered text, so it follows what the renderer
            // displays, not the raw value.
            StringMatcher.findMatch(getText(), quickSearchPattern, matchRange, quickSearchIgnoreCase);
        }
        return this;
    }

    /**
     * Paint the highlight of the matched range.
     * @param g the graphics context
     */
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        // The highlight is drawn after the label itself has been painted.
        if (matched && matchRange.isMatched())
        {
            HighlightLabel.paintHighlight(g, this, matchRange);
        }
    }
}
