package com.evrizo.feed;

import com.evrizo.main.ui.VideoEntry;

/** Records of pubcams.xml; each camera read is also written to the binary.txt cache. */
final class StreamRecordParser extends RecordKeys {

    StreamRecordParser() {
        super("camera", "id", "refresh", "category", "country", "city", "title", "image", "cite", "wiki");
    }

    public final void addEntry(VideoEntry entry) {
        // Cached first, then added to the catalogue; the cache write does nothing when setting 15
        // is 1.
        CameraCacheFile.write(entry.toString());
        CameraParser.addCamera(entry);
    }
}
