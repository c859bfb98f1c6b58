/*
 * Builds a sorted map from numeric keys to the strings of the launcher's start-up configuration,
 * taken from a configuration's project, Java, JRE, JVM, splash and message settings.
 * getRegistryEntries starts a fresh map and works out a prefix of "../" steps from the output
 * directory. It then fills the value entries through the path, line and service hooks, and adds
 * the flags last through writeFlagResources. The map and the prefix are state shared by the
 * private helpers during that one call. Subclasses supply the absolute-path test and may override
 * separator normalizing, line formatting and argument adding.
 */
package com.melmedor.build;

import com.melmedor.config.ClassPathEntry;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.JreSettings;
import com.melmedor.config.Platform;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.ClasspathEntries;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The numbered entries of the configuration block that the launcher reads when it starts, one for
 * each setting it needs. Relative paths count from the distribution source directory in the
 * configuration and from the executable's directory in the entries. Subclasses adapt paths, lines
 * and flags to their platform.
 */
public abstract class AbstractLauncherConfig {

    /**
     * Each constant below is the key under which one value is stored; the TreeMap keeps the
     * entries in ascending key order.
     */
    public static final int MAIN_CLASS = 100;
    public static final int APPLICATION_NAME = 101;
    public static final int PROJECT_TYPE = 102;
    /**
     * The class path entries separated by ';', each as its kind (a archive, d directory, s scanned
     * directory, e environment variable), its fail-on-error flag, ':' and its path or variable.
     */
    public static final int CLASS_PATH = 103;
    public static final int NATIVE_LIBRARY_DIRECTORIES = 104;
    public static final int WORKING_DIRECTORY = 105;
    public static final int STDERR_FILE = 106;
    public static final int STDOUT_FILE = 107;
    public static final int MIN_JAVA_VERSION = 108;
    public static final int MAX_JAVA_VERSION = 109;
    public static final int VM_TYPE = 110;
    public static final int VM_PARAMETERS = 111;
    public static final int SERVICE_DESCRIPTION = 112;
    public static final int SERVICE_DEPENDENCIES = 113;
    public static final int SERVICE_STARTUP_MODE = 114;
    public static final int ARGUMENTS = 115;
    /**
     * The directories to look for a JRE in, in order, separated by ';'.
     */
    public static final int JRE_SEARCH_SEQUENCE = 120;
    public static final int SPLASH_TIMEOUT = 121;
    public static final int NO_JRE_MESSAGE = 122;
    public static final int STARTUP_ERROR_MESSAGE = 123;
    public static final int CHANGE_DIRECTORY_FLAG = 146;
    public static final int SINGLE_INSTANCE_FLAG = 147;
    public static final int FAIL_ON_EXCEPTION_FLAG = 148;
    public static final int REDIRECT_STDERR_FLAG = 149;
    public static final int REDIRECT_STDOUT_FLAG = 150;
    public static final int ALLOW_BETA_FLAG = 151;
    public static final int JDK_ONLY_FLAG = 152;
    public static final int JAVA6_SPLASH_FLAG = 153;
    public static final int SPLASH_WAIT_FOR_WINDOW_FLAG = 156;

    protected final JavaRuntime project;
    protected final Platform platform;
    private final String mainClassName;
    /**
     * Replaced on each getRegistryEntries call, and writeFlag puts into it, so writeFlag only
     * works once that call has created the map.
     */
    private Map<Integer, String> entries;
    /**
     * The "../" steps that lead from the executable's directory back to the base of relative
     * paths; getPath puts it in front of each relative path.
     */
    private String executablePrefix;

    protected AbstractLauncherConfig(JavaRuntime project, Platform platform, String mainClassName) {
        this.project = project;
        this.platform = platform;
        this.mainClassName = mainClassName;
    }

    public Map<Integer, String> getRegistryEntries() throws BuildException {
        // A new map on every call, so entries from an earlier call do not carry over.
        entries = new TreeMap<Integer, String>();
        ProjectConfig projectConfig = project.getProjectConfig();
        JreSettings jreSettings = project.getJreSettings();
        executablePrefix = "";
        // Project type 2 uses no output directory, so its prefix stays empty.
        String outputDirectory = projectConfig.getProjectType() == 2 ? "" : projectConfig.getOutputDirectory(true);
        // Splits on slash or backslash, and each non-empty segment other than "." adds one step:
        // "out/bin" gives "../../", "./out/" gives "../", and "" or "." gives none.
        for (String part : outputDirectory.trim().split("[\\\\/]")) {
            if (part.length() > 0 && !part.equals(".")) {
                // Passed through normalizeSeparators so that a subclass can turn the slash into
                // its platform's separator.
                executablePrefix += normalizeSeparators("../");
            }
        }
        entries.put(MAIN_CLASS, mainClassName);
        entries.put(APPLICATION_NAME, formatLine(project.getApplicationInfo().getApplicationName(true)));
        entries.put(PROJECT_TYPE, String.valueOf(projectConfig.getProjectType()));
        entries.put(CLASS_PATH, getClassPath());
        entries.put(NATIVE_LIBRARY_DIRECTORIES, getPaths(project.getJavaConfig().getNativeLibraries().getLibraryDirectories(true)));
        entries.put(WORKING_DIRECTORY, getPath(projectConfig.getWorkingDirectory(true)));
        entries.put(STDERR_FILE, getPath(projectConfig.getStderrFile(true)));
        entries.put(STDOUT_FILE, getPath(projectConfig.getStdoutFile(true)));
        entries.put(MIN_JAVA_VERSION, jreSettings.getMinVersion(true));
        entries.put(MAX_JAVA_VERSION, jreSettings.getMaxVersion(true));
        entries.put(VM_TYPE, project.getJvmSettings().getVmType());
        // Trimmed after the hook, so added arguments leave no blanks around the value.
        entries.put(VM_PARAMETERS, addServiceArguments(project.getJavaConfig().getVmParameters()).trim());
        entries.put(ARGUMENTS, project.getJavaConfig().getArguments());
        entries.put(SERVICE_DESCRIPTION, formatLine(projectConfig.getServiceDescription(true)));
        entries.put(SERVICE_DEPENDENCIES, projectConfig.getServiceDependencies(true));
        entries.put(SERVICE_STARTUP_MODE, String.valueOf(projectConfig.getStartupMode()));
        entries.put(JRE_SEARCH_SEQUENCE, getPaths(jreSettings.getSearchSequence()));
        entries.put(SPLASH_TIMEOUT, String.valueOf(project.getSplashSettings().getTimeout()));
        entries.put(NO_JRE_MESSAGE, formatLine(project.getMessageSettings().getNoJreMessage()));
        entries.put(STARTUP_ERROR_MESSAGE, formatLine(project.getMessageSettings().getStartupErrorMessage()));
        // The flags go into the same map last, through writeFlag, which subclasses can override.
        writeFlagResources();
        return entries;
    }

