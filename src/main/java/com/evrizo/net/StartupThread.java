package com.evrizo.net;

import com.evrizo.main.engine.AppState;
import com.evrizo.presets.PresetDefault;

/** A new start of the gateway session: after a pause when it retries after an error, at once when the account moved. */
public final class StartupThread extends Thread {
    private final boolean retry;

    public StartupThread() {
        this(true);
    }

    public StartupThread(boolean retry) {
        this.retry = retry;
        // Starts itself, so creating the object is enough to restart the session.
        this.start();
    }

    public final void run() {
        MessageHandler session = AppState.getGatewaySession();
        try {
            if (this.retry) {
                // A retry waits one second; an interrupt only cuts the wait short.
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
        }
        // a session ended meanwhile (PresetDefault) stays ended
        if (!(session.getPolicy() instanceof PresetDefault)) {
            session.start();
        }
    }
}
