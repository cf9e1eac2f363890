package com.evrizo.main.ui;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.popup.HidePopup;
import com.evrizo.main.popup.PopupMenu;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.graphics.ScreenManager;
import com.evrizo.util.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen extends BaseComponent implements NavigationListener, Layoutable, KeyHandler
{
    private Image mapImage;
    private boolean touchActive;
    private boolean toggled;
    private PopupMenu menu;
    private MapWaitTicker waitAnimator;
    private HidePopup overlay;
    private Vector items;
    public boolean overlayVisible;
    public PhotoView model = null;
    protected Image waitImage;
    private int pendingDx;
    private int pendingDy;

    public MapScreen(PhotoView model)
    {
        items = new Vector();
        this.model = model;
        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight() - AppState.getLineHeight());
        setX(0);
        setY(0);
        waitAnimator = new MapWaitTicker(this);
        items = new Vector();
        items.addElement(WordTable.lookupWord((short) 433));
        items.addElement(WordTable.lookupWord((short) 434));
    }

    public final void scrollRight()
    {
        this.pendingDx += 15;
        applyPendingScroll();
    }

    public final void scrollLeft()
    {
        this.pendingDx -= 15;
        applyPendingScroll();
    }

    public final void scrollDown()
    {
        if (model.isBookmarked())
        {
            menu.scrollDown();
            return;
        }
        this.pendingDy += 15;
        applyPendingScroll();
    }

    public final void scrollUp()
    {
        if (model.isBookmarked())
        {
            menu.scrollUp();
            return;
        }
        this.pendingDy -= 15;
        applyPendingScroll();
    }

    private void applyPendingScroll()
    {
        if (this.model.isScaled() && !this.model.isScaledToFit())
        {
            if (this.pendingDy > 0 || this.pendingDy < 0)
                this.model.setScrollX(this.model.getScrollX() - this.pendingDy);
            if (this.pendingDx < 0 || this.pendingDx > 0)
                this.model.setScrollY(this.model.getScrollY() - this.pendingDx);
            this.model.clampScrollX();
            this.model.clampScrollY();
        }
        this.pendingDy = 0;
        this.pendingDx = 0;
    }

    public final void scrollBy(int dragStartX, int dragStartY, int dragLastX, int dragLastY)
    {
        if (!model.isBookmarked())
        {
            if (dragLastX < 0)
            {
                scrollDown();
            }
            if (dragLastX > 0)
            {
                scrollUp();
            }
            if (dragLastY < 0)
            {
                scrollRight();
            }
            if (dragLastY > 0)
            {
                scrollLeft();
            }
        }
    }

    public final void pointerPressed(int x, int y)
    {
        if (model.isBookmarked())
        {
            menu.pointerPressed(x, y);
        }
    }

    public final void stopScrolling()
    {
        if (model.isBookmarked())
        {
            model.setBookmarked(false);
            menu.stopScrolling();
        }

        if (model.isRated())
        {
            model.setRated(false);
        }

    }

    public final void pointerReleased(int x, int y)
    {
        if (touchActive)
        {
            if (!toggled)
            {
                toggled = true;
                ScreenManager.refreshCanvas();
            }
            else
            {
                toggled = false;
                ScreenManager.resetCanvas();
            }
        }
        touchActive = false;
        if (model.isBookmarked())
        {
            model.setBookmarked(false);
            menu.stopScrolling();
        }

        if (model.isRated())
        {
            model.setRated(false);
        }
    }

    public final void refreshWaitImage()
    {
        try
        {
            Image t;

            if ((t = model.renderScaled()) != null)
            {
                mapImage = t;
            }
        }
        catch (Exception e1)
        {
            Utils.logMessage("Exception invalidate");
        }
        ScreenManager.updateView(2, null);
    }

    public final void paint(Graphics g, int screenX, int screenY)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());

        try
        {
            if (mapImage != null)
            {
                stopWaitAnimation();
                g.drawRegion(
                        mapImage,
                        model.getScrollX(),
                        model.getScrollY(),
                        model.clampWidth(mapImage.getWidth()),
                        model.clampHeight(mapImage.getHeight()),
                        0,
                        PhotoView.getOriginX(),
                        PhotoView.getOriginY(),
                        Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                PhotoView.drawImageCentered(g, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
                ScreenManager.drawCenteredLabel(g, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight(), 0, waitImage != null ? waitImage.getHeight() / 2 : 0);

                if (waitImage != null)
                {
                    g.drawRegion(
                            waitImage,
                            0,
                            0,
                            waitImage.getWidth(),
                            waitImage.getHeight(),
                            0,
                            (AppState.getScreenWidth() - waitImage.getWidth()) / 2,
                            (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 - waitImage.getHeight() / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
            if (overlayVisible)
            {
                model.drawTimestamp(g, mapImage, AppState.getScreenWidth());
                if (SystemEngine.isPublicCamera())
                {
                    model.drawRating(g, mapImage, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
                }
            }
            touchActive = ScreenManager.getCanvas().isAltMode();
            if (model.isBookmarked() && menu != null)
            {
                menu.paint(g, menu.getX(), menu.getY());
            }

            if (model.isRated() && overlay != null)
            {
                overlay.paint(g, overlay.getX(), overlay.getY());
            }

        }
        catch (Exception e)
        {
            g.setColor(0x000000);
            g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
        }
    }

    public final boolean isOverlayVisible()
    {
        return overlayVisible;
    }

    public final void setOverlayVisible(boolean overlayVisible)
    {
        this.overlayVisible = overlayVisible;
    }

    public final void openMenu()
    {
        menu = new PopupMenu();
        model.setBookmarked(true);
    }

    public final Layoutable asComponent()
    {
        return this;
    }

    public final void onKey(int keyCode)
    {
        model.setRated(false); // hide on any keypress
        if (keyCode == 10 && SystemEngine.isPublicCamera())
        {
            openMenu();
        }
        if (keyCode == 11)
        {
            overlayVisible = (! overlayVisible);
        }
    }

    public final void openOverlay()
    {
        overlay = new HidePopup(items);
        model.setRated(true);
    }

    public final void closeOverlay()
    {
        model.setRated(false);
    }

    public final void stopWaitAnimation()
    {
        waitAnimator.stopped = true;
    }
}
