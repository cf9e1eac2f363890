/*
 * Runs the archive against a gateway server on gate1.service.example port 8000, for account
 * 10000001 with the MD5 of an empty password, which is what the gateway session sends when the
 * account's password field is empty. It checks the painted hour wheels and month cells against the
 * server's recordings. It then steps the month and day views across month ends and 29 February
 * 2028, plays today's first slot, and checks captions, keys 1 and 3, and a seek on a long
 * recording.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.TimelineModel;
import com.evrizo.main.ui.BaseComponent;
import com.evrizo.main.ui.CalendarView;
import com.evrizo.main.ui.DayCell;
import com.evrizo.main.ui.TimeWheel;
import com.evrizo.stubs.GatewayServer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ArchiveTest {
    /**
     * Minute codes 0, 1 and 2 in the server's recordings map to these three colours, in this
     * order.
     */
    private static final int GREY = 0x736f6e;
    private static final int BLUE = 0x0000ff;
    private static final int RED = 0xff0000;

    /** The colour a painted hour wheel or calendar cell shows at a point. */
    private static int colourAt(BaseComponent item, int x, int y) {
        // Paints the component into an image of its own size and reads one pixel; the mask drops
        // the alpha byte.
        Image image = Image.createImage(item.getWidth(), item.getHeight());
        item.paint(image.getGraphics(), 0, 0);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The number of the frame played now: the stand-in records twelve frames a minute from 08:00. */
    private static int frame() {
        String caption = AppState.getBoardView().getCaption();
        // The caption ends in HH:mm:ss; 08:01:00 gives (28860 - 28800) / 5 = 12.
        return (LocalTime.parse(caption.substring(caption.length() - 8)).toSecondOfDay() - 8 * 3600) / 5;
    }

    @Test
    public void archiveColoursRecordedDaysAndMinutesAndPlaysASlot() throws Exception {
        GatewayServer server = new GatewayServer("gate1.service.example", 8000, "10000001", GatewayServer.md5(""));
        try {
            Emulator.startRegistered();
            GatewayTest.openDemo();
            assertTrue(Emulator.waitFor(() -> AppState.getBoardView().getBackBuffer() != null, 10000));

            LocalDate today = LocalDate.now();
            AppState.getScreenFlow().onEvent((byte) 109, 140, null, null);
            assertTrue(Emulator.waitForScreen(111, 5000));
            // The hour wheels are checked only once today's active slot reports at least one slot.
            assertTrue(Emulator.waitFor(() -> AppState.getTimeline().getCurrentRecord().findActiveSlot().getSlotCount() > 0, 10000));
            DayCell day = AppState.getTimeline().getCurrentRecord();
            assertEquals(today.format(DateTimeFormatter.BASIC_ISO_DATE), day.toString());
            byte[] minutes = server.recordings.get(today);
            for (int hour = 0; hour < 24; hour++) {
                TimeWheel wheel = day.getSlot(hour);
                int bar = wheel.getWidth() * 7 / 8 / 60;
                for (int minute = 0; minute < 60; minute++) {
                    int expected = new int[] {GREY, BLUE, RED}[minutes[hour * 60 + minute]];
                    // The 60 bars fill seven eighths of the width, and five sixths of the
                    // remaining space lies to their left; at width 240 the bar is 3, the offset
                    // 50, and minute 10 is sampled at 50 + 30 + 1 = 81.
                    int x = (wheel.getWidth() - bar * 60) * 5 / 6 + minute * bar + bar / 2;
                    assertEquals(hour + ":" + minute, expected, colourAt(wheel, x, wheel.getHeight() / 2));
                }
            }

            AppState.getScreenFlow().onEvent((byte) 111, 517, null, null);
            assertTrue(Emulator.waitForScreen(115, 5000));
            // Waits until the cell for the month's last day exists.
            assertTrue(Emulator.waitFor(() -> AppState.getMonthCalendar().getMonthData().get("day" + today.lengthOfMonth()) != null, 10000));
            for (int number = 1; number <= today.lengthOfMonth(); number++) {
                DayCell cell = AppState.getMonthCalendar().getMonthData().get("day" + number);
                byte[] recorded = server.recordings.get(today.withDayOfMonth(number));
                // Samples the middle of the cell, one tenth of its height above the bottom edge.
                int colour = colourAt(cell, cell.getWidth() / 2, cell.getHeight() - cell.getHeight() / 10 - 1);
                if (recorded == null) {
                    assertTrue("day " + number, colour != BLUE && colour != RED);
                } else {
                    // Today must show red and other recorded days blue; days without recordings
                    // must show neither colour.
                    assertEquals("day " + number, number == today.getDayOfMonth() ? RED : BLUE, colour);
                }
            }
            // The month request is sent as text straight through the gateway session; the wait
            // needs month 2 and its 28th before the leap day is checked.
            AppState.getGatewaySession().send("L C 20280201", false, null);
            assertTrue(Emulator.waitFor(() -> AppState.getMonthCalendar().getMonth() == 2 && AppState.getMonthCalendar().getMonthData().get("day28") != null, 10000));
            assertNotNull("29 February 2028 in the month view", AppState.getMonthCalendar().getMonthData().get("day29"));
            CalendarView month = AppState.getMonthCalendar().getView();
            Field selected = CalendarView.class.getDeclaredField("selectedDay");
            selected.setAccessible(true);
            // The selected day is set to 28 by reflection, so scrollUp from the 28th has to reach
            // 29 in February 2028.
            selected.setInt(month, 28);
            month.scrollUp();
            assertEquals("29 February 2028 is reached from the 28th", 29, month.getSelectedDay());

            AppState.getScreenFlow().onEvent((byte) 115, 4, null, null);
            assertTrue(Emulator.waitForScreen(111, 5000));
            TimelineModel days = AppState.getTimeline();
            // Each date key is set directly, then event 511 steps a day forward and 510 a day
            // back, across a 30-day month end, a leap day, an ordinary day and a 31-day month end.
            days.setDateKey("20261130");
            AppState.getScreenFlow().onEvent((byte) 111, 511, null, null);
            assertTrue("Next day from 30 November", Emulator.waitFor(() -> days.getCurrentRecord().toString().equals("20261201"), 10000));
            AppState.getScreenFlow().onEvent((byte) 111, 510, null, null);
            assertEquals("Previous day from 1 December", "20261130", days.getCurrentRecord().toString());
            days.setDateKey("20280228");
            AppState.getScreenFlow().onEvent((byte) 111, 511, null, null);
            assertTrue("29 February of a leap year", Emulator.waitFor(() -> days.getCurrentRecord().toString().equals("20280229"), 10000));
            days.setDateKey("20270110");
            AppState.getScreenFlow().onEvent((byte) 111, 511, null, null);
            assertTrue("11 January", Emulator.waitFor(() -> days.getCurrentRecord().toString().equals("20270111"), 10000));
            days.setDateKey("20271031");
            AppState.getScreenFlow().onEvent((byte) 111, 511, null, null);
            assertTrue("1 November after 11 January", Emulator.waitFor(() -> days.getCurrentRecord().toString().equals("20271101"), 10000));
            days.setDateKey(today.format(DateTimeFormatter.BASIC_ISO_DATE));
            // Calls first on today's active slot before event 419 opens playback on screen 118,
            // which must begin at 08:00:00.
            AppState.getTimeline().getCurrentRecord().findActiveSlot().first();
            AppState.getScreenFlow().onEvent((byte) 111, 419, null, null);
            assertTrue(Emulator.waitForScreen(118, 5000));
            String start = today.format(DateTimeFormatter.ofPattern("MM dd")) + " 08:00:00";
            List<String> times = new ArrayList<>();
            assertTrue("frames with their times from the slot's start", Emulator.waitFor(() -> {
                String time = AppState.getBoardView().getCaption();
                // The first caption kept must be the slot's start; after that, only a caption that
                // differs from the last one kept is added, so three entries mean three distinct
                // frames.
                if (times.isEmpty() ? time.equals(start) : !times.get(times.size() - 1).equals(time)) {
                    times.add(time);
                }
                return times.size() >= 3;
            }, 10000));
            assertTrue(times.toString(), times.get(0).compareTo(times.get(1)) < 0 && times.get(1).compareTo(times.get(2)) < 0);

            Emulator.press(Canvas.KEY_NUM3);
            int ahead = AppState.getBoardView().getSeekFrame();
            assertTrue("key 3 seeks 15 frames ahead", Emulator.waitFor(() -> frame() > ahead, 10000));
            int from = frame();
            Emulator.press(Canvas.KEY_NUM1);
            // Key 1 seeks back from the frame being played, so its target may lie at most 15
            // frames before that frame.
            assertTrue("key 1 goes back 15 frames from the frame being played", AppState.getBoardView().getSeekFrame() >= from - 15);

            BoardView board = AppState.getBoardView();
            int width = AppState.getScreenWidth();
            int fps = 2;
            int seconds = 10000000;
            int total = fps * seconds;
            // Header bytes: fps at index 4, seconds in three little-endian bytes from index 6, the
            // frame total in four from index 10, and the view mode at index 14; 20,000,000 frames
            // needs the fourth byte.
            board.loadHeader(new byte[] {'T', 0, 0, 0, (byte) fps, 0, (byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), 0,
                (byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24), (byte) board.getViewMode()});
            int position = width * 3 / 4;
            board.seekTo(position);
            // The product position * total overflows an int, hence the long: at width 240, 180 *
            // 20,000,000 is 3.6 billion, and the expected frame is 15,000,000.
            assertEquals("a seek on a long recording", (int) ((long) position * total / width), board.getSeekFrame());
            // The indicator must lie within one pixel of the seek position, both after the seek
            // and once the frame is set.
            assertEquals("the position indicator", position, board.indicatorX, 1);
            board.setCurrentFrame(board.getSeekFrame());
            assertEquals("the position indicator at the new frame", position, board.indicatorX, 1);
        } finally {
            server.stop();
        }
    }
}
