/*
 * Callback with one method, taking a ConfigurationEvent when notified.
 */
package com.melmedor.config;

public interface StateChangeListener {
    void onStateChanged(ConfigurationEvent event);
}
