/*
 * Extends the tree's row expansion handling to table columns. On depth-two rows (children of the
 * hidden root), the handler tracks the column under the mouse, and moving between columns counts
 * as leaving one cell and entering another. While a column is hovered, the bounds and the renderer
 * component come from that table column instead of the whole row.
 */
package com.A.A.B.treetable;

import com.common.util.platform.PlatformUtils;
import com.app.client.swing.BlankIcon;
import com.A.A.B.listexpansion.TreeExpansionHandler;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Handler for TreeTables
 */
public class TreeTableCellHandler extends TreeExpansionHandler
{
  /**
   * Marks rows outside depth two; it differs from -1, which columnAtPoint returns when x is past
   * every column.
   */
  private static final int NO_COLUMN = -2;

  private TreeTable2 treeTable;
  private DefaultTreeCellRenderer leafRenderer;
  private int hoverColumn;

  public TreeTableCellHandler (TreeTable2 treeTable)
  {
    super (treeTable);
    this.treeTable = treeTable;
    if (PlatformUtils.isMac())
    {
      setExpansionEnabled (false);
    }
    else
    {
      setExpansionCondition (CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
    }
    // Popup renderer with a blank 16x16 leaf icon, set up once as a selected, focused leaf.
    leafRenderer = new DefaultTreeCellRenderer();
    leafRenderer.setLeafIcon (new BlankIcon (16, 16));
    leafRenderer.getTreeCellRendererComponent (treeTable, "", true, true, true, 0, true);
  }

  @Override
  protected void updateRow (int row, int x, int y)
  {
    super.updateRow (row, x, y);
    hoverColumn = columnAt (row, x, y);
  }

  @Override
  protected boolean isEnteringRow (int row, int x, int y)
  {
    int column = columnAt (row, x, y);
    return super.isEnteringRow (row, x, y)
           || (hoverColumn != column && column >= 0);
  }

  @Override
  protected boolean isLeavingRow (int row, int x, int y)
  {
    int column = columnAt (row, x, y);
    // Any change of column, or moving past the last column, leaves the row.
    return super.isLeavingRow (row, x, y)
           || hoverColumn != column || column == -1;
  }

  @Override
  protected void reset()
  {
    super.reset();
    hoverColumn = -1;
  }

  @Override
  protected Rectangle getTreeVisibleRect()
  {
    return getRowBounds();
  }

  @Override
  protected Rectangle getRowBounds()
  {
    Rectangle rect = super.getRowBounds();
    if (hoverColumn >= 0)
    {
      // Table row 0 supplies only the column's x and width; y and height come from the tree row,
      // and the rect shifts one pixel left.
      Rectangle cellRect = treeTable.getTable().getCellRect (0, hoverColumn, false);
      cellRect.y = rect.y;
      cellRect.height = rect.height;
      cellRect.translate (-1, 0);
      // In column 1 the rect also moves left by the icon width of the first column component plus
      // 2.
      if (hoverColumn == 1)
      {
        Icon icon = ((JLabel)treeTable.getRowRenderer().getColumnComponent (0)).getIcon();
        if (icon != null)
          cellRect.translate (-icon.getIconWidth() - 2, 0);
      }
      return cellRect;
    }
    else
    {
      return rect;
    }
  }

  @Override
  protected Component getRendererComponent()
  {
    if (hoverColumn >= 0)
    {
      // do this for the side affect
      super.getRendererComponent();
      // Column components are looked up one index below the table column, since table column 0 is
      // the fixed tree column.
      JComponent comp = treeTable.getRowRenderer().getColumnComponent (hoverColumn - 1);
      //suppress the prefered size of the comp, it is only the size of the cell, we do not
      //want it to influence the size of the popup
      if (comp != null)
      {
        comp.setPreferredSize (null);
        comp.setMinimumSize (null);
        comp.setMinimumSize (null);
      }
      return comp;
    }
    else
    {
      return super.getRendererComponent();
    }
  }

  @Override
  protected JComponent getPopupComponent()
  {
    // A selected row with a hovered column uses the blank-leaf renderer as its popup; otherwise
    // null is returned.
    if (hoverColumn >= 0 && isRowSelected())
    {
      return leafRenderer;
    }
    else
    {
      return null;
    }
  }

  private int columnAt (int row, int x, int y)
  {
    int columnAt;
    TreePath pathForRow = getTree().getPathForRow (row);
    if (pathForRow != null && pathForRow.getPathCount() == 2)
    {
      columnAt = treeTable.getTable().columnAtPoint (new Point (x, y));
    }
    else
    {
      columnAt = NO_COLUMN;
    }
    return columnAt;
  }
}
