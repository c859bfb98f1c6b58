/*
 * Builds the table area and its button column in the constructor, creating only the actions the
 * subclass supports. Each action has one Action object shared by its button and its menu item, so
 * enabling it in updateActions affects both. A right-click asks the subclass to select the row
 * under the pointer before the menu shows. fireRowsChanged is the hook a subclass calls after it
 * changes rows.
 */
package com.company.app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Panel showing a table in a scroll pane, with edit, remove, move up and move down actions as
 * buttons beside it and as its popup menu. Each action first commits an open edit; subclasses give
 * the table, carry out the actions and enable them in updateActions, which runs whenever the
 * selection changes.
 */
public abstract class TablePanelBase extends JPanel {
    /**
     * Told to refresh after rows change, when it is Refreshable.
     */
    private final Component ownerComponent;
    private final JPopupMenu popupMenu = new JPopupMenu();
    /**
     * One column of buttons, any number of rows, 5 pixels apart.
     */
    private final JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));
    /**
     * The edit and move actions and their buttons stay null when the subclass turns them off, and
     * so do their getters.
     */
    private Action editAction;
    private Action removeAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private JButton editButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;

    protected TablePanelBase(Component ownerComponent) {
        super(new BorderLayout(5, 0));
        this.ownerComponent = ownerComponent;
        // These calls run during this constructor, before a subclass's field initializers and
        // constructor body. So getTableComponent, isEditSupported, isMoveSupported and
        // updateActions must work without them.
        initTable();
        if (isEditSupported()) {
            editAction = createAction("Edit", this::editSelection);
            editButton = addAction(editAction);
        }
        // Remove is always created; the actions appear in the buttons and in the menu in this
        // order.
        removeAction = createAction("Remove", this::deleteSelection);
        removeButton = addAction(removeAction);
        if (isMoveSupported()) {
            moveUpAction = createAction("Move Up", this::moveSelectedUp);
            moveUpButton = addAction(moveUpAction);
            moveDownAction = createAction("Move Down", this::moveSelectedDown);
            moveDownButton = addAction(moveDownAction);
        }
        JPanel east = new JPanel(new BorderLayout());
        // Placed in the north of its own panel, so the buttons keep their preferred height at the
        // top instead of stretching.
        east.add(buttonPanel, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
        installListeners();
        // Sets the first enabled state before any selection exists.
        updateActions();
    }

    protected abstract JComponent getTableComponent();

    /**
     * Stops an open editor; false when it refuses, and then no action runs.
     */
    protected abstract boolean commitEdit();

    protected abstract void updateActions();

    /**
     * Selects the row at the point for the popup menu; false when the menu should not show.
     */
    protected abstract boolean selectRowAt(Point point);

    protected abstract void deleteSelection();

    protected abstract void moveSelectedUp();

    protected abstract void moveSelectedDown();

    protected void initTable() {
        JScrollPane scrollPane = new JScrollPane(getTableComponent());
        configureScrollPane(scrollPane);
        add(scrollPane, BorderLayout.CENTER);
    }

    protected void configureScrollPane(JScrollPane scrollPane) {
    }

    protected void installListeners() {
        getTableComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
        });
    }

    /**
     * It has the signature of ListSelectionListener.valueChanged, but this class neither
     * implements that interface nor registers it, so it runs only where a subclass passes
     * selection events in.
     */
    public void valueChanged(ListSelectionEvent e) {
        updateActions();
    }

    public Component getOwnerComponent() {
        return ownerComponent;
    }

    protected boolean isEditSupported() {
        return true;
    }

    protected boolean isMoveSupported() {
        return true;
    }

    protected boolean hasSelection(int[] selectedRows) {
        // An empty selection counts as none.
        return selectedRows.length > 0;
    }

    protected boolean confirmDelete(boolean multiple) {
        String message = multiple ? "Remove the selected rows?" : "Remove the selected row?";
        // Closing the dialog gives CLOSED_OPTION, so it counts as No.
        return JOptionPane.showConfirmDialog(this, message, "Remove", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Enables the actions for the rows as they now stand and lets a Refreshable owner show them.
     */
    protected void fireRowsChanged() {
        // The actions are updated before the owner refreshes.
        updateActions();
        if (ownerComponent instanceof Refreshable) {
            ((Refreshable) ownerComponent).refresh();
        }
    }

    public Action getEditAction() {
        return editAction;
    }

    public JButton getEditButton() {
        return editButton;
    }

    public Action getRemoveAction() {
        return removeAction;
    }

    public JButton getRemoveButton() {
        return removeButton;
    }

    public Action getMoveUpAction() {
        return moveUpAction;
    }

    public JButton getMoveUpButton() {
        return moveUpButton;
    }

    public Action getMoveDownAction() {
        return moveDownAction;
    }

    public JButton getMoveDownButton() {
        return moveDownButton;
    }

    /**
     * Starts editing the first editable cell of the selected row.
     */
    private void editSelection() {
        // Edit requires the table component to be a JTable.
        JTable table = (JTable) getTableComponent();
        int row = table.getSelectedRow();
        // With no selected row, the row is -1 and the loop never runs. Otherwise columns are tried
        // left to right, so if column 0 is not editable and column 1 is, editing starts in column
        // 1.
        for (int column = 0; row >= 0 && column < table.getColumnCount(); column++) {
            if (table.editCellAt(row, column)) {
                // Focus moves to the editor so that typing goes into the cell.
                table.getEditorComponent().requestFocusInWindow();
                return;
            }
        }
    }

    private Action createAction(String name, final Runnable job) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A refused commit leaves the action undone, with the editor still open.
                if (commitEdit()) {
                    job.run();
                }
            }
        };
    }

    private JButton addAction(Action action) {
        // The same Action serves the menu item and the button, so one enabled state covers both.
        popupMenu.add(action);
        JButton button = new JButton(action);
        buttonPanel.add(button);
        return button;
    }

    private void showPopupMenu(MouseEvent e) {
        // Both press and release are checked because the popup trigger comes on press on some
        // platforms and on release on others; selectRowAt can still stop the menu.
        if (e.isPopupTrigger() && selectRowAt(e.getPoint())) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
