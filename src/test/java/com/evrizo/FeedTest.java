/*
 * Feeds camera and model XML to the feed parsers and checks which records come out. ChunkParser
 * instances take text in arbitrary pieces and report records through a RecordKeys subclass that
 * collects ids. CameraParser reads a stream split at fixed points and appends to the camera list
 * in AppState. ModelListParser expands the choices written inside braces in model URLs.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;

import com.evrizo.feed.CameraParser;
import com.evrizo.feed.ChunkParser;
import com.evrizo.feed.ModelListParser;
import com.evrizo.feed.RecordKeys;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.SortedEntry;
import com.evrizo.main.ui.VideoEntry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FeedTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startRegistered();
    }

    /** Keys of a record element "e" with attribute n, collecting the names of the records parsed. */
    private static RecordKeys keys(String element, List<String> names) {
        // Overriding addEntry makes each completed record add its id to names.
        return new RecordKeys(element, "n", "r", "k", "y", "i", "t", "u", "s", "w") {
            public void addEntry(VideoEntry entry) {
                names.add(entry.getId());
            }
        };
    }

    /** The opening of a record of element e named n, with the attributes a camera has. */
    private static String open(String e, String n) {
        // Leaves the element open; callers append the closing tag, in the same piece or a later
        // one.
        return "<" + e + " n=\"" + n + "\" r=\"2\" k=\"City\" y=\"Spain\" i=\"Madrid\">";
    }

    @Test
    public void chunkParsersKeepTheirOwnRecordsAndSkipATail() {
        List<String> a = new ArrayList<>();
        List<String> b = new ArrayList<>();
        ChunkParser first = new ChunkParser(keys("a", a));
        ChunkParser second = new ChunkParser(keys("b", b));
        // Record a stays open while b's whole record is fed, so each parser keeps its own partial
        // state; a gets 1 only once its closing tag arrives.
        first.feed(open("a", "1"));
        second.feed(open("b", "2") + "</b>");
        first.feed("</a>");
        assertEquals(List.of("1"), a);
        assertEquals(List.of("2"), b);

        // A tail with no opening in this parser adds no entry, and the full record 3 after it
        // still parses.
        second.feed("<t>Sol</t></b>");
        second.feed(open("b", "3") + "</b>");
        assertEquals(List.of("2", "3"), b);
    }

    /** A stream that hands out its text in the pieces given, one piece a read. */
    private static InputStream inPieces(String... pieces) {
        return new InputStream() {
            private int piece;
            private ByteArrayInputStream current = new ByteArrayInputStream(new byte[0]);

            public int read() {
                throw new UnsupportedOperationException();
            }

            public int read(byte[] buf, int off, int len) {
                // One call never returns bytes from two pieces, moves on only when the current
                // piece is used up, skips empty pieces and returns -1 after the last.
                int n = current.read(buf, off, len);
                while (n == -1 && piece < pieces.length) {
                    current = new ByteArrayInputStream(pieces[piece++].getBytes(StandardCharsets.UTF_8));
                    n = current.read(buf, off, len);
                }
                return n;
            }
        };
    }

    @Test
    public void cameraListReadInPiecesKeepsEveryCamera() {
        int before = AppState.getCameras().length;
        String camera = "<camera id=\"%s\" refresh=\"2\" category=\"City\">\r\n<location country=\"Spain\" city=\"Madrid\"/>\r\n"
                + "<title>Sol</title>\r\n<image>http://webcam.example/cam/1/snapshot.jpg</image>\r\n</camera>";
        // The split falls between cameras and before the closing pubcams tag, so records meet read
        // boundaries; constructing the parser reads the whole stream.
        new CameraParser(inPieces("<pubcams>\r\n" + String.format(camera, "71"),
                "\r\n" + String.format(camera, "72") + "\r\n" + String.format(camera, "73"),
                "\r\n</pubcams>\r\n"), (byte) 0);
        VideoEntry[] models = AppState.getCameras();
        assertEquals(before + 3, models.length);
        // Three more cameras, with 73 last, shows none was lost or reordered at a boundary.
        assertEquals("73", models[models.length - 1].getId());
    }

    @Test
    public void modelUrlsKeepTheTextAfterTheChoices() {
        // Each {name:a,b} is replaced by one of its values and the text around it is kept. For
        // example, /jpg/{resolution:320x240,640x480}/image.jpg gives /jpg/320x240/image.jpg and
        // /jpg/640x480/image.jpg.
        String xml = "<models>\r\n<manufacturer name=\"Axis\" priority=\"2\">\r\n<model id=\"1\"><name>M1011</name><urls>"
                + "<jpg>/jpg/{resolution:320x240,640x480}/image.jpg</jpg>"
                + "<mjpg>/mjpg/{feednumber:1,2}/video.mjpg</mjpg></urls></model>\r\n</manufacturer>\r\n</models>\r\n";
        ModelListParser parser = new ModelListParser(
                new InputStreamReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        SortedEntry model = (SortedEntry) parser.getAllModels().elementAt(0);
        assertEquals(List.of("/jpg/320x240/image.jpg", "/jpg/640x480/image.jpg", "/mjpg/1/video.mjpg", "/mjpg/2/video.mjpg"),
                new ArrayList<>(model.getImagePaths()));
    }
}
