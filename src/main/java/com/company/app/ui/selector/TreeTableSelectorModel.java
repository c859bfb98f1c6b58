package com.company.app.ui.selector;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

/**
 * Table model whose columns come from the selector's column specs, read once when the model is
 * built.
 */
public class TreeTableSelectorModel extends TreeTableModel implements StyleModel {
	private TreeTableSelector selector;
	private ColumnSpecProvider[] columns;

	protected TreeTableSelectorModel(TreeTableSelector selector) {
		this.selector = selector;
		columns = selector.getColumns();
	}

	public int getColumnCount() {
		return columns.length;
	}

	/**
	 * Returns 1 for the first column when the selector has the tree enabled, otherwise 0.
	 *
	 * @param column the column being queried
	 * @return the column type
	 */
	public int getColumnType(int column) {
		return selector.isTreeEnabled() ? (column == 0) ? 1 : 0 : 0;
	}

	/**  {@inheritDoc} */
	public String getColumnName(int columnIndex) {
		return getColumnSpec(columnIndex).getHeaderName();
	}

	/**  {@inheritDoc} */
	public Class<?> getColumnClass(int columnIndex) {
		return getColumnSpec(columnIndex).getValueClass();
	}

	/**
	 * Returns the column spec that specify the column at particular column index.
	 *
	 * @param columnIndex the column index.
	 * @return the {@link ColumnSpec} for the particular column
	 */
	protected ColumnSpec getColumnSpec(int columnIndex) {
		return columns[columnIndex].getSpec();
	}

	@SuppressWarnings("unchecked")
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		// A row's own style overrides the column's style; either can be null.
		CellStyle cs = columns[columnIndex].getSpec().getCellStyle();
		EnumRow row = (EnumRow) getRowAt(rowIndex);
		if(row != null) {
			CellStyle rowStyle = row.getCellStyleAt(columnIndex);
			if (rowStyle != null) {
				cs = rowStyle;
			}
		}
		return cs;
	}

	@Override
	public boolean isCellStyleOn() { return true; }

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// A column marked editable is editable on every row, whatever the row reports.
		return columns[columnIndex].getSpec().isEditable() || super.isCellEditable(rowIndex, columnIndex);
	}
}
