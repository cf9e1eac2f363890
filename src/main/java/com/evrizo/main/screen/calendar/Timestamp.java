/*
 * Decodes a day, month and time from packet bytes and hands the formatted text to the render
 * thread's controller as the frame name.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;

public final class Timestamp {
    private int day;
    private int month;
    private int hour;
    private int minute;
    private int second;

    public Timestamp() {
    }

    public final void parse(byte[] bytes, int offset) {
        // Only the first 11 bytes are copied, and fields at offset + 2 to offset + 6 are read from
        // that copy, so offset can be at most 4 and bytes must hold at least 11.
        byte[] sub = new byte[11];
        System.arraycopy(bytes, 0, sub, 0, 11);
        this.day = sub[offset + 2] & 255;
        this.month = sub[offset + 3] & 255;
        this.hour = sub[offset + 4] & 255;
        this.minute = sub[offset + 5] & 255;
        this.second = sub[offset + 6] & 255;
        AppState.getRenderThread().getController().setFrameName(this.format());
    }

    // month first: the player draws the first two characters with the month icons m1-m12
    public final String format() {
        // Fields below 10 get a leading zero: month 3, day 7 at 9:05:00 gives "03 07 09:05:00".
        return new StringBuffer().append(this.month < 10 ? new StringBuffer().append("0").append(this.month).toString() : new StringBuffer().append("").append(this.month).toString()).append(" ").append(this.day < 10 ? new StringBuffer().append("0").append(this.day).toString() : new StringBuffer().append("").append(this.day).toString()).append(" ").append(this.hour < 10 ? new StringBuffer().append("0").append(this.hour).toString() : new StringBuffer().append("").append(this.hour).toString()).append(":").append(this.minute < 10 ? new StringBuffer().append("0").append(this.minute).toString() : new StringBuffer().append("").append(this.minute).toString()).append(":").append(this.second < 10 ? new StringBuffer().append("0").append(this.second).toString() : new StringBuffer().append("").append(this.second).toString()).toString();
    }
}
