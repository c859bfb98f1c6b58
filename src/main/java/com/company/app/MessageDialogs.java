package com.company.app;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Shows the library's messages to the user in modal dialogs.
 */
public class MessageDialogs {
    private static final MessageDialogs INSTANCE = new MessageDialogs();

    public static MessageDialogs getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the message over the parent's window; the type is a JOptionPane message type.
     */
    public void showMessage(Component parent, String message, int messageType) {
        // Blocks until the user closes the dialog. The title is the look and feel's default
        // message title.
        JOptionPane.showMessageDialog(parent, message, UIManager.getString("OptionPane.messageDialogTitle"), messageType);
    }
}
