package unnamed;

/**
 * Builds the Huffman lookup tables that InflateCodec and InflateCodes decode with. A table is a run
 * of entries of three ints, {op, bits, value}, indexed by the next input bits, least significant
 * first. op 0 is a literal (value is the symbol), 16 + n a length or distance base (value) with n
 * extra bits, 96 the end of the block and 192 an invalid code. An op from 1 to 15 links to a
 * subtable indexed by the next op bits, whose first entry lies value entries after the link. bits is
 * the number of bits the entry takes from the input.
 */
public final class TreeBuilder {

    private static final int Z_OK = 0;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_BUF_ERROR = -5;

    /**
     * Deflate codes are at most 15 bits long.
     */
    private static final int MAX_BITS = 15;
    private static final int END_OF_BLOCK = 96;
    private static final int INVALID = 192;

    // Length symbols 257 to 285 and distance symbols 0 to 29: their base values and extra bits.
    private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
        35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
    /**
     * The last length symbol, 285, is exactly 258 with no extra bits.
     */
    private static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3,
        3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };
    private static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
        257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final int[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8,
        8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };

    private static final int[] FIXED_LITERALS;
    private static final int[] FIXED_DISTANCES;

    static {
        int[] lens = new int[288];
        for (int i = 0; i < 288; i++) {
            // The fixed code: 0-143 take 8 bits, 144-255 9, 256-279 7, 280-287 8; 286 and 287 lie
            // past LENGTH_BASE and become invalid.
            lens[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
        }
        // 9 is the longest fixed length, so the table needs no subtables: 512 entries of 3 ints.
        int[] bits = { 9 };
        int[] start = new int[1];
        FIXED_LITERALS = new int[(1 << 9) * 3];
        // A new used per table makes both fixed tables start at entry 0 of their own array.
        build(lens, 0, 288, 257, LENGTH_BASE, LENGTH_EXTRA, bits, start, FIXED_LITERALS, new int[1], MAX_BITS);
        for (int i = 0; i < 30; i++) {
            lens[i] = 5;
        }
        bits[0] = 5;
        FIXED_DISTANCES = new int[(1 << 5) * 3];
        // 30 five-bit codes leave 2 of 32 unused, so build returns 1; the result is ignored and
        // those two entries stay invalid.
        build(lens, 0, 30, 0, DIST_BASE, DIST_EXTRA, bits, start, FIXED_DISTANCES, new int[1], MAX_BITS);
    }

    /**
     * The tables of a fixed-Huffman block: 9 literal/length bits and 5 distance bits, both tables
     * starting at entry 0.
     */
    public static void fixedTables(int[] bl, int[] bd, int[][] tl, int[][] td) {
        bl[0] = 9;
        bd[0] = 5;
        tl[0] = FIXED_LITERALS;
        td[0] = FIXED_DISTANCES;
    }

    /**
     * Builds the code-length code of a dynamic block from the 19 lengths in c. bb asks for the
     * lookup width and gets the one used; tb gets the table's first entry in hp.
     */
    public final int buildCodeTree(int[] c, int[] bb, int[] tb, int[] hp, ZStream z) {
        // maxIncomplete -1 makes any incomplete code-length code fail before a table is written;
        // with simple 19 every symbol is a literal whose value is itself.
        return report(build(c, 0, 19, 19, null, null, bb, tb, hp, new int[1], -1), "dynamic bit lengths tree", z);
    }

    /**
     * Builds the literal/length table from the first nl lengths of c and the distance table from
     * the nd after them, both in hp. Of either code only a single one-bit code may be incomplete.
     */
    public final int buildTables(int nl, int nd, int[] c, int[] bl, int[] bd, int[] tl, int[] td, int[] hp, ZStream z) {
        int[] used = new int[1];
        int r = report(build(c, 0, nl, 257, LENGTH_BASE, LENGTH_EXTRA, bl, tl, hp, used, 1), "literal/length tree", z);
        if (r == Z_OK) {
            // used is shared, so the distance table is laid out in hp right after the
            // literal/length table.
            r = report(build(c, nl, nd, 0, DIST_BASE, DIST_EXTRA, bd, td, hp, used, 1), "distance tree", z);
        }
        return r;
    }

    /**
     * Tells in z.message why build refused the named tree, and turns an incomplete code into a data
     * error.
     */
    private static int report(int r, String tree, ZStream z) {
        if (r == Z_DATA_ERROR) {
            z.message = "oversubscribed " + tree;
        } else if (r == 1) {
            z.message = "incomplete " + tree;
            r = Z_DATA_ERROR;
        } else if (r == Z_BUF_ERROR) {
            z.message = "too many table entries";
        }
        return r;
    }

    /**
     * Builds the table of the n code lengths at lens[off]. Symbols below simple are literals (256 is
     * the end of block); the others take their op and value from base and extra, and past those
     * they are invalid. bits asks for the root width and gets the one used, start gets the root
     * table's first entry and used is the next free entry in hp. Returns 0, -3 for an
     * over-subscribed code, -5 when hp is full, or 1 for an incomplete code whose longest length is
     * over maxIncomplete.
     */
    private static int build(int[] lens, int off, int n, int simple, int[] base, int[] extra,
            int[] bits, int[] start, int[] hp, int[] used, int maxIncomplete) {
        int[] count = new int[MAX_BITS + 1];
        for (int i = 0; i < n; i++) {
            // A length above 15 throws ArrayIndexOutOfBoundsException.
            count[lens[off + i]]++;
        }
        // Zero-length symbols have no code; they leave the Kraft sum and the sort.
        count[0] = 0;
        int min = 1;
        // With no codes at all min ends at 16 and max at 0.
        while (min <= MAX_BITS && count[min] == 0) {
            min++;
        }
        int max = MAX_BITS;
        while (max > 0 && count[max] == 0) {
            max--;
        }

        // Kraft sum: left is the number of unused codes at each length.
        int left = 1;
        // Lengths {1,2,2} go 1, then 2-2=0: complete; {1,1,1} gives 2-3=-1: over-subscribed.
        for (int len = 1; len <= MAX_BITS; len++) {
            left = (left << 1) - count[len];
            if (left < 0) {
                return Z_DATA_ERROR;
            }
        }
        boolean incomplete = left > 0;
        if (incomplete && max > maxIncomplete) {
            return 1;
        }

        // The asked width is held to [min, max]: asking 9 with lengths 3 to 7 gives 7; no codes
        // gives 16, caught below.
        int root = bits[0];
        if (root > max) {
            root = max;
        }
        if (root < min) {
            root = min;
        }
        if (root > MAX_BITS) {
            root = 1; // no codes at all: one bit of invalid entries
        }

        // Symbols sorted by length, then by value: the canonical code order.
        int[] offs = new int[MAX_BITS + 2];
        // offs[len] becomes the first slot of length len; offs[MAX_BITS + 1] is the number of
        // codes.
        for (int len = 1; len <= MAX_BITS; len++) {
            offs[len + 1] = offs[len] + count[len];
        }
        int[] sorted = new int[offs[MAX_BITS + 1]];
        for (int i = 0; i < n; i++) {
            if (lens[off + i] != 0) {
                // i rises, so symbols of equal length keep their order.
                sorted[offs[lens[off + i]]++] = i;
            }
        }

        // Entry index, not int index; each entry is 3 ints.
        int rootStart = used[0];
        if (!reserve(hp, used, 1 << root)) {
            return Z_BUF_ERROR;
        }
        start[0] = rootStart;
        bits[0] = root;

        int code = 0;
        int prevLen = 0;
        int link = -1; // root index of the current subtable
        int subStart = 0;
        int subBits = 0;
        for (int i = 0; i < sorted.length; i++) {
            int sym = sorted[i];
            int len = lens[off + sym];
            // Canonical codes count up and shift left as lengths grow: lengths 2,2,3,3 give 00,
            // 01, 100, 101.
            code <<= len - prevLen;
            prevLen = len;
            int rev = 0;
            // Codes arrive most significant bit first but tables are indexed by the low bits
            // first, so the code is reversed: 100 becomes 001.
            for (int b = 0; b < len; b++) {
                rev = (rev << 1) | ((code >>> b) & 1);
            }

            int op;
            int value;
            if (sym < simple) {
                op = sym < 256 ? 0 : END_OF_BLOCK;
                value = sym;
            } else if (sym - simple < base.length) {
                op = 16 + extra[sym - simple];
                value = base[sym - simple];
            } else {
                op = INVALID;
                value = 0;
            }

            if (len <= root) {
                // A short code fills every root entry ending in its bits: a 7-bit code in a 9-bit
                // root fills 4 entries.
                fill(hp, rootStart, rev, len, root, op, len, value);
            } else {
                int low = rev & ((1 << root) - 1);
                if (low != link) {
                    // Codes sharing these root bits follow each other; size their subtable so
                    // that the codes still to come fill it.
                    subBits = len - root;
                    // Root 9, one 10-bit and two 11-bit codes left, max 11: room 2-1=1 grows to 2
                    // bits, whose 4 entries the three codes fill exactly.
                    int room = 1 << subBits;
                    while (subBits + root < max) {
                        room -= count[subBits + root];
                        if (room <= 0) {
                            break;
                        }
                        subBits++;
                        room <<= 1;
                    }
                    subStart = used[0];
                    if (!reserve(hp, used, 1 << subBits)) {
                        return Z_BUF_ERROR;
                    }
                    link = low;
                    int at = (rootStart + low) * 3;
                    // op is the subtable width, 1 to 14, which keeps links apart from literals (0)
                    // and bases (16 and up); value is the distance from this entry.
                    hp[at] = subBits;
                    hp[at + 1] = root;
                    hp[at + 2] = subStart - (rootStart + low);
                }
                // The subtable is indexed by the bits after the root bits, and the entry takes
                // only those.
                fill(hp, subStart, rev >>> root, len - root, subBits, op, len - root, value);
            }
            // count must hold only the codes not yet placed, which the subtable sizing relies on.
            count[len]--;
            code++;
        }
        // An incomplete table is still fully built; its unused entries stay invalid from reserve.
        return incomplete ? 1 : Z_OK;
    }

    /**
     * Takes size entries from hp, all invalid until filled. Returns false when hp has no room.
     */
    private static boolean reserve(int[] hp, int[] used, int size) {
        // Checked in ints; on failure used is left unchanged.
        if ((used[0] + size) * 3 > hp.length) {
            return false;
        }
        for (int i = used[0] * 3; i < (used[0] + size) * 3; i += 3) {
            hp[i] = INVALID;
            hp[i + 1] = 0;
            hp[i + 2] = 0;
        }
        used[0] += size;
        return true;
    }

    /**
     * Writes the entry at every index of a table of tableBits whose low len bits are index.
     */
    private static void fill(int[] hp, int table, int index, int len, int tableBits, int op, int bits, int value) {
        // The bits above len can be anything: len 7 in a 9-bit table at index 5 fills 5, 133, 261
        // and 389.
        for (int i = index; i < (1 << tableBits); i += 1 << len) {
            int at = (table + i) * 3;
            hp[at] = op;
            hp[at + 1] = bits;
            hp[at + 2] = value;
        }
    }
}
