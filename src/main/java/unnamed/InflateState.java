package unnamed;

/**
 * The zlib wrapper around the deflate blocks of one stream: the 2-byte header, the blocks through
 * an InflateCodec, then the 4-byte Adler-32 trailer. A raw stream (negative window bits) has
 * neither header nor trailer.
 */
public final class InflateState {

    private static final int Z_OK = 0;
    private static final int Z_STREAM_END = 1;
    private static final int Z_STREAM_ERROR = -2;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_BUF_ERROR = -5;

    /**
     * Modes in stream order; a wrapped stream goes HEADER, BLOCKS, CHECK, DONE, a raw one BLOCKS,
     * DONE, and any failure lands in BAD.
     */
    private static final int HEADER = 0;
    private static final int BLOCKS = 1;
    private static final int CHECK = 2;
    private static final int DONE = 3;
    private static final int BAD = 4;

    private int mode;
    private boolean wrapped;
    private int windowBits;
    private InflateCodec blocks;
    // Header or trailer bytes read so far, and their value.
    private int have;
    private long value;
    /**
     * One element, so the codec's reset can hand back the Adler-32 of the inflated output for the
     * trailer compare.
     */
    private long[] check = new long[1];

    public final int initialize(ZStream z, int w) {
        // Negative bits mean a raw stream; -15 gives the same 32768-byte window as 15 but with no
        // header or trailer.
        wrapped = w >= 0;
        windowBits = wrapped ? w : -w;
        // 8 to 15 bits is the window range a zlib stream can declare.
        if (windowBits < 8 || windowBits > 15) {
            return Z_STREAM_ERROR;
        }
        blocks = new InflateCodec(z, wrapped ? this : null, 1 << windowBits);
        mode = wrapped ? HEADER : BLOCKS;
        return Z_OK;
    }

    /**
     * Inflates what z holds. Returns 0 after progress, 1 at the end of the stream, -5 when nothing
     * could be done, -3 for bad data (z.message says why) and -2 for a stream not set up.
     */
    public static int decompress(ZStream z, int flush) {
        InflateState s = z.inflateState;
        // The state is set only by initialize; without it or an input buffer nothing can be read.
        if (s == null || z.inputBuf == null) {
            return Z_STREAM_ERROR;
        }
        // A call that neither consumes input nor ends the stream reports -5.
        int r = Z_BUF_ERROR;
        while (true) {
            switch (s.mode) {
            case HEADER:
                // Any byte read is progress, even when the rest has not come yet.
                r = z.availIn > 0 ? Z_OK : r;
                if (!s.take(z, 2)) {
                    return r;
                }
                // value holds the two header bytes big-endian, CMF high and FLG low; 0x78 0x9C is
                // method 8 with a 2^15 window, and 0x789C = 30876 = 31 * 996 passes the check.
                int cmf = (int) (s.value >> 8);
                if ((cmf & 0xf) != 8) {
                    return s.fail(z, "unknown compression method");
                }
                // The stream's window, CINFO + 8, must fit the one allocated.
                if ((cmf >> 4) + 8 > s.windowBits) {
                    return s.fail(z, "invalid window size");
                }
                if (s.value % 31 != 0) {
                    return s.fail(z, "incorrect header check");
                }
                // The FDICT bit asks for a preset dictionary, which this reader cannot supply.
                if ((s.value & 0x20) != 0) {
                    return s.fail(z, "preset dictionary not supported");
                }
                s.mode = BLOCKS;
                break;
            case BLOCKS:
                r = s.blocks.inflate(z, r);
                if (r == Z_DATA_ERROR) {
                    // Staying in BAD makes every later call return -3 through the default case.
                    s.mode = BAD;
                    return r;
                }
                if (r != Z_STREAM_END) {
                    return r;
                }
                r = Z_OK;
                // Ending the blocks is progress; reset also fills check for the trailer.
                s.blocks.reset(z, s.check);
                s.mode = s.wrapped ? CHECK : DONE;
                break;
            case CHECK:
                r = z.availIn > 0 ? Z_OK : r;
                if (!s.take(z, 4)) {
                    return r;
                }
                // take reads the trailer big-endian, the order Adler-32 is stored in, so the
                // values compare directly.
                if (s.value != s.check[0]) {
                    return s.fail(z, "incorrect data check");
                }
                s.mode = DONE;
                break;
            case DONE:
                return Z_STREAM_END;
            // BAD and any unknown mode.
            default:
                return Z_DATA_ERROR;
            }
        }
    }

    /**
     * Reads big-endian bytes into value until count of them have come; false while input runs out
     * first, the bytes read so far being kept.
     */
    private boolean take(ZStream z, int count) {
        // have above 0 means an earlier call stopped mid-field, and value still holds those bytes.
        if (have == 0) {
            value = 0;
        }
        while (have < count) {
            if (z.availIn == 0) {
                return false;
            }
            value = (value << 8) | (z.inputBuf[z.nextInIndex++] & 0xff);
            z.availIn--;
            z.totalIn++;
            have++;
        }
        // Ready for the next field to start from zero.
        have = 0;
        return true;
    }

    private int fail(ZStream z, String message) {
        mode = BAD;
        z.message = message;
        return Z_DATA_ERROR;
    }
}
