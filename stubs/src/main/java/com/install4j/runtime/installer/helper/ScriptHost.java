// Example host standing in for the installer (the installer is not part of this project): it
// evaluates the condition script I4jScript_Internal_5 as the installer would and prints the result.
// Usage: ScriptHost [name=value ...] [--unattended]
package com.install4j.runtime.installer.helper;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

import java.util.HashMap;
import java.util.Map;

public class ScriptHost {
    public static Object run(String[] args) throws Exception {
        Map<String, Object> variables = new HashMap<>();
        boolean unattended = false;
        for (String arg : args) {
            int separator = arg.indexOf('=');
            if (arg.equals("--unattended")) {
                unattended = true;
            } else if (separator > 0) {
                variables.put(arg.substring(0, separator), arg.substring(separator + 1));
            } else {
                throw new IllegalArgumentException("Not a variable: " + arg);
            }
        }
        Script script = (Script)Class.forName("I4jScript_Internal_5").getDeclaredConstructor().newInstance();
        return script.evaluate(new Object[] {new InstallerContext(variables, unattended), new InstallAction() {}});
    }

    public static void main(String[] args) throws Exception {
        System.out.println(run(args));
    }
}
