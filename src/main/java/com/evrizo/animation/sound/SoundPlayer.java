/*
 * Manages a rotation of three streamed audio players that share one AudioStreamController. play
 * builds the next player on a background thread, and stop shuts all of them down on another
 * thread. startPlayer starts whichever slot was prepared last, unless stop has been called. The
 * volume level starts from a field of the account record and moves in steps of 20 within 0 to 100.
 */
package com.evrizo.animation.sound;

import com.evrizo.record.AddressRecord;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private Player[] players;

    /**
     * index is the next slot PlayerStarter fills, while playerIndex is the last slot it finished,
     * or -1 until then.
     */
    int index;

    private AudioStreamController stream;

    private int playerIndex;

    VolumeControl volumeControl;

    private int level;

    private boolean enabled;

    private boolean stopped;

    public SoundPlayer(AddressRecord account) {
        this.index = 0;
        this.playerIndex = -1;
        this.stopped = false;
        this.players = new Player[3];
        this.enabled = true;
        // Throws NumberFormatException if that field is not a decimal integer.
        this.level = Integer.parseInt(account.getField((byte) 9));
        this.stream = new AudioStreamController(this);
    }

    public final void play() {
        if (this.enabled) {
            AudioStreamController.log("Play sound");
            PlayerStarter starter = new PlayerStarter(this);
            starter.start();
        }
    }

    public final void stop() {
        this.stopped = true;
        PlayerStopper stopper = new PlayerStopper(this);
        stopper.start();
    }

    public final void volumeDown() {
        if (this.volumeControl != null) {
            // The step starts from the control's live level rather than the stored one, so a level
            // of 15 goes down to 0.
            this.level = this.volumeControl.getLevel() - 20;
            if (this.level < 0) {
                this.level = 0;
            }

            this.volumeControl.setLevel(this.level);
        }

    }

    public final void volumeUp() {
        if (this.volumeControl != null) {
            this.level = this.volumeControl.getLevel() + 20;
            if (this.level > 100) {
                this.level = 100;
            }

            this.volumeControl.setLevel(this.level);
        }

    }

    public final int getVolume() {
        return this.level;
    }

    public final AudioStreamController getStream() {
        return this.stream;
    }

    public final void startPlayer() {
        try {
            // Once stop has run, end of media no longer restarts playback, and stopped is never
            // cleared in this class.
            if (!this.stopped) {
                this.players[this.playerIndex].start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }

        StringBuffer message = (new StringBuffer()).append("Player start for");
        AudioStreamController.log(message.append(this.playerIndex).toString());
    }

    /**
     * These static accessors give the package's starter and stopper threads access to private
     * state.
     */
    static int getPlayerIndex(SoundPlayer player) {
        return player.playerIndex;
    }

    static Player[] getPlayers(SoundPlayer player) {
        return player.players;
    }

    static AudioStreamController getStreamFor(SoundPlayer player) {
        return player.stream;
    }

    static VolumeControl findVolumeControl(SoundPlayer player, Player pl) {
        return (VolumeControl) pl.getControl("VolumeControl");
    }

    static int getLevel(SoundPlayer player) {
        return player.level;
    }

    static int setPlayerIndex(SoundPlayer player, int index) {
        player.playerIndex = index;
        return index;
    }
}
