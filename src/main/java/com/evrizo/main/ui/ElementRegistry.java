/*
 * Keeps DayCell objects under string keys in a Hashtable, and refreshAll asks every stored cell to
 * relayout.
 */
package com.evrizo.main.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ElementRegistry
{
    private Hashtable entries = new Hashtable();

    public ElementRegistry(int initialSize, int incrementSize)
    {
    }

    public final void put(String key, DayCell value)
    {
        //add to the hashtable a key,value pair
        entries.put(key, value);
    }

    public final DayCell get(String key)
    {
        //return the Cell for a key
        return (DayCell) entries.get(key);
    }

    /**
     * Returns the live table itself, so callers see and change the same entries.
     */
    public final Hashtable refreshAll()
    {
        Enumeration elements = entries.elements();

        while (elements.hasMoreElements())
        {
            ((DayCell) elements.nextElement()).relayout();
        }

        return entries;
    }
}
