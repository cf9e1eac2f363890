/*
 * Turns the escaped text of a server reply into a Java string. decodeEscaped rewrites each percent
 * escape of two hex digits into one byte, compacting the array in place. It then frames the result
 * with a two-byte length so DataInputStream.readUTF can read it as modified UTF-8.
 */
package com.evrizo.registration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageDecoder
{
    // Decodes %xx escapes in place and reads the result as modified UTF-8
     public static String decodeEscaped(byte[] messageBytes)
            throws IOException
    {
        byte b;
        // message aliases the caller's array, so the caller's bytes are overwritten by the decoded
        // ones.
        byte[] message = messageBytes;
        int i = 0;
        int j = 0;
        int length = message.length;
        boolean eof = false;
        while (!eof) {
            if (j >= length) {
                eof = true;
                break;
            }
            b = message[j++];
            // An escape is decoded only when at least two bytes follow the percent sign; otherwise
            // the percent byte is copied as it is.
            if (b == _escByte && j < length - 1) {
                int hex = 0;
                b = message[j++];
                // Bytes from 'a' upward count as hex letters and all others as digits, so "%41"
                // gives 4 * 16 + 1 = 65.
                if (b >= 97)
                    hex += (b - 97 + 10) << 4;
                else
                    hex += (b - 48) << 4;
                b = message[j++];
                if (b >= 97)
                {
                    hex += b - 97 + 10;
                } else
                {
                    hex += b - 48;
                } b = (byte) hex;
            }
            message[i++] = (new Integer(b)).byteValue();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // readUTF expects a big-endian two-byte length before the data; here the high byte is 0
        // and the low one the decoded count.
        dos.writeByte(0);
        dos.writeByte(i);
        dos.write(message, 0, i);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
        DataInputStream dataInput = new DataInputStream(inputStream);
        return dataInput.readUTF();
    }

    /**
     * 37 is the ASCII code of '%'.
     */
    private static int _escByte = 37;

}
