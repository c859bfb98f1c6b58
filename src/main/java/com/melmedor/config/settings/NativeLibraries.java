package com.melmedor.config.settings;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The directories put on the native library path, in order.
 */
public class NativeLibraries {
    private final List<String> libraryDirectories = new ArrayList<String>();

    /**
     * A copy of the directories; the build uses them as stored.
     */
    public List<String> getLibraryDirectories(boolean forBuild) {
        return new ArrayList<String>(libraryDirectories);
    }

    public void setLibraryDirectories(List<String> directories) {
        // The given list is copied, so later changes to it leave the stored directories alone. An
        // empty list clears them.
        libraryDirectories.clear();
        libraryDirectories.addAll(directories);
    }

    public Element write(Element element) {
        for (String directory : libraryDirectories) {
            element.addContent(new Element("directory").setAttribute("path", directory));
        }
        return element;
    }

    public void read(Element element) {
        libraryDirectories.clear();
        for (Object child : element.getChildren("directory")) {
            // A directory element without a path attribute reads as an empty string.
            libraryDirectories.add(((Element) child).getAttributeValue("path", ""));
        }
    }
}
