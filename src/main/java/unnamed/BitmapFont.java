/*
 * Cuts one sprite-sheet image into per-character sub-images and looks them up by character to
 * measure text and hand out glyphs. The constructor sets the pixel metrics, loads the sheet and
 * then calls buildGlyphs, which reads those metrics to cut every region and wrap it in a
 * CharEntry. buildGlyphs appends each character to a buffer in the same order it fills the entries
 * array, so a character's position in charset is its index in glyphs. measureWidth and getGlyph
 * both rely on that match through charset.indexOf, and nothing is rebuilt after construction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holds the sheet, a handful of metric fields and two parallel lookup structures. The table is
 * built once, inside the constructor, so changing the public cellHeight field afterwards moves no
 * glyph.
 */
public final class BitmapFont {
    /**
     * One character per glyph, in array order. It stays empty if the sheet fails to load, so
     * indexOf then returns -1 for every character.
     */
    private String charset;
    /**
     * Set to 21. buildGlyphs passes it as the height of most slices and multiplies it by a row
     * number to get a slice's top edge, so row 3 starts at y = 63 and row 8 at y = 168.
     */
    public int cellHeight;
    /**
     * Set to 8. buildGlyphs uses it mostly as a slice width, through h, and in fourth CharEntry
     * arguments such as 1 + xHeight = 9.
     */
    private int xHeight;
    /**
     * Set to 14. It is the width of the row-0 consonant slices, and 1 + ascent = 15 is their
     * fourth CharEntry argument.
     */
    private int ascent;
    /**
     * Set to 2. It is the width, or the base of the width, of the narrow mark slices; for example
     * spacing + 1 = 3 pixels.
     */
    private int spacing;
    /**
     * Set to 16. It is read only for entries 34 and 37: a 16-pixel slice (w - 5) gets 1 +
     * capHeight = 17, and a 15-pixel slice (capHeight - 1) gets 16.
     */
    private int capHeight;
    /**
     * The source image that every glyph is cut from. It stays null when loading throws.
     */
    private Image sheet;
    /**
     * Indexed in step with charset. It is null until buildGlyphs finishes, and stays null if the
     * sheet never loads.
     */
    private CharEntry[] glyphs;

    /**
     * The metric fields must be assigned before the sheet is sliced, because buildGlyphs reads
     * them for every region. Left at their default of 0, they would pass zero widths and heights,
     * which Image.createImage rejects with IllegalArgumentException.
     */
    public BitmapFont() {
        charset = "";
        cellHeight = 21;
        xHeight = 8;
        ascent = 14;
        spacing = 2;
        capHeight = 16;
        char[] myanmarDigits = {
            '\u1040', // myanmarzero
            '\u1041', // myanmarone
            '\u1042', // myanmartwo
            '\u1043', // myanmarthree
            '\u1044', // myanmarfour
            '\u1045', // myanmarfive
            '\u1046', // myanmarsix
            '\u1047', // myanmarseven
            '\u1048', // myanmareight
            '\u1049'  // myanmarnine
        };

        // Only IOException from loading is caught. An IllegalArgumentException from a slice that
        // falls outside the sheet is not caught and leaves the constructor. The sheet must be at
        // least 228 pixels wide (the slice at x = 220, 8 wide) and 189 high (row 8 at y = 168 plus
        // 21).
        try {
            // The resource is decoded as an image whatever its extension. A missing or undecodable
            // resource throws IOException here.
            Image sheet = Image.createImage("/res/font.fnt");
            // The field is assigned before buildGlyphs runs, because that method reads this.sheet
            // for every cut.
            this.sheet = sheet;
            buildGlyphs();
        } catch (java.io.IOException ioe) {
            // After a failed load, charset is empty and glyphs is null. getGlyph then fails on any
            // character, and so does measureWidth on any character other than '\n'.
            ioe.printStackTrace();
        }
    }

