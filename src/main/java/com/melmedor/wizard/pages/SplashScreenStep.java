/*
 * Wizard page for two splash screen settings: whether the splash hides when the application shows
 * its first window, and a timeout in seconds. Both controls are enabled only when the splash is on
 * and isJava6Splash is false. loadSettings copies the configuration into the check box and field,
 * and saveSettings copies them back. validateInput and saveSettings test the timeout text against
 * the same pattern, so text that validation refuses is also skipped on save. createComponents must
 * run before the other overrides, since each of them uses the two controls it creates.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.melmedor.MelmeDorApplication;
import com.melmedor.UiUtils;
import com.melmedor.config.SplashSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.util.ClassPathEntryFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard step for the options of the launcher's own splash screen: when it closes. They can only
 * be edited while that splash screen is chosen.
 */
public class SplashScreenStep extends WizardStep {
    private static final String className = SplashScreenStep.class.getName();
    private static final String pageId = "melmedor.wizard.splashScreenOptions";
    private static final String description = "These options apply to the " + MelmeDorApplication.APP_NAME +
            " splash screen only.";

    /**
     * Both controls stay null until createComponents runs; updateEnabledState, loadSettings,
     * saveSettings and createOptionsPanel all dereference them.
     */
    private JCheckBox waitForWindowCheckBox;
    private JTextField timeoutField;

    public SplashScreenStep(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    protected String getTitle() {
        return "Configure splash screen options";
    }

    @Override
    public void updateEnabledState() {
        SplashSettings splashSettings = getConfiguration().getSplashSettings();
        // A disabled splash or the Java 6 one disables both controls, since these options belong
        // only to the launcher's own splash.
        boolean enabled = splashSettings.isEnabled() && !splashSettings.isJava6Splash();
        waitForWindowCheckBox.setEnabled(enabled);
        timeoutField.setEnabled(enabled);
        super.updateEnabledState();
    }

    @Override
    public boolean validateInput() {
        // The pattern accepts one to six digits after trimming. For example " 30 " passes, while
        // "", "-1", "1.5" and "1234567" fail. The largest accepted value, 999999, fits in an int,
        // so Integer.parseInt on accepted text cannot overflow.
        if (!timeoutField.getText().trim().matches("[0-9]{1,6}")) {
            // On failure the page is marked invalid, a warning is shown and focus moves to the
            // field, so the user lands on the value to correct.
            markPageInvalid("splashScreenOptions");
            UiUtils.showError(getOwnerFrame(), "The timeout must be a number of seconds.", JOptionPane.WARNING_MESSAGE);
            timeoutField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        SplashSettings splashSettings = getConfiguration().getSplashSettings();
        waitForWindowCheckBox.setSelected(splashSettings.isWaitForWindow());
        // The stored int is shown in decimal; 0 appears as "0", which the units label describes as
        // no limit.
        timeoutField.setText(String.valueOf(splashSettings.getTimeout()));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        SplashSettings splashSettings = getConfiguration().getSplashSettings();
        splashSettings.setWaitForWindow(waitForWindowCheckBox.isSelected());
        // A timeout that is not a number keeps the stored one; validateInput refuses it.
        if (timeoutField.getText().trim().matches("[0-9]{1,6}")) {
            // The text is trimmed again because the pattern was tested on trimmed text; parseInt
            // on " 30" would throw NumberFormatException.
            splashSettings.setTimeout(Integer.parseInt(timeoutField.getText().trim()));
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        waitForWindowCheckBox = new JCheckBox("Hide it when the application shows its first window");
        timeoutField = new TextInputField(6);
        // This fixes the field's minimum size at its preferred size, so the narrow field does not
        // collapse when the panel is short of space.
        ClassPathEntryFactory.configureField(timeoutField);
    }

    @Override
    protected void addContent(GridBagConstraints gbc) {
        // Horizontal fill with weight 1 lets the description and the options panel stretch to the
        // page width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        addDescription(description, gbc);
        add(createOptionsPanel(), gbc);
        // Advancing gridy leaves the shared constraints pointing at the next row for any later
        // content.
        gbc.gridy++;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = createTitledPanel("Closing", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The check box spans all three columns of the row below: the leading label, the field and
        // the units label.
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = getInsetsCopy();
        panel.add(waitForWindowCheckBox, c);
        c.gridy++;
        // On the second row each of the three pieces takes one column again.
        c.gridwidth = 1;
        panel.add(new JLabel("Hide it after at most"), c);
        c.gridx = 1;
        panel.add(timeoutField, c);
        c.gridx = 2;
        // Only the last column takes extra width, which keeps the label and field packed at the
        // left.
        c.weightx = 1;
        panel.add(new JLabel("seconds (0 for no limit)"), c);
        return panel;
    }
}
