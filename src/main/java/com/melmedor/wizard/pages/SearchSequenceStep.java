/*
 * Edits the configuration's JRE search sequence as an ordered directory list. loadSettings hands
 * the stored directories to a JreDirectoryList and saveSettings stores the list's directories
 * back, so the order set in the editor is the order that is saved. The inner list adapts
 * FileListEditor to directories, with the item names used in its texts and paths made relative
 * unless absolute paths are preferred.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.FileListEditor;
import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.JComponent;

/**
 * Wizard step for the ordered directories where the launcher looks for a JRE before it looks for
 * the JREs installed on the system.
 */
public class SearchSequenceStep extends WizardStep {
    private static final String helpText = "The launcher looks for a JRE in the directories below, from top to bottom, " +
            "before it looks for the JREs installed on the system. Directories are relative to the executable.";
    private static final String className = SearchSequenceStep.class.getName();
    private static final String pageId = "melmedor.wizard.searchSequence";
    private FileListEditor directoryList;

    public SearchSequenceStep(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    protected String getTitle() {
        return "Configure the search sequence";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        directoryList.setDirectories(getConfiguration().getJreSettings().getSearchSequence());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        getConfiguration().getJreSettings().setSearchSequence(directoryList.getDirectories());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryList = new JreDirectoryList(this);
    }

    @Override
    protected void addContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        addDescription(helpText, c);
        c.fill = GridBagConstraints.BOTH;
        // The list takes all the spare height below the description.
        c.weighty = 1;
        add(directoryList, c);
        c.gridy++;
    }

    @Override
    protected boolean isVerticalFill() {
        return false;
    }

    private class JreDirectoryList extends FileListEditor {

        public JreDirectoryList(JComponent owner) {
            super(owner);
        }

        @Override
        protected String getItemName() {
            return "JRE directory";
        }

        @Override
        protected String getItemNames(boolean plural) {
            return plural ? "JRE directories" : "JRE directory";
        }

        @Override
        protected int getSelectionLimit() {
            // The chooser accepts one directory at a time.
            return 1;
        }

        @Override
        protected File getStartDirectory() {
            // The chooser opens where the last directory was added, and each directory added
            // becomes the new starting point.
            return getLastDirectory();
        }

        @Override
        protected void onDirectoryAdded(File file) {
            setLastDirectory(file);
        }

        @Override
        protected File resolveFile(File file) {
            // With the absolute-path option set, the chosen file is kept as it is; otherwise the
            // configuration's makeRelative rewrites it before it is stored.
            return MelmeDorApplication.getInstance().isAbsolutePaths() ? file : getConfiguration().makeRelative(file);
        }

        @Override
        protected boolean allowsFileEntry() {
            return false;
        }
    }
}
