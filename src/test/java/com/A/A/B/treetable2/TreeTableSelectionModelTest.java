/*
 * Builds a JIDE TreeTable with two expanded parents and installs a TreeTableSelectionModel on it.
 * The tests check how row ranges treat rows under different parents. A set range keeps only rows
 * that share the parent of the range's first row. An added range starts over at each row whose
 * parent differs.
 */
package com.A.A.B.treetable2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import org.junit.Before;
import org.junit.Test;

/**
 * Rows: 0 A, 1 A/a1, 2 A/a2, 3 B, 4 B/b1.
 */
public class TreeTableSelectionModelTest {
    private TreeTable table;
    private TreeTableSelectionModel selection;

    @Before
    public void buildTable() {
        TreeTableModel model = new TreeTableModel() {
            public int getColumnCount() {
                return 1;
            }
        };
        ExpandableRow root = (ExpandableRow) model.getRoot();
        ExpandableRow a = row("A");
        ExpandableRow b = row("B");
        model.addRow(root, a);
        model.addRow(a, row("a1"));
        model.addRow(a, row("a2"));
        model.addRow(root, b);
        model.addRow(b, row("b1"));
        // Both parents are expanded before refresh, so their children appear as rows 1, 2 and 4.
        a.setExpanded(true);
        b.setExpanded(true);
        model.refresh();
        table = new TreeTable();
        table.setModel(model);
        selection = new TreeTableSelectionModel(table);
        table.setSelectionModel(selection);
    }

    @Test
    public void rangeSkipsRowsOfOtherParents() {
        // From a1 through b1, only a1 and a2 share a1's parent, so B and b1 are dropped and the
        // lead ends at 2, not 4.
        selection.setSelectionInterval(1, 4);
        assertArrayEquals(new int[] {1, 2}, table.getSelectedRows());
        assertEquals(1, selection.getAnchorSelectionIndex());
        assertEquals(2, selection.getLeadSelectionIndex());

        // Starting at A, only the root's other child, B, qualifies.
        selection.setSelectionInterval(0, 4);
        assertArrayEquals(new int[] {0, 3}, table.getSelectedRows());
    }

    @Test
    public void addedRangeRestartsAtEachRowOfAnotherParent() {
        selection.setSelectionInterval(1, 1);
        selection.addSelectionInterval(2, 2);
        assertArrayEquals(new int[] {1, 2}, table.getSelectedRows());

        // Rows 3 and 4 each have a different parent from the row before them, so only row 4 is
        // left, and rows 1 and 2 are cleared as well.
        selection.addSelectionInterval(2, 4);
        assertArrayEquals(new int[] {4}, table.getSelectedRows());
    }

    private static ExpandableRow row(String name) {
        return new DefaultExpandableRow() {
            public Object getValueAt(int columnIndex) {
                return name;
            }
        };
    }
}
