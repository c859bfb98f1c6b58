// Stand-in for the installer runtime's context (the installer is not part of this project): it
// holds the installer variables and whether the run is unattended.
package com.install4j.api.context;

import java.util.Map;

public class InstallerContext {
    private final Map<String, Object> variables;
    private final boolean unattended;

    public InstallerContext(Map<String, Object> variables, boolean unattended) {
        this.variables = variables;
        this.unattended = unattended;
    }

    public boolean getBooleanVariable(String name) {
        Object value = variables.get(name);
        return value instanceof Boolean ? (Boolean)value : Boolean.parseBoolean(String.valueOf(value));
    }

    public boolean isUnattended() {
        return unattended;
    }
}
