/*
 * Holds the view and playback state behind a frame-display screen and turns incoming frame data
 * into a laid-out picture plus a control strip. loadBoard parses a frame through FrameParser,
 * sizes the picture to the parser's fitted size and builds the menu. The apply*Mode methods switch
 * between three scalings, recomputing zoom, scroll, centring offsets and control-strip rows before
 * rescaling the back buffer that drawTile fills tile by tile. Playback is tracked as frame numbers
 * mapped onto screen-width pixels (playedX, indicatorX), with loadHeader supplying the timing that
 * setCurrentFrame and the seek methods divide by. The PlayerScreen host must be attached before
 * any layout or playback call, because nearly every such method calls sendMessage or refreshFrame
 * on it. offsetX and offsetY are static, so every instance shares one centring offset.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.main.ui.PlayerScreen;
import com.evrizo.record.AccountRecord;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardView {
    /**
     * Scroll offsets into a zoomed picture; the setters clamp negative values to zero, and
     * clampScrollX or recenterAndClamp cap the upper end.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Zoomed picture size; zero means the picture is not zoomed, and getViewWidth and
     * getViewHeight then fall back to imageWidth and imageHeight.
     */
    private int zoomWidth;
    private int zoomHeight;
    /**
     * Static, so the offset written by one instance's layout is what getOffsetX and getOffsetY
     * report for all of them.
     */
    private static int offsetX;
    private static int offsetY;
    private boolean fitted;
    /**
     * Each apply*Mode method sets exactly one of these three flags; attachHost reapplies whichever
     * is set.
     */
    private boolean modeFit;
    private boolean modeOriginal;
    private boolean modeCover;
    private int imageHeight;
    private int imageWidth;
    /**
     * 0 is the full view, where paging, the selection rectangle and handleDpad's corner test
     * apply; setViewMode passes other values to ImageTools as a quarter index.
     */
    private int viewMode = 0;
    private PlayerScreen host;
    private MenuCommands commands;
    private Timestamp timestamp;
    private StateFlags modeFlags;
    private FrameParser frameParser;
    private SegmentTable segments;
    private boolean nativeScroll = false;
    private boolean soundOn;
    private int activeCount;
    public int playedX;
    public int indicatorX;
    private int panX;
    private int panY;
    private Image backBuffer;
    private String caption;
    /**
     * While true, drawTile ignores incoming tiles; notifyChanged and notifyRedraw set it, setBusy
     * clears it.
     */
    private boolean busy;
    private Image stateIcon;
    private boolean controlsEnabled;
    /**
     * Set while a seek target is pending; setCurrentFrame clears both once the frame equal to
     * seekFrame is reported.
     */
    private boolean seekingForward;
    private boolean seekingBack;
    private int seekFrame;
    private int currentFrame;
    private int frameCount;
    private int speed;
    private int framesPerSecond;
    private int durationSeconds;
    /**
     * A tenth of frameCount, but at least 9, computed by loadHeader.
     */
    private int seekStep;
    /**
     * Rows of the control strip, top to bottom, computed by every layout method when controls are
     * enabled.
     */
    private int controlsBottom;
    private int controlsMid;
    private int controlsTop;
    /**
     * Paging state set by initPaging: a page is half the view in each direction and maxPan is the
     * full view size.
     */
    private int pageHeight;
    private int pageWidth;
    private int gapX;
    private int gapY;
    private int maxPanX;
    private int maxPanY;
    /**
     * Set by loadBoard so that a later attachHost reapplies the active mode; cleared by
     * clearRedraw.
     */
    private boolean needsRedraw;
    private byte[] jpegHeader;
    private int heightOffset;

    public BoardView() {
        this.commands = new MenuCommands();
        this.timestamp = new Timestamp();
        this.modeFlags = new StateFlags();
        this.segments = new SegmentTable();
        // The parser is sized to the drawable area, which is the screen height minus one line
        // height.
        this.frameParser = new FrameParser(AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
        try {
            // If the stored field is null, calling equals on it throws, and the catch below leaves
            // sound off.
            if (AppState.getAccount().getField((byte) 8).equals("sound")) {
                this.soundOn = true;
            }
        } catch (Exception e) {
            // no stored setting: sound stays off
        }

    }

    public final void parseTimestamp(byte[] data, int length) {
        // The parsed value is what drawTile formats into the caption after each tile it draws.
        this.timestamp.parse(data, 2);
    }

    public final StateFlags getModeFlags() {
        return this.modeFlags;
    }

    public final PlayerScreen getHost() {
        return this.host;
    }

    /**
     * Requires a board to have been loaded when needsRedraw is set, because the apply methods read
     * the parser's frame sizes; loadBoard sets modeCover, so attaching after a load reapplies
     * cover mode.
     */
    public final void attachHost(PlayerScreen host) {
        this.host = host;
        this.refreshParserBounds();
        if(this.needsRedraw) {
            if(this.modeFit) {
                // The boolean array each apply method returns is handed straight to MenuCommands
                // together with the current view mode and controls state.
                MenuCommands.addPlayerCommands(this.applyFitMode(), this.viewMode, this.controlsEnabled);
            }

            if(this.modeOriginal) {
                MenuCommands.addPlayerCommands(this.applyOriginalMode(), this.viewMode, this.controlsEnabled);
            }

            if(this.modeCover) {
                MenuCommands.addPlayerCommands(this.applyCoverMode(), this.viewMode, this.controlsEnabled);
            }

            this.host.setOverlayVisible(true);
        }

    }

    /**
     * Resyncs the parser with the current drawable area; attachHost calls it on every attach.
     */
    public final void refreshParserBounds() {
        this.frameParser.setSize(AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
    }

    public final void clearRedraw() {
        this.needsRedraw = false;
    }

    public final void clearBuffer() {
        this.backBuffer = null;
    }

    public final Image getBackBuffer() {
        return this.backBuffer;
    }

    public final int getScrollX() {
        return this.scrollX;
    }

    public final int getScrollY() {
        return this.scrollY;
    }

    public final void setScrollX(int scrollX) {
        if(scrollX < 0) {
            scrollX = 0;
        }

        this.scrollX = scrollX;
    }

    public final void setScrollY(int scrollY) {
        if(scrollY < 0) {
            scrollY = 0;
        }

        this.scrollY = scrollY;
    }

    /**
     * Returns the smaller of width and the screen width.
     */
    public final int clampToViewWidth(int width) {
        return AppState.getScreenWidth() < width?AppState.getScreenWidth():width;
    }

    /**
     * Returns the smaller of height and the drawable height.
     */
    public final int clampToViewHeight(int height) {
        return AppState.getScreenHeight() - AppState.getLineHeight() < height?AppState.getScreenHeight() - AppState.getLineHeight():height;
    }

    /**
     * The upper clamp runs first; when zoomWidth is narrower than the screen it yields a negative
     * value, which setScrollX turns into 0. Example: zoomWidth 640, screen 240, scrollX 500 gives
     * 400.
     */
    public final void clampScrollX() {
        if(this.scrollX + AppState.getScreenWidth() > this.zoomWidth) {
            this.setScrollX(this.zoomWidth - AppState.getScreenWidth());
        }

        if(this.scrollX < 0) {
            this.setScrollX(0);
        }

    }

    public final void recenterAndClamp() {
        if(this.scrollY + (AppState.getScreenHeight() - AppState.getLineHeight()) > this.zoomHeight) {
            this.setScrollY(this.zoomHeight - (AppState.getScreenHeight() - AppState.getLineHeight()));
        }

        if(this.scrollY < 0) {
            this.setScrollY(0);
        }

        // A picture shorter than the drawable area is centred vertically: drawable 300, zoomHeight
        // 240 gives offsetY 30.
        if(this.zoomHeight < AppState.getScreenHeight() - AppState.getLineHeight()) {
            offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.zoomHeight) / 2;
        }

    }

    /**
     * Moves down one half-view page in full view only; overshooting snaps to the last page.
     * Example, height 240: pageHeight 120 and maxPanY 240, so 0 goes to 120, and 120 goes to 240,
     * which snaps back to 120.
     */
    public final void pageDown() {
        if(this.viewMode == 0) {
            this.panY += this.pageHeight;
            if(this.panY >= this.maxPanY) {
                this.panY = this.maxPanY - this.pageHeight;
            }
        }

    }

    /**
     * Moves up one page in full view only, stopping at the top edge.
     */
    public final void pageUp() {
        if(this.viewMode == 0) {
            this.panY -= this.pageHeight;
            if(this.panY < 0) {
                this.panY = 0;
            }
        }

    }

    /**
     * Horizontal counterpart of pageDown, snapping to maxPanX minus pageWidth on overshoot.
     */
    public final void pageRight() {
        if(this.viewMode == 0) {
            this.panX += this.pageWidth;
            if(this.panX >= this.maxPanX) {
                this.panX = this.maxPanX - this.pageWidth;
            }
        }

    }

    /**
     * Horizontal counterpart of pageUp, stopping at the left edge.
     */
    public final void pageLeft() {
        if(this.viewMode == 0) {
            this.panX -= this.pageWidth;
            if(this.panX < 0) {
                this.panX = 0;
            }
        }

    }

    public static int getOffsetX() {
        return offsetX;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    public final boolean isFitted() {
        return this.fitted;
    }

    public final int getViewWidth() {
        return this.zoomWidth != 0?this.zoomWidth:this.imageWidth;
    }

    public final int getViewHeight() {
        return this.zoomHeight != 0?this.zoomHeight:this.imageHeight;
    }

    /**
     * Zooms to the first frame's own size when it reaches the screen width or drawable height in
     * either direction. Otherwise the frame is drawn unzoomed and centred. Example, screen 240x320
     * with line height 20 (drawable 300) and first frame 320x240: zoomed branch, offsetX 0,
     * offsetY 30, scrollX 40, scrollY -30 clamped to 0.
     */
    public final boolean[] applyFitMode() {
        // Each apply method leaves false only at its own position (fit 0, original 1, cover 2),
        // matching the menu slots loadBoard assigns.
        boolean[] flags = new boolean[]{false, false, false};
        if(this.frameParser.getFirstWidth() >= AppState.getScreenWidth() || this.frameParser.getFirstHeight() >= AppState.getScreenHeight() - AppState.getLineHeight()) {
            this.fitted = true;
            this.zoomWidth = this.frameParser.getFirstWidth();
            this.zoomHeight = this.frameParser.getFirstHeight();
            offsetX = 0;
            offsetY = 0;
            // Only the axis that fits on screen gets a centring offset; the overflowing axis is
            // handled by centring the scroll below.
            if(this.frameParser.getFirstWidth() < AppState.getScreenWidth()) {
                offsetX = (AppState.getScreenWidth() - this.zoomWidth) / 2;
            }

            if(this.frameParser.getFirstHeight() < AppState.getScreenHeight() - AppState.getLineHeight()) {
                offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.zoomHeight) / 2;
            }

            this.setScrollX((this.zoomWidth - AppState.getScreenWidth()) / 2);
            this.setScrollY((this.zoomHeight - (AppState.getScreenHeight() - AppState.getLineHeight())) / 2);
            if(this.controlsEnabled) {
                // Play-row height is 40 on screens wider than 250, otherwise the theme's play
                // image height; the month image supplies the icon row height.
                int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
                int iconHeight = Utils.getMonthImage(1).getHeight();
                // Compares free space below the picture with the room the strip needs: touch needs
                // play + icon + 30, non-touch needs icon + 25. When it doesn't fit, the strip is
                // pinned to the bottom and the picture moves to the top.
                if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isTouchScreen()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                    this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0);
                    this.controlsMid = this.controlsBottom - 15;
                    this.controlsTop = this.controlsMid - iconHeight;
                    offsetY = 0;
                } else {
                    // Fits below the picture, but the strip is still laid out upward from the
                    // bottom of the drawable area.
                    this.controlsTop = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0) - 15 - iconHeight - 15;
                    this.controlsMid = this.controlsTop + iconHeight + 5;
                    this.controlsBottom = this.controlsMid + 15 + 5;
                }

                this.host.layoutControls(false);
            }

            if(this.frameParser.getFirstWidth() > 640) {
                this.frameParser.getFirstHeight();
            }

            flags[1] = true;
            flags[2] = true;
        } else {
            this.fitted = false;
            this.zoomWidth = 0;
            this.zoomHeight = 0;
            // Unzoomed: the frame is centred at its natural size, and imageWidth and imageHeight
            // become the view size.
            offsetX = (AppState.getScreenWidth() - this.frameParser.getFirstWidth()) / 2;
            offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.frameParser.getFirstHeight()) / 2;
            this.setScrollX(0);
            this.setScrollY(0);
            this.imageWidth = this.frameParser.getFirstWidth();
            this.imageHeight = this.frameParser.getFirstHeight();
            if(this.controlsEnabled) {
                int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
                int iconHeight = Utils.getMonthImage(1).getHeight();
                if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isTouchScreen()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                    this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0);
                    this.controlsMid = this.controlsBottom - 15;
                    this.controlsTop = this.controlsMid - iconHeight;
                    // The picture is moved up so its bottom meets the pinned strip, never above
                    // the top edge.
                    if((offsetY = this.controlsTop - this.getViewHeight()) < 0) {
                        offsetY = 0;
                    }
                } else {
                    // Strip placed 5 pixels below the picture. Example: non-touch, icon 16,
                    // offsetY 90, height 120 gives rows 215, 236 and 256.
                    this.controlsTop = offsetY + this.getViewHeight() + 5;
                    this.controlsMid = this.controlsTop + iconHeight + 5;
                    this.controlsBottom = this.controlsMid + 15 + 5;
                }

                this.host.layoutControls(false);
            }

            flags[2] = true;
            flags[1] = true;
        }

        // Every mode change resets paging to the top-left page of the new view size.
        this.initPaging(this.getViewWidth(), this.getViewHeight());
        this.modeFit = true;
        this.modeOriginal = false;
        this.modeCover = false;
        // Marks the view busy before the buffer is rescaled, so drawTile pauses until setBusy
        // clears it.
        this.notifyRedraw();
        // The existing buffer, which is null after loadBoard or clearBuffer, is passed to
        // ImageTools with the new view size.
        this.backBuffer = ImageTools.scaleRowwise(this.backBuffer, this.getViewWidth(), this.getViewHeight());
        this.host.refreshFrame();
        return flags;
    }

    /**
     * Zooms to a fixed 640x480 whatever the frame size, centring only on axes where that size is
     * smaller than the screen; on an 800-wide screen offsetX is 80.
     */
    public final boolean[] applyOriginalMode() {
        boolean[] flags = new boolean[]{true, false, true};
        this.fitted = true;
        this.zoomWidth = 640;
        this.zoomHeight = 480;
        offsetX = 0;
        offsetY = 0;
        if(640 < AppState.getScreenWidth()) {
            offsetX = (AppState.getScreenWidth() - this.zoomWidth) / 2;
        }

        if(480 < AppState.getScreenHeight() - AppState.getLineHeight()) {
            offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.zoomHeight) / 2;
        }

        this.setScrollX((this.zoomWidth - AppState.getScreenWidth()) / 2);
        this.setScrollY((this.zoomHeight - (AppState.getScreenHeight() - AppState.getLineHeight())) / 2);
        if(this.controlsEnabled) {
            int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
            int iconHeight = Utils.getMonthImage(1).getHeight();
            // Unlike the fit layout, pinning the strip here leaves offsetY as computed.
            if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isTouchScreen()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0);
                this.controlsMid = this.controlsBottom - 15;
                this.controlsTop = this.controlsMid - iconHeight;
            } else {
                this.controlsTop = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0) - 15 - iconHeight - 15;
                this.controlsMid = this.controlsTop + iconHeight + 5;
                this.controlsBottom = this.controlsMid + 15 + 5;
            }

            this.host.layoutControls(false);
        }

        this.initPaging(this.getViewWidth(), this.getViewHeight());
        this.modeFit = false;
        this.modeOriginal = true;
        this.modeCover = false;
        this.notifyRedraw();
        this.backBuffer = ImageTools.scaleRowwise(this.backBuffer, this.getViewWidth(), this.getViewHeight());
        this.host.refreshFrame();
        return flags;
    }

    /**
     * Draws at the parser's fitted size without zoom, the same sizing loadBoard uses; scroll is
     * reset because nothing overflows.
     */
    public final boolean[] applyCoverMode() {
        // Every branch below sets entries 0 and 1, so the method returns true, true, false.
        boolean[] flags = new boolean[]{true, true, false};
        this.zoomWidth = 0;
        this.zoomHeight = 0;
        this.fitted = false;
        offsetX = (AppState.getScreenWidth() - this.frameParser.getFittedWidth()) / 2;
        offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.frameParser.getFittedHeight()) / 2;
        this.imageWidth = this.frameParser.getFittedWidth();
        this.imageHeight = this.frameParser.getFittedHeight();
        if(this.controlsEnabled) {
            int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
            int iconHeight = Utils.getMonthImage(1).getHeight();
            if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isTouchScreen()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0);
                // This variant adds 5-pixel gaps between rows and 5 more above the strip when
                // moving the picture up.
                this.controlsMid = this.controlsBottom - 15 - 5;
                this.controlsTop = this.controlsMid - iconHeight - 5;
                if((offsetY = this.controlsTop - this.getViewHeight() - 5) < 0) {
                    offsetY = 0;
                }
            } else {
                this.controlsTop = offsetY + this.getViewHeight() + 5;
                this.controlsMid = this.controlsTop + iconHeight + 5;
                this.controlsBottom = this.controlsMid + 15 + 5;
            }

            this.host.layoutControls(false);
        }

        this.setScrollX(0);
        this.setScrollY(0);
        if(this.frameParser.getFirstWidth() >= AppState.getScreenWidth() || this.frameParser.getFirstHeight() >= AppState.getScreenHeight() - AppState.getLineHeight()) {
            if(this.frameParser.getFirstWidth() > 640 && this.frameParser.getFirstHeight() > 480) {
                flags[1] = true;
                flags[0] = true;
            } else {
                flags[0] = true;
                flags[1] = true;
            }
        } else {
            flags[0] = true;
            flags[1] = true;
        }

        this.initPaging(this.getViewWidth(), this.getViewHeight());
        this.modeFit = false;
        this.modeOriginal = false;
        this.modeCover = true;
        this.notifyRedraw();
        this.backBuffer = ImageTools.scaleRowwise(this.backBuffer, this.getViewWidth(), this.getViewHeight());
        this.host.refreshFrame();
        return flags;
    }

    public final MenuCommands getCommands() {
        return this.commands;
    }

    /**
     * Reads up to ten values from a string whose body is taken from index 4 onward, after the
     * marker and one separator character. Values fill slots in order; the first enables native
     * scrolling and the second enables sound only if a third value is present. With no marker
     * every slot stays null and both flags become false.
     */
    public final void parseCapabilities(String capabilities) {
        try {
            String[] values = new String[10];
            if(capabilities.indexOf("<C>") != -1) {
                String body = capabilities.substring("<C>".length() + 1, capabilities.length());
                int start = 0;
                int end = 0;
                int count = 0;
                // entries are "key=value" pairs separated by ';'
                while((end = body.indexOf(";", end)) != -1) {
                    String entry = body.substring(start, end);
                    start = end;
                    end++;
                    values[count] = entry.substring(entry.indexOf("=") + 1, entry.length());
                    count++;
                }

                String entry = body.substring(start, body.length());
                // More than ten entries overflow the array and throw before the flags are
                // assigned, leaving both unchanged.
                values[count] = entry.substring(entry.indexOf("=") + 1, entry.length());
            }

            this.nativeScroll = values[0] != null && values[0].equals("1");
            this.soundOn = values[1] != null && values[1].equals("1");
            if(this.soundOn && values[2] == null) {
                this.soundOn = false;
            }

            if(this.soundOn == false) {
                this.soundOn = false;
            }

            // Native scrolling starts the render thread's controller as soon as it is enabled.
            if(this.nativeScroll) {
                AppState.getRenderThread().getController().start();
            }

            (new StringBuffer()).append("Capabilities was set b=").append(this.nativeScroll).append(" s=").append(this.soundOn).toString();
        } catch (Exception e) {
            // malformed capability string is ignored
        }

    }

    public final void disableSound() {
        this.soundOn = false;
    }

    public final boolean isNativeScroll() {
        return this.nativeScroll;
    }

    /**
     * Marks the board view held by AppState busy, then sends the host code 2 without controls or 3
     * with them.
     */
    public final void notifyChanged() {
        AppState.getBoardView().busy = true;
        if(this.controlsEnabled == false) {
            this.host.sendMessage(2, "");
        } else {
            this.host.sendMessage(3, "");
        }

    }

    /**
     * Same as notifyChanged except it sends code 4 when controls are enabled.
     */
    private void notifyRedraw() {
        AppState.getBoardView().busy = true;
        if(this.controlsEnabled == false) {
            this.host.sendMessage(2, "");
        } else {
            this.host.sendMessage(4, "");
        }

    }

    public final void notifyPaint() {
        this.host.sendMessage(6, "");
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    public final boolean isBusy() {
        return this.busy;
    }

    public final boolean isSoundOn() {
        return this.soundOn;
    }

    public final int getViewMode() {
        return this.viewMode;
    }

    /**
     * Targets the next frame and flags the seek; setCurrentFrame clears the flag when that frame
     * arrives and then restores the speed icon through applySpeed.
     */
    public final void stepForward() {
        this.seekFrame = this.currentFrame + 1;
        this.stateIcon = Utils.getImage(15);
        this.seekingForward = true;
        this.host.sendMessage(5, "");
        this.host.refreshFrame();
    }

    /**
     * Backward counterpart of stepForward, targeting the previous frame.
     */
    public final void stepBack() {
        this.seekFrame = this.currentFrame - 1;
        this.stateIcon = Utils.getImage(16);
        this.seekingBack = true;
        this.host.sendMessage(5, "");
        this.host.refreshFrame();
    }

    public final int getSeekFrame() {
        return this.seekFrame;
    }

    /**
     * Returns to full view with controls off; loadHeader enables them again.
     */
    public final void resetMode() {
        this.controlsEnabled = false;
        this.viewMode = 0;
    }

    public final Timestamp getTimestamp() {
        return this.timestamp;
    }

    /**
     * Only stops the host's wait ticker.
     */
    public final void requestRelayout() {
        this.host.stopWaitTicker();
    }

    /**
     * Swaps command 396 in for 395, adding the replacement only when controls are off; endDrag
     * reverses the swap.
     */
    public final void beginDrag() {
        this.modeFlags.requestActive();
        this.commands.removeCommand((short) 395);
        if(!this.controlsEnabled) {
            this.commands.addCommand((short) 396, 7);
        }

        this.host.sendMessage(21, "");
        this.host.refreshFrame();
    }

    public final void endDrag() {
        this.modeFlags.requestInactive();
        this.commands.removeCommand((short) 396);
        if(!this.controlsEnabled) {
            this.commands.addCommand((short) 395, 7);
        }

        this.host.sendMessage(22, "");
        this.host.refreshFrame();
    }

    public final int getControlsBottom() {
        return this.controlsBottom;
    }

    public final int getControlsMid() {
        return this.controlsMid;
    }

    public final int getControlsTop() {
        return this.controlsTop;
    }

    /**
     * In full view, the current page picks a quarter: top-left gives 1, top-right 2, bottom-left
     * 3, bottom-right 4. If no corner matches, the mode stays 0. In any quarter view, the call
     * returns to full view.
     */
    public final void handleDpad() {
        if(this.viewMode == 0) {
            if(this.panX == 0 && this.panY == 0) {
                this.setViewMode(1);
            }

            if(this.panX == 0 && this.panY == this.maxPanY - this.pageHeight) {
                this.setViewMode(3);
            }

            if(this.panX == 0 + this.pageWidth && this.panY == 0) {
                this.setViewMode(2);
            }

            if(this.panX == 0 + this.pageWidth && this.panY == this.maxPanY - this.pageHeight) {
                this.setViewMode(4);
                return;
            }
        } else {
            this.setViewMode(0);
        }

    }

    public final boolean isPanAllowed() {
        return this.viewMode == 0 && !AppState.isTouchScreen();
    }

    /**
     * True for two or fewer active entries, the same threshold at which loadBoard removes command
     * 15.
     */
    public final boolean isSingleCamera() {
        return this.activeCount <= 2;
    }

    /**
     * Resets all mode and zoom state, parses the frame and lays it out at the parser's fitted
     * size. Returns false only when the parser reports exactly one active entry.
     */
    public final boolean loadBoard(byte[] data) {
        this.modeFit = false;
        this.modeOriginal = false;
        this.modeCover = false;
        this.fitted = false;
        this.backBuffer = null;
        this.frameParser.parse(data);
        this.zoomWidth = 0;
        this.zoomHeight = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        offsetX = (AppState.getScreenWidth() - this.frameParser.getFittedWidth()) / 2;
        offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.frameParser.getFittedHeight()) / 2;
        this.imageWidth = this.frameParser.getFittedWidth();
        this.imageHeight = this.frameParser.getFittedHeight();
        Utils.logMessage((new StringBuffer()).append("setScreenResolution ").append(offsetX).append(" ").append(offsetY).append(" ").append(this.imageWidth).append(" x ").append(this.imageHeight).toString());
        if(this.controlsEnabled) {
            int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
            int iconHeight = Utils.getMonthImage(1).getHeight();
            if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isTouchScreen()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isTouchScreen()?playHeight:0);
                this.controlsMid = this.controlsBottom - 15;
                this.controlsTop = this.controlsMid - iconHeight;
                // imageHeight equals the view height here because zoom was just cleared.
                if((offsetY = this.controlsTop - this.imageHeight) < 0) {
                    offsetY = 0;
                }
            } else {
                this.controlsTop = offsetY + this.getViewHeight() + 5;
                this.controlsMid = this.controlsTop + iconHeight + 5;
                this.controlsBottom = this.controlsMid + 15 + 5;
            }

            this.host.layoutControls(false);
        }

        this.initPaging(this.getViewWidth(), this.getViewHeight());
        // These two flags make a later attachHost reapply cover mode.
        this.needsRedraw = true;
        this.modeCover = true;
        // The render thread's decoder is given the fitted width of the frame just parsed.
        AppState.getRenderThread().getController().getDecoder().setWidth(this.frameParser.getFittedWidth());
        // menu entries are offered only for the modes that are not active
        boolean offerFit = !this.modeFit;
        boolean offerOriginal = !this.modeOriginal;
        boolean offerCover = !this.modeCover;
        boolean offerControls = this.controlsEnabled;
        // modeCover was just set and the other two cleared, so fit and original entries are always
        // added and the cover entry never is; the menu is only built for active screen types 109
        // and 118.
        if(com.evrizo.main.screen.ScreenManager.getActiveType() == 109 || com.evrizo.main.screen.ScreenManager.getActiveType() == 118) {
            if(offerFit) {
                DisplayController.addMenuEntry((short) 27, 0);
            }

            if(offerOriginal) {
                DisplayController.addMenuEntry((short) 26, 1);
            }

            if(offerCover) {
                DisplayController.addMenuEntry((short) 30, 2);
            }

            DisplayController.addMenuEntry((short) 15, 3);
            DisplayController.addMenuEntry((short) 140, 4);
            if(offerControls) {
                DisplayController.addMenuEntry((short) 435, 8);
            }

            DisplayController.finishCanvas();
            DisplayController.updateView(2, null);
        }

        this.activeCount = this.frameParser.getActiveCount();
        if(this.controlsEnabled == false) {
            // Without controls the view mode comes from the parser; with controls it was set from
            // the header by loadHeader.
            this.viewMode = this.frameParser.getSelectedIndex();
        }

        if(this.activeCount <= 2) {
            this.commands.removeCommand((short) 15);
        }

        return this.activeCount != 1;
    }

    /**
     * Pages are half the view in each direction; with pan reset to 0, maxPanX and maxPanY equal
     * the full width and height.
     */
    private void initPaging(int width, int height) {
        this.pageHeight = height / 2;
        this.pageWidth = width / 2;
        this.panX = 0;
        this.panY = 0;
        this.gapX = 0;
        this.gapY = 0;
        this.maxPanX = this.panX + width;
        this.maxPanY = this.panY + height;
    }

    public final FrameParser getFrameParser() {
        return this.frameParser;
    }

    /**
     * Ignores tiles while busy. The buffer is created lazily at the unzoomed image size and filled
     * black. Each tile is decoded from data[0, length) and copied untransformed at (x, y). The
     * caption is then refreshed from the last parsed timestamp.
     */
    public final void drawTile(int x, int y, int length, int tileIndex, byte[] data) {
        if(!this.busy) {
            if(this.backBuffer == null) {
                this.backBuffer = Image.createImage(this.imageWidth, this.imageHeight);
                this.backBuffer.getGraphics().setColor(0);
                this.backBuffer.getGraphics().fillRect(0, 0, this.imageWidth, this.imageHeight);
            }

            // Image.createImage throws IllegalArgumentException when the bytes are not a decodable
            // image, and the exception reaches the caller.
            Image tile = Image.createImage(data, 0, length);
            this.backBuffer.getGraphics().drawRegion(tile, 0, 0, tile.getWidth(), tile.getHeight(), 0, x, y, 0);
            this.caption = this.timestamp.format();
        }
    }

    /**
     * Outlines the current page with two green rectangles, the inner one inset by 2 pixels. It
     * draws only in full view with more than one active entry, shifted by the shared offset minus
     * the scroll.
     */
    public final void paintSelection(Graphics graphics) {
        if(this.viewMode == 0 && this.activeCount > 1) {
            graphics.setColor(0x00FF00);
            graphics.drawRect(this.panX + offsetX - this.scrollX, this.panY + offsetY - this.scrollY, this.pageWidth, this.pageHeight);
            graphics.drawRect(this.panX + 2 + offsetX - this.scrollX, this.panY + 2 + offsetY - this.scrollY, this.pageWidth - 4, this.pageHeight - 4);
        }

    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final String getCaption() {
        return this.caption;
    }

    /**
     * Leaving full view swaps command 15 for 25 and crops the buffer to the chosen quarter.
     * Returning to full view swaps the commands back and rebuilds the buffer from the previous
     * quarter. viewMode is assigned after both checks so the second one still sees the old mode.
     */
    public final void setViewMode(int mode) {
        if(this.viewMode == 0) {
            this.commands.removeCommand((short) 15);
            this.commands.addCommand((short) 25, 3);
            this.backBuffer = ImageTools.cropQuarter(mode, this.backBuffer);
        }

        if(this.viewMode != 0 && mode == 0) {
            this.commands.removeCommand((short) 25);
            this.commands.addCommand((short) 15, 3);
            this.backBuffer = ImageTools.makeQuarterFrame(this.viewMode, this.backBuffer);
        }

        this.viewMode = mode;
        this.notifyChanged();
        this.host.refreshFrame();
    }

    public final SegmentTable getSegments() {
        return this.segments;
    }

    public final void setStateIcon(Image image) {
        this.stateIcon = image;
    }

    public final Image getStateIcon() {
        return this.stateIcon;
    }

    public final boolean isControlsEnabled() {
        return this.controlsEnabled;
    }

    public final void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
    }

    /**
     * Ignored until controls are enabled. Zero timing fields are replaced with 2 frames per second
     * and 1 second, and stay replaced. The played position is width × frame / duration / fps in
     * long arithmetic: screen 240, duration 60, fps 2, frame 30 gives 60. The last frame pins both
     * markers to width − 4.
     */
    public final void setCurrentFrame(int frame) {
        if(this.controlsEnabled) {
            this.currentFrame = frame;
            if(this.framesPerSecond == 0) {
                this.framesPerSecond = 2;
            }

            if(this.durationSeconds == 0) {
                this.durationSeconds = 1;
            }

            this.playedX = (int)((long)AppState.getScreenWidth() * frame / this.durationSeconds / this.framesPerSecond);
            if(frame == this.frameCount - 1) {
                this.indicatorX = this.playedX = AppState.getScreenWidth() - 4;
            }

            // Outside a seek the indicator follows the played position; during a seek it stays at
            // the seek target.
            if((this.indicatorX > this.playedX || this.indicatorX < this.playedX) && this.speed > 0 && !this.seekingBack && !this.seekingForward) {
                this.indicatorX = this.playedX;
            }

            if((this.indicatorX > this.playedX || this.indicatorX < this.playedX) && this.speed < 0 && !this.seekingForward && !this.seekingBack) {
                this.indicatorX = this.playedX;
            }

            // Reaching the awaited frame ends the seek and reapplies the current speed so the seek
            // icon is replaced.
            if((this.seekingBack || this.seekingForward) && this.seekFrame == frame) {
                this.seekingBack = false;
                this.seekingForward = false;
                this.applySpeed(this.speed);
            }

            // Recomputed after the seek flags may have just been cleared, so the indicator snaps
            // back to the played position in the same call.
            long scaled = (long)AppState.getScreenWidth() * this.currentFrame;
            this.playedX = (int)(scaled / this.durationSeconds / this.framesPerSecond);
            if(this.currentFrame == this.frameCount - 1) {
                this.indicatorX = this.playedX = AppState.getScreenWidth() - 4;
            }

            if((this.indicatorX > this.playedX || this.indicatorX < this.playedX) && !this.seekingBack && !this.seekingForward) {
                this.indicatorX = this.playedX;
            }

            if((this.indicatorX > this.playedX || this.indicatorX < this.playedX) && !this.seekingBack && !this.seekingForward) {
                this.indicatorX = this.playedX;
            }

        }
    }

    /**
     * Maps the speed to a state icon; speeds 1 and 2 share one and unlisted speeds keep the
     * current icon. A gateway policy that is not playing overrides the icon, and the host is sent
     * code 4 only when the speed actually changes.
     */
    public final void applySpeed(int speed) {
        switch(speed) {
        case -64:
            this.stateIcon = Utils.getImage(9);
            break;
        case -16:
            this.stateIcon = Utils.getImage(7);
            break;
        case -4:
            this.stateIcon = Utils.getImage(8);
            break;
        case -2:
            this.stateIcon = Utils.getImage(2);
            break;
        case 1:
            this.stateIcon = Utils.getImage(1);
            break;
        case 2:
            this.stateIcon = Utils.getImage(1);
            break;
        case 4:
            this.stateIcon = Utils.getImage(5);
            break;
        case 16:
            this.stateIcon = Utils.getImage(4);
            break;
        case 64:
            this.stateIcon = Utils.getImage(6);
        }

        if(!AppState.getGatewaySession().getPolicy().isPlaying()) {
            this.stateIcon = Utils.getImage(3);
        }

        if(speed != this.speed) {
            this.speed = speed;
            this.host.sendMessage(4, "");
        }

    }

    public final int getSpeed() {
        return this.speed;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Places the indicator at the seek target with the same formula as playedX. This requires
     * nonzero duration and fps, which loadHeader or setCurrentFrame supply; otherwise integer
     * division throws ArithmeticException. A target equal to the current frame sets neither seek
     * flag.
     */
    private void updateSeek() {
        long scaled = (long)AppState.getScreenWidth() * this.seekFrame;
        this.indicatorX = (int)(scaled / this.durationSeconds / this.framesPerSecond);
        this.host.sendMessage(5, "");
        if(this.seekFrame < this.currentFrame) {
            this.seekingBack = true;
            this.stateIcon = Utils.getImage(16);
        }

        if(this.seekFrame > this.currentFrame) {
            this.seekingForward = true;
            this.stateIcon = Utils.getImage(15);
        }

        this.host.refreshFrame();
    }

    /**
     * When no seek is pending, stepping starts from the current frame; otherwise it accumulates on
     * the pending target, capped at frameCount. Example: current 100, step 9 gives 109, and a
     * second call gives 118.
     */
    public final void seekForward(int step) {
        if(this.seekFrame <= this.currentFrame && !this.seekingForward && !this.seekingBack) {
            this.seekFrame = this.currentFrame + step;
        } else {
            this.seekFrame += step;
        }

        if(this.seekFrame > this.frameCount) {
            this.seekFrame = this.frameCount;
        }

        this.updateSeek();
    }

    /**
     * Mirrors seekForward with a floor of 0. Example: current 100, step 9 gives 91, and a second
     * call, now seeking, gives 82.
     */
    public final void seekBack(int step) {
        if(this.seekFrame <= this.currentFrame && !this.seekingForward && !this.seekingBack) {
            this.seekFrame = this.currentFrame - step;
        } else {
            this.seekFrame -= step;
        }

        if(this.seekFrame < 0) {
            this.seekFrame = 0;
        }

        this.updateSeek();
    }

    public final void setSeekFrame(int target) {
        this.seekFrame = target;
    }

    /**
     * Reads fps as an unsigned short at offset 4, duration as an int at 6 and frame count as an
     * int at 10. Example: 1000 frames gives seekStep 100, while 50 frames gives 5, raised to 9.
     */
    public final void loadHeader(byte[] header) {
        this.framesPerSecond = Utils.readUnsignedShort(header, 4);
        this.durationSeconds = Utils.readInt(header, 6);
        this.frameCount = Utils.readInt(header, 10);
        this.seekStep = this.frameCount / 10;
        if(this.seekStep <= 8) {
            this.seekStep = 9;
        }

        // Splits the run time into hours, minutes and seconds, dividing by fps, so a zero fps
        // throws before the view mode and controls are set. Example: 7325 frames at 1 fps gives 2
        // h 2 m 5 s.
        int totalSeconds = this.frameCount / this.framesPerSecond;
        int totalMinutes = totalSeconds / 60;
        int seconds = totalSeconds - totalMinutes * 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes - hours * 60;
        String hoursText;
        if(hours < 10) {
            hoursText = (new StringBuffer()).append("0").append(hours).toString();
        } else {
            hoursText = (new StringBuffer()).append("").append(hours).toString();
        }

        String minutesText;
        if(minutes < 10) {
            minutesText = (new StringBuffer()).append("0").append(minutes).toString();
        } else {
            minutesText = (new StringBuffer()).append("").append(minutes).toString();
        }

        String secondsText;
        if(seconds < 10) {
            secondsText = (new StringBuffer()).append("0").append(seconds).toString();
        } else {
            secondsText = (new StringBuffer()).append("").append(seconds).toString();
        }

        (new StringBuffer()).append("").append(hoursText).append(":").append(minutesText).append(":").append(secondsText).toString();
        // The view mode comes from header byte 14. A nonzero value swaps command 15 for menu entry
        // 25 on screen types 109 and 118, as setViewMode does when leaving full view.
        this.viewMode = header[14];
        if(this.viewMode != 0) {
            if(com.evrizo.main.screen.ScreenManager.getActiveType() == 109 || com.evrizo.main.screen.ScreenManager.getActiveType() == 118) {
                this.commands.removeCommand((short) 15);
                DisplayController.addMenuEntry((short) 25, 3);
            }
        }

        // Speed is applied before controls are enabled, so the host must already be attached;
        // setCurrentFrame ignores frames until this point.
        this.applySpeed(2);
        this.controlsEnabled = true;
    }

    /**
     * Shows image 1 as the state icon and sends the host code 3.
     */
    public final void showPlaceholder() {
        this.stateIcon = Utils.getImage(1);
        this.host.sendMessage(3, "");
    }

    /**
     * Converts a pixel position along the screen width into a frame number in long arithmetic:
     * screen 240, 1200 frames, x 60 gives 300. Negative results clamp to 0, with no upper cap
     * here.
     */
    public final void seekTo(int position) {
        this.seekFrame = (int)((long)position * this.frameCount / AppState.getScreenWidth());
        if(this.seekFrame < 0) {
            this.seekFrame = 0;
        }

        this.updateSeek();
    }

    /**
     * Keeps its own copy so later changes to the caller's array do not affect the stored header.
     */
    public final void setJpegHeader(byte[] data, int heightOffset) {
        this.jpegHeader = new byte[data.length];
        System.arraycopy(data, 0, this.jpegHeader, 0, data.length);
        this.heightOffset = heightOffset;
    }

    public final byte[] getJpegHeader() {
        return this.jpegHeader;
    }

    public final int getHeightOffset() {
        return this.heightOffset;
    }
}
