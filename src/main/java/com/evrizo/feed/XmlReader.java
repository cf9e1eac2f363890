package com.evrizo.feed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

public final class XmlReader {
    private ParserListener listener;
    private Reader reader;
    private String rootTag;
    private boolean lowerCase;
    private boolean finished;


    public XmlReader(ParserListener l) {
        rootTag = null;
        listener = l;
        new StringBuffer();
        lowerCase = true;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    private int readChar() throws IOException {
        int c = reader.read();
        if (c == -1) return -1;

        return c;
    }

    private String readUntil(char terminator)
            throws ParseException, IOException {
        StringBuffer tagBuffer = new StringBuffer();
        int c = readChar();
        if (c == -1) throw new ParseException();
        while (c != -1 && c != terminator) {
            tagBuffer.append((char) c);
            c = readChar();
        }
        if (c != '<' && c != '>') tagBuffer.append((char) c);
        return tagBuffer.toString();
    }

    public final void parse(Reader r) throws IOException {
        this.reader = r;

        this.finished = false;

        try {
            while (!finished) {
                String text = readUntil('<');
                listener.onText(text);
                String tag = readUntil('>');
                boolean isStartTag = true;
                boolean isEndTag = false;
                String tagName = null;
                Hashtable attributes = null;

                if (tag.startsWith("?")) {
                    continue;
                }
                int start = 0;
                int end = tag.length();

                if (tag.startsWith("/")) {
                    isStartTag = false;
                    start++;
                }
                if (tag.endsWith("/")) {
                    isEndTag = true;
                    end--;
                }
                String stuff = tag.substring(start, end);

                int space;
                for (space = 0; space < stuff.length() &&
                        !isWhitespace(stuff.charAt(space)); space++) {
                }

                tagName = stuff.substring(0, space);

                if (lowerCase) {
                    tagName = tagName.toLowerCase();
                }

                if (space != stuff.length()) {
                    String s = stuff.substring(space + 1);



                    attributes = new Hashtable();

                    int sl = s.length();
                    char c = ' ';
                    int i = 0;

                    while (i < sl) {
                        int keyslash = 0;

                        StringBuffer key = new StringBuffer();

                        c = s.charAt(i);
                        while ((isWhitespace(c) && i < sl) &&
                                (++i != sl)) {
                            c = s.charAt(i);
                        }

                        if (c == '>' || i == sl) break;

                        while (c != '=') {
                            key.append(c);
                            if (++i == sl) {
                                break;
                            }
                            c = s.charAt(i);
                        }

                        if (i == sl) break;

                        String keyString = key.toString();

                        if (c == '=') ++i;

                        c = s.charAt(i);

                        while ((isWhitespace(c) && i < sl) &&
                                (++i != sl)) {
                            c = s.charAt(i);
                        }

                        if (c == '\"') keyslash = 1;
                        else if (c == '\'') keyslash = 2;

                        StringBuffer value = new StringBuffer();
                        if (keyslash == 0)
                            value.append(c);

                        ++i;

                        while (i < sl) {
                            c = s.charAt(i);
                            i++;
                            if ((keyslash == 0 && isWhitespace(c)) ||
                                    (keyslash == 1 && c == '\"') ||
                                    (keyslash == 2 && c == '\'')) {
                                break;
                            }
                            value.append(c);
                        }

                        attributes.put(keyString, value.toString());
                    }
                }

                if (isStartTag) {
                    if (rootTag == null) {
                        rootTag = tagName;
                    }
                    listener.onElementStart(tagName, attributes);
                }

                if (isEndTag || !isStartTag) {
                    listener.onElementEnd(tagName);

                    if (rootTag != null && tagName.equals(rootTag)) {
                        throw new ParseException();
                    }
                }
            }
        } catch (ParseException e) {
            // end of input or end of the root element
        }
    }

    public final void stop() {
        this.finished = true;
    }
}
