package com.MIDENIA.cwabase2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.microedition.lcdui.CwaActivity;
import com.cwa.xcj.LayerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LayerTestRunner.class)
public class CWARmsTest {

	private static final byte[] SAVE = {5, 6, 7};

	@Before
	public void setUp() {
		// Sets up the activity whose context holds the stores' private folder.
		Robolectric.buildActivity(CwaActivity.class).setup();
	}

	private static void saveSlot1() {
		// A store named XCJ with 4 records; slot 1 gets SAVE.
		CWARms rms = new CWARms("XCJ", 4);
		rms.setRecordID(1);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(SAVE, 0, SAVE.length);
		rms.save(baos);
	}

	@Test
	public void savedSlotIsReadBackByANewStore() {
		saveSlot1();

		// a new CWARms opens a new RecordStore on the same file, as after a restart
		CWARms reopened = new CWARms("XCJ", 4);
		assertTrue(reopened.haveRecord(1));
		// Only the saved slot has a record; 0 and 3 are within the count but empty.
		assertFalse(reopened.haveRecord(0));
		assertFalse(reopened.haveRecord(3));
		assertArrayEquals(SAVE, reopened.getRecords(1));
	}

	@Test
	public void storeWithOtherRecordCountIsDeletedAndMadeAnew() {
		saveSlot1();

		// Opened with 3 records instead of 4, the store is made again empty, so slot 1's save is
		// gone.
		CWARms rms = new CWARms("XCJ", 3);
		assertFalse(rms.haveRecord(1));
		assertFalse(rms.haveRecord(2));
	}

	@Test
	public void saveThatCannotBeWrittenIsReported() {
		CWARms rms = new CWARms("XCJ", 4);
		rms.setRecordID(1);
		// the store's file turns into a folder, so the next write fails
		File store = new File(CwaActivity.getContextInstance().getDir("rms", Context.MODE_PRIVATE), "XCJ");
		assertTrue(store.delete() && store.mkdir());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(SAVE, 0, SAVE.length);
		// A failed write must throw a RuntimeException, not return as if the save was made.
		try {
			rms.save(baos);
			fail("a lost save passed as done");
		} catch (RuntimeException expected) {
		}
	}

}
