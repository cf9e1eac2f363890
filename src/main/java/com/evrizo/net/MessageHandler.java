package com.evrizo.net;

import com.evrizo.animation.FrameController;
import com.evrizo.animation.sound.SoundPlayer;
import com.evrizo.crypto.Digest;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.presets.PresetLarge;
import com.evrizo.presets.PresetTen;
import com.evrizo.presets.RequestPolicy;
import com.evrizo.record.AccountRecord;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The gateway session: a TCP connection to the account's gateway (record field 3, port 8000 unless the host names one).
 * Both ways a packet is a 4-byte big-endian length and a payload; the client's payloads are its text commands,
 * the gateway's start with a type byte and go to the parser that reads them.
 */
public final class MessageHandler implements Runnable {
    private final BoardView view;
    private RequestPolicy policy = new PresetLarge();
    private Thread thread;
    private StreamConnection connection;
    private DataInputStream in;
    private DataOutputStream out;

    public MessageHandler(BoardView view) {
        this.view = view;
        this.start();
    }

    /** Closes the connection, waits for its thread and connects again. */
    final void start() {
        // Closing first makes the old thread's blocking read fail so its run ends; join then waits
        // for it, so the old and new session do not read at once.
        this.close();
        try {
            if (this.thread != null) {
                this.thread.join();
            }
        } catch (InterruptedException e) {
        }
        // Cleared before the new thread starts so that its run reports the session's end again.
        SystemEngine.setStopped(false);
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void setPolicy(RequestPolicy policy) {
        this.policy = policy;
    }

    public final RequestPolicy getPolicy() {
        return this.policy;
    }

    /** Applies the mode: a playback mode plays or pauses, the others end the connection. */
    public final void execute() {
        if (this.policy.keepsConnection()) {
            // Screen size and speed go to the gateway, and a paused mode sends speed 0. A 176×208
            // view playing at speed 2 sends "V 0 0 0 0 176 208 2".
            this.send("V 0 0 0 0 " + this.view.getViewWidth() + " " + this.view.getViewHeight() + " " + (this.policy.isPlaying() ? this.view.getSpeed() : 0), false, null);
        } else {
            this.close();
        }
    }

    public final void send(RequestPolicy policy) {
        this.setPolicy(policy);
        this.execute();
    }

    /** Sends a command; while no connection stands it is dropped. */
    public final synchronized void send(String command, boolean flag, Object extra) {
        // Synchronized so that the length and payload of commands from different threads are not
        // interleaved.
        DataOutputStream stream = this.out;
        if (stream != null) {
            try {
                byte[] bytes = command.getBytes("UTF-8");
                stream.writeInt(bytes.length);
                stream.write(bytes);
                stream.flush();
            } catch (Exception e) {
                // The failure closes the connection; run's next read then fails and reports the
                // end.
                this.close();
            }
        }
    }

    private void close() {
        DataOutputStream stream = this.out;
        // out is cleared first so send drops commands while closing. Each close has its own try,
        // so a failure or a field still null skips only that step.
        this.out = null;
        try {
            this.in.close();
        } catch (Exception e) {
        }
        try {
            stream.close();
        } catch (Exception e) {
        }
        try {
            this.connection.close();
        } catch (Exception e) {
        }
    }

    /** Connects, logs in with number and MD5 password, and hands the packets on until the connection ends. */
    public final void run() {
        // 4 reports a failure before the login is sent, 11 a session lost after it, any other
        // value the gateway's refusal.
        int code = 4;
        try {
            // the board's screen stands before the gateway answers
            for (int i = 0; i < 100 && this.view.getHost() == null; i++) {
                // Waits at most 100 × 50 ms = 5 s; after that it connects anyway.
                Thread.sleep(50L);
            }
            AccountRecord account = AppState.getAccount();
            String host = account.getField((byte) 3);
            if (host.length() == 0)
                host = "gate0.service.example";
            this.connection = (StreamConnection) Connector.open("socket://" + host + (host.indexOf(':') == -1 ? ":8000" : ""));
            this.in = this.connection.openDataInputStream();
            this.out = this.connection.openDataOutputStream();
            String password = account.getField((byte) 1);
            // Login is "A <number> <password MD5> <setup value 16>"; an account without a stored
            // password sends the digest of an empty one.
            this.send("A " + account.getField((byte) 0) + " " + (password.length() == 0 ? new Digest("").hash() : password) + " " + SetupStore.get((short) 16), false, null);
            code = 11;
            int length;
            // A length of 0 or less, or of a million bytes or more, ends the session before any
            // buffer is allocated for it.
            while ((length = this.in.readInt()) > 0 && length < 1000000) {
                byte[] packet = new byte[length];
                this.in.readFully(packet);
                int refused = this.receive(packet);
                if (refused != 0) {
                    code = refused;
                    break;
                }
            }
        } catch (Exception e) {
        }
        this.close();
        if (!SystemEngine.isStopped()) {
            // Only a session lost after the login (11) may be retried, and only when retries are
            // enabled; nothing is reported after a deliberate stop.
            SystemEngine.handleError(code == 11 && SystemEngine.retryEnabled ? 3 : 0, code);
        }
    }

    /**
     * Copies the bytes from index from to the end; a 10-byte packet from 6 gives 4 bytes.
     */
    private static byte[] tail(byte[] packet, int from) {
        byte[] rest = new byte[packet.length - from];
        System.arraycopy(packet, from, rest, 0, rest.length);
        return rest;
    }

    /** Hands a packet to its parser; returns the error code that ends the session, or 0. */
    private int receive(byte[] packet) {
        BoardView board = this.view;
        FrameController frames = AppState.getRenderThread().getController();
        // An exception in one packet is logged and that packet skipped; the session goes on.
        try {
            switch (packet[0]) {
            case 'A': // login answer: 0, or the error code
                // A nonzero answer ends the session with that code; 0 keeps reading.
                return packet[1];
            case 'G': // the account moved to another gateway host
                SystemEngine.moveToGateway(new String(packet, 1, packet.length - 1, "UTF-8"));
                break;
            case 'B': // channel list
                if (!board.loadBoard(tail(packet, 1))) {
                    // A channel list that fails to load ends the session with code 3.
                    return 3;
                }
                board.notifyPaint();
                board.notifyChanged();
                break;
            case '<': // capabilities
                // The whole packet, type byte included, is parsed.
                board.parseCapabilities(new String(packet, "UTF-8"));
                if (board.isSoundOn() && AppState.getSoundPlayer() != null) {
                    AppState.getSoundPlayer().play();
                }
                break;
            case 'M': // mode, sent when a picture starts
                board.getModeFlags().applyPacket(board, packet);
                board.setBusy(false);
                break;
            case 'H': // JPEG header of the strip updates, with the offset of its height
                // Bytes 1–2 hold the height offset; the header starts at byte 3.
                board.setJpegHeader(tail(packet, 3), Utils.readUnsignedShort(packet, 1));
                break;
            case 'J': // JPEG tile at x, y
                // Bytes 1–2 are x, 3–4 are y, byte 5 is passed on, and the image data starts at
                // byte 6.
                board.drawTile(Utils.readUnsignedShort(packet, 1), Utils.readUnsignedShort(packet, 3), packet.length - 6, packet[5], tail(packet, 6));
                board.getHost().refreshFrame();
                break;
            case 'F': // frame time and delay
                if (frames.isRunning()) {
                    // The delay sits in bytes 9–10; only a running controller takes it.
                    frames.newFrame(Utils.readUnsignedShort(packet, 9));
                }
                board.parseTimestamp(packet, packet.length);
                break;
            case 'U': // strip update
                frames.getDecoder().decode(packet, board.getJpegHeader(), board.getHeightOffset(), 0);
                break;
            case 'T': // playback header
                // A playback header switches the mode to PresetTen before it is loaded.
                this.setPolicy(new PresetTen());
                board.loadHeader(packet);
                break;
            case 'P': // playback position
                board.setCurrentFrame(Utils.readInt(packet, 1));
                break;
            case 'W': // AMR audio
                SoundPlayer sound = AppState.getSoundPlayer();
                if (sound != null) {
                    sound.getStream().write(tail(packet, 1));
                }
                break;
            case 'C': // month map
                AppState.getMonthCalendar().loadMonth(tail(packet, 1));
                break;
            case 'L': // minute maps of seven days
                AppState.getTimeline().loadMonth(tail(packet, 1));
                break;
            }
        } catch (Exception e) {
            Utils.logMessage("gateway packet " + (char) packet[0] + " " + e);
        }
        return 0;
    }
}
