/*
 * Plain public-field record of a single screen's state, with an owning ScreenManager. Lists,
 * components, menu items and tags start empty, count starts at 0, type at -1, and screen at a new
 * DataHolder.
 */
package com.evrizo.main.popup;

import com.evrizo.main.screen.ScreenManager;

import java.util.Hashtable;
import java.util.Vector;

final public class ScreenState {

        public ScreenManager owner;
        public Vector lists, components, menuItems;
        public Hashtable tags;
        public byte type;
        public int count;
        public Screen screen = new DataHolder();
        
        public ScreenState(){
        	lists = new Vector();
            tags = new Hashtable();
            menuItems = new Vector();
            components = new Vector();
            count = 0;
            type = -1;
        }
}
