/*
 * GUI tests for the expandable list, table and tree, run against real frames on the event dispatch
 * thread. show builds a component and places it in a 150-pixel-wide frame, so long text is
 * clipped. hover fakes a mouse move over a cell, and popupWindow finds the popup by scanning the
 * frame's owned windows for a visible JWindow. The tests check selection after a press on the
 * popup, and that the popup hides when expansion is disabled, when the pointer leaves the cell and
 * when the container is hidden. They also check that it respects its delay, that wheel scrolling
 * still works and that discarded components are released. The frame field is shared: show replaces
 * it, and the After method disposes the last one.
 */
package com.A.A.B.listexpansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Hovering a clipped cell opens the popup; the part past the frame lies in a window whose mouse
 * presses reach the component underneath.
 */
public class ExpansionPopupTest {
    /**
     * Long enough to overflow the 150-pixel frame that show makes, so any cell holding it is
     * clipped.
     */
    private static final String LONG = "a row text far too long to fit into the narrow frame of this test";

    /**
     * Set by show, searched by popupWindow and disposed after each test.
     */
    private JFrame frame;

    @After
    public void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void clippedListCellExpandsAndPressOnPopupSelectsIt() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {"one", LONG, "three"}));
        // Row 1 holds LONG, the only clipped cell of the three.
        hover(list, onEdt(() -> list.getCellBounds(1, 1)));
        pressOn(awaitPopupWindow());
        assertEquals(1, (int) onEdt(list::getSelectedIndex));
        // The press on the popup must also close it.
        assertNull(popupWindow());
    }

    @Test
    public void firstClippedTableCellExpandsOnFirstHoverAndPressOnPopupSelectsItsRow() throws Exception {
        ExpandableTable table = show(() -> new ExpandableTable(new Object[][] {{LONG, "b"}, {"c", "d"}}, new Object[] {"A", "B"}));
        // The first and only mouse move over the table goes straight to cell (0,0), so the popup
        // must open without an earlier move.
        hover(table, onEdt(() -> table.getCellRect(0, 0, false)));
        pressOn(awaitPopupWindow());
        assertEquals(0, (int) onEdt(table::getSelectedRow));
    }

    @Test
    public void clippedTreeRowExpandsAndPressOnPopupSelectsIt() throws Exception {
        ExpandableJTree tree = show(() -> new ExpandableJTree(new Object[] {"one", LONG}));
        hover(tree, onEdt(() -> tree.getRowBounds(1)));
        pressOn(awaitPopupWindow());
        // The selected row must be row 1, the one hovered.
        assertEquals(1, (int) onEdt(() -> tree.getSelectionRows()[0]));
    }

    @Test
    public void disablingExpansionHidesThePopup() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {LONG}));
        hover(list, onEdt(() -> list.getCellBounds(0, 0)));
        awaitPopupWindow();
        // The disable runs on the event thread and invokeAndWait waits for it, so the popup must
        // already be gone without any polling.
        SwingUtilities.invokeAndWait(() -> list.setExpansionEnabled(false));
        assertNull(popupWindow());
    }

    @Test
    public void popupWaitsForTheDelayAndGoesWhenThePointerLeavesTheLastCell() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {"one", LONG}));
        // With a 1000 ms delay the check after 300 ms must find no popup, while awaitPopupWindow
        // polls for up to about 5 s until it appears.
        SwingUtilities.invokeAndWait(() -> list.setDelay(1000));
        Rectangle cell = onEdt(() -> list.getCellBounds(1, 1));
        hover(list, cell);
        Thread.sleep(300);
        assertNull(popupWindow());
        awaitPopupWindow();
        // A zero-height rectangle 10 px below the last cell; hover aims at y = cell bottom + 10,
        // which lies in no cell.
        hover(list, new Rectangle(cell.x, cell.y + cell.height + 10, cell.width, 0));
        assertNull(popupWindow());
    }

    @Test
    public void hidingTheTreesContainerHidesThePopup() throws Exception {
        // The tree is added to a panel, so hiding the panel hides the tree without changing the
        // tree itself.
        ExpandableJTree tree = onEdt(() -> new ExpandableJTree(new Object[] {"one", LONG}));
        JPanel tab = show(() -> new JPanel(new BorderLayout()));
        SwingUtilities.invokeAndWait(() -> {
            tab.add(tree);
            // Validating gives the newly added tree its bounds before row bounds are read.
            frame.validate();
        });
        hover(tree, onEdt(() -> tree.getRowBounds(1)));
        awaitPopupWindow();
        SwingUtilities.invokeAndWait(() -> tab.setVisible(false));
        assertNull(popupWindow());
    }

    @Test
    public void wheelScrollsATableWithExpansionDisabled() throws Exception {
        ExpandableTable table = onEdt(() -> new ExpandableTable(40, 1));
        JScrollPane pane = show(() -> new JScrollPane(table));
        SwingUtilities.invokeAndWait(() -> {
            table.setExpansionEnabled(false);
            // A synthetic wheel event at (5,5) with rotation 1 and scroll amount 3. It must still
            // scroll the pane with expansion disabled.
            table.dispatchEvent(new MouseWheelEvent(table, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
        });
        // The view starts at the top, so any y above 0 shows that the wheel scrolled it.
        assertTrue(onEdt(() -> pane.getViewport().getViewPosition().y) > 0);
    }

    @Test
    public void discardedComponentsAndTheirPopupOwnerAreReleased() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {LONG}));
        hover(list, onEdt(() -> list.getCellBounds(0, 0)));
        awaitPopupWindow();
        SwingUtilities.invokeAndWait(() -> {
            list.hideExpansionPopup();
            frame.remove(list);
            frame.dispose();
        });
        // show on the next line overwrites frame, leaving this weak reference as the test's only
        // link to the old frame.
        WeakReference<JFrame> owner = new WeakReference<JFrame>(frame);
        // Another window takes the focus, which the disposed frame still held.
        show(() -> new JPanel());
        // The table and tree are made and never shown; once only weak references point at them,
        // they must be collected.
        WeakReference<?> table = new WeakReference<Object>(onEdt(() -> new ExpandableTable(1, 1)));
        WeakReference<?> tree = new WeakReference<Object>(onEdt(() -> new ExpandableJTree()));
        // Up to 50 rounds of gc and a 100 ms sleep, about 5 s, stopping early once all three
        // references are cleared.
        for (int i = 0; i < 50 && (owner.get() != null || table.get() != null || tree.get() != null); i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(owner.get());
        assertNull(table.get());
        assertNull(tree.get());
    }

    @Test
    public void horizontalConditionIgnoresACellClippedAtTheBottom() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {LONG}));
        SwingUtilities.invokeAndWait(() -> {
            // Only horizontal overflow may count, so a cell cut off at the bottom must not expand.
            list.setExpansionCondition(ExpansionControl.CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
            // The height is the frame's insets plus 8 px, which leaves about 8 px of content, so
            // the cell is clipped vertically.
            frame.setSize(150, frame.getInsets().top + frame.getInsets().bottom + 8);
            frame.validate();
        });
        hover(list, onEdt(() -> list.getCellBounds(0, 0)));
        Thread.sleep(300);
        assertNull(popupWindow());
        // The frame's popup layer is checked too, so a popup drawn inside the frame is caught as
        // well as a separate window.
        assertFalse(onEdt(() -> frame.getLayeredPane().getComponentsInLayer(javax.swing.JLayeredPane.POPUP_LAYER).length > 0));
    }

    /** Makes the component on the event thread and shows it in a narrow frame. */
    private <T extends JComponent> T show(Callable<T> factory) throws Exception {
        T component = onEdt(factory);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(component);
            // 150 px wide at (50,50), narrower than LONG.
            frame.setBounds(50, 50, 150, 120);
            frame.setVisible(true);
        });
        // 200 ms for the frame to appear and lay out before cell bounds are read.
        Thread.sleep(200);
        return component;
    }

    private static void hover(JComponent component, Rectangle cell) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The point is 5 px inside the cell's left edge at its vertical middle; a cell at
            // (0,16) that is 17 px tall gives (5,24).
            Point point = new Point(cell.x + 5, cell.y + cell.height / 2);
            // The event is dispatched straight to the component with no modifiers and a click
            // count of 0, so no real pointer is needed.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, point.x, point.y, 0, false));
        });
    }

    private JComponent awaitPopupWindow() throws Exception {
        // Polls up to 50 times, 100 ms apart, about 5 s, before failing.
        for (int i = 0; i < 50; i++) {
            JComponent panel = popupWindow();
            if (panel != null) {
                return panel;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no popup window");
    }

    private JComponent popupWindow() throws Exception {
        return onEdt(() -> {
            // The popup's panel is taken as the first child of the content pane of the first
            // visible JWindow the frame owns.
            for (Window window : frame.getOwnedWindows()) {
                if (window instanceof JWindow && window.isVisible()) {
                    return (JComponent) ((JWindow) window).getContentPane().getComponent(0);
                }
            }
            return null;
        });
    }

    private static void pressOn(Component panel) throws Exception {
        // A left-button press at (5,5) in the popup's panel, with a click count of 1.
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        // invokeAndWait returns only after the callable has run, so the result is set before it is
        // read. A checked exception is rethrown unchecked, and invokeAndWait passes it to the
        // caller wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }
}
