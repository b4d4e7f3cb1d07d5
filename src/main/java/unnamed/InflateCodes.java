package unnamed;

/**
 * Decodes the literal/length and distance codes of one deflate block into the sliding window. It
 * is a resumable state machine: every decode position lives in the fields, so proc can return
 * whenever input or window space runs out and continue on the next call.
 */
public final class InflateCodes {
	/**
	 * MASKS[n] has the low n bits set, for n from 0 to 16. For example, MASKS[5] is 0x1f. Any
	 * index used with it must stay at or below 16.
	 */
	private static final int[] MASKS = { 0x00000000, 0x00000001, 0x00000003, 0x00000007, 0x0000000f, 0x0000001f, 0x0000003f, 0x0000007f, 0x000000ff, 0x000001ff, 0x000003ff, 0x000007ff, 0x00000fff, 0x00001fff, 0x00003fff, 0x00007fff, 0x0000ffff };

	private final static int START = 0; // x: set up for LEN
	private final static int LEN = 1; // i: get length/literal/eob next
	private final static int LENEXT = 2; // i: getting length extra (have base)
	private final static int DIST = 3; // i: get distance next
	private final static int DISTEXT = 4; // i: getting distance extra
	private final static int COPY = 5; // o: copying bytes in window, waiting
										// for space
	private final static int LIT = 6; // o: got literal, waiting for output
										// space
	private final static int WASH = 7; // o: got eob, possibly still output
										// waiting
	private final static int END = 8; // x: got eob and all data flushed
	private final static int BADCODE = 9; // x: got error

	private final static int Z_OK = 0;
	private final static int Z_STREAM_END = 1;
	private final static int Z_STREAM_ERROR = -2;
	private final static int Z_DATA_ERROR = -3;

	public byte lbits; // ltree bits decoded per branch
	public byte dbits; // dtree bits decoder per branch
	public int[] ltree; // literal/length/eob tree
	public int ltree_index; // literal/length/eob tree
	public int[] dtree; // distance tree
	public int dtree_index; // distance tree

	// state
	public int state; // current inflate_codes state
	public int len;

	public int[] tree; // pointer into tree
	public int tree_index = 0;
	public int need; // bits needed

	public int lit;

	// if EXT or COPY, where and how much
	public int get; // bits to get for extra
	public int dist; // distance back to copy from

	public final void init(int bl, int bd, int[] tl, int tl_index, int[] td, int td_index) {
		state = START;
		lbits = (byte) bl;
		dbits = (byte) bd;
		ltree = tl;
		ltree_index = tl_index;
		dtree = td;
		dtree_index = td_index;
		tree = null;
	}

