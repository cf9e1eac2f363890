package com.evrizo.locale;

/**
 * Short access to the loaded word table.
 */
public final class Strings {

    private Strings() {
    }

    public static String get(short id) {
        return WordTable.lookupWord(id);
    }
}
