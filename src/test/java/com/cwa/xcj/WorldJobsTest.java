package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.CWAAStar;
import com.Dialog;
import com.GameManager;
import com.GameWorld;
import com.HeroControl;
import com.MenuUI;
import com.Sms;
import com.MIDENIA.cwabase2d.CWAActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.argtfuqian.FuQianInterfaceAgent;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class WorldJobsTest {

	private final GameManager game = GameManager.getInstance();
	private XCJActivity activity;

	/**
	 * A new game's first room by keys, drag and taps: walking three ways; the story gate's paid
	 * page opens and back leaves it unpaid, and the menu's shop list answers after it; the chest,
	 * the shop and the trigger give their goods; the fly button stays at its gate; the menu's seven
	 * pages open; the chief's choice moves the task on and changes the room; the doors lead back to
	 * room 0 and into room 1 again.
	 */
	@Test
	public void worldJobsByKeysDragAndTaps() throws Exception {
		activity = GameRunner.start();
		assertTrue(GameRunner.waitFor(() -> game.getState() == 6));
		// Back also leaves the opening state 6.
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 21));
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 15));
		GameRunner.key(activity, "DPAD_CENTER");
		// the skipped intro loads room 0, whose entry event talks and accepts task 0
		assertTrue(GameRunner.waitFor(() -> game.getState() == 17 && Dialog.isDrawDialog));
		free();
		assertEquals(0, GameManager.roomID);
		assertEquals(2, CWADataManager.taskInfo[0][0]);

		CWAActor hero = CWADataManager.worldSprite[HeroControl.followID[0]];
		int x = hero.getActorX();
		GameRunner.key(activity, "DPAD_LEFT");
		assertTrue(hero.getActorX() < x);
		walkTo(84, 300);
		assertTrue(hero.getActorX() < 100);

		// the story gate west of the start: its paid page, then back runs the unpaid branch
		push("DPAD_LEFT", () -> Dialog.isDrawDialog);
		push("DPAD_CENTER", () -> game.getState() == 20);
		// The paid page is open, but no request is sent until an item is chosen.
		assertEquals(0, FuQianInterfaceAgent.lastRequest);
		GameRunner.key(activity, "BACK");
		free();
		assertFalse(Sms.checkPay(Sms.smsSceneId));
		// Declining grants neither the scene payment nor item 801.
		assertEquals(0, HeroControl.getItemNum(801, -1));
		// after the decline the menu's shop list still answers: its first row sends a request
		GameRunner.tap(activity, 600, 30);
		assertTrue(GameRunner.waitFor(() -> MenuUI.isDrawUI));
		GameRunner.tap(activity, 65, 315);
		GameRunner.tap(activity, 249, 200);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 20));
		GameRunner.tap(activity, 320, 80);
		assertTrue(GameRunner.waitFor(() -> FuQianInterfaceAgent.lastRequest == 2));
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 19 && MenuUI.isDrawUI));
		push("BACK", () -> !MenuUI.isDrawUI);

		int y = hero.getActorY();
		// An upward drag lowers the hero's y.
		GameRunner.drag(activity, 320, 200, 320, 120);
		assertTrue(hero.getActorY() < y);

		walkTo(100, 160);
		push("DPAD_UP", () -> Dialog.isDrawDialog);
		// The chest holds two of item 807.
		assertEquals(2, HeroControl.getItemNum(807, -1));
		free();

		walkTo(400, 175);
		push("DPAD_UP", () -> MenuUI.isDrawUI);
		GameRunner.key(activity, "DPAD_CENTER");
		GameRunner.tap(activity, 517, 193);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
		// One item 800 bought from the shop.
		assertEquals(460, HeroControl.heroMoney);
		assertEquals(1, HeroControl.getItemNum(800, -1));
		free();
		push("BACK", () -> !MenuUI.isDrawUI);

		walkTo(320, 200);
		tapAt(320, 340);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 17));
		free();
		// The trigger adds three to the one bought: 1 + 3 = 4.
		assertEquals(4, HeroControl.getItemNum(800, -1));
		assertEquals(1, HeroControl.followLenth);

		GameRunner.tap(activity, 605, 323);
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
		// The fly button only opens a dialog: the hero does not fly and nothing is paid.
		assertFalse(HeroControl.isHeroFly);
		assertFalse(Sms.checkPay(Sms.smsFlyerId));
		free();

		GameRunner.tap(activity, 600, 30);
		assertTrue(GameRunner.waitFor(() -> MenuUI.isDrawUI));
		Field page = MenuUI.class.getDeclaredField("mIndex1");
		page.setAccessible(true);
		for (int i = 6; i >= 0; i--) {
			// Page rows are 46 px apart from y 39; i = 6 gives y 315, the System row tapped
			// elsewhere.
			GameRunner.tap(activity, 65, 39 + 46 * i);
			assertEquals(i, page.getInt(MenuUI.getInstance()));
		}
		push("BACK", () -> !MenuUI.isDrawUI);

		walkTo(260, 175);
		push("DPAD_UP", () -> Dialog.isDrawDialog);
		push("DPAD_CENTER", () -> Dialog.isDrawOption);
		free();
		assertEquals(1, GameManager.roomID);
		// The chief's choice moves task 0 from state 2 to 3 and changes the room.
		assertEquals(3, CWADataManager.taskInfo[0][0]);

		push("DPAD_LEFT", () -> GameManager.roomID == 0);
		free();
		push("DPAD_RIGHT", () -> GameManager.roomID == 1);
		free();
	}

	/** Presses the key until done holds, at most ten times. */
	private void push(String key, BooleanSupplier done) throws Exception {
		// The condition is checked before each press, so a done state presses nothing. Ten presses
		// at most.
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
			GameRunner.key(activity, key);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Closes dialogs (the save prompt by back) until the hero walks freely again. */
	private void free() throws Exception {
		// Up to 30 presses, 300 ms apart, until state 19 with no dialog and no dark screen.
		for (int i = 0; i < 30 && !(game.getState() == 19 && !Dialog.isDrawDialog && !GameWorld.isScreenDark); i++) {
			// The save prompt is closed by back; every other dialog by centre.
			GameRunner.key(activity, Dialog.dialogType == Dialog.Dialog_Save ? "BACK" : "DPAD_CENTER");
			GameRunner.waitMs(300);
		}
		assertEquals(19, game.getState());
	}

	/** Taps a point of the room. */
	private void tapAt(int x, int y) throws Exception {
		// Screen point = room point minus the map's top-left corner.
		GameRunner.tap(activity, x - CWAMap.getInstance().leftTopX, y - CWAMap.getInstance().leftTopY);
	}

	/** Taps a point of the room and waits for the walk there to end. */
	private void walkTo(int x, int y) throws Exception {
		tapAt(x, y);
		// The walk has to start first. Otherwise checkEnd could still report the last walk as
		// ended.
		GameRunner.waitMs(200);
		assertTrue(GameRunner.waitFor(() -> CWAAStar.getInstance().checkEnd()));
	}

}
