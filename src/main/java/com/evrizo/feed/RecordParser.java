package com.evrizo.feed;

import com.evrizo.main.ui.VideoEntry;

public final class RecordParser {

    private RecordKeys keys; // keys which mark the fields of a record

    // constructor, initialize fields
    public RecordParser(RecordKeys keys) {
        this.keys = keys;
    }

    // accessor method to get first string that marks the beginning of a portion which is to parsed
    public final String getRecordStart() {
        return keys.getRecordStart();
    }

    // accessor method to get second string that marks the end of a portion which is to parsed
    public final String getRecordEnd() {
        return keys.getRecordEnd();
    }

    /**
     * These are static, so every RecordParser instance shares one entry and one search position.
     */
    private static int position;
    private static VideoEntry entry;

    // method to parse a record
    public final void parseRecord(String record) {
        entry = new VideoEntry();
        position = 0;

        // Order matters: each key is searched from where the previous found key began, so the keys
        // must appear in the record in this order.
        findField(keys.getIdKey(), record);
        findField(keys.getRefreshKey(), record);
        findField(keys.getCategoryKey(), record);
        findField(keys.getCountryKey(), record);
        findField(keys.getCityKey(), record);

        applyField(keys.getTitleStart(), keys.getTitleEnd(), record);
        applyField(keys.getUrlStart(), keys.getUrlEnd(), record);
        applyField(keys.getSiteUrlStart(), keys.getSiteUrlEnd(), record);
        applyField(keys.getWikiUrlStart(), keys.getWikiUrlEnd(), record);

        // The finished entry is handed to keys; a new entry is made for the next record.
        keys.addEntry(entry);
    }

    // sub-method to parse field value between given markers
    private void applyField(String start, String end, String text) {
        // Fields are chosen by comparing markers, so if two fields share a start marker, each of
        // them gets a value.
        if (start.equals(keys.getTitleStart())) {
            entry.setTitle(extractBetween(start, end, text));
        }
        if (start.equals(keys.getUrlStart())) {
            entry.setUrl(extractBetween(start, end, text));
        }
        if (start.equals(keys.getSiteUrlStart())) {
            entry.setSiteUrl(extractBetween(start, end, text));
        }
        if (start.equals(keys.getWikiUrlStart())) {
            entry.setWikiUrl(extractBetween(start, end, text));
        }
    }

    // sub-method to extract field value between given markers
    private static String extractBetween(String first, String second, String line) {
        String result = "";
        try {
            // Searches the whole record from its start, ignoring position; if either marker is
            // missing or the end comes before the start, "" is returned.
            return line.substring(line.indexOf(first) + first.length(), line.indexOf(second));
        } catch (Exception exc) {
            return result;
        }
    }

    // sub-method to parse the field marker and value
    private void findField(String key, String listEntry) {
        int index = listEntry.indexOf(key, position);
        if (index != -1) {
            position = index;
        }
        if (key.equals(keys.getIdKey())) {
            entry.setId(extractValue(key, listEntry, index));
        }
        if (key.equals(keys.getRefreshKey())) {
            entry.setRefreshSeconds(extractValue(key, listEntry, index));
        }
        if (key.equals(keys.getCategoryKey())) {
            entry.setCategory(extractValue(key, listEntry, index));
        }
        if (key.equals(keys.getCountryKey())) {
            entry.setCountry(extractValue(key, listEntry, index));
        }
        if (key.equals(keys.getCityKey())) {
            entry.setCity(extractValue(key, listEntry, index));
        }
    }

    // sub-method to extract field value
    private static String extractValue(String key, String listEntry, int index) {
        String result = "";
        try {
            // The value runs to the next double quote, searched from one past the key, so a key of
            // id=" in id="42" gives 42; any failure gives "".
            return listEntry.substring(index + key.length(), listEntry.indexOf("\"", index + key.length() + 1));
        } catch (Exception exc) {
            return result;
        }
    }
}
