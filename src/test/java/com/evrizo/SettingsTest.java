/*
 * Checks the settings screens through the running MIDlet, a stub update server and the
 * screen-building API. choose navigates to a list screen and fires its list tagged 1, as a user's
 * pick would. All tests share one emulator and record store, so the tests that change the
 * language, start screen or SELECT key set each one back before they end. A hand-built IdScreen
 * checks the ids that components are registered under. The error report screen is checked for
 * opening when a screen fails to build, and for multi-tap typing.
 */
package com.evrizo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrizo.camerapreview.PreviewEngine;
import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.BaseComponent;
import com.evrizo.main.ui.ChildContainer;
import com.evrizo.main.ui.MultiTapField;
import com.evrizo.main.ui.ScrollableList;
import com.evrizo.net.session.ErrorItem;
import com.evrizo.storage.SetupStore;
import com.evrizo.stubs.UpdateServer;

import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    private static UpdateServer updates;

    @BeforeClass
    public static void start() throws Exception {
        updates = new UpdateServer("www.camfeed.example", 80, Paths.get("stubs/updates"));
        Emulator.startRegistered();
    }

    @AfterClass
    public static void stop() {
        updates.stop();
    }

    private static void choose(int screen, int index) throws InterruptedException {
        AppState.getScreenFlow().navigate((byte) screen);
        assertTrue(Emulator.waitForScreen(screen, 5000));
        ScrollableList list = (ScrollableList) ScreenManager.findByTag(1);
        // Setting the index and firing the list gives the same event as a real choice, with no key
        // presses.
        list.setSelectedIndex(index);
        ScreenManager.fireEvent(list, null, null);
    }

    @Test
    public void languageChangesAtOnceAndAtTheNextStart() throws Exception {
        choose(16, 2);
        assertEquals("Einstellungen", WordTable.lookupWord((short) 1));

        // Repeats the startup loading steps, so German must come back from the stored choice.
        WordTable.clear();
        SetupStore.load();
        SystemEngine.initialize();
        assertEquals("Einstellungen", WordTable.lookupWord((short) 1));
        // Sets the language back for later tests.
        choose(16, 1);
        assertEquals("Settings", WordTable.lookupWord((short) 1));
    }

    @Test
    public void startScreenSettingTakesEffectAtTheNextStart() throws Exception {
        AppState.getScreenFlow().navigate((byte) 29);
        assertTrue(Emulator.waitForScreen(29, 5000));
        assertEquals("before any choice, the main menu", 0, ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex());
        choose(29, 1);
        assertEquals(1, SetupStore.getInt("Start"));
        // Key 997, which the registered start set to the current time, is zeroed before screen 0
        // reruns startup, followed by enableStartupCancel as in Emulator.restartRegistered.
        SetupStore.saveInt((short) 997, 0);
        AppState.getScreenFlow().navigate((byte) 0);
        AppState.enableStartupCancel();
        // Startup must end on My cameras, screen 1, rather than on the main menu.
        assertTrue("My cameras as the start screen", Emulator.waitForScreen(1, 20000));
        choose(29, 0);
    }

    @Test
    public void aRedefinedSelectKeySelects() throws Exception {
        // Screen 32 with payload SELECT takes the next key as SELECT and moves on to screen 31.
        AppState.getScreenFlow().onEvent((byte) 32, -1, "SELECT", "");
        assertTrue(Emulator.waitForScreen(32, 5000));
        Emulator.press(-7);
        assertTrue(Emulator.waitForScreen(31, 5000));
        assertEquals(-7, SetupStore.getInt("SELECT"));

        AppState.getScreenFlow().navigate((byte) 22);
        assertTrue(Emulator.waitForScreen(22, 5000));
        Emulator.press(-7);
        assertTrue("the highlighted entry (Popular) opens", Emulator.waitForScreen(23, 5000));

        // Sets SELECT back to -5 without waiting for screen 32; the press comes only after
        // Emulator.press's 500 ms pause.
        AppState.getScreenFlow().onEvent((byte) 32, -1, "SELECT", "");
        Emulator.press(-5);
        assertEquals(-5, SetupStore.getInt("SELECT"));
    }

    /** A screen built as the screens of the program are, recording the ids its events report. */
    private static final class IdScreen extends ScreenManager {
        /**
         * Stays -1 until onEvent records the id of an event.
         */
        int fired = -1;

        Object[] build() {
            // Items added between beginScreen and commitScreen belong to screen 31, and this
            // object receives their events.
            ScreenManager.beginScreen((byte) 31, this);
            addItem(new ChildContainer());
            String[] names = {"one", "two"};
            ScreenManager.registerObject(new PreviewEngine(), 414);
            // In the same order as ids in the test: lists 7 and 8, menu 9, text field 40.
            Object[] made = {
                ScreenManager.addSelectList(names, 7),
                ScreenManager.addImageListById(names, new Image[2], 8, 0),
                ScreenManager.newMenu(new String[0], "menu", "", new Vector(), 9),
                ScreenManager.addTextField((short) 40, "text")};
            ScreenManager.commitScreen();
            return made;
        }

        public void onEvent(byte screen, int id, Object payload1, Object payload2) {
            fired = id;
        }
    }

    @Test
    public void listsMenusAndFieldsAreRegisteredUnderTheIdsTheyAreGiven() throws Exception {
        IdScreen screen = new IdScreen();
        Object[] made = screen.build();
        int[] ids = {7, 8, 9, 40};
        for (int i = 0; i < made.length; i++) {
            assertSame("id " + ids[i], made[i], ScreenManager.findByTag(ids[i]));
            // Each fired item must reach IdScreen.onEvent with its own id.
            ScreenManager.fireEvent(made[i], null, null);
            assertEquals(ids[i], screen.fired);
        }
        AppState.getScreenFlow().navigate((byte) 22);
        assertTrue(Emulator.waitForScreen(22, 5000));
    }

    @Test
    public void aScreenThatFailsToBuildOpensTheErrorReport() throws Exception {
        // Id 5 on screen 13 with null payloads, unlike the country and city that openFromCityList
        // passes, must fail to build and open the error report, screen 119.
        AppState.getScreenFlow().onEvent((byte) 13, 5, null, null);
        assertTrue(Emulator.waitForScreen(119, 5000));
        assertTrue("the report's text field", ScreenManager.findByTag(13) instanceof MultiTapField);
        ScreenManager.postEvent(ScreenManager.findByTag(40));
        assertTrue("OK leaves the report", Emulator.waitForScreen(22, 5000));
    }

    private static int[] painted(BaseComponent item) {
        Image image = Image.createImage(item.getWidth(), item.getHeight());
        // Paints the item at its own size into a new image, so two items can be compared pixel for
        // pixel.
        item.paint(image.getGraphics(), 0, 0);
        return Emulator.pixels(image);
    }

    @Test
    public void theReportsTextFieldTypesLettersByKeyPresses() throws Exception {
        AppState.getScreenFlow().navigate((byte) 22);
        assertTrue(Emulator.waitForScreen(22, 5000));
        AppState.getScreenFlow().onEvent((byte) 119, -1, "0", new ErrorItem(0, ""));
        assertTrue(Emulator.waitForScreen(119, 5000));
        MultiTapField field = (MultiTapField) ScreenManager.findByTag(13);
        Emulator.press(Canvas.KEY_NUM1);
        Emulator.press(Canvas.KEY_NUM1);
        Emulator.press(Canvas.KEY_NUM2);
        // The 2.5-second pauses let the pending letter commit, so the next 2 starts a new letter
        // instead of cycling the current one.
        Thread.sleep(2500);
        Emulator.press(Canvas.KEY_NUM2);
        Thread.sleep(2500);

        MultiTapField typed = new MultiTapField(WordTable.lookupWord((short) 13) + ": ", "aa", null);
        // Height and selection are copied, so any difference in pixels comes from the text alone.
        typed.setHeight(field.getHeight());
        typed.setSelected(field.isSelected());
        assertArrayEquals("key 1 types nothing, key 2 after its letter is committed types a again", painted(typed), painted(field));
        ScreenManager.postEvent(ScreenManager.findByTag(40));
        assertTrue(Emulator.waitForScreen(22, 5000));
    }
}
