package com.evrizo.camerapreview;

final class ConnectionCloser extends Thread {
    private final PreviewEngine engine;

    ConnectionCloser(PreviewEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        this.engine.closeConnection();
    }
}
