package com.common.swing.wizard;

import com.common.ui.swing.MultiLineLabel;
import com.common.util.wizard.AbstractWizardFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * A page of an AbstractWizardFrame. The frame calls onLeave on the page it leaves, and onEnter
 * reaches the page it shows through the frame's WizardListener.
 */
public abstract class PageBase extends JPanel {
    private final WizardController wizard;

    public PageBase(WizardController wizard, String resourceKey) {
        this.wizard = wizard;
        // resourceKey becomes the component's name.
        setName(resourceKey);
        // Focusable, so that the page's key bindings work before any of its fields has the focus.
        setFocusable(true);
    }

    public WizardController getWizard() {
        return wizard;
    }

    public AbstractWizardFrame getFrame() {
        // The controller is cast to AbstractWizardFrame, so any other WizardController makes this
        // throw ClassCastException.
        return (AbstractWizardFrame) wizard;
    }

    public Window getOwnerFrame() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // Until the page sits in a window, the wizard frame serves as its owner.
        return window != null ? window : getFrame();
    }

    public void onEnter() {
        // Overrides that leave out this call no longer refresh the controls' enabled state when
        // the page is entered.
        updateEnabledState();
    }

    /**
     * Returns false to stay on the page.
     */
    public boolean onLeave() {
        return true;
    }

    public boolean validateInput() {
        return true;
    }

    /**
     * Brings the enabled state of the page's controls up to date; called each time the page is
     * entered.
     */
    public void updateEnabledState() {
    }

    protected JComponent createDescription() {
        return new JSeparator();
    }

    protected JComponent createPaddedBar(JComponent bar, boolean separatorAbove) {
        JPanel panel = new JPanel(new BorderLayout());
        if (separatorAbove) {
            panel.add(new JSeparator(), BorderLayout.NORTH);
        }
        // Replaces any border the bar had with 5 pixels of empty space above and below.
        bar.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        panel.add(bar, BorderLayout.CENTER);
        return panel;
    }

    protected void addDescription(String text, GridBagConstraints gbc) {
        addWrappedText(text, gbc, this);
    }

    /**
     * Adds the text wrapped to the width of its cell and moves gbc to the next row.
     */
    protected void addWrappedText(String text, GridBagConstraints gbc, Container panel) {
        MultiLineLabel label = new MultiLineLabel();
        label.setText(text);
        // The clone keeps the caller's constraints unchanged for later components; only gbc.gridy
        // is advanced.
        GridBagConstraints constraints = (GridBagConstraints) gbc.clone();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(label, constraints);
        gbc.gridy++;
    }
}
