package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrizo.feed.XmlSource;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.stubs.UpdateServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.Test;

public class UpdateTest {
    @Test
    public void splashStoresNewFilesAndSyncsRatings() throws Exception {
        UpdateServer server = new UpdateServer("www.camfeed.example", 80, Paths.get("stubs/updates"));
        try {
            Emulator.start();
            assertTrue(Emulator.waitForScreen(99, 30000));
            AppState.setSelectedModel(AppState.getModels()[2]);
            AppState.incrementSelectedModelCount();

            Emulator.restartRegistered();
            assertTrue("start screen after the update", Emulator.waitForScreen(22, 30000));

            File folder = new File(Emulator.ROOT, "ispycams");
            assertTrue(new File(folder, "models.xml").isFile());
            assertTrue(new File(folder, "pubcams.xml").isFile());
            InputStream in = new XmlSource("/pubcams.xml").getStream();
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            in.transferTo(read);
            assertTrue(read.toString(StandardCharsets.UTF_8).contains("<location country=\"Italy\" city=\"Rome\"/>"));

            assertEquals(1, server.posted.size());
            assertTrue(server.posted.get(0).contains("<camera id=\"3\" views=\"1\""));
            assertEquals("3", ((VideoEntry) AppState.getTopModels().elementAt(0)).getName());
        } finally {
            server.stop();
        }
    }
}
