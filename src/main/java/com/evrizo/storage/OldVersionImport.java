package com.evrizo.storage;

import com.evrizo.record.CameraRecord;
import com.evrizo.record.AccountRecord;
import com.evrizo.crypto.Base64;
import com.evrizo.crypto.BlockCipher;
import com.evrizo.crypto.Digest;
import com.evrizo.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class OldVersionImport
{
    private static Hashtable values = new Hashtable();
    private static Hashtable recordIds = new Hashtable();
    private static String separator = "+_-`;1c3,.";
    private static byte[] key = null;
    private static Digest encoder;
    private static BlockCipher decoder;
    
    public static void importStores() {
        try {
            final String str = "l_EhsSetup";
            if (readRecords("l_EhsSetup")) {
                SetupStore.save((short)2, lookup("L1"));
            }
            OldVersionImport.values.clear();
            OldVersionImport.recordIds.clear();
            if (readRecords("l_EhsAddressBook")) {
                final Vector keys = new Vector();
                final Vector values = new Vector();
                sortKeysDescending(keys, values);
                final Enumeration elements = keys.elements();
                while (elements.hasMoreElements()) {
                    final String lookup = lookup((String)elements.nextElement());
                    String s = decrypt(lookup, "", false);
                    String description = "";
                    // strip an optional leading 'G' marker
                    if (s.length() > 0 && s.charAt(0) == 'G') {
                        s = s.substring(1);
                    }
                    final String nthWord = Utils.getNthWord(0, s);
                    final String nthWord2 = Utils.getNthWord(1, s);
                    final String nthWord3 = Utils.getNthWord(2, s);
                    final String nthWord4 = Utils.getNthWord(4, s);
                    final boolean soundEnable = nthWord3.equals("");
                    final int index;
                    if ((index = nthWord.indexOf(separator)) != -1) {
                        description = nthWord.substring(index + separator.length());
                        nthWord.substring(0, index);
                    }
                    if (description.equals("demo") || nthWord2.equals("10000001")) {
                        continue;
                    }
                    final Hashtable table = new Hashtable();
                    table.put("number", nthWord2);
                    table.put("descr", description);
                    table.put("sound", "no");
                    table.put("passmd5", nthWord3);
                    Utils.writeProfileMd5(new AccountRecord(), table);
                }
            }
            OldVersionImport.values.clear();
            OldVersionImport.recordIds.clear();
            if (readRecords("l_EhsIpAddress")) {
                loadIpAddresses();
            }
        }
        catch (RecordStoreFullException ex2) {}
        catch (RecordStoreNotFoundException ex3) {}
        catch (RecordStoreException ex4) {}
        catch (Exception ex) {}
    }
    
    // Each entry is "name|addr|port|login|pass|manuf|model|ref|urls"
    private static void loadIpAddresses() {
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        sortKeysDescending(vector, vector2);
        for (int i = 0; i < vector2.size(); i++) {
            final String s = (String)vector2.elementAt(i);
            final int index = s.indexOf("|");
            final String nameip = s.substring(0, index);
            final int index2 = s.indexOf("|", index + 1);
            final String addrip = s.substring(index + 1, index2);
            final int index3 = s.indexOf("|", index2 + 1);
            final String portip = s.substring(index2 + 1, index3);
            final int index4 = s.indexOf("|", index3 + 1);
            final String loginip = s.substring(index3 + 1, index4);
            final int index5 = s.indexOf("|", index4 + 1);
            final String passip = s.substring(index4 + 1, index5);
            final int index6 = s.indexOf("|", index5 + 1);
            final String manufip = s.substring(index5 + 1, index6);
            final int index7 = s.indexOf("|", index6 + 1);
            final String modip = s.substring(index6 + 1, index7);
            final int index8 = s.indexOf("|", index7 + 1);
            final String refip = s.substring(index7 + 1, index8);
            final String urls = s.substring(index8 + 1, s.length());
            final Hashtable hashtable = new Hashtable();
            hashtable.put("nameip", nameip);
            hashtable.put("addrip", addrip);
            hashtable.put("portip", portip);
            hashtable.put("loginip", loginip);
            hashtable.put("passip", passip);
            hashtable.put("manufip", manufip);
            hashtable.put("modip", modip);
            hashtable.put("refip", refip);
            hashtable.put("URLS", urls);
            if (!urls.equals("")) {
                Utils.writeIpSettingsWithUrls(new CameraRecord(), hashtable);
            }
            else {
                Utils.writeIpSettings(new CameraRecord(), hashtable);
            }
        }
    }
    
    // Reads every "key value" record of the store into the tables and deletes it
    private static boolean readRecords(final String s) throws RecordStoreException, IOException {
        final RecordStore open;
        if ((open = RecordStore.openRecordStore(s, true)) == null) {
            return false;
        }
        final RecordEnumeration enumerateRecords;
        if ((enumerateRecords = open.enumerateRecords(null, null, false)) == null) {
            return false;
        }
        boolean b = false;
        while (enumerateRecords.hasNextElement()) {
            b = true;
            final int nextRecordId = enumerateRecords.nextRecordId();
            final byte[] record = open.getRecord(nextRecordId);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            final String utf;
            final int index;
            if ((index = (utf = dataInputStream.readUTF()).indexOf(" ")) != -1) {
                OldVersionImport.values.put(utf.substring(0, index), utf.substring(index + 1));
                OldVersionImport.recordIds.put(utf.substring(0, index), Integer.toString(nextRecordId));
            }
            dataInputStream.close();
            byteArrayInputStream.close();
            open.deleteRecord(nextRecordId);
        }
        open.closeRecordStore();
        return b;
    }
    
    private static String lookup(final String s) {
        if (OldVersionImport.values.containsKey(s)) {
            return (String)OldVersionImport.values.get(s);
        }
        return "";
    }
    
    // Fills vector with the numeric keys in descending order and vector2 with the matching values
    private static void sortKeysDescending(final Vector vector, final Vector vector2) {
        try {
            final Enumeration keys = OldVersionImport.values.keys();
            while (keys.hasMoreElements()) {
                vector.addElement((String)keys.nextElement());
            }
            for (int i = 0; i < vector.size() - 1; ++i) {
                int n = Integer.parseInt((String)vector.elementAt(i));
                int n2 = i;
                for (int j = i + 1; j < vector.size(); ++j) {
                    if (Integer.parseInt((String)vector.elementAt(j)) > n) {
                        n = Integer.parseInt((String)vector.elementAt(j));
                        n2 = j;
                    }
                }
                vector.setElementAt(vector.elementAt(i), n2);
                vector.setElementAt(Integer.toString(n), i);
            }
            for (int k = 0; k < vector.size(); ++k) {
                vector2.addElement(OldVersionImport.values.get(vector.elementAt(k)));
            }
        }
        catch (Exception ex) {}
    }
    
    // The key is derived once from the digest of s2 followed by the separator
    private static String decrypt(final String s, final String s2, final boolean b) {
        String bytesToString = "";
        try {
            if (OldVersionImport.key == null) {
                final byte[] stringToBytes = Utils.stringToBytes(s2);
                final byte[] array = new byte[stringToBytes.length + OldVersionImport.separator.length()];
                System.arraycopy(stringToBytes, 0, array, 0, stringToBytes.length);
                System.arraycopy(OldVersionImport.separator.getBytes(), 0, array, stringToBytes.length, OldVersionImport.separator.length());
                (OldVersionImport.encoder = new Digest()).update(array, array.length);
                OldVersionImport.key = OldVersionImport.encoder.digest();
                (OldVersionImport.decoder = new BlockCipher()).init(OldVersionImport.key);
            }
            final byte[] decoded = Base64.decode(s);
            bytesToString = Utils.bytesToString(OldVersionImport.decoder.decrypt(decoded, 0, decoded.length));
        }
        catch (Exception ex) {}
        return bytesToString;
    }
}
