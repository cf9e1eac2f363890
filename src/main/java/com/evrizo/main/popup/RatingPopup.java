/*
 * Centered popup with a title and a row of five stars for rating the selected camera. The
 * constructor picks the title, star size and starting rating, then initLayout sizes the box and
 * tiles the border images. Navigation calls and pointer presses move the rating within 0 to 5, and
 * stopScrolling commits it through AppState. paint lays out the title, draws the framed box and
 * puts the stars under the title. pointerPressed relies on contentHeight, which only paint sets.
 */
package com.evrizo.main.popup;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.main.ui.Layoutable;
import com.evrizo.main.ui.NavigationListener;
import com.evrizo.main.ui.TextBlock;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * this class contain elements of the rating popup (text,images)
 */
public final class RatingPopup implements NavigationListener, Layoutable{
	
	/**
	 * Top-left of the content area; the border is drawn outside it.
	 */
	private int x, y, width, height;    
	private Vector rowItems = new Vector();
    private Vector entries = new Vector();
    private Font font;
    
    //text in title
    private String title;
    
    private static Image cornerBottomLeft = Utils.getThemeImage("popup_lb");
    private static Image cornerBottomRight = Utils.getThemeImage("popup_rb");
    private static Image cornerTopLeft = Utils.getThemeImage("popup_lt");
    private static Image cornerTopRight = Utils.getThemeImage("popup_rt");
    
    /**
     * These static edges are re-tiled to each new popup's size, so they fit the most recently
     * built one.
     */
    private static Image edgeBottom;
    private static Image edgeRight;
    private static Image edgeLeft;
    private static Image edgeTop;
   
    /**
     * Height of the laid-out entries, set in paint. The star row starts here.
     */
    private int contentHeight;
    private Image starFull;
    private int rating; //number of selected stars
    private Image starEmpty;
    private int starOffset;
    
   

    public RatingPopup() {
    	
    	title = WordTable.lookupWord(AppState.isTouchScreen() ? (short) 422 : (short) 24);
    	font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    	// A stored count of 0 starts at five stars. On touch screens the rating always starts at
    	// 0.
    	rating = AppState.getSelectedCamera().getFilledStars() == 0 ? 5 : AppState.getSelectedCamera().getFilledStars();
    	if(AppState.isTouchScreen ()){
    		rating = 0;
    	}

    	// Stars are 26 px square on touch screens and 15 px otherwise.
    	starFull = Utils.getThemeImageScaled("star_full", AppState.isTouchScreen() ? 26 : 15, AppState.isTouchScreen() ? 26 : 15);
    	starEmpty = Utils.getThemeImageScaled("star_empty", AppState.isTouchScreen() ? 26 : 15, AppState.isTouchScreen() ? 26 : 15);
        
        initLayout();

        // Centering uses the size computed by initLayout, so that must run first.
        x = (AppState.getScreenWidth() - width) / 2;
        y = (AppState.getScreenHeight() - height) / 2;
    }

