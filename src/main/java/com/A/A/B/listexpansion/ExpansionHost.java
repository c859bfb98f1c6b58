/*
 * Callbacks a popup panel uses to reach the component to paint, its host, an optional overlay and
 * an event route back.
 */
package com.A.A.B.listexpansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

interface ExpansionHost {
    Component getCellComponent();

    void dispatchMouseEvent(MouseEvent event);

    JComponent getTable();

    JComponent getOverlayComponent();
}
