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
    private boolean expectName;
    private boolean expectAddress;
    private boolean expectSite;
    private boolean expectWiki;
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
            String s = "";
            try {
                int read;
                while ((read = inputStream != null ? inputStream.read(this.buffer) : -1) != -1) {
                    s = new StringBuffer().append(s).append(new String(this.buffer, 0, read)).toString();
                    int n;
                    while ((n = s.indexOf(this.parser.getRecordParser().getRecordEnd(), 0)) != -1) {
                        if (n >= 0) {
                            this.parser.feed(s.substring(0, n + this.parser.getRecordParser().getRecordEnd().length()).trim());
                            s = s.substring(n + this.parser.getRecordParser().getRecordEnd().length());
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
    
    public final void onText(final String s) {
        if (this.expectName) {
            this.current.put("Name", s);
            this.expectName = false;
        }
        if (this.expectAddress) {
            this.current.put("Address", s);
            this.expectAddress = false;
        }
        if (this.expectSite) {
            this.current.put("Site", s);
            this.expectSite = false;
        }
        if (this.expectWiki) {
            this.current.put("Wiki", s);
            this.expectWiki = false;
        }
    }
    
    public final void onElementEnd(final String anObject) {
        if ("camera".equals(anObject)) {
            this.cameras.addElement(new VideoEntry(null, (String)this.current.get("Id"), (String)this.current.get("Address"), (String)this.current.get("Name"), (String)this.current.get("Rate"), (String)this.current.get("Country"), (String)this.current.get("City"), (String)this.current.get("Category"), (String)this.current.get("Site"), (String)this.current.get("Wiki")));
        }
        if ("cameras".equals(anObject)) {
            XmlSource.touch();
            Utils.logMessage("PUBCAMS LOADED!!!!");
        }
    }
    
    public final void onElementStart(final String anObject, final Hashtable hashtable) {
        if ("camera".equals(anObject)) {
            this.current = new Hashtable();
            if (hashtable.size() > 1) {
                final String s;
                if (!CameraParser.categories.contains(s = (String)getOrUnknown(hashtable, "category"))) {
                    CameraParser.categories.addElement(s);
                }
                this.current.put("Id", getOrUnknown(hashtable, "id"));
                this.current.put("Category", getOrUnknown(hashtable, "category"));
                this.current.put("Rate", getOrUnknown(hashtable, "refresh"));
            }
        }
        if ("location".equals(anObject) && hashtable.size() > 1) {
            addLocation(hashtable.get("country"), getOrUnknown(hashtable, "city"));
            this.current.put("Country", getOrUnknown(hashtable, "country"));
            this.current.put("City", getOrUnknown(hashtable, "city"));
            this.current.put("Location", new StringBuffer().append(getOrUnknown(hashtable, "country")).append(", ").append(getOrUnknown(hashtable, "city")).toString());
        }
        if ("title".equals(anObject)) {
            this.expectName = true;
        }
        if ("image".equals(anObject)) {
            this.expectAddress = true;
        }
        if ("cite".equals(anObject)) {
            this.expectSite = true;
        }
        if ("wiki".equals(anObject)) {
            this.expectWiki = true;
        }
    }
    
    private static Object getOrUnknown(final Hashtable hashtable, final String key) {
        try {
            if (hashtable.get(key) == null) {
                return "unknown";
            }
            return hashtable.get(key);
        }
        catch (Exception ex) {
            return "unknown";
        }
    }
    
    private static void addLocation(final Object o, final Object o2) {
        if (o == null || o2 == null) {
            return;
        }
        if (!CameraParser.citiesByCountry.containsKey(o)) {
            CameraParser.countries.addElement(o);
            final Vector vector = new Vector();
            vector.addElement(o2);
            CameraParser.citiesByCountry.put(o, vector);
            return;
        }
        if (!((Vector)CameraParser.citiesByCountry.get(o)).contains(o2)) {
            ((Vector)CameraParser.citiesByCountry.get(o)).addElement(o2);
        }
    }
    
    public static Vector getCategories() {
        VectorSorter.sortStrings(CameraParser.categories, 0, CameraParser.categories.size() - 1, true);
        return CameraParser.categories;
    }
    
    public static Vector getCountries() {
        VectorSorter.sortStrings(CameraParser.countries, 0, CameraParser.countries.size() - 1, true);
        return CameraParser.countries;
    }
    
    public static Vector getCitiesOf(final String s) {
        if (CameraParser.citiesByCountry.containsKey(s)) {
            final Vector vector;
            VectorSorter.sortStrings(vector = (Vector)CameraParser.citiesByCountry.get(s), 0, vector.size() - 1, true);
            return vector;
        }
        return null;
    }
    
    public static void addCamera(final VideoEntry videoEntry) {
        addLocation(videoEntry.getOwner(), videoEntry.getOwnerGroup());
        if (!CameraParser.categories.contains(videoEntry.getCategory())) {
            CameraParser.categories.addElement(videoEntry.getCategory());
        }
        AppState.addModel(videoEntry);
    }
    
    static {
        CameraParser.countries = new Vector();
        CameraParser.citiesByCountry = new Hashtable();
        CameraParser.categories = new Vector();
    }
}
