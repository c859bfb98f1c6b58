/*
 * Reads and writes per-user settings in a properties file: a numbered list of recent configuration
 * files and the last chooser directory. Each public method is synchronized on the single instance
 * and loads the file afresh, and the writing ones save it back at once, so nothing is held in
 * memory between calls. Read and write failures print a stack trace and are otherwise ignored, so
 * a missing or unreadable file reads as empty.
 */
package com.melmedor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Settings kept per user in a properties file under the user's home: the recently used
 * configuration files and the directory the last file chooser ended in. The system property
 * "melmedor.settings.file" names another file.
 */
public class FilePersistentSettingsUtil {
    public static final String SETTINGS_FILE_PROPERTY = "melmedor.settings.file";
    private static final int MAX_RECENT_FILES = 10;
    /**
     * Keys run "recentFile.0", "recentFile.1" and so on, with 0 the most recent.
     */
    private static final String RECENT_FILE_KEY = "recentFile.";
    private static final String LAST_DIRECTORY_KEY = "lastDirectory";
    private static final FilePersistentSettingsUtil instance = new FilePersistentSettingsUtil();

    public static FilePersistentSettingsUtil getInstance() {
        return instance;
    }

    /**
     * Most recent first, each file once, at most ten.
     */
    public synchronized List<String> getRecentFiles() {
        Properties properties = load();
        List<String> recentFiles = new ArrayList<String>();
        // Reading stops at the first missing index, so a gap hides every later entry.
        for (int i = 0; properties.getProperty(RECENT_FILE_KEY + i) != null; i++) {
            recentFiles.add(properties.getProperty(RECENT_FILE_KEY + i));
        }
        return recentFiles;
    }

    public synchronized void addRecentFile(String path) {
        String absolutePath = new File(path).getAbsolutePath();
        List<String> recentFiles = getRecentFiles();
        // Removing the absolute path before putting it at the front keeps each file once and moves
        // a reopened file to the top.
        recentFiles.remove(absolutePath);
        recentFiles.add(0, absolutePath);
        Properties properties = load();
        // Slots past the list's end are removed, so with eleven entries the oldest drops out.
        for (int i = 0; i < MAX_RECENT_FILES; i++) {
            if (i < recentFiles.size()) {
                properties.setProperty(RECENT_FILE_KEY + i, recentFiles.get(i));
            } else {
                properties.remove(RECENT_FILE_KEY + i);
            }
        }
        save(properties);
    }

    public synchronized String getLastDirectory() {
        return load().getProperty(LAST_DIRECTORY_KEY);
    }

    public synchronized void setLastDirectory(String path) {
        Properties properties = load();
        properties.setProperty(LAST_DIRECTORY_KEY, path);
        save(properties);
    }

    private File getSettingsFile() {
        String path = System.getProperty(SETTINGS_FILE_PROPERTY);
        // Without the property, the file is ".melmedor/settings.properties" in the user's home
        // directory.
        return path != null ? new File(path) : new File(System.getProperty("user.home"), ".melmedor/settings.properties");
    }

    private Properties load() {
        Properties properties = new Properties();
        File file = getSettingsFile();
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    private void save(Properties properties) {
        File file = getSettingsFile();
        try {
            // Missing parent directories are created first. The result of mkdirs is not checked;
            // if the directory still cannot be made, the stream throws an IOException.
            file.getAbsoluteFile().getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