    /**
     * Fills a fixed 221-slot table. Each glyph's region is cut out of the sheet with
     * Image.createImage(source, x, y, width, height, transform), and its character is appended to
     * the buffer right after. The array length must equal the number of entries written: adding a
     * glyph means raising 221, using the next free index and appending its character in the same
     * step. Otherwise charset positions and array indexes drift apart.
     */
    private void buildGlyphs() {
        CharEntry[] entries = new CharEntry[221];
        Image img;
        // Scratch values: h is passed as the slice width argument and w as the slice height
        // argument.
        int w, h;
        img = this.sheet;
        // Collects the characters in exactly the order the entries are filled; it becomes charset
        // at the end.
        StringBuffer buffer = new StringBuffer();

        h = this.ascent; // myanmarka
        w = this.cellHeight;
        // The fourth and fifth arguments are width and height, so this cuts a 14 by 21 region at
        // (1, 0). Transform 0 is Sprite.TRANS_NONE, so the slice is neither rotated nor mirrored.
        // Here img still holds the sheet; it is overwritten by this call, which is why every later
        // cut names this.sheet directly.
        img = Image.createImage(img, 1, 0, h, w, 0);
        // Each CharEntry gets the slice, its character and five integers. Here the fourth integer
        // is 1 + ascent = 15, one more than the 14-pixel slice width. The same one-pixel margin
        // recurs through the consonants, with 2 + ascent wherever the slice is ascent + 1 wide.
        entries[0] = new CharEntry(img, '\u1000', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u1000');
        h = this.xHeight; // myanmarkha
        // Row 1 begins at y = cellHeight = 21. This region is 8 wide and 21 high, starting at x =
        // 1.
        img = Image.createImage(this.sheet, 1, this.cellHeight, h, w, 0); // y bawah
        entries[1] = new CharEntry(img, '\u1001', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1001');
        // Names the fields directly instead of h and w, but cuts the same 8 by 21 size.
        img = Image.createImage(this.sheet, 10, this.cellHeight, this.xHeight, this.cellHeight, 0);
        entries[2] = new CharEntry(img, '\u1002', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1002');
        h = this.ascent; // myanmargha
        img = Image.createImage(this.sheet, 16, 0, h, w, 0);
        entries[3] = new CharEntry(img, '\u1003', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u1003');
        h = this.xHeight; // myanmarnga
        img = Image.createImage(this.sheet,19,this.cellHeight,h,w,0);
        entries[4] = new CharEntry(img, '\u1004', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1004');
        img = Image.createImage(this.sheet,28,this.cellHeight,h,w,0);
        entries[5] = new CharEntry(img, '\u1005', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1005');
        h = this.ascent; // myanmarcha
        // The width is h + 1 = 15, and the fourth argument rises to 2 + ascent = 16 to match.
        img = Image.createImage(this.sheet,31,0,h + 1,this.cellHeight,0);
        entries[6] = new CharEntry(img, '\u1006', 20, 2 + this.ascent, 0, 1, 0);
        buffer.append('\u1006');
        h = this.xHeight; // myanmarja
        img = Image.createImage(this.sheet,37,this.cellHeight,h + 1,this.cellHeight,0);
        entries[7] = new CharEntry(img, '\u1007', 20, 2 + this.xHeight, 0, 1, 0);
        buffer.append('\u1007');
        img = Image.createImage(this.sheet,18,this.cellHeight*2,this.ascent+1, this.cellHeight, 0);
        entries[8] = new CharEntry(img, '\u100a', 20, 2 + this.ascent, 0, 1, 0);
        buffer.append('\u100a');
        h = this.xHeight; // myanmartta
        img = Image.createImage(this.sheet,146,this.cellHeight,h + 1,this.cellHeight,0);
        entries[9] = new CharEntry(img, '\u100b', 20, 2 + this.xHeight, 0, 1, 0);
        buffer.append('\u100b');
        img = Image.createImage(this.sheet,156,this.cellHeight,h,w,0);
        entries[10] = new CharEntry(img, '\u100c', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u100c');
        img = Image.createImage(this.sheet,165,this.cellHeight,h + 1,this.cellHeight,0);
        entries[11] = new CharEntry(img, '\u100d', 20, 2 + this.xHeight, 0, 1, 0);
        buffer.append('\u100d');
        img = Image.createImage(this.sheet,47,this.cellHeight,h,w,0);
        entries[12] = new CharEntry(img, '\u100e', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u100e');
        img = Image.createImage(this.sheet,47,0,this.ascent+2,this.cellHeight,0);
        entries[13] = new CharEntry(img, '\u100f', 20, 3 + this.ascent, 0, 1, 0);
        buffer.append('\u100f');
        img = Image.createImage(this.sheet,64,0,this.ascent,w,0); // Y atas
        entries[14] = new CharEntry(img, '\u1010', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u1010');
        img = Image.createImage(this.sheet,79,0,this.ascent+1,this.cellHeight,0);
        entries[15] = new CharEntry(img, '\u1011', 20, 2 + this.ascent, 0, 1, 0);
        buffer.append('\u1011');
        img = Image.createImage(this.sheet,65,this.cellHeight,h - 1,this.cellHeight,0);
        // The width is h - 1 = 7 and the fourth argument is xHeight = 8, keeping the one-pixel
        // margin.
        entries[16] = new CharEntry(img, '\u1012', 20, this.xHeight, 0, 1, 0);
        buffer.append('\u1012');
        img = Image.createImage(this.sheet,73,this.cellHeight,h,w,0);
        entries[17] = new CharEntry(img, '\u1013', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1013');
        img = Image.createImage(this.sheet,118,this.cellHeight,h,w,0);
        entries[18] = new CharEntry(img, '\u1014', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1014');
        img = Image.createImage(this.sheet,82,this.cellHeight,h,w,0);
        entries[19] = new CharEntry(img, '\u1015', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1015');
        img = Image.createImage(this.sheet,91,this.cellHeight,h,w,0);
        entries[20] = new CharEntry(img, '\u1016', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1016');
        img = Image.createImage(this.sheet,100,this.cellHeight,h,w,0);
        entries[21] = new CharEntry(img, '\u1017', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1017');
        img = Image.createImage(this.sheet,95,0,this.ascent,w,0); // Y atas
        entries[22] = new CharEntry(img, '\u1018', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u1018');
        img = Image.createImage(this.sheet,109,this.cellHeight,h,w,0);
        entries[23] = new CharEntry(img, '\u1019', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1019');
        img = Image.createImage(this.sheet,110,0,this.ascent,w,0); // Y atas
        entries[24] = new CharEntry(img, '\u101a', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u101a');
        img = Image.createImage(this.sheet,127,this.cellHeight,h+1,this.cellHeight,0);
        entries[25] = new CharEntry(img, '\u101b', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u101b');
        img = Image.createImage(this.sheet,125,0,this.ascent+1,this.cellHeight,0);
        entries[26] = new CharEntry(img, '\u101c', 20, 2 + this.ascent, 0, 1, 0);
        buffer.append('\u101c');
        img = Image.createImage(this.sheet,137,this.cellHeight,h,w,0);
        entries[27] = new CharEntry(img, '\u101d', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u101d');
        img = Image.createImage(this.sheet,141,0,this.ascent,w,0); // Y atas
        entries[28] = new CharEntry(img, '\u101e', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u101e');

        img = Image.createImage(this.sheet,171,0,this.ascent,w,0); // Y atas
        // Row-0 cuts continue at x = 171. The region is 14 wide, so it ends at x = 185.
        entries[29] = new CharEntry(img, '\u101f', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u101f');
        img = Image.createImage(this.sheet,175,this.cellHeight,h,w,0);
        entries[30] = new CharEntry(img, '\u1020', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1020');
        img = Image.createImage(this.sheet,156,0,this.ascent,w,0); // Y atas
        entries[31] = new CharEntry(img, '\u1021', 20, 1 + this.ascent, 0, 1, 0);
        buffer.append('\u1021');

        //independent vowel
        img = Image.createImage(this.sheet,165,this.cellHeight*8,10,this.cellHeight,0);
        // Cut from row 8 (y = 168) with a literal width of 10 and fourth argument 13. Its last two
        // integers are -1 and -1, as in the punctuation entries further down.
        entries[32] = new CharEntry(img, '\u1022', 20, 13, 0, -1, -1);
        buffer.append('\u1022');
        // h returns to ascent (14) for the next row-2 slice.
        h = this.ascent; // myanmari
        img = Image.createImage(this.sheet,50,this.cellHeight*2,h,w,0);
        entries[33] = new CharEntry(img, '\u1023', 20, 1 + this.ascent, 0, -1, 0);
        buffer.append('\u1023');
        // The width w - 5 = 16 is taken from row 2 at x = 1.
        img = Image.createImage(this.sheet,1,this.cellHeight*2,w - 5,this.cellHeight,0);
        entries[34] = new CharEntry(img, '\u1024', 20, 1 + this.capHeight, 0, -1, 0);
        buffer.append('\u1024');
        h = this.xHeight; // myanmaru
        img = Image.createImage(this.sheet,184,this.cellHeight,h,w,0);
        entries[35] = new CharEntry(img, '\u1025', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1025');
        img = Image.createImage(this.sheet,193,this.cellHeight,h,w,0);
        entries[36] = new CharEntry(img, '\u1027', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u1027');
        img = Image.createImage(this.sheet,34,this.cellHeight*2,this.capHeight - 1,this.cellHeight,0);
        entries[37] = new CharEntry(img, '\u1029', 20, 1 + this.capHeight - 1, 0, 1, 0);
        buffer.append('\u1029');
        img = Image.createImage(this.sheet,159,this.cellHeight*2,6,this.cellHeight,0);
        // From here the dependent marks use 17 or 24 as the third integer instead of 20, and a
        // non-zero fifth integer (here -1). This 6-pixel slice from row 2 gets a fourth integer of
        // 4, smaller than its width.
        entries[38] = new CharEntry(img, '\u102b', 17, 4, -1, 2, 1);
        buffer.append('\u102b');
        // The last assignment of h. Every later h in this method is 8: h - 2 = 6, h - 3 = 5, h + 1
        // = 9, h + 2 = 10. w is never reassigned after the start, so it stays 21: w - 10 = 11, w -
        // 16 = 5, w + 1 = 22.
        h = this.xHeight; // myanmarar
        img = Image.createImage(this.sheet,202,this.cellHeight,h,w,0);
        entries[39] = new CharEntry(img, '\u102c', 20, h - 1, -1, 2, 1);
        buffer.append('\u102c');
        img = Image.createImage(this.sheet,10,this.cellHeight*3,h - 2,this.cellHeight,0);
        // Every entry in this method whose third integer is 24 has 0 as its fourth. These two
        // 6-pixel row-3 slices pair that with a fifth integer of -2.
        entries[40] = new CharEntry(img, '\u102d', 24, 0, -2, 4, 1);
        buffer.append('\u102d');
        img = Image.createImage(this.sheet,17,this.cellHeight*3,h - 2,this.cellHeight,0);
        entries[41] = new CharEntry(img, '\u102e', 24, 0, -2, 4, 1);
        buffer.append('\u102e');
        img = Image.createImage(this.sheet,1,this.cellHeight*4,spacing,this.cellHeight,0);
        // The width is spacing = 2, so this slice is only 2 pixels wide, taken at (1, 84).
        entries[42] = new CharEntry(img, '\u102f', 24, 0, -3, 4, 1);
        buffer.append('\u102f');
        img = Image.createImage(this.sheet,4,this.cellHeight*4,spacing+2,this.cellHeight,0);
        entries[43] = new CharEntry(img, '\u1030', 24, 0, -3, 4, 1);
        buffer.append('\u1030');
        img = Image.createImage(this.sheet,211,this.cellHeight,h,w,0);
        // An 8-pixel row-1 slice at x = 211. Its last two integers are 0 and 1, unlike the
        // consonants' 1 and 0.
        entries[44] = new CharEntry(img, '\u1031', 20, 1 + this.xHeight, 0, 0, 1);
        buffer.append('\u1031');
        img = Image.createImage(this.sheet,24,this.cellHeight*3,5,this.cellHeight,0);
        entries[45] = new CharEntry(img, '\u1032', 24, 0, -2, 4, 1);
        buffer.append('\u1032');
        img = Image.createImage(this.sheet,202,this.cellHeight*2,spacing,this.cellHeight,0);
        entries[46] = new CharEntry(img, '\u1033', 20, spacing + 1, 0, 2, 1);
        buffer.append('\u1033');
        img = Image.createImage(this.sheet,205,this.cellHeight*2,spacing+2,this.cellHeight,0);
        entries[47] = new CharEntry(img, '\u1034', 20, 1 + spacing + 2, 0, 2, 1);
        buffer.append('\u1034');
        img = Image.createImage(this.sheet,34,this.cellHeight*3,h - 3,this.cellHeight,0);
        // Entries 48 and 52 cut the same 5-pixel region at (34, 63) for different characters with
        // different integers. A region may be cut any number of times.
        entries[48] = new CharEntry(img, '\u1035', 20, 1 + this.xHeight, 0, 3, 1);
        buffer.append('\u1035');
        img = Image.createImage(this.sheet,30,this.cellHeight*3,spacing+1,this.cellHeight,0);
        entries[49] = new CharEntry(img, '\u1036', 24, 0, -4, 4, 1);
        buffer.append('\u1036');
        img = Image.createImage(this.sheet,209,this.cellHeight*4,spacing+1,this.cellHeight,0);
        entries[50] = new CharEntry(img, '\u1037', 24, 0, -4, 4, 1);
        buffer.append('\u1037');
        img = Image.createImage(this.sheet,6,this.cellHeight*3,spacing+1,this.cellHeight,0);
        entries[51] = new CharEntry(img, '\u1038', 20, 1 + spacing + 1, 0, 3, 1);
        buffer.append('\u1038');
        img = Image.createImage(this.sheet,34,this.cellHeight*3,h - 3,this.cellHeight,0);
        entries[52] = new CharEntry(img, '\u1039', 24, 0, -2, 3, 1);
        buffer.append('\u1039');
        img = Image.createImage(this.sheet,1,this.cellHeight*3,spacing+2,this.cellHeight,0);
        // A 4-pixel slice (spacing + 2) from (1, 63), with third, fourth and fifth integers 17, 2
        // and -1.
        entries[53] = new CharEntry(img, '\u103a', 17, 2, -1, 2, 1);
        buffer.append('\u103a');
        img = Image.createImage(this.sheet,176,this.cellHeight*2,h + 1,this.cellHeight,0);
        entries[54] = new CharEntry(img, '\u103b', 20, 2, 0, 0, 1);
        buffer.append('\u103b');
        img = Image.createImage(this.sheet,193,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[55] = new CharEntry(img, '\u103c', 24, 0, -2, 4, 1);
        buffer.append('\u103c');
        img = Image.createImage(this.sheet,66,this.cellHeight*3,spacing+1,this.cellHeight,0);
        entries[56] = new CharEntry(img, '\u103d', 24, 0, -4, 4, 1);
        buffer.append('\u103d');
        img = Image.createImage(this.sheet,209,this.cellHeight*4,spacing+1,this.cellHeight,0);
        // Entries 50, 57 and 58 all cut the 3-pixel region at (209, 84). They differ only in their
        // integers: this one has a fifth integer of -7, the largest negative one among the marks.
        entries[57] = new CharEntry(img, '\u103e', 24, 0, -7, 4, 1);
        buffer.append('\u103e');
        img = Image.createImage(this.sheet,209,this.cellHeight*4,spacing+1,this.cellHeight,0);
        entries[58] = new CharEntry(img, '\u103f', 20, 4, 0, 4, 1);
        buffer.append('\u103f');

        //myanmardigit
        img = Image.createImage(this.sheet,91,this.cellHeight*3,h,w,0);
        entries[59] = new CharEntry(img, '\u1040', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1040');
        img = Image.createImage(this.sheet,100,this.cellHeight*3,h,w,0);
        entries[60] = new CharEntry(img, '\u1041', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1041');
        img = Image.createImage(this.sheet,109,this.cellHeight*3,h,w,0);
        entries[61] = new CharEntry(img, '\u1042', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1042');
        img = Image.createImage(this.sheet,118,this.cellHeight*3,h,w,0);
        entries[62] = new CharEntry(img, '\u1043', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1043');
        img = Image.createImage(this.sheet,127,this.cellHeight*3,h,w,0);
        entries[63] = new CharEntry(img, '\u1044', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1044');
        img = Image.createImage(this.sheet,136,this.cellHeight*3,h,w,0);
        entries[64] = new CharEntry(img, '\u1045', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1045');
        img = Image.createImage(this.sheet,145,this.cellHeight*3,h,w,0);
        entries[65] = new CharEntry(img, '\u1046', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1046');
        img = Image.createImage(this.sheet,154,this.cellHeight*3,h+1,this.cellHeight,0);
        entries[66] = new CharEntry(img, '\u1047', 20, 2 + this.xHeight, 0, 5, 0);
        buffer.append('\u1047');
        img = Image.createImage(this.sheet,164,this.cellHeight*3,h,w,0);
        entries[67] = new CharEntry(img, '\u1048', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1048');
        img = Image.createImage(this.sheet,173,this.cellHeight*3,h,w,0);
        entries[68] = new CharEntry(img, '\u1049', 20, 1 + this.xHeight, 0, 5, 0);
        buffer.append('\u1049');

        img = Image.createImage(this.sheet,85,this.cellHeight*3,1,this.cellHeight,0);
        // A 1-pixel slice at (85, 63). This and the next entry are the only ones with a positive
        // fifth integer (1).
        entries[69] = new CharEntry(img, '\u104a', 20, 4, 1, -1, 1);
        buffer.append('\u104a');
        img = Image.createImage(this.sheet,87,this.cellHeight*3,spacing+1,this.cellHeight,0);
        entries[70] = new CharEntry(img, '\u104b', 20, 1 + spacing + 2, 1, -1, 1);
        buffer.append('\u104b');

        img = Image.createImage(this.sheet,65,this.cellHeight*2,h,w,0);
        entries[71] = new CharEntry(img, '\u104c', 20, 1 + this.xHeight, 0, -1, 0);
        buffer.append('\u104c');
        img = Image.createImage(this.sheet,112,this.cellHeight*2,h + 2,this.cellHeight,0);
        entries[72] = new CharEntry(img, '\u104d', 20, 3 + this.xHeight, 0, -1, 0);
        buffer.append('\u104d');
        img = Image.createImage(this.sheet,74,this.cellHeight*2,20,this.cellHeight,0);
        // A 20-pixel slice at (74, 42) with fourth integer 21, keeping the one-pixel margin.
        entries[73] = new CharEntry(img, '\u104e', 20, 21, 0, -1, 0);
        buffer.append('\u104e');
        img = Image.createImage(this.sheet,123,this.cellHeight*2,12,this.cellHeight,0);
        entries[74] = new CharEntry(img, '\u104f', 20, 13, 0, -1, 0);
        buffer.append('\u104f');

        img = Image.createImage(this.sheet,166,this.cellHeight*2,h+1,this.cellHeight,0);
        entries[75] = new CharEntry(img, '\u106f', 17, 5, -1, -1, 1);
        buffer.append('\u106f');


        //lowpairs
        img = Image.createImage(this.sheet,9,this.cellHeight*4,w - 10,this.cellHeight,0);
        // The lowpair glyphs come from row 4 (y = 84) as 11-pixel (w - 10) or 6-pixel (h - 2)
        // slices. Each has third, fourth and fifth integers 24, 0 and -3, and last two 4 and 1.
        entries[76] = new CharEntry(img, '\u1060', 24, 0, -3, 4, 1);
        buffer.append('\u1060');
        img = Image.createImage(this.sheet,21,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[77] = new CharEntry(img, '\u1061', 24, 0, -3, 4, 1);
        buffer.append('\u1061');
        img = Image.createImage(this.sheet,28,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[78] = new CharEntry(img,'\u1062', 24, 0, -3, 4, 1);
        buffer.append('\u1062');
        img = Image.createImage(this.sheet,35,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[79] = new CharEntry(img, '\u1063', 24, 0, -3, 4, 1);
        buffer.append('\u1063');
        img = Image.createImage(this.sheet,40,this.cellHeight*3,3,this.cellHeight,0);
        // Unlike its neighbours, this 3-pixel slice comes from row 3 at x = 40, with third integer
        // 20 and fifth -7.
        entries[80] = new CharEntry(img, '\u1064', 20, 0, -7, 4, 1);
        buffer.append('\u1064');
        img = Image.createImage(this.sheet,47,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[81] = new CharEntry(img, '\u1065', 24, 0, -3, 4, 1);
        buffer.append('\u1065');
        img = Image.createImage(this.sheet,54,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[82] = new CharEntry(img, '\u1066', 24, 0, -3, 4, 1);
        buffer.append('\u1066');
        img = Image.createImage(this.sheet,66,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[83] = new CharEntry(img, '\u1068', 24, 0, -3, 4, 1);
        buffer.append('\u1068');
        img = Image.createImage(this.sheet,73,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[84] = new CharEntry(img, '\u106d', 24, 0, -3, 4, 1);
        buffer.append('\u106d');
        img = Image.createImage(this.sheet,85,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[85] = new CharEntry(img, '\u1070', 24, 0, -3, 4, 1);
        buffer.append('\u1070');
        img = Image.createImage(this.sheet,97,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[86] = new CharEntry(img, '\u1072', 24, 0, -3, 4, 1);
        buffer.append('\u1072');
        img = Image.createImage(this.sheet,109,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[87] = new CharEntry(img, '\u1074', 24, 0, -3, 4, 1);
        buffer.append('\u1074');
        img = Image.createImage(this.sheet,121,this.cellHeight*4,w - 16,this.cellHeight,0);
        // The width is w - 16 = 5, the narrowest slice in the lowpair block.
        entries[88] = new CharEntry(img, '\u1075', 24, 0, -3, 4, 1);
        buffer.append('\u1075');
        img = Image.createImage(this.sheet,127,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[89] = new CharEntry(img, '\u1076', 24, 0, -3, 4, 1);
        buffer.append('\u1076');
        img = Image.createImage(this.sheet,134,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[90] = new CharEntry(img, '\u1077', 24, 0, -3, 4, 1);
        buffer.append('\u1077');

        img = Image.createImage(this.sheet,141,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[91] = new CharEntry(img, '\u1078', 24, 0, -3, 4, 1);
        buffer.append('\u1078');
        img = Image.createImage(this.sheet,155,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[92] = new CharEntry(img, '\u1079', 24, 0, -3, 4, 1);
        buffer.append('\u1079');
        img = Image.createImage(this.sheet,148,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[93] = new CharEntry(img, '\u107a', 24, 0, -3, 4, 1);
        buffer.append('\u107a');
        img = Image.createImage(this.sheet,162,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[94] = new CharEntry(img, '\u107b', 24, 0, -3, 4, 1);
        buffer.append('\u107b');
        img = Image.createImage(this.sheet,174,this.cellHeight*4,h - 2,this.cellHeight,0);
        entries[95] = new CharEntry(img, '\u107c', 24, 0, -3, 4, 1);
        buffer.append('\u107c');

        img = Image.createImage(this.sheet,186,this.cellHeight*2,this.ascent + 1,this.cellHeight,0);
        // The width is ascent + 1 = 15, named directly rather than through h, which is 8 at this
        // point.
        entries[96] = new CharEntry(img, '\u107e', 20, 2, 0, 0, 1);
        buffer.append('\u107e');
        img = Image.createImage(this.sheet,136,this.cellHeight*2,w + 1,this.cellHeight,0);
        // A 22-pixel slice (w + 1) from (136, 42) with fourth integer 23. It is appended here,
        // although its code point falls inside the lowpair range.
        entries[97] = new CharEntry(img, '\u1067', 20, 23, 0, 1, 0);
        buffer.append('\u1067');

        //lowmedial
        img = Image.createImage(this.sheet,78,this.cellHeight*3,h - 2,this.cellHeight,0);
        // These two lowmedial entries use 0 as the fifth integer instead of the -3 used by the
        // lowpairs.
        entries[98] = new CharEntry(img, '\u1069', 24, 0, 0, 4, 1);
        buffer.append('\u1069');


        img = Image.createImage(this.sheet,70,this.cellHeight*3,h - 1,this.cellHeight,0);
        entries[99] = new CharEntry(img, '\u106c', 24, 0, 0, 4, 1);
        buffer.append('\u106c');

        img = Image.createImage(this.sheet,200,this.cellHeight*4,h,w,0);
        // An 8 by 21 slice from (200, 84) with last two integers -1 and 1.
        entries[100] = new CharEntry(img, '\u107d', 24, 0, -3, -1, 1);
        buffer.append('\u107d');

        img = Image.createImage(this.sheet,55,this.cellHeight*3,h + 2,this.cellHeight,0);
        entries[101] = new CharEntry(img, '\u106e', 24, 0, 0, 1, 1);
        buffer.append('\u106e');
        img = Image.createImage(this.sheet,40,this.cellHeight*3,h + 2,this.cellHeight,0);
        entries[102] = new CharEntry(img, '\u108b', 24, 0, 0, 1, 1);
        buffer.append('\u108b');
        img = Image.createImage(this.sheet,44,this.cellHeight*3,10,this.cellHeight,0);
        // A 10-pixel slice from (44, 63) with third integer 17 and fourth 0.
        entries[103] = new CharEntry(img, '\u106a', 17, 0, -1, 4, 1);
        buffer.append('\u106a');
        img = Image.createImage(this.sheet,56,this.cellHeight,h,w,0);
        entries[104] = new CharEntry(img, '\u106b', 20, 1 + this.xHeight, 0, 1, 0);
        buffer.append('\u106b');
        img = Image.createImage(this.sheet,95,this.cellHeight*2,16,this.cellHeight,0);
        entries[105] = new CharEntry(img, '\u1071', 20, 17, 0, -1, 0);
        buffer.append('\u1071');
        img = Image.createImage(this.sheet,181,this.cellHeight*4,w - 10,this.cellHeight,0);
        entries[106] = new CharEntry(img, '\u107f', 24, 0, -3, 4, 1);
        buffer.append('\u107f');
        img = Image.createImage(this.sheet,220,this.cellHeight,8,this.cellHeight,0);
        // An 8-pixel slice from (220, 21). It reaches x = 228, the right-most pixel any cut uses.
        // Its last two integers, 1 and 0, match the consonants.
        entries[107] = new CharEntry(img, '\u1092', 20, 9, 0, 1, 0);
        buffer.append('\u1092');

        //alphabets
        img = Image.createImage(this.sheet,1,this.cellHeight*5,9,this.cellHeight,0);
        // Latin capitals come from row 5 (y = 105) in alphabetical order. Each x is the previous x
        // plus the previous width plus one: A at 1 and 9 wide puts B at 11. For every capital the
        // fourth integer is width + 1, and the last two are 5 and 2.
        entries[108] = new CharEntry(img, 'A', 20, 10, 0, 5, 2);
        buffer.append('A');
        img = Image.createImage(this.sheet,11,this.cellHeight*5,8,this.cellHeight,0);
        entries[109] = new CharEntry(img, 'B', 20, 9, 0, 5, 2);
        buffer.append('B');
        img = Image.createImage(this.sheet,20,this.cellHeight*5,8,this.cellHeight,0);
        entries[110] = new CharEntry(img, 'C', 20, 9, 0, 5, 2);
        buffer.append('C');
        img = Image.createImage(this.sheet,29,this.cellHeight*5,8,this.cellHeight,0);
        entries[111] = new CharEntry(img, 'D', 20, 9, 0, 5, 2);
        buffer.append('D');
        img = Image.createImage(this.sheet,38,this.cellHeight*5,7,this.cellHeight,0);
        entries[112] = new CharEntry(img, 'E', 20, 8, 0, 5, 2);
        buffer.append('E');
        img = Image.createImage(this.sheet,46,this.cellHeight*5,6,this.cellHeight,0);
        entries[113] = new CharEntry(img, 'F', 20, 7, 0, 5, 2);
        buffer.append('F');
        img = Image.createImage(this.sheet,53,this.cellHeight*5,9,this.cellHeight,0);
        entries[114] = new CharEntry(img, 'G', 20, 10, 0, 5, 2);
        buffer.append('G');
        img = Image.createImage(this.sheet,63,this.cellHeight*5,8,this.cellHeight,0);
        entries[115] = new CharEntry(img, 'H', 20, 9, 0, 5, 2);
        buffer.append('H');
        img = Image.createImage(this.sheet,72,this.cellHeight*5,4,this.cellHeight,0);
        entries[116] = new CharEntry(img, 'I', 20, 5, 0, 5, 2);
        buffer.append('I');
        img = Image.createImage(this.sheet,77,this.cellHeight*5,5,this.cellHeight,0);
        entries[117] = new CharEntry(img, 'J', 20, 6, 0, 5, 2);
        buffer.append('J');
        img = Image.createImage(this.sheet,83,this.cellHeight*5,8,this.cellHeight,0);
        entries[118] = new CharEntry(img, 'K', 20, 9, 0, 5, 2);
        buffer.append('K');
        img = Image.createImage(this.sheet,92,this.cellHeight*5,6,this.cellHeight,0);
        entries[119] = new CharEntry(img, 'L', 20, 7, 0, 5, 2);
        buffer.append('L');
        img = Image.createImage(this.sheet,99,this.cellHeight*5,8,this.cellHeight,0);
        entries[120] = new CharEntry(img, 'M', 20, 9, 0, 5, 2);
        buffer.append('M');
        img = Image.createImage(this.sheet,108,this.cellHeight*5,7,this.cellHeight,0);
        entries[121] = new CharEntry(img, 'N', 20, 8, 0, 5, 2);
        buffer.append('N');
        img = Image.createImage(this.sheet,116,this.cellHeight*5,9,this.cellHeight,0);
        entries[122] = new CharEntry(img, 'O', 20, 10, 0, 5, 2);
        buffer.append('O');
        img = Image.createImage(this.sheet,126,this.cellHeight*5,7,this.cellHeight,0);
        entries[123] = new CharEntry(img, 'P', 20, 8, 0, 5, 2);
        buffer.append('P');
        img = Image.createImage(this.sheet,134,this.cellHeight*5,9,this.cellHeight,0);
        entries[124] = new CharEntry(img, 'Q', 20, 10, 0, 5, 2);
        buffer.append('Q');
        img = Image.createImage(this.sheet,144,this.cellHeight*5,8,this.cellHeight,0);
        entries[125] = new CharEntry(img, 'R', 20, 9, 0, 5, 2);
        buffer.append('R');
        img = Image.createImage(this.sheet,153,this.cellHeight*5,7,this.cellHeight,0);
        entries[126] = new CharEntry(img, 'S', 20, 8, 0, 5, 2);
        buffer.append('S');
        img = Image.createImage(this.sheet,161,this.cellHeight*5,8,this.cellHeight,0);
        entries[127] = new CharEntry(img, 'T', 20, 9, 0, 5, 2);
        buffer.append('T');
        img = Image.createImage(this.sheet,170,this.cellHeight*5,8,this.cellHeight,0);
        entries[128] = new CharEntry(img, 'U', 20, 9, 0, 5, 2);
        buffer.append('U');
        img = Image.createImage(this.sheet,179,this.cellHeight*5,8,this.cellHeight,0);
        entries[129] = new CharEntry(img, 'V', 20, 9, 0, 5, 2);
        buffer.append('V');
        img = Image.createImage(this.sheet,188,this.cellHeight*5,13,this.cellHeight,0);
        entries[130] = new CharEntry(img, 'W', 20, 14, 0, 5, 2);
        buffer.append('W');
        img = Image.createImage(this.sheet,202,this.cellHeight*5,8,this.cellHeight,0);
        entries[131] = new CharEntry(img, 'X', 20, 9, 0, 5, 2);
        buffer.append('X');
        img = Image.createImage(this.sheet,211,this.cellHeight*5,8,this.cellHeight,0);
        entries[132] = new CharEntry(img, 'Y', 20, 9, 0, 5, 2);
        buffer.append('Y');
        img = Image.createImage(this.sheet,220,this.cellHeight*5,7,this.cellHeight,0);
        entries[133] = new CharEntry(img, 'Z', 20, 8, 0, 5, 2);
        buffer.append('Z');
        img = Image.createImage(this.sheet,1,this.cellHeight*6,7,this.cellHeight,0);
        // Lowercase letters follow the same packing on row 6 (y = 126), starting again at x = 1.
        // The fourth integer is always width + 1, and the last two are 5 and 3.
        entries[134] = new CharEntry(img, 'a', 20, 8, 0, 5, 3);
        buffer.append('a');
        img = Image.createImage(this.sheet,9,this.cellHeight*6,7,this.cellHeight,0);
        entries[135] = new CharEntry(img, 'b', 20, 8, 0, 5, 3);
        buffer.append('b');
        img = Image.createImage(this.sheet,17,this.cellHeight*6,6,this.cellHeight,0);
        entries[136] = new CharEntry(img, 'c', 20, 7, 0, 5, 3);
        buffer.append('c');
        img = Image.createImage(this.sheet,24,this.cellHeight*6,7,this.cellHeight,0);
        entries[137] = new CharEntry(img, 'd', 20, 8, 0, 5, 3);
        buffer.append('d');
        img = Image.createImage(this.sheet,32,this.cellHeight*6,7,this.cellHeight,0);
        entries[138] = new CharEntry(img, 'e', 20, 8, 0, 5, 3);
        buffer.append('e');
        img = Image.createImage(this.sheet,40,this.cellHeight*6,5,this.cellHeight,0);
        entries[139] = new CharEntry(img, 'f', 20, 6, 0, 5, 3);
        buffer.append('f');
        img = Image.createImage(this.sheet,46,this.cellHeight*6,7,this.cellHeight,0);
        entries[140] = new CharEntry(img, 'g', 20, 8, 0, 5, 3);
        buffer.append('g');
        img = Image.createImage(this.sheet,54,this.cellHeight*6,7,this.cellHeight,0);
        entries[141] = new CharEntry(img, 'h', 20, 8, 0, 5, 3);
        buffer.append('h');
        img = Image.createImage(this.sheet,62,this.cellHeight*6,2,this.cellHeight,0);
        entries[142] = new CharEntry(img, 'i', 20, 3, 0, 5, 3);
        buffer.append('i');
        img = Image.createImage(this.sheet,65,this.cellHeight*6,4,this.cellHeight,0);
        entries[143] = new CharEntry(img, 'j', 20, 5, 0, 5, 3);
        buffer.append('j');
        img = Image.createImage(this.sheet,70,this.cellHeight*6,7,this.cellHeight,0);
        entries[144] = new CharEntry(img, 'k', 20, 8, 0, 5, 3);
        buffer.append('k');
        img = Image.createImage(this.sheet,78,this.cellHeight*6,2,this.cellHeight,0);
        entries[145] = new CharEntry(img, 'l', 20, 3, 0, 5, 3);
        buffer.append('l');
        img = Image.createImage(this.sheet,81,this.cellHeight*6,10,this.cellHeight,0);
        entries[146] = new CharEntry(img, 'm', 20, 11, 0, 5, 3);
        buffer.append('m');
        img = Image.createImage(this.sheet,92,this.cellHeight*6,6,this.cellHeight,0);
        entries[147] = new CharEntry(img, 'n', 20, 7, 0, 5, 3);
        buffer.append('n');
        img = Image.createImage(this.sheet,99,this.cellHeight*6,7,this.cellHeight,0);
        entries[148] = new CharEntry(img, 'o', 20, 8, 0, 5, 3);
        buffer.append('o');
        img = Image.createImage(this.sheet,107,this.cellHeight*6,7,this.cellHeight,0);
        entries[149] = new CharEntry(img, 'p', 20, 8, 0, 5, 3);
        buffer.append('p');
        img = Image.createImage(this.sheet,115,this.cellHeight*6,7,this.cellHeight,0);
        entries[150] = new CharEntry(img, 'q', 20, 8, 0, 5, 3);
        buffer.append('q');
        img = Image.createImage(this.sheet,123,this.cellHeight*6,5,this.cellHeight,0);
        entries[151] = new CharEntry(img, 'r', 20, 6, 0, 5, 3);
        buffer.append('r');
        img = Image.createImage(this.sheet,129,this.cellHeight*6,6,this.cellHeight,0);
        entries[152] = new CharEntry(img, 's', 20, 7, 0, 5, 3);
        buffer.append('s');
        img = Image.createImage(this.sheet,136,this.cellHeight*6,5,this.cellHeight,0);
        entries[153] = new CharEntry(img, 't', 20, 6, 0, 5, 3);
        buffer.append('t');
        img = Image.createImage(this.sheet,142,this.cellHeight*6,6,this.cellHeight,0);
        entries[154] = new CharEntry(img, 'u', 20, 7, 0, 5, 3);
        buffer.append('u');
        img = Image.createImage(this.sheet,149,this.cellHeight*6,8,this.cellHeight,0);
        entries[155] = new CharEntry(img, 'v', 20, 9, 0, 5, 3);
        buffer.append('v');
        img = Image.createImage(this.sheet,158,this.cellHeight*6,10,this.cellHeight,0);
        entries[156] = new CharEntry(img, 'w', 20, 11, 0, 5, 3);
        buffer.append('w');
        img = Image.createImage(this.sheet,169,this.cellHeight*6,8,this.cellHeight,0);
        entries[157] = new CharEntry(img, 'x', 20, 9, 0, 5, 3);
        buffer.append('x');
        img = Image.createImage(this.sheet,178,this.cellHeight*6,8,this.cellHeight,0);
        entries[158] = new CharEntry(img, 'y', 20, 9, 0, 5, 3);
        buffer.append('y');
        img = Image.createImage(this.sheet,187,this.cellHeight*6,6,this.cellHeight,0);
        entries[159] = new CharEntry(img, 'z', 20, 7, 0, 5, 3);
        buffer.append('z');
        //other symbols
        img = Image.createImage(this.sheet,194,this.cellHeight*6,2,this.cellHeight,0);
        // Punctuation continues packing row 6 right after 'z', which ends at x = 193, so '!'
        // starts at 194. Symbols carry -1 and -1 as their last two integers.
        entries[160] = new CharEntry(img, '!', 20, 3, 0, -1, -1);
        buffer.append('!');
        img = Image.createImage(this.sheet,197,this.cellHeight*6,2,this.cellHeight,0);
        entries[161] = new CharEntry(img, ':', 20, 3, 0, -1, -1);
        buffer.append(':');
        img = Image.createImage(this.sheet,200,this.cellHeight*6,3,this.cellHeight,0);
        entries[162] = new CharEntry(img, ';', 20, 4, 0, -1, -1);
        buffer.append(';');
        img = Image.createImage(this.sheet,204,this.cellHeight*6,3,this.cellHeight,0);
        entries[163] = new CharEntry(img, '\'', 20, 4, 0, -1, -1);
        buffer.append('\'');
        img = Image.createImage(this.sheet,208,this.cellHeight*6,6,this.cellHeight,0);
        entries[164] = new CharEntry(img, '"', 20, 7, 0, -1, -1);
        buffer.append('"');
        img = Image.createImage(this.sheet,215,this.cellHeight*6,3,this.cellHeight,0);
        entries[165] = new CharEntry(img, '`', 20, 4, 0, -1, -1);
        buffer.append('`');
        img = Image.createImage(this.sheet,1,this.cellHeight*7,7,this.cellHeight,0);
        // Row 7 (y = 147) begins again at x = 1.
        entries[166] = new CharEntry(img, '?', 20, 8, 0, -1, -1);
        buffer.append('?');
        img = Image.createImage(this.sheet,9,this.cellHeight*7,7,this.cellHeight,0);
        entries[167] = new CharEntry(img, '\277', 20, 8, 0, -1, -1);
        buffer.append('\277');
        img = Image.createImage(this.sheet,17,this.cellHeight*7,2,this.cellHeight,0);
        entries[168] = new CharEntry(img, '\241', 20, 3, 0, -1, -1);
        buffer.append('\241');
        img = Image.createImage(this.sheet,20,this.cellHeight*7,5,this.cellHeight,0);
        entries[169] = new CharEntry(img, '(', 20, 6, 0, -1, -1);
        buffer.append('(');
        img = Image.createImage(this.sheet,26,this.cellHeight*7,5,this.cellHeight,0);
        entries[170] = new CharEntry(img, ')', 20, 6, 0, -1, -1);
        buffer.append(')');
        img = Image.createImage(this.sheet,32,this.cellHeight*7,5,this.cellHeight,0);
        entries[171] = new CharEntry(img, '[', 20, 6, 0, -1, -1);
        buffer.append('[');
        img = Image.createImage(this.sheet,38,this.cellHeight*7,5,this.cellHeight,0);
        entries[172] = new CharEntry(img, ']', 20, 6, 0, -1, -1);
        buffer.append(']');
        img = Image.createImage(this.sheet,44,this.cellHeight*7,6,this.cellHeight,0);
        entries[173] = new CharEntry(img, '{', 20, 7, 0, -1, -1);
        buffer.append('{');
        img = Image.createImage(this.sheet,51,this.cellHeight*7,6,this.cellHeight,0);
        entries[174] = new CharEntry(img, '}', 20, 7, 0, -1, -1);
        buffer.append('}');
        img = Image.createImage(this.sheet,58,this.cellHeight*7,6,this.cellHeight,0);
        entries[175] = new CharEntry(img, '\134', 20, 7, 0, -1, -1);
        buffer.append('\134');
        img = Image.createImage(this.sheet,192,this.cellHeight*8,3,this.cellHeight,0);
        // Taken from row 8 at x = 192 in the middle of the row-7 entries. Each cut names its own
        // row, so array order need not follow the sheet.
        entries[176] = new CharEntry(img, '\260', 20, 4, 0, -1, -1);
        buffer.append('\260');
        img = Image.createImage(this.sheet,68,this.cellHeight*7,12,this.cellHeight,0);
        entries[177] = new CharEntry(img, '@', 20, 13, 0, -1, -1);
        buffer.append('@');
        img = Image.createImage(this.sheet,81,this.cellHeight*7,9,this.cellHeight,0);
        entries[178] = new CharEntry(img, '#', 20, 10, 0, -1, -1);
        buffer.append('#');
        img = Image.createImage(this.sheet,91,this.cellHeight*7,7,this.cellHeight,0);
        entries[179] = new CharEntry(img, '$', 20, 8, 0, -1, -1);
        buffer.append('$');
        img = Image.createImage(this.sheet,99,this.cellHeight*7,9,this.cellHeight,0);
        entries[180] = new CharEntry(img, '&', 20, 10, 0, -1, -1);
        buffer.append('&');
        img = Image.createImage(this.sheet,109,this.cellHeight*7,11,this.cellHeight,0);
        entries[181] = new CharEntry(img, '%', 20, 12, 0, -1, -1);
        buffer.append('%');
        img = Image.createImage(this.sheet,121,this.cellHeight*7,8,this.cellHeight,0);
        entries[182] = new CharEntry(img, '_', 20, 9, 0, -1, -1);
        buffer.append('_');
        img = Image.createImage(this.sheet,130,this.cellHeight*7,8,this.cellHeight,0);
        entries[183] = new CharEntry(img, '+', 20, 9, 0, -1, -1);
        buffer.append('+');
        img = Image.createImage(this.sheet,139,this.cellHeight*7,6,this.cellHeight,0);
        entries[184] = new CharEntry(img, '-', 20, 7, 0, -1, -1);
        buffer.append('-');
        img = Image.createImage(this.sheet,146,this.cellHeight*7,8,this.cellHeight,0);
        entries[185] = new CharEntry(img, '*', 20, 9, 0, -1, -1);
        buffer.append('*');
        img = Image.createImage(this.sheet,155,this.cellHeight*7,6,this.cellHeight,0);
        entries[186] = new CharEntry(img, '\057', 20, 7, 0, -1, -1);
        buffer.append('\057');
        img = Image.createImage(this.sheet,162,this.cellHeight*7,8,this.cellHeight,0);
        entries[187] = new CharEntry(img, '=', 20, 9, 0, -1, -1);
        buffer.append('=');
        img = Image.createImage(this.sheet,171,this.cellHeight*7,8,this.cellHeight,0);
        entries[188] = new CharEntry(img, '<', 20, 9, 0, -1, -1);
        buffer.append('<');
        img = Image.createImage(this.sheet,180,this.cellHeight*7,8,this.cellHeight,0);
        entries[189] = new CharEntry(img, '>', 20, 9, 0, -1, -1);
        buffer.append('>');
        img = Image.createImage(this.sheet,189,this.cellHeight*7,9,this.cellHeight,0);
        entries[190] = new CharEntry(img, '~', 20, 10, 0, -1, -1);
        buffer.append('~');
        img = Image.createImage(this.sheet,199,this.cellHeight*7,9,this.cellHeight,0);
        entries[191] = new CharEntry(img, '^', 20, 10, 0, -1, -1);
        buffer.append('^');
        img = Image.createImage(this.sheet,1,this.cellHeight*8,7,this.cellHeight,0);
        entries[192] = new CharEntry(img, '\243', 20, 8, 0, -1, -1);
        buffer.append('\243');
        img = Image.createImage(this.sheet,9,this.cellHeight*8,8,this.cellHeight,0);
        entries[193] = new CharEntry(img, '\245', 20, 10, 0, -1, -1);
        buffer.append('\245');
        img = Image.createImage(this.sheet,28,this.cellHeight*8,6,this.cellHeight,0);
        entries[194] = new CharEntry(img, '\247', 20, 7, 0, -1, -1);
        buffer.append('\247');
        img = Image.createImage(this.sheet,35,this.cellHeight*8,8,this.cellHeight,0);
        entries[195] = new CharEntry(img, '\244', 20, 9, 0, -1, -1);
        buffer.append('\244');
        img = Image.createImage(this.sheet,18,this.cellHeight*8,9,this.cellHeight,0);
        entries[196] = new CharEntry(img, '\u20ac', 20, 10, 0, -1, -1);
        buffer.append('\u20ac');
        img = Image.createImage(this.sheet,158,this.cellHeight*8+2,5,this.cellHeight-2,0);
        // y = 168 + 2 = 170 and height 21 - 2 = 19 drop the top edge two pixels while still ending
        // at y = 189, the bottom of row 8.
        entries[197] = new CharEntry(img, '\263', 20, 6, 0, -1, -1);
        buffer.append('\263');
        img = Image.createImage(this.sheet,152,this.cellHeight*8+2,5,this.cellHeight-2,0);
        entries[198] = new CharEntry(img, '\262', 20, 6, 0, -1, -1);
        buffer.append('\262');
        img = Image.createImage(this.sheet,176,this.cellHeight*8,3,this.cellHeight-2,0);
        // These three keep y = 168 with height 19, so they end at y = 187, trimming the bottom
        // instead of the top.
        entries[199] = new CharEntry(img, '\271', 20, 4, 0, -1, -1);
        buffer.append('\271');
        img = Image.createImage(this.sheet,180,this.cellHeight*8,5,this.cellHeight-2,0);
        entries[200] = new CharEntry(img, '\264', 20, 6, 0, -1, -1);
        buffer.append('\264');
        img = Image.createImage(this.sheet,186,this.cellHeight*8,5,this.cellHeight-2,0);
        entries[201] = new CharEntry(img, '\265', 20, 6, 0, -1, -1);
        buffer.append('\265');
        img = Image.createImage(this.sheet,196,this.cellHeight*8,9,this.cellHeight,0);
        entries[202] = new CharEntry(img, '\274', 20, 10, 0, -1, -1);
        buffer.append('\274');
        img = Image.createImage(this.sheet,206,this.cellHeight*8,8,this.cellHeight,0);
        entries[203] = new CharEntry(img, '\275', 20, 9, 0, -1, -1);
        buffer.append('\275');
        img = Image.createImage(this.sheet,215,this.cellHeight*8,9,this.cellHeight,0);
        entries[204] = new CharEntry(img, '\276', 20, 10, 0, -1, -1);
        buffer.append('\276');

        //numbers
        img = Image.createImage(this.sheet,44,this.cellHeight*8,8,this.cellHeight,0);
        // ASCII digits come from row 8 starting at x = 44 and are packed like the letters. Each
        // fourth integer is width + 1, and the last two are 5 and -1.
        entries[205] = new CharEntry(img, '0', 20, 9, 0, 5, -1);
        buffer.append('0');
        img = Image.createImage(this.sheet,53,this.cellHeight*8,6,this.cellHeight,0);
        entries[206] = new CharEntry(img, '1', 20, 7, 0, 5, -1);
        buffer.append('1');
        img = Image.createImage(this.sheet,60,this.cellHeight*8,7,this.cellHeight,0);
        entries[207] = new CharEntry(img, '2', 20, 8, 0, 5, -1);
        buffer.append('2');
        img = Image.createImage(this.sheet,68,this.cellHeight*8,7,this.cellHeight,0);
        entries[208] = new CharEntry(img, '3', 20, 8, 0, 5, -1);
        buffer.append('3');
        img = Image.createImage(this.sheet,76,this.cellHeight*8,8,this.cellHeight,0);
        entries[209] = new CharEntry(img, '4', 20, 9, 0, 5, -1);
        buffer.append('4');
        img = Image.createImage(this.sheet,85,this.cellHeight*8,7,this.cellHeight,0);
        entries[210] = new CharEntry(img, '5', 20, 8, 0, 5, -1);
        buffer.append('5');
        img = Image.createImage(this.sheet,93,this.cellHeight*8,7,this.cellHeight,0);
        entries[211] = new CharEntry(img, '6', 20, 8, 0, 5, -1);
        buffer.append('6');
        img = Image.createImage(this.sheet,101,this.cellHeight*8,6,this.cellHeight,0);
        entries[212] = new CharEntry(img, '7', 20, 7, 0, 5, -1);
        buffer.append('7');
        img = Image.createImage(this.sheet,108,this.cellHeight*8,7,this.cellHeight,0);
        entries[213] = new CharEntry(img, '8', 20, 8, 0, 5, -1);
        buffer.append('8');
        img = Image.createImage(this.sheet,116,this.cellHeight*8,7,this.cellHeight,0);
        entries[214] = new CharEntry(img, '9', 20, 8, 0, 5, -1);
        buffer.append('9');

        //stops, spaces, tabs and newlines
        img = Image.createImage(this.sheet,124,this.cellHeight*8,2,this.cellHeight,0);
        // The stops continue the row-8 packing: '.' at 124 and ',' at 127, right after '9' ends at
        // 123.
        entries[215] = new CharEntry(img, '.', 20, 4, 0, -1, -1);
        buffer.append('.');
        img = Image.createImage(this.sheet,127,this.cellHeight*8,3,this.cellHeight,0);
        entries[216] = new CharEntry(img, ',', 20, 4, 0, -1, -1);
        buffer.append(',');
        img = Image.createImage(this.sheet,141,this.cellHeight*8,10,this.cellHeight,0);
        // Space and tab cut the same 10-pixel region at (141, 168) but get fourth integers 6 and
        // 11. Newline and '\b' below share the region at (131, 168), with 0 and 10.
        entries[217] = new CharEntry(img, ' ', 20, 6, 0, -1, -1);
        buffer.append(' ');
        img = Image.createImage(this.sheet,141,this.cellHeight*8,10,this.cellHeight,0);
        entries[218] = new CharEntry(img, '\t', 20, 11, 0, -1, -1);
        buffer.append('\t');
        img = Image.createImage(this.sheet,131,this.cellHeight*8,9,this.cellHeight,0);
        entries[219] = new CharEntry(img, '\n', 20, 0, 0, -1, -1);
        buffer.append('\n');
        img = Image.createImage(this.sheet,131,this.cellHeight*8,9,this.cellHeight,0);
        entries[220] = new CharEntry(img, '\b', 20, 10, 0, -1, -1);
        buffer.append('\b');
        // charset and glyphs are assigned only after all 221 entries exist. An exception part-way
        // through leaves both fields at their earlier values.
        this.charset = buffer.toString();
        this.glyphs = entries;
    }

    /**
     * Adds up CharEntry.advance for every character except '\n' and returns the total. For "A\nb",
     * 'A' is found at index 108, the newline is skipped and 'b' is found at index 135, so the
     * result is the sum of those two advances. Line breaks do not reset the sum, so multi-line
     * text yields the total of all lines, not the widest. An empty string returns 0, and a null
     * one throws at length().
     */
    public final int measureWidth(String s) {
        int i = 0;
        int j = s.length();
        // The fields are copied into locals once, so the loop does not re-read them for every
        // character.
        CharEntry[] entries = glyphs;
        String chars = charset;
        for(int k = 0; k < j; k++) {
            char c;
            // Only '\n' is skipped; '\t' and '\b' still add their advance. Each indexOf is a
            // linear scan of up to 221 characters, so the cost grows with text length times table
            // size.
            if((c = s.charAt(k)) != '\n')
                i += entries[chars.indexOf(c)].advance;
        }

        return i;
    }

    public final CharEntry getGlyph(char c) {
        int index = this.charset.indexOf(c);
        // An index of -1 throws ArrayIndexOutOfBoundsException, and a glyphs array left null by a
        // failed load throws NullPointerException. Otherwise the stored array element itself is
        // returned.
        return glyphs[index];
    }
}
