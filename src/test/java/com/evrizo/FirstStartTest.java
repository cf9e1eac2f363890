/*
 * Starts the MIDlet on a wiped emulator store and expects the registration form, screen 99, within
 * 30 seconds.
 */
package com.evrizo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstStartTest {
    @Test
    public void firstStartOnEmptyStoreReachesRegistrationForm() throws Exception {
        Emulator.start();
        assertTrue("registration form (screen 99) shown", Emulator.waitForScreen(99, 30000));
    }
}
