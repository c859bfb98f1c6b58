/*
 * Unit tests for the static string matcher. Parts separated by * must occur in order, and the
 * returned range runs from the start of the first part to the end of the last. The ignore-case
 * flag accepts either case. matchesBeforeStop requires the match to end before the first stop
 * character, and null stops set no limit.
 */
package com.A.A.B.quicksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.A.A.B.quicksearch.StringMatcher.MatchRange;

import org.junit.Test;

public class StringMatcherTest {
    @Test
    public void wildcardPartsMatchInOrderAndTheRangeSpansThem() {
        // In "xabc", a is at index 1 and c at index 3, so the range runs from 1 to the exclusive
        // end 4.
        assertEquals("[start 1, end 4]", StringMatcher.findMatch("xabc", "a*c", null, false).toString());
        assertTrue(StringMatcher.matches("report.txt", "*port*txt", false));
        assertFalse(StringMatcher.matches("abc", "c*a", false));
        assertEquals("a substring without wildcards", "[start 2, end 4]", StringMatcher.findMatch("abcd", "cd", null, false).toString());
        // Searching "abcabc" from offset 2 skips the "bc" at index 1 and finds the one at index 4.
        MatchRange range = StringMatcher.findMatchFrom("abcabc", "bc", null, 2, false);
        assertEquals("matching starts at the offset", 4, range.getStart());
        assertFalse(StringMatcher.findMatch("abc", "x*c", null, false).isMatched());
    }

    @Test
    public void ignoreCaseMatchesEitherCase() {
        assertTrue(StringMatcher.matches("ReadMe.TXT", "readme", true));
        assertFalse(StringMatcher.matches("ReadMe.TXT", "readme", false));
        assertEquals("[start 4, end 6]", StringMatcher.findMatch("the README file", "r*e", null, true).toString());
        assertTrue(StringMatcher.matchesAny(new String[] {"one", "TWO"}, "two", true));
    }

    @Test
    public void aMatchMustEndBeforeTheFirstStopChar() {
        char[] stops = {':', '='};
        assertTrue(StringMatcher.matchesBeforeStop("ab:cd=ef", stops, "ab", false));
        // "bc" would cross the ':' at index 2, the first stop.
        assertFalse(StringMatcher.matchesBeforeStop("ab:cd=ef", stops, "bc", false));
        // In "ab=cd:ef" the first stop is '=' at index 2, and "cd" lies after it.
        assertFalse(StringMatcher.matchesBeforeStop("ab=cd:ef", stops, "cd", false));
        assertTrue(StringMatcher.matchesBeforeStop("ab:cd", null, "cd", false));
    }
}
