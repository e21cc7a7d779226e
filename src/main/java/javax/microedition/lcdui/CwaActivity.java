package javax.microedition.lcdui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The running activity, for the layer's classes. It hands the keys to the current canvas as the
 * J2ME key codes the game decodes (KInput.getKeyValue) and tells it when it is hidden and shown.
 */
public class CwaActivity extends Activity {

	/**
	 * Null until onCreate runs; a new activity replaces the old one.
	 */
	private static CwaActivity instance;

	public static CwaActivity getInstance() {
		return instance;
	}

	public static Context getContextInstance() {
		return instance;
	}

	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null before the game shows a canvas, and then there is nothing to notify.
		Canvas canvas = Display.currentCanvas();
		if (canvas != null) {
			canvas.showNotify();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Canvas canvas = Display.currentCanvas();
		if (canvas != null) {
			canvas.hideNotify();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = toJ2meKey(keyCode);
		Canvas canvas = Display.currentCanvas();
		// Unmapped keys, and every key before a canvas is shown, go to Activity, so Back behaves
		// normally until then.
		if (key == 0 || canvas == null) {
			return super.onKeyDown(keyCode, event);
		}
		// A held key repeats on Android; J2ME gives keyPressed only once.
		if (event.getRepeatCount() == 0) {
			canvas.keyPressed(key);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = toJ2meKey(keyCode);
		Canvas canvas = Display.currentCanvas();
		if (key == 0 || canvas == null) {
			return super.onKeyUp(keyCode, event);
		}
		// Android repeats only the down, so each press gets exactly one keyReleased.
		canvas.keyReleased(key);
		return true;
	}

	/**
	 * Digits and * # keep their characters; the arrows, fire and the soft keys get the handset
	 * codes -1 to -7. Back is the right soft key, the game's "back", so it does not end the
	 * activity. 0 for a key the game does not know.
	 */
	private static int toJ2meKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// KEYCODE_0 to KEYCODE_9 are consecutive: KEYCODE_7 gives '7', which is 55.
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_BACK:
			return -7;
		}
		return 0;
	}

}
