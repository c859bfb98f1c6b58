/*
 * Routes key events from a searchable component to the QuickSearchController: navigation and
 * editing keys from keyPressed, and printable characters from keyTyped.
 */
package com.A.A.B.quicksearch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class QuickSearchKeyListener implements KeyListener
{
  private QuickSearchController controller;
  /**
   * Ctrl, Meta and Alt count as modifiers; Shift does not, so upper-case letters still reach the
   * search.
   */
  private static final int MODIFIER_MASK = KeyEvent.CTRL_MASK | KeyEvent.META_MASK | KeyEvent.ALT_MASK;

  public QuickSearchKeyListener (QuickSearchController controller)
  {
    this.controller = controller;
  }

  public void keyPressed (KeyEvent e)
  {
    // some special handling
    switch (e.getKeyCode())
    {
      case KeyEvent.VK_BACK_SPACE:
        controller.handleBackspace (e);
        break;
      // Each of these keys stops the search instead of moving between matches.
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_ESCAPE:
      case KeyEvent.VK_END:
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN:
        controller.stopSearch (e);
        break;
      case KeyEvent.VK_UP:
        controller.selectPrevious (e);
        break;
      case KeyEvent.VK_DOWN:
        controller.selectNext (e);
        break;
      // F3 steps to the next match, Shift+F3 to the previous one, and Alt+F3 toggles the search
      // mode.
      case KeyEvent.VK_F3:
        if (e.isAltDown())
        {
          controller.toggleSearchMode (e);
        }
        else
        {
          if (e.isShiftDown())
          {
            controller.selectPrevious (e);
          }
          else
          {
            controller.selectNext (e);
          }
        }
        break;
    }
  }

  public void keyReleased (KeyEvent e)
  {
  }

  public void keyTyped (KeyEvent e)
  {
    // skip on control and other modifier keys
    if ((e.getModifiers() & MODIFIER_MASK) != 0) return;
    // skip on platform control keys
    if (Character.isISOControl (e.getKeyChar())) return;
    // Backspace, Enter and Escape produce control characters here, so keyTyped skips them and only
    // keyPressed handles them.
    controller.appendTypedChar (e);
  }
}
