/*
 * Reads XML-like text from a Reader one character at a time and reports it to a ParserListener:
 * the text before each tag goes to onText, then the tag fires onElementStart, onElementEnd or
 * both. Tag names are lowercased and attributes gathered into a Hashtable. Parsing stops when
 * input runs out, when an end tag named like the first start tag arrives, or after stop is called;
 * the first two throw a ParseException that parse swallows.
 */
package com.evrizo.feed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

public final class XmlReader {
    private ParserListener listener;
    private Reader reader;
    /**
     * Name of the first start tag; an end tag with this name ends parsing. parse does not reset
     * it, so it carries over to later calls on the same instance.
     */
    private String rootTag;
    /**
     * Always true, so listeners receive lowercase tag names.
     */
    private boolean lowerCase;
    /**
     * Checked only at the top of the parse loop, once per tag.
     */
    private boolean finished;


    public XmlReader(ParserListener listener) {
        rootTag = null;
        this.listener = listener;
        new StringBuffer();
        lowerCase = true;
    }

    /**
     * Only these four characters count as whitespace when splitting tags and attributes.
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    private int readChar() throws IOException {
        int c = reader.read();
        if (c == -1) return -1;

        return c;
    }

    /**
     * Collects characters up to the terminator, which is consumed but left out; an empty string
     * comes back when the terminator is next, as between adjacent tags.
     */
    private String readUntil(char terminator)
            throws ParseException, IOException {
        StringBuffer tagBuffer = new StringBuffer();
        int c = readChar();
        // Input ending right at the start of a read ends parsing through the catch in parse.
        if (c == -1) throw new ParseException();
        while (c != -1 && c != terminator) {
            tagBuffer.append((char) c);
            c = readChar();
        }
        if (c != '<' && c != '>') tagBuffer.append((char) c);
        return tagBuffer.toString();
    }

    public final void parse(Reader source) throws IOException {
        this.reader = source;

        this.finished = false;

        try {
            while (!finished) {
                String text = readUntil('<');
                // Every text run is reported, whitespace and empty runs included.
                listener.onText(text);
                String tag = readUntil('>');
                boolean isStartTag = true;
                boolean isEndTag = false;
                String tagName = null;
                Hashtable attributes = null;

                // Tags starting with ?, such as the XML declaration, fire no events.
                if (tag.startsWith("?")) {
                    continue;
                }
                int start = 0;
                int end = tag.length();

                // Example: "</a>" skips the slash and fires only an end event for a; "<br/>" trims
                // the trailing slash and fires both start and end.
                if (tag.startsWith("/")) {
                    isStartTag = false;
                    start++;
                }
                if (tag.endsWith("/")) {
                    isEndTag = true;
                    end--;
                }
                String tagBody = tag.substring(start, end);

                int space;
                // The name runs to the first whitespace; with none the whole body is the name and
                // attributes stay null.
                for (space = 0; space < tagBody.length() &&
                        !isWhitespace(tagBody.charAt(space)); space++) {
                }

                tagName = tagBody.substring(0, space);

                if (lowerCase) {
                    tagName = tagName.toLowerCase();
                }

                if (space != tagBody.length()) {
                    // Example: body model id="7" type=x yields name model and attributes id to 7
                    // and type to x.
                    String attributeText = tagBody.substring(space + 1);



                    attributes = new Hashtable();

                    int length = attributeText.length();
                    char c = ' ';
                    int i = 0;

                    while (i < length) {
                        int quote = 0;

                        StringBuffer key = new StringBuffer();

                        c = attributeText.charAt(i);
                        // Skips whitespace before a key; reaching the end leaves nothing to read,
                        // so the loop stops.
                        while ((isWhitespace(c) && i < length) &&
                                (++i != length)) {
                            c = attributeText.charAt(i);
                        }

                        if (c == '>' || i == length) break;

                        // A key runs up to '='; text that ends before any '=' is dropped without
                        // storing an attribute.
                        while (c != '=') {
                            key.append(c);
                            if (++i == length) {
                                break;
                            }
                            c = attributeText.charAt(i);
                        }

                        if (i == length) break;

                        String keyString = key.toString();

                        if (c == '=') ++i;

                        c = attributeText.charAt(i);

                        while ((isWhitespace(c) && i < length) &&
                                (++i != length)) {
                            c = attributeText.charAt(i);
                        }

                        // A value in double or single quotes ends at the matching quote; an
                        // unquoted value starts with the current character and ends at whitespace.
                        if (c == '\"') quote = 1;
                        else if (c == '\'') quote = 2;

                        StringBuffer value = new StringBuffer();
                        if (quote == 0)
                            value.append(c);

                        ++i;

                        while (i < length) {
                            c = attributeText.charAt(i);
                            i++;
                            if ((quote == 0 && isWhitespace(c)) ||
                                    (quote == 1 && c == '\"') ||
                                    (quote == 2 && c == '\'')) {
                                break;
                            }
                            value.append(c);
                        }

                        // A later attribute with the same key replaces the earlier one.
                        attributes.put(keyString, value.toString());
                    }
                }

                if (isStartTag) {
                    if (rootTag == null) {
                        rootTag = tagName;
                    }
                    // attributes is null for a tag with nothing after its name.
                    listener.onElementStart(tagName, attributes);
                }

                // Self-closing tags reach here after their start event, so both events fire.
                if (isEndTag || !isStartTag) {
                    listener.onElementEnd(tagName);

                    if (rootTag != null && tagName.equals(rootTag)) {
                        // Closing the root ends parsing even if more input follows.
                        throw new ParseException();
                    }
                }
            }
        } catch (ParseException e) {
            // end of input or end of the root element
        }
    }

    public final void stop() {
        // A stop from inside a callback lets the current tag fire its events before the loop
        // exits.
        this.finished = true;
    }
}
