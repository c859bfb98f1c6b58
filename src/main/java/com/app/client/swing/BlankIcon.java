package com.app.client.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing, used to reserve an icon's room.
 */
public class BlankIcon implements Icon {
    private final int width;
    private final int height;

    public BlankIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Paints nothing; only the given width and height take up room.
     */
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
