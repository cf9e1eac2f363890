/*
 * Shows one picture from a PhotoView, pans it in 15-pixel steps while the renderer is zoomed, and
 * overlays a timestamp, a rating, a rating popup and a hide popup. Until a picture arrives, a
 * PictureWaitTicker started by the constructor calls refreshPicture every 200 ms; that asks the
 * renderer for a scaled image and requests a redraw, and the first paint with a picture stops the
 * ticker. The rating and hide popups' open flags live on the renderer, so keys, pointer events and
 * scroll calls check and clear them there.
 */
package com.evrizo.main.ui;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.popup.HidePopup;
import com.evrizo.main.popup.RatingPopup;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.util.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PictureScreen extends BaseComponent implements NavigationListener, Layoutable, KeyHandler
{
    private Image picture;
    /**
     * Copied from the canvas menu state on every paint; read and cleared by pointerReleased.
     */
    private boolean touchActive;
    /**
     * Flips on each counted release, choosing between refreshing and resetting the canvas.
     */
    private boolean toggled;
    private RatingPopup ratingPopup;
    private PictureWaitTicker waitAnimator;
    private HidePopup overlay;
    /**
     * Labels passed to each new HidePopup by openOverlay.
     */
    private Vector overlayItems;
    public boolean overlayVisible;
    public PhotoView renderer = null;
    protected Image waitImage;
    /**
     * Set by a single scroll call and consumed at once by applyPendingScroll.
     */
    private int pendingDx;
    private int pendingDy;

    public PictureScreen(PhotoView renderer)
    {
        overlayItems = new Vector();
        this.renderer = renderer;
        setWidth(AppState.getScreenWidth());
        // Leaves the bottom line of the screen free, as every fill and centring in paint does too.
        setHeight(AppState.getScreenHeight() - AppState.getLineHeight());
        setX(0);
        setY(0);
        // The animation thread starts right away, so refreshPicture runs every 200 ms from
        // construction until a picture is painted.
        waitAnimator = new PictureWaitTicker(this);
        overlayItems = new Vector();
        overlayItems.addElement(WordTable.lookupWord((short) 433));
        overlayItems.addElement(WordTable.lookupWord((short) 434));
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
        // While the rating popup is open, up and down move inside it instead of panning.
        if (renderer.isRatingOpen())
        {
            ratingPopup.scrollDown();
            return;
        }
        this.pendingDy += 15;
        applyPendingScroll();
    }

    public final void scrollUp()
    {
        if (renderer.isRatingOpen())
        {
            ratingPopup.scrollUp();
            return;
        }
        this.pendingDy -= 15;
        applyPendingScroll();
    }

    /**
     * Pans only when the renderer is zoomed and not scaled to fit, then clamps both offsets. The
     * pending values are zeroed in every case, so a step taken while not zoomed never carries
     * over.
     */
    private void applyPendingScroll()
    {
        if (this.renderer.isZoomed() && !this.renderer.isScaledToFit())
        {
            if (this.pendingDy > 0 || this.pendingDy < 0)
                this.renderer.setScrollX(this.renderer.getScrollX() - this.pendingDy);
            if (this.pendingDx < 0 || this.pendingDx > 0)
                this.renderer.setScrollY(this.renderer.getScrollY() - this.pendingDx);
            this.renderer.clampScrollX();
            this.renderer.clampScrollY();
        }
        this.pendingDy = 0;
        this.pendingDx = 0;
    }

    /**
     * Only the signs of the last two arguments count. Each nonzero one triggers a single 15-pixel
     * step, so a long drag pans no faster than a short one, and nothing pans while the rating
     * popup is open.
     */
    public final void scrollBy(int dragStartX, int dragStartY, int dragLastX, int dragLastY)
    {
        if (!renderer.isRatingOpen())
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
        if (renderer.isRatingOpen())
        {
            ratingPopup.pointerPressed(x, y);
        }
    }

    /**
     * Closes whichever of the rating and hide popups is open.
     */
    public final void stopScrolling()
    {
        if (renderer.isRatingOpen())
        {
            renderer.setRatingOpen(false);
            ratingPopup.stopScrolling();
        }

        if (renderer.isOverlayOpen())
        {
            renderer.setOverlayOpen(false);
        }

    }

    public final void pointerReleased(int x, int y)
    {
        // touchActive holds only if the menu was shown at the last paint; each such release flips
        // between refreshing and resetting the canvas.
        if (touchActive)
        {
            if (!toggled)
            {
                toggled = true;
                DisplayController.refreshCanvas();
            }
            else
            {
                toggled = false;
                DisplayController.resetCanvas();
            }
        }
        // Cleared so the toggle fires at most once until the next paint.
        touchActive = false;
        if (renderer.isRatingOpen())
        {
            renderer.setRatingOpen(false);
            ratingPopup.stopScrolling();
        }

        if (renderer.isOverlayOpen())
        {
            renderer.setOverlayOpen(false);
        }
    }

    /**
     * Keeps the previous picture when the renderer returns null or throws, and requests a redraw
     * either way.
     */
    public final void refreshPicture()
    {
        try
        {
            Image scaled;

            if ((scaled = renderer.renderScaled()) != null)
            {
                picture = scaled;
            }
        }
        catch (Exception e)
        {
            Utils.logMessage("Exception invalidate");
        }
        DisplayController.updateView(2, null);
    }

    public final void paint(Graphics g, int screenX, int screenY)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());

        try
        {
            if (picture != null)
            {
                // A picture exists, so the wait animation thread is told to finish.
                stopWaitAnimation();
                // Copies the window that starts at the renderer's scroll offsets, with size
                // clamped by the renderer, to the PhotoView origin.
                g.drawRegion(
                        picture,
                        renderer.getScrollX(),
                        renderer.getScrollY(),
                        renderer.clampWidth(picture.getWidth()),
                        renderer.clampHeight(picture.getHeight()),
                        0,
                        PhotoView.getOriginX(),
                        PhotoView.getOriginY(),
                        Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                PhotoView.drawImageCentered(g, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
                // Passes half the wait frame's height as the label offset, or 0 before the first
                // frame loads.
                DisplayController.drawCenteredLabel(g, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight(), 0, waitImage != null ? waitImage.getHeight() / 2 : 0);

                if (waitImage != null)
                {
                    // Centres the current wait frame in the area above the bottom line.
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
                // Drawn only while overlayVisible is on; the rating is added only for a public
                // camera.
                renderer.drawTimestamp(g, picture, AppState.getScreenWidth());
                if (SystemEngine.isPublicCamera())
                {
                    renderer.drawRating(g, picture, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
                }
            }
            touchActive = DisplayController.getCanvas().isMenuShown();
            // Popups are drawn last so they sit above the picture and the overlay.
            if (renderer.isRatingOpen() && ratingPopup != null)
            {
                ratingPopup.paint(g, ratingPopup.getX(), ratingPopup.getY());
            }

            if (renderer.isOverlayOpen() && overlay != null)
            {
                overlay.paint(g, overlay.getX(), overlay.getY());
            }

        }
        catch (Exception e)
        {
            // Any drawing failure leaves a plain black area rather than a half-drawn one.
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

    public final void openRatingPopup()
    {
        // Creates a new popup each time, so no earlier popup state carries over.
        ratingPopup = new RatingPopup();
        renderer.setRatingOpen(true);
    }

    public final Layoutable asComponent()
    {
        return this;
    }

    public final void onKey(int keyCode)
    {
        renderer.setOverlayOpen(false); // hide on any keypress
        // Key 10 opens the rating popup only for a public camera; key 11 toggles the timestamp
        // overlay.
        if (keyCode == 10 && SystemEngine.isPublicCamera())
        {
            openRatingPopup();
        }
        if (keyCode == 11)
        {
            overlayVisible = (! overlayVisible);
        }
    }

    public final void openOverlay()
    {
        overlay = new HidePopup(overlayItems);
        renderer.setOverlayOpen(true);
    }

    public final void closeOverlay()
    {
        renderer.setOverlayOpen(false);
    }

    public final void stopWaitAnimation()
    {
        // The ticker checks this flag at the top of each pass, so it ends once its current pass
        // and pause finish.
        waitAnimator.stopped = true;
    }
}
