package com.evrizo.main.popup;

import com.evrizo.main.screen.ScreenManager;

import java.util.Hashtable;
import java.util.Vector;

final public class ScreenState {

        public ScreenManager owner;
        public Vector entries, history, pending;
        public Hashtable cache;
        public byte type;
        public int count;
        public Screen value = new DataHolder();
        
        public ScreenState(){
        	entries = new Vector();
            cache = new Hashtable();
            pending = new Vector();
            history = new Vector();
            count = 0;
            type = -1;
        }
}
