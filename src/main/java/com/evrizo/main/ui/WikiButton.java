/*
 * Rounded button showing the "WiKi" theme icon and a looked-up label. It is as wide as a
 * thumbnail, and paint returns immediately while the current camera's getWikiUrl() is == "".
 * Selection switches the fill between the inherited selected colour and the white background.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.util.Utils;
import com.evrizo.locale.WordTable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WikiButton extends BaseComponent {

	public WikiButton() {
		setWidth(AppState.getThumbnailWidth());
		if (AppState.getScreenWidth() <= 150) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			// The height comes from the icon, or from the font if the icon is missing. For
			// example, an icon 24 high gives 24 * 4 / 3 + 4 = 36 on screens up to 150 wide; wider
			// screens use 3/2 and a medium font.
			setHeight((icon != null ? icon.getHeight() * 4 / 3 : font.getHeight() * 4 / 3) + 4);
		}
		if (AppState.getScreenWidth() >= 151) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			setHeight((icon != null ? icon.getHeight() * 3 / 2 : font.getHeight() * 3 / 2) + 4);
		}
		this.backgroundColor = 0xffffff;
		this.currentBackgroundColor = 0xffffff;
		this.foregroundColor = 0x000000;
	}

	/**
	 * Отрисовка в положении x, y в соответствии с размером объекта.
	 */
	public final void paint(Graphics g, int x, int y) {
		if (DisplayState.getCamera().getWikiUrl() == "")return;
		g.setColor(currentBackgroundColor);
		g.fillRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		g.setColor(0xc9c299);

		g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);
		Font oldFont = g.getFont();
		if (icon != null)
			g.drawImage(icon, x + (getHeight() - icon.getHeight()) / 2, y + (getHeight() - icon.getHeight())
					/ 2, 0);
		g.setFont(font);
		g.setColor(this.foregroundColor);

		String name = this.label;
		// The space for text is the width minus the icon and its left padding. The padding equals
		// the icon's vertical margin, so the icon sits in a square at the left end.
		int space = getWidth() - (icon != null ? icon.getWidth() + 4 + (getHeight() - icon.getHeight()) / 2
				: 0);

		// The label is shortened two characters at a time until it fits that space.
		while (font.stringWidth(name) > space)
			name = name.substring(0, name.length() - 2);
		// Without an icon, the text is centred using the width of the full label, not of the
		// shortened name.
		g.drawString(name, x
				+ (icon != null ? icon.getWidth() + 4 + (getHeight() - icon.getHeight()) / 2 : (getWidth() - g
						.getFont().stringWidth(this.label)) / 2), y + (getHeight() - g.getFont().getHeight()) / 2,
				0);
		g.setFont(oldFont);
		int side = getHeight() / 3;

		int top = (getHeight() - side) / 2;
		int bottom = top + side / 2;
		int arrowRight = getWidth() - 20;

		int[] arrowX = {arrowRight + x, arrowRight - 9 + x, arrowRight - 9 + x};

		int[] arrowY = {bottom + y, top + y, bottom + side / 2 + y};
		{
			// The border is redrawn in black, and the previous colour is restored afterwards.
			int col = g.getColor();
			g.setColor(0x000000);
			g.drawRoundRect(x, y, getWidth(), getHeight(), 8, 8);
			g.setColor(col);
		}

	}


	/**
	 * Устанавливаем активность или неактивность контрола.
	 */
	public final void setSelected(boolean selected) {
		if (selected)
			this.currentBackgroundColor = this.selectedBackgroundColor;
		else
			this.currentBackgroundColor = this.backgroundColor;
		super.setSelected(selected);
	}


	public final void setFont(Font f) {
		this.font = f;
	}

	/**
	 * Картинка для кнопки.
	 */
	private Image icon = Utils.getThemeImage("WiKi");


	/**
	 * Строка для кнопки.
	 */
	private String label = WordTable.lookupWord((short) 47);

	/**
	 * Шрифт для отображения строки кнопки.
	 */
	private Font font;


}
