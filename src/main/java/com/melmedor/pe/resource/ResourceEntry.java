package com.melmedor.pe.resource;

/**
 * An entry of a resource directory: an ID, or a name read from a template, that leads to a
 * subdirectory or to a {@link DataResource}. The offsets are set when the tree is laid out.
 */
public class ResourceEntry implements Comparable<ResourceEntry> {

    private final int id;
    private final boolean directory;
    private final Object content;
    private String name;
    /**
     * ResourceDirectory writes these layout results. They mean nothing until getSizeAt and
     * getOffsetAt have run on the root.
     */
    int dataEntryOffset;
    int nameOffset;
    int dataAddress;

    public ResourceEntry(int id, boolean directory, Object content) {
        this.id = id;
        this.directory = directory;
        this.content = content;
    }

    /**
     * Named entries keep ID 0. Only code in this package, such as readFrom, creates them.
     */
    ResourceEntry(String name, boolean directory, Object content) {
        this(0, directory, content);
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public ResourceDirectory getDirectory() {
        // Throws ClassCastException when the directory flag does not match the content.
        return (ResourceDirectory) content;
    }

    public DataResource getResource() {
        return (DataResource) content;
    }

    /**
     * Named entries come first, ordered by name, then the IDs in ascending order, as the PE format
     * requires.
     */
    @Override
    public int compareTo(ResourceEntry other) {
        if (name != null || other.name != null) {
            return name == null ? 1 : other.name == null ? -1 : name.compareTo(other.name);
        }
        // The comparison is unsigned, so 0x80000000 sorts after 1001.
        return Integer.compareUnsigned(id, other.id);
    }
}
