/*
 * Turns one packet of 8-pixel-wide strips into an image and records where each strip goes on
 * screen. The packet's index table gives each strip's cell number and height. The strip data is
 * joined into one tall, 8-pixel-wide JPEG by copying a header and patching its height and width
 * bytes. The image and its offset and height arrays are then appended to the controller's current
 * frame. Malformed input makes decode return without adding anything.
 */
package com.evrizo.animation;

import com.evrizo.main.engine.AppState;

import javax.microedition.lcdui.Image;

public final class FrameDecoder {
    private int[] xOffsets;

    private int[] yOffsets;

    private int[] heights;

    private int totalHeight;

    private int width = 320;

    public FrameDecoder() {
    }

    /**
     * The size argument is overwritten by a 32-bit little-endian length read from the packet, and
     * heightOffset marks the four header bytes that receive height and width, high byte first.
     */
    public final void decode(byte[] packet, byte[] header, int heightOffset, int size) {
        if (packet == null || header == null || packet.length < 3) {
            return;
        }
        if (heightOffset < 0 || heightOffset > header.length - 4) {
            return;
        }
        int indexCount = readShort(packet, 1);
        // The extra 4 covers the length field that follows the index table.
        if (packet.length - 3 - 4 < indexCount * 3) {
            return;
        }
        byte[] indexData = new byte[indexCount * 3];
        System.arraycopy(packet, 3, indexData, 0, indexCount * 3);
        this.xOffsets = new int[indexCount];
        this.yOffsets = new int[indexCount];
        this.heights = new int[indexCount];
        int regionWidth = this.width / 8;
        this.totalHeight = 0;

        // each entry: 16-bit cell number followed by the height of the strip in 8-pixel units
        for (int i = 0; i < indexData.length; i += 3) {
            int cell = readShort(indexData, i);
            this.heights[i / 3] = indexData[i + 2] * 8;
            this.totalHeight += this.heights[i / 3];
            // With the default width of 320 there are 40 cells per row, so cell 85 lands at y 16
            // (85 / 40 = 2, times 8) and x 40 (85 % 40 = 5, times 8).
            this.yOffsets[i / 3] = cell / regionWidth * 8;
            this.xOffsets[i / 3] = cell % regionWidth * 8;
        }

        int datastart = 3 + indexCount * 3;
        int a = packet[datastart + 3] & 255;
        int b = packet[datastart + 2] & 255;
        int c = packet[datastart + 1] & 255;
        int d = packet[datastart] & 255;
        size = (a << 24) + (b << 16) + (c << 8) + d;
        datastart += 4;
        if (size < 0 || size > packet.length - datastart) {
            return;
        }
        byte[] data = new byte[size];
        System.arraycopy(packet, datastart, data, 0, size);
        byte[] jpeg = new byte[header.length + size];
        System.arraycopy(header, 0, jpeg, 0, header.length);
        byte[] widthBytes = shortBytes(8);
        byte[] heightBytes = shortBytes(this.totalHeight);
        // The bytes are swapped here because shortBytes stores the low byte first; a total height
        // of 264 writes 0x01 and then 0x08.
        System.arraycopy(heightBytes, 1, jpeg, heightOffset, 1);
        System.arraycopy(heightBytes, 0, jpeg, heightOffset + 1, 1);
        System.arraycopy(widthBytes, 1, jpeg, heightOffset + 2, 1);
        System.arraycopy(widthBytes, 0, jpeg, heightOffset + 3, 1);
        System.arraycopy(data, 0, jpeg, header.length, size);

        try {
            Image image = Image.createImage(jpeg, 0, jpeg.length);
            FrameController controller = AppState.getRenderThread().controller;
            // This expects newFrame to have set a frame; if the frame is null, the resulting
            // exception is caught below and the strip image is discarded.
            controller.frame.images.addElement(image);
            controller.frame.xOffsets.addElement(this.xOffsets);
            controller.frame.yOffsets.addElement(this.yOffsets);
            controller.frame.heights.addElement(this.heights);
        } catch (Exception e) {
        }

    }

    private static byte[] shortBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) (value >> 8);
        bytes[0] = (byte) value;
        return bytes;
    }

    private static int readShort(byte[] data, int offset) {
        int low = data[offset] & 255;
        int high = data[offset + 1] & 255;
        return low + (high << 8);
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
