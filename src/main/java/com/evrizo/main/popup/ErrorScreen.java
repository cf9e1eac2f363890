/*
 * Shows an error message in an LCDUI form and turns each command the user picks into a named
 * ScreenManager event from this screen. The support and exit commands are always offered; the ok
 * command is added only when errorType is 2, and its event carries the code string.
 */
package com.evrizo.main.popup;

import com.evrizo.net.session.ErrorItem;
import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final public class ErrorScreen implements Screen, CommandListener{
	
	private Form form;
	
	private Command okCommand = new Command(WordTable.lookupWord((short)4),Command.OK,0);
	
    private Command supportCommand = new Command(WordTable.lookupWord((short)299),Command.ITEM,1);

    private Command exitCommand = new Command(WordTable.lookupWord((short)2),Command.ITEM,3);

	private String code="";
	
	public ErrorScreen(ErrorItem item, int errorType){
    	form = new Form("");
    	// The code is always "0" here; it is the payload sent with the ok event.
    	code = ""+0;
    	if(item.getText()!=null){
    		// A null message gets a fixed English fallback, so the form is never empty.
    		form.append(item.getText());
    	} else {
    		form.append("Unknown error occured");
    	}
        form.addCommand(supportCommand);
        form.addCommand(exitCommand);
    	if(errorType==2){
    		form.addCommand(okCommand);
    	}
        form.setCommandListener(this);
	}
	
    public void setHeader(TextHolder header){
    }
    
    public TextHolder getHeader(){
    	return null;
    }
    
    public Vector getItems(){
    	return null;
    }

    public void commandAction(Command c, Displayable d) {
        // Separate ifs rather than else-if are harmless because the three commands are distinct
        // objects and c matches at most one by identity.
        if(c==supportCommand){
            ScreenManager.fireEvent(this, "support", "");
        }
        if(c==exitCommand){
            ScreenManager.fireEvent(this, "exit", "");
        }
    	if(c==okCommand){
            ScreenManager.fireEvent(this, "ok", code);
        }
    }

    public Displayable getDisplayable() {
        return form;
    }

}
