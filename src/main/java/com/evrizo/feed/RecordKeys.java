/*
 * Holds the text markers of one camera record format and the addEntry step that decides where each
 * parsed entry goes. The markers are built once from element and attribute names. Subclasses only
 * pass names to the constructor and implement addEntry; the getters return the prebuilt markers
 * for matching against record text.
 */
package com.evrizo.feed;

import com.evrizo.main.ui.VideoEntry;

/** The markers of one camera record format, and where its parsed entries go. */
public abstract class RecordKeys {
    private final String recordStart;
    private final String recordEnd;
    private final String idKey;
    private final String refreshKey;
    private final String categoryKey;
    private final String countryKey;
    private final String cityKey;
    private final String titleStart;
    private final String titleEnd;
    private final String urlStart;
    private final String urlEnd;
    private final String siteUrlStart;
    private final String siteUrlEnd;
    private final String wikiUrlStart;
    private final String wikiUrlEnd;

    // record: element of a record; then the attributes and the child elements holding its fields
    protected RecordKeys(String record, String id, String refresh, String category, String country, String city,
                         String title, String url, String siteUrl, String wikiUrl) {
        // For record "camera" this gives "<camera " with a trailing space, so an element with no
        // attributes, "<camera>", does not match; "</camera>" ends the record.
        recordStart = "<" + record + " ";
        recordEnd = "</" + record + ">";
        // Attribute keys include '=' and the opening double quote, e.g. id becomes id=", so the
        // value starts right after the match; single-quoted values do not match.
        idKey = id + "=\"";
        refreshKey = refresh + "=\"";
        categoryKey = category + "=\"";
        countryKey = country + "=\"";
        cityKey = city + "=\"";
        // Field elements become bare tags such as "<title>" and "</title>"; an element written
        // with attributes would not match its start marker.
        titleStart = "<" + title + ">";
        titleEnd = "</" + title + ">";
        urlStart = "<" + url + ">";
        urlEnd = "</" + url + ">";
        siteUrlStart = "<" + siteUrl + ">";
        siteUrlEnd = "</" + siteUrl + ">";
        wikiUrlStart = "<" + wikiUrl + ">";
        wikiUrlEnd = "</" + wikiUrl + ">";
    }

    /**
     * CachedRecordParser and StreamRecordParser both pass the entry to CameraParser.addCamera;
     * StreamRecordParser first writes entry.toString() to CameraCacheFile.
     */
    public abstract void addEntry(VideoEntry entry);

    public final String getRecordStart() {
        return recordStart;
    }

    public final String getRecordEnd() {
        return recordEnd;
    }

    public final String getIdKey() {
        return idKey;
    }

    public final String getRefreshKey() {
        return refreshKey;
    }

    public final String getCategoryKey() {
        return categoryKey;
    }

    public final String getCountryKey() {
        return countryKey;
    }

    public final String getCityKey() {
        return cityKey;
    }

    public final String getTitleStart() {
        return titleStart;
    }

    public final String getTitleEnd() {
        return titleEnd;
    }

    public final String getUrlStart() {
        return urlStart;
    }

    public final String getUrlEnd() {
        return urlEnd;
    }

    public final String getSiteUrlStart() {
        return siteUrlStart;
    }

    public final String getSiteUrlEnd() {
        return siteUrlEnd;
    }

    public final String getWikiUrlStart() {
        return wikiUrlStart;
    }

    public final String getWikiUrlEnd() {
        return wikiUrlEnd;
    }
}
