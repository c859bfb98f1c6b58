/*
 * Runs ExecutableBuilder on configurations rooted in a temporary folder and reads the written
 * executable back as raw bytes. PE header fields give the image format, the subsystem, the
 * resources and where the last section ends. The launcher data appended at that point is then
 * parsed: a block of numbered UTF-16 settings, then appended file data and a trailer. Other tests
 * cover splash image failures, cancellation, output path resolution and version string rules.
 * createConfiguration supplies the minimal setup that each build test extends.
 */
package com.melmedor.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.util.io.LittleEndianInputStream;
import com.common.util.io.RandomAccessFileInputStream;
import com.melmedor.BuildContext;
import com.melmedor.build.resources.VersionInfo;
import com.melmedor.config.ApplicationType;
import com.melmedor.config.ConfigurationData;
import com.melmedor.config.ExecutionLevel;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.ClasspathEntries;
import com.melmedor.config.model.LibraryEntry;
import com.melmedor.pe.resource.ResourceDirectory;
import com.melmedor.pe.resource.ResourceEntry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecutableBuilderTest {
    /**
     * Expected as the first int of every settings block, and again, read big-endian, after the
     * appended data.
     */
    private static final int MARKER = -387705899;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> log = new ArrayList<String>();
    /**
     * Collects logged messages and ignores progress reports.
     */
    private final BuildContext context = new BuildContext() {
        public void setProgress(String message, float fraction) {
        }

        public void log(String message, boolean verbose) {
            log.add(message);
        }
    };

    private JavaRuntime createConfiguration() throws IOException {
        JavaRuntime runtime = JavaRuntime.create(null, new ConfigurationData());
        // The source directory is the temporary root, so with no output directory set, demo.exe is
        // written there.
        runtime.getApplicationInfo().setSourceDirectory(folder.getRoot().getPath());
        ProjectConfig project = runtime.getProjectConfig();
        project.setExecutableBaseName("demo");
        project.getExeSettings().setMainClassName("com.example.Main");
        return runtime;
    }

    @Test
    public void buildsJarInExeWithResourcesAndConfiguration() throws Exception {
        JavaRuntime runtime = createConfiguration();
        ProjectConfig project = runtime.getProjectConfig();
        project.setProjectType(2);
        project.set64Bit(true);
        project.setExecutionLevel(ExecutionLevel.REQUIRE_ADMINISTRATOR);
        project.setIconEnabled(true);
        project.setIconFile(writeIcon().getPath());
        project.getExeSettings().setVersionInfo(true);
        project.getExeSettings().setProductVersion("1.2.3");
        project.getExeSettings().setCompanyName("Example Inc");
        runtime.getSplashSettings().setEnabled(true);
        runtime.getSplashSettings().setImagePath(writeImage("splash.png").getPath());
        byte[] archive = {1, 2, 3, 4, 5};
        Files.write(folder.newFolder("lib").toPath().resolve("app.jar"), archive);
        ClasspathEntries.ArchiveEntry entry = new ClasspathEntries.ArchiveEntry(runtime);
        entry.setPath("lib/app.jar");
        runtime.getJavaConfig().getClasspath().getEntries().add(entry);

        new ExecutableBuilder(runtime, context).execute();

        File exe = new File(folder.getRoot(), "demo.exe");
        // The whole file, appended data included, must be a multiple of 512 bytes long.
        assertEquals(0, exe.length() % 512);
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(exe.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 0x3c holds the PE header offset; adding 4 bytes for the signature and 20 for the
        // COFF header reaches the optional header.
        int optionalHeader = bytes.getInt(0x3c) + 24;
        // 0x20b marks a PE32+ image, matching set64Bit; the service test, which is not 64-bit,
        // expects 0x10b, PE32.
        assertEquals(0x20b, bytes.getShort(optionalHeader));
        // Subsystem field at optional header offset 68: 2 is the Windows GUI subsystem, while the
        // service test expects 3, the console subsystem.
        assertEquals(2, bytes.getShort(optionalHeader + 68));
        Map<Integer, byte[]> resources = readResources(exe);
        // Resource types: 2 is the bitmap from the splash image, 3 and 14 are icon and group icon,
        // 16 is version info and 24 is the manifest. The TreeMap keeps them in ascending order.
        assertEquals("[2, 3, 14, 16, 24]", resources.keySet().toString());
        // The version resource holds UTF-16LE text, so decoding it this way exposes the company,
        // version and main class strings.
        String version = new String(resources.get(16), StandardCharsets.UTF_16LE);
        assertTrue(version.contains("Example Inc"));
        assertTrue(version.contains("1.2.3"));
        assertTrue(version.contains("com.example.Main"));
        assertTrue(new String(resources.get(24), StandardCharsets.UTF_8).contains("level=\"requireAdministrator\""));

        // Appended launcher data starts where the last section's raw data ends.
        bytes.position(endOfImage(bytes));
        Map<Integer, String> entries = readBlock(bytes);
        assertEquals("com.example.Main", entries.get(AbstractLauncherConfig.MAIN_CLASS));
        // The slash in lib/app.jar is stored as a backslash.
        assertEquals("a0:lib\\app.jar", entries.get(AbstractLauncherConfig.CLASS_PATH));
        assertEquals("0", entries.get(155));
        // After the settings block come an int, the archive's length as a long, then the archive's
        // bytes.
        assertEquals(0, bytes.getInt());
        assertEquals(archive.length, bytes.getLong());
        byte[] appended = new byte[archive.length];
        bytes.get(appended);
        assertArrayEquals(archive, appended);
        // order() changes the buffer itself, so every later read is big-endian. The int after the
        // marker is 0 here, and 1 in the library test, which has one named entry after it.
        assertEquals(MARKER, bytes.order(ByteOrder.BIG_ENDIAN).getInt());
        assertEquals(0, bytes.getInt());
    }

    @Test
    public void buildsServiceWithConsoleSubsystemAndServiceEntries() throws Exception {
        JavaRuntime runtime = createConfiguration();
        ProjectConfig project = runtime.getProjectConfig();
        project.setApplicationType(ApplicationType.SERVICE);
        project.setOutputDirectory("bin/x64");
        project.setWorkingDirectory("work");
        runtime.getJreSettings().setSearchSequence(Arrays.asList("jre"));
        runtime.getMessageSettings().setNoJreMessage("No Java.\\nPlease install it.");
        folder.newFolder("bin", "x64");

        new ExecutableBuilder(runtime, context).execute();

        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(new File(folder.getRoot(), "bin/x64/demo.exe").toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        int optionalHeader = bytes.getInt(0x3c) + 24;
        assertEquals(0x10b, bytes.getShort(optionalHeader));
        assertEquals(3, bytes.getShort(optionalHeader + 68));
        bytes.position(endOfImage(bytes));
        Map<Integer, String> entries = readBlock(bytes);
        // The service build carries -Xrs as its VM parameter, although createConfiguration sets
        // none.
        assertEquals("-Xrs", entries.get(AbstractLauncherConfig.VM_PARAMETERS));
        // The working directory and the JRE path are stored relative to the executable's folder
        // bin/x64, hence the two ..\ steps.
        assertEquals("..\\..\\work", entries.get(AbstractLauncherConfig.WORKING_DIRECTORY));
        assertEquals("..\\..\\jre", entries.get(AbstractLauncherConfig.JRE_SEARCH_SEQUENCE));
        // The two characters backslash and n in the configured message become a CR LF pair.
        assertEquals("No Java.\r\nPlease install it.", entries.get(AbstractLauncherConfig.NO_JRE_MESSAGE));
        assertEquals("1", entries.get(AbstractLauncherConfig.SPLASH_WAIT_FOR_WINDOW_FLAG));
        // After the block come the ints 1 and 20017, then a length-prefixed UTF-8 name equal to
        // the executable base name.
        assertEquals(1, bytes.getInt());
        assertEquals(20017, bytes.getInt());
        byte[] name = new byte[bytes.getInt()];
        bytes.get(name);
        assertEquals("demo", new String(name, StandardCharsets.UTF_8));
    }

    @Test
    public void badSplashImagesEndInBuildExceptions() throws Exception {
        JavaRuntime runtime = createConfiguration();
        runtime.getSplashSettings().setEnabled(true);
        runtime.getSplashSettings().setImagePath("missing.png");
        // The same runtime is reused with only the splash path changed: first a nonexistent file,
        // then text saved as .png, then a PNG whose ARGB pixels are all fully transparent.
        assertBuildFails(runtime, "cannot be found");
        File notAnImage = folder.newFile("text.png");
        Files.write(notAnImage.toPath(), "no image".getBytes());
        runtime.getSplashSettings().setImagePath(notAnImage.getPath());
        assertBuildFails(runtime, "is not a valid image file");
        File transparent = new File(folder.getRoot(), "transparent.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", transparent);
        runtime.getSplashSettings().setImagePath(transparent.getPath());
        assertBuildFails(runtime, "cannot be converted to a bmp image");
    }

    @Test
    public void relativeLibrariesCountFromARelativeSourceDirectory() throws Exception {
        // The configuration file sits in the temporary root, so the relative source directory dist
        // resolves to root/dist, where native.dll is written.
        JavaRuntime runtime = JavaRuntime.create(new File(folder.getRoot(), "demo.xml").getPath(), new ConfigurationData());
        runtime.getApplicationInfo().setSourceDirectory("dist");
        runtime.getProjectConfig().setExecutableBaseName("demo");
        runtime.getProjectConfig().getExeSettings().setMainClassName("com.example.Main");
        byte[] library = {7, 8, 9};
        Files.write(folder.newFolder("dist").toPath().resolve("native.dll"), library);
        LibraryEntry entry = new LibraryEntry(runtime);
        entry.read(new Element("LibraryEntry").setAttribute("value", "native.dll"));
        runtime.getLibraries().getEntries().add(entry);

        new ExecutableBuilder(runtime, context).execute();

        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(ExecutableBuilder.outputFile(runtime).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        bytes.position(endOfImage(bytes));
        // Read only to move the position past the settings block.
        readBlock(bytes);
        assertEquals(0, bytes.getInt());
        assertEquals(library.length, bytes.getLong());
        // Skips the library bytes and switches to big-endian for the trailer.
        bytes.position(bytes.position() + library.length).order(ByteOrder.BIG_ENDIAN);
        assertEquals(MARKER, bytes.getInt());
        assertEquals(1, bytes.getInt());
        // Skips a 2-byte length and the name native.dll, one byte per character, to reach the size
        // stored for that entry.
        bytes.position(bytes.position() + 2 + "native.dll".length());
        assertEquals(library.length, bytes.getLong());
    }

    @Test
    public void cancelledBuildStopsWithInterruptedException() throws Exception {
        ExecutableBuilder builder = new ExecutableBuilder(createConfiguration(), context);
        // Cancelling before execute is enough: execute throws InterruptedException and leaves no
        // executable in the folder.
        builder.cancel();
        try {
            builder.execute();
            fail();
        } catch (InterruptedException expected) {
        }
        assertFalse(new File(folder.getRoot(), "demo.exe").exists());
    }

    @Test
    public void relativeOutputDirectoryCountsFromSourceDirectory() throws Exception {
        JavaRuntime runtime = JavaRuntime.create(new File(folder.getRoot(), "demo.xml").getPath(), new ConfigurationData());
        runtime.getApplicationInfo().setSourceDirectory("dist");
        runtime.getProjectConfig().setOutputDirectory("bin");
        runtime.getProjectConfig().setExecutableBaseName("demo");
        // The source directory dist counts from the configuration file's folder, and the output
        // directory bin counts from the source directory, giving root/dist/bin/demo.exe.
        assertEquals(new File(folder.getRoot(), "dist/bin/demo.exe"), ExecutableBuilder.outputFile(runtime));
    }

    @Test
    public void versionHasAtMostFourNumbers() {
        assertTrue(VersionInfo.isValid(""));
        // Commas, spaces and dots all separate numbers. An empty string is valid; five numbers or
        // a non-digit are not.
        assertTrue(VersionInfo.isValid("1, 2 3.4"));
        assertFalse(VersionInfo.isValid("1.2.3.4.5"));
        assertFalse(VersionInfo.isValid("1.x"));
    }

    private void assertBuildFails(JavaRuntime runtime, String message) throws InterruptedException {
        try {
            new ExecutableBuilder(runtime, context).execute();
            fail();
        } catch (BuildException e) {
            // The message doubles as the assertion text, so a mismatch shows what the build
            // actually reported.
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    private File writeImage(String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private File writeIcon() throws IOException {
        // A minimal ICO file, 30 bytes in all: a 6-byte header (reserved 0, type 1, one image) and
        // a 16-byte entry for a 1x1 32-bit image. The entry says the image's 8 data bytes start at
        // offset 22, and those 8 bytes are left zero.
        ByteBuffer icon = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
        icon.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        icon.put((byte) 1).put((byte) 1).putShort((short) 0).putShort((short) 1).putShort((short) 32).putInt(8).putInt(22);
        File file = folder.newFile("demo.ico");
        Files.write(file.toPath(), icon.array());
        return file;
    }

    private static int endOfImage(ByteBuffer bytes) {
        int optionalHeader = bytes.getInt(0x3c) + 24;
        // NumberOfSections lies 18 bytes and SizeOfOptionalHeader 4 bytes before the optional
        // header. Section headers are 40 bytes each, so with 3 sections the last header starts 80
        // bytes into the table. That section's raw data offset (+20) plus its raw size (+16) is
        // the end of the image.
        int lastSection = optionalHeader + bytes.getShort(optionalHeader - 4) + 40 * (bytes.getShort(optionalHeader - 18) - 1);
        return bytes.getInt(lastSection + 16) + bytes.getInt(lastSection + 20);
    }

    private static Map<Integer, String> readBlock(ByteBuffer bytes) {
        assertEquals(MARKER, bytes.getInt());
        Map<Integer, String> entries = new HashMap<Integer, String>();
        // Each entry is an int key, a length counted in UTF-16 chars, then 2 bytes per char. For
        // example, the value demo is stored as length 4 followed by 8 bytes.
        for (int count = bytes.getInt(); count > 0; count--) {
            int key = bytes.getInt();
            byte[] value = new byte[2 * bytes.getInt()];
            bytes.get(value);
            entries.put(key, new String(value, StandardCharsets.UTF_16LE));
        }
        return entries;
    }

    /**
     * The data of each resource type's first resource.
     */
    private static Map<Integer, byte[]> readResources(File exe) throws IOException {
        RandomAccessFile file = new RandomAccessFile(exe, "r");
        try {
            // Only the first 0x400 bytes are read, so the headers and the section table must fit
            // within them.
            ByteBuffer header = ByteBuffer.wrap(new byte[0x400]).order(ByteOrder.LITTLE_ENDIAN);
            file.readFully(header.array());
            int optionalHeader = header.getInt(0x3c) + 24;
            // Skips the first section header and takes the resources from the second section,
            // using its file offset (+20) and its virtual address (+12).
            int rsrc = optionalHeader + header.getShort(optionalHeader - 4) + 40;
            file.seek(header.getInt(rsrc + 20));
            ResourceDirectory root = new ResourceDirectory();
            root.readFrom(new LittleEndianInputStream(new RandomAccessFileInputStream(file)), file,
                    header.getInt(rsrc + 20), header.getInt(rsrc + 12));
            Map<Integer, byte[]> resources = new TreeMap<Integer, byte[]>();
            for (ResourceEntry type : root.getEntries()) {
                // Walks from type to first name to first language, keeping one resource's data per
                // type.
                ResourceEntry name = type.getDirectory().getEntries().get(0);
                resources.put(type.getId(), name.getDirectory().getEntries().get(0).getResource().getData());
            }
            return resources;
        } finally {
            file.close();
        }
    }
}
