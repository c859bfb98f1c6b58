/*
 * A JTable that forwards each expansion setting to an ExpansionHelper. The helper installs the
 * hover listeners and owns the popup and its timer. Each constructor first runs the matching
 * JTable constructor and then creates the helper, so the forwarding methods always have a helper
 * to call.
 */
package com.A.A.B.listexpansion;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ExpandableTable extends JTable implements ExpansionControl {
    /**
     * One helper per table holds all hover state, the timer and the popup; the table keeps none of
     * its own.
     */
    private ExpansionHelper expansionHelper;

    public ExpandableTable() {
        this.initController();
    }

    public ExpandableTable(TableModel model) {
        super(model);
        this.initController();
    }

    public ExpandableTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        this.initController();
    }

    public ExpandableTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        this.initController();
    }

    public ExpandableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        this.initController();
    }

    public ExpandableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.initController();
    }

    public ExpandableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        this.initController();
    }

    /**
     * Every constructor ends here, so the helper's listeners are attached however the table was
     * built.
     */
    private void initController() {
        this.expansionHelper = new ExpansionHelper(this);
    }

    public void setExpansionEnabled(boolean enabled) {
        this.expansionHelper.setExpansionEnabled(enabled);
    }

    public boolean isExpansionEnabled() {
        return this.expansionHelper.isExpansionEnabled();
    }

    public int getExpansionCondition() {
        return this.expansionHelper.getExpansionCondition();
    }

    public void hideExpansionPopup() {
        this.expansionHelper.hideExpansionPopup();
    }

    public void setExpansionCondition(int condition) {
        this.expansionHelper.setExpansionCondition(condition);
    }

    /**
     * Sets how long the mouse must rest on a clipped cell before the popup appears, in
     * milliseconds, since the helper hands the value to a Swing Timer.
     */
    public void setDelay(int delay) {
        this.expansionHelper.setDelay(delay);
    }
}
