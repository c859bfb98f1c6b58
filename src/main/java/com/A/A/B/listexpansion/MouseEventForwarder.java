/*
 * Passes every mouse, motion and wheel callback unchanged to one ExpansionHost through its
 * dispatchMouseEvent, so one instance registered as all three listener types sends all mouse input
 * on a component to that host.
 */
package com.A.A.B.listexpansion;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Implementiert alle Mouse-, MouseMotion- und MouseWheel-Listener und leitet
 * sämtliche Mausereignisse an den {@code ExpansionHost} weiter.
 * 
 * @see ExpansionHost
 */
class MouseEventForwarder implements MouseListener, MouseMotionListener, MouseWheelListener {
    /**
     * Set once by the constructor; each callback calls it without a null check.
     */
    private ExpansionHost target;

    public MouseEventForwarder(ExpansionHost target) {
        this.target = target;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        target.dispatchMouseEvent(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        target.dispatchMouseEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        target.dispatchMouseEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Entered and exited events are passed on too, so any filtering of them is up to the host.
        target.dispatchMouseEvent(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        target.dispatchMouseEvent(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        target.dispatchMouseEvent(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        target.dispatchMouseEvent(e);
    }

    /**
     * MouseWheelEvent extends MouseEvent, so wheel events reach the same host method, which must
     * tell them apart itself.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        target.dispatchMouseEvent(e);
    }

}
