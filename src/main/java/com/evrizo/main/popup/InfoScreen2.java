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

final public class InfoScreen2 implements Screen, CommandListener {

    private Form form;
    private Command saveCommand = new Command(WordTable.lookupWord((short)7),Command.OK,1);
    private Command saveTestCommand = new Command(WordTable.lookupWord((short)373),Command.OK,1);
    private Command backCommand = new Command(WordTable.lookupWord((short)18),Command.ITEM,2);

    private Command discardCommand = new Command(WordTable.lookupWord((short)367),Command.ITEM,3);


    private Hashtable values, settings = new Hashtable();
    private String target = "";

    public InfoScreen2(int from, AddressRecord rs2, Hashtable values, String name){
        int separatorIndex = name.indexOf(" ");
        target = name.substring(0,separatorIndex);
        this.values =values;
        settings.put("addrip", rs2.getField((byte)0));
        settings.put("portip", rs2.getField((byte)1));
        settings.put("loginip", rs2.getField((byte)2));
        settings.put("passip", rs2.getField((byte)3));
        settings.put("nameip", rs2.getField((byte)4));
        settings.put("manufip", rs2.getField((byte)6));
        settings.put("modip", rs2.getField((byte)7));
        settings.put("refip", rs2.getField((byte)5));
        settings.put("URLS", rs2.getField((byte)8));

        form = new Form("Information");
        form.append(name.substring(separatorIndex+1, name.length()));
        if(from!=-1 && !Utils.hasDifferentValues(this.values, settings, ipKeys)){
            form.addCommand(saveCommand);
        } else {
            form.addCommand(saveTestCommand);
        }
        form.addCommand(backCommand);
        form.addCommand(discardCommand);
        form.setCommandListener(this);
    }

    public void setItem(TextHolder item){
    }

    public TextHolder getItem(){
        return null;
    }

    public Vector getItems(){
        return null;
    }

    private String[] ipKeys = new String[]{"addrip", "portip",
        "loginip", "passip", "manufip",
        "modip"};

    public void commandAction(Command c, Displayable d) {
        if(c==backCommand){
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
