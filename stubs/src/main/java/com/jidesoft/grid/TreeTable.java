// Stand-in for JIDE Grids' TreeTable (JIDE Grids is not served): a JTable over a TreeTableModel.
// The expandable column indents each row by its level and draws the expand/collapse handle of rows
// with children; a press on the handle, or a double click on a cell that is not editable, toggles
// the row. Validators are asked when an edit is committed.
package com.jidesoft.grid;

import com.jidesoft.validation.TableValidationObject;
import com.jidesoft.validation.Validator;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Pads each expandable-column cell by level times 16 plus a 16-pixel handle and paints the expand
 * or collapse icon centred in that handle; a level-1 row's handle spans x 16 to 31 of its cell. A
 * left press there, or an enabled double click on a non-editable cell, toggles the row: listeners
 * are told, the TreeTableModel relists its rows, earlier selected rows still listed are selected
 * again, and the press is consumed unless selectRowWhenToggling. Columns lacking a renderer or
 * editor take one registered for the row's cell class, else the column's. Validators can refuse a
 * committed edit.
 */
public class TreeTable extends JTable {
    private static final int HANDLE_WIDTH = 16;
    private static final int INDENT = 16;

    private int expandableColumn = 0;
    private Icon expandedIcon = UIManager.getIcon("Tree.expandedIcon");
    private Icon collapsedIcon = UIManager.getIcon("Tree.collapsedIcon");
    private boolean doubleClickEnabled = true;
    private boolean selectRowWhenToggling = false;
    private final List<Validator> validators = new ArrayList<Validator>();

    public TreeTableModel getTreeTableModel() {
        return getModel() instanceof TreeTableModel ? (TreeTableModel) getModel() : null;
    }

    public Row getRowAt(int rowIndex) {
        TreeTableModel model = getTreeTableModel();
        return model == null ? null : model.getRowAt(rowIndex);
    }

    public int getRowIndex(Row row) {
        TreeTableModel model = getTreeTableModel();
        return model == null ? -1 : model.getRowIndex(row);
    }

    /** Selects the row, expanding its collapsed ancestors first. */
    public void setSelectedRow(Row row) {
        boolean expanded = false;
        for (Expandable parent = row == null ? null : row.getParent(); parent != null; parent = parent.getParent()) {
            expanded |= !parent.isExpanded();
            parent.setExpanded(true);
        }
        if (expanded) {
            getTreeTableModel().refresh();
        }
        int rowIndex = getRowIndex(row);
        if (rowIndex < 0) {
            clearSelection();
        } else {
            changeSelection(rowIndex, Math.max(0, getSelectedColumn()), false, false);
        }
    }

    /** The model index of the column that shows the tree, or -1 for none. */
    public void setExpandableColumn(int column) {
        expandableColumn = column;
        repaint();
    }

    public int getExpandableColumnViewIndex() {
        return convertColumnIndexToView(expandableColumn);
    }

    public boolean getShowsRootHandles() {
        return true;
    }

    public int getIndent() {
        return INDENT;
    }

    public void setExpandedIcon(Icon icon) {
        expandedIcon = icon;
    }

    public void setCollapsedIcon(Icon icon) {
        collapsedIcon = icon;
    }

    public Icon getCollapsedIcon() {
        return collapsedIcon;
    }

