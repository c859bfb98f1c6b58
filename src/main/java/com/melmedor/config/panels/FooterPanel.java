package com.melmedor.config.panels;

import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.WizardStep;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The line at the bottom of a wizard page that names the program.
 */
public class FooterPanel extends JPanel {
    public FooterPanel(WizardStep page) {
        super(new BorderLayout());
        add(new JSeparator(), BorderLayout.NORTH);
        JLabel label = new JLabel(MelmeDorApplication.APP_NAME + " wizard", SwingConstants.RIGHT);
        // Disabled so that the look and feel paints the text greyed out, as passive information.
        label.setEnabled(false);
        add(label, BorderLayout.CENTER);
    }
}
