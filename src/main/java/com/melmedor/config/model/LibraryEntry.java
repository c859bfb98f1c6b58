package com.melmedor.config.model;

import com.melmedor.config.ClassPathEntry;
import com.melmedor.config.JavaRuntime;

/**
 * An archive that a "JAR in EXE" executable carries and lists in its file table.
 */
public class LibraryEntry extends ClassPathEntry {
    public LibraryEntry(JavaRuntime configuration) {
        super(configuration);
    }

    /**
     * Returns the stored value unchanged whether or not forBuild is set.
     */
    public String getPath(boolean forBuild) {
        return value;
    }
}
