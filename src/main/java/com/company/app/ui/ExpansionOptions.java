package com.company.app.ui;

import com.A.A.B.listexpansion.ExpansionControl;

import javax.swing.UIManager;

/**
 * Options shared by the library's expandable lists, tables and tree tables.
 */
public class ExpansionOptions {
    /**
     * Whether a mouse drag moves the lead selection index to the last row it selected, as Swing's
     * own selection models do.
     */
    public static boolean leadIndexFollowsMouse() {
        // Always true, so during a drag the lead index stays on the last row the mouse selected.
        return true;
    }

    /**
     * Whether the GTK look and feel is in use, which needs its own tree handle icons.
     */
    public static boolean isGtk() {
        // Reads the look and feel current at each call, so a later look and feel change is seen.
        return "GTK".equals(UIManager.getLookAndFeel().getID());
    }

    /**
     * Gives a tree component the library's expansion settings: like the suppressible tree, it
     * opens a popup only for cells clipped horizontally.
     */
    public static void install(ExpansionControl control) {
        control.setExpansionCondition(ExpansionControl.CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
    }
}
