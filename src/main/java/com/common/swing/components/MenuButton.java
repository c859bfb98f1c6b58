/*
 * A button whose clicks open the given popup menu just under its own bottom-left corner.
 */
package com.common.swing.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens its popup menu below itself.
 */
public class MenuButton extends JButton {
    public MenuButton(String text, Icon icon, final JPopupMenu menu) {
        super(text, icon);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getHeight is read at each click, so the menu follows the button's current
                // height.
                menu.show(MenuButton.this, 0, getHeight());
            }
        });
    }
}
