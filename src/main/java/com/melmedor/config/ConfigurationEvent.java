package com.melmedor.config;

import java.util.EventObject;

public class ConfigurationEvent extends EventObject {
    /**
     * Fixed at construction; it tells a replaced configuration from a change of the modified flag.
     */
    private final boolean configurationReplaced;

    public ConfigurationEvent(Object source, boolean configurationReplaced) {
        super(source);
        this.configurationReplaced = configurationReplaced;
    }

    /**
     * True when the whole configuration was replaced, false when only its changed flag moved.
     */
    public boolean isConfigurationReplaced() {
        return configurationReplaced;
    }
}
