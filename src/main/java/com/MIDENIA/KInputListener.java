/*
 * Contract for receiving key and touch input, plus key constants shared by implementers. Each KEY_
 * constant is a distinct power of two in bits 0 through 19, so several keys combine into one int
 * mask and are tested with a bitwise AND.
 */
package com.MIDENIA;

/**
 * 输入输出的事件监听
 */
public interface KInputListener {
	/**
	 * 清除自己的输入事件
	 */
	void clearKey();

	/**
	 * 监听按键按下
	 * 
	 * @param key
	 */
	void keyPressed(int key);

	/**
	 * 监听按键放开
	 * 
	 * @param key
	 */
	void keyReleased(int key);

	/**
	 * 监听
	 * 
	 * @param on
	 */
	void onListen(boolean on);

	/** 0 **/
	public static final int KEY_NUM0 = 1;
	/** 1 **/
	public static final int KEY_NUM1 = 2;
	/** 2 **/
	public static final int KEY_NUM2 = 4;
	/** 3 **/
	public static final int KEY_NUM3 = 8;
	/** 4 **/
	public static final int KEY_NUM4 = 16;
	/** 5 **/
	public static final int KEY_NUM5 = 32;
	/** 6 **/
	public static final int KEY_NUM6 = 64;
	/** 7 **/
	public static final int KEY_NUM7 = 128;
	/** 8 **/
	public static final int KEY_NUM8 = 256;
	/** 9 **/
	public static final int KEY_NUM9 = 512;
	/** * **/
	public static final int KEY_STAR = 1024;
	/** # **/
	public static final int KEY_POUND = 2048;

	/** RIGHT **/
	public static final int KEY_RIGHT = 32768;
	/** UP **/
	public static final int KEY_UP = 4096;
	/** LEFT **/
	public static final int KEY_LEFT = 16384;
	/** DOWN **/
	public static final int KEY_DOWN = 8192;
	/** FIRE **/
	public static final int KEY_FIRE = 65536;
	/** 功能键左键,确定 **/
	public static final int KEY_AFFIRM = 131072;
	/** 功能键右键,返回 **/
	public static final int KEY_BACK = 262144;
	/** 功能键右键,取消 **/
	public static final int KEY_CANCEL = 524288;

	/**
	 * Empty mask with no key bits set.
	 */
	public static final int KEY_NONE = 0x0;
	/**
	 * Equals the number of single-bit key constants above.
	 */
	public static final int KEY_MAX = 20; 

    /**
     * Screen coordinates where a touch starts; dragged and released events follow it.
     */
    public void pointerPressed(int x,int y);

    public void pointerDragged(int x,int y);

    public void pointerReleased(int x,int y);
	
	/**
	 * Turns a raw key code into one of the bit constants above, or into KEY_NONE.
	 */
	public int getKeyValue(int key); 
}
