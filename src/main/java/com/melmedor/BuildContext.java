package com.melmedor;

/**
 * Receives the progress and the log lines of a build, for example the compile step of the wizard.
 */
public interface BuildContext {

    /**
     * @param message the step that starts, or null when only the fraction moves on
     * @param fraction the part of the build done, from 0 to 1
     */
    void setProgress(String message, float fraction);

    /**
     * @param message one line of the build log
     * @param verbose whether the line is a detail rather than a step of the build
     */
    void log(String message, boolean verbose);
}
