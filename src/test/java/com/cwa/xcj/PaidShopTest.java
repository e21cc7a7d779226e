package com.cwa.xcj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.GameManager;
import com.MenuUI;
import com.Sms;
import com.argtfuqian.FuQianInterfaceAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PaidShopTest {

	/**
	 * A new game's in-game menu: System, 游戏商城, 御剑飞行 sends the request to the billing
	 * stand-in, which never answers, so nothing is granted and back returns to the menu. Only the
	 * test's own call of the callback MainCanvas registered grants the purchase.
	 */
	@Test
	public void shopEntryStaysUnpaidUntilTheCallbackReports() throws Exception {
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		GameRunner.newGame(activity);
		GameRunner.key(activity, "SOFT_LEFT");
		GameRunner.tap(activity, 65, 315);
		GameRunner.tap(activity, 250, 200);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 20));

		GameRunner.tap(activity, 320, 80);
		// Request 2 shows the tap reached the billing agent. No answer ever comes back on its own.
		assertTrue(GameRunner.waitFor(() -> FuQianInterfaceAgent.lastRequest == 2));
		assertFalse(Sms.checkPay(Sms.smsFlyerId));
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 19 && MenuUI.isDrawUI));
		// Leaving the shop page by back grants nothing.
		assertFalse(Sms.checkPay(Sms.smsFlyerId));

		// Only this call with result 0 turns the purchase into paid.
		FuQianInterfaceAgent.callback.FuQianCB(0, "");
		assertTrue(Sms.checkPay(Sms.smsFlyerId));
	}

}
