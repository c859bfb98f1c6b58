/*
 * Overlays a coloured highlight on the matched part of a JLabel's text, including styled tree
 * renderers. paintHighlight lays out the label with SwingUtilities to find where its text starts,
 * then measures the pixel offset and width of the match (segment by segment for styled labels). It
 * then repaints the label in highlight colours, clipped to that strip. The layout rectangles, the
 * reentrancy guard and the segment cache are static and shared by every label, and each pass
 * resets them at its start or end. A HighlightLabel also keeps its own search text, recomputes its
 * match when its text is set, and paints the highlight after its normal paint.
 */
package com.A.A.B.quicksearch;

import com.app.client.swing.StyleRangeSplitter;
import com.app.client.swing.StyleRangeSplitter.SplitSegment;
import com.A.A.B.quicksearch.StringMatcher.MatchRange;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class HighlightLabel extends JLabel
{
  private static final Color HIGHLIGHT_COLOR = new Color(0x38, 0xD8, 0x78);

  /**
   * Scratch rectangles filled by layoutCompoundLabel in each pass; afterwards textRect holds the
   * bounds of the painted text, which paintClipped offsets the highlight from.
   */
  private static Rectangle textRect = new Rectangle();
  private static Rectangle iconRect = new Rectangle();
  private static Rectangle viewRect = new Rectangle();
  private static Insets insets = new Insets(0, 0, 0, 0);

  /*
   * The follows hacks allow us to reuse any JLabel to paint a substring selection.
   */
  private static JLabel activeLabel = null; // protection against reentrant calls for sanity

  /**
   * Segments of the styled label being measured, built on first use in a pass so that both width
   * measurements share one split; cleared when the pass ends.
   */
  private static List<SplitSegment> cachedSegments = null;

  /**
   * Paint the selection for a label with the given match range.
   *
   * @param g          the graphics to paint with
   * @param label      the label to paint the selection for
   * @param matchRange the matched range to highlight
   */
  public static void paintHighlight (Graphics g, JLabel label, MatchRange matchRange)
  {
    // paintClipped calls label.paint, which for a HighlightLabel or QuickSearchCellRenderer2 comes
    // back here; the non-null guard makes that nested call return at once instead of recursing.
    if (activeLabel != null) return;
    activeLabel = label;
    try
    {
      paintHighlights (label, g, matchRange);
    }
    finally
    {
      // Cleared in finally so that an exception while painting neither blocks later highlights nor
      // leaves one label's segments for the next.
      activeLabel = null;
      cachedSegments = null;
    }
  }

  private static void paintHighlights (JLabel label, Graphics g, MatchRange matchRange)
  {
    String text = label.getText();
    if (text == null) return;
    // need the text position of the text
    label.getInsets (insets);
    // Icon and text rects are zeroed before layout; viewRect is the area inside the insets, e.g. a
    // 100x20 label with 2-pixel insets gives a 96x16 view at (2,2).
    textRect.setFrame (0.0, 0.0, 0.0, 0.0);
    iconRect.setFrame (0.0, 0.0, 0.0, 0.0);
    viewRect.setFrame (insets.left, insets.top,
                    label.getWidth() - (insets.right + insets.left),
                    label.getHeight() - (insets.bottom + insets.top));
    // The graphics font is set to the label font so that the metrics used for layout match the
    // painted text.
    g.setFont (label.getFont());
    SwingUtilities.layoutCompoundLabel (label,
                                        g.getFontMetrics(),
                                        label.getText(),
                                        label.getIcon(),
                                        label.getVerticalAlignment(),
                                        label.getHorizontalAlignment(),
                                        label.getVerticalTextPosition(),
                                        label.getHorizontalTextPosition(),
                                        viewRect,
                                        iconRect,
                                        textRect,
                                        label.getIconTextGap());

    // A range reaching past the text is dropped, e.g. for text "abc" a start of 3 or an end of 4
    // returns without painting; this also keeps the substring calls in measureWidth inside the
    // text.
    int lastIndex = text.length();
    // conditions which will make us bail on highlight
    if (matchRange.getStart() >= lastIndex || matchRange.getEnd() > lastIndex) return;

    // measure the starting offset for highlighted portion...
    // back off by one pixel
    int startX = measureWidth (label, 0, matchRange.getStart()) - 1;

    // width of highlight...needs to be measured as substring
    int width = measureWidth (label, matchRange.getStart(), matchRange.getEnd());

    // Tree renderers get the highlight through their selection colour properties, other labels
    // through background and foreground.
    if (label instanceof StyledTreeCellRenderer)
    {
      paintTreeSelection (g, label, startX, width);
    }
    else
    {
      paintLabelSelection (g, label, startX, width);
    }
  }

  /**
   * The saved selection colours are put back after the clipped paint, so the renderer's next cell
   * keeps its normal selection look.
   */
  private static void paintTreeSelection (Graphics g, JLabel label, int startX, int width)
  {
    StyledTreeCellRenderer r = (StyledTreeCellRenderer)label;
    Color oldSelectionColor = r.getBackgroundSelectionColor();
    Color oldSelectionForeground = r.getTextSelectionColor();
    r.setBackgroundSelectionColor (HIGHLIGHT_COLOR);
    r.setTextSelectionColor (Color.WHITE);
    paintClipped (g, label, startX, width);
    r.setBackgroundSelectionColor (oldSelectionColor);
    r.setTextSelectionColor (oldSelectionForeground);
  }

  private static void paintLabelSelection (Graphics g, JLabel label, int startX, int width)
  {
    boolean oldOpaque = label.isOpaque();
    // Opacity is forced on so the label fills its background with the highlight colour; it is
    // switched back only if it was off before.
    if (!label.isOpaque()) label.setOpaque (true);
    label.setBackground (HIGHLIGHT_COLOR);
    label.setForeground (Color.WHITE);
    paintClipped (g, label, startX, width);
    // Foreground and background go back to null rather than to earlier values, so the label falls
    // back to its parent's colours.
    label.setForeground (null);
    label.setBackground (null);
    if (!oldOpaque) label.setOpaque (false);
  }

  private static void paintClipped (Graphics g, JLabel label, int startX, int width)
  {
    // hack: clip highlight region where the hightlighted text is drawn
    Shape oldClip = g.getClip();
    // The strip starts at the text origin plus the match offset and spans the full text height,
    // e.g. text at x=20 with startX 29 and width 18 clips x 49 to 67; only that part of the
    // repaint reaches the screen.
    g.setClip (new Rectangle (textRect.x + startX, textRect.y, width, textRect.height));
    label.paint (g);
    g.setClip (oldClip);
  }

  /**
   * Plain labels, and styled labels without ranges, measure the substring in the label font;
   * styled labels with ranges go through measureSegments, since bold or sub- and superscript runs
   * change glyph widths.
   */
  private static int measureWidth (JLabel label, int startIndex, int endIndex)
  {
    if (!(label instanceof StyledLabel)) return label.getFontMetrics(label.getFont()).stringWidth(label.getText().substring(startIndex, endIndex));
    StyledLabel l = (StyledLabel)label;
    StyleRange[] ranges = l.getStyleRanges();
    if (ranges.length <= 0) return label.getFontMetrics(label.getFont()).stringWidth(label.getText().substring(startIndex, endIndex));
    return measureSegments (l, ranges, startIndex, endIndex);
  }

  /**
   * Measures the width of a substring of a styled label segment by segment.
   * Assumes fully checked indexes.
   *
   * @param l          the StyledLabel to measure a range of
   * @param ranges     the list of StyleRanges on the label sorted by indexes
   * @param startIndex the start index of the measured substring
   * @param endIndex   the end index of the measured substring
   * @return the width of the substring in pixels
   */
  private static int measureSegments (StyledLabel l, StyleRange[] ranges, int startIndex, int endIndex)
  {
    List<SplitSegment> segments = getSegments (l, ranges);
    Font font = l.getFont();
    FontMetrics fontMetrics = l.getFontMetrics (font);
    // offset is the text index where the current segment begins; started and ended record whether
    // the walk has reached the segments that hold startIndex and endIndex.
    int offset = 0;
    int width = 0;
    boolean started = false;
    boolean ended = false;
    for (SplitSegment s : segments)
    {
      StyleRange style = s.getStyleRange();
      String segment = s.getText();
      // Example: with segments "ab" and "cde" and a range of 1 to 4, the first segment holds index
      // 1 and is cut to "b"; the second is cut to its first 4-2=2 characters, "cd", which ends the
      // walk.
      if (!started && offset + segment.length() > startIndex)
      {
        started = true;
        // When one segment holds both ends, both cuts are made relative to its offset.
        if (endIndex <= offset + segment.length())
        {
          ended = true;
          segment = segment.substring (startIndex - offset, endIndex - offset);
        }
        else
        {
          segment = segment.substring (startIndex - offset);
        }
      }
      else if (endIndex <= offset + segment.length())
      {
        ended = true;
        segment = segment.substring (0, endIndex - offset);
      }
      // Only segments from the start onward add width; sub- and superscript runs use the label
      // size divided by the style's shrink ratio, rounded, and other runs use the label size.
      if (started)
      {
        // derive font parts
        float size = style == null || !style.isSuperscript() && !style.isSubscript() ? l.getFont().getSize() : Math.round (l.getFont().getSize() / style.getFontShrinkRatio());
        font = l.getFont();
        // The label's own metrics are reused when the run has no style, or when its font style (-1
        // meaning unchanged) and size match the label font; otherwise a derived font is measured.
        if (style == null || (style.getFontStyle() == -1 || font.getStyle() == style.getFontStyle()) && font.getSize() == size)
        {
          width += fontMetrics.stringWidth (segment);
        }
        else
        {
          font = font.deriveFont (style.getFontStyle() == -1 ? font.getStyle() :
                                  style.getFontStyle(), size);
          FontMetrics metrics = l.getFontMetrics (font);
          width += metrics.stringWidth (segment);
        }
      }
      if (ended) break;
      // offset advances by the full segment text, not the cut piece, so it stays in label text
      // indexes.
      offset += s.getText().length();
    }
    return width;
  }

  private static List<SplitSegment> getSegments (StyledLabel l, StyleRange[] ranges)
  {
    // The split is built once per highlight pass and cleared in paintHighlight's finally block.
    if (cachedSegments == null)
    {
      cachedSegments = StyleRangeSplitter.split (l, ranges);
    }
    return cachedSegments;
  }

  public HighlightLabel ()
  {
    super();
  }

  public HighlightLabel (String text)
  {
    super (text);
  }

  public HighlightLabel (String text, int horizontalAlignment)
  {
    super (text, horizontalAlignment);
  }

  public HighlightLabel (Icon image)
  {
    super (image);
  }

  public HighlightLabel (Icon image, int horizontalAlignment)
  {
    super (image, horizontalAlignment);
  }

  public HighlightLabel (String text, Icon icon, int horizontalAlignment)
  {
    super (text, icon, horizontalAlignment);
  }

  private String searchText;
  /**
   * Match result for the current text and searchText, refilled by setText.
   */
  private MatchRange searchState = new MatchRange();
  private boolean ignoreCase;

  public boolean isIgnoreCase()
  {
    return ignoreCase;
  }

  public void setIgnoreCase (boolean b)
  {
    ignoreCase = b;
  }

  public String getSearchText()
  {
    return searchText;
  }

  public void setSearchText (String searchText)
  {
    this.searchText = searchText;
  }

  @Override
  public void setText (String text)
  {
    super.setText (text);
    // The match is recomputed only here, so changes to searchText or ignoreCase take effect at the
    // next setText; with no search text the old state stays, but hasActiveSearch reports false.
    if (searchText != null)
    {
      StringMatcher.findMatch (getText(), searchText, searchState, ignoreCase);
    }
  }

  public boolean hasActiveSearch()
  {
    return searchText != null && searchState.isMatched();
  }

  @Override
  public void paint (Graphics g)
  {
    super.paint (g);
    // The highlight is drawn over the finished normal paint, with the same graphics.
    if (hasActiveSearch())
    {
      paintHighlight (g, this, searchState);
    }
  }
}
