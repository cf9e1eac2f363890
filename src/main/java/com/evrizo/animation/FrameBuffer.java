package com.evrizo.animation;

import java.util.Vector;

public final class FrameBuffer {
    int capacity;

    Vector images;

    Vector xOffsets;

    Vector yOffsets;

    Vector sizes;

    String name;

    public FrameBuffer(int capacity) {
        if (capacity > 1000) {
            this.capacity = 1000;
        } else {
            this.capacity = capacity;
        }

        this.images = new Vector();
        this.xOffsets = new Vector();
        this.yOffsets = new Vector();
        this.sizes = new Vector();
    }
}
