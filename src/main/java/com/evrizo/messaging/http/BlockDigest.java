/*
 * Base for a digest that gathers input into 4-byte chunks for processBlock. On finish it pads with
 * 0x80 and zeros up to a chunk boundary, passes the bit length to processLength and then calls
 * finishBlock.
 */
package com.evrizo.messaging.http;

public abstract class BlockDigest {
	private byte[] buffer = new byte[4];
	private int bufferLength = 0;
	private long byteCount;

	protected BlockDigest() {
	}

	protected abstract void processBlock(byte[] block, int offset);

	protected abstract void processLength(long len);

	protected abstract void finishBlock();

	private void updateByte(byte b) {
		this.buffer[(this.bufferLength++)] = b;
		if (this.bufferLength == this.buffer.length) {
			this.processBlock(this.buffer, 0);
			this.bufferLength = 0;
		}
		this.byteCount += 1L;
	}

	public final void update(byte[] data, int off, int len) {
		int offset = off;
		int length = len;
		// Top up a partly filled buffer first; whole chunks then go straight from data, and the
		// remaining bytes go into the buffer.
		while ((this.bufferLength != 0) && (length > 0)) {
			this.updateByte(data[offset]);
			offset++;
			length--;
		}
		while (length > this.buffer.length) {
			this.processBlock(data, offset);
			offset += this.buffer.length;
			length -= this.buffer.length;
			this.byteCount += this.buffer.length;
		}
		while (length > 0) {
			this.updateByte(data[offset]);
			offset++;
			length--;
		}
	}

	public final void finish() {
		// The length is taken before padding is added: 5 bytes give 40 bits, then 0x80 and two
		// zeros fill the second chunk.
		long bitLength = this.byteCount << 3;
		this.updateByte((byte) -128);
		while (this.bufferLength != 0) {
			this.updateByte((byte) 0);
		}
		this.processLength(bitLength);
		this.finishBlock();
	}

	public void reset() {
		this.byteCount = 0L;
		this.bufferLength = 0;
		for (int i = 0; i < this.buffer.length; i++) {
			this.buffer[i] = 0;
		}
	}
}
