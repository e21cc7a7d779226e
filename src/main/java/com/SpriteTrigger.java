/*
 * Trigger-area actor that reads its area size and trigger id at init. Its collision getters
 * describe a box at offset 0,0 with that size. A static bit set, 60 ids per long, records which
 * triggers are enabled. Ids are bytes, so every non-negative id falls within the 20 words.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

/**
 * Trigger Actor
 * 
 */
public class SpriteTrigger extends CWASprActor implements CWAGlobal {
	/** 已开启触发 */
	public static long[] nowTriggerOpen = new long[20];

	public int triggerId;

	/**
	 * Collision box relative to the actor. The offset stays zero, and the width and height come
	 * from clip[7] and clip[8].
	 */
	private short[] triggerCheckData = new short[4]; // x,y,w,h

	private int area_W;
	private int area_H;
	private int area_X;
	private int area_Y;

	public void init(short[] clip) {
		area_W = clip[7];
		area_H = clip[8];
		triggerId = clip[9];
		triggerCheckData[0] = 0;
		triggerCheckData[1] = 0;
		triggerCheckData[2] = clip[7];
		triggerCheckData[3] = clip[8];
	}

	public int getColW() {
		return triggerCheckData[2];
	}

	public int getColH() {
		return triggerCheckData[3];
	}

	public int getViewX() {
		return triggerCheckData[0];
	}

	public int getViewY() {
		return triggerCheckData[1];
	}

	public void update() {
		updateAction();
	}

	/**
	 * 关闭Trigger
	 * 
	 * @param closeTriggerId
	 *            要关闭的Trigger编号
	 */
	public static void closeTrigger(byte closeTriggerId) {
		// Clears the trigger's bit; for example, id 65 clears bit 5 of word 1. Negative ids are
		// ignored.
		if (closeTriggerId > -1)
			nowTriggerOpen[closeTriggerId / 60] &= ~(1L << (closeTriggerId % 60));
	}

	/**
	 * 设置Trigger为启用状态
	 * 
	 * @param TriggerId
	 *            要启用的Trigger编号
	 */
	public static void openTrigger(byte TriggerId) {
		if (TriggerId > -1)
			nowTriggerOpen[TriggerId / 60] |= (1L << (TriggerId % 60));
	}

	/**
	 * 获取相应的 Trigger的开启状态
	 * 
	 * @param triggerId
	 *            要检查的Trigger编号
	 * @return true 开启 false 关闭
	 */
	public static boolean isTriggerOpen(byte triggerId) {
		// In this bit set a set bit means enabled, which is the opposite of SpriteProp's chest
		// bits.
		return (nowTriggerOpen[triggerId / 60] & (1L << triggerId % 60)) != 0;
	}

}