    protected void writeFlagResources() throws BuildException {
        ProjectConfig projectConfig = project.getProjectConfig();
        writeFlag(CHANGE_DIRECTORY_FLAG, flagValue(projectConfig.isChangeDirectory()));
        writeFlag(SINGLE_INSTANCE_FLAG, flagValue(projectConfig.isSingleInstance()));
        writeFlag(FAIL_ON_EXCEPTION_FLAG, flagValue(projectConfig.isFailOnException()));
        writeFlag(REDIRECT_STDERR_FLAG, flagValue(projectConfig.isRedirectStderr()));
        writeFlag(REDIRECT_STDOUT_FLAG, flagValue(projectConfig.isRedirectStdout()));
        writeFlag(ALLOW_BETA_FLAG, flagValue(project.getJreSettings().isAllowBeta()));
        writeFlag(JDK_ONLY_FLAG, flagValue(project.getJreSettings().isJdkOnly()));
        // The Java 6 splash flag is "1" only when the splash is also enabled.
        writeFlag(JAVA6_SPLASH_FLAG, flagValue(project.getSplashSettings().isEnabled()
                && project.getSplashSettings().isJava6Splash()));
        writeFlag(SPLASH_WAIT_FOR_WINDOW_FLAG, flagValue(project.getSplashSettings().isWaitForWindow()));
    }

    protected void writeFlag(int key, String value) {
        entries.put(key, value);
    }

    /**
     * Flags are written as "1" or "0", both as entries and inside class path entries.
     */
    protected String flagValue(boolean flag) {
        return flag ? "1" : "0";
    }

    protected abstract boolean isAbsolutePath(String path);

    protected String normalizeSeparators(String path) {
        return path;
    }

    /**
     * A text the launcher shows to the user.
     */
    protected String formatLine(String line) {
        return line;
    }

    /**
     * The VM parameters with those that the application type needs.
     */
    protected String addServiceArguments(String value) {
        return value;
    }

    /**
     * The path is trimmed and normalized, and an empty or absolute result is returned unchanged.
     * Any other path gets the prefix, so "lib" with the prefix "../" becomes "../lib".
     */
    private String getPath(String path) {
        String normalized = normalizeSeparators(path.trim());
        if (normalized.length() == 0 || isAbsolutePath(normalized)) {
            return normalized;
        }
        return executablePrefix + normalized;
    }

    /**
     * Joins the resolved paths with ';' and no leading separator; an empty list gives "".
     */
    private String getPaths(List<String> paths) {
        StringBuilder result = new StringBuilder();
        for (String path : paths) {
            result.append(result.length() > 0 ? ";" : "").append(getPath(path));
        }
        return result.toString();
    }

    /**
     * For example, a scanned directory "lib" that fails on error, with the prefix "../", gives
     * "s1:../lib". Variable names are not prefixed.
     */
    private String getClassPath() {
        StringBuilder result = new StringBuilder();
        for (ClassPathEntry entry : project.getJavaConfig().getClasspath().getEntries()) {
            String value;
            if (entry instanceof ClasspathEntries.EnvVarEntry) {
                value = "e" + flagValue(entry.isFailOnError()) + ":"
                        + ((ClasspathEntries.EnvVarEntry) entry).getVariableName(true);
            } else if (entry instanceof ClasspathEntries.PathEntry) {
                // Any path entry that is neither a scanned directory nor a directory counts as an
                // archive.
                String kind = entry instanceof ClasspathEntries.ScanDirectoryEntry ? "s"
                        : entry instanceof ClasspathEntries.DirectoryEntry ? "d" : "a";
                value = kind + flagValue(entry.isFailOnError()) + ":"
                        + getPath(((ClasspathEntries.PathEntry) entry).getPath(true));
            } else {
                // Entries of any other kind are left out of the class path.
                continue;
            }
            result.append(result.length() > 0 ? ";" : "").append(value);
        }
        return result.toString();
    }
}
