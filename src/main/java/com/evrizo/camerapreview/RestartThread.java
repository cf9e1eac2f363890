package com.evrizo.camerapreview;

final class RestartThread extends Thread {
    private final PreviewEngine engine;

    RestartThread(PreviewEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.engine.worker = new Thread(this.engine);
        this.engine.worker.start();
    }
}
