/*
 * Stores user ratings as key-value strings in the "rmsDB" record store, one "key value" UTF string
 * per record, with values kept in itemsHT and record ids in recIdHT. loadAll reads every record
 * into the maps, then passes itemsHT to a new RatingTable and registers it through
 * AppState.setRatings. save writes one entry to the store and then to the maps. deleteStore drops
 * the whole store and empties both maps.
 */
package com.evrizo.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import com.evrizo.main.engine.AppState;
import com.evrizo.update.RatingTable;
import com.evrizo.util.Utils;

public final class UserRatingStore {
    private static RecordStore recordStore = null;
    private static Hashtable recIdHT = new Hashtable();
    private static Hashtable itemsHT = new Hashtable();
    private static int counter = 0;
    private static int currentKey = 0;
    private static String logName = "Ehs_Reiting_RMS ";


    /**
     * Maps are not cleared first, so loading again merges with entries already in memory.
     */
    public static void loadAll(){
        try {
            recordStore = RecordStore.openRecordStore("rmsDB", true);
            recordStore.getSizeAvailable();
            if (recordStore == null) {
                counter++;
                return;
            }
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if (re == null) {
                counter++;
                return;
            }
            while (re.hasNextElement()) {
                int recId = re.nextRecordId();
                byte[] inputRecord = recordStore.getRecord(recId);
                ByteArrayInputStream bais = new ByteArrayInputStream(inputRecord);
                DataInputStream dis = new DataInputStream(bais);
                String storedKeyValue = dis.readUTF();
                Utils.logMessage("Post RMS="+storedKeyValue);
                // The record is split at the first space, so a key cannot hold a space and a
                // record without one is skipped; "12 4" gives key "12" and value "4".
                int p = storedKeyValue.indexOf(" ");
                if (p != -1) {
                    itemsHT.put(storedKeyValue.substring(0, p), storedKeyValue.substring(p + 1));
                    recIdHT.put(storedKeyValue.substring(0, p), Integer.toString(recId));
                }
                dis.close();
                bais.close();
            }
            recordStore.closeRecordStore();
            // This runs only after every record has loaded and the store has closed; if any
            // earlier step throws, this call sets no ratings.
            RatingTable ratingTable = new RatingTable(itemsHT);
            AppState.setRatings(ratingTable);
        } catch (Exception e) {
            Utils.logMessage(logName + " Exception at="+counter);
            return;
        }
    }

    public static String save(String itemKey,	String valueParam) {
        String valueToStore = valueParam;
        try {
            RecordStore store = RecordStore.openRecordStore("rmsDB", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // A null key gets the next number not yet in recIdHT, counting up from currentKey,
            // which starts at 0 on each run.
            if (itemKey==null) {
                do {
                    currentKey++;
                } while (recIdHT.containsKey(Integer.toString(currentKey)));
                itemKey = Integer.toString(currentKey);
            }
            dos.writeUTF((itemKey) + " " + valueToStore);
            // An existing key rewrites its own record; a new key adds a record and stores its id,
            // so later saves of that key overwrite it.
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
            // The key is returned whether or not the write succeeded.
            return itemKey;
    }
    
    public static void deleteStore(){
    	try {
			// deleteRecordStore throws if the store is still open or does not exist, and the maps
			// are then left as they were. currentKey is not reset, so numbers allocated afterwards
			// continue from the last one.
			RecordStore.deleteRecordStore("rmsDB");
			recIdHT.clear();
			itemsHT.clear();
		} catch (Exception e) {
		}
    }
}
