// Stand-in for JIDE Grids' TextFieldCellEditor (JIDE Grids is not served): edits a cell's text in
// a text field.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits cell text in one reused field, stopping on the field's action event; mouse events start
 * editing only from clickCountToStart clicks.
 */
public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JTextField textField = new JTextField();
    private int clickCountToStart = 1;

    public TextFieldCellEditor() {
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setClickCountToStart(int count) {
        clickCountToStart = count;
    }

    public boolean isCellEditable(EventObject event) {
        return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= clickCountToStart;
    }

    public Object getCellEditorValue() {
        return textField.getText();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value == null ? "" : value.toString());
        return textField;
    }
}
