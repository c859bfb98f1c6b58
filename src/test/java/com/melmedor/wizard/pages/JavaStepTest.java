/*
 * Tests the Java invocation page of the wizard started by main: the classpath entry editor, the
 * fields for main class, VM parameters and arguments, the main class selector, and the check that
 * refuses Next. showWizard resets the settings file and the application's static instance, runs
 * main, and finds the frame and its JavaStep page; closeWindows disposes every window afterwards.
 * Buttons that open modal dialogs are pressed through pressLater, so the test thread keeps going
 * while waitForWindow polls for the dialog. answerMessage reads a message dialog's text and
 * presses its button. Results are checked by saving the configuration and loading it back, and for
 * the parameters also through the launcher's registry entries.
 */
package com.melmedor.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmedor.MelmeDorApplication;
import com.melmedor.build.AbstractLauncherConfig;
import com.melmedor.build.WindowsLauncherConfig;
import com.melmedor.classpath.ui.ClassPathEntryEditor;
import com.melmedor.classpath.ui.MainClassSelector;
import com.melmedor.config.ConfigurationData;
import com.melmedor.config.FilePersistentSettingsUtil;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.Platform;
import com.melmedor.config.model.ClasspathEntries;
import com.melmedor.wizard.WizardFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Java invocation step in the wizard as main starts it; dialogs are answered by finding their
 * windows and pressing their buttons.
 */
