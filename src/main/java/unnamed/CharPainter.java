/*
 * Draws characters as glyph images taken from the shared glyphs font onto an MIDP Graphics.
 * drawString walks the text and advances by each glyph's width. drawDecoratedGlyph adds '_' and
 * '*' glyph images around a few listed character codes. drawFrame draws a plain black outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Utility drawing helper for Burmese text and graphics.
 */
public final class CharPainter {

    /**
     * Read on every draw call, so replacing this font changes all later drawing.
     */
    public BitmapFont glyphs = new BitmapFont();

    /**
     * Ignores the glyph's own anchor and offset and always anchors at the top-left.
     */
    public final void drawGlyph(Graphics g, char c, int x, int y) {
        g.drawImage(glyphs.getGlyph(c).image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawDecoratedGlyph(Graphics g, char c, int x, int y) {
        BitmapFont font = glyphs;

        CharEntry ch = font.getGlyph(c);
        // For the listed codes, a '_' glyph is drawn 2 or 4 pixels above y before the character
        // itself. The character is then shifted right by 8 pixels, or by 3 for 4158, and usually
        // down by 2.
        switch (c) {
            case 4149:
                g.drawImage(font.getGlyph('_').image, x, y - 4, Graphics.TOP | Graphics.LEFT);
                g.drawImage(font.getGlyph('*').image, x, y + 12, Graphics.TOP | Graphics.LEFT);
                // This image is anchored by its right edge, so it ends at x+8 instead of starting
                // there.
                g.drawImage(ch.image, x + 8, y, Graphics.TOP | Graphics.RIGHT);
                return;
            case 4153:
                g.drawImage(font.getGlyph('_').image, x, y - 4, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ch.image, x + 8, y + 2, ch.anchor);
                return;
            case 4151:
                g.drawImage(font.getGlyph('_').image, x, y - 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ch.image, x + 8, y + 2, ch.anchor);
                return;
            case 4158:
                g.drawImage(font.getGlyph('_').image, x, y - 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ch.image, x + 3, y + 2, ch.anchor);
                return;
            case 4159:
                g.drawImage(font.getGlyph('_').image, x, y - 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ch.image, x + 8, y + 2, ch.anchor);
                return;
            default:
                g.drawImage(ch.image, x, y, Graphics.TOP | Graphics.LEFT);
                return;
        }
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(0, 0, 0);
        // drawRect covers w+1 by h+1 pixels, so h-1 gives a box h pixels tall that starts 3 pixels
        // left of x.
        g.drawRect(x - 3, y, w, h - 1);
    }

    public final void drawString(Graphics g, String text, int x, int y) {
        int cx = x;
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                // Newlines are skipped without advancing cx or moving down a line.
                continue;
            } else {
                CharEntry ch = glyphs.getGlyph(c);
                // Spaces are not drawn but still advance cx by their advance width.
                if (c != ' ') {
                    g.drawImage(ch.image, cx + ch.offsetX, y, ch.anchor);
                }
                cx += ch.advance;
            }
        }
    }
}
