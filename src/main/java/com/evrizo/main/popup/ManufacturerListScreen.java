/*
 * One step of a server settings sequence: an implicit List of the manufacturers held by AppState.
 * The caller's settings Hashtable is kept and passed along with every event. The constructor
 * copies the server record's fields into defaults and preselects the manufacturer last stored
 * under "manufip". Back and Next write the chosen name into settings before firing "back" or
 * "next". Cancel compares settings with the empty state or with defaults to choose between a
 * "cancel" event and a simple event.
 */
package com.evrizo.main.popup;

import com.evrizo.record.AddressRecord;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.locale.WordTable;
import com.evrizo.util.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ManufacturerListScreen implements Screen, CommandListener {
	private List list;
	private Hashtable settings;
	private Hashtable defaults = new Hashtable();
	private String[] manufacturers;
	private Command backCommand = new Command(WordTable.lookupWord((short)4), Command.ITEM, 0);
	private Command cancelCommand = new Command(WordTable.lookupWord((short)18), Command.ITEM, 1);
	private Command nextCommand = new Command(WordTable.lookupWord((short)376), Command.OK, 1);
	/**
	 * Only these keys count in the cancel decision; "refip" and "URLS" sit in defaults but are
	 * never compared.
	 */
	private String[] keys = new String[] {"addrip", "portip", "loginip", "passip", "manufip", "modip", "nameip"};
	private int mode;
	
	
	public ManufacturerListScreen(int mode, AddressRecord server, Hashtable settings) {
		this.mode = mode;	
		// We need to hold onto the settings hashtable because it will get passed along as we go to other forms.
		this.settings = settings;
		
		// Copy out all of the settings so we can compare it against the user input later.
		this.defaults.put("addrip", server.getField((byte)0));
		// AddressRecord field indexes: 0 address, 1 port, 2 login, 3 password, 4 name, 5 refip, 6
		// manufacturer, 7 model, 8 URLS.
		this.defaults.put("portip", server.getField((byte)1));
		this.defaults.put("loginip", server.getField((byte)2));
		this.defaults.put("passip", server.getField((byte)3));
		this.defaults.put("nameip", server.getField((byte)4));
		this.defaults.put("manufip", server.getField((byte)6));
		this.defaults.put("modip", server.getField((byte)7));
		this.defaults.put("refip", server.getField((byte)5));
		this.defaults.put("URLS", server.getField((byte)8)); 
		
		// The array and the List are built from the same copy, so a List index picks the same
		// entry in manufacturers.
		this.manufacturers = new String[AppState.getManufacturers().size()];
		AppState.getManufacturers().copyInto(this.manufacturers);
		this.list = new List(WordTable.lookupWord((short)346), List.IMPLICIT, this.manufacturers, null);
		
		// Falls back to the first entry when there is no earlier choice or no name matches.
		int selected = 0;
		if (settings != null && settings.containsKey("manufip")) {
			// Iterate through the manufacturers looking for which one the user had previously selected.
			for (int i=0; i < this.manufacturers.length; i++) {
				// The loop does not break, so with duplicate names the last matching index is
				// selected.
				if (settings.get("manufip").equals(this.manufacturers[i])) {
					selected = i;
				}
			}
		}
		
		this.list.setSelectedIndex(selected, true);
		
		// As the select command, nextCommand also fires when the user picks an item, so a pick
		// acts like Next.
		this.list.setSelectCommand(this.nextCommand);
		this.list.addCommand(this.backCommand);
		this.list.addCommand(this.cancelCommand);
		
		this.list.setCommandListener(this);
	}
	
	public final void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			// Collect the selected option.
			this.settings.put("manufip", this.manufacturers[this.list.getSelectedIndex()]);
			
			ScreenManager.fireEvent(this, this.settings, "back");
		}
		
		if (c == this.nextCommand) {
			// Collect the selected option.
			this.settings.put("manufip", this.manufacturers[this.list.getSelectedIndex()]);
			
			ScreenManager.fireEvent(this, this.settings, "next");	
		}
		
		if (c == this.cancelCommand) {
			// In mode -1, any non-empty compared key fires "cancel". Otherwise, and also in mode
			// -1 when all of them are empty, a value differing from defaults fires "cancel". With
			// no change a simple event is fired without settings.
			if (this.mode == -1 && Utils.hasNonEmptyValue(this.settings, this.keys)) {
				ScreenManager.fireEvent(this, this.settings, "cancel");
			} else if (Utils.hasDifferentValues(this.settings, this.defaults, this.keys)) {
				ScreenManager.fireEvent(this, this.settings, "cancel");
			} else {
				ScreenManager.fireSimpleEvent(this);
			}
		}
	}
	
	public final Vector getItems() {
		return null;
	}
	
	public final Displayable getDisplayable() {
		return this.list;
	}
	
	public final TextHolder getHeader() {
		return null;
	}
	
	public final void setHeader(TextHolder header) { }
}
