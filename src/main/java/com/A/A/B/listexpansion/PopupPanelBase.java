/*
 * A panel that paints the hovered cell's renderer component at popup size over a fill of the table
 * background, without adding the renderer to the component tree. configure must run before
 * painting: it stores the size and the overflow on each side, installs a PopupBorder, and grows
 * each nonzero side by that border's inset. The border frames only the overflowing sides, and
 * setOffset shifts painting so a window holding part of the popup shows the matching slice.
 */
package com.A.A.B.listexpansion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

class PopupPanelBase extends JPanel {
    /**
     * When true, the border reports one-pixel insets on the overflowing sides; this class never
     * changes it from false.
     */
    protected boolean showBorder = false;
    protected CellRendererPane rendererPane;
    protected ExpansionHost view;
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    /**
     * Horizontal shift applied both to the renderer painting and to the border; PopupController
     * sets it to a negative value for the window part in BOTH mode.
     */
    protected int offsetX;
    protected int offsetY;
    /**
     * Null until configure runs; paintComponent and the border read it.
     */
    protected Dimension popupSize;

    public PopupPanelBase(ExpansionHost view) {
        // renderer components are painted, never actually added
        this.rendererPane = new CellRendererPane() {
            public Component add(Component component) {
                return component;
            }
        };
        this.add(this.rendererPane);
        this.view = view;
    }

    public void configure(Dimension size, int left, int right, int top, int bottom) {
        this.popupSize = size;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.setBorder(new PopupBorder());
        Insets insets = this.getInsets();
        // Example: a left overflow of 10 with a 1-pixel left border inset becomes 11. Zero sides
        // stay zero, so no edge is drawn on them.
        if (left > 0) {
            this.left += insets.left;
        }

        if (right > 0) {
            this.right += insets.right;
        }

        if (top > 0) {
            this.top += insets.top;
        }

        if (bottom > 0) {
            this.bottom += insets.bottom;
        }

    }

    /**
     * Reports the hovered cell renderer's preferred size rather than a size taken from the panel's
     * own children.
     */
    public Dimension getPreferredSize() {
        return this.view.getCellComponent().getPreferredSize();
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Nothing is painted when there is no hovered cell or it is being edited. Otherwise the
     * renderer is laid out at the popup size minus the border insets and painted inside them,
     * which is the whole popup when showBorder is false.
     */
    protected void paintComponent(Graphics graphics) {
        Component component = this.view.getCellComponent();
        if (component != null) {
            this.paintGridLines(graphics);
            // The translation is undone at the end so the border, painted after this method,
            // starts from unshifted coordinates.
            graphics.translate(this.offsetX, this.offsetY);
            Insets insets = this.getInsets();
            component.setBounds(0, 0, this.popupSize.width - insets.left - insets.right, this.popupSize.height - insets.top - insets.bottom);
            component.validate();
            this.rendererPane.paintComponent(graphics, component, this, insets.left, insets.top, component.getWidth(), component.getHeight(), true);
            graphics.translate(-this.offsetX, -this.offsetY);
        }

    }

    /**
     * Fills the whole panel first, so any area the renderer leaves unpainted shows the table
     * background instead of what lies beneath.
     */
    protected void paintGridLines(Graphics graphics) {
        graphics.setColor(this.getBackgroundColor());
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        JComponent overlay = this.view.getOverlayComponent();
        if (overlay != null) {
            overlay.setBounds(this.getBounds());
            overlay.paint(graphics);
        }

    }

    protected Color getBackgroundColor() {
        return this.view.getTable().getBackground();
    }

    protected Color getBorderColor() {
        return UIManager.getColor("Button.darkShadow");
    }

    /**
     * For each side with overflow, draws a one-pixel frame: the outer edge on that side plus the
     * parts of the adjoining edges that overflow. A side with zero overflow draws nothing.
     */
    private class PopupBorder extends AbstractBorder {
        private final Color borderColor;

        private PopupBorder() {
            Color color = PopupPanelBase.this.getBorderColor();
            if (color == null) {
                color = Color.darkGray;
            }

            this.borderColor = color;
        }

        public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
            // offsetX is applied here too, so in a window that holds only part of the popup the
            // frame lines up with the slice of content shown.
            graphics.translate(x + PopupPanelBase.this.offsetX, y);
            graphics.setColor(this.borderColor);
            if (PopupPanelBase.this.left > 0) {
                graphics.fillRect(0, 0, PopupPanelBase.this.left, 1);
                graphics.fillRect(0, 0, 1, PopupPanelBase.this.popupSize.height);
                graphics.fillRect(0, PopupPanelBase.this.popupSize.height - 1, PopupPanelBase.this.left, 1);
            }

            if (PopupPanelBase.this.right > 0) {
                graphics.fillRect(PopupPanelBase.this.popupSize.width - PopupPanelBase.this.right, 0, PopupPanelBase.this.right, 1);
                graphics.fillRect(PopupPanelBase.this.popupSize.width - 1, 0, 1, PopupPanelBase.this.popupSize.height);
                graphics.fillRect(PopupPanelBase.this.popupSize.width - PopupPanelBase.this.right, PopupPanelBase.this.popupSize.height - 1, PopupPanelBase.this.right, 1);
            }

            if (PopupPanelBase.this.top > 0) {
                graphics.fillRect(0, 0, 1, PopupPanelBase.this.top);
                graphics.fillRect(0, 0, PopupPanelBase.this.popupSize.width, 1);
                graphics.fillRect(PopupPanelBase.this.popupSize.width - 1, 0, 1, PopupPanelBase.this.top);
            }

            if (PopupPanelBase.this.bottom > 0) {
                graphics.fillRect(0, PopupPanelBase.this.popupSize.height - PopupPanelBase.this.bottom, 1, PopupPanelBase.this.bottom);
                graphics.fillRect(0, PopupPanelBase.this.popupSize.height - 1, PopupPanelBase.this.popupSize.width, 1);
                graphics.fillRect(PopupPanelBase.this.popupSize.width - 1, PopupPanelBase.this.popupSize.height - PopupPanelBase.this.bottom, 1, PopupPanelBase.this.bottom);
            }

            graphics.translate(-x - PopupPanelBase.this.offsetX, -y);
        }

        public Insets getBorderInsets(Component component) {
            return this.getBorderInsets(component, null);
        }

        /**
         * Fills and returns the caller's Insets when one is given, so repeated layout calls need
         * not allocate.
         */
        public Insets getBorderInsets(Component component, Insets insets) {
            if (insets == null) {
                insets = new Insets(0, 0, 0, 0);
            }

            if (PopupPanelBase.this.showBorder) {
                insets.top = PopupPanelBase.this.top > 0 ? 1 : 0;
                insets.left = PopupPanelBase.this.left > 0 ? 1 : 0;
                insets.bottom = PopupPanelBase.this.bottom > 0 ? 1 : 0;
                insets.right = PopupPanelBase.this.right > 0 ? 1 : 0;
            } else {
                insets.top = 0;
                insets.left = 0;
                insets.bottom = 0;
                insets.right = 0;
            }

            return insets;
        }

        public boolean isBorderOpaque() {
            return false;
        }
    }
}
