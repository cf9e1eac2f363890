package com.evrizo.feed;

/**
 * Assembles records that may arrive split across several feed calls.
 */
public final class ChunkParser {

    // parser for the records found between its first and second strings
    private RecordParser recordParser;

    // constructor, initialize storage
    public ChunkParser(RecordKeys keys) {
        recordParser = new RecordParser(keys);
    }

    // accessor method to get a RecordParser associated with a RecordKeys element
    public final RecordParser getRecordParser() {
        return recordParser;
    }

    // buffer used to accumulate incoming data
    private String buffer = "";

    // method to accumulate incoming data and parse a complete record from it
    public final void feed(String updateLine) {
        buffer += updateLine;
        String findFromStr = recordParser.getRecordStart();
        String findToStr = recordParser.getRecordEnd();
        int index, secondIndex;

        // Text before the start marker stays in the buffer until a record completes, and only one
        // record is parsed per call.
        index = buffer.indexOf(findFromStr);
        if (index != -1) {
            secondIndex = buffer.indexOf(findToStr, index + findFromStr.length());
            if (secondIndex != -1) {
                recordParser.parseRecord(buffer.substring(index + findFromStr.length(), secondIndex));
                // Everything through the end marker is dropped; a second complete record already
                // buffered waits for the next call.
                buffer = buffer.substring(secondIndex + findToStr.length());
            }
        }
    }
}
