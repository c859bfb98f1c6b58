package com.common.swing.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyBindings {
    /**
     * Binds the key on the component, under the given input map condition, so that it hands the
     * listener the button's action event while the button is enabled.
     */
    public static void bind(int condition, final AbstractButton button, JComponent component,
                            final ActionListener listener, int keyCode, int modifiers) {
        KeyStroke key = KeyStroke.getKeyStroke(keyCode, modifiers);
        // The key stroke itself is the action map key, so binding the same key on this component
        // again replaces the earlier action.
        component.getInputMap(condition).put(key, key);
        component.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The event's source and command are the button's, read at key time, so the
                // listener gets the same event as for a click.
                if (button.isEnabled()) {
                    listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
                }
            }
        });
    }
}
