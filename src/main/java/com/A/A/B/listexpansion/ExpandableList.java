/*
 * A JList that hands each of its expansion settings to a ListExpansionController built for it in
 * every constructor; the list's own methods only forward those calls.
 */
package com.A.A.B.listexpansion;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class ExpandableList extends JList implements ExpansionControl {
    private ListExpansionController expansionController;

    public ExpandableList() {
        this.initController();
    }

    public ExpandableList(ListModel model) {
        super(model);
        this.initController();
    }

    public ExpandableList(Object[] listData) {
        super(listData);
        this.initController();
    }

    public ExpandableList(Vector listData) {
        super(listData);
        this.initController();
    }

    /**
     * Every constructor calls this after the superclass constructor has finished, so the
     * controller exists before any forwarding method can be reached.
     */
    private void initController() {
        this.expansionController = new ListExpansionController(this);
    }

    public void setExpansionEnabled(boolean enabled) {
        this.expansionController.setExpansionEnabled(enabled);
    }

    public boolean isExpansionEnabled() {
        return this.expansionController.isExpansionEnabled();
    }

    public int getExpansionCondition() {
        return this.expansionController.getExpansionCondition();
    }

    public void setExpansionCondition(int condition) {
        this.expansionController.setExpansionCondition(condition);
    }

    /**
     * The controller receives the value unchanged; the list keeps no copy of it.
     */
    public void setDelay(int delay) {
        this.expansionController.setDelay(delay);
    }

    public void hideExpansionPopup() {
        this.expansionController.hideExpansionPopup();
    }
}
