package com.evrizo.net.session;

/** An error to report on the error screen: its code and its text. */
public final class ErrorItem {
    private final int code;
    private final String text;

    /**
     * Both values are kept as given, with no checks.
     */
    public ErrorItem(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
