/*
 * Abstract wizard page for the executable settings: type, base name, working directory and two
 * runtime flags, all kept in the project configuration. Subclasses supply extra rows below the
 * name row through addOptionalRows, the text after the name field through getNameSuffix, and
 * optional controls under each type button through addTypeOptions. loadSettings and saveSettings
 * move values between the widgets and the project config. Choosing a type radio button also
 * updates the GUI and service flags right away.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.common.ui.components.RadioButtonGroup;
import com.melmedor.config.ApplicationType;
import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.util.ClassPathEntryFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class ExecutablePage extends WizardStep {
  private static final String PAGE_KEY = ExecutablePage.class.getName();
  private static final int FIELD_WIDTH = 20;
  private static final String NAME = "executable";
  public static final String[] ICON_EXTENSIONS = new String[]{"ico"};

  private RadioButtonGroup<ApplicationType> typeSelector;
  private JTextField executableNameField;
  private JCheckBox changeDirectoryBox;
  private JTextField workingDirectoryField;
  private JCheckBox singleInstanceBox;
  private JCheckBox failOnExceptionBox;


  public ExecutablePage(WizardFrame context) {
    super(context, PAGE_KEY);
  }

  /**
   * A type change writes its flags immediately and then refreshes the working-directory field.
   * Subclasses can make that refresh depend on the type by overriding updateWorkingDirState.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == changeDirectoryBox) {
      updateWorkingDirState();
    }
    else if (typeSelector.containsSource(source)) {
      // GUI sets only the GUI flag, console clears both the GUI and service flags, and service
      // sets only the service flag; other values change nothing.
      switch (getSelectedType()) {
        case GUI:
          selectGui();
          break;
        case CONSOLE:
          selectConsole();
          break;
        case SERVICE:
          selectService();
          break;
        default:
          break;
      }
      updateWorkingDirState();

    }
    else {
      super.actionPerformed(event);
    }
  }

  /**
   * The working directory must be filled only while its checkbox is selected. The name is checked
   * first, so its warning comes first.
   */
  public boolean validateInput() {
    return validateNotEmpty(NAME, executableNameField, "name of the executable") &&
        (!changeDirectoryBox.isSelected() || validateNotEmpty(NAME, workingDirectoryField, "working directory for the executable"));
  }

  protected String getTitle() {
    return "Configure executable";
  }

  protected void loadSettings() {
    super.loadSettings();
    ProjectConfig project = getConfiguration().getProjectConfig();
    typeSelector.setSelectedValue(project.getApplicationType());
    executableNameField.setText(project.getExecutableBaseName(false));
    changeDirectoryBox.setSelected(project.isChangeDirectory());
    workingDirectoryField.setText(project.getWorkingDirectory(false));
    singleInstanceBox.setSelected(project.isSingleInstance());
    failOnExceptionBox.setSelected(project.isFailOnException());
    // setSelected on the checkbox fires no action event, so the field's enabled state is synced
    // here explicitly.
    updateWorkingDirState();
  }

  protected void saveSettings() {
    super.saveSettings();
    ProjectConfig project = getConfiguration().getProjectConfig();
    project.setApplicationType(getSelectedType());
    project.setExecutableBaseName(executableNameField.getText().trim());
    project.setChangeDirectory(changeDirectoryBox.isSelected());
    // The working directory text is saved even when its checkbox is off, so it survives toggling.
    project.setWorkingDirectory(workingDirectoryField.getText().trim());
    project.setSingleInstance(singleInstanceBox.isSelected());
    project.setFailOnException(failOnExceptionBox.isSelected());
  }

  protected ApplicationType getSelectedType() {
    return typeSelector.getSelectedValue();
  }

  protected void createComponents() {
    super.createComponents();
    typeSelector = new RadioButtonGroup<ApplicationType>(ApplicationType.getDefault());
    executableNameField = new TextInputField(FIELD_WIDTH);
    ClassPathEntryFactory.configureField(executableNameField);
    changeDirectoryBox = new JCheckBox("Change working directory to:");
    workingDirectoryField = new TextInputField(FIELD_WIDTH);
    ClassPathEntryFactory.configureField(workingDirectoryField);
    singleInstanceBox = new JCheckBox("Allow only a single running instance of the application");
    failOnExceptionBox = new JCheckBox("Fail if an exception in the main thread is thrown");
  }

  protected void registerListeners() {
    super.registerListeners();
    changeDirectoryBox.addActionListener(this);
    typeSelector.addActionListener(this);
  }

  protected void addContent(GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    add(createExecutablePanel(), constraints);
    ++constraints.gridy;

    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    add(createAdvancedMenuButton(NAME), constraints);
    ++constraints.gridy;
  }

  /**
   * Rows 0 and 1 hold the type and name, followed by the rows returned by addOptionalRows. Then
   * come single instance, fail on exception, the change-directory checkbox and the working
   * directory field. With yIncrement 0 these last four sit on rows 2 to 5; with 1, on rows 3 to 6.
   */
  private JPanel createExecutablePanel() {
    JPanel panel = createTitledPanel("Executable", new GridBagLayout());
    Insets insets = getInsetsCopy();
    Insets labelInsets = new Insets(insets.top, insets.left, 0, insets.right);
    Insets fieldInsets = new Insets(0, insets.left, insets.bottom, insets.right);
    Insets normalInsets = new Insets(0, insets.left, 0, insets.right);
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = labelInsets;
    constraints.gridy = 0;
    panel.add(new JLabel("Executable type:"), constraints);
    ++constraints.gridy;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel("Executable name:"), constraints);
    constraints.insets = normalInsets;
    // This mutates normalInsets itself, so its top value at later uses depends on the assignments
    // that follow. Each add keeps its own copy, because GridBagLayout copies the constraints and
    // their insets when a component is added.
    constraints.insets.top = 3;

    // rows added by the subclass shift all following rows down
    int yIncrement = addOptionalRows(panel, constraints);

    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    // The checkboxes span columns 0 and 1 after the subclass rows. Top 6 spaces the first checkbox
    // from the rows above and is reset to 0 for the others.
    constraints.gridy = 2 + yIncrement;
    constraints.gridwidth = 2;
    constraints.insets.top = 6;
    panel.add(singleInstanceBox, constraints);
    constraints.insets.top = 0;
    constraints.gridy += 1;
    panel.add(failOnExceptionBox, constraints);
    constraints.gridy += 1;
    panel.add(changeDirectoryBox, constraints);

    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridy = 0;
    constraints.insets = normalInsets;
    panel.add(createTypePanel(), constraints);
    Box namePanel = Box.createHorizontalBox();
    namePanel.add(getWizard().createFieldComponent(executableNameField));
    namePanel.add(new JLabel(getNameSuffix()));
    namePanel.add(Box.createHorizontalGlue());
    constraints.gridy = 1;
    constraints.insets = labelInsets;
    panel.add(namePanel, constraints);
    constraints.insets = normalInsets;

    Box workingDirPanel = Box.createHorizontalBox();
    workingDirPanel.add(getWizard().createFieldComponent(workingDirectoryField));
    workingDirPanel.add(new JLabel("  (relative to executable)"));
    workingDirPanel.add(Box.createHorizontalGlue());
    // The field sits one row below the change-directory checkbox, in column 1, lining up with the
    // name field.
    constraints.gridy = 5 + yIncrement;
    constraints.insets = fieldInsets;
    panel.add(workingDirPanel, constraints);


    return panel;
  }

  /**
   * Stacks one radio button per row and lets the addTypeOptions hook add its own rows directly
   * under each button with the same constraints.
   */
  private JPanel createTypePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    // each component goes below the previous one
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 1;
    for (JRadioButton button : typeSelector.getButtons()) {
      panel.add(button, constraints);
      addTypeOptions(panel, constraints, typeSelector.getValue(button));
    }
    return panel;
  }

  protected void addTypeOptions(JPanel panel, GridBagConstraints constraints, ApplicationType type) {
  }

  protected void updateWorkingDirState() {
    workingDirectoryField.setEnabled(changeDirectoryBox.isSelected());
  }

  /**
   * Adds subclass rows starting from the given constraints and returns how many grid rows they
   * take, which shifts the checkbox rows down by that amount.
   */
  protected abstract int addOptionalRows(JPanel panel, GridBagConstraints gridBagConstraints);

  /**
   * Text placed right after the executable name field.
   */
  protected abstract String getNameSuffix();

  private void selectGui() {
    getConfiguration().getProjectConfig().setGuiApplication(true);
  }

  private void selectConsole() {
    ProjectConfig project = getConfiguration().getProjectConfig();
    project.setGuiApplication(false);
    project.setService(false);
  }

  /**
   * Makes the project a service.
   */
  private void selectService() {
    getConfiguration().getProjectConfig().setService(true);
  }
}
