/*
 * Form for editing three account fields (number, password, description), prefilled from a settings
 * table and checked against an address record's first three fields. Each command copies the field
 * texts back into the shared table and reports the result to ScreenManager as an event. Cancel
 * yields "changes" or a plain event. Save yields "alert" when the number is empty, else "save".
 */
package com.evrizo.main.popup;

import com.evrizo.record.AddressRecord;
import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.util.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AccountEditScreen implements Screen, CommandListener{

	private int mode;
	/**
	 * Replaced in the constructor by the caller's table, so edits written in commandAction are
	 * visible to whoever passed it in.
	 */
	private Hashtable values = new Hashtable();
	/**
	 * Record values that the cancel path compares against to decide whether anything was edited.
	 */
	private Hashtable defaults = new Hashtable();
	private String[] fieldNames = {"number", "pass", "descr"};
    private Form form;
    private Command cancelCommand = new Command(WordTable.lookupWord((short) 18), Command.BACK, 0);
    private Command saveCommand = new Command(WordTable.lookupWord((short) 7), Command.OK, 1);
    
    
    public AccountEditScreen(AddressRecord record, Hashtable settings, int mode){
    	this.mode = mode;
    	values = settings;
    	defaults.put("number", record.getField((byte) 0));
    	defaults.put("pass", record.getField((byte) 1));
    	defaults.put("descr", record.getField((byte) 2));
    	
        // A mode of -1 picks a different title, and the cancel path also treats that mode
        // separately.
        form = new Form(WordTable.lookupWord(mode == -1 ? (short) 149 : (short) 150));
        // A missing key starts its field empty. The order of these appends fixes the indexes 0, 1
        // and 2 that commandAction reads back.
        form.append(new TextField(WordTable.lookupWord((short) 126), values.containsKey("number") ? (String)values.get("number") : "", 100, TextField.NUMERIC));
        form.append(new TextField(WordTable.lookupWord((short) 8), values.containsKey("pass") ? (String)values.get("pass") : "", 100, TextField.PASSWORD));
        form.append(new TextField(WordTable.lookupWord((short) 216), values.containsKey("descr") ? (String)values.get("descr") : "", 100, TextField.ANY));      
        form.addCommand(cancelCommand); 
        form.addCommand(saveCommand);
        form.setCommandListener(this);
    }
        
    public final void commandAction(Command c, Displayable d) {
    	// Field texts are written into the table before the command is checked, so cancel also
    	// leaves the edited values in it.
    	values.put("number", ((TextField)((Form)d).get(0)).getString());
    	values.put("pass", ((TextField)((Form)d).get(1)).getString());
    	values.put("descr", ((TextField)((Form)d).get(2)).getString());
    	values.put("sound", "no");
    	if( c == cancelCommand ){
    		// With mode -1 any filled field counts as a change. Otherwise, or when all fields are
    		// empty, only values that differ from the record do.
    		if(mode == -1 && Utils.hasNonEmptyValue(values, fieldNames))
    			ScreenManager.fireEvent(this, values, "changes");
    		else if(Utils.hasDifferentValues(values, defaults, fieldNames))
    			ScreenManager.fireEvent(this, values, "changes");
    		else
        		ScreenManager.fireSimpleEvent(this);
    	} 
        if(c == saveCommand ){  
        	// Example: saving with an empty number fires "alert" and returns, so "save" is never
        	// sent for it.
        	if(((TextField)((Form)d).get(0)).getString().equals("")){
        		ScreenManager.fireEvent(this, values, "alert");	
        		return;
        	}
            ScreenManager.fireEvent(this, values, "save");           
        } 
    }
    
    public final Vector getItems() {
    	return null;
    }

    public final Displayable getDisplayable() {
        return form;
    }

    public final TextHolder getHeader() {
        return null;
    }

    public final void setHeader(TextHolder header) {

    }
	
	
}
