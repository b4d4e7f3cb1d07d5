package unnamed;

import java.io.IOException;

/**
 * Thrown by InflaterInputStream when the compressed data cannot be decoded.
 */
public final class ZStreamException extends IOException {

    public ZStreamException(String message) {
        // An IOException, so it is caught with other read failures.
        super(message);
    }
}
