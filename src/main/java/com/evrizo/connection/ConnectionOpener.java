package com.evrizo.connection;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public final class ConnectionOpener {

    /**
     * Synchronous connection open. Connection errors are rethrown without their message.
     * A mode of -1 opens the connection with the default mode.
     */
    public static Connection open(String url, int mode) throws Exception {
    	Connection connection = null;
        try {
            if (mode == -1) {
                connection = Connector.open(url);
            } else {
                connection = Connector.open(url, mode);
            }
        }catch (SecurityException e) {
            throw new SecurityException("");
        } catch (Exception e) {
            throw new Exception("");
        }
        return connection;
    }
    
    /**
     * Opens the connection on a separate thread and waits for it until the timeout
     * passes; timeouts below 15000 ms are replaced by 14000 ms.
     */
    public static Connection openWithTimeout(String url, int mode, int connectionTimeOut) throws Exception {
        Connection connection = null;
        try {
            ConnectionOpener opener = new ConnectionOpener();
            connection = opener.startAndWait(url, mode, connectionTimeOut);
        } catch (SecurityException e) {
            throw new SecurityException("Security exception");
        } catch (Exception e) {
            throw new Exception("Exception occured");
        }
        return connection;
    }

    /**
     * Start and wait for task complete.
     */
    private Connection startAndWait(String url, int mode, int timeout) {
        ConnectionTask task = new ConnectionTask(this, url, mode, this);
        // The result is published before waiting, so getLastResult() reflects this call even while
        // it is still running.
        ConnectionResult result = lastResult = task.start();
        // Any timeout under 15000 ms becomes 14000 ms: 5000 gives 14000, while 20000 stays 20000.
        int localTimeout = (timeout < 15000) ? 14000 : timeout;
        try {
            long startTime = System.currentTimeMillis();
            // Polls every 100 ms. A successful open notifies and can end a wait early; a failed
            // open is only seen on the next poll.
            while (((System.currentTimeMillis() - startTime) < localTimeout) && !result.done) {
                synchronized(this) { this.wait(100); }
            }
        } catch (InterruptedException ignore) {}
        // An open that failed or has not finished returns null here; any error stays in
        // getLastResult().error.
        return task.takeConnection();
    }

    private static ConnectionResult lastResult;
    
	public static ConnectionResult getLastResult() {
		return lastResult;
	}
}
