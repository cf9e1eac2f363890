/*
 * Implements the RC4 stream cipher: init runs the key schedule into a stored permutation, and each
 * decrypt call works on a copy of it. So init must come before decrypt, and decrypting never
 * changes the stored state.
 */
package com.evrizo.crypto;

/** RC4 stream cipher; every call runs the key stream from its start. */
public final class Rc4Cipher {
    private final byte[] initialState = new byte[256];

    public final void init(final byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.initialState[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Bytes are signed, so the sum can be negative; the 0xff mask keeps j in 0..255, as
            // unsigned arithmetic mod 256 would. An empty key throws ArithmeticException on the
            // modulo.
            j = (j + this.initialState[i] + key[i % key.length]) & 0xff;
            final byte swap = this.initialState[i];
            this.initialState[i] = this.initialState[j];
            this.initialState[j] = swap;
        }
    }

    public final byte[] decrypt(final byte[] data, final int offset, final int length) {
        final byte[] state = new byte[256];
        System.arraycopy(this.initialState, 0, state, 0, 256);
        final byte[] out = new byte[length];
        int i = 0;
        int j = 0;
        for (int k = 0; k < length; k++) {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            final byte swap = state[i];
            state[i] = state[j];
            state[j] = swap;
            out[k] = (byte) (data[offset + k] ^ state[(state[i] + state[j]) & 0xff]);
        }
        return out;
    }
}
