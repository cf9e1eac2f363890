// Stand-in for IP cameras (webcam.example) and the preview service (camera-previews.example, cams.example): draws numbered, timed JPEG frames.
package com.evrizo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public final class CameraServer {
    /** Login of the /basic/ and /digest/ cameras. */
    public static final String USER = "admin";
    public static final String PASSWORD = "secret";
    public static final String REALM = "Ehs camera";
    public static final String BOUNDARY = "frame";
    public static final int WIDTH = 160;
    public static final int HEIGHT = 120;
    static final long FRAME_MILLIS = 500;
    static final long STREAM_MILLIS = 10 * 60 * 1000;
    static final int STREAM_FRAMES = (int) (STREAM_MILLIS / FRAME_MILLIS);
    static final long NONCE_MILLIS = 10 * 60 * 1000;
    private static final int THREADS = 16;
    private static final int MIN_SIZE = 16;
    private static final int MAX_SIZE = 640;

    private static final Pattern CAMERA = Pattern.compile("/(?:(basic|digest)/)?cam/(\\d{1,9})/(snapshot\\.jpg|stream\\.mjpg)");
    private static final Pattern SIZE = Pattern.compile("(\\d{1,4})\\D+(\\d{1,4})\\D*$");
    private static final Pattern PREVIEW_ID = Pattern.compile("(?:.*cam[/_])?(\\d{1,9})");
    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s,]*))");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final String GLYPH_CHARS = "0123456789CAM:# ";
    private static final String[] GLYPHS = {
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
        "111100100100111", "010101111101101", "101111111101101", "000010000010000", "101111101111101",
        "000000000000000",
    };

    private final HttpServer server;
    private final ExecutorService workers;
    private final ScheduledExecutorService watchdog;
    private final String user;
    private final String password;
    private final String secret;
    private final String opaque;
    private final AtomicInteger frames = new AtomicInteger();

    public CameraServer(String host, int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        SecureRandom random = new SecureRandom();
        byte[] seed = new byte[16];
        random.nextBytes(seed);
        secret = HexFormat.of().formatHex(seed);
        random.nextBytes(seed);
        opaque = HexFormat.of().formatHex(seed);
        ThreadFactory daemons = task -> {
            Thread thread = new Thread(task, "camera-stub");
            thread.setDaemon(true);
            return thread;
        };
        workers = Executors.newFixedThreadPool(THREADS, daemons);
        watchdog = Executors.newSingleThreadScheduledExecutor(daemons);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(workers);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
        watchdog.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = LicenceServer.query(exchange.getRequestURI().getRawQuery());
            Matcher m = CAMERA.matcher(path);
            if (m.matches()) {
                if ("basic".equals(m.group(1)) && !basicLogin(exchange)) {
                    challenge(exchange, "Basic realm=\"" + REALM + "\"");
                } else if ("digest".equals(m.group(1)) && !digestLogin(exchange)) {
                    challenge(exchange, "Digest realm=\"" + REALM + "\", nonce=\"" + nonce(System.currentTimeMillis())
                            + "\", qop=\"auth\", opaque=\"" + opaque + "\", algorithm=MD5");
                } else if (m.group(3).equals("snapshot.jpg")) {
                    snapshot(exchange, picture(Integer.parseInt(m.group(2)), WIDTH, HEIGHT));
                } else {
                    stream(exchange, Integer.parseInt(m.group(2)));
                }
            } else if (path.equals("/axis-cgi/jpg/image.cgi")) {
                int[] size = {WIDTH, HEIGHT};
                if (params.containsKey("resolution")) {
                    size(params.get("resolution"), size);
                }
                snapshot(exchange, picture(number(params.get("camera")), size[0], size[1]));
            } else if (path.equals("/axis-cgi/mjpg/video.cgi") || path.equals("/mjpg/video.mjpg")) {
                stream(exchange, number(params.get("camera")));
            } else if (path.equals("/getpreview")) {
                preview(exchange, params);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void snapshot(HttpExchange exchange, byte[] jpeg) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        send(exchange, 200, jpeg);
    }

    private static void challenge(HttpExchange exchange, String authenticate) throws IOException {
        exchange.getResponseHeaders().set("WWW-Authenticate", authenticate);
        send(exchange, 401, new byte[0]);
    }

    /** Camera number of an Axis "camera" parameter, 1 when absent. */
    private static int number(String value) {
        return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : 1;
    }

    /** Reads a trailing "<w>x<h>" or "_<w>_<h>" into size, clamped. */
    private static void size(String text, int[] size) {
        Matcher m = SIZE.matcher(text);
        if (m.find()) {
            size[0] = Math.max(MIN_SIZE, Math.min(MAX_SIZE, Integer.parseInt(m.group(1))));
            size[1] = Math.max(MIN_SIZE, Math.min(MAX_SIZE, Integer.parseInt(m.group(2))));
        }
    }

    /**
     * The cam value is a camera id or a camera address with its separators replaced ("webcam.example_cam_1_snapshot.jpg"):
     * the number after the last "cam/" or "cam_", else the first number. The size is w and h, else a trailing "<w>x<h>".
     */
    private void preview(HttpExchange exchange, Map<String, String> params) throws IOException {
        String cam = params.getOrDefault("cam", "");
        Matcher id = PREVIEW_ID.matcher(cam);
        if (!id.find()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        int[] size = {WIDTH, HEIGHT};
        String tail = cam.substring(id.end());
        if (params.containsKey("w") && params.containsKey("h")) {
            size(params.get("w") + "x" + params.get("h"), size);
        } else if (!tail.isEmpty() && !Character.isDigit(tail.charAt(0))) {
            size(tail, size);
        }
        snapshot(exchange, picture(Integer.parseInt(id.group(1)), size[0], size[1]));
    }

    private void stream(HttpExchange exchange, int camera) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        Thread current = Thread.currentThread();
        boolean[] done = {false};
        ScheduledFuture<?> alarm = watchdog.schedule(() -> {
            synchronized (done) {
                if (!done[0]) {
                    current.interrupt();
                }
            }
        }, STREAM_MILLIS + 5 * FRAME_MILLIS, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + STREAM_MILLIS;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < STREAM_FRAMES && System.currentTimeMillis() < end; i++) {
                byte[] jpeg = picture(camera, WIDTH, HEIGHT);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(FRAME_MILLIS);
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.US_ASCII));
        } catch (InterruptedException | IOException e) {
            // client gone, server stopped or out of time
        } finally {
            synchronized (done) {
                done[0] = true;
            }
            alarm.cancel(false);
            Thread.interrupted();
        }
    }

    private boolean basicLogin(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            byte[] given = Base64.getDecoder().decode(auth.substring(6).trim());
            return MessageDigest.isEqual(given, (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** RFC 2617 Digest with qop="auth": the response must be MD5(HA1:nonce:nc:cnonce:qop:HA2) of the values sent. */
    private boolean digestLogin(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Digest ", 0, 7)) {
            return false;
        }
        Map<String, String> p = new HashMap<>();
        Matcher m = PARAM.matcher(auth.substring(7));
        while (m.find()) {
            p.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String nonce = p.get("nonce");
        String nc = p.get("nc");
        String cnonce = p.get("cnonce");
        String response = p.get("response");
        String uri = exchange.getRequestURI().getRawPath();
        if (exchange.getRequestURI().getRawQuery() != null) {
            uri += "?" + exchange.getRequestURI().getRawQuery();
        }
        if (!user.equals(p.get("username")) || !REALM.equals(p.get("realm")) || !opaque.equals(p.get("opaque"))
                || !uri.equals(p.get("uri")) || !"auth".equals(p.get("qop"))
                || (p.get("algorithm") != null && !"MD5".equalsIgnoreCase(p.get("algorithm")))
                || nonce == null || !freshNonce(nonce) || nc == null || !nc.matches("[0-9a-fA-F]{8}")
                || cnonce == null || cnonce.isEmpty() || response == null) {
            return false;
        }
        String ha1 = md5(user + ":" + REALM + ":" + password);
        String ha2 = md5(exchange.getRequestMethod() + ":" + uri);
        String expected = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                response.toLowerCase().getBytes(StandardCharsets.US_ASCII));
    }

    /** Nonce = issue time in hex + MD5(time:secret); no state kept. */
    private String nonce(long time) {
        String stamp = Long.toHexString(time);
        return stamp + md5(stamp + ":" + secret);
    }

    private boolean freshNonce(String nonce) {
        if (nonce.length() <= 32) {
            return false;
        }
        String stamp = nonce.substring(0, nonce.length() - 32);
        long time;
        try {
            time = Long.parseLong(stamp, 16);
        } catch (NumberFormatException e) {
            return false;
        }
        long age = System.currentTimeMillis() - time;
        return age >= 0 && age <= NONCE_MILLIS && nonce.equals(nonce(time));
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(md.digest(text.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A width x height JPEG showing the camera number, the time and a frame counter, drawn without fonts. */
    private byte[] picture(int camera, int width, int height) throws IOException {
        int frame = frames.incrementAndGet();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((camera * 0.137f) % 1f, 0.6f, 0.45f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor((camera * 0.137f) % 1f, 0.6f, 0.8f));
        int bar = Math.max(2, width / 8);
        g.fillRect((frame * bar / 2) % (width + bar) - bar, 0, bar, height);
        String[] lines = {"CAM " + camera, LocalTime.now().format(CLOCK), "#" + frame};
        int columns = 0;
        for (String line : lines) {
            columns = Math.max(columns, line.length() * 4 - 1);
        }
        int rows = lines.length * 6 - 1;
        int scale = Math.max(1, Math.min((width - 4) / columns, (height - 4) / rows));
        g.setColor(Color.WHITE);
        int y = (height - rows * scale) / 2;
        for (String line : lines) {
            int x = (width - (line.length() * 4 - 1) * scale) / 2;
            for (char c : line.toCharArray()) {
                int k = GLYPH_CHARS.indexOf(c);
                String glyph = GLYPHS[k < 0 ? GLYPHS.length - 1 : k];
                for (int bit = 0; bit < 15; bit++) {
                    if (glyph.charAt(bit) == '1') {
                        g.fillRect(x + bit % 3 * scale, y + bit / 3 * scale, scale, scale);
                    }
                }
                x += 4 * scale;
            }
            y += 6 * scale;
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(image);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }
}
