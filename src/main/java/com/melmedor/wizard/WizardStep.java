/*
 * Base class for wizard pages that edit the configuration held by WizardFrame. registerListeners
 * adds the page as a state change listener on the frame, so when the configuration is replaced, as
 * on load, onStateChanged calls loadSettings to refresh the page. Cancel asks the frame to exit
 * and Finish requests a compile; the other methods pass through to the frame.
 */
package com.melmedor.wizard;

import com.melmedor.config.ConfigurationEvent;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.StateChangeListener;

import java.io.File;

public abstract class WizardStep extends WizardPage implements StateChangeListener {
    private static final String dialogKeyPrefix = "melmedor.wizard.dialogs.";

    public WizardStep(WizardFrame parent, String label) {
        super(parent, label);
    }

    public void onStateChanged(ConfigurationEvent event) {
        if (event.isConfigurationReplaced()) {
            loadSettings();
        }
    }

    @Override
    protected void onCancel() {
        getFrame().requestExit();
    }

    @Override
    public void onFinish() {
        ((WizardFrame)getFrame()).requestCompile(this);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        getWizard().addChangeListener(this);
    }

    public String getDialogKeyPrefix() {
        return dialogKeyPrefix;
    }

    public WizardFrame getWizard() {
        return (WizardFrame) getFrame();
    }

    protected JavaRuntime getConfiguration() {
        return getWizard().getConfiguration();
    }

    protected File getLastDirectory() {
        return getWizard().getLastDirectory();
    }

    protected void setLastDirectory(File directory) {
        getWizard().setLastDirectory(directory);
    }
}
