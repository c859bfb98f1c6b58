/*
 * Edits the Java launch settings of the configuration: the main class, VM parameters and arguments
 * as text fields, and the class path through a ClassPathEntryList. onEnter copies the
 * configuration into the fields before the base step runs, and saveSettings writes the trimmed
 * texts back. The class path list is given the configuration's entry list in loadSettings and is
 * not written back here. The browse button opens a MainClassSelector over the archives and
 * directories that getClassPathFiles resolves from that same configuration, and puts the chosen
 * class name into the field.
 */
package com.melmedor.wizard.pages;

import com.common.ui.dialogs.ClassPathSource;
import com.common.ui.dialogs.ClassSelection;
import com.common.ui.swing.text.TextInputField;
import com.melmedor.build.PathResolver;
import com.melmedor.classpath.ui.ClassPathEntryList;
import com.melmedor.classpath.ui.MainClassSelector;
import com.melmedor.config.ClassPathEntry;
import com.melmedor.config.JavaConfig;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.model.ClasspathEntries.PathEntry;
import com.melmedor.config.model.ClasspathEntries.ScanDirectoryEntry;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.util.ClassPathEntryFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard step for the Java invocation: the main class, the VM parameters, the arguments and the
 * class path.
 */
public class JavaStep extends WizardStep {
    private static final String helpText = "Please enter the main class of your application, the parameters for the Java VM, the arguments for your main class and the class path.";
    private static final String className = JavaStep.class.getName();
    private static final String pageKey = "melmedor.wizard.java";
    private JTextField mainClassField;
    private JButton mainClassButton;
    private JTextField vmParametersField;
    private JTextField argumentsField;
    private ClassPathEntryList classPathList;

    public JavaStep(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageKey;
    }

    @Override
    protected String getTitle() {
        return "Configure Java invocation";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the browse button is handled here; every other event source is passed on to the
        // base class.
        if (e.getSource() == mainClassButton) {
            chooseMainClass();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void onEnter() {
        // The fields are refreshed from the configuration each time the step is entered, before
        // the entry handling of the base step.
        loadSettings();
        super.onEnter();
    }

    @Override
    public void updateEnabledState() {
        // "JAR in EXE" mode cannot hold directories, so the editor offers only the other types.
        classPathList.setEditorEnabled(getConfiguration().getProjectConfig().getProjectType() != 2);
        super.updateEnabledState();
    }

    @Override
    public boolean validateInput() {
        // Only the main class is required; VM parameters, arguments and the class path may stay
        // empty.
        return validateNotEmpty(WizardFrame.JAVA_STEP, mainClassField, "main class");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        JavaRuntime configuration = getConfiguration();
        JavaConfig javaConfig = configuration.getJavaConfig();
        mainClassField.setText(configuration.getProjectConfig().getExeSettings().getMainClassName(false));
        vmParametersField.setText(javaConfig.getVmParameters());
        argumentsField.setText(javaConfig.getArguments());
        // The list edits the configuration's own entries.
        classPathList.setEntries(javaConfig.getClasspath().getEntries());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        JavaRuntime configuration = getConfiguration();
        JavaConfig javaConfig = configuration.getJavaConfig();
        // Only the three text fields are written back, trimmed, so a field holding only blanks is
        // stored as an empty string.
        configuration.getProjectConfig().getExeSettings().setMainClassName(mainClassField.getText().trim());
        javaConfig.setVmParameters(vmParametersField.getText().trim());
        javaConfig.setArguments(argumentsField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        mainClassField = new TextInputField();
        mainClassButton = ClassPathEntryFactory.createBrowseButton();
        vmParametersField = new TextInputField();
        argumentsField = new TextInputField();
        classPathList = new ClassPathEntryList(this);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Sends clicks on the browse button to actionPerformed of this step.
        mainClassButton.addActionListener(this);
    }

    @Override
    protected int getGridWidth() {
        // Two columns: each row puts its label in the first and its field in the second, and the
        // class path panel spans both.
        return 2;
    }

    @Override
    protected boolean isVerticalFill() {
        return false;
    }

    @Override
    protected void addContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        addDescription(helpText, c);
        // The rows use single columns; gridwidth goes back to 2 below for the class path panel.
        c.gridwidth = 1;
        JPanel mainClassPanel = new JPanel(new BorderLayout(5, 0));
        mainClassPanel.add(getWizard().createFieldComponent(mainClassField), BorderLayout.CENTER);
        mainClassPanel.add(mainClassButton, BorderLayout.EAST);
        addRow(new JLabel("Main class:"), mainClassPanel, c);
        addRow(new JLabel("VM parameters:"), getWizard().createFieldComponent(vmParametersField), c);
        addRow(new JLabel("Arguments:"), getWizard().createFieldComponent(argumentsField), c);
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        // weighty 1 with fill BOTH gives the class path panel all the height left over by the
        // fixed rows above it.
        c.weighty = 1;
        JPanel classPathPanel = createTitledPanel("Class path", new BorderLayout());
        classPathPanel.add(classPathList, BorderLayout.CENTER);
        add(classPathPanel, c);
        c.gridy++;
    }

    private void chooseMainClass() {
        // A new selector is created for each click and disposed of after the choice; a null
        // selection leaves the field unchanged.
        MainClassSelector selector = MainClassSelector.create(getOwnerFrame(), getDialogKeyPrefix());
        ClassSelection selection = selector.chooseMainClass(new ClassPathSource(getClassPathFiles()));
        selector.dispose();
        if (selection != null) {
            mainClassField.setText(selection.getClassName());
        }
    }

    /**
     * The archives and directories of the class path, relative paths counting from the source
     * directory; environment variables are left out.
     */
    private List<File> getClassPathFiles() {
        JavaRuntime configuration = getConfiguration();
        // The source directory is resolved through the configuration and made absolute, so
        // relative entries resolve against it rather than the working directory; for example,
        // source directory /work/app and entry lib/a.jar give /work/app/lib/a.jar.
        File baseDirectory = PathResolver.resolveFile(configuration.getApplicationInfo().getSourceDirectory(),
                configuration).getAbsoluteFile();
        List<File> files = new ArrayList<File>();
        for (ClassPathEntry entry : configuration.getJavaConfig().getClasspath().getEntries()) {
            // Entries that are not PathEntry instances add nothing.
            if (entry instanceof PathEntry) {
                File file = new File(((PathEntry) entry).getPath(true).trim());
                if (!file.isAbsolute()) {
                    file = new File(baseDirectory, file.getPath());
                }
                if (entry instanceof ScanDirectoryEntry) {
                    // A scan directory contributes the .jar and .zip files directly inside it,
                    // matched without regard to case, so LIB.ZIP counts; subdirectories are not
                    // searched.
                    File[] archives = file.listFiles((directory, name) -> name.toLowerCase().endsWith(".jar")
                            || name.toLowerCase().endsWith(".zip"));
                    // listFiles returns null when the path is not a directory or cannot be read,
                    // and such an entry then adds nothing.
                    if (archives != null) {
                        files.addAll(Arrays.asList(archives));
                    }
                } else {
                    // Plain archives and directories are added whether or not they exist.
                    files.add(file);
                }
            }
        }
        return files;
    }
}
