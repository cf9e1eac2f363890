/*
 * Serves the update host from inside the test through the JDK HttpServer, bound to that host name
 * on port 80. It then runs the shared startWithAView sequence from UpdateTest against that server
 * and checks what the app kept: the models file on disk, two setup entries, and the record store
 * of counted views.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evrizo.main.engine.AppState;
import com.evrizo.storage.SetupStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** An update server that sends its files without a length, lacks pubcams.xml and fails the ratings post. */
public class UpdateFailureTest {
    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Drains any request body first, whatever the path, so a posted document is fully read
        // before the reply is sent.
        exchange.getRequestBody().readAllBytes();
        if (path.equals("/updates/updates.xml") || path.equals("/updates/models.xml")) {
            // A length of 0 makes the JDK server send the body with chunked transfer encoding, so
            // no Content-Length header goes out.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // Paths.get joins "stubs" with the request path, so /updates/models.xml is read
                // from stubs/updates/models.xml under the working directory. A missing file throws
                // here, after the 200 headers are already sent.
                out.write(Files.readAllBytes(Paths.get("stubs", path)));
            }
        } else {
            // A length of -1 sends no body. Any other file under /updates/ gets 404, and every
            // path outside /updates/ gets 500.
            exchange.sendResponseHeaders(path.startsWith("/updates/") ? 404 : 500, -1);
            exchange.close();
        }
    }

    @Test
    public void filesWithoutLengthAreStoredAndFailuresKeepWhatIsNotSent() throws Exception {
        // Binding needs the host name to resolve to a local address and port 80 to be free and
        // permitted. UpdateTest binds the same pair, so the two tests cannot overlap.
        HttpServer server = HttpServer.create(new InetSocketAddress("www.camfeed.example", 80), 0);
        server.createContext("/", UpdateFailureTest::answer);
        server.start();
        try {
            UpdateTest.startWithAView();

            assertTrue(new File(Emulator.ROOT, "ispycams/models.xml").isFile());
            assertEquals("2026120101", SetupStore.get((short) 998));
            assertNotEquals("2026120101", SetupStore.get((short) 999));
            // The single record left in rmsDB is the view counted inside startWithAView.
            assertEquals(1, RecordStore.openRecordStore("rmsDB", false).getNumRecords());
        } finally {
            // Stopping in finally frees port 80 even when an assertion fails, so a later test can
            // bind it again.
            server.stop(0);
        }
    }
}
