package com.android.Util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.CwaActivity;

/**
 * The game's resources are the app's assets; set am before the game starts.
 */
public class AndroidUtil {

	/**
	 * Read without a null check, so resources read before it is set throw NullPointerException.
	 */
	public static AssetManager am;

	/** name is a J2ME resource path ("/data/d/item.cwa"); null when there is no such asset. */
	public static InputStream getResourceAsStream(String name) {
		try {
			// Asset paths have no leading slash, so only a slash in the first place is removed:
			// "/data/d/item.cwa" opens "data/d/item.cwa".
			return am.open(name.indexOf('/') == 0 ? name.substring(1) : name);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The music volume on the 0 to 15 scale of CWAMediaControl.setVolumeValuse. type is a
	 * CWAMediaControl media type (the game passes MEDIA_SFX and applies the result to both): the
	 * music and the effects both play on the music stream.
	 */
	public static int getCurrentMusic(int type) {
		AudioManager audio = (AudioManager) CwaActivity.getContextInstance().getSystemService(Context.AUDIO_SERVICE);
		// Integer division rounds down: level 5 of a maximum of 7 gives 5 * 15 / 7 = 10.
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 15 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

}
