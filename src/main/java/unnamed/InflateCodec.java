/*
 * Decodes DEFLATE blocks as a resumable state machine driven by mode: it reads block headers,
 * copies stored blocks and rebuilds code tables for dynamic blocks, while InflateCodes decodes the
 * symbols of fixed and dynamic blocks. Decoded bytes go into a circular window, and inflate_flush
 * moves them to the stream's output, updating an Adler32 checksum when a check object is set.
 * inflate works on local copies of the bit buffer and pointers and writes them back before every
 * return, so a call that runs out of input or output resumes in the same mode next time.
 */
package unnamed;

/**
 * Streaming decompressor
 * 
 */
final public class InflateCodec {

    /**
     * Entry n keeps the low n bits, so b & inflate_mask[3] takes three bits.
     */
    private static final int[] inflate_mask = { 0x00000000, 0x00000001,
							     0x00000003, 0x00000007, 0x0000000f, 0x0000001f, 0x0000003f,
							     0x0000007f, 0x000000ff, 0x000001ff, 0x000003ff, 0x000007ff,
							     0x00000fff, 0x00001fff, 0x00003fff, 0x00007fff, 0x0000ffff
    };

    public static final int[] border = { // Order of the bit length code
	16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15
    };

    private static final int Z_OK = 0;
    private static final int Z_STREAM_END = 1;
    private static final int Z_STREAM_ERROR = -2;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_BUF_ERROR = -5;

    private static final int TYPE = 0; // get type bits (3, including end bit)
    private static final int LENS = 1; // get lengths for stored
    private static final int STORED = 2; // processing stored block
    private static final int TABLE = 3; // get table lengths
    private static final int BTREE = 4; // get bit lengths tree for a dynamic block
    private static final int DTREE = 5; // get length, distance trees for a dynamic block
    private static final int CODES = 6; // processing fixed or dynamic block
    private static final int DRY = 7; // output remaining window bytes
    private static final int DONE = 8; // finished last block, done
    private static final int BAD = 9; // got a data error--stuck here

    public int mode; // current inflate mode

    public int left; // if STORED, bytes left to copy

    /**
     * The low 5 bits are the literal/length count minus 257, the next 5 the distance count minus
     * 1, and the next 4 the code-length count minus 4.
     */
    public int table; // table lengths (14 bits)

    public int index; // index into blens (or border)

    public int[] blens; // bit lengths of codes

    public int[] bb = new int[1]; // bit length tree depth

    public int[] tb = new int[1]; // bit length decoding tree

    public InflateCodes codeDecoder = new InflateCodes(); // if CODES, current state

    public int lastBlock; // true if this block is the last block

    public int bitCount; // bits in bit buffer

    public int bitBuffer; // bit buffer

    /**
     * Each table entry takes three ints, so the 4320 ints hold 1440 entries; offsets such as tb[0]
     * count entries, not ints.
     */
    public int[] hufts; // single malloc for tree space

    public byte[] window_; // sliding window

    public int windowSize; // one byte after sliding window

    /**
     * Bytes from read up to write are decoded but not yet copied out; when write is behind read,
     * that range wraps through the window end.
     */
    public int read; // window read pointer

    public int write; // window write pointer

    public Object checkObject; // check function, if any

    public long check; // check on output

    public TreeBuilder treeBuilder = new TreeBuilder();

    public InflateCodec(ZStream z, Object checkObject, int windowSize) {
	hufts = new int[4320];
	this.window_ = new byte[windowSize];
	this.windowSize = windowSize;
	this.checkObject = checkObject;
	mode = TYPE;
	reset(z, null);
    }

    /**
     * Reports the finished checksum through c[0] when given, then returns to reading a block
     * header with an empty bit buffer and window.
     */
    public final void reset(ZStream z, long[] c) {
	if (c != null) {
	    c[0] = check;
	}
	mode = TYPE;
	bitCount = 0;
	bitBuffer = 0;
	read = write = 0;
	if (checkObject != null) {
	    z.checksum = check = Adler32.update(0L, null, 0, 0);
	}
    }

