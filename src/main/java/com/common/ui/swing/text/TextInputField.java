/*
 * A JTextField whose constructors pass text and column count straight to the matching JTextField
 * ones, adding no behaviour of its own.
 */
package com.common.ui.swing.text;

import javax.swing.JTextField;

/**
 * The text field of the application's forms.
 */
public class TextInputField extends JTextField {
    public TextInputField() {
    }

    public TextInputField(int columns) {
        super(columns);
    }

    public TextInputField(String text) {
        super(text);
    }

    public TextInputField(String text, int columns) {
        super(text, columns);
    }
}
