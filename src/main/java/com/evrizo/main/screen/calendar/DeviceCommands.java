package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.menu.CommandMenu;

import java.util.Hashtable;

public final class DeviceCommands {

    private Hashtable cache;

    public DeviceCommands() {
        this.cache = new Hashtable();
    }

    public final void sendCommand(short key, int menuMode) {
        synchronized (this) {
            CommandMenu.showMessage(key, menuMode);
        }
    }

    public final void resetAndSend(short key) {
        synchronized (this) {
            com.evrizo.main.screen.ScreenManager.removeItem(key);
            CommandMenu.selectIndex(key);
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
                CommandMenu.showMessage((short) 26, 3);
            if(isItemExecuteFrame)
                CommandMenu.showMessage((short) 27, 2);
            if (SystemEngine.getPaused()) {
                CommandMenu.showMessage((short) 49, 5);
                CommandMenu.showMessage((short) 23, 6);
                CommandMenu.showMessage((short) 435, 8);
            }
            CommandMenu.showMessage((short) 44, 7);
            CommandMenu.finishCanvas();
        } catch (Exception ignored) {
        }
    }

    public static void sendResumeCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        try {
            CommandMenu.showMessage((short) 27, 3);
            if (SystemEngine.getPaused()) {
                CommandMenu.showMessage((short) 49, 5);
                CommandMenu.showMessage((short) 23, 6);
                CommandMenu.showMessage((short) 435, 8);
            }
            CommandMenu.showMessage((short) 44, 7);
            CommandMenu.finishCanvas();
        } catch (Exception ignored) {}
    }

    public static void sendModeCommands() {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 111) {
            return;
        }
        CommandMenu.showMessage((short) 511, 1);
        CommandMenu.showMessage((short) 510, 2);
        CommandMenu.showMessage((short) 517, 3);
    }

    public static void sendNextModeCommands() {
        if (com.evrizo.main.screen.ScreenManager.getActiveType() != 115) {
            return;
        }
        CommandMenu.showMessage((short) 419, 0);
        CommandMenu.showMessage((short) 518, 1);
        CommandMenu.showMessage((short) 519, 2);
    }

    public static void sendFlagCommands(boolean[] captions) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 107) {
            return;
        }
        if (captions[0]) {
            AppState.getRenderer().getDeviceCommands().sendCommand((short) 27, 3);
        }
        if (captions[1]) {
            AppState.getRenderer().getDeviceCommands().sendCommand((short) 26, 2);
        }
        if (captions[2]) {
            AppState.getRenderer().getDeviceCommands().sendCommand((short) 30, 4);
        }

        if (SystemEngine.getPaused()) {
            CommandMenu.showMessage((short) 49, 5);
            CommandMenu.showMessage((short) 23, 6);
            CommandMenu.showMessage((short) 435, 8);
        }
        CommandMenu.showMessage((short) 44, 7);
        CommandMenu.finishCanvas();
    }

    public static void sendModeFlagCommands(boolean[] captions, int freeze, boolean paused) {
        if(com.evrizo.main.screen.ScreenManager.getActiveType() != 109 &&
                com.evrizo.main.screen.ScreenManager.getActiveType() != 118) {
            return;
        }
        if (captions[0]) {
            CommandMenu.showMessage((short) 27, 0);
        }
        if (captions[1]) {
            CommandMenu.showMessage((short) 26, 1);
        }
        if (captions[2]) {
            CommandMenu.showMessage((short) 30, 2);
        }

        if (freeze == 0) {
            CommandMenu.showMessage((short) 15, 3);
        } else {
            CommandMenu.showMessage((short) 25, 3);
        }

        CommandMenu.showMessage((short) 140, 4);
        if (paused) {
            CommandMenu.showMessage((short) 435, 8);
        }
        CommandMenu.finishCanvas();
    }	
}
