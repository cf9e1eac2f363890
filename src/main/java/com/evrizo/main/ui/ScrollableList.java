/*
 * Shows a vertical list of text-label widgets, one per string, in a window that starts at topIndex
 * and holds as many equal-height rows as fit, and draws a scrollbar with up and down buttons and a
 * slider once some rows do not fit. Left and right navigation move selectedIndex forward and back
 * with wrap-around, shifting topIndex so the selection stays visible; stopScrolling, and a release
 * on the same row that was pressed, post this list as an event to the screen manager. Touches on
 * the right-hand strip step, jump or drag through the list by mapping the y position to an index.
 * layoutItems runs on each paint and sets the selection flags, visibleWidgets, needsScrollbar and
 * visibleCount, which the touch code reads.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollableList extends BaseComponent implements NavigationListener
{
    protected String[]  items;
    protected Vector    itemWidgets    = new Vector();
    /**
     * Rows placed by the last layout; the navigation and hit-test code read its size and contents.
     */
    protected Vector    visibleWidgets = new Vector();

    /** this is the index of the *selected* item */
    protected int       selectedIndex;

    /** this is the index of the *top-most* item to display */
    protected int       topIndex;
    
    /**
     * Top of the slider image, recomputed on each paint and used by pointerPressed to detect a
     * grab.
     */
    private int sliderY;
    
    boolean needsScrollbar = false;
    /**
     * Set when a press lands on the slider; while it is set, scrollBy drags the selection and the
     * next release only clears it.
     */
    protected boolean dragging = false;
    
    /**
     * Row that received the last press; a release selects the list only on this same row.
     */
    Layoutable selectedWidget;
    

    /**
     * The track is 25 pixels wide on touch screens larger than 250 by 250, matching the scaled
     * buttons below, and otherwise as wide as the theme's up arrow; its height is the screen minus
     * two line heights, the list's own height.
     */
    private Image trackImage = ImageTools.makeScrollBackground((AppState.getScreenWidth() > 250 && AppState.getScreenHeight() > 250 && AppState.isTouchScreen()) ? 25 : Utils.getThemeImage("scroll_up").getWidth(), AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
    Image scrollUpImage;
    Image scrollDownImage;
    private  Image sliderImage;
    private  int trackX;
    private  int trackY;
    protected  int scrollDownX;
    private  int scrollUpX;
    protected  int scrollUpY;
    protected  int scrollDownY;
    /**
     * Number of rows that fit, captured by the first layout and then kept; the jump and drag code
     * uses it to keep the last window full.
     */
    int visibleCount = 0;
    
    public ScrollableList(String[] items, boolean populateItems)
    {

    	// The caller chooses whether widgets are built here; the three-argument constructor builds
    	// them itself so it can find the initial selection in the same pass.
    	this.items = items;
    	if(populateItems) 
    	{
    		populateItems();
    	}
    	topIndex = 0;
        setY(AppState.getLineHeight());
        setX(0);
        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
        
        if (AppState.getScreenWidth() > 250 && AppState.getScreenHeight() > 250 && AppState.isTouchScreen())
        {
            scrollUpImage = Utils.getThemeImageScaled("scroll_up", 25, 25);
            scrollDownImage = Utils.getThemeImageScaled("scroll_down", 25, 25);
            sliderImage = Utils.getThemeImageScaled("scroll_slider", 25, 40);	
        }
        else
        {
            scrollUpImage = Utils.getThemeImage("scroll_up");
            scrollDownImage = Utils.getThemeImage("scroll_down");
            sliderImage = Utils.getThemeImage("scroll_slider");	
        }
        
        selectedIndex = 0;
        sliderY = getY();
        
        trackX = AppState.getScreenWidth() - trackImage.getWidth();
        trackY = AppState.getLineHeight();
        // Buttons and slider share the right edge; any x beyond scrollDownX counts as a touch on
        // the scrollbar strip.
        scrollDownX = scrollUpX = getWidth() - scrollUpImage.getWidth();
        scrollUpY = AppState.getLineHeight();
        // The down button sits at the bottom of the list area, which starts one line height from
        // the top.
        scrollDownY = AppState.getLineHeight() + getHeight() - scrollDownImage.getHeight();
    }
    
    public ScrollableList(String[] items, boolean populateItems, String selectedItem)
    {
    	this(items, false);
    	int initialIndex = 0;
    	
    	// The last item equal to selectedItem wins; with no match the selection stays at 0.
    	for (int j = 0; j < this.items.length; j++)
    	{
    		itemWidgets.addElement(new TextLabel(this.items[j]));
    		if (this.items[j].equals(selectedItem))
    			initialIndex = j;
    	}
    	// This early layout fills visibleWidgets and visibleCount so the scrollLeft calls below
    	// can move topIndex; each call advances by one, e.g. an initialIndex of 5 means five
    	// steps.
    	layoutItems(itemWidgets);
    	
    	for (int j= 0; j < initialIndex; j++)
        {
            scrollLeft();
        }
    }
    
    public final int getTopIndex()
    {
    	return topIndex;
    }
    public final void scrollTo(int i)
    {
        topIndex = i;
        
        // When more than a window's worth of items remain from the selection on, topIndex is i
        // floored at 0; otherwise the window is pinned to the end, e.g. 20 items with 8 visible
        // gives 12.
        if (getItems().size() - selectedIndex > visibleCount)
        {
        	if (i > 0)
        		topIndex = i;
        	else
                topIndex = 0;	
        }
        else
        {
        	topIndex = getItems().size() - visibleCount;
        }
    }
    
    protected void populateItems()
    {
    	for (int i = 0; i < items.length; i++)
        {
            itemWidgets.addElement(new TextLabel(items[i]));
        }
    }
    
    public final String getItemText(int index)
    {
        return items[index];
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final Object getSelectedItem()
    {
        // Returns the widget, not the string; getItemText returns the text.
        return itemWidgets.elementAt(selectedIndex);
    }

    public final int getItemCount()
    {
        return items.length;
    }

    public final void setSelectedIndex(int newSelectedIndex)
    {
        selectedIndex = newSelectedIndex;
    }

    public Vector getItems()
    {
        return itemWidgets;
    }

    public Layoutable asComponent()
    {
        return this;
    }

    public void paint(Graphics g, int translateX, int translateY)
    {
        Vector allBlocks = layoutItems(getItems());

        for (Enumeration e = allBlocks.elements(); e.hasMoreElements();)
        {
            Layoutable block = (Layoutable) e.nextElement();
            block.paint(g, translateX + block.getX(), translateY + block.getY());
        }
        
        if (needsScrollbar)
        {
            g.drawImage(trackImage, trackX, trackY, 0);
    		g.drawImage(scrollUpImage, scrollUpX, scrollUpY, 0);
    		g.drawImage(scrollDownImage, scrollDownX, scrollDownY, 0);
    		
    		// Places the slider between the buttons in proportion to the selection, e.g. up button
    		// at 20 and 20 high, list height 280, down button 20 high and 40 items: index 10 gives
    		// 40 + 10 * 240 / 40 = 100.
    		sliderY = scrollUpY + scrollUpImage.getHeight() + this.selectedIndex * (getHeight() - (scrollDownImage.getHeight() << 1)) / getItems().size();
    		
    		// Keeps the slider above the down button, and the last item pins it there.
    		if (sliderY + sliderImage.getHeight() >= scrollDownY)
    		{
    			sliderY = scrollDownY - sliderImage.getHeight();
    			}
    		
    		if (this.selectedIndex == items.length - 1)
    		{
                sliderY = scrollDownY - sliderImage.getHeight();
    		}    			    		
    		
    		// The slider is drawn in the button column, since scrollDownX equals scrollUpX.
    		g.drawImage(sliderImage, scrollDownX, sliderY, 0);
        }
    }

    protected Vector layoutItems(Vector items)
    {
        visibleWidgets.removeAllElements();
        // Falls back to 10 pixels per row when the list is empty.
        int childHeight = 10;
        int visibleItems  = 0;

        if (getItems().size() != 0)
        {
            childHeight = ((Layoutable) getItems().firstElement()).getHeight();
        }
        
        int translatedY = 0;
        // E.g. a 280-pixel list with 30-pixel labels fits 9 rows, each stretched to 280 / 9 = 31
        // pixels.
        visibleItems = getHeight() / childHeight;
        int blockHeight = getHeight() / visibleItems;
        for (int j = topIndex; getHeight() >= translatedY + blockHeight && j < items.size();)
        {
            Layoutable widget = (Layoutable) getItems().elementAt(j);

            if (j == selectedIndex)
            {
                widget.setSelected(true);
            }
            else
            {
                widget.setSelected(false);
            }

            j++;
            // Each shown widget gets the row's position, height and the full list width, replacing
            // its own size.
            widget.setY(translatedY);
            widget.setX(0);
            widget.setHeight(blockHeight);
            widget.setWidth(getWidth());
            translatedY += blockHeight;
            visibleWidgets.addElement(widget);
        }
        
        // needsScrollbar is set here and nowhere cleared, so once shown the scrollbar stays.
        if (visibleWidgets.size() < getItems().size())
        {
        	needsScrollbar = true;
        	
        }
        
        // Only the first layout sets visibleCount.
        if (visibleCount == 0)
        {
        	visibleCount = visibleWidgets.size();
    	}
        return visibleWidgets;
    }

    public void scrollLeft()
    {
        // Next item, wrapping from the last to the first with the window reset to the top;
        // otherwise topIndex advances just enough to keep the selection on the bottom row.
        selectedIndex++;

        if (selectedIndex > (items.length - 1))
        {
            selectedIndex = 0;
            topIndex  = 0;
        }
        else if (selectedIndex > (topIndex + visibleWidgets.size() -
                                  1))
        {
            topIndex = (selectedIndex - visibleWidgets.size()) + 1;
        }
    }

    public final void scrollDown()
    {
    }

    public final void scrollUp()
    {
    }

    public void scrollRight()
    {
        // Previous item, wrapping from the first to the last with the window ending on it, e.g. 20
        // items with 8 shown gives topIndex 12.
        selectedIndex--;

        if (selectedIndex < 0)
        {
            selectedIndex = items.length - 1;
            topIndex = selectedIndex - visibleWidgets.size() + 1;
        }
        else if (selectedIndex < topIndex)
        {
            topIndex = selectedIndex;
        }
        
    }

    public void stopScrolling()
    {
        // Announces the current selection by posting this list to the screen manager.
        ScreenManager.postEvent(this);
        return;
    }

    public void pointerReleased(int x, int y)
    {
        // A release that ends a slider drag does nothing more.
        if (dragging)
        {
        	dragging = false;
        	return;
        }
        
        // On the right-hand strip the up button steps back, the down button steps forward and the
        // track between them jumps.
        if (x > scrollDownX)
        {
        	if (y > scrollUpY && y < scrollUpY + scrollUpImage.getHeight())
            {
    			scrollRight();
    			return;
            }
    		else if (y > scrollDownY && y < scrollDownY + scrollDownImage.getHeight())
            {
    			scrollLeft();
    			return;
            }
    		else if (y > scrollUpY + scrollUpImage.getHeight() && y < scrollDownY)
    		{    			  
    			// Maps y to an index in proportion to the track, e.g. y 160 with scrollUpY 20,
    			// scrollDownY 280 and 40 items gives 140 * 40 / 260 = 21; the index is then
    			// clamped and topIndex set to it or, near the end, so the last window stays full.
    			this.selectedIndex = (y - scrollUpY) * getItems().size() / (scrollDownY - scrollUpY);
				
    			if (this.selectedIndex < 0)
    			{
                    this.selectedIndex = 0;
                    this.topIndex = 0;
    			}
					
				if (this.selectedIndex > items.length - 1)
				{
                    this.selectedIndex = items.length - 1;
                    this.topIndex = this.selectedIndex - visibleWidgets.size() + 1;
				}

				if (getItems().size() - this.selectedIndex > visibleCount)
				{
                this.topIndex = this.selectedIndex;	
				}
				else
				{
					this.topIndex = getItems().size() - visibleCount;
        }

        return;
    }
        }
        else
        {
	        int translatedX = x - getX();
	        int translatedY = y - getY();
	
	        Layoutable widget;
	
	        for (Enumeration en = visibleWidgets.elements();
	             en.hasMoreElements();)
	        {
	            widget = (Layoutable) en.nextElement();
	
	            // Posts only when the row under the finger is selected and is the one pressed, so
	            // a press on one row and a release on another does nothing.
	            if (widget.contains(translatedX, translatedY) && widget.isSelected())
	            {
	            	if (!widget.equals(selectedWidget)) continue;
	            	
	                ScreenManager.postEvent(this);
	
	                return;
	            }
	        }
        }
    }

    public void pointerPressed(int x, int y)
    {
        // On the strip only a press on the slider has an effect here, starting a drag; button and
        // track touches act on release.
        if (x > scrollDownX)
        {
        	if (y > sliderY && y < sliderY + sliderImage.getHeight())
            {
        		dragging = true;
        		return;
            }
        }
        else 
        {
        		
        	int translatedX = x - getX();
            int translatedY = y - getY();

            Layoutable widget;

            for (Enumeration en = visibleWidgets.elements();
                 en.hasMoreElements();)
            {
                widget = (Layoutable) en.nextElement();

                // The pressed row becomes selected at once and every other visible row is cleared.
                if (widget.contains(translatedX, translatedY))
                {
                    widget.setSelected(true);
                    selectedWidget = widget;
                    selectedIndex = itemWidgets.indexOf(widget);
                }
                else
                {
                	widget.setSelected(false);
                }
            }
        }
    }

    public void scrollBy(int x, int y, int dx, int dy)
    {
        if (dragging )
        {	
        	// While dragging, the finger's y maps to an index the same way a track tap does in
        	// pointerReleased.
        	this.selectedIndex = (y - scrollUpY) * getItems().size() / (scrollDownY - scrollUpY);
				
			if (this.selectedIndex < 0)
			{
                this.selectedIndex = 0;
                this.topIndex = 0;
			}
				
			if (this.selectedIndex > items.length - 1)
			{
                this.selectedIndex = items.length - 1;
                this.topIndex = this.selectedIndex - visibleWidgets.size() + 1;
			}

			if (getItems().size() - this.selectedIndex > visibleCount)
			{
            this.topIndex = this.selectedIndex;	
			}
			else
			{
				this.topIndex = getItems().size() - visibleCount;
			}

			return;
        }
        
        int translatedX = x - getX();
        int translatedY = y - getY();
        Layoutable widget;

        for (Enumeration en = visibleWidgets.elements();
             en.hasMoreElements();)
        {
            widget = (Layoutable) en.nextElement();

            // Without a drag, moving over a row other than the pressed one steps the selection one
            // item, forward when dy is positive and back when it is negative.
            if (widget.contains(translatedX, translatedY))
            {
                if (widget.equals(selectedWidget))
                    continue;
                
                if (dy > 0)
                {
                    scrollLeft();
                }
                if (dy < 0)
                {
                    scrollRight();
                }
            }
        }
    }
}
