/*
 * Stops, deallocates and closes all three player slots on a background thread; any exception, such
 * as an empty slot, ends the loop and skips the remaining slots.
 */
package com.evrizo.animation.sound;

final class PlayerStopper extends Thread {
    private final SoundPlayer sound;

    PlayerStopper(SoundPlayer sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            for (int i = 0; i < 3; ++i) {
                SoundPlayer.getPlayers(this.sound)[i].stop();
                SoundPlayer.getPlayers(this.sound)[i].deallocate();
                SoundPlayer.getPlayers(this.sound)[i].close();
            }
        } catch (Exception e) {
            AudioStreamController.log("Exception");
        }

    }
}
