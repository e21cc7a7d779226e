/*
 * Renders text from a custom bitmap font resource by plotting one pixel at a time with
 * Graphics.drawLine. Characters below 128 get half-width glyphs and all others get full-width
 * glyphs. LoadFonts must run first: it reads two sorted code indexes and their glyph blocks from
 * one stream. drawString then binary-searches the matching index for each character, turns the hit
 * position into a byte offset into the glyph block and plots its set bits. Glyph byte sizes come
 * from the constructor's font size, so the resource must be built for that same size.
 */
package com.MIDENIA;

import com.android.Util.AndroidUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class CWAUIFonts {
	
	/**
	 * Target of drawPoint; each drawString call replaces it before plotting.
	 */
	private Graphics g ;
	
	private byte    font_size = 12;
	private byte [] ascIndex  = null;
	private byte [] ascData   = null;
	private short[] hzkIndex  = null;
	private byte [] hzkData   = null;	
	/**
	 * Bytes per half-width glyph: one byte per row and one row per pixel of height, e.g. 12 for
	 * size 12.
	 */
	private int ascSize = 0;
	private int hzkSize = 0;
	int color[] = {
		        0x00BB2300,0x00AA1111,0x0088BB33,	
		        0x0088BB33,0x0088BB33,0x0088BB33,
		        0x0088BB33,0x0088BB33,0x0033CB88,
		        0x0022FF99,0x0011E1AA,0x0011E1AA,
		        0x0033CB88,0x0022FF99,0x0011E1AA,
		        0x0011E1AA,0x0033CB88,0x0022FF99,
		        0x0011E1AA,0x0011E1AA,0x0033CB88,
		        0x0022FF99,0x0011E1AA,0x0011E1AA};

	public CWAUIFonts(int fontSize) {
		font_size = (byte) fontSize;
		initFonts(font_size);
	}
	
	private void initFonts (int fontsSize ) {
		ascSize = fontsSize;	
		// Full-width glyph bytes are rows of ceil(size/8) bytes times size rows; for size 12, 12%8
		// is 4, so each row is 2 bytes and the glyph is 2*12 = 24.
		hzkSize = ((ascSize %8 == 0) ?  (ascSize /8) : (ascSize /8 +  1))* ascSize;
	}
	
	/**
	 * 加载CWA字库文件
	 *
	 * @param path
	 *            字库文件的路径
	 */ 
	public void LoadFonts(String path) {
		// 资源文件加载进数据流
		InputStream is = null;
		try {
			is = getInputStream(path);
			DataInputStream dis = new DataInputStream(is);
			// getByteArray and getShortArray wrap the same stream, and DataInputStream holds no
			// buffer, so all reads stay in one sequence: index count and entries, then a short
			// skipped here, then glyph data sized from the index length.
			ascIndex = getByteArray(is);
			dis.readShort();
			ascData = new byte[ascIndex.length*ascSize];
			dis.readFully(ascData);

			// Full-width index entries are shorts read the same way, followed by another skipped
			// short and then index length times hzkSize glyph bytes.
			hzkIndex = getShortArray(is);
			dis.readShort();
			hzkData = new byte[hzkIndex.length*hzkSize];
			dis.readFully(hzkData);
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * @param str
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param anchor
	 *            位置信息，锚点
	 * @param color
	 *            显示字符串的颜色 16进制RGB值 0xRRGGBB
	 * @param graphics
	 */
	public void drawString(String str, int x, int y, int anchor, int color, Graphics graphics) {
		int len = str.length();
		char ch;
		int offset = 0;
		int fonty = y;
		int fontx = x;

		int p = 0;
		// RIGHT moves the start left by the full width and HCENTER by half of it; e.g. "A中" at
		// size 12 is 6+12 = 18 wide, so HCENTER at x=100 starts at 91. LEFT or no flag leaves x
		// unchanged.
		if((anchor&Graphics.RIGHT)==Graphics.RIGHT){
			fontx = x - stringLength(str);
		}else if((anchor&Graphics.HCENTER)==Graphics.HCENTER){
			fontx = x - (stringLength(str)>>1);
		}
		// Vertical anchoring works the same way with the font size as the height; TOP or no flag
		// keeps y as the top row.
		if((anchor&Graphics.BOTTOM)==Graphics.BOTTOM){
			fonty = y - stringHeight();
		}else if((anchor&Graphics.VCENTER)==Graphics.VCENTER){
			fonty = y - (stringHeight()>>1);
		}
		g = graphics;
		g.setColor(color);
		for (int i = 0; i < len; i++) {
			ch = str.charAt(i);
			if (ch < 128) {
				p = getFontDataOffset(ch, ascIndex, ascSize);
				if ( p != -1)
				{
					drawFont(ascData, p, font_size, fontx + offset, fonty, 0);
				}

				// The advance happens even when the glyph is not found, so positions always agree
				// with stringLength.
				offset = offset + (font_size >> 1);
			} else {
				p = getFontDataOffset(ch, hzkIndex, hzkSize);

				if (p != -1)
				{
					drawFont(hzkData, p, font_size, fontx + offset, fonty, 1);
				}
				
				offset = offset + font_size;
			}
		}
	}
	
	/**
	 * Draws the string at the eight one-pixel offsets around (x, y) but not at (x, y) itself,
	 * giving a one-pixel ring in a single color.
	 */
	public void drawThickString(String str, int x, int y, int anchor, int color, Graphics graphics)
	{
		drawString(str, x,y-1,anchor,color,graphics);	
		drawString(str, x-1,y,anchor,color,graphics);
		drawString(str, x-1,y-1,anchor,color,graphics);
		drawString(str, x-1,y+1,anchor,color,graphics);
		drawString(str, x+1,y-1,anchor,color,graphics);
		drawString(str, x,y+1,anchor,color,graphics);
		drawString(str, x+1,y,anchor,color,graphics);
		drawString(str, x+1,y+1,anchor,color,graphics);
	}

	private void drawPoint(int x, int y) {
		g.drawLine(x, y, x, y);
	}

	/**
	 * Plots fontSize rows of n bytes starting at offset, where n = ceil(width/8) and width is half
	 * the size for type 0 and the full size otherwise; for size 12 that is 1 byte per row for type
	 * 0 and 2 bytes per row otherwise.
	 */
	private void drawFont(byte[] hzkData, int offset, int fontSize, int x,
			int y, int fontType) {
		int n = 0;
		//1 byte =8dot 计算需要几个
	
		if (fontType == 0) {
			n =  ((fontSize >> 1) + 7) >> 3;
		} else {
			n = (fontSize +7) >> 3;
		}
		char m;

		for (int j = 0; j < fontSize; j++) {
			for (int i = 0; i < n; i++) {
				// Glyph bytes are stored biased by -128, so adding 128 restores 0..255: a stored
				// -128 gives 0 (no pixels) and a stored 127 gives 255 (eight pixels). Bit 7 is the
				// leftmost pixel of each byte.
				m = (char) (hzkData[j * n + offset + i] + 128);
				for (int k = 0; k < 8; k++) {
					if ((128 >> k & m) != 0) {
						drawPoint(i * 8 + x + k, y + j);
					}
				}
			}
		}
	}

	/**
	 * Binary search over an index that must be sorted ascending. It returns the match position
	 * times the glyph size as a byte offset, or -1 once the range empties without a match. Callers
	 * pass only characters below 128, so signed bytes compare directly.
	 */
	private int getFontDataOffset(char ch, byte[] idx, int idx_size) {
		int startIndex = 0;
		int stopIndex = idx.length - 1;
		int middle = (startIndex + stopIndex) >> 1;
		byte res;
		for (res = idx[middle]; res != ch; middle = (startIndex + stopIndex) >> 1, res = idx[middle]) {
			if (ch < res)
				stopIndex = middle - 1;
			else if (ch > res)
				startIndex = middle + 1;
			if (startIndex > stopIndex)
				break;

		}
		if (idx[middle] != ch)
			return -1;
		return idx_size * middle;

	}

	private int getFontDataOffset(char ch, short[] idx, int idx_size) {
		int startIndex = 0;
		int stopIndex = idx.length - 1;
		int middle = (startIndex + stopIndex) >> 1;
		int res;
		// Index shorts hold the code minus 32768, so adding it back gives 0..65535: a stored
		// -32768 is code 0 and a stored 0 is code 32768.
		for (res = idx[middle] + 32768; res != ch; middle = (startIndex + stopIndex) >> 1, res = idx[middle] + 32768) {
			if (ch < res)
				stopIndex = middle - 1;
			else if (ch > res)
				startIndex = middle + 1;
			if (startIndex > stopIndex)
				break;

		}

		if (res != ch)
			return -1;
		return idx_size * middle;

	}

	/**
	 * 求一个字符串的长度 中文字符长度等于字体大小，英文宽度是1/2中文
	 *
	 * @param s
	 * @return
	 */
	public int stringLength(String s) {
		// Uses the same split at 128 as drawString; for size 12, "ab中" measures 6+6+12 = 24.
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < 128) {
				w += (font_size >> 1);
			} else {
				w += font_size;
			}
		}
		return w;
	}

	public int stringHeight() {
		return font_size;
	}

	public int substringWidth(String s, int offset0, int length)
	{
		// Measures length characters starting at offset0; as substring requires, the range must
		// lie within s.
		return stringLength(s.substring(offset0,offset0+length));		
	}
	
	public int getFontSize()
	{
		return font_size;
	}
	
	/**
	 * Reads a short count followed by that many bytes, leaving the stream positioned right after
	 * the last byte.
	 */
	public static byte[] getByteArray(InputStream is) {
		byte[] rtn = null;
		int t;
		try {
			DataInputStream dis = new DataInputStream(is);
			// Count prefix is a big-endian signed short; a negative count or a stream that ends
			// early returns null.
			t = dis.readShort();
			if (t >= 0)
				rtn = new byte[t];

			for (int j = 0; j < rtn.length; j++)
				rtn[j] = dis.readByte();

		} catch (Exception ex) {
			ex.printStackTrace();
			rtn = null;
		}
		return rtn;
	}

	/**
	 * Same layout as getByteArray, with big-endian shorts as the entries.
	 */
	public static short[] getShortArray(InputStream is) {
		short[] rtn = null;
		try {
			int t;
			DataInputStream dis = new DataInputStream(is);
			t = dis.readShort();
			if (t >= 0)
				rtn = new short[t];

			for (int j = 0; j < rtn.length; j++) 				
				rtn[j] = dis.readShort();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			rtn = null;
		}
		return rtn;
	}

	/**
	 * Returns null when the resource lookup throws.
	 */
	private static InputStream getInputStream(String fileName) {

		InputStream is = null;
		try {
			is = AndroidUtil.getResourceAsStream(fileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return is;
	}
	
}
