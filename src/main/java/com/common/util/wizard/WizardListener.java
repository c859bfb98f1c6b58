package com.common.util.wizard;

/**
 * Told by the wizard frame of each step it enters.
 */
public interface WizardListener {
    /**
     * Called after the step's page shows and the tree selects it; the id is the step's id.
     */
    void navigateTo(String id);
}
