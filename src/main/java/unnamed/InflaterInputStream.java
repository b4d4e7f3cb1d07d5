/*
 * Wraps a compressed InputStream and hands out decompressed bytes through a ZStream. Each read
 * points the ZStream's output at the caller's array, then loops: it refills a 512-byte input
 * buffer from the source when that buffer is empty and runs one inflate step (or deflate, when
 * deflating is set). The loop ends once some output was produced or the ZStream reports something
 * other than 0. The endOfInput flag records that the source has returned -1, so the source is not
 * read again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class InflaterInputStream extends InputStream
{
    public ZStream zStream;
    public int bufferSize;
    public int flushMode;
    public byte[] inputBuffer;
    public byte[] singleByte;
    public boolean deflating;
    public InputStream source;
    private boolean endOfInput;

    public InflaterInputStream(final InputStream inputStream) {
        this(inputStream, false);
    }

    /**
     * When nowrap is true, the ZStream is set up for raw data with no header.
     */
    private InflaterInputStream(final InputStream source, final boolean nowrap) {
        this.zStream = new ZStream();
        this.bufferSize = 512;
        this.flushMode = 0;
        this.inputBuffer = new byte[this.bufferSize];
        this.singleByte = new byte[1];
        this.endOfInput = false;
        this.source = source;
        this.zStream.initInflate(nowrap);
        this.deflating = false;
        this.zStream.inputBuf = this.inputBuffer;
        this.zStream.nextInIndex = 0;
        this.zStream.availIn = 0;
    }

    public final int read() throws IOException {
        if (this.read(this.singleByte, 0, 1) == -1) {
            return -1;
        }
        return this.singleByte[0] & 0xFF;
    }

    public final int read(final byte[] array, final int offset, final int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // The ZStream writes straight into the caller's array starting at offset; availOut falling
        // below length means some output was produced.
        this.zStream.outputBuf = array;
        this.zStream.nextOutIndex = offset;
        this.zStream.availOut = length;
        int status;
        do {
            // refill the input buffer once it has been consumed
            if (this.zStream.availIn == 0 && !this.endOfInput) {
                this.zStream.nextInIndex = 0;
                this.zStream.availIn = this.source.read(this.inputBuffer, 0, this.bufferSize);
                if (this.zStream.availIn == -1) {
                    this.zStream.availIn = 0;
                    this.endOfInput = true;
                }
            }
            if (this.deflating) {
                status = this.zStream.deflate(this.flushMode);
            }
            else {
                status = this.zStream.inflate(this.flushMode);
            }
            // Once the source is exhausted, a -5 status is reported to the caller as end of
            // stream, not as an error.
            if (this.endOfInput && status == -5) {
                return -1;
            }
            // Any status other than 0 or 1 becomes a ZStreamException carrying the ZStream's
            // message.
            if (status != 0 && status != 1) {
                throw new ZStreamException(new StringBuffer().append(this.deflating ? "de" : "in").append("flating: ").append(this.zStream.message).toString());
            }
            // Status 1, or a drained source, with no bytes produced yet also means end of stream.
            if ((this.endOfInput || status == 1) && this.zStream.availOut == length) {
                return -1;
            }
        } while (this.zStream.availOut == length && status == 0);
        // Example: with length 100 and availOut left at 40, 60 bytes were produced.
        return length - this.zStream.availOut;
    }

    public final long skip(final long n) throws IOException {
        // Discards at most 512 bytes per call and returns whatever read returns, which can be
        // fewer bytes or -1.
        return this.read(new byte[(n < 512) ? ((int) n) : 512]);
    }

    public final void close() throws IOException {
        this.source.close();
    }
}
