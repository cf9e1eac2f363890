package com.evrizo.main.screen.calendar;

public final class SegmentTable {

    private int[] xPositions;
    private int[] yPositions;
    private int[] widths;
    private int currentIndex;
    private int size;

    public final void setSize(int op) {
        this.size = op;
    }

    public final void setCurrentIndex(int param) {
        this.currentIndex = param;
    }

    public final void setXPositions(int[] param) {
        this.xPositions = param;
    }

    public final void setYPositions(int[] param) {
        this.yPositions = param;
    }

    public final void setWidths(int[] param) {
        this.widths = param;
    }

    public final int getXPosition(int idx) {
        return this.xPositions[idx];
    }

    public final int getYPosition(int idx) {
        return this.yPositions[idx];
    }

    public final int getWidth(int idx) {
        return this.widths[idx];
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final int getSize() {
        return this.size;
    }
}
