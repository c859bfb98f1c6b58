/*
 * Main window of the configuration wizard: it declares the step tree, creates one page per step,
 * binds pages to step IDs and routes each step entry through navigateTo. The configuration lives
 * in a ConfigurationModel. savedState holds an XML snapshot of it, taken when a configuration is
 * set, created or marked unchanged, and comparing a fresh snapshot against it is how page edits
 * turn into the changed flag. Quitting and the dialogCompleted step both go through
 * confirmUnsavedChanges, which may save through the finish page. The compile step cannot be picked
 * in the tree and is reached through requestCompile.
 */
package com.melmedor.wizard;

import com.common.util.platform.PlatformUtils;
import com.common.util.wizard.AbstractWizardFrame;
import com.common.util.wizard.WizardListener;
import com.melmedor.config.BaseConfiguration;
import com.melmedor.config.ConfigurationData;
import com.melmedor.config.ConfigurationListener;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.StateChangeListener;
import com.melmedor.ConfigurationModel;
import com.melmedor.MelmeDorApplication;
import com.melmedor.UiUtils;
import com.melmedor.wizard.navigation.StepNavigator;
import com.melmedor.wizard.pages.ApplicationPage;
import com.melmedor.wizard.pages.CompileStep;
import com.melmedor.wizard.pages.ExecutionLevelPage;
import com.melmedor.wizard.pages.ExecutablePage;
import com.melmedor.wizard.pages.ExecutablePage2;
import com.melmedor.wizard.pages.FinishPage;
import com.melmedor.wizard.pages.JavaStep;
import com.melmedor.wizard.pages.JrePage;
import com.melmedor.wizard.pages.JvmPage;
import com.melmedor.wizard.pages.MessagesStep;
import com.melmedor.wizard.pages.NativeLibraryPage;
import com.melmedor.wizard.pages.ProjectTypePage;
import com.melmedor.wizard.pages.RedirectionPage;
import com.melmedor.wizard.pages.SearchSequenceStep;
import com.melmedor.wizard.pages.ServiceOptionsPage;
import com.melmedor.wizard.pages.SplashScreenPage;
import com.melmedor.wizard.pages.SplashScreenStep;
import com.melmedor.wizard.pages.VersionInfoPage;
import com.melmedor.wizard.pages.VersionInfoPage2;
import com.melmedor.wizard.pages.WelcomePage;
import com.melmedor.wizard.pages.Bit64Page;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jdom.output.XMLOutputter;

public class WizardFrame extends AbstractWizardFrame implements WizardListener, StepNavigator, ConfigurationListener {
    /**
     * Step IDs must match across defineSteps, createSteps and navigateTo, which compares them with
     * equals.
     */
    public static final String WELCOME_STEP = "welcome";
    public static final String PROJECT_TYPE_STEP = "projectType";
    public static final String APPLICATION_STEP = "application";
    public static final String EXECUTABLE_STEP = "executable";
    public static final String REDIRECTION_STEP = "redirection";
    public static final String SERVICE_STEP = "service";
    public static final String VERSION_INFO_STEP = "versionInfo";
    public static final String WIN64_STEP = "win64";
    public static final String EXECUTION_LEVEL_STEP = "executionLevel";
    public static final String JAVA_STEP = "java";
    public static final String NATIVE_LIB_STEP = "nativeLib";
    public static final String JRE_STEP = "jre";
    public static final String SEARCH_SEQUENCE_STEP = "searchSequence";
    public static final String VM_TYPE_STEP = "vmType";
    public static final String SPLASH_SCREEN_STEP = "splashScreen";
    public static final String SPLASH_SCREEN_OPTIONS_STEP = "splashScreenOptions";
    public static final String MESSAGES_STEP = "messages";
    public static final String COMPILE_STEP = "compile";
    public static final String FINISHED_STEP = "finished";


