package com.melmedor.build;

import com.melmedor.BuildContext;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.JavaRuntime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The frame of a build: a temporary output directory for the files a build converts, progress and
 * log lines to the build context, and cancelling.
 */
public abstract class AbstractBuilder {

    protected final BuildContext reporter;
    protected final MelmeDorApplication application;
    /**
     * The temporary directory of the running build.
     */
    protected File outputDirectory;
    private final JavaRuntime project;
    /**
     * Volatile, so a cancel from another thread is seen by the thread running the build.
     */
    private volatile boolean cancelled;

    protected AbstractBuilder(BuildContext reporter, MelmeDorApplication application, JavaRuntime project) {
        this.reporter = reporter;
        this.application = application;
        this.project = project;
    }

    /**
     * The first step of every build, which subclasses run from their own execute: a cancelled
     * build stops here.
     */
    public void execute() throws BuildException, InterruptedException {
        checkCancelled();
    }

    /**
     * Makes the build stop with an InterruptedException at its next check.
     */
    public void cancel() {
        cancelled = true;
    }

    protected void checkCancelled() throws InterruptedException {
        // Cancelling acts only at these checks. A step already running goes on to its end.
        if (cancelled) {
            throw new InterruptedException("The build was cancelled.");
        }
    }

    protected void beginBuild() throws BuildException {
        try {
            // Each build gets a fresh directory named with the product name as prefix. The
            // previous reference is replaced.
            outputDirectory = Files.createTempDirectory(getProductName()).toFile();
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    protected void endBuild() {
        // Must follow beginBuild, since outputDirectory is null before it.
        File[] files = outputDirectory.listFiles();
        // listFiles returns null when the directory is gone or cannot be read. The loop then
        // deletes nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // Only top-level files were removed. A directory that still holds anything is not deleted,
        // and no error is raised.
        outputDirectory.delete();
    }

    protected File resolvePath(String path) {
        return PathResolver.resolveFile(path, project);
    }

    protected abstract String getProductName();
}
