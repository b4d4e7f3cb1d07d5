/*
 * Holds the shared state for a zlib-style stream: the input and output buffers with their next
 * index, available count and running total, plus an error message and an Adler-32 checksum.
 * inflate and deflate are passed on to the inflate or deflate state, and each returns -2 while its
 * state has not been set up. flushOutput moves bytes waiting in the deflate state's pending buffer
 * into the output buffer. readInto takes bytes from the input buffer, updating the checksum only
 * when the deflate state's wrap is 0.
 */
package unnamed;

public final class ZStream
{
    public byte[] inputBuf;
    public int nextInIndex;
    public int availIn;
    public long totalIn;
    public byte[] outputBuf;
    public int nextOutIndex;
    public int availOut;
    public long totalOut;
    public String message;
    /**
     * Needed by deflate, flushOutput and readInto; initInflate does not create it.
     */
    public DeflateState pendingState;
    public InflateState inflateState;
    public long checksum;
    public Adler32 checksumHelper;

    public ZStream() {
        this.checksumHelper = new Adler32();
    }

    public final int initInflate(final boolean nowrap) {
        return this.initInflateWith(15, nowrap);
    }

    // a negative window size means raw data without a header
    private int initInflateWith(final int windowBits, final boolean nowrap) {
        this.inflateState = new InflateState();
        // Example: the default window of 15 is passed as -15 when nowrap is true.
        return this.inflateState.initialize(this, nowrap ? (-windowBits) : windowBits);
    }

    public final int inflate(final int flush) {
        if (this.inflateState == null) {
            return -2;
        }
        // Returns -2 if initInflate has not been called.
        return InflateState.decompress(this, flush);
    }

    public final int deflate(final int flush) {
        if (this.pendingState == null) {
            return -2;
        }
        return this.pendingState.deflate(this, flush);
    }

    public final void flushOutput() {
        // Copies min(pending bytes, availOut); example: 300 pending with 120 free copies 120 and
        // leaves 180 pending.
        int count = this.pendingState.pendingCount;
        if (count > this.availOut) {
            count = this.availOut;
        }
        if (count == 0) {
            return;
        }
        // When the copy range would fall outside either buffer, the sizes are printed before the
        // copy is attempted.
        if (this.pendingState.pendingBuf.length <= this.pendingState.pendingOut || this.outputBuf.length <= this.nextOutIndex || this.pendingState.pendingBuf.length < this.pendingState.pendingOut + count || this.outputBuf.length < this.nextOutIndex + count) {
            System.out.println(new StringBuffer().append(this.pendingState.pendingBuf.length).append(", ").append(this.pendingState.pendingOut).append(", ").append(this.outputBuf.length).append(", ").append(this.nextOutIndex).append(", ").append(count).toString());
            System.out.println(new StringBuffer().append("avail_out=").append(this.availOut).toString());
        }
        System.arraycopy(this.pendingState.pendingBuf, this.pendingState.pendingOut, this.outputBuf, this.nextOutIndex, count);
        this.nextOutIndex += count;
        this.pendingState.pendingOut += count;
        this.totalOut += count;
        this.availOut -= count;
        this.pendingState.pendingCount -= count;
        // Once everything pending has been delivered, the read position goes back to the start of
        // the pending buffer.
        if (this.pendingState.pendingCount == 0) {
            this.pendingState.pendingOut = 0;
        }
    }

    public final int readInto(final byte[] buffer, final int offset, int length) {
        // Example: asking for 10 bytes with availIn 3 copies 3 and returns 3; with availIn 0 it
        // returns 0 and changes nothing.
        if (length > this.availIn) {
            length = this.availIn;
        }
        if (length == 0) {
            return 0;
        }
        this.availIn -= length;
        if (this.pendingState.wrap == 0) {
            this.checksum = Adler32.update(this.checksum, this.inputBuf, this.nextInIndex, length);
        }
        System.arraycopy(this.inputBuf, this.nextInIndex, buffer, offset, length);
        this.nextInIndex += length;
        this.totalIn += length;
        return length;
    }
}
