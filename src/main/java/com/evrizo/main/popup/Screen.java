package com.evrizo.main.popup;

import com.evrizo.main.ui.TextHolder;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * A screen handled by ScreenManager.
 */
public interface Screen {
	/**
	 * Get the Displayable that is associated with this screen, or null if there is none.
	 */
	public Displayable getDisplayable();
	
	/**
	 * Get the items held by this screen, or null if it holds none. */
	public Vector getItems();
	
	/**
	 * Tell the screen which item to focus on. Screens that do not support
	 * a focused item ignore it.
	 */
	public void setItem(TextHolder item);
	
	/**
	 * Get the currently focused item, or null if nothing is focused
	 * or it is not supported. */
	public TextHolder getItem();
}
