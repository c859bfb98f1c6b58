/*
 * Shows the class path entries of a Java step as an editable list. The renderer gives each entry a
 * two-slot composite icon: a fail-on-error marker and a kind icon. A popup item flips
 * fail-on-error on the selected entries. Adding an entry opens a ClassPathEntryEditor that is
 * created lazily and reused while the step's owner window stays the same. Every change is reported
 * through markDirty as the wizard's changed flag.
 */
package com.melmedor.classpath.ui;

import com.common.ui.swing.CompositeIcon;
import com.common.ui.swing.EditableListPanel;
import com.common.ui.swing.menu.PopupMenuBuilder;
import com.melmedor.UiUtils;
import com.melmedor.config.ClassPathEntry;
import com.melmedor.config.model.ClasspathEntries.ArchiveEntry;
import com.melmedor.config.model.ClasspathEntries.DirectoryEntry;
import com.melmedor.config.model.ClasspathEntries.EnvVarEntry;
import com.melmedor.config.model.ClasspathEntries.ScanDirectoryEntry;
import com.melmedor.config.model.FailOnErrorEntry;
import com.melmedor.wizard.pages.JavaStep;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;

public class ClassPathEntryList extends EditableListPanel<ClassPathEntry> {
    /**
     * Loaded once when the class is initialised and shared by every renderer instance.
     */
    private static final Icon failIcon = UiUtils.loadIcon("cpe_fail_on_error.png");
    private static final Icon scanIcon = UiUtils.loadIcon("cpe_scan_directory.png");
    private static final Icon directoryIcon = UiUtils.loadIcon("cpe_directory.png");
    private static final Icon archiveIcon = UiUtils.loadIcon("cpe_archive.png");
    private static final Icon envVarIcon = UiUtils.loadIcon("cpe_envvar.png");

    private JavaStep step;
    private JMenuItem toggleFailMenuItem;
    private ClassPathEntryEditor editor;
    /**
     * Remembers the last requested state, so an editor created later in addEntry gets it too.
     */
    private boolean editorEnabled;


    public ClassPathEntryList(JavaStep step) {
        super(step);
        this.step = step;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == toggleFailMenuItem) {
            toggleFailOnError();
        }
        else {
            super.actionPerformed(e);
        }
    }

    /**
     * Flips each selected entry on its own. For example, with one entry on and one off, the two
     * swap rather than matching. An EnvVarEntry is handled in the second branch only when it is
     * not also a FailOnErrorEntry. Entries of neither type are left unchanged, but markDirty and
     * repaint still run for them.
     */
    public void toggleFailOnError() {
        int[] selection = getSelectedIndexes();
        if (selection.length == 0) {
            return;
        }
        for (int index : selection) {
            ClassPathEntry entry = getEntries().get(index);
            if (entry instanceof FailOnErrorEntry) {
                FailOnErrorEntry failOnEntry = (FailOnErrorEntry) entry;
                failOnEntry.setFailOnError(!failOnEntry.isFailOnError());
            }
            else if (entry instanceof EnvVarEntry) {
                EnvVarEntry envVarEntry = (EnvVarEntry) entry;
                envVarEntry.setFailOnError(!envVarEntry.isFailOnError());
            }
            markDirty();
            repaint();

        }
    }

    /**
     * The state is stored even when no editor exists yet, and it is passed on right away when one
     * does.
     */
    public void setEditorEnabled(boolean enabled) {
        editorEnabled = enabled;
        if (editor != null) {
            editor.setEnabledState(enabled);
        }
    }

    @Override
    protected ListCellRenderer createCellRenderer() {
        return new ClassPathEntryRenderer();
    }

    /**
     * An editor tied to an earlier owner window is disposed and rebuilt. A null result from reset
     * adds nothing. Otherwise the wizard is marked changed, the entry is appended and the list
     * refreshed.
     */
    @Override
    protected void addEntry() {
        // recreate the editor if it belongs to a different owner window
        if (editor != null && editor.getOwnerWindow() != step.getOwnerFrame()) {
            editor.dispose();
            editor = null;
        }
        if (editor == null) {
            editor = ClassPathEntryEditor.create(step, step.getWizard());
            editor.setEnabledState(editorEnabled);
        }

        ClassPathEntry entry = (ClassPathEntry) editor.reset();
        if (entry != null) {
            markDirty();
            appendEntry(entry);
            refreshList();
        }
    }

    /**
     * Changes are tracked only through the wizard's changed flag, not in this panel.
     */
    @Override
    public void markDirty() {
        step.getWizard().setChanged(true);
    }

    /**
     * configurePopup and addListeners both use this item, so it must be created before either of
     * them runs.
     */
    @Override
    protected void initMenuItems() {
        super.initMenuItems();
        toggleFailMenuItem = new JMenuItem("Toggle 'Fail on Error'");
    }

    @Override
    protected void configurePopup(PopupMenuBuilder popup) {
        super.configurePopup(popup);
        popup.addSeparator(PopupMenuBuilder.CUSTOM_SECTION);
        popup.addItem(toggleFailMenuItem, PopupMenuBuilder.CUSTOM_SECTION);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        toggleFailMenuItem.addActionListener(this);
    }

    @Override
    protected String getEntryName(boolean plural) {
        return plural ? "class path entries" : "class path entry";
    }


    /**
     * One renderer instance paints every cell. compositeIcon and the two-slot icons array are
     * reused, so every call sets both slots again.
     */
    public static class ClassPathEntryRenderer extends DefaultListCellRenderer {
        private CompositeIcon compositeIcon;
        private Icon[] icons;
        public ClassPathEntryRenderer() {
            compositeIcon = new CompositeIcon();
            icons = new Icon[2];
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean selected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, selected, cellHasFocus);
            // Only selected cells paint a background.
            setOpaque(selected);
            Icon markerIcon = UiUtils.EMPTY_ICON;
            Icon entryIcon = UiUtils.EMPTY_ICON;
            // An entry of an unknown type shows this text with two empty icon slots.
            String text = "unknown entry";
            // The fail marker comes from FailOnErrorEntry here. EnvVarEntry sets it in its own
            // branch below.
            if (value instanceof FailOnErrorEntry) {
                if (((FailOnErrorEntry) value).isFailOnError()) {
                    markerIcon = failIcon;
                }
            }
            if (value instanceof ScanDirectoryEntry) {
                entryIcon = scanIcon;
                ScanDirectoryEntry scanEntry = (ScanDirectoryEntry) value;
                text = "Scan directory " + scanEntry.getPath(false);
            }
            else if (value instanceof DirectoryEntry) {
                entryIcon = directoryIcon;
                DirectoryEntry entry = (DirectoryEntry) value;
                text = "Directory " + entry.getPath(false);
            }
            else if (value instanceof ArchiveEntry) {
                entryIcon = archiveIcon;
                ArchiveEntry entry = (ArchiveEntry) value;
                text = "Archive " + entry.getPath(false);
            }
            else if (value instanceof EnvVarEntry) {
                entryIcon = envVarIcon;
                EnvVarEntry entry = (EnvVarEntry) value;
                text = "Environment variable " + entry.getVariableName(false);
                if (entry.isFailOnError()) {
                    markerIcon = failIcon;
                }
            }
            // The marker goes in slot 0 and the kind icon in slot 1. EMPTY_ICON fills any slot
            // that has no icon.
            icons[0] = markerIcon;
            icons[1] = entryIcon;

            compositeIcon.setIcons(icons);
            setIcon(compositeIcon);
            setText(text);
            return this;
        }
    }
}
