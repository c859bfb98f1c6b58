package com.common.ui.dialogs;

/**
 * The class picked in a ClassSelectorDialog.
 */
public class ClassSelection {
    private final String className;

    /**
     * Holds the name as the dialog's list shows it.
     */
    public ClassSelection(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
