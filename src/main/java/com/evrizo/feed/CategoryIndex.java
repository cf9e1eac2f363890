package com.evrizo.feed;

import com.evrizo.main.ui.SortedEntry;

import java.util.Enumeration;
import java.util.Vector;

public final class CategoryIndex
{
    private ModelListParser source;
    
    public CategoryIndex(final ModelListParser source) {
        this.source = source;
    }
    
    public final Vector listCategories() {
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
    
    public final Vector listCategoriesFor(final String anObject) {
        final Vector vector = new Vector();
        final Enumeration elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final SortedEntry sortedEntry;
            if ((sortedEntry = (SortedEntry) elements.nextElement()).getName().equals(anObject)) {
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
    
    public final Vector listSubcategoriesFor(final String anObject, final String anObject2) {
        final Vector vector = new Vector();
        final Enumeration elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final SortedEntry sortedEntry;
            if ((sortedEntry = (SortedEntry) elements.nextElement()).getName().equals(anObject) && sortedEntry.getLabel().equals(anObject2)) {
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
