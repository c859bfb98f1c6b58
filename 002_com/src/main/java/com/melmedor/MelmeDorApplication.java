package com.melmedor;

import java.io.File;
import java.net.URISyntaxException;

public class MelmeDorApplication {

    public static final String PRODUCT_NAME = "MelmeDor";

    private static MelmeDorApplication instance;

    private String outputDirectoryOverride;

    public static synchronized MelmeDorApplication getInstance() {
        if (instance == null) {
            instance = new MelmeDorApplication();
        }
        return instance;
    }

    /**
     * The directory that holds the program's jar, or its classes directory when it runs from one;
     * for the Maven build both give target/.
     */
    public File getInstallDirectory() {
        try {
            File codeSource = new File(MelmeDorApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return codeSource.getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The launcher templates and manifests lie beside the program's jar.
     */
    public File getTemplateDirectory() {
        return getInstallDirectory();
    }

    /**
     * The launcher's own runtime files are part of its templates, so the builder appends no
     * separate library files.
     */
    public boolean isJarBundled() {
        return true;
    }

    /**
     * The directory that takes every executable instead of the one the configuration names, or
     * null.
     */
    public String getOutputDirectoryOverride() {
        return outputDirectoryOverride;
    }
}
