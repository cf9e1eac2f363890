/*
 * Feeds streamed audio to a player and reacts to the player's events. Written bytes go into an
 * audio buffer that the exposed input stream reads. Both constructors seed the buffer with an AMR
 * header and register the newest instance as the static one the stream consults. The buffered flag
 * turns on once more than 1024 bytes have been written. As a player listener it logs events, and
 * at end of media it releases that player and starts the owning SoundPlayer's current one.
 */
package com.evrizo.animation.sound;

import com.evrizo.util.Utils;

import java.io.InputStream;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class AudioStreamController implements PlayerListener {
    private static AudioStreamController instance;

    private SoundPlayer player;

    private AudioBuffer buffer;

    private int bytesWritten;

    private InputStream stream;

    private volatile boolean buffered;

    public AudioStreamController() {
        this.buffer = new AudioBuffer();
        // The header counts toward bytesWritten, so its 6 bytes are included in the 1024-byte
        // threshold.
        this.write("#!AMR\n".getBytes());
        this.stream = new AudioInputStream(this.buffer);
        // Each new controller replaces the static instance, so AudioInputStream consults whichever
        // controller was built last.
        instance = this;
    }

    public AudioStreamController(SoundPlayer player) {
        this.buffer = new AudioBuffer();
        this.write("#!AMR\n".getBytes());
        this.stream = new AudioInputStream(this.buffer);
        instance = this;
        this.player = player;
    }

    public static void log(String message) {
        StringBuffer line = (new StringBuffer()).append("LimitedSoundController-> ");
        Utils.logMessage(line.append(message).toString());
    }

    public final void playerUpdate(Player pl, String event, Object data) {
        log(event);
        // Events are matched with ==, which works for the PlayerListener constants because they
        // are interned string literals; the last named event is matched with equals instead.
        if (event == "started") {
            log("-------------------Player started");
        } else if (event == "durationUpdated") {
            log("-------------------Duration updated");
        } else if (event == "stopped") {
            log("-------------------Player stoped");
        } else if (event == "bufferingStarted") {
            log("-------------------Buffering started");
        } else if (event == "bufferingStopped") {
            log("-------------------Buffering stoped");
        } else if (event == "endOfMedia") {
            // The finished player is deallocated before the SoundPlayer starts the player in its
            // current slot, which keeps playback going; once SoundPlayer.stop has run, its stopped
            // flag prevents that restart.
            try {
                pl.deallocate();
                this.player.startPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            log("-------------------end of media");
        } else if (event == "deviceUnavailable") {
            StringBuffer message = (new StringBuffer()).append(
                    "PlayerListener.DEVICE_UNAVAILABLE (stream radio) : ");
            log(message.append(data).toString());
        } else if (event == "recordError") {
            StringBuffer message = (new StringBuffer())
                    .append("PlayerListener.RECORD_ERROR (stream radio) : ");
            log(message.append(data).toString());
        } else if (event == "error") {
            log("Player error (stream radio) : ");
        } else if (event == "deviceAvailable") {
            log("----------------=== PlayerListener.DEVICE_AVAILABLE ===");
        } else if (event == "deviceUnavailable") {
            log("---------------=== PlayerListener.DEVICE_UNAVAILABLE ===");
        } else if (event == "volumeChanged") {
            log("---------------=== PlayerListener.VOLUME_CHANGED ===");
        } else if (event.equals("com.rim.timeUpdate")) {
            log("---------=== PlayerListener.com.rim.timeUpdate ===");
        } else {
            StringBuffer message = (new StringBuffer())
                    .append("-----------=== PlayerListener event: ");
            log(message.append(event).append(" ===").toString());
        }

    }

    public static AudioStreamController getInstance() {
        return instance;
    }

    public final void write(byte[] data) {
        this.bytesWritten += data.length;
        StringBuffer message = (new StringBuffer()).append("Write to file");
        log(message.append(this.bytesWritten).toString());
        this.buffer.write(data);
        // The flag is never cleared in this class, so later shortfalls in data are handled by the
        // pause logic in AudioInputStream.
        if (!this.buffered && this.bytesWritten > 1024) {
            this.buffered = true;
            log("Buffering complete");
        }

    }

    public final boolean isBuffered() {
        return this.buffered;
    }

    public final InputStream getStream() {
        return this.stream;
    }

    public final int getAvailable() {
        return this.buffer.getByteCount();
    }
}
