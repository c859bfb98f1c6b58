/*
 * Lets the user edit the two launcher error texts held in the configuration's MessageSettings.
 * loadSettings copies them into two text fields and saveSettings writes the trimmed texts back.
 * The fields sit in a titled two-column panel below the description, with the labels on the left.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.melmedor.config.MessageSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard step for the texts the launcher shows when it cannot start the application.
 */
public class MessagesStep extends WizardStep {
    private static final String className = MessagesStep.class.getName();
    private static final String pageId = "melmedor.wizard.messages";
    private static final String description = "The launcher shows these messages when it cannot start your " +
            "application. Write \\n for a line break.";

    private JTextField noJreField;
    private JTextField startupErrorField;

    public MessagesStep(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    protected String getTitle() {
        return "Configure messages";
    }

    @Override
    public boolean validateInput() {
        // Both texts are required; && stops at the first empty field, so the second is not checked
        // while the first is empty.
        return validateNotEmpty("messages", noJreField, "message for a missing JRE")
                && validateNotEmpty("messages", startupErrorField, "message for a startup error");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        MessageSettings messageSettings = getConfiguration().getMessageSettings();
        noJreField.setText(messageSettings.getNoJreMessage());
        startupErrorField.setText(messageSettings.getStartupErrorMessage());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        MessageSettings messageSettings = getConfiguration().getMessageSettings();
        // Apart from trimming, the text is stored as typed, so a typed \n stays two characters
        // here.
        messageSettings.setNoJreMessage(noJreField.getText().trim());
        messageSettings.setStartupErrorMessage(startupErrorField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        noJreField = new TextInputField();
        startupErrorField = new TextInputField();
    }

    @Override
    protected void addContent(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        addDescription(description, gbc);
        add(createMessagesPanel(), gbc);
        gbc.gridy++;
    }

    private JPanel createMessagesPanel() {
        JPanel panel = createTitledPanel("Messages", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = getInsetsCopy();
        // The labels fill rows 0 and 1 of column 0 and are anchored left so they line up.
        panel.add(new JLabel("No suitable JRE found:"), c);
        c.gridy++;
        panel.add(new JLabel("Startup error:"), c);
        // The field column starts again at row 0; weightx 1 and horizontal fill give the fields
        // all the extra width.
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(noJreField, c);
        c.gridy++;
        panel.add(startupErrorField, c);
        return panel;
    }
}
