package com.A.A.B.listexpansion;

/**
 * Defines the minimum interface types are expected to implement
 * so that an <code>ExpansionHandler</code> may interact with the
 * class in an even manner.  Note: this interface is only designed to
 * cope with the expansion of a single <code>component</code> on a
 * popup window.
 */
public interface ExpansionControl
{

  /**
   * A popup will be shown if the renderer exceeds the
   * visible bounds on any side.
   */
  int CONDITION_BOUNDS_EXCEEDED = 3;

  /**
   * A popup will be shown if the renderer exceeds the
   * visible bounds horizontally only.
   */
  int CONDITION_HORIZONTAL_BOUNDS_EXCEEDED = 1;

  /**
   * A popup will be shown if the renderer exceeds the
   * visible bounds vertically.
   */
  int CONDITION_VERTICAL_BOUNDS_EXCEEDED = 2;


  /**
   * Instructs this<code>ExpansionHandler</code> how long
   * the mouse must remain over the same location before
   * the popup is displayed.
   *
   *
   * @param delay Number of milliseconds delay.
   */
  void setDelay( int delay );

  /**
   * Sets whether mouse over-expansion is enabled
   * @param enabled {@code true} iff expansion capability is enabled
   */
  void setExpansionEnabled( boolean enabled );

  /**
   * Determines whether mouse over-expansion capability is enabled
   * @return {@code true} iff expansion capability is enabled
   */
  boolean isExpansionEnabled();

  /**
   * Sets the condition that is checked before a popup is displayed.
   *
   * @param condition the condition
   * @see #CONDITION_BOUNDS_EXCEEDED
   * @see #CONDITION_HORIZONTAL_BOUNDS_EXCEEDED
   * @see #CONDITION_VERTICAL_BOUNDS_EXCEEDED
   */
	void
	setExpansionCondition( int condition );

  /**
   * Retrieves the popup display condition
   * @return the expansion condition
   */
  int getExpansionCondition();

  /**
   * Closes the popup that is showing if it is showing, does nothing
   * otherwise.
   */
  void hideExpansionPopup();

}
