/*
 * Builds an HTTP Basic Authorization value from a user and password once, sets it on each
 * connection, and treats a 401 answer as the server asking again.
 */
package com.evrizo.messaging.http;

import com.evrizo.crypto.Base64;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/** HTTP Basic authentication. */
public final class AuthHeader implements ConnectionHandler {
	private String credentials;

	public AuthHeader(String user, String pass) {
		// User and password are joined with a colon; getBytes uses the platform's default charset.
		this.credentials = Base64.encode(new StringBuffer().append(user)
				.append(":").append(pass).toString().getBytes());
	}

	public final void applyAuthorization(HttpConnection conn) throws IOException {
		conn.setRequestProperty("Authorization", "Basic ".concat(this.credentials));
	}

	public final boolean handleChallenge(HttpConnection conn) throws IOException {
		return conn.getResponseCode() == HttpConnection.HTTP_UNAUTHORIZED;
	}
}
