package com.evrizo.animation;

import com.evrizo.main.engine.AppState;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FrameDecoder {
    private int[] xOffsets;

    private int[] yOffsets;

    private int[] sizes;

    private int totalSize;

    private int width = 320;

    public FrameDecoder() {
        new Hashtable();
    }

    public final void decode(byte[] indices, byte[] png, int index, int size) {
        if (indices == null || png == null || indices.length < 3) {
            return;
        }
        if (index < 0 || index > png.length - 4) {
            return;
        }
        int indexCount = readShort(indices, 1);
        if (indices.length - 3 - 4 < indexCount * 3) {
            return;
        }
        byte[] indexData = new byte[indexCount * 3];
        System.arraycopy(indices, 3, indexData, 0, indexCount * 3);
        this.xOffsets = new int[indexCount];
        this.yOffsets = new int[indexCount];
        this.sizes = new int[indexCount];
        int regionWidth = this.width / 8;
        this.totalSize = 0;

        // each entry: 16-bit cell number followed by the height of the strip in 8-pixel units
        for (int i = 0; i < indexData.length; i += 3) {
            int val = readShort(indexData, i);
            this.sizes[i / 3] = indexData[i + 2] * 8;
            this.totalSize += this.sizes[i / 3];
            this.yOffsets[i / 3] = val / regionWidth * 8;
            this.xOffsets[i / 3] = val % regionWidth * 8;
        }

        int datastart = 3 + indexCount * 3;
        int a = indices[datastart + 3] & 255;
        int b = indices[datastart + 2] & 255;
        int c = indices[datastart + 1] & 255;
        int d = indices[datastart] & 255;
        size = (a << 24) + (b << 16) + (c << 8) + d;
        datastart += 4;
        if (size < 0 || size > indices.length - datastart) {
            return;
        }
        byte[] data = new byte[size];
        System.arraycopy(indices, datastart, data, 0, size);
        byte[] img = new byte[png.length + size];
        System.arraycopy(png, 0, img, 0, png.length);
        byte[] firstFrameBytes = shortBytes(8);
        byte[] indexSizeBytes = shortBytes(this.totalSize);
        System.arraycopy(indexSizeBytes, 1, img, index, 1);
        System.arraycopy(indexSizeBytes, 0, img, index + 1, 1);
        System.arraycopy(firstFrameBytes, 1, img, index + 2, 1);
        System.arraycopy(firstFrameBytes, 0, img, index + 3, 1);
        System.arraycopy(data, 0, img, png.length, size);

        try {
            Image image = Image.createImage(img, 0, img.length);
            FrameController controller = AppState.getRenderThread().controller;
            FrameBuffer f0 = controller.frame;
            Image image1 = image;
            f0.images.addElement(image1);
            f0 = controller.frame;
            int[] xOffset = this.xOffsets;
            f0.xOffsets.addElement(xOffset);
            f0 = controller.frame;
            int[] yOffset = this.yOffsets;
            f0.yOffsets.addElement(yOffset);
            f0 = controller.frame;
            int[] sizes1 = this.sizes;
            f0.sizes.addElement(sizes1);
        } catch (Exception e) {
        }

    }

    private static byte[] shortBytes(int s) {
        byte[] b = new byte[2];
        b[1] = (byte) (s >> 8);
        byte index = (byte) s;
        b[0] = index;
        return b;
    }

    private static int readShort(byte[] d, int offset) {
        int i1 = d[offset] & 255;
        int i2 = d[offset + 1] & 255;
        return i1 + (i2 << 8);
    }

    public final void setWidth(int width1) {
        this.width = width1;
    }
}
