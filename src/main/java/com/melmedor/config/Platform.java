package com.melmedor.config;

/**
 * The platform a launcher is built for.
 */
public enum Platform {
    /**
     * The only constant, and the one PlatformFactory returns.
     */
    WINDOWS
}
