/*
 * Keeps setup values as text in the "ehssetup" record store, one "key value" UTF string per
 * record, mirrored in itemsHT for values and recIdHT for record ids. load fills both maps from the
 * store. Every getter reads only the maps, and every save writes the store first and then the
 * maps. The short overloads turn a numeric key into its decimal text, so key 5 and key "5" name
 * the same entry, and the int, increment and flag helpers are built on get and save.
 */
package com.evrizo.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import com.evrizo.util.Utils;

public final class SetupStore {
    private static RecordStore recordStore = null;
    private static Hashtable recIdHT = new Hashtable();
    private static Hashtable itemsHT = new Hashtable();    
    private static int currentKey = 0;    
    private static String storeName = "ehssetup";
    
    public static void load(){
        // counter tracks progress for the log message: it is 1 after opening, gains one for each
        // record read and one more for each record that contains a space, and gains one after the
        // loop. If the second record fails to read after a first record that had a space, the log
        // shows 3.
        int counter = 0;
        try {
            counter++;
            recordStore = RecordStore.openRecordStore(storeName, true);
            recordStore.getSizeAvailable();
            if (recordStore == null) return;
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if (re == null) return;
            
            while (re.hasNextElement()) {
                int recId = re.nextRecordId();
                byte[] inputRecord = recordStore.getRecord(recId);
                ByteArrayInputStream bais = new ByteArrayInputStream(inputRecord);
                DataInputStream dis = new DataInputStream(bais);
                String storedKeyValue = dis.readUTF();
                Utils.logMessage("Record="+storedKeyValue);
                // The record is split at the first space, so keys hold no spaces while values may;
                // a record with no space stays out of both maps.
                int p = storedKeyValue.indexOf(" ");counter++;
                if (p != -1) {counter++;
                    itemsHT.put(storedKeyValue.substring(0, p), storedKeyValue.substring(p + 1));
                    recIdHT.put(storedKeyValue.substring(0, p), Integer.toString(recId));
                }
                dis.close();
                bais.close();
            }counter++;
            recordStore.closeRecordStore();
        } catch (Exception e) {
            Utils.logMessage("Ehs_RMS  Exception at="+counter);
            return;
        }
    }
 
    public static String get(String itemKey) {
        if (itemsHT.containsKey(itemKey)) {
            return (String)itemsHT.get(itemKey);
        }
        return "";
    }
    
    public static int getInt(String itemKey) {
        if (itemsHT.containsKey(itemKey)) {
            return Utils.parseIntOrDefault(get(itemKey));
        } else return 0;
    }    

    /**
     * Entries are read only from the maps, so call load before relying on get for values saved in
     * earlier runs.
     */
    public static String save(String itemKey,	String valueParam) {
        String valueToStore = valueParam;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // A null key gets the next free number. currentKey starts at 0 on each run and skips
            // any key already in recIdHT, so with "1" and "2" present the new key is "3".
            if (itemKey==null) {
                do {
                    currentKey++;
                } while (recIdHT.containsKey(Integer.toString(currentKey)));
                itemKey = Integer.toString(currentKey);
            }
            dos.writeUTF((itemKey) + " " + valueToStore);
            // An existing key rewrites its own record instead of adding one; the maps are updated
            // only if the store call returns without throwing.
            if (recIdHT.containsKey(itemKey)) {
                 //Put to recordstore
                 store.setRecord(Integer.parseInt((String)recIdHT.get(itemKey)),baos.toByteArray(),0,baos.toByteArray().length);
                 //Put to hashtable
                 itemsHT.put(itemKey, valueToStore);
            } else {
                 int recId = store.addRecord(baos.toByteArray(),0,baos.toByteArray().length);
                 //Put to hashtable
                 itemsHT.put(itemKey, valueToStore);
                 //Put to Recid hashtable
                 recIdHT.put(itemKey, Integer.toString(recId));
            }
            dos.close();
            baos.close();
            store.closeRecordStore();
        } catch (Exception e) {}
            // The key comes back even when the write failed, because the exception is discarded
            // above.
            return itemKey;
    }

    public static String save(short itemKey, String value) {
        return save(Integer.toString(itemKey),	 value);
    }
    
    /**
     * Exceptions here are discarded, just as they are inside save.
     */
    public static void saveInt(short itemKey, int value) {
        try {
			save(Integer.toString(itemKey),Integer.toString(value));
		} catch (Exception e) {
		}
    }
    
    public static String get(short itemKey) {
    	String strKey = Integer.toString(itemKey);
        if (itemsHT.containsKey(strKey)) {
            return (String)itemsHT.get(strKey);
        }
        return "";
    }
           
    /**
     * An absent key gives 0; a present key gives whatever Utils.parseIntOrDefault makes of the
     * stored text.
     */
    public static int getInt(short key) {
    	String strKey = Integer.toString(key);
        if (itemsHT.containsKey(strKey)) {
            return Utils.parseIntOrDefault(get(key));
        } else return 0;
    }
    
    /**
     * Reads, adds one and saves. With key 5 stored as "3", this returns 4 and saves "4"; with key
     * 5 absent, it returns 1.
     */
    public static int increment(short key){
    	int val = getInt(key);
    	val++;
    	saveInt(key, val);
    	return val;
    	
    }
    
    public static void saveInt(String itemKey, int value) {
        save(itemKey, Integer.toString(value));
    }
    
    /**
     * Only a stored value that parses to exactly 1 counts as set; a value of 2 or an absent key
     * gives false.
     */
    public static boolean isSet(short key) {
    	int val = getInt(key);
    	if (val ==1) return true; 
        return false;
    }    
    
    public static void setFlag(short key){
    	saveInt(key,1);
    }
    
    /**
     * Checks recIdHT, so a key counts as present once it has a record, loaded or saved, whatever
     * its value.
     */
    public static boolean hasKey(short key){
    	return recIdHT.containsKey(Integer.toString(key));
    }
    public static boolean hasKey(String key){
    	return recIdHT.containsKey(key);
    }      
}