    /**
     * r is the status returned unless a step changes it; every exit from the loop goes through
     * inflate_flush so decoded bytes reach the output.
     */
    public final int inflate(ZStream z, int r) {
	int t; // temporary storage
	int b; // bit buffer
	int k; // bits in bit buffer
	int p2; // input data pointer
	int n2; // bytes available there
	int q; // output window write pointer
	int m; // bytes to end of window or read pointer

	// copy input/output information to locals (UPDATE macro restores)
	p2 = z.nextInIndex;
	n2 = z.availIn;
	b = bitBuffer;
	k = bitCount;
	q = write;
	// m is the free window space: up to one byte before read when write is behind it, else up to
	// the window end, so q never catches up with read and a full window stays distinct from an
	// empty one.
	m = q < read ? read - q - 1 : windowSize - q;

	// process input based on current state
	while (true)
	    switch (mode) {
	    case TYPE:

		// Each refill loop like this adds whole input bytes above the k bits already held until
		// enough are present, and saves state and returns when input is empty.
		while (k < (3)) {
		    if (n2 != 0) {
			r = Z_OK;
		    } else {
			bitBuffer = b;
			bitCount = k;
			z.availIn = n2;
			z.totalIn += p2 - z.nextInIndex;
			z.nextInIndex = p2;
			write = q;
			return inflate_flush(z, r);
		    }
		    n2--;
		    b |= (z.inputBuf[p2++] & 0xff) << k;
		    k += 8;
		}
		// Bit 0 flags the last block and bits 1-2 give the type, so a value of 5 means last block,
		// type 2 (dynamic).
		t = b & 7;
		lastBlock = t & 1;

		switch (t >>> 1) {
		case 0: // stored
		    {
			b >>>= (3);
			k -= (3);
		    }
		    // After the 3 header bits, k & 7 more are dropped to reach a byte boundary: with 13
		    // bits left, 5 are dropped.
		    t = k & 7; // go to byte boundary

		    {
			b >>>= (t);
			k -= (t);
		    }
		    mode = LENS;
		    break;
		case 1: // fixed
		    {
			int[] bl = new int[1];
			int[] bd = new int[1];
			int[][] tl = new int[1][];
			int[][] td = new int[1][];

			TreeBuilder.fixedTables(bl, bd, tl, td);
			codeDecoder.init(bl[0], bd[0], tl[0], 0, td[0], 0);
		    }

		    {
			b >>>= 3;
			k -= 3;
		    }

		    mode = CODES;
		    break;
		case 2: // dynamic

		    {
			b >>>= 3;
			k -= 3;
		    }

		    mode = TABLE;
		    break;
		case 3: // illegal

		    {
			b >>>= (3);
			k -= (3);
		    }
		    mode = BAD;
		    z.message = "invalid block type";
		    r = Z_DATA_ERROR;

		    bitBuffer = b;
		    bitCount = k;
		    z.availIn = n2;
		    z.totalIn += p2 - z.nextInIndex;
		    z.nextInIndex = p2;
		    write = q;
		    return inflate_flush(z, r);
		}
		break;
	    case LENS:

		while (k < (32)) {
		    if (n2 != 0) {
			r = Z_OK;
		    } else {
			bitBuffer = b;
			bitCount = k;
			z.availIn = n2;
			z.totalIn += p2 - z.nextInIndex;
			z.nextInIndex = p2;
			write = q;
			return inflate_flush(z, r);
		    }
		    n2--;
		    b |= (z.inputBuf[p2++] & 0xff) << k;
		    k += 8;
		}

		// The high 16 bits must be the one's complement of the low 16 length bits: a length of
		// 0x0005 needs 0xFFFA.
		if ((((~b) >>> 16) & 0xffff) != (b & 0xffff)) {
		    mode = BAD;
		    z.message = "invalid stored block lengths";
		    r = Z_DATA_ERROR;

		    bitBuffer = b;
		    bitCount = k;
		    z.availIn = n2;
		    z.totalIn += p2 - z.nextInIndex;
		    z.nextInIndex = p2;
		    write = q;
		    return inflate_flush(z, r);
		}
		left = b & 0xffff;

		{
		    b = k = 0; // dump bits
		}
		mode = left != 0 ? STORED
			: (lastBlock != 0 ? DRY : TYPE);
		break;
	    case STORED:
		{
		    if (n2 == 0) {
			bitBuffer = b;
			bitCount = k;
			z.availIn = n2;
			z.totalIn += p2 - z.nextInIndex;
			z.nextInIndex = p2;
			write = q;
			return inflate_flush(z, r);
		    }

		    // With a full window, q first wraps to the start if read has moved off 0, then a flush
		    // frees space; if it is still full, the call returns and resumes here.
		    if (m == 0) {
			if (q == windowSize && read != 0) {
			    q = 0;
			    m = q < read ? read - q - 1 : windowSize - q;
			}
			if (m == 0) {

			    write = q;
			    r = inflate_flush(z, r);
			    q = write;
			    m = q < read ? read - q - 1 : windowSize - q;
			    if (q == windowSize && read != 0) {
				q = 0;
				m = q < read ? read - q - 1 : windowSize - q;
			    }
			    if (m == 0) {
				bitBuffer = b;
				bitCount = k;
				z.availIn = n2;
				z.totalIn += p2 - z.nextInIndex;
				z.nextInIndex = p2;
				write = q;
				return inflate_flush(z, r);
			    }
			}
		    }
		    r = Z_OK;

		    // Copies the least of bytes left, input available and window space: left 100, n2 40
		    // and m 60 copy 40.
		    t = left;
		    if (t > n2)
			t = n2;
		    if (t > m)
			t = m;
		    System.arraycopy(z.inputBuf, p2, this.window_, q, t);
		    p2 += t;
		    n2 -= t;
		    q += t;
		    m -= t;
		    if ((left -= t) != 0)
			break;
		    mode = lastBlock != 0 ? DRY : TYPE;
		    break;
		}
	    case TABLE:

		while (k < (14)) {
		    if (n2 != 0) {
			r = Z_OK;
		    } else {
			bitBuffer = b;
			bitCount = k;
			z.availIn = n2;
			z.totalIn += p2 - z.nextInIndex;
			z.nextInIndex = p2;
			write = q;
			return inflate_flush(z, r);
		    }
		    n2--;
		    b |= (z.inputBuf[p2++] & 0xff) << k;
		    k += 8;
		}

		table = t = b & 0x3fff;
		// Field values above 29 would mean more than 286 literal/length or 30 distance codes.
		if ((t & 0x1f) > 29 || ((t >> 5) & 0x1f) > 29) {
		    mode = BAD;
		    z.message = "too many length or distance symbols";
		    r = Z_DATA_ERROR;

		    bitBuffer = b;
		    bitCount = k;
		    z.availIn = n2;
		    z.totalIn += p2 - z.nextInIndex;
		    z.nextInIndex = p2;
		    write = q;
		    return inflate_flush(z, r);
		}
		// Total code lengths to read: with both fields at 29, 258 + 29 + 29 = 316.
		t = 258 + (t & 0x1f) + ((t >> 5) & 0x1f);
		if ((this.blens == null) || (this.blens.length < t)) {
		    this.blens = new int[t];
		} else {
		    for (int i = 0; i < t; i++) {
			this.blens[i] = 0;
		    }
		}

		{
		    b >>>= (14);
		    k -= (14);
		}

		index = 0;
		mode = BTREE;
	    // Falls through from TABLE; index persists across calls, so a partly read list resumes
	    // where it stopped.
	    case BTREE:
		while (index < 4 + (table >>> 10)) {

		    while (k < (3)) {
			if (n2 != 0) {
			    r = Z_OK;
			} else {
			    bitBuffer = b;
			    bitCount = k;
			    z.availIn = n2;
			    z.totalIn += p2 - z.nextInIndex;
			    z.nextInIndex = p2;
			    write = q;
			    return inflate_flush(z, r);
			}
			n2--;
			b |= (z.inputBuf[p2++] & 0xff) << k;
			k += 8;
		    }

		    // Lengths are stored in border order and any not sent are zero; bb[0] then asks for 7
		    // lookup bits.
		    this.blens[border[index++]] = b & 7;

		    {
			b >>>= (3);
			k -= (3);
		    }
		}

		while (index < 19) {
		    this.blens[border[index++]] = 0;
		}

		bb[0] = 7;

		t = treeBuilder.buildCodeTree(this.blens, bb, tb, hufts, z);

		// Only a data error moves to BAD; on other errors mode stays BTREE with index at 19, so a
		// later call rebuilds the tree without reading more bits.
		if (t != Z_OK) {
		    r = t;
		    if (r == Z_DATA_ERROR) {
			this.blens = null;
			mode = BAD;
		    }

		    bitBuffer = b;
		    bitCount = k;
		    z.availIn = n2;
		    z.totalIn += p2 - z.nextInIndex;
		    z.nextInIndex = p2;
		    write = q;
		    return inflate_flush(z, r);
		}

		index = 0;
		mode = DTREE;
	    case DTREE:
		while (true) {
		    t = table;
		    if (index >= 258 + (t & 0x1f) + ((t >> 5) & 0x1f)) {
			break;
		    }

		    int i, j, c;

		    t = bb[0];
		    while (k < (t)) {
			if (n2 != 0) {
			    r = Z_OK;
			} else {
			    bitBuffer = b;
			    bitCount = k;
			    z.availIn = n2;
			    z.totalIn += p2 - z.nextInIndex;
			    z.nextInIndex = p2;
			    write = q;
			    return inflate_flush(z, r);
			}
			n2--;
			b |= (z.inputBuf[p2++] & 0xff) << k;
			k += 8;
		    }

		    // Peeks bb[0] bits and looks up a code-length entry: slot 1 is its bit count and slot
		    // 2 its symbol.
		    t = hufts[(tb[0] + (b & inflate_mask[t])) * 3 + 1];
		    c = hufts[(tb[0] + (b & inflate_mask[t])) * 3 + 2];

		    if (c < 16) {
			b >>>= (t);
			k -= (t);
			this.blens[index++] = c;
		    } else { // c == 16..18
			// Symbol 16 repeats the previous length 3-6 times using 2 extra bits, 17 writes 3-10
			// zeros using 3, and 18 writes 11-138 zeros using 7: symbol 18 with extra bits 5
			// writes 16 zeros.
			i = c == 18 ? 7 : c - 14;
			j = c == 18 ? 11 : 3;

			while (k < (t + i)) {
			    if (n2 != 0) {
				r = Z_OK;
			    } else {
				bitBuffer = b;
				bitCount = k;
				z.availIn = n2;
				z.totalIn += p2 - z.nextInIndex;
				z.nextInIndex = p2;
				write = q;
				return inflate_flush(z, r);
			    }
			    n2--;
			    b |= (z.inputBuf[p2++] & 0xff) << k;
			    k += 8;
			}

			{
			    b >>>= (t);
			    k -= (t);
			}

			j += (b & inflate_mask[i]);

			{
			    b >>>= (i);
			    k -= (i);
			}

			i = index;
			t = table;
			// A run past the total count, or a repeat at index 0 with no previous length, is
			// rejected.
			if (i + j > 258 + (t & 0x1f)
				+ ((t >> 5) & 0x1f)
				|| (c == 16 && i < 1)) {
			    this.blens = null;
			    mode = BAD;
			    z.message = "invalid bit length repeat";
			    r = Z_DATA_ERROR;

			    bitBuffer = b;
			    bitCount = k;
			    z.availIn = n2;
			    z.totalIn += p2 - z.nextInIndex;
			    z.nextInIndex = p2;
			    write = q;
			    return inflate_flush(z, r);
			}

			c = c == 16 ? this.blens[i - 1] : 0;
			do {
			    this.blens[i++] = c;
			} while (--j != 0);
			index = i;
		    }
		}

		tb[0] = -1;

		{
		    int[] bl = new int[1];
		    int[] bd = new int[1];
		    int[] tl = new int[1];
		    int[] td = new int[1];

		    bl[0] = 9; // must be <= 9 for lookahead assumptions
		    bd[0] = 6; // must be <= 9 for lookahead assumptions

		    t = table;
		    // Counts are passed as 257 + field and 1 + field; the values returned in bl, bd, tl
		    // and td then set up codeDecoder over hufts.
		    t = treeBuilder.buildTables(257 + (t & 0x1f), 1 + ((t >> 5) & 0x1f),
			    this.blens, bl, bd, tl, td, hufts, z);

		    if (t != Z_OK) {
			if (t == Z_DATA_ERROR) {
			    this.blens = null;
			    mode = BAD;
			}
			r = t;

			bitBuffer = b;
			bitCount = k;
			z.availIn = n2;
			z.totalIn += p2 - z.nextInIndex;
			z.nextInIndex = p2;
			write = q;
			return inflate_flush(z, r);
		    }
		    codeDecoder.init(bl[0], bd[0], hufts, tl[0], hufts, td[0]);
		}
		mode = CODES;
	    case CODES:

		{
		    // State is written back first because codeDecoder.proc works on this object's fields
		    // and z directly; the locals are reloaded only after a block ends.
		    bitBuffer = b;
		    bitCount = k;
		    z.availIn = n2;
		    z.totalIn += p2 - z.nextInIndex;
		    z.nextInIndex = p2;
		    write = q;
		}

		// Any status other than Z_STREAM_END is returned at once, leaving mode at CODES.
		if ((r = codeDecoder.proc(this, z, r)) != Z_STREAM_END) {
		    return inflate_flush(z, r);
		}
		r = Z_OK;
		p2 = z.nextInIndex;
		n2 = z.availIn;
		b = bitBuffer;
		k = bitCount;
		q = write;
		m = q < read ? read - q - 1 : windowSize - q;

		if (lastBlock == 0) {
		    mode = TYPE;
		    break;
		}
		mode = DRY;
	    case DRY:

		// Drains the window; if output space runs short, the call returns in DRY and tries again
		// next time.
		write = q;

		r = inflate_flush(z, r);
		q = write;

		if (read != write) {
		    bitBuffer = b;
		    bitCount = k;
		    z.availIn = n2;
		    z.totalIn += p2 - z.nextInIndex;
		    z.nextInIndex = p2;
		    write = q;
		    return inflate_flush(z, r);
		}
		mode = DONE;
	    case DONE:
		// Every later call returns Z_STREAM_END again.
		r = Z_STREAM_END;

		bitBuffer = b;
		bitCount = k;
		z.availIn = n2;
		z.totalIn += p2 - z.nextInIndex;
		z.nextInIndex = p2;
		write = q;
		return inflate_flush(z, r);
	    case BAD:

		r = Z_DATA_ERROR;

		bitBuffer = b;
		bitCount = k;
		z.availIn = n2;
		z.totalIn += p2 - z.nextInIndex;
		z.nextInIndex = p2;
		write = q;
		return inflate_flush(z, r);
	    default:
		r = Z_STREAM_ERROR;

		bitBuffer = b;
		bitCount = k;
		z.availIn = n2;
		z.totalIn += p2 - z.nextInIndex;
		z.nextInIndex = p2;
		write = q;
		return inflate_flush(z, r);
	    }
    }

