package com.MIDENIA;

import com.cwa.xcj.LayerTestRunner;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LayerTestRunner.class)
public class CWAUIFontsTest {

	/** Sets a font table as LoadFonts would from a font file. */
	private static void set(CWAUIFonts font, String name, Object value) throws Exception {
		Field f = CWAUIFonts.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(font, value);
	}

	@Test
	public void asciiCharBeforeTheFirstIndexEntryIsSkipped() throws Exception {
		CWAUIFonts font = new CWAUIFonts(12);
		set(font, "ascIndex", new byte[] {'B', 'C'});
		set(font, "ascData", new byte[2 * 12]);
		// 'A' sorts before 'B', the first entry, so only 'B' is drawn; nothing is asserted beyond
		// not throwing.
		font.drawString("AB", 0, 0, Graphics.TOP | Graphics.LEFT, 0xFF0000, Image.createImage(40, 20).getGraphics());
	}

	@Test
	public void wideGlyphsOfSize30AreDrawnAndOnesBeforeTheIndexSkipped() throws Exception {
		CWAUIFonts font = new CWAUIFonts(30);
		// wide codes are stored less 32768; a size-30 glyph is 4 bytes by 30 rows
		set(font, "hzkIndex", new short[] {(short) ('字' - 32768), (short) ('我' - 32768)});
		set(font, "hzkData", new byte[2 * 4 * 30]);
		// '一' has a lower code than '字', the first entry, so it is skipped.
		font.drawString("字一", 0, 0, Graphics.TOP | Graphics.LEFT, 0xFF0000, Image.createImage(80, 40).getGraphics());
	}

}
