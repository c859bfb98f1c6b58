/*
 * Lets the user choose between regular mode and "JAR in EXE" mode with two grouped radio buttons,
 * each followed by an indented explanation. The choice is stored in the ProjectConfig as the
 * integer 1 or 2. Validation for "JAR in EXE" mode can change the Java class path by removing its
 * directory entries, but only after the user agrees in a dialog. Resizing the page re-lays out the
 * multi-line labels so the texts fit the new width.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.MultiLineLabel;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.ClasspathEntries;
import com.melmedor.MelmeDorApplication;
import com.melmedor.UiUtils;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ProjectTypePage extends WizardStep {
    private static final String pageClassName = ProjectTypePage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.projectType";

    private static final String introText = "Please choose the type of operation you want to perform with " +
                                            MelmeDorApplication.PRODUCT_NAME + ". ";

    private static final String regularModeText = "In regular mode, " + MelmeDorApplication.PRODUCT_NAME + " does not include Java classes into the executable. It " +
                                                  "uses the specified JAR files and directories that have to be distributed along with it. " +
                                                  "This mode is suitable for all Java applications.";

    private static final String jarInExeText = "In \"JAR in EXE\" mode, " + MelmeDorApplication.PRODUCT_NAME +
                                               " compiles JAR files into the executable. In " +
                                               "this way you can distribute a Java application as a single EXE. You cannot include directories or " +
                                               "files other than JAR files.";

    private MultiLineLabel introLabel;
    private MultiLineLabel regularText;
    private MultiLineLabel jarInExeLabel;
    private JRadioButton regularRadio;
    private JRadioButton jarInExeRadio;
    private ButtonGroup modeGroup;

    public ProjectTypePage(WizardFrame wizard) {
        super(wizard, pageClassName);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Choose project type";
    }

    /**
     * Value 1 selects the regular radio and 2 the "JAR in EXE" radio. Any other value leaves both
     * unselected.
     */
    @Override
    protected void loadSettings() {
        super.loadSettings();
        int projectType = getConfiguration().getProjectConfig().getProjectType();
        regularRadio.setSelected(projectType == 1);
        jarInExeRadio.setSelected(projectType == 2);
    }

    /**
     * If neither radio is selected, the stored project type is left unchanged.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        if (regularRadio.isSelected()) {
            projectConfig.setProjectType(1);
        } else if (jarInExeRadio.isSelected()) {
            projectConfig.setProjectType(2);
        }
    }

    /**
     * The dialog is shown at most once, on the first DirectoryEntry or ScanDirectoryEntry found.
     * Answering anything but Yes returns false before anything is removed. After Yes, that entry
     * and every later directory entry are removed through the iterator. first also records whether
     * anything was removed, so updateEntries is called only in that case. A class path without
     * directories passes silently.
     */
    @Override
    public boolean validateInput() {
        if (jarInExeRadio.isSelected()) {
            ClasspathEntries entries = getConfiguration().getJavaConfig().getClasspath();
            Iterator it = entries.getEntries().iterator();
            boolean first = true;
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof ClasspathEntries.DirectoryEntry
                        || obj instanceof ClasspathEntries.ScanDirectoryEntry) {
                    if (first) {
                        int ret = UiUtils.showOptionDialog(getOwnerFrame(),
                                "You have directories in your class path. The \"JAR in EXE\"\n" +
                                "mode does not support directories in the class path. \n" +
                                "Do you want to remove these directories now?",
                                new String[] {"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
                        if (ret != JOptionPane.YES_OPTION)
                            return false;
                        first = false;
                    }
                    it.remove();
                }
            }
            if (!first)
                entries.updateEntries();
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        introLabel = new MultiLineLabel();
        introLabel.setText(introText);

        regularText = new MultiLineLabel();
        regularText.setText(regularModeText);
        jarInExeLabel = new MultiLineLabel();
        jarInExeLabel.setText(jarInExeText);

        regularRadio = new JRadioButton("Regular mode");
        jarInExeRadio = new JRadioButton("\"JAR in EXE\" mode");
        modeGroup = new ButtonGroup();
        modeGroup.add(regularRadio);
        modeGroup.add(jarInExeRadio);

    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                introLabel.invalidate();
                regularText.invalidate();
                jarInExeLabel.invalidate();
                validate();
            }
        });
    }

    /**
     * The intro gets insets of 3 top, 0 left, 10 bottom and 10 right. The bottom inset is then
     * reduced to 3 for the option rows. Each explanation is indented by radioButtonWidth and the
     * indent is removed again. The second radio gets 10 extra pixels on top, also removed after it
     * is added.
     */
    @Override
    protected void addContent(GridBagConstraints gc) {
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.insets = new Insets(3, 0, 10, 10);
        add(introLabel, gc);
        gc.gridy ++;

        gc.insets.bottom = 3;
        add(regularRadio, gc);
        gc.gridy++;
        gc.insets.left += radioButtonWidth;
        add(regularText, gc);
        gc.insets.left -= radioButtonWidth;

        gc.gridy++;
        gc.insets.top += 10;
        add(jarInExeRadio, gc);
        gc.insets.top -= 10;
        gc.gridy++;
        gc.insets.left += radioButtonWidth;
        add(jarInExeLabel, gc);
        gc.insets.left -= radioButtonWidth;
        gc.gridy++;
    }
}
