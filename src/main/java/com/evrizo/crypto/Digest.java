/*
 * Wraps Md5Digest to hash bytes, or the default-encoded string form of any object, returning
 * either the 16-byte result or lowercase hex.
 */
package com.evrizo.crypto;

import com.evrizo.messaging.http.Md5Digest;

/** MD5 of bytes or of a text, as 16 bytes or as lowercase hex. */
public final class Digest {
    private static final String HEX_DIGITS = "0123456789abcdef";
    private final Md5Digest md5 = new Md5Digest();

    public Digest() {
    }

    public Digest(final Object text) {
        final byte[] bytes = String.valueOf(text).getBytes();
        this.update(bytes, bytes.length);
    }

    public final void update(final byte[] data, final int length) {
        this.md5.update(data, 0, length);
    }

    public final byte[] digest() {
        final byte[] out = new byte[16];
        // doFinal also resets the MD5 state, so each digest or hash call ends the current message.
        this.md5.doFinal(out, 0);
        return out;
    }

    public final String hash() {
        final byte[] bytes = this.digest();
        final StringBuffer hex = new StringBuffer(32);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf undoes sign extension: byte 0xff gives -1 >> 4 = -1, which masks to
            // 15, or 'f'.
            hex.append(HEX_DIGITS.charAt((bytes[i] >> 4) & 0xf));
            hex.append(HEX_DIGITS.charAt(bytes[i] & 0xf));
        }
        return hex.toString();
    }
}
