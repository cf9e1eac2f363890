package com.evrizo.main.data.list;

import java.util.Vector;

/**
 * Public and raw-typed, so any object can be added and readers must cast.
 */
public final class ItemList {
    // Vector of component
    public Vector items = new Vector();
}
