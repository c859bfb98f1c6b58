/*
 * Lets the user define a single class path entry of one of four kinds: a directory to scan, a
 * directory, an archive or an environment variable. Radio buttons pick the kind, and a CardLayout
 * detail panel shows the matching input card. The browse buttons fill the text fields. Outside
 * simple mode they store paths made relative by the wizard's configuration. createEntry turns the
 * selected kind, its trimmed field text and the shared fail-on-error checkbox into a model entry,
 * or null. ClassPathEntryList casts the value returned by reset to that entry and adds nothing
 * when it is null.
 */
package com.melmedor.classpath.ui;

import com.common.ui.swing.AppDialog;
import com.common.ui.swing.AppFrame;
import com.common.ui.swing.MultiLineLabel;
import com.common.ui.swing.text.TextInputField;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.model.ClasspathEntries.ArchiveEntry;
import com.melmedor.config.model.ClasspathEntries.DirectoryEntry;
import com.melmedor.config.model.ClasspathEntries.EnvVarEntry;
import com.melmedor.config.model.ClasspathEntries.ScanDirectoryEntry;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.util.ClassPathEntryFactory;
import com.melmedor.wizard.pages.JavaStep;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ClassPathEntryEditor extends com.melmedor.wizard.common.ClassPathEditorBase {
    /**
     * Appended to the step's dialog key prefix in getDialogKey.
     */
    private static final String classpathSuffix = "classpath";
    private static final int defaultWidth = 500;
    private static final int defaultHeight = 300;

    /**
     * Card names in detailPanel. createDetailPanel and showDetailCard must use the same strings,
     * or CardLayout.show finds no card and leaves the current one showing.
     */
    private static final String scanDirectoryKey = "scanDirectory";
    private static final String directoryKey = "directory";
    private static final String archiveKey = "archive";
    private static final String envVarKey = "envvar";
    /**
     * Set by init. It supplies the owner window, the wizard, its configuration and the dialog key
     * prefix.
     */
    private JavaStep step;
    private JPanel detailPanel;
    private CardLayout cardLayout;
    private JTextField scanDirectoryField;
    private JTextField directoryField;
    private JTextField archiveField;
    private JTextField envVarField;
    private JButton scanDirectoryBrowseButton;
    private JButton directoryBrowseButton;
    private JButton archiveBrowseButton;
    private MultiLineLabel scanDirectoryLabel;
    private MultiLineLabel directoryLabel;
    private MultiLineLabel archiveLabel;
    private MultiLineLabel envVarLabel;
    /**
     * One checkbox serves all four entry kinds. Its state goes onto whichever entry createEntry
     * builds.
     */
    private JCheckBox failOnErrorBox;

    private JRadioButton scanDirectoryButton;
    private JRadioButton directoryButton;
    private JRadioButton archiveButton;
    private JRadioButton envVarButton;
    private ButtonGroup entryTypeGroup;

    /**
     * Card label texts. The three path-based ones get pathHint appended unless the application is
     * in simple mode.
     */
    private static final String scanDirectoryDescription = "Scan the specified directory for JAR and ZIP files and add them to the class path.";
    private static final String directoryDescription = "Add the specified directory to the class path.";
    private static final String archiveDescription = "Add the specified JAR or ZIP archive to the class path.";
    private static final String envVarDescription = "Add the contents of the specified environment variable to the class path";



    /**
     * Picks the constructor from the type of the step's owner window. Any owner that is not an
     * AppFrame is cast to AppDialog, so another Window type would throw ClassCastException.
     */
    public static ClassPathEntryEditor create(JavaStep step, WizardFrame factory) {
        Window owner = step.getOwnerFrame();
        if (owner instanceof AppFrame) {
            return new ClassPathEntryEditor((AppFrame) owner, step, factory);
        }
        else {
            return new ClassPathEntryEditor((AppDialog) owner, step, factory);
        }
    }

    public ClassPathEntryEditor(AppFrame frame, JavaStep step, WizardFrame factory) {
        super(frame, factory);
        init(step);
    }

    public ClassPathEntryEditor(AppDialog dialog, JavaStep step, WizardFrame factory) {
        super(dialog, factory);
        init(step);
    }

    @Override
    protected String getDialogTitle() {
        return "Define class path entry";
    }

    /**
     * With false, the Directory and Scan directory choices are disabled, leaving Archive and
     * Environment variable. With true, both are enabled again.
     */
    public void setEnabledState(boolean enabled) {
        // move the selection off the directory-based types before they are disabled
        if (!enabled && (directoryButton.isSelected() || scanDirectoryButton.isSelected())) {
            archiveButton.setSelected(true);
            // A programmatic setSelected fires no ActionEvent, so actionPerformed never switches
            // the card. The card is switched here by hand so that it matches the new selection.
            showDetailCard();
        }
        directoryButton.setEnabled(enabled);
        scanDirectoryButton.setEnabled(enabled);
    }

    /**
     * Clears the text of all four kinds before the base reset runs, so an earlier entry's text
     * never shows up. The selected kind and the checkbox keep their previous state.
     */
    @Override
    public Object reset() {
        scanDirectoryField.setText("");
        directoryField.setText("");
        archiveField.setText("");
        envVarField.setText("");
        return super.reset();
    }

    /**
     * Routes events by source. Each browse button fills only its own field, any radio button
     * switches the card, and every other source goes to the base class.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == scanDirectoryBrowseButton) {
            chooseDirectory(scanDirectoryField);
        }
        else if (source == directoryBrowseButton) {
            chooseDirectory(directoryField);
        }
        else if (source == archiveBrowseButton) {
            chooseArchive(archiveField);
        }
        else if (source == scanDirectoryButton || source == directoryButton
                || source == archiveButton || source == envVarButton) {
            showDetailCard();
        }
        else {
            super.actionPerformed(event);
        }
    }

    @Override
    protected int getPreferredHeight() {
        return defaultHeight;
    }

    @Override
    protected int getPreferredWidth() {
        return defaultWidth;
    }

    /**
     * For example, a prefix of "java." gives the key "java.classpath".
     */
    @Override
    protected String getDialogKey() {
        return step.getDialogKeyPrefix() + classpathSuffix;
    }

    /**
     * The base components are created first. Scan directory starts selected, and the ButtonGroup
     * keeps the four choices mutually exclusive. Only the environment variable field gets a column
     * count (20) and the factory's text field setup.
     */
    @Override
    protected void createComponents() {
        super.createComponents();
        scanDirectoryButton = new JRadioButton("Scan directory", true);
        directoryButton = new JRadioButton("Directory");
        archiveButton = new JRadioButton("Archive");
        envVarButton = new JRadioButton("Environment variable");
        entryTypeGroup = new ButtonGroup();
        entryTypeGroup.add(scanDirectoryButton);
        entryTypeGroup.add(directoryButton);
        entryTypeGroup.add(archiveButton);
        entryTypeGroup.add(envVarButton);
        failOnErrorBox = new JCheckBox("Fail if an error occurs with this class path entry");
        scanDirectoryField = new TextInputField();
        directoryField = new TextInputField();
        archiveField = new TextInputField();
        envVarField = new TextInputField(20);
        ClassPathEntryFactory.configureTextField(envVarField);
        scanDirectoryBrowseButton = ClassPathEntryFactory.createBrowseButton();
        directoryBrowseButton = ClassPathEntryFactory.createBrowseButton();
        archiveBrowseButton = ClassPathEntryFactory.createBrowseButton();
        scanDirectoryLabel = new MultiLineLabel();
        // Read once here. A later switch between simple and full mode does not change these label
        // texts.
        boolean simpleMode = MelmeDorApplication.getInstance().isSimpleMode();
        scanDirectoryLabel.setText(scanDirectoryDescription + (simpleMode ? "" : pathHint));
        directoryLabel = new MultiLineLabel();
        directoryLabel.setText(directoryDescription + (simpleMode ? "" : pathHint));
        archiveLabel = new MultiLineLabel();
        archiveLabel.setText(archiveDescription + (simpleMode ? "" : pathHint));
        envVarLabel = new MultiLineLabel();
        envVarLabel.setText(envVarDescription);
    }

    /**
     * Syncs the card with whatever kind is selected once the base initialization has run.
     * CardLayout on its own shows the first card added.
     */
    @Override
    protected void initialize() {
        super.initialize();
        showDetailCard();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        scanDirectoryBrowseButton.addActionListener(this);
        directoryBrowseButton.addActionListener(this);
        archiveBrowseButton.addActionListener(this);
        scanDirectoryButton.addActionListener(this);
        directoryButton.addActionListener(this);
        archiveButton.addActionListener(this);
        envVarButton.addActionListener(this);
    }

    /**
     * Stacks three rows by advancing gridy. Only the detail row gets weighty 1 and BOTH fill, so
     * it takes up all extra height. The last increment leaves g on the row below.
     */
    @Override
    protected void layoutPanels(JPanel panel, GridBagConstraints g) {
        panel.add(createEntryTypePanel(), g);
        g.gridy++;
        panel.add(createErrorHandlingPanel(), g);
        g.gridy++;
        g.weighty = 1;
        g.fill = GridBagConstraints.BOTH;
        panel.add(createDetailPanel(), g);
        g.gridy++;
    }

    /**
     * failOnError is read once, then only the selected kind is examined. An empty field, as judged
     * by checkNotEmpty with a phrase naming what is missing, or no selected kind, falls through to
     * null. Example: with Archive selected and the text " lib/a.jar ", the result is an
     * ArchiveEntry with path "lib/a.jar".
     */
    @Override
    protected Object createEntry() {
        boolean failOnError = failOnErrorBox.isSelected();
        JavaRuntime javaRuntime = step.getWizard().getConfiguration();
        if (scanDirectoryButton.isSelected()) {
            if (checkNotEmpty(scanDirectoryField, "a directory to scan")) {
                ScanDirectoryEntry result = new ScanDirectoryEntry(javaRuntime);
                result.setPath(scanDirectoryField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        }
        else if (directoryButton.isSelected()) {
            if (checkNotEmpty(directoryField, "a directory")) {
                DirectoryEntry result = new DirectoryEntry(javaRuntime);
                result.setPath(directoryField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        }
        else if (archiveButton.isSelected()) {
            if (checkNotEmpty(archiveField, "an archive")) {
                ArchiveEntry result = new ArchiveEntry(javaRuntime);
                result.setPath(archiveField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        }
        else if (envVarButton.isSelected()) {
            if (checkNotEmpty(envVarField, "an environment variable")) {
                EnvVarEntry result = new EnvVarEntry(javaRuntime);
                result.setVariableName(envVarField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        }
        return null;
    }

    private JPanel createEntryTypePanel() {
        JPanel result = createTitledPanel("Entry Type", new BorderLayout());
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(scanDirectoryButton);
        box.add(directoryButton);
        box.add(archiveButton);
        box.add(envVarButton);
        box.add(Box.createHorizontalGlue());
        result.add(box, BorderLayout.CENTER);
        return result;
    }

    private JPanel createErrorHandlingPanel() {
        JPanel result = createTitledPanel("Error Handling", new BorderLayout());
        result.add(failOnErrorBox, BorderLayout.CENTER);
        return result;
    }

    /**
     * The CardLayout is created first because it is passed in as the panel's layout. The same
     * instance is kept for showDetailCard.
     */
    private JPanel createDetailPanel() {
        cardLayout = new CardLayout();
        detailPanel = createTitledPanel("Detail", cardLayout);

        detailPanel.add(createBrowsePanel("Directory:", scanDirectoryLabel,
                                     scanDirectoryField, scanDirectoryBrowseButton), scanDirectoryKey);
        detailPanel.add(createBrowsePanel("Directory:", directoryLabel,
                                     directoryField, directoryBrowseButton), directoryKey);
        detailPanel.add(createBrowsePanel("Archive:", archiveLabel,
                                     archiveField, archiveBrowseButton), archiveKey);
        detailPanel.add(createFieldPanel(envVarLabel, envVarField), envVarKey);

        return detailPanel;
    }

    /**
     * Opens the chooser at the wizard's last directory. A null result (no choice made) leaves the
     * field untouched. Otherwise the file's parent becomes the new last directory; this step is
     * skipped when there is no parent. Outside simple mode the path is stored relative to the
     * configuration.
     */
    private void chooseArchive(JTextField field) {
        File file = ClassPathEntryFactory.chooseFile(this, step.getWizard().getLastDirectory(), "Choose JAR or ZIP archive",
                archiveExtensions, "Java archives", createFileChooser());
        if (file != null) {
            if (file.getParent() != null) {
                step.getWizard().setLastDirectory(file.getParentFile());
            }
            if (!MelmeDorApplication.getInstance().isSimpleMode()) {
                file = step.getWizard().getConfiguration().makeRelative(file);
            }
            field.setText(file.getPath());
        }
    }

    /**
     * Follows the same steps as chooseArchive, but with a directory chooser and no extension
     * filter.
     */
    private void chooseDirectory(JTextField field) {
        File file = ClassPathEntryFactory.chooseDirectory(this,
                step.getWizard().getLastDirectory(), "Choose directory", createFileChooser());
        if (file != null) {
            if (file.getParent() != null) {
                step.getWizard().setLastDirectory(file.getParentFile());
            }
            if (!MelmeDorApplication.getInstance().isSimpleMode()) {
                file = step.getWizard().getConfiguration().makeRelative(file);
            }
            field.setText(file.getPath());
        }
    }

    /**
     * If no button is selected, the current card stays.
     */
    private void showDetailCard() {
        if (scanDirectoryButton.isSelected()) {
            cardLayout.show(detailPanel, scanDirectoryKey);
        }
        else if (directoryButton.isSelected()) {
            cardLayout.show(detailPanel, directoryKey);
        }
        else if (archiveButton.isSelected()) {
            cardLayout.show(detailPanel, archiveKey);
        }
        else if (envVarButton.isSelected()) {
            cardLayout.show(detailPanel, envVarKey);
        }
    }


    private JFileChooser createFileChooser() {
        return MelmeDorApplication.getInstance().getFileChooser(true);
    }

    /**
     * step is stored before setupDialog runs, so any callback it triggers that reads step, such as
     * getDialogKey, sees it set.
     */
    private void init(JavaStep step) {
        this.step = step;
        setupDialog();
    }
}
