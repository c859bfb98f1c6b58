/*
 * Runs ScriptHost with argument arrays and expects TRUE only when executeLauncherAction=true is
 * passed without --unattended; a false value or an unattended run gives FALSE.
 */
package com.install4j.runtime.installer.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConditionScriptTest {
    @Test
    public void qualifiesOnlyWhenVariableIsTrueAndRunIsInteractive() throws Exception {
        assertEquals(Boolean.TRUE, ScriptHost.run(new String[] {"executeLauncherAction=true"}));
        assertEquals(Boolean.FALSE, ScriptHost.run(new String[] {"executeLauncherAction=true", "--unattended"}));
        assertEquals(Boolean.FALSE, ScriptHost.run(new String[] {"executeLauncherAction=false"}));
    }
}