    private static final String APP_NAME = MelmeDorApplication.APP_NAME;
    private static final Icon BACKGROUND_ICON = UiUtils.loadImageIcon("wizard_steps_bg.png");
    private static final int PREFERRED_WIDTH = 700;
    private static final int PREFERRED_HEIGHT = 520;
    /**
     * Both choice arrays have three buttons in Yes, No, Cancel order, so the returned index maps
     * to YES_OPTION, NO_OPTION and CANCEL_OPTION for either array; the untitled case uses the
     * Yes/No wording.
     */
    private static final String[] SAVE_CHOICES = {"Save", "Don't Save", "Cancel"};
    private static final String[] YES_NO_CHOICES = {"Yes", "No", "Cancel"};

    protected WelcomePage welcomeStep;
    protected ProjectTypePage projectTypeStep;
    protected ApplicationPage applicationStep;
    protected ExecutablePage executableStep;
    protected RedirectionPage redirectionStep;
    protected ServiceOptionsPage serviceStep;
    protected VersionInfoPage versionInfoStep;
    protected Bit64Page win64Step;
    protected ExecutionLevelPage executionLevelStep;
    protected JavaStep javaStep;
    protected NativeLibraryPage nativeLibStep;
    protected JrePage jreStep;
    protected SearchSequenceStep searchSequenceStep;
    protected JvmPage vmTypeStep;
    protected SplashScreenPage splashScreenStep;
    protected SplashScreenStep splashScreenOptionsStep;
    protected MessagesStep messagesStep;
    protected CompileStep compileStep;
    protected FinishPage finishedStep;
    /**
     * Set by requestExit just before the exit goes ahead, and cleared by every step entry.
     */
    protected boolean quitting = false;
    /**
     * ID of the last step entered; requestExit uses it to find the page whose values must be
     * stored.
     */
    protected String currentStep = "";
    /**
     * Makes showLoadError report a load failure at most once for this frame.
     */
    private boolean errorShown = false;
    /**
     * The configuration as it was loaded, created or saved last, to find the changes the pages
     * make.
     */
    private String savedState;

    /**
     * Holds the current configuration, its changed flag and the change listeners that pages
     * register.
     */
    private ConfigurationModel configurationModel = new ConfigurationModel();

    public WizardFrame() {
        super(null, APP_NAME);
        // The configuration must exist before the snapshot is taken and before setupWizard runs,
        // because the state string is built from it.
        configurationModel.setConfiguration(new JavaRuntime(new ConfigurationData()));
        savedState = getConfigurationState();
        setupWizard();
    }

    public JavaRuntime getConfiguration() {
        return (JavaRuntime) configurationModel.getConfiguration();
    }

    public BaseConfiguration getCurrentConfig() {
        return getConfiguration();
    }

    /**
     * Replacing the configuration takes a new snapshot, so a freshly loaded file is not seen as
     * changed. The null check covers calls made before createSteps has built the welcome page.
     */
    public void setConfiguration(JavaRuntime configuration) {
        configurationModel.setConfiguration(configuration);
        savedState = getConfigurationState();
        if (welcomeStep != null) {
            if (!getConfiguration().isUntitled()) welcomeStep.setStatus(configuration.getFileName());
            else welcomeStep.setStatus("");
        }
    }

    public boolean isChanged() {
        return configurationModel.isChanged();
    }

    /**
     * Marking the configuration unchanged, as after a save, re-bases the snapshot. Marking it
     * changed keeps the old snapshot, so later comparisons still differ.
     */
    public void setChanged(boolean changed) {
        configurationModel.setChanged(changed);
        if (!changed) savedState = getConfigurationState();
    }

    public void addChangeListener(StateChangeListener changeListener) {
        configurationModel.addChangeListener(changeListener);
    }

    public void removeChangeListener(StateChangeListener changeListener) {
        configurationModel.removeChangeListener(changeListener);
    }

    public File getLastDirectory() {
        return MelmeDorApplication.getInstance().getLastDirectory(getConfiguration());
    }

    public void setLastDirectory(File directory) {
        MelmeDorApplication.getInstance().setLastDirectory(directory, getConfiguration());
    }

