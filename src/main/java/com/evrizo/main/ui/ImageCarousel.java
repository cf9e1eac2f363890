package com.evrizo.main.ui;

import com.evrizo.main.screen.ScreenManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A carousel of ImageTextItem widgets, one per label, each paired with the image at the same
 * index.
 */
public final class ImageCarousel extends ScrollableList
{
    private Image[] images;

	/**
     * Create new ImageCarousel
     * @param labels String[]   Array of Strings containing labels for each carousel item
     * @param itemImages Image[]   Array of Images containing images for each carousel item
     * @param initialKey String The String label for the item that should initially be selected
     */
	public ImageCarousel(String[] labels, Image[] itemImages, String initialKey)
	{
		super(labels, false);
		int currentItem = 0;

		images = itemImages;

		// build array of visible items
		for (int i = 0; i < items.length; i++) {
			// itemImages is indexed by label position, so it needs at least as many entries as
			// labels.
			itemWidgets.addElement(new ImageTextItem(items[i], images[i]));
			// If several labels equal initialKey, the last one wins. If none matches, the first
			// item stays selected.
			if(items[i].equals(initialKey))
				currentItem = i;

		}

		// Items are laid out before the loop below calls scrollLeft once for each step to the
		// wanted item.
		layoutItems(itemWidgets);

		//Scroll to selected item
		for(int i=0; i<currentItem; i++)
			scrollLeft();

	}
	
	/**
     * Create new ImageCarousel
     * @param labels  String[]  Array of Strings containing labels for each carousel item
     * @param itemImages Image[]   Array of Images containing images for each carousel item
     * @param initialIndex int  The index of the item to initially select
     */
	public ImageCarousel(String[] labels, Image[] itemImages, int initialIndex)
	{
		super(labels, false);

		images = itemImages;

		// build array of visible items
		for (int i = 0; i < items.length; i++)
			itemWidgets.addElement(new ImageTextItem(items[i], images[i]));

		layoutItems(itemWidgets);

		//Scroll to selected item
		for(int i=0; i<initialIndex; i++)
			scrollLeft();

	}

	public final Vector getItems(){
		return super.getItems();
	}

	//Override
	protected final void populateItems()
	{
		// build array of visible items
		for (int i = 0; i < items.length; i++)
			itemWidgets.addElement(new ImageTextItem(items[i], images[i]));
	}

	public final Layoutable asComponent()
	{
		return this;
	}

	public final void paint(Graphics g, int x, int y){
		super.paint(g,x,y);
	}
	
	public final void stopScrolling(){
		// The carousel itself is posted when scrolling stops, so the receiver reads the current
		// item from it.
		ScreenManager.postEvent(this);
	}
}
