package javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.android.Util.AndroidUtil;

import java.util.List;

import javax.microedition.lcdui.CwaActivity;
import com.cwa.xcj.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(LayerTestRunner.class)
public class SoundPTest {

	@Test
	public void loadsAssetSoundAndPlaysIt() throws Exception {
		CwaActivity activity = Robolectric.buildActivity(CwaActivity.class).setup().get();
		AndroidUtil.am = activity.getAssets();
		SoundP sound = new SoundP(4);
		// The index given when loading is the one playSoundPools takes.
		sound.initSoundPools("/data/effect/3.mp3", 3);
		sound.playSoundPools(3, 60);
		// ShadowSoundPool keeps every play(); a sound loaded from a file descriptor has no path to ask by
		SoundPool pool = ReflectionHelpers.getField(sound, "sp");
		// "playedSounds" is a private field of Robolectric's shadow.
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		assertEquals(1, played.size());
		// level 60 of 100 plays at 0.6 of the stream's volume
		assertEquals(0.6f, ((ShadowSoundPool.Playback) played.get(0)).leftVolume, 0.01f);
	}

}
