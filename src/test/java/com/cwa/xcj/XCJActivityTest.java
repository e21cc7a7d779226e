package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;

import com.GameManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class XCJActivityTest {

	/**
	 * The game starts and shows its music question; back (the right soft key) answers it, a tap
	 * on the menu's left arrow turns the menu, a volume key sets the game's levels, and exit ends
	 * the activity.
	 */
	@Test
	public void startsAndTakesKeysAndTaps() throws Exception {
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		assertTrue(GameRunner.waitFor(() -> game.getState() == 6));
		assertTrue("the question's red line is on the screen", hasRed(GameRunner.screen(activity)));

		// Back is the right soft key here; it answers the question, so the activity must keep
		// running.
		GameRunner.key(activity, "BACK");
		assertTrue(GameRunner.waitFor(() -> game.getState() == 8));
		assertFalse(activity.isFinishing());
		GameRunner.tap(activity, 24, 317);
		assertTrue(GameRunner.waitFor(() -> GameManager.mainMenuIndex == 1));

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 2 makes one VOLUME_DOWN land on a known stream level, 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		GameRunner.key(activity, "VOLUME_DOWN");
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("1 of 15 is level 1 of 7", 1, GameManager.getMusic().getMediaCurLevel(1));

		GameRunner.key(activity, "DPAD_RIGHT");
		GameRunner.key(activity, "DPAD_RIGHT");
		GameRunner.key(activity, "DPAD_CENTER");
		// Finishing may come after the key is handled, so it is polled rather than checked once.
		assertTrue(GameRunner.waitFor(activity::isFinishing));
	}

	/**
	 * Only an exactly opaque red pixel counts; a blended or anti-aliased edge does not, so the
	 * question's line must be drawn solid.
	 */
	private static boolean hasRed(Bitmap screen) {
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				if (screen.getPixel(x, y) == 0xFFFF0000) {
					return true;
				}
			}
		}
		return false;
	}

}
