package javax.microedition.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.android.Util.AndroidUtil;

import java.util.HashMap;

import javax.microedition.lcdui.CwaActivity;

@SuppressLint("UseSparseArrays")
public class SoundP {
	private SoundPool sp;
	private HashMap<Integer, Integer> spMap;
	private AudioManager audioManager;
	private int maxVolume;
	private float percent;

	public SoundP(int maxStreams) {
		initVolume();

		sp = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
	}

	private void initVolume() {
		audioManager = (AudioManager) CwaActivity.getContextInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// integer division, as in the original scaling
		percent = 100 / maxVolume;
	}

	public void initSoundPools(String resName, int resId) {
		try {
			// A leading slash is stripped because AssetManager paths are relative to the assets
			// root.
			if (resName.indexOf('/') == 0)
				spMap.put(resId, sp.load(AndroidUtil.am.openFd(resName.substring(1,resName.length())), 1));
			else
				spMap.put(resId, sp.load(AndroidUtil.am.openFd(resName), 1));
		} catch (Exception e) {
			// A failed load is only logged, so the id stays unmapped.
			e.printStackTrace();
		}
	}

	public void playSoundPools(int location, int Level) {
		// Throws NullPointerException if the location was never loaded, since the map returns
		// null.
		sp.play(spMap.get(location), setSoundPoolLevel(Level),
				setSoundPoolLevel(Level), 1, 0, 1f);
	}

	private int setSoundPoolLevel(int Level) {

		if (Level < 0)
			Level = 0;
		else if (Level > 100)
			Level = 100;

		// Integer math throughout; a value in 0..1 would be clamped by SoundPool. Example with
		// maxVolume 15: percent is 6, Level 60 gives 10 / 2 = 5. A maxVolume below 7 makes the
		// divisor zero.
		return (int) ((Level / percent) / (maxVolume / 7));

	}

}
