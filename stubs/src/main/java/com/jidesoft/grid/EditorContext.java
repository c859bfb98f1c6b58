// Stand-in for JIDE Grids' EditorContext (JIDE Grids is not served): names the kind of editor a
// cell wants; the library only hands it on.
package com.jidesoft.grid;

/**
 * Empty in this stub, unlike the JIDE class, which carries a name.
 */
public class EditorContext {
}
