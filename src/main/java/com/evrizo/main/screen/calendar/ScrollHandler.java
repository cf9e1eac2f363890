/*
 * Turns raw touch events into press, scroll and release calls on each NavigationListener in a
 * given list, redrawing the owning view after every scroll. onTouch takes action 1 on press, 2 on
 * move and 3 on lift, while action 0 delivers a release directly. The start point and the running
 * totals persist between calls, so a move must follow a press for its deltas to be right.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.main.popup.Refreshable;
import com.evrizo.main.ui.NavigationListener;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

public final class ScrollHandler {
    private Refreshable view;
    private int startX;
    private int startY;
    private int currentX;
    private int currentY;
    private int totalDx;
    private int totalDy;
    private boolean scrolling;

    public ScrollHandler(Refreshable view) {
        this.scrolling = false;
        this.view = view;
    }

    /**
     * Negative coordinates are clamped to 0. Returns whether a scroll has happened since the last
     * press, so callers can tell a drag from a tap.
     */
    public final boolean onTouch(int x, int y, int action, Vector items) {
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        if (action == 1) {
            Utils.logMessage("Start Scroll x,y= " + x + " " + y);
            this.scrolling = false;
            this.totalDx = 0;
            this.totalDy = 0;
            this.startX = x;
            this.startY = y;
            Enumeration itemEnum = items.elements();

            while (itemEnum.hasMoreElements()) {
                Object element = itemEnum.nextElement();
                if (element instanceof NavigationListener) {
                    ((NavigationListener) element).pointerPressed(x, y);
                }
            }
        }

        if (action == 2) {
            this.currentX = x;
            this.currentY = y;
            // Deltas are previous minus current, so moving up or left gives positive values. Small
            // moves add up: going from y 100 to 90 and then 85 gives 15, below the 20 threshold,
            // and a further move to 78 reaches 22 and triggers a scroll with dY 22.
            this.totalDx += this.startX - this.currentX;
            this.totalDy += this.startY - this.currentY;

            Utils.logMessage("prev, current x,y=" + this.startX + " " + this.startY + " " + this.currentX + " " + this.currentY);
            Utils.logMessage("xT, yT=" + this.totalDx + " " + this.totalDy);
            if (this.totalDy > 20 || this.totalDy < -20 || this.totalDx > 20 || this.totalDx < -20) {
                this.scrolling = true;
                Utils.logMessage("Scroll -40 - Occured");
                Utils.logMessage("performScreenScroll");
                notifyScrolled(items, this.currentX, this.currentY, this.totalDx, this.totalDy);
                // Totals restart after each scroll, so the next scroll needs another 20 pixels of
                // movement.
                this.totalDx = 0;
                this.totalDy = 0;
                this.view.refresh();
                this.view.repaint();
            }

            this.startX = this.currentX;
            this.startY = this.currentY;
        }

        // A lift becomes a release only when no scroll happened, so a drag never doubles as a tap.
        if (action == 3 && !this.scrolling) {
            action = 0;
            Utils.logMessage("End Up x,y= " + x + " " + y);
        }

        if (action == 0) {
            notifyReleased(items, x, y);
        }

        return this.scrolling;
    }

    private static void notifyReleased(Vector items, int x, int y) {
        Enumeration itemEnum = items.elements();

        while (itemEnum.hasMoreElements()) {
            Object element = itemEnum.nextElement();
            if (element instanceof NavigationListener) {
                ((NavigationListener) element).pointerReleased(x, y);
            }
        }

    }

    private static void notifyScrolled(Vector items, int x, int y, int dX, int dY) {
        Enumeration itemEnum = items.elements();

        while (itemEnum.hasMoreElements()) {
            Object element = itemEnum.nextElement();
            if (element instanceof NavigationListener) {
                ((NavigationListener) element).scrollBy(x, y, dX, dY);
            }
        }

    }
}
