// Stand-in for JIDE Grids' CellRendererManager (JIDE Grids is not served): the renderers a
// TreeTable uses for a cell's value class when its column has none.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map<Class<?>, TableCellRenderer> renderers = new HashMap<Class<?>, TableCellRenderer>();

    public static void initDefaultRenderer() {
        renderers.put(String.class, new StyledTableCellRenderer());
    }

    /** The renderer for the class, or null when none is registered. */
    public static TableCellRenderer getRenderer(Class<?> type) {
        return renderers.get(type);
    }
}
