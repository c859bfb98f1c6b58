package com.melmedor.build;

/**
 * Ends a build with a message for the user.
 */
public class BuildException extends Exception {

    public BuildException(String message) {
        super(message);
    }

    public BuildException(Throwable cause) {
        // A cause with a null message falls back to its toString text, so the message is never
        // null.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
