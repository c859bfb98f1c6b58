package com.A.A.B.quicksearch;

import java.util.Vector;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class QuickSearchList extends BaseList implements QuickSearchable, QuickSearchAction
{
    private QuickSearchController quickSearchController;
    /**
     * -1 means no match yet in this session; quickSearchStopped sets it back to -1.
     */
    private int currentIndex = -1;
    private boolean quickSearchIgnoreCase;

    public QuickSearchList()
    {
        initialize();
    }

    public QuickSearchList(ListModel dataModel)
    {
        super(dataModel);
        initialize();
    }

    public QuickSearchList(Object[] listData)
    {
        super(listData);
        initialize();
    }

    public QuickSearchList(Vector listData)
    {
        super(listData);
        initialize();
    }

    private void initialize()
    {
        // this is to make quicksearch work
        quickSearchController = new QuickSearchController(this);
        addKeyListener(quickSearchController.getKeyListener());
        setCellRenderer(new QuickSearchCellRenderer2());
    }

    public QuickSearchController getQuickSearchController()
    {
        return quickSearchController;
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
        // The renderer already in use highlights with the same flag that matching uses.
        if (getCellRenderer() instanceof QuickSearchCellRenderer2)
        {
            ((QuickSearchCellRenderer2) getCellRenderer()).setIgnoreCase(quickSearchIgnoreCase);
        }
    }

    /**
     * Start a quick search session through the controller.
     */
    public void startQuickSearchFromAction()
    {
        quickSearchController.start(this);
    }

    public void quickSearchStarted()
    {
        setSuppressed(true);
    }

    @Override
    public void setCellRenderer(ListCellRenderer cellRenderer)
    {
        super.setCellRenderer(cellRenderer);
        // The ignore-case flag is copied when a renderer is set; setQuickSearchIgnoreCase passes a
        // later change on to the renderer in use.
        if (cellRenderer instanceof QuickSearchCellRenderer2)
        {
            ((QuickSearchCellRenderer2) cellRenderer).setIgnoreCase(quickSearchIgnoreCase);
        }
    }

    /**
     * Iterates through forwards or backwards depending on the mode.
     */
    public boolean quickSearch(String searchText, QuickSearchMode mode)
    {
        int selectedIndex = getSelectedIndex();
        if (currentIndex == -1 && selectedIndex > -1)
        {
            currentIndex = selectedIndex;
        }
        // With no selection and no earlier match, the scan starts at index 0.
        final int startingIndex = (currentIndex == -1) ? 0 : currentIndex;

        int nextIndex = startingIndex;
        // Next and previous step off the current item; normal mode re-tests it so a longer search
        // text can keep the same match.
        if (mode == QuickSearchMode.QUICKSEARCH_NEXT)
        {
            nextIndex++;
        }
        else if (mode == QuickSearchMode.QUICKSEARCH_PREVIOUS)
        {
            nextIndex--;
        }

        // A normal search that fails restarts at index 0 only when it began part way through; next
        // and previous stop at the list ends without wrapping.
        return searchFrom(nextIndex, searchText, mode)
            || // If nothing found, keep searching from the beginning until the
               // original
               // selection is reached
            (mode == QuickSearchMode.QUICKSEARCH_NORMAL
                && currentIndex != -1
                && searchFrom(0, searchText, mode))
            ||
            // stop searching forward or backward
            mode != QuickSearchMode.QUICKSEARCH_NORMAL;
    }

    public void quickSearchStopped()
    {
        ((QuickSearchCellRenderer2) getCellRenderer()).clearQuickSearchData();

        // Render the found item as not matching
        if (currentIndex != -1)
            repaint(getCellBounds(currentIndex, currentIndex));
        // Reset after the repaint, which still needs the old index.
        currentIndex = -1;
        setSuppressed(false);
    }

    /**
     * Return the text from the current cell renderer by reconfiguring the renderer and retrieving the cell text.
     * @param rowIndex the index of the list element
     * @return the rendered text
     */
    protected String getQuickSearchText(int rowIndex)
    {
        // Assumes the installed renderer is still a QuickSearchCellRenderer2; any other renderer
        // makes this cast fail.
        QuickSearchCellRenderer2 renderer = (QuickSearchCellRenderer2) getCellRenderer();

        renderer.getListCellRendererComponent(this, getModel().getElementAt(rowIndex), rowIndex, false, false);
        return renderer.getText();
    }

    protected char[] getQuickSearchStopChars()
    {
        return null;
    }

    /**
     * Iterate through one item at a time, testing for a text match.
     * @param index
     * @param searchText
     * @param mode
     */
    private boolean searchFrom(int index, final String searchText, QuickSearchMode mode)
    {
        // Kept so selectMatch can repaint the row that had the old highlight.
        int previousIndex = currentIndex;

        int targetIndex = index;
        // The size is the exclusive upper bound, so an index equal to it ends the scan.
        final int lastIndex = getModel().getSize();

        // Walk forward or backward looking for a match.
        while (targetIndex > -1 && targetIndex < lastIndex)
        {
            String text = getQuickSearchText(targetIndex);

            if (text != null
                && StringMatcher.matchesBeforeStop(text, getQuickSearchStopChars(), searchText, quickSearchIgnoreCase))
            {
                // Remember the matching index.
                currentIndex = targetIndex;
                selectMatch(previousIndex);
                return true;
            }

            if (mode == QuickSearchMode.QUICKSEARCH_PREVIOUS)
                targetIndex--;
            else
                targetIndex++;
        }
        return false;
    }

    private void selectMatch(int previousIndex)
    {
        ((QuickSearchCellRenderer2) getCellRenderer()).setQuickSearchData(quickSearchController.getPattern(),
            currentIndex);
        // Repaint the previously matched row.
        if (previousIndex != -1)
        {
            // Without this repaint the old row would still show its highlight.
            repaint(getCellBounds(previousIndex, previousIndex));
        }
        scrollRectToVisible(getCellBounds(currentIndex, currentIndex));
        setSelectedIndex(currentIndex);
    }
}
