/*
 * Holds up to 1000 finished frames in arrival order: add appends one and wakes a waiter, while
 * take removes the head by shifting the rest down and returns null when the queue is empty.
 */
package com.evrizo.animation;

public final class FrameQueue {
    FrameBuffer[] buffer = new FrameBuffer[1000];

    int size;

    public final synchronized FrameBuffer take() {
        FrameBuffer first = this.buffer[0];
        if (first != null) {
            FrameBuffer[] tmpBuffer = new FrameBuffer[1000];
            System.arraycopy(this.buffer, 1, tmpBuffer, 0, this.size - 1);
            this.buffer = new FrameBuffer[1000];
            System.arraycopy(tmpBuffer, 0, this.buffer, 0, this.size);
            --this.size;
        }

        return first;
    }

    public final synchronized void add(FrameBuffer frame) {
        this.buffer[this.size] = frame;
        ++this.size;
        this.notify();
    }
}
