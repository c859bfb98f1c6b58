/*
 * Applies the same filter on top of TreeTableSelectionModel; TreeTable2 installs it when the
 * selector is drag aware, dropping addSelectionInterval while isIgnoreAddSelection holds.
 */
package com.company.app.ui.selector;

import com.A.A.B.treetable2.TreeTableSelectionModel;

public class DragAwareTableSelectionModel extends TreeTableSelectionModel {
	private TreeTable2 table2;

	public DragAwareTableSelectionModel(TreeTable2 table) {
		super(table);
		this.table2 = table;
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		if (table2.isIgnoreAddSelection()) {
			return;
		}
		super.addSelectionInterval(index0, index1);
	}

}
