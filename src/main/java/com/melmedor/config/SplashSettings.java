package com.melmedor.config;

import org.jdom.Element;

/**
 * The splash screen: none, the launcher's own, or the Java 6 splash screen, and its image file;
 * and the options of the launcher's own splash screen.
 */
public class SplashSettings {
    private boolean enabled;
    private boolean java6Splash;
    private String imagePath = "";
    private boolean waitForWindow = true;
    private int timeout;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True for the Java 6 splash screen, whose PNG image the launcher only carries as a resource.
     */
    public boolean isJava6Splash() {
        return java6Splash;
    }

    public void setJava6Splash(boolean java6Splash) {
        this.java6Splash = java6Splash;
    }

    /**
     * The image path is returned as stored, whether or not forBuild is set.
     */
    public String getImagePath(boolean forBuild) {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * True closes the launcher's splash screen when the application shows its first window.
     */
    public boolean isWaitForWindow() {
        return waitForWindow;
    }

    public void setWaitForWindow(boolean waitForWindow) {
        this.waitForWindow = waitForWindow;
    }

    /**
     * The seconds after which the launcher's splash screen closes at the latest; 0 for no limit.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * These attribute names must stay in step with read.
     */
    public Element write(Element element) {
        element.setAttribute("enabled", String.valueOf(enabled));
        element.setAttribute("java6", String.valueOf(java6Splash));
        element.setAttribute("imagePath", imagePath);
        element.setAttribute("waitForWindow", String.valueOf(waitForWindow));
        element.setAttribute("timeout", String.valueOf(timeout));
        return element;
    }

    /**
     * Absent enabled or java6 attributes read as false, an absent imagePath keeps the current
     * value, an absent waitForWindow reads as true and an absent timeout as 0. Any text but
     * "true", in any case, reads as false. A timeout that is not a whole number throws
     * NumberFormatException.
     */
    public void read(Element element) {
        enabled = Boolean.parseBoolean(element.getAttributeValue("enabled"));
        java6Splash = Boolean.parseBoolean(element.getAttributeValue("java6"));
        imagePath = element.getAttributeValue("imagePath", imagePath);
        waitForWindow = Boolean.parseBoolean(element.getAttributeValue("waitForWindow", "true"));
        timeout = Integer.parseInt(element.getAttributeValue("timeout", "0"));
    }
}
