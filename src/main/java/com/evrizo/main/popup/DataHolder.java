/*
 * A plain Screen that only stores a Vector of items and a TextHolder header through its setters
 * and getters. It has no Displayable of its own and returns null for one.
 */
package com.evrizo.main.popup;

import com.evrizo.main.ui.TextHolder;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public final class DataHolder implements Screen {
	private Vector items;
	private TextHolder header;
	
	public final void setItems(Vector items) {
		this.items = items;
	}
	
	public final Vector getItems() {
		return this.items;
	}
	
	public final Displayable getDisplayable() {
		return null;
	}
	
	public final void setHeader(TextHolder header) {
		this.header = header;
	}
	
	public final TextHolder getHeader() {
		return this.header;
	}
}
