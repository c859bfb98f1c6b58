// Stand-in for JIDE Grids' StyleModel (JIDE Grids is not served): a table model that styles cells.
package com.jidesoft.grid;

public interface StyleModel {
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
