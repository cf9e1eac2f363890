/*
 * Computes MD5 digests as a subclass of BlockDigest. Each processBlock call packs four bytes
 * little-endian into the next of 16 buffered words. A full buffer is mixed by transform into the
 * state words h1 to h4 and then cleared. processLength writes the 64-bit length into words 14 and
 * 15, and finishBlock runs the last transform. doFinal emits the four state words as 16
 * little-endian bytes and restarts from the initial state.
 */
package com.evrizo.messaging.http;

/** MD5 (RFC 1321) on the word-buffered BlockDigest. */
public final class Md5Digest extends BlockDigest {
	private static final int[] SHIFTS = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11,
			16, 23, 6, 10, 15, 21 };
	private static final int[] SINES = {
			0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee,
			0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
			0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be,
			0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
			0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa,
			0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
			0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed,
			0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
			0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c,
			0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
			0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05,
			0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
			0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039,
			0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
			0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1,
			0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };
	private int h1;
	private int h2;
	private int h3;
	private int h4;
	private int[] words = new int[16];
	private int wordCount;

	public Md5Digest() {
		this.reset();
	}

	protected final void processBlock(byte[] in, int offset) {
		this.words[this.wordCount++] = (in[offset] & 0xff)
				| ((in[offset + 1] & 0xff) << 8)
				| ((in[offset + 2] & 0xff) << 16)
				| ((in[offset + 3] & 0xff) << 24);
		if (this.wordCount == 16) {
			this.transform();
		}
	}

	protected final void processLength(long len) {
		// Words 14 and 15 hold the length. If they are already taken, the current block is
		// transformed first, so the length lands in a fresh zeroed block.
		if (this.wordCount > 14) {
			this.transform();
		}
		this.words[14] = (int) len;
		this.words[15] = (int) (len >>> 32);
	}

	protected final void finishBlock() {
		this.transform();
	}

	public final int doFinal(byte[] out, int offset) {
		this.finish();
		Md5Digest.unpack(this.h1, out, offset);
		Md5Digest.unpack(this.h2, out, offset + 4);
		Md5Digest.unpack(this.h3, out, offset + 8);
		Md5Digest.unpack(this.h4, out, offset + 12);
		// Resetting after output lets the same instance start a new message.
		this.reset();
		return 16;
	}

	public final void reset() {
		super.reset();
		this.h1 = 0x67452301;
		this.h2 = 0xefcdab89;
		this.h3 = 0x98badcfe;
		this.h4 = 0x10325476;
		this.wordCount = 0;
		for (int i = 0; i < this.words.length; i++) {
			this.words[i] = 0;
		}
	}

	private void transform() {
		int a = this.h1;
		int b = this.h2;
		int c = this.h3;
		int d = this.h4;
		for (int i = 0; i < 64; i++) {
			int f;
			int g;
			// Each group of 16 steps uses its own mixing function and word order. For example,
			// step 17 is round 1, reads word (86 & 15) = 6 and rotates by SHIFTS[5] = 9.
			int round = i >> 4;
			if (round == 0) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (round == 1) {
				f = (b & d) | (c & ~d);
				g = (5 * i + 1) & 15;
			} else if (round == 2) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			int sum = a + f + SINES[i] + this.words[g];
			int shift = SHIFTS[(round << 2) + (i & 3)];
			a = d;
			d = c;
			c = b;
			// After shifting the registers a<-d<-c<-b, the left-rotated sum is added to b.
			b += (sum << shift) | (sum >>> (32 - shift));
		}
		this.h1 += a;
		this.h2 += b;
		this.h3 += c;
		this.h4 += d;
		this.wordCount = 0;
		for (int i = 0; i < this.words.length; i++) {
			this.words[i] = 0;
		}
	}

	private static void unpack(int word, byte[] out, int offset) {
		out[offset] = (byte) word;
		out[offset + 1] = (byte) (word >>> 8);
		out[offset + 2] = (byte) (word >>> 16);
		out[offset + 3] = (byte) (word >>> 24);
	}
}
