package com.common.util.platform;

/**
 * Questions about the platform the program runs on.
 */
public class PlatformUtils {
    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
