package com.A.A.B.listexpansion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.UIManager;

/**
 * Passes the UIManager's property changes on to a listener that it holds only weakly. The
 * UIManager keeps its listeners for good, so a listener of a table or tree would otherwise keep
 * that component and its popup alive after it is discarded. Once the listener is gone, this one
 * removes itself.
 */
class WeakUIManagerListener implements PropertyChangeListener {
    /**
     * The listener is held only weakly, so the caller must keep its own strong reference, or the
     * listener can be collected and stop getting events.
     */
    private final WeakReference<PropertyChangeListener> listener;

    WeakUIManagerListener(PropertyChangeListener listener) {
        this.listener = new WeakReference<PropertyChangeListener>(listener);
    }

    public void propertyChange(PropertyChangeEvent event) {
        PropertyChangeListener listener = this.listener.get();
        if (listener == null) {
            // Removal happens on the first event after collection; until then this wrapper stays
            // registered.
            UIManager.removePropertyChangeListener(this);
        } else {
            listener.propertyChange(event);
        }
    }
}
