/*
 * Wraps a string into lines no wider than a pixel limit, using a bitmap font's widths and glyph
 * types to pick break points. Line bounds are kept as {start, end} pairs with the end exclusive.
 * lineCount holds the index of the last line, so every loop runs to lineCount inclusive. Only
 * locateCursor recomputes the lines, so it must run on the same text before drawText or drawLines.
 * The draw methods paint each line and the caret on the line holding its index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLayout {

  private int maxWidth;
  private BitmapFont metrics;
  public int lineCount = 0;
  /**
   * Each row is {start, end} into the text; a wrapped line's end equals the next start, while a
   * newline sits between them.
   */
  private int[][] lineRanges;
  private int originY;
  private int originX;

  public TextLayout(int maxWidth, int originX, int originY, BitmapFont metrics) {
    this.maxWidth = maxWidth;
    this.originX = originX;
    this.originY = originY;
    this.metrics = metrics;
  }

  /**
   * At each position, measures the text from the line start through it. Reaching maxWidth ends the
   * line after findBreak's index; a newline ends it before the newline. Example: "ab\ncd" gives
   * {0,2}, {3,5} and lineCount 1. Empty text sets lineCount to 0 and leaves lineRanges as it was.
   */
  private final void breakLines(String text) {
    int lineStart = 0, count = 0, pos = 0,
      len = text.length();
    int mw = maxWidth;
    BitmapFont f = metrics;
    Vector ranges = new Vector();
    if (len < 1) {
      lineCount = 0;
      return; //empty input
    }
    for (; pos < len; pos++) {
      if (f.measureWidth(text.substring(lineStart, pos + 1)) >= mw) {
        int[] pair = new int[2];
        pair[0] = lineStart;
        pair[1] = findBreak(text, lineStart, pos) + 1;
        ranges.addElement(pair);
        lineStart = pair[1];
        count++;
      } else if (text.charAt(pos) == '\n') { //force a line break
        int[] pair = new int[2];
        pair[0] = lineStart;
        pair[1] = pos;
        ranges.addElement(pair);
        lineStart = pos + 1;
        count++;
      }
    }
    int[] pair = new int[2];
    pair[0] = lineStart;
    pair[1] = text.length();
    ranges.addElement(pair);
    // The table has count + 1 rows, one for each recorded range including the final one.
    int[][] arr = new int[ranges.size()][2];
    for (int i = 0; i <= count; i++) {
      int[] existing = (int[]) ranges.elementAt(i);
      arr[i][0] = existing[0];
      arr[i][1] = existing[1];
    }
    lineCount = count;
    lineRanges = arr;
  }

  /**
   * Returns the index of the last character on the line, which the caller turns into an exclusive
   * end by adding 1. It starts with the character before the overflow and moves back according to
   * the glyph type codes of it and the characters after it.
   */
  private final int findBreak(String text, int start, int end) {
    /* walks back from the overflowing position according to the glyph
     * types around it; if the lookup runs past the text, the
     * position before the overflow is used */
    int result = end - 1;
    int index = end - 1;
    char c = text.charAt(index);
    BitmapFont f = metrics;
    try {
      // Two adjacent characters of type 3 are not split: step back over both.
      if ((f.getGlyph(c).type == 3)
              && (f.getGlyph(text.charAt(index + 1)).type == 3)) {
        index -= 2;
      }
      char current = text.charAt(index);
      if ((f.getGlyph(current).type != 3)
              && (f.getGlyph(current).type != 5)) {
        if (f.getGlyph(current).type == 2) {
          char next = text.charAt(index + 1);
          if (f.getGlyph(next).type == 3) {
            index--;
          } else if ((f.getGlyph(next).type == 1)
                  && (f.getGlyph(text.charAt(index + 2)).type == 3)) {
            index--;
          }
        }
        if (f.getGlyph(text.charAt(index)).type == 4) {
          char next = text.charAt(index + 1);
          if ((f.getGlyph(next).type != 3)
                  && (f.getGlyph(next).type != 2)
                  && (f.getGlyph(next).type != 4)) {
            if ((f.getGlyph(next).type == 1)
                    && (f.getGlyph(text.charAt(index + 2)).type == 3)) {
              index--;
            }
          } else {
            index--;
          }
          if (f.getGlyph(text.charAt(index)).type == 4) {
            index--;
          }
        }
        if (f.getGlyph(text.charAt(index)).type == 1) {
          char next = text.charAt(index + 1);
          if ((f.getGlyph(next).type != 2)
                  && (f.getGlyph(next).type != 3)
                  && (f.getGlyph(next).type != 4)) {
            if ((f.getGlyph(next).type == 1)
                    && (f.getGlyph(text.charAt(index + 2)).type == 3)) {
              index--;
            }
          } else {
            index--;
          }
        }
        if (f.getGlyph(text.charAt(index)).type == 0) {
          index--;
          if (f.getGlyph(text.charAt(index)).type == 0) {
            index--;
          }
        }
      } else if (f.getGlyph(current).type == 5) {
        // Goes back to the last character before the run of type 5 characters; if the whole run
        // starts at start, index is kept.
        for (int k = index - 1; k >= start; k--) {
          if (f.getGlyph(text.charAt(k)).type != 5) {
            index = k;
            break;
          }
        }
      }
      result = index;
    } catch (IndexOutOfBoundsException ignored) {
    }
    return result;
  }

  public final int lineLength(int index) {
    return lineRanges[index][1] - lineRanges[index][0];
  }

  /**
   * Turns a column in a line into a text index; columnOf does the reverse. Example: line {5,12}:
   * column 3 is index 8, and index 8 is column 3.
   */
  public final int offsetInLine(int lineIndex, int offset) {
    return lineRanges[lineIndex][0] + offset;
  }

  public final int lineEnd(int lineIndex) {
    return lineRanges[lineIndex][1];
  }

  public final int columnOf(int lineIndex, int charIndex) {
    return charIndex - lineRanges[lineIndex][0];
  }

  public final void locateCursor(Caret cursor, String text) {
    if (text.length() == 0) {
      return;
    }
    int step = cursor.height;
    int index = cursor.posX;
    breakLines(text);
    int limit = lineCount;
    int[][] rangeTable = lineRanges;
    for (int k = 0; k <= limit; k++) {
      if ((index >= rangeTable[k][0])
              && (index <= rangeTable[k][1])) {
        cursor.posY = k;
        cursor.stepY = k * step;
      }
    }
  }

  /**
   * Draws each line one cell height below the last, starting at the origin.
   */
  public final void drawText(String text, Graphics g,
          CharPainter p, Caret cursor) {
    int textY = originY,
      textX = originX,
      lines = lineCount,
      caretIndex = 0;
    int[][] lineBoundaries = lineRanges;
    caretIndex = (cursor != null) ? cursor.posX : caretIndex;
    int stepY = metrics.cellHeight;
    BitmapFont f = metrics;
    if ((text.length() > 0) && (!text.equals(null))) {
      for (int k = 0; k <= lines; k++) {
        p.drawString(g, text.substring(lineBoundaries[k][0],
                lineBoundaries[k][1]), textX, textY);
        // The caret is painted only on a line that holds its index; an index that starts the next
        // line is left for that line.
        if ((cursor != null) && (caretIndex >= lineBoundaries[k][0])
                && (caretIndex <= lineBoundaries[k][1])) {
          try {
            if (caretIndex != lineBoundaries[k + 1][0]) {
              String subString = text.substring(lineBoundaries[k][0], caretIndex);
              if (cursor != null) {
                cursor.stepX = f.measureWidth(subString);
                cursor.paintCaret(g);
              }
            }
          } catch (ArrayIndexOutOfBoundsException ignored) {
            String subString = text.substring(lineBoundaries[k][0],
                    caretIndex);
            if (cursor != null) {
              cursor.stepX = f.measureWidth(subString);
              cursor.paintCaret(g);
            }
          }
        }
        textY += stepY;
      }
    }
  }

  /**
   * draws the given number of lines, starting from the given line index
   */
  public final void drawLines(String text, Graphics g,
          CharPainter p, Caret cursor, int startLine, int count) {

    int textY = 0, textX = originX,
      lines = lineCount,
      caretIndex = 0;
    int[][] lineBoundaries = lineRanges;
    caretIndex = (cursor != null) ? cursor.posX : caretIndex;
    int stepY = metrics.cellHeight;
    BitmapFont f = metrics;
    if (!text.equals("") && (!text.equals(null))) {
      lineLoop:
      for (int k = startLine; k <= lines; k++) {
        //but only if there's enough count to spare
        if (count > 0) {
          p.drawString(g, text.substring(lineBoundaries[k][0],
                  lineBoundaries[k][1]), textX, k * stepY);
          count--;
        } else {
          break lineLoop;
        }
        if ((cursor != null) && (caretIndex >= lineBoundaries[k][0])
                && (caretIndex <= lineBoundaries[k][1])) {
          try {
            if (caretIndex != lineBoundaries[k + 1][0]) {
              String subString = text.substring(lineBoundaries[k][0], caretIndex);
              if (cursor != null) {
                cursor.stepX = f.measureWidth(subString);
                cursor.paintCaret(g);
              }
            }
          } catch (ArrayIndexOutOfBoundsException ignored) {
            String subString = text.substring(lineBoundaries[k][0],
                    caretIndex);
            if (cursor != null) {
              cursor.stepX = f.measureWidth(subString);
              cursor.paintCaret(g);
            }
          }
        }
      }
    }
  }
}
