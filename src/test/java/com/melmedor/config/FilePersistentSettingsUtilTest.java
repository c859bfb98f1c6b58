/*
 * Before each test, points the settings file property at a path in a temporary folder, and clears
 * the property afterwards. The test then checks the recent-file list: entries are stored as
 * absolute paths, newest first, and adding a path again moves it to the front instead of
 * duplicating it. The list keeps at most ten entries.
 */
package com.melmedor.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePersistentSettingsUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporarySettings() {
        System.setProperty(FilePersistentSettingsUtil.SETTINGS_FILE_PROPERTY, new File(folder.getRoot(), "s/settings").getPath());
    }

    @After
    public void restoreSettings() {
        System.clearProperty(FilePersistentSettingsUtil.SETTINGS_FILE_PROPERTY);
    }

    @Test
    public void recentFilesComeMostRecentFirstWithoutDuplicates() {
        FilePersistentSettingsUtil settings = FilePersistentSettingsUtil.getInstance();
        File a = new File(folder.getRoot(), "a.xml");
        File b = new File(folder.getRoot(), "b.xml");
        settings.addRecentFile(a.getPath());
        settings.addRecentFile(b.getPath());
        settings.addRecentFile(a.getPath());
        // Adding a a second time moves it ahead of b rather than adding a second copy.
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), settings.getRecentFiles());

        for (int i = 0; i < 12; i++) {
            settings.addRecentFile(new File(folder.getRoot(), i + ".xml").getPath());
        }
        List<String> recentFiles = settings.getRecentFiles();
        // After twelve more distinct paths only ten remain, and the last one added, 11.xml, comes
        // first.
        assertEquals(10, recentFiles.size());
        assertEquals(new File(folder.getRoot(), "11.xml").getAbsolutePath(), recentFiles.get(0));
    }
}
