package com.MIDENIA.cwabase2d;

public class CWASpriteStruct {
	/**
	 * Five shorts per module: image slot, source x, source y, width, height.
	 */
	public short[] modules; // 组件数据

	public short[][] frames; // 帧数据

	/**
	 * Per action, per-frame records of 2 or 4 shorts, starting with delay and frame id.
	 */
	public short[][] actions; // 动作数据

	public short[] viewRect; // 精灵所影响碰撞的全部区域

	public short[][] attData; // 影响碰撞的属性数据（攻击属性）
	public short[][] beattData; // 影响碰撞的属性数据（防御属性）

	public int count; // 精灵所使用的计数器

	public boolean isSpeedSprint; // 该精灵是否为快速精灵（一帧由四个数据组成）
}
