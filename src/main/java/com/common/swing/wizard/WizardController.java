package com.common.swing.wizard;

import java.util.List;

/**
 * The navigation a wizard offers its pages.
 */
public interface WizardController {
    void goBack();

    void goNext();

    /**
     * Takes a step ID, as a PageEntry carries in its command.
     */
    void navigate(String id);

    List<PageEntry> getCategoryEntries(String category);
}
