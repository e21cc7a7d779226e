package javax.microedition.rms;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.lcdui.CwaActivity;

/**
 * A MIDP record store kept as one file in the app's private storage (folder "rms"). The whole
 * store is written on every change, so nothing is pending when it is closed. Record ids start at
 * 1 and follow the order of addRecord; ids of deleted records are not used again.
 */
public class RecordStore {

	private final File file;
	/**
	 * Sorted by id, so the file lists records in id order.
	 */
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	/**
	 * Saved with the records, so ids stay unique after a reload.
	 */
	private int nextRecordId = 1;

	private RecordStore(File file) {
		this.file = file;
	}

	private static File storeFile(String recordStoreName) {
		// getDir creates the rms folder if needed; the store name is used as the file name.
		return new File(CwaActivity.getContextInstance().getDir("rms", Context.MODE_PRIVATE), recordStoreName);
	}

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException {
		// Every open makes a new object with its own copy of the records.
		RecordStore rs = new RecordStore(storeFile(recordStoreName));
		if (rs.file.exists()) {
			rs.load();
		} else if (createIfNecessary) {
			// A new store is written at once, empty, so the file exists for the next open.
			rs.write();
		} else {
			throw new RecordStoreNotFoundException(recordStoreName);
		}
		return rs;
	}

	public static void deleteRecordStore(String recordStoreName) throws RecordStoreException {
		// delete() returns false for a missing file, which is reported as not found.
		if (!storeFile(recordStoreName).delete()) {
			throw new RecordStoreNotFoundException(recordStoreName);
		}
	}

	/**
	 * Nothing to flush: every change has already been written.
	 */
	public void closeRecordStore() {
	}

	public int getNumRecords() {
		return records.size();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		// The id is taken before the write. If write throws, the record stays in memory and its id
		// stays used.
		int id = nextRecordId++;
		// Copied, so later changes to the caller's array do not touch the store.
		records.put(id, copy(data, offset, numBytes));
		write();
		return id;
	}

	public byte[] getRecord(int recordId) throws InvalidRecordIDException {
		byte[] data = records.get(recordId);
		if (data == null) {
			throw new InvalidRecordIDException("record " + recordId);
		}
		// A copy, so the caller cannot change the stored bytes.
		return data.clone();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
		if (!records.containsKey(recordId)) {
			throw new InvalidRecordIDException("record " + recordId);
		}
		records.put(recordId, copy(newData, offset, numBytes));
		write();
	}

	public void deleteRecord(int recordId) throws RecordStoreException {
		if (records.remove(recordId) == null) {
			throw new InvalidRecordIDException("record " + recordId);
		}
		write();
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		// A numBytes of 0 stores an empty record.
		System.arraycopy(data, offset, b, 0, numBytes);
		return b;
	}

	// File layout: next record id, record count, then per record its id, length and bytes.
	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				nextRecordId = in.readInt();
				// A file cut short ends in EOFException, which becomes a RecordStoreException.
				for (int n = in.readInt(); n > 0; n--) {
					int id = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.put(id, data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	private void write() throws RecordStoreException {
		try {
			// FileOutputStream truncates the file, so each write replaces the whole store.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				// Example: nextRecordId 2 and one 3-byte record with id 1 make a file of 4 + 4 + 4
				// + 4 + 3 = 19 bytes.
				out.writeInt(nextRecordId);
				out.writeInt(records.size());
				for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
					out.writeInt(e.getKey());
					out.writeInt(e.getValue().length);
					out.write(e.getValue());
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

}
