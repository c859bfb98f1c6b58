/*
 * Demo tree table with five data columns after the fixed tree column, shown by main in a 600x400
 * frame. Category rows hold five-value Object arrays, as many values as there are data columns,
 * and their children hold single strings.
 */
package com.A.A.B.treetable;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class SampleTreeTable extends TreeTable2
{

  public SampleTreeTable (TreeModel model)
  {
    super (model);
  }

  @Override
  protected TableColumnModel createColumnModel()
  {
    DefaultTableColumnModel model = new DefaultTableColumnModel();
    // Model indexes run 0 to 4 in order; the first two columns get preferred widths 100 and 200,
    // and the rest get the TableColumn default.
    TableColumn column1 = new TableColumn(0, 100);
    column1.setHeaderValue ("Test 1");
    model.addColumn (column1);
    TableColumn column2 = new TableColumn(1, 200);
    column2.setHeaderValue ("Test 2");
    model.addColumn (column2);
    TableColumn column3 = new TableColumn(2);
    column3.setHeaderValue ("Test 3");
    column3.setMaxWidth (Integer.MAX_VALUE);
    // Column 3 borrows the Number renderer of a JTable created just for this, which right-aligns
    // values.
    column3.setCellRenderer (new JTable().getDefaultRenderer (Number.class));
    model.addColumn (column3);
    TableColumn column4 = new TableColumn(3);
    column4.setHeaderValue ("Test 3");
    column4.setMaxWidth (Integer.MAX_VALUE);
    model.addColumn (column4);
    TableColumn column5 = new TableColumn(4);
    column5.setHeaderValue ("Test 3");
    column5.setMaxWidth (Integer.MAX_VALUE);
    model.addColumn (column5);
    return model;
  }

  public static void main (String args[])
  {
    JFrame frame = new JFrame();
    // Disposing instead of exiting lets the JVM end once no other windows or non-daemon threads
    // remain.
    frame.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
    Container container = frame.getContentPane();
    container.setLayout (new BorderLayout());
    // Wrapping the tree table in a scroll pane lets it install its header as the column header
    // once it is placed in the viewport.
    SampleTreeTable treeTable = new SampleTreeTable (getDefaultTreeModel());
    container.add (new JScrollPane (treeTable), BorderLayout.CENTER);
    frame.setSize (600, 400);
    frame.setVisible (true);
  }

  protected static TreeModel getDefaultTreeModel()
  {
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode ("JTree");
    // With the root hidden, these category rows are the depth-two rows on which
    // TreeTableCellHandler tracks columns.
    DefaultMutableTreeNode colors = new DefaultMutableTreeNode (new Object[]{"colors", "test", 973, "khj", "kjh"});
    rootNode.add (colors);
    colors.add (new DefaultMutableTreeNode ("blue blue blue blue blue blue blue blue "));
    colors.add (new DefaultMutableTreeNode ("violet"));
    colors.add (new DefaultMutableTreeNode ("red red red red red red red red red red red red red red"));
    colors.add (new DefaultMutableTreeNode ("yellow"));

    DefaultMutableTreeNode sports = new DefaultMutableTreeNode (new Object[]{"sports", "iuzzz", 123123, "kjkkkk", "qweqwe"});
    rootNode.add (sports);
    sports.add (new DefaultMutableTreeNode ("basketball"));
    sports.add (new DefaultMutableTreeNode ("soccer"));
    sports.add (new DefaultMutableTreeNode ("football"));
    sports.add (new DefaultMutableTreeNode ("hockey"));

    DefaultMutableTreeNode food = new DefaultMutableTreeNode (new Object[]{"food", "lwl\u00f6\u00f6\u00f6", 33, "9872 kjh", "kjhhhh"});

    rootNode.add (food);
    food.add (new DefaultMutableTreeNode ("hot dogs"));
    food.add (new DefaultMutableTreeNode ("pizza"));
    food.add (new DefaultMutableTreeNode ("ravioli"));
    food.add (new DefaultMutableTreeNode ("bananas"));
    return new DefaultTreeModel (rootNode);
  }
}
