/*
 * Loads interface texts into one static array indexed by word id. The constructor reads the
 * English resource, then lays the chosen language's resource over it, so its lines replace English
 * ones with the same id, and publishes the merged table. lookupWord reads that array, builds the
 * English table on first use if none is loaded, and returns the id's digits for an unknown id.
 * clear drops the table, so the next lookup or construction rebuilds it.
 */
package com.evrizo.locale;

import com.evrizo.storage.Language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Interface texts by word id, read from /lang/&lt;code&gt;.txt (lines "id=text", UTF-8) over the English table.
 */
public final class WordTable {

    private static final String FALLBACK = "en";

    // language codes by the index kept in setting 13; 0 is the phone's own language
    private static final String[] CODES = {null, "en", "de", "fr", "ru"};

    /**
     * Shared through statics; each constructor replaces the whole array rather than editing it.
     */
    private static String[] words;

    public WordTable(String language) {
        Hashtable pairs = new Hashtable();
        read(getClass().getResourceAsStream("/lang/" + FALLBACK + ".txt"), pairs, true);
        String code = toCode(language);
        // For "en", or any language that toCode maps to it, the English file is read only once.
        if (!code.equals(FALLBACK)) {
            read(getClass().getResourceAsStream("/lang/" + code + ".txt"), pairs, true);
        }
        // The array is sized as the largest id plus one, so ids 0, 3 and 7 give length 8 with
        // nulls at 1, 2, 4, 5 and 6, which lookupWord reports as the bare number.
        int size = 0;
        for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
            // Both reads pass numericKeys true, so addLine has already reduced every key to a
            // canonical non-negative number and this parse succeeds.
            int id = Integer.parseInt((String) e.nextElement());
            if (id >= size) {
                size = id + 1;
            }
        }
        String[] table = new String[size];
        for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            table[Integer.parseInt(key)] = (String) pairs.get(key);
        }
        words = table;
    }

    public static String lookupWord(short id) {
        String[] table = words;
        if (table == null) {
            // The constructor is called only for its side effect of setting words.
            new WordTable(FALLBACK);
            table = words;
        }
        if (id >= 0 && id < table.length && table[id] != null) {
            return table[id];
        }
        // Missing, negative or out-of-range ids return the number as text, e.g. id 42 gives "42".
        return Integer.toString(id);
    }

    public static String lookupLanguageCode(int index) {
        // Index 0, negative indexes and indexes past the end of CODES all defer to
        // Language.getLanguage().
        if (index <= 0 || index >= CODES.length) {
            return Language.getLanguage();
        }
        return CODES[index];
    }

    public static void clear() {
        words = null;
    }

    static String toCode(String language) {
        if (language == null || language.length() < 2) {
            return FALLBACK;
        }
        // Only the first two letters count, so "de-AT" and "DE" both select "de".
        return language.substring(0, 2).toLowerCase();
    }

    // Reads "key=text" lines into pairs; empty lines, lines starting with '#' and, with numericKeys, lines whose key is not a number are skipped
    static void read(InputStream in, Hashtable pairs, boolean numericKeys) {
        // getResourceAsStream gives null for a missing resource, so an absent language file leaves
        // the English pairs in place.
        if (in == null) {
            return;
        }
        // A read error stops reading but keeps the lines already put into pairs.
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            char[] buffer = new char[512];
            int count;
            while ((count = reader.read(buffer, 0, buffer.length)) != -1) {
                for (int i = 0; i < count; i++) {
                    char c = buffer[i];
                    // Lines split on '\n' only; '\r' and the byte order mark U+FEFF are dropped
                    // wherever they appear.
                    if (c == '\n') {
                        addLine(line.toString(), pairs, numericKeys);
                        line.setLength(0);
                    } else if (c != '\r' && c != '\uFEFF') {
                        line.append(c);
                    }
                }
            }
            // The last line may have no trailing newline and is added here.
            addLine(line.toString(), pairs, numericKeys);
            reader.close();
        } catch (IOException e) {
        }
    }

    private static void addLine(String line, Hashtable pairs, boolean numericKeys) {
        int separator = line.indexOf('=');
        // separator <= 0 skips lines with no '=' and lines starting with '=', which would have an
        // empty key.
        if (line.length() == 0 || line.charAt(0) == '#' || separator <= 0) {
            return;
        }
        String key = line.substring(0, separator).trim();
        if (numericKeys) {
            try {
                int id = Integer.parseInt(key);
                // Ids above Short.MAX_VALUE are dropped because lookupWord takes a short id.
                if (id < 0 || id > Short.MAX_VALUE) {
                    return;
                }
                // Rewriting the parsed number makes " 07" and "7" the same key, so the later
                // file's line replaces the earlier one.
                key = Integer.toString(id);
            } catch (NumberFormatException e) {
                return;
            }
        }
        // Only the key is trimmed; the text after '=' keeps its spaces.
        pairs.put(key, line.substring(separator + 1));
    }
}
