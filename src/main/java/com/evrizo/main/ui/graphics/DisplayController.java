/*
 * Keeps one shared MainCanvas and fills it from a ScreenState. updateView in mode 1 creates or
 * resets the canvas, adds the screen's menu items, then adds either the last pushed item list,
 * laid out top to bottom, or the state's plain components; mode 2 only refreshes and repaints.
 * shownDisplayable decides whether a rebuild must also make the canvas current. The menu helpers
 * forward to a canvas made by an earlier mode 1 call. The draw helpers turn a time or number
 * string into icon images centred across a width.
 */
package com.evrizo.main.ui.graphics;

import com.evrizo.locale.WordTable;
import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.popup.MainCanvas;
import com.evrizo.main.popup.MenuPopup;
import com.evrizo.main.popup.ScreenState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.BaseComponent;
import com.evrizo.main.ui.Layoutable;
import com.evrizo.main.ui.TextItem;
import com.evrizo.main.data.list.ItemList;
import com.evrizo.util.Utils;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * This class shows data on screen
 */
public final class DisplayController {
    /**
     * Set to the canvas after each mode 1 update and cleared by showDisplayable; updateView calls
     * setCurrent only while it is null.
     */
    private static Displayable shownDisplayable;

	/**
	 * Clearing shownDisplayable makes the next mode 1 update put the canvas back on screen instead
	 * of only repainting it.
	 */
	public static synchronized void showDisplayable(final Displayable displayable, final Alert alert) {
        shownDisplayable = null;
        Display.getDisplay(Ehs_EntryPoint.getInstance()).setCurrent(displayable);
	}
    private static MainCanvas mainCanvas;
    public static boolean enabled;
    
    // mode 1 rebuilds the canvas from the screen state, mode 2 only repaints it
    public static synchronized void updateView(int mode, ScreenState state) {
        // An existing canvas is reused: it takes the new state and drops its old menu entries and
        // items before new ones are added. Mode 2 needs that canvas to exist already.
        if(mode == 1) {
            if(mainCanvas == null) {
                mainCanvas = new MainCanvas(Ehs_EntryPoint.getInstance(), state);
            } else {
                mainCanvas.setPage(state);
                mainCanvas.clearMenuItems();
                mainCanvas.clearItems();
            }
            System.gc();
            {
                for(Enumeration e = state.screen.getItems().elements(); e.hasMoreElements();) {
                    TextItem menuItem = (TextItem)e.nextElement();

                    if(menuItem != null) {
                        mainCanvas.addMenuItem(menuItem);
                    }        
                }
                
                // Only the most recently pushed list is shown; while any list exists, the state's
                // components are not added.
                if(state.lists.size() > 0) {
                    ItemList list = (ItemList)state.lists.lastElement();
                    int nextCoord = AppState.getLineHeight();
                    int heightLimit = AppState.getScreenHeight() - (AppState.getLineHeight() << 1);
                    for(Enumeration e = list.items.elements(); e.hasMoreElements();) {
                        Layoutable item = (Layoutable)e.nextElement();
                        // Y advances by the height before clamping, so a cut item still pushes the
                        // next one down by its full height.
                        item.setY(nextCoord);
                        nextCoord += item.getHeight();
                        if(item.getHeight() > heightLimit) {
                            item.setHeight(heightLimit);
                        }
                        heightLimit -= item.getHeight();
                    }
                    // The same entries are cast to BaseComponent here, so each must implement both
                    // types or a ClassCastException is thrown.
                    for(Enumeration e = list.items.elements(); e.hasMoreElements();) {
                        BaseComponent component = (BaseComponent)e.nextElement();
                        Layoutable layoutable = component.asComponent();
                        if(layoutable != null) {
                            mainCanvas.addItem(layoutable);
                        }
                    }
                } else {
                    for(Enumeration e = state.components.elements(); e.hasMoreElements();) {
                        BaseComponent component = (BaseComponent)e.nextElement();
                        Layoutable layoutable = component.asComponent();
                        if(layoutable != null) {
                            mainCanvas.addItem(layoutable);
                        }
                    }
                }
            }
            mainCanvas.refresh();
            mainCanvas.repaint();
            // setCurrent runs on the first rebuild and after showDisplayable; other rebuilds only
            // repaint the canvas already shown.
            if(shownDisplayable == null) {
                Display.getDisplay(Ehs_EntryPoint.getInstance()).setCurrent(mainCanvas);
            }
            shownDisplayable = mainCanvas;
        }

        if (mode == 2) {
            mainCanvas.refresh();
            mainCanvas.repaint();
        } 
        
    } 
    
    public static void refreshCanvas() {
        mainCanvas.handleMenuKey();
    }
    
    public static void resetCanvas() {
        mainCanvas.switchMode();
    }

    public static void addMenuEntry(short wordId, int rank) {
        mainCanvas.addMenuItem(ScreenManager.addMenuEntryAt(wordId, rank));
    }

    /**
     * The entry leaves ScreenManager's menu before the canvas, keeping both in step.
     */
    public static void removeMenuEntry(short wordId) {
        ScreenManager.removeMenuEntry(wordId);
        mainCanvas.removeMenuItem(wordId);
    }

