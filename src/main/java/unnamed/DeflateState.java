package unnamed;

/**
 * The deflate side of a ZStream. Nothing in the program compresses, so this holds only the pending
 * output that ZStream reads, and deflate reports a stream that was never set up.
 */
public final class DeflateState {

    public byte[] pendingBuf;

    public int pendingOut;

    public int pendingCount;

    public int wrap;

    public final int deflate(ZStream z, int flush) {
        // -2 is the stream error, so every deflate call fails as if the stream were never
        // initialised.
        return -2;
    }
}
