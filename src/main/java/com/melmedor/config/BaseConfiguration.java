package com.melmedor.config;

/**
 * A configuration file: its name, or none while it is untitled, and whether its content was
 * changed outside the wizard's pages since it was loaded or saved.
 */
public abstract class BaseConfiguration {
    /**
     * Null while untitled.
     */
    private String fileName;
    private boolean modified;

    public String getFileName() {
        return fileName;
    }

    /**
     * Only subclasses set the name, as when a file is loaded or saved.
     */
    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isUntitled() {
        return fileName == null;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
