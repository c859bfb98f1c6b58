package com.A.A.B.listexpansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A copy of a mouse event from the expansion popup, re-sourced to the component underneath it.
 */
class RedirectedMouseEvent extends MouseEvent {
    /**
     * Coordinates are copied unchanged, so the caller must translate them into the target's space
     * before building the copy.
     */
    public RedirectedMouseEvent(MouseEvent event, Component source) {
        super(source, event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
                event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(),
                event.getButton());
    }
}
