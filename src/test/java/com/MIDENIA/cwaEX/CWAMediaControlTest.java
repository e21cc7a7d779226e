package com.MIDENIA.cwaEX;

import static org.junit.Assert.assertEquals;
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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));

		CWAMediaControl music = new CWAMediaControl(6, 6, (byte) 0, "/data/med/");
		// the switch is static game state that another test may have turned off
		music.setMediaSwitch(CWAMediaControl.MEDIA_BGM, (byte) 1);
		music.soundPlayInScene(2);
		ShadowMediaPlayer mp = shadowOf(created.get(0));
		assertEquals(State.STARTED, mp.getState());
		assertTrue(created.get(0).isLooping());

		music.soundStop(CWAMediaControl.MEDIA_BGM);
		assertEquals(State.PAUSED, mp.getState());
		assertEquals(Player.PREFETCHED, music.sndMusic[2].getState());
		// going on with the same track resumes where it was paused
		mp.setCurrentPosition(5000);
		music.soundPlayGoOn();
		assertEquals(State.STARTED, mp.getState());
		assertEquals(5000, mp.getCurrentPositionRaw());
	}

}