    public void setSortable(boolean sortable) {
        setAutoCreateRowSorter(sortable);
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public void setSelectRowWhenToggling(boolean select) {
        selectRowWhenToggling = select;
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        listenerList.add(TreeExpansionListener.class, listener);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /**
     * Expands a collapsed row with children or collapses an expanded one; the selected rows stay
     * selected. Returns whether the row was toggled.
     */
    public boolean toggleRow(Row row) {
        if (!(row instanceof Expandable) || !((Expandable) row).hasChildren()) {
            return false;
        }
        Expandable expandable = (Expandable) row;
        expandable.setExpanded(!expandable.isExpanded());
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(row));
        for (TreeExpansionListener listener : listenerList.getListeners(TreeExpansionListener.class)) {
            if (expandable.isExpanded()) {
                listener.treeExpanded(event);
            } else {
                listener.treeCollapsed(event);
            }
        }
        List<Row> selected = new ArrayList<Row>();
        for (int rowIndex : getSelectedRows()) {
            selected.add(getRowAt(rowIndex));
        }
        getTreeTableModel().refresh();
        for (Row selectedRow : selected) {
            int rowIndex = getRowIndex(selectedRow);
            if (rowIndex >= 0) {
                getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
            }
        }
        if (selectRowWhenToggling) {
            setSelectedRow(row);
        }
        return true;
    }

    protected void processMouseEvent(MouseEvent e) {
        handleMouseEvent(e);
        if (!e.isConsumed()) {
            super.processMouseEvent(e);
        }
    }

    /** Toggles the row on a press on its handle or a double click; the press is then consumed. */
    protected void handleMouseEvent(MouseEvent e) {
        if (e.getID() != MouseEvent.MOUSE_PRESSED || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Point point = e.getPoint();
        int rowIndex = rowAtPoint(point);
        int column = columnAtPoint(point);
        Row row = getRowAt(rowIndex);
        if (row == null || column == -1) {
            return;
        }
        int x = point.x - getCellRect(rowIndex, column, false).x - getHandleX(row);
        boolean onHandle = column == getExpandableColumnViewIndex() && x >= 0 && x < HANDLE_WIDTH;
        boolean doubleClick = doubleClickEnabled && e.getClickCount() == 2 && !isCellEditable(rowIndex, column);
        if ((onHandle || doubleClick) && toggleRow(row) && !selectRowWhenToggling) {
            e.consume();
        }
    }

    private int getHandleX(Row row) {
        return row.getLevel() * getIndent();
    }

    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int column) {
        Component component = super.prepareRenderer(renderer, rowIndex, column);
        Row row = getRowAt(rowIndex);
        if (row != null && column == getExpandableColumnViewIndex() && component instanceof JComponent) {
            JComponent c = (JComponent) component;
            c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, getHandleX(row) + HANDLE_WIDTH, 0, 0), c.getBorder()));
        }
        return component;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int column = getExpandableColumnViewIndex();
        Rectangle clip = g.getClipBounds();
        for (int rowIndex = 0; column >= 0 && rowIndex < getRowCount(); rowIndex++) {
            Row row = getRowAt(rowIndex);
            Rectangle cell = getCellRect(rowIndex, column, false);
            if (row instanceof Expandable && ((Expandable) row).hasChildren() && (clip == null || clip.intersects(cell))) {
                Icon icon = ((Expandable) row).isExpanded() ? expandedIcon : collapsedIcon;
                if (icon != null) {
                    icon.paintIcon(this, g, cell.x + getHandleX(row) + (HANDLE_WIDTH - icon.getIconWidth()) / 2, cell.y + (cell.height - icon.getIconHeight()) / 2);
                }
            }
        }
    }

    public TableCellRenderer getCellRenderer(int rowIndex, int column) {
        TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer() == null ? CellRendererManager.getRenderer(getCellClass(rowIndex, column)) : null;
        return renderer != null ? renderer : super.getCellRenderer(rowIndex, column);
    }

    public TableCellEditor getCellEditor(int rowIndex, int column) {
        TableCellEditor editor = getColumnModel().getColumn(column).getCellEditor() == null ? CellEditorManager.getEditor(getCellClass(rowIndex, column)) : null;
        return editor != null ? editor : super.getCellEditor(rowIndex, column);
    }

    private Class<?> getCellClass(int rowIndex, int column) {
        Row row = getRowAt(rowIndex);
        Class<?> type = row == null ? null : row.getCellClassAt(convertColumnIndexToModel(column));
        return type != null ? type : getColumnClass(column);
    }

    /**
     * Asks every validator about the edited value first; a refused value throws
     * EditingNotStoppedException and leaves the editor open.
     */
    public void editingStopped(ChangeEvent e) {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            int rowIndex = getEditingRow();
            int column = getEditingColumn();
            TableValidationObject validationObject = new TableValidationObject(this, getValueAt(rowIndex, column), editor.getCellEditorValue(), rowIndex, convertColumnIndexToModel(column));
            for (Validator validator : validators) {
                if (!validator.validating(validationObject).isValid()) {
                    throw new EditingNotStoppedException("Validation failed at row " + rowIndex + ", column " + column);
                }
            }
        }
        super.editingStopped(e);
    }
}
