/*
 * Holds parallel per-segment arrays of state, start and end, plus a segment count and a total
 * length, all given through the setters. Arrays are stored by reference and read by index with no
 * check against count, so callers must keep count within the array lengths.
 */
package com.evrizo.main.screen.calendar;

public final class SegmentTable {

    private int[] states;
    private int[] starts;
    private int[] ends;
    private int count;
    private int totalLength;

    public final void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setStates(int[] states) {
        this.states = states;
    }

    public final void setStarts(int[] starts) {
        this.starts = starts;
    }

    public final void setEnds(int[] ends) {
        this.ends = ends;
    }

    public final int getState(int index) {
        return this.states[index];
    }

    public final int getStart(int index) {
        return this.starts[index];
    }

    public final int getEnd(int index) {
        return this.ends[index];
    }

    public final int getCount() {
        return this.count;
    }

    public final int getTotalLength() {
        return this.totalLength;
    }
}
