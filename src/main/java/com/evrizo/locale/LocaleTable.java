/*
 * Holds the display names of country and category names for one language, plus a reverse map from
 * display name back to name. load replaces both maps and clear empties them. Lookups fall back to
 * their input when no entry matches.
 */
package com.evrizo.locale;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Display names of the country and category names of the camera list, read from /lang/names_&lt;code&gt;.txt (lines "name=display name", UTF-8).
 */
public final class LocaleTable {

    private static Hashtable names = new Hashtable();
    private static Hashtable sources = new Hashtable();

    private LocaleTable() {
    }

    public static void load(String language) {
        Hashtable loaded = new Hashtable();
        WordTable.read(new LocaleTable().getClass().getResourceAsStream("/lang/names_" + WordTable.toCode(language) + ".txt"), loaded, false);
        Hashtable reverse = new Hashtable();
        for (Enumeration e = loaded.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // If two names share one display name, only one of them survives in the reverse map.
            reverse.put(loaded.get(name), name);
        }
        // Both tables are replaced only after the reverse map is complete.
        names = loaded;
        sources = reverse;
    }

    public static String translate(String name) {
        if (name == null) {
            return "";
        }
        String text = (String) names.get(name);
        return text != null ? text : name;
    }

    public static String reverseTranslate(String text) {
        if (text == null) {
            return "";
        }
        String name = (String) sources.get(text);
        return name != null ? name : text;
    }

    public static void clear() {
        names = new Hashtable();
        sources = new Hashtable();
    }
}