    /**
     * Serializes the configuration's element to an XML string; two states count as equal only when
     * these strings match exactly.
     */
    private String getConfigurationState() {
        return new XMLOutputter().outputString(getConfiguration().toElement());
    }

    public WelcomePage getWelcomeStep() {
        return welcomeStep;
    }

    public boolean isQuitting() {
        return quitting;
    }

    public void showLoadError() {
        MelmeDorApplication app = MelmeDorApplication.getInstance();
        // navigateTo calls this on entering the welcome step; errorShown limits the message to the
        // first time a load error is present.
        if (!errorShown && app.hasLoadError()) {
            UiUtils.showErrorMessage(this, "Error loading " + app.getConfigName() + ".", JOptionPane.ERROR_MESSAGE);
            errorShown = true;
        }
    }

    /**
     * Text fields are used as they are, with no wrapping component.
     */
    public JComponent createFieldComponent(JTextField delegate) {
        return delegate;
    }

    /**
     * The argument is the ID of the step being entered. It is stored as currentStep even when it
     * matches no branch.
     */
    public void navigateTo(String id) {
        // The page left has saved its settings.
        if (!getConfigurationState().equals(savedState)) setChanged(true);
        // Any step entry clears the quitting flag.
        quitting = false;
        if (id.equals(WELCOME_STEP)) {
            welcomeStep.onEnter();
            showLoadError();
        } else if (id.equals(PROJECT_TYPE_STEP)) {
            projectTypeStep.onEnter();
        } else if (id.equals(APPLICATION_STEP)) {
            applicationStep.onEnter();
        } else if (id.equals(EXECUTABLE_STEP)) {
            executableStep.onEnter();
        } else if (id.equals(REDIRECTION_STEP)) {
            redirectionStep.onEnter();
        } else if (id.equals(SERVICE_STEP)) {
            serviceStep.onEnter();
        } else if (id.equals(VERSION_INFO_STEP)) {
            versionInfoStep.onEnter();
        } else if (id.equals(WIN64_STEP)) {
            win64Step.onEnter();
        } else if (id.equals(EXECUTION_LEVEL_STEP)) {
            executionLevelStep.onEnter();
        } else if (id.equals(JAVA_STEP)) {
            javaStep.onEnter();
        } else if (id.equals(NATIVE_LIB_STEP)) {
            nativeLibStep.onEnter();
        } else if (id.equals(JRE_STEP)) {
            jreStep.onEnter();
        } else if (id.equals(SEARCH_SEQUENCE_STEP)) {
            searchSequenceStep.onEnter();
        } else if (id.equals(VM_TYPE_STEP)) {
            vmTypeStep.onEnter();
        } else if (id.equals(SPLASH_SCREEN_STEP)) {
            splashScreenStep.onEnter();
        } else if (id.equals(SPLASH_SCREEN_OPTIONS_STEP)) {
            splashScreenOptionsStep.onEnter();
        } else if (id.equals(MESSAGES_STEP)) {
            messagesStep.onEnter();
        } else if (id.equals(COMPILE_STEP)) {
            // Entering the compile step starts the build right away, after the page's onEnter has
            // run.
            compileStep.onEnter();
            compileStep.startCompilation();
        } else if (id.equals(FINISHED_STEP)) {
            finishedStep.onEnter();
        } else if (id.equals("dialogCompleted") && !confirmUnsavedChanges()) {
            resumeWizard();
        }
        currentStep = id;
    }

    public void requestCompile(WizardStep wizardStep) {
        // If the compile step cannot be shown from the current state, the request is dropped
        // without any message.
        if (!canShowStep(COMPILE_STEP)) return;
        startCompile(wizardStep);
    }

    /**
     * Subclasses can override this hook to do more before compiling. Here it just shows the
     * compile step, and navigateTo starts the build when that step is entered.
     */
    protected void startCompile(WizardStep wizardStep) {
        showStep(COMPILE_STEP);
    }

