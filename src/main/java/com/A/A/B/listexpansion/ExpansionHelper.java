/*
 * Shows a popup over the hovered cell of a JTable when that cell's rendered content is clipped by
 * the visible area or by the cell itself. Mouse moves store a screen point. updateHoverCell maps
 * that point to a row and column, computePopupSize fills popupSize and popupInsets, and if
 * hasInsetForCondition accepts the insets the single-shot timer is restarted; its action calls
 * showExpansionPopup. TableHost gives the popup live access to this state and a path for sending
 * its mouse events back to the table in cell coordinates. The hover cell, popupSize and
 * popupInsets are shared by these steps, so sizing must happen before a popup is shown.
 */
package com.A.A.B.listexpansion;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class ExpansionHelper implements ExpansionControl {
    private JTable table;
    /**
     * The default falls into the last branch of hasInsetForCondition, so the popup appears
     * when the cell is clipped on any side.
     */
    private int expansionCondition = CONDITION_BOUNDS_EXCEEDED;
    /**
     * When true, the popup widens to the renderer's preferred width plus the column margin, but
     * never below the cell width; height follows the cell unless fitContentHeight is set.
     */
    private boolean fitContentWidth = true;
    private boolean fitContentHeight = false;
    /**
     * -1 means no cell is hovered, which is also what rowAtPoint and columnAtPoint return for a
     * point outside the table.
     */
    private int hoverRow;
    private int hoverColumn;
    /**
     * Cell whose popup was just closed by a press. updateHoverCell will not start the timer for it
     * again until the mouse moves to another cell. -1 means none.
     */
    private int pressedRow = -1;
    private int pressedColumn = -1;
    private PopupController expansionPopup;
    private Timer expansionTimer;
    private boolean expansionEnabled = true;
    /**
     * Written by computePopupSize and enlarged by one pixel each way in updateHoverCell; stays
     * null until a renderer component has first been sized.
     */
    private Dimension popupSize;
    /**
     * Reused in place. Each side holds how many pixels the popup reaches past the visible
     * rectangle, or past the cell edge on the right and bottom.
     */
    private Insets popupInsets = new Insets(0, 0, 0, 0);
    /**
     * Last mouse position in screen coordinates, or null after the mouse left the table. Resize
     * and move events carry no mouse position, so they re-map this point onto the table's new
     * layout.
     */
    private Point mousePoint;
    /**
     * This field keeps the listener reachable for as long as the helper exists.
     */
    private PropertyChangeListener lookAndFeelListener;

    public ExpansionHelper(JTable table) {
        this.table = table;
        this.initListeners();
    }

    /**
     * The mouse, hierarchy and component listeners do nothing while expansion is disabled. The
     * wheel listener and the two property listeners still run.
     */
    private void initListeners() {
        // The grid takes the look and feel's "control" colour; the look-and-feel listener below
        // applies it again after each change.
        this.table.setGridColor(UIManager.getColor("control"));
        ExpansionHelper.TableHost host = new ExpansionHelper.TableHost();
        this.expansionPopup = new TablePopup(host);
        // The delay stays 0 until setDelay is called, so by default the popup opens on the first
        // timer tick after a qualifying hover.
        this.expansionTimer = new Timer(0, new ExpandTimerAction());
        // Fires once per hover; updateHoverCell restarts it whenever a new clipped cell is
        // reached.
        this.expansionTimer.setRepeats(false);
        this.resetHoverCell();
        this.table.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent event) {
                // Forgetting the cell on entry makes the next mouseMoved over any cell count as a
                // change of cell, which starts the timer.
                if (ExpansionHelper.this.expansionEnabled && event.getSource() == ExpansionHelper.this.table) {
                    ExpansionHelper.this.hoverRow = -1;
                    ExpansionHelper.this.hoverColumn = -1;
                }

            }

            public void mouseExited(MouseEvent event) {
                if (ExpansionHelper.this.expansionEnabled) {
                    ExpansionHelper.this.expansionTimer.stop();
                    // When the mouse moves onto a popup panel lying over the table, the exit point
                    // is still inside the visible rectangle, so the popup stays open.
                    if (!ExpansionHelper.this.table.getVisibleRect().contains(event.getPoint())) {
                        ExpansionHelper.this.hideExpansionPopup();
                        ExpansionHelper.this.mousePoint = null;
                    }
                }

            }

            public void mousePressed(MouseEvent event) {
                // Only a press while the popup is showing is recorded. Presses forwarded from the
                // popup also arrive here, so clicking the popup closes it and blocks reopening on
                // that cell.
                if (ExpansionHelper.this.expansionEnabled && ExpansionHelper.this.expansionPopup.isShowing()) {
                    ExpansionHelper.this.hideExpansionPopup();
                    ExpansionHelper.this.pressedRow = ExpansionHelper.this.hoverRow;
                    ExpansionHelper.this.pressedColumn = ExpansionHelper.this.hoverColumn;
                }

            }
        });
        this.table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent event) {
                if (ExpansionHelper.this.expansionEnabled) {
                    ExpansionHelper.this.hideExpansionPopup();
                    ExpansionHelper.this.expansionTimer.stop();
                }

            }

            public void mouseMoved(MouseEvent event) {
                if (ExpansionHelper.this.expansionEnabled) {
                    // Stored in screen space so later resize or move events can convert it back
                    // against the table's current position.
                    ExpansionHelper.this.mousePoint = new Point(event.getX(), event.getY());
                    SwingUtilities.convertPointToScreen(ExpansionHelper.this.mousePoint, event.getComponent());
                    ExpansionHelper.this.updateHoverCell();
                }

            }
        });
        this.table.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent event) {
                // A component with its own wheel listener stops the event from reaching its
                // ancestors. Re-dispatching it to the parent keeps scrolling working, also while
                // expansion is disabled.
                Container parent = ExpansionHelper.this.table.getParent();
                if (parent != null) {
                    parent.dispatchEvent(event);
                }

            }
        });
        this.table.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent event) {
                // the table, or a container holding it, was hidden
                if (ExpansionHelper.this.expansionEnabled && (event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L && !ExpansionHelper.this.table.isShowing()) {
                    ExpansionHelper.this.expansionTimer.stop();
                    ExpansionHelper.this.hideExpansionPopup();
                    ExpansionHelper.this.mousePoint = null;
                }

            }
        });
        this.table.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                if (ExpansionHelper.this.expansionEnabled) {
                    // A resize or a move can put a different cell under an unchanged mouse
                    // position.
                    ExpansionHelper.this.updateHoverCell();
                }

            }

            public void componentMoved(ComponentEvent event) {
                if (ExpansionHelper.this.expansionEnabled) {
                    ExpansionHelper.this.updateHoverCell();
                }

            }
        });
        this.table.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                String propertyName = event.getPropertyName();
                // A new model or a start or end of editing can make the remembered row and column
                // stale, so they are cleared and the popup is hidden.
                if (propertyName.equals("tableCellEditor") || propertyName.equals("model")) {
                    ExpansionHelper.this.resetHoverCell();
                }

            }
        });
        // This keeps the grid colour and popup panels in step with the current look and feel. The
        // global UIManager holds it only weakly, so a discarded table and its popup are released.
        this.lookAndFeelListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("lookAndFeel")) {
                    ExpansionHelper.this.table.setGridColor(UIManager.getColor("control"));
                    if (ExpansionHelper.this.expansionPopup != null) {
                        // The popup panels are rebuilt for the new look and feel, even when the
                        // popup is not showing.
                        ExpansionHelper.this.expansionPopup.updateUI();
                    }
                }

            }
        };
        UIManager.addPropertyChangeListener(new WeakUIManagerListener(this.lookAndFeelListener));
    }

    /**
     * Acts only when the mouse is over a different cell than before. It then hides any popup,
     * stops the timer and, if the new cell is clipped as the condition requires, restarts the
     * timer. A null mousePoint only hides the popup.
     */
    private void updateHoverCell() {
        if (this.mousePoint == null) {
            this.hideExpansionPopup();
        } else {
            // Cloned because convertPointFromScreen changes the point in place, and mousePoint
            // must stay in screen space.
            Point point = (Point) this.mousePoint.clone();
            SwingUtilities.convertPointFromScreen(point, this.table);
            int row = this.table.rowAtPoint(point);
            int column = this.table.columnAtPoint(point);
            if (this.hoverRow != row || this.hoverColumn != column) {
                this.hideExpansionPopup();
                this.hoverRow = row;
                this.hoverColumn = column;
                this.expansionTimer.stop();
                // no new popup on the cell that was just clicked
                if (row != this.pressedRow || column != this.pressedColumn) {
                    // Leaving the pressed cell clears the memory, so coming back to it later can
                    // open a popup again.
                    this.pressedRow = -1;
                    this.pressedColumn = -1;
                    // A -1 in either index means the point lies outside every cell, so nothing is
                    // sized or scheduled.
                    if (row != -1 && column != -1) {
                        this.computePopupSize();
                        if (hasInsetForCondition(this.popupInsets, this.expansionCondition)) {
                            // showExpansionPopup places the popup one pixel left of and above the
                            // cell, so the extra pixel keeps its right and bottom edges where the
                            // cell's are.
                            ++this.popupSize.width;
                            ++this.popupSize.height;
                            this.expansionTimer.restart();
                        }
                    }
                }
            }
        }
    }

    private void resetHoverCell() {
        this.hoverRow = -1;
        this.hoverColumn = -1;
        this.hideExpansionPopup();
    }

    /**
     * A timer that is already running may still fire, but showExpansionPopup checks this flag and
     * then shows nothing.
     */
    public void setExpansionEnabled(boolean enabled) {
        this.expansionEnabled = enabled;
        if (!this.expansionEnabled) {
            this.expansionPopup.hidePopup();
        }

    }

    public boolean isExpansionEnabled() {
        return this.expansionEnabled;
    }

    public int getExpansionCondition() {
        return this.expansionCondition;
    }

    /**
     * Takes effect at the next change of hovered cell; any value other than the horizontal and
     * vertical constants acts as the any-side test.
     */
    public void setExpansionCondition(int condition) {
        this.expansionCondition = condition;
    }

    public void setDelay(int delay) {
        // A single-shot timer waits its initial delay.
        this.expansionTimer.setInitialDelay(delay);
        this.expansionTimer.setDelay(delay);
    }

    public void hideExpansionPopup() {
        if (this.expansionPopup != null && this.expansionPopup.isShowing()) {
            this.expansionPopup.hidePopup();
        }

    }

    /**
     * Renders the hovered cell the way the table would, with its current value, its selection
     * state, and focus only when the table owns focus and both the row and column anchors are this
     * cell. Returns null when no cell is hovered or that cell is being edited, so no popup is
     * sized or painted over an editor.
     */
    Component getCellRendererComponent() {
        if (this.hoverRow != -1 && this.hoverColumn != -1) {
            if (this.table.getEditingRow() == this.hoverRow && this.table.getEditingColumn() == this.hoverColumn) {
                return null;
            } else {
                Object value = this.table.getValueAt(this.hoverRow, this.hoverColumn);
                boolean selected = this.table.isCellSelected(this.hoverRow, this.hoverColumn);
                boolean hasFocus = this.table.isFocusOwner() && this.table.getSelectionModel().getAnchorSelectionIndex() == this.hoverRow && this.table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == this.hoverColumn;
                return this.table.getCellRenderer(this.hoverRow, this.hoverColumn).getTableCellRendererComponent(this.table, value, selected, hasFocus, this.hoverRow, this.hoverColumn);
            }
        } else {
            return null;
        }
    }

    /**
     * Sends mouse events from the popup back to the table so clicks, wheel turns and movement over
     * the popup act on the cell underneath. Events whose component is already the table are
     * ignored, which prevents them from being dispatched to it a second time.
     */
    void forwardMouseEvent(MouseEvent event) {
        if (event.getComponent() != this.table) {
            // The point is translated in place first, because the visible-rectangle checks below
            // compare table coordinates.
            this.translateToCell(event);
            // MOUSE_ENTERED is not forwarded
            if (event.getID() == MouseEvent.MOUSE_ENTERED) {
                return;
            }

            // MOUSE_EXITED into the table's visible area is not forwarded
            if (event.getID() == MouseEvent.MOUSE_EXITED) {
                Rectangle visibleRect = this.table.getVisibleRect();
                if (visibleRect.contains(event.getPoint())) {
                    return;
                }
            }

            // MOUSE_MOVED outside the visible area becomes MOUSE_EXITED
            if (event.getID() == MouseEvent.MOUSE_MOVED) {
                Rectangle visibleRect = this.table.getVisibleRect();
                if (!visibleRect.contains(event.getPoint())) {
                    // Turning the move into an exit lets the table's mouseExited listener hide the
                    // popup once the pointer leaves the visible area while still over the popup.
                    event = new MouseEvent(event.getComponent(), MouseEvent.MOUSE_EXITED, event.getWhen(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), false);
                }
            }

            // Wheel events are wrapped separately so the table and its parent can still scroll
            // them.
            if (event instanceof MouseWheelEvent) {
                this.table.dispatchEvent(new RedirectedWheelEvent((MouseWheelEvent) event, this.table));
            } else {
                this.table.dispatchEvent(new RedirectedMouseEvent(event, this.table));
            }
        }

    }

    /**
     * Popup coordinates start one pixel left of and above the cell, hence the offset of the cell
     * origin minus one. Example: for a cell at (200, 48), popup point (5, 3) becomes (204, 50).
     * With no hovered cell the event is left unchanged.
     */
    private void translateToCell(MouseEvent event) {
        if (this.hoverRow != -1 && this.hoverColumn != -1) {
            Rectangle cellRect = this.table.getCellRect(this.hoverRow, this.hoverColumn, true);
            event.translatePoint(cellRect.x - 1, cellRect.y - 1);
        }

    }

    /**
     * Relies on the popupSize and popupInsets written by the last computePopupSize for the current
     * cell; the timer only runs after updateHoverCell has done that sizing.
     */
    private void showExpansionPopup() {
        if (this.expansionEnabled) {
            // The insets tell the panels on which sides the popup overflows and should draw a
            // border.
            this.expansionPopup.setInsets(this.popupInsets.top, this.popupInsets.left, this.popupInsets.bottom, this.popupInsets.right);
            Point location = this.table.getCellRect(this.hoverRow, this.hoverColumn, true).getLocation();
            int x = location.x - 1;
            int y = location.y - 1;
            this.expansionPopup.showPopup(x, y, this.popupSize.width, this.popupSize.height);
        }

    }

    /**
     * Sizes the popup from the renderer's preferred size and records in popupInsets how far it
     * reaches past the visible area on each side. Example: a cell at x=180 with width 100, a
     * visible rectangle from x=0 with width 250, a preferred width of 150 and a column margin of 1
     * give width 151 and right inset 180+151-250=81. With no renderer component the insets are
     * zeroed, so hasInsetForCondition returns false.
     */
    private void computePopupSize() {
        Component component = this.getCellRendererComponent();
        if (component != null) {
            // Clears any preferred size the shared renderer component may have cached for the
            // previous cell it drew.
            component.invalidate();
            Rectangle cellRect = this.table.getCellRect(this.hoverRow, this.hoverColumn, true);
            Rectangle visibleRect = this.table.getVisibleRect();
            Dimension preferredSize = component.getPreferredSize();
            int columnMargin = this.table.getColumnModel().getColumnMargin();
            int rowMargin = this.table.getRowMargin();
            int width;
            if (this.fitContentWidth) {
                width = Math.max(preferredSize.width + columnMargin, cellRect.width);
            } else {
                width = cellRect.width;
            }

            // leave room for the tree handle in the expandable column
            if (this.table instanceof TreeTable) {
                if (this.hoverColumn == ((TreeTable) this.table).getExpandableColumnViewIndex()) {
                    TreeTable treeTable = (TreeTable) this.table;
                    Row row = treeTable.getRowAt(this.hoverRow);
                    if (treeTable.getShowsRootHandles() || row.getLevel() > 0) {
                        width -= 10;
                    }
                }
            }

            int height;
            if (this.fitContentHeight) {
                height = Math.max(preferredSize.height + rowMargin, cellRect.height);
            } else {
                height = cellRect.height;
            }

            this.popupSize = new Dimension(width, height);
            // Left and top count only clipping by the visible rectangle. Right and bottom measure
            // from whichever comes first, the visible edge or the cell's own edge, so content
            // wider than a fully visible cell still counts.
            this.popupInsets.left = Math.max(0, visibleRect.x - cellRect.x);
            this.popupInsets.right = Math.max(0, cellRect.x + this.popupSize.width - Math.min(visibleRect.x + visibleRect.width, cellRect.x + cellRect.width));
            this.popupInsets.top = Math.max(0, visibleRect.y - cellRect.y);
            this.popupInsets.bottom = Math.max(0, cellRect.y + this.popupSize.height - Math.min(visibleRect.y + visibleRect.height, cellRect.y + cellRect.height));
        } else {
            this.popupInsets.left = 0;
            this.popupInsets.right = 0;
            this.popupInsets.top = 0;
            this.popupInsets.bottom = 0;
        }

    }

    /**
     * The horizontal condition means clipped only horizontally, the vertical one clipped at the top
     * or bottom. Any other value means clipped on any side.
     */
    private static boolean hasInsetForCondition(Insets insets, int condition) {
        if (condition == CONDITION_HORIZONTAL_BOUNDS_EXCEEDED) {
            return (insets.left > 0 || insets.right > 0) && insets.top == 0 && insets.bottom == 0;
        } else if (condition == CONDITION_VERTICAL_BOUNDS_EXCEEDED) {
            return insets.top > 0 || insets.bottom > 0;
        } else {
            return insets.left > 0 || insets.right > 0 || insets.top > 0 || insets.bottom > 0;
        }
    }

    /**
     * Each call reads the helper's current fields rather than a copy, so the popup always sees the
     * latest hover cell and size.
     */
    class TableHost implements com.A.A.B.listexpansion.ExpansionHost {
        public Component getCellComponent() {
            return ExpansionHelper.this.getCellRendererComponent();
        }

        public Dimension getPopupSize() {
            return ExpansionHelper.this.popupSize;
        }

        public void dispatchMouseEvent(MouseEvent event) {
            ExpansionHelper.this.forwardMouseEvent(event);
        }

        public JComponent getTable() {
            return ExpansionHelper.this.table;
        }

        /**
         * No overlay, so the popup panel's background is a plain fill in the table colour.
         */
        public JComponent getOverlayComponent() {
            return null;
        }
    }

    private class ExpandTimerAction implements ActionListener {
        private ExpandTimerAction() {
        }

        public void actionPerformed(ActionEvent event) {
            // resetHoverCell clears the cell without stopping the timer, so the hover check keeps
            // a popup from opening for a cell that is no longer tracked.
            ExpansionHelper.this.hideExpansionPopup();
            if (ExpansionHelper.this.hoverRow != -1 && ExpansionHelper.this.hoverColumn != -1) {
                ExpansionHelper.this.showExpansionPopup();
            }

        }
    }
}
