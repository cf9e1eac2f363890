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
        final Vector<String> vector = new Vector<String>();
        final Enumeration<SortedEntry> elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final Enumeration<String> elements2 = elements.nextElement().getImagePaths().elements();
            while (elements2.hasMoreElements()) {
                final String s;
                if (!vector.contains(s = elements2.nextElement())) {
                    vector.addElement(s);
                }
            }
        }
        vector.insertElementAt("", 0);
        return vector;
    }
    
    public final Vector listCategoriesFor(final String anObject) {
        final Vector<String> vector = new Vector<String>();
        final Enumeration<SortedEntry> elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final SortedEntry sortedEntry;
            if ((sortedEntry = elements.nextElement()).getManufacturer().equals(anObject)) {
                final Enumeration<String> elements2 = sortedEntry.getImagePaths().elements();
                while (elements2.hasMoreElements()) {
                    final String s;
                    if (!vector.contains(s = elements2.nextElement())) {
                        vector.addElement(s);
                    }
                }
            }
        }
        vector.insertElementAt("", 0);
        return vector;
    }
    
    public final Vector listSubcategoriesFor(final String anObject, final String anObject2) {
        final Vector<String> vector = new Vector<String>();
        final Enumeration<SortedEntry> elements = this.source.getAllModels().elements();
        while (elements.hasMoreElements()) {
            final SortedEntry sortedEntry;
            if ((sortedEntry = elements.nextElement()).getManufacturer().equals(anObject) && sortedEntry.getModelName().equals(anObject2)) {
                final Enumeration<String> elements2 = sortedEntry.getImagePaths().elements();
                while (elements2.hasMoreElements()) {
                    final String s;
                    if (!vector.contains(s = elements2.nextElement())) {
                        vector.addElement(s);
                    }
                }
            }
        }
        vector.insertElementAt("", 0);
        return vector;
    }
}
