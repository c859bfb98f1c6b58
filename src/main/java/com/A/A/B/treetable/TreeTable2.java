/*
 * Shows a tree whose rows line up with table columns: a hidden JTable shares the tree's
 * TableColumnModel and lends its header to the enclosing scroll pane. The table is laid out
 * through a fake parent component that reports the tree as its parent. The constructor must call
 * configureColumns, initTable and addListeners in that order, since each one uses what the
 * previous one created. Width changes resize the table and refresh the tree so its rows are
 * remeasured, while column adds and removes are batched through setAdjusting.
 */
package com.A.A.B.treetable;

import com.common.util.platform.PlatformUtils;
import com.A.A.B.listexpansion.ExpandableJTree;
import com.A.A.B.listexpansion.TreeExpansionHandler;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public abstract class TreeTable2 extends ExpandableJTree
{
  /**
   * Set once the parent first has a width, after which getPreferredSize stops fitting the columns
   * to the viewport.
   */
  private boolean sizeInitialized = false;

  private TableColumnModel columnModel;
  private JTable table;
  private TreeTableCellRenderer renderer;
  /**
   * True while a column add or remove is in progress, so margin changes fired by it skip the
   * listener's relayout.
   */
  private boolean updatingColumns;

  public TreeTable2 (TreeModel model)
  {
    super (model);
    // On Mac expansion is disabled; elsewhere it is conditioned on a row exceeding the horizontal
    // bounds.
    if (PlatformUtils.isMac())
    {
      setExpansionEnabled (false);
    }
    else
    {
      setExpansionCondition (CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
    }
    configureColumns();
    initTable();
    addListeners();
  }

  @Override
  protected TreeExpansionHandler createExpansionHandler()
  {
    return new TreeTableCellHandler (this);
  }

  public JTable getTable()
  {
    return table;
  }

  public TreeTableCellRenderer getRowRenderer()
  {
    return renderer;
  }

  protected abstract TableColumnModel createColumnModel();

  protected TreeCellRenderer createTreeCellRenderer()
  {
    return new DefaultTreeCellRenderer();
  }

  protected TreeTableCellRenderer createTreeTableRenderer (TreeTable2 treeTable2, TreeCellRenderer treeCellRenderer)
  {
    return new TreeTableCellRenderer (treeTable2, treeCellRenderer);
  }

  protected void configureColumns()
  {
    columnModel = createColumnModel();
    // Model index -1 marks the fixed tree column; the column is its own identifier, so
    // getColumnIndex can find it, and it is then moved to view index 0.
    TableColumn column = new TableColumn (-1);
    Integer leftChildIndent = (Integer)UIManager.get ("Tree.leftChildIndent");
    Integer rightChildIndent = (Integer)UIManager.get ("Tree.rightChildIndent");

    Icon icon = UIManager.getIcon ("Tree.leafIcon");

    // fixed width of the leading tree column: indents plus icon, with fallback indents
    int width = 3 + (leftChildIndent == null ? 7 : leftChildIndent.intValue()) + (rightChildIndent == null ? 13 : rightChildIndent.intValue()) + (icon == null ? 0 : icon.getIconWidth());
    // Example: indents of 7 and 13 and a 16-pixel leaf icon give 3+7+13+16 = 39 pixels; equal min,
    // max and width, with resizing off, keep the column fixed.
    column.setWidth (width);
    column.setMaxWidth (width);
    column.setMinWidth (width);
    column.setResizable (false);
    column.setIdentifier (column);
    columnModel.addColumn (column);
    columnModel.moveColumn (columnModel.getColumnIndex (column), 0);
  }

  protected void initTable()
  {
    // Column adds and removes run with updatingColumns set, and setAdjusting(false) then lays out
    // and refreshes once.
    table = new JTable() {
      @Override
      public void columnAdded (TableColumnModelEvent e)
      {
        setAdjusting (true);
        super.columnAdded (e);
        setAdjusting (false);
      }

      @Override
      public void columnRemoved (TableColumnModelEvent e)
      {
        setAdjusting (true);
        super.columnRemoved (e);
        setAdjusting (false);
      }
    };
    // The table is never added to the component tree; this parent reports the tree as its parent
    // and is a validate root, so revalidation from the table stops here. addNotify is called by
    // hand because nothing adds this parent to a container.
    JComponent fakeParent = new JComponent() {
      @Override
      public Container getParent()
      {
        return TreeTable2.this;
      }

      @Override
      public boolean isValidateRoot()
      {
        return true;
      }
    };
    fakeParent.addNotify();
    fakeParent.add (table);
    table.setColumnModel (columnModel);
    table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
    table.getTableHeader().setReorderingAllowed (false);
    setShowsRootHandles (true);
    setRootVisible (false);
    renderer = createTreeTableRenderer (this, createTreeCellRenderer());
    setCellRenderer (renderer);
    refreshTree();
  }

  protected void addListeners()
  {
    addHierarchyListener (new HierarchyListener() {
      public void hierarchyChanged (HierarchyEvent e)
      {
        // When the tree is placed in a viewport, the table header becomes the scroll pane's column
        // header; the viewport's parent is cast to JScrollPane.
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && (e.getChangedParent() instanceof JViewport))
          syncColumnHeader ((JViewport)e.getChangedParent());
      }
    });
    columnModel.addColumnModelListener (new TableColumnModelListener() {
      public void columnAdded (TableColumnModelEvent e)
      {
      }

      public void columnRemoved (TableColumnModelEvent e)
      {
      }

      public void columnMoved (TableColumnModelEvent e)
      {
      }

      public void columnMarginChanged (ChangeEvent e)
      {
        // Any width change outside an add or remove resizes the table to the total column width
        // and refreshes the tree rows.
        if (!updatingColumns)
        {
          table.setSize (table.getColumnModel().getTotalColumnWidth(), getHeight());
          revalidate();
          refreshTree();
        }
      }

      public void columnSelectionChanged (ListSelectionEvent e)
      {
      }
    });
  }

  @Override
  public Dimension getPreferredSize()
  {
    // Example: a 600-pixel parent and a 15-pixel vertical scroll bar give 585; the table and
    // header take that width, and AUTO_RESIZE_SUBSEQUENT_COLUMNS is on for just one doLayout,
    // which spreads the columns to fit.
    if (!sizeInitialized && getParent().getWidth() > 0)
    {
      sizeInitialized = true;
      int sbWidth = (new JScrollBar (JScrollBar.VERTICAL)).getPreferredSize().width;
      int width = getParent().getWidth() - sbWidth;
      table.setSize (width, getParent().getHeight());
      JTableHeader header = table.getTableHeader();
      Dimension headerDim = header.getPreferredSize();
      headerDim.width = width;
      header.setPreferredSize (headerDim);
      header.setSize (headerDim);
      table.setAutoResizeMode (JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      table.doLayout();
      table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
    }
    Dimension ps = super.getPreferredSize();
    // The tree is at least as wide as all its columns, and the header's preferred width follows
    // it, so the header and the rows keep the same width.
    ps.width = Math.max (ps.width, table.getColumnModel().getTotalColumnWidth());
    JTableHeader header = table.getTableHeader();
    Dimension headerDim = header.getPreferredSize();
    headerDim.width = ps.width;
    header.setPreferredSize (headerDim);
    return ps;
  }

  private void refreshTree()
  {
    // Only a DefaultTreeModel can be told that nodes changed; other models are repainted.
    if (isLargeModel() || !(getModel() instanceof DefaultTreeModel))
    {
      repaint();
    }
    else
    {
      // Marking root children changed makes the tree remeasure rows. Deeper nodes are not marked.
      DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
      TreeNode rootNode = (TreeNode)treeModel.getRoot();
      // Example: a root with three children marks indexes 0, 1 and 2.
      int nodes[] = new int[rootNode.getChildCount()];
      for (int i = 0; i < nodes.length; i++)
        nodes[i] = i;
      treeModel.nodesChanged (rootNode, nodes);
    }
  }

  private void syncColumnHeader (JViewport jviewport)
  {
    JScrollPane jscrollpane = (JScrollPane)jviewport.getParent();
    jscrollpane.setColumnHeaderView (table.getTableHeader());
  }

  private void setAdjusting (boolean flag)
  {
    // doLayout runs while the flag is still true, so margin events it fires are skipped and
    // refreshTree runs only once, here.
    if (!flag)
    {
      table.doLayout();
      refreshTree();
    }
    updatingColumns = flag;
  }
}
