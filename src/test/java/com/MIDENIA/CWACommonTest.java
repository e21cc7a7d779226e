package com.MIDENIA;

import static org.junit.Assert.assertEquals;

import com.cwa.xcj.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LayerTestRunner.class)
public class CWACommonTest {

	@Test
	public void fontSizesNeedNoEarlierGetFont() {
		// each test class runs in its own JVM, so the cached font is still unset here
		int height = CWACommon.getFontHeight();
		int width = CWACommon.getFontWidth();
		// The cached sizes must match the font that getFont makes later.
		assertEquals(CWACommon.getFont().getHeight(), height);
		assertEquals(CWACommon.getFont().charWidth('我'), width);
	}

}
