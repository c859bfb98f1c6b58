/*
 * Shows a mutable list of entries in a JList through an inner model that reads the entries field
 * on every call. Buttons and popup menu items share one actionPerformed dispatch. Each edit
 * changes the list in place, calls markDirty, then calls refreshList, which makes the JList
 * re-read everything and recomputes which controls are enabled. Subclasses supply addEntry and the
 * entry name used in the remove prompt, and the constructor calls the protected hooks for
 * renderer, menu items, popup and button box.
 */
package com.common.ui.swing;

import com.common.ui.swing.menu.PopupMenuBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of entries with buttons and a popup menu to add, remove, move up and move down. Adding is
 * left to the subclass; the other edits change the entry list in place and call markDirty.
 */
public abstract class EditableListPanel<T> extends JPanel implements ActionListener {
    private final JComponent owner;
    private List<T> entries = new ArrayList<T>();
    private final EntryListModel model = new EntryListModel();
    private final JList<T> list = new JList<T>(model);
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JButton moveUpButton = new JButton("Up");
    private final JButton moveDownButton = new JButton("Down");
    private JMenuItem addMenuItem;
    private JMenuItem removeMenuItem;
    private JMenuItem moveUpMenuItem;
    private JMenuItem moveDownMenuItem;

    public EditableListPanel(JComponent owner) {
        super(new BorderLayout(5, 5));
        this.owner = owner;
        // Menu items are created first because configurePopup and addListeners use them; all of
        // these hooks run from this constructor.
        initMenuItems();
        ListCellRenderer renderer = createCellRenderer();
        // A null renderer keeps the JList default.
        if (renderer != null) {
            list.setCellRenderer(renderer);
        }
        PopupMenuBuilder popup = new PopupMenuBuilder();
        configurePopup(popup);
        list.setComponentPopupMenu(popup.createPopupMenu());
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(createButtonBox(), BorderLayout.SOUTH);
        addListeners();
        // Sets the starting state: with nothing selected, remove and both moves start disabled.
        updateButtons();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton || source == addMenuItem) {
            addEntry();
        }
        else if (source == removeButton || source == removeMenuItem) {
            removeSelectedEntries();
        }
        else if (source == moveUpButton || source == moveUpMenuItem) {
            moveSelectedEntry(-1);
        }
        else if (source == moveDownButton || source == moveDownMenuItem) {
            moveSelectedEntry(1);
        }
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setEntries(List<T> entries) {
        // The given list is used itself, so later edits here also change the caller's list.
        this.entries = entries;
        // The selection is cleared first so that updateButtons in refreshList does not test
        // indexes of the old list.
        list.clearSelection();
        refreshList();
    }

    public int[] getSelectedIndexes() {
        return list.getSelectedIndices();
    }

    public void appendEntry(T entry) {
        // This does not refresh; the caller must call refreshList for the JList to show the new
        // entry.
        entries.add(entry);
    }

    public void refreshList() {
        model.fireChanged();
        updateButtons();
    }

    /**
     * Called after each change of the entries.
     */
    public void markDirty() {
    }

    protected abstract void addEntry();

    protected abstract String getEntryName(boolean plural);

    protected ListCellRenderer createCellRenderer() {
        return null;
    }

    protected JComponent getOwnerComponent() {
        return owner;
    }

    protected void initMenuItems() {
        addMenuItem = new JMenuItem("Add");
        removeMenuItem = new JMenuItem("Remove");
        moveUpMenuItem = new JMenuItem("Move Up");
        moveDownMenuItem = new JMenuItem("Move Down");
    }

    protected void configurePopup(PopupMenuBuilder popup) {
        popup.addItem(addMenuItem, PopupMenuBuilder.EDIT_SECTION);
        popup.addItem(removeMenuItem, PopupMenuBuilder.EDIT_SECTION);
        popup.addSeparator(PopupMenuBuilder.MOVE_SECTION);
        popup.addItem(moveUpMenuItem, PopupMenuBuilder.MOVE_SECTION);
        popup.addItem(moveDownMenuItem, PopupMenuBuilder.MOVE_SECTION);
    }

    protected void addListeners() {
        for (JButton button : new JButton[] {addButton, removeButton, moveUpButton, moveDownButton}) {
            button.addActionListener(this);
        }
        for (JMenuItem item : new JMenuItem[] {addMenuItem, removeMenuItem, moveUpMenuItem, moveDownMenuItem}) {
            item.addActionListener(this);
        }
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
    }

    protected Box createButtonBox() {
        Box box = Box.createHorizontalBox();
        for (Component button : new Component[] {addButton, removeButton, moveUpButton, moveDownButton}) {
            box.add(button);
        }
        box.add(Box.createHorizontalGlue());
        return box;
    }

    protected JButton getAddButton() {
        return addButton;
    }

    protected JButton getRemoveButton() {
        return removeButton;
    }

    protected JButton getMoveUpButton() {
        return moveUpButton;
    }

    protected JButton getMoveDownButton() {
        return moveDownButton;
    }

    private void removeSelectedEntries() {
        int[] selection = getSelectedIndexes();
        if (selection.length == 0 || JOptionPane.showConfirmDialog(owner,
                "Do you really want to remove the selected " + getEntryName(selection.length > 1) + "?",
                "Remove", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Removing from the highest index down keeps the pending indexes valid, since
        // getSelectedIndices is ascending. With [1, 3] selected, 3 goes first; removing 1 first
        // would shift the old 3 to 2.
        for (int i = selection.length - 1; i >= 0; i--) {
            entries.remove(selection[i]);
        }
        // Cleared before refreshList so no stale index points past the shortened list.
        list.clearSelection();
        markDirty();
        refreshList();
    }

    private void moveSelectedEntry(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        // Guards the edges: moving the first entry up or the last one down does nothing.
        if (index < 0 || target < 0 || target >= entries.size()) {
            return;
        }
        // Example: entries A B C D with C (2) moved up gives target 1. C is removed, leaving A B
        // D, and is inserted at 1, giving A C B D.
        entries.add(target, entries.remove(index));
        markDirty();
        refreshList();
        // Selecting after the refresh keeps the moved entry selected and fires the selection
        // listener, so updateButtons runs on its new position.
        list.setSelectedIndex(target);
    }

    private void updateButtons() {
        int[] selection = getSelectedIndexes();
        boolean single = selection.length == 1;
        removeButton.setEnabled(selection.length > 0);
        removeMenuItem.setEnabled(selection.length > 0);
        // single is tested first so selection[0] is never read from an empty array. Example: with
        // 3 entries and only row 2 selected, up is enabled and down is not.
        moveUpButton.setEnabled(single && selection[0] > 0);
        moveUpMenuItem.setEnabled(moveUpButton.isEnabled());
        moveDownButton.setEnabled(single && selection[0] < entries.size() - 1);
        moveDownMenuItem.setEnabled(moveDownButton.isEnabled());
    }

    private class EntryListModel extends AbstractListModel<T> {
        public int getSize() {
            return entries.size();
        }

        public T getElementAt(int index) {
            return entries.get(index);
        }

        void fireChanged() {
            // Integer.MAX_VALUE as the end covers any size, so one event makes the JList re-read
            // all rows after the entries grew, shrank or were replaced.
            fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }
    }
}