public class JavaStepTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WizardFrame frame;
    private JavaStep page;

    @Before
    public void showWizard() throws Exception {
        System.setProperty(FilePersistentSettingsUtil.SETTINGS_FILE_PROPERTY, folder.newFile("settings").getPath());
        Field instance = MelmeDorApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MelmeDorApplication.main(new String[0]);
        // Waits up to about 10 s for main to show the frame.
        frame = (WizardFrame) waitForWindow(w -> w instanceof WizardFrame);
        // Takes the first JavaStep anywhere in the frame's tree, whether or not it is showing yet.
        page = find(frame, JavaStep.class, p -> true);
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            // Window.getWindows also returns dialogs such as the editor and the selector, so those
            // are closed too.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    public void archiveAddedInTheEditorReachesListAndSavedConfiguration() throws Exception {
        showStep(WizardFrame.JAVA_STEP);
        Window editor = openEditor();
        onEdt(() -> {
            find(editor, JRadioButton.class, b -> b.getText().equals("Archive")).doClick();
            // Takes the first text field that is showing, so hidden fields in the editor are
            // skipped.
            find(editor, JTextField.class, Component::isShowing).setText("lib/app.jar");
            // The checkbox is matched by the start of its text only.
            find(editor, AbstractButton.class, b -> b.getText().startsWith("Fail if")).setSelected(true);
            button(editor, "OK").doClick();
        });
        // read runs after the OK click's events, so the list already holds the new entry.
        assertEquals(1, (int) read(() -> find(page, JList.class, l -> true).getModel().getSize()));
        assertTrue(frame.isChanged());

        JavaRuntime loaded = saveAndLoad();
        ClasspathEntries.ArchiveEntry entry = (ClasspathEntries.ArchiveEntry) loaded.getJavaConfig().getClasspath().getEntries().get(0);
        // getPath(false) returns the relative path just as it was typed.
        assertEquals("lib/app.jar", entry.getPath(false));
        assertTrue(entry.isFailOnError());
    }

    @Test
    public void vmParametersAndArgumentsReachSavedConfigurationAndLauncher() throws Exception {
        showStep(WizardFrame.JAVA_STEP);
        onEdt(() -> {
            // Fields are taken by their depth-first position: 0 is the main class, 1 the VM
            // parameters and 2 the arguments.
            List<JTextField> fields = findAll(page, JTextField.class);
            fields.get(0).setText("demo.Main");
            fields.get(1).setText("-Xmx64m");
            fields.get(2).setText("--verbose input.txt");
        });
        // The page is left before saving, and the values are checked only from the saved file.
        showStep(WizardFrame.NATIVE_LIB_STEP);

        JavaRuntime loaded = saveAndLoad();
        assertEquals("demo.Main", loaded.getProjectConfig().getExeSettings().getMainClassName(false));
        assertEquals("-Xmx64m", loaded.getJavaConfig().getVmParameters());
        assertEquals("--verbose input.txt", loaded.getJavaConfig().getArguments());
        // Builds the Windows launcher from the loaded configuration; its registry map is keyed by
        // the AbstractLauncherConfig constants.
        Map<Integer, String> entries = new WindowsLauncherConfig(loaded, Platform.WINDOWS, "demo.Main", false, false)
                .getRegistryEntries();
        assertEquals("-Xmx64m", entries.get(AbstractLauncherConfig.VM_PARAMETERS));
        assertEquals("--verbose input.txt", entries.get(AbstractLauncherConfig.ARGUMENTS));
    }

    @Test
    public void mainClassSelectorPutsTheClassWithAMainMethodInTheField() throws Exception {
        File source = new File(folder.newFolder("src", "demo"), "Main.java");
        try (FileWriter writer = new FileWriter(source)) {
            // Main has a public static main and Helper has none, so the selector should list
            // exactly one class.
            writer.write("package demo; public class Main { public static void main(String[] args) {} }"
                    + " class Helper {} ");
        }
        File classes = folder.newFolder("classes");
        // The system compiler returns 0 on success; this needs a JDK, because on a plain JRE
        // getSystemJavaCompiler returns null.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source.getPath()));
        File jar = folder.newFile("app.jar");
        // A jar holding only the two class files, without a manifest.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String name : new String[] {"demo/Main.class", "demo/Helper.class"}) {
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(new File(classes, name).toPath()));
            }
        }
        showStep(WizardFrame.JAVA_STEP);
        // The first opening uses an empty classpath, so pressing OK reports that no main class was
        // found.
        pressLater(button(page, "..."));
        Window empty = waitForWindow(w -> w instanceof MainClassSelector);
        pressLater(button(empty, "OK"));
        assertEquals("No public main class could be found in your classpath.", answerMessage());
        // Cancel closes the empty selector before it is opened again.
        onEdt(() -> button(empty, "Cancel").doClick());

        ClasspathEntries.ArchiveEntry entry = new ClasspathEntries.ArchiveEntry(frame.getConfiguration());
        entry.setPath(jar.getAbsolutePath());
        // The entry is added on the event thread, straight into the configuration's live classpath
        // list.
        onEdt(() -> frame.getConfiguration().getJavaConfig().getClasspath().getEntries().add(entry));
        pressLater(button(page, "..."));
        Window selector = waitForWindow(w -> w instanceof MainClassSelector);
        onEdt(() -> {
            JList<?> list = find(selector, JList.class, l -> true);
            // Only demo.Main is listed, because Helper has no main method.
            assertEquals(1, list.getModel().getSize());
            list.setSelectedIndex(0);
            button(selector, "OK").doClick();
        });
        assertEquals("demo.Main", read(() -> findAll(page, JTextField.class).get(0).getText()));
    }

    @Test
    public void nextIsRefusedWhileTheMainClassIsEmpty() throws Exception {
        showStep(WizardFrame.JAVA_STEP);
        pressLater(button(page, "Next"));
        // Pressing the dialog's only button closes it, and the page keeps showing.
        assertEquals("Please enter the main class.", answerMessage());
        assertTrue(page.isShowing());

        onEdt(() -> {
            findAll(page, JTextField.class).get(0).setText("demo.Main");
            button(page, "Next").doClick();
        });
        assertFalse(page.isShowing());
        // Next with a main class moves on to the native library page.
        assertTrue(find(frame, NativeLibraryPage.class, p -> true).isShowing());
    }

    @Test
    public void directoryTypesAreDisabledOnlyInJarInExeMode() throws Exception {
        // Project type 2 is set directly, as the JAR in EXE mode in the test's name.
        frame.getConfiguration().getProjectConfig().setProjectType(2);
        showStep(WizardFrame.JAVA_STEP);
        Window editor = openEditor();
        assertFalse(find(editor, JRadioButton.class, b -> b.getText().equals("Directory")).isEnabled());
        assertFalse(find(editor, JRadioButton.class, b -> b.getText().equals("Scan directory")).isEnabled());
        assertTrue(find(editor, JRadioButton.class, b -> b.getText().equals("Archive")).isSelected());
        onEdt(() -> button(editor, "Cancel").doClick());

        // The page is left and shown again after the type changes back to 1, and only then is the
        // second editor opened.
        frame.getConfiguration().getProjectConfig().setProjectType(1);
        showStep(WizardFrame.NATIVE_LIB_STEP);
        showStep(WizardFrame.JAVA_STEP);
        Window regularEditor = openEditor();
        assertTrue(find(regularEditor, JRadioButton.class, b -> b.getText().equals("Directory")).isEnabled());
        assertTrue(find(regularEditor, JRadioButton.class, b -> b.getText().equals("Scan directory")).isEnabled());
        onEdt(() -> button(regularEditor, "Cancel").doClick());
    }

    private void showStep(String id) throws Exception {
        onEdt(() -> frame.showStep(id));
    }

    private Window openEditor() throws Exception {
        pressLater(button(page, "Add"));
        return waitForWindow(w -> w instanceof ClassPathEntryEditor);
    }

    /**
     * Each call writes to the same saved.xml, overwriting it.
     */
    private JavaRuntime saveAndLoad() throws Exception {
        File file = new File(folder.getRoot(), "saved.xml");
        frame.getConfiguration().saveTo(file);
        return JavaRuntime.load(file.getPath(), new ConfigurationData());
    }

    /**
     * Presses the only button of the message dialog showing and returns its message.
     */
    private static String answerMessage() throws Exception {
        // Waits for a showing JDialog that holds a JOptionPane, so the editor and selector windows
        // are passed over.
        Window dialog = waitForWindow(w -> w instanceof JDialog && find(w, JOptionPane.class, p -> true) != null);
        String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
        // Presses the first button found, which is the only one in a message dialog.
        onEdt(() -> find(dialog, AbstractButton.class, b -> true).doClick());
        return message;
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Reads on the event thread once the events before, such as the end of a button's action
     * that showed a modal dialog, are done.
     */
    private static <T> T read(Callable<T> callable) throws Exception {
        // The FutureTask carries the value, or the exception thrown on the event thread, back to
        // the test thread through get.
        FutureTask<T> task = new FutureTask<T>(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Presses the button after the test goes on, so that a modal dialog it opens does not hold
     * the test.
     */
    private static void pressLater(AbstractButton button) {
        // doClick runs later on the event thread, so this returns at once even if the click then
        // blocks on a modal dialog.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Polls up to 100 times at 100 ms (about 10 s). fail throws, so the null return is never
     * reached.
     */
    private static Window waitForWindow(Predicate<Window> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && condition.test(window)) {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        fail("no such window");
        return null;
    }

    private static AbstractButton button(Container container, String text) {
        // Matches the button text exactly.
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static <T> T find(Container container, Class<T> type, Predicate<T> condition) {
        // Takes matches in depth-first order and returns the first that meets the condition, or
        // null.
        for (T component : findAll(container, type)) {
            if (condition.test(component)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Collects the whole tree depth first: a match is added before the matches nested inside it.
     */
    private static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            if (component instanceof Container) {
                result.addAll(findAll((Container) component, type));
            }
        }
        return result;
    }
}
