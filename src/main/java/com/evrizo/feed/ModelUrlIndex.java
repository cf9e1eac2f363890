/*
 * Gathers distinct image URLs from the models that ModelListParser holds, taken from all models,
 * from one manufacturer, or from one manufacturer and model name. Each method walks every model
 * and keeps the first occurrence of each URL in model order. It then inserts an empty string at
 * index 0, so the URLs themselves start at index 1. Example: models with paths [u1, u2] and [u2,
 * u3] give ["", u1, u2, u3].
 */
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
    
    /**
     * contains scans the result linearly, so the cost grows with the square of the number of
     * distinct URLs.
     */
    public final Vector listAllUrls() {
        final Vector urls = new Vector();
        final Enumeration models = this.source.getAllModels().elements();
        while (models.hasMoreElements()) {
            final Enumeration modelUrls = ((SortedEntry) models.nextElement()).getImagePaths().elements();
            while (modelUrls.hasMoreElements()) {
                final String url;
                if (!urls.contains(url = (String) modelUrls.nextElement())) {
                    urls.addElement(url);
                }
            }
        }
        urls.insertElementAt("", 0);
        return urls;
    }
    
    public final Vector listUrlsOfManufacturer(final String manufacturer) {
        final Vector urls = new Vector();
        final Enumeration models = this.source.getAllModels().elements();
        while (models.hasMoreElements()) {
            final SortedEntry sortedEntry;
            // The manufacturer must match exactly, including case.
            if ((sortedEntry = (SortedEntry) models.nextElement()).getManufacturer().equals(manufacturer)) {
                final Enumeration modelUrls = sortedEntry.getImagePaths().elements();
                while (modelUrls.hasMoreElements()) {
                    final String url;
                    if (!urls.contains(url = (String) modelUrls.nextElement())) {
                        urls.addElement(url);
                    }
                }
            }
        }
        urls.insertElementAt("", 0);
        return urls;
    }
    
    public final Vector listUrlsOfModel(final String manufacturer, final String model) {
        final Vector urls = new Vector();
        final Enumeration models = this.source.getAllModels().elements();
        while (models.hasMoreElements()) {
            final SortedEntry sortedEntry;
            // Both the manufacturer and the model name must match exactly.
            if ((sortedEntry = (SortedEntry) models.nextElement()).getManufacturer().equals(manufacturer) && sortedEntry.getModelName().equals(model)) {
                final Enumeration modelUrls = sortedEntry.getImagePaths().elements();
                while (modelUrls.hasMoreElements()) {
                    final String url;
                    if (!urls.contains(url = (String) modelUrls.nextElement())) {
                        urls.addElement(url);
                    }
                }
            }
        }
        urls.insertElementAt("", 0);
        return urls;
    }
}
