/*
 * Tracks orientation and an active flag for a BoardView from incoming packets, and keeps the
 * board's toggle command in step. The command is key 396 while active and 395 while inactive, both
 * at position 7, and is added only when the board's controls are off. requestActive and
 * requestInactive pin the flag until a packet asks for the same state.
 */
package com.evrizo.main.screen.calendar;

public final class StateFlags {
    private boolean horizontal;
    private boolean vertical;
    private boolean active;
    private boolean pendingInactive;
    private boolean pendingActive;

    public StateFlags() {

    }

    public final void applyPacket(BoardView board, byte[] packet) {
        // Byte 1 is the mode. For modes 1 to 15, the orientation set by applyFlags is overwritten
        // below by bit 1 of the mode, so only the active flag and the menu effects of those calls
        // remain.
        int mode = packet[1] & 255;
        if (mode == 1) {
            this.applyFlags(board, false, false, true);
        }

        if (mode == 2) {
            this.applyFlags(board, true, true, false);
        }

        if (mode == 3) {
            this.applyFlags(board, true, false, true);
        }

        if (mode == 6 || mode == 7 || mode == 5 || mode == 4) {
            this.applyFlags(board, false, true, true);
            board.getCommands().removeCommand((short) 395);
            board.getCommands().removeCommand((short) 396);
        }

        // Modes 8 and above default to active; modes 10, 11, 14 and 15 reapply active with other
        // orientations.
        if (mode >= 8) {
            this.applyFlags(board, false, false, true);
            if (mode == 10 || mode == 11) {
                this.applyFlags(board, true, false, true);
            }

            if (mode == 14 || mode == 15) {
                this.applyFlags(board, false, true, true);
            }

            board.getCommands().removeCommand((short) 396);
            board.getCommands().removeCommand((short) 395);
        }

        if ((packet[1] & 2) == 2) {
            this.vertical = true;
            this.horizontal = false;
        } else {
            this.vertical = false;
            this.horizontal = true;
        }

        if (mode == 0) {
            this.applyFlags(board, true, false, false);
        }

        // With controls enabled the board ends inactive, unless a pending request holds it active.
        if (board.isControlsEnabled()) {
            this.applyFlags(board, false, false, false);
        }
    }

    private void applyFlags(BoardView board, boolean isHorizontal, boolean isVertical, boolean isActive) {
        this.horizontal = isHorizontal;
        this.vertical = isVertical;
        this.active = isActive;
        // A pending request overrides what the packet asks for and is cleared only once a call
        // asks for the same state. For example, after requestActive, mode 2 asks for inactive, so
        // active stays true and the request stays; a later mode 1 asks for active and clears it.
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
            board.getCommands().removeCommand((short) 395);
            if (!board.isControlsEnabled()) {
                board.getCommands().addCommand((short) 396, 7);
            }
        } else {
            board.getCommands().removeCommand((short) 396);
            if (!board.isControlsEnabled()) {
                board.getCommands().addCommand((short) 395, 7);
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
