// Stand-in for JIDE Grids' Expandable (JIDE Grids is not served): a tree node with child rows.
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    boolean hasChildren();

    int getChildrenCount();

    Row getChildAt(int index);

    int getChildIndex(Row child);

    /** The child rows, or null when none was ever added. */
    List<Row> getChildren();

    /** Adds the child at the index, or at the end for -1, and makes this its parent. */
    void addChild(int index, Row child);

    void removeChild(Row child);

    Expandable getParent();

    int getLevel();
}
