package com.common.util.platform;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

public class PlatformUtils {
    /**
     * An unset property reads as empty, so every platform check is then false.
     */
    private static final String OS_NAME = System.getProperty("os.name", "");

    public static boolean isMac() {
        return OS_NAME.startsWith("Mac");
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("Windows");
    }

    /**
     * Whether the program should pause briefly before it exits, so that the window system can
     * close the last dialog; Windows needs no pause.
     */
    public static boolean isDelayNeeded() {
        return !isWindows();
    }

    /**
     * The icon as buttons show it on this platform: none on macOS, where buttons carry text only.
     */
    public static Icon toButtonIcon(Icon icon) {
        return isMac() ? null : icon;
    }

    /**
     * The command that runs the executable in a console window of its own, which stays open when
     * the executable ends.
     */
    public static String[] createConsoleCommand(String executable) {
        // The outer cmd /c start opens a new window, and the inner cmd /k keeps that window open
        // after the executable ends.
        return new String[] {"cmd.exe", "/c", "start", "cmd.exe", "/k", executable};
    }

    /**
     * Runs the command with the arguments appended, in the working directory when one is given,
     * with the environment when one is given.
     */
    public static Process execute(String command, String arguments, String workingDirectory, String[] environment)
            throws IOException {
        // Empty arguments or directory mean none, but null throws. exec splits the command line at
        // whitespace into separate tokens.
        String commandLine = arguments.length() > 0 ? command + " " + arguments : command;
        File directory = workingDirectory.length() > 0 ? new File(workingDirectory) : null;
        return Runtime.getRuntime().exec(commandLine, environment, directory);
    }
}
