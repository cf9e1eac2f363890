package com.evrizo.feed;

import com.evrizo.main.ui.SortedEntry;

import java.util.Enumeration;
import java.util.Vector;

public final class ModelUrlIndex
{
    private ModelListParser source;
    
    public ModelUrlIndex(final ModelListParser source) {
        this.source = source;
    }
    
    public final Vector listAllUrls() {
        final Vector vector = new Vector();
        final Enumeration elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final Enumeration elements2 = ((SortedEntry) elements.nextElement()).getChildren().elements();
            while (elements2.hasMoreElements()) {
                final String s;
                if (!vector.contains(s = (String) elements2.nextElement())) {
                    vector.addElement(s);
                }
            }
        }
        vector.insertElementAt("", 0);
        return vector;
    }
    
    public final Vector listUrlsOfManufacturer(final String manufacturer) {
        final Vector vector = new Vector();
        final Enumeration elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final SortedEntry sortedEntry;
            if ((sortedEntry = (SortedEntry) elements.nextElement()).getName().equals(manufacturer)) {
                final Enumeration elements2 = sortedEntry.getChildren().elements();
                while (elements2.hasMoreElements()) {
                    final String s;
                    if (!vector.contains(s = (String) elements2.nextElement())) {
                        vector.addElement(s);
                    }
                }
            }
        }
        vector.insertElementAt("", 0);
        return vector;
    }
    
    public final Vector listUrlsOfModel(final String manufacturer, final String model) {
        final Vector vector = new Vector();
        final Enumeration elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final SortedEntry sortedEntry;
            if ((sortedEntry = (SortedEntry) elements.nextElement()).getName().equals(manufacturer) && sortedEntry.getLabel().equals(model)) {
                final Enumeration elements2 = sortedEntry.getChildren().elements();
                while (elements2.hasMoreElements()) {
                    final String s;
                    if (!vector.contains(s = (String) elements2.nextElement())) {
                        vector.addElement(s);
                    }
                }
            }
        }
        vector.insertElementAt("", 0);
        return vector;
    }
}
