package com.melmedor;

import com.melmedor.config.ConfigurationData;
import com.melmedor.config.FilePersistentSettingsUtil;
import com.melmedor.config.JavaRuntime;
import com.melmedor.wizard.WizardFrame;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * The program: its start, its names and links, and what it keeps for the wizard's pages.
 */
public class MelmeDorApplication {

    public static final String PRODUCT_NAME = "MelmeDor";
    public static final String APP_NAME = PRODUCT_NAME;
    public static final URL ALLOY_URL = createUrl("https://www.example.com/alloy");
    public static final URL INSTALL4J_URL = createUrl("https://www.example.com/installer");

    private static MelmeDorApplication instance;

    private String configName;
    private boolean loadError;
    private File lastDirectory;
    private JFileChooser fileChooser;

    /**
     * Shows the wizard on its welcome step, with the configuration file named by the first
     * argument when there is one.
     */
    public static void main(final String[] args) {
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MelmeDorApplication application = getInstance();
                WizardFrame frame = new WizardFrame();
                if (args.length > 0) {
                    JavaRuntime configuration = application.loadConfigFile(args[0]);
                    if (configuration != null) {
                        frame.setConfiguration(configuration);
                    }
                }
                frame.setVisible(true);
            }
        });
    }

    /**
     * Returns null when the file cannot be loaded; the welcome step then tells so.
     */
    private JavaRuntime loadConfigFile(String path) {
        // Set before loading, so the welcome step can name the file even when loading fails.
        configName = path;
        try {
            JavaRuntime configuration = JavaRuntime.load(path, new ConfigurationData());
            // Only a file that loaded is added to the recent files.
            FilePersistentSettingsUtil.getInstance().addRecentFile(path);
            return configuration;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as a load error. The flag is never reset during the run.
            loadError = true;
            return null;
        }
    }

    public boolean hasLoadError() {
        return loadError;
    }

    public String getConfigName() {
        return configName;
    }

    /**
     * The directory the next file chooser starts in: the one a chooser last ended in, kept per
     * user, or else the configuration file's directory.
     */
    public File getLastDirectory(JavaRuntime configuration) {
        // The per-user directory is read only while no directory has been set in this run.
        if (lastDirectory == null && FilePersistentSettingsUtil.getInstance().getLastDirectory() != null) {
            lastDirectory = new File(FilePersistentSettingsUtil.getInstance().getLastDirectory());
        }
        // An untitled configuration has no file to take a directory from, so null is returned.
        if (lastDirectory == null && !configuration.isUntitled()) {
            // getAbsoluteFile gives a bare name a parent: "app.xml" in the working directory
            // "/home/u" yields "/home/u" rather than null.
            return new File(configuration.getFileName()).getAbsoluteFile().getParentFile();
        }
        return lastDirectory;
    }

    public void setLastDirectory(File directory, JavaRuntime configuration) {
        // Kept only in memory until cleanup writes it.
        lastDirectory = directory;
    }

    /**
     * Keeps the last chooser directory for the next start.
     */
    public void cleanup() {
        // Nothing is written when no directory was set or read in this run.
        if (lastDirectory != null) {
            FilePersistentSettingsUtil.getInstance().setLastDirectory(lastDirectory.getAbsolutePath());
        }
    }

    /**
     * One chooser for the class path and library editors, so that each starts where the last
     * ended; made on first use when create is true.
     */
    public JFileChooser getFileChooser(boolean create) {
        // With create false, this returns null until a caller has made the chooser.
        if (fileChooser == null && create) {
            fileChooser = new JFileChooser();
        }
        return fileChooser;
    }

    public JFileChooser getCustomFileChooser(boolean create) {
        return getFileChooser(create);
    }

    /**
     * Chosen files are stored relative to the distribution source directory.
     */
    public boolean isAbsolutePaths() {
        return false;
    }

    /**
     * The class path editor shows its full form, with the hints on relative paths.
     */
    public boolean isSimpleMode() {
        return false;
    }

    /**
     * Synchronized, so callers on different threads still get the one instance.
     */
    public static synchronized MelmeDorApplication getInstance() {
        if (instance == null) {
            instance = new MelmeDorApplication();
        }
        return instance;
    }

    /**
     * The directory that holds the program's jar, or its classes directory when it runs from one;
     * for the Maven build both give target/.
     */
    public File getInstallDirectory() {
        try {
            // File(URI) decodes escapes: "file:/opt/My%20App/app.jar" becomes "/opt/My
            // App/app.jar", whose parent is "/opt/My App".
            File codeSource = new File(MelmeDorApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return codeSource.getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The launcher templates and manifests lie beside the program's jar.
     */
    public File getTemplateDirectory() {
        return getInstallDirectory();
    }

    /**
     * The launcher's own runtime files are part of its templates, so the builder appends no
     * separate library files.
     */
    public boolean isJarBundled() {
        return true;
    }

    /**
     * The directory that takes every executable instead of the one the configuration names; no
     * start option sets one, so the configuration's directory holds.
     */
    public String getOutputDirectoryOverride() {
        return null;
    }

    /**
     * Wraps the checked exception so the URL constants can be static initializers. A malformed URL
     * makes class initialization fail.
     */
    private static URL createUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
