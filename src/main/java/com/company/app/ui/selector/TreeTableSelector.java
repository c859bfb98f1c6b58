/*
 * Panel that shows rows of one EnumRow type in a TreeTable2 and implements the panel's edit,
 * remove and move actions on them. initTable builds the table, installs a validator that routes
 * edits to each row's validate, and then resetModel creates a fresh TreeTableSelectorModel and
 * applies each column spec to the table columns. setRows replaces the whole model, and deletions
 * and moves go through the model and then restore a sensible selection by row object, not index.
 * Subclasses supply the columns and may override hooks such as isCompact, isTreeEnabled,
 * isDragAware and isSingleSelectionMode, which TreeTable2 reads when it is built.
 */
package com.company.app.ui.selector;

import com.company.app.MessageDialogs;
import com.company.app.ui.Refreshable;
import com.company.app.ui.TablePanelBase;
import com.A.A.B.quicksearch.QuickSearchTreeTable;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.validation.TableValidationObject;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class TreeTableSelector<E extends EnumRow> extends TablePanelBase implements ListSelectionListener {
	static {
		// Runs once when the class loads, before any selector creates a table.
		CellEditorManager.initDefaultEditor();
		CellRendererManager.initDefaultRenderer();
	}

	/**
	 * Lower bound for every column's minimum width; see getMinColumnWidth.
	 */
	private static final int MIN_COLUMN_WIDTH = 50;
	private static final Dimension ZERO_SPACING = new Dimension(0, 0);

	/**
	 * Column i of the model and of the table column model is entry i of this array, so its order
	 * must match the enum ordinals that EnumRow uses.
	 */
	public abstract ColumnSpecProvider[] getColumns();

	private TreeTable2 table;
	private TreeTableSelectorModel model;

	protected TreeTableSelectorModel createTableModel() {
		return new TreeTableSelectorModel(this);
	}

	/**
	 * The order matters: updateColumns sets renderers, editors and widths on the table's current
	 * columns by index, so it runs after setModel.
	 */
	protected void resetModel() {
		model = createTableModel();
		table.setModel(model);
		updateColumns();
	}

	public boolean isTreeEnabled() {
		return false;
	}

	@Override
	protected JComponent getTableComponent() {
		return table;
	}

	public void hideExpansionPopup() {
		table.hideExpansionPopup();
	}

	public TreeTableSelector(Component owner) {
		super(owner);
	}

	@Override
	protected boolean commitEdit() {
		return stopEditing();
	}

	@Override
	protected void initTable() {
		// The table must exist before updateRowHeight and the compact settings, and resetModel
		// needs it too, so it is created first.
		table = new TreeTable2(this);
		table.setSortable(false);
		table.getTableHeader().setReorderingAllowed(false);
		updateRowHeight();
		if (isCompact()) {
			table.setShowGrid(false);
			table.getTableHeader().setPreferredSize(new Dimension(0, 0));
			table.setIntercellSpacing(ZERO_SPACING);
		}
		// Each edit goes to the row's validate for its column. An invalid result with a message
		// refreshes a Refreshable owner, shows a warning dialog and later refocuses the editor
		// component.
		table.addValidator(new Validator() {
			// suppresses further messages until the pending focus request has run
			boolean inhibitMessage;
			
			@Override
			public ValidationResult validating(ValidationObject vo) {
				TableValidationObject tvo = (TableValidationObject) vo;

				ValidationResult result = getRow(tvo.getRow()).validate(tvo.getOldValue(), tvo.getNewValue(), tvo.getColumn(), TreeTableSelector.this);
				if (!result.isValid() && result.getMessage() != null) {
					// While the flag is set, further invalid results are returned without another
					// dialog.
					if(inhibitMessage)
						return result;
					// Only DefaultCellEditor and TextFieldCellEditor expose a component to
					// refocus; other editors get no focus request.
					TableCellEditor cellEditor = table.getCellEditor();
					final Component editor;
					if (cellEditor instanceof DefaultCellEditor) {
						editor = ((DefaultCellEditor) cellEditor).getComponent();
					} else if (cellEditor instanceof TextFieldCellEditor) {
						editor = ((TextFieldCellEditor) cellEditor).getTextField();
					} else {
						editor = null;
					}
					Component owner = TreeTableSelector.this.getOwnerComponent();
					if (owner instanceof Refreshable) {
						((Refreshable) owner).refresh();
					}
					MessageDialogs.getInstance().showMessage(TreeTableSelector.this, result.getMessage(), JOptionPane.WARNING_MESSAGE);
					inhibitMessage=true;
					// Runs after the events already queued, so the flag is cleared and the editor
					// refocused only once the dialog call has returned.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							inhibitMessage=false;
							if (editor != null) {
								editor.requestFocus();
							}
						}
					});
				}
				return result;
			}
		});
		resetModel();
		super.initTable();
	}

	protected void updateRowHeight() {
		// Uses the larger of the height of a one-space label in the current look and feel and the
		// default 18 pixels, so text is never clipped.
		table.setRowHeight(Math.max(new JLabel(" ").getPreferredSize().height, getDefaultRowHeight()));
	}

	/**
	 * Compact mode hides the grid, header and cell spacing, enables double-click and changes keys
	 * and drag selection in TreeTable2.
	 */
	protected boolean isCompact() {return false;}

	protected int getDefaultRowHeight() {return 18;}

	public void cancelEditing() {
		CellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}
	}

	/**
	 * Returns true only if no editor remains after stopCellEditing; a rejected value keeps the
	 * editor open, so commitEdit and selectRowAt then report failure.
	 */
	public boolean stopEditing() {
		CellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
			return table.getCellEditor() == null;
		}
		return true;
	}

	protected int getMaxSelectedRow() {
		return table.getSelectionModel().getMaxSelectionIndex();
	}

	protected int getMinSelectedRow() {
		return table.getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * Creates new renderer and editor instances on each call. The minimum width is the larger of
	 * getMinColumnWidth and the spec's value, e.g. spec 0 gives 50 and spec 80 gives 80.
	 */
	protected void updateColumns() {
		TableColumnModel columnModel = table.getColumnModel();
		ColumnSpecProvider[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			ColumnSpec spec = columns[i].getSpec();
			TableColumn tableColumn = columnModel.getColumn(i);
			tableColumn.setCellRenderer(createInstance(spec.getRendererClass()));
			tableColumn.setCellEditor(createInstance(spec.getEditorClass()));
			tableColumn.setPreferredWidth(spec.getPreferredWidth());
			tableColumn.setMaxWidth(spec.getMaxWidth());
			tableColumn.setMinWidth(Math.max(getMinColumnWidth(), spec.getMinWidth()));
		}
	}

	protected int getMinColumnWidth() {
		return MIN_COLUMN_WIDTH;
	}

	/**
	 * A null class yields null; otherwise a new instance is made through the public no-argument
	 * constructor, and any failure is rethrown as a RuntimeException.
	 */
	protected <T> T createInstance(Class<T> clazz) {
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// The selector listens on the table's own selection model, whichever type TreeTable2
		// installed.
		table.getSelectionModel().addListSelectionListener(this);
	}

	protected TreeTable2 getTable() {
		return table;
	}

	protected TreeTableSelectorModel getModel() {
		return model;
	}

	/**
	 * Always starts from a new model, so earlier rows, expansion and column setup are replaced
	 * before the rows are set and the actions updated.
	 */
	public void setRows(List<? extends E> rows) {
		resetModel();
		model.setOriginalRows(rows);
		updateActions();
	}

	/**
	 * Returns a new list holding only the root's direct children, or an empty list when the root
	 * has none.
	 */
	public List<E> getRows() {
		@SuppressWarnings("rawtypes")
		List children = getRootRow().getChildren();
		return children == null ? new ArrayList<E>() : new ArrayList<E>(children);
	}

	protected ExpandableRow getRootRow() {
		return (ExpandableRow) model.getRoot();
	}

	public TreeTableModel getTreeModel() {
		return model;
	}

	public void selectRow(E row) {
		selectRow(row, true);
	}

	public void selectRow(E row, boolean clearSelection) {
		table.setSelectedRow(row, clearSelection);
		int rowIndex = table.getRowIndex(row);
		if (rowIndex > -1) {
			Rectangle cellRect = table.getCellRect(rowIndex, 0, true);
			table.scrollRectToVisible(cellRect);
		}
	}

	protected void addRow(E row) {
		insertRow(row, -1);
	}

	protected void insertRow(E row, int rowIndex) {
		ExpandableRow rootRow = (ExpandableRow) getTreeModel().getRoot();
		if (rowIndex == -1) {
			model.addRow(rootRow, row);
		} else {
			model.addRow(rootRow, rowIndex, row);
		}
		table.setSelectedRow(row);
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	@Override
	protected void updateActions() {
		// Edit needs exactly one selected row that allows editing, and remove needs at least one
		// removable row. Move needs all selected rows to be moveable and share one parent. Up also
		// requires the first row not to be the first child and its previous sibling to be
		// moveable; down mirrors this for the last row. E.g. children 1 and 2 selected under a
		// parent with 4 children enable both moves if siblings 0 and 3 are moveable.
		int[] selectedRows = table.getSelectedRows();
		if (isEditSupported()) {
			boolean enableEdit = selectedRows.length == 1 && getRow(selectedRows[0]).isEditEnabled();
			getEditAction().setEnabled(enableEdit);
			getEditButton().setEnabled(enableEdit);
		}
		boolean haveRemovable = hasRemovableRows(selectedRows);
		getRemoveAction().setEnabled(haveRemovable);
		getRemoveButton().setEnabled(haveRemovable);
		if (isMoveSupported()) {
			boolean haveSelection = hasSelection(selectedRows) && allShareParent(selectedRows) && allMoveable(selectedRows);
			boolean enableUp = haveSelection && getIndexInParent(selectedRows[0]) > 0 && ((EnumRow) getRow(selectedRows[0]).getPreviousSibling()).isMoveable();
			boolean enableDown = haveSelection && getIndexInParent(selectedRows[selectedRows.length - 1]) < getSiblingCount(selectedRows[selectedRows.length - 1]) - 1
					&& ((EnumRow) getRow(selectedRows[selectedRows.length - 1]).getNextSibling()).isMoveable();
			getMoveUpAction().setEnabled(enableUp);
			getMoveUpButton().setEnabled(enableUp);
			getMoveDownAction().setEnabled(enableDown);
			getMoveDownButton().setEnabled(enableDown);
		}
	}

	protected boolean hasRemovableRows(int[] selectedRows) {
		boolean haveRemovable = false;
		for (int i : selectedRows) {
			if (getRow(i).isRemovable()) {
				haveRemovable = true;
				break;
			}
		}
		return haveRemovable;
	}

	protected boolean allMoveable(int[] selectedRows) {
		for (int i : selectedRows) {
			if (!getRow(i).isMoveable()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares each row's parent with the first one by identity.
	 */
	private boolean allShareParent(int[] selectedRows) {
		Expandable prevParent = null;
		for (int i : selectedRows) {
			Expandable parent = getRow(i).getParent();
			if (prevParent == null || prevParent == parent) {
				prevParent = parent;
			} else {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public E getRow(int rowIndex) {
		return (E) table.getRowAt(rowIndex);
	}

	@SuppressWarnings("unchecked")
	protected E castRow(Row row) {
		return (E) row;
	}

	private int getSiblingCount(int rowIndex) {
		return getRow(rowIndex).getParent().getChildrenCount();
	}

	private int getIndexInParent(int rowIndex) {
		Row row = getRow(rowIndex);
		return row.getParent().getChildIndex(row);
	}

	/**
	 * Returns false over empty space or when the current edit cannot be stopped; clicking an
	 * already selected row keeps a multi-row selection intact.
	 */
	@Override
	protected boolean selectRowAt(Point point) {
		int rowIndex = table.rowAtPoint(point);
		if (rowIndex == -1) {
			return false;
		}
		if (!table.getSelectionModel().isSelectedIndex(rowIndex)) {
			if (!stopEditing()) {
				return false;
			}
			table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		}
		return true;
	}

	@Override
	protected void deleteSelection() {
		hideExpansionPopup();
		int[] selectedRows = table.getSelectedRows();
		int rowsDeleteCount = selectedRows.length;
		if (rowsDeleteCount == 0) {
			return;
		}
		if (!confirmDelete(rowsDeleteCount > 1)) {
			return;
		}
		// For the first selected row, records its position under each ancestor, nearest first, so
		// a replacement can be chosen after deletion.
		LinkedHashMap<ExpandableRow, Integer> parentIndex = new LinkedHashMap<ExpandableRow, Integer>();
		E firstSelected = getRow(selectedRows[0]);
		ExpandableRow current = firstSelected;
		while ((current = (ExpandableRow) current.getParent()) != null) {
			parentIndex.put(current, current.getChildIndex(firstSelected));
		}
		// Removes from the bottom up, so removing a row never shifts the indices of selected rows
		// still to be processed.
		for (int selectedRow = rowsDeleteCount - 1; selectedRow >= 0; selectedRow--) {
			E row = getRow(selectedRows[selectedRow]);
			if (row.isRemovable()) {
				model.removeRow(row);
			}
		}
		Row nextSelection;
		for (Map.Entry<ExpandableRow, Integer> entry : parentIndex.entrySet()) {
			ExpandableRow parent = entry.getKey();
			// Skips an ancestor that was itself removed, since it is detached from the tree but is
			// not the root.
			if (parent.getParent() == null && parent != getRootRow()) {
				continue;
			}
			// Picks the child at the recorded position, clamped to the last child. E.g. removing
			// children 2 and 3 of five leaves three, so child 2, formerly child 4, is selected. An
			// emptied parent is selected itself, or nothing if it is the root.
			if (parent.getChildrenCount() == 0) {
				nextSelection = parent == getRootRow() ? null : parent;
			} else {
				nextSelection = parent.getChildAt(Math.min(entry.getValue(), parent.getChildrenCount() - 1));
			}
			table.setSelectedRow(nextSelection);
			break;
		}
		fireRowsChanged();
	}

	@Override
	protected void moveSelectedUp() {
		hideExpansionPopup();
		E lead = getRow(table.getSelectionModel().getLeadSelectionIndex());
		int[] selectedRows = table.getSelectedRows();
		// Rows are moved one at a time and reselected by their new index, so the old selection is
		// cleared first.
		table.clearSelection();
		// Moving in ascending order keeps adjacent selected rows together: with rows 3 and 4, row
		// 3 moves to 2 and then row 4 to 3, giving selection {2, 3}. Rows whose parent forbids
		// reordering are not moved and drop out of the selection.
		for (int selectedRow : selectedRows) {
			E row = getRow(selectedRow);
			Expandable parent = row.getParent();
			if (parent == getRootRow() || ((EnumRow)parent).isChildrenReorderingAllowed()) {
				model.moveUpRow(row);
				int rowIndex = table.getRowIndex(row);
				table.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
			}
		}
		// Moving the lead leaves the selection as it is; setting it would select the rows
		// between it and the anchor, the last moved row.
		((DefaultListSelectionModel) table.getSelectionModel()).moveLeadSelectionIndex(table.getRowIndex(lead));
		fireRowsChanged();
	}

	@Override
	protected void moveSelectedDown() {
		hideExpansionPopup();
		E lead = getRow(table.getSelectionModel().getLeadSelectionIndex());
		int[] selectedRows = table.getSelectedRows();
		table.clearSelection();
		// Descending order for the same reason as moving up: the lowest selected row must move
		// first so the next one has room.
		for (int selectedRow = selectedRows.length - 1; selectedRow >= 0; selectedRow--) {
			E row = getRow(selectedRows[selectedRow]);
			Expandable parent = row.getParent();
			if (parent == getRootRow() || ((EnumRow)parent).isChildrenReorderingAllowed()) {
				model.moveDownRow(row);
				int rowIndex = table.getRowIndex(row);
				table.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
			}
		}
		((DefaultListSelectionModel) table.getSelectionModel()).moveLeadSelectionIndex(table.getRowIndex(lead));
		fireRowsChanged();
	}

	@Override
	protected void configureScrollPane(JScrollPane scrollPane) {
		super.configureScrollPane(scrollPane);
		// Paints the viewport in the table background color so the area below the last row matches
		// the rows.
		scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
	}

	/**
	 * Hook called by TreeTable2 whenever a cell editor closes, with the row that was being edited.
	 */
	public void onEditorClosed(int editingRow) {
	}

	protected void removeSelectedRows() {
		int[] selectedRows = getSelectedRows();
		TreeTableModel model = getTreeModel();
		EnumRow rowToSelect = null;
		// Removes bottom up by index. The row to select is the previous sibling of the last
		// removed row, which is the topmost removable one, or its parent when it had no previous
		// sibling and its level is above 1; e.g. removing rows 4 and 5, where row 3 is the
		// previous sibling of row 4, selects row 3.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			EnumRow row = (EnumRow) table.getRowAt(selectedRows[i]);
			if (row.isRemovable()) {
				rowToSelect = (EnumRow)row.getPreviousSibling();
				if (rowToSelect == null && row.getLevel() > 1) {
					rowToSelect = (EnumRow) row.getParent();
				}
				model.removeRow(selectedRows[i]);
			}
		}
		if (rowToSelect != null) {
			selectRow(castRow(rowToSelect));
		}
	}

	public void focusTable() {
		table.requestFocus();
	}

	public boolean isExpansionEnabled() {
		return true;
	}

	/**
	 * Decides which selection model TreeTable2 installs; both filter added intervals during
	 * compact Ctrl drags.
	 */
	public boolean isDragAware() {
		return false;
	}

	/**
	 * Passed to the TreeTable2 superclass constructor, so it must be fixed before initTable runs.
	 */
	public boolean isSingleSelectionMode() {
		return false;
	}

	/**
	 * TreeTable2 returns this array for quick search; by default it is empty.
	 */
	public QuickSearchTreeTable.RendererInfo[] getQuickSearchInfos() {
		return new QuickSearchTreeTable.RendererInfo[0];
	}

}
