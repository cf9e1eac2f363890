package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Time Slider widget class.  Time slider lets users pick a time interval of
 * various lengths at 1 minute intervals.
 */
public final class TimeWheel extends BaseComponent implements Layoutable {
	
	/** Font used for labels. */
	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	/** height of each minute bar */
	private int barHeight;
	
	/** width of each minute bar */
	private int barWidth;
	
	/** vertical offset of minute bars */
	private int barY;
	
	/** x offset of minute bars */
	private int barStartX;
	
	/** Array of available time slots. */
	private TimeSlot[] slots;
	
	/** How many slots are used? */
	int slotCount;
	
	/** Which slot is currently selected. */
	private int selectedIndex;
	
	/**
	 * Parent DayCell object, which this slot belongs to.
	 */
	private DayCell parent;
	private String hour;
	
	/**
	 * Stores states for minute bars.
	 */
	private int[] minuteStates;
	
	/**
	 * Create a new TimeWheel object.
	 */
	public TimeWheel(DayCell dayCell) {
		super();
		
		setHeight(AppState.getScreenHeight() / 10);
		setWidth(AppState.getScreenWidth());
		
		// Bars are two thirds of the height and centred vertically. Example: height 32 gives
		// barHeight 21 and barY 5.
		barHeight = (getHeight() << 1) / 3;
		// The bars share 7/8 of the width in 60 whole pixels. 5/6 of the leftover goes to the left
		// of the bars, where the hour label is centred. Example: width 240 gives barWidth 3 and
		// barStartX 50.
		barWidth = (getWidth() * 7 / 8) / 60;
		barY = (getHeight() - barHeight) / 2;
		barStartX = (getWidth() - barWidth * 60) * 5 / 6;
		minuteStates = new int[60];
		slots = new TimeSlot[30];
		slotCount = 0;
		selectedIndex = -1;
		
		parent = dayCell;
	}
	
	
	/**
	 * Gets the selectedIndex attribute of the TimeWheel object
	 *
	 * @return   The selectedIndex value
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	
	/**
	 * Sets the hour attribute of the TimeWheel object
	 *
	 * @param newHour  The new hour value
	 */
	public final void setHour(String newHour) {
		hour = newHour;
	}
	
	
	/**
	 * Sets the minuteState attribute of the TimeWheel object
	 *
	 * @param minute  The minute to set
	 * @param state   The new minuteState value
	 */
	public final void setMinuteState(int minute, int state) {
		// minute must be 0..59. In paint, state 0 is grey, 1 blue and 2 red. Any other state
		// paints in the colour left from the previous minute.
		minuteStates[minute] = state;
	}
	
	
	/**
	 * Gets the slotCount attribute of the TimeWheel object
	 *
	 * @return   The slotCount value
	 */
	public final int getSlotCount() {
		return slotCount;
	}
	
	
	/**
	 * Gets the hour attribute of the TimeWheel object
	 *
	 * @return   The hour value
	 */
	public final String getHour() {
		return hour;
	}
	
	/**
	 * Return state for given minute
	 */
	private int getMinuteState(int minute) {
		// A minute of 60, used as a slot end, reads minute 59's state.
		if (minute >= minuteStates.length) {
			minute = minuteStates.length - 1;
		}
		return minuteStates[minute];
	}
	
	/**
	 * Set up time slot at the given index from the start and end arrays.
	 */
	public final void addSlot(int slotIndex, int[] starts, int[] ends) {
		// slotCount is taken from the index, so slots must be added in rising order and the index
		// must be below 30.
		slotCount = slotIndex + 1;
		slots[slotIndex] = new TimeSlot(starts[slotIndex], ends[slotIndex], this);
	}
	
	
	/**
	 * Gets the parent attribute of the TimeWheel object
	 *
	 * @return   The parent value
	 */
	public final DayCell getParent() {
		return parent;
	}
	
