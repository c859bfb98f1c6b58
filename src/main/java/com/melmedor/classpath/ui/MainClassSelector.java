/*
 * Lets the user pick a main class from a class path source, using one ClassFilter, through the
 * base ClassSelectorDialog. The dialog key is the caller's prefix plus "mainClass". When no
 * candidate class was found, confirming shows a warning and is refused.
 */
package com.melmedor.classpath.ui;

import com.common.ui.dialogs.ClassFilter;
import com.common.ui.dialogs.ClassPathSource;
import com.common.ui.dialogs.ClassSelection;
import com.common.ui.dialogs.ClassSelectorDialog;
import com.common.ui.swing.AppDialog;
import com.common.ui.swing.AppFrame;
import com.melmedor.UiUtils;

import java.awt.Window;

import javax.swing.JOptionPane;

public class MainClassSelector extends ClassSelectorDialog {
    private String key;
    private static final String mainClassSuffix = "mainClass";
    /**
     * The same filter instance is passed to every chooseMainClass call.
     */
    private ClassFilter filter = new ClassFilter();

    /**
     * Any parent that is not an AppDialog is cast to AppFrame, so another Window type would throw
     * ClassCastException.
     */
    public static MainClassSelector create(Window parent, String key) {
        if (parent instanceof AppDialog) {
            return new MainClassSelector((AppDialog) parent, key);
        }
        else {
            return new MainClassSelector((AppFrame) parent, key);
        }
    }


    public MainClassSelector(AppDialog dialog, String key) {
        super(dialog);
        setKey(key);
    }

    public MainClassSelector(AppFrame frame, String key) {
        super(frame);
        setKey(key);
    }

    @Override
    protected boolean isEmptyAllowed() {
        return false;
    }

    @Override
    protected String getKey() {
        return key;
    }

    public ClassSelection chooseMainClass(ClassPathSource classPath) {
        return selectClass(classPath, filter, "Select Main Class", "Public Classes with a Main Method:", true);
    }

    /**
     * Rejects confirmation when the list model is empty and tells the user why.
     */
    @Override
    protected boolean checkInput() {
        if (getListModel().getSize() == 0) {
            UiUtils.showMessage(getDialogParent(), "No public main class could be found in your classpath.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The full key is stored before initDialog, so getKey already returns it by the time
     * initDialog runs.
     */
    private void setKey(String prefix) {
        this.key = prefix + mainClassSuffix;
        initDialog();
    }
}