	public final int proc(InflateCodec s, ZStream z, int r) {
		int j; // temporary storage
		int tindex; // temporary pointer
		int e; // extra bits or operation
		int b = 0; // bit buffer
		int k = 0; // bits in bit buffer
		int p = 0; // input data pointer
		int n; // bytes available there
		int q; // output window write pointer
		int m; // bytes to end of window or read pointer
		int f; // pointer to copy strings from

		// copy input/output information to locals
		p = z.nextInIndex;
		n = z.availIn;
		b = s.bitBuffer;
		k = s.bitCount;
		q = s.write;
		// Free window space. When the write pointer is behind the read pointer, one byte is kept unused
		// so that a full window and an empty one look different. For example, q=100 and
		// read=200 gives m=99. Otherwise the space runs to the end of the window.
		m = q < s.read ? s.read - q - 1 : s.windowSize - q;

		// process input and output based on current state
		while (true) {
			switch (state) {
			case START: // x: set up for LEN
				// The fast path only runs with room for the longest match (258) and 10 input
				// bytes, so it can skip per-byte bounds checks.
				if (m >= 258 && n >= 10) {

					// inflateFast reads and writes its state through s and z, so the locals are
					// stored before the call and reloaded after it.
					s.bitBuffer = b;
					s.bitCount = k;
					z.availIn = n;
					z.totalIn += p - z.nextInIndex;
					z.nextInIndex = p;
					s.write = q;
					r = inflateFast(lbits, dbits, ltree, ltree_index, dtree, dtree_index, s, z);
					p = z.nextInIndex;
					n = z.availIn;
					b = s.bitBuffer;
					k = s.bitCount;
					q = s.write;
					m = q < s.read ? s.read - q - 1 : s.windowSize - q;

					if (r != Z_OK) {
						// From the fast path, Z_STREAM_END means an end-of-block code was seen, so
						// the remaining output still goes through WASH.
						state = r == Z_STREAM_END ? WASH : BADCODE;
						break;
					}
				}
				need = lbits;
				tree = ltree;
				tree_index = ltree_index;

				state = LEN;
			// START falls through into LEN on purpose.
			case LEN: // i: get length/literal/eob next
				j = need;

				// When input runs dry, the locals are saved and the method returns while still in
				// this state. need and tree are fields, so the next call resumes this exact
				// lookup. r becomes Z_OK only once a byte is actually consumed.
				while (k < j) {
					if (n != 0)
						r = Z_OK;
					else {

						s.bitBuffer = b;
						s.bitCount = k;
						z.availIn = n;
						z.totalIn += p - z.nextInIndex;
						z.nextInIndex = p;
						s.write = q;
						return s.inflate_flush(z, r);
					}
					n--;
					b |= (z.inputBuf[p++] & 0xff) << k;
					k += 8;
				}

				// Tree entries are triples of (op, bits, value), hence the *3. For example,
				// tree_index 0 with low bits 5 selects the entry starting at element 15.
				tindex = (tree_index + (b & MASKS[j])) * 3;

				// Only the code's real length is consumed, which can be fewer than the j bits
				// peeked.
				b >>>= (tree[tindex + 1]);
				k -= (tree[tindex + 1]);

				e = tree[tindex];

				// op encoding: 0 means a literal; bit 16 means a base value whose low 4 bits give
				// the extra-bit count; bit 64 clear means a subtable indexed by the next e bits;
				// bit 32 means end of block; anything else is invalid.
				if (e == 0) { // literal
					lit = tree[tindex + 2];
					state = LIT;
					break;
				}
				if ((e & 16) != 0) { // length
					get = e & 15;
					len = tree[tindex + 2];
					state = LENEXT;
					break;
				}
				if ((e & 64) == 0) { // next table
					need = e;
					// tindex/3 turns the triple offset back into an entry index, and the value
					// field holds the subtable offset from it.
					tree_index = tindex / 3 + tree[tindex + 2];
					break;
				}
				if ((e & 32) != 0) { // end of block
					state = WASH;
					break;
				}
				state = BADCODE; // invalid code
				z.message = "invalid literal/length code";
				r = Z_DATA_ERROR;

				s.bitBuffer = b;
				s.bitCount = k;
				z.availIn = n;
				z.totalIn += p - z.nextInIndex;
				z.nextInIndex = p;
				s.write = q;
				return s.inflate_flush(z, r);

			case LENEXT: // i: getting length extra (have base)
				j = get;

				while (k < j) {
					if (n != 0)
						r = Z_OK;
					else {

						s.bitBuffer = b;
						s.bitCount = k;
						z.availIn = n;
						z.totalIn += p - z.nextInIndex;
						z.nextInIndex = p;
						s.write = q;
						return s.inflate_flush(z, r);
					}
					n--;
					b |= (z.inputBuf[p++] & 0xff) << k;
					k += 8;

				}

				// Length is the base plus the extra bits. For example, base 11 with 1 extra bit
				// set gives 12.
				len += (b & MASKS[j]);

				b >>= j;
				k -= j;

				need = dbits;
				tree = dtree;
				tree_index = dtree_index;
				state = DIST;
			case DIST: // i: get distance next
				j = need;

				while (k < j) {
					if (n != 0)
						r = Z_OK;
					else {

						s.bitBuffer = b;
						s.bitCount = k;
						z.availIn = n;
						z.totalIn += p - z.nextInIndex;
						z.nextInIndex = p;
						s.write = q;
						return s.inflate_flush(z, r);
					}
					n--;
					b |= (z.inputBuf[p++] & 0xff) << k;
					k += 8;
				}

				tindex = (tree_index + (b & MASKS[j])) * 3;

				b >>= tree[tindex + 1];
				k -= tree[tindex + 1];

				e = tree[tindex];
				if ((e & 16) != 0) { // distance
					get = e & 15;
					dist = tree[tindex + 2];
					state = DISTEXT;
					break;
				}
				if ((e & 64) == 0) { // next table
					need = e;
					tree_index = tindex / 3 + tree[tindex + 2];
					break;
				}
				state = BADCODE; // invalid code
				z.message = "invalid distance code";
				r = Z_DATA_ERROR;

				s.bitBuffer = b;
				s.bitCount = k;
				z.availIn = n;
				z.totalIn += p - z.nextInIndex;
				z.nextInIndex = p;
				s.write = q;
				return s.inflate_flush(z, r);

			case DISTEXT: // i: getting distance extra
				j = get;

				while (k < j) {
					if (n != 0)
						r = Z_OK;
					else {

						s.bitBuffer = b;
						s.bitCount = k;
						z.availIn = n;
						z.totalIn += p - z.nextInIndex;
						z.nextInIndex = p;
						s.write = q;
						return s.inflate_flush(z, r);
					}
					n--;
					b |= (z.inputBuf[p++] & 0xff) << k;
					k += 8;
				}

				dist += (b & MASKS[j]);

				b >>= j;
				k -= j;

				state = COPY;
			case COPY: // o: copying bytes in window, waiting for space
				// The source wraps modulo the window size. A loop is used instead of a single add,
				// so even a distance larger than the window lands inside it.
				f = q - dist;
				while (f < 0) { // modulo window size-"while" instead
					f += s.windowSize; // of "if" handles invalid distances
				}
				while (len != 0) {

					if (m == 0) {
						// The write pointer wraps to 0 only when the read pointer is not 0.
						// Otherwise q would equal the read pointer, which reads as an empty window.
						if (q == s.windowSize && s.read != 0) {
							q = 0;
							m = q < s.read ? s.read - q - 1 : s.windowSize - q;
						}
						// Flush to free space, then retry. If there is still no room, return in
						// COPY with len holding what is left.
						if (m == 0) {
							s.write = q;
							r = s.inflate_flush(z, r);
							q = s.write;
							m = q < s.read ? s.read - q - 1 : s.windowSize - q;

							if (q == s.windowSize && s.read != 0) {
								q = 0;
								m = q < s.read ? s.read - q - 1 : s.windowSize - q;
							}

							if (m == 0) {

								s.bitBuffer = b;
								s.bitCount = k;
								z.availIn = n;
								z.totalIn += p - z.nextInIndex;
								z.nextInIndex = p;
								s.write = q;
								return s.inflate_flush(z, r);
							}
						}
					}

					// The copy goes byte by byte because source and destination may overlap. A
					// distance shorter than the length repeats the recent bytes.
					s.window_[q++] = s.window_[f++];
					m--;

					if (f == s.windowSize)
						f = 0;
					len--;
				}
				state = START;
				break;
			case LIT: // o: got literal, waiting for output space
				if (m == 0) {
					if (q == s.windowSize && s.read != 0) {
						q = 0;
						m = q < s.read ? s.read - q - 1 : s.windowSize - q;
					}
					if (m == 0) {
						s.write = q;
						r = s.inflate_flush(z, r);
						q = s.write;
						m = q < s.read ? s.read - q - 1 : s.windowSize - q;

						if (q == s.windowSize && s.read != 0) {
							q = 0;
							m = q < s.read ? s.read - q - 1 : s.windowSize - q;
						}
						if (m == 0) {

							s.bitBuffer = b;
							s.bitCount = k;
							z.availIn = n;
							z.totalIn += p - z.nextInIndex;
							z.nextInIndex = p;
							s.write = q;
							return s.inflate_flush(z, r);
						}
					}
				}
				r = Z_OK;

				s.window_[q++] = (byte) lit;
				m--;

				state = START;
				break;
			case WASH: // o: got eob, possibly more output

				// A whole unused byte in the bit buffer is handed back to the input, because the
				// data after this block is read from z, not from the bit buffer.
				if (k > 7) { // return unused byte, if any
					k -= 8;
					n++;
					p--; // can always return one
				}

				s.write = q;
				r = s.inflate_flush(z, r);
				q = s.write;

				// If output is still pending, stay in WASH so the next call finishes flushing
				// before reporting the stream end.
				if (s.read != s.write) {

					s.bitBuffer = b;
					s.bitCount = k;
					z.availIn = n;
					z.totalIn += p - z.nextInIndex;
					z.nextInIndex = p;
					s.write = q;
					return s.inflate_flush(z, r);
				}
				state = END;
			// WASH falls through into END once the window is drained.
			case END: // x: got eob and all data flushed
				s.bitBuffer = b;
				s.bitCount = k;
				z.availIn = n;
				z.totalIn += p - z.nextInIndex;
				z.nextInIndex = p;
				s.write = q;
				return s.inflate_flush(z, Z_STREAM_END);
			case BADCODE: // x: got error
				s.bitBuffer = b;
				s.bitCount = k;
				z.availIn = n;
				z.totalIn += p - z.nextInIndex;
				z.nextInIndex = p;
				s.write = q;
				return s.inflate_flush(z, Z_DATA_ERROR);
			default: // x: got error
				s.bitBuffer = b;
				s.bitCount = k;
				z.availIn = n;
				z.totalIn += p - z.nextInIndex;
				z.nextInIndex = p;
				s.write = q;
				return s.inflate_flush(z, Z_STREAM_ERROR);

			}

		}

	}

