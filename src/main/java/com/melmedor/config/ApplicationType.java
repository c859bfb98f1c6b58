package com.melmedor.config;

/**
 * The kind of executable; the label is the text of its radio button.
 */
public enum ApplicationType {
    GUI("GUI application"),
    CONSOLE("Console application"),
    SERVICE("Service"),
    INSTALLER("Installer");

    private final String label;

    ApplicationType(String label) {
        this.label = label;
    }

    /**
     * The type a new ProjectConfig starts with.
     */
    public static ApplicationType getDefault() {
        return GUI;
    }

    /**
     * Files store name(), not this label, so changing a label does not affect saved files.
     */
    @Override
    public String toString() {
        return label;
    }
}
