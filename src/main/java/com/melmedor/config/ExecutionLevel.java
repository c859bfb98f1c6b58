package com.melmedor.config;

/**
 * The execution level requested in the executable's manifest; the label is the text of its radio
 * button.
 */
public enum ExecutionLevel {
    /**
     * The level a new ProjectConfig starts with.
     */
    AS_INVOKER("asInvoker", "As invoker"),
    HIGHEST_AVAILABLE("highestAvailable", "Highest available"),
    REQUIRE_ADMINISTRATOR("requireAdministrator", "Require administrator");

    /**
     * Written into the manifest; saved files hold the constant's name instead.
     */
    private final String value;
    private final String label;

    ExecutionLevel(String value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * The level as the manifest's requestedExecutionLevel writes it.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
