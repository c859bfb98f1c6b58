/*
 * Configures optional redirection of the application's stderr and stdout to files. Each stream has
 * a check box and a file-name field, and the field is enabled only while its box is ticked. A file
 * name is required only for a ticked stream. The page reloads from the ProjectConfig every time it
 * is entered, and saving trims both names before storing them.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.util.ClassPathEntryFactory;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RedirectionPage extends WizardStep {
    private static final String pageClassName = RedirectionPage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.redirection";

    private static final String description = "The output and error stream of your application can " +
            "optionally be redirected to separate files or the same file. These files are only created if some " +
            "output actually occurs.";

    /**
     * Width of the two file-name fields in text columns.
     */
    private static final int fieldColumns = 20;

    private JCheckBox stderrCheckBox;
    private JTextField stderrField;

    private JCheckBox stdoutCheckBox;
    private JTextField stdoutField;

    public RedirectionPage(WizardFrame wizard) {
        super(wizard, pageClassName);
        initialize();
    }

    /**
     * Both check boxes share one handler, which re-syncs the enabled state of both fields.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == stderrCheckBox || source == stdoutCheckBox) {
            updateFieldStates();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    /**
     * Each ticked stream must have a non-empty file name. The stderr check runs first, so with
     * both ticked and both empty only the stderr field is reported.
     */
    @Override
    public boolean validateInput() {
        String pageName = "redirection";
        return (!stderrCheckBox.isSelected() || validateNotEmpty(pageName, stderrField,
                "redirection file name for stderr")) &&
               (!stdoutCheckBox.isSelected() || validateNotEmpty(pageName, stdoutField,
                        "redirection file name for stdout"));
    }

    /**
     * Reloads before the base entry logic, so the fields show the stored values each time the page
     * is shown.
     */
    @Override
    public void onEnter() {
        loadSettings();
        super.onEnter();
    }

    @Override
    protected String getTitle() {
        return "Configure redirection";
    }

    /**
     * updateFieldStates runs after the check boxes are set so the enabled state of the fields
     * matches the loaded flags.
     */
    @Override
    protected void loadSettings() {
        super.loadSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        stderrCheckBox.setSelected(projectConfig.isRedirectStderr());
        stderrField.setText(projectConfig.getStderrFile(false));
        stdoutCheckBox.setSelected(projectConfig.isRedirectStdout());
        stdoutField.setText(projectConfig.getStdoutFile(false));

        updateFieldStates();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        projectConfig.setRedirectStderr(stderrCheckBox.isSelected());
        projectConfig.setStderrFile(stderrField.getText().trim());
        projectConfig.setRedirectStdout(stdoutCheckBox.isSelected());
        projectConfig.setStdoutFile(stdoutField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        stderrCheckBox = new JCheckBox("Redirect stderr");
        stderrField = new TextInputField(fieldColumns);
        ClassPathEntryFactory.configureFileField(stderrField);

        stdoutCheckBox = new JCheckBox("Redirect stdout");
        stdoutField = new TextInputField(fieldColumns);
        ClassPathEntryFactory.configureFileField(stdoutField);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        stderrCheckBox.addActionListener(this);
        stdoutCheckBox.addActionListener(this);
    }

    @Override
    protected void addContent(GridBagConstraints gc) {
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        addDescription(description, gc);
        add(createRedirectPanel(), gc);
        gc.gridy ++;
    }

    protected void updateFieldStates() {
        stderrField.setEnabled(stderrCheckBox.isSelected());
        stdoutField.setEnabled(stdoutCheckBox.isSelected());
    }

    /**
     * The check-box rows use the page insets without a bottom margin. The field rows use them
     * without a top margin, which keeps each check box close to its field. stderr fills grid rows
     * 0 and 1, and stdout fills rows 2 and 3.
     */
    private JPanel createRedirectPanel() {
        JPanel redirectPanel = new JPanel(new GridBagLayout());
        Insets insets = getInsetsCopy();
        Insets topInsets = new Insets(insets.top, insets.left, 0, insets.right);
        Insets bottomInsets = new Insets(0, insets.left, insets.bottom, insets.right);
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        addRedirectRow(redirectPanel, gc, stderrCheckBox, stderrField, topInsets, bottomInsets);
        addRedirectRow(redirectPanel, gc, stdoutCheckBox, stdoutField, topInsets, bottomInsets);
        gc.insets = insets;
        gc.gridwidth = 4;
        return redirectPanel;
    }

    /**
     * The check box spans all four columns on its own row. The next row holds an indent spacer,
     * the "to file" label, the wrapped field and a hint label. The spacer keeps the text height of
     * a blank label but takes the width of an empty JCheckBox, so the row lines up past the check
     * box's own box. Only the hint column takes the extra width. Fill and weight are then reset,
     * and gc is moved to column 0 of the following row for the next call.
     */
    private void addRedirectRow(JPanel redirectPanel, GridBagConstraints gc, JCheckBox checkBox, JTextField field,
                                Insets topInsets, Insets bottomInsets) {
        gc.gridwidth = 4;
        gc.gridx = 0;
        gc.insets = topInsets;
        redirectPanel.add(checkBox, gc);

        gc.gridy ++;
        gc.gridwidth = 1;
        gc.insets = bottomInsets;
        JLabel space = new JLabel(" ");
        Dimension dimension = space.getPreferredSize();
        dimension.width = new JCheckBox().getPreferredSize().width;
        space.setPreferredSize(dimension);
        redirectPanel.add(space, gc);
        gc.gridx = 1;
        redirectPanel.add(new JLabel("to file"), gc);
        gc.gridx = 2;
        redirectPanel.add(getWizard().createFieldComponent(field), gc);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.gridx = 3;
        redirectPanel.add(new JLabel("(relative to executable)"), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.gridx = 0;
        gc.gridy ++;
    }
}
