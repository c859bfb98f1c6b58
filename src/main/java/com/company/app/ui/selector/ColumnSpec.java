/*
 * Holds the settings for one table column as a mutable bean whose setters all return the same
 * instance, so a spec can be built in one chained expression. TreeTableSelector.updateColumns
 * reads the renderer and editor classes and the widths to configure each TableColumn.
 * TreeTableSelectorModel reads the header, value class, editability and cell style, and EnumRow
 * falls back to the editor context when a row supplies none.
 */
package com.company.app.ui.selector;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ColumnSpec {
	private String headerName = "";
	private Class valueClass = Object.class;
	/**
	 * A null renderer or editor class leaves the column without one of its own, because
	 * createInstance returns null for a null class; the table then uses its default for the
	 * column's value class.
	 */
	private Class<? extends TableCellRenderer> rendererClass = null;
	private Class<? extends TableCellEditor> editorClass = null;
	private EditorContext editorContext;
	/**
	 * True makes every cell of the column editable, since TreeTableSelectorModel ORs this with the
	 * superclass answer; false leaves the decision to the superclass.
	 */
	private boolean editable = false;
	private int preferredWidth = 100;
	private int maxWidth = Integer.MAX_VALUE;
	/**
	 * The selector raises this to its minimum column width, 50 by default, so the default 0 in
	 * effect gives 50.
	 */
	private int minWidth = 0;
	private CellStyle cellStyle;

	public String getHeaderName() {
		return headerName;
	}

	public ColumnSpec setHeaderName(String headerName) {
		this.headerName = headerName;
		return this;
	}

	public Class getValueClass() {
		return valueClass;
	}

	public ColumnSpec setValueClass(Class valueClass) {
		this.valueClass = valueClass;
		return this;
	}

	public Class<? extends TableCellRenderer> getRendererClass() {
		return rendererClass;
	}

	public ColumnSpec setRendererClass(Class<? extends TableCellRenderer> rendererClass) {
		this.rendererClass = rendererClass;
		return this;
	}

	public Class<? extends TableCellEditor> getEditorClass() {
		return editorClass;
	}

	public ColumnSpec setEditorClass(Class<? extends TableCellEditor> editorClass) {
		this.editorClass = editorClass;
		return this;
	}

	public boolean isEditable() {
		return editable;
	}

	public ColumnSpec setEditable(boolean editable) {
		this.editable = editable;
		return this;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public ColumnSpec setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
		return this;
	}

	/**
	 * Sets preferred and maximum width to the same value, so the column starts at that width and
	 * cannot grow past it; e.g. setWidths(80) gives preferred 80 and maximum 80, while the minimum
	 * stays untouched.
	 */
	public ColumnSpec setWidths(int width) {
		setPreferredWidth(width);
		setMaxWidth(width);
		return this;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public ColumnSpec setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		return this;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public ColumnSpec setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		return this;
	}

	public EditorContext getEditorContext() {
		return editorContext;
	}

	public ColumnSpec setEditorContext(EditorContext editorContext) {
		this.editorContext = editorContext;
		return this;
	}

	public CellStyle getCellStyle() {
		return cellStyle;
	}

	public ColumnSpec setCellStyle(CellStyle cellStyle) {
		this.cellStyle = cellStyle;
		return this;
	}
}
