package com.CWAEvent;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One event record, big-endian, records back to back in the room block:
 * short itemCount; per item: byte type, short paraCount, paraCount x short.
 * Texts are params holding indexes into the strings table (negative = null):
 * type 9 {text, head, name} gives _words {text, name}; types 10, 29, 50 {text} give _words {text}.
 */
public class CWAEvent {
	public CWAEventStruct[] eventItem;

	public void init(DataInputStream dis, int index, String[] strings) throws IOException {
		// The count is signed: 0 gives an empty event, a negative count throws
		// NegativeArraySizeException.
		eventItem = new CWAEventStruct[dis.readShort()];
		for (int i = 0; i < eventItem.length; i++) {
			CWAEventStruct item = new CWAEventStruct();
			item._type = dis.readByte();
			item._para = new short[dis.readShort()];
			for (int j = 0; j < item._para.length; j++) {
				item._para[j] = dis.readShort();
			}
			// Every parameter is read before the texts are looked up, so the stream stays aligned
			// whatever the type. Other types keep _words null.
			switch (item._type) {
			case 9:
				// para[1] is the head index and gets no text.
				item._words = new String[] { word(strings, item._para[0]), word(strings, item._para[2]) };
				break;
			case 10:
			case 29:
			case 50:
				item._words = new String[] { word(strings, item._para[0]) };
				break;
			}
			eventItem[i] = item;
		}
	}

	private static String word(String[] strings, short index) {
		// An index past the end of the table throws ArrayIndexOutOfBoundsException.
		return index < 0 ? null : strings[index];
	}
}
