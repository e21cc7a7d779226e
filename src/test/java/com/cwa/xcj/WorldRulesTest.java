package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.CWAAStar;
import com.CWACollision;
import com.Dialog;
import com.GameManager;
import com.GameWorld;
import com.HeroControl;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.MIDENIA.cwabase2d.CWASpDataManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class WorldRulesTest {

	private final GameManager game = GameManager.getInstance();

	/**
	 * The help page scrolls down to its last line and back leaves it; the opening talk's portrait
	 * is released when the talk ends; a tap walks the shortest way; flying, a -2 tile under any
	 * part of the hero's box blocks; a completed collect task does not stop the count of a later
	 * task that needs the same item.
	 */
	@Test
	public void helpPortraitPathFlightAndTaskCount() throws Exception {
		XCJActivity activity = GameRunner.start();
		assertTrue(GameRunner.waitFor(() -> game.getState() == 6));
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));
		GameRunner.key(activity, "DPAD_LEFT");
		GameRunner.key(activity, "DPAD_LEFT");
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 23));
		// Forty presses go past the help text's last line.
		for (int i = 0; i < 40; i++) {
			GameRunner.key(activity, "DPAD_DOWN");
		}
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));

		GameRunner.key(activity, "DPAD_RIGHT");
		GameRunner.key(activity, "DPAD_RIGHT");
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 21));
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 15));
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 17 && Dialog.isDrawDialog));
		// spData is static, so no owner object is passed.
		Object[] sprites = (Object[]) field(CWASpDataManager.class, null, "spData");
		assertTrue(sprites[CWATools.headIndex[0]] != null);
		for (int i = 0; i < 20 && !(game.getState() == 19 && !Dialog.isDrawDialog && !GameWorld.isScreenDark); i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(300);
		}
		// The portrait's slot is emptied once the talk ends.
		assertNull(sprites[CWATools.headIndex[0]]);

		// from the start (cell 12,18) to cell 9,10 over open ground
		CWAMap map = CWAMap.getInstance();
		GameRunner.tap(activity, 152 - map.leftTopX, 168 - map.leftTopY);
		CWAAStar aStar = CWAAStar.getInstance();
		int[] path = (int[]) field(CWAAStar.class, aStar, "path");
		// path[0] is the target and path[pathMax - 1] is the start, so the step count is pathMax -
		// 1.
		int steps = (Integer) field(CWAAStar.class, aStar, "pathMax") - 1;
		int rows = (Integer) field(CWAAStar.class, aStar, "mapRowCount");
		int from = path[steps];
		// Cells are numbered so that % rows and / rows split them into two axes. On open ground
		// the step count equals the Manhattan distance, for example |12-9| + |18-10| = 11.
		assertEquals(Math.abs(from % rows - path[0] % rows) + Math.abs(from / rows - path[0] / rows), steps);
		assertTrue(GameRunner.waitFor(() -> aStar.checkEnd()));

		CWASprActor hero = CWADataManager.worldSprite[HeroControl.followID[0]];
		int tile = map.getTileWidth();
		int col = (hero.getColX() + hero.getColW()) / tile;
		int row = (hero.getColY() + hero.getColH()) / tile;
		// The lower-right corner's cell differs from the top-left's in both column and row. The -2
		// tile therefore touches only the far corner of the box.
		assertTrue(col != hero.getColX() / tile && row != hero.getColY() / tile);
		map.getLayerData(1)[col][row] = -2;
		HeroControl.isHeroFly = true;
		assertTrue(CWACollision.collidesWithMap(hero));
		HeroControl.isHeroFly = false;
		map.getLayerData(1)[col][row] = -1;

		// task 1 done and task 3 running, both collecting the chest's item 807
		short[][] task = CWADataManager.taskInfo;
		task[1][0] = 3;
		task[1][3] = 3;
		task[1][4] = 807;
		task[3][0] = 2;
		task[3][3] = 3;
		task[3][4] = 807;
		task[3][5] = 5;
		GameRunner.walkTo(activity, 5, 30);
		for (int i = 0; i < 10 && !Dialog.isDrawDialog; i++) {
			GameRunner.key(activity, "DPAD_UP");
		}
		assertEquals(2, HeroControl.getItemNum(807, -1));
		// Task 3 counts the chest's two items even though task 1, which needs the same item, is
		// done.
		assertEquals(2, task[3][1]);
	}

	/**
	 * Pass null as o for a static field.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

}
