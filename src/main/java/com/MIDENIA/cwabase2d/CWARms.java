/*
 * Keeps a fixed number of save slots in a RecordStore named at construction. Each record starts
 * with a flag byte, 0 for an empty slot and 1 for a saved one, followed by the payload. Public
 * methods pick a slot, then read, write or clear it through rmsOptions, which opens the store on
 * first use.
 */
package com.MIDENIA.cwabase2d;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

public class CWARms{
	
    private RecordStore rms;
    private int record_nums;
    private final byte RMS_GET_NUMS = 0;
    private final byte RMS_ADD_RECORD = 1;
    private final byte RMS_REMOVE_RECORD = 2;
    private final byte RMS_GET_RECORD = 3;
    private final byte RMS_SET_RECORD = 4;
    private final byte RMS_CLOSE = 6;
    private final byte RMS_DELETE = 7;
    private int curRmsRecordID;
    private String name;

    public CWARms(String recordName, int RmsCount) {
        // Slot 0 is record id 1, since record ids in a new store start at 1.
        curRmsRecordID = 1;
        name = recordName;
        // An empty store gets RmsCount empty slots; a store with another count is deleted and
        // rebuilt, losing its saves.
        if (getRecordNums() == 0) {
            initRms(RmsCount);
        } else if (getRecordNums() != RmsCount) {
            delete();
            initRms(RmsCount);
        }
    }

    private void initRms(int RmsCount) {
        try {
            // Each placeholder is a single 0 flag byte. Errors are dropped, so a short store is
            // rebuilt at the next construction when its count no longer matches.
            byte temp[] = new byte[1];
            for (int i = 0; i < RmsCount; i++) {
                addRecord(temp, 0, temp.length);
            }

        } catch (Exception e) {
        }
    }

    public void setRecordID(int ID) {
        // Slots are numbered from 0 and records from 1.
        curRmsRecordID = ID + 1;
    }

    private int getRecordNums() {
        rmsOptions(curRmsRecordID, null, 0, 0, RMS_GET_NUMS);
        return record_nums;
    }

    private void addRecord(byte info[], int start, int length) {
        rmsOptions(curRmsRecordID, info, start, length, RMS_ADD_RECORD);
    }

    public void removeRecord() {
        // Rewrites the slot as a lone 0 byte instead of deleting it, so record ids stay 1 to
        // RmsCount.
        byte info[] = new byte[1];
        setRecord(info, 0, info.length);
    }

    private void setRecord(byte info[], int start, int length) {
        rmsOptions(curRmsRecordID, info, start, length, RMS_SET_RECORD);
    }

    private byte[] getRecord(int recordId) {
        return rmsOptions(recordId, null, 0, 0, RMS_GET_RECORD);
    }

    public byte[] getRecords() {
        byte tmp[] = rmsOptions(curRmsRecordID, null, 0, 0, RMS_GET_RECORD);
        // Strips the flag byte, so an empty slot yields an empty array.
        byte tmpSave[] = new byte[tmp.length - 1];
        System.arraycopy(tmp, 1, tmpSave, 0, tmpSave.length);
        return tmpSave;
    }

    public byte[] getRecords(int recordID) {
        byte tmp[] = rmsOptions(recordID + 1, null, 0, 0, RMS_GET_RECORD);
        byte tmpSave[] = new byte[tmp.length - 1];
        System.arraycopy(tmp, 1, tmpSave, 0, tmpSave.length);
        return tmpSave;
    }

    public void save(ByteArrayOutputStream baos) {
        byte tmp[] = baos.toByteArray();
        // Shifts the payload one byte for the flag 1 that haveRecord tests, and writes the slot
        // chosen by setRecordID.
        byte tmpSave[] = new byte[tmp.length + 1];
        System.arraycopy(tmp, 0, tmpSave, 1, tmp.length);
        tmpSave[0] = 1;
        setRecord(tmpSave, 0, tmpSave.length);
    }

    public boolean haveRecord(int recordID) {
        return getRecord(recordID + 1)[0] != 0;
    }

    public boolean haveRecord() {
        return getRecord(curRmsRecordID)[0] != 0;
    }

    private void close() {
        rmsOptions(0, null, 0, 0, RMS_CLOSE);
    }

    private void delete() {
        rmsOptions(0, null, 0, 0, RMS_DELETE);
    }

    private byte[] rmsOptions(int recordId, byte info[], int start, int length, int flag) {
        byte bs[] = null;
        try {
            // Close and delete do not open the store; any other request opens it once and keeps it
            // in rms.
            if (flag != RMS_DELETE && flag != RMS_CLOSE) {
                if (rms == null) {
                    rms = RecordStore.openRecordStore(name, true);
                }
                switch (flag) {
                default:
                    break;

                case RMS_GET_NUMS:
                    record_nums = rms.getNumRecords();
                    break;

                case RMS_ADD_RECORD:
                    rms.addRecord(info, start, length);
                    break;

                case RMS_GET_RECORD:
                    bs = rms.getRecord(recordId);
                    break;

                case RMS_REMOVE_RECORD:
                    rms.deleteRecord(recordId);
                    break;

                case RMS_SET_RECORD:
                    rms.setRecord(recordId, info, start, length);
                    break;
                }
            } else {
                // The store is closed before it is deleted, and rms is reset so the next request
                // reopens it.
                if (rms != null) {
                    rms.closeRecordStore();
                    rms = null;
                }
                if (flag == RMS_DELETE) {
                    RecordStore.deleteRecordStore(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A count that cannot be read stays 0, so the constructor makes the records anew; any
            // other failure reaches the caller, so a lost save or read is not taken as done.
            if (flag != RMS_GET_NUMS)
                throw new RuntimeException(e);
        }
        return bs;
    }
}
