package com.evrizo.main.ui;

import com.evrizo.locale.LocaleTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Extends BaseComponent---Three-row card: icon and translated owner, owner group, then title with duration

public final class InfoCard extends BaseComponent {

	private Font font;

	private int rowHeight;

	private int background = 0xFFFFFF;

	private int selectedBackground = 0xFFF380;

	private int textColor = 0xFFFFFF;

	private int currentBackground = background;

	private Image countryImage;

	private String ownerCode;

	private String ownerGroup;

	private String owner;

	private String title;

	/**
	 * Row height is the icon height, or the font height without an icon, plus 2. For example, a 16
	 * px icon gives rows of 18 and a card of 54.
	 */
	public InfoCard(VideoEntry entry) {
		countryImage = Utils.getCountryImage(entry.getCountry());
		ownerCode = entry.getCountry();
		owner = LocaleTable.translate(entry.getCountry());
		ownerGroup = entry.getCity();
		title = entry.title + " (" + entry.getRefreshText() + " sec.)";
		setWidth(AppState.getThumbnailWidth());

		//Determine appropriate font sizes based on screen width
		if (AppState.getScreenWidth() <= 320) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		}
		// The two width tests cover every width, so font is always set before the row height below
		// reads it.
		if (AppState.getScreenWidth() > 320) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}

		//Row height follows the icon, or the font when there is no icon
		rowHeight = (countryImage != null ? countryImage.getHeight() : font.getHeight()) + 2;
		//The card has three rows
		setHeight(rowHeight * 3);

		// These assignments override the field initializers, so an unselected card is white with
		// black text.
		background = 0xFFFFFF;
		currentBackground = 0xFFFFFF;
		textColor = 0x000000;
	}

	public final void paint(Graphics g, int x, int y) {
		//Clear to white, then fill with the current background
		g.setColor(0xFFFFFF);
		g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(currentBackground);
		g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		//Frame around the middle row
		g.setColor(0xC9C299);
		g.drawRoundRect(x, y + rowHeight, getWidth(), rowHeight, 8, 8);

		Font f = g.getFont();

		//Icon in the first row
		if (countryImage != null) {
			// The same offset is used for x and y, so the icon sits as far from the left edge as
			// from the top of the row.
			g.drawImage(countryImage, x + (rowHeight - countryImage.getHeight()) / 2, y + (rowHeight - countryImage.getHeight()) / 2, 0);
		}

		g.setFont(font);
		g.setColor(textColor);
		//Without an icon the font's height stands in for it, as in the row height
		int iconHeight = countryImage != null ? countryImage.getHeight() : g.getFont().getHeight();

		//If an icon is available, place the first line after it, otherwise center it horizontally.
		int ownerWidth = getWidth() - (countryImage != null ? countryImage.getWidth() + 4 + (rowHeight - countryImage.getHeight()) / 2 : 0);
		int lineWidth = getWidth() - (rowHeight - iconHeight) / 2;
		g.drawString(truncateToWidth(owner, g.getFont(), ownerWidth),
			x + (countryImage != null ? countryImage.getWidth() + 4 + (rowHeight - countryImage.getHeight()) / 2 : (getWidth() - g.getFont().stringWidth(owner)) / 2),
				   y + (rowHeight - g.getFont().getHeight()) / 2, 0);
		//Second line: group name
		g.drawString(ownerGroup, x + (rowHeight - iconHeight) / 2, y + rowHeight + (rowHeight - g.getFont().getHeight()) / 2,
				   0);
		//Third line: title and duration, truncated to fit
		title = truncateToWidth(title, g.getFont(), lineWidth);
		// The shortened title is stored back into the field, so each later paint starts from the
		// text already cut.
		g.drawString(title, x + (rowHeight - iconHeight) / 2, y + (rowHeight << 1) + (rowHeight - g.getFont().getHeight()) / 2,
				   0);

		//Restore the font and draw the outer border
		g.setFont(f);
		int oldColor = g.getColor();
		g.setColor(0x000000);
		g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(oldColor);
	}

	/**
	 * Drops two characters per pass until the text fits in w. If no prefix fits, or w is zero or
	 * less, the result is the empty string. For example, a length of 5 goes to 3, then 1, then 0.
	 */
	private static String truncateToWidth(String str, Font f, int w) {
		while (str.length() > 0 && f.stringWidth(str) > w) {
			str = str.substring(0, Math.max(0, str.length() - 2));
		}
		return str;
	}

	public final void setSelected(boolean selected) {
		if (selected) {
			currentBackground = selectedBackground;
		} else {
			currentBackground = background;
		}
		super.setSelected(selected);
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Any height other than -1 is split into three equal rows. An icon taller than one row is
	 * rescaled so it is rowHeight - 4 tall.
	 */
	public final void setHeight(int h) {
		if (h != -1) {
			super.setHeight(h);
			rowHeight = getHeight() / 3;
			if (countryImage != null && countryImage.getHeight() > rowHeight) {
				countryImage = ImageTools.scaleNearest(countryImage, countryImage.getHeight() * (countryImage.getHeight() / (rowHeight - 4)), rowHeight - 4);
			}
			return;
		}

		//-1 recomputes the height from the font and reloads the icon
		if (AppState.getScreenWidth() <= 150) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		}
		if (AppState.getScreenWidth() >= 151) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}

		// The -1 path sizes each row at 1.5 times the icon or font height, plus 4. For example, a
		// 16 px icon gives rows of 28 and a card of 84. It uses the icon held before the reload
		// below.
		rowHeight = (countryImage != null ? (3 * countryImage.getHeight()) / 2 : (3 * font.getHeight()) / 2) + 4;
		super.setHeight(rowHeight * 3);
		countryImage = Utils.getCountryImage(ownerCode);
	}
}
