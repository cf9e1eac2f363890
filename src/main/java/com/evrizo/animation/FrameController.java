/*
 * Collects decoded strips into the frame being built and hands each finished frame to the
 * renderer's queue when the next frame begins. It also holds the running flag that the render loop
 * polls, and it owns the decoder.
 */
package com.evrizo.animation;

public final class FrameController {
    private RenderThread renderer;

    FrameBuffer frame;

    private FrameDecoder decoder;

    private volatile boolean running;

    public FrameController(RenderThread renderer) {
        this.renderer = renderer;
        this.decoder = new FrameDecoder();
        this.running = true;
    }

    /**
     * The current frame is queued only when a new one replaces it, so the last frame stays
     * unqueued until another newFrame call.
     */
    public final void newFrame(int delay) {
        if (this.frame != null) {
            this.renderer.queue.add(this.frame);
        }
        this.frame = new FrameBuffer(delay);
    }

    public final void setFrameName(String name) {
        if (this.frame != null) {
            this.frame.name = name;
        }
    }

    // the renderer's thread starts with it; once ended, a new RenderThread takes over
    public final void start() {
        this.running = this.renderer.thread.isAlive();
    }

    public final void stop() {
        this.running = false;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final FrameDecoder getDecoder() {
        return this.decoder;
    }

    public final void reset() {
        FrameQueue queue = this.renderer.queue;
        synchronized (queue) {
            queue.buffer = new FrameBuffer[1000];
            queue.size = 0;
        }
        this.frame = null;
    }
}
