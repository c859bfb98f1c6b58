/*
 * Before each test, the example's main runs on the event thread. The visible frame titled "Library
 * example" is then found, along with its quick search list, file selector and tree table, which
 * the tests share through fields. Key input is synthetic: type sends KEY_TYPED events and press
 * sends KEY_PRESSED events straight to the component. answerDialog posts an action that opens a
 * modal dialog, then clicks the dialog's first button from the test thread. Row names are read
 * from the selector's rows to check their order after moves, removes and edits.
 */
package com.A.A.B.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.A.A.B.quicksearch.QuickSearchCellRenderer;
import com.A.A.B.quicksearch.QuickSearchList;
import com.A.A.B.quicksearch.QuickSearchTreeTable;
import com.company.app.ui.selector.TreeTable2;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the library example as a user would: typing into its quick search list and tree table,
 * and removing, moving and editing the selector's rows; dialogs are answered by pressing their
 * first button.
 */
public class LibraryExampleTest {
    private JFrame frame;
    private QuickSearchList list;
    private LibraryExample.FileSelector selector;
    private TreeTable2 table;

    @Before
    public void openExample() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            LibraryExample.main(new String[0]);
            // findFirst().get() throws if no such frame is visible, which fails the setup.
            frame = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> w.isVisible() && w instanceof JFrame && "Library example".equals(((JFrame) w).getTitle())).findFirst().get();
            list = find(frame, QuickSearchList.class);
            selector = find(frame, LibraryExample.FileSelector.class);
            table = find(frame, TreeTable2.class);
        });
    }

    @After
    public void closeExample() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void typingSelectsTheFirstMatchAndF3StepsBetweenMatches() throws Exception {
        type(list, "ap");
        assertEquals("apple", onEdt(list::getSelectedValue));
        // Two F3 presses step forward twice, from apple to grape; Shift+F3 then steps back one
        // match, to pineapple.
        press(list, KeyEvent.VK_F3, 0);
        press(list, KeyEvent.VK_F3, 0);
        assertEquals("grape", onEdt(list::getSelectedValue));
        press(list, KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("pineapple", onEdt(list::getSelectedValue));
        press(list, KeyEvent.VK_ESCAPE, 0);
        type(list, "ce");
        assertEquals("\"ce\" matches nothing, so the match for \"c\" stays", "apricot", onEdt(list::getSelectedValue));
        press(list, KeyEvent.VK_F3, InputEvent.ALT_DOWN_MASK);
        assertEquals("the other mode matches the letters in order", "cherry", onEdt(list::getSelectedValue));
        press(list, KeyEvent.VK_ESCAPE, 0);
        press(list, KeyEvent.VK_DOWN, 0);
        assertEquals("after Escape, keys work as usual", "pineapple", onEdt(list::getSelectedValue));
    }

    @Test
    public void treeTableSearchFindsARowUnderACollapsedParent() throws Exception {
        type(table, "hol");
        assertEquals("holiday.png", onEdt(() -> table.getValueAt(table.getSelectedRow(), 0)));
        assertEquals(5, (int) onEdt(table::getRowCount));
        TableColumn name = onEdt(() -> table.getColumnModel().getColumn(0));
        // Row 1 is toggled while the search is still active, then Escape ends the search.
        SwingUtilities.invokeAndWait(() -> table.toggleRow(table.getRowAt(1)));
        press(table, KeyEvent.VK_ESCAPE, 0);
        assertSame("ending the search with its match collapsed keeps the columns", name, onEdt(() -> table.getColumnModel().getColumn(0)));
    }

    @Test
    public void asyncTreeTableSearchFindsARowUnderACollapsedParent() throws Exception {
        QuickSearchTreeTable async = onEdt(() -> {
            QuickSearchCellRenderer renderer = new QuickSearchCellRenderer();
            // The anonymous subclass turns on the asynchronous search and puts the quick search
            // renderer on column 0.
            QuickSearchTreeTable treeTable = new QuickSearchTreeTable() {
                protected RendererInfo[] getQuickSearchCellRendererInfos() {
                    return new RendererInfo[] {new RendererInfo(renderer, 0)};
                }

                protected boolean isAsyncQuicksearchSearch() {
                    return true;
                }
            };
            TreeTableModel model = new TreeTableModel() {
                public int getColumnCount() {
                    return 2;
                }
            };
            // A single parent row, pictures, holds holiday.png, so the only match lies under that
            // parent.
            model.setOriginalRows(Arrays.asList(new LibraryExample.FileRow("pictures", "", new LibraryExample.FileRow("holiday.png", "2 MB"))));
            treeTable.setModel(model);
            // Replacing the frame's content shows the new tree table so it can receive key events.
            frame.setContentPane(treeTable);
            frame.validate();
            return treeTable;
        });
        type(async, "ho");
        // The search runs asynchronously, so the test waits 500 ms before reading the selection.
        Thread.sleep(500);
        assertEquals("holiday.png", onEdt(() -> async.getValueAt(async.getSelectedRow(), 0)));
    }

    @Test
    public void removeAsksFirstAndMovesKeepTheSelection() throws Exception {
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        // The order is edit, remove, move up, move down; on row 0, move up is the only disabled
        // action.
        assertEquals("[true, true, false, true]", onEdt(this::enabledActions));
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(2, 2);
            // Moves row 2, music.ogg, up to row 1.
            selector.getMoveUpButton().doClick();
        });
        assertEquals("[documents, music.ogg, pictures, readme.txt]", onEdt(this::names));
        assertEquals(1, (int) onEdt(table::getSelectedRow));
        // The lead selection index must follow the move too, not just the selected row.
        assertEquals(1, (int) onEdt(() -> table.getSelectionModel().getLeadSelectionIndex()));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(3, 3));
        // On the last row, move down is the one disabled.
        assertEquals("[true, true, true, false]", onEdt(this::enabledActions));
        answerDialog(() -> selector.getRemoveButton().doClick());
        assertEquals("[documents, music.ogg, pictures]", onEdt(this::names));
        // After readme.txt at row 3 is removed, the selection moves to pictures, now the last row.
        assertEquals("pictures", onEdt(() -> table.getValueAt(table.getSelectedRow(), 0)));
    }

    @Test
    public void refusedEditKeepsTheEditorOpen() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(3, 3);
            selector.getEditButton().doClick();
            ((JTextField) table.getEditorComponent()).setText(" ");
        });
        // A blank name is refused through a dialog; once the dialog is answered, the editor must
        // still be open.
        answerDialog(() -> ((JTextField) table.getEditorComponent()).postActionEvent());
        assertTrue(onEdt(table::isEditing));
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = (JTextField) table.getEditorComponent();
            // A valid name commits the edit and closes the editor.
            field.setText("license.txt");
            field.postActionEvent();
        });
        assertFalse(onEdt(table::isEditing));
        assertEquals("[documents, pictures, music.ogg, license.txt]", onEdt(this::names));
    }

    private String enabledActions() {
        return Arrays.toString(new boolean[] {selector.getEditAction().isEnabled(), selector.getRemoveAction().isEnabled(),
            selector.getMoveUpAction().isEnabled(), selector.getMoveDownAction().isEnabled()});
    }

    private String names() {
        return selector.getRows().stream().map(row -> row.getValueAt(0)).toList().toString();
    }

    private static void type(Component component, String text) throws Exception {
        for (char c : text.toCharArray()) {
            // Each character is one KEY_TYPED event carrying VK_UNDEFINED and the character, and
            // each event finishes before the next is sent.
            SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
        }
    }

    private static void press(Component component, int keyCode, int modifiers) throws Exception {
        // KEY_PRESSED carries the key code and modifiers but no character.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Runs the action, which opens a modal dialog, and presses the dialog's first button. */
    private static void answerDialog(Runnable action) throws Exception {
        // invokeLater returns at once. A modal dialog does not return to its event handler until
        // it closes, so invokeAndWait here would wait for a dialog that only this loop can close.
        SwingUtilities.invokeLater(action);
        // Polls up to 50 times, 100 ms apart, about 5 s.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            JButton button = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        // find searches depth first, so the first button reached in component
                        // order is the one clicked.
                        return find(window, JButton.class);
                    }
                }
                return null;
            });
            if (button != null) {
                SwingUtilities.invokeAndWait(button::doClick);
                // An empty task on the event thread lets events already queued by the click run
                // before the caller checks the result.
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
        }
        // fail throws, so reaching it means no dialog showed within about 5 s.
        fail("no dialog opened");
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            // A match is returned as soon as it is seen; otherwise containers are searched
            // recursively, and null means none was found.
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        // invokeAndWait returns only after the callable has run; a checked exception is rethrown
        // unchecked and reaches the caller wrapped in InvocationTargetException.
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
