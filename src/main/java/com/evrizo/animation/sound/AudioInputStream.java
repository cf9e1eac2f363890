/*
 * Presents the audio buffer as an InputStream for a media player. Bulk reads wait until the
 * controller reports that initial buffering is done, then read if any data is available. Otherwise
 * they sleep for one second and check again, returning end of stream if the buffer is then empty.
 */
package com.evrizo.animation.sound;

import java.io.IOException;
import java.io.InputStream;

public final class AudioInputStream extends InputStream {
    private AudioBuffer buffer;

    private static final byte[] oneByte = new byte[1];

    public AudioInputStream(AudioBuffer buffer) {
        this.buffer = buffer;
    }

    public final int read() {
        int count = this.buffer.read(oneByte, 0, 1);
        return count == -1 ? -1 : oneByte[0] & 0xff;
    }

    /**
     * Unlike the three-argument form, this reads straight from the buffer without waiting for
     * buffering.
     */
    public final int read(byte[] buff) {
        return this.buffer.read(buff, 0, buff.length);
    }

    public final int read(byte[] buff, int off, int len) {
        int paused = 0;

        // Until buffering is reported complete, the loop polls every 100 ms.
        while (true) {
            int available = AudioStreamController.getInstance().getAvailable();
            if (AudioStreamController.getInstance().isBuffered()) {
                if (paused != 0 && available > 1) {
                    AudioStreamController.log((new StringBuffer()).append(
                            "Restarting - Available: ").append(available).toString());
                    return this.buffer.read(buff, off, len);
                }

                // On the first pass any positive byte count triggers an immediate read, which may
                // return fewer bytes than len.
                if (paused == 0 && (available > 0 || available > len)) {
                    if (available < 0) {
                        AudioStreamController.log((new StringBuffer()).append(
                                "Pausing - Available:").append(available).toString());
                    }

                    return this.buffer.read(buff, off, len);
                }

                // With nothing available, the first wait is a single one-second sleep; after it,
                // more than one byte resumes reading and zero bytes ends the stream with -1.
                if (paused == 0) {
                    paused = 1;
                    AudioStreamController.log((new StringBuffer()).append(
                            "Pausing - Available:").append(available).toString());
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        System.err.println(e.getMessage());
                    }
                    continue;
                }

                if (paused != 0 && available == 0) {
                    return -1;
                }
            } else {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                    System.err.println(e.getMessage());
                }
            }
        }
    }

    public final int available() {
        return this.buffer.getByteCount();
    }

    public final void close() throws IOException {
        super.close();
    }

    public final boolean markSupported() {
        return false;
    }
}
