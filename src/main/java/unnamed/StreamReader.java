/*
 * Decompresses an input stream through InflaterInputStream in 1000-byte chunks, either in full or
 * from a start offset; both methods close the streams, swallow errors and return the bytes
 * gathered so far.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class StreamReader {
	private InputStream is;

	public StreamReader(InputStream is) {
		this.is = is;
	}

	public final byte[] readAll() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InflaterInputStream in = new InflaterInputStream(is);
		byte[] buf = new byte[1000];
		int len;

		try {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError error) {
		} finally {
			try {
				in.close();
				is.close();
			} catch (Exception e) {
			}
		}

		return out.toByteArray();
	}

	/**
	 * Bytes before start are dropped a chunk at a time: at start 1500 with full chunks, the second
	 * chunk ends at 2000, so only its last 500 bytes are kept. Whole chunks follow until more than
	 * start+length bytes are read, so the result can be longer than length.
	 */
	public final byte[] readRange(int start, int length) {
		int readLen = 0;
		int blockLen = 0;
		int chunkLen = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InflaterInputStream in = new InflaterInputStream(is);

		byte[] buf = new byte[1000];

		try {
			while ((chunkLen = in.read(buf)) > 0) {
				readLen += chunkLen;

				if (readLen < start) {
					continue;
				}

				if (out.size() == 0) {
					blockLen = readLen - start;
					out.write(buf, chunkLen - blockLen, blockLen);
				} else {
					out.write(buf, 0, chunkLen);
				}

				if (readLen > start + length) {
					return out.toByteArray();
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				in.close();
				is.close();
				out.close();
			} catch (Exception e) {
			}
		}

		return out.toByteArray();
	}
}
