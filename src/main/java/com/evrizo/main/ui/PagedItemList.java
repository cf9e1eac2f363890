/*
 * Shows a vector of video entries as a single column of equal-height rows, keeping only the rows
 * that fit in `visibleWidgets`, starting from `topIndex`. The constructors lay out the rows, put
 * the item count in the screen title when some rows do not fit, and pre-select the entry stored in
 * `AppState`. Every navigation override then follows one fixed order: let the superclass move the
 * selection, lay the rows out again, store the selected entry in `AppState`, and hand the visible
 * rows to the preview engine.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Extends ScrollableList---Video entries laid out one per row, showing only the rows that fit

public final class PagedItemList extends ScrollableList {

	/**
	 * The source argument is not read. This overload differs from the next one only in calling
	 * `reset` on each entry first. Every element must be a `VideoEntry`, or the cast throws
	 * `ClassCastException`.
	 */
	public PagedItemList(String header, String[] cols, Vector items, byte source) {
		super(cols, false);
		itemWidgets = items;
		Enumeration counter = itemWidgets.elements();
		while (counter.hasMoreElements()) {
			VideoEntry videoEntry = (VideoEntry) counter.nextElement();
			videoEntry.reset();
		}

		//Lay out the visible rows
		layoutItems(itemWidgets);

		//Show the total count in the header when not all items fit
		if (visibleWidgets.size() < itemWidgets.size()) {
			// For example, header "List" with 12 items of which 5 fit becomes "List (12)".
			header = header + " (" + itemWidgets.size() + ")";
		}
		ScreenManager.setTitle(header);

		//Select and scroll to the current model if it is in the list
		int index = -1;
		// The list scrolls to the entry before the selected one, so it shows one row below the
		// top. The second `layoutItems` call applies the new selection and scroll before the
		// visible rows go to the preview engine.
		if (AppState.getSelectedCamera() != null) {
			index = itemWidgets.indexOf(AppState.getSelectedCamera());
			if (index != -1) {
				setSelectedIndex(index);
				scrollTo(index - 1);
			}
		}
		//Refresh
		layoutItems(itemWidgets);
		AppState.getPreviewEngine().setCameras(visibleWidgets);
	}

	/**
	 * Same steps as the other constructor, but the entries are not reset.
	 */
	public PagedItemList(String header, String[] cols, Vector items) {
		super(cols, false);
		itemWidgets = items;

		//Lay out the visible rows
		layoutItems(itemWidgets);

		//Show the total count in the header when not all items fit
		if (visibleWidgets.size() < itemWidgets.size()) {
			header = header + " (" + itemWidgets.size() + ")";
		}
		ScreenManager.setTitle(header);

		//Select and scroll to the current model if it is in the list
		int index = -1;
		if (AppState.getSelectedCamera() != null) {
			index = itemWidgets.indexOf(AppState.getSelectedCamera());
			if (index != -1) {
				setSelectedIndex(index);
				scrollTo(index - 1);
			}
		}
		//Refresh
		layoutItems(itemWidgets);
		AppState.getPreviewEngine().setCameras(visibleWidgets);
	}

	public final Vector getItems() {
		return itemWidgets;
	}

	//Single-column layout of the rows that fit, starting at the top index
	protected final Vector layoutItems(Vector items) {
		visibleWidgets.removeAllElements();

		// All rows take the height of the first item; 10 is used only for an empty list. For
		// example, a list 200 high whose first item is 45 high gives `rowCount` 4 and `rowHeight`
		// 50, so the rows stretch to fill the list exactly.
		int itemHeight = 10;
		if (itemWidgets.size() != 0) {
			itemHeight = ((Layoutable) itemWidgets.firstElement()).getHeight();
		}

		int usedHeight = 0;
		int rowCount = getHeight() / itemHeight;
		int rowHeight = getHeight() / rowCount;
		int count = topIndex;
		// Rows are added until the next one would overflow or the items run out. Only visible rows
		// get their selected flag updated; rows outside the window keep their last flag.
		while (getHeight() >= usedHeight + rowHeight && count < items.size()) {
			Layoutable component = (Layoutable) itemWidgets.elementAt(count);
			if (count == selectedIndex) {
				component.setSelected(true);
			} else {
				component.setSelected(false);
			}
			count++;
			component.setY(usedHeight);
			component.setX(0);
			component.setHeight(rowHeight);
			component.setWidth(getWidth());
			usedHeight += rowHeight;
			visibleWidgets.addElement(component);
		}

		if (visibleWidgets.size() < itemWidgets.size()) {
			needsScrollbar = true;
		}

		// `visibleCount` is taken from the first non-empty layout only, and `pointerReleased`
		// later uses it to bound `topIndex`.
		if (visibleCount == 0) {
			visibleCount = visibleWidgets.size();
		}
		return visibleWidgets;
	}

	public final Layoutable asComponent() {
		return this;
	}

	public final void paint(Graphics g, int x, int y) {
		super.paint(g, x, y);
	}

	public final void scrollLeft() {
		super.scrollLeft();
		layoutItems(itemWidgets);
		AppState.setSelectedCamera((VideoEntry) getSelectedItem());
		AppState.getPreviewEngine().setCameras(visibleWidgets);
	}

	public final void scrollRight() {
		super.scrollRight();
		layoutItems(itemWidgets);
		AppState.setSelectedCamera((VideoEntry) getSelectedItem());
		AppState.getPreviewEngine().setCameras(visibleWidgets);
	}

	public final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		layoutItems(itemWidgets);
		AppState.setSelectedCamera((VideoEntry) getSelectedItem());
		AppState.getPreviewEngine().setCameras(visibleWidgets);
	}

	public final void scrollBy(int x, int y, int dx, int dy) {
		super.scrollBy(x, y, dx, dy);
		layoutItems(itemWidgets);
		AppState.setSelectedCamera((VideoEntry) getSelectedItem());
		AppState.getPreviewEngine().setCameras(visibleWidgets);
	}

	public final void pointerReleased(int x, int y) {
		// A release that ends a drag is used up here and selects nothing.
		if (dragging) {
			dragging = false;
			return;
		}
		// Releases right of `scrollDownX` fall in the scrollbar column: the up arrow calls
		// `scrollRight`, the down arrow calls `scrollLeft`, and the track between them jumps.
		if (x > scrollDownX) {
			if (y > scrollUpY && y < scrollUpY + scrollUpImage.getHeight()) {
				scrollRight();
				return;
			}
			if (y > scrollDownY && y < scrollDownY + scrollDownImage.getHeight()) {
				scrollLeft();
				return;
			}
			if (y > scrollUpY + scrollUpImage.getHeight() && y < scrollDownY) {
				// The tap position in the track maps to an item. For example, 40 items with
				// `scrollUpY` 20, `scrollDownY` 220 and y 120 give 40*100/200 = 20; with
				// `visibleCount` 5, 40-20 > 5, so `topIndex` becomes 20. At y 215 the index is 39,
				// and `topIndex` becomes 35 so the last page stays full.
				selectedIndex = (itemWidgets.size() * (y - scrollUpY)) / (scrollDownY - scrollUpY);
				if ((itemWidgets.size() - selectedIndex) > visibleCount) {
					topIndex = selectedIndex;
				} else {
					topIndex = itemWidgets.size() - visibleCount;
				}
			}
			layoutItems(itemWidgets);
			AppState.setSelectedCamera((VideoEntry) getSelectedItem());
			AppState.getPreviewEngine().setCameras(visibleWidgets);
			return;
		}
		// Converts the point to list-local coordinates to match the row positions that
		// `layoutItems` sets.
		x = x - getX();
		y = y - getY();
		Enumeration c = visibleWidgets.elements();
		while (c.hasMoreElements()) {
			Layoutable widget = (Layoutable) c.nextElement();
			// Only a tap on the row that is already selected acts. Right of the "tv" theme image's
			// width it dispatches "CameraCard" and keeps looping; otherwise it posts this list as
			// an event and stops.
			if (widget.contains(x, y) && widget.isSelected() && widget.equals(selectedWidget)) {
				if (x > Utils.getThemeImage("tv").getWidth()) {
					ScreenManager.dispatchEvent(this, "CameraCard", null);
				} else {
					ScreenManager.postEvent(this);
					return;
				}
			}
		}
	}
}
