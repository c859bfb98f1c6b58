package com.melmedor.config;

/**
 * Holds no state; every call returns the same constant.
 */
public class PlatformFactory {
    /**
     * Launchers are built for Windows, whatever platform the wizard runs on.
     */
    public static Platform getCurrent() {
        return Platform.WINDOWS;
    }
}
