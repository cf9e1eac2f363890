package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.stubs.GatewayServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayTest {
    @BeforeClass
    public static void startRegistered() throws Exception {
        Emulator.startRegistered();
        assertTrue(Emulator.waitForScreen(22, 30000));
    }

    /** Opens the demo account, the first entry of My cameras. */
    static void openDemo() throws InterruptedException {
        AppState.getWorker().navigate((byte) 1);
        assertTrue(Emulator.waitForScreen(1, 5000));
        AppState.getWorker().onEvent((byte) 1, 20, null, null);
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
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

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void loginDrawsTheBoardAndItsFrames() throws Exception {
        GatewayServer server = new GatewayServer("gate1.service.example", 8000, "10000001", GatewayServer.md5(""));
        try {
            openDemo();
            BoardView board = AppState.getGridState();
            assertTrue("the board, with camera 1's colour in its top left quarter", waitFor(() -> {
                int corner = pixels(board.getBackBuffer())[4 * board.getBackBuffer().getWidth() + 4];
                return board.getModelParser().getActiveCount() == 5 && (corner & 0xff) > 0x80 && (corner & 0xff) > (corner >> 16 & 0xff) + 0x40;
            }, 10000));

            int[] before = pixels(board.getBackBuffer());
            String time = board.getCaption();
            assertTrue("frames change the picture and its time", waitFor(() -> !Arrays.equals(before, pixels(board.getBackBuffer())) && !time.equals(board.getCaption()), 10000));

            AppState.getWorker().onEvent((byte) 109, 4, null, null);
            assertTrue(Emulator.waitForScreen(1, 5000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordShowsItsError() throws Exception {
        GatewayServer server = new GatewayServer("gate1.service.example", 8000, "10000001", GatewayServer.md5("secret"));
        try {
            openDemo();
            assertTrue(Emulator.waitForScreen(33, 10000));
            Form form = (Form) ScreenManager.getActiveState().value.getDisplayable();
            assertEquals(WordTable.lookupWord((short) 54), ((StringItem) form.get(0)).getText());
            assertFalse(AppState.getGridState().getModelParser().getActiveCount() > 0);
        } finally {
            server.stop();
        }
    }
}
