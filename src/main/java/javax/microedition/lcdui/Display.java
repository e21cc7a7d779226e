package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The one display of the running activity (CwaActivity.getInstance()).
 */
public class Display {

	/**
	 * One for the process: getDisplay ignores its MIDlet.
	 */
	private static Display display;
	private static Displayable current;

	public static Display getDisplay(MIDlet m) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public void setCurrent(final Displayable d) {
		// Set at once on the calling thread, so keys reach the new canvas before its view is
		// shown.
		current = d;
		final CwaActivity activity = CwaActivity.getInstance();
		// setContentView must run on the UI thread, and setCurrent may be called from any thread.
		activity.runOnUiThread(() -> activity.setContentView(d.getView(activity)));
	}

	/** The canvas shown now, which gets the keys and the pause and resume notices; null before any. */
	static Canvas currentCanvas() {
		return current instanceof Canvas ? (Canvas) current : null;
	}

}
