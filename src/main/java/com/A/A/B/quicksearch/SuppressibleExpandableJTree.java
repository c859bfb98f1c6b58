/*
 * Expandable tree that reports UNDEFINED_CONDITION for every keystroke while setSuppressed(true)
 * is in force, and the tree's normal condition otherwise; expansion is conditioned on rows
 * exceeding the horizontal bounds.
 */
package com.A.A.B.quicksearch;

import com.A.A.B.listexpansion.ExpandableJTree;

import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;

public class SuppressibleExpandableJTree extends ExpandableJTree implements SearchSuppressible
{
  private boolean suppressed = false;

  public SuppressibleExpandableJTree (TreeModel model)
  {
    super (model);
    setExpansionCondition (CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
  }

  @Override
  public int getConditionForKeyStroke (KeyStroke stroke)
  {
    if (suppressed) return UNDEFINED_CONDITION;
    return super.getConditionForKeyStroke (stroke);
  }

  public void setSuppressed (boolean b)
  {
    this.suppressed = b;
  }
}
