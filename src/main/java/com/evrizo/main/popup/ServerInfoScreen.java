/*
 * Shows server information text with a single Edit command. The first word of the given text names
 * the event that Edit fires to ScreenManager, carrying the settings table. Example: "account
 * Number and details" shows "Number and details" and fires "account".
 */
package com.evrizo.main.popup;

import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ServerInfoScreen implements Screen, CommandListener {

	
	private Form form;
	/**
	 * Passed on unchanged with the edit event.
	 */
	private Hashtable settings;
	private Command editCommand = new Command(WordTable.lookupWord((short) 40), Command.OK, 1);
	private String target = "";
	
	public ServerInfoScreen(Hashtable settings, String text)  {        
        // The text must contain a space. The part before the first space becomes the event name,
        // and everything after it is displayed.
        int index = text.indexOf(" ");
		target = text.substring(0, index);
		this.settings = settings;
		        
        form = new Form("Information");
        form.append(text.substring(index + 1, text.length()));
           
        
        form.addCommand(editCommand);   
        form.setCommandListener(this); 
           }
	
	public final Vector getItems() {
		return null;
	}

	public final void setHeader(TextHolder header) {

	}

	public final Displayable getDisplayable() {
		
		return form;
	}

	public final TextHolder getHeader() {
		return null;
	}

	public final void commandAction(Command c, Displayable d) {
           
            if(c == editCommand ) {            	
            	ScreenManager.fireEvent(this, settings, target);    
            } 
            
	}

}
