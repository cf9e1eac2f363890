package com.evrizo.connection;

import javax.microedition.io.Connection;

public final class ConnectionTask implements Runnable{

    public ConnectionTask(ConnectionOpener opener, String url, int mode, Object lock) {
        this.url = url;
        this.mode = mode;
        this.lock = lock;
        result = new ConnectionResult(opener);
    }
    
    /**
     * Start task. Task continue running after method returns.
     * @return Result of task. *result.done* property will be *false* until task completed.
     */
    public final ConnectionResult start() {
        (new Thread(this)).start();
        return result;
    }

    /**
     * The connection when the task is complete; else null, and the connection
     * the task opens later is closed.
     */
    final synchronized Connection takeConnection() {
        // Runs under the same monitor that sets done, so either the caller gets the connection or
        // run() closes it, never both.
        closeWhenDone = !result.done;
        return closeWhenDone ? null : result.connection;
    }

    public final void run() {
        try {
            result.connection = ConnectionOpener.open(url, mode);
            // Wakes the waiting opener early; a failed open sends no notify.
            synchronized(lock) { lock.notify(); }
        } catch(Exception e) { result.error = e; }
        synchronized(this) { result.done = true; }
        // Set by takeConnection() when the caller stopped waiting before done.
        if(closeWhenDone) {
            try {
                if(result.connection != null) result.connection.close();
                result.connection = null;
            } catch (Exception e) {}

            closeWhenDone = true;
        }
    }
    
    private ConnectionResult result;
    private String url;
    private int mode;
    private boolean closeWhenDone = false;
    private Object lock;
}
