package com.evrizo.feed;

import com.evrizo.main.ui.VideoEntry;

/** The markers of one camera record format, and where its parsed entries go. */
public abstract class RecordKeys {
    private final String recordStart;
    private final String recordEnd;
    private final String nameKey;
    private final String durationKey;
    private final String categoryKey;
    private final String ownerKey;
    private final String ownerGroupKey;
    private final String titleStart;
    private final String titleEnd;
    private final String urlStart;
    private final String urlEnd;
    private final String imageUrlStart;
    private final String imageUrlEnd;
    private final String videoUrlStart;
    private final String videoUrlEnd;

    // record: element of a record; then the attributes and the child elements holding its fields
    protected RecordKeys(String record, String name, String duration, String category, String owner, String ownerGroup,
                         String title, String url, String imageUrl, String videoUrl) {
        recordStart = "<" + record + " ";
        recordEnd = "</" + record + ">";
        nameKey = name + "=\"";
        durationKey = duration + "=\"";
        categoryKey = category + "=\"";
        ownerKey = owner + "=\"";
        ownerGroupKey = ownerGroup + "=\"";
        titleStart = "<" + title + ">";
        titleEnd = "</" + title + ">";
        urlStart = "<" + url + ">";
        urlEnd = "</" + url + ">";
        imageUrlStart = "<" + imageUrl + ">";
        imageUrlEnd = "</" + imageUrl + ">";
        videoUrlStart = "<" + videoUrl + ">";
        videoUrlEnd = "</" + videoUrl + ">";
    }

    public abstract void addEntry(VideoEntry entry);

    public final String getRecordStart() {
        return recordStart;
    }

    public final String getRecordEnd() {
        return recordEnd;
    }

    public final String getNameKey() {
        return nameKey;
    }

    public final String getDurationKey() {
        return durationKey;
    }

    public final String getCategoryKey() {
        return categoryKey;
    }

    public final String getOwnerKey() {
        return ownerKey;
    }

    public final String getOwnerGroupKey() {
        return ownerGroupKey;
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

    public final String getImageUrlStart() {
        return imageUrlStart;
    }

    public final String getImageUrlEnd() {
        return imageUrlEnd;
    }

    public final String getVideoUrlStart() {
        return videoUrlStart;
    }

    public final String getVideoUrlEnd() {
        return videoUrlEnd;
    }
}
