// Stand-in for the installer runtime's base of compiled scripts (the installer is not part of this
// project): the installer calls evaluate with the script's arguments in order.
package com.install4j.runtime.installer.helper;

public abstract class Script {
    protected abstract Object evaluate(Object[] scriptArguments) throws Exception;
}
