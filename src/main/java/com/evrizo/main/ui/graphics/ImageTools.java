package com.evrizo.main.ui.graphics;

import com.evrizo.util.Utils;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTools {

    public static Image scaleNearest(final Image image, int width, int height) {
        System.gc();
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

        final Image rc;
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
        
        rc = Image.createRGBImage(
                newData, 
                width, height,
                true
        );

        return rc;
    }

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

            g.setColor(0x00000000);
            g.fillRect(0, 0, newWidth, newHeight);

            int[] image;
            image = new int[originalWidth];

            int[] imageScaled;
            imageScaled = new int[newWidth];

            for (int row = 0; row < newHeight; row++) {
               original.getRGB(image, 0, originalWidth, 0, originalHeight * row / newHeight, originalWidth, 1);     
               rescaleRow(image, imageScaled);
               g.drawImage(Image.createRGBImage(imageScaled, newWidth, 1, true), 0, row, 0);
            }

            return scaled;
        } catch (Exception e1) {
            Utils.logMessage("scalePlus exception");
        }
        return Image.createImage(newWidth, newHeight);
    }

    private static Hashtable imageCache = new Hashtable(); 
    
    public static Image makeBar(int width, int height) {
        if (!imageCache.containsKey("bar" + width + height)) {
        int sideImageWidth = Utils.getThemeImage("shapka01").getWidth();
        Image left = Utils.getThemeImageScaled("shapka01", sideImageWidth, height);
        Image center = Utils.getThemeImageScaled("shapka02", sideImageWidth, height);
        Image right = Utils.getThemeImageScaled("shapka03", sideImageWidth, height); 
        
        Image ret = Image.createImage(width, height);
        Graphics g = ret.getGraphics();
        int width1 = left.getWidth();
        g.drawImage(left, 0, 0, 0);
        for(int i = -1; ++i < width - (width1 << 1); ) {
            g.drawImage(center, width1 + i, 0, 0);
        }
        g.drawImage(right, width - width1, 0, 0);
        imageCache.put("bar" + width + height, ret);
        return ret;
        }
        return (Image)imageCache.get("bar" + width + height);
    }
    public static Image makeButtons(int width, int height) {
        if(!imageCache.containsKey("buttons" + width + height)) {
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

    public static Image cropQuarter(int quarter, Image source) {
        int width = source.getWidth();

        int startWidth = source.getWidth() / 2;
        int startHeight = source.getHeight() / 2;

        int startX = 0;
        int startY = 0;

        int endMinX = 0;
        if (quarter == 1 || quarter == 2) {
            if(quarter == 2) {
                endMinX = startWidth;
            }
        }
        int endMinY = 0;
        if (quarter == 3 || quarter == 4) {
            endMinY = startHeight;
            if(quarter == 4) {
                endMinX += startWidth;
            }
        }
        endMinX += startX;
        endMinY += startY;

        Image img1 = Image.createImage(startWidth, startHeight);
        Graphics g = img1.getGraphics();
        g.drawRegion(source, endMinX, endMinY, startWidth, startHeight, 0, 0, 0, 0);
        Image img2 = ImageTools.scaleRowwise(img1, source.getWidth(), source.getHeight());
        return img2;
    }    

    public static Image makeQuarterFrame(int quarter, Image source) {
        int startWidth = source.getWidth() / 2;
        int startHeight = source.getHeight() / 2;

        int startX = 0;
        int startY = 0;

        int endMinX = 0;
        if (quarter == 1 || quarter == 2) {
            if(quarter == 2) {
                endMinX = startWidth;
            }
        }
        int endMinY = 0;
        if (quarter == 3 || quarter == 4) {
            endMinY = startHeight;
            if(quarter == 4) {
                endMinX += startWidth;
            }
        }
        endMinX += startX;
        endMinY += startY;

        Image bg = Image.createImage(source.getWidth(), source.getHeight());
        Graphics g = bg.getGraphics();

        g.setColor(0x736F6E);
        g.fillRect(0, 0, bg.getWidth(), bg.getHeight()); 

        g.setColor(0xFFFFFF);
        g.drawLine(bg.getWidth() / 2, 0, bg.getWidth() / 2, bg.getHeight());
        g.drawLine(0, bg.getHeight() / 2, bg.getWidth(), bg.getHeight() / 2);

        Image source1x1 = scaleRowwise(source, startWidth, startHeight);

        g.drawRegion(source1x1, 0, 0, startWidth, startHeight, 0, endMinX, endMinY, 0);

        return bg;
    }

    private static void rescaleRow(int[] original, int[] result) {
        try {
            for(int newPixelInd = 0; newPixelInd < result.length; ++newPixelInd) {
                int oldPx = original[newPixelInd * original.length / result.length];
                result[newPixelInd] = oldPx;
            }
        } catch(Exception err) {
            Utils.logMessage("copyRGBImage exception");
        }
    }
}
