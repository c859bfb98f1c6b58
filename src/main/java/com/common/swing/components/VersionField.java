package com.common.swing.components;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * A text field for a version number that can select its text when it gains the focus and commit
 * it, as Enter does, when it loses the focus.
 */
public class VersionField extends JTextField implements FocusListener {
    /**
     * Both options are off until set.
     */
    private boolean selectAllOnFocus;
    private boolean commitOnFocusLost;

    public VersionField(int columns) {
        super(columns);
        addFocusListener(this);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
    }

    public void setCommitOnFocusLost(boolean commitOnFocusLost) {
        this.commitOnFocusLost = commitOnFocusLost;
    }

    public void focusGained(FocusEvent e) {
        if (selectAllOnFocus) {
            selectAll();
        }
    }

    public void focusLost(FocusEvent e) {
        // A temporary loss of focus, such as to a popup or another window, does not commit.
        if (commitOnFocusLost && !e.isTemporary()) {
            // Action listeners are notified just as they are for Enter.
            postActionEvent();
        }
    }
}
