package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One glyph of the BitmapFont atlas: its image, how it is anchored and how far the pen moves after
 * it.
 */
public final class CharEntry {

    public Image image;

    /** Graphics anchor used when the glyph is drawn. */
    public int anchor;

    /** Pixels the pen moves right after the glyph. */
    public int advance;

    /** Horizontal shift applied when the glyph is drawn. */
    public int offsetX;

    /** Line-break class read by TextLayout. */
    public int type;

    /** Keypad mode the glyph is typed in, -1 for none. */
    public int mode;

    /**
     * c is not stored: a glyph keeps only its image, how it is placed and the keypad data used for
     * layout and typing.
     */
    public CharEntry(Image image, char c, int anchor, int advance, int offsetX, int type, int mode) {
        this.image = image;
        this.anchor = anchor;
        this.advance = advance;
        this.offsetX = offsetX;
        this.type = type;
        this.mode = mode;
    }
}
