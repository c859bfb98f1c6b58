package com.A.A.B.quicksearch;

import com.A.A.B.listexpansion.ExpandableJTree;

import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;

/**
 * Tree whose key bindings all report -1 while suppressed, so typed keys reach the quick search.
 */
public class SuppressibleExpandableJTree extends ExpandableJTree implements SearchSuppressible
{
  private boolean suppressed = false;

  public SuppressibleExpandableJTree (TreeModel model)
  {
    super (model);
    setExpansionCondition (1);
  }

  @Override
  public int getConditionForKeyStroke (KeyStroke stroke)
  {
    // -1 means the stroke is bound under no condition, so no tree action fires.
    if (suppressed) return -1;
    return super.getConditionForKeyStroke (stroke);
  }

  public void setSuppressed (boolean b)
  {
    this.suppressed = b;
  }
}
