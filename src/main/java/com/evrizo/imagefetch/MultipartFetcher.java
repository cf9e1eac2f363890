package com.evrizo.imagefetch;

import java.util.Hashtable;
import java.util.Vector;

final class MultipartFetcher extends UrlProber {
    private com.evrizo.feed.ModelUrlIndex source = null;

    MultipartFetcher() {
        this.source = new com.evrizo.feed.ModelUrlIndex(
                com.evrizo.main.engine.AppState.getModelList());
    }

    public final Vector listUrls(int mode, Hashtable params) {
        Vector urls = new Vector();
        urls.addElement("");
        switch (mode) {
            case 0:
                urls = this.source.listAllUrls();
                break;
            case 1:
                String manufacturer = params.get("manufip").toString();
                urls = this.source.listUrlsOfManufacturer(manufacturer);
                break;
            case 2:
                String maker = params.get("manufip").toString();
                String model = params.get("modip").toString();
                urls = this.source.listUrlsOfModel(maker, model);
        }

        return urls;
    }

    public final String contentType() {
        return "multipart/x-mixed-replace";
    }

    public final String altContentType() {
        return "multipart/mixed";
    }
}
