/*
 * Builds and prepares one player on a background thread for the SoundPlayer's current rotation
 * slot. It creates the player over the controller's shared stream, registers the controller as
 * listener, realizes it, applies the saved volume and prefetches it. Only the very first player is
 * also started here. It then records the slot as the current player and advances the slot through
 * 0, 1 and 2. The state field shows how far it got, for the failure log.
 */
package com.evrizo.animation.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class PlayerStarter extends Thread {
    private int state;

    private final SoundPlayer sound;

    PlayerStarter(SoundPlayer sound) {
        this.sound = sound;
        this.state = 0;
    }

    public final void run() {
        try {
            // Before any player has been recorded, slot 0 waits one second before opening the
            // stream.
            if (this.sound.index == 0 && SoundPlayer.getPlayerIndex(this.sound) == -1) {
                Thread.sleep(1000L);
            }

            AudioStreamController.log((new StringBuffer()).append("Input obtained for").append(this.sound.index).toString());
            // the player this slot held before is done with unless it still plays
            Player previous = SoundPlayer.getPlayers(this.sound)[this.sound.index];
            if (previous != null && previous.getState() != Player.STARTED) {
                previous.close();
            }
            SoundPlayer.getPlayers(this.sound)[this.sound.index] = Manager.createPlayer(SoundPlayer.getStreamFor(this.sound).getStream(), "audio/amr");
            this.state = 1;
            SoundPlayer.getPlayers(this.sound)[this.sound.index].addPlayerListener(SoundPlayer.getStreamFor(this.sound));
            AudioStreamController.log("Player");
            SoundPlayer.getPlayers(this.sound)[this.sound.index].realize();
            this.state = 2;
            AudioStreamController.log((new StringBuffer()).append("Player realize for").append(this.sound.index).toString());
            this.sound.volumeControl = SoundPlayer.findVolumeControl(this.sound, SoundPlayer.getPlayers(this.sound)[this.sound.index]);
            if (this.sound.volumeControl != null) {
                this.sound.volumeControl.setLevel(SoundPlayer.getLevel(this.sound));
            }

            this.state = 4;
            SoundPlayer.getPlayers(this.sound)[this.sound.index].prefetch();
            this.state = 5;
            AudioStreamController.log((new StringBuffer()).append("Player prefetch for").append(this.sound.index).toString());
            // Only the first player ever built starts here; later ones are prefetched and wait for
            // startPlayer, which is called at end of media.
            if (this.sound.index == 0 && SoundPlayer.getPlayerIndex(this.sound) == -1) {
                SoundPlayer.getPlayers(this.sound)[this.sound.index].start();
            }

            SoundPlayer.setPlayerIndex(this.sound, this.sound.index);
            // Slots wrap after 2, so a fourth play reuses slot 0 and closes its old player unless
            // that player is started.
            ++this.sound.index;
            if (this.sound.index > 2) {
                this.sound.index = 0;
            }
        } catch (Exception e) {
            AudioStreamController.log((new StringBuffer()).append("Exception at").append(this.state).toString());
        }

    }
}
