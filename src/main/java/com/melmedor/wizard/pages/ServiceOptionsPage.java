/*
 * Wizard page for the Windows service settings held in ProjectConfig: the startup mode, the
 * service dependencies and the service description. Two radio buttons share a ButtonGroup and map
 * to startup mode 1 (on demand) and mode 2 (auto start). loadSettings selects a button from the
 * stored mode, and saveSettings writes the mode back together with the trimmed text fields.
 * updateEnabledState enables the inputs only when the project's application type is SERVICE. The
 * layout is built from three titled GridBag panels, and a resize listener lays out the multi-line
 * help labels again so they follow the page width.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.MultiLineLabel;
import com.common.ui.swing.text.TextInputField;
import com.melmedor.config.ApplicationType;
import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServiceOptionsPage extends WizardStep {
    private static final String className = ServiceOptionsPage.class.getName();
    private static final String serviceId = "melmedor.wizard.service";
    private static final String startupHelpText = "Please choose how you want the Windows service to be started, when /install is passed as an argument to the executable:";
    private static final String onDemandHelpText = "In start on demand mode, the service will not be started automatically. The service has to be activated manually by the user.";
    private static final String autoStartHelpText = "In auto start mode, the service will be started automatically when the operating system is booted.";
    private static final String uninstallHelpText = "Services are always uninstalled by passing /uninstall to the executable.";
    private static final String dependenciesHelpText = "Dependencies are the service names that have to be initialized before your service is started. Please leave empty or enter a list of names separated by commas.";
    private MultiLineLabel startupLabel;
    private MultiLineLabel onDemandLabel;
    private MultiLineLabel autoStartLabel;
    private MultiLineLabel uninstallLabel;
    private MultiLineLabel dependenciesLabel;
    private JRadioButton onDemandButton;
    private JRadioButton autoStartButton;
    /**
     * Keeps the two startup buttons mutually exclusive.
     */
    private ButtonGroup buttonGroup;
    private JTextField dependenciesField;
    private JTextField descriptionField;

    public ServiceOptionsPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return serviceId;
    }

    @Override
    protected String getTitle() {
        return "Configure Windows service options";
    }

    @Override
    public void updateEnabledState() {
        // Only the four editable controls follow the application type; the help labels are left
        // alone. For any type other than SERVICE, all four inputs are disabled but keep their
        // current values.
        boolean isService = getConfiguration().getProjectConfig().getApplicationType() == ApplicationType.SERVICE;
        autoStartButton.setEnabled(isService);
        onDemandButton.setEnabled(isService);
        dependenciesField.setEnabled(isService);
        descriptionField.setEnabled(isService);
        super.updateEnabledState();
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        int startupMode = projectConfig.getStartupMode();
        // Mode 1 selects the on-demand button and mode 2 the auto-start button.
        onDemandButton.setSelected(startupMode == 1);
        autoStartButton.setSelected(startupMode == 2);
        dependenciesField.setText(projectConfig.getServiceDependencies(false));
        descriptionField.setText(projectConfig.getServiceDescription(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        // If neither button is selected, the stored startup mode is left unchanged rather than
        // reset.
        if (onDemandButton.isSelected()) {
            projectConfig.setStartupMode(1);
        } else if (autoStartButton.isSelected()) {
            projectConfig.setStartupMode(2);
        }
        // Surrounding whitespace is trimmed, so a field that still holds only its initial single
        // space is saved as an empty string.
        projectConfig.setServiceDependencies(dependenciesField.getText().trim());
        projectConfig.setServiceDescription(descriptionField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        startupLabel = new MultiLineLabel();
        startupLabel.setText(startupHelpText);
        onDemandLabel = new MultiLineLabel();
        onDemandLabel.setText(onDemandHelpText);
        autoStartLabel = new MultiLineLabel();
        autoStartLabel.setText(autoStartHelpText);
        uninstallLabel = new MultiLineLabel();
        uninstallLabel.setText(uninstallHelpText);
        dependenciesLabel = new MultiLineLabel();
        dependenciesLabel.setText(dependenciesHelpText);
        onDemandButton = new JRadioButton("Start on demand");
        autoStartButton = new JRadioButton("Auto start");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(onDemandButton);
        buttonGroup.add(autoStartButton);
        // Both fields start with a single space until loadSettings puts the stored values in.
        dependenciesField = new TextInputField(" ");
        descriptionField = new TextInputField(" ");
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // On each resize the multi-line labels are invalidated and the page is validated again, so
        // the layout recomputes their sizes for the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent componentEvent) {
                startupLabel.invalidate();
                uninstallLabel.invalidate();
                dependenciesLabel.invalidate();
                onDemandLabel.invalidate();
                autoStartLabel.invalidate();
                ServiceOptionsPage.this.validate();
            }
        });
    }

    @Override
    protected void addContent(GridBagConstraints c) {

        add(createDescriptionPanel(), c);
        c.gridy++;

        add(createStartupPanel(), c);
        c.gridy++;

        add(createDependenciesPanel(), c);
        c.gridy++;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = createTitledPanel("Description", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(new JLabel("Description:"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        panel.add(descriptionField, c);

        return panel;
    }

    private JPanel createStartupPanel() {
        JPanel panel = createTitledPanel("Startup Options", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The intro label spans both columns. Each following option row puts a radio button in
        // column 0 and its explanation in column 1.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(3, 3, 10, 10);
        panel.add(startupLabel, c);
        c.gridy++;
        // The same Insets object is changed between add calls. This works because GridBagLayout
        // stores its own copy of the constraints, insets included, for each component it adds.
        c.insets.bottom = 3;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(autoStartButton, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // Column-1 labels get an extra left inset of radioButtonWidth. It is subtracted again
        // before the next button, so the buttons stay at the original inset.
        c.insets.left += radioButtonWidth;
        c.gridx = 1;
        panel.add(autoStartLabel, c);
        c.gridx = 0;
        c.insets.left -= radioButtonWidth;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        // Adds 10 pixels above the on-demand row to set it apart from the auto-start row. The
        // larger top inset also carries into the uninstall row below.
        c.insets.top += 10;
        panel.add(onDemandButton, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.left += radioButtonWidth;
        c.gridx = 1;
        panel.add(onDemandLabel, c);
        c.gridx = 0;
        c.insets.left -= radioButtonWidth;
        c.gridy++;
        // The uninstall note spans both columns again, below the two options.
        c.gridwidth = 2;
        panel.add(uninstallLabel, c);
        c.gridy++;
        return panel;
    }

    private JPanel createDependenciesPanel() {
        JPanel panel = createTitledPanel("Dependencies", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(new JLabel("Dependencies:"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        panel.add(dependenciesField, c);
        // The help label goes under the field in column 1 and uses the field's horizontal fill and
        // weight.
        c.gridy++;
        panel.add(dependenciesLabel, c);

        return panel;
    }
}
