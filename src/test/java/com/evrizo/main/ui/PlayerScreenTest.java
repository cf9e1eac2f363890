/*
 * Starts the emulator once as registered for the whole class; paint renders a screen into an image
 * one text line shorter than the display and returns its pixels. The first test checks that a live
 * screen without a wait picture still draws non-black pixels. It then checks that opening the
 * second menu changes the painted overlay, for both PlayerScreen and VideoPlayerScreen. The other
 * two tests pass if nothing throws: drawing a frame time for the fifteenth, and sending messages
 * while no session exists.
 */
package com.evrizo.main.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrizo.Emulator;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.Timestamp;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.util.Utils;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The live and recorded player screens before the first frame of a session. */
public class PlayerScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startRegistered();
    }

    private static int[] paint(PlayerScreen screen) {
        // The height leaves out one line height, so the image matches the area the screen is asked
        // to paint at 0, 0.
        Image image = Image.createImage(AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
        screen.paint(image.getGraphics(), 0, 0);
        return Emulator.pixels(image);
    }

    /** A screen whose wait animation has stopped, so that two paints differ only by what the screen was told. */
    private static PlayerScreen still(PlayerScreen screen) throws InterruptedException {
        // Waits up to 5 seconds for the screen to load its placeholder picture, and fails
        // otherwise.
        assertTrue(Emulator.waitFor(() -> screen.placeholderImage != null, 5000));
        screen.stopWaitTicker();
        // The pause lets a tick already under way finish after the ticker is stopped, so two
        // paints match unless the screen's state was changed.
        Thread.sleep(500);
        return screen;
    }

    @Test
    public void withoutAFrameTheWaitLabelOverlayAndMenusAreDrawn() throws Exception {
        BoardView board = new BoardView();
        PlayerScreen live = still(new PlayerScreen(board));
        // Clearing the picture forces the branch that paints the wait label alone.
        live.placeholderImage = null;
        // The mask drops the alpha byte, so any pixel that is not pure black counts as drawn.
        assertTrue("the wait label without a wait picture", Arrays.stream(paint(live)).anyMatch(rgb -> (rgb & 0xffffff) != 0));

        // The board is set up before the two screens are built, so both screens show the same
        // icon, segment length and caption.
        board.setStateIcon(Utils.getImage(1));
        board.getSegments().setTotalLength(20);
        board.setCaption("12 11 08:00:00");
        for (PlayerScreen screen : new PlayerScreen[] {still(new PlayerScreen(board)), still(new VideoPlayerScreen(board))}) {
            screen.setOverlayVisible(true);
            int[] closed = paint(screen);
            screen.toggleSecondMenu();
            // Arrays.equals compares the full pixel arrays, so any pixel the opened menu changes
            // makes them differ.
            assertFalse(screen.getClass().getSimpleName() + ": the open menu over the overlay", Arrays.equals(closed, paint(screen)));
        }
    }

    @Test
    public void theTimeOfAFrameOnTheFifteenthIsDrawn() throws Exception {
        Timestamp time = new Timestamp();
        for (String[] field : new String[][] {{"day", "15"}, {"month", "12"}, {"hour", "8"}}) {
            // The fields are set by reflection; renaming one gives NoSuchFieldException, and
            // setInt throws IllegalArgumentException if a field is not an int.
            Field value = Timestamp.class.getDeclaredField(field[0]);
            value.setAccessible(true);
            value.setInt(time, Integer.parseInt(field[1]));
        }
        Image image = Image.createImage(AppState.getScreenWidth(), AppState.getScreenHeight());
        // Neither draw call is asserted on; the test fails only if one of them throws.
        DisplayController.drawFrameTime(image.getGraphics(), time.format(), 0, 0, image.getWidth(), image.getHeight());
        DisplayController.drawNumber(image.getGraphics(), time.format(), 0, image.getWidth());
    }

    @Test
    public void messagesWithoutASessionAreDropped() {
        // Both preconditions rely on no session having been started earlier in this class.
        assertNull(AppState.getRenderThread());
        assertNull(AppState.getGatewaySession());
        PlayerScreen screen = new PlayerScreen(new BoardView());
        // The test passes when neither message throws while there is no session.
        screen.sendMessage(3, "");
        screen.sendMessage(2, "");
    }
}
