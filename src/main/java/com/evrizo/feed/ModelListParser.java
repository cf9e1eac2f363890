/*
 * Builds model entries from an XML model list: the constructor runs XmlReader over the given
 * reader at once, and XmlReader calls back into this object for each tag and text run. Start tags
 * set one-shot flags so that the next text run fills the current SortedEntry; each new model tag
 * files the previous entry, and the closing models tag files the last one. Manufacturer names are
 * collected without duplicates, and image URLs holding a {feednumber:}, {feedname:} or
 * {resolution:} list become one path per listed value.
 */
package com.evrizo.feed;

import com.evrizo.main.ui.SortedEntry;
import com.evrizo.util.Utils;

import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ModelListParser implements ParserListener {
    // Parser
    private XmlReader parser = null;
    private InputStreamReader reader = null;

    // Helpers
    private boolean awaitingName;
    /**
     * Each flag is set by a start tag and cleared by the very next onText call, which carries the
     * text that follows that tag.
     */
    private boolean awaitingUrls;
    private boolean awaitingJpg;
    private boolean awaitingMjpg;
    /**
     * Priority of the latest manufacturer tag, given to every model created after it; 0 when that
     * tag has no priority attribute.
     */
    private int priority;

    // Structures
    private java.util.Vector models = new Vector();
    private java.util.Vector manufacturers = new Vector();
    /**
     * Entry being filled; null until the first model tag.
     */
    private SortedEntry currentModel;

    // Constructor
    public ModelListParser(InputStreamReader reader) {
        parser = new XmlReader(this);
        this.reader = reader;
        try {
            // Parsing finishes here, so the accessors see complete lists; any exception, such as a
            // non-numeric priority, is printed and leaves what was collected up to that point.
            this.parser.parse(this.reader);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // Accessor method to get list of manufacturers
    public final java.util.Vector getManufacturers() {
        // Sorts the stored list itself in place, ignoring case, then copies it after a leading
        // "Don't know" choice.
        VectorSorter.sortStrings(manufacturers, 0, manufacturers.size() - 1, true);
        java.util.Vector vector = new java.util.Vector();
        vector.addElement("Don't know");
        Enumeration enumeration = manufacturers.elements();
        while (enumeration.hasMoreElements()) vector.addElement(enumeration.nextElement());
        return vector;
    }

    // Accessor method to get models by manufacturer
    public final java.util.Vector getModelsByManufacturer(String manufacturer) {
        java.util.Vector vector = new java.util.Vector();
        vector.addElement("Don't know");
        // Matching models come back in parse order, without sorting.
        Enumeration enumeration = models.elements();
        while (enumeration.hasMoreElements()) {
            SortedEntry sortedEntry = (SortedEntry) enumeration.nextElement();
            if (sortedEntry.getManufacturer().equals(manufacturer)) {
                vector.addElement(sortedEntry.getModelName());
            }
        }
        return vector;
    }

    // accessor method to get all models, sorted
    public final java.util.Vector getAllModels() {
        java.util.Vector returnVector = new java.util.Vector();
        Enumeration enumeration = models.elements();
        while (enumeration.hasMoreElements()) {
            returnVector.addElement(enumeration.nextElement());
        }
        // Sorting a copy keeps models in parse order; with ascending false, entries that compare
        // above the pivot by priority move to the front.
        VectorSorter.sortByPriority(returnVector, 0, returnVector.size() - 1, false);
        return returnVector;
    }

    /**
     * XmlReader reports the text before each tag, so the text after a start tag arrives before the
     * next tag is read; text after urls is just dropped.
     */
    public final void onText(String text) {
        if (awaitingName) {
            awaitingName = false;
            currentModel.setModelName(text);
        }
        if (awaitingUrls) {
            awaitingUrls = false;
        }
        if (awaitingMjpg) {
            awaitingMjpg = false;
            // Only the first placeholder kind found is expanded, checked in the order feednumber,
            // feedname, resolution; text with none is stored as one path.
            int startIndex = text.indexOf("{feednumber:");
            if (startIndex != -1) {
                divideStrings(startIndex, "{feednumber", text);
            } else if (text.indexOf("{feedname:") != -1) {
                divideStrings(text.indexOf("{feedname:"), "{feedname", text);
            } else if (text.indexOf("{resolution:") != -1) {
                divideStrings(text.indexOf("{resolution:"), "{resolution", text);
            } else {
                currentModel.addImagePath(text);
            }
        }

        // jpg text is handled exactly like mjpg text above.
        if (awaitingJpg) {
            awaitingJpg = false;
            int startIndex = text.indexOf("{feednumber:");
            if (startIndex != -1) {
                divideStrings(startIndex, "{feednumber", text);
            } else if (text.indexOf("{feedname:") != -1) {
                divideStrings(text.indexOf("{feedname:"), "{feedname", text);
            } else if (text.indexOf("{resolution:") != -1) {
                divideStrings(text.indexOf("{resolution:"), "{resolution", text);
            } else {
                currentModel.addImagePath(text);
            }
        }
    }

    public final void onElementEnd(String name) {
        // The model still open has no later model tag to file it, so it is added here.
        if ("models".equals(name)) {
            models.addElement(currentModel);
            XmlSource.touch();
            Utils.logMessage("Loading End");
        }
    }

    public final void onElementStart(String name, Hashtable attributes) {
        if ("manufacturer".equals(name)) {
            // Vector.contains keeps each distinct name once.
            if (!manufacturers.contains(attributes.get("name"))) {
                manufacturers.addElement(attributes.get("name"));
            }
            if (attributes.containsKey("priority")) {
                priority = Integer.parseInt((String) attributes.get("priority"));
            } else {
                priority = 0;
            }
        }
        if ("model".equals(name)) {
            attributes.get("id");
            // Each model is filed when the next one starts; the new entry takes the last name in
            // the manufacturer list and the current priority.
            if (currentModel != null) {
                models.addElement(currentModel);
            }
            currentModel = new SortedEntry(manufacturers.lastElement(), priority);
        }
        // XmlReader lowercases names, so these compare against lowercase tags.
        if ("name".equals(name)) {
            awaitingName = true;
        }
        if ("urls".equals(name)) {
            awaitingUrls = true;
        }
        if ("jpg".equals(name)) {
            awaitingJpg = true;
        }
        if ("mjpg".equals(name)) {
            awaitingMjpg = true;
        }
    }

    //helper method to divide string to parts and add each separately to the current model
    private void divideStrings(int index, String search, String line) {
        // Example: line "cam/{feednumber:1,2}.jpg" with search "{feednumber" gives prefix "cam/",
        // suffix "1,2", rest ".jpg", and paths cam/1.jpg and cam/2.jpg.
        String prefix = line.substring(0, index);
        // The +1 skips the colon after the placeholder name; the end is the first } anywhere in
        // the line.
        String suffix = line.substring(index + search.length() + 1, line.indexOf("}"));
        String rest = line.substring(line.indexOf("}") + 1);
        String values = "";
        // A further colon inside the braces ends the value list, so {feednumber:1,2:x} yields
        // values 1 and 2.
        index = suffix.indexOf(":");
        int i = 0;
        if (index != -1) {
            values = suffix.substring(0, index);
        } else {
            values = suffix;
        }
        while ((index = values.indexOf(",", i)) != -1) {
            currentModel.addImagePath(prefix + values.substring(i, index) + rest);
            i = index + 1;
        }
        // The part after the last comma, or the whole list when it has none, still has to be
        // added.
        currentModel.addImagePath(prefix + values.substring(i, values.length()) + rest);
    }
}
