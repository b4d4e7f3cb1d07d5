/*
 * Draws a strip 25 pixels high whose bottom edge is given to paint. The strip holds a 25-pixel
 * mode icon chosen by mode and shift state. While editing, it then shows every character of text
 * in 25-pixel cells, frames the cell at caretIndex and scrolls sideways to keep it in view.
 * Otherwise it shows only text's first character, decorated, near the right edge. Callers set text
 * before setCaret, because setCaret wraps by the text length. Built with hideOnScroll true, the
 * bar paints nothing and reports a height of 0.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ModeBar {

    public String text = "";

    /**
     * Index into text of the framed cell, kept below text.length() by setCaret.
     */
    private int caretIndex;

    private BitmapFont font;

    private CharPainter charPainter;

    private int width;

    private int height = 25;

    public boolean editing;

    /**
     * Width kept for the icon; the clip starts here and the first character cell starts 6 pixels
     * further right.
     */
    private int leftPad = 25;

    /**
     * Horizontal scroll of the character strip, kept between paints so it changes only when the
     * framed cell leaves the visible width.
     */
    private int scrollX = 0;

    private Image normalIcon;

    private Image iconMode1;

    private Image iconMode2;

    private Image iconMode3;

    private Image iconMode4;

    private Image iconLocked;

    private Image iconSelected;

    private boolean hidden;

    public ModeBar(int width, CharPainter charPainter, boolean hideOnScroll) {
        this.width = width;
        this.charPainter = charPainter;
        hidden = hideOnScroll;
        font = charPainter.glyphs;

        try {
            // The sheet is cut into 25-pixel squares: the top row gives normal and modes 1 to 3 at
            // columns 0 to 3, and the second row gives locked, selected and mode 4 at columns 0 to
            // 2.
            Image imgConcat = Image.createImage("/res/modedisplay.png");
            int modeIconSize = 25;
            normalIcon = Image.createImage(imgConcat, 0, 0, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
            iconMode1 = Image.createImage(imgConcat, modeIconSize, 0, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
            iconMode2 = Image.createImage(imgConcat, modeIconSize * 2, 0, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
            iconMode3 = Image.createImage(imgConcat, modeIconSize * 3, 0, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
            iconMode4 = Image.createImage(imgConcat, modeIconSize * 2, modeIconSize, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
            iconLocked = Image.createImage(imgConcat, 0, modeIconSize, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
            iconSelected = Image.createImage(imgConcat, modeIconSize, modeIconSize, modeIconSize, modeIconSize, Sprite.TRANS_NONE);
        } catch (IOException e) {
        } finally {
            System.gc();
        }
    }

    public final void setCaret(int pressCount) {
        // Wraps the press count around the candidate count, so with five characters a sixth press
        // (count 5) frames index 0 again; empty text throws ArithmeticException, which
        // TextEditor.onKeyDown catches.
        caretIndex = pressCount % text.length();
    }

    public final int getHeight() {
        // A hidden bar takes no space, so the text area above it gets the full height.
        if (hidden) {
            return 0;
        }
        return height;
    }

    public final void paint(Graphics G, int bottomY, int mode, int shiftState) {
        if (hidden) {
            return;
        }
        int targetLine;
        int thisPad = leftPad;
        int leftOffset = 6 + thisPad;
        Image imgHeader = null;
        int leftX = 0;
        int topY = bottomY - height;
        int thisHeight = height;
        int thisWidth = width;
        String lineText = text;
        switch (mode) {
        case 0:
            // Shift states 3 and 2 select their own icons in mode 0.
            if (shiftState == 3) {
                imgHeader = iconLocked;
            } else if (shiftState == 2) {
                imgHeader = iconSelected;
            } else {
                imgHeader = normalIcon;
            }
            break;
        case 1:
            imgHeader = iconMode1;
            break;
        case 2:
            imgHeader = iconMode2;
            break;
        case 3:
            imgHeader = iconMode3;
            break;
        case 4:
            imgHeader = iconMode4;
        }

        G.setColor(220, 240, 250);
        G.fillRect(leftX, topY, thisWidth, thisHeight);
        G.drawImage(imgHeader, leftX, topY, Graphics.LEFT | Graphics.TOP);

        G.setColor(0, 0, 0);

        if (editing) {
            // each character cell is 25 pixels wide
            int caretPos = caretIndex * 25 + thisPad;
            // The strip scrolls so that the highlighted cell stays inside the bar's width; it goes
            // back to 0 whenever the highlighted cell fits unscrolled.
            if (caretPos + 25 > scrollX + thisWidth) {
                // Example: width 240 and caretIndex 10 give caretPos 275; since 300 exceeds 240,
                // scrollX becomes 60 and the framed cell's right edge sits at the bar's edge.
                scrollX = caretPos + 25 - thisWidth;
            } else if (caretPos + 25 <= thisWidth) {
                scrollX = 0;
            }

            int clipX = G.getClipX();
            int clipY = G.getClipY();
            int clipWidth = G.getClipWidth();
            int clipHeight = G.getClipHeight();
            // Clipping to the area right of the icon keeps scrolled cells from drawing over it.
            G.setClip(thisPad, topY, thisWidth - thisPad, thisHeight);

            G.translate(leftX - scrollX, 0);
            int length = lineText.length();
            for (targetLine = 0; targetLine < length; targetLine++) {
                char character;
                char currentChar = lineText.charAt(targetLine);
                // Newline and space are drawn through the codes '\b' and '\t', the same
                // substitution TextEditor.typeChar makes when storing them.
                if (currentChar == '\n') {
                    character = '\b';
                } else if (currentChar == ' ') {
                    character = '\t';
                } else {
                    character = currentChar;
                }

                if (targetLine == caretIndex) {
                    // The frame starts 3 pixels left of the glyph and is 4 pixels taller than a
                    // cell.
                    CharPainter.drawFrame(G, leftOffset - 3, topY, 25, font.cellHeight + 4);
                }
                charPainter.drawGlyph(G, character, leftOffset, topY);
                leftOffset += 25;
            }

            // This undoes the earlier translate; the pair cancels only because leftX is 0.
            G.translate(leftX + scrollX, 0);
            G.setClip(clipX, clipY, clipWidth, clipHeight);
        } else if (lineText.length() > 0) {
            char typeChar = lineText.charAt(0);
            charPainter.drawDecoratedGlyph(G, typeChar, thisWidth - 20, topY);
        }
    }

}
