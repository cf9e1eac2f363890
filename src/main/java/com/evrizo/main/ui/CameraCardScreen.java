/*
 * Detail screen for one VideoEntry that lays out five children: camera image, rating bar, info
 * card, wiki button and site footer. When the view is wider than tall they sit side by side,
 * otherwise they are stacked in one column. The constructor fixes each child's offset and sizes an
 * off-screen back buffer; paint redraws every child into that buffer and copies the visible window
 * to the screen using scrollX and scrollY. Key methods move selectedItem and the children's
 * selection flags together, pointer presses select the child under the pointer, and a release that
 * was not a drag dispatches that child's event name through ScreenManager. While ratingShown is
 * set, scrollUp, scrollDown and presses go to the rating popup, and a release or stopScrolling
 * closes it.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.graphics.DisplayController;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CameraCardScreen
    extends BaseComponent
    implements NavigationListener, Layoutable, KeyHandler {

    /**
     * The same entry is handed to the image, rating bar and info card, so all three show the one
     * record.
     */
    private VideoEntry  entry;

    private ImageView cameraItem;
    private RatingBar ratingItem;
    private InfoCard countryItem;
    private WikiButton wikiItem;
    private SiteFooter siteItem;
    private com.evrizo.main.popup.RatingPopup ratingPopup;
    
    /**
     * Offsets of each child inside the back buffer, not on the screen; the pointer handlers
     * subtract the scroll and the top line height from a touch point before comparing it with
     * these.
     */
    private int cameraX;
    private int cameraY;
    private int ratingX, ratingY;
    private int countryX;
    private int countryY;
    private int wikiX;
    private int wikiY;
    private int siteX;
    private int siteY;
    
    /**
     * Copies of the component size taken in the constructor; viewWidth > viewHeight chooses the
     * side-by-side layout here, in scrollDown and in scrollUp.
     */
    private int viewWidth;
    private int viewHeight;
    
    /**
     * Zero or negative once clamped, so their magnitude is the source offset into the back buffer;
     * clampScrollY can make scrollY positive to centre a short buffer, and paint then uses it as a
     * downward shift on screen.
     */
    private int scrollX;
    private int scrollY;
    
    // selected item: 0 camera, 1 rating, 2 country, 3 wiki, 4 site
    private int selectedItem; 
    /**
     * Chosen by screen width in the constructor and shared by the info card, wiki button and
     * footer.
     */
    private Font labelFont;
    
    /**
     * Set only by toggleRatingPopup, which also creates ratingPopup first, so ratingPopup is
     * non-null whenever this is true.
     */
    private boolean ratingShown;
    
    /**
     * Holds the whole layout at once; its width and height are the bounds both clamp methods keep
     * the scroll inside.
     */
    private Image backBuffer;
        
    /**
     * The component covers the full screen width and the height left after one line height at the
     * top and one at the bottom, starting one line down. Example: a 240x320 screen with line
     * height 20 gives a 240x280 view at y=20.
     */
    public CameraCardScreen(VideoEntry entry) {
        
        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
        setX(0);
        setY(AppState.getLineHeight());
        
        viewWidth = getWidth();
        viewHeight = getHeight();
        
        this.entry = entry;

        cameraItem = new ImageView(this.entry);
        ratingItem = new RatingBar(this.entry, this);
        countryItem = new InfoCard(this.entry);
        wikiItem = new WikiButton();
        siteItem = new SiteFooter();
        
        // Wider-than-tall: camera at the top left with the rating bar below it, and the info card,
        // wiki button and footer in a column to the right. The buffer is two camera widths plus 15
        // pixels wide and covers the camera, the rating bar and 20 pixels of margin.
        if (viewWidth > viewHeight) {

            // The rating bar takes the wiki button's height before the buffer size is computed
            // from it.
            ratingItem.setHeight(wikiItem.getHeight());
            
            backBuffer = Image.createImage((cameraItem.getWidth() << 1) + 15, cameraItem.getHeight() +
               ratingItem.getHeight() + 20);
            
            cameraX = 5;
            cameraY = 5;
            
            //bottom left  cell
            ratingX = 5;
            ratingY = cameraY + cameraItem.getHeight() + 10;
            ratingItem.setWidth(cameraItem.getWidth());
            ratingItem.enableEditMode(1);
            
            //right  hand side
            countryItem.setHeight(cameraItem.getHeight() - wikiItem.getHeight() - 30);
            // The right column starts 5 pixels to the right of the camera, level with its top.
            countryX = cameraX + cameraItem.getWidth() + 5;
            countryY = cameraY;           
                        
            wikiX = countryX;
            wikiY = countryY + countryItem.getHeight() + 20;
            
            siteX = countryX;
            siteY = wikiY + wikiItem.getHeight() + 20;
                                  
            // The view starts unscrolled, showing the buffer's top left corner.
            scrollX = 0;
            scrollY = 0;
        } else {
            
          //-- this is vertical layout
            
            cameraItem.setWidth(getWidth() - 10);
            // The camera fills the view width less 10 pixels, in a 4:3 box measured from the full
            // width. Example: width 240 gives a 230x180 camera.
            cameraItem.setHeight(getWidth()/4 * 3);
            
            // Centres the camera horizontally and reuses the same margin on top; 5 pixels in the
            // example.
            cameraX = (viewWidth - cameraItem.getWidth()) / 2;
            cameraY = cameraX;
            
            ratingX = cameraX;
            ratingY = cameraY + cameraItem.getHeight() + 10;
            ratingItem.setWidth(cameraItem.getWidth());
            // -1 is passed to RatingBar and InfoCard as their height; everything below reads their
            // getHeight() afterwards, so the stacking uses whatever height those classes report.
            ratingItem.setHeight(-1);
            
            countryItem.setWidth(cameraItem.getWidth());
            countryItem.setHeight(-1);
            countryX = cameraX;
            countryY = ratingY + ratingItem.getHeight() + 10;
            
            wikiItem.setWidth(countryItem.getWidth());
            wikiX = countryX;
            wikiY = countryY + countryItem.getHeight() + 10;
            
            siteItem.setWidth(countryItem.getWidth());
            siteX = countryX;
            siteY = wikiY + wikiItem.getHeight() + 10;
            
            ratingItem.enableEditMode(1);
            
            // One screen width wide and tall enough for all five stacked children, the cameraY
            // margin above and below, and 65 more pixels.
            backBuffer = Image.createImage(AppState.getScreenWidth() , 
                (cameraY << 1) + cameraItem.getHeight() + ratingItem.getHeight() + countryItem.getHeight() +
                wikiItem.getHeight() + siteItem.getHeight() +
                40 + 25);

        }

        // Bold labels at medium size on screens at least 200 pixels wide and small size otherwise.
        if (AppState.getScreenWidth() >= 200) {
            labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        } else {
            labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
        
        countryItem.setFont(labelFont);
        wikiItem.setFont(labelFont);
        siteItem.setFont(labelFont);

        // set default selected one to be camera
        cameraItem.setSelected(true);
    }

    public final Layoutable asComponent() {
        return this;
    }


    /**
     * The x and y arguments are not used. It fills and frames the content band, clears the back
     * buffer, paints each child at its buffer offset and copies a view-sized region below the top
     * line; the popup is painted last, straight onto g, so it covers the card.
     */
    public final void paint(Graphics g, int x, int y) {
        try
        {
            try
            {
	            g.setColor(0x00e9e9e9);
	            g.fillRect(0,AppState.getLineHeight(),AppState.getScreenWidth(),AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
	            g.setColor(0x000000ff);
	            g.drawRect(1,AppState.getLineHeight() + 1,viewWidth - 2,viewHeight - (AppState.getLineHeight() << 1) - 2);
	            
	            // Children are drawn into the back buffer rather than onto g, so scrolling only
	            // changes which part of it is copied.
	            Graphics graphics = backBuffer.getGraphics();
	            graphics.setColor(0x00c9c299);
	            graphics.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
	                       
	            cameraItem.paint(graphics, cameraX, cameraY);
	            ratingItem.paint(graphics, ratingX, ratingY);
	            countryItem.paint(graphics, countryX, countryY);            
	            wikiItem.paint(graphics, wikiX, wikiY);
	            siteItem.paint(graphics, siteX, siteY);  
	    
	            // The source x is the size of scrollX, and the source y is -scrollY when scrolled
	            // or 0 otherwise; a positive scrollY moves the destination down instead. Example:
	            // scrollY=-100 copies from buffer row 100 to the screen row one line height down.
	            // The region's width and height are each the smaller of the view and the buffer.
	            g.drawRegion(this.backBuffer, scrollX >= 0 ? scrollX : -scrollX, scrollY >= 0 ? 0 : -scrollY, Math.min(getWidth(), backBuffer.getWidth()), Math.min(getHeight(), backBuffer.getHeight()), 0, 0, AppState.getLineHeight() + (scrollY >= 0 ? scrollY : 0), 0);               
                
	            if (ratingShown) {
	                ratingPopup.paint(g, ratingPopup.getX() , ratingPopup.getY());
	            }
	            
            }
            catch (Exception e)
            {
                if (!(e instanceof IllegalArgumentException)) 
                    new StringBuffer().append("Ehs_CamCardScreen paint at position=").append((String) null).toString();
            }
       
        }
        catch (Exception e)
        {
            // The fallback clears everything above the bottom line to black.
            g.setColor(0x00000000);
            g.fillRect(0,0,AppState.getScreenWidth(),AppState.getScreenHeight() - (AppState.getLineHeight()));
        }
    }
    
    /**
     * Moves the selection forward through camera, rating, info card, wiki and site, then back to
     * camera. It scrolls so the new item's top meets the view top, and clampScrollY pulls that
     * back into range. Example: ratingY=200, view 280, buffer 600 gives scrollY=-200, which
     * clamping keeps. It does not check ratingShown.
     */
    public final void scrollLeft() {        
        if (selectedItem == 0) {
           cameraItem.setSelected(false);
           ratingItem.setSelected(true);
           selectedItem = 1;
           scrollY = -ratingY;
        } else if (selectedItem == 1) {
            countryItem.setSelected(true);
            ratingItem.setSelected(false);
            selectedItem = 2;
            scrollY = -countryY;
        } else if (selectedItem == 2) {
            countryItem.setSelected(false);
            wikiItem.setSelected(true);
            selectedItem = 3;
            scrollY = -wikiY;
        } else if (selectedItem == 3) {
            wikiItem.setSelected(false);
            siteItem.setSelected(true);
            selectedItem = 4;
            scrollY = -siteY;
        } else if (selectedItem == 4) {
            siteItem.setSelected(false);
            cameraItem.setSelected(true);
            selectedItem = 0;
            scrollY = 0;
        }
                    
        clampScrollY();           
    }

    /**
     * With the popup closed, this acts only in the wide layout: from the info card or wiki it
     * returns to the camera, and from the footer to the rating bar; from the camera or rating the
     * selection stays. It also resets the horizontal scroll.
     */
    public final void scrollDown() {
        if (ratingShown) {
            ratingPopup.scrollDown();
            return;
        } else {
           if (viewWidth > viewHeight) {
               if (selectedItem == 2 ) {
                   countryItem.setSelected(false);
               }
               if (selectedItem == 3) {
                   wikiItem.setSelected(false);
               }
               if (selectedItem == 4) {
                   siteItem.setSelected(false);
               }

               if (selectedItem == 2 || selectedItem == 3) {
                   cameraItem.setSelected(true);
                   selectedItem = 0;
               }      
       
               if (selectedItem == 4) {
                   ratingItem.setSelected(true);
                   selectedItem = 1;
               }                

               scrollX = 0;
               clampScrollX();              
           }
        }
    }

    /**
     * Closes the popup if it is shown. Otherwise a release that ends a drag only clears dragged,
     * and any other release dispatches the event of each child that contains the point (edges
     * excluded) and is already selected, which the matching press normally arranged.
     */
    public final void pointerReleased(int x, int y) {
        tapped = false;
        if (ratingShown) {
            ratingShown = false;
            ratingPopup.stopScrolling();      
        } else {     
        
            // Same conversion as pointerPressed. Example: a tap at y=150 with scrollY=-100 and
            // line height 20 gives buffer y 150+100-20=230.
            x -= scrollX;
            y -= scrollY;
            
            y -= AppState.getLineHeight();
            if (!dragged) {
                if ((x> cameraX) && (x < cameraX + cameraItem.getWidth()) && (y > cameraY) && (y < cameraY + cameraItem.getHeight()) && cameraItem.isSelected()) {
                    ScreenManager.dispatchEvent(this, "camera", null);
                } 
                           
                if ((x > countryX) && (x < countryX + countryItem.getWidth()) && (y > countryY) && (y < countryY + countryItem.getHeight()) && countryItem.isSelected()) {
                    ScreenManager.dispatchEvent(this, "country", null);
                } 
                
                
                if ((x > wikiX) && (x < wikiX + wikiItem.getWidth()) && wikiItem.isSelected() && (y > wikiY) && (y < wikiY + wikiItem.getHeight())) {
                    ScreenManager.dispatchEvent(this, "wiki", null);
                } 
                
                if ((x > siteX) && (x < siteX + siteItem.getWidth()) && (y > siteY) && (y < siteY + siteItem.getHeight()) && siteItem.isSelected()) {
                    ScreenManager.dispatchEvent(this, "site", null);
                }
                
                if ((x > ratingX) && (x < ratingX + ratingItem.getWidth()) && ratingItem.isSelected() && (y > ratingY) && (y < ratingY + ratingItem.getHeight())) {
                    ScreenManager.dispatchEvent(this, "reit", null);
                }
            } else
                dragged = false;
        }
   } 
    
   /**
    * Presses in the last line-height band at the bottom of the screen are ignored. Every child is
    * deselected first, so a press on empty space leaves nothing selected; then the child under the
    * point is selected and a redraw is requested with updateView(2, null).
    */
   public final void pointerPressed(int x, int y) {
       if (ratingShown) {
           ratingPopup.pointerPressed(x,y);
       } else {
           if (y <= AppState.getScreenHeight() - AppState.getLineHeight()) {
               
               int localX = x;
               int localY = y;
               
               cameraItem.setSelected(false);
               countryItem.setSelected(false);
               siteItem.setSelected(false);
               ratingItem.setSelected(false);
               wikiItem.setSelected(false);
               
               // convert screen coordinates to back buffer coordinates
               localX -= scrollX;
               localY -= scrollY;
               localY -= AppState.getLineHeight();
                if ((localX > cameraX) && (localX < cameraX + cameraItem.getWidth()) && (localY > cameraY) && (localY < cameraY + cameraItem.getHeight())) {
                    cameraItem.setSelected(true);
                    selectedItem = 0;
                    DisplayController.updateView(2, null);
                }
                if ((localX > countryX) && (localX < countryX + countryItem.getWidth()) && (localY > countryY) && (localY < countryY + countryItem.getHeight())) {
                    countryItem.setSelected(true);
                    selectedItem = 2;
                    DisplayController.updateView(2, null);
                }
                if ((localX > wikiX) && (localX < wikiX + wikiItem.getWidth()) && (localY > wikiY) && (localY < wikiY + wikiItem.getHeight())) {
                    wikiItem.setSelected(true);
                    selectedItem = 3;
                    DisplayController.updateView(2, null);
                }
                if ((localX > siteX) && (localX < siteX + siteItem.getWidth()) && (localY > siteY) && (localY < siteY + siteItem.getHeight())) {
                    siteItem.setSelected(true);
                    selectedItem = 4;
                    DisplayController.updateView(2, null);
                }

                if ((localX > ratingX) && (localX < ratingX + ratingItem.getWidth()) && (localY > ratingY) && (localY < ratingY + ratingItem.getHeight())) {
                    ratingItem.setSelected(true);
                    selectedItem = 1;
                    DisplayController.updateView(2, null);
                }
            }
       }
   }
    
    
    /**
     * Set by scrollBy and cleared by the next pointerReleased, so a drag ends without acting as a
     * tap.
     */
    private boolean dragged;
    /**
     * Only dx and dy are used: they are subtracted from the scroll, which is then clamped to the
     * buffer, and the view is redrawn. It does nothing while the popup is shown.
     */
    public final void scrollBy(int x, int y, int dx, int dy) {
        if (!ratingShown) {
            scrollX -= dx;
            scrollY -= dy;
    
            clampScrollX();
            clampScrollY();
            dragged = true;
            DisplayController.updateView(2, null);
        }
    }
    
    /**
     * Keeps scrollX between width - bufferWidth and 0. Example: a 315-pixel buffer in a 240-pixel
     * view allows -75 to 0; when the buffer is narrower than the view, the second check settles on
     * 0.
     */
    private void clampScrollX()  {        
       
        if ((-scrollX + (getWidth())) > backBuffer.getWidth()) {
            scrollX = (getWidth()) - backBuffer.getWidth();
        }
        
        if (scrollX > 0) {
            scrollX = 0;
        }    
    }
    
    /**
     * Clamps like clampScrollX and then, if the buffer is shorter than the view, replaces the
     * result with half the spare height. Example: a buffer 200 high in a 280 view gives
     * scrollY=40, which paint turns into a 40-pixel downward shift.
     */
    private void clampScrollY() {       
       
        if ((-scrollY + (getHeight())) > backBuffer.getHeight()) {
            scrollY = (getHeight()) - backBuffer.getHeight();
        }
        
        if (scrollY > 0) {
            scrollY = 0;
        }
    
        if (backBuffer.getHeight() < getHeight()) {
            scrollY = (getHeight() - backBuffer.getHeight())/2;
        }
   
    }
    
    /**
     * Closes an open popup. Otherwise it dispatches the event of every selected child, in the
     * order camera, wiki, site, rating, info card.
     */
    public final void stopScrolling () {
        if (ratingShown) {          
            ratingShown = false;
            ratingPopup.stopScrolling();      
        } else {            
            if (cameraItem.isSelected()) {
                ScreenManager.dispatchEvent(this, "camera", null);
            }
            if (wikiItem.isSelected()) {
                ScreenManager.dispatchEvent(this, "wiki", null);
            }
        
            if (siteItem.isSelected()) {
                ScreenManager.dispatchEvent(this, "site", null);
            }
            
            if (ratingItem.isSelected()) {
                ScreenManager.dispatchEvent(this, "reit", null);
            }
            
            if (countryItem.isSelected()) {
                ScreenManager.dispatchEvent(this, "country", null);
            }
         }            
           
    }

    
    /**
     * Steps the selection backward through the same cycle as scrollLeft (camera wraps round to
     * site) and scrolls the same way.
     */
    public final void scrollRight() {

       if (selectedItem == 1) {
           cameraItem.setSelected(true);
           ratingItem.setSelected(false);
           selectedItem = 0;
           scrollY = 0;
        } else if (selectedItem == 2) {
            countryItem.setSelected(false);
            ratingItem.setSelected(true);
            selectedItem = 1;
            scrollY = -ratingY;
         } else if (selectedItem == 3) {
             wikiItem.setSelected(false);
             countryItem.setSelected(true);
             selectedItem = 2;
             scrollY = -countryY;
        } else if (selectedItem == 4) {
            siteItem.setSelected(false);
            wikiItem.setSelected(true);
            selectedItem = 3;
            scrollY = -wikiY;
        } else if (selectedItem == 0) {
            cameraItem.setSelected(false);
            siteItem.setSelected(true);
            selectedItem = 4;
            scrollY = -siteY;
        }
                    
        clampScrollY();    
    }
        
    /**
     * With the popup closed and in the wide layout, this moves the camera to the info card or the
     * rating bar to the footer, then scrolls horizontally to -siteX and clamps that.
     */
    public final void scrollUp() {
        if (ratingShown) {
            ratingPopup.scrollUp();
            return;
        } else {
            if (viewWidth > viewHeight) {
                if (selectedItem == 0) {
                    countryItem.setSelected(true);
                    cameraItem.setSelected(false);
                    selectedItem = 2;
                }
                if (selectedItem == 1) {
                    siteItem.setSelected(true);
                    ratingItem.setSelected(false);
                    selectedItem = 4;
                }
                
                scrollX = -siteX;
                clampScrollX();
            }
        }
    }
    
    private boolean tapped;
    
    public void onKey(int keyCode) {
    }

    /**
     * Builds a new popup on every call, whether opening or closing, and flips ratingShown; paint
     * places it at the popup's own getX and getY.
     */
    public void toggleRatingPopup() {
        ratingPopup = new com.evrizo.main.popup.RatingPopup();
    
        ratingShown = !ratingShown;
    }
}
