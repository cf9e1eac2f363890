package com.evrizo.imagefetch;

import com.evrizo.locale.Strings;

/** Outcome of a camera address probe: status (0 found), its text, and the message the test screen shows. */
public final class FetchResult {
    final int statusCode;
    final String text;
    final String message;

    FetchResult(int statusCode, String text, int messageId) {
        this.statusCode = statusCode;
        this.text = text;
        // The text is resolved once here, so a later language change does not alter it.
        this.message = Strings.get((short) messageId);
    }
}
