/*
 * XmlReader calls these for each start tag, text run and end tag.
 */
package com.evrizo.feed;

import java.util.Hashtable;

public interface ParserListener {
    public void onElementStart(String name, Hashtable attributes);

    public void onText(String text);

    public void onElementEnd(String name);
}
