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
    private boolean awaitingUrls;
    private boolean awaitingJpg;
    private boolean awaitingMjpg;
    private int priority;

    // Structures
    private java.util.Vector models = new Vector();
    private java.util.Vector manufacturers = new Vector();
    private SortedEntry currentModel;

    // Constructor
    public ModelListParser(InputStreamReader reader) {
        parser = new XmlReader(this);
        this.reader = reader;
        try {
            this.parser.parse(this.reader);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // Accessor method to get list of manufacturers
    public final java.util.Vector getManufacturers() {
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
        Enumeration enumeration = models.elements();
        while (enumeration.hasMoreElements()) {
            SortedEntry sortedEntry = (SortedEntry) enumeration.nextElement();
            if (sortedEntry.getName().equals(manufacturer)) {
                vector.addElement(sortedEntry.getLabel());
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
        VectorSorter.sortFeeds(returnVector, 0, returnVector.size() - 1, false);
        return returnVector;
    }

    public final void onText(String string) {
        if (awaitingName) {
            awaitingName = false;
            currentModel.setLabel(string);
        }
        if (awaitingUrls) {
            awaitingUrls = false;
        }
        if (awaitingMjpg) {
            awaitingMjpg = false;
            int startIndex = string.indexOf("{feednumber:");
            if (startIndex != -1) {
                divideStrings(startIndex, "{feednumber", string);
            } else if (string.indexOf("{feedname:") != -1) {
                divideStrings(string.indexOf("{feedname:"), "{feedname", string);
            } else if (string.indexOf("{resolution:") != -1) {
                divideStrings(string.indexOf("{resolution:"), "{resolution", string);
            } else {
                currentModel.addChild(string);
            }
        }

        if (awaitingJpg) {
            awaitingJpg = false;
            int startIndex = string.indexOf("{feednumber:");
            if (startIndex != -1) {
                divideStrings(startIndex, "{feednumber", string);
            } else if (string.indexOf("{feedname:") != -1) {
                divideStrings(string.indexOf("{feedname:"), "{feedname", string);
            } else if (string.indexOf("{resolution:") != -1) {
                divideStrings(string.indexOf("{resolution:"), "{resolution", string);
            } else {
                currentModel.addChild(string);
            }
        }
    }

    public final void onElementEnd(String string) {
        if ("models".equals(string)) {
            models.addElement(currentModel);
            XmlSource.touch();
            Utils.logMessage("Loading End");
        }
    }

    public final void onElementStart(String string, Hashtable hashtable) {
        if ("manufacturer".equals(string)) {
            if (!manufacturers.contains(hashtable.get("name"))) {
                manufacturers.addElement(hashtable.get("name"));
            }
            if (hashtable.containsKey("priority")) {
                priority = Integer.parseInt((String) hashtable.get("priority"));
            } else {
                priority = 0;
            }
        }
        if ("model".equals(string)) {
            hashtable.get("id");
            if (currentModel != null) {
                models.addElement(currentModel);
            }
            currentModel = new SortedEntry(manufacturers.lastElement(), priority);
        }
        if ("name".equals(string)) {
            awaitingName = true;
        }
        if ("urls".equals(string)) {
            awaitingUrls = true;
        }
        if ("jpg".equals(string)) {
            awaitingJpg = true;
        }
        if ("mjpg".equals(string)) {
            awaitingMjpg = true;
        }
    }

    //helper method to divide string to parts and add each separately to the current model
    private void divideStrings(int index, String search, String newLine) {
        String prefix = newLine.substring(0, index);
        String suffix = newLine.substring(index + search.length() + 1, newLine.indexOf("}"));
        String rest = newLine.substring(newLine.indexOf("}") + 1);
        String string = "";
        index = suffix.indexOf(":");
        int i = 0;
        if (index != -1) {
            string = suffix.substring(0, index);
        } else {
            string = suffix;
        }
        while ((index = string.indexOf(",", i)) != -1) {
            currentModel.addChild(prefix + string.substring(i, index) + rest);
            i = index + 1;
        }
        currentModel.addChild(prefix + string.substring(i, string.length()) + rest);
    }
}
