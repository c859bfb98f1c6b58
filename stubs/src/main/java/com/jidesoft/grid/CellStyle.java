// Stand-in for JIDE Grids' CellStyle (JIDE Grids is not served): the style a StyleModel gives a
// cell; the library only hands it on.
package com.jidesoft.grid;

public class CellStyle {
}
