package com.MIDENIA;

import com.cwa.xcj.LayerTestRunner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LayerTestRunner.class)
public class CWADrawTest {

	/**
	 * There is no assertion: the test passes if drawing twelve rows throws nothing.
	 */
	@Test
	public void drawStringWidthWrapsTextOfMoreThanTenRows() {
		CWACommon.setScreen((short) 640, (short) 360);
		// The image matches the 640x360 screen set above.
		Graphics g = Image.createImage(640, 360).getGraphics();
		CWACommon.getFont();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			text.append('字');
		}
		// five characters a row, so 60 characters take 12 rows
		CWADraw.drawStringWidth(g, text.toString(), 0, 0, CWACommon.getFontWidth() * 5, 0xFFFFFF, 0);
	}

}
