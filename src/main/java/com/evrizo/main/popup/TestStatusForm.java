/*
 * Reports the state of a connection test. The one-argument constructor picks the message and
 * commands from the status: "test" shows progress with Stop, "test_end" and "test_end_connect"
 * show Ok, and "test_abort" offers Cancel and Save Anyway. The two-argument constructor shows the
 * given error with Edit, plus Cancel for "test_abort_coonect" or Save Anyway for any other status.
 * commandAction turns each command into a string event sent to ScreenManager.
 */
package com.evrizo.main.popup;

import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.locale.WordTable;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class TestStatusForm implements Screen, CommandListener {
	private Form form;
	/**
	 * All commands share type BACK and priority 0; commandAction tells them apart only by
	 * identity.
	 */
	private Command stopCommand = new Command("Stop test", Command.BACK, 0);
	private Command okCommand = new Command("Ok", Command.BACK, 0);
	private Command cancelCommand = new Command("Cancel", Command.BACK, 0);
	private Command editCommand = new Command(WordTable.lookupWord((short)11), Command.BACK, 0);
	private Command saveAnywayCommand = new Command(WordTable.lookupWord((short)370), Command.BACK, 0);
	
	
	public TestStatusForm(String status) {
		form = new Form("Test");
		
		if(status.equals("test")) {
			form.append(""+WordTable.lookupWord((short)368)+"\r\n"+WordTable.lookupWord((short)16));
			form.addCommand(this.stopCommand);
		}
		else if(status.equals("test_end")) {
			form.append(WordTable.lookupWord((short)358));
			form.addCommand(this.okCommand);
		}
		else if(status.equals("test_end_connect")) {
			form.append(WordTable.lookupWord((short)312));
			form.addCommand(this.okCommand);
		}
		else if(status.equals("test_abort")) {
			form.append(WordTable.lookupWord((short)354));
			form.addCommand(this.cancelCommand);
			form.addCommand(this.saveAnywayCommand);
		}
		
		// An unknown status leaves the form empty with no commands.
		form.setCommandListener(this);	
	}
	
	public TestStatusForm(String status, String error) {
		form = new Form("Test");
		form.append(error);
		form.addCommand(this.editCommand);
		
		// Only an exact match gets Cancel; every other status gets Save Anyway.
		if(status.equals("test_abort_coonect")) {
			form.addCommand(this.cancelCommand);	
		}
		else {
			form.addCommand(this.saveAnywayCommand);	
		}
		
		form.setCommandListener(this);	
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
	
	public final void commandAction(Command c, Displayable d) {
		if (c == this.stopCommand) {
			ScreenManager.fireEvent(this, "stop", "");
			return;
		}
		if (c == this.okCommand) {
			ScreenManager.fireEvent(this, "ok", "");
			return;
		}
		if (c == this.cancelCommand) {
			// The Cancel command reports "aborted", not "cancel".
			ScreenManager.fireEvent(this, "aborted", "");
			return;
		}
		if (c == this.saveAnywayCommand) {
			ScreenManager.fireEvent(this, "saveanyway", "");
			return;
		}
		if (c == this.editCommand) {
			ScreenManager.fireEvent(this, "edit", "");
			return;
		}	
	}
}
