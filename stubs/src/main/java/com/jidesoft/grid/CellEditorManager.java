// Stand-in for JIDE Grids' CellEditorManager (JIDE Grids is not served): the editors a TreeTable
// uses for a cell's value class when its column has none.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;

public class CellEditorManager {
    private static final Map<Class<?>, Class<? extends TableCellEditor>> editors = new HashMap<Class<?>, Class<? extends TableCellEditor>>();

    public static void initDefaultEditor() {
        editors.put(String.class, TextFieldCellEditor.class);
    }

    /** A new editor for the class, or null when none is registered. */
    public static TableCellEditor getEditor(Class<?> type) {
        Class<? extends TableCellEditor> editorClass = editors.get(type);
        try {
            return editorClass == null ? null : editorClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
