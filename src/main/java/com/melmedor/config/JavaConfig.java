/*
 * Holds how Java is run: the class path entries, the native library directories, the VM parameters
 * and the arguments. They are saved as one XML element, with the two strings as attributes and the
 * two lists as the child elements "classPath" and "nativeLibraries".
 */
package com.melmedor.config;

import com.melmedor.config.model.ClasspathEntries;
import com.melmedor.config.settings.NativeLibraries;

import org.jdom.Element;

/**
 * How Java is invoked: the class path, the native library directories, the VM parameters and the
 * application's arguments.
 */
public class JavaConfig {
    private final ClasspathEntries classpath;
    private final NativeLibraries nativeLibraries = new NativeLibraries();
    private String vmParameters = "";
    private String arguments = "";

    public JavaConfig(JavaRuntime configuration) {
        // The class path list gets the owning configuration passed in.
        classpath = new ClasspathEntries(configuration);
    }

    public ClasspathEntries getClasspath() {
        return classpath;
    }

    public NativeLibraries getNativeLibraries() {
        return nativeLibraries;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public Element write(Element element) {
        element.setAttribute("vmParameters", vmParameters);
        element.setAttribute("arguments", arguments);
        element.addContent(classpath.write(new Element("classPath")));
        element.addContent(nativeLibraries.write(new Element("nativeLibraries")));
        return element;
    }

    public void read(Element element) {
        // Missing attributes keep the current values.
        vmParameters = element.getAttributeValue("vmParameters", vmParameters);
        arguments = element.getAttributeValue("arguments", arguments);
        // A missing child leaves that list as it was instead of clearing it.
        if (element.getChild("classPath") != null) classpath.read(element.getChild("classPath"));
        if (element.getChild("nativeLibraries") != null) nativeLibraries.read(element.getChild("nativeLibraries"));
    }
}
