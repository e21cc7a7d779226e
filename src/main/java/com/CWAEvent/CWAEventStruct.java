package com.CWAEvent;

/**
 * One item of an event, as CWAEvent.init reads it from the stream.
 */
public class CWAEventStruct {
	public byte _type; // command code (CWAEventScript s_xxx)

	public short[] _para; // parameters; the count is stored per item

	public String[] _words; // texts of types 9, 10, 29 and 50, null for the others
}
