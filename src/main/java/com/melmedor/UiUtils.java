package com.melmedor;

import com.common.ui.swing.ConfirmOption;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The icons, message dialogs and help of the wizard. The help set maps each page ID to its topic;
 * the Help button and F1 open the topic of the page that shows.
 */
public class UiUtils {
    /**
     * Stays fully transparent, since TYPE_INT_ARGB pixels start with zero alpha.
     */
    public static final Icon EMPTY_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    public static final Icon helpIcon = loadIcon("help.png");
    public static final Icon actionIcon = loadIcon("action.png");
    public static final Icon openIcon = loadIcon("open.png");
    public static final Icon RUN_ICON = loadIcon("run.png");

    private static final String HELP_SET = "help/help.hs";
    private static HelpBroker helpBroker;

    public static ImageIcon loadImageIcon(String name) {
        // Names are looked up under /icons/ from the class path root.
        return new ImageIcon(UiUtils.class.getResource("/icons/" + name));
    }

    public static Icon loadIcon(String name) {
        return loadImageIcon(name);
    }

    public static void showMessage(Component parent, String message, int messageType) {
        JOptionPane.showMessageDialog(parent, message, getTitle(messageType), messageType);
    }

    public static void showError(Component parent, String message, int messageType) {
        showMessage(parent, message, messageType);
    }

    public static void showErrorMessage(Component parent, String message, int messageType) {
        showMessage(parent, message, messageType);
    }

    /**
     * Returns the index of the option chosen, or JOptionPane.CLOSED_OPTION.
     */
    public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
        // options[0] is the default, so options needs at least one element. The result indexes
        // into options.
        return JOptionPane.showOptionDialog(parent, message, getTitle(messageType), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, options[0]);
    }

    /**
     * Returns the option chosen, or null when the dialog was closed.
     */
    public static ConfirmOption showOptionDialog(Component parent, String message, ConfirmOption first,
                                                 ConfirmOption second, int messageType) {
        ConfirmOption[] options = {first, second};
        int choice = JOptionPane.showOptionDialog(parent, message, getTitle(messageType), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, first);
        // CLOSED_OPTION is negative, so any negative choice means the dialog was closed.
        return choice >= 0 ? options[choice] : null;
    }

    /**
     * Makes the button open the help topic with the ID the component holds at that moment.
     */
    public static void setHelpButtonId(AbstractButton button, String id) {
        CSH.setHelpIDString(button, id);
        // The broker is made here on first use, so an unreadable help set throws when the first
        // help button is set up.
        button.addActionListener(new CSH.DisplayHelpFromSource(getHelpBroker()));
    }

    /**
     * F1 in the component's window opens the topic of the focused component, or of its nearest
     * parent that has one, and the component's own topic becomes the given ID.
     */
    public static void setHelpTopic(JComponent component, String id) {
        // Null keeps the broker's own help set for this key.
        getHelpBroker().enableHelpKey(component, id, null);
    }

    public static void setHelpKey(JComponent component, String id) {
        CSH.setHelpIDString(component, id);
    }

    public static void registerHelp(JComponent component, String id) {
        CSH.setHelpIDString(component, id);
    }

    private static HelpBroker getHelpBroker() {
        // Made once on first use and shared by every later call.
        if (helpBroker == null) {
            ClassLoader loader = UiUtils.class.getClassLoader();
            try {
                // The help set is found through the class loader, so help/help.hs must lie on the
                // class path.
                helpBroker = new HelpSet(loader, HelpSet.findHelpSet(loader, HELP_SET)).createHelpBroker();
            } catch (HelpSetException e) {
                throw new IllegalStateException("The help set " + HELP_SET + " cannot be read", e);
            }
        }
        return helpBroker;
    }

    private static String getTitle(int messageType) {
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return "Error";
            case JOptionPane.WARNING_MESSAGE:
                return "Warning";
            case JOptionPane.QUESTION_MESSAGE:
                return "Question";
            // Every other type, PLAIN_MESSAGE included, gets this title.
            default:
                return "Information";
        }
    }
}
