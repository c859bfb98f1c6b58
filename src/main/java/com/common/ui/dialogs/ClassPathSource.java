/*
 * Turns a list of class path entries into the sorted names of the top-level classes they hold, and
 * into a class loader over the same entries. Directories are walked recursively and other files
 * are read as zip archives. Each path passes through addClassName to become a dotted class name.
 */
package com.common.ui.dialogs;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The archives and directories of a class path, and the classes they hold.
 */
public class ClassPathSource {
    private final List<File> files;

    public ClassPathSource(List<File> files) {
        this.files = files;
    }

    /**
     * The names of the top-level classes in the class path, sorted; unreadable entries are
     * skipped.
     */
    public TreeSet<String> getClassNames() {
        TreeSet<String> names = new TreeSet<String>();
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, "", names);
            }
            else if (file.isFile()) {
                try (ZipFile zip = new ZipFile(file)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        addClassName(entries.nextElement().getName(), names);
                    }
                } catch (IOException e) {
                    // not an archive
                }
            }
        }
        return names;
    }

    public ClassLoader createClassLoader() {
        List<URL> urls = new ArrayList<URL>();
        for (File file : files) {
            try {
                urls.add(file.toURI().toURL());
            } catch (MalformedURLException e) {
                // skipped like an unreadable entry
            }
        }
        // A null parent means classes resolve only from these entries and the bootstrap classes,
        // not from the application's own class path.
        return new URLClassLoader(urls.toArray(new URL[0]), null);
    }

    private void collect(File directory, String prefix, TreeSet<String> names) {
        File[] children = directory.listFiles();
        // listFiles returns null for a directory that cannot be read, and the loop treats that as
        // empty.
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                collect(children[i], prefix + children[i].getName() + "/", names);
            }
            else {
                addClassName(prefix + children[i].getName(), names);
            }
        }
    }

    private void addClassName(String path, TreeSet<String> names) {
        // Example: com/app/Main.class becomes com.app.Main, while com/app/Main$1.class and
        // module-info.class are skipped; 6 is the length of .class.
        if (path.endsWith(".class") && path.indexOf('$') < 0 && !path.endsWith("module-info.class")) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
