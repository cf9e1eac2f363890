/*
 * Moves data from older record stores into the current storage and empties those stores.
 * importStores handles three stores in order. The setup store's L1 value becomes setting 2, the
 * address book's encrypted entries are decrypted and written as account profiles, and the IP
 * address store's pipe-separated entries become camera records. readRecords fills the shared
 * values and recordIds tables from one store and deletes its records, so the tables are cleared
 * between stores. Any exception ends the import quietly and leaves the later stores unread.
 */
package com.evrizo.storage;

import com.evrizo.record.CameraRecord;
import com.evrizo.record.AccountRecord;
import com.evrizo.crypto.Base64;
import com.evrizo.crypto.Rc4Cipher;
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
    /**
     * Maps each key to its text for the last store read; recordIds maps the same keys to record
     * ids.
     */
    private static Hashtable values = new Hashtable();
    private static Hashtable recordIds = new Hashtable();
    private static String separator = "+_-`;1c3,.";
    /**
     * Holds the cached key; decrypt builds the key, digest and cipher on first use and reuses them
     * on later calls.
     */
    private static byte[] key = null;
    private static Digest keyDigest;
    private static Rc4Cipher cipher;
    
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
                // The local vector hides the values field; only the sorted keys are used, and each
                // value is fetched through lookup.
                sortKeysDescending(keys, values);
                final Enumeration elements = keys.elements();
                while (elements.hasMoreElements()) {
                    final String encrypted = lookup((String)elements.nextElement());
                    String entry = decrypt(encrypted, "", false);
                    String description = "";
                    // strip an optional leading 'G' marker
                    if (entry.length() > 0 && entry.charAt(0) == 'G') {
                        entry = entry.substring(1);
                    }
                    // Fields are taken by index through Utils.getNthEntry; field 0 holds the name
                    // and the description joined by the separator.
                    final String nameAndDescription = Utils.getNthEntry(0, entry);
                    final String number = Utils.getNthEntry(1, entry);
                    final String passwordMd5 = Utils.getNthEntry(2, entry);
                    final String field4 = Utils.getNthEntry(4, entry);
                    final boolean soundEnable = passwordMd5.equals("");
                    final int index;
                    if ((index = nameAndDescription.indexOf(separator)) != -1) {
                        description = nameAndDescription.substring(index + separator.length());
                        nameAndDescription.substring(0, index);
                    }
                    // An entry matching either test is skipped and not imported.
                    if (description.equals("demo") || number.equals("10000001")) {
                        continue;
                    }
                    final Hashtable table = new Hashtable();
                    table.put("number", number);
                    table.put("descr", description);
                    table.put("sound", "no");
                    table.put("passmd5", passwordMd5);
                    // Sound is always written as "no", and the password hash is copied as stored.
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
        final Vector keys = new Vector();
        final Vector entries = new Vector();
        sortKeysDescending(keys, entries);
        // Entries are written in descending key order.
        for (int i = 0; i < entries.size(); i++) {
            final String entry = (String)entries.elementAt(i);
            // Each of the first eight fields ends at a "|" and the ninth runs to the end of the
            // entry. An entry with fewer than eight "|" makes indexOf return -1 and substring
            // throw, which ends the whole import. Example: "a|b|c|d|e|f|g|h|" yields refip "h" and
            // an empty URLS.
            final int index = entry.indexOf("|");
            final String nameip = entry.substring(0, index);
            final int index2 = entry.indexOf("|", index + 1);
            final String addrip = entry.substring(index + 1, index2);
            final int index3 = entry.indexOf("|", index2 + 1);
            final String portip = entry.substring(index2 + 1, index3);
            final int index4 = entry.indexOf("|", index3 + 1);
            final String loginip = entry.substring(index3 + 1, index4);
            final int index5 = entry.indexOf("|", index4 + 1);
            final String passip = entry.substring(index4 + 1, index5);
            final int index6 = entry.indexOf("|", index5 + 1);
            final String manufip = entry.substring(index5 + 1, index6);
            final int index7 = entry.indexOf("|", index6 + 1);
            final String modip = entry.substring(index6 + 1, index7);
            final int index8 = entry.indexOf("|", index7 + 1);
            final String refip = entry.substring(index7 + 1, index8);
            final String urls = entry.substring(index8 + 1, entry.length());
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
            // An empty URL field selects the writer that stores no URLs.
            if (!urls.equals("")) {
                Utils.writeIpSettingsWithUrls(new CameraRecord(), hashtable);
            }
            else {
                Utils.writeIpSettings(new CameraRecord(), hashtable);
            }
        }
    }
    
    // Reads every "key value" record of the store into the tables and deletes it
    private static boolean readRecords(final String storeName) throws RecordStoreException, IOException {
        final RecordStore store;
        // The true argument creates a missing store instead of throwing, so an absent store reads
        // as having no records.
        if ((store = RecordStore.openRecordStore(storeName, true)) == null) {
            return false;
        }
        final RecordEnumeration records;
        if ((records = store.enumerateRecords(null, null, false)) == null) {
            return false;
        }
        boolean found = false;
        // found becomes true once any record exists, even if no record contains a space.
        while (records.hasNextElement()) {
            found = true;
            final int recordId = records.nextRecordId();
            final byte[] record = store.getRecord(recordId);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            final String entry;
            final int index;
            // The text is split at its first space into key and value; a record with no space is
            // not stored but is still deleted below.
            if ((index = (entry = dataInputStream.readUTF()).indexOf(" ")) != -1) {
                OldVersionImport.values.put(entry.substring(0, index), entry.substring(index + 1));
                OldVersionImport.recordIds.put(entry.substring(0, index), Integer.toString(recordId));
            }
            dataInputStream.close();
            byteArrayInputStream.close();
            // Each record is deleted once read, so a store's contents are imported only once.
            store.deleteRecord(recordId);
        }
        store.closeRecordStore();
        return found;
    }
    
    /**
     * Returns an empty string for a missing key.
     */
    private static String lookup(final String key) {
        if (OldVersionImport.values.containsKey(key)) {
            return (String)OldVersionImport.values.get(key);
        }
        return "";
    }
    
    // Fills keys with the numeric keys in descending order and sortedValues with the matching values
    private static void sortKeysDescending(final Vector keys, final Vector sortedValues) {
        // This is a selection sort on integer value: each pass finds the largest remaining key and
        // swaps it into position i. Example: keys "3","10","7" become "10","3","7" and then
        // "10","7","3". A key that is not an integer throws, is caught, and leaves sortedValues
        // empty.
        try {
            final Enumeration storedKeys = OldVersionImport.values.keys();
            while (storedKeys.hasMoreElements()) {
                keys.addElement(storedKeys.nextElement());
            }
            for (int i = 0; i < keys.size() - 1; ++i) {
                int largest = Integer.parseInt((String)keys.elementAt(i));
                int largestIndex = i;
                for (int j = i + 1; j < keys.size(); ++j) {
                    if (Integer.parseInt((String)keys.elementAt(j)) > largest) {
                        largest = Integer.parseInt((String)keys.elementAt(j));
                        largestIndex = j;
                    }
                }
                keys.setElementAt(keys.elementAt(i), largestIndex);
                // The key is rewritten from the parsed int, so a stored key "07" becomes "7", and
                // its value lookup below yields null.
                keys.setElementAt(Integer.toString(largest), i);
            }
            for (int k = 0; k < keys.size(); ++k) {
                sortedValues.addElement(OldVersionImport.values.get(keys.elementAt(k)));
            }
        }
        catch (Exception ex) {}
    }
    
    // The key is derived once from the digest of password followed by the separator
    private static String decrypt(final String encoded, final String password, final boolean b) {
        String decrypted = "";
        try {
            if (OldVersionImport.key == null) {
                final byte[] passwordBytes = Utils.stringToBytes(password);
                final byte[] keyMaterial = new byte[passwordBytes.length + OldVersionImport.separator.length()];
                System.arraycopy(passwordBytes, 0, keyMaterial, 0, passwordBytes.length);
                System.arraycopy(OldVersionImport.separator.getBytes(), 0, keyMaterial, passwordBytes.length, OldVersionImport.separator.length());
                (OldVersionImport.keyDigest = new Digest()).update(keyMaterial, keyMaterial.length);
                OldVersionImport.key = OldVersionImport.keyDigest.digest();
                (OldVersionImport.cipher = new Rc4Cipher()).init(OldVersionImport.key);
            }
            final byte[] decoded = Base64.decode(encoded);
            decrypted = Utils.bytesToString(OldVersionImport.cipher.decrypt(decoded, 0, decoded.length));
        }
        catch (Exception ex) {}
        return decrypted;
    }
}
