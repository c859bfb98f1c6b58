/*
 * Holds the project and executable settings the wizard edits, and stores them as attributes of one
 * XML element, with the version info in a nested versionInfo child that the owned ExeSettings
 * writes and reads. Only a project type change is announced to listeners, who register for a
 * property name; the other setters change state without events. Getters that take forBuild return
 * the stored value, except getServiceName, which puts the executable name in place of an empty
 * service name. write and read use the same attribute names, so an element that is written and
 * then read back restores each field.
 */
package com.melmedor.config;

import com.melmedor.config.model.ExeSettings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Element;

/**
 * The project type and the settings of the executable: its kind, name, directories, redirection,
 * service options, architecture and execution level.
 */
public class ProjectConfig {
    /**
     * Events carry this config as their source.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Created once and never replaced, so a reference from getExeSettings stays valid after read.
     */
    private final ExeSettings exeSettings = new ExeSettings();
    /**
     * 1 for regular mode, 2 for "JAR in EXE" mode.
     */
    private int projectType = 1;
    private ApplicationType applicationType = ApplicationType.getDefault();
    private String executableBaseName = "";
    private String outputDirectory = "";
    private boolean iconEnabled;
    private String iconFile = "";
    private boolean changeDirectory;
    private String workingDirectory = "";
    private boolean singleInstance;
    private boolean failOnException;
    private boolean redirectStderr;
    private String stderrFile = "";
    private boolean redirectStdout;
    private String stdoutFile = "";
    private int startupMode = 2;
    private String serviceDependencies = "";
    private String serviceDescription = "";
    private String serviceName = "";
    private boolean bit64;
    private ExecutionLevel executionLevel = ExecutionLevel.AS_INVOKER;

