/*
 * Item actor that holds its pickup data from the spawn record, plus a static bit set of opened
 * chests with 60 ids per long.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

/**
 * 道具Actor
 * 
 */
public class SpriteProp extends CWASprActor implements CWAGlobal {
	/** 已开启宝箱 */
	public static long[] nowBoxOpen = new long[20];
	/** 道具数量 */
	public short num;
	
	/** 类别 道具 */
	public short S_type; 
	
	/** 对应箱子id*/
	public short boxID;
	
	/** 道具itemID */
	public short itemID;
 
	public  void init(short[] clip) {
		num = clip[7];
		S_type   = clip[9];
		boxID   = clip[10];
		itemID   = clip[11];
	}
	
	public  void update() {
		updateAction();
	}
	
	/**
	 * 关闭宝箱
	 */
	public static void closeBox(short boxID) {
		// boxID/60 picks the word and boxID%60 the bit; for example, id 125 sets bit 5 of word 2.
		// isBoxOpen reports true only while that bit is still clear.
		if (boxID > -1) 
			nowBoxOpen[boxID / 60] |= (1L << (boxID % 60));
	}
	
	/**
	 * 是否开启宝箱
	 */
	public static boolean isBoxOpen(short boxID) {
		return (nowBoxOpen[boxID / 60] & (1L << boxID % 60)) == 0;
	}
}
