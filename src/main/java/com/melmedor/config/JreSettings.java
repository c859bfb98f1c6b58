/*
 * Holds the accepted JRE version range, the beta and JDK-only choices and the ordered JRE search
 * directories. They are saved as attributes plus one "searchDirectory" child per directory. The
 * four scalar setters notify registered listeners. The search sequence fires no event, and read
 * sets the fields directly, so loading notifies nobody.
 */
package com.melmedor.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The versions of the JRE the application accepts. Each setter fires a property change named
 * after its value ("minVersion", "maxVersion", "allowBeta", "jdkOnly").
 */
public class JreSettings {
    /**
     * PropertyChangeSupport fires only when the old and new values differ.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private String minVersion = "";
    private String maxVersion = "";
    private boolean allowBeta;
    private boolean jdkOnly;
    private final List<String> searchSequence = new ArrayList<String>();

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The forBuild argument does not change the result.
     */
    public String getMinVersion(boolean forBuild) {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        String old = this.minVersion;
        this.minVersion = minVersion;
        changeSupport.firePropertyChange("minVersion", old, minVersion);
    }

    public String getMaxVersion(boolean forBuild) {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        String old = this.maxVersion;
        this.maxVersion = maxVersion;
        changeSupport.firePropertyChange("maxVersion", old, maxVersion);
    }

    public boolean isAllowBeta() {
        return allowBeta;
    }

    public void setAllowBeta(boolean allowBeta) {
        boolean old = this.allowBeta;
        this.allowBeta = allowBeta;
        changeSupport.firePropertyChange("allowBeta", old, allowBeta);
    }

    public boolean isJdkOnly() {
        return jdkOnly;
    }

    public void setJdkOnly(boolean jdkOnly) {
        boolean old = this.jdkOnly;
        this.jdkOnly = jdkOnly;
        changeSupport.firePropertyChange("jdkOnly", old, jdkOnly);
    }

    /**
     * The directories the launcher looks for a JRE in, in order, before the JREs installed on the
     * system; a copy.
     */
    public List<String> getSearchSequence() {
        // Because this is a copy, callers can only change the stored list through
        // setSearchSequence.
        return new ArrayList<String>(searchSequence);
    }

    public void setSearchSequence(List<String> directories) {
        // Replaces the contents with the given elements; later changes to the caller's list do not
        // reach these settings.
        searchSequence.clear();
        searchSequence.addAll(directories);
    }

    public Element write(Element element) {
        element.setAttribute("minVersion", minVersion);
        element.setAttribute("maxVersion", maxVersion);
        element.setAttribute("allowBeta", String.valueOf(allowBeta));
        element.setAttribute("jdkOnly", String.valueOf(jdkOnly));
        for (String directory : searchSequence) {
            element.addContent(new Element("searchDirectory").setAttribute("path", directory));
        }
        return element;
    }

    public void read(Element element) {
        minVersion = element.getAttributeValue("minVersion", minVersion);
        maxVersion = element.getAttributeValue("maxVersion", maxVersion);
        // A missing attribute, or any text other than "true" in any case, reads as false, unlike
        // the versions, which keep their current values.
        allowBeta = Boolean.parseBoolean(element.getAttributeValue("allowBeta"));
        jdkOnly = Boolean.parseBoolean(element.getAttributeValue("jdkOnly"));
        // Cleared first so that the element's directories replace the list instead of extending
        // it; a directory without a path reads as "".
        searchSequence.clear();
        for (Object child : element.getChildren("searchDirectory")) {
            searchSequence.add(((Element) child).getAttributeValue("path", ""));
        }
    }
}
