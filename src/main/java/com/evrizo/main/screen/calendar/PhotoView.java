/*
 * Holds one decoded picture and works out where and how large it is drawn in the screen area above
 * one text line. handleMessage decodes or takes an image, and layoutImage fits it once and picks
 * which picture menu commands to add. After that, fitToScreen, showFixedSize and scaleToFit set
 * the zoom size, origins and scroll, flag which mode options to offer, and ask the controller to
 * repaint. The static displayImage, originX and originY are shared by every instance and read by
 * the static draw helpers. renderScaled must run before drawTimestamp, because it builds the
 * timestamp that drawTimestamp paints.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.Placeholder;
import com.evrizo.main.ui.CameraCardScreen;
import com.evrizo.main.ui.ImageView;
import com.evrizo.main.ui.PictureScreen;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.messaging.MessageItem;
import com.evrizo.locale.WordTable;
import com.evrizo.util.Utils;

import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhotoView  {
	
    /**
     * Static, so setSourceImage and drawImageCentered share it across instances; drawImageCentered
     * replaces it with its scaled copy.
     */
    private static Image displayImage;

    /**
     * Stays false until the first successful layout; it gates both the one-time fit in layoutImage
     * and the mode replay in attachController.
     */
    private boolean initialized;
    private boolean zoomed = false;
    /**
     * A zoom size of zero means not zoomed, and renderScaled then falls back to drawWidth and
     * drawHeight.
     */
    private int zoomWidth;
    private int zoomHeight;

	private int offsetX;
	private int offsetY;

    private int drawWidth;
    private int drawHeight;

    private int imageWidth;
    private int imageHeight;
    
    /**
     * Star icons are 25 pixels square on touch screens and 15 otherwise; drawRating spaces both
     * kinds by the full star's width.
     */
    private Image starFull  = Utils.getThemeImageScaled(
            "star_full",
            AppState.isTouchScreen() ? 25 : 15,
            AppState.isTouchScreen() ? 25 : 15
        );

     private Image starEmpty = Utils.getThemeImageScaled(
            "star_empty",
            AppState.isTouchScreen() ? 25 : 15,
            AppState.isTouchScreen() ? 25 : 15
        );
    /**
     * Static top-left position of the drawn picture on screen, exposed through getOriginX and
     * getOriginY.
     */
    private static int originX = 0;
    private static int originY = 0;
    private String timestamp;

    private MenuCommands commands;

    private PictureScreen controller;

    private ImageView host;

    private int scrollX;
    private int scrollY;
    
    private boolean centeredMode;
    private boolean fixedSizeMode;
    private boolean scaledToFit;

    private boolean ratingOpen;
    private boolean overlayOpen;

    private int day = 0;
    private int month;
    private static int hour;
    private int minute;
    private int second;

    /**
     * Starts at 4 but is overwritten with the real digit image width on each drawTimestamp call.
     */
    private static int digitWidth = 4;
    private static int separatorWidth = 0;
    private Image image;

    private CameraCardScreen infoPanel;

    /**
     * Leaves initialized false so that the first message received runs the initial fit in
     * layoutImage.
     */
    public PhotoView() {
        new Placeholder();
        commands = new MenuCommands();
        new Hashtable();
        initialized = false;
    }

    /**
     * Messages of type 5 carry a ready Image; any other type carries encoded bytes, which
     * createImage decodes and which may yield null. Synchronized so two messages cannot lay out at
     * once. The controller, if any, is refreshed before the host reloads.
     */
    public final synchronized void handleMessage(MessageItem message) {
        if (message.getType() == 5) {
            layoutImage(message.getImage());
        } else {
            layoutImage(createImage(message.getData()));
        }

        // Requests collection right after decoding, since the encoded byte data is no longer
        // needed.
        System.gc();

        if (controller != null) {
            controller.refreshPicture();
        }

        if (host != null) {
            host.reloadImage();
        }
    }

    public final boolean isZoomed() {
        return zoomed;
    }

    public final boolean isScaledToFit() {
        return scaledToFit;
    }

    public final boolean isRatingOpen() {
        return ratingOpen;
    }

    public final void setRatingOpen(boolean open) {
        ratingOpen = open;
    }

    public final boolean isOverlayOpen() {
        return overlayOpen;
    }

    public final void setOverlayOpen(boolean open) {
        overlayOpen = open;
    }

    /**
     * Always stores the new image, but the fit and command setup run only on the first picture;
     * later images keep the existing layout. A null image throws inside the try and returns
     * quietly.
     */
    private void layoutImage(Image image) {
        this.image = image;
        displayImage = image;
        if (!initialized) {
        	try {
                imageWidth =  image.getWidth();
                imageHeight = image.getHeight();
                int frameLeft = 0;
                int frameTop = 0;
                int frameWidth;
                int frameHeight;
                // Compares aspect ratios by cross-multiplying instead of dividing. With a 240x300
                // area and a 640x480 image, 480*240=115200 is less than 640*300=192000, so width
                // limits the fit: the frame is 240x180 and offsetY is (300-180)/2=60.
                if (image.getHeight() * AppState.getScreenWidth() < image.getWidth() * (AppState.getScreenHeight()- AppState.getLineHeight())){
                    frameWidth = imageWidth * AppState.getScreenWidth() / image.getWidth();
                    frameHeight = imageHeight * AppState.getScreenWidth() / image.getWidth();
                } else {
                    frameWidth = imageWidth * (AppState.getScreenHeight()- AppState.getLineHeight()) / image.getHeight();
                    frameHeight = imageHeight * (AppState.getScreenHeight()- AppState.getLineHeight()) / image.getHeight();
                }
                // Initial centering
                offsetX =  (AppState.getScreenWidth() - frameWidth)/2;
                offsetY = (AppState.getScreenHeight()- AppState.getLineHeight() - frameHeight)/2;
                originX = offsetX;
                originY = offsetY;
                drawWidth = frameWidth;
                drawHeight = frameHeight;
                scaledToFit = true;

                // A frame larger than the source means the picture was enlarged, so the upscaled
                // command set is used instead. Commands are added only when the PhotoView that
                // AppState returns has a controller.
                if (drawWidth > imageWidth || drawHeight > imageHeight) {
                    if (AppState.getPhotoView().controller != null) {
                        MenuCommands.addUpscaledPictureCommands();
                    }
                } else {
                    boolean
                        offerOriginal = false,
                        offerFit = false;
                    // Both sides must exceed 640x480 to offer the original size. A 640x480 image
                    // fails this test but passes the next one, so only fit is offered.
                    if (imageWidth > 640 && imageHeight > 480) {
                    	offerOriginal =  true;
                    	offerFit = offerOriginal;
                    }
                    if (imageWidth <= 640 && imageHeight <= 480) {
                        offerFit = true;
                    }
                    if (AppState.getPhotoView().controller != null) {
                        MenuCommands.addPictureCommands(offerOriginal, offerFit);
                    }
                }
                // initialized is set before the controller is touched, so if the next line throws,
                // the layout still counts as done.
                initialized = true;
                controller.overlayVisible = true;
        	} catch (Exception e) {
        		return;
        	}
        }
    }

    /**
     * Returns null when decoding fails or memory runs out; the error is logged and, for memory,
     * collection is requested.
     */
    private static Image createImage(byte[] data) {
        try {
            return Image.createImage(data, 0, data.length);
        } catch (OutOfMemoryError ooMError) {
            Utils.logMessage("Out of memory");
            System.gc();
        } catch (Exception exc) {
            Utils.logMessage("generateFrame exception" + exc);
        }
        return null;
    }

    /**
     * Calendar fields 5, 2, 11, 12 and 13 are the day of month, the zero-based month (hence +1),
     * the 24-hour hour, the minute and the second. The timestamp is refreshed even when there is
     * no image to return.
     */
    public final Image renderScaled() {
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(5);
        month = calendar.get(2) + 1;
        hour = calendar.get(11);
        minute = calendar.get(12);
        second = calendar.get(13);
        // Timestamp shown as "MM DD HH:MM:SS"
        this.timestamp = (month < 10 ? "0" + month : "" + month) + " " + (day < 10 ? "0" + day : "" + day) + " " + (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second);
        if (this.image == null) {
            return null;
        }
        // Uses the zoom size while zoomed, otherwise the fitted draw size.
        return ImageTools.scaleRowwise(this.image, this.zoomWidth != 0 ? this.zoomWidth : this.drawWidth, this.zoomHeight != 0 ? this.zoomHeight : this.drawHeight);
    }

    public final Image getScreenImage() {
        if (this.image == null) {
            return null;
        }
        // Scales to the thumbnail size from AppState, whatever the current zoom mode.
        return ImageTools.scaleRowwise(this.image, AppState.getThumbnailWidth(), AppState.getThumbnailHeight());
    }

    public final MenuCommands getCommands() {
        return commands;
    }

    public static int getOriginX() {
        return originX;
    }

    public static int getOriginY() {
        return originY;
    }

    public final PictureScreen getController() {
        return controller;
    }

    public final CameraCardScreen getInfoPanel() {
        return infoPanel;
    }

    /**
     * Returns three flags for MenuCommands.addPictureModeCommands. Index 2 is always set here, and
     * index 1 only for images larger than 640x480. The controller must be attached, because it is
     * refreshed at the end.
     */
    public final boolean[] fitToScreen() {
        boolean[] offered = new boolean[] { false, false, false };
        // An image smaller than the area on both axes is shown at its own size, centred, with no
        // scrolling.
        if (this.imageWidth < AppState.getScreenWidth() && this.imageHeight < AppState.getScreenHeight()- AppState.getLineHeight()) {
            this.zoomed = false;
            this.zoomWidth = 0;
            this.zoomHeight = 0;
            this.offsetX =  (AppState.getScreenWidth() - imageWidth) / 2;
            this.offsetY = (AppState.getScreenHeight()- AppState.getLineHeight() - imageHeight) / 2;
            originX = this.offsetX;
            originY = this.offsetY;
            this.setScrollX(0);
            this.setScrollY(0);
            this.drawWidth = imageWidth;
            this.drawHeight = imageHeight;
        } else {
            // Otherwise the picture is zoomed to its native size and scrolled to its middle. For
            // an 800x600 image in a 240x300 area, scrollX is (800-240)/2=280 and scrollY is
            // (600-300)/2=150. Any axis that is shorter than the area gets a centred origin
            // instead.
            this.zoomed = true;
            this.zoomWidth = imageWidth;
            this.zoomHeight = imageHeight;
            originX = 0;
            originY = 0;
            if (imageWidth < AppState.getScreenWidth()) {
                originX = (AppState.getScreenWidth() - this.zoomWidth) / 2;
            }
            if (imageHeight < AppState.getScreenHeight()- AppState.getLineHeight()) {
                originY = (AppState.getScreenHeight()- AppState.getLineHeight() - this.zoomHeight) / 2;
            }
            this.setScrollX((this.zoomWidth - AppState.getScreenWidth()) / 2);
            this.setScrollY((this.zoomHeight - (AppState.getScreenHeight()- AppState.getLineHeight())) / 2);
            if (imageWidth > 640 && imageHeight > 480) {
                offered[1] =  true;
            }
        }
        offered[2] =  true;
        this.centeredMode = true;
        this.fixedSizeMode = false;
        this.scaledToFit = false;
        this.controller.refreshPicture();
        return offered;
    }

    /**
     * Shows the image at a fixed 640x480. On a 240x300 area both origins stay 0 and the scroll
     * starts at 200,90. On a wider screen the origin centres the picture, and the negative scroll
     * is raised to 0 by setScrollX.
     */
    public final boolean[] showFixedSize() {
        boolean[] offered = new boolean[] { true, false, true };
        this.zoomed = true;
        this.zoomWidth = 640;
        this.zoomHeight = 480;
        this.offsetX = 0;
        this.offsetY = 0;
        originX = 0;
        originY = 0;
        if (this.zoomWidth < AppState.getScreenWidth()) {
            originX = (AppState.getScreenWidth() - this.zoomWidth) / 2;
        }
        if (this.zoomHeight < AppState.getScreenHeight()- AppState.getLineHeight()) {
            originY = (AppState.getScreenHeight()- AppState.getLineHeight() - this.zoomHeight) / 2;
        }
        this.setScrollX((this.zoomWidth - AppState.getScreenWidth()) / 2);
        this.setScrollY((this.zoomHeight - (AppState.getScreenHeight()- AppState.getLineHeight())) / 2);
        this.centeredMode = false;
        this.fixedSizeMode = true;
        this.scaledToFit = false;
        this.controller.refreshPicture();
        return offered;
    }

    /**
     * Fits the whole image by the smaller of the two axis ratios. For 800x600 in 240x300, 0.3 is
     * less than 0.5, so the picture is drawn at 240x180 with offsetY 60. The cast to int
     * truncates, so the result never exceeds the area.
     */
    public final boolean[] scaleToFit() {
        float scale;
        boolean[] offered = new boolean[] { false, false, false };
        this.zoomWidth = 0;
        this.zoomHeight = 0;
        this.zoomed = false;
        if ((float)AppState.getScreenWidth() / (float)imageWidth < (float)(AppState.getScreenHeight()- AppState.getLineHeight()) / (float)imageHeight) {
            scale = (float)AppState.getScreenWidth() / (float)imageWidth;
        } else {
            scale = (float)(AppState.getScreenHeight()- AppState.getLineHeight()) / (float)imageHeight;
        }
        int w = (int)(scale * (float)imageWidth);
        int h = (int)(scale * (float)imageHeight);
        this.offsetX =  (AppState.getScreenWidth() - w)/2;
        this.offsetY = (AppState.getScreenHeight()- AppState.getLineHeight() - h)/2;
        originX = this.offsetX;
        originY = this.offsetY;
        this.drawWidth = w;
        this.drawHeight = h;
        this.setScrollX(0);
        this.setScrollY(0);
        // Index 1 is offered only when the image fills the area on at least one axis and is larger
        // than 640x480 on both.
        if ((imageWidth >= AppState.getScreenWidth() || imageHeight >= AppState.getScreenHeight()- AppState.getLineHeight()) && imageWidth > 640 && imageHeight > 480) {
            offered[1] =  true;
        }
        offered[0] =  true;
        this.centeredMode = false;
        this.fixedSizeMode = false;
        this.scaledToFit = true;
        this.controller.refreshPicture();
        return offered;
    }

    /**
     * Fits displayImage inside the target while keeping its aspect ratio, then draws it centred;
     * does nothing when displayImage is null. For a 320x240 image in 160x160, 240*160 is less than
     * 320*160, so the image becomes 160x120 and is drawn at (0,20).
     */
    public static void drawImageCentered(Graphics graphics, int targetWidth, int targetHeight) {
        String message = WordTable.lookupWord((short)16);
        if (displayImage != null) {
            int newWidth;
            int newHeight;
            if (displayImage.getHeight() * targetWidth < displayImage.getWidth() * targetHeight) {
                newWidth = displayImage.getWidth() * targetWidth / displayImage.getWidth();
                newHeight = displayImage.getHeight() * targetWidth / displayImage.getWidth();
            } else {
                newWidth = displayImage.getWidth() * targetHeight / displayImage.getHeight();
                newHeight = displayImage.getHeight() * targetHeight / displayImage.getHeight();
            }
            // The scaled copy replaces the static image, so later calls at the same target width
            // skip the rescale.
            if (displayImage.getWidth() != newWidth) {
            	displayImage = ImageTools.scaleRowwise(displayImage, newWidth, newHeight);
            }
            // An anchor of 0 in MIDP Graphics is treated as TOP|LEFT, so the coordinates are the
            // top-left corner.
            graphics.drawImage(displayImage, (targetWidth - displayImage.getWidth()) / 2, (targetHeight - displayImage.getHeight()) / 2, 0);
        }
    }

    /**
     * Draws text 16 of the word table in black, centred across the width, with its anchor at half
     * the height.
     */
    public static void drawMessage(Graphics graphics, int width, int height, int x, int y) {
        String text = WordTable.lookupWord((short)16);
        graphics.setColor(0);
        drawText(graphics, text, (width - graphics.getFont().stringWidth(text)) / 2, height / 2);
    }

    public static void drawText(Graphics graphics, String text, int x, int y) {
        graphics.drawString(text, x, y, 0);
    }

    /**
     * Paints the timestamp from renderScaled as images. The month becomes one month image and
     * every later character becomes one digit-sized cell. The 14-character string thus gives one
     * month image plus 12 cells, and that total width is centred. It returns without drawing when
     * renderScaled has not run yet.
     */
    public final void drawTimestamp(Graphics graphics, Image image, int width) {
        digitWidth = Utils.getDigitImage(1).getWidth();
        separatorWidth = Utils.getMonthImage(10).getWidth();
        int startX = (width - 12 * digitWidth - separatorWidth) / 2;
        // Places the text just below a centred image that fits on screen; otherwise it goes near
        // the bottom. With a 320 screen and a 180-tall image, startY is (320-180)/2+180=250.
        int startY = image.getHeight() > AppState.getScreenHeight() ? AppState.getScreenHeight() - Utils.getDigitImage(1).getHeight() - AppState.getLineHeight() : (AppState.getScreenHeight() - image.getHeight()) / 2 + image.getHeight();
        // Keeps the digits above the bottom text line. With a line height of 20 and digits 10
        // tall, any startY above 290 is pulled back to 290.
        if (startY + Utils.getDigitImage(1).getHeight() > AppState.getScreenHeight()- AppState.getLineHeight()) {
            startY = AppState.getScreenHeight()- AppState.getLineHeight() - Utils.getDigitImage(1).getHeight();
        }
        String timeStr = this.timestamp;
        if (timeStr == null) {
            return;
        }
        int pos = 0;
        int length = timeStr.length();
        graphics.setColor(255, 255, 255);
        // The two month characters map to month images 1 to 12. Months 1 to 10 advance by the
        // width of image 10, and months 11 and 12 by their own width.
        switch (timeStr.charAt(0)) {
            case '0': {
                switch (timeStr.charAt(1)) {
                    case '1': {
                        graphics.drawImage(Utils.getMonthImage(1), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '2': {
                        graphics.drawImage(Utils.getMonthImage(2), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '3': {
                        graphics.drawImage(Utils.getMonthImage(3), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '4': {
                        graphics.drawImage(Utils.getMonthImage(4), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break; 
                    }
                    case '5': {
                        graphics.drawImage(Utils.getMonthImage(5), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '6': {
                        graphics.drawImage(Utils.getMonthImage(6), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '7': {
                        graphics.drawImage(Utils.getMonthImage(7), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break; 
                    }
                    case '8': {
                        graphics.drawImage(Utils.getMonthImage(8), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '9': {
                        graphics.drawImage(Utils.getMonthImage(9), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                }
                break;
            }
            case '1': {
                switch (timeStr.charAt(1)) {
                    case '0': {
                        graphics.drawImage(Utils.getMonthImage(10), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(10).getWidth();
                        break;
                    }
                    case '1': {
                        graphics.drawImage(Utils.getMonthImage(11), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(11).getWidth();
                        break;
                    }
                    case '2': {
                        graphics.drawImage(Utils.getMonthImage(12), startX + pos, startY, 0);
                        pos += Utils.getMonthImage(12).getWidth();
                        break; 
                    }
                }
                break;
            }
        }
        // Starts after the two month characters. Digits use images 0 to 9, while ':', '.' and
        // space use images 10, 11 and 12. All of them advance one digitWidth; any other character
        // is skipped without moving.
        int index = 2;
        while (index < length) {
            switch (timeStr.charAt(index)) {
                case '0': {
                    graphics.drawImage(Utils.getDigitImage(0), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case '1': {
                    graphics.drawImage(Utils.getDigitImage(1), startX + pos, startY, 0);
                    pos += digitWidth;
                    break; 
                }
                case '2': {
                    graphics.drawImage(Utils.getDigitImage(2), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case '3': {
                    graphics.drawImage(Utils.getDigitImage(3), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case '4': {
                    graphics.drawImage(Utils.getDigitImage(4), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case '5': {
                    graphics.drawImage(Utils.getDigitImage(5), startX + pos, startY, 0);
                    pos += digitWidth;
                    break; 
                }
                case '6': {
                    graphics.drawImage(Utils.getDigitImage(6), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case '7': {
                    graphics.drawImage(Utils.getDigitImage(7), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case '8': {
                    graphics.drawImage(Utils.getDigitImage(8), startX + pos, startY, 0);
                    pos += digitWidth;
                    break; 
                }
                case '9': {
                    graphics.drawImage(Utils.getDigitImage(9), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case ':': {
                    graphics.drawImage(Utils.getDigitImage(10), startX + pos, startY, 0);
                    pos += digitWidth;
                    break; 
                }
                case '.': {
                    graphics.drawImage(Utils.getDigitImage(11), startX + pos, startY, 0);
                    pos += digitWidth;
                    break;
                }
                case ' ': {
                    graphics.drawImage(Utils.getDigitImage(12), startX + pos, startY, 0);
                    pos += digitWidth;
                }
            }
            ++index;
        }
    }

    /**
     * Draws five stars centred above the picture, with the filled count from the selected camera
     * first; nothing is drawn when that count is 0 or less. With a 240-wide target and 15-pixel
     * stars, x starts at (240-75)/2=82. For a 300-tall target and a 180-tall image, y is
     * (300-180)/2-15=45, and y never goes below 0.
     */
    public final void drawRating(Graphics g, Image image, int targetWidth, int targetHeight) {
        int filled = AppState.getSelectedCamera().getFilledStars();
        int x = (targetWidth - this.starFull.getWidth() * 5) / 2;
        if (filled > 0) {
            for (int idx = 0; idx < filled; ++idx) {
                g.drawImage(this.starFull, x, (targetHeight - image.getHeight()) / 2 - this.starFull.getHeight() < 0 ? 0 : (targetHeight - image.getHeight()) / 2 - this.starFull.getHeight(), 0);
                x += this.starFull.getWidth();
            }
            for (int idx = filled; idx < 5; ++idx) {
                g.drawImage(this.starEmpty, x, (targetHeight - image.getHeight()) / 2 - this.starFull.getHeight() < 0 ? 0 : (targetHeight - image.getHeight()) / 2 - this.starFull.getHeight(), 0);
                x += this.starFull.getWidth();
            }
        }
    }

    /**
     * The upper bound is applied before the lower one. When zoomWidth is narrower than the screen,
     * the first step gives a negative value and the scroll ends at 0.
     */
    public final void clampScrollX() {
        if (this.scrollX + AppState.getScreenWidth() > this.zoomWidth) {
            this.setScrollX(this.zoomWidth - AppState.getScreenWidth());
        }
        if (this.scrollX < 0) {
            this.setScrollX(0);
        }
    }

    public final void clampScrollY() {
        if (this.scrollY + (AppState.getScreenHeight()- AppState.getLineHeight()) > this.zoomHeight) {
            this.setScrollY(this.zoomHeight - (AppState.getScreenHeight()- AppState.getLineHeight()));
        }
        if (this.scrollY < 0) {
            this.setScrollY(0);
        }
        // A zoomed picture shorter than the area is also re-centred vertically through the static
        // originY.
        if (this.zoomHeight < AppState.getScreenHeight()- AppState.getLineHeight()) {
            originY = (AppState.getScreenHeight()- AppState.getLineHeight() - this.zoomHeight) / 2;
        }
    }

    public final int getScrollX() {
        return this.scrollX;
    }

    public final int getScrollY() {
        return this.scrollY;
    }

    /**
     * Negative offsets are raised to 0; there is no upper bound here, which the clamp methods
     * supply.
     */
    public final void setScrollX(int scrollX) {
        if (scrollX < 0) {
            scrollX = 0;
        }
        this.scrollX = scrollX;
    }

    public final void setScrollY(int scrollY) {
        if (scrollY < 0) {
            scrollY = 0;
        }
        this.scrollY = scrollY;
    }

    /**
     * Returns the smaller of the width and the screen width.
     */
    public final int clampWidth(int width) {
        if (AppState.getScreenWidth() < width) {
            return AppState.getScreenWidth();
        }
        return width;
    }

    /**
     * Returns the smaller of the height and the screen height less one text line.
     */
    public final int clampHeight(int height) {
        if (AppState.getScreenHeight()- AppState.getLineHeight() < height) {
            return AppState.getScreenHeight()- AppState.getLineHeight();
        }
        return height;
    }

    /**
     * Sets the shared image that drawImageCentered draws; a null camera clears it, so nothing is
     * drawn.
     */
    public static void setSourceImage(VideoEntry camera) {
        if (camera != null) {
            displayImage = camera.getThumbnail();
        } else {
            displayImage = null;
        }
    }

    /**
     * After a picture is laid out, this reapplies the saved mode to the new controller and reopens
     * any popups it had. Each mode method clears the other two mode flags, so at most one of the
     * three mode calls runs. Before any layout, the next picture does the first fit instead.
     * Exceptions end the method quietly.
     */
    public final void attachController(PictureScreen controller) {
        this.controller = controller;
        if (initialized) {
        	try {
                if (scaledToFit) {
                    MenuCommands.addPictureModeCommands(scaleToFit());
                }
                if (centeredMode) {
                    MenuCommands.addPictureModeCommands(fitToScreen());
                }
                if (fixedSizeMode) {
                    MenuCommands.addPictureModeCommands(showFixedSize());
                }
                if (ratingOpen) {
                    this.controller.openRatingPopup();
                }
                if (overlayOpen) {
                    this.controller.openOverlay();
                }
                initialized = true;
                this.controller.refreshPicture();
                controller.overlayVisible = true;
        	} catch (Exception e) {
        		return;
        	}
        } else {
            initialized = false;
        }
    }

    public final void setInfoPanel(CameraCardScreen panel) {
        this.infoPanel = panel;
    }

    /**
     * Drops the controller so later messages notify only this host. Unlike reattachHost, it does
     * not reload the image.
     */
    public final void attachHost(ImageView view) {
        this.controller = null;
        this.host = view;
    }

    /**
     * Like attachHost, but it reloads the image at once, so view must not be null.
     */
    public final void reattachHost(ImageView view) {
        this.controller = null;
        this.host = view;
        this.host.reloadImage();
    }

    public final ImageView getHost() {
        return this.host;
    }

    /**
     * Stops the wait animation or loading ticker of whichever screen is attached; any exception is
     * swallowed.
     */
    public final void release() {
    	try {
    		if (controller != null) {
                controller.stopWaitAnimation();
            }
            if (this.host != null) {
                this.host.stopLoadingTicker();
            }
    	} catch (Exception e) {
    		return;
    	}
    }
}
