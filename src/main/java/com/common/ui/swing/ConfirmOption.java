package com.common.ui.swing;

/**
 * The answers of a confirmation dialog, each labelled for its button.
 */
public enum ConfirmOption {
    YES("Yes"), NO("No");

    private final String label;

    ConfirmOption(String label) {
        this.label = label;
    }

    /**
     * Returns the label, so a RadioButtonGroup of these shows Yes and No.
     */
    @Override
    public String toString() {
        return label;
    }
}
