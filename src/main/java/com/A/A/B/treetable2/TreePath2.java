package com.A.A.B.treetable2;

import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Ordered rows from the topmost non-root row down to the target row; the root itself is never
 * stored, so equal paths mean equal ancestry below the root.
 */
public class TreePath2 {
    private ExpandableRow[] rows;

    public static TreePath2 fromRow(ExpandableRow row) {
        List path = new ArrayList();
        // Stops before adding the row whose parent is null, which drops the root; a null or root
        // row yields an empty path.
        while (row != null && row.getParent() != null) {
            path.add(row);
            row = (ExpandableRow) row.getParent();
        }
        // Rows were collected child-first, so reversing puts the level-0 row at index 0.
        Collections.reverse(path);
        
        return new TreePath2(
                (ExpandableRow[])path.toArray(new ExpandableRow[path.size()])
        );
    }
    
    public TreePath2(ExpandableRow[] rows) {
        this.rows = rows;
    }

    public ExpandableRow[] getRows() {
        return rows;
    }

    public ExpandableRow getLastRow() {
        // An empty path (built from the root or null) has no last row and returns null.
        return rows.length == 0 ? null : rows[rows.length - 1];
    }
    
    /**
     * Gibt die Länge des Pfads aus. Der Root-Knoten gehört nicht zum Pfad:
     * Führt der Pfad zu einer Zeile, deren direkter Elternknoten der Root ist
     * (Ebene 0), so ist die Länge 1.
     * 
     *             ROOT
     *              / \
     *             A   B   <-- Zeilen auf Ebene 0
     */
    public int getLength() {
        return rows.length;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        else if(obj == null || getClass() != obj.getClass())
            return false;
        else {
            TreePath2 path = (TreePath2) obj;
            // Element-wise comparison, so two paths built separately from the same rows are equal.
            return Arrays.equals(rows, path.rows);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals, so paths can serve as hash keys.
        return Arrays.hashCode(rows);
    }

    /**
     * Gibt einen Pfad zurück, der zur Eltern-Zeile dieses Pfads führt.<br />
     * <br />
     * Beispiel: Ist der aktuelle Pfad <code>A -> B -> C</code>, so ist der
     * zurückgegebene Pfad <code>A -> B</code>.<br />
     * <br />
     * Hat der Pfad die Länge 1 (Zeile auf Ebene 0), wird <code>null</code>
     * zurückgegeben.
     */
    public TreePath2 getParentPath() {
        // Only length 1 returns null; an empty path reaches the array size of -1 below and throws.
        if(rows.length == 1)
            return null;
        
        // Drops the last row; for A -> B -> C this copies 2 of 3 rows, giving A -> B.
        ExpandableRow[] subArray = new ExpandableRow[rows.length - 1];
        System.arraycopy(rows, 0, subArray, 0, rows.length - 1);
        return new TreePath2(subArray);
    }
}
