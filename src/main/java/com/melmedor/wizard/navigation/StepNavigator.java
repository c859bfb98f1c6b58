package com.melmedor.wizard.navigation;

import com.common.swing.wizard.WizardController;

/**
 * The wizard frame as its pages navigate it.
 */
public interface StepNavigator extends WizardController {
}
