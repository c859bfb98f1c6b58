/*
 * Wizard page where the user opens an existing configuration file or reopens a recent one.
 * openConfigFile asks the wizard to confirm unsaved changes, lets the user pick a file and hands
 * it to loadConfigFile. loadConfigFile loads a JavaRuntime from that file, records it as a recent
 * file, installs it in the wizard and then refreshes the recent list. The Reopen button is a menu
 * button over a RecentConfigList, and it is enabled according to how many entries that list holds.
 * A status label shows the current configuration's file name when it has one.
 */
package com.melmedor.wizard.pages;

import com.common.swing.components.MenuButton;
import com.melmedor.config.ConfigurationData;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.FilePersistentSettingsUtil;
import com.melmedor.config.panels.FooterPanel;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.pages.recent.RecentConfigList;
import com.melmedor.wizard.util.ClassPathEntryFactory;
import com.melmedor.wizard.util.FileDialogs;
import com.melmedor.UiUtils;
import com.melmedor.MelmeDorApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom.JDOMException;

public class WelcomePage extends WizardStep {
    private static final String className = WelcomePage.class.getName();
    private static final String pageKey = "melmedor.wizard.welcome";

    private RecentConfigList recentConfigs;
    private JButton openButton;
    private MenuButton reopenButton;
    private JLabel statusLabel;

    public WelcomePage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageKey;
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == openButton) {
            openConfigFile();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitle() {
        return "Welcome to " + MelmeDorApplication.APP_NAME + "!";
    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        refreshReopenState();
    }

    public void loadConfigFile(File configFile) {
        // A null file or a declined unsaved-changes confirmation returns before anything is
        // loaded.
        if (configFile == null || !getWizard().confirmUnsavedChanges()) {
            return;
        }
        JavaRuntime javaRuntime;
        try {
            String configPath = configFile.getPath();
            javaRuntime = JavaRuntime.load(configPath, new ConfigurationData());
            // Reached only after a successful load, so a file that fails to load is never added to
            // the recent files.
            FilePersistentSettingsUtil.getInstance().addRecentFile(configPath);
        } catch (IOException e) {
            UiUtils.showMessage(getOwnerFrame(),
                    "There was an error loading " + configFile.getPath() + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (JDOMException e) {
            UiUtils.showMessage(getOwnerFrame(),
                    "The config file " + configFile.getPath() + " is invalid:\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        getWizard().setConfiguration(javaRuntime);
        // Only a modified result sets the changed flag; nothing here sets it to false.
        if (javaRuntime.isModified()) {
            getWizard().setChanged(true);
        }
        // Refreshed after loading so that the newly recorded file is reflected in the Reopen menu.
        refreshReopenState();
    }

    public void refreshReopenState() {
        recentConfigs.refresh();
        // Enabled only when the refreshed list holds more than one child component; with exactly
        // one component, Reopen stays disabled.
        reopenButton.setEnabled(recentConfigs.getComponentCount() > 1);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        recentConfigs = new RecentConfigList(this);
        backButton.setVisible(false);
        openButton = new JButton("Open", UiUtils.openIcon);
        ClassPathEntryFactory.decorate(openButton);
        reopenButton = new MenuButton("Reopen", downIcon, recentConfigs);
        reopenButton.setHorizontalTextPosition(SwingConstants.LEFT);
        ClassPathEntryFactory.decorate(reopenButton);
        // A single space keeps the label's height when no file name is shown, and an untitled
        // configuration keeps that blank text.
        statusLabel = new JLabel(" ");
        ClassPathEntryFactory.styleLabel(statusLabel);
        if (!getConfiguration().isUntitled()) {
            statusLabel.setText(getConfiguration().getFileName());
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        openButton.addActionListener(this);
    }

    @Override
    protected void addContent(GridBagConstraints c) {

        addDescription("With " + MelmeDorApplication.APP_NAME + ", you can produce windows executables to start up your " +
                "Java applications in a secure, professional and attractive way.\n\n" +
                "This wizard leads you step by step to collect all required " +
                "information to compile the executable. Press the help button at any time " +
                "to get more information and detailed instructions.\n", c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createOpenPanel(), c);
        c.gridy++;

        // An empty panel with weighty 1 absorbs the spare vertical space and pushes the footer to
        // the bottom. weighty goes back to 0 so the footer does not stretch.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        add(new JPanel(), c);
        c.weighty = 0;
        c.gridy++;

        c.fill = GridBagConstraints.HORIZONTAL;
        add(new FooterPanel(this), c);
        c.gridy++;
    }

    @Override
    protected boolean isVerticalFill() {
        return false;
    }

    private JPanel createOpenPanel() {
        JPanel panel = createTitledPanel("Open Configuration", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.gridwidth = 2;
        c.insets = getInsetsCopy();
        c.fill = GridBagConstraints.HORIZONTAL;
        addWrappedText("Click on [Open] to load an existing configuration. To try out " + MelmeDorApplication.APP_NAME +
                ", there are sample configuration files in the demo subdirectory of the " + MelmeDorApplication.APP_NAME + " installation.",
                c, panel);
        c.weightx = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        panel.add(openButton, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The status label gets 3 extra pixels on the left, which are removed again before the
        // next row.
        c.insets.left += 3;
        panel.add(statusLabel, c);

        c.insets.left -= 3;
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        addWrappedText("Click on [Reopen] to open a previously saved or loaded configuration.", c, panel);

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        panel.add(reopenButton, c);
        c.gridy++;

        return panel;
    }

    private void openConfigFile() {
        if (!getWizard().confirmUnsavedChanges()) {
            return;
        }
        File configFile = FileDialogs.chooseConfigFile(getOwnerFrame());
        loadConfigFile(configFile);
    }
}
