// Stand-in for JIDE Grids' Row (JIDE Grids is not served): one row of a TreeTableModel.
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    /** The class of the value in the column, or null for the table column's class. */
    Class getCellClassAt(int columnIndex);

    Expandable getParent();

    void setParent(Expandable parent);

    /** -1 for the root, 0 for its children. */
    int getLevel();

    Row getNextSibling();

    Row getPreviousSibling();
}
