/*
 * Swing label drawn as a link. The text is wrapped in HTML underline tags, coloured blue and shown
 * with a hand cursor. A mouse click calls the given action with an ActionEvent whose source is the
 * label and whose command is the unwrapped text.
 */
package com.shared.lib.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * A label shown as a link that runs its action when clicked.
 */
public class LinkLabel extends JLabel {
    public LinkLabel(final String text, final Action action) {
        super("<html><u>" + text + "</u></html>");
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                action.actionPerformed(new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, text));
            }
        });
    }
}
