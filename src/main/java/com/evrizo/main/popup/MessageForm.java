/*
 * Shows a message with two commands and reports the choice to ScreenManager as "cancel" or
 * "delete", with an empty string as the last argument.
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

public final class MessageForm implements Screen, CommandListener {
	private Form form;
	private Command cancelCommand = new Command(WordTable.lookupWord((short)18), Command.BACK, 1);
	/**
	 * The delete command label uses the same word entry as the form title.
	 */
	private Command deleteCommand = new Command(WordTable.lookupWord((short)0), Command.OK, 1);
	
	
	public MessageForm(String message) {
		message.indexOf(" ");
		form = new Form(WordTable.lookupWord((short)0));
		
		form.append(message);
		
		form.addCommand(this.cancelCommand);
		form.addCommand(this.deleteCommand);
		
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
	
	/**
	 * Each command is checked by identity, so only the one that matches fires.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == this.cancelCommand) {
			ScreenManager.fireEvent(this, "cancel", "");
		}
		if (c == this.deleteCommand) {
			ScreenManager.fireEvent(this, "delete", "");
		}
	}
}
