/*
 * Adds 1000 buffers of size 100, then expects take to return the first two in insertion order and
 * the size field to read 998 afterwards.
 */
package com.evrizo.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FrameQueueTest {
    @Test
    public void aFullQueueGivesUpItsFirstFrame() {
        FrameQueue queue = new FrameQueue();
        FrameBuffer[] frames = new FrameBuffer[1000];
        for (int i = 0; i < frames.length; i++) {
            queue.add(frames[i] = new FrameBuffer(100));
        }
        assertSame(frames[0], queue.take());
        assertSame(frames[1], queue.take());
        assertEquals(998, queue.size);
    }
}
