/*
 * Keeps a list of File entries edited through a JFileChooser, and converts them to and from path
 * strings for whoever stores them. Pressing Add runs onEdit, which sets up the chooser from the
 * protected hooks. Each accepted choice then passes through resolveFile and addFile and is
 * reported to onDirectoryAdded.
 */
package com.common.ui.swing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * An editable list of directories, added through a file chooser.
 */
public abstract class FileListEditor extends EditableListPanel<File> {
    public FileListEditor(JComponent owner) {
        super(owner);
    }

    public void setDirectories(List<String> paths) {
        List<File> files = new ArrayList<File>();
        for (String path : paths) {
            files.add(new File(path));
        }
        // setEntries keeps this new list, so the panel starts from these paths with no selection.
        setEntries(files);
    }

    public List<String> getDirectories() {
        List<String> paths = new ArrayList<String>();
        for (File file : getEntries()) {
            // getPath gives the path as the File was built, not an absolute one.
            paths.add(file.getPath());
        }
        return paths;
    }

    @Override
    protected void addEntry() {
        onEdit();
    }

    @Override
    protected String getEntryName(boolean plural) {
        return getItemNames(plural);
    }

    /**
     * Lets the user choose directories, or files too when allowsFileEntry, and adds each in the
     * form resolveFile gives it.
     */
    protected void onEdit() {
        JFileChooser chooser = createFileChooser();
        chooser.setDialogTitle("Add " + getItemName());
        chooser.setFileSelectionMode(allowsFileEntry() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
        int limit = getSelectionLimit();
        // A limit of 1 gives a single-file chooser; any other limit still allows many files, and
        // the loop below cuts the choice down.
        chooser.setMultiSelectionEnabled(limit != 1);
        if (getFileFilter() != null) {
            chooser.setFileFilter(getFileFilter());
        }
        if (getStartDirectory() != null) {
            chooser.setCurrentDirectory(getStartDirectory());
        }
        if (chooser.showOpenDialog(getOwnerComponent()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
        // A limit of 0 or below adds all chosen files. Example: limit 2 with 5 files chosen adds
        // the first 2, and addFile refreshes the list after each one.
        for (int i = 0; i < files.length && (limit <= 0 || i < limit); i++) {
            addFile(resolveFile(files[i]));
            // Receives the file as chosen, not as resolveFile returned it.
            onDirectoryAdded(files[i]);
        }
    }

    protected void addFile(File file) {
        appendEntry(file);
        markDirty();
        refreshList();
    }

    protected abstract String getItemName();

    protected abstract String getItemNames(boolean plural);

    /**
     * How many files one choice may add; 0 for any number.
     */
    protected int getSelectionLimit() {
        return 0;
    }

    protected FileFilter getFileFilter() {
        return null;
    }

    protected File getStartDirectory() {
        return null;
    }

    protected void onDirectoryAdded(File file) {
    }

    protected JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    protected File resolveFile(File file) {
        return file;
    }

    protected boolean allowsFileEntry() {
        return true;
    }
}
