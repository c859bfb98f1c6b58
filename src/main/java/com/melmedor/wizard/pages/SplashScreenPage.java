/*
 * Wizard page that chooses one of three splash screen modes (none, the application's own splash
 * screen, or the Java 6+ mechanism) plus an image file, all stored in SplashSettings. The three
 * radio buttons and the browse button send their actions to actionPerformed. Depending on the
 * source, it enables or disables the image inputs, warns when the Java 6 mode conflicts with an
 * older minimum Java version, or opens a file chooser. loadSettings and saveSettings map the
 * enabled and java6 flags to and from the three buttons, and validateInput requires an image path
 * unless no splash screen is selected. A chosen image is test-read with ImageIO so that an
 * unreadable file is reported at once.
 */
package com.melmedor.wizard.pages;

import com.common.ui.swing.ConfirmOption;
import com.common.ui.swing.MultiLineLabel;
import com.common.ui.swing.text.TextInputField;
import com.melmedor.UiUtils;
import com.melmedor.MelmeDorApplication;
import com.melmedor.build.ExecutableBuilder;
import com.melmedor.config.SplashSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.wizard.util.ClassPathEntryFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SplashScreenPage extends WizardStep {
    private static final String className = SplashScreenPage.class.getName();
    private static final String pageKey = "melmedor.wizard.splashScreen";

    private JRadioButton noSplashButton;
    private JRadioButton melmedorSplashButton;
    private JRadioButton java6SplashButton;
    private ButtonGroup buttonGroup;
    private JTextField imagePathField;
    private JButton browseButton;
    private static final String[] splashImageExtensions = new String[] {"png", "gif"};
    private static final String[] splashImageExtensionsWithBmp = new String[] {"png", "gif", "bmp"};

    public SplashScreenPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageKey;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Any mode change re-evaluates the enabled state first; only choosing the Java 6 mode also
        // runs the version check.
        if (source == noSplashButton || source == melmedorSplashButton || source == java6SplashButton) {
            updateFieldsEnabled();
            if (source == java6SplashButton) {
                checkJavaVersion();
            }
        } else if (source == browseButton) {
            chooseImageFile();
        } else {
            // Any other source, such as a control registered by WizardStep, is left to the
            // superclass.
            super.actionPerformed(e);
        }
    }

    private void checkJavaVersion() {
        String minimumJavaVersion = getConfiguration().getJreSettings().getMinVersion(true);
        // These are plain prefix tests on the version string. For example, "1.5" matches and leads
        // to the prompt, while "1.6" or "1.8" match none of them and nothing is shown.
        if (minimumJavaVersion.startsWith("1.2") || minimumJavaVersion.startsWith("1.3") || minimumJavaVersion.startsWith("1.4") || minimumJavaVersion.startsWith("1.5")) {
            // Answering yes raises the minimum to 1.6 through setMinimumJavaVersion. Any other
            // answer keeps the current version and shows an error-level warning instead.
            if (UiUtils.showOptionDialog(getOwnerFrame(), "<html>Your project needs a minimum Java version of at least <b>1.6</b><br>Do you wish to adjust the minimum Java version accordingly?", ConfirmOption.YES, ConfirmOption.NO, JOptionPane.QUESTION_MESSAGE) == ConfirmOption.YES) {
                setMinimumJavaVersion("1.6");
            } else {
                UiUtils.showMessage(getOwnerFrame(), "<html><b>WARNING:</b> Generated launchers will not work with Java versions lower than 6.", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Writes straight to the JRE settings, so the change takes effect independently of this page's
     * saveSettings.
     */
    protected void setMinimumJavaVersion(String version) {
        getConfiguration().getJreSettings().setMinVersion(version);
    }

    @Override
    protected String getTitle() {
        return "Configure splash screen";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        SplashSettings splashSettings = getConfiguration().getSplashSettings();
        // Disabled settings select the no-splash button whatever the java6 flag says; enabled
        // settings pick the Java 6 or the application button from that flag.
        if (splashSettings.isEnabled()) {
            if (splashSettings.isJava6Splash()) {
                java6SplashButton.setSelected(true);
            } else {
                melmedorSplashButton.setSelected(true);
            }
        } else {
            noSplashButton.setSelected(true);
        }
        // The image path is loaded and saved in every mode, so turning the splash screen off keeps
        // the previous path for later.
        imagePathField.setText(splashSettings.getImagePath(false));
        // Needed because setSelected does not fire the action events that otherwise reach
        // updateFieldsEnabled.
        updateFieldsEnabled();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        SplashSettings splashSettings = getConfiguration().getSplashSettings();
        // The three buttons collapse into two flags: no splash gives enabled false and java6
        // false, the application splash gives true and false, and Java 6 gives true and true.
        splashSettings.setEnabled(!noSplashButton.isSelected());
        splashSettings.setJava6Splash(java6SplashButton.isSelected());
        splashSettings.setImagePath(imagePathField.getText().trim());
    }

    @Override
    public boolean validateInput() {
        // Short-circuits: with no splash screen the image field is not checked at all; otherwise
        // an empty path fails through validateNotEmpty.
        return noSplashButton.isSelected() || validateNotEmpty("splashScreen", imagePathField, "image file for the splash screen");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        noSplashButton = new JRadioButton("No splash screen");
        melmedorSplashButton = new JRadioButton(MelmeDorApplication.APP_NAME + " splash screen");
        java6SplashButton = new JRadioButton("Java 6+ splash screen");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(noSplashButton);
        buttonGroup.add(melmedorSplashButton);
        buttonGroup.add(java6SplashButton);
        imagePathField = new TextInputField();
        browseButton = ClassPathEntryFactory.createBrowseButton();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        noSplashButton.addActionListener(this);
        melmedorSplashButton.addActionListener(this);
        java6SplashButton.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    protected void addContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createSplashTypePanel(), c);
        c.gridy++;
        add(createImageFilePanel(), c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        add(createAdvancedMenuButton("splashScreen"), c);
        c.gridy++;
    }

    private JPanel createSplashTypePanel() {
        // The row constraints "[][]0[][]0[]" set a zero gap between each of the last two radio
        // buttons and the note placed under it.
        JPanel panel = createTitledPanel("Splash Screen Type", new MigLayout("insets 3", "[grow]", "[][]0[][]0[]"));

        panel.add(noSplashButton, "wrap");
        panel.add(melmedorSplashButton, "wrap");
        MultiLineLabel melmedorNote = new MultiLineLabel();
        melmedorNote.setText("This is a splash screen implementation provided by " + MelmeDorApplication.APP_NAME + " that works with all Java versions." +
                " Additional configuration settings are available in the advanced options.");
        // Each note is indented by radioButtonWidth so its text starts past the radio button, and
        // growx lets it widen with the panel.
        panel.add(melmedorNote, "gapleft " + radioButtonWidth + ", growx, wrap");

        panel.add(java6SplashButton, "wrap");
        MultiLineLabel java6Note = new MultiLineLabel();
        java6Note.setText("If your minimum Java version is at least Java 6, you can use the default Java splash screen mechanism.");
        panel.add(java6Note, "gapleft " + radioButtonWidth + ", growx, wrap");

        return panel;
    }

    private JPanel createImageFilePanel() {
        JPanel panel = createTitledPanel("Image File", new GridBagLayout());

        Insets is = getInsetsCopy();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = is;
        c.gridy = 0;
        panel.add(new JLabel("Image file:"), c);
        c.gridx = 1;
        // The field has no vertical insets and only the left gap, and the browse button to its
        // right has only the right gap, so the field and the button sit directly side by side.
        c.insets = new Insets(0, is.left, 0, 0);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(getWizard().createFieldComponent(imagePathField), c);
        c.gridx = 2;
        c.insets = new Insets(0, 0, 0, is.right);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(browseButton, c);

        return panel;
    }

    private void updateFieldsEnabled() {
        boolean enabled = !noSplashButton.isSelected();
        imagePathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    private void chooseImageFile() {
        // Which list is offered depends on the application's absolute-path setting: with it on,
        // only png and gif are offered; otherwise bmp is offered as well.
        String[] extensions = MelmeDorApplication.getInstance().isAbsolutePaths() ? splashImageExtensions : splashImageExtensionsWithBmp;
        File chosenFile = ClassPathEntryFactory.chooseFile(getOwnerFrame(), getLastDirectory(), "Choose image file for splash screen",
                extensions, "image files");
        if (chosenFile != null) {
            // The parent directory is remembered so the next browse starts in the same place.
            setLastDirectory(chosenFile.getParentFile());
            // The full chosen path is shown as is. validateImageFile resolves the text again
            // through ExecutableBuilder before reading it.
            imagePathField.setText(chosenFile.toString());
            validateImageFile();
        }
    }

    private void validateImageFile() {
        File imageFile = ExecutableBuilder.resolveFile(imagePathField.getText().trim(), getConfiguration());
        BufferedImage image;
        try {
            // ImageIO.read returns null when no installed reader recognizes the format, and throws
            // when the file is missing or can't be read. Both cases end with image null and the
            // same error message.
            image = ImageIO.read(imageFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            image = null;
        }
        if (image == null) {
            UiUtils.showMessage(getOwnerFrame(), "Invalid image file " + imageFile.getPath(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
