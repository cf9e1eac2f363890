package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.stubs.CameraServer;

import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CameraTest {
    private static CameraServer cameras;

    @BeforeClass
    public static void start() throws Exception {
        cameras = new CameraServer("webcam.example", 80, CameraServer.USER, CameraServer.PASSWORD);
        Emulator.startRegistered();
    }

    @AfterClass
    public static void stop() {
        cameras.stop();
    }

    /** Waits for a picture in PhotoView that differs from the one given (or for any, given null). */
    private static int[] nextFrame(int[] previous) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Image image = AppState.getRenderer().getScreenImage();
            if (image != null) {
                int[] now = Emulator.pixels(image);
                if (previous == null || !Arrays.equals(previous, now)) {
                    return now;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void openFromCityList(String country, String city) throws InterruptedException {
        AppState.getWorker().onEvent((byte) 13, -1, country, city);
        assertTrue(Emulator.waitForScreen(13, 5000));
        ScreenManager.fireEvent(ScreenManager.findByTag(381), null, null);
        assertTrue(Emulator.waitForScreen(107, 5000));
    }

    private static void leaveLivePicture() throws InterruptedException {
        AppState.getWorker().onEvent((byte) 107, 4, null, null);
        Thread.sleep(500);
    }

    @Test
    public void mjpegAndJpegFramesReachThePicture() throws Exception {
        openFromCityList("Germany", "Hamburg");
        int[] first = nextFrame(null);
        assertNotNull("a frame of the MJPEG stream", first);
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
        SystemEngine.setReady(false);
        AppState.setCurrentScreen(new PhotoView());
        AppState.getWorker().navigate((byte) 107);
        AppState.setDownloader(new ImageStreamThread(params, AppState.getRenderer()));
    }

    @Test
    public void digestLoginPassesAndAWrongPasswordGivesTheLoginError() throws Exception {
        openWithLogin("/digest/cam/3/snapshot.jpg", CameraServer.PASSWORD);
        assertNotNull("a picture behind Digest login", nextFrame(null));
        leaveLivePicture();

        openWithLogin("/digest/cam/3/snapshot.jpg", "wrong");
        assertTrue("the login error", Emulator.waitForText(WordTable.lookupWord((short) 362), 15000));
    }

    @Test
    public void cameraInfoOfACountryWithoutAFlagIsDrawn() throws Exception {
        VideoEntry camera = new VideoEntry(null, "9", "http://webcam.example/cam/9/snapshot.jpg", "Plaza Mayor", "2", "Spain", "Madrid", "City", "", "");
        DisplayState.setCurrentScreen(camera);
        AppState.setCurrentScreen(new PhotoView());
        AppState.getWorker().navigate((byte) 36);
        assertTrue("the camera info, not the error report", Emulator.waitForScreen(36, 5000));

        Image screen = Image.createImage(AppState.getScreenWidth(), AppState.getScreenHeight());
        AppState.getRenderer().getInfoPanel().paint(screen.getGraphics(), 0, 0);
        int corner = Emulator.pixels(screen)[AppState.getLineHeight() * screen.getWidth()];
        assertEquals("the card's background, drawn over the screen's", 0xc9c299, corner & 0xffffff);
    }
}
