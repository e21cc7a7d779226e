package com.MIDENIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.Util.AndroidUtil;
import com.cwa.xcj.LayerTestRunner;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LayerTestRunner.class)
public class CWAToolsTest {

	@Test
	public void sqrtIsTheFloorRoot() {
		// It rounds down: sqrt(8) is 2, while sqrt(9) is exactly 3.
		assertEquals(1, CWATools.sqrt(3));
		assertEquals(2, CWATools.sqrt(8));
		assertEquals(3, CWATools.sqrt(10));
		assertEquals(3, CWATools.sqrt(9));
	}

	@Test
	public void loadImageReportsAMissingBinFile() {
		// The static asset manager is set from the test app before any load.
		AndroidUtil.am = RuntimeEnvironment.getApplication().getAssets();
		Image[] imgs = new Image[2];
		assertFalse(CWATools.loadImage("/data/img/", "no_such_pack", imgs));
	}

}
