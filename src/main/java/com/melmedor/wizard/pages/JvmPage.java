/*
 * Wizard page that picks the preferred VM type (default, client or server) with three grouped
 * radio buttons. loadSettings maps the stored type string to a button, treating an empty string as
 * default. saveSettings maps the selected button back, storing an empty string for default.
 */
package com.melmedor.wizard.pages;

import com.melmedor.config.JvmSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class JvmPage extends WizardStep {
  private static final String PAGE_KEY = JvmPage.class.getName();
  private static final String JVM_TYPE_KEY = "melmedor.wizard.jvmType";
  private static final String CLIENT_VM = "client";
  private static final String SERVER_VM = "server";
  private JRadioButton defaultVmButton;
  private JRadioButton clientVmButton;
  private JRadioButton serverVmButton;
  private ButtonGroup vmButtonGroup;

  public JvmPage(WizardFrame context) {
    super(context, PAGE_KEY);
    initialize();
  }

  public String getPageId() {
    return JVM_TYPE_KEY;
  }

  protected String getTitle() {
    return "Choose the preferred VM";
  }

  protected void loadSettings() {
    super.loadSettings();
    JvmSettings jvmSettings = getConfiguration().getJvmSettings();
    String vmType = jvmSettings.getVmType();
    // A value other than empty, "client" or "server" matches no button, so none of the three is
    // newly selected.
    defaultVmButton.setSelected(vmType.length() == 0);
    clientVmButton.setSelected(vmType.equals(CLIENT_VM));
    serverVmButton.setSelected(vmType.equals(SERVER_VM));
  }

  protected void saveSettings() {
    super.saveSettings();
    JvmSettings jvmSettings = getConfiguration().getJvmSettings();
    // If no button is selected, the stored type is left unchanged.
    if (clientVmButton.isSelected()) {
      jvmSettings.setVmType(CLIENT_VM);
    }
    else if (serverVmButton.isSelected()) {
      jvmSettings.setVmType(SERVER_VM);
    }
    else if (defaultVmButton.isSelected()) {
      jvmSettings.setVmType("");
    }
  }

  protected void createComponents() {
    super.createComponents();
    defaultVmButton = new JRadioButton("Default VM");
    clientVmButton = new JRadioButton("Client hotspot VM");
    serverVmButton = new JRadioButton("Server hotspot VM");
    vmButtonGroup = new ButtonGroup();
    vmButtonGroup.add(defaultVmButton);
    vmButtonGroup.add(clientVmButton);
    vmButtonGroup.add(serverVmButton);
  }

  protected void addContent(GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    // The description gets a 10-pixel bottom gap. The buttons then use a 3-pixel bottom gap and
    // are indented 10 pixels more than the description.
    constraints.insets = new Insets(3, 0, 10, 10);
    addDescription(
        "Please choose the preferred JVM for launching the application." +
        " This is not an absolute guarantee that the selected JVM will actually be used and it does not cause an error if the JVM is not available.", constraints);
    constraints.insets.bottom = 3;
    constraints.insets.left += 10;
    add(defaultVmButton, constraints);
    ++constraints.gridy;
    add(clientVmButton, constraints);
    ++constraints.gridy;
    add(serverVmButton, constraints);
    ++constraints.gridy;
  }
}