    //builds the title block and the border images
    private void initLayout() {
    	// The text width leaves room for four corner widths.
    	entries.addElement(new TextBlock((AppState.getScreenWidth() - cornerBottomLeft.getWidth() * 4), AppState.getScreenHeight(), font, title));
    	
        // Example: a 20 px title with 15 px stars gives a height of 20 + 15 + 2 = 37.
        height = ((TextBlock)entries.firstElement()).getHeight() + starFull.getHeight() + 2;
    	width = ((TextBlock)entries.firstElement()).getWidth();
    	
    	if (this.height != 0){
    		edgeLeft = ImageTools.tileVertically(Utils.getThemeImage("popup_l"), this.height);
    		edgeRight = ImageTools.tileVertically(Utils.getThemeImage("popup_r"), this.height);
    	}
    	
    	// The star row is five star widths plus 4, which is 79 px for 15 px stars and 134 px for
    	// 26 px stars. The box widens to that if the title is narrower.
    	int starsCommandWidth = 0;
    	for(int i = 0; i < 5; i++) {
    		starsCommandWidth += starFull.getWidth();
    	}
    	starsCommandWidth += 4;
    	if(starsCommandWidth > width) width = starsCommandWidth;
    	
    	// Top and bottom edges are tiled after widening so they match the final width.
    	if (width != 0){
    		edgeBottom = ImageTools.tileHorizontally(Utils.getThemeImage("popup_b"), this.width);
    		edgeTop = ImageTools.tileHorizontally(Utils.getThemeImage("popup_t"), this.width);
    	}
    }

    
    /**
     * Layout methods
     */
    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }


	public final boolean contains(int mx, int my) {
		return false;
	}


	public final boolean isSelected() {
		return false;
	}


	public final void setHeight(int h) {
		this.height = h;
	}


	public final void setWidth(int w) {
		this.width = w;
	}


	public final void setX(int x) {
		this.x = x;
		
	}


	public final void setY(int y) {
		this.y = y;
	}


	public final void setSelected(boolean selected) {

	}
	   

	public final void scrollLeft() {
	
	}


	/**
	 * The rating is clamped to 0..5 in both directions.
	 */
	public final void scrollDown() {
		rating--;
		if(rating < 0)
			rating = 0;
		
	}

	public final void pointerPressed(int x, int y) {
		// Converts to popup-local coordinates. The strict comparisons below leave out the row's
		// outer edges.
		x -= this.x;
		y -= this.y;
		int starsLeft = (width - 5 * starFull.getWidth()) / 2;
        if((y > contentHeight) && (y < contentHeight + starFull.getHeight())) {
        	if((x > starsLeft) && (x < starsLeft + (starFull.getWidth() * 5))) {
        		// Example: a width of 134 with 26 px stars gives starsLeft 2, so a local x of 60
        		// gives (60 - 2) / 26 + 1 = 3 stars.
        		rating = ((x - starsLeft) / starFull.getWidth()) + 1;
        	}
        }
		
	}


	public final void scrollUp() {
		
		rating++;
		if(rating > 5)
			rating = 5;
	}


	public final void stopScrolling() {
		// Stores the current rating on the selected camera via AppState.
		AppState.rateSelectedCamera(rating);
		
	}


	public final void pointerReleased(int mx, int my) {

		
	}


	public final void scrollRight() {
		
	}


	public final void scrollBy(int dragStartX, int dragStartY, int dragLastX, int dragLastY) {

	}
   
    
   
    
    
	public final void paint(Graphics g, int x, int y) { 
		// Entries are stacked from y 0 at x 0 and copied into rowItems, which are then drawn.
		rowItems.removeAllElements();
		Enumeration iter = entries.elements();
        int currentY = 0;
        while(iter.hasMoreElements()) {
            Layoutable item = (Layoutable)iter.nextElement();
            item.setY(currentY);
            item.setX(0);
            currentY += item.getHeight();
            rowItems.addElement(item);
        }
        
        contentHeight = currentY;
        
        /**
         * Drawing elements: background, border, title, stars.
         */
        g.setColor(16777215);
		// White fill reaching 9 px beyond each side, lying under the border images.
		g.fillRect(x-9, y-9, width+18, height+18);
        
		// Corners and edges sit outside the content box, touching its sides.
		g.drawImage(cornerTopLeft,   x - cornerTopLeft.getWidth() ,    y - cornerTopLeft.getHeight(),    Graphics.TOP | Graphics.LEFT);
		g.drawImage(cornerTopRight,  x + width,                           y - cornerTopRight.getHeight(),   Graphics.TOP | Graphics.LEFT);
		g.drawImage(cornerBottomLeft,x - cornerBottomLeft.getWidth() ,    y + height,			        Graphics.TOP | Graphics.LEFT);
		g.drawImage(cornerBottomRight, x + width,                          y + height,                   Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(edgeLeft,   x - edgeLeft.getWidth(),  y,                         	   Graphics.TOP | Graphics.LEFT);
		g.drawImage(edgeRight,  x + width,                         y,                	   Graphics.TOP | Graphics.LEFT);
        g.drawImage(edgeTop,    x,                         y - edgeTop.getHeight(),  	   Graphics.TOP | Graphics.LEFT);
        g.drawImage(edgeBottom, x,                         y + height,        			   Graphics.TOP | Graphics.LEFT);
        
        g.setColor(0);
		
		iter = this.rowItems.elements();
		while(iter.hasMoreElements()) {
            Layoutable item = (Layoutable)iter.nextElement();
            item.paint(g, x + item.getX(), y + item.getY());
        }
		
		// draw stars
        starOffset = (width - (5 * starFull.getWidth())) / 2;
		// Drawing starts centered and advances one star width per star: filled stars first up to
		// rating, then empty ones for the rest.
		for(int i = 0; i < rating; i++) {
            g.drawImage(starFull, x + starOffset, y + contentHeight, Graphics.TOP | Graphics.LEFT);
            this.starOffset += starFull.getWidth();
        }
		
		for(int i = rating; i < 5; i++) {
            g.drawImage(starEmpty, x + starOffset, y + contentHeight, Graphics.TOP | Graphics.LEFT);
            this.starOffset += starFull.getWidth();
        }
		
	}
   
  

    
	

}
