/*
 * Windows launcher settings: UNC and drive-letter paths count as absolute, forward slashes become
 * backslashes, literal "\n" sequences become CR LF before base line formatting, two extra flags
 * record compression and bundled JRE, and service applications get -Xrs.
 */
package com.melmedor.build;

import com.melmedor.config.ApplicationType;
import com.melmedor.config.JavaRuntime;
import com.melmedor.config.Platform;

public class WindowsLauncherConfig extends AbstractLauncherConfig {

    private boolean compressionEnabled;
    private boolean bundledJre;

    public WindowsLauncherConfig(JavaRuntime project, Platform platform, String mainClassName, boolean compressionEnabled,
            boolean useBundledJRE) {
        super(project, platform, mainClassName);
        this.compressionEnabled = compressionEnabled;
        this.bundledJre = useBundledJRE;
    }

    @Override
    protected boolean isAbsolutePath(String path) {
        // A UNC path starts with two backslashes; otherwise a drive form such as "C:\tmp"
        // qualifies because substring(1) is ":\tmp", while "C:" alone is too short.
        return path.startsWith("\\\\") || path.length() > 2 && path.substring(1).startsWith(":\\");
    }

    @Override
    protected String normalizeSeparators(String path) {
        return path.replace('/', '\\');
    }

    @Override
    protected String formatLine(String line) {
        return super.formatLine(convertNewlines(line));
    }

    @Override
    protected void writeFlagResources() throws BuildException {
        super.writeFlagResources();
        // These two flags are written after all base class flags.
        writeFlag(154, flagValue(compressionEnabled));
        writeFlag(155, flagValue(bundledJre));
    }

    @Override
    protected String addServiceArguments(String value) {
        // Any existing occurrence of -Xrs, even inside a longer option, prevents adding a second
        // one.
        if (project.getProjectConfig().getApplicationType() == ApplicationType.SERVICE && value.indexOf("-Xrs") < 0) {
            return value + " -Xrs";
        }
        return value;
    }

    // replaces each literal "\n" sequence with CR LF
    private String convertNewlines(String string) {
        StringBuffer sb = new StringBuffer(string);
        // Each pass overwrites both characters in place, so length is unchanged and the search
        // restarts from the beginning; "a\nb" becomes "a", CR, LF, "b".
        for (int newLnIdx = string.indexOf("\\n"); newLnIdx > -1; newLnIdx = sb.toString().indexOf("\\n")) {
            sb.setCharAt(newLnIdx, '\r');
            sb.setCharAt(newLnIdx + 1, '\n');
        }

        return sb.toString();
    }
}
