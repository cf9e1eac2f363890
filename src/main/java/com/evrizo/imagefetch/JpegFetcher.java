package com.evrizo.imagefetch;

import java.util.Hashtable;
import java.util.Vector;

final class JpegFetcher extends UrlProber {
    private com.evrizo.feed.ModelUrlIndex source = null;

    JpegFetcher() {
        this.source = new com.evrizo.feed.ModelUrlIndex(com.evrizo.main.engine.AppState.getModelList());
    }

    public final Vector listUrls(int mode, Hashtable params) {
        Vector urls = new Vector();
        urls.addElement("");
        switch (mode) {
            case 0:
                urls = this.source.listAllUrls();
                break;
            case 1: {
                String manufacturer = params.get("manufip").toString();
                urls = this.source.listUrlsOfManufacturer(manufacturer);
                break;
            }
            case 2: {
                String manufacturer = params.get("manufip").toString();
                String model = params.get("modip").toString();
                urls = this.source.listUrlsOfModel(manufacturer, model);
                break;
            }
        }
        return urls;
    }

    public final String contentType() {
        return "image/jpeg";
    }

    final String altContentType() {
        return "image/jpeg";
    }
}
