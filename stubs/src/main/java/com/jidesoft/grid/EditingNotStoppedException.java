// Stand-in for JIDE Grids' EditingNotStoppedException (JIDE Grids is not served): thrown by
// TreeTable.editingStopped when a validator refuses the edited value; the editor stays open.
package com.jidesoft.grid;

public class EditingNotStoppedException extends RuntimeException {
    public EditingNotStoppedException(String message) {
        super(message);
    }
}
