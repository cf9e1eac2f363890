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
	 * Tell the screen the header text to draw above it. Screens that do not
	 * draw a header ignore it.
	 */
	public void setHeader(TextHolder header);
	
	/**
	 * Get the header text, or null if there is none
	 * or it is not supported. */
	public TextHolder getHeader();
}
