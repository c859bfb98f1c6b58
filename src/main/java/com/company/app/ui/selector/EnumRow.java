/*
 * Adapts tree-table rows to columns defined by an enum whose constants also supply ColumnSpecs.
 * Each public method taking a column index is final: it maps the index to the constant with that
 * ordinal and calls a protected per-constant hook that subclasses override. By default no cell is
 * editable, set values are ignored, every edit validates OK, and no per-row cell style or editor
 * context is given.
 */
package com.company.app.ui.selector;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.validation.ValidationResult;

public abstract class EnumRow<T extends Enum<T> & ColumnSpecProvider> extends DefaultExpandableRow {
	protected abstract Object getValueAt(T column);

	protected abstract Class<T> getColumnClass();

	public boolean isEditEnabled() {
		return true;
	}

	protected void setValueAt(Object value, T column) {
	}

	public boolean isRemovable() {
		return true;
	}
	
	public boolean isMoveable() {
		return true;
	}

	public boolean isChildrenReorderingAllowed() {
		return true;
	}

	protected boolean isCellEditable(T column) {
		return false;
	}

	public final boolean isCellEditable(int columnIndex) {
		return isCellEditable(getColumn(columnIndex));
	}

	public final Object getValueAt(int columnIndex) {
		return getValueAt(getColumn(columnIndex));
	}

	public final void setValueAt(Object value, int columnIndex) {
		setValueAt(value, getColumn(columnIndex));
	}

	/**
	 * Linear scan by ordinal, so column index i must match the i-th constant in declaration order;
	 * an index with no constant, e.g. 3 for an enum of three, throws a RuntimeException whose
	 * message is "3".
	 */
	protected T getColumn(int columnIndex) {
		for (Enum<T> c : getColumnClass().getEnumConstants()) {
			if (c.ordinal() == columnIndex) {
				return (T) c;
			}
		}
		throw new RuntimeException(String.valueOf(columnIndex));
	}

	public final Class getCellClassAt(int columnIndex) {
		return getCellClassAt(getColumn(columnIndex));
	}

	/**
	 * Defaults to the spec's value class, the same class the model reports for the whole column.
	 */
	protected Class getCellClassAt(T column) {
		return column.getSpec().getValueClass();
	}

	public final ValidationResult validate(Object oldValue, Object newValue, int columnIndex, TreeTableSelector selector) {
		return validate(oldValue, newValue, getColumn(columnIndex), selector);
	}

	protected ValidationResult validate(Object oldValue, Object newValue, T column, TreeTableSelector selector) {
		return ValidationResult.OK;
	}

	/**
	 * A row-specific context wins; otherwise the column spec's context is returned, which may
	 * itself be null.
	 */
	public final EditorContext getEditorContextAt(int columnIndex) {
		T column = getColumn(columnIndex);
		EditorContext editorContext = getEditorContextAt(column);
		if (editorContext == null) {
			editorContext = column.getSpec().getEditorContext();
		}
		return editorContext;
	}

	protected EditorContext getEditorContextAt(T column) {
		return null;
	}

	public final CellStyle getCellStyleAt(int columnIndex) {
		return getCellStyleAt(getColumn(columnIndex));
	}

	protected CellStyle getCellStyleAt(T column) {
		return null;
	}
}
