/*
 * Forwards every focus loss on the listened component to the controller's onFocusLost; focus gains
 * are ignored.
 */
package com.A.A.B.quicksearch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class QuickSearchFocusListener extends FocusAdapter
{
  private QuickSearchController controller;

  public QuickSearchFocusListener (QuickSearchController controller)
  {
    this.controller = controller;
  }

  @Override
  public void focusLost (FocusEvent e)
  {
    controller.onFocusLost();
  }
}
