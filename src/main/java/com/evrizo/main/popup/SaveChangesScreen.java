/*
 * Asks whether to save edited address settings. It shows the part of the given text after its
 * first space and keeps the part before it as the event name for the back command. Defaults are
 * copied from the AddressRecord fields into a table under the same keys as the edited values. The
 * plain save command is offered when mode is not -1 and Utils.hasDifferentValues returns false for
 * ipKeys; otherwise the save-and-test command is offered. Each command fires the values table with
 * its own event name.
 */
package com.evrizo.main.popup;

import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.record.AddressRecord;
import com.evrizo.util.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final public class SaveChangesScreen implements Screen, CommandListener {

    private Form form;
    private Command saveCommand = new Command(WordTable.lookupWord((short)7),Command.OK,1);
    private Command saveTestCommand = new Command(WordTable.lookupWord((short)373),Command.OK,1);
    private Command backCommand = new Command(WordTable.lookupWord((short)18),Command.ITEM,2);

    private Command discardCommand = new Command(WordTable.lookupWord((short)367),Command.ITEM,3);


    private Hashtable values, defaults = new Hashtable();
    private String target = "";

    public SaveChangesScreen(int mode, AddressRecord record, Hashtable values, String text){
        // The text must contain a space, since indexOf returns -1 otherwise and substring(0, -1)
        // throws StringIndexOutOfBoundsException; for example, "menu Save changes?" gives the
        // target "menu" and the message "Save changes?".
        int separatorIndex = text.indexOf(" ");
        target = text.substring(0,separatorIndex);
        this.values =values;
        defaults.put("addrip", record.getField((byte)0));
        defaults.put("portip", record.getField((byte)1));
        defaults.put("loginip", record.getField((byte)2));
        defaults.put("passip", record.getField((byte)3));
        defaults.put("nameip", record.getField((byte)4));
        defaults.put("manufip", record.getField((byte)6));
        defaults.put("modip", record.getField((byte)7));
        defaults.put("refip", record.getField((byte)5));
        defaults.put("URLS", record.getField((byte)8));

        form = new Form("Information");
        form.append(text.substring(separatorIndex+1, text.length()));
        if(mode!=-1 && !Utils.hasDifferentValues(this.values, defaults, ipKeys)){
            form.addCommand(saveCommand);
        } else {
            form.addCommand(saveTestCommand);
        }
        form.addCommand(backCommand);
        form.addCommand(discardCommand);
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

    /**
     * Although it is declared after the constructor, this instance initializer runs before the
     * constructor body, so the comparison there already sees these keys; nameip, refip and URLS
     * are not compared.
     */
    private String[] ipKeys = new String[]{"addrip", "portip",
        "loginip", "passip", "manufip",
        "modip"};

    public void commandAction(Command c, Displayable d) {
        if(c==backCommand){
            // Back fires the values under the target taken from the text, rather than under a
            // fixed name.
            ScreenManager.fireEvent(this, values, target);
        }
        if(c==saveCommand){
            ScreenManager.fireEvent(this, values, "save");
        }
        if(c==saveTestCommand){
            ScreenManager.fireEvent(this, values, "savetest");
        }
        if(c==discardCommand){
            ScreenManager.fireEvent(this, values, "discard");
        }
    }

    public Displayable getDisplayable() {
        return form;
    }
}
