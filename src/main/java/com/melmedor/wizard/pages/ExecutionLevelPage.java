/*
 * Lets the user pick one ExecutionLevel from a radio-button group with one entry per enum
 * constant. loadSettings selects the level stored in the project configuration, and saveSettings,
 * which the base onLeave calls, writes the selection back.
 */
package com.melmedor.wizard.pages;

import com.common.ui.components.RadioButtonGroup;
import com.melmedor.config.ExecutionLevel;
import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.WizardFrame;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;

public class ExecutionLevelPage extends WizardStep {

    /**
     * Passed to the base class as the resource key.
     */
    private final static String CLASS_NAME = ExecutionLevelPage.class.getName();
    
	private static final String HELP_ID = "melmedor.wizard.executionLevel";
	
	private RadioButtonGroup<ExecutionLevel> levelSelector;

	public ExecutionLevelPage(WizardFrame wizard) {
		super(wizard, CLASS_NAME);
        // Called here so that the base class's fields are set before the components are built.
        initialize();
	}

	@Override
	public String getPageId() {
		return HELP_ID;
	}

	@Override
	protected String getTitle() {
		return "Choose the execution level for Windows Vista";
	}

	@Override
	protected void loadSettings() {
		super.loadSettings();
        ProjectConfig config = getConfiguration().getProjectConfig();
        levelSelector.setSelectedValue(config.getExecutionLevel());
	}

	@Override
	protected void saveSettings() {
		super.saveSettings();
		getConfiguration().getProjectConfig().setExecutionLevel(levelSelector.getSelectedValue());
	}

	@Override
	protected void createComponents() {
		super.createComponents();
        levelSelector = new RadioButtonGroup<ExecutionLevel>(ExecutionLevel.values());
	}

	@Override
	protected void addContent(GridBagConstraints gbc) {
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// A new Insets object, so the shared default insets are not changed.
		gbc.insets = new Insets(3, 0, 10, 10);
		addDescription("Please choose the execution level for launching the application on " 
				+ "Windows Vista. If unsure, choose \"As invoker\", this is the default mode "
				+ "for all executables.", gbc);
		// After the description the bottom gap shrinks to 3 and the left inset grows from 0 to 10,
		// which indents the radio buttons under the text.
		gbc.insets.bottom = 3;
		gbc.insets.left += 10;
        Box levelPanel = Box.createVerticalBox();
        levelSelector.addTo(levelPanel);
		// NONE keeps the box of radio buttons at its preferred size instead of stretching it.
		gbc.fill = GridBagConstraints.NONE;
		add(levelPanel, gbc);
		gbc.gridy++;
	}
}
