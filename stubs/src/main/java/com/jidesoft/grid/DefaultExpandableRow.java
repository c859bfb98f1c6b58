// Stand-in for JIDE Grids' DefaultExpandableRow (JIDE Grids is not served): a read-only row that
// keeps its children in a list; subclasses give the values.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps child rows in a list created on first add, setting each child's parent on add and clearing
 * it on remove; level is -1 without a parent. Cells are never editable; setValueAt does nothing.
 */
public abstract class DefaultExpandableRow implements ExpandableRow {
    private Expandable parent;
    private List<Row> children;
    private boolean expanded;

    public void setValueAt(Object value, int columnIndex) {
    }

    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    public Class getCellClassAt(int columnIndex) {
        return null;
    }

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return parent == null ? -1 : parent.getLevel() + 1;
    }

    public Row getNextSibling() {
        return getSibling(1);
    }

    public Row getPreviousSibling() {
        return getSibling(-1);
    }

    private Row getSibling(int step) {
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this) + step;
        return index >= 0 && index < parent.getChildrenCount() ? parent.getChildAt(index) : null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public int getChildrenCount() {
        return children == null ? 0 : children.size();
    }

    public Row getChildAt(int index) {
        return children.get(index);
    }

    public int getChildIndex(Row child) {
        return children == null ? -1 : children.indexOf(child);
    }

    public List<Row> getChildren() {
        return children;
    }

    public void addChild(int index, Row child) {
        if (children == null) {
            children = new ArrayList<Row>();
        }
        children.add(index < 0 ? children.size() : index, child);
        child.setParent(this);
    }

    public void removeChild(Row child) {
        if (children != null && children.remove(child)) {
            child.setParent(null);
        }
    }
}
