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
    private Hashtable ipFields = new Hashtable();
    private String[] manufacturers;
    private Command backCommand = new Command(WordTable.lookupWord((short) 4), 8, 0);
    private Command cancelCommand = new Command(WordTable.lookupWord((short) 18), 8, 1);
    private Command testCommand = new Command(WordTable.lookupWord((short) 373), 4, 1);
    private String[] fieldKeys = {"addrip", "portip", "loginip", "passip", "manufip", "modip", "nameip"};
    private int mode;

    public ModemSelectPage(int mode, AddressRecord record, Hashtable settings) {
        this.settings = settings;
        this.mode = mode;

        this.ipFields.put("addrip", record.getField((byte) 0));
        this.ipFields.put("portip", record.getField((byte) 1));
        this.ipFields.put("loginip", record.getField((byte) 2));
        this.ipFields.put("passip", record.getField((byte) 3));
        this.ipFields.put("nameip", record.getField((byte) 4));
        this.ipFields.put("manufip", record.getField((byte) 6));
        this.ipFields.put("modip", record.getField((byte) 7));
        this.ipFields.put("refip", record.getField((byte) 5));
        this.ipFields.put("URLS", record.getField((byte) 8));

        this.manufacturers = new String[AppState.findModels((String) this.settings.get("manufip")).size()];

        AppState.findModels((String) this.settings.get("manufip")).copyInto(this.manufacturers);
        this.list = new List(WordTable.lookupWord((short) 347), 3, this.manufacturers, null);
        int selected = 0;
        if ((settings != null) && (settings.containsKey("modip"))) {
            for (int j = 0; j < this.manufacturers.length; j++) {
                if (settings.get("modip").equals(this.manufacturers[j])) {
                    selected = j;
                }
            }
        }
        this.list.setSelectedIndex(selected, true);
        this.list.setSelectCommand(this.testCommand);
        this.list.addCommand(this.backCommand);
        this.list.addCommand(this.cancelCommand);
        this.list.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.settings.put("modip", this.manufacturers[this.list.getSelectedIndex()]);
            ScreenManager.fireEvent(this, this.settings, "back");
        }
        if (command == this.testCommand) {
            this.settings.put("modip", this.manufacturers[this.list.getSelectedIndex()]);
            ScreenManager.fireEvent(this, this.settings, "testsave");
        }
        if (command == this.cancelCommand) {
            if ((this.mode == -1) && (Utils.hasNonEmptyValue(this.settings, this.fieldKeys))) {
                ScreenManager.fireEvent(this, this.settings, "cancel");
                return;
            }
            if (Utils.hasDifferentValues(this.settings, this.ipFields, this.fieldKeys)) {
                ScreenManager.fireEvent(this, this.settings, "cancel");
                return;
            }
            ScreenManager.fireSimpleEvent(this);
        }
    }

    public final Vector getItems() {
        return null;
    }

    public final Displayable getDisplayable() {
        return this.list;
    }

    public final TextHolder getItem() {
        return null;
    }

    public final void setItem(TextHolder item) {
    }
}
