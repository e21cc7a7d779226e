package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.GameManager;
import com.MIDENIA.cwaEX.CWAMediaControl;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MenuScreensTest {

	/**
	 * The left key walks the main menu's entries and wraps; settings switch the effects with a
	 * tap and close with OK; help scrolls by key and by dragging its scroll bar and closes with
	 * back; about closes with its OK button; the slot list closes with back.
	 */
	@Test
	public void menuScreensTakeTheirKeysAndTaps() throws Exception {
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		assertTrue(GameRunner.waitFor(() -> game.getState() == 6));
		// The tap leaves the opening state 6 for the main menu, state 8.
		GameRunner.tap(activity, 25, 335);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));

		GameRunner.key(activity, "DPAD_LEFT");
		assertEquals(1, GameManager.mainMenuIndex);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 22));
		// Switch 0 starts on. The tap turns it to 0 without leaving the settings page.
		assertEquals(1, CWAMediaControl.getMediaSwitch((byte) 0));
		GameRunner.tap(activity, 259, 223);
		assertEquals(0, CWAMediaControl.getMediaSwitch((byte) 0));
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));

		// From settings (1), each left moves one entry. Help and about follow, and two more lefts
		// from about reach 0, so the list wraps.
		GameRunner.key(activity, "DPAD_LEFT");
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 23));
		GameRunner.key(activity, "DPAD_DOWN");
		assertEquals(1, get(game, "index"));
		// Dragging the scroll bar jumps further than the single key step did.
		GameRunner.drag(activity, 470, 90, 470, 250);
		assertTrue(get(game, "index") > 1);
		// beginIndex counts the lines scrolled off the top, so above 0 means the text itself
		// moved.
		assertTrue("the text window moved", get(game, "beginIndex") > 0);
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));

		GameRunner.key(activity, "DPAD_LEFT");
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 24));
		GameRunner.tap(activity, 505, 335);
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));

		GameRunner.key(activity, "DPAD_LEFT");
		GameRunner.key(activity, "DPAD_LEFT");
		assertEquals(0, GameManager.mainMenuIndex);
		GameRunner.key(activity, "DPAD_CENTER");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 21));
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));
	}

	/**
	 * Reads a private int of the given GameManager.
	 */
	private static int get(GameManager game, String name) throws Exception {
		Field f = GameManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(game);
	}

}
