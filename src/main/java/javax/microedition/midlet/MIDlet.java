package javax.microedition.midlet;

import javax.microedition.lcdui.CwaActivity;

public abstract class MIDlet {

	protected MIDlet() {
	}

	/**
	 * Called by the platform layer; the game's MIDlet implements all three.
	 */
	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/** The MIDlet has ended: so does its activity. May come from any thread. */
	public final void notifyDestroyed() {
		final CwaActivity activity = CwaActivity.getInstance();
		// finish() must run on the UI thread. XCJActivity.onDestroy then sees isFinishing and ends
		// the process.
		activity.runOnUiThread(() -> activity.finish());
	}

}
