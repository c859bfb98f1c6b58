/*
 * Holds the two failure messages the launcher shows and maps them to the noJre and startupError
 * attributes of an XML element. write sets both attributes and returns the same element, so a
 * caller can attach it in one expression. read keeps a field's current text when its attribute is
 * absent, so reading an element without them leaves the default texts in place.
 */
package com.melmedor.config;

import org.jdom.Element;

/**
 * The texts the launcher shows when it cannot start the application.
 */
public class MessageSettings {
    private String noJreMessage = "No suitable Java runtime environment could be found on this computer.";
    private String startupErrorMessage = "The application could not be started.";

    public String getNoJreMessage() {
        return noJreMessage;
    }

    public void setNoJreMessage(String noJreMessage) {
        this.noJreMessage = noJreMessage;
    }

    public String getStartupErrorMessage() {
        return startupErrorMessage;
    }

    public void setStartupErrorMessage(String startupErrorMessage) {
        this.startupErrorMessage = startupErrorMessage;
    }

    public Element write(Element element) {
        element.setAttribute("noJre", noJreMessage);
        element.setAttribute("startupError", startupErrorMessage);
        return element;
    }

    public void read(Element element) {
        noJreMessage = element.getAttributeValue("noJre", noJreMessage);
        startupErrorMessage = element.getAttributeValue("startupError", startupErrorMessage);
    }
}
