package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Turns the bytes of a dictionary file into text.
 */
public final class ByteDecoder {

    public final String decode(byte[] bytes) throws UnsupportedEncodingException {
        // Every dictionary file is decoded as UTF-8; nothing in the bytes picks another charset.
        return new String(bytes, "UTF-8");
    }
}
