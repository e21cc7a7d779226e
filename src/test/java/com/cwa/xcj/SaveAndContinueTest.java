package com.cwa.xcj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.Dialog;
import com.GameManager;
import com.GameWorld;
import com.HeroControl;
import com.MenuUI;
import com.MIDENIA.cwabase2d.CWAActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWARms;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SaveAndContinueTest {

	/**
	 * The main menu's music plays until the settings switch it off. A new game in slot 0 is saved
	 * with the quick-save button away from the room's starting spot; the store read anew holds it,
	 * and after the game goes back to the main menu, continuing slot 0 puts the hero back in the
	 * saved room at the saved spot. A second save in slot 1, chosen by keys in the menu's load
	 * list, is the one loaded, and saving over it leaves slot 0 as it was; leaving the load list
	 * after moving in it keeps slot 1.
	 */
	@Test
	public void savedGameContinuesInTheSameRoom() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// The listener is set before start so that the menu music's player is recorded. The player
		// created last by state 8 is taken as that music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		assertTrue(GameRunner.waitFor(() -> game.getState() == 6));
		GameRunner.key(activity, "SOFT_LEFT");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));
		MediaPlayer menuMusic = players.get(players.size() - 1);
		assertTrue(menuMusic.isPlaying());

		GameRunner.tap(activity, 24, 317);
		GameRunner.tap(activity, 110, 317);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 22));
		GameRunner.tap(activity, 259, 131);
		assertFalse(menuMusic.isPlaying());
		GameRunner.tap(activity, 615, 25);
		GameRunner.tap(activity, 200, 317);

		GameRunner.tap(activity, 110, 317);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 21));
		GameRunner.tap(activity, 320, 100);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 15));
		GameRunner.key(activity, "SOFT_LEFT");
		// the new room's opening event talks first
		for (int i = 0; i < 20 && !(game.getState() == 19 && !Dialog.isDrawDialog && !GameWorld.isScreenDark); i++) {
			GameRunner.key(activity, "DPAD_CENTER");
			GameRunner.waitMs(500);
		}
		// walks off the room's starting spot to the chief
		GameRunner.tap(activity, 262, 110);
		GameRunner.waitMs(3000);
		// Read after the walk, so the spot differs from the room's start.
		CWAActor hero = CWADataManager.worldSprite[HeroControl.followID[0]];
		int x = hero.getActorX();
		int y = hero.getActorY();
		GameRunner.tap(activity, 30, 320);
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
		// A fresh CWARms reads the store itself rather than the game's own instance.
		assertTrue("the store read anew holds slot 0", new CWARms("XCJ", 4).haveRecord(0));
		GameRunner.key(activity, "DPAD_CENTER");

		GameRunner.tap(activity, 600, 30);
		GameRunner.tap(activity, 65, 315);
		GameRunner.tap(activity, 470, 270);
		GameRunner.tap(activity, 460, 205);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));

		GameRunner.tap(activity, 110, 317);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 21));
		GameRunner.tap(activity, 320, 100);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 19 && !GameWorld.isScreenDark));
		assertEquals(7, GameManager.sceneID);
		assertEquals(0, GameManager.roomID);
		hero = CWADataManager.worldSprite[HeroControl.followID[0]];
		assertEquals(x, hero.getActorX());
		assertEquals(y, hero.getActorY());

		// slot 1 is saved with other money; the menu's load list, moved by keys, loads slot 1
		HeroControl.heroMoney = 1234;
		// Both the index and the store's record id point at slot 1, so the quick save writes
		// record 1.
		GameManager.rmsIndex = 1;
		game.gameRMS.setRecordID(1);
		GameRunner.tap(activity, 30, 320);
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
		GameRunner.key(activity, "DPAD_CENTER");
		// Cleared so that only the load can bring back 1234.
		HeroControl.heroMoney = 0;
		GameRunner.tap(activity, 600, 30);
		assertTrue(GameRunner.waitFor(() -> MenuUI.isDrawUI));
		GameRunner.tap(activity, 65, 315);
		GameRunner.tap(activity, 250, 130);
		// Up then down returns to slot 1, so the load follows the list's cursor after a move.
		GameRunner.key(activity, "DPAD_UP");
		GameRunner.key(activity, "DPAD_DOWN");
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 11));
		assertTrue(GameRunner.waitFor(() -> game.getState() == 19 && !GameWorld.isScreenDark));
		assertEquals(1234, HeroControl.heroMoney);
		// saving over it writes slot 1 and leaves slot 0 as it was
		byte[] slot0 = new CWARms("XCJ", 4).getRecords(0);
		HeroControl.heroMoney = 777;
		GameRunner.tap(activity, 30, 320);
		// Confirms writing over the existing slot.
		GameRunner.tap(activity, 500, 214);
		assertTrue(GameRunner.waitFor(() -> Dialog.isDrawDialog));
		assertArrayEquals(slot0, new CWARms("XCJ", 4).getRecords(0));
		GameRunner.key(activity, "DPAD_CENTER");

		// moving in the load list and leaving it keeps the game in slot 1
		GameRunner.tap(activity, 600, 30);
		assertTrue(GameRunner.waitFor(() -> MenuUI.isDrawUI));
		GameRunner.tap(activity, 65, 315);
		GameRunner.tap(activity, 250, 130);
		GameRunner.key(activity, "DPAD_UP");
		// Moving the cursor changes rmsIndex at once. Leaving by back restores the slot in play.
		assertEquals(0, GameManager.rmsIndex);
		GameRunner.key(activity, "BACK");
		assertEquals(1, GameManager.rmsIndex);
	}

}