    /**
     * A listener hears only the property it names; in this class only "type" is fired, by
     * setProjectType.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public int getProjectType() {
        return projectType;
    }

    /**
     * Fires the "type" property change with the old and new type as Integers.
     */
    public void setProjectType(int projectType) {
        // The old value must be kept before the assignment so the event can carry both values.
        int old = this.projectType;
        this.projectType = projectType;
        // PropertyChangeSupport fires only when old and new differ, so setting the same type again
        // notifies nobody.
        changeSupport.firePropertyChange("type", old, projectType);
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(ApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    /**
     * True makes a GUI application, false a console application.
     */
    public void setGuiApplication(boolean gui) {
        // Goes through setApplicationType, so it fires no event and also replaces SERVICE.
        setApplicationType(gui ? ApplicationType.GUI : ApplicationType.CONSOLE);
    }

    /**
     * True makes a service; false turns a service into a console application.
     */
    public void setService(boolean service) {
        // Turning service off changes only a SERVICE type; for example, GUI with setService(false)
        // stays GUI.
        if (service) {
            setApplicationType(ApplicationType.SERVICE);
        } else if (applicationType == ApplicationType.SERVICE) {
            setApplicationType(ApplicationType.CONSOLE);
        }
    }

    /**
     * The executable's name without ".exe".
     */
    public String getExecutableBaseName(boolean forBuild) {
        // forBuild makes no difference here, and the same holds for the other plain forBuild
        // getters.
        return executableBaseName;
    }

    public void setExecutableBaseName(String executableBaseName) {
        this.executableBaseName = executableBaseName;
    }

    /**
     * The executable directory, relative to the distribution source directory.
     */
    public String getOutputDirectory(boolean forBuild) {
        return outputDirectory;
    }

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    public String getIconFile(boolean forBuild) {
        return iconFile;
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile;
    }

    public boolean isChangeDirectory() {
        return changeDirectory;
    }

    public void setChangeDirectory(boolean changeDirectory) {
        this.changeDirectory = changeDirectory;
    }

    public String getWorkingDirectory(boolean forBuild) {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public boolean isFailOnException() {
        return failOnException;
    }

    public void setFailOnException(boolean failOnException) {
        this.failOnException = failOnException;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        this.redirectStderr = redirectStderr;
    }

    public String getStderrFile(boolean forBuild) {
        return stderrFile;
    }

    public void setStderrFile(String stderrFile) {
        this.stderrFile = stderrFile;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        this.redirectStdout = redirectStdout;
    }

    public String getStdoutFile(boolean forBuild) {
        return stdoutFile;
    }

    public void setStdoutFile(String stdoutFile) {
        this.stdoutFile = stdoutFile;
    }

    /**
     * 1 starts the service on demand, 2 when the system boots.
     */
    public int getStartupMode() {
        return startupMode;
    }

    public void setStartupMode(int startupMode) {
        this.startupMode = startupMode;
    }

    public String getServiceDependencies(boolean forBuild) {
        return serviceDependencies;
    }

    public void setServiceDependencies(String serviceDependencies) {
        this.serviceDependencies = serviceDependencies;
    }

    public String getServiceDescription(boolean forBuild) {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    /**
     * For the build an empty service name is the executable's name.
     */
    public String getServiceName(boolean forBuild) {
        // Example: serviceName "" and executableBaseName "myapp" give "myapp" when forBuild is
        // true and "" when it is false; a set name is returned unchanged either way.
        return forBuild && serviceName.length() == 0 ? executableBaseName : serviceName;
    }

    public boolean is64Bit() {
        return bit64;
    }

    public void set64Bit(boolean bit64) {
        this.bit64 = bit64;
    }

    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(ExecutionLevel executionLevel) {
        this.executionLevel = executionLevel;
    }

    public ExeSettings getExeSettings() {
        return exeSettings;
    }

    public Element write(Element element) {
        // Numbers and booleans are written as their String.valueOf text, which read parses back
        // with Integer.parseInt and Boolean.parseBoolean; enums are written by name().
        element.setAttribute("type", String.valueOf(projectType));
        element.setAttribute("applicationType", applicationType.name());
        element.setAttribute("executableName", executableBaseName);
        element.setAttribute("outputDirectory", outputDirectory);
        element.setAttribute("iconEnabled", String.valueOf(iconEnabled));
        element.setAttribute("iconFile", iconFile);
        element.setAttribute("changeDirectory", String.valueOf(changeDirectory));
        element.setAttribute("workingDirectory", workingDirectory);
        element.setAttribute("singleInstance", String.valueOf(singleInstance));
        element.setAttribute("failOnException", String.valueOf(failOnException));
        element.setAttribute("redirectStderr", String.valueOf(redirectStderr));
        element.setAttribute("stderrFile", stderrFile);
        element.setAttribute("redirectStdout", String.valueOf(redirectStdout));
        element.setAttribute("stdoutFile", stdoutFile);
        element.setAttribute("startupMode", String.valueOf(startupMode));
        element.setAttribute("serviceDependencies", serviceDependencies);
        element.setAttribute("serviceDescription", serviceDescription);
        element.setAttribute("serviceName", serviceName);
        element.setAttribute("bit64", String.valueOf(bit64));
        element.setAttribute("executionLevel", executionLevel.name());
        // The child must be named versionInfo, because read looks it up by that name.
        element.addContent(exeSettings.write(new Element("versionInfo")));
        return element;
    }

    public void read(Element element) {
        // A missing int attribute falls back to the current value; a present but non-numeric one
        // throws NumberFormatException, which leaves the fields read so far changed and the rest
        // as before.
        projectType = Integer.parseInt(element.getAttributeValue("type", String.valueOf(projectType)));
        // valueOf needs the exact constant name, and an unknown name throws
        // IllegalArgumentException; the same holds for executionLevel.
        applicationType = ApplicationType.valueOf(element.getAttributeValue("applicationType", applicationType.name()));
        executableBaseName = element.getAttributeValue("executableName", executableBaseName);
        outputDirectory = element.getAttributeValue("outputDirectory", outputDirectory);
        // Booleans have no fallback: a missing attribute gives null, which parseBoolean turns into
        // false whatever the field held before.
        iconEnabled = Boolean.parseBoolean(element.getAttributeValue("iconEnabled"));
        iconFile = element.getAttributeValue("iconFile", iconFile);
        changeDirectory = Boolean.parseBoolean(element.getAttributeValue("changeDirectory"));
        workingDirectory = element.getAttributeValue("workingDirectory", workingDirectory);
        singleInstance = Boolean.parseBoolean(element.getAttributeValue("singleInstance"));
        failOnException = Boolean.parseBoolean(element.getAttributeValue("failOnException"));
        redirectStderr = Boolean.parseBoolean(element.getAttributeValue("redirectStderr"));
        stderrFile = element.getAttributeValue("stderrFile", stderrFile);
        redirectStdout = Boolean.parseBoolean(element.getAttributeValue("redirectStdout"));
        stdoutFile = element.getAttributeValue("stdoutFile", stdoutFile);
        // Read like the type: if the attribute is missing, the current 2 or 1 stays.
        startupMode = Integer.parseInt(element.getAttributeValue("startupMode", String.valueOf(startupMode)));
        serviceDependencies = element.getAttributeValue("serviceDependencies", serviceDependencies);
        serviceDescription = element.getAttributeValue("serviceDescription", serviceDescription);
        serviceName = element.getAttributeValue("serviceName", serviceName);
        bit64 = Boolean.parseBoolean(element.getAttributeValue("bit64"));
        executionLevel = ExecutionLevel.valueOf(element.getAttributeValue("executionLevel", executionLevel.name()));
        // Without a versionInfo child, the ExeSettings keep their current values.
        if (element.getChild("versionInfo") != null) exeSettings.read(element.getChild("versionInfo"));
    }
}
