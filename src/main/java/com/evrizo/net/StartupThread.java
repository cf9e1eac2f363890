package com.evrizo.net;

/** A start of the gateway session; without an argument it is a retry after an error. */
public final class StartupThread {
    private final boolean retry;

    public StartupThread() {
        this(true);
    }

    public StartupThread(boolean retry) {
        this.retry = retry;
    }
}