    /**
     * Resets, then releases the window and table arrays.
     */
    public final void end(ZStream z) {
	reset(z, null);
	this.window_ = null;
	this.hufts = null;
    }

    /*
     * Copies as much as possible from the sliding window to the output area.
     */
    public final int inflate_flush(ZStream z, int r) {
	// Copies the run from read toward write, or to the window end when write is behind read,
	// capped by availOut, and then the run from 0 to write if the end was reached. With window
	// 32768, read 32000, write 100 and availOut 1000, 768 bytes then 100 bytes are copied and read
	// becomes 100.
	int nByte = z.nextOutIndex;
	int count;
	int start;

	// compute number of bytes to copy as far as end of window
	count = read;
	start = (count <= write ? write : windowSize) - count;
	if (start > z.availOut)
	    start = z.availOut;

	// update counters
	if (start != 0 && r == Z_BUF_ERROR)
	    r = Z_OK;
	z.availOut -= start;
	z.totalOut += start;

	// update check information
	if (checkObject != null) {
	    // The checksum covers exactly the window bytes about to be sent out.
	    z.checksum = check = Adler32.update(check, this.window_, count, start);
	}

	// copy as far as end of window
	System.arraycopy(this.window_, count, z.outputBuf, nByte, start);
	nByte += start;
	count += start;

	// see if more to copy at beginning of window
	if (count == windowSize) {
	    // wrap pointers
	    if (write == windowSize)
		write = 0;

	    // compute bytes to copy
	    start = write - 0;
	    if (start > z.availOut)
		start = z.availOut;

	    // update counters
	    if (start != 0 && r == Z_BUF_ERROR)
		r = Z_OK;
	    z.availOut -= start;
	    z.totalOut += start;

	    // update check information
	    if (checkObject != null) {
		z.checksum = check = Adler32.update(check, this.window_, 0, start);
	    }

	    // copy
	    System.arraycopy(this.window_, 0, z.outputBuf, nByte, start);
	    nByte += start;
	    count = 0 + start;
	}

	// update pointers
	z.nextOutIndex = nByte;
	// read moves past the bytes sent; anything left waits for a later flush.
	read = count;

	return r;
    }

}
