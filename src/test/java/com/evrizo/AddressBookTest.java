/*
 * Drives the application through its screen flow in the Emulator to check the camera wizard, the
 * gateway account forms and the import of older record stores, with a camera server on
 * webcam.example port 80 running for the whole class. Each step fires an event at the active
 * screen, then waits for a screen number or a text before the next step. Results are read back
 * from the address book, which all tests share; the account tests take its first element as the
 * record just saved or edited.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrizo.crypto.Base64;
import com.evrizo.crypto.Rc4Cipher;
import com.evrizo.crypto.Digest;
import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.ScrollableList;
import com.evrizo.record.CameraRecord;
import com.evrizo.record.AccountRecord;
import com.evrizo.storage.RecordVector;
import com.evrizo.storage.OldVersionImport;
import com.evrizo.stubs.CameraServer;
import com.evrizo.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AddressBookTest {
    /**
     * Answers the wizard's probes with the user and password it expects; started before the first
     * test and stopped after the last.
     */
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

    private static void fire(Object p1, Object p2) {
        // The event goes to whichever screen is active when this is called, so each test waits for
        // the expected screen before firing.
        ScreenManager.fireEvent(ScreenManager.getActiveState().screen, p1, p2);
    }

    /** Fills the wizard's settings table as the IP camera form does. */
    private static Hashtable cameraForm(String address) {
        // The table belongs to the screen flow, so later puts by the test reach the wizard; every
        // key is set, blank where unused, which overwrites values left by an earlier run.
        Hashtable settings = AppState.getScreenFlow().getCameraParams();
        settings.put("addrip", address);
        settings.put("portip", "");
        settings.put("loginip", "");
        settings.put("passip", "");
        settings.put("nameip", "Office");
        settings.put("refip", "3000");
        settings.put("manufip", "");
        settings.put("modip", "");
        return settings;
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger drops leading zero digits and %032x pads them back, so a hash whose first
        // byte is 0x0a prints as 31 digits and is padded to the 32 the account record holds.
        return String.format("%032x", new BigInteger(1, hash));
    }

    @Test
    public void wizardFindsTheCameraAndTheRecordIsKeptOpenedAndDeleted() throws Exception {
        AppState.getScreenFlow().navigate((byte) 1);
        AppState.getScreenFlow().onEvent((byte) 1, 6, null, null);
        assertTrue(Emulator.waitForScreen(2, 5000));
        fire(cameraForm(""), "alert");
        // An empty address must stop at the alert on screen 27 instead of moving to the next
        // wizard step.
        assertTrue("empty address alert", Emulator.waitForScreen(27, 5000));

        AppState.getScreenFlow().navigate((byte) 1);
        AppState.getScreenFlow().onEvent((byte) 1, 6, null, null);
        Hashtable settings = cameraForm("webcam.example");
        fire(settings, "next");
        assertTrue(Emulator.waitForScreen(3, 5000));
        settings.put("manufip", "Ehs Test");
        fire(settings, "next");
        assertTrue(Emulator.waitForScreen(4, 5000));
        settings.put("modip", "Snapshot");
        fire(settings, "testsave");
        // The probe goes over the network to the camera server, so the wait is long; the text
        // comes from the word table, so it matches the language in use.
        assertTrue(Emulator.waitForText(WordTable.lookupWord((short) 358), 20000));
        fire("ok", null);

        // A fresh RecordVector reads what was written to the store, not what AppState holds; the
        // new camera is expected first, with its record starting with 'I' and field 8 holding the
        // snapshot address the probe found.
        String stored = (String) new RecordVector("ehsaddressbook").getValues().elementAt(0);
        CameraRecord camera = new CameraRecord(stored);
        assertEquals('I', stored.charAt(0));
        assertEquals("http://webcam.example/cam/1/snapshot.jpg", camera.getField((byte) 8));

        int count = AppState.getAddressBook().getValues().size();
        AppState.getScreenFlow().navigate((byte) 1);
        AppState.getScreenFlow().onEvent((byte) 1, 20, null, null);
        assertTrue(Emulator.waitForScreen(107, 5000));
        long end = System.currentTimeMillis() + 15000;
        // The live picture arrives in the background, so it is polled every 100 ms for up to 15
        // seconds.
        while (AppState.getPhotoView().getScreenImage() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull("live picture of the saved camera", AppState.getPhotoView().getScreenImage());
        AppState.getScreenFlow().onEvent((byte) 107, 4, null, null);

        AppState.getScreenFlow().navigate((byte) 1);
        AppState.getScreenFlow().onEvent((byte) 1, 0, null, null);
        assertTrue(Emulator.waitForScreen(28, 5000));
        fire("delete", null);
        // Checking both the size and the absence of the exact stored string means deleting any
        // other record would also fail.
        assertEquals(count - 1, AppState.getAddressBook().getValues().size());
        assertTrue(!AppState.getAddressBook().getValues().contains(stored));
    }

    @Test
    public void wizardWithoutKnownMakeOrModelTriesTheirPaths() throws Exception {
        // Each pair is a make and a model; an unknown model alone, or both unknown, must still end
        // in the same success text, with a longer wait than the known-model case.
        String[][] choices = {{"Ehs Test", "Don't know"}, {"Don't know", "Don't know"}};
        for (String[] choice : choices) {
            AppState.getScreenFlow().navigate((byte) 1);
            AppState.getScreenFlow().onEvent((byte) 1, 6, null, null);
            Hashtable settings = cameraForm("webcam.example");
            fire(settings, "next");
            assertTrue(Emulator.waitForScreen(3, 5000));
            settings.put("manufip", choice[0]);
            fire(settings, "next");
            assertTrue(Emulator.waitForScreen(4, 5000));
            settings.put("modip", choice[1]);
            fire(settings, "testsave");
            assertTrue(choice[0] + " / " + choice[1], Emulator.waitForText(WordTable.lookupWord((short) 358), 30000));
            fire("ok", null);
        }
    }

    /** Opens the new account form from the address book and fills its values as the form does. */
    private static Hashtable newAccountForm(String number, String password, String description) throws Exception {
        AppState.getScreenFlow().navigate((byte) 1);
        AppState.getScreenFlow().onEvent((byte) 1, 148, null, null);
        assertTrue(Emulator.waitForScreen(10, 5000));
        Hashtable values = new Hashtable();
        values.put("number", number);
        values.put("pass", password);
        values.put("descr", description);
        values.put("sound", "no");
        return values;
    }

    @Test
    public void gatewayAccountKeepsTheMd5OfItsPassword() throws Exception {
        fire(newAccountForm("20000002", "pw", "Home"), "save");
        assertTrue(Emulator.waitForScreen(1, 5000));
        AccountRecord account = new AccountRecord((String) AppState.getAddressBook().getValues().elementAt(0));
        assertEquals("20000002", account.getField((byte) 0));
        // The typed password pw is kept as its MD5 in 32 hex digits, not as typed.
        assertEquals(md5("pw"), account.getField((byte) 1));

        // Saving with only the description changed must keep the stored hash rather than hash it
        // again; a new password is replaced by its own MD5.
        assertEquals("an edit that leaves the password as it is", md5("pw"), edit("descr", "Office"));
        assertEquals("a new password", md5("pw2"), edit("pass", "pw2"));
    }

    /** Opens the first account of the address book, changes one field of its form and saves it; returns the stored password. */
    private static String edit(String field, String value) throws Exception {
        AppState.getScreenFlow().navigate((byte) 1);
        ((ScrollableList) ScreenManager.findByTag(3)).setSelectedIndex(0);
        AppState.getScreenFlow().onEvent((byte) 1, 11, null, null);
        assertTrue(Emulator.waitForScreen(10, 5000));
        // Only the given field and sound are changed; the rest of the screen flow's table goes
        // back with the save.
        Hashtable values = AppState.getScreenFlow().getCameraParams();
        values.put(field, value);
        values.put("sound", "no");
        fire(values, "save");
        assertTrue(Emulator.waitForScreen(1, 5000));
        return new AccountRecord((String) AppState.getAddressBook().getValues().elementAt(0)).getField((byte) 1);
    }

    @Test
    public void unsavedAccountChangesAreSavedFromTheDialogWithoutACameraTest() throws Exception {
        Hashtable values = newAccountForm("40000004", "", "Shop");
        // With an empty password, the 'changes' event opens dialog screen 35, whose 'savetest'
        // must save the account and return to screen 1.
        fire(values, "changes");
        assertTrue(Emulator.waitForScreen(35, 5000));
        fire(values, "savetest");
        assertTrue(Emulator.waitForScreen(1, 5000));
        assertEquals("40000004", new AccountRecord((String) AppState.getAddressBook().getValues().elementAt(0)).getField((byte) 0));
    }

    /** A word of the older version's records: its length in hex, a space, the word. */
    private static String word(String text) {
        // For example "Old" gives "3 Old", and a 32-digit hash gives "20 " followed by the hash.
        return Integer.toHexString(text.length()) + " " + text;
    }

    /**
     * writeUTF writes a two-byte length followed by modified UTF-8, so each store gets one record
     * in that form holding the key, a space and the value.
     */
    private static void writeOldStore(String name, String key, String value) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(key + " " + value);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    @Test
    public void storesOfTheOlderVersionAreImportedAndRemoved() throws Exception {
        String separator = "+_-`;1c3,.";
        Digest digest = new Digest();
        // The digest of the fixed separator keys the cipher; the plain record goes through decrypt
        // and is Base64-encoded, and the importer has to get the plain text back from that.
        digest.update((separator).getBytes(), separator.length());
        Rc4Cipher cipher = new Rc4Cipher();
        cipher.init(digest.digest());
        // A 'G' record of three words: the description with the separator between its two parts,
        // the number, and the MD5 of the old password.
        byte[] plain = Utils.stringToBytes("G" + word("Old" + separator + "Cottage") + word("30000003") + word(md5("old")));
        writeOldStore("l_EhsAddressBook", "1", Base64.encode(cipher.decrypt(plain, 0, plain.length)));
        writeOldStore("l_EhsIpAddress", "1", "Garden|garden.example|8080|||||3000|");

        OldVersionImport.importStores();

        boolean account = false;
        boolean camera = false;
        // Imported records may sit anywhere in the address book, so every record is checked: 'D'
        // records as accounts, 'I' records as cameras.
        for (Object value : AppState.getAddressBook().getValues()) {
            String record = (String) value;
            account |= record.charAt(0) == 'D' && new AccountRecord(record).getField((byte) 0).equals("30000003")
                    && new AccountRecord(record).getField((byte) 1).equals(md5("old"));
            camera |= record.charAt(0) == 'I' && new CameraRecord(record).getField((byte) 0).equals("garden.example");
        }
        assertTrue("account imported", account);
        assertTrue("camera imported", camera);
        // Opening with create set to true gives zero records whether the importer deleted the
        // store or emptied it, so either way it counts as removed.
        assertEquals(0, RecordStore.openRecordStore("l_EhsAddressBook", true).getNumRecords());
        assertEquals(0, RecordStore.openRecordStore("l_EhsIpAddress", true).getNumRecords());
    }
}
