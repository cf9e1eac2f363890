/*
 * Static helpers used across the program. They copy form values from a Hashtable into camera and
 * account records, encode and decode strings, convert numbers and text to and from little-endian
 * bytes, and load images through static caches. The encoders share replaceAll and parseHex.
 * urlEncode depends on encodeUtf writing a two-byte length prefix, which it skips. Images come
 * from resources under "/r/" through loadImage, which logs a failure and returns null. They are
 * kept in arrays or Hashtables until those are replaced.
 */
package com.evrizo.util;

import com.evrizo.crypto.Digest;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.record.CameraRecord;
import com.evrizo.record.AccountRecord;
import com.evrizo.storage.SetupStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Utils {

    /**
     * Subdirectory under "/r/" used for the numbered, digit and month images.
     */
    private static String imageSizeDir = "small";

    private static String logTag = "Ehs_Utils_F ";

    public static void writeIpSettings(final CameraRecord cameraRecord, final Hashtable settings) {
        // Each form key maps to a fixed field index. A missing key makes get return null and
        // toString throw, so every key must be present.
        cameraRecord.setField((byte) 0, settings.get("addrip").toString());
        cameraRecord.setField((byte) 1, settings.get("portip").toString());
        cameraRecord.setField((byte) 2, settings.get("loginip").toString());
        cameraRecord.setField((byte) 3, settings.get("passip").toString());
        cameraRecord.setField((byte) 4, settings.get("nameip").toString());
        cameraRecord.setField((byte) 6, settings.get("manufip").toString());
        cameraRecord.setField((byte) 7, settings.get("modip").toString());
        cameraRecord.setField((byte) 5, settings.get("refip").toString());
        // Field 8 is cleared here, whereas writeIpSettingsWithUrls fills it from "URLS".
        cameraRecord.setField((byte) 8, "");
        cameraRecord.save();
    }

    public static void writeIpSettingsWithUrls(final CameraRecord cameraRecord, final Hashtable settings) {
        cameraRecord.setField((byte) 0, settings.get("addrip").toString());
        cameraRecord.setField((byte) 1, settings.get("portip").toString());
        cameraRecord.setField((byte) 2, settings.get("loginip").toString());
        cameraRecord.setField((byte) 3, settings.get("passip").toString());
        cameraRecord.setField((byte) 4, settings.get("nameip").toString());
        cameraRecord.setField((byte) 6, settings.get("manufip").toString());
        cameraRecord.setField((byte) 7, settings.get("modip").toString());
        cameraRecord.setField((byte) 5, settings.get("refip").toString());
        //add urls field
        cameraRecord.setField((byte) 8, settings.get("URLS").toString());
        cameraRecord.save();
    }

    public static void writeProfile(final AccountRecord accountRecord, final Hashtable settings) {
        accountRecord.setField((byte) 0, settings.get("number").toString());
        accountRecord.setField((byte) 2, settings.get("descr").toString());
        // Fields 7 and 9 are reset to fixed values on every call, whatever the form holds.
        accountRecord.setField((byte) 7, "default");
        accountRecord.setField((byte) 8, settings.get("sound").toString());
        accountRecord.setField((byte) 9, "50");
        // The password is hashed only when a non-empty value differs from the stored field 1.
        // Leaving it empty, or resubmitting the stored text, keeps the existing field.
        if (!settings.get("pass").equals("") && !settings.get("pass").equals(accountRecord.getField((byte) 1)))
            accountRecord.setField((byte) 1, new Digest(settings.get("pass")).hash());
        accountRecord.save();
    }

    public static void writeProfileMd5(final AccountRecord accountRecord, final Hashtable settings) {
        accountRecord.setField((byte) 0, settings.get("number").toString());
        accountRecord.setField((byte) 2, settings.get("descr").toString());
        accountRecord.setField((byte) 7, "default");
        accountRecord.setField((byte) 8, settings.get("sound").toString());
        accountRecord.setField((byte) 9, "50");
        // The supplied value is stored as is, with no hashing, unlike writeProfile.
        accountRecord.setField((byte) 1, (String) settings.get("passmd5"));
        accountRecord.save();
    }

    public static int parseIntOrDefault(final String s) {
        // Unparseable or null input returns -1, which cannot be told apart from a parsed "-1".
        int value = -1;
        try {
            value = Integer.parseInt(s);
        } catch (Exception _ex) {
        }
        return value;
    }

    public static String intToString(final int value) {
        return Integer.toString(value);
    }

    public static String intToHex(final int value) {
        return Integer.toHexString(value);
    }

    public static int absValue(int value) {
        // Integer.MIN_VALUE comes back unchanged, because its negation overflows in int
        // arithmetic.
        if (value < 0)
            value = -value;
        return value;
    }

    // Entries are stored as "<hex length> <text>" one after another.
    public static String getNthEntry(final int index, final String text) {
        try {
            // Example: for "3 abc2 de", entry 0 reads length 3 before the space at 1, ends at 5
            // and returns "abc". Entry 1 then reads length 2 before the space at 6 and returns
            // "de".
            int start = 0;
            int count = 0;
            int space;
            // An index past the last entry ends the loop and returns an empty string, as does any
            // exception from the substrings.
            while ((space = text.indexOf(" ", start)) != -1) {
                final int length = parseHex(text.substring(start, space));
                start = space + length + 1;
                if (count == index)
                    return text.substring(space + 1, start);
                count++;
            }
        } catch (Exception _ex) {
            return "";
        }
        return "";
    }

    public static String replaceDollarOne(final String template, final int i, final String value) {
        // Replaces every "$1" in template with value.
        return replaceAll(template, "$" + 1, value);
    }

    public static String replaceAll(String text, final String search, final String replacement) {
        // A null text yields the literal "unknown". A null or empty search returns text unchanged,
        // which also keeps the loop below from matching at the same position forever.
        if (text == null)
            return "unknown";
        if (search == null || search.length() == 0 || text.indexOf(search) == -1)
            return text;
        String result = "";
        int i;
        int j;
        // Example: replaceAll("a-b-c", "-", "") appends "a", then "b", stops when no dash follows
        // index 4, and the tail step adds "c", giving "abc".
        for (j = 0; j < text.length() && (i = text.indexOf(search, j)) != -1; j = i + search.length())
            result = result + text.substring(j, i) + replacement;
        if (j < text.length())
            result = result + text.substring(j, text.length());
        return result;
    }

    private static byte[] encodeUtf(final String text) {
        byte[] decoded;
        try {
            // writeUTF writes a two-byte length before the text. The fallback prepends two spaces,
            // so urlEncode can skip the same two bytes either way.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(text.length() << 1);
            final DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(text);
            decoded = baos.toByteArray();
        } catch (Throwable e) {
            decoded = ("  " + text).getBytes();
        }
        return decoded;
    }

    public static String urlEncode(final String text) {
        if (text == null)
            return null;
        // skip the two-byte length prefix written by writeUTF
        int i = 2;
        byte[] bytes;
        try {
            bytes = encodeUtf(text);
        } catch (Exception ex) {
            (new StringBuffer(logTag)).append("Eu").toString();
            bytes = text.getBytes();
            i = 0;
        }
        try {
            final StringBuffer stringbuf = new StringBuffer(text.length() << 1);
            // Bytes of 0x80 or more become negative and widen to chars above 0xFF00, but the /16
            // %16 and %16 steps keep only the low byte's two hex digits; for example byte 0xC3
            // gives "%C3".
            for (; i < bytes.length; i++) {
                final char c = (char) bytes[i];
                // Letters, digits and . - * _ / ~ pass through unchanged, and a space becomes '+',
                // so "a b" encodes to "a+b".
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
                        || c == '.' || c == '-' || c == '*' || c == '_' || c == '/' || c == '~')
                    stringbuf.append(c);
                else if (c == ' ')
                    stringbuf.append('+');
                else {
                    stringbuf.append('%');
                    stringbuf.append(Integer.toHexString((c / 16) % 16).toUpperCase());
                    stringbuf.append(Integer.toHexString(c % 16).toUpperCase());
                }
            }
            return stringbuf.toString();
        } catch (Exception _ex) {
            return text;
        }
    }

    public static String encodeUrlLoose(final String text) {
        final StringBuffer sbuff = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // The range '-' to ':' covers - . / the digits and ':', so slashes and colons stay
            // literal.
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '-' && c <= ':' || c == '=' || c == '?' || c == '&' || c == '%')
                sbuff.append(c);
            else
                sbuff.append('%' + (c >= '\020' ? "" : "0") + Integer.toHexString(c));
        }

            return sbuff.toString();
    }

    public static String escapeUnicode(final String text) {
        if (text == null)
            return null;
        int length = text.length();
        StringBuffer sbuff = new StringBuffer(length);
        for (int j = 0; j < length; j++) {
            final char c = text.charAt(j);
            if (c > '\177') {
                final String hex = Integer.toHexString(c);
                String paddedHex;
                for (paddedHex = hex.toUpperCase(); paddedHex.length() < 4; paddedHex = '0' + paddedHex) ;
                sbuff.append("\\u" + paddedHex);
            } else {
                if (c == '\\')
                    sbuff.append(c);
                sbuff.append(c);
            }
        }

        return sbuff.toString();
    }

    public static String unescapeUnicode(final byte[] bytes, final int offset, final int length) {
        final StringBuffer stringbuffer = new StringBuffer(length);
        // escaped is true while characters are being copied. A backslash flips it to false and is
        // not copied, so the next character decides what it means.
        boolean escaped = true;
        for (int i = 0; i < length; i++) {
            char c = (char) (bytes[offset + i] & 0xff);
            if (!escaped && c == 'u' && i + 5 <= length) {
                c = (char) parseHex(new String(bytes, offset + i + 1, 4));
                i += 4;
                escaped = true;
            }
            // A second backslash flips the flag back and is copied, so a doubled backslash becomes
            // one.
            if (c == '\\')
                escaped = !escaped;
            if (escaped)
                stringbuffer.append(c);
        }

        return stringbuffer.toString();
    }

    private static int parseHex(final String text) {
        int value = -1;
        try {
            // Returns -1 for text that is not hex, and getNthEntry then uses that value as a
            // length.
            value = Integer.parseInt(text, 16);
        } catch (Exception _ex) {
        }
        return value;
    }

    public static byte[] hexToBytes(final String hex) {
        // Two hex digits make each byte, so an odd final digit is ignored; "0aff" gives 0x0A and
        // 0xFF. On a parse error the remaining bytes stay zero.
        final byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) Integer.parseInt(hex.substring(i << 1, (i << 1) + 2), 16);

        } catch (Exception _ex) {
        }
        return bytes;
    }


    public static String removeChars(final String text, final String chars) {
        // Each character of chars is removed everywhere in turn, so removeChars("1-2 3", "- ")
        // gives "123".
        String result = text;
        for (int i = 0; i < chars.length(); i++)
            result = replaceAll(result, chars.substring(i, i + 1), "");

        return result;
    }

    public static byte[] longToBytes(final long value) {
        final byte[] bytes = new byte[4];
        // Only the low 32 bits are written, least significant byte first.
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >>> 8);
        bytes[2] = (byte) (value >>> 16);
        bytes[3] = (byte) (value >>> 24);
        return bytes;
    }

    public static long bytesToLong(final byte bytes[], final int offset) {
        // Reassembles four little-endian bytes. The top byte is widened to long before its shift,
        // so the result is unsigned, from 0 to 4294967295.
        return (long) (bytes[offset + 3] & 0xff) << 24 | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 1] & 0xff) << 8 | bytes[offset] & 0xff;
    }

    public static byte[] stringToBytes(final String text) {
        final byte[] bytes = new byte[text.length() << 1];
        for (int i = 0; i < text.length(); i++) {
            // Each char becomes two bytes, low byte first; the '\b' shift amount is 8.
            bytes[i << 1] = (byte) text.charAt(i);
            bytes[(i << 1) + 1] = (byte) (text.charAt(i) >> '\b');
        }

        return bytes;
    }

    public static String bytesToString(final byte[] bytes) {
        final StringBuffer sbuff = new StringBuffer();
        // Chars are rebuilt from byte pairs, so an odd final byte is dropped.
        for (int i = 0; i < bytes.length / 2; i++)
            sbuff.append((char) (bytes[i << 1] & 0xff | (bytes[(i << 1) + 1] & 0xff) << 8));

        return sbuff.toString();
    }

    public static int readUnsignedShort(final byte[] bytes, final int offset) {
        return (bytes[offset] & 0xff) + ((bytes[offset + 1] & 0xff) << 8);
    }

    public static int readInt(final byte[] bytes, final int offset) {
        // Uses the same byte order as bytesToLong but stays in int, so a top byte of 0x80 or more
        // gives a negative result.
        return ((bytes[offset + 3] & 0xff) << 24) + ((bytes[offset + 2] & 0xff) << 16) + ((bytes[offset + 1] & 0xff) << 8) + (bytes[offset] & 0xff);
    }

    public static boolean matchesHeader(final byte[] signature, final byte[] header, final int posiz, final int dim) {
        // The four signature bytes are compared with header bytes 4 to 7 only.
        if (signature.length != 4 || header.length < 8)
            return false;
        int i;
        for (i = 0; i < signature.length && signature[i] == header[i + 4]; i++) ;
        if (i < signature.length)
            return false;
        else
            return true;
    }

    private static int imageCacheDirty = 0;
    private static Image[] mainImages = null;

    /**
     * Any exception from createImage, such as a missing resource, is logged and returns null.
     */
    private static Image loadImage(final String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception _ex) {
            logMessage("notfound" + path);
        }
        return image;
    }

    public static Image getImage(final int number) {
        return getCachedImage(number, 0);
    }

    public static Image getCachedImage(final int number, final int j) {
        // A nonzero dirty counter discards the whole cache. number must be below 50, or the array
        // access throws.
        if (mainImages == null || 0 != imageCacheDirty)
            mainImages = new Image[50];
        // Loads on first request, so number 7 reads "/r/small/7.png". A failed load stays null and
        // is tried again on the next call.
        if (mainImages[number] == null)
            mainImages[number] = loadImage("/r/" + imageSizeDir + "/" + number + ".png");
        imageCacheDirty = 0;
        return mainImages[number];
    }

    private static int digitImagesDirty = 0;
    private static Image[] digitImages = null;

    public static Image getDigitImage(final int number) {
        // Uses the same caching as getCachedImage, with files named "n" plus the number, such as
        // "/r/small/n3.png".
        if (digitImages == null || 0 != digitImagesDirty)
            digitImages = new Image[50];
        if (digitImages[number] == null)
            digitImages[number] = loadImage("/r/" + imageSizeDir + "/" + "n" + number + ".png");
        digitImagesDirty = 0;
        return digitImages[number];
    }

    private static int monthImagesDirty = 0;
    private static Image[] monthImages = null;

    public static Image getMonthImage(final int number) {
        // Only 13 slots exist, so month numbers 0 to 12 are accepted.
        if (monthImages == null || 0 != monthImagesDirty)
            monthImages = new Image[13];
        if (monthImages[number] == null)
            monthImages[number] = loadImage("/r/" + imageSizeDir + "/" + "m" + number + ".png");
        monthImagesDirty = 0;
        return monthImages[number];
    }

     public static void logMessage(String message) {
                System.out.println("log- " + message);
     }

    public static boolean hasDifferentValues(Hashtable values, Hashtable otherValues, String[] keys) {
        for (int i = 0; i < keys.length; i++)
            if ((values.containsKey(keys[i])) && (otherValues.containsKey(keys[i]))
                    && (!values.get(keys[i]).equals(otherValues.get(keys[i]))))
                return true;

        return false;
    }

    public static boolean hasNonEmptyValue(Hashtable values, String[] keys) {
        for (int i = 0; i < keys.length; i++)
            if ((values.containsKey(keys[i])) && (!values.get(keys[i]).equals("")))
                return true;

        return false;
    }

    /**
     * Caches country images keyed by the name passed to getCountryImage.
     */
    private static Hashtable countryImageCache = new Hashtable();

    public static Image getCountryImage(String country) {
        if (countryImageCache == null)
            countryImageCache = new Hashtable();
        Image image;
        String storageString = "countrys";
        if (!countryImageCache.containsKey(country)) {
            try {
                // loadImage returns null instead of throwing, and Hashtable.put rejects null with
                // a NullPointerException. A missing file therefore lands in the catch, nothing is
                // cached, and the next call tries the file again.
                image = loadImage("/r/" + storageString + "/" + country + ".png");
                countryImageCache.put(country, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) countryImageCache.get(country);
    }

    private static Hashtable themeImageCache = new Hashtable();

    public static Image getThemeImage(String name) {
        if (themeImageCache == null)
            themeImageCache = new Hashtable();
        Image image;
        String storageString = "theme";
        if (!themeImageCache.containsKey(name)) {
            try {
                image = loadImage("/r/" + storageString + "/" + name + ".png");
                themeImageCache.put(name, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) themeImageCache.get(name);
    }

    public static Image getThemeImageScaled(String name, int width, int height) {
        if (themeImageCache == null)
            themeImageCache = new Hashtable();
        Image image;
        String storageString = "theme";
        // The cache key joins name, width and height, so "bg" at 120 by 40 is stored as "bg12040".
        // It sits apart from the unscaled entry that getThemeImage keeps in the same table.
        if (!themeImageCache.containsKey(name + width + height)) {
            try {
                image = loadImage("/r/" + storageString + "/" + name + ".png");
            image = ImageTools.scaleNearest(image, width, height);
                themeImageCache.put(name + width + height, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) themeImageCache.get(name + width + height);
    }

    public static Image getCategoryImage(String category) {
        if (themeImageCache == null)
            themeImageCache = new Hashtable();
        Image image;
        String storageString = "theme";
        if (!themeImageCache.containsKey(category)) {
            try {
                // Category images come from the "cat" subfolder but share the theme cache, keyed
                // by the bare category name.
                image = loadImage("/r/" + storageString + "/cat/" + category + ".png");
                themeImageCache.put(category, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) themeImageCache.get(category);
    }

    public static String getFileVersion(int fileIndex) {
        // Index 0 and 1 read stored settings 998 and 999; any other index gets a fixed default.
        return fileIndex == 0 ? SetupStore.get((short) 998) : fileIndex == 1 ? SetupStore.get((short) 999) : "20090000000";
    }

    public static String removeCharsSafe(final String text, final String chars) {
        // Works like removeChars, but a null text gives an empty string instead of reaching
        // replaceAll, which would return "unknown".
        if (text != null) {
            String result = text;
            for (int i = 0; i < chars.length(); i++)
                result = replaceAll(result, chars.substring(i, i + 1), "");
            return result;
        }
        return "";
    }
}
