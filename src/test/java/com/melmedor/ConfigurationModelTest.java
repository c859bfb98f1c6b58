/*
 * Checks the events ConfigurationModel sends to its listeners. Marking the model changed fires an
 * event that is not a replacement. Setting a new configuration stores it, clears the changed flag
 * and fires a second event flagged as replaced.
 */
package com.melmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmedor.config.ConfigurationData;
import com.melmedor.config.ConfigurationEvent;
import com.melmedor.config.JavaRuntime;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigurationModelTest {
    @Test
    public void replacingTheConfigurationTellsListenersAndClearsChanged() {
        ConfigurationModel model = new ConfigurationModel();
        final List<ConfigurationEvent> events = new ArrayList<ConfigurationEvent>();
        model.addChangeListener(events::add);
        model.setChanged(true);
        assertTrue(model.isChanged());
        // Reading events.get(0) right after setChanged relies on the listener being called before
        // setChanged returns.
        assertFalse(events.get(0).isConfigurationReplaced());

        JavaRuntime configuration = new JavaRuntime(new ConfigurationData());
        model.setConfiguration(configuration);
        assertSame(configuration, model.getConfiguration());
        assertFalse(model.isChanged());
        assertEquals(2, events.size());
        assertTrue(events.get(1).isConfigurationReplaced());
    }
}
