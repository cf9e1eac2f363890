package com.evrizo.feed;

import com.evrizo.main.ui.VideoEntry;

/** Records of the binary.txt cache, as VideoEntry.toString writes them. */
final class CachedRecordParser extends RecordKeys {

    CachedRecordParser() {
        super("c", "n", "r", "k", "y", "i", "t", "i", "s", "w");
    }

    public final void addEntry(VideoEntry entry) {
        CameraParser.addCamera(entry);
    }
}
