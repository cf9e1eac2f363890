/*
 * Builds and resizes interface images: a nearest-neighbour scaler over a whole pixel array, a
 * row-by-row scaler onto a mutable image, and builders for bars, button strips and scroll
 * backgrounds made from theme images. Those three builders share a static cache keyed by prefix,
 * width and height, so each size is built once. The tiling and quarter helpers are not cached; the
 * quarter helpers go through scaleRowwise.
 */
package com.evrizo.main.ui.graphics;

import com.evrizo.util.Utils;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTools {

    public static Image scaleNearest(final Image image, int width, int height) {
        System.gc();
        // The current size returns the same Image. Otherwise each target pixel takes the source
        // pixel at x * oldWidth / width and y * oldHeight / height; shrinking 100 columns to 40
        // maps x 39 to 97. Alpha is kept.
        if(image.getWidth() == width && image.getHeight() == height) {
            return image;
        }
        final int[] oldData;
        final int[] newData;

        final int oldWidth;
        final int oldHeight;

        oldWidth = image.getWidth();
        oldHeight = image.getHeight();

        oldData = new int[oldWidth * oldHeight];
        newData = new int[width * height];

        image.getRGB(oldData,
                0, oldWidth,
                0, 0,
                oldWidth, oldHeight
        );

        int newX;

        for(int y = 0; y < height; ++y) {
            final int newOffset = y * width;
            final int oldRow = y * oldHeight / height;
            final int oldOffset = oldRow * oldWidth;

            for(int x = 0; x < width; ++x) {
                newX = x * oldWidth / width;
                newData[newOffset + x] = oldData[oldOffset + newX];
            }
        }
        
        return Image.createRGBImage(
                newData, 
                width, height,
                true
        );
    }

    /**
     * Holds only one source row and one target row as arrays: row r reads source row
     * originalHeight * r / newHeight, stretches it with rescaleRow and draws it as a
     * one-pixel-high image. On any exception it logs and returns a blank image of the new size.
     */
    public static Image scaleRowwise(final Image original, int newWidth, int newHeight) {
        try {
            System.gc();
            int originalWidth;
            originalWidth = original.getWidth();

            int originalHeight;
            originalHeight = original.getHeight();

            Image scaled;
            scaled = Image.createImage(newWidth, newHeight);

            Graphics g;
            g = scaled.getGraphics();

            // This black fill shows wherever the drawn rows carry transparent pixels.
            g.setColor(0x00000000);
            g.fillRect(0, 0, newWidth, newHeight);

            int[] originalRow;
            originalRow = new int[originalWidth];

            int[] scaledRow;
            scaledRow = new int[newWidth];

            for (int row = 0; row < newHeight; row++) {
               original.getRGB(originalRow, 0, originalWidth, 0, originalHeight * row / newHeight, originalWidth, 1);     
               rescaleRow(originalRow, scaledRow);
               g.drawImage(Image.createRGBImage(scaledRow, newWidth, 1, true), 0, row, 0);
            }

            return scaled;
        } catch (Exception e) {
            Utils.logMessage("scalePlus exception");
        }
        return Image.createImage(newWidth, newHeight);
    }

    /**
     * Entries are never removed, so every distinct size built stays in memory.
     */
    private static Hashtable imageCache = new Hashtable(); 
    
    public static Image makeBar(int width, int height) {
        // All three pieces are scaled to the left piece's width and the bar height; the middle
        // piece is drawn at each column between the ends. Width 100 with pieces 10 wide puts
        // middle copies at x 10 to 89 and the right piece at 90.
        if (!imageCache.containsKey("bar" + width + height)) {
        int sideImageWidth = Utils.getThemeImage("shapka01").getWidth();
        Image left = Utils.getThemeImageScaled("shapka01", sideImageWidth, height);
        Image center = Utils.getThemeImageScaled("shapka02", sideImageWidth, height);
        Image right = Utils.getThemeImageScaled("shapka03", sideImageWidth, height); 
        
        Image ret = Image.createImage(width, height);
        Graphics g = ret.getGraphics();
        int sideWidth = left.getWidth();
        g.drawImage(left, 0, 0, 0);
        for(int i = -1; ++i < width - (sideWidth << 1); ) {
            g.drawImage(center, sideWidth + i, 0, 0);
        }
        g.drawImage(right, width - sideWidth, 0, 0);
        imageCache.put("bar" + width + height, ret);
        return ret;
        }
        return (Image)imageCache.get("bar" + width + height);
    }
    public static Image makeButtons(int width, int height) {
        if(!imageCache.containsKey("buttons" + width + height)) {
            // A one-pixel-wide strip is stamped at every column over a 0xFFF380 fill that shows
            // through its transparent pixels.
            Image button = Utils.getThemeImageScaled("buttons_back", 1, height);
            Image ret = Image.createImage(width, height);
            Graphics g = ret.getGraphics();

            g.setColor(0xFFF380);
            g.fillRect(0, 0, ret.getWidth(), ret.getHeight());

            for(int x = 0; x < width; ++x) {
                g.drawImage(button, x, 0, 0);
            }
            imageCache.put("buttons" + width + height, ret);
            return ret;
        }
        return (Image)imageCache.get("buttons" + width + height);

    }

    public static Image makeScrollBackground(int width, int height) {
        if(!imageCache.containsKey("scroll" + width + height)) {
            Image ret = Utils.getThemeImageScaled("scroll_background", width, height);

            imageCache.put("scroll" + width + height, ret);

            return ret;
        }
        return (Image)imageCache.get("scroll" + width + height);
    }

    /**
     * Draws the element at every pixel row, so a one-pixel strip fills the height;
     * tileHorizontally does the same per column.
     */
    public static Image tileVertically(Image element, int height) {
        Image ret = Image.createImage(element.getWidth(), height);
        Graphics g = ret.getGraphics();

        for(int i = 0; i < height; ++i) {
            g.drawImage(element, 0, i, 0);
        }

        return ret;
    }

    public static Image tileHorizontally(Image element, int width) {
        Image ret = Image.createImage(width, element.getHeight());
        Graphics g = ret.getGraphics();

        for(int i = 0; i < width; ++i) {
            g.drawImage(element, i, 0, 0);
        }

        return ret;
    }

    /**
     * Quarter 1 is top-left, 2 top-right, 3 bottom-left, 4 bottom-right; other numbers give
     * top-left. The half-size region is copied and scaled back to full size, zooming in two times;
     * for a 200 by 100 source, quarter 4 starts at (100, 50).
     */
    public static Image cropQuarter(int quarter, Image source) {
        int halfWidth = source.getWidth() / 2;
        int halfHeight = source.getHeight() / 2;

        int startX = 0;
        int startY = 0;

        int quarterX = 0;
        if (quarter == 1 || quarter == 2) {
            if(quarter == 2) {
                quarterX = halfWidth;
            }
        }
        int quarterY = 0;
        if (quarter == 3 || quarter == 4) {
            quarterY = halfHeight;
            if(quarter == 4) {
                quarterX += halfWidth;
            }
        }
        quarterX += startX;
        quarterY += startY;

        Image quarterImage = Image.createImage(halfWidth, halfHeight);
        Graphics g = quarterImage.getGraphics();
        g.drawRegion(source, quarterX, quarterY, halfWidth, halfHeight, 0, 0, 0, 0);
        return ImageTools.scaleRowwise(quarterImage, source.getWidth(), source.getHeight());
    }    

    /**
     * Same quarter numbering, but the whole source is shrunk to half size and placed in that
     * quarter of a grey image split by white centre lines.
     */
    public static Image makeQuarterFrame(int quarter, Image source) {
        int halfWidth = source.getWidth() / 2;
        int halfHeight = source.getHeight() / 2;

        int startX = 0;
        int startY = 0;

        int quarterX = 0;
        if (quarter == 1 || quarter == 2) {
            if(quarter == 2) {
                quarterX = halfWidth;
            }
        }
        int quarterY = 0;
        if (quarter == 3 || quarter == 4) {
            quarterY = halfHeight;
            if(quarter == 4) {
                quarterX += halfWidth;
            }
        }
        quarterX += startX;
        quarterY += startY;

        Image bg = Image.createImage(source.getWidth(), source.getHeight());
        Graphics g = bg.getGraphics();

        g.setColor(0x736F6E);
        g.fillRect(0, 0, bg.getWidth(), bg.getHeight()); 

        g.setColor(0xFFFFFF);
        g.drawLine(bg.getWidth() / 2, 0, bg.getWidth() / 2, bg.getHeight());
        g.drawLine(0, bg.getHeight() / 2, bg.getWidth(), bg.getHeight() / 2);

        Image scaledSource = scaleRowwise(source, halfWidth, halfHeight);

        g.drawRegion(scaledSource, 0, 0, halfWidth, halfHeight, 0, quarterX, quarterY, 0);

        return bg;
    }

    /**
     * Result pixel i copies original index i * original.length / result.length, so 4 pixels
     * stretched to 8 repeat each twice.
     */
    private static void rescaleRow(int[] original, int[] result) {
        try {
            for(int newPixelInd = 0; newPixelInd < result.length; ++newPixelInd) {
                result[newPixelInd] = original[newPixelInd * original.length / result.length];
            }
        } catch(Exception err) {
            Utils.logMessage("copyRGBImage exception");
        }
    }
}
