/*
 * Covers JavaRuntime configuration handling: a fully populated configuration is saved and loaded
 * back, and a hand-written XML file is read. It also covers failures on malformed and nonexistent
 * files, getters that fill in defaults for build values, paths made relative to the source
 * directory, and property change events from settings objects. Most getters take a flag; the tests
 * read stored values with false and expect fallbacks with true. Files go into a temporary folder
 * that JUnit removes after each test.
 */
package com.melmedor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmedor.config.model.ClasspathEntries;
import com.melmedor.config.model.ExeSettings;
import com.melmedor.config.model.LibraryEntry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaRuntimeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedConfigurationLoadsWithEveryValue() throws Exception {
        JavaRuntime config = JavaRuntime.create(null, new ConfigurationData());
        // A runtime created with a null file name counts as untitled.
        assertTrue(config.isUntitled());
        config.getApplicationInfo().setApplicationName("Demo");
        config.getApplicationInfo().setSourceDirectory("dist");
        ProjectConfig project = config.getProjectConfig();
        project.setProjectType(2);
        project.setApplicationType(ApplicationType.SERVICE);
        project.setExecutableBaseName("demo");
        project.setOutputDirectory("bin");
        project.setIconEnabled(true);
        project.setIconFile("demo.ico");
        project.setChangeDirectory(true);
        project.setWorkingDirectory("work");
        project.setSingleInstance(true);
        project.setFailOnException(true);
        project.setRedirectStderr(true);
        project.setStderrFile("err.log");
        project.setRedirectStdout(true);
        project.setStdoutFile("out.log");
        project.setStartupMode(1);
        project.setServiceDependencies("Tcpip");
        project.setServiceDescription("Demo service");
        project.set64Bit(true);
        project.setExecutionLevel(ExecutionLevel.REQUIRE_ADMINISTRATOR);
        ExeSettings exe = project.getExeSettings();
        exe.setVersionInfo(true);
        exe.setProductVersion("1.2.3.4");
        exe.setFileVersion("1.2.3.5");
        exe.setInternalName("internal");
        exe.setFileDescription("description");
        exe.setLegalCopyright("(c) Demo");
        exe.setCompanyName("Demo Inc.");
        exe.setMainClassName("demo.Main");
        ClasspathEntries classpath = config.getJavaConfig().getClasspath();
        ClasspathEntries.ArchiveEntry archive = new ClasspathEntries.ArchiveEntry(config);
        archive.setPath("lib/a.jar");
        archive.setFailOnError(true);
        ClasspathEntries.ScanDirectoryEntry scan = new ClasspathEntries.ScanDirectoryEntry(config);
        scan.setPath("lib");
        ClasspathEntries.EnvVarEntry envVar = new ClasspathEntries.EnvVarEntry(config);
        envVar.setVariableName("DEMO_CP");
        envVar.setFailOnError(true);
        // The DirectoryEntry is added with no settings, so its fail-on-error flag must come back
        // false after loading.
        classpath.getEntries().addAll(Arrays.asList(archive, new ClasspathEntries.DirectoryEntry(config), scan, envVar));
        config.getJavaConfig().getNativeLibraries().setLibraryDirectories(Arrays.asList("native", "native64"));
        config.getJreSettings().setMinVersion("1.6");
        config.getJreSettings().setMaxVersion("1.8");
        config.getJreSettings().setAllowBeta(true);
        config.getJreSettings().setJdkOnly(true);
        config.getJvmSettings().setVmType("server");
        config.getSplashSettings().setEnabled(true);
        config.getSplashSettings().setJava6Splash(true);
        config.getSplashSettings().setImagePath("splash.png");
        config.getSplashSettings().setWaitForWindow(false);
        config.getSplashSettings().setTimeout(5);
        config.getJreSettings().setSearchSequence(Arrays.asList("jre", "../jre"));
        config.getMessageSettings().setNoJreMessage("No Java");
        config.getMessageSettings().setStartupErrorMessage("Failed");
        // The classpath is updated after its list was edited directly, and the configuration must
        // then report itself modified.
        classpath.updateEntries();
        assertTrue(config.isModified());

        File file = folder.newFile("demo.xml");
        // Saving records the file name and clears the modified flag.
        config.saveTo(file);
        assertEquals(file.getPath(), config.getFileName());
        assertFalse(config.isModified());

        // Loading into a fresh ConfigurationData gives a runtime that is neither untitled nor
        // modified and holds every value set above.
        JavaRuntime loaded = JavaRuntime.load(file.getPath(), new ConfigurationData());
        assertEquals(file.getPath(), loaded.getFileName());
        assertFalse(loaded.isUntitled());
        assertFalse(loaded.isModified());
        assertEquals("Demo", loaded.getApplicationInfo().getApplicationName(false));
        assertEquals("dist", loaded.getApplicationInfo().getSourceDirectory());
        project = loaded.getProjectConfig();
        assertEquals(2, project.getProjectType());
        assertEquals(ApplicationType.SERVICE, project.getApplicationType());
        assertEquals("demo", project.getExecutableBaseName(false));
        assertEquals("bin", project.getOutputDirectory(false));
        assertTrue(project.isIconEnabled());
        assertEquals("demo.ico", project.getIconFile(false));
        assertTrue(project.isChangeDirectory());
        assertEquals("work", project.getWorkingDirectory(false));
        assertTrue(project.isSingleInstance());
        assertTrue(project.isFailOnException());
        assertTrue(project.isRedirectStderr());
        assertEquals("err.log", project.getStderrFile(false));
        assertTrue(project.isRedirectStdout());
        assertEquals("out.log", project.getStdoutFile(false));
        assertEquals(1, project.getStartupMode());
        assertEquals("Tcpip", project.getServiceDependencies(false));
        assertEquals("Demo service", project.getServiceDescription(false));
        assertTrue(project.is64Bit());
        assertEquals(ExecutionLevel.REQUIRE_ADMINISTRATOR, project.getExecutionLevel());
        exe = project.getExeSettings();
        assertTrue(exe.isVersionInfo());
        assertEquals("1.2.3.4", exe.getProductVersion(false));
        assertEquals("1.2.3.5", exe.getFileVersion(false));
        assertEquals("internal", exe.getInternalName(false));
        assertEquals("description", exe.getFileDescription(false));
        assertEquals("(c) Demo", exe.getLegalCopyright(false));
        assertEquals("Demo Inc.", exe.getCompanyName(false));
        assertEquals("demo.Main", exe.getMainClassName(false));
        List<ClassPathEntry> entries = loaded.getJavaConfig().getClasspath().getEntries();
        // The order of the entries and each entry's concrete type survive the round trip.
        assertEquals(4, entries.size());
        assertEquals("lib/a.jar", ((ClasspathEntries.ArchiveEntry) entries.get(0)).getPath(false));
        assertTrue(entries.get(0).isFailOnError());
        assertTrue(entries.get(1) instanceof ClasspathEntries.DirectoryEntry);
        assertFalse(entries.get(1).isFailOnError());
        assertEquals("lib", ((ClasspathEntries.ScanDirectoryEntry) entries.get(2)).getPath(false));
        assertEquals("DEMO_CP", ((ClasspathEntries.EnvVarEntry) entries.get(3)).getVariableName(false));
        assertTrue(entries.get(3).isFailOnError());
        assertEquals(Arrays.asList("native", "native64"), loaded.getJavaConfig().getNativeLibraries().getLibraryDirectories(false));
        assertEquals("1.6", loaded.getJreSettings().getMinVersion(false));
        assertEquals("1.8", loaded.getJreSettings().getMaxVersion(false));
        assertTrue(loaded.getJreSettings().isAllowBeta());
        assertTrue(loaded.getJreSettings().isJdkOnly());
        assertEquals("server", loaded.getJvmSettings().getVmType());
        assertTrue(loaded.getSplashSettings().isEnabled());
        assertTrue(loaded.getSplashSettings().isJava6Splash());
        assertEquals("splash.png", loaded.getSplashSettings().getImagePath(false));
        assertFalse(loaded.getSplashSettings().isWaitForWindow());
        assertEquals(5, loaded.getSplashSettings().getTimeout());
        assertEquals(Arrays.asList("jre", "../jre"), loaded.getJreSettings().getSearchSequence());
        assertEquals("No Java", loaded.getMessageSettings().getNoJreMessage());
        assertEquals("Failed", loaded.getMessageSettings().getStartupErrorMessage());
    }

    @Test
    public void librariesAndServiceNameOfAFileAreRead() throws Exception {
        // The project element carries only serviceName, and libraries mixes a LibraryEntry with an
        // element of unknown type.
        File file = write("lib.xml", "<configuration><project serviceName='DemoSvc'/>"
                + "<libraries><LibraryEntry value='lib/x.jar'/><Unknown value='y'/></libraries></configuration>");
        JavaRuntime loaded = JavaRuntime.load(file.getPath(), new ConfigurationData());
        assertEquals("DemoSvc", loaded.getProjectConfig().getServiceName(true));
        List<ClassPathEntry> libraries = loaded.getLibraries().getEntries();
        // The Unknown element is skipped rather than failing the load, leaving one library.
        assertEquals(1, libraries.size());
        assertEquals("lib/x.jar", ((LibraryEntry) libraries.get(0)).getPath(true));
        // Values the file leaves out keep their defaults.
        assertEquals(1, loaded.getProjectConfig().getProjectType());
        assertEquals(ExecutionLevel.AS_INVOKER, loaded.getProjectConfig().getExecutionLevel());
    }

    @Test
    public void brokenAndMissingFilesFail() throws Exception {
        // An unclosed document must fail with JDOMException; a nonexistent file must fail with
        // IOException.
        File broken = write("broken.xml", "<configuration><project>");
        try {
            JavaRuntime.load(broken.getPath(), new ConfigurationData());
            fail();
        } catch (JDOMException expected) {
        }
        try {
            JavaRuntime.load(new File(folder.getRoot(), "missing.xml").getPath(), new ConfigurationData());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void buildGettersApplyDefaults() {
        JavaRuntime config = new JavaRuntime(new ConfigurationData());
        ExeSettings exe = config.getProjectConfig().getExeSettings();
        exe.setProductVersion("2.0.0.0");
        // With no file version set, the build value falls back to the product version while the
        // stored value stays empty.
        assertEquals("2.0.0.0", exe.getFileVersion(true));
        assertEquals("", exe.getFileVersion(false));
        exe.setFileVersion("2.0.0.1");
        assertEquals("2.0.0.1", exe.getFileVersion(true));

        config.getProjectConfig().setExecutableBaseName("demo");
        // The service name falls back to the executable base name in the same way.
        assertEquals("demo", config.getProjectConfig().getServiceName(true));
        assertEquals("", config.getProjectConfig().getServiceName(false));
    }

    @Test
    public void filesBecomeRelativeToTheSourceDirectory() throws Exception {
        File configFile = folder.newFile("rel.xml");
        // The configuration file is root/rel.xml, so the source directory dist means root/dist,
        // and paths are made relative to that.
        JavaRuntime config = JavaRuntime.create(configFile.getPath(), new ConfigurationData());
        config.getApplicationInfo().setSourceDirectory("dist");
        File dist = new File(folder.getRoot(), "dist");
        assertEquals(new File("lib", "a.jar"), config.makeRelative(new File(new File(dist, "lib"), "a.jar")));
        // A sibling of dist gets a .. step, and dist itself becomes the current directory.
        assertEquals(new File("..", "other"), config.makeRelative(new File(folder.getRoot(), "other")));
        assertEquals(new File("."), config.makeRelative(dist));

        config.getApplicationInfo().setSourceDirectory(dist.getAbsolutePath());
        // An absolute source directory gives the same results as the relative one.
        assertEquals(new File("icon.ico"), config.makeRelative(new File(dist, "icon.ico")));
    }

    @Test
    public void settingsFirePropertyChanges() {
        JavaRuntime config = new JavaRuntime(new ConfigurationData());
        final StringBuilder fired = new StringBuilder();
        config.getJreSettings().addPropertyChangeListener(
                event -> fired.append(event.getPropertyName()).append('=').append(event.getNewValue()).append(' '));
        config.getProjectConfig().addPropertyChangeListener("type",
                event -> fired.append(event.getPropertyName()).append('=').append(event.getNewValue()).append(' '));
        config.getJreSettings().setMinVersion("1.6");
        config.getProjectConfig().setProjectType(2);
        // Both events arrive while their setters run, in call order, each with its property name
        // and new value.
        assertEquals("minVersion=1.6 type=2 ", fired.toString());
    }

    private File write(String name, String text) throws IOException {
        File file = folder.newFile(name);
        // FileWriter uses the platform default charset; the test texts are plain ASCII.
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }
}
