/*
 * Queues written byte arrays as chunks and reads them back in order across chunk boundaries. It
 * tracks a read position inside the head chunk and a count of unread bytes.
 */
package com.evrizo.animation.sound;

import java.util.Vector;

public final class AudioBuffer {
    private Vector chunks = new Vector();

    private int chunkCount = 0;

    private int readPos = 0;

    private int byteCount = 0;

    public final int read(byte[] buff, int pos, int len) {
        AudioStreamController.log((new StringBuffer()).append("*******Buffer read")
                .append(pos).append(" ").append(len).toString());
        int requested = len;
        // Returns 0, not -1, when no chunks are queued.
        if (this.chunkCount == 0) {
            return 0;
        } else {
            while (this.chunkCount > 0 && len > 0) {
                byte[] chunk = (byte[]) this.chunks.elementAt(0);
                if (len <= chunk.length - this.readPos) {
                    System.arraycopy(chunk, this.readPos, buff, pos, len);
                    this.readPos += len;
                    len = 0;
                } else {
                    System.arraycopy(chunk, this.readPos, buff, pos,
                            chunk.length - this.readPos);
                    pos += chunk.length - this.readPos;
                    len -= chunk.length - this.readPos;
                    this.readPos += chunk.length - this.readPos;
                }

                // A fully used chunk is dropped so the next pass starts at the new head; reading
                // len 10 from chunks of 6 and 8 bytes empties and removes the first chunk, takes 4
                // bytes from the second, and leaves readPos at 4.
                if (this.readPos == chunk.length) {
                    this.readPos = 0;
                    this.chunks.removeElementAt(0);
                    --this.chunkCount;
                }
            }

            this.byteCount -= requested - len;
            return requested - len;
        }
    }

    public final void write(byte[] data) {
        this.chunks.addElement(data);
        ++this.chunkCount;
        this.byteCount += data.length;
    }

    public final int getByteCount() {
        return this.byteCount;
    }
}
