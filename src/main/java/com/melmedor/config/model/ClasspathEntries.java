package com.melmedor.config.model;

import com.melmedor.config.ClassPathEntry;
import com.melmedor.config.JavaRuntime;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * An ordered list of class path entries, and the kinds of entries.
 */
public class ClasspathEntries {
    private final JavaRuntime configuration;
    private final List<ClassPathEntry> entries = new ArrayList<ClassPathEntry>();

    public ClasspathEntries(JavaRuntime configuration) {
        this.configuration = configuration;
    }

    /**
     * The list itself, so that callers may add and remove entries.
     */
    public List<ClassPathEntry> getEntries() {
        return entries;
    }

    /**
     * Called after entries were removed or added outside the wizard's pages: the configuration
     * then counts as modified.
     */
    public void updateEntries() {
        configuration.setModified(true);
    }

    public Element write(Element element) {
        // Each entry writes its own child element in list order, which read restores.
        for (ClassPathEntry entry : entries) {
            element.addContent(entry.write());
        }
        return element;
    }

    public void read(Element element) {
        // Clears first, so reading replaces the list rather than appending to it.
        entries.clear();
        for (Object child : element.getChildren()) {
            Element entryElement = (Element) child;
            // Elements with any other name are skipped, so a later write leaves them out.
            ClassPathEntry entry = create(entryElement.getName());
            if (entry != null) {
                entry.read(entryElement);
                entries.add(entry);
            }
        }
    }

    /**
     * Maps element names to entry kinds. Each entry created gets the shared configuration.
     */
    private ClassPathEntry create(String name) {
        if (name.equals("ScanDirectoryEntry")) return new ScanDirectoryEntry(configuration);
        if (name.equals("DirectoryEntry")) return new DirectoryEntry(configuration);
        if (name.equals("ArchiveEntry")) return new ArchiveEntry(configuration);
        if (name.equals("EnvVarEntry")) return new EnvVarEntry(configuration);
        if (name.equals("LibraryEntry")) return new LibraryEntry(configuration);
        return null;
    }

    public abstract static class PathEntry extends ClassPathEntry implements FailOnErrorEntry {
        protected PathEntry(JavaRuntime configuration) {
            super(configuration);
        }

        /**
         * The path lives in the inherited value field and is returned as stored for either value
         * of forBuild.
         */
        public String getPath(boolean forBuild) {
            return value;
        }

        public void setPath(String path) {
            value = path;
        }
    }

    /**
     * A directory whose JAR and ZIP files go on the class path.
     */
    public static class ScanDirectoryEntry extends PathEntry {
        public ScanDirectoryEntry(JavaRuntime configuration) {
            super(configuration);
        }
    }

    public static class DirectoryEntry extends PathEntry {
        public DirectoryEntry(JavaRuntime configuration) {
            super(configuration);
        }
    }

    public static class ArchiveEntry extends PathEntry {
        public ArchiveEntry(JavaRuntime configuration) {
            super(configuration);
        }
    }

    /**
     * An environment variable whose content goes on the class path.
     */
    public static class EnvVarEntry extends ClassPathEntry {
        public EnvVarEntry(JavaRuntime configuration) {
            super(configuration);
        }

        /**
         * The variable name uses the same inherited value field that other entry kinds use for
         * their path.
         */
        public String getVariableName(boolean forBuild) {
            return value;
        }

        public void setVariableName(String variableName) {
            value = variableName;
        }
    }
}
