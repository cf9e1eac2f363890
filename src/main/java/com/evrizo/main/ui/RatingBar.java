package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Five stars showing the rating of a camera.
 */
public final class RatingBar extends BaseComponent {

	private static final int PADDING = 4;

	private VideoEntry entry;

	/** Non-zero when the bar is a selectable control of the card. */
	private int editMode;

	public RatingBar(VideoEntry entry, CameraCardScreen parent) {
		this.entry = entry;
		setWidth(parent.getWidth() - 10);
		setHeight(-1);
	}

	/**
	 * Makes the bar a selectable control: framed, highlighted when selected.
	 */
	public final void enableEditMode(int mode) {
		editMode = mode;
	}

	/**
	 * -1 sets the height from the default star size.
	 */
	public final void setHeight(int h) {
		if (h == -1) {
			// The default height fits one star plus padding on both sides: 26 + 8 = 34 on touch
			// screens, 15 + 8 = 23 otherwise.
			h = (AppState.isTouchScreen() ? 26 : 15) + (PADDING << 1);
		}
		super.setHeight(h);
	}

	/**
	 * Side of one star: fits five across and one down.
	 */
	private int starSize() {
		// The star starts as tall as the bar allows and shrinks until five fit across. With width
		// 100 and height 34 it is 26, but 5 × 26 > 92, so it becomes 92 / 5 = 18.
		int size = getHeight() - (PADDING << 1);
		if (5 * size > getWidth() - (PADDING << 1)) {
			size = (getWidth() - (PADDING << 1)) / 5;
		}
		// Kept at least 1 so the scaled images always get a positive size.
		return size < 1 ? 1 : size;
	}

	public final void paint(Graphics g, int x, int y) {
		if (editMode != 0) {
			g.setColor(isSelected() ? selectedBackgroundColor : 0xFFFFFF);
			g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
			g.setColor(0x000000);
			g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		}

		int size = starSize();
		Image full = Utils.getThemeImageScaled("star_full", size, size);
		Image empty = Utils.getThemeImageScaled("star_empty", size, size);
		int starX = x + (getWidth() - 5 * size) / 2;
		int starY = y + (getHeight() - size) / 2;
		// Stars below this count are full. A count of 5 or more fills all of them, and 0 or less
		// fills none.
		int filled = entry.getFilledStars();
		for (int i = 0; i < 5; ++i) {
			g.drawImage(i < filled ? full : empty, starX, starY, Graphics.TOP | Graphics.LEFT);
			starX += size;
		}
	}
}