    public static void finishCanvas() {
        mainCanvas.clearMenu();
    }

    public static MainCanvas getCanvas() {
        return mainCanvas;
    }

    public static MenuPopup getMenu() {
        return mainCanvas.getMenu();
    }
    
    /**
     * The row sits five pixels below the frame but is lifted so a large icon still ends two pixels
     * above the bottom edge.
     */
    public static void drawFrameTime(Graphics g, String time, int frameTop, int frameHeight, int width, int height) {
        final int monthIconWidth = Utils.getMonthImage(1).getWidth();
        final int monthIconHeight = Utils.getMonthImage(1).getHeight();
        final int digitIconWidth = Utils.getDigitImage(1).getWidth();
        // Room is kept for one large icon and twelve small ones: width 240, small icons 10 wide
        // and a large one 30 wide give (240 - 120 - 30) / 2 = 45.
        int startX = (width - digitIconWidth * 12 - monthIconWidth) / 2;
        int startY = frameTop + frameHeight + 5;
        if(startY > height - 2 - monthIconHeight) {
            startY = height - 2 - monthIconHeight;
        }
        
        if(time == null) {
            time = "";
        }
        int len = time.length();
        int pos = 0;
        // a leading '0' or '1' starts a two-character number drawn with large icons
        switch(len > 0 ? time.charAt(0) : ' ') {
            // For '0' only the second character picks the large icon, so "07" draws image 7; for
            // '1' both are read, so "12" draws image 12. Other first characters draw no large icon
            // and leave pos at 0.
            case '0':
                drawMonthIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(time.charAt(1)).toString()));
                pos = monthIconWidth;
                break;
            case '1':
                drawMonthIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(time.charAt(0)).append(time.charAt(1)).toString()));
                pos = monthIconWidth;
                break;
        }
        // Small icons start at index 2 whatever the first two characters were.
        for(int part = 2; part < len; ++part) {
            int value = 0;
            try {
                value = Integer.parseInt(new StringBuffer().append("").append(time.charAt(part)).toString());
                drawSmallDigitIcon(g, startX + pos, startY, value);
                pos += digitIconWidth;
            } catch (Exception err) {
                switch(time.charAt(part)) {
                    case '.':
                        value = 11;
                        break;
                    case ':':
                        value = 10;
                        break;
                    case ' ':
                        value = 12;
                        break;
                    default:
                        value = 0;
                        break;
                }
                if(value != 0) {
                    drawSmallDigitIcon(g, startX + pos, startY, value);
                    pos += digitIconWidth;
                }
                
            }
        }
    }
	
    private static void drawSmallDigitIcon(Graphics g, int x, int y, int digit) {
        g.drawImage(Utils.getDigitImage(digit), x, y, 0);
    }

    private static void drawMonthIcon(Graphics g, int x, int y, int month) {
        g.drawImage(Utils.getMonthImage(month), x, y, 0);
    }
    
    /**
     * Same layout as drawFrameTime, but at the given y with no clamp to the bottom.
     */
    public static void drawNumber(Graphics g, String time, int y, int width) {
        final int monthIconWidth = Utils.getMonthImage(1).getWidth();
        final int monthIconHeight = Utils.getMonthImage(1).getHeight();
        final int digitIconWidth = Utils.getDigitImage(1).getWidth();
        int startX = (width - digitIconWidth * 12 - monthIconWidth) / 2;
        int startY = y;
        
        if(time == null) {
            time = "";
        }
        int len = time.length();
        int pos = 0;
        // a leading '0' or '1' starts a two-character number drawn with large icons
        switch(len > 0 ? time.charAt(0) : ' ') {
            case '0':
                drawMonthIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(time.charAt(1)).toString()));
                pos = monthIconWidth;
                break;
            case '1':
                drawMonthIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(time.charAt(0)).append(time.charAt(1)).toString()));
                pos = monthIconWidth;
                break;
        }
        for(int part = 2; part < len; ++part) {
            int value = 0;
            try {
                value = Integer.parseInt(new StringBuffer().append("").append(time.charAt(part)).toString());
                drawSmallDigitIcon(g, startX + pos, startY, value);
                pos += digitIconWidth;
            } catch (Exception err) {
                switch(time.charAt(part)) {
                    case '.':
                        value = 11;
                        break;
                    case ':':
                        value = 10;
                        break;
                    case ' ':
                        value = 12;
                        break;
                    default:
                        value = 0;
                        break;
                }
                if(value != 0) {
                    drawSmallDigitIcon(g, startX + pos, startY, value);
                    pos += digitIconWidth;
                }
                
            }
        }
    }

    /**
     * Draws word 16 from WordTable in white, centred across width, with its top at half the height
     * plus clientY plus 10.
     */
    public static void drawCenteredLabel(Graphics g, int width, int height, int clientHeight, int clientY) {
        String waitStr = WordTable.lookupWord((short)16);
        g.setColor(0xFFFFFF);       
        int startX = (width - g.getFont().stringWidth(waitStr)) / 2;
        int startY = height / 2;
        g.drawString(waitStr, startX, startY + clientY + 10, 0);
    }
}
