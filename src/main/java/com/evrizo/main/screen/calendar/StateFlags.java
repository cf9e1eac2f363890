package com.evrizo.main.screen.calendar;

public final class StateFlags {
    private boolean horizontal;
    private boolean vertical;
    private boolean active;
    private boolean pendingInactive;
    private boolean pendingActive;

    public StateFlags() {

    }

    public final void applyPacket(BoardView renderer, byte[] modeByte) {
        boolean actFlag;

        actFlag = false;
        int modeOp = modeByte[1] & 255;
        if (modeOp == 1) {
            this.applyFlags(renderer, false, false, true);
        }

        if (modeOp == 2) {
            this.applyFlags(renderer, true, true, false);
        }

        if (modeOp == 3) {
            this.applyFlags(renderer, true, false, true);
        }

        if (modeOp == 6 || modeOp == 7 || modeOp == 5 || modeOp == 4) {
            this.applyFlags(renderer, false, true, true);
            renderer.getCommands().resetAndSend((short) 395);
            renderer.getCommands().resetAndSend((short) 396);
        }

        if (modeOp >= 8) {
            this.applyFlags(renderer, false, false, true);
            if (modeOp == 10 || modeOp == 11) {
                this.applyFlags(renderer, true, false, true);
            }

            if (modeOp == 14 || modeOp == 15) {
                this.applyFlags(renderer, false, true, true);
            }

            renderer.getCommands().resetAndSend((short) 396);
            renderer.getCommands().resetAndSend((short) 395);
        }

        actFlag = (modeByte[1] & 2) == 2;
        if (actFlag) {
            this.vertical = true;
            this.horizontal = false;
        } else {
            this.vertical = false;
            this.horizontal = true;
        }

        if (modeOp == 0) {
            this.applyFlags(renderer, true, false, false);
        }

        if (renderer.isControlsEnabled()) {
            this.applyFlags(renderer, false, false, false);
        }
    }

    private void applyFlags(BoardView renderer, boolean isHorizontal, boolean isVertical, boolean isActive) {
        this.horizontal = isHorizontal;
        this.vertical = isVertical;
        this.active = isActive;
        if (this.pendingActive) {
            if (this.active) {
                this.pendingActive = false;
            }

            this.active = true;
        }

        if (this.pendingInactive) {
            if (!this.active) {
                this.pendingInactive = false;
            }

            this.active = false;
        }

        if (this.active) {
            renderer.getCommands().resetAndSend((short) 395);
            if (!renderer.isControlsEnabled()) {
                renderer.getCommands().sendCommand((short) 396, 7);
            }
        } else {
            renderer.getCommands().resetAndSend((short) 396);
            if (!renderer.isControlsEnabled()) {
                renderer.getCommands().sendCommand((short) 395, 7);
            }
        }
    }

    public final boolean isHorizontal() {
        return this.horizontal;
    }

    public final boolean isVertical() {
        return this.vertical;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void requestActive() {
        this.active = true;
        this.pendingActive = true;
        this.pendingInactive = false;
    }

    public final void requestInactive() {
        this.active = false;
        this.pendingInactive = true;
        this.pendingActive = false;
    }
}
