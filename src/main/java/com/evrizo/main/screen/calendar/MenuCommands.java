/*
 * Adds and removes menu entries, each a word key placed at a numbered position, for the calendar,
 * timeline, picture and player screens. Each static method first checks ScreenManager's active
 * screen type and changes nothing unless it matches: 107 for the picture sets, 111 for the
 * timeline, 115 for the calendar, and 109 or 118 for the player. The instance methods lock the
 * instance and are reached through a screen's own MenuCommands object, as the picture mode set
 * does through the photo view.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.ui.graphics.DisplayController;

import java.util.Hashtable;

public final class MenuCommands {

    private Hashtable cache;

    public MenuCommands() {
        this.cache = new Hashtable();
    }

    public final void addCommand(short key, int position) {
        synchronized (this) {
            DisplayController.addMenuEntry(key, position);
        }
    }

    public final void removeCommand(short key) {
        synchronized (this) {
            // Removes the key from both the ScreenManager and the DisplayController menus.
            com.evrizo.main.screen.ScreenManager.removeMenuEntry(key);
            DisplayController.removeMenuEntry(key);
        }
    }

    public final void clearCache() {
        synchronized (this) {
            this.cache.clear();
        }
    }

    /**
     * offerOriginal adds key 26 at position 3 and offerFit adds key 27 at position 2. The
     * public-camera entries 49, 23 and 435 go to positions 5, 6 and 8, and key 44 always goes to
     * 7. An exception stops the sequence and is swallowed, so entries added before it stay.
     */
    public static void addPictureCommands(boolean offerOriginal, boolean offerFit) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        try {
            if(offerOriginal)
                DisplayController.addMenuEntry((short) 26, 3);
            if(offerFit)
                DisplayController.addMenuEntry((short) 27, 2);
            if (SystemEngine.isPublicCamera()) {
                DisplayController.addMenuEntry((short) 49, 5);
                DisplayController.addMenuEntry((short) 23, 6);
                DisplayController.addMenuEntry((short) 435, 8);
            }
            DisplayController.addMenuEntry((short) 44, 7);
            DisplayController.finishCanvas();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same layout as addPictureCommands but with only key 27, here at position 3.
     */
    public static void addUpscaledPictureCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        try {
            DisplayController.addMenuEntry((short) 27, 3);
            if (SystemEngine.isPublicCamera()) {
                DisplayController.addMenuEntry((short) 49, 5);
                DisplayController.addMenuEntry((short) 23, 6);
                DisplayController.addMenuEntry((short) 435, 8);
            }
            DisplayController.addMenuEntry((short) 44, 7);
            DisplayController.finishCanvas();
        } catch (Exception ignored) {}
    }

    public static void addTimelineCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 111) {
            return;
        }
        DisplayController.addMenuEntry((short) 511, 1);
        DisplayController.addMenuEntry((short) 510, 2);
        DisplayController.addMenuEntry((short) 517, 3);
    }

    public static void addCalendarCommands() {
        if (com.evrizo.main.screen.ScreenManager.getActiveType() != 115) {
            return;
        }
        DisplayController.addMenuEntry((short) 419, 0);
        DisplayController.addMenuEntry((short) 518, 1);
        DisplayController.addMenuEntry((short) 519, 2);
    }

    /**
     * offered must hold at least three flags; indices 0 to 2 map to keys 27, 26 and 30 at
     * positions 3, 2 and 4, added through the photo view's command object. Unlike
     * addPictureCommands, no exception is caught here.
     */
    public static void addPictureModeCommands(boolean[] offered) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        if (offered[0]) {
            AppState.getPhotoView().getCommands().addCommand((short) 27, 3);
        }
        if (offered[1]) {
            AppState.getPhotoView().getCommands().addCommand((short) 26, 2);
        }
        if (offered[2]) {
            AppState.getPhotoView().getCommands().addCommand((short) 30, 4);
        }

        if (SystemEngine.isPublicCamera()) {
            DisplayController.addMenuEntry((short) 49, 5);
            DisplayController.addMenuEntry((short) 23, 6);
            DisplayController.addMenuEntry((short) 435, 8);
        }
        DisplayController.addMenuEntry((short) 44, 7);
        DisplayController.finishCanvas();
    }

    /**
     * offered needs at least three flags, for keys 27, 26 and 30 at positions 0 to 2. viewMode 0
     * shows key 15 at position 3 and any other mode shows key 25; key 140 is always at 4, and key
     * 435 appears at 8 only during playback.
     */
    public static void addPlayerCommands(boolean[] offered, int viewMode, boolean playback) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 109 &&
                com.evrizo.main.screen.ScreenManager.getActiveType() != 118) {
            return;
        }
        if (offered[0]) {
            DisplayController.addMenuEntry((short) 27, 0);
        }
        if (offered[1]) {
            DisplayController.addMenuEntry((short) 26, 1);
        }
        if (offered[2]) {
            DisplayController.addMenuEntry((short) 30, 2);
        }

        if (viewMode == 0) {
            DisplayController.addMenuEntry((short) 15, 3);
        } else {
            DisplayController.addMenuEntry((short) 25, 3);
        }

        DisplayController.addMenuEntry((short) 140, 4);
        if (playback) {
            DisplayController.addMenuEntry((short) 435, 8);
        }
        DisplayController.finishCanvas();
    }	
}
