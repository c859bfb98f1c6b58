/*
 * Shows a cell popup as a panel in the host window's popup layer, as a separate JWindow, or as
 * both, depending on how much of it would fall outside the window's root pane. showPopup sizes
 * both panels, gets the off-root area from computeWindowBounds, picks the display mode from it and
 * places the panels. hidePopup removes them according to that same mode, so the mode must not
 * change between the two calls. setInsets must be called before showPopup, which passes the insets
 * on to the panels. Windows are shared per owner window through a static cache.
 */
package com.A.A.B.listexpansion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

class PopupController {
    // display modes: inside the layered pane, in a separate window, or split across both
    protected static final int INLINE = 1;
    protected static final int WINDOW = 2;
    protected static final int BOTH = 3;
    /**
     * Set by each showPopup; hidePopup and repaintPopup read it to know which parts are up.
     */
    protected int displayMode;
    protected ExpansionHost view;
    /**
     * Set by setInsets and passed to the panels by showPopup; the panels use them to decide which
     * edges get a border.
     */
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    protected PopupPanelBase inlinePanel;
    protected PopupPanelBase windowPanel;
    protected JWindow popupWindow;
    private boolean showing = false;
    /**
     * One window per owner, reused across popups. Each window refers to its owner, so windows are
     * held weakly too, and an entry goes once its owner window is collected. A window disposed in
     * hidePopup can be shown again from here.
     */
    private static WeakHashMap<Window, WeakReference<JWindow>> windowCache = new WeakHashMap<>();

    /**
     * Only the window panel gets the mouse forwarder; the inline panel stays transparent and has
     * no mouse listeners added here.
     */
    public PopupController(ExpansionHost view) {
        this.view = view;
        this.inlinePanel = this.createPanel(false);
        this.inlinePanel.setOpaque(false);
        this.windowPanel = this.createPanel(true);
        MouseEventForwarder forwarder = new MouseEventForwarder(view);
        registerMouseForwarder(forwarder, this.windowPanel);
    }

    /**
     * view is assigned before the constructor calls this, so overrides may read it; forWindow
     * tells which of the two panels is being built.
     */
    protected PopupPanelBase createPanel(boolean forWindow) {
        return new PopupPanelBase(this.view);
    }

    public void setInsets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Repaints the parts that the last showPopup put up; the window branch needs popupWindow,
     * which exists only between showPopup and hidePopup.
     */
    public void repaintPopup() {
        if (this.displayMode != WINDOW) {
            this.inlinePanel.repaint();
        }

        if (this.displayMode != INLINE) {
            this.popupWindow.repaint();
        }

    }

    public boolean isShowing() {
        return this.showing;
    }

    public void hidePopup() {
        if (this.isShowing()) {
            Container parent;
            if (this.displayMode != WINDOW) {
                parent = this.inlinePanel.getParent();
                // The bounds are read before removal, and that area of the parent is marked dirty
                // so the table beneath gets repainted there.
                Rectangle bounds = this.inlinePanel.getBounds();
                if (parent != null) {
                    parent.remove(this.inlinePanel);
                    if (parent instanceof JComponent) {
                        RepaintManager.currentManager(parent).addDirtyRegion((JComponent) parent, bounds.x, bounds.y, bounds.width, bounds.height);
                    } else {
                        parent.repaint();
                    }
                }
            }

            if (this.displayMode != INLINE && this.popupWindow != null) {
                this.popupWindow.setVisible(false);
                parent = this.windowPanel.getParent();
                parent.remove(this.windowPanel);
                // Disposing releases the window's native resources; the cached reference still
                // lets getOrCreateWindow hand the same JWindow to the next popup.
                this.popupWindow.dispose();
                this.popupWindow = null;
            }

            this.showing = false;
        }
    }

