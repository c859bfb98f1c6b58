package com.A.A.B.quicksearch;

import com.common.swing.util.CaseInsensitiveStrings;

import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class StringMatcher
{
    /**
     * Cache of wildcard patterns split at '*'.
     */
    private static WeakHashMap<String, String[]> patternCache = new WeakHashMap<String, String[]>();
    /**
     * Matches "{name:rest}" and keeps only the part before the colon. For example "{Bold:b}"
     * becomes "Bold".
     */
    private static final Pattern bracePattern = Pattern.compile("\\{([^:}]*):[^}]*\\}");

    /**
     * Less expensive alternative to new MatchRange() when nested matching is not required.
     */
    private static ThreadLocal matchResultHolder = new ThreadLocal()
    {
        protected Object initialValue()
        {
            return new MatchRange();
        }
    };

    /***
     * This class is not meant to be instantiated.
     */
    private StringMatcher()
    {
    }

    /**
     * Return <code>true</code> if the given string matches the jokerPattern. A '*' in the jokerPattern matches 0 or
     * more characters.
     * @param text the text to match
     * @param pattern the jokerPattern to match against
     * @param ignoreCase true to match case insensitive
     *
     * @return true if there is a match
     */
    public static boolean matches(final String text, final String pattern, final boolean ignoreCase)
    {
        return matchAt(text, pattern, null, 0, ignoreCase);
    }

    /**
     * Determine if any of the given strings matches the jokerPattern.
     *
     * @param texts the strings to test for a match.
     * @param pattern the jokerPattern to match against
     * @param ignoreCase case insenstivity flag
     * @return true if any of the strings matches
     */
    public static boolean matchesAny(final String[] texts, final String pattern, boolean ignoreCase)
    {
        for (String text : texts)
        {
            if (matchAt(text, pattern, null, 0, ignoreCase))
                return true;
        }
        return false;
    }

    public static boolean matchesBeforeStop(String text, final char[] stopChars, String pattern,
        boolean ignoreCase)
    {
        // stopAt is the first position of any stop character. A match must end at or before it, so
        // for stop chars ":" the text "ab:cd" accepts "ab" but not "bc".
        final int length = text.length();
        int stopAt = length;

        if (stopChars != null)
        {
            for (char stopCharacter : stopChars)
            {
                final int charOffset = text.indexOf(stopCharacter);
                if (charOffset != -1)
                {
                    stopAt = Math.min(charOffset, stopAt);
                }
            }
        }

        MatchRange matchRange = (MatchRange) matchResultHolder.get();

        // A text without stop characters keeps stopAt at its length, so any match counts.
        return (matchAt(text, pattern, matchRange, 0, ignoreCase) && matchRange.end <= stopAt);
    }

    /**
     * Determine if the string matches the given pattern and to what range. 
     * @param text the string to match
     * @param pattern the pattern to use to match the string
     * @param matchRange the match result if any
     * @param ignoreCase if true case is insenstive
     * @return the match range, set to -1 if there was no match
     */
    public static MatchRange findMatch(final String text, final String pattern, MatchRange matchRange,
        boolean ignoreCase)
    {
        return findMatchFrom(text, pattern, matchRange, 0, ignoreCase);
    }

    /**
     * Determine the match range of the given source string. The matching begins at the specified offset.
     *
     * @param source the string to test against the jokerPattern.
     * @param jokerPattern the jokerPattern including any joker wildcard tokens '*'
     * @param result the match result
     * @param indexOffset an offset into the string where to start matching
     * @param ignoreCase case insenstivity
     *
     * @return the input MatchRange with it's start and end range set or assigned to a new MatchRange
     */
    public static MatchRange findMatchFrom(final String source, final String jokerPattern, MatchRange result,
        int indexOffset, boolean ignoreCase)
    {
        if (result == null)
        {
            result = new MatchRange();
        }

        if (!matchAt(source, jokerPattern, result, indexOffset, ignoreCase))
        {
            // On failure both bounds become -1, which isMatched reports as no match.
            result.start = result.end = -1;
        }
        return result;
    }

    public static String stripBraces(final String source)
    {
        return bracePattern.matcher(source).replaceAll("$1");
    }

    private static boolean matchAt(final String text, final String pattern, final MatchRange matchRange,
        final int indexOffset, boolean ignoreCase)
    {
        if (text == null || pattern == null)
            return false;

        // Any '*' switches to the wildcard path; otherwise the pattern must occur as a plain
        // substring.
        if (pattern.indexOf('*') > -1)
            return matchWildcard(text, pattern, matchRange, indexOffset, ignoreCase);

        int matchIndex = indexOfMatch(text, pattern, indexOffset, ignoreCase);
        if (matchRange != null && matchIndex > -1)
        {
            matchRange.start = matchIndex;
            matchRange.end = matchIndex + pattern.length();
        }
        return matchIndex > -1;
    }

    private static boolean matchWildcard(String text, String pattern, MatchRange matchRange, int offset,
        boolean ignoreCase)
    {
        String[] patterns = patternCache.get(pattern);
        if (patterns == null)
        {
            // split drops trailing empty strings, so "ab*" becomes ["ab"]; a leading '*' gives an
            // empty first part that matches at the offset.
            patterns = pattern.split("\\*");
            patternCache.put(pattern, patterns);
        }

        int firstIndex = -1;
        int matchIndex = offset;
        for (String subPattern : patterns)
        {
            // Each part must be found after the previous part ends, so parts match in order. For
            // example "a*c" on "xabc" gives start 1 and end 4.
            matchIndex = indexOfMatch(text, subPattern, matchIndex, ignoreCase);

            if (matchIndex == -1)
                break;

            if (firstIndex == -1)
                firstIndex = matchIndex;

            matchIndex += subPattern.length();
        }
        // When every part was found, the match runs from the first part's start to the last part's
        // end.
        if (matchIndex == -1)
        {
            return false;
        }
        else
        {
            if (matchRange != null)
            {
                // A pattern of stars alone has no parts and matches empty text at the offset.
                matchRange.start = firstIndex == -1 ? offset : firstIndex;
                matchRange.end = matchIndex;
            }
            return true;
        }
    }

    private static int indexOfMatch(String source, String pattern, int startOffset, boolean ignoreCase)
    {
        if (ignoreCase)
            return CaseInsensitiveStrings.indexOf(source, pattern, startOffset);
        else
            return source.indexOf(pattern, startOffset);
    }

    /**
     * Holder of a range within a string.
     */
    public static class MatchRange
    {
        private int start;
        private int end;

        public int getStart()
        {
            return start;
        }

        public int getEnd()
        {
            return end;
        }

        /**
         * @return <code>true</code> if a match was found
         */
        public boolean isMatched()
        {
            return start > -1 && end > -1;
        }

        @Override
        public String toString()
        {
            return "[start " + start + ", end " + end + "]";
        }
    }
}
