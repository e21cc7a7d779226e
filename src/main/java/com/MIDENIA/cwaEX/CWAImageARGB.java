/*
 * Holds a decoded image as one packed ARGB int per pixel, stored row by row. It also keeps the
 * width, height and a drawing offset, which the image utilities read and update.
 */
package com.MIDENIA.cwaEX;

public class CWAImageARGB 
{
	public int[] argb;
	public int w, h, x, y;
	public int length;
	
	public void init(int[] argb, int w, int h)
	{
		this.argb = argb;
		this.w = w;
		this.h = h;
		length = argb.length;
	}
	
	public void release()
	{
		argb = null;
	}
	
	public CWAImageARGB copy()
	{
		CWAImageARGB dest = new CWAImageARGB();
		dest.argb = new int[argb.length];
		System.arraycopy(argb, 0, dest.argb, 0, dest.argb.length);
		dest.w = w;
		dest.h = h;
		dest.length = argb.length;
		dest.x = x;
		dest.y = y;
		
		return dest;
	}
}
