package com.common.swing.wizard;

/**
 * A step as a menu lists it: the step ID as command and its label.
 */
public class PageEntry {
    private final String command;
    private final String label;

    /**
     * Neither value is checked; a null command or label is kept as given.
     */
    public PageEntry(String command, String label) {
        this.command = command;
        this.label = label;
    }

    public String getCommand() {
        return command;
    }

    public String getLabel() {
        return label;
    }
}
