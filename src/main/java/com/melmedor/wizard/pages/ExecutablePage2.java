/*
 * Extends ExecutablePage with an optional icon for the generated .exe. A check box, a text field
 * and a browse button are added as one extra row through addOptionalRows. The icon field and
 * button are enabled only while the check box is ticked. Load, save and validation each chain to
 * the superclass and then handle the icon file path and the icon-enabled flag in the
 * ProjectConfig.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.text.TextInputField;
import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.util.ClassPathEntryFactory;
import com.melmedor.wizard.WizardFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutablePage2 extends ExecutablePage {
    private static final String PAGE_ID = "melmedor.wizard.executable";

    protected JCheckBox iconCheckBox;
    private JTextField iconField;
    private JButton iconButton;

    public ExecutablePage2(WizardFrame wizard) {
        super(wizard);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    /**
     * Handles only this page's icon controls and passes every other event source to the
     * superclass. Ticking the icon box calls updateWorkingDirState because this class overrides it
     * to also switch the icon controls on or off.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == iconButton) {
            chooseIcon();
        } else if (source == iconCheckBox) {
            updateWorkingDirState();
        } else {
            super.actionPerformed(event);
        }
    }

    /**
     * The icon path is only required when the icon box is ticked. Because of &&, the icon check is
     * skipped entirely if the superclass validation already failed.
     */
    @Override
    public boolean validateInput() {
        return super.validateInput()
                && (!iconCheckBox.isSelected() || validateNotEmpty("executable", iconField, "icon file for the executable"));
    }

    @Override
    protected void loadSettings() {
        // The icon values are read from the configuration before the superclass load runs.
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        iconField.setText(projectConfig.getIconFile(false));
        iconCheckBox.setSelected(projectConfig.isIconEnabled());
        super.loadSettings();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ProjectConfig projectConfig = getConfiguration().getProjectConfig();
        // The path is trimmed before storing, so a field holding only spaces is saved as an empty
        // string.
        projectConfig.setIconFile(iconField.getText().trim());
        projectConfig.setIconEnabled(iconCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        iconButton = ClassPathEntryFactory.createBrowseButton();
        iconField = new TextInputField(" ");
        iconCheckBox = new JCheckBox("Icon File:");
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        iconButton.addActionListener(this);
        iconCheckBox.addActionListener(this);
    }

    /**
     * A null result means the chooser was dismissed. In that case neither the remembered directory
     * nor the field text changes. On success, the file's parent becomes the starting directory for
     * the next chooser.
     */
    private void chooseIcon() {
        File file = ClassPathEntryFactory.chooseFile(getOwnerFrame(), getLastDirectory(),
                "Choose icon file", ICON_EXTENSIONS, "Icon files");
        if (file != null) {
            setLastDirectory(file.getParentFile());
            iconField.setText(file.toString());
        }
    }

    @Override
    protected void updateWorkingDirState() {
        super.updateWorkingDirState();
        boolean enabled = iconCheckBox.isSelected();
        iconField.setEnabled(enabled);
        iconButton.setEnabled(enabled);
    }

    /**
     * Adds one grid row: the check box in column 0 and the field-plus-button panel in column 1.
     * Column 1 takes all the extra width. The return value 1 matches that single row.
     */
    @Override
    protected int addOptionalRows(JPanel panel, GridBagConstraints gc) {
        gc.gridy ++;
        gc.gridx = 0;
        panel.add(iconCheckBox, gc);
        gc.gridx = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createIconPanel(), gc);
        return 1;
    }

    /**
     * Puts the field and the browse button side by side in a horizontal Box. The box sits inside a
     * GridBagLayout panel that stretches it horizontally to fill the cell.
     */
    private JPanel createIconPanel() {
        JPanel iconPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        Box box = Box.createHorizontalBox();
        box.add(iconField);
        box.add(iconButton);
        iconPanel.add(box, gc);
        return iconPanel;
    }

    @Override
    protected String getNameSuffix() {
        return ".exe";
    }
}
