/*
 * startWithAView drives a first start up to screen 99, counts one view of the third camera, then
 * restarts as registered and waits for screen 22; UpdateFailureTest reuses it. The test runs that
 * sequence against an UpdateServer serving stubs/updates. It then checks four things: the stored
 * files, the pubcams content read back through XmlSource, a single ratings post carrying camera 3,
 * and camera 3 at the top of the list. A view counted after the sync must then stand alone in
 * rmsDB.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrizo.feed.XmlSource;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.stubs.UpdateServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class UpdateTest {
    /** A first start, a view of camera 3, then the registered start that runs the update. */
    static void startWithAView() throws InterruptedException {
        Emulator.start();
        // Each wait gives up after 30 seconds, and assertTrue then fails the test instead of
        // letting it hang.
        assertTrue(Emulator.waitForScreen(99, 30000));
        // Index 2 is the third camera, the one the later assertions look for under id 3.
        AppState.setSelectedCamera(AppState.getCameras()[2]);
        AppState.countSelectedCameraView();

        Emulator.restartRegistered();
        assertTrue("start screen after the update", Emulator.waitForScreen(22, 30000));
    }

    @Test
    public void splashStoresNewFilesAndSyncsRatings() throws Exception {
        UpdateServer server = new UpdateServer("www.camfeed.example", 80, Paths.get("stubs/updates"));
        try {
            startWithAView();

            File folder = new File(Emulator.ROOT, "ispycams");
            assertTrue(new File(folder, "models.xml").isFile());
            assertTrue(new File(folder, "pubcams.xml").isFile());
            // The content is read back through XmlSource rather than from the file, so the check
            // covers the path the app itself reads.
            InputStream in = new XmlSource("/pubcams.xml").getStream();
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            in.transferTo(read);
            assertTrue(read.toString(StandardCharsets.UTF_8).contains("<location country=\"Italy\" city=\"Rome\"/>"));

            // posted holds each body the server received, so exactly one ratings post must have
            // been made.
            assertEquals(1, server.posted.size());
            assertTrue(server.posted.get(0).contains("<camera id=\"3\" views=\"1\""));
            assertEquals("3", ((VideoEntry) AppState.getTopCameras().elementAt(0)).getId());

            // A second view, counted after the sync, is what the record store checks below
            // inspect.
            AppState.setSelectedCamera(AppState.getCameras()[2]);
            AppState.countSelectedCameraView();
            RecordStore views = RecordStore.openRecordStore("rmsDB", false);
            assertEquals("a view after the sync is stored alone", 1, views.getNumRecords());
            // With no filter and no comparator, enumerateRecords covers every record; since the
            // count was just checked to be 1, nextRecordId gives the only one.
            byte[] record = views.getRecord(views.enumerateRecords(null, null, false).nextRecordId());
            // The record must be exactly one string in DataOutput.writeUTF form, a two-byte length
            // followed by the text.
            assertEquals("3 1 0", new DataInputStream(new ByteArrayInputStream(record)).readUTF());
        } finally {
            // Stopping in finally frees the host and port even when an assertion fails.
            server.stop();
        }
    }
}
