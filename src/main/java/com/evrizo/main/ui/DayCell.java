package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One day of the archive: a cell of the month calendar, or the day's 24 hour wheels.
 */
public final class DayCell extends BaseComponent implements Layoutable {

	/** Font used for the day number. */
	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private int year;
	private int month;
	private int day;

	/** Column of the cell in the month grid, Monday first. */
	private int dayOfWeek;

	/** Row of the cell in the month grid. */
	private int week;

	/** Archive state of the day: 0 nothing, 1 recordings, 2 and 3 alarms. */
	private int value;

	/** One wheel per hour, only for a day of the timeline. */
	private TimeWheel[] wheels;

	/** Hour of the selected wheel. */
	private int selectedSlot;

	/**
	 * Creates a day of the timeline with 24 empty hour wheels.
	 */
	public DayCell(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		wheels = new TimeWheel[24];
		for (int hour = 0; hour < 24; ++hour) {
			wheels[hour] = new TimeWheel(this);
			wheels[hour].setHour("" + hour);
		}
		setSelectedSlot(0);
	}

	/**
	 * Creates a cell of the month calendar.
	 */
	public DayCell(int year, int month, int day, int dayOfWeek, int week, int value) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.dayOfWeek = dayOfWeek;
		this.week = week;
		this.value = value;
		relayout();
	}

	/**
	 * Day of month.
	 */
	public final int getNumber() {
		return day;
	}

	/**
	 * Wheel of the given hour.
	 */
	public final TimeWheel getSlot(int hour) {
		return wheels[hour];
	}

	/**
	 * Selects the wheel of the given hour.
	 */
	public final void setSelectedSlot(int hour) {
		if (hour < 0) {
			hour = 0;
		}
		if (hour > 23) {
			hour = 23;
		}
		wheels[selectedSlot].setSelected(false);
		selectedSlot = hour;
		wheels[selectedSlot].setSelected(true);
	}

	/**
	 * The selected wheel.
	 */
	public final TimeWheel findActiveSlot() {
		return wheels[selectedSlot];
	}

	/**
	 * Selects the first hour that has recordings and returns it.
	 */
	public final int selectActiveSlot() {
		for (int hour = 0; hour < 24; ++hour) {
			if (wheels[hour].getSlotCount() > 0) {
				setSelectedSlot(hour);
				return hour;
			}
		}
		return selectedSlot;
	}

	/**
	 * Recomputes size and position from the screen dimensions.
	 */
	public final void relayout() {
		if (wheels != null) {
			for (int hour = 0; hour < 24; ++hour) {
				wheels[hour].reset();
			}
			return;
		}
		int gridHeight = AppState.getScreenHeight() - (AppState.getLineHeight() << 1) - font.getHeight() * 3 / 2;
		setWidth(AppState.getScreenWidth() / 7);
		setHeight(gridHeight / 6);
		setX(dayOfWeek * getWidth());
		setY(week * getHeight());
	}

	/**
	 * Draws the calendar cell: day number, and a bar in the colour of the archive state.
	 */
	public final void paint(Graphics g, int x, int y) {
		g.setColor(isSelected() ? 0xFFF380 : 0xFFFFFF);
		g.fillRect(x, y, getWidth(), getHeight());

		if (value != 0) {
			g.setColor((value & 2) != 0 ? 0xFF0000 : 0x0000FF);
			g.fillRect(x + 2, y + getHeight() - getHeight() / 5 - 1, getWidth() - 3, getHeight() / 5);
		}

		g.setColor(0xC9C299);
		g.drawRect(x, y, getWidth(), getHeight());
		if (isSelected()) {
			g.setColor(0x00FF00);
			g.drawRect(x + 1, y + 1, getWidth() - 2, getHeight() - 2);
		}

		g.setColor(0x000000);
		g.setFont(font);
		String number = "" + day;
		g.drawString(number, x + (getWidth() - font.stringWidth(number)) / 2, y + (getHeight() - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The date as yyyyMMdd.
	 */
	public final String toString() {
		return "" + year + (month < 10 ? "0" + month : "" + month) + (day < 10 ? "0" + day : "" + day);
	}
}
