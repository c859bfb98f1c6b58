package com.common.ui.swing;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A read-only label whose text wraps at word boundaries to the width it is given. Its preferred
 * height is the height of the text at its current width.
 */
public class MultiLineLabel extends JTextArea {
    private static final int UNSIZED_WIDTH = 300;

    public MultiLineLabel() {
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBorder(null);
        // Takes the look and feel's label font and colour so the text matches a JLabel.
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Width is capped at 300 so long text wraps instead of widening the layout; height is that
        // of the text at the current width.
        return new Dimension(Math.min(size.width, UNSIZED_WIDTH), size.height);
    }

    @Override
    public Dimension getMinimumSize() {
        // Width 0 lets the layout shrink it, while the height stays that of the wrapped text.
        return new Dimension(0, getPreferredSize().height);
    }

    /**
     * A new width means a new height, so the layout runs again once the one that set the width has
     * ended (a container marks itself valid after it lays out its children).
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Only a width change triggers the relayout; a new height or position alone does not, so
        // the relayout does not repeat itself.
        boolean resized = width != getWidth();
        super.setBounds(x, y, width, height);
        if (resized) {
            SwingUtilities.invokeLater(this::revalidate);
        }
    }
}
