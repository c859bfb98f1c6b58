package com.A.A.B.quicksearch;

/**
 * Component whose key bindings can be switched off while a quick search takes the keystrokes.
 */
public interface SearchSuppressible
{
  /**
   * Tell a component's key map intercepts
   * whether to function or not.  Key intercepts should
   * check the suppressed flag and return
   * <code>-1</code>.
   *
   * @param suppressed whether key intercepts are suppressed
   */
  void setSuppressed (boolean suppressed);
}
