/*
 * Adds a product version field and a company name field, both stored in ExeSettings, to the
 * version info page. The class plugs into VersionInfoPage through several overrides: loadSettings
 * and saveSettings, the addExtraRowsBefore and addExtraRowsAfter hooks that place the two rows,
 * and updateFieldsEnabled, which ties both fields to isVersionInfoEnabled. validateInput checks
 * only these two fields, and only when version info is enabled.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.melmedor.config.model.ExeSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.util.ClassPathEntryFactory;

import java.awt.GridBagConstraints;

import javax.swing.JTextField;

public class VersionInfoPage2 extends VersionInfoPage {
    private static final String className = VersionInfoPage2.class.getName();
    private static final String pageKey = "melmedor.wizard.versionInfo";
    private static final String helpTextValue = "Both product version and file version must consist of 4 numbers separated by spaces, commas or dots. If you " +
            "leave the file version empty, it will be the same as the product version. The product version can be overridden with the -r flag.\n";
    private JTextField productVersionField;
    private JTextField companyNameField;

    public VersionInfoPage2(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageKey;
    }

    @Override
    public boolean validateInput() {
        String id = "versionInfo";
        // The checks run in order and stop at the first failure: product version present, company
        // name present, then the product version format. With version info off, all of them are
        // skipped and the input is accepted.
        return (!isVersionInfoEnabled() || (validateNotEmpty(id, productVersionField, "product version") &&
                validateNotEmpty(id, companyNameField, "company name") &&
                validateVersion(productVersionField, "product version")));
    }

    @Override
    protected String getTitle() {
        return "Configure version info resource";
    }

    @Override
    protected String getHeaderText() {
        return helpTextValue;
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExeSettings exeSettings = getConfiguration().getProjectConfig().getExeSettings();
        productVersionField.setText(exeSettings.getProductVersion(false));
        companyNameField.setText(exeSettings.getCompanyName(false));
        super.loadSettings();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ExeSettings exeSettings = getConfiguration().getProjectConfig().getExeSettings();
        exeSettings.setProductVersion(productVersionField.getText().trim());
        exeSettings.setCompanyName(companyNameField.getText());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Both fields start with a single space, which loadSettings replaces.
        productVersionField = new TextInputField(" ", FIELD_COLUMNS);
        ClassPathEntryFactory.decorate(productVersionField);
        companyNameField = new TextInputField(" ");
    }

    @Override
    protected void addExtraRowsBefore(GridBagConstraints c) {
        addFieldRow(productVersionField, "Product version:", c);
    }

    @Override
    protected void addExtraRowsAfter(GridBagConstraints c) {
        addFieldRow(companyNameField, "Company name:", c);
    }


    @Override
    protected void updateFieldsEnabled() {
        // The superclass updates its own fields first; these two fields then follow
        // isVersionInfoEnabled.
        super.updateFieldsEnabled();
        boolean enabled = isVersionInfoEnabled();
        productVersionField.setEnabled(enabled);
        companyNameField.setEnabled(enabled);
    }

}
