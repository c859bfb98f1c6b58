package com.melmedor;

import com.melmedor.config.BaseConfiguration;
import com.melmedor.config.ConfigurationEvent;
import com.melmedor.config.StateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the configuration being edited and whether it has unsaved changes, and tells its
 * listeners when either changes.
 */
public class ConfigurationModel {
    private BaseConfiguration configuration;
    private boolean changed;
    private final List<StateChangeListener> listeners = new ArrayList<StateChangeListener>();

    public BaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * A configuration that replaces the current one starts out unchanged.
     */
    public void setConfiguration(BaseConfiguration configuration) {
        this.configuration = configuration;
        changed = false;
        // Fires even when the flag was already false, so listeners always learn of a replaced
        // configuration.
        fireStateChanged(true);
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        // Only a real change notifies. Setting the same value again fires nothing.
        if (this.changed != changed) {
            this.changed = changed;
            fireStateChanged(false);
        }
    }

    public void addChangeListener(StateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(StateChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireStateChanged(boolean configurationReplaced) {
        // The flag tells listeners whether the configuration itself was swapped or only its
        // changed state moved.
        ConfigurationEvent event = new ConfigurationEvent(this, configurationReplaced);
        // A copy, so that a listener may remove itself while being told.
        for (StateChangeListener listener : new ArrayList<StateChangeListener>(listeners)) {
            listener.onStateChanged(event);
        }
    }
}
