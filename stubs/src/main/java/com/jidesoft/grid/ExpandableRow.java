// Stand-in for JIDE Grids' ExpandableRow (JIDE Grids is not served).
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {
}
