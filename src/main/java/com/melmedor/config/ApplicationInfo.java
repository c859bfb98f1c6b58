/*
 * Holds the application's name and the distribution source directory. It saves both as attributes
 * of a given XML element and reads them back, keeping the current values where an attribute is
 * missing.
 */
package com.melmedor.config;

import org.jdom.Element;

public class ApplicationInfo {
    private String applicationName = "";
    private String sourceDirectory = "";

    /**
     * The forBuild argument does not change the result.
     */
    public String getApplicationName(boolean forBuild) {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * The distribution source directory, the reference point of relative paths.
     */
    public String getSourceDirectory() {
        return sourceDirectory;
    }

    public void setSourceDirectory(String sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    public Element write(Element element) {
        element.setAttribute("name", applicationName);
        element.setAttribute("sourceDirectory", sourceDirectory);
        return element;
    }

    public void read(Element element) {
        // A missing attribute keeps the field's current value.
        applicationName = element.getAttributeValue("name", applicationName);
        sourceDirectory = element.getAttributeValue("sourceDirectory", sourceDirectory);
    }
}
