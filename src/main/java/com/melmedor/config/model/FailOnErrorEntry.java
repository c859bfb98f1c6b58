package com.melmedor.config.model;

/**
 * A class path entry whose error handling the user chooses.
 */
public interface FailOnErrorEntry {
    /**
     * PathEntry implements this, so every subclass of PathEntry carries the flag.
     */
    boolean isFailOnError();

    void setFailOnError(boolean failOnError);
}
