package com.evrizo.messaging.http;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/** One authentication step of an HttpRequest. */
public interface ConnectionHandler {
	/** Sets the request headers on a connection not yet sent. */
	public void applyAuthorization(HttpConnection conn) throws IOException;

	/** Sends the request; true when the server asks for credentials again. */
	public boolean handleChallenge(HttpConnection conn) throws IOException;
}
