/*
 * A full-screen prompt that asks the user to press a key for the named action, then stores that
 * key code. The constructor preloads a word and fonts and may switch on full screen mode. On Sony
 * Ericsson phones the switch is put off by setting DisplayState.fullScreenPending, which paint
 * clears on its next call. keyPressed ignores digits, star, pound and direction keys. It shows a
 * conflict message when MENU or BACK would reuse a key held by another action. Otherwise it saves
 * the key to SetupStore and KeyActions and posts an event to ScreenManager.
 */
package com.evrizo.main.popup;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.storage.SetupStore;
import com.evrizo.locale.WordTable;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class KeyBindingCanvas extends Canvas implements Screen {
	private String action;
	/**
	 * When true, paint draws the four-line conflict text instead of the prompt, and the next key
	 * press only clears it.
	 */
	private boolean showingConflict = false;
	
	public KeyBindingCanvas(String action) {
		try {
			this.action = action;
			//Load the word and the fonts up front
			//Ignore the return values
			if (ScreenManager.getLastType() != -1) WordTable.lookupWord((short)192);
			// Font loading failures are swallowed so that construction goes on.
			try {
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.getWidth() == 240 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);	
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			} catch (Exception e) { }
			
			// Only an "FSM" value of 1 turns on full screen; the screen size is then recorded
			// here, and paint records it again on each call.
			if (SetupStore.getInt("FSM") == 1) {
				if (!SystemInfo.isSonyEricsson()) {
					Utils.logMessage("Not Sony");
					this.setFullScreenMode(true);
				} else {
					// Full screen mode is switched on in paint instead
					DisplayState.fullScreenPending = true;
			    }
				
				int width = this.getWidth();
				int height = this.getHeight();
				AppState.setScreenSize(width, height);			
				Utils.logMessage("Ehs_Logo "+width+" "+height);
			}
		} 
		catch(Exception e) {
			
		}
	}
	
	protected final void paint(Graphics g) {
		try {
			// The flag is reset after switching, so the switch happens on the first paint only.
			if(DisplayState.fullScreenPending == true) {
				Utils.logMessage("Full Screen Mode ON");
				this.setFullScreenMode(true);
				DisplayState.fullScreenPending = false;
			}		
			
			int width = this.getWidth();
			int height = this.getHeight();
			AppState.setScreenSize(width, height);			
			Utils.logMessage("Ehs_Logo "+width+" "+height);	
			
			// Draw the background and the border
			g.setColor(0x00ffffe9);
			g.fillRect(0, 0, width, height);
			g.setColor(0);
			g.drawRect(0, 0, width - 1, height - 1);
			// The outer rectangle sits on the edge and the inner one is inset by 2 pixels, which
			// gives a double border.
			g.drawRect(2, 2, width - 5, height - 5);
			
			//Get the font
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			int fontHeight = f.getHeight();
			
			if (!showingConflict) {
				String assignedString = "";
				// Eight lines are drawn when no key is bound. A bound key adds one, because the
				// key info takes two lines (the word and the hex code) instead of one.
				int lineCount = 8, curLine = 0;
				// A stored value of 0 means the action has no key yet.
				if (SetupStore.getInt(this.action) != 0) {
					lineCount++;
					assignedString = WordTable.lookupWord((short)425);
				}
				String[] lines = new String[lineCount];
				lines[curLine++] = WordTable.lookupWord((short)426) +" \""+this.action+"\"";
				
				if (assignedString.length() > 0) {
					lines[curLine++] = assignedString;
					lines[curLine++] = "("+WordTable.lookupWord((short)427)+" "+Utils.intToHex(SetupStore.getInt(this.action)) + ")";
				} else {
					lines[curLine++] = WordTable.lookupWord((short)428);				
				}
				
				lines[curLine++] = "";
				lines[curLine++] = WordTable.lookupWord((short)429);
				lines[curLine++] = WordTable.lookupWord((short)430);
				lines[curLine++] = "\""+this.action+"\"";
				lines[curLine++] = "";
				// The last slot is written without an increment, so curLine ends at lineCount - 1.
				lines[curLine] = WordTable.lookupWord((short)431);
				
				// This centres the block vertically: height 320, fontHeight 20 and 9 lines give
				// (320 - 180) / 2 = 70. It is clamped to 0 so the top lines stay visible when the
				// text is taller than the screen.
				int startY = (height - (fontHeight * lineCount)) / 2;
				if (startY < 0) {
					startY = 0;
				}
				
				for (int i=0; i < lineCount; i++) {
					g.drawString(lines[i], (width - f.stringWidth(lines[i])) / 2, startY + i * fontHeight, 0);
				}
			} else {
				String[] lines = {"The key has already", "been assigned.", "Please select", "another key."};
				// The shift gives 4 lines of height; there is no clamp here, so startY can go
				// negative on short screens.
				int startY = (height - (fontHeight << 2)) / 2;
				for (int i=0; i < lines.length; i++) {
					g.drawString(lines[i], (width - f.stringWidth(lines[i])) / 2, startY + i * fontHeight, 0);
				}
			}
		} catch (Exception e) {
			// Painting errors are ignored
		}
	}
	
	protected final void keyPressed(int keyCode) {
		if (this.showingConflict) {
			this.showingConflict = false;
			this.repaint();
			return;
		}
		
		//The 0 key is never assigned.
		if(keyCode==Canvas.KEY_NUM0) {
			ScreenManager.postEvent(this);
			return;	
		}
		
		//Check if a valid keyCode was pressed.
		int gameAction;
		// In MIDP, getGameAction throws IllegalArgumentException for an invalid key code, and such
		// keys are ignored.
		try {
			gameAction = this.getGameAction(keyCode);
		} catch(Exception e) {
			return;
		}
		// Rejected keys leave the prompt on screen without saving anything.
		if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) 
				|| keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND 
				|| gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.UP) {
			return;
		}
		
		if (this.action.equals("SELECT") && SetupStore.getInt("MENU") != keyCode) {
				SetupStore.getInt("BACK");
		}
		
		// MENU may not share a key with SELECT or BACK; a clash shows the conflict text and saves
		// nothing.
		if (this.action.equals("MENU")) {
			if (SetupStore.getInt("SELECT") == keyCode || SetupStore.getInt("BACK") == keyCode)  {
				this.showingConflict = true;
				this.repaint();
				return;
			}
		}
		
		if (this.action.equals("BACK")) {
			if (SetupStore.getInt("SELECT") == keyCode || SetupStore.getInt("MENU") == keyCode) {
					this.showingConflict = true;
					this.repaint();
					return;
			}
		}
		
		// SELECT is saved with no check against the other two keys.
		if (this.action.equals("SELECT")) {
			SetupStore.saveInt("SELECT", keyCode);
			// KeyActions gets the value read back from SetupStore, not the raw keyCode.
			KeyActions.setSelectKey(SetupStore.getInt("SELECT"));
		}
		
		if (this.action.equals("MENU")) {
			SetupStore.saveInt("MENU", keyCode);
			KeyActions.setMenuKey(SetupStore.getInt("MENU"));
		}
		
		if (this.action.equals("BACK")) {
			SetupStore.saveInt("BACK", keyCode);
			KeyActions.setBackKey(SetupStore.getInt("BACK"));
		}
		ScreenManager.postEvent(this);
	}
	
	protected final void pointerPressed(int x, int y) {
		// A tap anywhere posts the event without changing any binding.
		ScreenManager.postEvent(this);
	}
	
	public final Displayable getDisplayable() {
		return this;
	}
	
	public final Vector getItems() {
		return null;
	}
	
	public final void setHeader(TextHolder header) { }
	
	public final TextHolder getHeader() {
		return null;
	}
}
