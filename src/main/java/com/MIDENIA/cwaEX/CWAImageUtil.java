/*
 * Converts MIDP images and sprite frames into packed ARGB buffers, then edits those buffers in
 * place. getImageARGB or getFrameImg fill a CWAImageARGB. The resize, scale, colour, transparency
 * and texture methods then change its pixels, size and offsets and return the same object, so
 * calls can be chained. Opaque white becomes a fully transparent value on conversion, and
 * transparent later leaves exactly that value alone.
 */
package com.MIDENIA.cwaEX;

import com.MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAImageUtil 
{
	/**
	 * Modes for texture2D: MIX ANDs each visible pixel with the texture after brightening, BLEND
	 * ORs them, and REPLACE copies the texture pixel.
	 */
	public static byte TEXTURE_MIX = 0, TEXTURE_BLEND = 1, TEXTURE_REPLACE = 2;
	
	public static CWAImageARGB getImageARGB(Image src, CWAImageARGB argb)
	{
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getRGB(pixels, 0, w, 0, 0, w, h);
		
		// Opaque white (-1) becomes 0xffffff, which has alpha 0. A mutable image from createImage
		// starts white, so its unpainted background ends up transparent.
		for(int i = 0; i < pixels.length; i++)
			if(pixels[i] == -1)
				pixels[i] = 0xffffff;
		
		argb.init(pixels, w, h);
		
		return argb;
	}
	
	public static CWAImageARGB getFrameImg(CWASprite sprite, int frame, int[] wh, byte trans, CWAImageARGB argb)
	{
		// wh holds the region's x, y, width and height. Drawing the frame shifted by -x, -y puts
		// the region's corner at the image origin, and x, y are kept as the offset.
		Image frameImg = Image.createImage(wh[2], wh[3]);
		
		// 20 = TOP | LEFT anchor
		sprite.drawFrame(frameImg.getGraphics(), frame, -wh[0], -wh[1], trans, Graphics.TOP | Graphics.LEFT);
		
		argb.x = wh[0];
		argb.y = wh[1];
		
		return getImageARGB(frameImg, argb);
	}
	
	public static CWAImageARGB reSize(CWAImageARGB src, int destW, int destH)
	{
		int[] pixels = new int[destW * destH];
		int srcX, srcY;
		
		for(int y = 0; y < destH; y++)
		{
			for(int x = 0; x < destW; x++)
			{
				// Nearest-neighbour sampling: with src.w 20 and destW 30, x 29 reads source column
				// 29*20/30 = 19, so the index stays below the source width.
				srcX = x * src.w / destW;
				srcY = y * src.h / destH;
				pixels[y * destW + x] = src.argb[srcY * src.w + srcX];
			}
		}
		
		// The offsets are scaled by the size ratios before init replaces the old width and height.
		src.x = src.x * destW / src.w;
		src.y = src.y * destH / src.h;
		src.init(pixels, destW, destH);
		
		return src;
	}
	
	public static CWAImageARGB scale(CWAImageARGB src, int scale)
	{
		// scale is in tenths: 15 means 1.5 times, so a 20 by 10 image becomes 30 by 15.
		int destW = src.w * scale / 10, destH = src.h * scale / 10;
		int[] pixels = new int[destW * destH];
		int srcX, srcY;
		
		for(int y = 0; y < destH; y++)
		{
			for(int x = 0; x < destW; x++)
			{
				srcX = x * src.w / destW;
				srcY = y * src.h / destH;
				pixels[y * destW + x] = src.argb[srcY * src.w + srcX];
			}
		}
		
		// init may run before the offsets change here, because the offsets are scaled by the
		// factor and not by the old size.
		src.init(pixels, destW, destH);
		src.x = src.x * scale / 10;
		src.y = src.y * scale / 10;
		
		return src;
	}
	
	public static CWAImageARGB reLightContrast(CWAImageARGB src, int contrast, int light)
	{
		int argb, a, r, g, b;
		
		for(int i = 0; i < src.h; i++)
		{
			for(int ii = 0; ii < src.w; ii++)
			{
				argb = src.argb[i * src.w + ii];
				// The arithmetic shift gives a negative number for alpha of 0x80 or more, but
				// shifting back left by 24 restores the same top byte.
				a = (0xff000000 & argb) >> 24;
				r = (0x00ff0000 & argb) >> 16;
				g = (0x0000ff00 & argb) >> 8;
				b = 0x000000ff & argb;
				
				// Each channel becomes c*contrast+light and is then clamped to 0..255. With
				// contrast 5 and light 5, 40 gives 205, while 60 gives 305 and is clamped to 255.
				r = r * contrast + light;
				g = g * contrast + light;
				b = b * contrast + light;
				
				if(r > 255)
					r = 255;
				else if(r < 0)
					r = 0;
				
				if(g > 255)
					g = 255;
				else if(g < 0)
					g = 0;

				if(b > 255)
					b = 255;
				else if(b < 0)
					b = 0;
				
				src.argb[i * src.w + ii] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return src;
	}
	
	public static CWAImageARGB negative(CWAImageARGB src)
	{
		int argb, a, r, g, b;
		
		for(int i = 0; i < src.h; i++)
		{
			for(int ii = 0; ii < src.w; ii++)
			{
				argb = src.argb[i * src.w + ii];
				a = (0xff000000 & argb) >> 24;
				// Each colour channel becomes 255 minus itself, and alpha is kept.
				r = 0xff - ((0x00ff0000 & argb) >> 16);
				g = 0xff - ((0x0000ff00 & argb) >> 8);
				b = 0xff - (0x000000ff & argb);
				
				src.argb[i * src.w + ii] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return src;
	}
	
	public static CWAImageARGB transparent(CWAImageARGB src, int transparent)
	{
		// An alpha outside 0..255 leaves the image untouched.
		if(transparent < 0 || transparent > 255)
			return src;
		
		for(int i = 0; i < src.length; i++)
		{
			// Pixels equal to 0xffffff, the transparent white made by getImageARGB, keep alpha 0.
			// Every other pixel gets the given alpha over its own colour.
			if(src.argb[i] == 0xffffff)
				continue;
			
			src.argb[i] = transparent << 24 | src.argb[i] & 0xffffff;
		}
		return src;
	}
	
	public static CWAImageARGB texture2D(CWAImageARGB src, CWAImageARGB texture, byte type)
	{
		 int texX = 0, texY = 0, argb, temp;
		 
		 // MIX first brightens the source in place with contrast 5 and light 5, then ANDs it with
		 // the texture.
		 if(type == TEXTURE_MIX)
			 src = CWAImageUtil.reLightContrast(src, 5, 5);
		 
		 for(int i = 0; i < src.h; i++)
		 {
			 for(int ii = 0; ii < src.w; ii++)
			 {
				 argb = src.argb[i * src.w + ii];
				 temp = texture.argb[texY * texture.w + texX];
				 
				 // Only pixels with a nonzero alpha byte take the texture; fully transparent ones
				 // stay as they are.
				 if(argb >> 24 != 0)
				 {
					 if(type == TEXTURE_MIX)
						 src.argb[i * src.w + ii] = argb & temp;
					 else if(type == TEXTURE_BLEND)
						 src.argb[i * src.w + ii] = argb | temp;
					 else if(type == TEXTURE_REPLACE)
						 src.argb[i * src.w + ii] = temp;
				 }
				 
				 // The texture tiles: its column wraps to 0 past its width and its row wraps past
				 // its height, with the column reset at each new source row.
				 texX = texX < texture.w - 1 ? texX + 1 : 0;
			 }
			 texY = texY < texture.h - 1 ? texY + 1 : 0;
			 texX = 0;
		 }
		 
		 return src;
	}
}
