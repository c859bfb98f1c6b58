/*
 * Lets a column constant hand its ColumnSpec to rows, models and selectors.
 */
package com.company.app.ui.selector;

public interface ColumnSpecProvider {
	ColumnSpec getSpec();
}