    /**
     * x and y are in table coordinates. The window part is positioned in screen coordinates and
     * the inline part in layered-pane coordinates. Both panels get the same size and the same
     * insets.
     */
    public void showPopup(int x, int y, int width, int height) {
        Insets insets = this.inlinePanel.getInsets();
        Dimension size = new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        this.inlinePanel.configure(size, this.left, this.right, this.top, this.bottom);
        this.windowPanel.configure(size, this.left, this.right, this.top, this.bottom);
        Point screenPoint = new Point(x, y);
        SwingUtilities.convertPointToScreen(screenPoint, this.view.getTable());
        Rectangle windowBounds = this.computeWindowBounds(size, screenPoint.x, screenPoint.y);
        // Example: if the right 40 pixels of a 300-pixel-wide popup pass the root pane, the window
        // area is 40 wide, so the mode is BOTH. The inline panel draws the whole popup and the
        // window covers the 40 pixels outside.
        if (windowBounds.width == 0) {
            this.displayMode = INLINE;
        } else if (windowBounds.width == size.width) {
            this.displayMode = WINDOW;
        } else {
            this.displayMode = BOTH;
        }

        if (this.displayMode != WINDOW) {
            Window ancestor = SwingUtilities.getWindowAncestor(this.view.getTable());
            // Without a RootPaneContainer ancestor no inline panel is added, yet the popup is
            // still marked as showing at the end.
            if (ancestor instanceof RootPaneContainer) {
                JLayeredPane layeredPane = ((RootPaneContainer) ancestor).getLayeredPane();
                layeredPane.add(this.inlinePanel, JLayeredPane.POPUP_LAYER);
                this.inlinePanel.setSize(size);
                this.inlinePanel.validate();
                Point location = new Point(x, y);
                Point layeredLocation = SwingUtilities.convertPoint(this.view.getTable(), location, layeredPane);
                this.inlinePanel.setLocation(layeredLocation);
            }
        }

        if (this.displayMode != INLINE) {
            Window owner = SwingUtilities.getWindowAncestor(this.view.getTable());
            // The offset shifts the window panel's painting left by the distance from the popup
            // start to the window start. In the 40-pixel example it is -260, so only the popup's
            // last 40 pixels land in the window.
            this.windowPanel.setOffset(screenPoint.x - windowBounds.x, 0);
            this.popupWindow = this.getOrCreateWindow(owner);
            this.popupWindow.getContentPane().add(this.windowPanel);
            this.popupWindow.setSize(windowBounds.width, windowBounds.height);
            this.popupWindow.validate();
            this.popupWindow.setLocation(windowBounds.x, windowBounds.y);
            this.popupWindow.setVisible(true);
        }

        this.showing = true;
    }

    // screen area of the popup that lies outside the root pane; empty if it fits inside
    private Rectangle computeWindowBounds(Dimension size, int x, int y) {
        Container ancestor = this.view.getTable().getTopLevelAncestor();
        // An applet always gets the empty rectangle and so uses the inline panel only.
        if (ancestor instanceof JApplet) {
            return new Rectangle(0, 0, 0, 0);
        } else {
            if (ancestor instanceof RootPaneContainer) {
                ancestor = ((RootPaneContainer) ancestor).getRootPane();
            }

            Point origin = ancestor.getLocationOnScreen();
            Rectangle rootBounds = new Rectangle(origin.x, origin.y, ancestor.getWidth(), ancestor.getHeight());
            int overflowTop = rootBounds.y - y;
            int overflowBottom = y + size.height - (rootBounds.y + rootBounds.height);
            // Overflow above or below, or on both the left and the right, returns the whole popup,
            // which is then shown entirely as a window.
            if (overflowTop <= 0 && overflowBottom <= 0) {
                int overflowLeft = rootBounds.x - x;
                int overflowRight = x + size.width - (rootBounds.x + rootBounds.width);
                if (overflowLeft > 0 && overflowRight > 0) {
                    return new Rectangle(x, y, size.width, size.height);
                } else if (overflowRight > 0) {
                    return new Rectangle(x + size.width - overflowRight, y, overflowRight, size.height);
                } else {
                    return overflowLeft > 0 ? new Rectangle(x, y, overflowLeft, size.height) : new Rectangle(0, 0, 0, 0);
                }
            } else {
                return new Rectangle(x, y, size.width, size.height);
            }
        }
    }

    protected static void registerMouseForwarder(MouseEventForwarder forwarder, Component component) {
        component.addMouseListener(forwarder);
        component.addMouseMotionListener(forwarder);
        component.addMouseWheelListener(forwarder);
    }

    /**
     * Creates a new window when the owner has no entry or its weak reference has been cleared, and
     * stores it for reuse.
     */
    private JWindow getOrCreateWindow(Window owner) {
        WeakReference<JWindow> cached = windowCache.get(owner);
        JWindow window = cached == null ? null : cached.get();
        if (window == null) {
            window = new JWindow(owner);
            windowCache.put(owner, new WeakReference<>(window));
        }

        return window;
    }

    /**
     * Null checks allow this to run even if a look-and-feel change arrives before both panels
     * exist.
     */
    public void updateUI() {
        if (this.inlinePanel != null) {
            this.inlinePanel.updateUI();
        }

        if (this.windowPanel != null) {
            this.windowPanel.updateUI();
        }

    }
}
