/*
 * Names the three quick-search modes: normal, next and previous.
 */
package com.A.A.B.quicksearch;

public enum QuickSearchMode
{
  QUICKSEARCH_NORMAL,
  QUICKSEARCH_NEXT,
  QUICKSEARCH_PREVIOUS
}
