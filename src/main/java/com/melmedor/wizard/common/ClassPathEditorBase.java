/*
 * Supplies the frame of a dialog for one class path entry: the subclass builds its panels and the
 * entry, and this class adds OK and Cancel and sets the size. A subclass calls setupDialog once,
 * which creates the buttons before wiring and laying them out, since addListeners and initialize
 * both use them. reset clears the last entry, shows the dialog and returns entry once setVisible
 * returns. OK asks createEntry for a new entry and hides the dialog only when one comes back,
 * while Cancel hides it with entry still null.
 */
package com.melmedor.wizard.common;

import com.common.ui.swing.AppDialog;
import com.common.ui.swing.AppFrame;
import com.common.ui.swing.MultiLineLabel;
import com.melmedor.UiUtils;
import com.melmedor.wizard.WizardFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the dialogs that define one class path entry: OK and Cancel below the panels that the
 * subclass lays out. reset shows the dialog and returns the entry that OK built, or null.
 */
public abstract class ClassPathEditorBase extends AppDialog implements ActionListener {
    protected static final String pathHint = "\nRelative paths are relative to the source directory of the application.";
    protected static final String[] archiveExtensions = {"jar", "zip"};

    /**
     * Used only to wrap text fields through createFieldComponent.
     */
    private final WizardFrame factory;
    private JButton okButton;
    private JButton cancelButton;
    private Object entry;

    public ClassPathEditorBase(AppFrame frame, WizardFrame factory) {
        super(frame);
        this.factory = factory;
    }

    public ClassPathEditorBase(AppDialog dialog, WizardFrame factory) {
        super(dialog);
        this.factory = factory;
    }

    public Object reset() {
        // The entry is cleared first, so Cancel yields null rather than the entry from an earlier
        // use.
        entry = null;
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return entry;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // An entry that cannot be built keeps the dialog open; createEntry has told the user.
            entry = createEntry();
            if (entry == null) {
                return;
            }
        }
        setVisible(false);
    }

    protected abstract String getDialogTitle();

    protected abstract String getDialogKey();

    protected abstract int getPreferredWidth();

    protected abstract int getPreferredHeight();

    protected abstract void layoutPanels(JPanel panel, GridBagConstraints g);

    protected abstract Object createEntry();

    protected void setupDialog() {
        setTitle(getDialogTitle());
        setName(getDialogKey());
        createComponents();
        addListeners();
        initialize();
    }

    protected void createComponents() {
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    protected void addListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    protected void initialize() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = new Insets(3, 3, 3, 3);
        // layoutPanels may change g and must leave gridy on the first free row, because the button
        // row is added at whatever gridy it leaves; weighty and fill are reset afterwards so the
        // buttons do not take extra height.
        layoutPanels(panel, g);
        g.weighty = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        panel.add(buttons, g);
        setContentPane(panel);
        // Pressing Enter in a field acts as OK.
        getRootPane().setDefaultButton(okButton);
        setSize(getPreferredWidth(), getPreferredHeight());
    }

    protected boolean checkNotEmpty(JTextField field, String name) {
        // Text made only of whitespace counts as empty; with name "a path" the warning reads
        // "Please enter a path.", and focus returns to the field so the user can correct it.
        if (field.getText().trim().length() == 0) {
            UiUtils.showMessage(this, "Please enter " + name + ".", JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * The description above a labelled field with its browse button.
     */
    protected JPanel createBrowsePanel(String label, MultiLineLabel description, JTextField field, JButton browseButton) {
        JPanel row = new JPanel(new BorderLayout(5, 5));
        row.add(new JLabel(label), BorderLayout.WEST);
        // The field takes the spare width of the row between the label and the button.
        row.add(factory.createFieldComponent(field), BorderLayout.CENTER);
        row.add(browseButton, BorderLayout.EAST);
        return createDetailPanel(description, row);
    }

    protected JPanel createFieldPanel(MultiLineLabel description, JTextField field) {
        // FlowLayout keeps the field at its preferred width instead of stretching it.
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        row.add(factory.createFieldComponent(field));
        return createDetailPanel(description, row);
    }

    private JPanel createDetailPanel(MultiLineLabel description, JPanel row) {
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(description, BorderLayout.NORTH);
        top.add(row, BorderLayout.SOUTH);
        // Placing the block at NORTH of a second BorderLayout keeps the description and the row at
        // their preferred heights when the panel is taller.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(top, BorderLayout.NORTH);
        return panel;
    }
}
