package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.main.ui.graphics.ScreenManager;
import com.evrizo.main.ui.PlayerScreen;
import com.evrizo.record.AccountRecord;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardView {
    private int scrollX;
    private int scrollY;
    private int zoomWidth;
    private int zoomHeight;
    private static int offsetX;
    private static int offsetY;
    private boolean fitted;
    private boolean modeFit;
    private boolean modeOriginal;
    private boolean modeCover;
    private int imageHeight;
    private int imageWidth;
    private int viewMode = 0;
    private PlayerScreen host;
    private DeviceCommands commands;
    private Timestamp tiles;
    private StateFlags selection;
    private FrameParser model;
    private LookupTable zoom;
    private boolean nativeScroll = false;
    private boolean soundOn;
    private int loadState;
    public int scrollTarget;
    public int scrollPosition;
    private int panX;
    private int panY;
    private Image backBuffer;
    private String caption;
    private boolean busy;
    private Image cursorImage;
    private boolean controlsEnabled;
    private boolean zoomingIn;
    private boolean zoomingOut;
    private int zoomTarget;
    private int zoomLevel;
    private int zoomLimit;
    private int zoomDirection;
    private int scaleNum;
    private int scaleDen;
    private int stepSize;
    private int controlsBottom;
    private int controlsMid;
    private int controlsTop;
    private int pageHeight;
    private int pageWidth;
    private int gapX;
    private int gapY;
    private int maxPanX;
    private int maxPanY;
    private boolean needsRedraw;
    private byte[] snapshot;
    private int snapshotId;

    public BoardView() {
        this.commands = new DeviceCommands();
        this.tiles = new Timestamp();
        this.selection = new StateFlags();
        this.zoom = new LookupTable();
        this.model = new FrameParser(AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
        try {
            if (AppState.getRecord().getField((byte) 8).equals("sound")) {
                this.soundOn = true;
            }
        } catch (Exception e) {
            // no stored setting: sound stays off
        }

    }

    public final void feedTiles(byte[] data, int length) {
        this.tiles.parse(data, 2);
    }

    public final StateFlags getSelection() {
        return this.selection;
    }

    public final PlayerScreen getHost() {
        return this.host;
    }

    public final void attachHost(PlayerScreen host) {
        this.host = host;
        this.refreshModelBounds();
        if(this.needsRedraw) {
            if(this.modeFit) {
                DeviceCommands.sendModeFlagCommands(this.applyFitMode(), this.viewMode, this.controlsEnabled);
            }

            if(this.modeOriginal) {
                DeviceCommands.sendModeFlagCommands(this.applyOriginalMode(), this.viewMode, this.controlsEnabled);
            }

            if(this.modeCover) {
                DeviceCommands.sendModeFlagCommands(this.applyCoverMode(), this.viewMode, this.controlsEnabled);
            }

            this.host.setOverlayVisible(true);
        }

    }

    public final void refreshModelBounds() {
        this.model.setSize(AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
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

    public final int clampToViewWidth(int width) {
        return AppState.getScreenWidth() < width?AppState.getScreenWidth():width;
    }

    public final int clampToViewHeight(int height) {
        return AppState.getScreenHeight() - AppState.getLineHeight() < height?AppState.getScreenHeight() - AppState.getLineHeight():height;
    }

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

        if(this.zoomHeight < AppState.getScreenHeight() - AppState.getLineHeight()) {
            offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.zoomHeight) / 2;
        }

    }

    public final void pageDown() {
        if(this.viewMode == 0) {
            this.panY += this.pageHeight;
            if(this.panY >= this.maxPanY) {
                this.panY = this.maxPanY - this.pageHeight;
            }
        }

    }

    public final void pageUp() {
        if(this.viewMode == 0) {
            this.panY -= this.pageHeight;
            if(this.panY < 0) {
                this.panY = 0;
            }
        }

    }

    public final void pageRight() {
        if(this.viewMode == 0) {
            this.panX += this.pageWidth;
            if(this.panX >= this.maxPanX) {
                this.panX = this.maxPanX - this.pageWidth;
            }
        }

    }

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

    public final boolean[] applyFitMode() {
        boolean[] flags = new boolean[]{false, false, false};
        if(this.model.getFirstOffset() >= AppState.getScreenWidth() || this.model.getFirstSize() >= AppState.getScreenHeight() - AppState.getLineHeight()) {
            this.fitted = true;
            this.zoomWidth = this.model.getFirstOffset();
            this.zoomHeight = this.model.getFirstSize();
            offsetX = 0;
            offsetY = 0;
            if(this.model.getFirstOffset() < AppState.getScreenWidth()) {
                offsetX = (AppState.getScreenWidth() - this.zoomWidth) / 2;
            }

            if(this.model.getFirstSize() < AppState.getScreenHeight() - AppState.getLineHeight()) {
                offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.zoomHeight) / 2;
            }

            this.setScrollX((this.zoomWidth - AppState.getScreenWidth()) / 2);
            this.setScrollY((this.zoomHeight - (AppState.getScreenHeight() - AppState.getLineHeight())) / 2);
            if(this.controlsEnabled) {
                int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
                int iconHeight = Utils.getMImage(1).getHeight();
                if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isReady()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                    this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0);
                    this.controlsMid = this.controlsBottom - 15;
                    this.controlsTop = this.controlsMid - iconHeight;
                    offsetY = 0;
                } else {
                    this.controlsTop = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0) - 15 - iconHeight - 15;
                    this.controlsMid = this.controlsTop + iconHeight + 5;
                    this.controlsBottom = this.controlsMid + 15 + 5;
                }

                this.host.onSelectionChanged(false);
            }

            if(this.model.getFirstOffset() > 640) {
                this.model.getFirstSize();
            }

            flags[1] = true;
            flags[2] = true;
        } else {
            this.fitted = false;
            this.zoomWidth = 0;
            this.zoomHeight = 0;
            offsetX = (AppState.getScreenWidth() - this.model.getFirstOffset()) / 2;
            offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.model.getFirstSize()) / 2;
            this.setScrollX(0);
            this.setScrollY(0);
            this.imageWidth = this.model.getFirstOffset();
            this.imageHeight = this.model.getFirstSize();
            if(this.controlsEnabled) {
                int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
                int iconHeight = Utils.getMImage(1).getHeight();
                if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isReady()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                    this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0);
                    this.controlsMid = this.controlsBottom - 15;
                    this.controlsTop = this.controlsMid - iconHeight;
                    if((offsetY = this.controlsTop - this.getViewHeight()) < 0) {
                        offsetY = 0;
                    }
                } else {
                    this.controlsTop = offsetY + this.getViewHeight() + 5;
                    this.controlsMid = this.controlsTop + iconHeight + 5;
                    this.controlsBottom = this.controlsMid + 15 + 5;
                }

                this.host.onSelectionChanged(false);
            }

            flags[2] = true;
            flags[1] = true;
        }

        this.initPaging(this.getViewWidth(), this.getViewHeight());
        this.modeFit = true;
        this.modeOriginal = false;
        this.modeCover = false;
        this.notifyRedraw();
        this.backBuffer = ImageTools.scaleRowwise(this.backBuffer, this.getViewWidth(), this.getViewHeight());
        this.host.refreshFrame();
        return flags;
    }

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
            int iconHeight = Utils.getMImage(1).getHeight();
            if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isReady()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0);
                this.controlsMid = this.controlsBottom - 15;
                this.controlsTop = this.controlsMid - iconHeight;
            } else {
                this.controlsTop = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0) - 15 - iconHeight - 15;
                this.controlsMid = this.controlsTop + iconHeight + 5;
                this.controlsBottom = this.controlsMid + 15 + 5;
            }

            this.host.onSelectionChanged(false);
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

    public final boolean[] applyCoverMode() {
        boolean[] flags = new boolean[]{true, true, false};
        this.zoomWidth = 0;
        this.zoomHeight = 0;
        this.fitted = false;
        offsetX = (AppState.getScreenWidth() - this.model.getFittedWidth()) / 2;
        offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.model.getFittedHeight()) / 2;
        this.imageWidth = this.model.getFittedWidth();
        this.imageHeight = this.model.getFittedHeight();
        if(this.controlsEnabled) {
            int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
            int iconHeight = Utils.getMImage(1).getHeight();
            if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isReady()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0);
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

            this.host.onSelectionChanged(false);
        }

        this.setScrollX(0);
        this.setScrollY(0);
        if(this.model.getFirstOffset() >= AppState.getScreenWidth() || this.model.getFirstSize() >= AppState.getScreenHeight() - AppState.getLineHeight()) {
            if(this.model.getFirstOffset() > 640 && this.model.getFirstSize() > 480) {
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

    public final DeviceCommands getCommands() {
        return this.commands;
    }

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

            if(this.nativeScroll) {
                AppState.getDownloader().getController().start();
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

    public final void notifyChanged() {
        AppState.getGridState().busy = true;
        if(this.controlsEnabled == false) {
            this.host.sendMessage(2, "");
        } else {
            this.host.sendMessage(3, "");
        }

    }

    private void notifyRedraw() {
        AppState.getGridState().busy = true;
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

    public final void beginZoomIn() {
        this.zoomTarget = this.zoomLevel + 1;
        this.cursorImage = Utils.getImage(15);
        this.zoomingIn = true;
        this.host.sendMessage(5, "");
        this.host.refreshFrame();
    }

    public final void beginZoomOut() {
        this.zoomTarget = this.zoomLevel - 1;
        this.cursorImage = Utils.getImage(16);
        this.zoomingOut = true;
        this.host.sendMessage(5, "");
        this.host.refreshFrame();
    }

    public final int getZoomTarget() {
        return this.zoomTarget;
    }

    public final void resetMode() {
        this.controlsEnabled = false;
        this.viewMode = 0;
    }

    public final Timestamp getTiles() {
        return this.tiles;
    }

    public final void requestRelayout() {
        this.host.markRepaint();
    }

    public final void beginDrag() {
        this.selection.requestActive();
        this.commands.resetAndSend((short) 395);
        if(!this.controlsEnabled) {
            this.commands.sendCommand((short) 396, 7);
        }

        this.host.sendMessage(21, "");
        this.host.refreshFrame();
    }

    public final void endDrag() {
        this.selection.requestInactive();
        this.commands.resetAndSend((short) 396);
        if(!this.controlsEnabled) {
            this.commands.sendCommand((short) 395, 7);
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
        return this.viewMode == 0 && !AppState.isReady();
    }

    public final boolean isLoaded() {
        return this.loadState <= 2;
    }

    public final boolean loadBoard(byte[] data) {
        this.modeFit = false;
        this.modeOriginal = false;
        this.modeCover = false;
        this.fitted = false;
        this.backBuffer = null;
        this.model.parse(data);
        this.zoomWidth = 0;
        this.zoomHeight = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        offsetX = (AppState.getScreenWidth() - this.model.getFittedWidth()) / 2;
        offsetY = (AppState.getScreenHeight() - AppState.getLineHeight() - this.model.getFittedHeight()) / 2;
        this.imageWidth = this.model.getFittedWidth();
        this.imageHeight = this.model.getFittedHeight();
        Utils.logMessage((new StringBuffer()).append("setScreenResolution ").append(offsetX).append(" ").append(offsetY).append(" ").append(this.imageWidth).append(" x ").append(this.imageHeight).toString());
        if(this.controlsEnabled) {
            int playHeight = AppState.getScreenWidth() > 250?40:Utils.getThemeImage("play").getHeight();
            int iconHeight = Utils.getMImage(1).getHeight();
            if(AppState.getScreenHeight() - AppState.getLineHeight() - offsetY - this.getViewHeight() < (AppState.isReady()?playHeight + 15 + iconHeight + 15:iconHeight + 15 + 10)) {
                this.controlsBottom = AppState.getScreenHeight() - AppState.getLineHeight() - (AppState.isReady()?playHeight:0);
                this.controlsMid = this.controlsBottom - 15;
                this.controlsTop = this.controlsMid - iconHeight;
                if((offsetY = this.controlsTop - this.imageHeight) < 0) {
                    offsetY = 0;
                }
            } else {
                this.controlsTop = offsetY + this.getViewHeight() + 5;
                this.controlsMid = this.controlsTop + iconHeight + 5;
                this.controlsBottom = this.controlsMid + 15 + 5;
            }

            this.host.onSelectionChanged(false);
        }

        this.initPaging(this.getViewWidth(), this.getViewHeight());
        this.needsRedraw = true;
        this.modeCover = true;
        AppState.getDownloader().getController().getDecoder().setWidth(this.model.getFittedWidth());
        // menu entries are offered only for the modes that are not active
        boolean offerFit = !this.modeFit;
        boolean offerOriginal = !this.modeOriginal;
        boolean offerCover = !this.modeCover;
        boolean offerControls = this.controlsEnabled;
        if(com.evrizo.main.screen.ScreenManager.getActiveType() == 109 || com.evrizo.main.screen.ScreenManager.getActiveType() == 118) {
            if(offerFit) {
                ScreenManager.showMessage((short) 27, 0);
            }

            if(offerOriginal) {
                ScreenManager.showMessage((short) 26, 1);
            }

            if(offerCover) {
                ScreenManager.showMessage((short) 30, 2);
            }

            ScreenManager.showMessage((short) 15, 3);
            ScreenManager.showMessage((short) 140, 4);
            if(offerControls) {
                ScreenManager.showMessage((short) 435, 8);
            }

            ScreenManager.finishCanvas();
            ScreenManager.updateView(2, null);
        }

        this.loadState = this.model.getActiveCount();
        if(this.controlsEnabled == false) {
            this.viewMode = this.model.getSelectedIndex();
        }

        if(this.loadState <= 2) {
            this.commands.resetAndSend((short) 15);
        }

        return this.loadState != 1;
    }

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

    public final FrameParser getModelParser() {
        return this.model;
    }

    public final void drawTile(int x, int y, int length, int tileIndex, byte[] data) {
        if(!this.busy) {
            if(this.backBuffer == null) {
                this.backBuffer = Image.createImage(this.imageWidth, this.imageHeight);
                this.backBuffer.getGraphics().setColor(0);
                this.backBuffer.getGraphics().fillRect(0, 0, this.imageWidth, this.imageHeight);
            }

            Image tile = Image.createImage(data, 0, length);
            Graphics graphics;
            (graphics = this.backBuffer.getGraphics()).drawRegion(tile, 0, 0, tile.getWidth(), tile.getHeight(), 0, x, y, 0);
            this.caption = this.tiles.format();
        }
    }

    public final void paintSelection(Graphics graphics) {
        if(this.viewMode == 0 && this.loadState > 1) {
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

    public final void setViewMode(int mode) {
        if(this.viewMode == 0) {
            this.commands.resetAndSend((short) 15);
            this.commands.sendCommand((short) 25, 3);
            this.backBuffer = ImageTools.cropQuarter(mode, this.backBuffer);
        }

        if(this.viewMode != 0 && mode == 0) {
            this.commands.resetAndSend((short) 25);
            this.commands.sendCommand((short) 15, 3);
            int previousMode = this.viewMode;
            this.backBuffer = ImageTools.makeQuarterFrame(previousMode, this.backBuffer);
        }

        this.viewMode = mode;
        this.notifyChanged();
        this.host.refreshFrame();
    }

    public final LookupTable getZoom() {
        return this.zoom;
    }

    public final void setCursorImage(Image image) {
        this.cursorImage = image;
    }

    public final Image getCursorImage() {
        return this.cursorImage;
    }

    public final boolean isControlsEnabled() {
        return this.controlsEnabled;
    }

    public final void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
    }

    public final void setZoomLevel(int level) {
        if(this.controlsEnabled) {
            this.zoomLevel = level;
            if(this.scaleNum == 0) {
                this.scaleNum = 2;
            }

            if(this.scaleDen == 0) {
                this.scaleDen = 1;
            }

            this.scrollTarget = (int)((long)AppState.getScreenWidth() * level / this.scaleDen / this.scaleNum);
            if(level == this.zoomLimit - 1) {
                this.scrollPosition = this.scrollTarget = AppState.getScreenWidth() - 4;
            }

            if((this.scrollPosition > this.scrollTarget || this.scrollPosition < this.scrollTarget) && this.zoomDirection > 0 && !this.zoomingOut && !this.zoomingIn) {
                this.scrollPosition = this.scrollTarget;
            }

            if((this.scrollPosition > this.scrollTarget || this.scrollPosition < this.scrollTarget) && this.zoomDirection < 0 && !this.zoomingIn && !this.zoomingOut) {
                this.scrollPosition = this.scrollTarget;
            }

            if((this.zoomingOut || this.zoomingIn) && this.zoomTarget == level) {
                this.zoomingOut = false;
                this.zoomingIn = false;
                this.applyZoomDirection(this.zoomDirection);
            }

            long scaled = (long)AppState.getScreenWidth() * this.zoomLevel;
            this.scrollTarget = (int)(scaled / (long)this.scaleDen / (long)this.scaleNum);
            if(this.zoomLevel == this.zoomLimit - 1) {
                this.scrollPosition = this.scrollTarget = AppState.getScreenWidth() - 4;
            }

            if((this.scrollPosition > this.scrollTarget || this.scrollPosition < this.scrollTarget) && !this.zoomingOut && !this.zoomingIn) {
                this.scrollPosition = this.scrollTarget;
            }

            if((this.scrollPosition > this.scrollTarget || this.scrollPosition < this.scrollTarget) && !this.zoomingOut && !this.zoomingIn) {
                this.scrollPosition = this.scrollTarget;
            }

        }
    }

    public final void applyZoomDirection(int direction) {
        switch(direction) {
        case -64:
            this.cursorImage = Utils.getImage(9);
            break;
        case -16:
            this.cursorImage = Utils.getImage(7);
            break;
        case -4:
            this.cursorImage = Utils.getImage(8);
            break;
        case -2:
            this.cursorImage = Utils.getImage(2);
            break;
        case 1:
            this.cursorImage = Utils.getImage(1);
            break;
        case 2:
            this.cursorImage = Utils.getImage(1);
            break;
        case 4:
            this.cursorImage = Utils.getImage(5);
            break;
        case 16:
            this.cursorImage = Utils.getImage(4);
            break;
        case 64:
            this.cursorImage = Utils.getImage(6);
        }

        if(!AppState.getRequestBuilder().getPolicy().isPlaying()) {
            this.cursorImage = Utils.getImage(3);
        }

        if(direction != this.zoomDirection) {
            this.zoomDirection = direction;
            this.host.sendMessage(4, "");
        }

    }

    public final int getZoomDirection() {
        return this.zoomDirection;
    }

    public final void setZoomDirection(int direction) {
        this.zoomDirection = direction;
    }

    private void updateZoomTarget() {
        long scaled = (long)AppState.getScreenWidth() * this.zoomTarget;
        this.scrollPosition = (int)(scaled / (long)this.scaleDen / (long)this.scaleNum);
        this.host.sendMessage(5, "");
        if(this.zoomTarget < this.zoomLevel) {
            this.zoomingOut = true;
            this.cursorImage = Utils.getImage(16);
        }

        if(this.zoomTarget > this.zoomLevel) {
            this.zoomingIn = true;
            this.cursorImage = Utils.getImage(15);
        }

        this.host.refreshFrame();
    }

    public final void zoomIn(int step) {
        if(this.zoomTarget <= this.zoomLevel && !this.zoomingIn && !this.zoomingOut) {
            this.zoomTarget = this.zoomLevel + step;
        } else {
            this.zoomTarget += step;
        }

        if(this.zoomTarget > this.zoomLimit) {
            this.zoomTarget = this.zoomLimit;
        }

        this.updateZoomTarget();
    }

    public final void zoomOut(int step) {
        if(this.zoomTarget <= this.zoomLevel && !this.zoomingIn && !this.zoomingOut) {
            this.zoomTarget = this.zoomLevel - step;
        } else {
            this.zoomTarget -= step;
        }

        if(this.zoomTarget < 0) {
            this.zoomTarget = 0;
        }

        this.updateZoomTarget();
    }

    public final void setZoomTarget(int target) {
        this.zoomTarget = target;
    }

    public final void loadHeader(byte[] header) {
        this.scaleNum = Utils.readUnsignedShort(header, 4);
        this.scaleDen = Utils.readInt(header, 6);
        this.zoomLimit = Utils.readInt(header, 10);
        this.stepSize = this.zoomLimit / 10;
        if(this.stepSize <= 8) {
            this.stepSize = 9;
        }

        int totalSeconds = this.zoomLimit / this.scaleNum;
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
        this.viewMode = header[14];
        if(this.viewMode != 0) {
            DeviceCommands deviceCommands = this.commands;
            if(com.evrizo.main.screen.ScreenManager.getActiveType() == 109 || com.evrizo.main.screen.ScreenManager.getActiveType() == 118) {
                deviceCommands.resetAndSend((short) 15);
                ScreenManager.showMessage((short) 25, 3);
            }
        }

        this.applyZoomDirection(2);
        this.controlsEnabled = true;
    }

    public final void showPlaceholder() {
        this.cursorImage = Utils.getImage(1);
        this.host.sendMessage(3, "");
    }

    public final void seekTo(int position) {
        this.zoomTarget = (int)((long)position * this.zoomLimit / AppState.getScreenWidth());
        if(this.zoomTarget < 0) {
            this.zoomTarget = 0;
        }

        this.updateZoomTarget();
    }

    public final void setSnapshot(byte[] data, int id) {
        this.snapshot = new byte[data.length];
        System.arraycopy(data, 0, this.snapshot, 0, data.length);
        this.snapshotId = id;
    }

    public final byte[] getSnapshot() {
        return this.snapshot;
    }

    public final int getSnapshotId() {
        return this.snapshotId;
    }
}
