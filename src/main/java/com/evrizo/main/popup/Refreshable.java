/*
 * Declares refresh and repaint methods that implementing classes must provide.
 */
package com.evrizo.main.popup;

public interface Refreshable {
	public void refresh();

	public void repaint();
}
