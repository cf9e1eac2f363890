/*
 * Converts bytes to Base64 text and back. encode packs each three input bytes into a 24-bit group
 * and emits four alphabet characters, padding with '=' at the end. decode gathers six bits per
 * alphabet character and emits three bytes per four characters.
 */
package com.evrizo.crypto;

import java.io.ByteArrayOutputStream;

/** Base64 (RFC 2045 alphabet) text to bytes and back. */
public final class Base64 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(final byte[] data) {
        // The capacity is the exact output length: 4 input bytes give (6 / 3) * 4 = 8 characters.
        final StringBuffer out = new StringBuffer((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            final int remaining = data.length - i;
            int bits = (data[i] & 0xff) << 16;
            if (remaining > 1) {
                bits |= (data[i + 1] & 0xff) << 8;
            }
            if (remaining > 2) {
                bits |= data[i + 2] & 0xff;
            }
            out.append(ALPHABET.charAt((bits >> 18) & 0x3f));
            out.append(ALPHABET.charAt((bits >> 12) & 0x3f));
            // For a lone trailing byte 0x4d, bits is 0x4d0000, which gives 'T', then 'Q', then
            // "==".
            out.append(remaining > 1 ? ALPHABET.charAt((bits >> 6) & 0x3f) : '=');
            out.append(remaining > 2 ? ALPHABET.charAt(bits & 0x3f) : '=');
        }
        return out.toString();
    }

    /** Decodes the alphabet characters of s up to the first '='; other characters are skipped. */
    public static byte[] decode(final String s) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
        int bits = 0;
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c == '=') {
                break;
            }
            final int value = ALPHABET.indexOf(c);
            if (value < 0) {
                continue;
            }
            bits = (bits << 6) | value;
            count++;
            if (count == 4) {
                out.write(bits >> 16);
                out.write(bits >> 8);
                out.write(bits);
                bits = 0;
                count = 0;
            }
        }
        // A leftover group of 3 characters holds 18 bits and yields two bytes, since write keeps
        // only the low 8 bits of each shifted value. A leftover of 2 characters holds 12 bits and
        // yields one byte. A single leftover character is dropped.
        if (count == 3) {
            out.write(bits >> 10);
            out.write(bits >> 2);
        } else if (count == 2) {
            out.write(bits >> 4);
        }
        return out.toByteArray();
    }
}
