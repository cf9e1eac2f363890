/*
 * Draws a month grid of day cells taken from the app's month calendar, with a row of two-letter
 * weekday headers above it, and tracks which day number is highlighted as keys and touches move
 * it. The scroll methods step the highlight by one day or one week within 1..monthLength(),
 * clearing the old cell's flag and setting the new one by looking cells up under keys built as
 * "day" plus the number. The touch handlers hit-test every cell after refreshAll(); a release, or
 * stopScrolling, passes an in-range day to the month calendar's selectDay. Painting reapplies the
 * flag to every cell from the selectedDay field, so that field decides which cell is drawn
 * highlighted.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.main.screen.calendar.PhotoView;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarView extends BaseComponent implements
        NavigationListener, Layoutable, KeyHandler
{
    private String[]  weekdayNamesMonFirst = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};
    private String[]  weekdayNamesSunFirst = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Day number of the highlighted cell, counted from 1; the scroll and pointer handlers change
     * it, and paint copies it onto the cells.
     */
    private int     selectedDay;

    /**
     * Days per month, indexed by month minus one; monthLength() raises February's 28 to 29 when a
     * leap-day cell exists.
     */
    private int       daysInMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private Font      dayFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                             Font.SIZE_SMALL);

    public CalendarView()
    {
        String[] monthNames = {"January ", "February", " March  ", " April  ", "  May   ", "  June  ", "  July  ", " August ",
                "September", " October", "November", "December"};

        setWidth(AppState.getScreenWidth()); // full width of screen
        // Subtracts two line heights: the setY below leaves one above the view, and one is left
        // below it for a bottom bar.
        setHeight(
                AppState.getScreenHeight() -
                (AppState.getLineHeight() << 1));
        setX(0);
        setY(AppState.getLineHeight());

        // The view opens on the day the month calendar already holds as selected.
        selectedDay = AppState.getMonthCalendar().getSelectedDay();
    }

    public final void paint(Graphics g, int parentX, int parentY)
    {
        
        // With no month data there are no cells to paint, so a message is drawn over the view's
        // area instead.
        if (AppState.getMonthCalendar().getMonthData() == null)
        {
            PhotoView.drawMessage(g, getWidth(), getHeight(), 0, 0);
            return;
        }
        
        // Moves the cells down by one header font height to leave room for the weekday row drawn
        // afterwards at getY().
        parentY += dayFont.getHeight();

        for (Enumeration en = AppState.getMonthCalendar().getMonthData().refreshAll().elements();
             en.hasMoreElements();)
        {
            DayCell dayCell = (DayCell) en.nextElement();

            // The flag is set on every cell here, so a stale highlight left on another cell is
            // cleared on each repaint.
            if (dayCell.getNumber() == selectedDay)
            {
                dayCell.setSelected(true);
            }
            else
            {
                dayCell.setSelected(false);
            }

            dayCell.paint(g, parentX + dayCell.getX(), parentY + dayCell.getY());
        }

        Font oldFont = g.getFont();
        g.setFont(dayFont);
        g.setColor(0x000000);

        // Each header is centred in a column as wide as the day1 cell, e.g. a column width of 30
        // and a 14-pixel label at i = 2 gives x = 60 + (30 - 14) / 2 = 68.
        for (int i = 0; i < 7; i++)
        {
            g.drawString(weekdayNamesMonFirst[i],
                         i * AppState.getMonthCalendar().getMonthData().get("day1").getWidth() +
                         (AppState.getMonthCalendar().getMonthData().get("day1").getWidth() - g.getFont().stringWidth(weekdayNamesMonFirst[i])) / 2,
                         getY(), Graphics.LEFT | Graphics.TOP);
        }

        g.setFont(oldFont);
    }

    public final synchronized void refresh()
    {
        DisplayController.updateView(2, null);
    }

    public final Layoutable asComponent()
    {
        return this;
    }

    public final void scrollRight()
    {
        // Moves the highlight one week earlier, e.g. 10 becomes 3; from day 7 or lower nothing
        // changes, because 7 - 7 = 0 is not above 0.
        if ((selectedDay - 7) > 0)
        {
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(false);
            selectedDay -= 7;
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(true);
        }
    }

    public final void scrollLeft()
    {
        // Moves one week later only if that day exists, e.g. in a 30-day month 23 becomes 30 but
        // 24 stays.
        if ((selectedDay + 7) <= monthLength())
        {
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(false);
            selectedDay += 7;
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(true);
        }
    }

    public final void scrollDown()
    {
        // One day earlier, stopping at day 1.
        if ((selectedDay - 1) > 0)
        {
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(false);
            selectedDay--;
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(true);
        }
    }

    public final void scrollUp()
    {
        // One day later, stopping at the month's last day.
        if ((selectedDay + 1) <= monthLength())
        {
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(false);
            selectedDay++;
            AppState.getMonthCalendar().getMonthData().get("day" + selectedDay).
                    setSelected(true);
        }
    }

    public final void pointerPressed(int x, int y)
    {
        int translatedX = x - getX();
        // The touch point is moved into the cells' coordinate space by removing the view origin
        // and a vertical offset of one and a half header font heights.
        int translatedY = y - getY() - dayFont.getHeight() * 3 / 2;

        Enumeration en = AppState.getMonthCalendar().getMonthData().refreshAll().elements();
        Layoutable  cell;
        while (en.hasMoreElements())
        {
            cell = (Layoutable) en.nextElement();

            // Each cell passed over is cleared; the loop returns at the first hit, so cells after
            // it keep their flags until the next paint.
            cell.setSelected(false);

            if (cell.contains(translatedX, translatedY))
            {
                cell.setSelected(true);
                // A press only moves the highlight; the day goes to the month calendar on release
                // or through stopScrolling.
                selectedDay = ((DayCell) cell).getNumber();

                return;
            }
        }
    }

    public final void scrollBy(int x, int y, int offsetX, int offsetY)
    {

    }

    public final void stopScrolling()
    {
        // Sends the current highlight to the month calendar through the range check.
        selectDayIfValid(selectedDay);
    }

    public final void pointerReleased(int x, int y)
    {
        int translatedX = x - getX();
        int translatedY = y - getY() - dayFont.getHeight() * 3 / 2;

        Enumeration en = AppState.getMonthCalendar().getMonthData().refreshAll().elements();
        Layoutable  cell;
        while (en.hasMoreElements())
        {
            cell = (Layoutable) en.nextElement();

            cell.setSelected(false);

            if (cell.contains(translatedX, translatedY))
            {
                cell.setSelected(true);
                selectedDay = ((DayCell) cell).getNumber();

                // Unlike pointerPressed, a release on a cell also passes that day to the month
                // calendar.
                selectDayIfValid(selectedDay);

                return;
            }
        }
    }

    public final void onKey(int key)
    {
    }

    /**
     * Calls selectDay only when selectedDay lies in 1..monthLength(); otherwise the field is
     * overwritten with the argument and the month calendar is not told.
     */
    private void selectDayIfValid(int day)
    {
        if (this.selectedDay > monthLength())
        {
            this.selectedDay = day;
            return;
        }

        if (this.selectedDay < 1)
        {
            this.selectedDay = day;
            return;
        }

        AppState.getMonthCalendar().selectDay(this.selectedDay);
    }

    // the month's days: 29 in February when the loaded month holds that day
    private int monthLength()
    {
        int month = AppState.getMonthCalendar().getMonth();
        ElementRegistry days = AppState.getMonthCalendar().getMonthData();
        // getMonth() is used as 1-based, since the table is indexed at month - 1; the day29 cell
        // is looked up only when month data is loaded.
        return daysInMonth[month - 1] + ((month == 2 && days != null && days.get("day29") != null) ? 1 : 0);
    }

    public final int getSelectedDay()
    {
        return selectedDay;
    }
}
