package com.app.client.swing;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Splits a styled label's text at its style ranges, so that each piece can be measured in its own
 * font.
 */
public class StyleRangeSplitter {
    /**
     * The label's text as consecutive segments: text outside every range has a null style, a range
     * whose length is negative runs to the end of the text, and overlapping ranges are cut where
     * the earlier one ends.
     */
    public static List<SplitSegment> split(StyledLabel label, StyleRange[] ranges) {
        String text = label.getText();
        StyleRange[] sorted = ranges.clone();
        // Sorting works on a copy, so the caller's array keeps its order.
        Arrays.sort(sorted, Comparator.comparingInt(StyleRange::getStart));
        List<SplitSegment> segments = new ArrayList<SplitSegment>();
        int offset = 0;
        for (StyleRange range : sorted) {
            // Clamping to offset makes an overlapping range begin where the previous segment
            // ended. Example: text "abcdefghij" with ranges 0+5 and 3+5 gives "abcde", "fgh" and
            // an unstyled "ij".
            int start = Math.min(Math.max(range.getStart(), offset), text.length());
            int end = range.getLength() < 0 ? text.length() : Math.min(range.getStart() + range.getLength(), text.length());
            if (start > offset) {
                segments.add(new SplitSegment(text.substring(offset, start), null));
            }
            if (end > start) {
                segments.add(new SplitSegment(text.substring(start, end), range));
                offset = end;
            } else {
                // A range ending at or before offset adds no segment, and offset does not move
                // back.
                offset = start;
            }
        }
        if (offset < text.length()) {
            segments.add(new SplitSegment(text.substring(offset), null));
        }
        return segments;
    }

    /**
     * A piece of the text and the style range it lies in, or null.
     */
    public static class SplitSegment {
        private final String text;
        private final StyleRange styleRange;

        public SplitSegment(String text, StyleRange styleRange) {
            this.text = text;
            this.styleRange = styleRange;
        }

        public String getText() {
            return text;
        }

        public StyleRange getStyleRange() {
            return styleRange;
        }
    }
}
