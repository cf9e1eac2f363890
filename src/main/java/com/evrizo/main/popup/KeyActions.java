/*
 * Base canvas that draws a popup menu and the shared chrome around screens: a header bar, soft-key
 * labels, a background and lists of positioned items. paint draws only while menuShown is true,
 * and the navigation and selection methods all pass straight to the held MenuPopup, so menu must
 * be set before any of them runs. The constructor reads the stored FSM setting and, when it is 1,
 * switches to full-screen and records the canvas size in AppState. The key codes are static, so
 * the setters change them for every instance at once. rebuildScreen asks the screen flow to
 * navigate again to the active state for a fixed set of state types.
 */
package com.evrizo.main.popup;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.Layoutable;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.locale.WordTable;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KeyActions
        extends Canvas {
    /**
     * Default key codes; the static setters below replace select, menu and back for the whole
     * process, and clearKey has no setter.
     */
    protected static int selectKey = -5;
    protected static int menuKey = -6;
    protected static int clearKey = -11;
    protected static int backKey = -7;
    /**
     * While false, paint draws nothing; once true, menu must be non-null because paint calls into
     * it.
     */
    boolean menuShown;
    protected MenuPopup menu;
    protected Font font = AppState.getTextFont();
    /**
     * Loaded once when the class initializes and shared by every drawBackground call.
     */
    private static Image backgroundImage = Utils.getThemeImage("background_image");

    public KeyActions() {
        AppState.getLineHeight();
        this.menuShown = false;
        // On Sony Ericsson devices the switch is only flagged through
        // DisplayState.fullScreenPending instead of being made here; the size is read afterwards,
        // so in the other case AppState gets the full-screen dimensions.
        if (SetupStore.getInt("FSM") == 1) {
            if (!SystemInfo.isSonyEricsson()) {
                setFullScreenMode(true);
            } else {
                DisplayState.fullScreenPending = true;
            }
            int width = getWidth();
            int height = getHeight();
            AppState.setScreenSize(width, height);
            Utils.logMessage("Ehs_Current_Display_Canvas " + width + " " + height);
        }
    }

    protected void paint(Graphics graphics) {
        if (!this.menuShown) {
            return;
        }
        this.menu.paint(graphics, 0, 0);
    }

    /**
     * Centers the header text on a bar one line high: x is (screenWidth - textWidth) / 2, so text
     * 100 wide on a 240 screen starts at 70. A null header draws nothing, and any exception is
     * swallowed so the rest of the paint can go on.
     */
    protected final void drawHeader(Graphics graphics, TextHolder header) {
        try {
            if (header != null) {
                int textWidth = this.font.stringWidth(header.toString());
                this.font.getHeight();
                graphics.drawImage(ImageTools.makeBar(AppState.getScreenWidth(), AppState.getLineHeight()), 0, 0, 0);
                graphics.setFont(AppState.getTextFont());
                graphics.setColor(0);
                graphics.drawString(header.toString(), (AppState.getScreenWidth() - textWidth) / 2, (AppState.getLineHeight() - this.font.getHeight()) / 2, 0);
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Draws a button bar on the bottom line with a divider in the middle, then centers a label in
     * each half. With width 240 and a 60-wide label, the left label sits at (120 - 60) / 2 = 30
     * and the right one at 120 + 30 = 150. A popup with no items gets no bar at all.
     */
    protected final void drawSoftKeys(Graphics graphics, MenuPopup popup) {
        try {
            if (popup.getItemCount() != 0) {
                String leftLabel = null;
                String rightLabel = null;
                graphics.setFont(AppState.getTextFont());
                graphics.drawImage(ImageTools.makeButtons(AppState.getScreenWidth(), AppState.getLineHeight()), 0, AppState.getScreenHeight() - AppState.getLineHeight(), 0);
                // The divider image is fetched twice, once to draw it and once for its width, so
                // that its center lands on the screen midpoint.
                graphics.drawImage(Utils.getThemeImageScaled("div_line", 2, AppState.getLineHeight()), AppState.getScreenWidth() / 2 - Utils.getThemeImageScaled("div_line", 2, AppState.getLineHeight()).getWidth() / 2, AppState.getScreenHeight() - AppState.getLineHeight(), 0);
                leftLabel = WordTable.lookupWord((short) 418).toString();
                rightLabel = WordTable.lookupWord((short) 4).toString();
                // The left label appears only when the popup has key 42 or other items, and word
                // 42 replaces the default word 418 unless hasExtraItems reports byte 42.
                if ((popup.containsKey((short) 42)) || (popup.hasOtherItems())) {
                    if (!popup.hasExtraItems((byte) 42)) {
                        leftLabel = WordTable.lookupWord((short) 42).toString();
                    }
                    int leftWidth = this.font.stringWidth(leftLabel);
                    graphics.setFont(this.font);
                    graphics.setColor(0);
                    graphics.drawString(leftLabel, (getWidth() / 2 - leftWidth) / 2, AppState.getScreenHeight() - AppState.getLineHeight() + (AppState.getLineHeight() - this.font.getHeight()) / 2, 0);
                }
                if (popup.containsKey((short) 4)) {
                    int rightWidth = this.font.stringWidth(rightLabel);
                    graphics.setFont(this.font);
                    graphics.setColor(0);
                    graphics.drawString(rightLabel, getWidth() / 2 + (getWidth() / 2 - rightWidth) / 2, AppState.getScreenHeight() - AppState.getLineHeight() + (AppState.getLineHeight() - this.font.getHeight()) / 2, 0);
                    // Drawing the right label also marks the popup as cancelable, so this painting
                    // step changes popup state.
                    popup.setCancelable(true);
                }
                this.font.getHeight();
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Fills everything below the header line, then anchors the image to the bottom-right just
     * above the soft-key line. For a 240x320 screen with a line of 20 and an 100x80 image, it is
     * drawn at x 140, y 320 - 20 - 80 + 1 = 221, one pixel into the soft-key line.
     */
    protected static void drawBackground(Graphics graphics) {
        try {
            graphics.setColor(233, 233, 233);
            graphics.fillRect(0, AppState.getLineHeight(), AppState.getScreenWidth(), AppState.getScreenHeight());
            graphics.drawImage(backgroundImage, AppState.getScreenWidth() - backgroundImage.getWidth(), AppState.getScreenHeight() - AppState.getLineHeight() - backgroundImage.getHeight() + 1, 0);
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Paints the items in vector order at their own coordinates, so later items cover earlier
     * ones. A non-Layoutable element throws inside the loop, and the catch ends painting of all
     * items after it.
     */
    protected static void drawItems(Graphics graphics, Vector items) {
        try {
            Enumeration enumeration = items.elements();
            while (enumeration.hasMoreElements()) {
                Layoutable item = (Layoutable) enumeration.nextElement();
                item.paint(graphics, item.getX(), item.getY());
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Only the state types listed below are rebuilt, by navigating again to the same type. Any
     * other type leaves the screen as it is, and exceptions are swallowed.
     */
    protected final void rebuildScreen() {
        try {
            boolean rebuild = false;
            switch (ScreenManager.getActiveState().type) {
                case 0:
                case 1:
                case 11:
                case 12:
                case 13:
                case 15:
                case 16:
                case 22:
                case 23:
                case 24:
                case 25:
                case 29:
                case 31:
                case 36:
                case 107:
                case 109:
                case 111:
                case 115:
                case 118:
                    rebuild = true;
            }
            if (rebuild) {
                AppState.getScreenFlow().navigate(ScreenManager.getActiveState().type);
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Note the crossed direction: previous scrolls the menu right and next scrolls it left.
     */
    protected final void showPrevious() {
        this.menu.scrollRight();
    }

    protected final void showNext() {
        this.menu.scrollLeft();
    }

    protected final void handleSelect() {
        this.menu.stopScrolling();
    }

    protected final void invokeBack() {
        this.menu.invokeBack();
    }

    protected final void invokeMainMenu() {
        this.menu.invokeMainMenu();
    }

    public final MenuPopup getMenu() {
        return this.menu;
    }

    /**
     * These setters are static, so a new code takes effect for every KeyActions canvas at once.
     */
    public static void setSelectKey(int keyCode) {
        selectKey = keyCode;
    }

    public static void setMenuKey(int keyCode) {
        menuKey = keyCode;
    }

    public static void setBackKey(int keyCode) {
        backKey = keyCode;
    }
}
