package com.melmedor.build;

import com.melmedor.config.JavaRuntime;

import java.io.File;

/**
 * Resolves the paths of a configuration: a relative path counts from the directory of the
 * configuration file, or from the working directory while the configuration is untitled.
 */
public class PathResolver {

    private PathResolver() {
    }

    public static File resolveFile(String path, JavaRuntime project) {
        File file = new File(path.trim());
        if (file.isAbsolute() || project.isUntitled()) {
            return file;
        }
        // A relative path is joined to the absolute parent directory of the configuration file,
        // after surrounding whitespace is trimmed.
        return new File(new File(project.getFileName()).getAbsoluteFile().getParentFile(), file.getPath());
    }
}
