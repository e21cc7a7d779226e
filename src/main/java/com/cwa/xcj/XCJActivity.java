package com.cwa.xcj;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import com.GameMIDLet;
import com.MainCanvas;
import com.android.Util.AndroidUtil;

import javax.microedition.lcdui.CwaActivity;

/**
 * The launcher: it starts the game's MIDlet, whose canvas starts the game thread. Keys, touches
 * and the pause and resume notices reach the canvas through the J2ME layer (CwaActivity, Canvas).
 */
public class XCJActivity extends CwaActivity {

	/**
	 * Set in onCreate; null until the first activity is created.
	 */
	private static XCJActivity instance;

	public static XCJActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Set before the MIDlet is made, so that its resources can be read from then on.
		AndroidUtil.am = getAssets();
		new GameMIDLet();
	}

	/**
	 * A MIDlet's VM ends with it, and the game keeps its state in statics and ends its thread when
	 * it exits: so a game that has ended (notifyDestroyed) ends the process, and the next start
	 * begins afresh.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroy that is not finishing, such as a configuration change, keeps the process and
		// its statics.
		if (isFinishing()) {
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * The volume keys change the music volume (both the music and the effects play on that
	 * stream), then the game's levels follow it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
					? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			// Called after the stream is adjusted, so the canvas sees the new level.
			MainCanvas.getInstance().setMusic();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The up of a volume key is consumed like its down, so the pair is handled only here.
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| super.onKeyUp(keyCode, event);
	}

}
