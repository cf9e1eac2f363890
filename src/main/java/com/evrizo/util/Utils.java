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

    private static String imageSizeDir = "small";

    private static String logTag = "Ehs_Utils_F ";

    public static void writeIpSettings(final CameraRecord cameraRecord, final Hashtable hashtable) {
        cameraRecord.setField((byte) 0, hashtable.get("addrip").toString());
        cameraRecord.setField((byte) 1, hashtable.get("portip").toString());
        cameraRecord.setField((byte) 2, hashtable.get("loginip").toString());
        cameraRecord.setField((byte) 3, hashtable.get("passip").toString());
        cameraRecord.setField((byte) 4, hashtable.get("nameip").toString());
        cameraRecord.setField((byte) 6, hashtable.get("manufip").toString());
        cameraRecord.setField((byte) 7, hashtable.get("modip").toString());
        cameraRecord.setField((byte) 5, hashtable.get("refip").toString());
        cameraRecord.setField((byte) 8, "");
        cameraRecord.save();
    }

    public static void writeIpSettingsWithUrls(final CameraRecord cameraRecord, final Hashtable hashtable) {
        cameraRecord.setField((byte) 0, hashtable.get("addrip").toString());
        cameraRecord.setField((byte) 1, hashtable.get("portip").toString());
        cameraRecord.setField((byte) 2, hashtable.get("loginip").toString());
        cameraRecord.setField((byte) 3, hashtable.get("passip").toString());
        cameraRecord.setField((byte) 4, hashtable.get("nameip").toString());
        cameraRecord.setField((byte) 6, hashtable.get("manufip").toString());
        cameraRecord.setField((byte) 7, hashtable.get("modip").toString());
        cameraRecord.setField((byte) 5, hashtable.get("refip").toString());
        //add urls field
        cameraRecord.setField((byte) 8, hashtable.get("URLS").toString());
        cameraRecord.save();
    }

    public static void writeProfile(final AccountRecord accountRecord, final Hashtable hashtable) {
        accountRecord.setField((byte) 0, hashtable.get("number").toString());
        accountRecord.setField((byte) 2, hashtable.get("descr").toString());
        accountRecord.setField((byte) 7, "default");
        accountRecord.setField((byte) 8, hashtable.get("sound").toString());
        accountRecord.setField((byte) 9, "50");
        if (!hashtable.get("pass").equals("") && !hashtable.get("pass").equals(accountRecord.getField((byte) 1)))
            accountRecord.setField((byte) 1, new Digest(hashtable.get("pass")).hash());
        accountRecord.save();
    }

    public static void writeProfileMd5(final AccountRecord accountRecord, final Hashtable hashtable) {
        accountRecord.setField((byte) 0, hashtable.get("number").toString());
        accountRecord.setField((byte) 2, hashtable.get("descr").toString());
        accountRecord.setField((byte) 7, "default");
        accountRecord.setField((byte) 8, hashtable.get("sound").toString());
        accountRecord.setField((byte) 9, "50");
        accountRecord.setField((byte) 1, (String) hashtable.get("passmd5"));
        accountRecord.save();
    }

    public static int parseIntOrDefault(final String s) {
        int i = -1;
        try {
            i = Integer.parseInt(s);
        } catch (Exception _ex) {
        }
        return i;
    }

    public static String intToString(final int i) {
        return Integer.toString(i);
    }

    public static String intToHex(final int i) {
        return Integer.toHexString(i);
    }

    public static int absValue(int i) {
        if (i < 0)
            i = -i;
        return i;
    }

    // Entries are stored as "<hex length> <text>" one after another.
    public static String getNthEntry(final int i, final String s) {
        try {
            int k = 0;
            int j = 0;
            int l;
            while ((l = s.indexOf(" ", k)) != -1) {
                final int j1 = parseHex(s.substring(k, l));
                k = l + j1 + 1;
                if (j == i)
                    return s.substring(l + 1, k);
                j++;
            }
        } catch (Exception _ex) {
            return "";
        }
        return "";
    }

    public static String replaceDollarOne(final String s, final int i, final String s1) {
        return replaceAll(s, "$" + 1, s1);
    }

    public static String replaceAll(String s, final String s1, final String s2) {
        if (s == null)
            return "unknown";
        if (s1 == null || s1.length() == 0 || s.indexOf(s1) == -1)
            return s;
        String s3 = "";
        int i;
        int j;
        for (j = 0; j < s.length() && (i = s.indexOf(s1, j)) != -1; j = i + s1.length())
            s3 = s3 + s.substring(j, i) + s2;
        if (j < s.length())
            s3 = s3 + s.substring(j, s.length());
        return s3;
    }

    private static byte[] encodeUtf(final String s) {
        byte[] decoded;
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() << 1);
            final DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(s);
            decoded = baos.toByteArray();
        } catch (Throwable e) {
            decoded = ("  " + s).getBytes();
        }
        return decoded;
    }

    public static String urlEncode(final String s) {
        if (s == null)
            return null;
        // skip the two-byte length prefix written by writeUTF
        int i = 2;
        byte[] dati;
        try {
            dati = encodeUtf(s);
        } catch (Exception ex) {
            (new StringBuffer(logTag)).append("Eu").toString();
            dati = s.getBytes();
            i = 0;
        }
        try {
            final StringBuffer stringbuf = new StringBuffer(s.length() << 1);
            for (; i < dati.length; i++) {
                final char c = (char) dati[i];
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
            return s;
        }
    }

    public static String encodeUrlLoose(final String s) {
        final StringBuffer sbuff = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '-' && c <= ':' || c == '=' || c == '?' || c == '&' || c == '%')
                sbuff.append(c);
            else
                sbuff.append('%' + (c >= '\020' ? "" : "0") + Integer.toHexString(c));
        }

            return sbuff.toString();
    }

    public static String escapeUnicode(final String s) {
        if (s == null)
            return null;
        int i = s.length();
        StringBuffer sbuff = new StringBuffer(i);
        for (int j = 0; j < i; j++) {
            final char c = s.charAt(j);
            if (c > '\177') {
                final String s1 = Integer.toHexString(c);
                String s2;
                for (s2 = s1.toUpperCase(); s2.length() < 4; s2 = '0' + s2) ;
                sbuff.append("\\u" + s2);
            } else {
                if (c == '\\')
                    sbuff.append(c);
                sbuff.append(c);
            }
        }

        return sbuff.toString();
    }

    public static String unescapeUnicode(final byte[] dati, final int posiz, final int dim) {
        final StringBuffer stringbuffer = new StringBuffer(dim);
        boolean bool = true;
        for (int i = 0; i < dim; i++) {
            char c = (char) (dati[posiz + i] & 0xff);
            if (!bool && c == 'u' && i + 5 <= dim) {
                c = (char) parseHex(new String(dati, posiz + i + 1, 4));
                i += 4;
                bool = true;
            }
            if (c == '\\')
                bool = !bool;
            if (bool)
                stringbuffer.append(c);
        }

        return stringbuffer.toString();
    }

    private static int parseHex(final String s) {
        int i = -1;
        try {
            i = Integer.parseInt(s, 16);
        } catch (Exception _ex) {
        }
        return i;
    }

    public static byte[] hexToBytes(final String s) {
        final byte[] abyte0 = new byte[s.length() / 2];
        try {
            for (int i = 0; i < abyte0.length; i++)
                abyte0[i] = (byte) Integer.parseInt(s.substring(i << 1, (i << 1) + 2), 16);

        } catch (Exception _ex) {
        }
        return abyte0;
    }


    public static String removeChars(final String s, final String s1) {
        String s2 = s;
        for (int i = 0; i < s1.length(); i++)
            s2 = replaceAll(s2, s1.substring(i, i + 1), "");

        return s2;
    }

    public static byte[] longToBytes(final long l) {
        final byte[] abyte0 = new byte[4];
        abyte0[0] = (byte) (int) l;
        abyte0[1] = (byte) (int) (l >>> 8);
        abyte0[2] = (byte) (int) (l >>> 16);
        abyte0[3] = (byte) (int) (l >>> 24);
        return abyte0;
    }

    public static long bytesToLong(final byte abyte0[], final int i) {
        return (long) (abyte0[i + 3] & 0xff) << 24 | (abyte0[i + 2] & 0xff) << 16 | (abyte0[i + 1] & 0xff) << 8 | abyte0[i] & 0xff;
    }

    public static byte[] stringToBytes(final String s) {
        final byte[] abyte0 = new byte[s.length() << 1];
        for (int i = 0; i < s.length(); i++) {
            abyte0[i << 1] = (byte) s.charAt(i);
            abyte0[(i << 1) + 1] = (byte) (s.charAt(i) >> '\b');
        }

        return abyte0;
    }

    public static String bytesToString(final byte[] dati) {
        final StringBuffer sbuff = new StringBuffer();
        for (int i = 0; i < dati.length / 2; i++)
            sbuff.append((char) (dati[i << 1] & 0xff | (dati[(i << 1) + 1] & 0xff) << 8));

        return sbuff.toString();
    }

    public static int readUnsignedShort(final byte[] dati, final int i) {
        return (dati[i] & 0xff) + ((dati[i + 1] & 0xff) << 8);
    }

    public static int readInt(final byte[] dati, final int posiz) {
        return ((dati[posiz + 3] & 0xff) << 24) + ((dati[posiz + 2] & 0xff) << 16) + ((dati[posiz + 1] & 0xff) << 8) + (dati[posiz] & 0xff);
    }

    public static boolean matchesHeader(final byte[] dati, final byte[] dati1, final int posiz, final int dim) {
        if (dati.length != 4 || dati1.length < 8)
            return false;
        int i;
        for (i = 0; i < dati.length && dati[i] == dati1[i + 4]; i++) ;
        if (i < dati.length)
            return false;
        else
            return true;
    }

    private static int imageCacheDirty = 0;
    private static Image[] mainImages = null;

    private static Image loadImage(final String s) {
        Image image = null;
        try {
            image = Image.createImage(s);
        } catch (Exception _ex) {
            logMessage("notfound" + s);
        }
        return image;
    }

    public static Image getImage(final int i) {
        return getCachedImage(i, 0);
    }

    public static Image getCachedImage(final int i, final int j) {
        if (mainImages == null || 0 != imageCacheDirty)
            mainImages = new Image[50];
        if (mainImages[i] == null)
            mainImages[i] = loadImage("/r/" + imageSizeDir + "/" + i + ".png");
        imageCacheDirty = 0;
        return mainImages[i];
    }

    private static int nImagesDirty = 0;
    private static Image[] nImages = null;

    public static Image getNImage(final int l) {
        final int i = 0;
        if (nImages == null || i != nImagesDirty)
            nImages = new Image[50];
        if (nImages[l] == null)
            nImages[l] = loadImage("/r/" + imageSizeDir + "/" + "n" + l + ".png");
        nImagesDirty = i;
        return nImages[l];
    }

    private static int mImagesDirty = 0;
    private static Image[] mImages = null;

    public static Image getMImage(final int l) {
        final int i = 0;
        if (mImages == null || i != mImagesDirty)
            mImages = new Image[13];
        if (mImages[l] == null)
            mImages[l] = loadImage("/r/" + imageSizeDir + "/" + "m" + l + ".png");
        mImagesDirty = i;
        return mImages[l];
    }

     public static void logMessage(String s) {
                System.out.println("log- " + s);
     }

    public static boolean hasDifferentValues(Hashtable hashtable, Hashtable hashtable1, String[] as) {
        for (int i = 0; i < as.length; i++)
            if ((hashtable.containsKey(as[i])) && (hashtable1.containsKey(as[i]))
                    && (!hashtable.get(as[i]).equals(hashtable1.get(as[i]))))
                return true;

        return false;
    }

    public static boolean hasNonEmptyValue(Hashtable hashtable, String[] as) {
        for (int i = 0; i < as.length; i++)
            if ((hashtable.containsKey(as[i])) && (!((String) hashtable.get(as[i])).equals("")))
                return true;

        return false;
    }

    private static Hashtable countryImageCache = new Hashtable();

    public static Image getCountryImage(String s) {
        if (countryImageCache == null)
            countryImageCache = new Hashtable();
        Image image;
        String storageString = "countrys";
        if (!countryImageCache.containsKey(s)) {
            try {
                image = loadImage("/r/" + storageString + "/" + s + ".png");
                countryImageCache.put(s, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) countryImageCache.get(s);
    }

    private static Hashtable themeImageCache = new Hashtable();

    public static Image getThemeImage(String s) {
        if (themeImageCache == null)
            themeImageCache = new Hashtable();
        Image image;
        String storageString = "theme";
        if (!themeImageCache.containsKey(s)) {
            try {
                image = loadImage("/r/" + storageString + "/" + s + ".png");
                themeImageCache.put(s, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) themeImageCache.get(s);
    }

    public static Image getThemeImageScaled(String s, int i, int j) {
        if (themeImageCache == null)
            themeImageCache = new Hashtable();
        Image image;
        String storageString = "theme";
        if (!themeImageCache.containsKey(s + i + j)) {
            try {
                image = loadImage("/r/" + storageString + "/" + s + ".png");
            image = ImageTools.scaleNearest(image, i, j);
                themeImageCache.put(s + i + j, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) themeImageCache.get(s + i + j);
    }

    public static Image getCategoryImage(String s) {
        if (themeImageCache == null)
            themeImageCache = new Hashtable();
        Image image;
        String storageString = "theme";
        if (!themeImageCache.containsKey(s)) {
            try {
                image = loadImage("/r/" + storageString + "/cat/" + s + ".png");
                themeImageCache.put(s, image);
            } catch (Exception e) {
                return null;
            }
        }
        return (Image) themeImageCache.get(s);
    }

    public static String getFileVersion(int i) {
        return i == 0 ? SetupStore.get((short) 998) : i == 1 ? SetupStore.get((short) 999) : "20090000000";
    }

    public static String removeCharsSafe(final String s, final String s1) {
        if (s != null) {
            String s2 = s;
            for (int i = 0; i < s1.length(); i++)
                s2 = replaceAll(s2, s1.substring(i, i + 1), "");
            return s2;
        }
        return "";
    }
}
