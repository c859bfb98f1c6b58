package com.A.A.B.listexpansion;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * A copy of a wheel event from the expansion popup, re-sourced to the component underneath it.
 */
class RedirectedWheelEvent extends MouseWheelEvent {
    /**
     * Scroll type, amount and both rotation values are copied, so the target scrolls as it would
     * for the original event.
     */
    public RedirectedWheelEvent(MouseWheelEvent event, Component source) {
        super(source, event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
                event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(),
                event.getScrollType(), event.getScrollAmount(), event.getWheelRotation(),
                event.getPreciseWheelRotation());
    }
}
