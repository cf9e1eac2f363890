/*
 * Single-row card with the theme image "Site" on the left and a looked-up word beside it, cut to
 * fit the space left. Font and height are picked from the screen width when the card is built.
 * `paint` skips all drawing while the current camera's title compares equal to "", and selection
 * swaps between the background colors held by `BaseComponent`.
 */
package com.evrizo.main.ui;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Site link row with an icon and text; drawn only while the current screen has a title

public final class SiteFooter extends BaseComponent {

	private Font font;

	private Image logo = Utils.getThemeImage("Site");

	private String siteText = WordTable.lookupWord((short) 48);

	public SiteFooter() {
		setWidth(AppState.getThumbnailWidth());
		if (AppState.getScreenWidth() <= 150) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			// Small screens use 4/3 of the logo height and wider ones 3/2, plus 4. For example, an
			// 18-pixel logo gives 28 or 31, and the font height stands in when there is no logo.
			setHeight((logo != null ? (logo.getHeight() << 2) / 3 : (font.getHeight() << 2) / 3) + 4);
		}
		if (AppState.getScreenWidth() >= 151) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			setHeight((logo != null ? (logo.getHeight() * 3) / 2 : (font.getHeight() * 3) / 2) + 4);
		}
		backgroundColor = 0xFFFFFF;
		currentBackgroundColor = 0xFFFFFF;
		foregroundColor = 0x000000;
	}

	public final void paint(Graphics g, int x, int y) {
		if (DisplayState.getCamera().getTitle() == "") {
			return;
		}
		g.setColor(currentBackgroundColor);
		g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(0xC9C299);
		g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);

		Font f = g.getFont();
		if (logo != null) {
			g.drawImage(logo, x + (getHeight() - logo.getHeight()) / 2, y + (getHeight() - logo.getHeight()) / 2, 0);
		}
		g.setFont(font);
		g.setColor(foregroundColor);
		if (logo != null) {
			logo.getWidth();
		}
		String shownText = siteText;
		// The space left after the logo is reduced by the logo, a 4-pixel gap and the logo's left
		// margin.
		int textSpace = getWidth() - (logo != null ? logo.getWidth() + 4 + (getHeight() - logo.getHeight()) / 2 : 0);
		// Removes two characters per pass until the text fits or is empty, so an odd-length text
		// can drop one character more than needed.
		for (; shownText.length() > 0 && font.stringWidth(shownText) > textSpace; shownText = shownText.substring(0, Math.max(0, shownText.length() - 2))) { }
		// Without a logo, the text is centered using the width of the full `siteText`, not the
		// shortened one.
		g.drawString(shownText, x + (logo != null ? logo.getWidth() + 4 + (getHeight() - logo.getHeight()) / 2 : (getWidth() - g.getFont().stringWidth(siteText)) / 2), y + (getHeight() - g.getFont().getHeight()) / 2, 0);
		g.setFont(f);

		int right = getWidth() - 20;
		int topY = (getHeight() - getHeight() / 3) / 2;
		int midY = topY + getHeight() / 6;
		int bottomY = midY + getHeight() / 6;
		int savedColor = g.getColor();

		//Arrow points near the right edge; they are not drawn
		int[] corner = new int[3];
		corner[0] = x + right;
		corner[1] = x + right - 9;
		corner[2] = x + right - 9;

		int[] midPoint = new int[3];
		midPoint[0] = y + midY;
		midPoint[1] = y + topY;
		midPoint[2] = y + bottomY;

		g.setColor(0x000000);
		// The black outer border is drawn last over the grey frame, then the caller's color is
		// restored.
		g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(savedColor);
	}

	/**
	 * `selectedBackgroundColor` comes from `BaseComponent` and is not set in this class.
	 */
	public final void setSelected(boolean selected) {
		if (selected) {
			currentBackgroundColor = selectedBackgroundColor;
		} else {
			currentBackgroundColor = backgroundColor;
		}
		super.setSelected(selected);
	}

	public final void setFont(Font font) {
		this.font = font;
	}
}
