package com.evrizo.main.ui.graphics;

import com.evrizo.locale.WordTable;
import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.popup.KeyActions;
import com.evrizo.main.popup.MainCanvas;
import com.evrizo.main.popup.MenuPopup;
import com.evrizo.main.popup.ScreenState;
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
public final class ScreenManager {
    private static Displayable shownDisplayable;

	public static synchronized void showDisplayable(final Displayable r, final Alert alert) {
        shownDisplayable = null;
        Display.getDisplay(Ehs_EntryPoint.getInstance()).setCurrent(r);
	}
    private static MainCanvas mainCanvas;
    public static boolean enabled;
    
    // mode 1 rebuilds the canvas from the screen state, mode 2 only repaints it
    public static synchronized void updateView(int mode, ScreenState ss) {
        if(mode == 1) {
            if(mainCanvas == null) {
                mainCanvas = new MainCanvas(Ehs_EntryPoint.getInstance(), ss);
            } else {
                mainCanvas.setPage(ss);
                mainCanvas.clearPending();
                mainCanvas.clearItems();
            }
            System.gc();
            {
                MainCanvas target = mainCanvas;
                ScreenState from = ss;

                for(Enumeration e = from.value.getItems().elements(); e.hasMoreElements();) {
                    TextItem p = (TextItem)e.nextElement();

                    if(p != null) {
                        target.addPendingItem(p);
                    }        
                }
                
                target = mainCanvas;
                from = ss;

                if(from.entries.size() > 0) {
                    ItemList list = (ItemList)from.entries.lastElement();
                    int nextCoord = AppState.getLineHeight();
                    int heightLimit = AppState.getScreenHeight() - (AppState.getLineHeight() << 1);
                    for(Enumeration e = list.items.elements(); e.hasMoreElements();) {
                        Layoutable p = (Layoutable)e.nextElement();
                        p.setY(nextCoord);
                        nextCoord += p.getHeight();
                        if(p.getHeight() > heightLimit) {
                            p.setHeight(heightLimit);
                        }
                        heightLimit -= p.getHeight();
                    }
                    for(Enumeration e = list.items.elements(); e.hasMoreElements();) {
                        BaseComponent p = (BaseComponent)e.nextElement();
                        Layoutable lp = p.asComponent();
                        if(lp != null) {
                            target.addItem(lp);
                        }
                    }
                } else {
                    for(Enumeration e = from.history.elements(); e.hasMoreElements();) {
                        BaseComponent p = (BaseComponent)e.nextElement();
                        Layoutable lp = p.asComponent();
                        if(lp != null) {
                            target.addItem(lp);
                        }
                    }
                }
            }
            mainCanvas.refresh();
            mainCanvas.repaint();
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
        mainCanvas.handleBack();
    }
    
    public static void resetCanvas() {
        mainCanvas.switchMode();
    }

    public static void showMessage(short index, int arg) {
        mainCanvas.addPendingItem(com.evrizo.main.screen.ScreenManager.addMenuEntryAt(index, arg));
    }

    public static void selectIndex(short index) {
        com.evrizo.main.screen.ScreenManager.removeMenuEntry((int)index);
        mainCanvas.sendCode(index);
    }

    public static void finishCanvas() {
        mainCanvas.clearTarget();
    }

    public static MainCanvas getCanvas() {
        return mainCanvas;
    }

    public static MenuPopup getDataModel() {
        return ((KeyActions)mainCanvas).getScreen();
    }
    
    public static void drawScoreString(Graphics g, String score, int boardHeight, int scrollY, int width, int height) {
        final int miconw = Utils.getMImage(1).getWidth();
        final int miconh = Utils.getMImage(1).getHeight();
        final int iconw = Utils.getNImage(1).getWidth();
        int startX = (width - iconw * 12 - miconw) / 2;
        int startY = boardHeight + scrollY + 5;
        if(startY > height - 2 - miconh) {
            startY = height - 2 - miconh;
        }
        
        if(score == null) {
            score = "";
        }
        int len = score.length();
        int pos = 0;
        // a leading '0' or '1' starts a two-character number drawn with large icons
        switch(len > 0 ? score.charAt(0) : ' ') {
            case '0':
                drawLargeDigitIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(score.charAt(1)).toString()));
                pos = miconw;
                break;
            case '1':
                drawLargeDigitIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(score.charAt(0)).append(score.charAt(1)).toString()));
                pos = miconw;
                break;
        }
        for(int part = 2; part < len; ++part) {
            int value = 0;
            try {
                value = Integer.parseInt(new StringBuffer().append("").append(score.charAt(part)).toString());
                drawSmallDigitIcon(g, startX + pos, startY, value);
                pos += iconw;
            } catch (Exception err) {
                switch(score.charAt(part)) {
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
                    pos += iconw;
                }
                
            }
        }
    }
	
    private static void drawSmallDigitIcon(Graphics g, int x, int y, int digit) {
        g.drawImage(Utils.getNImage(digit), x, y, 0);
    }

    private static void drawLargeDigitIcon(Graphics g, int x, int y, int digit) {
        g.drawImage(Utils.getMImage(digit), x, y, 0);
    }
    
    public static void drawNumber(Graphics g, String score, int y, int width) {
        final int miconw = Utils.getMImage(1).getWidth();
        final int miconh = Utils.getMImage(1).getHeight();
        final int iconw = Utils.getNImage(1).getWidth();
        int startX = (width - iconw * 12 - miconw) / 2;
        int startY = y;
        
        if(score == null) {
            score = "";
        }
        int len = score.length();
        int pos = 0;
        // a leading '0' or '1' starts a two-character number drawn with large icons
        switch(len > 0 ? score.charAt(0) : ' ') {
            case '0':
                drawLargeDigitIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(score.charAt(1)).toString()));
                pos = miconw;
                break;
            case '1':
                drawLargeDigitIcon(g, startX, startY, Integer.parseInt(new StringBuffer().append("").append(score.charAt(0)).append(score.charAt(1)).toString()));
                pos = miconw;
                break;
        }
        for(int part = 2; part < len; ++part) {
            int value = 0;
            try {
                value = Integer.parseInt(new StringBuffer().append("").append(score.charAt(part)).toString());
                drawSmallDigitIcon(g, startX + pos, startY, value);
                pos += iconw;
            } catch (Exception err) {
                switch(score.charAt(part)) {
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
                    pos += iconw;
                }
                
            }
        }
    }

    public static void drawCenteredLabel(Graphics g, int width, int height, int clientHeight, int clientY) {
        String waitStr = WordTable.lookupWord((short)16);
        g.setColor(0xFFFFFF);       
        int startX = (width - g.getFont().stringWidth(waitStr)) / 2;
        int startY = height / 2;
        g.drawString(waitStr, startX, startY + clientY + 10, 0);
    }
}
