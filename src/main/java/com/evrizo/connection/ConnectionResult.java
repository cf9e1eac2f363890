package com.evrizo.connection;

import javax.microedition.io.Connection;

/**
 * Filled by ConnectionTask; done turns true only after connection or error is set.
 */
public final class ConnectionResult {	
    // Connection object
	public Connection connection = null;
    // Connection error
    public Exception error = null;
    // Is task complete
    public boolean done = false;

    public ConnectionResult(ConnectionOpener opener) {}
}
