package com.A.A.B.treetable2;

import com.company.app.ui.ExpansionOptions;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTable;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that only groups rows sharing the anchor row's parent path, so a range never
 * spans siblings under different parents.
 */
public class TreeTableSelectionModel extends DefaultListSelectionModel {
    private TreeTable table;

    public TreeTableSelectionModel(TreeTable table) {
        this.table = table;
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        int min = Math.min(index0, index1);
        int max = Math.max(index0, index1);
        // Skips a repeat of the same range, which avoids clearing and re-firing events for an
        // unchanged selection. A range with unselected rows inside it, or another anchor, is
        // selected anew.
        if(getMinSelectionIndex() == min && getMaxSelectionIndex() == max
                && getAnchorSelectionIndex() == index0 && isRangeSelected(min, max))
            return;
        
        clearSelection();
        // SKIP leaves out rows whose parent path differs from index0's, so a drag across levels
        // selects only index0's siblings.
        int lead = selectRange(index0, index1, index0, SelectionAction.SKIP);
        
        // index0 wird neuer Anchor-Index. Der Lead-Index wird nur dann auf die
        // zuletzt ausgewählte Zeile verschoben, wenn die Option gesetzt ist.
        setAnchorSelectionIndex(index0);
        // lead is -1 when nothing was selected, and then the lead is left unmoved.
        if(lead != -1 && ExpansionOptions.leadIndexFollowsMouse())
            moveLeadSelectionIndex(lead);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        // CLEAR restarts the selection at each row whose parent differs from the anchor's, so the
        // result ends with the last run of rows.
        selectRange(
                index0,
                index1,
                getAnchorSelectionIndex(),
                SelectionAction.CLEAR
        );
    }

    private int selectRange(int index0, int index1, int anchorIndex, SelectionAction action) {
        // A -1 end means no row, and nothing is selected.
        if(index0 == -1 || index1 == -1)
            return -1;
        
        // Without an anchor there is no parent to compare against, so the whole range is added
        // unfiltered.
        if(anchorIndex == -1) { // Neue Range hinzufügen, keine Auswahl löschen
            super.addSelectionInterval(index0, index1);
            return index1;
        }

        TreePath2 anchorPath = TreePath2.fromRow(
                (ExpandableRow)table.getRowAt(anchorIndex)   
        );

        // Null for a level-0 anchor, and then only other level-0 rows match via pathsEqual.
        TreePath2 anchorParentPath = anchorPath.getParentPath();


        // The loop walks from index0 toward index1 in either direction, so the order of selection
        // follows the drag.
        boolean movingBackwards = index1 < index0;
        // Zuletzt ausgewählte Zeile, -1 wenn keine ausgewählt wurde
        int newRow = -1;

        // Von index0 nach index1 laufen; nur Zeilen mit demselben Eltern-Pfad
        // wie die Anker-Zeile werden gemeinsam ausgewählt.
        for (
                int i = index0;
                movingBackwards ? i >= index1 : i <= index1;
                i += movingBackwards ? -1 : 1
            ) {

            TreePath2 rowPath = TreePath2.fromRow(
                    (ExpandableRow)table.getRowAt(i)
            );

            TreePath2 parentPath = rowPath.getParentPath();

            switch(action) {
                case CLEAR:
                    if(!pathsEqual(parentPath, anchorParentPath))
                        clearSelection();

                    super.addSelectionInterval(i, i);
                    newRow = i;
                    break;

                case SKIP:
                    if(pathsEqual(parentPath, anchorParentPath)) {
                        super.addSelectionInterval(i, i);
                        newRow = i;
                    }
                    break;
            }
        }
        
        return newRow;
    }

    private boolean isRangeSelected(int min, int max) {
        for (int i = min; i <= max; i++) {
            if (!isSelectedIndex(i))
                return false;
        }
        return true;
    }

    private boolean pathsEqual(TreePath2 leadP, TreePath2 anchorP) {
        // Two null paths count as equal (both level 0); a null and a non-null path never do.
        return leadP != null && anchorP != null ? leadP.equals(anchorP) : leadP == anchorP;
    }

    private enum SelectionAction { CLEAR, SKIP }
}
