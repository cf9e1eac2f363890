/*
 * Runs the drawing loop on its own thread, which the constructor starts. After a two-second pause,
 * it repeatedly takes the next queued frame and draws its strips into the board's back buffer. It
 * then sets the caption, asks the host to refresh, and sleeps for that frame's delay; when nothing
 * is queued it waits one second. Delays still waiting in the queue are scaled down when their
 * total grows large.
 */
package com.evrizo.animation;

import com.evrizo.main.screen.calendar.BoardView;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RenderThread implements Runnable {
    Thread thread;

    private BoardView board;

    FrameQueue queue;

    FrameController controller;

    private int frameCount;

    public final Thread getThread() {
        return this.thread;
    }

    public RenderThread(BoardView board) {
        this.board = board;
        this.queue = new FrameQueue();
        this.controller = new FrameController(this);
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.frameCount = 0;

        while (this.controller.isRunning()) {
            try {
                long frameDelay = 1000L;
                // While the board is busy, no frame is taken, so it stays queued for the next pass
                // and the loop waits 1000 ms.
                if (this.board.getBackBuffer() != null && !this.board.isBusy()) {
                    frameDelay = this.drawFrame(this.board.getBackBuffer().getGraphics());
                    ++this.frameCount;
                }

                // A frame with a zero delay is drawn without a host refresh, and the loop moves
                // straight on to the next one.
                if (frameDelay != 0L) {
                    this.board.getHost().refreshFrame();
                }

                Thread.sleep(frameDelay);
            } catch (Exception e) {
            }
        }

    }

    private long drawFrame(Graphics gr) {
        FrameBuffer frame = this.queue.take();
        if (frame == null) {
            return 1000L;
        } else {
            Vector images = frame.images;
            long delay = frame.delay;
            if (images != null) {
                try {
                    int region = 0;

                    for (int v = 0; v < images.size(); ++v) {
                        Image image = (Image) images.elementAt(v);
                        if (image != null) {
                            for (int i = 0; i < ((int[]) frame.xOffsets.elementAt(v)).length; ++i) {
                                region = 0;
                                // region is the row in the source image where strip i starts,
                                // equal to the sum of the earlier strip heights; heights of 16 and
                                // 24 put strip 2 at row 40.
                                for (int j = 0; j < i; ++j) {
                                    region += ((int[]) frame.heights.elementAt(v))[j];
                                }

                                int height = ((int[]) frame.heights.elementAt(v))[i];
                                int x = ((int[]) frame.xOffsets.elementAt(v))[i];
                                int y = ((int[]) frame.yOffsets.elementAt(v))[i];
                                // Anchor 20 is TOP | LEFT, so x and y place the strip's top-left
                                // corner.
                                gr.drawRegion(image, 0, region, 8, height, 0, x, y, 20);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            this.board.setCaption(frame.name);
            int total = 0;

            // Index 0 is skipped, so the frame now at the head of the queue is left out of both
            // the total and the rescaling.
            for (int i = 1; i < this.queue.buffer.length; ++i) {
                if (this.queue.buffer[i] != null) {
                    total += this.queue.buffer[i].delay;
                }
            }

            // scale the queued delays down so their sum stays at 6000
            if (total > 6000) {
                for (int i = 1; i < this.queue.buffer.length; ++i) {
                    if (this.queue.buffer[i] != null) {
                        FrameBuffer queued = this.queue.buffer[i];
                        // For example, queued delays of 4000 and 4000 give a total of 8000, and
                        // each becomes 4000 * 6000 / 8000 = 3000.
                        queued.delay = queued.delay * 6000 / total;
                    }
                }
            }

            return delay;
        }
    }

    public final FrameController getController() {
        return this.controller;
    }
}
