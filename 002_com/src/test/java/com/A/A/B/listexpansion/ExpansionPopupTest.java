package com.A.A.B.listexpansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Hovering a clipped cell opens the popup; the part past the frame lies in a window whose mouse
 * presses reach the component underneath.
 */
public class ExpansionPopupTest {
    private static final String LONG = "a row text far too long to fit into the narrow frame of this test";

    private JFrame frame;

    @After
    public void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void clippedListCellExpandsAndPressOnPopupSelectsIt() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {"one", LONG, "three"}));
        hover(list, onEdt(() -> list.getCellBounds(1, 1)));
        pressOn(awaitPopupWindow());
        assertEquals(1, (int) onEdt(list::getSelectedIndex));
        assertNull(popupWindow());
    }

    @Test
    public void firstClippedTableCellExpandsOnFirstHoverAndPressOnPopupSelectsItsRow() throws Exception {
        ExpandableTable table = show(() -> new ExpandableTable(new Object[][] {{LONG, "b"}, {"c", "d"}}, new Object[] {"A", "B"}));
        hover(table, onEdt(() -> table.getCellRect(0, 0, false)));
        pressOn(awaitPopupWindow());
        assertEquals(0, (int) onEdt(table::getSelectedRow));
    }

    @Test
    public void clippedTreeRowExpandsAndPressOnPopupSelectsIt() throws Exception {
        ExpandableJTree tree = show(() -> new ExpandableJTree(new Object[] {"one", LONG}));
        hover(tree, onEdt(() -> tree.getRowBounds(1)));
        pressOn(awaitPopupWindow());
        assertEquals(1, (int) onEdt(() -> tree.getSelectionRows()[0]));
    }

    @Test
    public void disablingExpansionHidesThePopup() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {LONG}));
        hover(list, onEdt(() -> list.getCellBounds(0, 0)));
        awaitPopupWindow();
        SwingUtilities.invokeAndWait(() -> list.setExpansionEnabled(false));
        assertNull(popupWindow());
    }

    @Test
    public void horizontalConditionIgnoresACellClippedAtTheBottom() throws Exception {
        ExpandableList list = show(() -> new ExpandableList(new Object[] {LONG}));
        SwingUtilities.invokeAndWait(() -> {
            list.setExpansionCondition(ExpansionControl.CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
            frame.setSize(150, frame.getInsets().top + frame.getInsets().bottom + 8);
            frame.validate();
        });
        hover(list, onEdt(() -> list.getCellBounds(0, 0)));
        Thread.sleep(300);
        assertNull(popupWindow());
        assertFalse(onEdt(() -> frame.getLayeredPane().getComponentsInLayer(javax.swing.JLayeredPane.POPUP_LAYER).length > 0));
    }

    /** Makes the component on the event thread and shows it in a narrow frame. */
    private <T extends JComponent> T show(Callable<T> factory) throws Exception {
        T component = onEdt(factory);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(component);
            frame.setBounds(50, 50, 150, 120);
            frame.setVisible(true);
        });
        Thread.sleep(200);
        return component;
    }

    private static void hover(JComponent component, Rectangle cell) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Point point = new Point(cell.x + 5, cell.y + cell.height / 2);
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, point.x, point.y, 0, false));
        });
    }

    private JComponent awaitPopupWindow() throws Exception {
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
            for (Window window : frame.getOwnedWindows()) {
                if (window instanceof JWindow && window.isVisible()) {
                    return (JComponent) ((JWindow) window).getContentPane().getComponent(0);
                }
            }
            return null;
        });
    }

    private static void pressOn(Component panel) throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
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
