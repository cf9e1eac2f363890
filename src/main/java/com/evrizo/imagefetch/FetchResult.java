package com.evrizo.imagefetch;

/** Outcome of a camera address probe: status (0 found), message text and its word id. */
public final class FetchResult {
    final int statusCode;
    final String text;
    final int messageId;

    FetchResult(int statusCode, String text, int messageId) {
        this.statusCode = statusCode;
        this.text = text;
        this.messageId = messageId;
    }
}
