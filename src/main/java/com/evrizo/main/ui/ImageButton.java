package com.evrizo.main.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageButton extends BaseComponent implements Layoutable
{
    private Image focusedImage;
    private Image normalImage;
    private int width2;
    private int height2;
    private int x2;
    private int y2;
    int command;

    public ImageButton(Image largeImage, Image smallImage, short newCommand)
    {
        focusedImage = largeImage;
        normalImage = smallImage;
        width2 = largeImage.getWidth();
        height2 = largeImage.getHeight();
        command = newCommand;
    }

    public final boolean contains2(int x, int y)
    {
        if (x > x2 && x < x2 + width2 && y > y2 && y < y2 + height2)
        {
            return true;
        }

        return false;
    }

    public final void paint(Graphics g, int screenX, int screenY)
    {
        g.drawImage(normalImage, x2, y2, 0);
        if (isSelected())
        {
            g.drawImage(focusedImage, x2, y2, 0);
        }
    }

    public final void setX(int x)
    {
        super.setX(x);
        x2 = x;
    }

    public final void setY(int y)
    {
        super.setY(y);
        y2 = y;
    }

    public final int getHeight()
    {
        return height2;
    }

    public final int getWidth()
    {
        return width2;
    }
}
