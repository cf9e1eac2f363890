/*
 * Builds one of six registration form variants chosen by mode, all under the title word 227. Mode
 * 0 offers a code field and the register, trial, support, exit and buy commands. Modes 1 and 2
 * show fixed text with cancel. Modes 3 to 5 show the given error text with ok or okerror, and mode
 * 4 adds support. commandAction turns each command into a string event: support and buy go through
 * ScreenManager.dispatchEvent, all others through fireEvent.
 */
package com.evrizo.main.popup;

import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.storage.SetupStore;
import com.evrizo.locale.WordTable;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RegistrationForm implements Screen, CommandListener {
	private Form form;
	private Command registerCommand = new Command(WordTable.lookupWord((short)235), Command.OK, 0);
	/**
	 * In MIDP a higher priority number means less important, so exit at 10 is placed after the
	 * others.
	 */
	private Command exitCommand = new Command(WordTable.lookupWord((short)2), Command.ITEM, 10);
	private Command trialCommand = new Command(WordTable.lookupWord((short)236), Command.ITEM, 1);
	private Command cancelCommand = new Command(WordTable.lookupWord((short)18), Command.ITEM, 2);
	private Command okCommand = new Command(WordTable.lookupWord((short)40), Command.OK, 1);
	/**
	 * It has the same label and type as okCommand but is a separate object, so the identity check
	 * in commandAction can tell them apart and fire "okerror".
	 */
	private Command okErrorCommand = new Command(WordTable.lookupWord((short)40), Command.OK, 1);
	private Command supportCommand = new Command(WordTable.lookupWord((short)299), Command.ITEM, 8);
	private Command buyCommand = new Command(WordTable.lookupWord((short)389), Command.ITEM,7);
	
	
	/**
	 * mode must be 0 to 5; any other value leaves form null, and setCommandListener then throws
	 * NullPointerException.
	 */
	public RegistrationForm(int mode, String error) {
		if (mode == 0) {
			form = new Form(WordTable.lookupWord((short)227));
			// The field is prefilled from SetupStore entry 2 and takes at most 15 characters of
			// any kind.
			form.append(new TextField(WordTable.lookupWord((short)234), SetupStore.get((short)2), 15, TextField.ANY));
			form.append(WordTable.lookupWord((short)228));
			
			form.addCommand(this.registerCommand);
			form.addCommand(this.trialCommand);
			form.addCommand(this.supportCommand);
			form.addCommand(this.exitCommand);
			form.addCommand(this.buyCommand);
		}
		
		if (mode == 1) {
			form = new Form(WordTable.lookupWord((short)227));
			form.append(WordTable.lookupWord((short)232));
			form.addCommand(this.cancelCommand);
		}
		
		if (mode == 2) {
			form = new Form(WordTable.lookupWord((short)227));
			form.append(WordTable.lookupWord((short)233));
			form.addCommand(this.cancelCommand);
		}
		
		if (mode == 3) {
			form = new Form(WordTable.lookupWord((short)227));
			form.append(error);
			form.addCommand(this.okCommand);
		}
		
		if (mode == 4) {
			form = new Form(WordTable.lookupWord((short)227));
			form.append(error);
			form.addCommand(this.okErrorCommand);
			form.addCommand(this.supportCommand);
		}
		if (mode == 5) {
			form = new Form(WordTable.lookupWord((short)227));
			form.append(error);
			form.addCommand(this.okErrorCommand);
		}
		
		form.setCommandListener((CommandListener)this);	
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
		if (c == this.registerCommand) {
			// Reads item 0 as the text field, which holds only for the mode 0 form, where the
			// field is appended first.
			ScreenManager.fireEvent(this, "register", ((TextField)(((Form)d).get(0))).getString());
		}
		if (c == this.exitCommand) {
			ScreenManager.fireEvent(this, "exit", "");
		}
		
		if (c == this.trialCommand) {
			ScreenManager.fireEvent(this, "trial", "");
		}
		if (c == this.cancelCommand) {
			ScreenManager.fireEvent(this, "cancel", "");
		}
		if (c == this.okCommand) {
			ScreenManager.fireEvent(this, "ok", "");
		}
		if (c == this.okErrorCommand) {
			ScreenManager.fireEvent(this, "okerror", "");
		}
		if (c == this.supportCommand) {
			ScreenManager.dispatchEvent(this, "support", "");
		}
		if (c == this.buyCommand) {
			ScreenManager.dispatchEvent(this, "buy", "");
		}
	}
}
