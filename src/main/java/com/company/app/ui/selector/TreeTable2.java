/*
 * Tree table used by TreeTableSelector and configured from the selector's flags in its
 * constructor: selection model type, tree column, compact-mode keys and double-click. Opening and
 * closing edits are tied back to the selector: expanding or collapsing cancels editing, text field
 * editors need two clicks, and a closing editor reports its row to onEditorClosed. In compact mode
 * drag selection is restricted: changeSelection ignores Shift or Ctrl drags, and
 * isIgnoreAddSelection makes either selection model drop added intervals during a Ctrl drag.
 */
package com.company.app.ui.selector;

import com.company.app.ui.ExpansionOptions;
import com.A.A.B.quicksearch.QuickSearchTreeTable;
import com.jidesoft.grid.EditingNotStoppedException;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class TreeTable2 extends QuickSearchTreeTable {
	private TreeTableSelector selector;

	public TreeTable2(final TreeTableSelector selector) {
		super(selector.isSingleSelectionMode());
		this.selector=selector;
		// Both models consult isIgnoreAddSelection, so the flag only picks which base selection
		// model the table gets.
		if (selector.isDragAware()) {
			setSelectionModel(new DragAwareTableSelectionModel(this));
		} else {
			setSelectionModel(new DragAwareListSelectionModel(this));
		}
		// Swing client property; false stops a key typed on a cell from starting an edit.
		putClientProperty("JTable.autoStartsEdit", false);
		setDoubleClickEnabled(selector.isCompact());
		// Expanding or collapsing changes which rows are visible, so any open edit is cancelled
		// rather than left on a moved row.
		addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				selector.cancelEditing();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				selector.cancelEditing();
			}
		});
		if (!selector.isTreeEnabled()) {
			setExpandableColumn(-1);
		}
		if (selector.isCompact()) {
			// The no-op action replaces the handlers for these three action names, so keys bound
			// to them no longer move between cells.
			AbstractAction action = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// disables the default cell navigation
				}
			};
			ActionMap actionMap = getActionMap();
			actionMap.put("selectNextColumnCell", action);
			actionMap.put("selectPreviousColumnCell", action);
			actionMap.put("selectNextRowCell", action);

			InputMap inputMap = getInputMap();
			// Home and End select the first and last row, and with Shift extend the selection to
			// them.
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirstRow");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLastRow");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), "selectFirstRowExtendSelection");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), "selectLastRowExtendSelection");
			setSelectRowWhenToggling(true);
		}
		setExpansionEnabled(selector.isExpansionEnabled());
		ExpansionOptions.install(this);
	}

	@Override
	protected RendererInfo[] getQuickSearchCellRendererInfos() {
		return selector.getQuickSearchInfos();
	}

	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		// During a compact-mode drag, Shift or Ctrl drags change nothing, and plain drags select
		// only the row under the pointer because extend is forced off.
		if (selector.isCompact()) {
			if (isInDrag()) {
				if (isShiftDown() || isCtrlDown()) {
					return;
				}
				extend = false;
			}
		}
		super.changeSelection(row, column, toggle, extend);
	}

	public TreeTableSelector getTableSelector() {
		return selector;
	}

	@Override
	public void setCellEditor(TableCellEditor anEditor) {
		// The editing row has to be read before super.setCellEditor(null) ends the edit; a null
		// editor here means editing has finished.
		int editingRow = -1;
		if (anEditor == null) {
			editingRow = getEditingRow();
		}
		super.setCellEditor(anEditor);
		if (anEditor == null) {
			// The selector field is null until the constructor body assigns it after super(...).
			if (selector != null) {
				selector.onEditorClosed(editingRow);
			}
		}
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Two clicks are needed before a text field editor starts, so a single click only selects.
		TableCellEditor cellEditor = super.getCellEditor(row, column);
		if (cellEditor instanceof TextFieldCellEditor) {
			((TextFieldCellEditor) cellEditor).setClickCountToStart(2);
		}
		return cellEditor;
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		try {
			super.editingStopped(e);
		} catch (EditingNotStoppedException e1) {
		}
	}

	/**
	 * Null clears the selection. Otherwise every collapsed ancestor is expanded so the row becomes
	 * visible, and the model is refreshed only if one changed. Then the row is selected in the
	 * current column, or column 0 if none is selected, and the selection is extended unless
	 * clearSelection is true.
	 */
	public void setSelectedRow(Row row, boolean clearSelection) {
		if (row == null) {
			clearSelection();
		} else {
			TableModel model = getTreeTableModel();
			if (model instanceof TreeTableModel) {
				boolean expanded = false;
				Expandable current = row.getParent();
				while (current != null) {
					if (!current.isExpanded()) {
						current.setExpanded(true);
						expanded = true;
					}
					current = current.getParent();
				}
				if (expanded) {
					((TreeTableModel) model).refresh();
				}
				int rowIndex = getRowIndex(row);
				int selectedColumn = getSelectedColumn();
				if (selectedColumn == -1) {
					selectedColumn = 0;
				}
				changeSelection(rowIndex, selectedColumn, false, !clearSelection);
			}
		}
	}

	/**
	 * Handles only events over an expand button: releases are consumed, and a press with click
	 * count above 2 on a non-editable cell toggles the row, consuming the event only when
	 * toggleRow returns true.
	 */
	@Override
	protected void handleMouseEvent(MouseEvent e) {
		super.handleMouseEvent(e);
		if (isPointInExpandButton(e.getPoint())) {
			if(e.getID() == MouseEvent.MOUSE_RELEASED) {
				e.consume();
			} else {
				if (e.getClickCount() > 2 && e.getID() == MouseEvent.MOUSE_PRESSED) {
					Point p = e.getPoint();
					int row = rowAtPoint(p);
					int column = columnAtPoint(p);
					Row rowObj = getRowAt(row);
					if (row != -1) {
						if (!isCellEditable(row, column)) {
							if(toggleRow(rowObj))
								e.consume();
						}
					}
				}
			}
		}
	}

	/**
	 * True only in compact mode while dragging with Ctrl held, so Ctrl drags do not add rows to
	 * the selection.
	 */
	public boolean isIgnoreAddSelection() {
		return selector.isCompact() && isInDrag() && isCtrlDown();
	}
}
