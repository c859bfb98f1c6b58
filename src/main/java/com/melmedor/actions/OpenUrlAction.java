/*
 * Opens whatever URL arrives as the event's action command, so one instance can serve many link
 * components.
 */
package com.melmedor.actions;

import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenUrlAction extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        GUIHelper.showURL(e.getActionCommand());
    }
}
