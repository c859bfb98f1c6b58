package com.melmedor.wizard.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Open and save dialogs for configuration files. One chooser serves both, so each starts in the
 * directory the last one ended in.
 */
public class FileDialogs {
    private static final String EXTENSION = "xml";
    /**
     * Made on first use by getChooser and then kept; read it only after a getChooser call.
     */
    private static JFileChooser chooser;

    public static File chooseConfigFile(Component parent) {
        // getChooser runs first in this expression, so the field is set before it is read.
        return getChooser().showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * The file to save to; a name without an extension gets the configuration file extension.
     */
    public static File chooseSaveFile(Component parent) {
        if (getChooser().showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // Only the name is checked: "settings" becomes "settings.xml", while "settings.bak" is
        // kept as it is and a dot in a directory name doesn't count.
        return file.getName().indexOf('.') < 0 ? new File(file.getPath() + "." + EXTENSION) : file;
    }

    private static JFileChooser getChooser() {
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Configuration files (*." + EXTENSION + ")", EXTENSION));
        }
        return chooser;
    }
}
