package com.evrizo.feed;

/**
 * Signals that XmlReader should stop, and carries no message.
 */
public final class ParseException extends Exception {

    // 	Thrown to stop parsing at the end of the input or at the end of the root element.
    public ParseException() {
    }
}
