/*
 * Holds one animation frame: a delay capped at 1000, parallel vectors of decoded strip images with
 * their offset and height arrays, and a caption name.
 */
package com.evrizo.animation;

import java.util.Vector;

public final class FrameBuffer {
    int delay;

    Vector images;

    Vector xOffsets;

    Vector yOffsets;

    Vector heights;

    String name;

    public FrameBuffer(int delay) {
        if (delay > 1000) {
            this.delay = 1000;
        } else {
            this.delay = delay;
        }

        this.images = new Vector();
        this.xOffsets = new Vector();
        this.yOffsets = new Vector();
        this.heights = new Vector();
    }
}
