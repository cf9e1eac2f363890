/*
 * Keeps an ordered list of strings, newest first, mirrored in a named RMS record store. The
 * constructor loads every stored string into values and its record id into the parallel ids
 * vector. add, remove, replace and markDetected then change both vectors and the store together
 * while holding a lock on the open store, so that ids at index i names the record behind values at
 * index i. Each store write goes through recordOp, which reopens the store by name rather than
 * using the held handle.
 */
package com.evrizo.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.evrizo.util.Utils;

public final class RecordVector {
	private Vector values = null;
	private Vector ids = null;
	private RecordStore recordStore;
	private int counter = 0;
	private String name = "";
	
	public RecordVector(String name) {
		try {
			this.name=name;
			counter++;
			// The handle opened here stays open until close() is called; recordOp opens and closes
			// the same store again by name for each write.
			recordStore = RecordStore.openRecordStore(""+name, true);
			recordStore.getSizeAvailable();
			values = new Vector();
			ids = new Vector();
			if (recordStore == null) {
				counter++;
				return;
			}
			RecordEnumeration re = recordStore.enumerateRecords(null, null,
					false);
			if (re == null) {
				counter++;
				return;
			}
			// Load order follows the enumeration, which has no defined order when no comparator is
			// given, so the list after a restart may differ from the order it had when saved.
			while (re.hasNextElement()) {
				int recId = re.nextRecordId();
				ids.addElement("" + recId);
				byte[] inputRecord = recordStore.getRecord(recId);
				ByteArrayInputStream bais = new ByteArrayInputStream(
						inputRecord);
				DataInputStream dis = new DataInputStream(bais);
				// Each record holds one string written by writeUTF in recordOp.
				String item = dis.readUTF();

				values.addElement(item);
				dis.close();
				bais.close();
			}
		} catch (Exception e) {
			return;
		}

	}

	
	public Vector getValues(){
		return values;
	}
	public void add(Object record) {
		synchronized (recordStore) {
			// The value enters the list before it is saved; if the write fails, saveRecord still
			// puts an empty id at index 0, so both vectors keep the same length.
			values.insertElementAt(record, 0);
			saveRecord(record);
		}
	}

	public void remove(int index) {
		synchronized (recordStore) {
			if ((index >= 0) && (index < values.size())) {
				try {
					recordOp(2, (String) ids.elementAt(index));
					ids.removeElementAt(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
				values.removeElementAt(index);
			}
		}
	}

	/**
	 * Deletes the record of oldValue, then stores value as a new record at the front, so a
	 * replaced item gets a new record id.
	 */
	public void replace(Object value, Object oldValue) {
		synchronized (recordStore) {
			if (oldValue != null) {
				try {
					int index = values.indexOf(oldValue);
					recordOp(2, (String) ids.elementAt(index));
					ids.removeElementAt(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
				values.removeElement(oldValue);
			}
			values.insertElementAt(value, 0);
			saveRecord(value);
		}
	}

	/**
	 * Replacing an item with itself moves it to index 0 and stores it again under a new record id;
	 * for example, the item at index 3 of 5 ends up at index 0.
	 */
	public void markDetected(int index) {
		if ((index >= 0) && (index < values.size()))
			replace(values.elementAt(index), values.elementAt(index));
	}

	/**
	 * Values must be Strings, because the cast to String fails for any other type.
	 */
	private void saveRecord(Object value) {
		//add to recordstore
		//add to vector list
		ids.insertElementAt("" + recordOp(0, (String) value), 0);
	}
	public void close() throws RecordStoreException {
		recordStore.closeRecordStore();
	}
	// Op: 1 - get, 0 - add, 2 - delete
	private String recordOp(int op, String item) {
		// Returns the new record id as text for op 0 and the stored string for op 1. It returns ""
		// for op 2, or when any step throws, since the exception is discarded.
		String output = "";
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);

			if (op == 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(item);
				output = Utils.intToString(store.addRecord(baos.toByteArray(),
						0, baos.toByteArray().length));
				dos.close();
				baos.close();
			}

			if (op == 1) {
				byte[] inputRecord = store.getRecord(Utils
						.parseIntOrDefault(item));
				ByteArrayInputStream bais = new ByteArrayInputStream(
						inputRecord);
				DataInputStream dis = new DataInputStream(bais);
				output = dis.readUTF();

				dis.close();
				bais.close();
			}
			if (op == 2) {
				store.deleteRecord(Utils.parseIntOrDefault(item));
			}

			store.closeRecordStore();
		} catch (Exception e) {
		}
		return output;
	}

}
