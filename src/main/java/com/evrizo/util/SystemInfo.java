/*
 * Reads device details from system properties and stored settings and formats them as text.
 * getSystemProperty is the shared lookup: it adds the "microedition." prefix to names that have no
 * dot. getPlatform and getImei build on it, and getImei falls back to the stored "I" value.
 * buildInfoString joins the stored identifier, the version, platform, runtime profile, memory,
 * screen, the file API setting, a one-time stored "E" value, the IMEI and a fingerprint of the
 * IMEI into one pipe-separated record. The other helpers are independent string checks.
 */
package com.evrizo.util;

import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.registration.RegistrationRequest;
import com.evrizo.storage.SetupStore;

public final class SystemInfo {

    private static String microeditionPrefix = "microedition.";

    private static String profilesKey = "profiles";

    public static boolean isSonyEricsson() {
        // Logs the platform, then matches it case-insensitively as a substring, so any platform
        // text containing the lowercase marker returns true.
        Utils.logMessage("Tools  " + getPlatform());
        if (getPlatform().toLowerCase().indexOf("sonyericsson") == -1)
            return false;
        else
            return true;
    }

    // Returns the text following s1 up to the next carriage return.
    public static String extractAfter(String s, String s1) {
        // Returns an empty string when s1 is absent, and copying also stops at the end of s if no
        // carriage return follows; for example extractAfter("id=42\r", "id=") gives "42".
        String s2 = "";
        int i = s.indexOf(s1);
        if (i != -1) {
            char j;
            for (int k = i + s1.length(); k < s.length() && (j = s.charAt(k)) != '\r'; k++) {
                s2 = s2 + j;
            }

        }
        return s2;
    }

    public static String getPlatform() {
        // A missing property or an exception yields the literal text "null" rather than null, so
        // callers such as isSonyEricsson can call toLowerCase without a check.
        String s = "";
        try {
            s = getSystemProperty("platform");
        } catch (Exception _ex) {
        }
        if (s == null)
            s = "null";
        return s;
    }

    public static String getImei() {
        String s = "";
        try {
            // The keys are tried in order and the loop stops at the first non-null value; each key
            // contains a dot, so getSystemProperty uses it unprefixed.
            String as[] = {"phone.imei", "com.nokia.IMEI", "com.siemens.IMEI", "com.sonyericsson.imei"};
            for (int i = 0; i < as.length && (s = getSystemProperty(as[i])) == null; i++) ;
        } catch (Exception _ex) {
        }
        // An absent or empty property falls back to the identifier saved under "I".
        if (s == null || s.length() == 0)
            s = SetupStore.get("I");
        if (s != null) {
            // Separators are stripped one kind at a time, and only while the value is still over
            // 20 characters, so a short value is returned unchanged.
            if (s.length() > 20)
                s = Utils.replaceAll(s, "IMEI ", "");
            if (s.length() > 20)
                s = Utils.replaceAll(s, " ", "");
            if (s.length() > 20)
                s = Utils.replaceAll(s, "-", "");
            if (s.length() > 20)
                s = Utils.replaceAll(s, ".", "");
        }
        return s;
    }

    public static String getSystemProperty(String s) {
        String s1 = null;
        try {
            // A name without a dot gets the prefix, so "platform" becomes "microedition.platform";
            // an exception from getProperty leaves the result null.
            s1 = System.getProperty((s.indexOf('.') != -1 ? "" : microeditionPrefix) + s);
        } catch (Exception _ex) {
        }
        return s1;
    }

    public static String toAlphanumeric(String s) {
        // Lowercases first, then keeps only digits and a to z; for example "AB-12 c" gives
        // "ab12c".
        s = s.toLowerCase();
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c;
            if ((c = s.charAt(i)) >= '0' && c <= '9' || c >= 'a' && c <= 'z')
                stringbuffer.append(c);
        }

        return stringbuffer.toString();
    }

    // Characters 1..3 hold a three-digit checksum over the first character and the tail from index 4.
    public static boolean isValidChecksum(String s) {
        try {
            // The sum starts with the first character's code and adds, for each index k from 4, k
            // plus the character code minus 3. Example: "x242y" sums 120 + (4 + 121 - 3) = 242,
            // padded to "242", which matches characters 1..3, so it is valid. A string shorter
            // than four characters throws in charAt or substring and returns false.
            int i = s.charAt(0);
            for (int k = 4; k < s.length(); k++)
                i += (k + s.charAt(k)) - 3;

            String s1 = Integer.toString(i % 1000);
            for (; s1.length() < 3; s1 = '0' + s1) ;
            return s1.equals(s.substring(1, 4));
        } catch (Exception _ex) {
        }
        return false;
    }

    public static String buildInfoString(boolean flag) {
        // Any exception while building discards the partial record and returns "Error".
        String s = "Error";
        try {
            String s1 = SetupStore.get("I");
            String s2 = s1 + '|';
            String s3 = s2 + "2.9.06";
            String s4 = s3 + "EJ";
            String s5 = s4 + '|';
            String s6 = s5 + getPlatform();
            String s7 = s6 + " (" + System.getProperty(microeditionPrefix + profilesKey);
            String s8 = s7 + ',' + System.getProperty(microeditionPrefix + "configuration");
            String s9 = s8 + ") [" + System.getProperty(microeditionPrefix + "locale");
            String s10 = s9 + ']';
            // A nonzero stored protocol is reported as HTTP, and zero as TCP.
            String s11 = s10 + ' ' + (SetupStore.getInt("Protocol") != 0 ? "HTTP" : "TCP");
            // The cast binds to totalMemory, so the int value is then divided by 1024 to give
            // kilobytes.
            String s12 = s11 + '|' + (int) Runtime.getRuntime().totalMemory() / 1024;
            String s13 = s12 + '|' + 100;
            String s14 = s13 + '|' + SetupStore.getInt("CX") + 'x' + SetupStore.getInt("CY") + ':' + SetupStore.getInt("COLORS") + '|';
            switch (SetupStore.getInt("LFS")) {
                case 0:
                    s14 = s14 + "Auto detect";
                    break;

                case 1:
                    s14 = s14 + "JSR-75";
                    break;

                case 2:
                    s14 = s14 + "Siemens API";
                    break;

                default:
                    s14 = s14 + "None";
                    break;
            }
            String s15 = s14 + '|';
            // When flag is set, a non-empty stored "E" value is appended and then cleared from
            // storage, so the next call reports an empty field.
            if (flag) {
                String s16 = SetupStore.get("E");
                if (s16.length() > 0) {
                    s15 = s15 + s16;
                    SetupStore.save("E", "");
                }
            }
            String s17 = s15 + '|';
            String s18 = s17 + getImei();
            String s19 = s18 + '|';
            String s20 = s19 + "";
            String s21 = s20 + '|';
            String s22 = s21 + "ZZZ_EHS_JAVA";
            String s23 = s22 + '|';
            // The fingerprint is computed over the same IMEI text that was written in the previous
            // field.
            String s24 = s23 + RegistrationRequest.fingerprint(getImei());
            s = s24 + '|';
        } catch (Exception _ex) {
        }
        return s;
    }
}
