package com.melmedor.config;

/**
 * Implemented by whoever owns the configuration being edited.
 */
public interface ConfigurationListener {
    /**
     * Returns whatever configuration is open when it is called.
     */
    BaseConfiguration getCurrentConfig();
}
