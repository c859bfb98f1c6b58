/*
 * Wizard page that edits the list of native library directories kept in the Java configuration.
 * loadSettings copies the stored directories into a LibraryDirectoryList, and saveSettings writes
 * the list's entries back, so the list widget holds the page's working state between those two
 * calls. The nested list adapts a generic file-list editor for directories. Its chooser starts at
 * the wizard's last-used directory and updates it after each pick, and resolveFile keeps each
 * chosen path or makes it relative, depending on the application's absolute-path setting.
 */
package com.melmedor.wizard.pages;

import com.common.swing.components.BoxFactory;
import com.common.ui.swing.FileListEditor;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.settings.NativeLibraries;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * <p/>
 * Wizard step where the user can enter the native library directories.
 */
public class NativeLibraryPage extends WizardStep {
    private static final String helpText = "If your application uses native libraries that need to be in the library path, you can add the library directories below.";
    private static final String className = NativeLibraryPage.class.getName();
    private static final String pageKey = "melmedor.wizard.native";
    /**
     * Null until createComponents runs. loadSettings, saveSettings, addContent and
     * addLibraryDirectory all dereference it, so they depend on createComponents having run first.
     */
    private LibraryDirectoryList libraryList;

    public NativeLibraryPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageKey;
    }

    @Override
    protected String getTitle() {
        return "Configure native library directories";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        NativeLibraries nativeLibraries = getConfiguration().getJavaConfig().getNativeLibraries();
        libraryList.setDirectories(nativeLibraries.getLibraryDirectories(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Writes the list's current entries back as the whole directory setting.
        getConfiguration().getJavaConfig().getNativeLibraries().setLibraryDirectories(libraryList.getDirectories());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        libraryList = new LibraryDirectoryList(this);
    }

    @Override
    protected void addContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        addDescription(helpText, c);
        // The list switches to BOTH fill with weighty 1 so it takes the remaining space in both
        // directions, while the description above only stretches horizontally.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        add(libraryList, c);
        c.gridy++;
    }

    @Override
    protected boolean isVerticalFill() {
        return false;
    }

    /**
     * Returns false here, so LibraryDirectoryList.onEdit always goes on to the editor's own
     * handling. A subclass of this page can override it to return true and turn editing off.
     */
    protected boolean isAddDisabled() {
        return false;
    }

    /**
     * Lets code outside the list add a directory; it calls the addFile override declared in the
     * nested class below.
     */
    protected void addLibraryDirectory(File file) {
        libraryList.addFile(file);
    }

    private class LibraryDirectoryList extends FileListEditor {

        public LibraryDirectoryList(JComponent owner) {
            super(owner);
        }

        @Override
        protected void onEdit() {
            if (isAddDisabled()) {
                return;
            }
            super.onEdit();
        }

        /**
         * Overriding only to call super declares addFile in this nested class, which sits in this
         * package. FileListEditor is in another package, so without this override the enclosing
         * page could not call the protected method on libraryList.
         */
        @Override
        protected void addFile(File file) {
            super.addFile(file);
        }

        @Override
        protected String getItemName() {
            return "native library directory";
        }

        @Override
        protected String getItemNames(boolean plural) {
            return plural ? "native library directories" : "native library directory";
        }

        @Override
        protected int getSelectionLimit() {
            return 1;
        }

        @Override
        protected FileFilter getFileFilter() {
            return null;
        }

        @Override
        protected File getStartDirectory() {
            // The chooser starts where the last one ended, or else in the configuration file's directory.
            return getLastDirectory();
        }

        @Override
        protected void onDirectoryAdded(File file) {
            // Each added directory is passed to setLastDirectory, the same way the splash page
            // passes the chosen image's directory.
            setLastDirectory(file);
        }

        @Override
        protected Box createButtonBox() {
            // The buttons are ordered add, remove, vertical glue, move up, move down in a
            // horizontal box, with the glue placed between the two groups.
            return BoxFactory.createBox(new Component[]{getAddButton(), getRemoveButton(), Box.createVerticalGlue(),
                    getMoveUpButton(),
                    getMoveDownButton()}, SwingConstants.HORIZONTAL);
        }

        @Override
        protected JFileChooser createFileChooser() {
            // getCustomFileChooser may return null; in that case the editor's own default chooser
            // is used.
            JFileChooser customFileChooser = MelmeDorApplication.getInstance().getCustomFileChooser(true);
            return customFileChooser != null ? customFileChooser : super.createFileChooser();
        }

        @Override
        protected File resolveFile(File file) {
            // With absolute paths turned on, the file is kept as chosen; otherwise it is passed
            // through the configuration's makeRelative before it is stored.
            return MelmeDorApplication.getInstance().isAbsolutePaths() ? file : getConfiguration().makeRelative(file);
        }

        @Override
        protected boolean allowsFileEntry() {
            return false;
        }
    }
}
