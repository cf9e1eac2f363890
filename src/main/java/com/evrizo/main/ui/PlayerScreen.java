/*
 * Full-screen viewer that paints a `BoardView`'s back buffer, turns key and drag input into
 * `BoardView` paging and scroll offsets, switches view modes by taps in screen quadrants, and
 * sends text commands over the gateway session. `refreshFrame` keeps the latest back buffer and
 * asks `DisplayController` to redraw; `paint` draws that frame, or a placeholder and label, then
 * the status overlay and any open menu. The flags `firstMenuOpen` and `secondMenuOpen` steer
 * input: while the second menu is open, left, right and release go to it, and both flags are
 * cleared on `stopScrolling` and `pointerReleased`. `longPress` is refreshed on each paint and
 * used up on the next release.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.popup.DefaultMenuPopup;
import com.evrizo.main.popup.HidePopup;
import com.evrizo.main.popup.MainCanvas;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.StateFlags;
import com.evrizo.util.Utils;
import com.evrizo.main.ui.graphics.DisplayController;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Video playback surface with overlay, menus, and pointer gestures -- implements NavigationListener, KeyHandler, Layoutable

public class PlayerScreen
extends BaseComponent
implements NavigationListener, Layoutable, KeyHandler {

	/**
	 * Source of frames, scroll offsets and view mode for all drawing and input handling here.
	 */
	protected BoardView player;

	/**
	 * Last non-null back buffer; it stays null until a frame arrives, and until then `paint` shows
	 * the placeholder instead.
	 */
	protected Image frameImage;

	protected Image placeholderImage;

	/**
	 * Scroll steps queued by the scroll methods; `flushPending` applies them and resets both to
	 * zero.
	 */
	private int pendingX;

	private int pendingY;

	protected boolean firstMenuOpen;

	protected boolean secondMenuOpen;

	/**
	 * Set in `paint` from whether the canvas menu is shown. When true, the next release toggles
	 * sound instead of changing the view mode.
	 */
	protected boolean longPress;

	private boolean soundOn;

	//Whether the status overlay is drawn over the frame
	private boolean overlayVisible;

	protected HidePopup firstMenu;

	protected DefaultMenuPopup secondMenu;

	/**
	 * Four entries for the second menu, built once in the constructor; the first menu is built
	 * from `items`, which starts empty.
	 */
	private Vector menuItems = new Vector();

	private ScreenWaitTicker waitTicker;

	protected Vector items;

	public PlayerScreen(BoardView player) {
		this.player = player;
		setWidth(AppState.getScreenWidth());
		// The area stops one line above the bottom of the screen, the same area `paint` clears to
		// black.
		setHeight(AppState.getScreenHeight() - AppState.getLineHeight());
		setX(0);
		setY(0);

		menuItems.addElement(ScreenManager.newActiveMenuEntry((short) 144, 1));
		menuItems.addElement(ScreenManager.newActiveMenuEntry((short) 145, 2));
		menuItems.addElement(ScreenManager.newActiveMenuEntry((short) 146, 3));
		menuItems.addElement(ScreenManager.newActiveMenuEntry((short) 147, 4));

		// `paint` stops this ticker once a frame is available.
		waitTicker = new ScreenWaitTicker(this);
		items = new Vector();
	}

	public final void scrollRight() {
		if (secondMenuOpen) {
			secondMenu.scrollRight();
			return;
		}
		// The axes cross over: `pendingX` moves the `BoardView`'s Y scroll and `pendingY` its X
		// scroll, 15 pixels per step. For example, a scroll Y of 100 becomes 85 before clamping.
		// The paging call runs whether or not the offset was applied.
		pendingX += 15;
		flushPending();
		player.pageUp();
	}

	public final void scrollLeft() {
		if (secondMenuOpen) {
			secondMenu.scrollLeft();
			return;
		}
		pendingX -= 15;
		flushPending();
		player.pageDown();
	}

	public final void scrollDown() {
		pendingY += 15;
		flushPending();
		player.pageLeft();
	}

	public final void scrollUp() {
		pendingY -= 15;
		flushPending();
		player.pageRight();
	}

	//Flush queued scroll offsets into the BoardView
	private void flushPending() {
		// Offsets apply only when the view is fitted; otherwise they are dropped, since both are
		// zeroed below either way.
		if (player.isFitted()) {
			if (pendingY > 0 || pendingY < 0) {
				player.setScrollX(player.getScrollX() - pendingY);
			}
			if (pendingX < 0 || pendingX > 0) {
				player.setScrollY(player.getScrollY() - pendingX);
			}
			player.clampScrollX();
			player.recenterAndClamp();
		}
		pendingY = 0;
		pendingX = 0;
	}

	/**
	 * A negative dx calls `scrollDown`, a positive dx `scrollUp`, a negative dy `scrollRight` and
	 * a positive dy `scrollLeft`, so a diagonal drag makes two steps. Drags are ignored only while
	 * the second menu is open.
	 */
	public final void scrollBy(int x, int y, int dx, int dy) {
		if (secondMenuOpen) {
			return;
		}
		if (dx < 0) {
			scrollDown();
		}
		if (dx > 0) {
			scrollUp();
		}
		if (dy < 0) {
			scrollRight();
		}
		if (dy > 0) {
			scrollLeft();
		}
	}

	public void pointerPressed(int x, int y) {
	}

	/**
	 * With no menu open, the end of scrolling goes to `handleDpad`; an open second menu gets
	 * `stopScrolling` instead. Both flags end up cleared.
	 */
	public final void stopScrolling() {
		if (!firstMenuOpen && !secondMenuOpen) {
			player.handleDpad();
		}
		if (firstMenuOpen) {
			firstMenuOpen = false;
		}
		if (secondMenuOpen) {
			secondMenu.stopScrolling();
		}
		firstMenuOpen = false;
		secondMenuOpen = false;
	}

	/**
	 * A long press or an open menu skips the view-mode change. In mode 0, quadrants split at half
	 * the screen width and half the usable height pick modes 1 to 4. For example, on a 240x320
	 * screen with line height 20 and offset Y 40, a tap at (50, 100) picks mode 1. Points exactly
	 * on a midline match no quadrant. In other modes, a tap inside the view returns to mode 0.
	 */
	public void pointerReleased(int x, int y) {
		if (longPress || firstMenuOpen || secondMenuOpen) {
		} else if (player.getViewMode() == 0) {
			if (x < AppState.getScreenWidth() / 2 && y < (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 && y > BoardView.getOffsetY()) {
				player.setViewMode(1);
			}
			if (x > AppState.getScreenWidth() / 2 && y < (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 && y > BoardView.getOffsetY()) {
				player.setViewMode(2);
			}
			if (x < AppState.getScreenWidth() / 2 && y > (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 && y < BoardView.getOffsetY() + player.getViewHeight()) {
				player.setViewMode(3);
			}
			if (x > AppState.getScreenWidth() / 2 && y > (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 && y < BoardView.getOffsetY() + player.getViewHeight()) {
				player.setViewMode(4);
			}
		} else if ((!player.isSingleCamera() || player.isControlsEnabled()) && y > BoardView.getOffsetY() && y < BoardView.getOffsetY() + player.getViewHeight()) {
			player.setViewMode(0);
		}
		// A long-press release toggles `soundOn`, refreshing the canvas when sound turns on and
		// resetting it when sound turns off.
		if (longPress) {
			if (!soundOn) {
				soundOn = true;
				DisplayController.refreshCanvas();
			} else {
				soundOn = false;
				DisplayController.resetCanvas();
			}
		}
		if (firstMenuOpen) {
			firstMenuOpen = false;
		}
		if (secondMenuOpen) {
			secondMenu.pointerReleased(x, y);
		}
		longPress = false;
		secondMenuOpen = false;
		firstMenuOpen = false;
	}

	//Keys 1 and 3 go to the event handler while sound is on; errors are ignored
	public void onKey(int key) {
		// Key 1 lowers and key 3 raises the sound player's volume, only while the `BoardView` has
		// sound on.
		try {
			if (player.isSoundOn()) {
				if (key == 1) {
					AppState.getSoundPlayer().volumeDown();
				}
				if (key == 3) {
					AppState.getSoundPlayer().volumeUp();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Synchronized on this instance, like `sendMessage`. A null back buffer keeps the previous
	 * frame, and the redraw request is made even after an exception.
	 */
	public final synchronized void refreshFrame() {
		try {
			Image backBuffer;
			if ((backBuffer = player.getBackBuffer()) != null) {
				frameImage = backBuffer;
			}
		} catch (Exception e) {
			Utils.logMessage("Exception invalidate");
		}
		DisplayController.updateView(2, null);
	}

	public void paint(Graphics g, int x, int y) {
		g.setColor(0);
		g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
		try {
			if (frameImage != null) {
				stopWaitTicker();
				// Copies the part of the frame at the `BoardView`'s scroll offsets, sized by its
				// clamp methods, to the view's screen offset.
				g.drawRegion(frameImage, player.getScrollX(), player.getScrollY(), player.clampToViewWidth(frameImage.getWidth()), player.clampToViewHeight(frameImage.getHeight()), 0, BoardView.getOffsetX(), BoardView.getOffsetY(), 0);
				if (player.isPanAllowed()) {
					player.paintSelection(g);
				}
			} else {
				if (placeholderImage != null) {
					g.drawRegion(placeholderImage, 0, 0, placeholderImage.getWidth(), placeholderImage.getHeight(), 0, (AppState.getScreenWidth() - placeholderImage.getWidth()) / 2, (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 - placeholderImage.getHeight() / 2, 0);
				}
				DisplayController.drawCenteredLabel(g, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight(), 0, placeholderImage != null ? placeholderImage.getHeight() / 2 : 0);
			}
			try {
				if (overlayVisible) {
					StateFlags modeFlags = player.getModeFlags();
					if (modeFlags.isHorizontal()) {
						g.drawImage(Utils.getCachedImage(12, 0), 5, 5, 0);
					}
					if (modeFlags.isVertical()) {
						g.drawImage(Utils.getCachedImage(11, 0), 5, 5, 0);
					}
					if (modeFlags.isActive()) {
						g.drawImage(Utils.getCachedImage(10, 0), 5 + Utils.getCachedImage(11, 0).getWidth(), 5, 0);
					}
					DisplayController.drawFrameTime(g, player.getCaption(), BoardView.getOffsetY(), frameImage != null ? frameImage.getHeight() : 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
				}
				// Refreshed on every paint, so `pointerReleased` sees the canvas menu state from
				// the last frame drawn.
				longPress = DisplayController.getCanvas().isMenuShown();
				if (firstMenuOpen && firstMenu != null) {
					firstMenu.paint(g, firstMenu.getX(), firstMenu.getY());
				}
				if (secondMenuOpen && secondMenu != null) {
					secondMenu.paint(g, secondMenu.getX(), secondMenu.getY());
				}
			} catch (Exception e) {
				//Overlay and menu errors leave the frame as drawn
			}
		} catch (Exception e) {
			// Any failure while drawing the frame leaves the whole area black.
			g.setColor(0);
			g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
		}
	}

	public final boolean isOverlayVisible() {
		return overlayVisible;
	}
	public final void setOverlayVisible(boolean value) {
		overlayVisible = value;
	}
	public void layoutControls(boolean paused) {
	}
	public final Layoutable asComponent() {
		return this;
	}

	/**
	 * Each toggle builds a new popup from `items`, so popup state is not kept from one opening to
	 * the next.
	 */
	public final void toggleFirstMenu() {
		firstMenu = new HidePopup(items);
		firstMenuOpen = !firstMenuOpen;
	}

	public final void toggleSecondMenu() {
		secondMenu = new DefaultMenuPopup(menuItems, MainCanvas.getInstance());
		secondMenuOpen = !secondMenuOpen;
	}

	/**
	 * Builds one command string per type: type 3 with view mode 2 gives "X 2"; type 2 gives "S 0 0
	 * 0 0 " followed by view width, height and mode; type 6 gives the "C" settings string with
	 * `playSound` 1 or 0. Types not listed leave the string empty, and nothing is sent.
	 */
	public synchronized void sendMessage(int messageType, String targetId) {
		String params = "";

		//Build the command string for the given message type
		if (messageType == 2) {
			// For type 2, native scrolling resets the render controller first, and the decoder
			// width is then set to the view width.
			if (player.isNativeScroll() && AppState.getRenderThread() != null) {
				AppState.getRenderThread().getController().reset();
			}
			params = "S " + Utils.intToString(0) + " " + Utils.intToString(0) + " " + Utils.intToString(0) + " " + Utils.intToString(0) + " " + Utils.intToString(player.getViewWidth()) + " " + Utils.intToString(player.getViewHeight()) + " " + player.getViewMode();
			if (AppState.getRenderThread() != null) {
				AppState.getRenderThread().getController().getDecoder().setWidth(player.getViewWidth());
			}
		}
		if (messageType == 3) {
			params = "X " + player.getViewMode();
		}
		if (messageType == 6) {
			params = "C bufferMode=1;playSound=" + (player.isSoundOn() ? "1" : "0") + ";soundCodec=amr;errorDetect=1;networkBufferSize=128000";
		}
		if (messageType == 7) {
			params = "T " + targetId;
		}
		if (messageType == 21) {
			params = "PV1";
		}
		if (messageType == 22) {
			params = "PV0";
		}
		//Types 2 and 5 are sent with the flag set, all others without
		if (AppState.getGatewaySession() != null && params.length() > 0 && messageType != 5 && messageType != 2) {
			AppState.getGatewaySession().send(params, false, null);
		}
		if (AppState.getGatewaySession() != null && params.length() > 0 && (messageType == 5 || messageType == 2)) {
			AppState.getGatewaySession().send(params, true, null);
		}
		// The log line records whether the session policy keeps the connection open.
		Utils.logMessage("end sendMessage" + params + " flag=" + (AppState.getGatewaySession() != null && AppState.getGatewaySession().getPolicy().keepsConnection()));
	}

	/**
	 * `paint` calls this for every frame it draws.
	 */
	public final void stopWaitTicker() {
		waitTicker.stopped = true;
	}

}
