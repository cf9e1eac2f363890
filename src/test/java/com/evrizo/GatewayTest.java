/*
 * Logs in to a stub gateway from My cameras and checks the board that draws the cameras' frames.
 * One GatewayServer and the registered emulator serve every test. openAccount waits for the
 * previous session's reader thread, selects an account by its description and fires the open
 * event. Tests read the board's back buffer pixel by pixel, choose a camera with key presses, and
 * check the error form a wrong password leads to.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.ui.ScrollableList;
import com.evrizo.net.MessageHandler;
import com.evrizo.record.AccountRecord;
import com.evrizo.storage.SetupStore;
import com.evrizo.stubs.GatewayServer;
import com.evrizo.util.Utils;
import com.evrizo.main.ui.graphics.DisplayController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayTest {
    private static GatewayServer server;

    @BeforeClass
    public static void startRegistered() throws Exception {
        // Account 10000001, with GatewayServer.md5 of the empty string as its password hash.
        server = new GatewayServer("gate1.service.example", 8000, "10000001", GatewayServer.md5(""));
        Emulator.startRegistered();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** Opens the account with this description from My cameras, once the previous gateway session has closed. */
    static void openAccount(String description) throws Exception {
        if (AppState.getGatewaySession() != null) {
            Field reader = MessageHandler.class.getDeclaredField("thread");
            reader.setAccessible(true);
            ((Thread) reader.get(AppState.getGatewaySession())).join(5000);
        }
        AppState.getScreenFlow().navigate((byte) 1);
        assertTrue(Emulator.waitForScreen(1, 5000));
        Vector records = AppState.getAddressBook().getValues();
        for (int i = 0; i < records.size(); i++) {
            // Field 2 of each stored record is compared with the description. The list tagged 3 is
            // set to that index, on the assumption that it shows records in address-book order;
            // with several matches the last wins.
            if (new AccountRecord((String) records.elementAt(i)).getField((byte) 2).equals(description)) {
                ((ScrollableList) ScreenManager.findByTag(3)).setSelectedIndex(i);
            }
        }
        AppState.getScreenFlow().onEvent((byte) 1, 20, null, null);
    }

    /** Opens the demo account written at the first start. */
    static void openDemo() throws Exception {
        openAccount("Demo");
    }

    @Test
    public void loginDrawsTheBoardAndItsFrames() throws Exception {
        openDemo();
        {
            BoardView board = AppState.getBoardView();
            assertTrue("the board, with camera 1's colour in its top left quarter", Emulator.waitFor(() -> {
                // Pixel (4, 4); in 0xAARRGGBB, & 0xff is blue and >> 16 & 0xff is red.
                int corner = Emulator.pixels(board.getBackBuffer())[4 * board.getBackBuffer().getWidth() + 4];
                // Needs five active streams, and blue above 0x80 and more than 0x40 above red. For
                // example, 0x2040c0 passes: 0xc0 > 0x80 and 0xc0 > 0x20 + 0x40.
                return board.getFrameParser().getActiveCount() == 5 && (corner & 0xff) > 0x80 && (corner & 0xff) > (corner >> 16 & 0xff) + 0x40;
            }, 10000));

            int[] before = Emulator.pixels(board.getBackBuffer());
            String time = board.getCaption();
            // Both pixels and caption must change, so a repaint of the same frame is not enough.
            assertTrue("frames change the picture and its time", Emulator.waitFor(() -> !Arrays.equals(before, Emulator.pixels(board.getBackBuffer())) && !time.equals(board.getCaption()), 10000));

            AppState.getScreenFlow().onEvent((byte) 109, 4, null, null);
            assertTrue(Emulator.waitForScreen(1, 5000));
        }
    }

    @Test
    public void theBottomLeftCameraIsChosenFromTheBoard() throws Exception {
        openDemo();
        BoardView board = AppState.getBoardView();
        assertTrue(Emulator.waitFor(() -> board.getFrameParser().getActiveCount() == 5 && board.getBackBuffer() != null, 10000));
        Emulator.press(DisplayController.getCanvas().getKeyCode(Canvas.DOWN));
        Emulator.press(SetupStore.getInt("SELECT"));
        // Emulator.press calls keyPressed directly, so the buffer is read as soon as both key
        // handlers return.
        int corner = Emulator.pixels(board.getBackBuffer())[4 * board.getBackBuffer().getWidth() + 4];
        assertEquals(3, board.getViewMode());
        // The reverse of the first test's colour check: red must now exceed blue by more than
        // 0x40.
        assertTrue("camera 3's colour", (corner >> 16 & 0xff) > (corner & 0xff) + 0x40);

        AppState.getScreenFlow().onEvent((byte) 109, 4, null, null);
        assertTrue(Emulator.waitForScreen(1, 5000));
    }

    @Test
    public void wrongPasswordShowsItsError() throws Exception {
        Hashtable account = new Hashtable();
        account.put("number", "10000001");
        account.put("pass", "wrong");
        account.put("descr", "Wrong");
        account.put("sound", "no");
        Utils.writeProfile(new AccountRecord(), account);
        try {
            openAccount("Wrong");
            assertTrue(Emulator.waitForScreen(33, 10000));
            Form form = (Form) ScreenManager.getActiveState().screen.getDisplayable();
            assertEquals(WordTable.lookupWord((short) 54), ((StringItem) form.get(0)).getText());
            assertFalse(AppState.getBoardView().getFrameParser().getActiveCount() > 0);
        } finally {
            // Runs even when an assertion fails, removing entry 0, where the test expects the
            // written profile to sit.
            AppState.getAddressBook().remove(0);
        }
    }
}
