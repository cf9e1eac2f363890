/*
 * Draws a full-width header row. An optional icon sits at the left, the text follows in small bold
 * system font, a yellow fill appears when the row is selected, and a divider runs along the
 * bottom. The constructor sizes the height from the icon, or from the default font when there is
 * no icon.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTextItem extends TextLabel
{
    private Image image;
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static final int HEADER_LINE_COLOR = 0xC9C299;
    private static final int HEADER_FILL_COLOR = 0xFFF380;
    private static final int HEADER_TEXT_COLOR = 0x000000;
    private static final int HEADER_LINE_WIDTH = 2;

    public ImageTextItem(String label, Image image)
    {
        super(label);
        this.image = image;
        // Adds two line widths of padding, so a 20-pixel icon gives a 24-pixel row.
        setHeight(image != null ? image.getHeight() + 2 * HEADER_LINE_WIDTH : AppState.getDefaultFont().getHeight() + 2 * HEADER_LINE_WIDTH);
        setWidth(AppState.getScreenWidth());
    }

    public final void paint(Graphics g, int screenX, int screenY)
    {
        //draw the background if selected
        if (isSelected())
        {
            g.setColor(HEADER_FILL_COLOR);
            g.fillRect(screenX, screenY, getWidth(), getHeight());
        }

        //draw the icon
        if (image != null)
        {
            // The icon is inset by the line width and centred vertically: in a 24-pixel row a
            // 20-pixel icon starts 2 pixels down.
            g.drawImage(image, screenX + HEADER_LINE_WIDTH, screenY + (getHeight() - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(HEADER_TEXT_COLOR);
        g.setFont(smallFont);
        // Text starts 8 pixels past the icon, so a 20-wide icon puts it at screenX + 28, or 2
        // pixels in with no icon; the extra 1 nudges it below exact centre.
        g.drawString(text, image != null ? screenX + image.getWidth() + 4 * HEADER_LINE_WIDTH : screenX + HEADER_LINE_WIDTH, screenY + 1 + (getHeight() - smallFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        //draw the line at the bottom
        g.setColor(HEADER_LINE_COLOR);
        // Uses the last pixel row so the line stays inside the item's height.
        g.drawLine(screenX, screenY + getHeight() - 1, screenX + getWidth(), screenY + getHeight() - 1);
    }
}
