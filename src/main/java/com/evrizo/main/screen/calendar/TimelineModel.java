/*
 * Keeps calendar day records keyed by date and a current-date cursor over them, and fills both
 * from seven-day binary blocks. loadMonth decodes each block into a DayCell with 24 hourly
 * TimeWheels whose minutes get 2-bit states and contiguous busy ranges, then places the cursor on
 * the first day if none is set. advanceDay and previousDay move the cursor with month and year
 * rollover. When the new date has no record, they send an "L" request with the date through the
 * gateway session; otherwise they restore the selected hour and scroll the view. Every move and
 * load calls view, so setView has to come first.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.DayCell;
import com.evrizo.main.ui.TimeWheel;
import com.evrizo.main.ui.TimelineView;

import java.util.Hashtable;

public final class TimelineModel {
    private Hashtable dayRecords;
    private MenuCommands commands;
    private TimelineView view;
    /**
     * A year of -1 means nothing is loaded yet, so loadMonth takes the first block's year; a day
     * of 0 means the cursor is unset.
     */
    private int year = -1;
    private int day = 0;
    private int month = 0;
    private int startDay;
    private int startMonth;
    /**
     * Scratch arrays reused for every hour; the same two arrays go to each addSlot call and are
     * overwritten when the next hour is filled.
     */
    private int[] rangeStarts;
    private int[] rangeEnds;
    private int displayDay;
    /**
     * The hour chosen in the view, reapplied to an already loaded day when the cursor moves to it.
     */
    private int selectedHour;

    public TimelineModel() {
        this.dayRecords = new Hashtable();
        this.commands = new MenuCommands();
        this.rangeStarts = new int[60];
        this.rangeEnds = new int[60];
    }

    public final Hashtable getDayRecords() {
        return this.dayRecords;
    }

    /**
     * For example, after 2024-01-31 the day becomes 32, which is over 31, so the cursor moves to
     * 2024-02-01. From December the month reaches 13 and wraps to January of the next year.
     */
    public final void advanceDay() {
        this.day++;
        if (this.day > monthLength()) {
            this.day = 1;
            this.month += 1;
            if (this.month == 13) {
                this.year += 1;
                this.month = 1;
            }
        }
        if (getCurrentRecord() == null) {
            this.displayDay = this.day;
            // For 2024-03-05 this sends "L 20240305", with the day padded by the same rule as
            // formatDay.
            AppState.getGatewaySession()
                    .send("L " + formatYear() + formatMonth() + (this.displayDay < 10 ? new StringBuffer().append("0").append(this.displayDay).toString() : new StringBuffer().append("").append(this.displayDay).toString()), true, null);
        } else {
            getCurrentRecord().setSelectedSlot(this.selectedHour);
            this.view.scrollTo(Integer.parseInt(getCurrentRecord().findActiveSlot().getHour()));
        }
        // The title day is not padded, so it reads "2024-3-5" style only for the day part, for
        // example "2024-03-5".
        ScreenManager.setTitle(this.year + "-" + formatMonth() + "-" + this.day);
        this.view.refresh();
    }

    /**
     * The month and year are stepped back before monthLength runs, so the day takes the new
     * month's length. From 2024-03-01 the cursor lands on 2024-02-29, and from January 1 it lands
     * on December 31 of the year before.
     */
    public final void previousDay() {
        this.day -= 1;
        if (this.day == 0) {
            this.month -= 1;
            if (this.month == 0) {
                this.year -= 1;
                this.month = 12;
            }
            this.day = monthLength();
        }
        if (getCurrentRecord() == null) {
            this.displayDay = this.day;
            AppState.getGatewaySession()
                    .send("L " + formatYear() + formatMonth() + (this.displayDay < 10 ? new StringBuffer().append("0").append(this.displayDay).toString() : new StringBuffer().append("").append(this.displayDay).toString()), true, null);
        } else {
            getCurrentRecord().setSelectedSlot(this.selectedHour);
            this.view.scrollTo(Integer.parseInt(getCurrentRecord().findActiveSlot().getHour()));
        }
        ScreenManager.setTitle(this.year + "-" + formatMonth() + "-" + this.day);
        this.view.refresh();
    }

    // the month calendar's month lengths, with 29 February in years divisible by four
    private static final int[] MONTH_LENGTHS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Month must be 1 to 12 or the array index fails; for month 2 of 2024 this gives 28 + 1 = 29,
     * and of 2023 it gives 28.
     */
    private int monthLength() {
        return MONTH_LENGTHS[this.month - 1] + (this.month == 2 && this.year % 4 == 0 ? 1 : 0);
    }

    /**
     * If records were loaded before the view arrived, the commands and title are set here;
     * otherwise loadMonth sets them.
     */
    public final void setView(TimelineView view) {
        this.view = view;
        if (!this.dayRecords.isEmpty()) {
            MenuCommands.addTimelineCommands();
            ScreenManager.setTitle(this.year + "-" + formatMonth() + "-" + this.day);
        }
    }

    public final TimelineView getView() {
        return this.view;
    }

    public final DayCell getCurrentRecord() {
        // The lookup key is the unpadded year followed by the two-digit month and day, the same
        // form that recordKey builds, so 2024-03-05 looks up "20240305"; null means that day is
        // not loaded.
        if (this.dayRecords.containsKey("" + this.year + formatMonth() + formatDay())) {
            return (DayCell) this.dayRecords.get("" + this.year + formatMonth() + formatDay());
        }
        return null;
    }

    /**
     * The first day of the cursor's month, for example "20240301".
     */
    public final String getMonthStartKey() {
        return formatYear() + formatMonth() + "01";
    }

    private String formatMonth() {
        if (this.month < 10) {
            return new StringBuffer().append("0").append(this.month).toString();
        }
        return new StringBuffer().append("").append(this.month).toString();
    }

    private String formatYear() {
        return new StringBuffer().append("").append(this.year).toString();
    }

    public final String formatDay() {
        if (this.day < 10) {
            return new StringBuffer().append("0").append(this.day).toString();
        }
        return new StringBuffer().append("").append(this.day).toString();
    }

    /**
     * The key needs at least eight digits in year, month, day order. When the date has no record
     * or no view is set, the scroll fails silently, but the title is still updated.
     */
    public final void setDateKey(String key) {
        this.year = Integer.parseInt(key.substring(0, 4));
        this.month = Integer.parseInt(key.substring(4, 6));
        this.day = Integer.parseInt(key.substring(6, 8));
        try {
            this.view.scrollTo(getCurrentRecord().selectActiveSlot());
        } catch (Exception e) {
        }
        ScreenManager.setTitle(this.year + "-" + formatMonth() + "-" + this.day);
    }

    public final int getSelectedHour() {
        return this.selectedHour;
    }

    public final void setSelectedHour(int selectedHour) {
        this.selectedHour = selectedHour;
    }

    // Each of the seven day blocks is 389 bytes: 2-byte little-endian year, month, day, and 384 bytes of slot data.
    public final void loadMonth(byte[] data) {
        int offset = 0;
        for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
            // Little-endian year: bytes 0xE8 and 0x07 give 232 + 7 * 256 = 2024.
            int recordYear = (data[offset] & 0xFF) + ((data[(offset + 1)] & 0xFF) << 8);
            if (this.year == -1) {
                this.year = recordYear;
            }
            offset += 2;
            int recordMonth = data[offset] & 0xFF;
            offset++;
            int recordDay = data[offset] & 0xFF;
            // Skipping two here leaves the offset five bytes into the block, which is where
            // fillSlots starts reading slot data. The 384 added later then reaches the next
            // 389-byte block.
            offset += 2;
            // Days already loaded are kept, so reloading an overlapping block never overwrites
            // their slot states.
            if (!this.dayRecords.containsKey(recordKey(recordYear, recordMonth, recordDay))) {
                addRecord(recordYear, recordMonth, recordDay, dayIndex, data);
            }
            if (dayIndex == 0) {
                this.startDay = recordDay;
                this.startMonth = recordMonth;
            }
            // Because startDay is set on the first block, an unset cursor is placed on that
            // block's month and day.
            if (this.day == 0) {
                this.month = this.startMonth;
                this.day = this.startDay;
            }
            offset += 384;
        }
        ScreenManager.setTitle(this.year + "-" + formatMonth() + "-" + this.day);
        // Needs a set view and a loaded record on the cursor date; unlike setDateKey, a failure
        // here is not caught.
        this.view.scrollTo(getCurrentRecord().selectActiveSlot());
        MenuCommands.addTimelineCommands();
        this.view.refresh();
    }

    // a record's key: the year, then month and day in two digits each
    private static String recordKey(int recordYear, int recordMonth, int recordDay) {
        return "" + recordYear + (recordMonth < 10 ? "0" : "") + recordMonth + (recordDay < 10 ? "0" : "") + recordDay;
    }

    /**
     * Creates and stores the day's cell, then decodes all 24 hours of the block into it.
     */
    private void addRecord(int recordYear, int recordMonth, int recordDay, int dayIndex, byte[] data) {
        this.dayRecords.put(recordKey(recordYear, recordMonth, recordDay), new DayCell(recordYear, recordMonth, recordDay));
        DayCell dayCell =
                (DayCell) this.dayRecords.get(recordKey(recordYear, recordMonth, recordDay));
        for (int hour = 0; hour < 24; hour++) {
            fillSlots(hour, dayCell, dayIndex, data);
        }
    }

    // Minutes are packed as 2-bit states, four per byte, with 16 bytes reserved per hour.
    private void fillSlots(int hour, DayCell dayCell, int dayIndex, byte[] data) {
        // Hour 0 starts out as the selected wheel of every new day.
        TimeWheel wheel = dayCell.getSlot(hour);
        if (hour == 0) {
            wheel.setSelected(true);
        }
        if (hour < 10) {
            wheel.setHour("" + hour);
        } else {
            wheel.setHour("" + hour);
        }
        int searching = 1;
        int open = 1;
        int rangeCount = 0;
        for (int minute = 0; minute < 60; minute++) {
            // Each hour owns 16 bytes but uses 15 of them, because 60 minutes / 4 = 15. For
            // example, hour 2 minute 13 gives byte 32 + 3 = 35 and bits 2-3, read at 5 + dayIndex
            // * 389 + 35.
            int byteIndex = (hour << 4) +
                    minute / 4;
            int quarter = minute % 4;
            byte packed = data[(5 + dayIndex * 389 +
                    byteIndex)];
            // The byte is sign-extended, but each case masks with 0x3 after shifting, so the state
            // is always 0 to 3.
            int bits = packed;
            int state = 0;
            switch (quarter) {
                case 0:
                    state = bits & 0x3;
                    break;
                case 1:
                    bits >>>= 2;
                    state = bits & 0x3;
                    break;
                case 2:
                    bits >>>= 4;
                    state = bits & 0x3;
                    break;
                case 3:
                    bits >>>= 6;
                    state = bits & 0x3;
            }
            wheel.setMinuteState(minute, state);
            // A range opens at the first non-zero minute and closes, with an exclusive end, at the
            // next zero minute or at minute 59 with an end of 60. States set from minute 10 to 19
            // give [10,20), and a lone set minute 59 gives [59,60).
            if ((state != 0) && (searching != 0)) {
                this.rangeStarts[rangeCount] = minute;
                searching = 0;
                open = 1;
            }
            if (((state == 0) && (open != 0) && (searching == 0)) ||
                    ((minute == 59) && (open != 0) && (searching == 0))) {
                int rangeEnd = minute;
                if (minute == 59) {
                    rangeEnd++;
                }
                this.rangeEnds[rangeCount] = rangeEnd;
                open = 0;
                searching = 1;
                // Each closed range is passed with its index, so ranges are numbered from 0 in
                // order within the hour.
                wheel.addSlot(rangeCount, this.rangeStarts, this.rangeEnds);
                rangeCount++;
            }
        }
    }
}
