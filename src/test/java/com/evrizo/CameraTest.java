/*
 * Drives the running MIDlet through its live-picture and camera-card screens against a stub camera
 * server, and checks the pixels that end up in the PhotoView. The server and the registered
 * emulator are started once for the class. All tests therefore share one MIDlet, one AppState and
 * the static screen state, so what one test leaves open is seen by the next. Pictures are opened
 * either through the city list or by handing an ImageStreamThread a URL and login directly.
 * Results are read back by polling the view's image until a new frame appears.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrizo.camerapreview.PreviewEngine;
import com.evrizo.imagefetch.ImageRequest;
import com.evrizo.locale.WordTable;
import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.BaseComponent;
import com.evrizo.main.ui.CameraCardScreen;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.stubs.CameraServer;
import com.evrizo.main.ui.graphics.DisplayController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CameraTest {
    private static CameraServer cameras;

    @BeforeClass
    public static void start() throws Exception {
        // The stub answers as webcam.example on port 80 and is built before the emulator starts;
        // its USER and PASSWORD are what openWithLogin sends as loginip and passip.
        cameras = new CameraServer("webcam.example", 80, CameraServer.USER, CameraServer.PASSWORD);
        // Wipes the emulator storage and seeds the registered state. It returns only once the main
        // menu (screen 22) shows on a full-height canvas, and throws otherwise.
        Emulator.startRegistered();
    }

    @AfterClass
    public static void stop() {
        cameras.stop();
    }

    /** Waits for a picture in PhotoView that differs from the one given (or for any, given null). */
    private static int[] nextFrame(int[] previous) throws InterruptedException {
        // Polls every 100 ms for up to 15 seconds and returns null on timeout, which callers turn
        // into a failure with assertNotNull.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Image image = AppState.getPhotoView().getScreenImage();
            if (image != null) {
                int[] now = Emulator.pixels(image);
                // Arrays.equals compares every ARGB value, so an identical redraw does not count
                // as a new frame; with previous null, the first image seen is returned.
                if (previous == null || !Arrays.equals(previous, now)) {
                    return now;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void openFromCityList(String country, String city) throws InterruptedException {
        // The country and city travel as payloads of the screen-13 event; firing the component
        // tagged 381 must then bring up screen 107 within 5 seconds.
        AppState.getScreenFlow().onEvent((byte) 13, -1, country, city);
        assertTrue(Emulator.waitForScreen(13, 5000));
        ScreenManager.fireEvent(ScreenManager.findByTag(381), null, null);
        assertTrue(Emulator.waitForScreen(107, 5000));
    }

    private static void leaveLivePicture() throws InterruptedException {
        // Pauses a fixed 500 ms instead of waiting for a particular screen, leaving the event time
        // to be handled before the next step.
        AppState.getScreenFlow().onEvent((byte) 107, 4, null, null);
        Thread.sleep(500);
    }

    @Test
    public void mjpegAndJpegFramesReachThePicture() throws Exception {
        openFromCityList("Germany", "Hamburg");
        int[] first = nextFrame(null);
        assertNotNull("a frame of the MJPEG stream", first);
        // Masking with 0xffffff drops the alpha byte, so this checks that the bottom-right pixel
        // is not black.
        assertTrue("the picture's last row is drawn", (first[first.length - 1] & 0xffffff) != 0);
        assertNotNull("a later, different frame", nextFrame(first));
        leaveLivePicture();

        openFromCityList("Germany", "Berlin");
        first = nextFrame(null);
        assertNotNull("a JPEG snapshot", first);
        assertNotNull("a later, different snapshot", nextFrame(first));
        leaveLivePicture();
    }

    private static void openWithLogin(String path, String password) throws InterruptedException {
        Hashtable params = new Hashtable();
        params.put("URLS", "http://webcam.example" + path);
        params.put("refip", "0");
        params.put("loginip", CameraServer.USER);
        params.put("passip", password);
        SystemEngine.setStopped(false);
        // The fresh PhotoView is stored before navigating, and the same instance goes to the
        // thread, so its frames land in the view that nextFrame reads.
        AppState.setPhotoView(new PhotoView());
        AppState.getScreenFlow().navigate((byte) 107);
        AppState.setImageStream(new ImageStreamThread(params, AppState.getPhotoView()));
    }

    @Test
    public void aTallPictureAndATallThumbnailFitTheScreen() throws Exception {
        int width = AppState.getScreenWidth();
        // The area a picture may fill: full width, and the height less one text line.
        int height = AppState.getScreenHeight() - AppState.getLineHeight();
        // 120x480 is four times taller than wide, so fitting is limited by height.
        openWithLogin("/axis-cgi/jpg/image.cgi?resolution=120x480", CameraServer.PASSWORD);
        assertNotNull(nextFrame(null));
        Image fitted = AppState.getPhotoView().renderScaled();
        assertTrue(fitted.getWidth() + "x" + fitted.getHeight(), fitted.getWidth() <= width && fitted.getHeight() <= height);
        leaveLivePicture();

        VideoEntry entry = new VideoEntry(null, "Tall", "", "", "3", "", "", "", "", "");
        // A MIDP mutable image starts filled with white, so the thumbnail is a white block 20
        // pixels wide and twice the available height.
        entry.setThumbnail(Image.createImage(20, height * 2));
        PhotoView.setSourceImage(entry);
        Image screen = Image.createImage(width, height);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        PhotoView.drawImageCentered(g, width, height);
        int[] rgb = Emulator.pixels(screen);
        // Indexes are row-major, so height / 2 * width + x is pixel x of the middle row. If the
        // thumbnail is fitted into height h it halves to 10 pixels wide and is centred, for
        // example columns 115 to 124 on a 240-wide screen. Column 2 then stays black while the
        // centre is white.
        assertEquals("beside the thumbnail", 0, rgb[height / 2 * width + 2] & 0xffffff);
        assertEquals("the thumbnail", 0xffffff, rgb[height / 2 * width + width / 2] & 0xffffff);
    }

    @Test
    public void digestLoginPassesAndAWrongPasswordGivesTheLoginError() throws Exception {
        openWithLogin("/digest/cam/3/snapshot.jpg", CameraServer.PASSWORD);
        assertNotNull("a picture behind Digest login", nextFrame(null));
        leaveLivePicture();

        openWithLogin("/digest/cam/3/snapshot.jpg", "wrong");
        // With the wrong password the message form must show word 362 within 15 seconds.
        assertTrue("the login error", Emulator.waitForText(WordTable.lookupWord((short) 362), 15000));
    }

    @Test
    public void anAddressTestCancelledBeforeItsFirstProbeCancels() {
        Hashtable params = new Hashtable();
        params.put("addrip", "webcam.example");
        // Cancelled right after construction; the test passes if cancel returns without throwing
        // or hanging.
        new ImageRequest(params, -1).cancel();
    }

    @Test
    public void previewsLoadAgainWhenTheListComesBack() throws Exception {
        VideoEntry[] models = AppState.getCameras();
        PreviewEngine engine = new PreviewEngine();
        for (int i = 0; i < 2; i++) {
            VideoEntry model = models[i];
            // Clearing the thumbnail means the wait below succeeds only once the engine has loaded
            // a new preview.
            model.setThumbnail(null);
            Vector shown = new Vector();
            shown.addElement(model);
            // The same engine gets a one-camera list in each round, the second time after stop, so
            // this checks that a stopped engine loads again.
            engine.setCameras(shown);
            assertTrue("the preview of camera " + i, Emulator.waitFor(() -> model.getThumbnail() != null, 10000));
            engine.stop();
            Thread.sleep(2500);
        }
    }

    private static Object field(CameraCardScreen card, String name) throws Exception {
        // getDeclaredField finds only fields declared on CameraCardScreen itself; setAccessible
        // lets the test read private ones, and int fields come back boxed as Integer.
        Field field = CameraCardScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(card);
    }

    @Test
    public void cameraCardSelectsOneItemAfterATapAndDrawsOnALandscapeScreen() throws Exception {
        openFromCityList("Germany", "Hamburg");
        // Id 49 on the live picture opens the camera card, screen 36.
        AppState.getScreenFlow().onEvent((byte) 107, 49, null, null);
        assertTrue(Emulator.waitForScreen(36, 5000));
        CameraCardScreen card = AppState.getPhotoView().getInfoPanel();

        card.pointerPressed((Integer) field(card, "ratingX") + 5, AppState.getLineHeight() + (Integer) field(card, "ratingY") + 5);
        Emulator.press(DisplayController.getCanvas().getKeyCode(Canvas.UP));
        StringBuilder selected = new StringBuilder();
        // Concatenates the name of every selected item, so the result equals cameraItem only when
        // that item alone is selected. If the rating stayed selected as well, the string would be
        // cameraItemratingItem.
        for (String item : new String[] {"cameraItem", "ratingItem", "countryItem", "wikiItem", "siteItem"}) {
            if (((BaseComponent) field(card, item)).isSelected()) {
                selected.append(item);
            }
        }
        assertEquals("Up after tapping the rating goes to the camera alone", "cameraItem", selected.toString());

        // a landscape screen, where the card is lower than the space between the title and the soft keys
        AtomicReference<Image> shown = new AtomicReference<>();
        CountDownLatch painted = new CountDownLatch(1);
        // callSerially runs the block on the display's event thread, serialised with the MIDlet's
        // own events and paints. The 320x240 size applies only while this card is built and
        // painted, and finally restores it.
        Display.getDisplay(Ehs_EntryPoint.getInstance()).callSerially(() -> {
            int width = AppState.getScreenWidth();
            int height = AppState.getScreenHeight();
            AppState.setScreenSize(320, 240);
            try {
                CameraCardScreen wide = new CameraCardScreen(DisplayState.getCamera());
                Image image = Image.createImage(320, 240);
                wide.paint(image.getGraphics(), 0, 0);
                shown.set(image);
            } finally {
                AppState.setScreenSize(width, height);
                // Counting down in finally releases the await even if building or painting throws.
                painted.countDown();
            }
        });
        assertTrue(painted.await(5, TimeUnit.SECONDS));
        // Any pixel whose RGB is 0xc9c299, with alpha masked off, shows the card background was
        // painted in landscape.
        assertTrue("the card's background", Arrays.stream(Emulator.pixels(shown.get())).anyMatch(rgb -> (rgb & 0xffffff) == 0xc9c299));
        AppState.getScreenFlow().onEvent((byte) 36, 4, null, null);
        assertTrue(Emulator.waitForScreen(107, 5000));
        leaveLivePicture();
    }

    @Test
    public void cameraInfoOfACountryWithoutAFlagIsDrawn() throws Exception {
        VideoEntry camera = new VideoEntry(null, "9", "http://webcam.example/cam/9/snapshot.jpg", "Plaza Mayor", "2", "Spain", "Madrid", "City", "", "");
        DisplayState.setCamera(camera);
        AppState.setPhotoView(new PhotoView());
        // Screen 36 is reached directly, with the camera set in DisplayState and a fresh
        // PhotoView, without opening a live picture first.
        AppState.getScreenFlow().navigate((byte) 36);
        assertTrue("the camera info, not the error report", Emulator.waitForScreen(36, 5000));

        Image screen = Image.createImage(AppState.getScreenWidth(), AppState.getScreenHeight());
        AppState.getPhotoView().getInfoPanel().paint(screen.getGraphics(), 0, 0);
        // Index lineHeight * width is pixel (0, lineHeight), the left end of the first row below
        // one line.
        int corner = Emulator.pixels(screen)[AppState.getLineHeight() * screen.getWidth()];
        // The new image starts white, so 0xc9c299 there shows the card painted its own background
        // over it.
        assertEquals("the card's background, drawn over the screen's", 0xc9c299, corner & 0xffffff);
    }
}
