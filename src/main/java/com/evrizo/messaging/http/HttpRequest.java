/*
 * Opens an HTTP connection that may need authentication, letting the registered handlers add
 * headers and read challenges. open runs up to three rounds. In each round it tries the handlers
 * in order, each on a fresh connection to the same URL with the set method, and stops at the first
 * handler whose handleChallenge returns false.
 */
package com.evrizo.messaging.http;

import com.evrizo.util.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequest {
	private String url;
	private String method;
	private Vector handlers = new Vector();
	private int maxIterations = 3;

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setMethod(String method) {
		this.method = method;
	}

	public final void addHandler(ConnectionHandler handler) {
		this.handlers.addElement(handler);
	}

	public final HttpConnection open() throws IOException {
		boolean challenged = true;
		HttpConnection conn = null;
		try {
			for (int count = 0; challenged;) {
				count++;
				// After three challenged rounds this Exception is swallowed below, so open returns
				// the last connection, still challenged; only an IOException reaches the caller.
				if (count > this.maxIterations)
					throw new Exception("Too many Iterations");
				else
					challenged = false;
				for (int i = 0; i < this.handlers.size(); i++) {
					if (conn != null) {
						conn.close();
					}
					conn = (HttpConnection) Connector.open(this.url);
					conn.setRequestMethod(this.method);
					((ConnectionHandler) this.handlers.elementAt(i))
							.applyAuthorization(conn);
					challenged = ((ConnectionHandler) this.handlers.elementAt(i))
							.handleChallenge(conn);
					if (!challenged) {
						Utils.logMessage("Connected!!!!");
						break;
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
		}

		return conn;
	}
}
