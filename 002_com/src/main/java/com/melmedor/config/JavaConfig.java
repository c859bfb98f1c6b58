package com.melmedor.config;

import com.melmedor.config.model.ClasspathEntries;
import com.melmedor.config.settings.NativeLibraries;

import org.jdom.Element;

/**
 * How Java is invoked: the class path and the native library directories.
 */
public class JavaConfig {
    private final ClasspathEntries classpath;
    private final NativeLibraries nativeLibraries = new NativeLibraries();

    public JavaConfig(JavaRuntime configuration) {
        classpath = new ClasspathEntries(configuration);
    }

    public ClasspathEntries getClasspath() {
        return classpath;
    }

    public NativeLibraries getNativeLibraries() {
        return nativeLibraries;
    }

    public Element write(Element element) {
        element.addContent(classpath.write(new Element("classPath")));
        element.addContent(nativeLibraries.write(new Element("nativeLibraries")));
        return element;
    }

    public void read(Element element) {
        if (element.getChild("classPath") != null) classpath.read(element.getChild("classPath"));
        if (element.getChild("nativeLibraries") != null) nativeLibraries.read(element.getChild("nativeLibraries"));
    }
}
