/*
 * Shows one check box that decides whether the generated executable is 64-bit. loadSettings copies
 * the flag from the ProjectConfig into the box, and saveSettings writes the box state back to the
 * same flag.
 */
package com.melmedor.wizard.pages;

import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;

public class Bit64Page extends WizardStep {
    private static final String pageClassName = Bit64Page.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.64bit";

    private JCheckBox bit64CheckBox;

    public Bit64Page(WizardFrame wizard) {
        super(wizard, pageClassName);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Select the architecture of the generated executable";
    }

    /**
     * Calls the base load first, then overwrites the check box with the stored flag, so the box
     * always reflects the current project configuration.
     */
    @Override
    protected void loadSettings() {
        super.loadSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        bit64CheckBox.setSelected(projectConfig.is64Bit());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        getConfiguration().getProjectConfig().set64Bit(bit64CheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        bit64CheckBox = new JCheckBox("Generate 64-bit executable");
    }

    /**
     * The check box is placed in the row after the description and stretched horizontally. gridy
     * is advanced again afterwards so that any later rows start below it.
     */
    @Override
    protected void addContent(GridBagConstraints gc) {
        addDescription("If the application should run with a 64-bit JVM, " +
                "you can choose to generate a 64-bit executable.\n\n" +
                "Please note that the launcher will not run with 32-bit JVMs in that case. This " +
                "means that it will not run on a 32-bit Windows at all.\n", gc);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.gridy ++;
        add(bit64CheckBox, gc);
        gc.gridy ++;
    }
}
