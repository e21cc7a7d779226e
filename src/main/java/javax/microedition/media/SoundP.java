package javax.microedition.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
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

		// the share of the level range that one volume step takes
		percent = 100f / maxVolume;
	}

	public void initSoundPools(String resName, int resId) {
		try {
			AssetFileDescriptor afd;
			// A leading slash is stripped because AssetManager paths are relative to the assets
			// root.
			if (resName.indexOf('/') == 0)
				spMap.put(resId, sp.load(afd = AndroidUtil.am.openFd(resName.substring(1,resName.length())), 1));
			else
				spMap.put(resId, sp.load(afd = AndroidUtil.am.openFd(resName), 1));
			// SoundPool keeps its own copy of the descriptor.
			afd.close();
		} catch (Exception e) {
			// A failed load is only logged, so the id stays unmapped.
			e.printStackTrace();
		}
	}

	public void playSoundPools(int location, int Level) {
		// Throws NullPointerException if the location was never loaded, since the map returns
		// null.
		sp.play(spMap.get(location), toSoundPoolVolume(Level),
				toSoundPoolVolume(Level), 1, 0, 1f);
	}

	private float toSoundPoolVolume(int Level) {

		if (Level < 0)
			Level = 0;
		else if (Level > 100)
			Level = 100;

		// The level in volume steps, as a share of the maximum: SoundPool takes 0..1. Example with
		// maxVolume 15: Level 60 gives 9 steps, 0.6.
		return (Level / percent) / maxVolume;

	}

}
