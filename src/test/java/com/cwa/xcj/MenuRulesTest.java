package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.GameManager;
import com.HeroControl;
import com.MenuUI;
import com.MIDENIA.CWACommon;
import com.MIDENIA.cwabase2d.CWADataManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MenuRulesTest {

	private final GameManager game = GameManager.getInstance();
	private XCJActivity activity;

	/**
	 * In the in-game menu, a task tab with no task of its type opens empty and the menu still
	 * closes; a weapon upgrade whose bought materials are paid but whose forging fee is not gets
	 * the materials' coins back and makes nothing.
	 */
	@Test
	public void menuKeepsTasksAndCoins() throws Exception {
		activity = GameRunner.start();
		GameRunner.newGame(activity);

		// no daily task: the third task tab is empty
		CWADataManager.taskInfo[2][11] = 1;
		openMenu();
		GameRunner.tap(activity, 65, 223);
		GameRunner.tap(activity, 330, 40);
		GameRunner.waitMs(300);
		// The third tab is index 2, counted from 0.
		assertEquals(2, get("mIndex3"));
		closeMenu();

		// an idle stove and a sword in the bag, with no iron for its upgrade
		MenuUI.stoveState[0][MenuUI.STOVE_STATE] = 2;
		assertTrue(HeroControl.addItem((short) 0, (short) 1));
		openMenu();
		GameRunner.tap(activity, 65, 269);
		GameRunner.tap(activity, 210, 80);
		GameRunner.tap(activity, 385, 45);
		GameRunner.tap(activity, 190, 95);
		GameRunner.tap(activity, 350, 280);
		GameRunner.tap(activity, 570, 260);
		assertEquals(1, get("curState2"));
		// coins for the missing iron but none left for the fee
		int cost = get("refinCost");
		assertTrue(cost > 0);
		// Exactly the materials' price leaves nothing for the forging fee.
		HeroControl.heroMoney = cost;
		Field f = MenuUI.class.getDeclaredField("menuStr");
		f.setAccessible(true);
		String ask = ((String[]) f.get(MenuUI.getInstance()))[82];
		// Aims 10 px inside the right and bottom edges of a box centred at 320,180. The box is the
		// question's width plus 50 wide, and its lower edge is two font lines below centre. For a
		// 200 px question this gives x = 320 + 125 - 10 = 435.
		GameRunner.tap(activity, 320 + ((CWACommon.getStrWidth(ask) + 50) >> 1) - 10,
				180 + (CWACommon.getFontHeight() << 1) - 10);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 20));
		// The materials' coins are refunded, so the balance is back where it started.
		assertEquals(cost, HeroControl.heroMoney);
		// The stove is still idle, so nothing was forged.
		assertEquals(2, MenuUI.stoveState[0][MenuUI.STOVE_STATE]);
	}

	private void openMenu() throws Exception {
		GameRunner.tap(activity, 600, 30);
		assertTrue(GameRunner.waitFor(() -> MenuUI.isDrawUI));
	}

	private void closeMenu() throws Exception {
		// Each back leaves one nested page. Five presses bound the loop if the menu never closes.
		for (int i = 0; i < 5 && MenuUI.isDrawUI; i++) {
			GameRunner.key(activity, "BACK");
		}
		assertTrue(!MenuUI.isDrawUI);
	}

	/**
	 * Reads a private int of the MenuUI singleton.
	 */
	private static int get(String name) throws Exception {
		Field f = MenuUI.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(MenuUI.getInstance());
	}

}
