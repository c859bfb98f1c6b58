/*
 * Wizard page that edits the application name and two directories: a distribution source directory
 * and an executable directory given relative to it. loadSettings fills the fields from the
 * JavaRuntime configuration, and saveSettings writes them back. saveDirectories also writes both
 * directories at once whenever a browse or an Enter keypress passes its check.
 * checkSourceDirectory and checkOutputDirectory each warn, focus their field and mark the page
 * invalid on failure, and validateInput chains them. A "type" listener on the project config
 * reshapes the directory panel through updateForType.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.common.ui.swing.MultiLineLabel;
import com.melmedor.config.ApplicationInfo;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.ProjectConfig;
import com.melmedor.UiUtils;
import com.melmedor.build.ExecutableBuilder;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.util.ClassPathEntryFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApplicationPage extends WizardStep implements PropertyChangeListener {
  private static final String PAGE_KEY = ApplicationPage.class.getName();
  private static final String APPLICATION_KEY = "melmedor.wizard.application";
  private static final String HELP_SOURCE_DIRECTORY = "The distribution source directory is the reference point for " +
      "relative directories. If necessary, directories selected in a file chooser will be converted to relative " +
      "directories.";
  private static final String HELP_OUTPUT_DIRECTORY = "The output directory is the directory where the executable" +
      " will be copied.";
  private static final String HELP_EXECUTABLE_DIRECTORY = "The generated executable will be copied to the executable " +
      "directory. The executable directory must be below the distribution source directory. If the executable " +
      "directory is left empty, it will be the same as the distribution source directory.";

  private JTextField applicationNameField;
  private JTextField sourceDirectoryField;
  private JButton sourceBrowseButton;
  private MultiLineLabel sourceHelpArea;
  private JTextField outputDirectoryField;
  private JButton outputBrowseButton;
  private MultiLineLabel outputHelpArea;
  private JLabel sourceLabel;
  private JLabel outputLabel;


  public ApplicationPage(WizardFrame context) {
    super(context, PAGE_KEY);
    initialize();
  }

  public String getPageId() {
    return APPLICATION_KEY;
  }

  /**
   * Only the "type" property is handled; its new value is expected to be an Integer, which is
   * unboxed for updateForType.
   */
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("type")) {
      updateForType((Integer)event.getNewValue());
    }
  }

  /**
   * Pressing Enter in a directory field arrives here as an action event. The typed value reaches
   * the configuration only if its check passes, so a rejected value stays in the field but not in
   * the configuration. Events from any other source go to the base step.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == outputBrowseButton) {
      browseOutputDirectory();
    }
    else if (source == sourceBrowseButton) {
      browseSourceDirectory();
    }
    else if (source == sourceDirectoryField) {
      if (checkSourceDirectory()) {
        saveDirectories();
      }
    }
    else if (source == outputDirectoryField) {
      if (checkOutputDirectory()) {
        saveDirectories();
      }
    }
    else {
      super.actionPerformed(event);
    }
  }

  /**
   * The checks run left to right and stop at the first failure, so at most one warning dialog
   * appears. Empty fields are reported before the existence checks, and the output check runs only
   * after the source directory is known to exist.
   */
  public boolean validateInput() {
    String pageName = "application";
    return validateNotEmpty(pageName, sourceDirectoryField, "distribution source directory") &&
        validateNotEmpty(pageName, applicationNameField, "name of your application") &&
        checkSourceDirectory() && checkOutputDirectory();
  }

  protected String getTitle() {
    return "Configure application";
  }

  protected void loadSettings() {
    super.loadSettings();
    JavaRuntime javaRuntime = getConfiguration();
    ApplicationInfo applicationInfo = javaRuntime.getApplicationInfo();
    applicationNameField.setText(applicationInfo.getApplicationName(false));
    sourceDirectoryField.setText(applicationInfo.getSourceDirectory());
    ProjectConfig project = javaRuntime.getProjectConfig();
    outputDirectoryField.setText(project.getOutputDirectory(false));
    // The page listens from load on. updateForType is then applied to the current type so the
    // panel matches it before any change event arrives.
    project.addPropertyChangeListener("type", this);
    updateForType(project.getProjectType());
  }

  protected void saveSettings() {
    super.saveSettings();
    // Directories are written here without their checks, unlike the writes triggered by browsing
    // or Enter.
    saveDirectories();
    ApplicationInfo applicationInfo = getConfiguration().getApplicationInfo();
    applicationInfo.setApplicationName(applicationNameField.getText().trim());
  }

  /**
   * Both trimmed field values are written together, so leading or trailing spaces never reach the
   * configuration.
   */
  private void saveDirectories() {
    JavaRuntime javaRuntime = getConfiguration();
    javaRuntime.getApplicationInfo().setSourceDirectory(sourceDirectoryField.getText().trim());
    javaRuntime.getProjectConfig().setOutputDirectory(outputDirectoryField.getText().trim());
  }

  protected void createComponents() {
    super.createComponents();

    applicationNameField = new TextInputField();

    sourceDirectoryField = new TextInputField();
    sourceBrowseButton = ClassPathEntryFactory.createBrowseButton();
    sourceHelpArea = new MultiLineLabel();
    sourceHelpArea.setText(HELP_SOURCE_DIRECTORY);

    outputDirectoryField = new TextInputField();
    outputBrowseButton = ClassPathEntryFactory.createBrowseButton();
    outputHelpArea = new MultiLineLabel();
    // The executable row starts with the executable-directory help text; updateForType only ever
    // changes the label and help of the source row.
    outputHelpArea.setText(HELP_EXECUTABLE_DIRECTORY);
  }

  protected void registerListeners() {
    super.registerListeners();
    sourceBrowseButton.addActionListener(this);
    outputBrowseButton.addActionListener(this);
    sourceDirectoryField.addActionListener(this);
    outputDirectoryField.addActionListener(this);
    // Help labels are invalidated on resize so the layout recomputes their size for the new width
    // before validate lays the page out again.
    ComponentAdapter componentSizeListener = new ComponentAdapter() {
      public void componentResized(ComponentEvent event) {
        sourceHelpArea.invalidate();
        outputHelpArea.invalidate();
        validate();
      }
    };
    addComponentListener(componentSizeListener);
  }

  protected void addContent(GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;

    add(createGeneralPanel(), constraints);
    ++constraints.gridy;
    add(createDirectoriesPanel(), constraints);
    ++constraints.gridy;
  }

  private JPanel createGeneralPanel() {
    JPanel panel = createTitledPanel("General", new GridBagLayout());
    Insets insets = getInsetsCopy();

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 0;
    constraints.insets = insets;

    constraints.gridy = 0;
    panel.add(new JLabel("Short name of your application:"), constraints);

    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(applicationNameField, constraints);

    return panel;
  }

  /**
   * Lays out a four-row grid. Row 0 holds the source label, field and browse button in columns 0
   * to 2, and row 1 the source help. Row 2 holds the executable label, field and button, and row 3
   * its help. Help areas start in column 1 and span the field and button columns.
   */
  private JPanel createDirectoriesPanel() {
    JPanel panel = createTitledPanel("Directories", new GridBagLayout());
    Insets insets = getInsetsCopy();
    // Only the source row keeps the top inset; the executable row uses zero top and bottom so it
    // sits close to the source help above it.
    Insets labelInsets = new Insets(insets.top, insets.left, 0, insets.right);
    Insets standardInsets = new Insets(0, insets.left, 0, insets.right);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = labelInsets;
    constraints.gridy = 0;
    panel.add(sourceLabel = new JLabel("Distribution source directory:"), constraints);
    constraints.insets = standardInsets;
    constraints.gridy = 2;
    panel.add(outputLabel = new JLabel("Executable directory:"), constraints);

    constraints.gridx = 2;
    constraints.insets = new Insets(labelInsets.top, 0, 0, labelInsets.right);
    constraints.gridy = 0;
    panel.add(sourceBrowseButton, constraints);
    constraints.gridy = 2;
    constraints.insets = new Insets(0, 0, 0, standardInsets.right);
    panel.add(outputBrowseButton, constraints);

    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.insets = new Insets(insets.top, insets.left, 0, 0);
    constraints.gridy = 0;
    panel.add(sourceDirectoryField, constraints);
    constraints.insets = new Insets(standardInsets.top, standardInsets.left, 0, 0);
    constraints.gridy = 2;
    panel.add(outputDirectoryField, constraints);

    constraints.gridx = 1;
    constraints.gridwidth = 2;
    // Setting bottom to 15 changes the insets object now held by the constraints, giving the
    // source help a gap below it. A fresh copy replaces it afterwards so the executable help does
    // not inherit that gap.
    constraints.insets = insets;
    constraints.gridy = 1;
    constraints.insets.bottom = 15;
    panel.add(sourceHelpArea, constraints);
    constraints.insets = getInsetsCopy();

    constraints.gridy = 3;
    panel.add(outputHelpArea, constraints);

    return panel;
  }

  private void browseSourceDirectory() {
    File dir = ClassPathEntryFactory.chooseDirectory(getOwnerFrame(), getLastDirectory(), "Choose distribution source directory");
    if (dir != null) {
      // Remembering the parent makes the next chooser open beside the chosen directory; the field
      // receives the chosen path as the File prints it.
      setLastDirectory(dir.getParentFile());
      sourceDirectoryField.setText(dir.toString());
      if (checkSourceDirectory()) {
        saveDirectories();
      }
    }
  }

  private void browseOutputDirectory() {
    // Saving first lets defaultOutputDir start the chooser from the directories currently typed
    // rather than from older saved values.
    saveDirectories();
    JavaRuntime javaRuntime = getConfiguration();
    File initialDir = ExecutableBuilder.defaultOutputDir(javaRuntime);
    File dir = ClassPathEntryFactory.chooseDirectory(getOwnerFrame(), initialDir, "Choose output directory");
    if (dir != null) {
      // The configuration converts the chosen directory to a relative form before it is shown,
      // because checkOutputDirectory rejects absolute paths.
      File relativeDir = getConfiguration().makeRelative(dir);
      outputDirectoryField.setText(relativeDir.toString());
      if (checkOutputDirectory()) {
        saveDirectories();
      }
    }
  }

  /**
   * The trimmed text is resolved through ExecutableBuilder against the configuration, and only the
   * existence of the result is tested; emptiness is checked separately in validateInput.
   */
  private boolean checkSourceDirectory() {
    String source = sourceDirectoryField.getText().trim();
    if (!ExecutableBuilder.resolveFile(source, getConfiguration()).exists()) {
      markPageInvalid("application");
      sourceDirectoryField.requestFocus();
      UiUtils.showMessage(getOwnerFrame(), "The specified distribution source directory does not exist.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * For project type 2 the executable row is hidden by updateForType and this check always passes;
   * an empty field also passes without any file test.
   */
  private boolean checkOutputDirectory() {
    JavaRuntime javaRuntime = getConfiguration();
    ProjectConfig project = javaRuntime.getProjectConfig();
    if (project.getProjectType() == 2) {
      return true;
    }
    String output = outputDirectoryField.getText().trim();
    if (output.length() == 0) {
      return true;
    }
    String source = sourceDirectoryField.getText().trim();
    // The executable directory is resolved below the resolved source directory: with output "bin",
    // the file tested is bin inside whatever the source text resolves to.
    File file = new File(ExecutableBuilder.resolveFile(source, javaRuntime), output);
    if (!file.exists()) {
      markPageInvalid("application");
      outputDirectoryField.requestFocus();
      UiUtils.showMessage(getOwnerFrame(), "The specified directory for the executable does not exist.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Existence is tested before form, so a missing absolute or climbing path gets the existence
    // warning. One that exists is then rejected if it is absolute or contains "..", as in
    // "../bin".
    if (new File(output).isAbsolute() || (output.indexOf("..") > -1)) {
      markPageInvalid("application");
      outputDirectoryField.requestFocus();
      UiUtils.showMessage(getOwnerFrame(), "The output directory must be relative and below\nthe distribution source directory.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Type 1 restores the source-directory label and help. Type 2 relabels the source row as the
   * output directory, swaps in the output help and hides the whole executable row. Any other value
   * keeps the current label and help and shows the executable row.
   */
  private void updateForType(int type) {
    boolean outputDir = true;
    if (type == 1) {
      sourceLabel.setText("Distribution source directory:");
      sourceHelpArea.setText(HELP_SOURCE_DIRECTORY);
    }
    else if (type == 2) {
      outputDir = false;
      sourceLabel.setText("Output directory:");
      sourceHelpArea.setText(HELP_OUTPUT_DIRECTORY);
    }
    outputLabel.setVisible(outputDir);
    outputDirectoryField.setVisible(outputDir);
    outputHelpArea.setVisible(outputDir);
    outputBrowseButton.setVisible(outputDir);
    // The help text may have changed length, so the label is invalidated before the page is
    // validated again.
    sourceHelpArea.invalidate();
    validate();
  }
}
