/*
 * Shows a list of modem models and writes the chosen one back into a settings table shared with
 * the caller. The models come from AppState.findModels for the manufacturer stored in settings
 * under "manufip", and the entry equal to settings "modip" is preselected. Back and selection both
 * store the choice under "modip" and fire the "back" or "testsave" event. Cancel decides between a
 * "cancel" event carrying the settings and a plain event, using mode and a comparison against
 * defaults taken from the AddressRecord fields when the page was built.
 */
package com.evrizo.main.popup;

import com.evrizo.record.AddressRecord;
import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.util.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ModemSelectPage
        implements Screen, CommandListener {
    private List list;
    private Hashtable settings;
    /**
     * Holds the record's fields under the same keys that settings uses, so cancel can tell whether
     * the user edited anything.
     */
    private Hashtable defaults = new Hashtable();
    private String[] models;
    private Command backCommand = new Command(WordTable.lookupWord((short) 4), Command.ITEM, 0);
    private Command cancelCommand = new Command(WordTable.lookupWord((short) 18), Command.ITEM, 1);
    private Command testCommand = new Command(WordTable.lookupWord((short) 373), Command.OK, 1);
    /**
     * Only these keys are checked on cancel; "refip" and "URLS" are stored in defaults but never
     * compared.
     */
    private String[] keys = {"addrip", "portip", "loginip", "passip", "manufip", "modip", "nameip"};
    private int mode;

    public ModemSelectPage(int mode, AddressRecord record, Hashtable settings) {
        this.settings = settings;
        this.mode = mode;

        this.defaults.put("addrip", record.getField((byte) 0));
        this.defaults.put("portip", record.getField((byte) 1));
        this.defaults.put("loginip", record.getField((byte) 2));
        this.defaults.put("passip", record.getField((byte) 3));
        this.defaults.put("nameip", record.getField((byte) 4));
        this.defaults.put("manufip", record.getField((byte) 6));
        this.defaults.put("modip", record.getField((byte) 7));
        this.defaults.put("refip", record.getField((byte) 5));
        this.defaults.put("URLS", record.getField((byte) 8));

        // findModels is called twice, once to size the array and once to fill it, so both calls
        // must yield the same vector; a longer second result would make copyInto throw.
        this.models = new String[AppState.findModels((String) this.settings.get("manufip")).size()];

        AppState.findModels((String) this.settings.get("manufip")).copyInto(this.models);
        this.list = new List(WordTable.lookupWord((short) 347), List.IMPLICIT, this.models, null);
        // When more than one model matches, the last match wins; with no match, the first entry is
        // selected.
        int selected = 0;
        if ((settings != null) && (settings.containsKey("modip"))) {
            for (int j = 0; j < this.models.length; j++) {
                if (settings.get("modip").equals(this.models[j])) {
                    selected = j;
                }
            }
        }
        this.list.setSelectedIndex(selected, true);
        // Choosing an item in the implicit list fires testCommand, just like the explicit OK
        // command.
        this.list.setSelectCommand(this.testCommand);
        this.list.addCommand(this.backCommand);
        this.list.addCommand(this.cancelCommand);
        this.list.setCommandListener(this);
    }

    /**
     * Commands are matched by identity against the three fields, and settings is updated in place
     * before the event is fired.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.settings.put("modip", this.models[this.list.getSelectedIndex()]);
            ScreenManager.fireEvent(this, this.settings, "back");
        }
        if (command == this.testCommand) {
            this.settings.put("modip", this.models[this.list.getSelectedIndex()]);
            ScreenManager.fireEvent(this, this.settings, "testsave");
        }
        // With mode -1, any non-empty value among keys leads to "cancel". Otherwise "cancel" is
        // sent only when settings differ from the record's defaults, and an unchanged form closes
        // through the plain event.
        if (command == this.cancelCommand) {
            if ((this.mode == -1) && (Utils.hasNonEmptyValue(this.settings, this.keys))) {
                ScreenManager.fireEvent(this, this.settings, "cancel");
                return;
            }
            if (Utils.hasDifferentValues(this.settings, this.defaults, this.keys)) {
                ScreenManager.fireEvent(this, this.settings, "cancel");
                return;
            }
            ScreenManager.fireSimpleEvent(this);
        }
    }

    /**
     * The page is a native List, so it has no item vector or header; the header setter ignores its
     * argument.
     */
    public final Vector getItems() {
        return null;
    }

    public final Displayable getDisplayable() {
        return this.list;
    }

    public final TextHolder getHeader() {
        return null;
    }

    public final void setHeader(TextHolder header) {
    }
}
