package com.company.app.ui;

/**
 * A component that shows data it can read again, for example after rows it lists have changed.
 */
public interface Refreshable {
    /**
     * Called by TablePanelBase after rows change and by TreeTableSelector before it shows a
     * validation message.
     */
    void refresh();
}
