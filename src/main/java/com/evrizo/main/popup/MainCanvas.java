/*
 * Full-screen canvas that draws the current page into a static offscreen image, then copies that
 * image to the screen in paint. Registered items receive key and pointer input: KeyHandler items
 * get digit codes, NavigationListener items get direction calls, and a ScrollHandler gets pointer
 * events. A popup menu, built lazily from menuItems, takes arrow, select and pointer input while
 * menuShown is set. Input handlers change state, call refresh to redraw the buffer, then call
 * repaint to show it. paint itself only redraws the buffer when the canvas size has changed.
 */
package com.evrizo.main.popup;

import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.main.screen.calendar.ScrollHandler;
import com.evrizo.main.ui.KeyHandler;
import com.evrizo.main.ui.NavigationListener;
import com.evrizo.storage.SetupStore;
import com.evrizo.update.UpdateManager;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//this class manages visibility of elements on screen
public final class MainCanvas extends KeyActions implements Refreshable {
	/**
	 * Drawn on every refresh in insertion order. Duplicates are kept.
	 */
	private Vector items = new Vector();
	/**
	 * Page whose screen supplies the header drawn in refresh.
	 */
	private ScreenState page;
	private ScrollHandler pointerHandler;

	static {
		new Vector();
	}

	public MainCanvas(Ehs_EntryPoint owner, ScreenState page){
		 getHeight();
		 font.getHeight();
		 Utils.logMessage("Ehs_Current_Display_Screen construct");
		 this.page = page;
		  pointerHandler = new ScrollHandler(this);
		 // The buffer is sized from AppState rather than from the canvas; paint recreates it if
		 // the two disagree.
		 buffer = Image.createImage(AppState.getScreenWidth(), AppState.getScreenHeight());
		  // The most recently constructed canvas is the one getInstance returns.
		  instance = this;
	}

