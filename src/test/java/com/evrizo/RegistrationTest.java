/*
 * Checks registration codes against a stub licence server and counts its requests to tell local
 * refusals from server ones. A malformed code must fail locally with word 231 and no request. A
 * code with a valid checksum must reach the server once and end on word 270, and choosing the
 * trial then ends on word 274.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.stubs.LicenceServer;

import org.junit.Test;

public class RegistrationTest {
    /** A 15-character code whose characters 1..3 hold the checksum SystemInfo.isValidChecksum expects. */
    static String wellFormedCode() {
        String tail = "abcdefghijk";
        // The sum starts at 'q' (113) and adds k + char - 3 for k from 4 to 14. With the letters
        // a..k, each term is 2k + 90, 1188 in all, so the sum is 1301 and the code is
        // q301abcdefghijk.
        int sum = 'q';
        for (int k = 4; k < 15; k++) {
            sum += k + tail.charAt(k - 4) - 3;
        }
        return "q" + String.format("%03d", sum % 1000) + tail;
    }

    @Test
    public void codesAreCheckedLocallyThenRefusedByTheServer() throws Exception {
        LicenceServer server = new LicenceServer("sar1.regserver.example", 80);
        try {
            Emulator.start();
            assertTrue(Emulator.waitForScreen(99, 30000));

            ScreenManager.fireEvent(ScreenManager.getActiveState().screen, "register", "12345-abc");
            assertTrue(Emulator.waitForText(WordTable.lookupWord((short) 231), 5000));
            assertEquals(0, server.requests);

            ScreenManager.fireEvent(ScreenManager.getActiveState().screen, "okerror", "");
            assertTrue(Emulator.waitForScreen(99, 5000));
            ScreenManager.fireEvent(ScreenManager.getActiveState().screen, "register", wellFormedCode());
            assertTrue(Emulator.waitForText(WordTable.lookupWord((short) 270), 20000));
            assertEquals(1, server.requests);

            ScreenManager.fireEvent(ScreenManager.getActiveState().screen, "okerror", "");
            ScreenManager.fireEvent(ScreenManager.getActiveState().screen, "trial", "");
            assertTrue(Emulator.waitForText(WordTable.lookupWord((short) 274), 20000));
        } finally {
            server.stop();
        }
    }
}
