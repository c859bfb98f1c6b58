package com.A.A.B.quicksearch;

import com.A.A.B.quicksearch.StringMatcher.MatchRange;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree and list renderer that highlights the search match, only on the tree row whose path equals
 * the search path or on the list row at the search index.
 */
public class QuickSearchCellRenderer2 extends StyledTreeCellRenderer implements ListCellRenderer<Object>
{
  private String searchText;
  private MatchRange searchState = new MatchRange();
  private TreePath searchPath;
  private int searchIndex = -1;
  private boolean matched;
  private boolean ignoreCase;

  public void setQuickSearchData (String searchText, TreePath path)
  {
    this.searchText = searchText;
    this.searchPath = path;
  }

  public void setQuickSearchData (String searchText, int index)
  {
    this.searchText = searchText;
    this.searchIndex = index;
  }

  public boolean isQuickSearchIgnoreCase()
  {
    return ignoreCase;
  }

  public void setIgnoreCase (boolean b)
  {
    this.ignoreCase = b;
  }

  public void clearQuickSearchData()
  {
    searchText = null;
    searchPath = null;
    searchIndex = -1;
  }

  @Override
  public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The super call sets the text that matching then reads through getText.
    super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row, hasFocus);
    // check the tree path
    TreePath path;
    // Comparing the path for this row keeps the highlight off other rows that share the same
    // renderer.
    matched = searchText != null
              && tree != null
              && (path = tree.getPathForRow (row)) != null
              && path.equals (searchPath);
    if (matched)
    {
      String nodeText = getText();
      int start = getStartIndex ((TreeNode)searchPath.getLastPathComponent(), nodeText);
      StringMatcher.findMatchFrom (nodeText, searchText, searchState, start, ignoreCase);
    }
    return this;
  }

  /**
   * Renders the value's text as a list cell in the list's colours and font.
   */
  public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    selected = isSelected;
    hasFocus = cellHasFocus;
    setBackgroundSelectionColor (list.getSelectionBackground());
    setBackgroundNonSelectionColor (list.getBackground());
    setForeground (isSelected ? list.getSelectionForeground() : list.getForeground());
    setFont (list.getFont());
    setIcon (null);
    setText (value == null ? "" : value.toString());
    matched = searchText != null && index == searchIndex;
    if (matched)
    {
      StringMatcher.findMatch (getText(), searchText, searchState, ignoreCase);
    }
    return this;
  }

  /**
   * Returns the index in the node text at which matching starts.
   *
   * @param node the node we're matching on
   * @param nodeText the node text
   * @return the start index, <code>0</code> by default
   */
  protected int getStartIndex (TreeNode node, String nodeText)
  {
    return 0;
  }

  @Override
  public void paint (Graphics g)
  {
    super.paint (g);
    // Both checks are needed: the row is the search row and the text really matched.
    if (matched && searchState.isMatched())
    {
      HighlightLabel.paintHighlight (g, this, searchState);
    }
  }
}
