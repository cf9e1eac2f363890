/*
 * Input callbacks a screen implements to receive directional scroll steps, stop-scrolling, pointer
 * press and release, and drags.
 */
package com.evrizo.main.ui;

public interface NavigationListener
{
    public abstract void scrollLeft();

    public abstract void scrollRight();

    public abstract void scrollDown();

    public abstract void scrollUp();

    public abstract void stopScrolling();

    public abstract void pointerReleased(int x, int y);

    public abstract void pointerPressed(int x, int y);

    void scrollBy(int x, int y, int dx, int dy);
}
