package com.A.A.B.quicksearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This panel is used to show the current search text and to highlight whether the quick search has currently found
 * something matching what is entered.
 */
public class QuickSearchPanel extends JPanel
{
    /**
     * Background color for the quick search panel.
     */
    private final static Color backgroundColor = new Color(253, 254, 226);

    /**
     * Color for the quick search text when it matches a result.
     */
    private final static Color matchColor = Color.BLACK;

    /**
     * Color for the quick search text when it does not match a result.
     */
    private final static Color noMatchColor = Color.RED;

    /**
     * Color for the text in the prompt label when the flag is set.
     */
    private final static Color alertColor = Color.RED;

    /**
     * Color for the text in the prompt label when the flag is not set.
     */
    private final static Color labelColor = Color.BLACK;

    private JLabel label;

    private JLabel textLabel;

    /**
     * Construct the panel itself. The quick search panel contains two labels - one displays the quick search prompt
     * (the label), and the second containing the text to be matched (the textLabel).
     */
    public QuickSearchPanel()
    {
        // Put the prompt label in the west, and use the center section for
        // the text label area.
        setLayout(new BorderLayout());

        // The prompt label and text field. This has a bold prompt so
        // that it stands out against the text label.
        label = new JLabel("Search for: ");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        add(label, BorderLayout.WEST);
        this.textLabel = new JLabel();
        add(textLabel, BorderLayout.CENTER);
        // Be sure to set the border style and the background color.
        // The border is a blend of a thin line and an empty border
        // so that there is some space between the text label and
        // the edge of the border.
        Border lineBorder = BorderFactory.createLineBorder(Color.BLACK);
        // Two pixels of padding on the left and right only.
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 2);
        setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
        setBackground(backgroundColor);
        updateSize();
    }

    /**
     * Bring the size of the quick search panel up to date. The text label takes the preferred size of the prompt
     * label.
     */
    public void updateSize()
    {
        // The text area starts as wide as the prompt label and grows only in setText.
        Dimension size = label.getPreferredSize();
        this.textLabel.setPreferredSize(size);
        setSize(getPreferredSize());
    }

    /**
     * Set the search text to display in the search panel. The search text label is modified to accommodate the size of
     * the display text.
     * @param text text to display
     */
    public void setText(String text)
    {
        textLabel.setText(text);
        // If the text label's preferred size is larger than the current size,
        // expand the preferred size of the panel.
        Dimension preferredSize = textLabel.getUI().getPreferredSize(textLabel);

        // The text area only grows and never shrinks when the text gets shorter.
        if (preferredSize.width > textLabel.getSize().width)
        {
            Dimension size = textLabel.getSize();
            // Grows by the prompt label's width each time instead of to the measured text width,
            // so one step may still leave long text cut off.
            size.width += label.getSize().width;
            textLabel.setPreferredSize(size);
            setSize(getPreferredSize());
        }
    }

    public void setTextMatched(boolean matched)
    {
        textLabel.setForeground((matched ? matchColor : noMatchColor));
    }

    public void setLabelAlert(boolean alert)
    {
        // A true flag shows the prompt in the alert colour; this is not a result colour.
        label.setForeground((alert ? alertColor : labelColor));
    }
}
