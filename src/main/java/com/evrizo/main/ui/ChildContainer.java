/*
 * Stacks child components vertically below a top line and paints only as many as fit, giving each
 * an equal share of the height. Left and right navigation move a selected index and slide the
 * first-visible index so the selection stays in view, unless forwarding is on, in which case those
 * calls go to the selected child. Key presses and stopScrolling go to the selected child in either
 * mode. The window computed in paint is kept in visibleChildren and read by the navigation code,
 * so paint must run before navigation when forwarding is off.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChildContainer extends BaseComponent implements
    NavigationListener, Layoutable, KeyHandler
{
    /**
     * All children in insertion order; selectedIndex and firstVisible are indexes into this
     * vector.
     */
    private Vector   children        = new Vector();
    /**
     * Children laid out by the last paint; null until paint has run once.
     */
    private Vector   visibleChildren;
    /**
     * When true, left and right navigation go to the selected child instead of moving the
     * selection.
     */
    private boolean  forwarding      = false;
    private int      firstVisible;
    private int      selectedIndex;

    public ChildContainer()
    {
        setY(AppState.getLineHeight());
        setX(0);
        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight() - AppState.getLineHeight());
    }

    public final void paint(Graphics g, int translateX, int translateY)
    {
        g.setColor(0xffffff);
        g.fillRect(translateX, translateY, getWidth(), getHeight());

        int    tallestHeight = 0;

        Vector shownBlocks = new Vector();

        // use the tallest child
        for (Enumeration e = children.elements(); e.hasMoreElements();)
        {
            Layoutable block = (Layoutable) e.nextElement();
            tallestHeight = Math.max(block.getHeight(), tallestHeight);
        }

        int blockY = 0;

        // determine how many children we're going to show: at least one, shrunk to fit if taller
        int visibleCount = Math.max(1, getHeight() / Math.max(1, tallestHeight));

        // redistribute the height so that the children are evenly spaced 
        int   blockHeight   = getHeight() / visibleCount;

        int   i        = firstVisible;

        // lay out the children as we paint them
        while ((getHeight() >= blockY + blockHeight) && (i < children.size()))
        {
            Layoutable block = (Layoutable) children.elementAt(i);

            if (i == selectedIndex)
            {
                block.setSelected(true);
            }
            else
            {
                block.setSelected(false);
            }

            i++;
            block.setY(blockY);
            block.setX(0);
            // Each shown child's position and height are overwritten here, so sizes set elsewhere
            // do not survive a paint.
            block.setHeight(blockHeight);
            blockY += blockHeight;
            shownBlocks.addElement(block);
        }

        visibleChildren = shownBlocks;

        for (Enumeration e = visibleChildren.elements(); e.hasMoreElements();)
        {
            Layoutable block = (Layoutable) e.nextElement();
            block.paint(g, translateX + block.getX(), translateY + block.getY());
        }
    }

    public final Layoutable asComponent()
    {
        return this;
    }

    public final void scrollLeft()
    {
        if (forwarding)
        {
            ((NavigationListener) children.elementAt(selectedIndex)).scrollLeft();
        }
        else
        {
            // Selects the next child, clamped at the last one; if it falls below the window,
            // firstVisible advances so it becomes the bottom row, e.g. with 3 visible an index of
            // 3 gives firstVisible 1.
            selectedIndex++;

            if (selectedIndex > (children.size() - 1))
            {
                selectedIndex = children.size() - 1;
            }
            else if (selectedIndex > (firstVisible + visibleChildren.size() -
                                      1))
            {
                firstVisible = (selectedIndex - visibleChildren.size()) + 1;
            }
        }
    }

    public final void scrollDown()
    {
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void scrollUp()
    {
    }

    public final void scrollBy(int width, int height, int direction, int amount)
    {
    }

    public final void pointerReleased(int x, int y)
    {
    }

    public final void stopScrolling()
    {
        ((NavigationListener) children.elementAt(selectedIndex)).stopScrolling();
    }

    public final void scrollRight()
    {
        if (forwarding)
        {
            ((NavigationListener) children.elementAt(selectedIndex)).scrollRight();
        }
        else
        {
            // Selects the previous child, clamped at 0, and pulls firstVisible back when the
            // selection rises above the window.
            selectedIndex--;

            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
            else if (selectedIndex < firstVisible)
            {
                firstVisible = selectedIndex;
            }
        }
    }

    public final void addChild(BaseComponent child)
    {
        // The child is later cast to Layoutable when painted and to NavigationListener when
        // navigation is forwarded or stopped, so it must implement both.
        children.addElement(child);
    }

    public final void onKey(int key)
    {
        // A child that does not handle keys ignores the key.
        Object child = children.elementAt(selectedIndex);

        if (child instanceof KeyHandler)
        {
            ((KeyHandler) child).onKey(key);
        }
    }

    public final void setForwarding(boolean forwarding)
    {
        this.forwarding = forwarding;
    }
}
