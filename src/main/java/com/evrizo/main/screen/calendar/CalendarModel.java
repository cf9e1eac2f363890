/*
 * Holds the calendar month on screen, decodes month packets into per-day cells, and steers month
 * paging and day selection. loadMonth parses a packet and fills an ElementRegistry of DayCell
 * objects, cached under a key built from year and month. It then sets the screen title and the
 * calendar menu and redraws the view. nextMonth and previousMonth move the month and year, ask the
 * gateway for any month not yet cached, and redraw. setView must be called before loadMonth or
 * paging, since those refresh the view.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.CalendarView;
import com.evrizo.main.ui.DayCell;
import com.evrizo.main.ui.ElementRegistry;

import java.util.Hashtable;

public final class CalendarModel {
    /**
     * Maps keys of the form "month" + year + month, such as "month20243" for March 2024, to that
     * month's ElementRegistry of day cells.
     */
    private Hashtable monthCache;
    private CalendarView view;
    /**
     * Days per month from January, with February at 28; loadMonth adds the leap day separately.
     */
    private int[] daysInMonth;
    private String[] monthNames;
    private int month;
    private int year;
    private MenuCommands commands;
    private int selectedDay;

    public CalendarModel() {
        this.daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        this.monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        this.monthCache = new Hashtable();
        this.selectedDay = 1;
        this.commands = new MenuCommands();
    }

    public final void setSelectedDay(int day) {
        this.selectedDay = day;
    }

    public final ElementRegistry getMonthData() {
        // Returns null until loadMonth has stored a registry for the current year and month.
        return (ElementRegistry) this.monthCache.get(new StringBuffer().append("month").append(this.year).append(this.month).toString());
    }

    public final void setView(CalendarView view) {
        this.view = view;
        // Re-adds the calendar menu entries only once some month is cached; addCalendarCommands
        // itself does nothing unless the calendar screen is active.
        if (!this.monthCache.isEmpty())
            MenuCommands.addCalendarCommands();
    }

    public final CalendarView getView() {
        return this.view;
    }

    public final void loadMonth(byte[] payload) {
        // Packet layout: bytes 0 and 1 give the year, low byte first, byte 2 the month, and bytes
        // from 6 on the packed day values; bytes 3 to 5 are not read here.
        if (payload == null || payload.length < 3) {
            return;
        }
        int monthByte = payload[2] & 255;
        // 29 February in years divisible by four
        int leapDay = monthByte == 2 && ((payload[0] & 255) + ((payload[1] & 255) << 8)) % 4 == 0 ? 1 : 0;
        // Rejects a month outside 1 to 12 before it indexes daysInMonth, and rejects a packet too
        // short to hold one 2-bit value per day. For February 2024 there are 29 days, so 6 + (29 +
        // 3) / 4 = 14 bytes are needed.
        if (monthByte < 1 || monthByte > 12 || payload.length < 6 + (this.daysInMonth[monthByte - 1] + leapDay + 3) / 4) {
            return;
        }
        this.year = (payload[0] & 255) + ((payload[1] & 255) << 8);
        this.month = payload[2] & 255;
        // A registry already cached for this month is replaced, so a repeated packet rebuilds the
        // month from scratch.
        this.monthCache.put(new StringBuffer().append("month").append(this.year).append(this.month).toString(), new ElementRegistry(this.year, this.month));
        int weekday = computeFirstWeekday(this.year, this.month);
        int week = 0;


        // computeFirstWeekday returns 0 to 6, so this only guards a value of 7.
        if (weekday == 7) {
            weekday = 0;
        }

        // Walks each day of the month, including 29 February when leapDay is 1, placing it by
        // weekday column and week row; the row goes up each time the column wraps from 6 back to
        // 0. If the 1st falls in column 5, days 1 and 2 sit in row 0 and day 3 starts row 1.
        for (int i = 0; i < this.daysInMonth[this.month - 1] + leapDay; ++i) {
            ElementRegistry monthDays = (ElementRegistry) this.monthCache.get(new StringBuffer().append("month").append(this.year).append(this.month).toString());
            String labelKey = new StringBuffer().append("day").append(i + 1).toString();
            // each byte from offset 6 holds four 2-bit day values
            int index = i / 4;
            int offset = i % 4;
            // Day i + 1 reads byte 6 + i / 4 at bit pair i % 4, lowest bits first: day 6 (i = 5)
            // takes bits 2 and 3 of byte 7.
            byte bval = payload[index + 6];
            int value;
            switch (offset) {
                case 0:
                    value = bval & 3;
                    break;
                case 1:
                    value = bval >>> 2 & 3;
                    break;
                case 2:
                    value = bval >>> 4 & 3;
                    break;
                case 3:
                    value = bval >>> 6 & 3;
                    break;
                default:
                    value = 0;
            }

            monthDays.put(labelKey, new DayCell(this.year, this.month, i + 1, weekday, week, value));
            ++weekday;
            if (weekday >= 7) {
                weekday = 0;
                ++week;
            }
        }

        ScreenManager.setTitle(new StringBuffer().append(this.monthNames[this.month - 1]).append(" ").append(this.year).toString());
        MenuCommands.addCalendarCommands();
        this.view.refresh();
    }

    /**
     * Computes the weekday column of the 1st of the month from days counted relative to 2000, with
     * a leap day for every year divisible by four. totalDelta sums the full months before this one
     * without leap days, and each year branch adds the year offset and the current year's leap
     * correction. The last step shifts the raw value so 0 means Monday: 1 January 2001 gives raw
     * (1 + 0 + 1) % 7 = 2, hence 0. 1 March 2024 gives raw (8402 + 59 + 1) % 7 = 6, hence 4, a
     * Friday.
     */
    private static int computeFirstWeekday(int year, int month) {
        int firstDayOfWeek = 0;
        int usedYear;
        int centuryOffset;
        int leapDayCount;
        int totalDelta;
        usedYear = year - 2000;
        centuryOffset = 0;
        leapDayCount = 0;
        totalDelta = 0;

        for (int i = 1; i < month; ++i) {
            // leapDayCount serves here only as the month index; it is reassigned before any use as
            // a day count.
            totalDelta += new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}[leapDayCount++];
        }

        if (year < 2000) {
            centuryOffset = -usedYear;
            int daysFromCenturyStart = centuryOffset * 365 + centuryOffset / 4;
            if (month > 2 && year % 4 == 0) {
                --daysFromCenturyStart;
            }

            firstDayOfWeek = 6 - (daysFromCenturyStart - totalDelta - 1) % 7;
        }

        if (year == 2000) {
            firstDayOfWeek = (totalDelta + 1) % 7;
            if (month < 3) {
                --firstDayOfWeek;
            }

            if (firstDayOfWeek == -1) {
                firstDayOfWeek = 6;
            }

            if (firstDayOfWeek == -2) {
                firstDayOfWeek = 5;
            }
        }

        if (year > 2000) {
            centuryOffset = usedYear - 1;
            leapDayCount = centuryOffset * 365 + centuryOffset / 4;
            ++leapDayCount;
            if (month > 2 && year % 4 == 0) {
                ++leapDayCount;
            }

            firstDayOfWeek = (leapDayCount + totalDelta + 1) % 7;
        }

        if (firstDayOfWeek == 0 || firstDayOfWeek == 1) {
            if (firstDayOfWeek == 1) {
                firstDayOfWeek = 6;
            }

            if (firstDayOfWeek == 0) {
                firstDayOfWeek = 5;
            }
        } else {
            firstDayOfWeek -= 2;
        }

        return firstDayOfWeek;
    }

    public final int getMonth() {
        return this.month;
    }

    private String formatMonth() {
        return this.month < 10 ? new StringBuffer().append("0").append(this.month).toString() : new StringBuffer().append("").append(this.month).toString();
    }

    public final void nextMonth() {
        ++this.month;
        if (this.month == 13) {
            ++this.year;
            this.month = 1;
        }

        if (this.monthCache.get(new StringBuffer().append("month").append(this.year).append(this.month).toString()) == null) {
            // Requests the month by its first day, as "L C 20250101" for January 2025. The title
            // and redraw still happen at once, while getMonthData returns null until loadMonth
            // stores the cells.
            AppState.getGatewaySession().send(new StringBuffer().append("L C ").append(new StringBuffer().append(this.formatYear()).append(this.formatMonth()).append("01").toString()).toString(), false, null);
        }

        ScreenManager.setTitle(new StringBuffer().append(this.monthNames[this.month - 1]).append(" ").append(this.year).toString());
        this.view.refresh();
    }

    public final void previousMonth() {
        --this.month;
        // Wraps from January back to December of the previous year.
        if (this.month == 0) {
            --this.year;
            this.month = 12;
        }

        if (this.monthCache.get(new StringBuffer().append("month").append(this.year).append(this.month).toString()) == null) {
            AppState.getGatewaySession().send(new StringBuffer().append("L C ").append(new StringBuffer().append(this.formatYear()).append(this.formatMonth()).append("01").toString()).toString(), false, null);
        }

        ScreenManager.setTitle(new StringBuffer().append(this.monthNames[this.month - 1]).append(" ").append(this.year).toString());
        this.view.refresh();
    }

    private String formatYear() {
        return new StringBuffer().append("").append(this.year).toString();
    }

    /**
     * Builds a yyyyMMdd key from the calendar model that AppState returns, for example "20240305"
     * for day 5 of March 2024. If the timeline already holds records under that key, only screen
     * event 111 is raised with "L 20240305"; otherwise the same string is first sent to the
     * gateway.
     */
    public final void selectDay(int day) {
        this.selectedDay = day;
        if (AppState.getTimeline().getDayRecords().containsKey(new StringBuffer().append(AppState.getMonthCalendar().formatYear()).append(AppState.getMonthCalendar().formatMonth()).append(day < 10 ? new StringBuffer().append("0").append(day).toString() : new StringBuffer().append("").append(day).toString()).toString())) {
            AppState.getScreenFlow().onEvent((byte) 111, -1, new StringBuffer().append("L ").append(AppState.getMonthCalendar().formatYear()).append(AppState.getMonthCalendar().formatMonth()).append(day < 10 ? new StringBuffer().append("0").append(day).toString() : new StringBuffer().append("").append(day).toString()).toString(), null);
        } else {
            AppState.getGatewaySession().send(new StringBuffer().append("L ").append(AppState.getMonthCalendar().formatYear()).append(AppState.getMonthCalendar().formatMonth()).append(day < 10 ? new StringBuffer().append("0").append(day).toString() : new StringBuffer().append("").append(day).toString()).toString(), false, null);
            AppState.getScreenFlow().onEvent((byte) 111, -1, new StringBuffer().append("L ").append(AppState.getMonthCalendar().formatYear()).append(AppState.getMonthCalendar().formatMonth()).append(day < 10 ? new StringBuffer().append("0").append(day).toString() : new StringBuffer().append("").append(day).toString()).toString(), null);
        }
    }

    public final void selectDefaultDay() {
        // Uses the day highlighted in the view, so setView must have been called first.
        this.selectDay(this.view.getSelectedDay());
    }

    public final int getSelectedDay() {
        return this.selectedDay;
    }
}
