/*
 * Contract for readers that are given a boundary, then asked for frames.
 */
package com.evrizo.stream;

import javax.microedition.lcdui.Image;

public interface FrameSource {
    void setBoundary(byte[] boundary);
    Image getFrame();
}
