/*
 * The first server settings step: a form of five text fields filled from the shared settings
 * Hashtable. The server record is copied into defaults for later comparison. Any command first
 * copies all five fields back into settings. It cuts a trailing slash from the address and runs
 * login and password through Utils.removeCharsSafe. It then sets "refip" and makes sure "manufip"
 * and "modip" exist. Cancel fires "changes" or a simple event, depending on whether anything was
 * entered or changed. Next fires "alert" for an empty address field and "next" otherwise.
 */
package com.evrizo.main.popup;

import com.evrizo.record.AddressRecord;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.locale.WordTable;
import com.evrizo.util.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ServerSettingsForm implements Screen, CommandListener {
	private Form form;
	/**
	 * The empty table is replaced in the constructor by the caller's table, which must not be
	 * null, since containsKey is called on it.
	 */
	private Hashtable settings = new Hashtable();
	private Hashtable defaults = new Hashtable();
	private Command cancelCommand = new Command(WordTable.lookupWord((short)18), Command.BACK, 0);
	private Command nextCommand = new Command(WordTable.lookupWord((short)376), Command.OK, 1);
	private String[] keys = new String[] {"addrip", "portip", "loginip", "passip", "manufip", "modip", "nameip"};
	private int mode;
	
	
	public ServerSettingsForm(AddressRecord server, Hashtable settings, int mode) { 
		this.mode = mode;
		// We need to hold onto the settings hashtable because it will get passed along as we go to other forms.
		this.settings = settings;
		
		// Copy out all of the settings so we can compare it against the user input later.
		this.defaults.put("addrip", server.getField((byte)0));
		this.defaults.put("portip", server.getField((byte)1));
		this.defaults.put("loginip", server.getField((byte)2));
		this.defaults.put("passip", server.getField((byte)3));
		this.defaults.put("nameip", server.getField((byte)4));
		this.defaults.put("manufip", server.getField((byte)6));
		this.defaults.put("modip", server.getField((byte)7));
		this.defaults.put("refip", server.getField((byte)5));
		this.defaults.put("URLS", server.getField((byte)8));
		
		// Title word 374 is used in mode -1, and 369 in any other mode.
		this.form = new Form(WordTable.lookupWord(this.mode == -1 ? (short)374 : (short)369));
		// Each field is prefilled only when its key exists and holds at most 100 characters; the
		// values are cast to String.
		this.form.append(new TextField(WordTable.lookupWord((short)342), this.settings.containsKey("addrip") ? (String)this.settings.get("addrip") : "", 100, TextField.ANY));
		this.form.append(new TextField(WordTable.lookupWord((short)343), this.settings.containsKey("portip") ? (String)this.settings.get("portip") : "", 100, TextField.NUMERIC));
		this.form.append(new TextField(WordTable.lookupWord((short)349), this.settings.containsKey("loginip") ? (String)this.settings.get("loginip") : "", 100, TextField.ANY));
		this.form.append(new TextField(WordTable.lookupWord((short)8), this.settings.containsKey("passip") ? (String)this.settings.get("passip") : "", 100, TextField.PASSWORD));
		this.form.append(new TextField(WordTable.lookupWord((short)341), this.settings.containsKey("nameip") ? (String)this.settings.get("nameip") : "", 100, TextField.ANY));
		
		this.form.addCommand(this.cancelCommand);
		this.form.addCommand(this.nextCommand);
		
		this.form.setCommandListener(this);	
	}
	public final void commandAction(Command c, Displayable d) {
		// Collect all of the settings out of the forms and add them to the settings hash
		String url = ((TextField)(((Form)d).get(0))).getString();
		if(url.endsWith("/")) {
			url = url.substring(0,url.length()-1);
		}
		
		this.settings.put("addrip", url);
		this.settings.put("portip", (((TextField)(((Form)d).get(1))).getString()));
		// Login and password go through Utils.removeCharsSafe with carriage return, line feed and
		// space as the character set.
		this.settings.put("loginip", Utils.removeCharsSafe((((TextField)(((Form)d).get(2))).getString()), "\r\n "));
		this.settings.put("passip", Utils.removeCharsSafe(((TextField)(((Form)d).get(3))).getString(), "\r\n "));
		this.settings.put("nameip", ((TextField)(((Form)d).get(4))).getString());
		
		// Set on every command, Cancel included, so it overwrites any earlier value.
		this.settings.put("refip", "3000");
		
		// Earlier choices are kept; the empty strings only fill keys that are missing.
		if (!this.settings.containsKey("manufip")) {
			this.settings.put("manufip", "");
		}
		if (!this.settings.containsKey("modip")) {
			this.settings.put("modip", "");
		}
		
		// Fields are already copied into settings, so edits made on this form count in the
		// comparison. In mode -1 with every key empty, the defaults check still runs.
		if (c == this.cancelCommand) {
			if (this.mode == -1 && Utils.hasNonEmptyValue(this.settings, this.keys)) {
				ScreenManager.fireEvent(this, this.settings, "changes");
			} else if (Utils.hasDifferentValues(this.settings, this.defaults, this.keys)) {
				ScreenManager.fireEvent(this, this.settings, "changes");
			} else {
				ScreenManager.fireSimpleEvent(this);
			}
		}
		
		if (c == this.nextCommand) {
			// Checks the raw field, not the trimmed url: a field of "/" is stored as "" but still
			// passes and fires "next".
			if (((TextField)(((Form)d).get(0))).getString().equals("")) {
				ScreenManager.fireEvent(this, this.settings, "alert");
				return;
			}
			
			ScreenManager.fireEvent(this, this.settings, "next");
		}
	}
	
	public final Vector getItems() {
		return null;
	}
	
	public final Displayable getDisplayable() {
		return this.form;
	}
	
	public final TextHolder getHeader() {
		return null;
	}
	
	public final void setHeader(TextHolder header) { }

}
