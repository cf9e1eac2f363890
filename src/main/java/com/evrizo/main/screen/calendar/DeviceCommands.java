package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.ui.graphics.DisplayController;

import java.util.Hashtable;

public final class DeviceCommands {

    private Hashtable cache;

    public DeviceCommands() {
        this.cache = new Hashtable();
    }

    public final void sendCommand(short key, int menuMode) {
        synchronized (this) {
            DisplayController.addMenuEntry(key, menuMode);
        }
    }

    public final void resetAndSend(short key) {
        synchronized (this) {
            com.evrizo.main.screen.ScreenManager.removeItem(key);
            DisplayController.removeMenuEntry(key);
        }
    }

    public final void clearCache() {
        synchronized (this) {
            this.cache.clear();
        }
    }

    public static void sendStartupCommands(boolean isContextMenu, boolean isItemExecuteFrame) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        try {
            if(isContextMenu)
                DisplayController.addMenuEntry((short) 26, 3);
            if(isItemExecuteFrame)
                DisplayController.addMenuEntry((short) 27, 2);
            if (SystemEngine.getPaused()) {
                DisplayController.addMenuEntry((short) 49, 5);
                DisplayController.addMenuEntry((short) 23, 6);
                DisplayController.addMenuEntry((short) 435, 8);
            }
            DisplayController.addMenuEntry((short) 44, 7);
            DisplayController.finishCanvas();
        } catch (Exception ignored) {
        }
    }

    public static void sendResumeCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        try {
            DisplayController.addMenuEntry((short) 27, 3);
            if (SystemEngine.getPaused()) {
                DisplayController.addMenuEntry((short) 49, 5);
                DisplayController.addMenuEntry((short) 23, 6);
                DisplayController.addMenuEntry((short) 435, 8);
            }
            DisplayController.addMenuEntry((short) 44, 7);
            DisplayController.finishCanvas();
        } catch (Exception ignored) {}
    }

    public static void sendModeCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 111) {
            return;
        }
        DisplayController.addMenuEntry((short) 511, 1);
        DisplayController.addMenuEntry((short) 510, 2);
        DisplayController.addMenuEntry((short) 517, 3);
    }

    public static void sendNextModeCommands() {
        if (com.evrizo.main.screen.ScreenManager.getActiveType() != 115) {
            return;
        }
        DisplayController.addMenuEntry((short) 419, 0);
        DisplayController.addMenuEntry((short) 518, 1);
        DisplayController.addMenuEntry((short) 519, 2);
    }

    public static void sendFlagCommands(boolean[] captions) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        if (captions[0]) {
            AppState.getRenderer().getCache().sendCommand((short) 27, 3);
        }
        if (captions[1]) {
            AppState.getRenderer().getCache().sendCommand((short) 26, 2);
        }
        if (captions[2]) {
            AppState.getRenderer().getCache().sendCommand((short) 30, 4);
        }

        if (SystemEngine.getPaused()) {
            DisplayController.addMenuEntry((short) 49, 5);
            DisplayController.addMenuEntry((short) 23, 6);
            DisplayController.addMenuEntry((short) 435, 8);
        }
        DisplayController.addMenuEntry((short) 44, 7);
        DisplayController.finishCanvas();
    }

    public static void sendModeFlagCommands(boolean[] captions, int freeze, boolean paused) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 109 &&
                com.evrizo.main.screen.ScreenManager.getActiveType() != 118) {
            return;
        }
        if (captions[0]) {
            DisplayController.addMenuEntry((short) 27, 0);
        }
        if (captions[1]) {
            DisplayController.addMenuEntry((short) 26, 1);
        }
        if (captions[2]) {
            DisplayController.addMenuEntry((short) 30, 2);
        }

        if (freeze == 0) {
            DisplayController.addMenuEntry((short) 15, 3);
        } else {
            DisplayController.addMenuEntry((short) 25, 3);
        }

        DisplayController.addMenuEntry((short) 140, 4);
        if (paused) {
            DisplayController.addMenuEntry((short) 435, 8);
        }
        DisplayController.finishCanvas();
    }	
}
