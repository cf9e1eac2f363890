package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.graphics.DisplayController;

import javax.microedition.lcdui.Graphics;

/**
 * Archive timeline: the hour wheels of the current day, one under another.
 */
public final class TimelineView extends BaseComponent implements NavigationListener {

	/** First hour shown at the top of the view. */
	private int topHour;

	/**
	 * The view leaves one line free at the top and one at the bottom.
	 */
	public TimelineView() {
		setWidth(AppState.getScreenWidth());
		setHeight(AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
		setX(0);
		setY(AppState.getLineHeight());
	}

	/**
	 * Shows the day named by a command "L yyyymmdd".
	 */
	public static void parseCommand(String command) {
		// Drops the command letter and trims. Only the first eight characters must be digits; a
		// longer key is passed on whole.
		String key = command.substring(1).trim();
		if (key.length() < 8) {
			return;
		}
		for (int i = 0; i < 8; ++i) {
			if (!Character.isDigit(key.charAt(i))) {
				return;
			}
		}
		AppState.getTimeline().setDateKey(key);
	}

	public final Layoutable asComponent() {
		return this;
	}

	public final synchronized void refresh() {
		DisplayController.updateView(2, null);
	}

	/**
	 * Scrolls the given hour to the top and remembers it for the other days.
	 */
	public final void scrollTo(int hour) {
		// The hour is stored in the timeline so other days open at the same hour.
		AppState.getTimeline().setSelectedHour(hour);
		topHour = hour;
		clampTop();
	}

	/**
	 * Starts playback of the selected slot, or of the whole selected hour.
	 */
	public final void select() {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell == null) {
			return;
		}
		TimeWheel wheel = dayCell.findActiveSlot();
		if (wheel.getSlotCount() == 0) {
			return;
		}
		String label;
		// -1 means the whole hour. The label is taken from the first slot, then the selection is
		// cleared again.
		if (wheel.getSelectedIndex() == -1) {
			// the whole hour plays from the start of its first slot
			wheel.first();
			label = wheel.getLabel();
			wheel.clearSelection();
		} else {
			label = wheel.getLabel();
		}
		wheel.buildBars();
		// the player lays out its controls, then asks for the recording
		AppState.getBoardView().setControlsEnabled(true);
		AppState.getScreenFlow().onEvent((byte) 118, -1, null, null);
		AppState.getGatewaySession().send("T " + label, false, null);
	}

	public final void paint(Graphics g, int x, int y) {
		// The size is recomputed whenever the screen width differs from the view's width.
		if (getWidth() != AppState.getScreenWidth()) {
			setWidth(AppState.getScreenWidth());
			setHeight(AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
			setY(AppState.getLineHeight());
		}
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell == null) {
			PhotoView.drawMessage(g, getWidth(), getHeight(), 0, 0);
			return;
		}
		if (dayCell.getSlot(0).getWidth() != getWidth()) {
			dayCell.relayout();
		}
		clampTop();

		int rowY = 0;
		for (int hour = topHour; hour < 24; ++hour) {
			TimeWheel wheel = dayCell.getSlot(hour);
			// Only whole wheels are drawn; the first one that would cross the bottom ends the
			// loop.
			if (rowY + wheel.getHeight() > getHeight()) {
				break;
			}
			wheel.setX(0);
			wheel.setY(rowY);
			wheel.paint(g, x, y + rowY);
			rowY += wheel.getHeight();
		}
	}

	/**
	 * Number of whole wheels that fit in the view.
	 */
	private int visibleRows() {
		// A row is taken as a tenth of the screen height, and hit testing relies on the same
		// figure. With a 320 px screen and 20 px lines the view is 280 px, the row is 32 px, so 8
		// rows fit.
		int rows = getHeight() / (AppState.getScreenHeight() / 10);
		return rows < 1 ? 1 : rows;
	}

	private void clampTop() {
		// Keeps the last page full: the top hour is at most 24 - rows (16 in the example above),
		// and never below 0.
		if (topHour > 24 - visibleRows()) {
			topHour = 24 - visibleRows();
		}
		if (topHour < 0) {
			topHour = 0;
		}
	}

	/**
	 * Moves the selection to the given hour, keeping it in view.
	 */
	private void selectHour(int hour) {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell == null || hour < 0 || hour > 23) {
			return;
		}
		dayCell.findActiveSlot().clearSelection();
		dayCell.setSelectedSlot(hour);
		AppState.getTimeline().setSelectedHour(hour);
		if (hour < topHour) {
			topHour = hour;
		}
		if (hour >= topHour + visibleRows()) {
			topHour = hour - visibleRows() + 1;
		}
		clampTop();
	}

	/**
	 * Hour of the wheel under a point of the screen, or -1.
	 */
	private int hourAt(int x, int y) {
		int ty = y - getY();
		if (x < getX() || ty < 0 || ty >= visibleRows() * (AppState.getScreenHeight() / 10)) {
			return -1;
		}
		// With rows of 32 px, a touch at ty = 70 falls in row 2, that is topHour + 2.
		int hour = topHour + ty / (AppState.getScreenHeight() / 10);
		return hour > 23 ? -1 : hour;
	}

	/** Down key: next hour. */
	public final void scrollLeft() {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell != null) {
			selectHour(Integer.parseInt(dayCell.findActiveSlot().getHour()) + 1);
		}
	}

	/** Up key: previous hour. */
	public final void scrollRight() {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell != null) {
			selectHour(Integer.parseInt(dayCell.findActiveSlot().getHour()) - 1);
		}
	}

	/** Left key: previous slot of the hour, the whole hour before the first one. */
	public final void scrollDown() {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell != null && dayCell.findActiveSlot().getSlotCount() > 0) {
			dayCell.findActiveSlot().previous();
		}
	}

	/** Right key: next slot of the hour, the whole hour after the last one. */
	public final void scrollUp() {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell == null) {
			return;
		}
		TimeWheel wheel = dayCell.findActiveSlot();
		// At the last slot the selection falls back to the whole hour. With no slots the index is
		// -1 >= -1, so it also clears.
		if (wheel.getSelectedIndex() >= wheel.getSlotCount() - 1) {
			wheel.clearSelection();
		} else {
			wheel.next();
		}
	}

	public final void stopScrolling() {
		select();
	}

	public final void pointerPressed(int x, int y) {
		int hour = hourAt(x, y);
		if (hour == -1) {
			return;
		}
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		if (dayCell == null) {
			return;
		}
		selectHour(hour);
		dayCell.findActiveSlot().selectAt(x - getX());
	}

	public final void pointerReleased(int x, int y) {
		DayCell dayCell = AppState.getTimeline().getCurrentRecord();
		// Playback starts only when the release lands on the wheel of the active hour.
		if (dayCell != null && hourAt(x, y) != -1 && hourAt(x, y) == Integer.parseInt(dayCell.findActiveSlot().getHour())) {
			select();
		}
	}

	/**
	 * A drag moves one hour per event, whatever the size of dy.
	 */
	public final void scrollBy(int x, int y, int dx, int dy) {
		if (dy > 0) {
			++topHour;
		}
		if (dy < 0) {
			--topHour;
		}
		clampTop();
	}
}
