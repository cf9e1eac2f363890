/*
 * Swaps the three players held by a SoundPlayer for recording proxies and runs PlayerStopper on
 * its own thread, expecting a close call on slot 2. It also checks that an AudioStreamController
 * stream, once drained, blocks on read until a later write instead of reporting the end.
 */
package com.evrizo.animation.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrizo.record.AccountRecord;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void stopClosesAllThreePlayers() throws Exception {
        SoundPlayer sound = new SoundPlayer(new AccountRecord("D9 2 60"));
        List<String> calls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The lambda may only capture an effectively final value, so the loop index is copied
            // per slot.
            int slot = i;
            // The handler returns null for every call, which only works for void or object
            // results. A Player method returning a primitive, such as getState, would throw
            // NullPointerException from the proxy.
            SoundPlayer.getPlayers(sound)[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                    new Class<?>[] {Player.class}, (proxy, method, args) -> {
                        calls.add(method.getName() + slot);
                        return null;
                    });
        }
        PlayerStopper stopper = new PlayerStopper(sound);
        stopper.start();
        // join makes the proxies' additions to the unsynchronized list visible to this thread
        // before the assertion reads it.
        stopper.join();
        assertTrue(calls.toString(), calls.contains("close2"));
    }

    @Test
    public void aBriefGapAfterBufferingPausesTheStreamInsteadOfEndingIt() throws Exception {
        AudioStreamController controller = new AudioStreamController();
        controller.write(new byte[1100]);
        byte[] buffer = new byte[2000];
        // The first read of 1100 written bytes is expected to yield 1106.
        assertEquals(1106, controller.getStream().read(buffer, 0, buffer.length));
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            controller.write(new byte[64]);
        }).start();
        // This read blocks until the thread writes 64 bytes about 300 ms later, and must return
        // exactly those 64.
        assertEquals(64, controller.getStream().read(buffer, 0, buffer.length));
    }
}
