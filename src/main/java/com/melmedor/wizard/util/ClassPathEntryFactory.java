/*
 * Static helpers for the wizard's Swing controls: a browse button, single-selection open dialogs
 * for files filtered by extension or for directories, a minimum-size fix for fields, select-all on
 * focus and bold labels. Each public chooser sets the selection mode and filters, then hands off
 * to one private routine that sets the title and start directory and shows the dialog. Callers may
 * pass their own JFileChooser so its state carries over between uses; the shorter overloads build
 * a new chooser on every call.
 */
package com.melmedor.wizard.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Browse buttons, file and directory choosers and the field helpers of the wizard's pages and
 * dialogs.
 */
public class ClassPathEntryFactory {
    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        return button;
    }

    public static File chooseDirectory(Component parent, File start, String title) {
        // A fresh chooser on each call, so nothing is carried over from an earlier browse.
        return chooseDirectory(parent, start, title, new JFileChooser());
    }

    public static File chooseFile(Component parent, File start, String title, String[] extensions, String description) {
        return chooseFile(parent, start, title, extensions, description, new JFileChooser());
    }

    public static File chooseFile(Component parent, File start, String title, String[] extensions, String description,
                                  JFileChooser chooser) {
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Filters left by an earlier call on a reused chooser are cleared before the new one is
        // set.
        chooser.resetChoosableFileFilters();
        // For example, extensions {"jar", "zip"} show only those files plus folders to navigate. A
        // null or empty extensions array makes the FileNameExtensionFilter constructor throw
        // IllegalArgumentException.
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        return choose(parent, start, title, chooser);
    }

    public static File chooseDirectory(Component parent, File start, String title, JFileChooser chooser) {
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // No filter is added after the reset, so the chooser's accept-all filter stays and every
        // directory is listed.
        chooser.resetChoosableFileFilters();
        return choose(parent, start, title, chooser);
    }

    /**
     * Keeps the component at its preferred size when a layout is short of space.
     */
    public static void decorate(JComponent component) {
        // The preferred size is read at this moment, so later changes to the text, columns or font
        // do not update the minimum.
        component.setMinimumSize(component.getPreferredSize());
    }

    /**
     * configureField, configureFileField and configureTextField each apply only decorate.
     */
    public static void configureField(JTextField field) {
        decorate(field);
    }

    public static void configureFileField(JTextField field) {
        decorate(field);
    }

    public static void configureTextField(JTextField field) {
        decorate(field);
    }

    /**
     * Selects the field's text when it gains the focus, so that typing replaces it.
     */
    public static void installFieldHandler(final JTextField field) {
        // Each call adds another listener; calling it twice on one field selects the text twice on
        // focus.
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                field.selectAll();
            }
        });
    }

    public static void styleLabel(JLabel label) {
        // deriveFont keeps the label's font family and size and changes only the style.
        label.setFont(label.getFont().deriveFont(Font.BOLD));
    }

    private static File choose(Component parent, File start, String title, JFileChooser chooser) {
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(false);
        // A null start leaves the chooser in its current directory; for a reused chooser that is
        // where its last dialog ended.
        if (start != null) {
            chooser.setCurrentDirectory(start);
        }
        // Cancel, closing the dialog or an error gives null, so callers must check the result
        // before using it.
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
