package com.A.A.B.treetable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Tree cell renderer that paints a row as the hidden table's columns at their current widths.
 * Column 0 is the given tree cell renderer's component, the next columns render the node's
 * user-object array through the table columns' renderers. Rows without such an array are painted
 * by the tree cell renderer alone.
 */
public class TreeTableCellRenderer extends JPanel implements TreeCellRenderer
{
  private TreeTable2 treeTable;
  private TreeCellRenderer treeCellRenderer;
  private JComponent[] columnComponents = new JComponent[0];
  private Map<TableColumn, TableCellRenderer> defaultRenderers = new HashMap<TableColumn, TableCellRenderer>();

  public TreeTableCellRenderer (TreeTable2 treeTable, TreeCellRenderer treeCellRenderer)
  {
    super (null);
    this.treeTable = treeTable;
    this.treeCellRenderer = treeCellRenderer;
    setOpaque (false);
  }

  /**
   * The component that painted column n of the last row with columns, or null.
   */
  public JComponent getColumnComponent (int n)
  {
    return n >= 0 && n < columnComponents.length ? columnComponents[n] : null;
  }

  public Component getTreeCellRendererComponent (JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)value).getUserObject() : null;
    if (!(userObject instanceof Object[]))
    {
      return treeCellRenderer.getTreeCellRendererComponent (tree, value, selected, expanded, leaf, row, hasFocus);
    }
    Object[] values = (Object[])userObject;
    JTable table = treeTable.getTable();
    TableColumnModel columnModel = table.getColumnModel();
    removeAll();
    // One slot per table column after column 0; the loop fills every slot, so getColumnComponent
    // returns null only out of range.
    columnComponents = new JComponent[columnModel.getColumnCount() - 1];
    // Column 0 starts where the tree indents the row and ends with the first data column, so its
    // icon sits in the leading tree column.
    int rowX = getRowX (tree, (TreeNode)value);
    int left = rowX;
    // Example: rowX 40, column 0 width 100, column 1 width 80 gives the first component x 0 and
    // width 140, ending at 180.
    int right = columnModel.getColumn (0).getWidth();
    int height = 0;
    for (int i = 1; i < columnModel.getColumnCount(); i++)
    {
      TableColumn column = columnModel.getColumn (i);
      int modelIndex = column.getModelIndex();
      // A model index outside the values array renders as null instead of failing.
      Object cellValue = modelIndex >= 0 && modelIndex < values.length ? values[modelIndex] : null;
      Component component;
      if (i == 1)
      {
        // Table column 1 is drawn by the tree cell renderer and stored as columnComponents[0]; the
        // other columns use table renderers.
        component = treeCellRenderer.getTreeCellRendererComponent (tree, cellValue, selected, expanded, leaf, row, hasFocus);
      }
      else
      {
        component = getColumnRenderer (column).getTableCellRendererComponent (table, cellValue, selected, false, row, i);
      }
      right += column.getWidth();
      // Bounds are relative to rowX, where the tree places this panel. The height is set after the
      // loop, once the tallest component is known.
      component.setBounds (left - rowX, 0, Math.max (0, right - left), 0);
      height = Math.max (height, component.getPreferredSize().height);
      // While the indent still lies past the columns' right edge, left stays at rowX and the
      // component gets width 0.
      left = Math.max (left, right);
      columnComponents[i - 1] = (JComponent)component;
      add (component);
    }
    for (JComponent component : columnComponents)
      component.setSize (component.getWidth(), height);
    // The preferred width runs from the indent to the last column's right edge.
    setPreferredSize (new Dimension (left - rowX, height));
    return this;
  }

  private TableCellRenderer getColumnRenderer (TableColumn column)
  {
    if (column.getCellRenderer() != null)
      return column.getCellRenderer();
    // Columns without their own renderer get one DefaultTableCellRenderer each, kept so that it is
    // not created again on every paint.
    TableCellRenderer renderer = defaultRenderers.get (column);
    if (renderer == null)
    {
      renderer = new DefaultTableCellRenderer();
      defaultRenderers.put (column, renderer);
    }
    return renderer;
  }

  /**
   * The x at which the tree places the node's row, from its depth and the tree's indents.
   */
  private static int getRowX (JTree tree, TreeNode node)
  {
    // A hidden root takes one level away and root handles add one. Example: a child of a hidden
    // root, with handles and indents 7 and 11, gets x 18.
    int depth = (tree.isRootVisible() ? 0 : -1) + (tree.getShowsRootHandles() ? 1 : 0);
    for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent())
      depth++;
    BasicTreeUI ui = (BasicTreeUI)tree.getUI();
    return depth * (ui.getLeftChildIndent() + ui.getRightChildIndent());
  }
}
