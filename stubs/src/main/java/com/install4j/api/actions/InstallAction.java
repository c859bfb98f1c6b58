// Stand-in for the installer runtime's install action type (the installer is not part of this
// project): the condition script only receives it as an argument.
package com.install4j.api.actions;

public interface InstallAction {
}
