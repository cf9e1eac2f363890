// Stand-in for the camera gateway (gate1.service.example): logs an account in, relays four cameras it draws and plays back recordings it keeps.
package com.evrizo.stubs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class GatewayServer {
    static final Color[] CAMERAS = {new Color(0x3060a0), new Color(0x40a040), new Color(0xa06030), new Color(0x806090)};
    static final int FRAMES_PER_MINUTE = 12;

    /** Recorded minutes by day (index hour * 60 + minute): 0 nothing, 1 recording, 2 alarm. */
    public final TreeMap<LocalDate, byte[]> recordings = new TreeMap<>();
    private final ServerSocket server;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final String number;
    private final String md5Password;

    public GatewayServer(String host, int port, String number, String md5Password) throws IOException {
        this.number = number;
        this.md5Password = md5Password;
        LocalDate today = LocalDate.now();
        for (int back : new int[] {0, 1, 3}) {
            if (today.getDayOfMonth() > back) {
                byte[] minutes = new byte[24 * 60];
                Arrays.fill(minutes, 8 * 60, 8 * 60 + 20, (byte) 1);
                Arrays.fill(minutes, 14 * 60 + 5, 14 * 60 + 35, (byte) 1);
                if (back == 0) {
                    Arrays.fill(minutes, 9 * 60 + 30, 9 * 60 + 45, (byte) 2);
                }
                recordings.put(today.minusDays(back), minutes);
            }
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName(host), port), 8);
        Thread accepter = new Thread(this::accept, "gateway");
        accepter.setDaemon(true);
        accepter.start();
    }

    public static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops listening and ends the sessions. */
    public void stop() throws IOException {
        server.close();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                sockets.add(socket);
                Thread session = new Thread(new Session(socket)::run, "gateway session");
                session.setDaemon(true);
                session.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** A JPEG at quality 0.8; the same tables for every picture, so a header serves all strip updates. */
    static byte[] jpeg(BufferedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(0.8f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        writer.dispose();
        return bytes.toByteArray();
    }

    /** Offset where the scan data of a JPEG starts; heightAt[0] gets the offset of the frame height (SOF0). */
    static int scanStart(byte[] jpeg, int[] heightAt) {
        int p = 2;
        while (p + 4 < jpeg.length) {
            int marker = jpeg[p + 1] & 0xff;
            if (marker == 0xC0) {
                heightAt[0] = p + 5;
            }
            p += 2 + (((jpeg[p + 2] & 0xff) << 8) | (jpeg[p + 3] & 0xff));
            if (marker == 0xDA) {
                return p;
            }
        }
        throw new IllegalArgumentException("no scan");
    }

    /** One client connection: its commands on this thread, the pictures on a second one. */
    private final class Session {
        private final Socket socket;
        private DataOutputStream out;
        private volatile boolean closed;
        private int width = 240;
        private int height = 176;
        private int view;
        private boolean buffered;
        private boolean sound;
        private boolean armed;
        private boolean live;
        private int[] previous;
        private List<LocalDateTime> frames;
        private int position;
        private int speed = 2;
        private boolean paused;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                String[] login = read(in).split(" ");
                int code = login.length < 4 || !login[0].equals("A") ? 4
                        : !login[1].equals(number) || !login[2].equals(md5Password) ? 5
                        : login[3].compareTo("2.9") < 0 ? 9 : 0;
                send(new byte[] {'A', (byte) code});
                if (code != 0) {
                    return;
                }
                send(board());
                send(new byte[] {'M', 0});
                live = true;
                Thread pictures = new Thread(this::stream, "gateway pictures");
                pictures.setDaemon(true);
                pictures.start();
                while (!closed) {
                    command(read(in));
                }
            } catch (IOException | RuntimeException disconnected) {
                // the client went away
            } finally {
                closed = true;
                sockets.remove(socket);
            }
        }

        private String read(DataInputStream in) throws IOException {
            byte[] text = new byte[in.readInt()];
            in.readFully(text);
            return new String(text, StandardCharsets.UTF_8);
        }

        private synchronized void send(byte[] payload) throws IOException {
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }

        private void stream() {
            while (!closed) {
                try {
                    Thread.sleep(500);
                    tick();
                } catch (Exception e) {
                    closed = true;
                }
            }
        }

        private synchronized void tick() throws IOException {
            if (frames != null && !paused) {
                int step = Math.abs(speed) < 2 ? speed : speed / 2;
                position = Math.max(0, Math.min(frames.size() - 1, position + step));
                paused = position == 0 || position == frames.size() - 1;
                playbackFrame();
            } else if (live && previous != null) {
                LocalDateTime now = LocalDateTime.now();
                BufferedImage image = picture(now);
                send(frameTime(now));
                if (buffered) {
                    strips(image);
                } else {
                    send(tile(jpeg(image)));
                }
                previous = image.getRGB(0, 0, width, height, null, 0, width);
                if (sound) {
                    byte[] audio = new byte[1 + 25 * 32];
                    audio[0] = 'W';
                    for (int i = 1; i < audio.length; i += 32) {
                        audio[i] = 0x3c;
                    }
                    send(audio);
                }
            }
        }

        private synchronized void command(String line) throws IOException {
            String[] words = line.split(" ");
            switch (words[0]) {
                case "C" -> {
                    buffered = line.contains("bufferMode=1");
                    sound = line.contains("playSound=1");
                    send(("<C> b=" + (buffered ? 1 : 0) + ";s=" + (sound ? 1 : 0) + ";c=amr").getBytes(StandardCharsets.UTF_8));
                }
                case "S" -> {
                    width = Integer.parseInt(words[5]) & ~7;
                    height = Integer.parseInt(words[6]) & ~7;
                    view = Integer.parseInt(words[7]);
                    frames = null;
                    live = true;
                    startPicture();
                }
                case "R" -> {
                    frames = null;
                    live = true;
                    startPicture();
                }
                case "X" -> {
                    view = Integer.parseInt(words[1]);
                    if (frames != null) {
                        send(new byte[] {'M', (byte) (armed ? 1 : 0)});
                        playbackFrame();
                    } else if (live) {
                        startPicture();
                    }
                }
                case "PV1", "PV0" -> {
                    armed = words[0].equals("PV1");
                    send(new byte[] {'M', (byte) (armed ? 1 : 0)});
                }
                case "L" -> {
                    live = false;
                    frames = null;
                    if (words[1].equals("C")) {
                        send(month(LocalDate.parse(words[2], DateTimeFormatter.BASIC_ISO_DATE)));
                    } else {
                        send(days(words[1].equals("X") ? recordings.lastKey()
                                : LocalDate.parse(words[1], DateTimeFormatter.BASIC_ISO_DATE)));
                    }
                }
                case "T" -> play(words[1]);
                case "V" -> {
                    if (words.length >= 8) {
                        width = Integer.parseInt(words[5]) & ~7;
                        height = Integer.parseInt(words[6]) & ~7;
                        int asked = Integer.parseInt(words[7]);
                        paused = asked == 0;
                        speed = asked == 0 ? speed : asked;
                        if (frames != null) {
                            send(new byte[] {'M', (byte) (armed ? 1 : 0)});
                        }
                    } else {
                        position = Integer.parseInt(words[1]);
                    }
                    if (frames != null) {
                        position = Math.max(0, Math.min(frames.size() - 1, position));
                        playbackFrame();
                    }
                }
                default -> {
                }
            }
        }

        /** Record 0 is the board of all cameras, records 1 to 4 the cameras: type, width, height (LE), name, ';'. */
        private byte[] board() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write('B');
            for (int camera = 0; camera <= 4; camera++) {
                int w = camera == 0 ? 640 : 320;
                int h = camera == 0 ? 480 : 240;
                bytes.writeBytes(new byte[] {1, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8)});
                bytes.writeBytes(((camera == 0 ? "All" : "Camera " + camera) + ";").getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        }

        private void startPicture() throws IOException {
            LocalDateTime now = LocalDateTime.now();
            BufferedImage image = picture(now);
            byte[] jpeg = jpeg(image);
            int[] heightAt = new int[1];
            int start = scanStart(jpeg, heightAt);
            byte[] header = new byte[3 + start];
            header[0] = 'H';
            header[1] = (byte) heightAt[0];
            header[2] = (byte) (heightAt[0] >> 8);
            System.arraycopy(jpeg, 0, header, 3, start);
            send(new byte[] {'M', (byte) (armed ? 1 : 0)});
            send(header);
            send(frameTime(now));
            send(tile(jpeg));
            previous = image.getRGB(0, 0, width, height, null, 0, width);
        }

        private byte[] tile(byte[] jpeg) {
            byte[] tile = new byte[6 + jpeg.length];
            tile[0] = 'J';
            System.arraycopy(jpeg, 0, tile, 6, jpeg.length);
            return tile;
        }

        private byte[] frameTime(LocalDateTime time) {
            int delay = 500;
            return new byte[] {'F', 0, (byte) time.getYear(), (byte) (time.getYear() >> 8), (byte) time.getDayOfMonth(),
                (byte) time.getMonthValue(), (byte) time.getHour(), (byte) time.getMinute(), (byte) time.getSecond(),
                (byte) delay, (byte) (delay >> 8)};
        }

        /** The 8-pixel columns of 8 x 8 cells that changed since the last picture, stacked into one JPEG strip. */
        private void strips(BufferedImage image) throws IOException {
            int columns = width / 8;
            List<int[]> runs = new ArrayList<>();
            for (int column = 0; column < columns; column++) {
                int[] run = null;
                for (int row = 0; row < height / 8; row++) {
                    if (!changed(image, column * 8, row * 8)) {
                        run = null;
                    } else if (run == null || run[1] == 255) {
                        run = new int[] {row * columns + column, 1};
                        runs.add(run);
                    } else {
                        run[1]++;
                    }
                }
            }
            if (runs.isEmpty()) {
                return;
            }
            int total = runs.stream().mapToInt(run -> run[1] * 8).sum();
            BufferedImage strip = new BufferedImage(8, total, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write('U');
            bytes.write(runs.size());
            bytes.write(runs.size() >> 8);
            int y = 0;
            for (int[] run : runs) {
                bytes.writeBytes(new byte[] {(byte) run[0], (byte) (run[0] >> 8), (byte) run[1]});
                strip.getGraphics().drawImage(image.getSubimage(run[0] % columns * 8, run[0] / columns * 8, 8, run[1] * 8), 0, y, null);
                y += run[1] * 8;
            }
            byte[] jpeg = jpeg(strip);
            int start = scanStart(jpeg, new int[1]);
            int size = jpeg.length - start;
            bytes.writeBytes(new byte[] {(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
            bytes.write(jpeg, start, size);
            send(bytes.toByteArray());
        }

        private boolean changed(BufferedImage image, int x, int y) {
            for (int dy = 0; dy < 8; dy++) {
                for (int dx = 0; dx < 8; dx++) {
                    if (image.getRGB(x + dx, y + dy) != previous[(y + dy) * width + x + dx]) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The board (view 0) or one camera, at a time: a moving square and a second hand over the camera's colour. */
        private BufferedImage picture(LocalDateTime time) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            for (int camera = 1; camera <= 4; camera++) {
                if (view == 0) {
                    drawCamera(g, camera, (camera - 1) % 2 * width / 2, (camera - 1) / 2 * height / 2, width / 2, height / 2, time);
                } else if (view == camera) {
                    drawCamera(g, camera, 0, 0, width, height, time);
                }
            }
            g.dispose();
            return image;
        }

        private void drawCamera(Graphics2D g, int camera, int x, int y, int w, int h, LocalDateTime time) {
            g.setColor(frames == null ? CAMERAS[camera - 1] : CAMERAS[camera - 1].darker());
            g.fillRect(x, y, w, h);
            int size = Math.max(4, h / 5);
            g.setColor(Color.WHITE);
            g.fillRect(x + (w - size) * time.getSecond() / 59, y + h - size - 2, size, size);
            double angle = Math.PI * time.getSecond() / 30;
            int cx = x + w / 2;
            int cy = y + h / 3;
            int r = Math.min(w, h) / 4;
            g.setStroke(new BasicStroke(2));
            g.drawLine(cx, cy, cx + (int) (r * Math.sin(angle)), cy - (int) (r * Math.cos(angle)));
        }

        /** "T yyyymmddHHMM": the recorded minutes from there to the end of the hour, twelve frames a minute. */
        private void play(String at) throws IOException {
            LocalDate day = LocalDate.parse(at.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
            int first = Integer.parseInt(at.substring(8, 10)) * 60 + Integer.parseInt(at.substring(10, 12));
            byte[] minutes = recordings.getOrDefault(day, new byte[24 * 60]);
            frames = new ArrayList<>();
            for (int minute = first; minute < first / 60 * 60 + 60; minute++) {
                for (int k = 0; minutes[minute] != 0 && k < FRAMES_PER_MINUTE; k++) {
                    frames.add(day.atStartOfDay().plusMinutes(minute).plusSeconds(60 / FRAMES_PER_MINUTE * k));
                }
            }
            int fps = 2;
            int total = frames.size();
            int seconds = Math.max(1, total / fps);
            live = false;
            position = 0;
            paused = total == 0;
            send(new byte[] {'T', 0, 0, 0, (byte) fps, 0, (byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24),
                (byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24), (byte) view});
            send(new byte[] {'M', (byte) (armed ? 1 : 0)});
            if (total > 0) {
                playbackFrame();
            }
        }

        private void playbackFrame() throws IOException {
            LocalDateTime time = frames.get(position);
            send(frameTime(time));
            send(tile(jpeg(picture(time))));
            send(new byte[] {'P', (byte) position, (byte) (position >> 8), (byte) (position >> 16), (byte) (position >> 24)});
        }

        /** Answer to "L C yyyymm01": year (LE), month, day 1, two spare bytes, then two bits a day, four days a byte. */
        private byte[] month(LocalDate first) {
            byte[] map = new byte[7 + 8];
            map[0] = 'C';
            map[1] = (byte) first.getYear();
            map[2] = (byte) (first.getYear() >> 8);
            map[3] = (byte) first.getMonthValue();
            map[4] = 1;
            for (int day = 1; day <= first.lengthOfMonth(); day++) {
                byte[] minutes = recordings.get(first.withDayOfMonth(day));
                int value = 0;
                for (int i = 0; minutes != null && i < minutes.length; i++) {
                    value |= minutes[i] == 2 ? 2 : minutes[i];
                }
                map[7 + (day - 1) / 4] |= (byte) (value << ((day - 1) % 4 * 2));
            }
            return map;
        }

        /** Answer to "L X" and "L yyyymmdd": seven days back from the day, each year (LE), month, day, a spare byte and 24 x 16 bytes of minutes at two bits. */
        private byte[] days(LocalDate from) {
            byte[] maps = new byte[1 + 7 * 389];
            maps[0] = 'L';
            for (int i = 0; i < 7; i++) {
                LocalDate day = from.minusDays(i);
                int at = 1 + i * 389;
                maps[at] = (byte) day.getYear();
                maps[at + 1] = (byte) (day.getYear() >> 8);
                maps[at + 2] = (byte) day.getMonthValue();
                maps[at + 3] = (byte) day.getDayOfMonth();
                byte[] minutes = recordings.getOrDefault(day, new byte[24 * 60]);
                for (int minute = 0; minute < minutes.length; minute++) {
                    maps[at + 5 + minute / 60 * 16 + minute % 60 / 4] |= (byte) (minutes[minute] << (minute % 4 * 2));
                }
            }
            return maps;
        }
    }
}
