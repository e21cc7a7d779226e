package com.MIDENIA.cwaEX;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CWAImageUtilTest {

	@Test
	public void reSizeScalesTheOffsetsByTheSizeRatios() {
		CWAImageARGB argb = new CWAImageARGB();
		argb.init(new int[4 * 2], 4, 2);
		argb.x = 8;
		argb.y = 6;
		// 4x2 becomes 2x4, so x scales by 2/4 (8 to 4) and y by 4/2 (6 to 12).
		CWAImageUtil.reSize(argb, 2, 4);
		assertEquals(2, argb.w);
		assertEquals(4, argb.h);
		assertEquals(4, argb.x);
		assertEquals(12, argb.y);
	}

}
