package com.CWAEvent;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class CWAEventTest {
	/**
	 * Writes one item the way init reads it: a type byte, a count short, then that many shorts.
	 */
	private static void item(DataOutputStream out, int type, int... para) throws Exception {
		out.writeByte(type);
		out.writeShort(para.length);
		for (int p : para) {
			out.writeShort(p);
		}
	}

	@Test
	public void recordsAreReadInOrderAndBackToBack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(4); // first record: NPC dialog, a dialog without a name, an option row, end
		item(out, 1, 1, 3);
		item(out, 9, 0, 2, 1);
		item(out, 9, 2, 0, -1);
		item(out, 10, 1);
		out.writeShort(1); // second record: a roll text
		item(out, 29, 2);
		// Type 9 takes words from para 0 and 2 (-1 gives null), types 10 and 29 from para 0, and
		// type 1 takes none.
		String[] strings = { "hello", "Ann", "line1#line2" };

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		CWAEvent first = new CWAEvent();
		first.init(dis, 0, strings);
		CWAEvent second = new CWAEvent();
		// The second init goes on from where the first one stopped in the same stream.
		second.init(dis, 1, strings);

		assertEquals(4, first.eventItem.length);
		assertEquals(1, first.eventItem[0]._type);
		assertArrayEquals(new short[] { 1, 3 }, first.eventItem[0]._para);
		assertNull(first.eventItem[0]._words);
		assertArrayEquals(new String[] { "hello", "Ann" }, first.eventItem[1]._words);
		assertEquals(2, first.eventItem[1]._para[1]);
		assertArrayEquals(new String[] { "line1#line2", null }, first.eventItem[2]._words);
		assertEquals(10, first.eventItem[3]._type);
		assertArrayEquals(new String[] { "Ann" }, first.eventItem[3]._words);
		assertEquals(1, second.eventItem.length);
		assertArrayEquals(new String[] { "line1#line2" }, second.eventItem[0]._words);
		// The two records use every byte, so init reads no further than its own record.
		assertEquals(-1, dis.read());
	}
}
