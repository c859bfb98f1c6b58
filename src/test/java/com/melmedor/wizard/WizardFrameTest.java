/*
 * Drives the wizard end to end through MelmeDorApplication.main by clicking its page buttons on
 * the Swing event thread, then checks the frame's current step, its configuration and the files
 * written under a temporary folder. Before each test, the settings file is pointed at a fresh
 * temporary file and the application's static instance is cleared by reflection, so main builds a
 * new frame; after each test every frame is disposed. Modal dialogs go through answering: a
 * background thread waits for each dialog, records its option-pane message in messages, and
 * presses the named button or approves a file. The action itself runs on the event thread and
 * waits there on the modal dialog. The helpers find components by walking the container tree depth
 * first.
 */
package com.melmedor.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ApplicationType;
import com.melmedor.config.ClassPathEntry;
import com.melmedor.config.ConfigurationData;
import com.melmedor.config.FilePersistentSettingsUtil;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.model.ClasspathEntries;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard as main starts it. Its dialogs are answered by pressing their buttons.
 */
public class WizardFrameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled only by answering, with one entry for each answered dialog that holds a JOptionPane.
     * It is not cleared between answering calls, so a test's assertion sees the messages of all
     * its calls in order.
     */
    private final List<String> messages = new ArrayList<String>();

    @Before
    public void startAfresh() throws Exception {
        // The settings file must point at this test's own file before main runs, so recent files
        // and other settings do not carry over from earlier tests.
        System.setProperty(FilePersistentSettingsUtil.SETTINGS_FILE_PROPERTY, folder.newFile("settings.properties").getPath());
        // Sets MelmeDorApplication's private static instance to null, so the next call to main
        // does not find the instance left by an earlier test.
        Field instance = MelmeDorApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void closeFrames() throws Exception {
        // Disposal must happen on the event thread, and it keeps findFrame in the next test from
        // returning a frame left over from this one.
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) frame.dispose();
        });
    }

    @Test
    public void startOpensTheConfigurationGivenAsArgument() throws Exception {
        File file = folder.newFile("demo.xml");
        createConfiguration().saveTo(file);
        WizardFrame frame = start(file.getPath());
        // find compares button or label text exactly, so the welcome step must show the path just
        // as it was passed to main, not made absolute.
        assertTrue(find(frame.welcomeStep, Component.class, file.getPath()) != null);
        onEdt(() -> frame.showStep(WizardFrame.EXECUTABLE_STEP));
        assertTrue(showsText(frame.applicationStep, "Demo"));
        assertTrue(showsText(frame.executableStep, "demo"));
        onEdt(() -> frame.showStep(WizardFrame.MESSAGES_STEP));
        // The messages step shows the no-JRE text that createConfiguration set, which proves the
        // file's contents were loaded.
        assertTrue(showsText(frame.messagesStep, "No Java"));
        assertFalse(frame.isChanged());
        // The recent files list stores the absolute path, and the file just opened comes first.
        assertEquals(file.getAbsolutePath(), FilePersistentSettingsUtil.getInstance().getRecentFiles().get(0));
    }

    @Test
    public void configurationThatCannotBeLoadedIsReportedOnce() throws Exception {
        // The missing file makes main show one error dialog, which is answered with OK.
        answering(() -> MelmeDorApplication.main(new String[] {"missing.xml"}), "OK");
        WizardFrame frame = findFrame();
        // The OK is there in case leaving and re-entering the welcome step shows the error again;
        // that would add a second message and fail the assertion. If no dialog comes,
        // waitForDialog gives up after about 5 s and the list keeps its one entry.
        answering(() -> {
            frame.showStep(WizardFrame.PROJECT_TYPE_STEP);
            frame.showStep(WizardFrame.WELCOME_STEP);
        }, "OK");
        assertEquals(Arrays.asList("Error loading missing.xml."), messages);
        assertTrue(frame.getConfiguration().isUntitled());
    }

    @Test
    public void nextIsRefusedWithThePageMessage() throws Exception {
        WizardFrame frame = start();
        // An untitled configuration with no source directory, and a minimum version 1.8 above the
        // maximum 1.6, so each page's check has something to refuse.
        JavaRuntime configuration = JavaRuntime.create(null, new ConfigurationData());
        configuration.getJreSettings().setMinVersion("1.8");
        configuration.getJreSettings().setMaxVersion("1.6");
        onEdt(() -> {
            frame.setConfiguration(configuration);
            frame.showStep(WizardFrame.APPLICATION_STEP);
        });
        // The application page refuses first because the source directory is empty, which gives
        // the first expected message.
        answering(() -> frame.applicationStep.nextButton.doClick(), "OK");
        answering(() -> {
            frame.showStep(WizardFrame.JRE_STEP);
            frame.jreStep.nextButton.doClick();
        }, "OK");
        answering(() -> {
            frame.showStep(WizardFrame.SPLASH_SCREEN_OPTIONS_STEP);
            // The first text field on the splash options page gets non-numeric text, which trips
            // the timeout check.
            find(frame.splashScreenOptionsStep, JTextField.class, null).setText("soon");
            frame.splashScreenOptionsStep.nextButton.doClick();
        }, "OK");
        assertEquals(Arrays.asList("Please enter the distribution source directory.",
                "The minimum version must be lower than the maximum version.",
                "The timeout must be a number of seconds."), messages);
        // After three refusals the frame stays on the last step it was shown.
        assertEquals(WizardFrame.SPLASH_SCREEN_OPTIONS_STEP, frame.currentStep);
    }

    @Test
    public void jarInExeRemovesDirectoriesAfterThePrompt() throws Exception {
        WizardFrame frame = start();
        JavaRuntime configuration = JavaRuntime.create(null, new ConfigurationData());
        List<ClassPathEntry> entries = configuration.getJavaConfig().getClasspath().getEntries();
        // One entry of each kind; only the ArchiveEntry is expected to survive the switch to JAR
        // in EXE.
        entries.add(new ClasspathEntries.DirectoryEntry(configuration));
        entries.add(new ClasspathEntries.ArchiveEntry(configuration));
        entries.add(new ClasspathEntries.ScanDirectoryEntry(configuration));
        onEdt(() -> {
            frame.setConfiguration(configuration);
            frame.showStep(WizardFrame.PROJECT_TYPE_STEP);
            // The radio button's text includes the quotes, and find matches text exactly.
            find(frame.projectTypeStep, JRadioButton.class, "\"JAR in EXE\" mode").doClick();
        });
        // "Yes" accepts the prompt. The two directory-type entries are then removed, leaving 1 of
        // 3, and the frame moves on to the application step.
        answering(() -> frame.projectTypeStep.nextButton.doClick(), "Yes");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("You have directories in your class path."));
        assertEquals(1, entries.size());
        assertTrue(entries.get(0) instanceof ClasspathEntries.ArchiveEntry);
        // The JAR in EXE choice is recorded as project type 2.
        assertEquals(2, configuration.getProjectConfig().getProjectType());
        assertEquals(WizardFrame.APPLICATION_STEP, frame.currentStep);
    }

    @Test
    public void choosingServiceMakesTheProjectAService() throws Exception {
        WizardFrame frame = start();
        onEdt(() -> {
            frame.showStep(WizardFrame.EXECUTABLE_STEP);
            // No dialog is expected here, so a plain onEdt call is enough.
            find(frame.executableStep, JRadioButton.class, "Service").doClick();
        });
        assertEquals(ApplicationType.SERVICE, frame.getConfiguration().getProjectConfig().getApplicationType());
    }

    @Test
    public void java6SplashRaisesTheMinimumVersionOnTheJrePage() throws Exception {
        WizardFrame frame = start();
        JavaRuntime configuration = createConfiguration();
        // A minimum of 1.4 is below 1.6, so choosing the Java 6+ splash prompts to raise it; the
        // prompt is answered Yes.
        configuration.getJreSettings().setMinVersion("1.4");
        onEdt(() -> {
            frame.setConfiguration(configuration);
            frame.showStep(WizardFrame.SPLASH_SCREEN_STEP);
        });
        answering(() -> find(frame.splashScreenStep, JRadioButton.class, "Java 6+ splash screen").doClick(), "Yes");
        onEdt(() -> frame.showStep(WizardFrame.JRE_STEP));
        // The JRE page's text field now shows the raised minimum.
        assertTrue(showsText(frame.jreStep, "1.6"));
    }

    @Test
    public void finishCompilesTheExecutableAndReachesFinished() throws Exception {
        WizardFrame frame = start();
        JavaRuntime configuration = createConfiguration();
        onEdt(() -> frame.setConfiguration(configuration));
        onEdt(() -> frame.welcomeStep.finishButton.doClick());
        // The compile finishes after the click returns, so the test polls every 100 ms, up to 200
        // times (about 20 s), for the finished step.
        for (int i = 0; i < 200 && !WizardFrame.FINISHED_STEP.equals(frame.currentStep); i++) {
            Thread.sleep(100);
        }
        assertEquals(WizardFrame.FINISHED_STEP, frame.currentStep);
        // createConfiguration made the temporary folder root the source directory, and the
        // executable named after the base name demo is expected there.
        assertTrue(new File(folder.getRoot(), "demo.exe").isFile());
    }

    @Test
    public void failedCompileStaysOnTheCompileStepWithBackEnabled() throws Exception {
        WizardFrame frame = start();
        JavaRuntime configuration = createConfiguration();
        configuration.getProjectConfig().setIconEnabled(true);
        // Points the icon at a file that was never created, so the compile fails.
        configuration.getProjectConfig().setIconFile(new File(folder.getRoot(), "deleted.ico").getPath());
        onEdt(() -> frame.setConfiguration(configuration));
        // The failure dialog may appear after the click returns; the answerer thread waits for it
        // and presses OK.
        answering(() -> frame.welcomeStep.finishButton.doClick(), "OK");
        // The sleep, then an empty event-thread task, let the failure handling finish before the
        // step and the Back button are read.
        Thread.sleep(500);
        onEdt(() -> { });
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Compilation failed. Reason: "));
        assertEquals(WizardFrame.COMPILE_STEP, frame.currentStep);
        assertTrue(frame.compileStep.backButton.isEnabled());
    }

    @Test
    public void saveAsThenReopen() throws Exception {
        WizardFrame frame = start();
        onEdt(() -> {
            frame.setConfiguration(createConfiguration());
            frame.showStep(WizardFrame.FINISHED_STEP);
        });
        File file = new File(folder.getRoot(), "saved.xml");
        // Save As opens a file chooser, answered with the file, and then a confirmation answered
        // OK. The chooser holds no JOptionPane, so only the confirmation is recorded.
        answering(() -> find(frame.finishedStep, AbstractButton.class, "Save As").doClick(), file, "OK");
        // Finish on the finished step starts over with an untitled configuration, as the next
        // assertion checks.
        onEdt(() -> frame.finishedStep.finishButton.doClick());
        assertTrue(frame.getConfiguration().isUntitled());
        AbstractButton reopen = find(frame.welcomeStep, AbstractButton.class, "Reopen");
        // The save put the file in the recent files list, which is why Reopen is enabled.
        assertTrue(reopen.isEnabled());
        onEdt(() -> {
            // Reopen shows menu items labelled with absolute paths; the item is searched for from
            // the frame.
            reopen.doClick();
            find(frame, JMenuItem.class, file.getAbsolutePath()).doClick();
        });
        assertEquals(Arrays.asList("The configuration has been saved to " + file), messages);
        assertEquals(file.getAbsolutePath(), frame.getConfiguration().getFileName());
        assertEquals("Demo", frame.getConfiguration().getApplicationInfo().getApplicationName(false));
    }

    @Test
    public void quittingOffersToSaveTheChangeOnTheShowingPage() throws Exception {
        File file = folder.newFile("demo.xml");
        createConfiguration().saveTo(file);
        JavaRuntime configuration = JavaRuntime.load(file.getPath(), new ConfigurationData());
        WizardFrame[] started = new WizardFrame[1];
        onEdt(() -> {
            // As main starts it, but closing it leaves the test's JVM running.
            started[0] = new WizardFrame() {
                @Override
                public void exitApplication() {
                    dispose();
                }
            };
            // The configuration is loaded from a file, so Save has a file name to write to.
            started[0].setConfiguration(configuration);
            started[0].setVisible(true);
            started[0].showStep(WizardFrame.WIN64_STEP);
            // Ticking the checkbox marks the configuration as changed, so quitting asks whether to
            // save.
            find(started[0].win64Step, JCheckBox.class, "Generate 64-bit executable").doClick();
        });
        WizardFrame frame = started[0];
        // "Yes" confirms the quit and "Cancel" dismisses the save prompt. The frame then stays up
        // and keeps the ticked box.
        answering(() -> frame.win64Step.cancelButton.doClick(), "Yes", "Cancel");
        assertEquals(Arrays.asList("Do you really want to quit " + MelmeDorApplication.APP_NAME + "?",
                "Your configuration is unsaved. Do you want to save it now?"), messages);
        assertTrue(frame.isShowing());
        assertTrue(find(frame.win64Step, JCheckBox.class, "Generate 64-bit executable").isSelected());
        // Closing the window takes the same quit path: "Yes" quits, "Save" writes to the loaded
        // file and "OK" closes the third dialog. The overridden exitApplication then disposes the
        // frame.
        answering(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)), "Yes", "Save", "OK");
        assertFalse(frame.isShowing());
        assertTrue(JavaRuntime.load(file.getPath(), new ConfigurationData()).getProjectConfig().is64Bit());
    }

    /**
     * An untitled configuration filled in enough for the tests to pass the pages and to compile:
     * name, source directory at the temporary root, base name, main class, minimum version and
     * no-JRE message.
     */
    private JavaRuntime createConfiguration() {
        JavaRuntime configuration = JavaRuntime.create(null, new ConfigurationData());
        configuration.getApplicationInfo().setApplicationName("Demo");
        configuration.getApplicationInfo().setSourceDirectory(folder.getRoot().getPath());
        configuration.getProjectConfig().setExecutableBaseName("demo");
        configuration.getProjectConfig().getExeSettings().setMainClassName("com.example.Main");
        configuration.getJreSettings().setMinVersion("1.8");
        configuration.getMessageSettings().setNoJreMessage("No Java");
        return configuration;
    }

    private WizardFrame start(String... args) throws Exception {
        MelmeDorApplication.main(args);
        return findFrame();
    }

    private WizardFrame findFrame() throws Exception {
        // Polls up to 100 times at 100 ms (about 10 s). Each round first runs an empty
        // event-thread task, so work that main queued can show the frame.
        for (int i = 0; i < 100; i++) {
            onEdt(() -> { });
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof WizardFrame && frame.isShowing()) return (WizardFrame) frame;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The wizard did not show.");
    }

    private static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Runs the action on the event thread and answers the dialogs it opens in turn: a button's
     * text, or a file for a file chooser. Each JOptionPane's message is recorded.
     */
    private void answering(Runnable action, Object... answers) throws Exception {
        // Must run off the event thread, because the action holds the event thread while its modal
        // dialog is up.
        Thread answerer = new Thread(() -> {
            for (Object answer : answers) {
                // When no dialog comes, the remaining answers are dropped and the test's own
                // assertions decide the outcome.
                JDialog dialog = waitForDialog();
                if (dialog == null) return;
                JOptionPane pane = find(dialog, JOptionPane.class, null);
                // File chooser dialogs have no option pane, so they add no message.
                if (pane != null) messages.add(String.valueOf(pane.getMessage()));
                try {
                    // While a modal dialog is showing, the event thread still dispatches events,
                    // so this invokeAndWait runs even though the action has not returned.
                    onEdt(() -> {
                        if (answer instanceof File) {
                            JFileChooser chooser = find(dialog, JFileChooser.class, null);
                            chooser.setSelectedFile((File) answer);
                            chooser.approveSelection();
                        } else {
                            find(dialog, AbstractButton.class, (String) answer).doClick();
                        }
                    });
                    while (dialog.isShowing()) Thread.sleep(50);
                } catch (Exception e) {
                    // The exception ends only the answerer thread, so later answers are skipped
                    // and the test fails on its assertions.
                    throw new IllegalStateException(e);
                }
            }
        });
        // The thread is started before the action, because the action does not return until its
        // dialogs close.
        answerer.start();
        onEdt(action);
        // The join is bounded at 20 s, so a dialog that never closes does not hang the test.
        answerer.join(20000);
    }

    /**
     * Returns the first showing JDialog, polling 50 times at 100 ms (about 5 s); returns null on
     * timeout or when interrupted.
     */
    private static JDialog waitForDialog() {
        for (int i = 0; i < 50; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) return (JDialog) window;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Searches depth first and counts only text components whose text is exactly equal; labels and
     * buttons do not count.
     */
    private static boolean showsText(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent && text.equals(((JTextComponent) component).getText())) return true;
            if (component instanceof Container && showsText((Container) component, text)) return true;
        }
        return false;
    }

    /**
     * The first component of the type in the container's tree, with the text when one is given.
     */
    private static <T> T find(Container container, Class<T> type, String text) {
        // A given text can only match buttons and labels, because textOf returns null for
        // everything else. With null text, any component of the type matches.
        for (Component component : container.getComponents()) {
            // The component is checked before its children, so an outer match wins over one nested
            // inside it.
            if (type.isInstance(component) && (text == null || text.equals(textOf(component)))) return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String textOf(Component component) {
        if (component instanceof AbstractButton) return ((AbstractButton) component).getText();
        if (component instanceof JLabel) return ((JLabel) component).getText();
        return null;
    }
}
