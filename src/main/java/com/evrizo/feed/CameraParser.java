/*
 * Parses a camera list into VideoEntry objects and builds shared, process-wide indexes of
 * countries, their cities, and categories. The constructor picks the record parser. When the local
 * cache file exists it reads that file through CachedRecordParser; otherwise it opens the cache
 * file and reads the given stream through StreamRecordParser. parseStream cuts the text into
 * records and hands each one to ChunkParser, which calls back onElementStart, onText and
 * onElementEnd on this object. The static vectors outlive any instance, so every parse and every
 * addCamera call adds to the same indexes that the getters sort and return.
 */
package com.evrizo.feed;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public final class CameraParser implements ParserListener
{
    private InputStreamReader reader;
    /**
     * These flags are set by a start tag so that the next onText call stores its text under the
     * matching key. Each flag is cleared after one use, so only the first text event after that
     * tag is kept.
     */
    private boolean expectName;
    private boolean expectAddress;
    private boolean expectSite;
    private boolean expectWiki;
    /**
     * Holds the attributes and text of the camera being parsed; onElementStart replaces it at each
     * camera element and onElementEnd reads it to build the entry.
     */
    private Hashtable current;
    private Vector cameras;
    private ChunkParser parser;
    private byte[] buffer;
    private static Vector countries;
    private static Hashtable citiesByCountry;
    private static Vector categories;
    
    public CameraParser(final InputStream inputStream, final byte b) {
        this.reader = null;
        this.expectName = false;
        this.expectAddress = false;
        this.expectSite = false;
        this.expectWiki = false;
        this.current = new Hashtable();
        this.cameras = new Vector();
        // Up to 40960 bytes are read per call; a record may span several reads because parseStream
        // keeps the leftover text between them.
        this.buffer = new byte[40960];
        try {
            if (CameraCacheFile.exists()) {
                this.parser = new ChunkParser(new CachedRecordParser());
                this.parseStream(CameraCacheFile.openInputStream());
                return;
            }
            this.parser = new ChunkParser(new StreamRecordParser());
            CameraCacheFile.open();
            this.parseStream(inputStream);
        }
        catch (IOException ex) {
            this.parser = new ChunkParser(new StreamRecordParser());
            CameraCacheFile.open();
            this.parseStream(inputStream);
        }
        catch (Exception ex2) {}
        catch (OutOfMemoryError outOfMemoryError) {
            Utils.logMessage("Out of memory");
            System.gc();
        }
    }
    
    // Reads the stream in chunks and feeds every complete record to the parser
    private void parseStream(final InputStream inputStream) {
        try {
            String pending = "";
            try {
                int read;
                // A null stream is treated as already at its end, so nothing is fed.
                while ((read = inputStream != null ? inputStream.read(this.buffer) : -1) != -1) {
                    pending = new StringBuffer().append(pending).append(new String(this.buffer, 0, read)).toString();
                    int end;
                    // Each pass feeds one record, from the start of pending through the end
                    // marker, and drops it from pending. Text after the last marker waits for the
                    // next read and is never fed if the stream ends there. Example: with marker M,
                    // pending "aMb" feeds "aM" and keeps "b".
                    while ((end = pending.indexOf(this.parser.getRecordParser().getRecordEnd(), 0)) != -1) {
                        if (end >= 0) {
                            this.parser.feed(pending.substring(0, end + this.parser.getRecordParser().getRecordEnd().length()).trim());
                            pending = pending.substring(end + this.parser.getRecordParser().getRecordEnd().length());
                        }
                    }
                }
                System.gc();
            }
            catch (Exception ex) {
                Utils.logMessage(new StringBuffer().append("Ehs_Pub_Cams_lib exception ").append(ex.toString()).toString());
            }
            catch (OutOfMemoryError outOfMemoryError) {
                Utils.logMessage(new StringBuffer().append("Ehs_Pub_Cams_lib exception ").append(outOfMemoryError.toString()).append(" out").toString());
            }
            XmlSource.touch();
            Utils.logMessage("PUBCAMS LOADED!!!!");
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        catch (OutOfMemoryError outOfMemoryError2) {
            Utils.logMessage("Ehs_Pub_Cams_libout of memory");
        }
    }
    
    /**
     * If more than one flag is set, the same text is stored under each of those keys.
     */
    public final void onText(final String text) {
        if (this.expectName) {
            this.current.put("Name", text);
            this.expectName = false;
        }
        if (this.expectAddress) {
            this.current.put("Address", text);
            this.expectAddress = false;
        }
        if (this.expectSite) {
            this.current.put("Site", text);
            this.expectSite = false;
        }
        if (this.expectWiki) {
            this.current.put("Wiki", text);
            this.expectWiki = false;
        }
    }
    
    public final void onElementEnd(final String name) {
        if ("camera".equals(name)) {
            // Any key never set for this camera reaches VideoEntry as null; Location is stored in
            // current but not passed.
            this.cameras.addElement(new VideoEntry(null, (String)this.current.get("Id"), (String)this.current.get("Address"), (String)this.current.get("Name"), (String)this.current.get("Rate"), (String)this.current.get("Country"), (String)this.current.get("City"), (String)this.current.get("Category"), (String)this.current.get("Site"), (String)this.current.get("Wiki")));
        }
        if ("cameras".equals(name)) {
            XmlSource.touch();
            Utils.logMessage("PUBCAMS LOADED!!!!");
        }
    }
    
    public final void onElementStart(final String name, final Hashtable attributes) {
        if ("camera".equals(name)) {
            this.current = new Hashtable();
            // With one attribute or none, no Id, Category or Rate is stored, and those reach
            // VideoEntry as null.
            if (attributes.size() > 1) {
                final String category;
                if (!CameraParser.categories.contains(category = (String)getOrUnknown(attributes, "category"))) {
                    CameraParser.categories.addElement(category);
                }
                this.current.put("Id", getOrUnknown(attributes, "id"));
                this.current.put("Category", getOrUnknown(attributes, "category"));
                this.current.put("Rate", getOrUnknown(attributes, "refresh"));
            }
        }
        if ("location".equals(name) && attributes.size() > 1) {
            // The raw country is passed, so a location without a country is left out of the index,
            // while Country below still becomes "unknown".
            addLocation(attributes.get("country"), getOrUnknown(attributes, "city"));
            this.current.put("Country", getOrUnknown(attributes, "country"));
            this.current.put("City", getOrUnknown(attributes, "city"));
            this.current.put("Location", new StringBuffer().append(getOrUnknown(attributes, "country")).append(", ").append(getOrUnknown(attributes, "city")).toString());
        }
        if ("title".equals(name)) {
            this.expectName = true;
        }
        if ("image".equals(name)) {
            this.expectAddress = true;
        }
        if ("cite".equals(name)) {
            this.expectSite = true;
        }
        if ("wiki".equals(name)) {
            this.expectWiki = true;
        }
    }
    
    /**
     * Returns the attribute, or "unknown" when it is missing or the lookup throws, for example on
     * a null table.
     */
    private static Object getOrUnknown(final Hashtable attributes, final String key) {
        try {
            if (attributes.get(key) == null) {
                return "unknown";
            }
            return attributes.get(key);
        }
        catch (Exception ex) {
            return "unknown";
        }
    }
    
    /**
     * Keeps countries in first-seen order and keeps each country's cities free of duplicates; a
     * null country or city adds nothing.
     */
    private static void addLocation(final Object country, final Object city) {
        if (country == null || city == null) {
            return;
        }
        if (!CameraParser.citiesByCountry.containsKey(country)) {
            CameraParser.countries.addElement(country);
            final Vector vector = new Vector();
            vector.addElement(city);
            CameraParser.citiesByCountry.put(country, vector);
            return;
        }
        if (!((Vector)CameraParser.citiesByCountry.get(country)).contains(city)) {
            ((Vector)CameraParser.citiesByCountry.get(country)).addElement(city);
        }
    }
    
    /**
     * Sorts the shared vector in place and returns that same vector, so callers see later
     * additions and share it with every other caller.
     */
    public static Vector getCategories() {
        VectorSorter.sortStrings(CameraParser.categories, 0, CameraParser.categories.size() - 1, true);
        return CameraParser.categories;
    }
    
    public static Vector getCountries() {
        VectorSorter.sortStrings(CameraParser.countries, 0, CameraParser.countries.size() - 1, true);
        return CameraParser.countries;
    }
    
    /**
     * Returns null rather than an empty vector for a country that was never indexed.
     */
    public static Vector getCitiesOf(final String country) {
        if (CameraParser.citiesByCountry.containsKey(country)) {
            final Vector cities;
            VectorSorter.sortStrings(cities = (Vector)CameraParser.citiesByCountry.get(country), 0, cities.size() - 1, true);
            return cities;
        }
        return null;
    }
    
    /**
     * Indexes a camera that did not come from parsing, then registers it with AppState.
     */
    public static void addCamera(final VideoEntry videoEntry) {
        addLocation(videoEntry.getCountry(), videoEntry.getCity());
        if (!CameraParser.categories.contains(videoEntry.getCategory())) {
            CameraParser.categories.addElement(videoEntry.getCategory());
        }
        AppState.addCamera(videoEntry);
    }
    
    static {
        CameraParser.countries = new Vector();
        CameraParser.citiesByCountry = new Hashtable();
        CameraParser.categories = new Vector();
    }
}
