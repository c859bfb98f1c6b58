package com.common.ui.swing;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base of the application's modal dialogs, owned by an AppFrame or another AppDialog.
 */
public class AppDialog extends JDialog {
    public AppDialog(Window owner) {
        // Application modal: input to all other windows of the application is blocked while this
        // is shown.
        super(owner, ModalityType.APPLICATION_MODAL);
    }

    public Window getOwnerWindow() {
        return getOwner();
    }
}
