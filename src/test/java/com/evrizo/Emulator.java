package com.evrizo;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.storage.SetupStore;
import com.evrizo.main.ui.graphics.DisplayController;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/** Starts the MIDlet in MicroEmulator's headless host (fresh in-memory record stores) and waits on its screens. */
public final class Emulator {
    /** The JSR-75 file system root the MIDlet writes to. */
    public static final File ROOT = new File(System.getProperty("user.home"), ".microemulator/filesystem/root1");

    private Emulator() {
    }

    public static void start() {
        // Removes the whole emulator folder so record stores and files of earlier runs don't carry
        // over; the file root is then made again empty.
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
        ROOT.mkdirs();
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                "com.evrizo.main.Ehs_EntryPoint"});
    }

    /** First start, then the registered state (camera lists up to date) seeded in this run's own record store, then the main menu. */
    public static void startRegistered() throws InterruptedException {
        start();
        if (!waitForScreen(99, 30000)) {
            throw new IllegalStateException("registration form not reached");
        }
        // Epoch seconds as int, which overflows in 2038.
        int now = (int) (System.currentTimeMillis() / 1000L);
        // Written only once screen 99 shows, so the first start has run.
        SetupStore.saveInt((short) 8, now);
        SetupStore.saveInt((short) 997, now);
        restartRegistered();
        if (!waitForScreen(22, 30000)) {
            throw new IllegalStateException("main menu not reached");
        }
        int fullHeight = DeviceFactory.getDevice().getDeviceDisplay().getFullHeight();
        if (!waitFor(() -> AppState.getScreenHeight() == fullHeight, 5000)) {
            throw new IllegalStateException("the canvas is not full screen");
        }
    }

    public static void restartRegistered() throws InterruptedException {
        if (!waitForScreen(99, 30000)) {
            throw new IllegalStateException("registration form not reached");
        }
        SetupStore.save((short) 3, "registered-by-test");
        SetupStore.saveInt((short) 6, (int) (System.currentTimeMillis() / 1000L));
        AppState.getScreenFlow().navigate((byte) 0);
        // Unlike the full-screen check in startRegistered, a timeout here is ignored.
        waitFor(() -> AppState.getScreenHeight() == DisplayController.getCanvas().getHeight(), 5000);
        // Lets the rebuild at the new canvas size run before startup cancelling is enabled.
        waitForEvents();
        AppState.enableStartupCancel();
    }

    /** Waits until the event thread has run what it holds now: a paint at a new canvas size rebuilds the screen shown there. */
    private static void waitForEvents() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    private static void deleteTree(File file) {
        // Null for a plain file or a missing path; children go first since a directory must be
        // empty to delete. Failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The text of the message form shown now. */
    public static String formText() {
        // A screen that is not a Form led by a StringItem throws, which waitFor treats as not yet.
        Form form = (Form) ScreenManager.getActiveState().screen.getDisplayable();
        return ((StringItem) form.get(0)).getText();
    }

    public static boolean waitForText(String text, long millis) throws InterruptedException {
        return waitFor(() -> text.equals(formText()), millis);
    }

    /** Waits until the condition holds; a condition that throws has not held yet. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 50 ms; a limit of 0 or less returns false without testing.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // not built yet
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A key press on the canvas shown now, as the device delivers it. */
    public static void press(int keyCode) throws Exception {
        // keyPressed is protected, so it is called by reflection on the caller's thread, on the
        // active displayable or else the app canvas.
        Thread.sleep(500);
        Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        keyPressed.invoke(ScreenManager.getActiveState().screen.getDisplayable() != null
                ? ScreenManager.getActiveState().screen.getDisplayable()
                : DisplayController.getCanvas(), keyCode);
    }

    public static int[] pixels(Image image) {
        // Scan length is the width, so row y starts at y * width.
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    public static boolean waitForScreen(int type, long millis) throws InterruptedException {
        return waitFor(() -> ScreenManager.getActiveState() != null && ScreenManager.getActiveType() == type, millis);
    }
}