	/**
	 * Draws the widget at the given location using the graphics context given.
	 */
	public final void paint(Graphics g, int x, int y) {
		g.setColor(0x000000);
		g.setFont(font);
		
		//Write hour next to widget and centered horizontally
		g.drawString(Integer.parseInt(hour) < 10? "0" + hour + "h" : hour + "h", 
					 x + (barStartX - font.stringWidth(Integer.parseInt(hour) < 10? "0" + hour + "h" : hour + "h"))/2,
					 y + (getHeight() - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		
		
		// Draw slots
		int barX = x + barStartX;
		int state;
		for (int i = 0; i < 60; ++i) {
			state = getMinuteState(i);
			
			switch (state) {
				case 0: {
					g.setColor(0x736F6E); // Grey
					break;
				}
				case 1: {
					g.setColor(0x0000FF); // Blue
					break;
				}
				case 2: {
					g.setColor(0xFF0000); // Red
					break;
				}
			}
			if (state == 0) {
				g.fillRect(barX, y + barY, barWidth, barHeight);
			}
			// regular fill
			if (state != 0) {
				g.fillRect(barX, y + barY, barWidth, barHeight);
			}
			barX += barWidth;
		}
		
		
		// If we're selected, we need to hilite this widget specifically.
		if (isSelected()) {
			// no slot selected: hilite the whole hour
			if (selectedIndex == -1) {
				g.setColor(0x00FF00); // Green
				g.drawRect(x + barStartX - 3, y, barWidth * 60 + 5, getHeight() - 1);
				g.drawRect(x + barStartX - 4, y + 1, barWidth * 60 + 7, getHeight() - 3);
			}
			else {	// hilite the selected slot
				if (slotCount > 0) {
					g.setColor(0x00FF00); // Green
					// The slot highlight starts 3 px before the slot's first bar and is 5 px wider
					// than the slot. A second frame adds one more pixel on each side.
					g.drawRect(x + barStartX + slots[selectedIndex].start * barWidth - 3, y, slots[selectedIndex].length * barWidth + 5, getHeight() - 1);
					g.drawRect(x + barStartX + slots[selectedIndex].start * barWidth - 4, y + 1, slots[selectedIndex].length * barWidth + 7, getHeight() - 3);
				}
			}
		}
	}
	
	/**
	 * Format the information from sliders for display selection bars.
	 */
	public final void buildBars() {
		int i;
		boolean firstState, firstBar;
		final int[] newStarts = new int[122];
		final int[] newStates = new int[122];
		final int[] newEnds = new int[122];
		int newBarCount = 0;
		int newBarState;
		int barStart, barEnd;
		
		
		/* backward selection, only one time slot displayed */
		if (selectedIndex != -1) {
			firstBar = true;
			firstState = true;
			
			int totalLength = 0;
			
			barStart = slots[selectedIndex].start;
			barEnd = slots[selectedIndex].end;
			totalLength += (barEnd - barStart);
			AppState.getBoardView().getSegments().setTotalLength(totalLength);
			
			// An end of 60 is pulled to 59 so that the loop stays inside the 60-minute array.
			if (barEnd == 60) {
				--barEnd;
			}
			for (i = barStart; i <= barEnd; ++i) {
				newBarState = getMinuteState(i);
				if ((newBarState != 0) && firstState) {
					newStarts[newBarCount] = i;
					firstState = false;
					firstBar = true;
					newStates[newBarCount] = newBarState;
				}
				
				if (((newBarState != newStates[newBarCount]) && firstBar && !firstState) ||
					((i == barEnd) && firstBar && !firstState)) {
					// A bar closing at minute 59 ends at 60, so the last minute is covered.
					if (i == 59) {
						i++;
					}
					newEnds[newBarCount] = i;
					firstBar = false;
					firstState = true;
					
					++newBarCount;
					// read this minute again as a new bar's start, unless it is the one after the slot
					if ((i != barEnd) || (barEnd == 59)) {
						--i;
					}
				}
			}
		}
		
		/* forward selection: might be either one time slot, or many */
		if (selectedIndex == -1) {
			int totalLength = 0;
			for (int slotIdx = 0; slotIdx < slotCount; ++slotIdx) {
				firstBar = true;
				firstState = true;
				
				barStart = slots[slotIdx].start;
				barEnd = slots[slotIdx].end;
				int length = barEnd - barStart;
				if (length == 0) {
					length = 1; // count an empty slot as one minute
				}
				totalLength += length;
				boolean startsAtLastMinute = false;
				
				if (barEnd == 60) {
					--barEnd;
				}
				for (i = barStart; i <= barEnd; ++i) {
					newBarState = getMinuteState(i);
					if ((newBarState != 0) && firstState) {
						newStarts[newBarCount] = i;
						firstState = false;
						firstBar = true;
						newStates[newBarCount] = newBarState;
						startsAtLastMinute = i == 59;
					}
					if (((newBarState != newStates[newBarCount]) && firstBar && !firstState) ||
					    ((i == barEnd) && firstBar && !firstState)) {
						// Here a bar closing at 59 is moved to 60 only when it also began at 59.
						if ((i == 59) && startsAtLastMinute) {
							i++;
						}
						
						newEnds[newBarCount] = i;
						firstBar = false;
						firstState = true;
						
						++newBarCount;
						// read this minute again as a new bar's start, unless it is the one after the slot
						if ((i != barEnd) || (barEnd == 59)) {
							--i;
						}
					}
				}
			}
			AppState.getBoardView().getSegments().setTotalLength(totalLength);
		}
		// The arrays hold 122 entries, but only the first newBarCount are filled.
		AppState.getBoardView().getSegments().setStates(newStates);
		AppState.getBoardView().getSegments().setEnds(newEnds);
		AppState.getBoardView().getSegments().setStarts(newStarts);
		AppState.getBoardView().getSegments().setCount(newBarCount);
	}
	
	
	/**
	 * Advance to next selected slot.
	 */
	public final void next() {
		++selectedIndex;
	}
	
	
	/**
	 * Move selection highlight to last slot.
	 */
	public final void last() {
		selectedIndex = slotCount - 1;
	}
	
	
	/**
	 * Retreat to previous selected slot.
	 */
	public final void previous() {
		// From the whole-hour selection (-1), previous wraps to the last slot.
		if ((selectedIndex == -1) && (slotCount > 0)) {
			last();
		}
		else {
			--selectedIndex;
		}
	}
	
	
	/**
	 * Move selection highlight to first slot.
	 */
	public final void first() {
		if (slotCount > 0) {
			selectedIndex = 0;
		}
		else {
			selectedIndex = -1;
		}
	}
	
	
	/**
	 * Reset selection.
	 */
	public final void clearSelection() {
		selectedIndex = -1;
	}
	
	/**
	 * Return label for current selection.
	 */
	public final String getLabel() {
		// Without slots the label is empty even if an hour is set. The whole-hour label is the
		// slot key without its minute part.
		if (slotCount > 0) {
			if (selectedIndex != -1) {
				return slots[selectedIndex].getKey();
			}
			else {
				return parent.toString() + ((Integer.parseInt(hour) < 10) ? ("0" + hour) : hour);
			}
		}
		else {
			return "";
		}
	}
	
	
	/**
	 * Select the slot containing given x location, if any.
	 */
	public final void selectAt(int x) {
		// Each slot's hit area is widened by 5 px on both sides. Where hit areas overlap, the
		// later slot wins, because the loop does not stop at the first match.
		selectedIndex = -1;
		for (int i = 0; i < slotCount; ++i) {
			if (slots[i] == null) {
				selectedIndex = -1;
			}
			else if ((x > barStartX + slots[i].start * barWidth - 5) && (x < (barStartX + 5 + slots[i].start * barWidth + slots[i].length * barWidth))) {
				selectedIndex = i;
			}
		}
	}
	
	/**
	 * Sets the height attribute of the TimeWheel object
	 *
	 * @param height  The new height value
	 */
	public final void setHeight(int height) {
		super.setHeight(height);
		
		// Bar geometry follows every resize, so the constructor's setHeight and setWidth calls
		// already derive it.
		barHeight = (getHeight() << 1) / 3;
		barY = (getHeight() - barHeight) / 2;
	}
	
	
	/**
	 * Sets the width attribute of the TimeWheel object
	 *
	 * @param width  The new width value
	 */
	public final void setWidth(int width) {
		super.setWidth(width);
		barWidth = (getWidth() * 7 / 8) / 60;
		barStartX = (getWidth() - barWidth * 60) * 5 / 6;
	}
	
	
	/**
	 * Recomputes size and bar layout from the screen dimensions.
	 */
	public final void reset() {
		setHeight(AppState.getScreenHeight() / 10);
		setWidth(AppState.getScreenWidth());
		
		barHeight = (getHeight() << 1) / 3;
		barWidth = (getWidth() * 7 / 8) / 60;
		barY = (getHeight() - barHeight) / 2;
		barStartX = (getWidth() - barWidth * 60) * 5 / 6;
	}
}
