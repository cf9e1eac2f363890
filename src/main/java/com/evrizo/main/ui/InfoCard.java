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

	private int realBackground = background;

	private Image cachedImage;

	private String cachedString;

	private String cachedLargeString;

	private String owner;

	private String title;

	public InfoCard(VideoEntry entry) {
		cachedImage = Utils.getCountryImage(entry.getOwner());
		cachedString = entry.getOwner();
		owner = LocaleTable.translate(entry.getOwner());
		cachedLargeString = entry.getOwnerGroup();
		title = entry.title + " (" + entry.getDurationText() + " sec.)";
		setWidth(AppState.getThumbnailWidth());

		//Determine appropriate font sizes based on screen width
		if (AppState.getScreenWidth() <= 320) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		}
		if (AppState.getScreenWidth() > 320) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}

		//Row height follows the icon, or the font when there is no icon
		rowHeight = (cachedImage != null ? cachedImage.getHeight() : font.getHeight()) + 2;
		//The card has three rows
		setHeight(rowHeight * 3);

		background = 0xFFFFFF;
		realBackground = 0xFFFFFF;
		textColor = 0x000000;
	}

	public final void paint(Graphics g, int x, int y) {
		//Clear to white, then fill with the current background
		g.setColor(0xFFFFFF);
		g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(realBackground);
		g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		//Frame around the middle row
		g.setColor(0xC9C299);
		g.drawRoundRect(x, y + rowHeight, getWidth(), rowHeight, 8, 8);

		Font f = g.getFont();

		//Icon in the first row
		if (cachedImage != null) {
			g.drawImage(cachedImage, x + (rowHeight - cachedImage.getHeight()) / 2, y + (rowHeight - cachedImage.getHeight()) / 2, 0);
		}

		g.setFont(font);
		g.setColor(textColor);
		//Without an icon the font's height stands in for it, as in the row height
		int iconHeight = cachedImage != null ? cachedImage.getHeight() : g.getFont().getHeight();

		//If an icon is available, place the first line after it, otherwise center it horizontally.
		int t = getWidth() - (cachedImage != null ? cachedImage.getWidth() + 4 + (rowHeight - cachedImage.getHeight()) / 2 : 0);
		int q = getWidth() - (rowHeight - iconHeight) / 2;
		g.drawString(truncateToWidth(owner, g.getFont(), t),
			x + (cachedImage != null ? cachedImage.getWidth() + 4 + (rowHeight - cachedImage.getHeight()) / 2 : (getWidth() - g.getFont().stringWidth(owner)) / 2),
				   y + (rowHeight - g.getFont().getHeight()) / 2, 0);
		//Second line: group name
		g.drawString(cachedLargeString, x + (rowHeight - iconHeight) / 2, y + rowHeight + (rowHeight - g.getFont().getHeight()) / 2,
				   0);
		//Third line: title and duration, truncated to fit
		title = truncateToWidth(title, g.getFont(), q);
		g.drawString(title, x + (rowHeight - iconHeight) / 2, y + (rowHeight << 1) + (rowHeight - g.getFont().getHeight()) / 2,
				   0);

		//Restore the font and draw the outer border
		g.setFont(f);
		int D = g.getColor();
		g.setColor(0x000000);
		g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(D);
	}

	private static String truncateToWidth(String str, Font f, int w) {
		while (str.length() > 0 && f.stringWidth(str) > w) {
			str = str.substring(0, Math.max(0, str.length() - 2));
		}
		return str;
	}

	public final void setSelected(boolean selected) {
		if (selected) {
			realBackground = selectedBackground;
		} else {
			realBackground = background;
		}
		super.setSelected(selected);
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final void setHeight(int h) {
		if (h != -1) {
			super.setHeight(h);
			rowHeight = getHeight() / 3;
			if (cachedImage != null && cachedImage.getHeight() > rowHeight) {
				cachedImage = ImageTools.scaleNearest(cachedImage, cachedImage.getHeight() * (cachedImage.getHeight() / (rowHeight - 4)), rowHeight - 4);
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

		rowHeight = (cachedImage != null ? (3 * cachedImage.getHeight()) / 2 : (3 * font.getHeight()) / 2) + 4;
		super.setHeight(rowHeight * 3);
		cachedImage = Utils.getCountryImage(cachedString);
	}
}
