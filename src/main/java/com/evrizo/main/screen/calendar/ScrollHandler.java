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

    public ScrollHandler(Refreshable a) {
        this.scrolling = false;
        this.view = a;
    }

    public final boolean onTouch(int evX, int evY, int evAction, Vector selectedMenu) {
        if (evX < 0) {
            evX = 0;
        }

        if (evY < 0) {
            evY = 0;
        }

        if (evAction == 1) {
            Utils.logMessage("Start Scroll x,y= " + evX + " " + evY);
            this.scrolling = false;
            this.totalDx = 0;
            this.totalDy = 0;
            this.startX = evX;
            this.startY = evY;
            Enumeration selectedMenuEnum = selectedMenu.elements();

            while (selectedMenuEnum.hasMoreElements()) {
                Object element = selectedMenuEnum.nextElement();
                if (element instanceof NavigationListener) {
                    ((NavigationListener) element).pointerPressed(evX, evY);
                }
            }
        }

        if (evAction == 2) {
            this.currentX = evX;
            this.currentY = evY;
            this.totalDx += this.startX - this.currentX;
            this.totalDy += this.startY - this.currentY;

            Utils.logMessage("prev, current x,y=" + this.startX + " " + this.startY + " " + this.currentX + " " + this.currentY);
            Utils.logMessage("xT, yT=" + this.totalDx + " " + this.totalDy);
            if (this.totalDy > 20 || this.totalDy < -20 || this.totalDx > 20 || this.totalDx < -20) {
                this.scrolling = true;
                Utils.logMessage("Scroll -40 - Occured");
                Utils.logMessage("performScreenScroll");
                notifyScrolled(selectedMenu, this.currentX, this.currentY, this.totalDx, this.totalDy);
                this.totalDx = 0;
                this.totalDy = 0;
                this.view.refresh();
                this.view.repaint();
            }

            this.startX = this.currentX;
            this.startY = this.currentY;
        }

        if (evAction == 3 && !this.scrolling) {
            evAction = 0;
            Utils.logMessage("End Up x,y= " + evX + " " + evY);
        }

        if (evAction == 0) {
            notifyReleased(selectedMenu, evX, evY);
        }

        return this.scrolling;
    }

    private static void notifyReleased(Vector selectedMenu, int x, int y) {
        Enumeration selectedMenuEnum = selectedMenu.elements();

        while (selectedMenuEnum.hasMoreElements()) {
            Object element = selectedMenuEnum.nextElement();
            if (element instanceof NavigationListener) {
                ((NavigationListener) element).pointerReleased(x, y);
            }
        }

    }

    private static void notifyScrolled(Vector selectedMenu, int x, int y, int dX, int dY) {
        Enumeration selectedMenuEnum = selectedMenu.elements();

        while (selectedMenuEnum.hasMoreElements()) {
            Object element = selectedMenuEnum.nextElement();
            if (element instanceof NavigationListener) {
                ((NavigationListener) element).scrollBy(x, y, dX, dY);
            }
        }

    }
}
