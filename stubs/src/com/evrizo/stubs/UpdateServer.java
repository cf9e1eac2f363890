// Stand-in for the update and ratings server (www.camfeed.example): serves updates.xml and the files of a folder,
// and keeps the camera views and rates posted to /pubcams_rating/.
package com.evrizo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateServer {
    private static final Pattern CAMERA = Pattern.compile(
            "<camera id=\"([^\"]*)\"(?:\\s+views=\"(\\d+)\"\\s+rate=\"(\\d+)\")?");

    private final HttpServer server;
    private final Path folder;
    /** Camera id to {views, sum of rates, number of rates}, in the order of the served pubcams.xml. */
    private final Map<String, int[]> totals = new LinkedHashMap<>();
    /** The ratings bodies posted so far. */
    public final List<String> posted = new ArrayList<>();

    public UpdateServer(String host, int port, Path folder) throws IOException {
        this.folder = folder;
        Matcher m = CAMERA.matcher(Files.readString(folder.resolve("pubcams.xml")));
        while (m.find()) {
            totals.put(m.group(1), new int[3]);
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/updates/", this::file);
        server.createContext("/pubcams_rating/", this::ratings);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/updates/".length())).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    private synchronized void ratings(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(body);
            Matcher m = CAMERA.matcher(body);
            while (m.find()) {
                int[] total = totals.computeIfAbsent(m.group(1), id -> new int[3]);
                if (m.group(2) != null) {
                    total[0] += Integer.parseInt(m.group(2));
                    int rate = Integer.parseInt(m.group(3));
                    if (rate > 0) {
                        total[1] += rate;
                        total[2]++;
                    }
                }
            }
        }
        List<Map.Entry<String, int[]>> order = new ArrayList<>(totals.entrySet());
        order.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        StringBuilder answer = new StringBuilder("<pubcams>\r\n<ratings>\r\n");
        for (Map.Entry<String, int[]> e : order) {
            int[] total = e.getValue();
            answer.append("<camera id=\"").append(e.getKey()).append("\" views=\"").append(total[0])
                    .append("\" rate=\"").append(total[2] == 0 ? 0 : Math.round((float) total[1] / total[2])).append("\"/>\r\n");
        }
        answer.append("</ratings>\r\n</pubcams>\r\n");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
