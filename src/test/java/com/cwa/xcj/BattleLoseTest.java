package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Dialog;
import com.GameBattle;
import com.GameManager;
import com.GameWorld;
import com.HeroControl;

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
public class BattleLoseTest {

	/**
	 * A new game goes to room 1 and touches 石魔. Without 807, 破 answers "物品不足" (the story
	 * unlock is unpaid) and the battle goes on. Attacks (target chosen with OK) cannot stop the
	 * wipe: with 823 in the bag (put there here) OK revives the party at full HP and uses them;
	 * wiped again, BACK goes to the main menu.
	 */
	@Test
	public void lostBattleRevivesOrGoesToTheMainMenu() throws Exception {
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		GameRunner.newGame(activity);
		// the chief sends the hero to room 1 (answer "去")
		GameRunner.walkTo(activity, 3, 20);
		GameRunner.key(activity, "DPAD_UP");
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
		// Up to 10 presses through the talk, until the room changes.
		for (int i = 0; i < 10 && GameManager.roomID == 0; i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(500);
		}
		assertTrue(GameRunner.waitFor(() -> GameManager.roomID == 1 && game.getState() == 19 && !GameWorld.isScreenDark));
		GameRunner.walkTo(activity, 6, -10);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 10 && GameBattle.curState == 1));

		// Tries 破: the shortage shows a box, OK closes it, and BACK goes back to the command
		// state.
		GameRunner.tap(activity, 320, 102);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(Dialog.isDrawDialog);
		GameRunner.key(activity, "DPAD_CENTER");
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 1));

		// Two 823s go in; the revive uses them all, so the count comes back as 0.
		HeroControl.addItem((short) 823, (short) 2);
		attackUntilLost(activity);
		// Wiped: the first hero's HP is 0.
		assertEquals(0, HeroControl.n_heroPro[0][0]);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 1));
		// Revived at full HP.
		assertEquals(HeroControl.f_heroPro[0][0], HeroControl.n_heroPro[0][0]);
		assertEquals(0, HeroControl.getItemNum(823, -1));

		attackUntilLost(activity);
		// With no 823 left, BACK goes to the main menu (state 8).
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));
	}

	/**
	 * Attacks (tap 320,177, then OK) at most 10 times until state 12, the lost battle.
	 */
	static void attackUntilLost(XCJActivity activity) throws Exception {
		for (int i = 0; i < 10 && GameBattle.curState != 12; i++) {
			// Waits for a command turn or the loss, whichever comes first.
			GameRunner.waitFor(() -> GameBattle.curState == 1 || GameBattle.curState == 12);
			if (GameBattle.curState == 1) {
				GameRunner.tap(activity, 320, 177);
				GameRunner.key(activity, "DPAD_CENTER");
			}
		}
		assertEquals(12, GameBattle.curState);
	}

}
