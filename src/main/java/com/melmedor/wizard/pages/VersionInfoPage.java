/*
 * Base page for the Windows version-info resource: a check box turns four text fields on or off.
 * When it is off the fields are disabled and validation passes without checking them. Settings are
 * reloaded on every entry and saved on leave. Subclasses supply the header text and can add their
 * own rows before or after the fields through two empty hooks.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.melmedor.MelmeDorApplication;
import com.melmedor.UiUtils;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.ExeSettings;
import com.melmedor.build.resources.VersionInfo;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.util.ClassPathEntryFactory;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public abstract class VersionInfoPage extends WizardStep {
		
	/**
	 * Width in columns of the file-version and internal-name fields.
	 */
	protected final static int FIELD_COLUMNS = 20;
	private final static String DESCRIPTION = MelmeDorApplication.APP_NAME 
		+ " can generate a version info resource for Windows executables. This information is " 
		+ "displayed, for example, as a tab in the Windows explorer property dialog.\n";
		
	private JCheckBox enableVersionInfoCheckBox;
	private JTextField fileVersionField;
	private JTextField internalNameField;
	private JTextField fileDescriptionField;
	private JTextField legalCopyrightField;

	
	// Event handling
	@Override
	public void actionPerformed(ActionEvent e) {
		// Clicks on the check box only toggle the fields; every other source goes to the base
		// button handling.
		if (e.getSource() == enableVersionInfoCheckBox) 
			updateFieldsEnabled();
		else super.actionPerformed(e);	
	}
	// Validation
	@Override
	public boolean validateInput() {
		String targetPage = "versionInfo";
		return !isVersionInfoEnabled() || (
			validateNotEmpty(targetPage, internalNameField, "internal name") 
				&& validateNotEmpty(targetPage, fileDescriptionField, "file description")
				&& validateNotEmpty(targetPage, legalCopyrightField, "legal copyright")
			    && validateVersion(fileVersionField, "file version")
		);
	}

	public VersionInfoPage(WizardFrame wizard, String resourceKey) {
		super(wizard, resourceKey);
	}
	
	// Wizard behavior
	@Override
	public void onEnter() {
		// Reloading here, before the base entry logic, picks up configuration changes made on
		// other pages each time this page is entered.
		loadSettings();
		super.onEnter();
	}
	@Override
	protected void loadSettings() {
		super.loadSettings();
		ExeSettings config = getConfiguration().getProjectConfig().getExeSettings();
		enableVersionInfoCheckBox.setSelected(config.isVersionInfo());
		fileVersionField.setText(config.getFileVersion(false));
		internalNameField.setText(config.getInternalName(false));
		fileDescriptionField.setText(config.getFileDescription(false));
		legalCopyrightField.setText(config.getLegalCopyright(false));
		updateFieldsEnabled();
	}

	@Override
	protected void saveSettings() {
		super.saveSettings();
		ProjectConfig config = getConfiguration().getProjectConfig();
		ExeSettings exeSettings = config.getExeSettings();
		exeSettings.setVersionInfo(enableVersionInfoCheckBox.isSelected());
		// Only the file version is trimmed; the other texts are stored exactly as typed.
		exeSettings.setFileVersion(fileVersionField.getText().trim());
		exeSettings.setInternalName(internalNameField.getText());
		exeSettings.setFileDescription(fileDescriptionField.getText());
		exeSettings.setLegalCopyright(legalCopyrightField.getText());
	}
    
	@Override
	protected void createComponents() {
        super.createComponents();
        enableVersionInfoCheckBox = new JCheckBox("Generate version info resource");
		fileVersionField = new TextInputField(" ", FIELD_COLUMNS);
		ClassPathEntryFactory.installFieldHandler(fileVersionField);
        internalNameField = new TextInputField(" ", FIELD_COLUMNS);
		ClassPathEntryFactory.installFieldHandler(internalNameField);
        // These two fields get no column count, so addFieldRow stretches them if their column
        // count is 0.
        fileDescriptionField = new TextInputField(" ");
        legalCopyrightField = new TextInputField(" ");
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Sends check-box clicks to the actionPerformed override above.
        enableVersionInfoCheckBox.addActionListener(this);
    }

	protected abstract String getHeaderText();

	@Override
	protected void addContent(GridBagConstraints gbc) {
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		addDescription(DESCRIPTION, gbc);
		gbc.fill = GridBagConstraints.NONE;
		// Leaves a 10-pixel gap under the check box; the rows after it have no bottom gap.
		gbc.insets = new Insets(2, 0, 10, 0);
		gbc.weightx = 0.0;
		add(enableVersionInfoCheckBox, gbc);
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.insets.bottom = 0;
		gbc.anchor = GridBagConstraints.WEST;
		addExtraRowsBefore(gbc);
		addFieldRow(fileVersionField, "File version:", gbc);
		gbc.gridx = 1;
		addDescription(getHeaderText(), gbc);
		addFieldRow(internalNameField, "Internal name:", gbc);
		addFieldRow(fileDescriptionField, "File description:", gbc);
		addFieldRow(legalCopyrightField, "Legal copyright:", gbc);
		addExtraRowsAfter(gbc);
		gbc.gridwidth = 2;
	}
	protected void addExtraRowsBefore(GridBagConstraints gbc) {}
	protected void addExtraRowsAfter(GridBagConstraints gbc) {}
	protected boolean isVersionInfoEnabled() {
		return enableVersionInfoCheckBox.isSelected();
	}


	/**
	 * Each field's enabled state follows the check box.
	 */
	protected void updateFieldsEnabled() {
		boolean selected = enableVersionInfoCheckBox.isSelected();
		fileVersionField.setEnabled(selected);
		internalNameField.setEnabled(selected);
		fileDescriptionField.setEnabled(selected);
		legalCopyrightField.setEnabled(selected);
	}
	@Override
	protected int getGridWidth() {
		return 2;
	}

    protected boolean validateVersion(JTextField field, String title) {
        if (!VersionInfo.isValid(field.getText().trim())) {
            markPageInvalid("versionInfo");
            UiUtils.showError(getOwnerFrame(), "The " + title + " is invalid. It must be composed of a maximum of 4 numbers,\n"
                    + "separated by spaces, commas or dots.", JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The label is indented by checkBoxWidth so it lines up with the check box text. A field with
     * 0 columns fills its column, and any other field keeps its preferred width. The field is
     * wrapped by the wizard's createFieldComponent. gbc is left at column 0 of the next row, with
     * left inset 0 and right inset 10.
     */
    protected void addFieldRow(JTextField field, String name, GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.gridx = 0;
        gbc.insets.left = checkBoxWidth;
        gbc.insets.right = 0;
        add(new JLabel(name), gbc);
        gbc.weightx = 1;
        if (field.getColumns() == 0) gbc.fill = GridBagConstraints.HORIZONTAL;
        else  gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 1;
        gbc.insets.right = 10;
        gbc.insets.left = 0;
        add(getWizard().createFieldComponent(field), gbc);
        gbc.gridx = 0;
        gbc.gridy++;
    }
}
