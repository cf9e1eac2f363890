/*
 * Heading row as wide as the screen, 12 pixels taller than its bold medium font. It is filled with
 * the highlight colour while selected and has a separator line along its bottom edge.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends BaseComponent {
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	String text;


	public TextLabel(String text) {
		setHeight(font.getHeight() + 12);
		setWidth(AppState.getScreenWidth());
		this.text = text;
	}

	/**
	 * Отрисовка надписи и разделительной линии снизу.
	 */
	public void paint(Graphics g, int x, int y) {
		if (super.isSelected()) {
			g.setColor(0xfff380);
			g.fillRect(x, y, this.getWidth(), this.getHeight());
		}
		g.setColor(0x000000);
		g.setFont(font);
		// The text is centred vertically: with height h = f + 12 for font height f, the offset (h
		// - f) / 2 + 1 is 7 pixels.
		g.drawString(text, x + 2, y + (this.getHeight() - font.getHeight()) / 2 + 1, 0);
		g.setColor(0xc9c299);
		g.drawLine(x, y + this.getHeight() - 1, x + this.getWidth(), y + this.getHeight() - 1);
	}

	public final boolean isSelected() {
		return super.isSelected();
	}

	public final void setSelected(boolean selected) {
		super.setSelected(selected);
	}
}
