/*
 * Launches the sample through its main method on the event dispatch thread and finds the visible
 * SampleTreeTable before each test. It disposes that table's window after each test. The tests
 * check that the columns fill the scroll viewport and that each row's renderer components line up
 * with the table columns, also after a column is resized. They also check that hovering a narrowed
 * cell opens one wider popup, and that a table built from any TreeModel shows its rows. Every
 * component access runs inside invokeAndWait, and short sleeps between those calls give queued
 * work time to run.
 */
package com.A.A.B.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SampleTreeTableTest {
    private SampleTreeTable treeTable;

    @Before
    public void openSample() throws Exception {
        // The main method returns before everything it queued has run, so the sleep gives that
        // work time to finish before the windows are searched.
        SwingUtilities.invokeAndWait(() -> SampleTreeTable.main(new String[0]));
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            // Each visible window is searched in turn, and the result from the last visible window
            // searched is the one kept.
            for (Window window : Window.getWindows()) {
                if (window.isVisible()) {
                    treeTable = find(window);
                }
            }
        });
    }

    @After
    public void closeSample() throws Exception {
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(treeTable).dispose());
    }

    @Test
    public void columnsFitTheViewAndRowsFollowTheColumnWidths() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The expected total is the viewport width less the preferred width of a default
            // vertical scroll bar. For example, a 500-pixel viewport and a 17-pixel bar expect
            // columns summing to 483.
            int viewWidth = treeTable.getParent().getWidth() - new JScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;
            assertEquals(viewWidth, treeTable.getTable().getColumnModel().getTotalColumnWidth());
            assertRowsLaidOutAtColumnWidths();
            // Column 2 is narrowed to 40 pixels here, and the same check runs again after the
            // sleep lets the resulting relayout happen.
            resizeColumn(2, 40);
        });
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(this::assertRowsLaidOutAtColumnWidths);
    }

    @Test
    public void hoveringAClippedCellShowsThePopup() throws Exception {
        Rectangle cell = new Rectangle();
        SwingUtilities.invokeAndWait(() -> {
            treeTable.setDelay(0);
            resizeColumn(2, 20);
            Rectangle row = treeTable.getRowBounds(2);
            // The hover target takes its x from column 2 of the table, its y and height from tree
            // row 2, and its width from the 20 pixels just set.
            cell.setBounds(treeTable.getTable().getCellRect(0, 2, false).x, row.y, 20, row.height);
        });
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> treeTable.dispatchEvent(new MouseEvent(treeTable, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 0, false)));
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            JLayeredPane layeredPane = SwingUtilities.getRootPane(treeTable).getLayeredPane();
            Component[] popups = layeredPane.getComponentsInLayer(JLayeredPane.POPUP_LAYER);
            // Exactly one component must sit in the popup layer, and it must be wider than the
            // 20-pixel cell it was opened for.
            assertEquals(1, popups.length);
            assertTrue(popups[0].getWidth() > cell.width);
        });
    }

    @Test
    public void anyTreeModelIsShown() throws Exception {
        // A fixed model: the root has one child, getChild always returns the leaf, and listener
        // calls are ignored because the model never changes.
        TreeModel model = new TreeModel() {
            public Object getRoot() {
                return "root";
            }

            public Object getChild(Object parent, int index) {
                return "leaf";
            }

            public int getChildCount(Object parent) {
                return "root".equals(parent) ? 1 : 0;
            }

            public boolean isLeaf(Object node) {
                return !"root".equals(node);
            }

            public void valueForPathChanged(TreePath path, Object newValue) {
            }

            public int getIndexOfChild(Object parent, Object child) {
                return 0;
            }

            public void addTreeModelListener(TreeModelListener listener) {
            }

            public void removeTreeModelListener(TreeModelListener listener) {
            }
        };
        SwingUtilities.invokeAndWait(() -> assertEquals(1, new SampleTreeTable(model).getRowCount()));
    }

    /** Every cell of each top row ends where its table column ends; the data cells also start there. */
    private void assertRowsLaidOutAtColumnWidths() {
        JTable table = treeTable.getTable();
        for (int row = 0; row < treeTable.getRowCount(); row++) {
            int rowX = treeTable.getRowBounds(row).x;
            treeTable.getCellRenderer().getTreeCellRendererComponent(treeTable, treeTable.getPathForRow(row).getLastPathComponent(), false, false, false, row, false);
            for (int column = 1; column < table.getColumnCount(); column++) {
                // Table column 0 has no renderer component here, so table column c is matched with
                // component c - 1.
                Rectangle bounds = componentBounds(column - 1);
                Rectangle cell = table.getCellRect(0, column, true);
                // Component bounds are relative to the row, so rowX is added. For example, rowX 20
                // with a component at x 80 and width 100 ends at 200, which must equal the
                // column's right edge.
                assertEquals(cell.x + cell.width, rowX + bounds.x + bounds.width);
                if (column > 1) {
                    assertEquals(cell.x, rowX + bounds.x);
                }
            }
        }
    }

    /** Resizes the column as a drag on its header edge does. */
    private void resizeColumn(int column, int width) {
        TableColumn tableColumn = treeTable.getTable().getColumnModel().getColumn(column);
        // The preferred width is set as well, so that a later table layout that works from
        // preferred widths keeps the new width.
        tableColumn.setPreferredWidth(width);
        tableColumn.setWidth(width);
    }

    private Rectangle componentBounds(int n) {
        JComponent component = treeTable.getRowRenderer().getColumnComponent(n);
        return component.getBounds();
    }

    /**
     * Searches the component tree depth-first and returns the first SampleTreeTable it reaches, or
     * null if there is none.
     */
    private static SampleTreeTable find(Component component) {
        if (component instanceof SampleTreeTable) {
            return (SampleTreeTable) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                SampleTreeTable found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
