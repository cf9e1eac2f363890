package com.evrizo;

import com.evrizo.main.screen.ScreenManager;

import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host (fresh in-memory record stores) and waits on its screens. */
public final class Emulator {
    private Emulator() {
    }

    public static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                "com.evrizo.main.Ehs_EntryPoint"});
    }

    public static boolean waitForScreen(int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (ScreenManager.getActiveState() != null && ScreenManager.getActiveType() == type) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
