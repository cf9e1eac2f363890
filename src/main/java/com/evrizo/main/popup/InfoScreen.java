/*
 * Read-only information form showing a fixed text line, the device IMEI from SystemInfo and a
 * localized text. Its single Back command sends a plain event to ScreenManager so the caller can
 * close it.
 */
package com.evrizo.main.popup;

import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.util.SystemInfo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InfoScreen implements Screen, CommandListener {

	private Form form;
	private Command backCommand = new Command("Back", Command.BACK, 0);
	
	public InfoScreen()  {        
        
        form = new Form("Information");
       
        form.append("Mobiscope ver. 2.9.06"+" \n");
        // The IMEI is read once, when the screen is built.
        form.append("IMEI: "+ SystemInfo.getImei()+" \n");
        form.append(WordTable.lookupWord((short) 240));
           
        
        form.addCommand(backCommand);   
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
            // Any other command is ignored.
            if( c == backCommand ) ScreenManager.fireSimpleEvent(this);
	}

}