	protected final void paint(Graphics g) {
		
		  int w=0,h=0;
		 
		  
		 Utils.logMessage("paint call"); 
         try{
             // The full-screen request is applied once, inside paint, and the flag is cleared so
             // later paints skip it.
             if(DisplayState.fullScreenPending){
				 Utils.logMessage("Full Screen Mode ON");
            	 this.setFullScreenMode(true);
            	 DisplayState.fullScreenPending = false;
             }

             w=this.getWidth();
	         h=this.getHeight();        
	         // Entering full-screen mode changes the canvas size, which lands here. The stored
	         // size, font and buffer are renewed and the screen is rebuilt before the buffer is
	         // drawn.
	         if(w!=AppState.getScreenWidth()||h!=AppState.getScreenHeight()){
	        	 Utils.logMessage("Screen params changed new" + w + "x" + h + " old " + AppState.getScreenWidth()  + "x" +  AppState.getScreenHeight());	 
    	 
		        AppState.setScreenSize (w, h);
			    font = AppState.getTextFont();
			    AppState.getLineHeight();
		        buffer = Image.createImage(AppState.getScreenWidth(), AppState.getScreenHeight());
		        rebuildScreen();
		        refresh();
	        }

	        
			// Copies the buffer, then lets the superclass draw on top of it. Any exception
			// silently drops the rest of the frame.
			g.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);  
			super.paint(g);
	         
	        }catch (Exception e) {
			}
            
 	}

	
	/**
     * Redraws the offscreen buffer: background, soft keys, items and the popup menu.
     */
    public final void refresh() {
    	 try{
    	 Utils.logMessage("repaintDisplay call");
	    	// The popup is built only when none exists, so clearMenu makes the next refresh build
	    	// a new one from menuItems.
	    	if(menu == null && menuItems != null) {
	    		try{ 
	    			menu = new MenuPopup(menuItems, this); 
	    		}catch(Exception e) { 
	    			
	    		}
	    	}
	        //obtain write permission to offscreen buffer
	        Graphics g2offs = buffer.getGraphics();
	        g2offs.setColor(0);
	        g2offs.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
	        
	        // While the player is shown, the background and header are skipped and only the black
	        // fill, items and soft keys are drawn.
	        if(!SystemEngine.isPlayerShown()){
	            //paint background
	        	drawBackground(g2offs);
		        //draw soft keys of the current page
		        drawHeader(g2offs, page.screen.getHeader());		        
	        }
	        
	        drawItems(g2offs, items);
	        drawSoftKeys(g2offs, menu);
	        
    	}catch(Exception e) { }
    }
 

    /**
    * Repeated keys are handled like single key presses.
    */
    protected final void keyRepeated(int keyCode) {
       keyPressed(keyCode);
    }

    /**
    * key processing, keyRepeated propagates here
    */
    protected final void keyPressed(int keyCode) {
    	try{
	    	// When the last screen type is 0, every key is sent to items as code 1 and nothing
	    	// else runs.
	    	if(ScreenManager.getLastType() == 0) {
	            dispatchToItems(1);
	            return;
	        }
	
	        Utils.logMessage("KEY pressed" + keyCode);
	
	        // Clear closes an open menu first, then an open photo overlay, and only otherwise goes
	        // back.
	        if(keyCode == clearKey) {
	                if(menuShown) {
	                    switchMode();
	                } else {
	                    if(AppState.getPhotoView().getController().renderer.isOverlayOpen()) {
	                        AppState.getPhotoView().getController().closeOverlay();
	    	    	    } else {
	                    	invokeBack();
	                    }
	                }
		    }
	
	        if(keyCode == backKey) {
	                if(menuShown) {
	                    switchMode();
	                    // With the menu open, Back closes it and, while the player is shown, also
	                    // goes back in the same press.
	                    if(SystemEngine.isPlayerShown()){
	                        invokeBack();
	                    }
	                } else {
	                    invokeBack();
	                }
		    }
	
	        if(keyCode == selectKey) {
	                if(menuShown) {
	                    switchMode();
	                    handleSelect();
	                } else {            
	                    // only the first navigable item gets the select action
	                    for(Enumeration e = items.elements(); e.hasMoreElements();) {
	                        Object item = e.nextElement();
	                        if(item instanceof NavigationListener) {
	                            ((NavigationListener) item).stopScrolling();
	                            break;
	                        }
	                    }
	                }
		    }
	
	        // Key 5 also reaches the digit switch below, so it both handles the menu and is
	        // dispatched to items as 5. Overlay errors are ignored so the menu key still works.
	        if(keyCode == menuKey || keyCode == Canvas.KEY_NUM5) {//menu or key 5
	        	try {
					if(AppState.getPhotoView().getController().renderer.isOverlayOpen()){
	                    AppState.getPhotoView().getController().closeOverlay();
	                }
				} catch (Exception e) {
					
				}
	            handleMenuKey();
	        }
	        
	        // Digits map to their own value, star to 10 and pound to 11. The game-action check
	        // below still runs, so one key can count both as a digit and as a direction.
	        switch (keyCode) {
	 	        case Canvas.KEY_NUM0:
	 	        	dispatchToItems(0);
	 	        	break;
		        case Canvas.KEY_NUM1:
		        	dispatchToItems(1);
		        	break;
		        case Canvas.KEY_NUM2:
		        	dispatchToItems(2);
		        	break;
		        case Canvas.KEY_NUM3:
		        	dispatchToItems(3);
		        	break;
		        case Canvas.KEY_NUM4:
		        	dispatchToItems(4);
		        	break;
		        case Canvas.KEY_NUM5:
		        	dispatchToItems(5);
		        	break;
		        case Canvas.KEY_NUM6:
		        	dispatchToItems(6);
		        	break;
		        case Canvas.KEY_NUM7:
		        	dispatchToItems(7);
		        	break;
		        case Canvas.KEY_NUM8:
		        	dispatchToItems(8);
		        	break;
		        case Canvas.KEY_NUM9:
		        	dispatchToItems(9);
		        	break;
		        case Canvas.KEY_STAR:
		        	dispatchToItems(10);
		        	break;
		        case Canvas.KEY_POUND:
		        	dispatchToItems(11);
		        	break;
	        }
	        
	        int gameAction = getGameAction(keyCode);
	        switch (gameAction) {
	            // Down goes to the menu when it is open. Otherwise every NavigationListener item
	            // gets scrollLeft; Up likewise gets scrollRight.
	            case Canvas.DOWN: {
	                    if( menuShown ) {
	                          showNext();
	                    } else {
	                        for(Enumeration e = items.elements(); e.hasMoreElements();) {
	                            Object item = e.nextElement();
	                            if(item instanceof NavigationListener) {
	                                ((NavigationListener) item).scrollLeft();
	                            }
	                        }
	                    }
	            break;
	            }
	            case Canvas.UP: {
	                    if( menuShown ) {
	                       
	                            showPrevious();
	                        
	                    } else {
	                        for(Enumeration e = items.elements(); e.hasMoreElements();) {
	                            Object item = e.nextElement();
	                            if(item instanceof NavigationListener) {
	                                ((NavigationListener) item).scrollRight();
	                            }       
	                        }
	                    }
	            break;
	            }
	            // Left and Right reach items even while the menu is open, as scrollDown and
	            // scrollUp.
	            case Canvas.LEFT: {
	            	  for(Enumeration e = items.elements(); e.hasMoreElements();) {
	                      Object item = e.nextElement();
	                      if(item instanceof NavigationListener) {
	                          ((NavigationListener) item).scrollDown();
	                      }       
	                  }       
	            break;
	            }
	            case Canvas.RIGHT: {
	                for(Enumeration e = items.elements(); e.hasMoreElements();) {
	                    Object item = e.nextElement();
	                    if(item instanceof NavigationListener) {
	                        ((NavigationListener) item).scrollUp();
	                    }       
	                }       
	            break;
	            }
	
	        }
	
	        // refresh redraws the buffer; repaint then schedules paint to copy it to the screen.
	        refresh();
	        repaint();
    	}catch(Exception e) { 
    		e.printStackTrace();
    	}
    }

    /**
     * Sends a key code to all registered items that handle keys.
     * @param key - key code to send
     */
    private void dispatchToItems(int key) {
    	// An exception from one item stops delivery to the items after it.
    	try{
	    	for(Enumeration e = items.elements(); e.hasMoreElements();) {
	            Object item = e.nextElement();
	           
	            if(item instanceof KeyHandler) {
	                ((KeyHandler) item).onKey(key);
	            }
	        }
    	}catch(Exception e) { }
    }

    /**
     * Registers an item that is drawn and receives input.
     * 
     * @param item
     *            object to paint
     */
    public final void addItem(Object item) {
        if(items != null) {
            items.addElement(item);
        }
    }

    /**
     * Clears item list
     */
    public final void clearItems() {
        if(items != null) {
            items.removeAllElements();
        }
    }

    protected final void pointerDragged(int x, int y) {
       try{
    	   if(!menuShown){
    		   // Drags are sent with type 2, presses with 1 and releases with 3. Drags are dropped
    		   // while the menu is open.
    		   pointerHandler.onTouch(x, y, 2, items);
    	   }
       }catch(Exception e) { }
    }

    /**
     * Handles pointer press. In popup menu mode the menu gets the press,
     * otherwise the pointer handler does.
     */
    protected final void pointerPressed(int x, int y) {
    	try{
    		// The first press on a device not yet known as touch marks it as one and stores a
    		// setup flag. Once either is set, this block is skipped.
    		if (!AppState.isTouchScreen() && !SetupStore.hasKey((short) 996)) {
    			AppState.markTouchScreen();
    			SetupStore.setFlag((short) 996);
    		}
    		if(menuShown){
            	menu.pointerPressed(x, y);
            }else{
            	pointerHandler.onTouch(x, y, 1, items);
            }
    	
	        refresh();
	        repaint();
        }catch(Exception e) { }
    }

    /**
     * Handles pointer release. If the pointer handler does not use it, a
     * release over the soft key bar imitates the matching soft key.
     */
    protected final void pointerReleased(int x, int y) {
   
    	try{
	        if(menuShown){
	        	// The menu is closed before it receives the release.
	        	switchMode();
	        	menu.pointerReleased(x, y);
	        }else{
	           // While an update runs, any release outside the menu sends a "cansel" event to the
	           // startup screen.
	           if(UpdateManager.isRunning()){
	        	   ScreenManager.fireEvent(AppState.getStartupScreen(), "cansel", "");
	           }
	        	
	            // A release the pointer handler does not use, within the bottom line height, acts
	            // as a soft key: the left half is the menu key and the right half is Back.
	            // Example: on a 240x320 screen with 20 px lines, a release at (50, 310) is below
	            // 300 and left of 120, so it presses the menu key.
	            if (!pointerHandler.onTouch(x, y, 3, items) && y > AppState.getScreenHeight() - AppState.getLineHeight()) {
	                if(x < AppState.getScreenWidth() / 2) {
	                	keyPressed(menuKey);
	                } else {
	                	keyPressed(backKey);
	                }
	            }
	        }

        refresh();
        repaint();
    	}catch(Exception e) { }
    }

    /**
     * Does 'menu' key processing: the Main menu entry may consume the key,
     * otherwise the popup menu mode is toggled.
     */
    public final void handleMenuKey() {
    	try{
	        // A menu holding key 42 opens the main menu instead of toggling the popup.
	        if(menu.containsKey((short) 42) ) {
	            invokeMainMenu();
	            return;
	        }
	
	        // The popup toggles only when the menu has further items. Its keys are cleared on
	        // close, and the selection is reset either way.
	        if(menu.hasOtherItems() ) {
	            menuShown = !menuShown;
	            if(! menuShown ) 
	                menu.clearKeys();
	
	            menu.resetSelection();
	        }

	        return;
    	}catch(Exception e) { }
    }

    /**
     * Toggles the popup menu mode.
     */
    public final void switchMode() {
    	try{
    		// Unlike handleMenuKey, keys are cleared on every toggle, whether opening or closing.
    		menu.clearKeys();
            
	        menuShown = !menuShown;
	
	        repaint();
    	}catch(Exception e) { }
    }

    /**
     * Whether the popup menu mode is active.
     */
    public final boolean isMenuShown() {
        return menuShown;
    }

    /**
     * Drops the current popup menu.
     */
    public final void clearMenu() {
        // The next refresh rebuilds the popup from menuItems.
        menu = null;
    }

    /**
     * Sets the page whose soft keys are drawn.
     * 
     * @param state
     *            new page
     */
    public final void setPage(ScreenState state) {
        page = state;
    }

   

    //items for the popup menu
    private Vector menuItems = new Vector();
    

    public final void addMenuItem(Object menuItem){
        if(menuItems != null) { 
            // Items already present by equals are skipped.
            if(!menuItems.contains(menuItem)) menuItems.addElement(menuItem);     
        }
    }

    public final void clearMenuItems(){
        if(menuItems != null) menuItems.removeAllElements();
    }

	public final void removeMenuItem(short key) {
		// Acts only on the built popup, not on menuItems, and does nothing before the popup
		// exists.
		if(menu != null) menu.removeKey(key);
	}
    
	private static MainCanvas instance;
	public static MainCanvas getInstance() { return instance; }
    
    /**
     * Static, so it is shared by all canvases and replaced whenever one is constructed or resized.
     */
    private static Image buffer;
}
