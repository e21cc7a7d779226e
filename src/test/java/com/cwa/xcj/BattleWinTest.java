package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.CWAEventScript;
import com.Dialog;
import com.GameBattle;
import com.GameManager;
import com.GameWorld;
import com.HeroControl;
import com.MIDENIA.cwabase2d.CWADataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 640x360 dp landscape screen that the tap coordinates assume.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BattleWinTest {

	/**
	 * A new game: the chest gives two 地覆丹 (807); touching the rat starts a battle. 回春 (skill,
	 * hero target) costs its MP; 物 on 800 with none opens the battle shop, which buys one, used
	 * next; 破 spends one 807 and every enemy dies: the win boxes grant experience and money and
	 * the world comes back. The chief sends the hero to room 1, where the boss's talk starts the
	 * boss fight with the boss file's data; 破 wins it, the boss drops 807 and 823, and the
	 * script goes on to the world.
	 */
	@Test
	public void battleIsWonAndTheBossFightStarts() throws Exception {
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		GameRunner.newGame(activity);
		GameRunner.walkTo(activity, 5, -10);
		// OK at the chest; the two 807s are checked next.
		GameRunner.key(activity, "DPAD_CENTER");
		assertEquals(2, HeroControl.getItemNum(807, -1));
		GameRunner.key(activity, "DPAD_CENTER");
		GameRunner.walkTo(activity, 9, -10);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 10 && GameBattle.curState == 1));

		int mp = HeroControl.n_heroPro[0][1];
		// Skill command, 回春, then OK on the hero: 8 MP are spent.
		GameRunner.tap(activity, 245, 177);
		GameRunner.tap(activity, 387, 112);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 1));
		assertEquals(mp - 8, HeroControl.n_heroPro[0][1]);

		// 物 on 800 with none in the bag opens the shop; OK buys one, leaving 460 money.
		GameRunner.tap(activity, 395, 177);
		GameRunner.tap(activity, 257, 112);
		GameRunner.key(activity, "DPAD_CENTER");
		assertEquals(460, HeroControl.getMoney());
		assertEquals(1, HeroControl.getItemNum(800, -1));
		// Leaves the shop; the new 800 is then chosen and used.
		GameRunner.key(activity, "DPAD_CENTER");
		GameRunner.tap(activity, 257, 112);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 1));
		assertEquals(0, HeroControl.getItemNum(800, -1));

		// 破 spends an 807 and ends the battle (state 11).
		GameRunner.tap(activity, 320, 102);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 11));
		assertEquals(1, HeroControl.getItemNum(807, -1));
		// The win boxes are closed with OK, at most 10 times, until the battle state ends.
		for (int i = 0; i < 10 && game.getState() == 10; i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(300);
		}
		assertTrue(GameRunner.waitFor(() -> game.getState() == 19 && !GameWorld.isScreenDark));
		int exp = HeroControl.heroCurExp[0];
		assertTrue(exp > 0);
		assertTrue(HeroControl.getMoney() > 460);

		// the chief sends the hero to room 1 (answer "去")
		GameRunner.walkTo(activity, 3, 20);
		talk(activity);
		for (int i = 0; i < 10 && GameManager.roomID == 0; i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(500);
		}
		assertTrue(GameRunner.waitFor(() -> GameManager.roomID == 1 && game.getState() == 19 && !GameWorld.isScreenDark));
		GameRunner.walkTo(activity, 4, 20);
		talk(activity);
		// the talk's last box starts the fight; a further press would reach its console
		for (int i = 0; i < 10 && game.getState() != 10; i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(500);
		}
		assertTrue(GameRunner.waitFor(() -> game.getState() == 10 && GameBattle.curState == 1));
		assertTrue(CWAEventScript.isBOSSFight);
		// The boss fight has loaded the boss file's data.
		assertEquals("魔王", CWADataManager.BOSSName[0]);
		assertEquals(300, CWADataManager.BOSSPro[1]);
		GameRunner.tap(activity, 320, 102);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 11));
		for (int i = 0; i < 20 && game.getState() != 19; i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(300);
		}
		assertEquals(19, game.getState());
		assertEquals(1, HeroControl.getItemNum(807, -1));
		assertEquals(1, HeroControl.getItemNum(823, -1));
		// The boss's experience either raised the level or added to exp.
		assertTrue(HeroControl.heroLv[0] > 1 || HeroControl.heroCurExp[0] > exp);
	}

	/** Steps up, a press at a time, till the one above starts talking. */
	private static void talk(XCJActivity activity) throws Exception {
		// Up to 10 presses, 500 ms apart.
		for (int i = 0; i < 10 && !Dialog.isDrawDialog; i++) {
			GameRunner.key(activity, "DPAD_UP");
			GameRunner.waitMs(500);
		}
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
	}

}
