/*
 * Builds HttpConnection proxies that answer 401, serve a given WWW-Authenticate value, and copy
 * every request property into a shared map. The handler first reads a challenge whose nonce is its
 * last parameter, then applies authorization to a second connection. The Authorization header
 * written there must carry that nonce and end with a 32-digit hex response.
 */
package com.evrizo.messaging.http;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.io.HttpConnection;

import org.junit.Test;

public class DigestAuthHandlerTest {
    /** A connection that answers 401 with this challenge and keeps the request headers set on it. */
    private static HttpConnection challenged(String challenge, Map<String, String> headers) {
        return (HttpConnection) Proxy.newProxyInstance(HttpConnection.class.getClassLoader(),
                new Class<?>[] {HttpConnection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getResponseCode":
                        // The int result is boxed here; the default branch returns null, which
                        // would throw NullPointerException for any other method with a primitive
                        // result, such as getLength.
                        return 401;
                    case "getRequestMethod":
                        return "GET";
                    case "getFile":
                        return "/cam/1/snapshot.jpg";
                    case "getHeaderField":
                        // Only WWW-Authenticate gets the challenge; every other header reads as
                        // absent.
                        return "WWW-Authenticate".equals(args[0]) ? challenge : null;
                    case "setRequestProperty":
                        headers.put((String) args[0], (String) args[1]);
                        return null;
                    default:
                        return null;
                    }
                });
    }

    @Test
    public void theLastParameterOfTheChallengeIsRead() throws Exception {
        Map<String, String> headers = new HashMap<>();
        DigestAuthHandler handler = new DigestAuthHandler("admin", "secret");
        handler.handleChallenge(challenged("Digest realm=\"cam\", nonce=\"abc123\"", headers));
        // The second connection has no challenge, so the header can only come from state kept by
        // handleChallenge. It shares the map, so the header set on it is visible here.
        handler.applyAuthorization(challenged(null, headers));
        String auth = headers.get("Authorization");
        assertTrue(auth, auth.contains("nonce=\"abc123\""));
        // matches must cover the whole string, so response has to be the last parameter, with 32
        // lowercase hex digits, the length of an MD5 digest in hex.
        assertTrue(auth, auth.matches(".*response=\"[0-9a-f]{32}\""));
    }
}
