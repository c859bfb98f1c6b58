/*
 * Single callback that starts a quick search from an action.
 */
package com.A.A.B.quicksearch;

public interface QuickSearchAction
{
  void startQuickSearchFromAction();
}
