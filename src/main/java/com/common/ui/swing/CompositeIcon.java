/*
 * Lays icons out left to right: the width is the sum of their widths and the height is the tallest
 * one's height, so an empty array gives 0 by 0.
 */
package com.common.ui.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons painted side by side, each centred vertically.
 */
public class CompositeIcon implements Icon {
    private Icon[] icons = new Icon[0];

    public void setIcons(Icon[] icons) {
        this.icons = icons;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (Icon icon : icons) {
            // Example: in a row 16 high, an icon 11 high is drawn 2 pixels down, because (16 - 11)
            // / 2 rounds down.
            icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth();
        }
    }

    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons) {
            width += icon.getIconWidth();
        }
        return width;
    }

    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