    @Override
    public synchronized void requestExit() {
        // Only a Yes answer continues; any other result of the dialog leaves the wizard as it is.
        if (UiUtils.showOptionDialog(this, "Do you really want to quit " + MelmeDorApplication.APP_NAME + "?",
                new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            // The page showing stores its values first, so that its edits count as unsaved.
            if (getPage(currentStep) instanceof WizardPage) ((WizardPage) getPage(currentStep)).saveSettings();
            // The same snapshot test as in navigateTo, now including the values the page has just
            // saved.
            if (!getConfigurationState().equals(savedState)) setChanged(true);
            if (confirmUnsavedChanges()) {
                quitting = true;
                // On platforms that need it, a short pause comes before the exit; an interrupt
                // only ends the pause early.
                if (PlatformUtils.isDelayNeeded()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
                super.requestExit();
            }
        }
    }

    public boolean confirmUnsavedChanges() {
        // Returns true when the wizard may go on leaving: nothing changed, the user chose not to
        // save, or the save returned true. Returns false on Cancel or when the save returns false.
        if (this.isChanged()) {
            boolean newConfig = getConfiguration().isUntitled();
            int choice = UiUtils.showOptionDialog(this, "Your configuration is unsaved. Do you want to save it now?", newConfig ? YES_NO_CHOICES : SAVE_CHOICES, JOptionPane.QUESTION_MESSAGE);
            // saveConfiguration gets true for an untitled configuration and false for one that
            // already has a file name. Any answer other than Yes or Cancel, such as No, falls
            // through to return true.
            if (newConfig) {
                if (choice == JOptionPane.YES_OPTION) {
                    return finishedStep.saveConfiguration(true);
                } else if (choice == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
            } else {
                if (choice == JOptionPane.YES_OPTION) {
                    return finishedStep.saveConfiguration(false);
                } else if (choice == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void setupWizard() {
        createSteps();
    }

    @Override
    protected void initFrame() {
        super.initFrame();
        // Keeps the window from shrinking below 650 by 450 pixels.
        setMinimumSize(new Dimension(650, 450));
    }

    @Override
    public void exitApplication() {
        // Application cleanup has to run first, because System.exit does not return.
        MelmeDorApplication.getInstance().cleanup();
        System.exit(0);
    }

    @Override
    protected void defineSteps() {
        // The order of calls here is the order of the step tree; each addSubStep nests a step
        // under the parent ID given first.
        addStep(WELCOME_STEP, "Welcome");
        addStep(PROJECT_TYPE_STEP, "Project type");
        addStep(APPLICATION_STEP, "Application info");
        addStep(EXECUTABLE_STEP, "Executable info");
        addSubStep(EXECUTABLE_STEP, REDIRECTION_STEP, "Redirection");
        addSubStep(EXECUTABLE_STEP, SERVICE_STEP, "Service options");
        addSubStep(EXECUTABLE_STEP, VERSION_INFO_STEP, "Version info");
        addSubStep(EXECUTABLE_STEP, WIN64_STEP, "32-bit or 64-bit");
        addSubStep(EXECUTABLE_STEP, EXECUTION_LEVEL_STEP, "Vista execution level");
        addStep(JAVA_STEP, "Java invocation");
        addSubStep(JAVA_STEP, NATIVE_LIB_STEP, "Native libraries");
        addStep(JRE_STEP, "JRE");
        addSubStep(JRE_STEP, SEARCH_SEQUENCE_STEP, "Search sequence");
        addSubStep(JRE_STEP, VM_TYPE_STEP, "Preferred VM");
        addStep(SPLASH_SCREEN_STEP, "Splash screen");
        addSubStep(SPLASH_SCREEN_STEP, SPLASH_SCREEN_OPTIONS_STEP, "Splash screen options");
        addStep(MESSAGES_STEP, "Messages");
        addStep(COMPILE_STEP, "Compile executable");
        addStep(FINISHED_STEP, "Finished");
    }

    @Override
    protected void configureRootPane() {
        super.configureRootPane();
        // The help topic for the whole root pane is the welcome page's ID, so welcomeStep must
        // already exist when this runs.
        UiUtils.setHelpTopic(getRootPane(), welcomeStep.getPageId());
    }

    @Override
    protected boolean isStepTreeVisible() {
        return true;
    }

    @Override
    protected boolean isStepSelectable(String id) {
        // The compile step cannot be chosen in the tree; it is reached through requestCompile
        // instead.
        if (id.equals(COMPILE_STEP)) return false;
        return super.isStepSelectable(id);
    }

    @Override
    protected JComponent createSideComponent() {
        // The side panel is just a label showing the background image.
        return new JLabel(BACKGROUND_ICON);
    }

    protected void createSteps() {
        welcomeStep = new WelcomePage(this);
        projectTypeStep = new ProjectTypePage(this);
        applicationStep = new ApplicationPage(this);
        // The executable and version info fields hold the ExecutablePage2 and VersionInfoPage2
        // subtypes.
        executableStep = new ExecutablePage2(this);
        redirectionStep = new RedirectionPage(this);
        serviceStep = new ServiceOptionsPage(this);
        versionInfoStep = new VersionInfoPage2(this);
        win64Step = new Bit64Page(this);
        executionLevelStep = new ExecutionLevelPage(this);
        javaStep = new JavaStep(this);
        nativeLibStep = new NativeLibraryPage(this);
        jreStep = new JrePage(this);
        searchSequenceStep = new SearchSequenceStep(this);
        vmTypeStep = new JvmPage(this);
        splashScreenStep = new SplashScreenPage(this);
        splashScreenOptionsStep = new SplashScreenStep(this);
        messagesStep = new MessagesStep(this);
        compileStep = new CompileStep(this);
        finishedStep = new FinishPage(this);

        // Each page is added to the frame and then bound to its step ID.
        addPage(welcomeStep);
        bindStep(welcomeStep, WELCOME_STEP);

        addPage(projectTypeStep);
        bindStep(projectTypeStep, PROJECT_TYPE_STEP);

        addPage(applicationStep);
        bindStep(applicationStep, APPLICATION_STEP);

        addPage(executableStep);
        bindStep(executableStep, EXECUTABLE_STEP);

        addPage(redirectionStep);
        bindStep(redirectionStep, REDIRECTION_STEP);

        addPage(serviceStep);
        bindStep(serviceStep, SERVICE_STEP);

        addPage(versionInfoStep);
        bindStep(versionInfoStep, VERSION_INFO_STEP);

        addPage(win64Step);
        bindStep(win64Step, WIN64_STEP);

        addPage(executionLevelStep);
        bindStep(executionLevelStep, EXECUTION_LEVEL_STEP);

        addPage(javaStep);
        bindStep(javaStep, JAVA_STEP);

        addPage(nativeLibStep);
        bindStep(nativeLibStep, NATIVE_LIB_STEP);

        addPage(jreStep);
        bindStep(jreStep, JRE_STEP);

        addPage(searchSequenceStep);
        bindStep(searchSequenceStep, SEARCH_SEQUENCE_STEP);

        addPage(vmTypeStep);
        bindStep(vmTypeStep, VM_TYPE_STEP);

        addPage(splashScreenStep);
        bindStep(splashScreenStep, SPLASH_SCREEN_STEP);

        addPage(splashScreenOptionsStep);
        bindStep(splashScreenOptionsStep, SPLASH_SCREEN_OPTIONS_STEP);

        addPage(messagesStep);
        bindStep(messagesStep, MESSAGES_STEP);

        // Unlike the other pages, the compile and finished pages are added with addPage but not
        // bound with bindStep.
        addPage(compileStep);

        addPage(finishedStep);
    }

    @Override
    protected int getDefaultWidth() {
        return PREFERRED_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return PREFERRED_HEIGHT;
    }

    @Override
    protected String getPreviousStep(String id) {
        // Going back from the finished step leads to the compile step; every other step uses the
        // base class's order.
        if (id.equals(FINISHED_STEP)) return COMPILE_STEP;
        return super.getPreviousStep(id);
    }
}
