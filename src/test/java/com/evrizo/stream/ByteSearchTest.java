/*
 * ByteSearch.indexOf must find a target at 1 in "---ab" and at 3 in the framed text, where an
 * earlier start matches partly and then fails.
 */
package com.evrizo.stream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteSearchTest {
    @Test
    public void findsATargetThatStartsInsideAPartialMatch() {
        assertEquals(1, ByteSearch.indexOf("---ab".getBytes(), "--ab".getBytes(), 0, 5));
        assertEquals(3, ByteSearch.indexOf("\r\n---frame\r\n".getBytes(), "--frame".getBytes(), 0, 12));
    }
}
