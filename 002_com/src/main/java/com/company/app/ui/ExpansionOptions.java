package com.company.app.ui;

/**
 * Options shared by the library's expandable lists, tables and tree tables.
 */
public class ExpansionOptions {
    /**
     * Whether a mouse drag moves the lead selection index to the last row it selected, as Swing's
     * own selection models do.
     */
    public static boolean LeadIndexFollowsMouse() {
        return true;
    }
}
