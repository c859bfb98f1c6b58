/*
 * Builds one JRadioButton per enum value, kept in a ButtonGroup so at most one is selected, and
 * maps between buttons and values by position. Index i of buttons and of values refers to the same
 * constant because both lists are filled together in the array constructor and are not changed
 * afterwards. Callers add the buttons to a container, listen to them, and read or set the
 * selection as an enum value.
 */
package com.common.ui.components;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * One radio button per enum constant, labelled by the constant, of which one is selected.
 */
public class RadioButtonGroup<E extends Enum<E>> {
    private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();
    private final List<E> values = new ArrayList<E>();
    private final ButtonGroup group = new ButtonGroup();

    /**
     * A button for every constant of the selected value's enum.
     */
    public RadioButtonGroup(E selected) {
        // getDeclaringClass is used rather than getClass, so a constant with its own body still
        // yields all the enum's constants, in declaration order.
        this(selected.getDeclaringClass().getEnumConstants());
        setSelectedValue(selected);
    }

    public RadioButtonGroup(E[] values) {
        for (E value : values) {
            JRadioButton button = new JRadioButton(value.toString());
            buttons.add(button);
            this.values.add(value);
            group.add(button);
        }
    }

    public E getSelectedValue() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return values.get(i);
            }
        }
        return null;
    }

    public void setSelectedValue(E value) {
        int index = values.indexOf(value);
        if (index >= 0) {
            buttons.get(index).setSelected(true);
        }
        else {
            // A null value, or one not in the group, leaves no button selected.
            group.clearSelection();
        }
    }

    public List<JRadioButton> getButtons() {
        return buttons;
    }

    public E getValue(JRadioButton button) {
        int index = buttons.indexOf(button);
        return index >= 0 ? values.get(index) : null;
    }

    public boolean containsSource(Object source) {
        return buttons.contains(source);
    }

    public void addActionListener(ActionListener listener) {
        for (JRadioButton button : buttons) {
            button.addActionListener(listener);
        }
    }

    public void addTo(Container container) {
        for (JRadioButton button : buttons) {
            container.add(button);
        }
    }
}
