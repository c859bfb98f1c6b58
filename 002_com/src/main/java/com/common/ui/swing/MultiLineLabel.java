package com.common.ui.swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.View;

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
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        int width = getWidth() > 0 ? getWidth() : UNSIZED_WIDTH;
        View view = getUI().getRootView(this);
        view.setSize(width - insets.left - insets.right, Integer.MAX_VALUE);
        int height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;
        return new Dimension(Math.min(width, UNSIZED_WIDTH), height);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, getPreferredSize().height);
    }

    /**
     * A new width means a new height, so the layout runs again.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        boolean resized = width != getWidth();
        super.setBounds(x, y, width, height);
        if (resized) {
            revalidate();
        }
    }
}
