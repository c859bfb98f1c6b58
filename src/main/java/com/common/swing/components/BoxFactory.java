package com.common.swing.components;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.SwingConstants;

public class BoxFactory {
    /**
     * A box of the components in a row for SwingConstants.HORIZONTAL, in a column otherwise.
     */
    public static Box createBox(Component[] components, int orientation) {
        // Any value other than HORIZONTAL, including an invalid one, gives a vertical box.
        // Components are added in array order.
        Box box = orientation == SwingConstants.HORIZONTAL ? Box.createHorizontalBox() : Box.createVerticalBox();
        for (Component component : components) {
            box.add(component);
        }
        return box;
    }
}
