// Stand-in for the licence server (sar1/sar2.regserver.example): reads the registration request and always refuses it.
package com.evrizo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LicenceServer {
    /** Reply markers and error codes, as RegistrationRequest reads them. */
    static final String START = "<sar>";
    static final String END = "</sar>";
    static final int CODE_REFUSED = 2;
    static final int TRIAL_REFUSED = 30;

    private final HttpServer server;
    /** Registration requests answered so far. */
    public volatile int requests;

    public LicenceServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/regServer/wmlregistration", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (!"auth".equals(params.get("command")) || params.get("instCode") == null) {
            status = 400;
            body = "bad request";
        } else {
            requests++;
            int code = params.containsKey("licenceCode") ? CODE_REFUSED : TRIAL_REFUSED;
            String reply = "Error Code: " + code + "\r\nRegistration Key: 0\r\nDigest: 0\r\n";
            StringBuilder escaped = new StringBuilder();
            for (byte b : reply.getBytes(StandardCharsets.UTF_8)) {
                escaped.append(String.format("%%%02x", b & 0xff));
            }
            body = "<html><body>" + START + escaped + END + "</body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
