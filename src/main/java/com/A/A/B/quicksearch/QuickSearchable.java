package com.A.A.B.quicksearch;

/**
 * This interface is implemented by objects that have components that
 * support row by row quick search.
 */
public interface QuickSearchable 
{

	/**
	 * Notify the quick search target that a search session
	 * has been initiated by the controller.
	 */
	void quickSearchStarted();

	/**
	 * Given a search target text, find the next row that matches
	 * according to the search mode.
	 * 
	 * @param text the text to search for
	 * @param mode the search mode
	 * @return <code>true</code> if the search should stop.
	 */
	boolean quickSearch(String text, QuickSearchMode mode);

	/**
	 * Notify the quick search target that the quick search session is 
	 * terminated.
	 */
	void quickSearchStopped();
}
