package com.melmedor.actions;

import com.melmedor.UiUtils;
import com.common.util.platform.PlatformUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CommandAction extends AbstractAction {

    // Runs the action command and reports any failure in a message dialog
    public void actionPerformed(ActionEvent e) {
        try {
            // The action command string is what gets executed, so whoever fires this event decides
            // what runs.
            PlatformUtils.execute(e.getActionCommand(), "", "", null);
        } catch (Exception ex) {
            UiUtils.showMessage(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
