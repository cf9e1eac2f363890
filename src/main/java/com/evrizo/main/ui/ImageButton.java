/*
 * A tappable icon that carries a command code. It paints a normal image, draws the focused image
 * over it when selected, and hit-tests against the rectangle placed through setX and setY.
 * VideoPlayerScreen selects a button on press and dispatches its command on release.
 */
package com.evrizo.main.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageButton extends BaseComponent implements Layoutable
{
    private Image focusedImage;
    private Image normalImage;
    private int imageWidth;
    private int imageHeight;
    private int imageX;
    private int imageY;
    /**
     * Read by VideoPlayerScreen when a pointer is released over the button.
     */
    int command;

    public ImageButton(Image focused, Image normal, short newCommand)
    {
        focusedImage = focused;
        normalImage = normal;
        imageWidth = focused.getWidth();
        imageHeight = focused.getHeight();
        command = newCommand;
    }

    /**
     * Edges are excluded: with imageX 10 and width 30, only x from 11 to 39 hits.
     */
    public final boolean containsStrictly(int x, int y)
    {
        if (x > imageX && x < imageX + imageWidth && y > imageY && y < imageY + imageHeight)
        {
            return true;
        }

        return false;
    }

    /**
     * Draws at its own stored position, not at screenX and screenY; anchor 0 puts the image's
     * top-left corner there.
     */
    public final void paint(Graphics g, int screenX, int screenY)
    {
        g.drawImage(normalImage, imageX, imageY, 0);
        if (isSelected())
        {
            g.drawImage(focusedImage, imageX, imageY, 0);
        }
    }

    public final void setX(int x)
    {
        super.setX(x);
        imageX = x;
    }

    public final void setY(int y)
    {
        super.setY(y);
        imageY = y;
    }

    public final int getHeight()
    {
        return imageHeight;
    }

    public final int getWidth()
    {
        return imageWidth;
    }
}
