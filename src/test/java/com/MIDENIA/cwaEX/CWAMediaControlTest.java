package com.MIDENIA.cwaEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.android.Util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;
import com.cwa.xcj.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(LayerTestRunner.class)
public class CWAMediaControlTest {

	@Test
	public void menuMusicIsPrefetchedStartedAndPausedByStop() {
		AndroidUtil.am = RuntimeEnvironment.getApplication().getAssets();
		// Robolectric's player needs a length for each source; every one is given 60 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		// Keeps each MediaPlayer that is made, so the states of the Android players behind the
		// tracks can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));

		CWAMediaControl music = new CWAMediaControl(6, 6, (byte) 0, "/data/med/");
		// the switch is static game state that another test may have turned off
		music.setMediaSwitch(CWAMediaControl.MEDIA_BGM, (byte) 1);
		music.soundPlayInScene(2);
		ShadowMediaPlayer mp = shadowOf(created.get(0));
		assertEquals(State.STARTED, mp.getState());
		// Scene music loops.
		assertTrue(created.get(0).isLooping());

		// Stop pauses rather than releases, so the track stays prefetched for a later go-on.
		music.soundStop(CWAMediaControl.MEDIA_BGM);
		assertEquals(State.PAUSED, mp.getState());
		assertEquals(Player.PREFETCHED, music.sndMusic[2].getState());
		// going on with the same track resumes where it was paused
		mp.setCurrentPosition(5000);
		music.soundPlayGoOn();
		assertEquals(State.STARTED, mp.getState());
		assertEquals(5000, mp.getCurrentPositionRaw());
	}

	@Test
	public void changingSceneTrackReleasesTheOldOneAndPlaysTheNew() {
		AndroidUtil.am = RuntimeEnvironment.getApplication().getAssets();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));

		CWAMediaControl music = new CWAMediaControl(6, 6, (byte) 0, "/data/med/");
		music.setMediaSwitch(CWAMediaControl.MEDIA_BGM, (byte) 1);
		// a stop (no track) before the first track
		music.soundPlayInScene(CWAMediaControl.MUSIC_NONE);
		music.soundPlayInScene(2);
		music.soundPlayInScene(3);
		// MUSIC_NONE made no player; only tracks 2 and 3 did.
		assertEquals(2, created.size());
		// The old track's player is released (END), not only paused.
		assertEquals(State.END, shadowOf(created.get(0)).getState());
		assertEquals(State.STARTED, shadowOf(created.get(1)).getState());
	}

	@Test
	public void missingTrackOrTrackBeyondTheCountPlaysNothing() {
		AndroidUtil.am = RuntimeEnvironment.getApplication().getAssets();
		CWAMediaControl music = new CWAMediaControl(6, 6, (byte) 0, "/data/none/");
		music.setMediaSwitch(CWAMediaControl.MEDIA_BGM, (byte) 1);
		// No files exist under /data/none/, so no player is kept for the slot.
		music.soundPlayInScene(2);
		assertNull(music.sndMusic[2]);

		// three tracks; an index past them stops the music and going on plays nothing
		music = new CWAMediaControl(3, 3, (byte) 0, "/data/med/");
		// Index 4 is past tracks 0 to 2; the BGM switch is still on from above because it is
		// static.
		music.soundPlayInScene(4);
		music.soundPlayGoOn();
		// Going on after an out-of-range track loads nothing into slot 0.
		assertNull(music.sndMusic[0]);
	}

}