	// Called with number of bytes left to write in window at least 258
	// (the maximum string length) and number of input bytes available
	// at least ten. The ten bytes are six bytes for the longest length/
	// distance pair plus four bytes for overloading the bit buffer.
	//
	private static int inflateFast(int bl, int bd, int[] tl, int tl_index, int[] td, int td_index, InflateCodec s, ZStream z) {
		int t; // temporary pointer
		int tp_index; // temporary pointer
		int e; // extra bits or operation
		int b; // bit buffer
		int k; // bits in bit buffer
		int p; // input data pointer
		int n; // bytes available there
		int q; // output window write pointer
		int m; // bytes to end of window or read pointer
		int ml; // mask for literal/length tree
		int md; // mask for distance tree
		int c; // bytes to copy
		int d; // distance back to copy from
		int r; // copy source pointer

		int tp_index_t_3; // (tp_index+t)*3

		// load input, output, bit values
		p = z.nextInIndex;
		n = z.availIn;
		b = s.bitBuffer;
		k = s.bitCount;
		q = s.write;
		m = q < s.read ? s.read - q - 1 : s.windowSize - q;

		// initialize masks
		ml = MASKS[bl];
		md = MASKS[bd];

		// do until not enough input or output space for fast loop
		do { // assume called with m >= 258 && n >= 10
			// get literal/length code
			while (k < 20) { // max bits for literal/length code
				n--;
				b |= (z.inputBuf[p++] & 0xff) << k;
				k += 8;
			}

			t = b & ml;
			tp_index = tl_index;
			tp_index_t_3 = (tp_index + t) * 3;
			if ((e = tl[tp_index_t_3]) == 0) {
				b >>= (tl[tp_index_t_3 + 1]);
				k -= (tl[tp_index_t_3 + 1]);

				s.window_[q++] = (byte) tl[tp_index_t_3 + 2];
				m--;
				continue;
			}
			do {

				b >>= (tl[tp_index_t_3 + 1]);
				k -= (tl[tp_index_t_3 + 1]);

				if ((e & 16) != 0) {
					e &= 15;
					c = tl[tp_index_t_3 + 2] + (b & MASKS[e]);

					b >>= e;
					k -= e;

					// decode distance base of block to copy
					while (k < 15) { // max bits for distance code
						n--;
						b |= (z.inputBuf[p++] & 0xff) << k;
						k += 8;
					}

					t = b & md;
					tp_index = td_index;
					tp_index_t_3 = (tp_index + t) * 3;
					e = td[tp_index_t_3];

					do {

						b >>= (td[tp_index_t_3 + 1]);
						k -= (td[tp_index_t_3 + 1]);

						if ((e & 16) != 0) {
							// get extra bits to add to distance base
							e &= 15;
							while (k < e) { // get extra bits (up to 13)
								n--;
								b |= (z.inputBuf[p++] & 0xff) << k;
								k += 8;
							}

							d = td[tp_index_t_3 + 2] + (b & MASKS[e]);

							b >>= e;
							k -= e;

							// do the copy
							m -= c;
							if (q >= d) { // offset before dest
								// just copy
								r = q - d;
								// A distance of 1 overlaps the destination, so those bytes are
								// copied one at a time.
								if (q - r > 0 && 2 > (q - r)) {
									s.window_[q++] = s.window_[r++]; // minimum
																	// count is
																	// three,
									s.window_[q++] = s.window_[r++]; // so unroll
																	// loop a
																	// little
									c -= 2;
								} else {
									System.arraycopy(s.window_, r, s.window_, q, 2);
									q += 2;
									r += 2;
									c -= 2;
								}
							} else { // else offset after destination
								// A negative source is brought back into the window. The loop form
								// also covers distances beyond the window size.
								r = q - d;
								do {
									r += s.windowSize; // force pointer in
														// window
								} while (r < 0); // covers invalid distances
								e = s.windowSize - r;
								// When the source runs past the end of the window, the part up to
								// the end is copied first, and the rest continues from index 0.
								if (c > e) { // if source crosses,
									c -= e; // wrapped copy
									if (q - r > 0 && e > (q - r)) {
										do {
											s.window_[q++] = s.window_[r++];
										} while (--e != 0);
									} else {
										System.arraycopy(s.window_, r, s.window_, q, e);
										q += e;
									}
									r = 0;
								}
							}

							// copy direct from output
							if (q - r > 0 && c > (q - r)) {
								do {
									s.window_[q++] = s.window_[r++];
								} while (--c != 0);
							} else {
								System.arraycopy(s.window_, r, s.window_, q, c);
								q += c;
							}
							break;
						} else if ((e & 64) == 0) {
							t += td[tp_index_t_3 + 2];
							t += (b & MASKS[e]);
							tp_index_t_3 = (tp_index + t) * 3;
							e = td[tp_index_t_3];
						} else {
							z.message = "invalid distance code";

							// Whole unused bytes in the bit buffer go back to the input, but never
							// more than this call consumed. For example, k=19 with 4 bytes read
							// returns 2 bytes and leaves k=3.
							c = z.availIn - n;
							c = (k >> 3) < c ? k >> 3 : c;

							n += c;
							p -= c;
							k -= (c << 3);

							s.bitBuffer = b;
							s.bitCount = k;
							z.availIn = n;
							z.totalIn += p - z.nextInIndex;
							z.nextInIndex = p;
							s.write = q;

							return Z_DATA_ERROR;
						}
					} while (true);
					break;
				}

				// Subtable step: add the subtable offset, then index with the next e bits.
				if ((e & 64) == 0) {
					t += tl[tp_index_t_3 + 2];
					t += (b & MASKS[e]);
					tp_index_t_3 = (tp_index + t) * 3;
					if ((e = tl[tp_index_t_3]) == 0) {

						b >>= (tl[tp_index_t_3 + 1]);
						k -= (tl[tp_index_t_3 + 1]);

						s.window_[q++] = (byte) tl[tp_index_t_3 + 2];
						m--;
						break;
					}
				} else if ((e & 32) != 0) {

					c = z.availIn - n;
					c = (k >> 3) < c ? k >> 3 : c;

					n += c;
					p -= c;
					k -= (c << 3);

					s.bitBuffer = b;
					s.bitCount = k;
					z.availIn = n;
					z.totalIn += p - z.nextInIndex;
					z.nextInIndex = p;
					s.write = q;

					return Z_STREAM_END;
				} else {
					z.message = "invalid literal/length code";

					c = z.availIn - n;
					c = (k >> 3) < c ? k >> 3 : c;

					n += c;
					p -= c;
					k -= (c << 3);

					s.bitBuffer = b;
					s.bitCount = k;
					z.availIn = n;
					z.totalIn += p - z.nextInIndex;
					z.nextInIndex = p;
					s.write = q;

					return Z_DATA_ERROR;
				}
			} while (true);
		} while (m >= 258 && n >= 10);

		// not enough input or output--restore pointers and return
		c = z.availIn - n;
		c = (k >> 3) < c ? k >> 3 : c;

		n += c;
		p -= c;
		k -= (c << 3);

		s.bitBuffer = b;
		s.bitCount = k;
		z.availIn = n;
		z.totalIn += p - z.nextInIndex;
		z.nextInIndex = p;
		s.write = q;

		return Z_OK;

	}
}
