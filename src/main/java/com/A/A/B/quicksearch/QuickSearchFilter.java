package com.A.A.B.quicksearch;

/**
 * Filter that tests search strings.
 */
public interface QuickSearchFilter
{
    /**
     * Test a string against the filter.
     * @param str text to analyze
     * @return true if the text is accepted
     */
    public boolean accept(String str);
}
