package com.MIDENIA.cwabase2d;

import static org.junit.Assert.assertEquals;

import com.MIDENIA.CWACommon;
import com.android.Util.AndroidUtil;
import com.cwa.xcj.LayerTestRunner;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CWAMapTest {

	@Test
	public void collisionLayerIsDrawnFromImageSlot0() {
		AndroidUtil.am = RuntimeEnvironment.getApplication().getAssets();
		CWACommon.setScreen((short) 640, (short) 360);
		CWAImageManager.init(900);
		CWADataManager._loadModImage();
		CWAMap map = new CWAMap();
		map.initMap(0);
		// With the scroll at 0,0, map and screen coordinates are the same.
		map.setScreen(0, 0);
		map.update();
		// cell 1,1 becomes solid: slice 0, the region at 0,0 of the module's slot-0 image
		map.setMapColData(1, 1, (short) 0);

		Image screen = Image.createImage(640, 360);
		map.drawLayerColl(screen.getGraphics(), 1);

		Image tile = CWAImageManager.getImg(CWADataManager.modImageIndex[0][0]);
		int[] drawn = new int[1];
		int[] source = new int[1];
		// Cell 1,1 starts at 32,32, so screen pixel 48,48 is pixel 16,16 of the tile.
		screen.getRGB(drawn, 0, 1, 32 + 16, 32 + 16, 1, 1);
		tile.getRGB(source, 0, 1, 16, 16, 1, 1);
		assertEquals(source[0], drawn[0]);
	}

}
