package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

/**
 * A screen of the logical size the game is laid out for (its touch rectangles assume 640x360);
 * Display shows it through an Android view that scales it to fit.
 */
public abstract class Displayable {

	/**
	 * Fixed logical size. Canvas scales it, so getWidth and getHeight never give the device's
	 * screen.
	 */
	static final int WIDTH = 640, HEIGHT = 360;

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	/** The view that shows this screen in the given activity. */
	abstract View getView(Context context);

}
