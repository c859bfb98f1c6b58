package com.melmedor.config;

import org.jdom.Element;

/**
 * An entry of a class path list: a path or a variable name, and whether the launcher fails when
 * the entry gives an error. Saved as an element named after its class.
 */
public abstract class ClassPathEntry {
    protected final JavaRuntime configuration;
    protected String value = "";
    private boolean failOnError;

    protected ClassPathEntry(JavaRuntime configuration) {
        this.configuration = configuration;
    }

    public boolean isFailOnError() {
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public Element write() {
        // The element is named after the runtime subclass, so renaming a subclass changes the
        // saved form.
        Element element = new Element(getClass().getSimpleName());
        element.setAttribute("value", value);
        element.setAttribute("failOnError", String.valueOf(failOnError));
        return element;
    }

    public void read(Element element) {
        // A missing value resets to empty instead of keeping the current one.
        value = element.getAttributeValue("value", "");
        // A missing or unrecognised attribute reads as false.
        failOnError = Boolean.parseBoolean(element.getAttributeValue("failOnError"));
    }
}
