package com.common.swing.util;

public class CaseInsensitiveStrings {
    /**
     * Whether the version min is at most the version max. The parts between dots and underscores
     * are compared as numbers where both are numbers and as text ignoring case otherwise; an empty
     * max has no limit.
     */
    public static boolean isOrdered(String min, String max) {
        // A blank max has no limit, and min is then not checked at all.
        if (max.trim().length() == 0) {
            return true;
        }
        String[] minParts = min.trim().split("[._]");
        String[] maxParts = max.trim().split("[._]");
        for (int i = 0; i < Math.min(minParts.length, maxParts.length); i++) {
            int order;
            try {
                // Where either part is not a number, both parts compare as text. For example, "10"
                // against "9b" compares as text, so "10" comes first.
                order = Long.compare(Long.parseLong(minParts[i]), Long.parseLong(maxParts[i]));
            } catch (NumberFormatException e) {
                order = minParts[i].compareToIgnoreCase(maxParts[i]);
            }
            if (order != 0) {
                return order < 0;
            }
        }
        // When all shared parts are equal, the shorter version comes first: 1.2 comes before
        // 1.2.1, but 1.2.1 does not come before 1.2.
        return minParts.length <= maxParts.length;
    }

    /**
     * The first index at or after fromIndex where pattern occurs in source, ignoring case, or -1.
     */
    public static int indexOf(String source, String pattern, int fromIndex) {
        // A negative fromIndex starts at 0. If the pattern is longer than the rest of source, the
        // result is -1.
        for (int i = Math.max(0, fromIndex); i <= source.length() - pattern.length(); i++) {
            if (source.regionMatches(true, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }
}
