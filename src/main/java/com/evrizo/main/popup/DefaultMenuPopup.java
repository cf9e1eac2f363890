/*
 * Concrete menu popup that passes its items and key actions unchanged to MenuPopup.
 */
package com.evrizo.main.popup;

import java.util.Vector;

final public class DefaultMenuPopup extends MenuPopup {
 	public DefaultMenuPopup(Vector items,KeyActions actions){
		super(items,actions);
	}
	
}
