/*
 * A plain list selection model, installed when the selector is not drag aware, that drops
 * addSelectionInterval calls while its TreeTable2 reports isIgnoreAddSelection.
 */
package com.company.app.ui.selector;

import javax.swing.DefaultListSelectionModel;

public class DragAwareListSelectionModel extends DefaultListSelectionModel {
	private TreeTable2 table;

	public DragAwareListSelectionModel(TreeTable2 table) {
		this.table = table;
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		if (table.isIgnoreAddSelection()) {
			return;
		}
		super.addSelectionInterval(index0, index1);
	}

}
