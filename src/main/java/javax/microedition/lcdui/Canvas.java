package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game paints on its own thread (repaint() then serviceRepaints()) into an off-screen
 * 640x360 frame; the view draws that frame scaled to fit and centred, and hands touches back in
 * frame coordinates. Keys and the pause and resume notices come through CwaActivity.
 */
public abstract class Canvas extends Displayable {

	/**
	 * Made once. It is painted and drawn only under its own lock, so onDraw never shows a
	 * half-painted frame.
	 */
	private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	/**
	 * Volatile because the game thread and the UI thread both read and write these.
	 */
	private volatile boolean repaintPending, painted;
	private volatile View view;

	protected Canvas() {
	}

	/** The frame always fills the view, so there is nothing to switch. */
	public void setFullScreenMode(boolean mode) {
	}

	public final void repaint() {
		// Only marks the frame. Nothing is painted until serviceRepaints, so many calls cost one
		// paint.
		repaintPending = true;
	}

	/** Paints on the calling thread, so that the game's repaints never run beside its update. */
	public final void serviceRepaints() {
		if (!repaintPending) {
			return;
		}
		// Cleared before painting, so a repaint() made during paint asks for another pass.
		repaintPending = false;
		paintFrame();
		View v = view;
		if (v != null) {
			// postInvalidate may be called off the UI thread; the draw happens later on it.
			v.postInvalidate();
		}
	}

	private void paintFrame() {
		synchronized (frame) {
			paint(new Graphics(new android.graphics.Canvas(frame)));
			painted = true;
		}
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	@Override
	View getView(Context context) {
		View v = view;
		// A view belongs to one Context, so a new activity gets a new view.
		if (v == null || v.getContext() != context) {
			v = view = new Screen(context);
		}
		return v;
	}

	private final class Screen extends View {

		/** Where the frame is drawn in the view. */
		private final Rect dst = new Rect();

		Screen(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A 1280x800 view gives scale min(2, 2.22) = 2: the frame is drawn 1280x720, with bars
			// 40 pixels high above and below.
			float scale = Math.min((float) w / WIDTH, (float) h / HEIGHT);
			int dw = Math.round(WIDTH * scale), dh = Math.round(HEIGHT * scale);
			dst.set((w - dw) / 2, (h - dh) / 2, (w - dw) / 2 + dw, (h - dh) / 2 + dh);
			// As on a handset, a canvas that is shown gets painted without waiting for the game's
			// repaint: so the game shows its loading screen while its first update loads.
			if (!painted) {
				paintFrame();
			}
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas) {
			// Fills the bars around the scaled frame.
			canvas.drawColor(Color.BLACK);
			synchronized (frame) {
				canvas.drawBitmap(frame, null, dst, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// The inverse of the scaling. A touch in a bar falls outside the frame: y = 20 in the
			// example above gives (20 - 40) * 360 / 720 = -10.
			int x = (int) ((e.getX() - dst.left) * WIDTH / dst.width());
			int y = (int) ((e.getY() - dst.top) * HEIGHT / dst.height());
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				break;
			}
			// Every touch is consumed, since a view that refuses ACTION_DOWN gets no MOVE or UP
			// for that gesture.
			return true;
		}

	}

}
