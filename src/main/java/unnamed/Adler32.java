/*
 * Computes an Adler-32 checksum that can be carried across calls. The previous checksum is split
 * into a byte sum and a sum of those sums. The bytes are folded in, and both sums are reduced
 * modulo BASE after each block of at most 5552 bytes.
 */
package unnamed;

/**
 * Adler-32 checksum implementation.
 */
public final class Adler32 {

    /** Adler32 base (largest prime number smaller than 65536). */
    private static final int BASE = 65521;

    /** Update adler with a subset of bytes of the specified range. */
    public static long update(long adler, byte[] buf, int off, int len) {
        // A null buffer discards the incoming adler and returns 1, the starting value of an
        // Adler-32 checksum.
        if (buf == null) {
            return 1L;
        }

        // s1 is the low half and s2 the high half of the packed checksum.
        long s1 = adler & 0xffff;
        long s2 = (adler >> 16) & 0xffff;

        while (len > 0) {
            // With len 6000, the first block is 5552 bytes and the second is 448.
            int k = len < 5552 ? len : 5552;
            len -= k;
            while (k >= 16) {
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                s1 += (buf[off++] & 255);
                s2 += s1;
                k -= 16;
            }
            // Handles the 0 to 15 bytes that the unrolled loop leaves over.
            if (k != 0) {
                do {
                    s1 += (buf[off++] & 255);
                    s2 += s1;
                } while (--k != 0);
            }

            s1 %= BASE;
            s2 %= BASE;
        }

        // Packs s2 into bits 16 to 31 above s1.
        return (s2 << 16) | s1;
    }
}
