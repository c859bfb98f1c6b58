package com.melmedor.config;

import com.melmedor.config.model.ClasspathEntries;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * One configuration file: everything the wizard's pages edit and the executable builder reads,
 * saved as XML.
 */
public class JavaRuntime extends BaseConfiguration {
    private final ConfigurationData data;
    private final ApplicationInfo applicationInfo = new ApplicationInfo();
    private final ProjectConfig projectConfig = new ProjectConfig();
    /**
     * Field initializers run in order, so these receive this before the later fields and the
     * constructor body have run.
     */
    private final JavaConfig javaConfig = new JavaConfig(this);
    private final ClasspathEntries libraries = new ClasspathEntries(this);
    private final JreSettings jreSettings = new JreSettings();
    private final JvmSettings jvmSettings = new JvmSettings();
    private final SplashSettings splashSettings = new SplashSettings();
    private final MessageSettings messageSettings = new MessageSettings();

    /**
     * Takes its values from the data's root element, and the defaults when it has none.
     */
    public JavaRuntime(ConfigurationData data) {
        this.data = data;
        Element root = data.getRoot();
        // A null root means a new configuration, which keeps every default.
        if (root != null) {
            // A missing section becomes an empty element, so each reader keeps its defaults.
            applicationInfo.read(child(root, "application"));
            projectConfig.read(child(root, "project"));
            javaConfig.read(child(root, "java"));
            libraries.read(child(root, "libraries"));
            jreSettings.read(child(root, "jre"));
            jvmSettings.read(child(root, "jvm"));
            splashSettings.read(child(root, "splash"));
            messageSettings.read(child(root, "messages"));
        }
    }

    /**
     * A new configuration; a null file name makes it untitled.
     */
    public static JavaRuntime create(String fileName, ConfigurationData data) {
        JavaRuntime javaRuntime = new JavaRuntime(data);
        javaRuntime.setFileName(fileName);
        return javaRuntime;
    }

    /**
     * If parsing fails, the exception propagates and no configuration is created.
     */
    public static JavaRuntime load(String path, ConfigurationData data) throws IOException, JDOMException {
        data.read(new File(path));
        return create(path, data);
    }

    /**
     * Writes the file; the configuration then carries its name and counts as unmodified.
     */
    public void saveTo(File file) throws IOException {
        data.write(file, toElement());
        // The name and the modified flag change only after the write succeeded.
        setFileName(file.getPath());
        setModified(false);
    }

    /**
     * The configuration as its file holds it.
     */
    public Element toElement() {
        // These element names must match the ones the constructor reads.
        Element root = new Element("configuration");
        root.addContent(applicationInfo.write(new Element("application")));
        root.addContent(projectConfig.write(new Element("project")));
        root.addContent(javaConfig.write(new Element("java")));
        root.addContent(libraries.write(new Element("libraries")));
        root.addContent(jreSettings.write(new Element("jre")));
        root.addContent(jvmSettings.write(new Element("jvm")));
        root.addContent(splashSettings.write(new Element("splash")));
        root.addContent(messageSettings.write(new Element("messages")));
        return root;
    }

    /**
     * The file relative to the distribution source directory; a file on another root stays as it
     * is. A relative source directory is taken from the configuration file's directory.
     */
    public File makeRelative(File file) {
        // Source directory "dist" with file "C:\proj\app.xml" gives base C:\proj\dist;
        // C:\proj\dist\lib\a.jar becomes "lib\a.jar".
        File sourceDirectory = new File(applicationInfo.getSourceDirectory());
        // An untitled configuration keeps a relative source directory, which then resolves against
        // the current working directory.
        if (!sourceDirectory.isAbsolute() && !isUntitled()) {
            sourceDirectory = new File(new File(getFileName()).getAbsoluteFile().getParentFile(), sourceDirectory.getPath());
        }
        Path base = sourceDirectory.getAbsoluteFile().toPath().normalize();
        Path target = file.getAbsoluteFile().toPath().normalize();
        // A file on another root, such as another drive, cannot be made relative and is returned
        // unchanged.
        if (base.getRoot() == null || !base.getRoot().equals(target.getRoot())) {
            return file;
        }
        String relative = base.relativize(target).toString();
        // The base directory itself relativizes to an empty string and is returned as ".".
        return new File(relative.length() == 0 ? "." : relative);
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    public JavaConfig getJavaConfig() {
        return javaConfig;
    }

    /**
     * The archives that a "JAR in EXE" executable carries besides its class path archives.
     */
    public ClasspathEntries getLibraries() {
        return libraries;
    }

    public JreSettings getJreSettings() {
        return jreSettings;
    }

    public JvmSettings getJvmSettings() {
        return jvmSettings;
    }

    public SplashSettings getSplashSettings() {
        return splashSettings;
    }

    public MessageSettings getMessageSettings() {
        return messageSettings;
    }

    /**
     * The fresh element is not attached to the root.
     */
    private static Element child(Element root, String name) {
        Element element = root.getChild(name);
        return element != null ? element : new Element(name);
    }
}
