/*
 * Final wizard page, shown once the executable has been built. It offers to launch the generated
 * program, to save the configuration to its current file or to a new one, and shows two tips with
 * web links. The inherited finish button becomes "Restart": after confirmUnsavedChanges it
 * installs a fresh empty configuration and navigates to "welcome". The cancel button becomes
 * "Exit". updateButtons runs on load, on each entry and after every successful save. It keeps Save
 * usable only for a named, changed configuration and shows Start only on Windows for console or
 * GUI applications.
 */
package com.melmedor.wizard.pages;

import com.common.util.platform.PlatformUtils;
import com.shared.lib.swing.LinkLabel;
import com.common.ui.swing.MultiLineLabel;
import com.melmedor.config.ApplicationType;
import com.melmedor.config.ConfigurationData;
import com.melmedor.config.FilePersistentSettingsUtil;
import com.melmedor.config.JavaRuntime;
import com.melmedor.UiUtils;
import com.melmedor.MelmeDorApplication;
import com.melmedor.actions.WebsiteAction;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.util.FileDialogs;
import com.melmedor.build.ExecutableBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FinishPage extends WizardStep {
    private static final String pageClassName = FinishPage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.finish";

    private static final Icon bulletIcon = UiUtils.loadIcon("bullet.png");
    private static final String completionMessage =
            MelmeDorApplication.PRODUCT_NAME + " has been completed successfully.\n" + "\n" +
            "The EXE for your Java application has been compiled and copied " +
            "to the specified location.";
    private static final String saveHint =
            "Click on [Save] to save the previously opened configuration or [Save as] to save this " +
            "configuration to a different file.";
    private static final String alloyMessage = "To further professionalize your application, we recommend using the " +
                                               "Alloy look and feel by Incors. Alloy is the look and feel used by " +
                                               MelmeDorApplication.PRODUCT_NAME + ". Check out Alloy at";
    private static final String install4jMessage = "To create a setup wizard for your application " +
                                                   "and to create launchers for other platforms, " +
                                                   "we recommend install4j. install4j is available at ";

    private MultiLineLabel alloyText;
    private LinkLabel alloyLink;

    private MultiLineLabel install4jText;
    private LinkLabel install4jLink;
    private MultiLineLabel saveHintText;

    private JButton startButton;
    private JButton saveButton;
    private JButton saveAsButton;

    /**
     * Set only after a save completes without error, and never reset on this page. getSaved
     * exposes it to callers.
     */
    private boolean saved = false;

    public FinishPage(WizardFrame wizard) {
        super(wizard, pageClassName);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    public boolean getSaved() {
        return saved;
    }

    /**
     * Restart is aborted when confirmUnsavedChanges returns false, so the current configuration is
     * kept. If building the new empty configuration throws, the stack trace is printed and the
     * page stays where it is.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == startButton) {
            launchExecutable();
        } else if (source == saveButton) {
            saveConfiguration(false);
        } else if (source == saveAsButton) {
            saveConfiguration(true);
        } else if (source == finishButton) {
            try {
                if (!getWizard().confirmUnsavedChanges()) {
                    return;
                }
                JavaRuntime config = JavaRuntime.create(null, new ConfigurationData());
                getWizard().setConfiguration(config);
                navigateTo("welcome");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (cancelButton == source) {
            getFrame().exitApplication();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        updateButtons();
    }

    @Override
    protected String getTitle() {
        return MelmeDorApplication.PRODUCT_NAME + " has finished";
    }

    /**
     * Relabels and disables inherited wizard buttons. The initial Save state set here for an
     * untitled configuration is recomputed later by updateButtons.
     */
    @Override
    protected void createComponents() {
        super.createComponents();
        nextButton.setEnabled(false);
        finishButton.setText("Restart");
        cancelButton.setText("Exit");

        startButton = new JButton("Click Here to Start the Application", UiUtils.RUN_ICON);

        saveHintText = new MultiLineLabel();
        saveHintText.setText(saveHint);
        saveButton = new JButton("Save");
        if (getConfiguration().isUntitled()) {
            saveButton.setEnabled(false);
        }
        saveAsButton = new JButton("Save As");

        alloyText = new MultiLineLabel();
        alloyText.setText(alloyMessage);
        alloyLink = new LinkLabel(MelmeDorApplication.ALLOY_URL.toString(), new WebsiteAction(MelmeDorApplication.ALLOY_URL));

        install4jText = new MultiLineLabel();
        install4jText.setText(install4jMessage);
        install4jLink = new LinkLabel(MelmeDorApplication.INSTALL4J_URL.toString(), new WebsiteAction(MelmeDorApplication.INSTALL4J_URL));
    }

    /**
     * On resize, the three multi-line labels are invalidated and the page is validated again, so
     * their layout is recomputed for the new width.
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();
        startButton.addActionListener(this);
        saveButton.addActionListener(this);
        saveAsButton.addActionListener(this);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                saveHintText.invalidate();
                alloyText.invalidate();
                install4jText.invalidate();
                validate();
            }
        });
    }

    /**
     * Button states are refreshed before the base entry logic runs, because the configuration or
     * its changed flag may differ since the page was built.
     */
    @Override
    public void onEnter() {
        updateButtons();
        super.onEnter();
    }

    /**
     * The 10-pixel bottom inset applies only to the Start button. It is reset to 0 straight after,
     * so the save and tips panels below keep zero bottom spacing.
     */
    @Override
    protected void addContent(GridBagConstraints gc) {
        addDescription(completionMessage, gc);

        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.bottom = 10;
        add(startButton, gc);
        gc.insets.bottom = 0;

        gc.gridy ++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        add(createSavePanel(), gc);
        gc.gridy ++;
        add(createTipsPanel(), gc);

        gc.gridy ++;
    }

    /**
     * Lays out the hint text across two columns in row 0, then Save in column 0 and Save As in
     * column 1 of row 1, both anchored west without stretching.
     */
    private JPanel createSavePanel() {
        JPanel savePanel = createTitledPanel("Save Configuration", new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.gridwidth = 2;
        gc.insets = getInsetsCopy();
        gc.fill = GridBagConstraints.HORIZONTAL;
        savePanel.add(saveHintText, gc);

        gc.gridy ++;
        gc.weightx = 0.0;
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        savePanel.add(saveButton, gc);

        gc.gridx = 1;
        savePanel.add(saveAsButton, gc);

        return savePanel;
    }

    /**
     * Both tips share one constraints object. The second tip gets a 12-pixel top offset to
     * separate it from the first.
     */
    private JPanel createTipsPanel() {
        JPanel tipsPanel = createTitledPanel("Further Tips", new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = getInsetsCopy();

        gc.anchor = GridBagConstraints.NORTHWEST;

        addTip(tipsPanel, gc, install4jText, install4jLink, 0);
        addTip(tipsPanel, gc, alloyText, alloyLink, 12);

        return tipsPanel;
    }

    /**
     * Each tip uses two rows: the bullet and the message in the first, and the link in the second
     * under the message column. gridx is still 1 for the link. The top insets are raised and
     * lowered by the same amounts, so gc leaves with its original top inset. For example, with
     * offset 12 the bullet gets top+14, the message top+12 and the link the original top.
     */
    private void addTip(JPanel tipsPanel, GridBagConstraints gc, MultiLineLabel tipMessage, LinkLabel tipLink, int topOffset) {
        gc.insets.top += topOffset;
        gc.gridx = 0;
        gc.gridy ++;
        gc.insets.top += 2;
        tipsPanel.add(new JLabel(bulletIcon), gc);
        gc.insets.top -= 2;
        gc.gridx = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        tipsPanel.add(tipMessage, gc);
        gc.insets.top -= topOffset;
        gc.gridy ++;

        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        tipsPanel.add(tipLink, gc);
    }

    /**
     * Save As asks for a file, and a cancelled dialog returns false. Plain Save on an untitled
     * configuration does nothing and returns true without setting saved. On success the file is
     * added to the recent-file list, the wizard's changed flag is cleared and the buttons are
     * refreshed. Any exception shows an error dialog and returns false.
     */
    public boolean saveConfiguration(boolean saveAs) {
        File saveFile;
        JavaRuntime config = getConfiguration();
        if (saveAs) {
            saveFile = FileDialogs.chooseSaveFile(getOwnerFrame());
        } else {
            if (config.isUntitled()) {
                return true;
            } else {
                saveFile = new File(config.getFileName());
            }
        }
        if (saveFile == null) {
            return false;
        }
        try {
            config.saveTo(saveFile);
            FilePersistentSettingsUtil.getInstance().addRecentFile(saveFile.getPath());
            getWizard().setChanged(false);
            updateButtons();
        } catch (Exception e) {
            UiUtils.showMessage(getOwnerFrame(), "Error saving " + saveFile.toString() + "\n" + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        saved = true;
        UiUtils.showMessage(getOwnerFrame(), "The configuration has been saved to " + saveFile.toString(),
                JOptionPane.INFORMATION_MESSAGE);
        return true;
    }

    /**
     * If the canonical path cannot be resolved, the path from ExecutableBuilder is used as is.
     * Console applications are started through PlatformUtils.createConsoleCommand; other types run
     * the executable directly. The process is not waited on; only a failure to start it is
     * reported.
     */
    private void launchExecutable() {
        File exeFile = ExecutableBuilder.outputFile(getConfiguration());
        try {
            exeFile = exeFile.getCanonicalFile();
        } catch (IOException e) {
            // ignore
        }
        String[] command;
        if (getConfiguration().getProjectConfig().getApplicationType() == ApplicationType.CONSOLE) {
            command = PlatformUtils.createConsoleCommand(exeFile.toString());
        } else {
            command = new String[] {exeFile.toString()};
        }
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            UiUtils.showMessage(getFrame(), "The execution of " + exeFile.toString() + "\n" + "has failed.",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Save is enabled only when the configuration has a file name and the wizard reports changes.
     */
    private void updateButtons()  {
        saveButton.setEnabled(!getConfiguration().isUntitled() && getWizard().isChanged());
        ApplicationType type = getConfiguration().getProjectConfig().getApplicationType();
        startButton.setVisible(PlatformUtils.isWindows() &&
                (type == ApplicationType.CONSOLE || type == ApplicationType.GUI));
    }
}
