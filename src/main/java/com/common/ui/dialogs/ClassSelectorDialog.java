/*
 * Shows a modal list of class names drawn from a ClassPathSource and filtered by a ClassFilter,
 * and returns the picked name wrapped in a ClassSelection. A subclass calls initDialog to build
 * the layout and wire the buttons. selectClass then fills the list and blocks in setVisible until
 * actionPerformed hides the dialog, and the selection field carries the result across that call.
 * Subclasses can veto OK through checkInput and isEmptyAllowed.
 */
package com.common.ui.dialogs;

import com.common.ui.swing.AppDialog;
import com.common.ui.swing.AppFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the classes of a class path that a ClassFilter accepts and returns the one picked.
 * Subclasses name the dialog by getKey and call initDialog once it is known.
 */
public abstract class ClassSelectorDialog extends AppDialog implements ActionListener {
    private final DefaultListModel<String> listModel = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(listModel);
    private final JLabel listLabel = new JLabel();
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    /**
     * Set only by OK in actionPerformed and reset to null before each showing, so Cancel or
     * closing the window returns null.
     */
    private ClassSelection selection;

    public ClassSelectorDialog(AppDialog owner) {
        super(owner);
    }

    public ClassSelectorDialog(AppFrame owner) {
        super(owner);
    }

    protected abstract String getKey();

    protected boolean isEmptyAllowed() {
        return true;
    }

    /**
     * Returns false to keep the dialog open when OK is pressed.
     */
    protected boolean checkInput() {
        return true;
    }

    protected DefaultListModel<String> getListModel() {
        return listModel;
    }

    protected Component getDialogParent() {
        return this;
    }

    protected void initDialog() {
        setName(getKey());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // A double click goes through the OK button, so it passes the same checks as
                    // pressing OK.
                    okButton.doClick();
                }
            }
        });
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(listLabel, BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(450, 400);
    }

    /**
     * Shows the accepted classes of the class path and returns the one picked, or null when the
     * dialog was cancelled or nothing was picked.
     */
    public ClassSelection selectClass(ClassPathSource classPath, ClassFilter filter, String title, String label,
                                      boolean mainRequired) {
        setTitle(title);
        listLabel.setText(label);
        // Cleared so that a dialog reused for another call shows only the new class path's
        // classes.
        listModel.clear();
        ClassLoader loader = classPath.createClassLoader();
        for (String name : classPath.getClassNames()) {
            try {
                // Passing false leaves the class uninitialized, so no static initializer runs just
                // to test it. Throwable is caught because loading can fail with linkage errors,
                // not only with exceptions.
                if (filter.accept(Class.forName(name, false, loader), mainRequired)) {
                    listModel.addElement(name);
                }
            } catch (Throwable t) {
                // a class that cannot be loaded is not offered
            }
        }
        selection = null;
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return selection;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            String name = list.getSelectedValue();
            // Returning without hiding keeps the dialog open for another choice. When empty is
            // allowed and nothing is selected, OK closes the dialog and yields null.
            if (!checkInput() || (name == null && !isEmptyAllowed())) {
                return;
            }
            selection = name == null ? null : new ClassSelection(name);
        }
        // Reached for OK after the checks pass, and for Cancel, which leaves selection null.
        setVisible(false);
    }
}
