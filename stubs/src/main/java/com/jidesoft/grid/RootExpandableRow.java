// Stand-in for JIDE Grids' RootExpandableRow (JIDE Grids is not served): the hidden root of a
// TreeTableModel, always expanded.
package com.jidesoft.grid;

public class RootExpandableRow extends DefaultExpandableRow {
    public Object getValueAt(int columnIndex) {
        return null;
    }

    public boolean isExpanded() {
        return true;
    }
}
