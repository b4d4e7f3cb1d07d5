/*
 * Runs zlib streams made by java.util.zip.Deflater through StreamReader and InflaterInputStream.
 * Stored, fixed and dynamic blocks must decode to the exact input, while a reserved block type or
 * a damaged Adler-32 trailer must raise ZStreamException carrying the decoder's message. readAll
 * declares no checked exception and returns whatever was decoded before a failure, so the tests
 * also check how much output survives an error.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;

import org.junit.Test;

public class InflaterTest {

    /** Words with a rare random byte among them, so that some codes are longer than 9 bits. */
    private static byte[] text(int size) {
        String[] words = { "water ", "tree ", "dictionary ", "meaning ", "zebra ", "xylophone " };
        // A fixed seed keeps the text, and so the compressed bytes and the block types, the same
        // on every run.
        Random random = new Random(7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < size) {
            byte[] word = words[random.nextInt(words.length)].getBytes();
            out.write(word, 0, word.length);
            // About one word in twenty is followed by a random byte, which makes rare symbols with
            // long codes.
            if (random.nextInt(20) == 0) {
                out.write(random.nextInt(256));
            }
        }
        return out.toByteArray();
    }

    private static byte[] zlib(byte[] data, int level) {
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] readAll(byte[] compressed) {
        return new StreamReader(new ByteArrayInputStream(compressed)).readAll();
    }

    @Test
    public void inflatesStoredFixedAndDynamicBlocks() {
        // level, input size, and the type of the first block that zlib writes for them
        int[][] cases = { { 0, 100000, 0 }, { 1, 60, 1 }, { 9, 100000, 2 } };
        for (int i = 0; i < cases.length; i++) {
            byte[] data = text(cases[i][1]);
            byte[] compressed = zlib(data, cases[i][0]);
            // Byte 2 is the first byte after the two-byte zlib header; deflate packs bits from the
            // low end, so bit 0 is BFINAL and bits 1 and 2 are the block type.
            assertEquals("block type at level " + cases[i][0], cases[i][2], (compressed[2] >> 1) & 3);
            assertArrayEquals("level " + cases[i][0], data, readAll(compressed));
        }
    }

    @Test
    public void refusesAnInvalidBlockType() throws Exception {
        byte[] compressed = zlib(text(1000), 9);
        // Setting both block-type bits gives type 3, which deflate reserves.
        compressed[2] |= 6;
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(compressed));
        try {
            in.read(new byte[100]);
            fail("read an invalid block");
        } catch (ZStreamException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("invalid block type") > -1);
        }
        // The first block fails, so nothing is decoded.
        assertEquals(0, readAll(compressed).length);
    }

    @Test
    public void refusesADamagedTrailerAfterTheData() throws Exception {
        byte[] data = text(5000);
        byte[] compressed = zlib(data, 9);
        // Flips the low bit of the stream's last byte, which belongs to the Adler-32 trailer.
        compressed[compressed.length - 1] ^= 1;
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(compressed));
        byte[] buf = new byte[1000];
        try {
            while (in.read(buf) > 0) {
            }
            fail("accepted a damaged trailer");
        } catch (ZStreamException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("incorrect data check") > -1);
        }
        // The read that meets the trailer throws, so its bytes are not handed on.
        byte[] partial = readAll(compressed);
        // The surviving output must be a non-empty proper prefix of the original data.
        assertTrue(partial.length > 0 && partial.length < data.length);
        assertArrayEquals(Arrays.copyOf(data, partial.length), partial);
    }
}
