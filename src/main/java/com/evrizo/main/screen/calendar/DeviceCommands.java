package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.ui.graphics.ScreenManager;

import java.util.Hashtable;

public final class DeviceCommands {

    private Hashtable cache;

    public DeviceCommands() {
        this.cache = new Hashtable();
    }

    public final void sendCommand(short key, int menuMode) {
        synchronized (this) {
            ScreenManager.showMessage(key, menuMode);
        }
    }

    public final void resetAndSend(short key) {
        synchronized (this) {
            com.evrizo.main.screen.ScreenManager.removeMenuEntry(key);
            ScreenManager.selectIndex(key);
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
                ScreenManager.showMessage((short) 26, 3);
            if(isItemExecuteFrame)
                ScreenManager.showMessage((short) 27, 2);
            if (SystemEngine.isPublicCamera()) {
                ScreenManager.showMessage((short) 49, 5);
                ScreenManager.showMessage((short) 23, 6);
                ScreenManager.showMessage((short) 435, 8);
            }
            ScreenManager.showMessage((short) 44, 7);
            ScreenManager.finishCanvas();
        } catch (Exception ignored) {
        }
    }

    public static void sendResumeCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        try {
            ScreenManager.showMessage((short) 27, 3);
            if (SystemEngine.isPublicCamera()) {
                ScreenManager.showMessage((short) 49, 5);
                ScreenManager.showMessage((short) 23, 6);
                ScreenManager.showMessage((short) 435, 8);
            }
            ScreenManager.showMessage((short) 44, 7);
            ScreenManager.finishCanvas();
        } catch (Exception ignored) {}
    }

    public static void sendModeCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 111) {
            return;
        }
        ScreenManager.showMessage((short) 511, 1);
        ScreenManager.showMessage((short) 510, 2);
        ScreenManager.showMessage((short) 517, 3);
    }

    public static void sendNextModeCommands() {
        if (com.evrizo.main.screen.ScreenManager.getActiveType() != 115) {
            return;
        }
        ScreenManager.showMessage((short) 419, 0);
        ScreenManager.showMessage((short) 518, 1);
        ScreenManager.showMessage((short) 519, 2);
    }

    public static void sendFlagCommands(boolean[] captions) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        if (captions[0]) {
            AppState.getPhotoView().getCache().sendCommand((short) 27, 3);
        }
        if (captions[1]) {
            AppState.getPhotoView().getCache().sendCommand((short) 26, 2);
        }
        if (captions[2]) {
            AppState.getPhotoView().getCache().sendCommand((short) 30, 4);
        }

        if (SystemEngine.isPublicCamera()) {
            ScreenManager.showMessage((short) 49, 5);
            ScreenManager.showMessage((short) 23, 6);
            ScreenManager.showMessage((short) 435, 8);
        }
        ScreenManager.showMessage((short) 44, 7);
        ScreenManager.finishCanvas();
    }

    public static void sendModeFlagCommands(boolean[] captions, int freeze, boolean paused) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 109 &&
                com.evrizo.main.screen.ScreenManager.getActiveType() != 118) {
            return;
        }
        if (captions[0]) {
            ScreenManager.showMessage((short) 27, 0);
        }
        if (captions[1]) {
            ScreenManager.showMessage((short) 26, 1);
        }
        if (captions[2]) {
            ScreenManager.showMessage((short) 30, 2);
        }

        if (freeze == 0) {
            ScreenManager.showMessage((short) 15, 3);
        } else {
            ScreenManager.showMessage((short) 25, 3);
        }

        ScreenManager.showMessage((short) 140, 4);
        if (paused) {
            ScreenManager.showMessage((short) 435, 8);
        }
        ScreenManager.finishCanvas();
    }	
}
