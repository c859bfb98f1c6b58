/*
 * Edits the JRE requirements: the minimum and maximum version fields, plus check boxes for beta
 * versions and JDK-only. The page listens to JreSettings, so a "minVersion" change made elsewhere
 * updates the field. loadSettings and saveSettings copy between the widgets and the settings
 * object. validateInput requires a minimum version, checks that both versions are made of numeric
 * tokens, and then checks that they are in order.
 */
package com.melmedor.wizard.pages;

import com.common.swing.util.CaseInsensitiveStrings;
import com.common.swing.components.VersionField;
import com.melmedor.UiUtils;
import com.melmedor.config.JreSettings;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.WizardFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JrePage extends WizardStep implements PropertyChangeListener {
	
    private final static String CLASS_NAME = JrePage.class.getName();
    
	private final static String HELP_ID = "melmedor.wizard.jdk";
	
	private final static String DESCRIPTION = "Please define the minimum version requirements for the JRE that your application will be started with.";
	
	private VersionField minVersionField;
	private VersionField maxVersionField;
	private JCheckBox allowBetaCheckBox;
	private JCheckBox jdkOnlyCheckBox;

	public JrePage(WizardFrame wizard) {
		super(wizard, CLASS_NAME);
        initialize();
	}

	@Override
	public String getPageId() {
		return HELP_ID;
	}

	@Override
	protected String getTitle() {
		return "Configure JRE";
	}
	
	/**
	 * Only "minVersion" is acted on; any other property change is ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("minVersion")) {
			minVersionField.setText((String)evt.getNewValue());
		}
	}
    
	@Override
	protected void loadSettings() {
		super.loadSettings();
		JreSettings settings = getConfiguration().getJreSettings();
		// Removing the listener before adding it keeps the page registered only once, even though
		// loadSettings runs again.
		settings.removePropertyChangeListener(this);
		settings.addPropertyChangeListener(this);
		minVersionField.setText(settings.getMinVersion(false));
		maxVersionField.setText(settings.getMaxVersion(false));
		allowBetaCheckBox.setSelected(settings.isAllowBeta());
		jdkOnlyCheckBox.setSelected(settings.isJdkOnly());
	}

	@Override
	protected void saveSettings() {
		super.saveSettings();
		JreSettings config = getConfiguration().getJreSettings();
		config.setMinVersion(minVersionField.getText().trim());
		config.setMaxVersion(maxVersionField.getText().trim());
		config.setAllowBeta(allowBetaCheckBox.isSelected());
		config.setJdkOnly(jdkOnlyCheckBox.isSelected());
	}
	@Override
	public boolean validateInput() {
		return validateVersionField(true, minVersionField, "minimum version for the JRE/JDK")
			&& validateVersionField(false, maxVersionField, "maximum version for the JRE/JDK")
			&& validateVersionRange();
	}
	private boolean validateVersionRange() {
		// The untrimmed field texts are compared.
		if (!CaseInsensitiveStrings.isOrdered(minVersionField.getText(), maxVersionField.getText())) {
			navigateTo("jre");
			UiUtils.showError(getOwnerFrame(), "The minimum version must be lower than the maximum version.", JOptionPane.ERROR_MESSAGE);
			minVersionField.requestFocus();
			return false;
		}
		return true;
	}
	@Override
	protected void createComponents() {
        super.createComponents();
		// Both fields are 10 columns wide, select their text on focus, and commit their value when
		// focus leaves.
		maxVersionField = new VersionField(10);
        maxVersionField.setSelectAllOnFocus(true);
        maxVersionField.setCommitOnFocusLost(true);
        minVersionField = new VersionField(10);
        minVersionField.setSelectAllOnFocus(true);
        minVersionField.setCommitOnFocusLost(true);
        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");
        jdkOnlyCheckBox = new JCheckBox("Only allow JDKs and no JREs");
    }

	@Override
	protected void addContent(GridBagConstraints gbc) {
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		addDescription(DESCRIPTION, gbc);
		add(createVersionPanel(), gbc);
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		// The menu lists the pages registered under the "jre" category.
		add(createAdvancedMenuButton("jre"), gbc);
		gbc.gridy++;
	}
	
	/**
	 * The text is split at '.' and '_', and each token must parse as an int. For example
	 * "1.6.0_10" gives 1, 6, 0 and 10 and passes, while "1.6b" fails on "6b". Empty text has no
	 * tokens, so it passes unless notEmpty is set.
	 */
	private boolean validateVersionField(boolean notEmpty, JTextField field, String name) {
		if (notEmpty && !validateNotEmpty("jre", field, name)) return false;
		StringTokenizer tokenizer = new StringTokenizer(field.getText().trim(), "._");
		String token;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			try {
				Integer.parseInt(token);
			}
			catch (NumberFormatException e) {
				markPageInvalid("jre");
				UiUtils.showError(getOwnerFrame(), "Invalid version number for " + name + ".", JOptionPane.ERROR_MESSAGE);
				field.requestFocus();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Labels go in column 0 and fields in column 1; the check boxes take rows 2 and 3 across two
	 * columns, and the example hints sit in column 3, which takes the spare width through weightx
	 * 1. In each pair of rows only the first keeps the top inset and only the second keeps the
	 * bottom inset, so the pair sits close together.
	 */
	private JPanel createVersionPanel() {
		final String[] labels = { "Minimum version:", "Maximum version:" };
		JPanel panel = createTitledPanel("Java Version", new GridBagLayout());
		Insets insets = getInsetsCopy();
		Insets firstInsets = new Insets(insets.top, insets.left, 0, insets.right);
		Insets insets2 = new Insets(0, insets.left, insets.bottom, insets.right);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = firstInsets;
		gbc.gridy = 0;
		panel.add(new JLabel(labels[0]), gbc);
		gbc.insets = insets2;
		gbc.gridy = 1;
		panel.add(new JLabel(labels[1]), gbc);
		
		gbc.gridx = 1;
		gbc.insets = firstInsets;
		gbc.gridy = 0;
		panel.add(minVersionField, gbc);
		gbc.insets = insets2;
		gbc.gridy = 1;
		panel.add(maxVersionField, gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.gridy = 2;
        gbc.insets = firstInsets;
		panel.add(allowBetaCheckBox, gbc);
        gbc.gridy = 3;
        gbc.insets = insets2;
        panel.add(jdkOnlyCheckBox, gbc);

		gbc.gridx = 3;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = firstInsets;
		gbc.gridy = 0;
		panel.add(new JLabel("(e.g. 1.3)"), gbc);
		gbc.insets = insets2;
		gbc.gridy = 1;
		panel.add(new JLabel("(e.g. 1.4 or empty)"), gbc);
		return panel;
	}
		
}
