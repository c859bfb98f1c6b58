package com.A.A.B.quicksearch;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Runs the quick search sessions of one component: it owns the typed text, the QuickSearchPanel
 * shown over the component, the search mode that Alt+F3 toggles and the session itself, and hands
 * each search to the QuickSearchable.
 */
public class QuickSearchController
{
    private final JComponent component;
    private final QuickSearchable defaultSearchable;
    private final QuickSearchKeyListener keyListener = new QuickSearchKeyListener(this);
    private final QuickSearchFocusListener focusListener = new QuickSearchFocusListener(this);
    private QuickSearchable searchable;
    private QuickSearchPanel panel;
    private String text = "";
    /**
     * The mode Alt+F3 toggles: the typed characters match in order with anything between them.
     */
    private boolean scattered;
    private boolean active;
    /**
     * Whether start added the key listener, which the component did not have, for this session.
     */
    private boolean keysAdded;
    /**
     * Set by beginSearch while an asynchronous search runs; finish reports its result.
     */
    private boolean searching;

    /**
     * The component is also the default searchable, so typing into it searches the component
     * itself unless start was given another target.
     */
    public <C extends JComponent & QuickSearchable> QuickSearchController(C component)
    {
        this.component = component;
        this.defaultSearchable = component;
    }

    public KeyListener getKeyListener()
    {
        return keyListener;
    }

    /**
     * The typed text as the searchable matches it: in the Alt+F3 mode its characters joined by '*'.
     */
    public String getPattern()
    {
        // For example "abc" becomes "a*b*c". Empty text stays empty, because splitting it yields a
        // single empty string.
        return scattered ? String.join("*", text.split("")) : text;
    }

    /**
     * Starts a session with empty text that searches the given searchable; typed keys reach the
     * controller while it runs.
     */
    public void start(QuickSearchable target)
    {
        // A second start while a session runs is ignored, so appendTypedChar can call it for every
        // key without clearing the text or changing the target.
        if (active)
        {
            return;
        }
        active = true;
        searchable = target;
        text = "";
        // Only a listener added here is removed in stop, so a component that registered the key
        // listener itself keeps it after the session.
        keysAdded = !Arrays.asList(component.getKeyListeners()).contains(keyListener);
        if (keysAdded)
        {
            component.addKeyListener(keyListener);
        }
        component.addFocusListener(focusListener);
        if (component instanceof SearchSuppressible)
        {
            ((SearchSuppressible) component).setSuppressed(true);
        }
        // The panel must exist before any search, since search writes the text into it.
        showPanel();
        searchable.quickSearchStarted();
    }

    public void appendTypedChar(KeyEvent e)
    {
        start(defaultSearchable);
        text += e.getKeyChar();
        search(QuickSearchMode.QUICKSEARCH_NORMAL);
        e.consume();
    }

    /**
     * Shortens the text; removing its last character ends the session.
     */
    public void handleBackspace(KeyEvent e)
    {
        if (!active)
        {
            return;
        }
        e.consume();
        // Text of length one or zero, as in a session started without typing, ends the session
        // rather than searching with empty text.
        if (text.length() <= 1)
        {
            stop();
            return;
        }
        text = text.substring(0, text.length() - 1);
        search(QuickSearchMode.QUICKSEARCH_NORMAL);
    }

    /**
     * Ends the session; the key keeps its usual job except Escape, which only ends the search.
     */
    public void stopSearch(KeyEvent e)
    {
        if (active && e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            e.consume();
        }
        stop();
    }

    public void selectNext(KeyEvent e)
    {
        step(e, QuickSearchMode.QUICKSEARCH_NEXT);
    }

    public void selectPrevious(KeyEvent e)
    {
        step(e, QuickSearchMode.QUICKSEARCH_PREVIOUS);
    }

    public void toggleSearchMode(KeyEvent e)
    {
        // The mode is not reset by start or stop, so it carries over into later sessions. The
        // panel only exists once a session has started, hence the active check.
        e.consume();
        scattered = !scattered;
        if (active)
        {
            panel.setLabelAlert(scattered);
            search(QuickSearchMode.QUICKSEARCH_NORMAL);
        }
    }

    public void onFocusLost()
    {
        stop();
    }

    /**
     * Searches again with the current text, as after the rows changed.
     */
    public void repeat()
    {
        if (active)
        {
            search(QuickSearchMode.QUICKSEARCH_NORMAL);
        }
    }

    /**
     * Called by a searchable whose search goes on in the background; it reports through finish.
     */
    public void beginSearch()
    {
        searching = true;
    }

    /**
     * Shows whether the search found a match; any thread may call it.
     */
    public void finish(final boolean found)
    {
        // A background search's result is reposted to the event thread, where the panel may be
        // changed.
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(() -> finish(found));
            return;
        }
        searching = false;
        // A result that arrives after the session has ended is dropped.
        if (active)
        {
            panel.setTextMatched(found);
            panel.repaint();
        }
    }

    private void step(KeyEvent e, QuickSearchMode mode)
    {
        if (active)
        {
            e.consume();
            search(mode);
        }
    }

    private void search(QuickSearchMode mode)
    {
        // The panel shows the new text before the search, so it is current even while a background
        // search runs.
        panel.setText(text);
        panel.validate();
        // Cleared before the call so that only a beginSearch made inside this quickSearch marks it
        // asynchronous. A synchronous result is shown at once.
        searching = false;
        boolean found = searchable.quickSearch(getPattern(), mode);
        if (!searching)
        {
            finish(found);
        }
    }

    private void stop()
    {
        if (!active)
        {
            return;
        }
        // Cleared first so that any re-entrant stop during the cleanup returns at once.
        active = false;
        if (keysAdded)
        {
            component.removeKeyListener(keyListener);
        }
        component.removeFocusListener(focusListener);
        if (component instanceof SearchSuppressible)
        {
            ((SearchSuppressible) component).setSuppressed(false);
        }
        // The parent is null when there was no root pane at start, since the panel was then never
        // shown.
        Container parent = panel.getParent();
        if (parent != null)
        {
            parent.remove(panel);
            // Repaints the area the panel covered, in the parent's coordinates.
            parent.repaint(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight());
        }
        text = "";
        searchable.quickSearchStopped();
    }

    /**
     * Shows a new panel just above the visible part of the component, or over its top when there
     * is no room above.
     */
    private void showPanel()
    {
        panel = new QuickSearchPanel();
        panel.setLabelAlert(scattered);
        JRootPane rootPane = component.getRootPane();
        if (rootPane == null)
        {
            return;
        }
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        Rectangle visible = SwingUtilities.convertRectangle(component, component.getVisibleRect(), layeredPane);
        // For example, a visible area at y 40 and a 20 pixel panel give y 20, while at y 10 the
        // panel is clamped to 0. The height is already known because the panel's constructor sizes
        // it.
        panel.setLocation(visible.x, Math.max(0, visible.y - panel.getHeight()));
        // The popup layer keeps the panel above the window's ordinary content.
        layeredPane.add(panel, JLayeredPane.POPUP_LAYER);
        panel.validate();
    }
}
