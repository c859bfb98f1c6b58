// Stand-in for JIDE Grids' TreeTableModel (JIDE Grids is not served): a table model whose rows are
// the rows of a RootExpandableRow tree that lie under expanded rows, in tree order.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel extends AbstractTableModel {
    private final RootExpandableRow root = new RootExpandableRow();
    private final List<Row> rows = new ArrayList<Row>();

    public Expandable getRoot() {
        return root;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        return rows.indexOf(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).getValueAt(columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        rows.get(rowIndex).setValueAt(value, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).isCellEditable(columnIndex);
    }

    /** Replaces the root's children with the given rows. */
    public void setOriginalRows(List<? extends Row> originalRows) {
        while (root.hasChildren()) {
            root.removeChild(root.getChildAt(0));
        }
        for (Row row : originalRows) {
            root.addChild(-1, row);
        }
        refresh();
    }

    public void addRow(ExpandableRow parent, Row row) {
        addRow(parent, -1, row);
    }

    public void addRow(ExpandableRow parent, int index, Row row) {
        parent.addChild(index, row);
        refresh();
    }

    public void removeRow(Row row) {
        row.getParent().removeChild(row);
        refresh();
    }

    public void removeRow(int rowIndex) {
        removeRow(getRowAt(rowIndex));
    }

    public void moveUpRow(Row row) {
        moveRow(row, -1);
    }

    public void moveDownRow(Row row) {
        moveRow(row, 1);
    }

    private void moveRow(Row row, int step) {
        Expandable parent = row.getParent();
        int index = parent.getChildIndex(row) + step;
        if (index >= 0 && index < parent.getChildrenCount()) {
            parent.removeChild(row);
            parent.addChild(index, row);
            rows.clear();
            addVisibleRows(root);
            // The number of rows stays, so the table keeps its selection, as it does for an edit.
            fireTableRowsUpdated(0, rows.size() - 1);
        }
    }

    /** Lists the rows again after a row was expanded, collapsed, added or removed. */
    public void refresh() {
        rows.clear();
        addVisibleRows(root);
        fireTableDataChanged();
    }

    private void addVisibleRows(Expandable parent) {
        for (int i = 0; i < parent.getChildrenCount(); i++) {
            Row row = parent.getChildAt(i);
            rows.add(row);
            if (row instanceof Expandable && ((Expandable) row).isExpanded()) {
                addVisibleRows((Expandable) row);
            }
        }
    }
}
