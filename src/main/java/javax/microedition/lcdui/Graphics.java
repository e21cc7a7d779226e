package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import javax.microedition.lcdui.game.Sprite;

/**
 * MIDP drawing on an android.graphics.Canvas. Coordinates are pixel edges: a line or an
 * outline at x covers the pixel column x, as on a handset. The clip starts as the whole target.
 */
public class Graphics {

	/**
	 * Anchor bits, combined with |; the values are MIDP's.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private final android.graphics.Canvas canvas;
	/** The save that setClip goes back to, so that a clip replaces the one before. */
	private int clipSave;

	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Font font;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();

	Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		// The first save marks the whole target, so setClip can always go back to it.
		clipSave = canvas.save();
		stroke.setStyle(Paint.Style.STROKE);
		// Black and the medium font are MIDP's starting state.
		setColor(0);
		setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
	}

	/** The top byte is not alpha in MIDP: every colour is opaque. */
	public void setColor(int rgb) {
		// A top byte given by the caller is overridden: 0x80FF0000 becomes 0xFFFF0000.
		int color = 0xFF000000 | rgb;
		fill.setColor(color);
		stroke.setColor(color);
		text.setColor(color);
	}

	public void setFont(Font f) {
		font = f;
		// Only the typeface and size are copied; the text paint keeps its own colour.
		text.setTypeface(f.paint.getTypeface());
		text.setTextSize(f.paint.getTextSize());
	}

	public void setClip(int x, int y, int width, int height) {
		// clipRect can only narrow, so the previous clip is undone before the new one is set.
		canvas.restoreToCount(clipSave);
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		// An empty or negative size draws nothing.
		if (width > 0 && height > 0) {
			canvas.drawRect(x, y, x + width, y + height, fill);
		}
	}

	/** Covers width + 1 by height + 1 pixels, as MIDP says. */
	public void drawRect(int x, int y, int width, int height) {
		// The stroke is one pixel, and the half-pixel shift centres it on the column: drawRect(0,
		// 0, 9, 9) covers pixels 0 to 9.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, stroke);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
	}

	/** MIDP angles run counter-clockwise from three o'clock, Android's clockwise. */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Start 0 with arc 90 sweeps from three o'clock up to twelve, as MIDP says.
		canvas.drawArc(x, y, x + width, y + height, -startAngle, -arcAngle, true, fill);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// Filled only, with no outline; a new Path is made on every call.
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		canvas.drawPath(path, fill);
	}

	/**
	 * Anchor 0 is TOP | LEFT. Where the anchor names two vertical places (the game's 18 is
	 * TOP | VCENTER) TOP wins, then BOTTOM, then VCENTER; MIDP would throw.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		float width = text.measureText(str);
		// The same horizontal rule as alignX, but in float, so half widths are kept.
		float left = (anchor & RIGHT) != 0 ? x - width : (anchor & HCENTER) != 0 ? x - width / 2 : x;
		// TOP is the default: ascent is negative, so y = 10 with ascent -18 puts the baseline at
		// 28.
		float baseline = y - font.ascent;
		if ((anchor & TOP) == 0) {
			if ((anchor & BOTTOM) != 0) {
				baseline = y - font.descent;
			} else if ((anchor & VCENTER) != 0) {
				// Centred between ascent and descent: ascent -18 and descent 5 put the baseline
				// 6.5 below y.
				baseline = y - (font.ascent + font.descent) / 2;
			}
		}
		canvas.drawText(str, left, baseline, text);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		drawString(new String(data, offset, length), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// Drawn unscaled at the aligned corner. Here VCENTER applies even with TOP set, unlike
		// drawString.
		canvas.drawBitmap(img.bitmap, alignX(x, img.getWidth(), anchor), alignY(y, img.getHeight(), anchor), null);
	}

	/**
	 * The transforms that turn the region on its side (4 to 7) swap its width and height; the
	 * anchor places the transformed region.
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor) {
		// Transforms 4 to 7 swap the axes, so the box that is anchored is height wide and width
		// high.
		boolean turned = transform >= Sprite.TRANS_MIRROR_ROT270;
		int x = alignX(x_dest, turned ? height : width, anchor);
		int y = alignY(y_dest, turned ? width : height, anchor);
		// A point (u, v) of the region goes to (x + a*u + b*v + c, y + d*u + e*v + f).
		float a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
		// TRANS_NONE, and any value outside 1 to 7, keep the identity and draw the region as it
		// is.
		switch (transform) {
		case Sprite.TRANS_MIRROR_ROT180:
			e = -1;
			f = height;
			break;
		case Sprite.TRANS_MIRROR:
			a = -1;
			c = width;
			break;
		case Sprite.TRANS_ROT180:
			a = -1;
			c = width;
			e = -1;
			f = height;
			break;
		case Sprite.TRANS_MIRROR_ROT270:
			a = 0;
			b = 1;
			d = 1;
			e = 0;
			break;
		// (u, v) goes to (height - v, u): the region's top-left corner lands at the top right of
		// the turned box.
		case Sprite.TRANS_ROT90:
			a = 0;
			b = -1;
			c = height;
			d = 1;
			e = 0;
			break;
		case Sprite.TRANS_ROT270:
			a = 0;
			b = 1;
			d = -1;
			e = 0;
			f = width;
			break;
		case Sprite.TRANS_MIRROR_ROT90:
			a = 0;
			b = -1;
			c = height;
			d = -1;
			e = 0;
			f = width;
			break;
		}
		values[Matrix.MSCALE_X] = a;
		values[Matrix.MSKEW_X] = b;
		values[Matrix.MTRANS_X] = x + c;
		values[Matrix.MSKEW_Y] = d;
		values[Matrix.MSCALE_Y] = e;
		values[Matrix.MTRANS_Y] = y + f;
		values[Matrix.MPERSP_0] = 0;
		values[Matrix.MPERSP_1] = 0;
		values[Matrix.MPERSP_2] = 1;
		matrix.setValues(values);
		srcRect.set(x_src, y_src, x_src + width, y_src + height);
		// The destination is the region's own size at the origin; the matrix alone moves and turns
		// it.
		dstRect.set(0, 0, width, height);
		// Saved and restored around concat, so the matrix does not stay on the canvas and the clip
		// save is kept.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.bitmap, srcRect, dstRect, null);
		canvas.restore();
	}

	/**
	 * A scan length of 0 repeats the first row for all rows (CWADraw.fillARGB draws its overlays
	 * so); the rows are stretched from a bitmap of the distinct ones.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		if (width <= 0 || height <= 0) {
			return;
		}
		// With a scan length of 0 every row reads the same pixels, so one row is enough; it is
		// stretched over height rows.
		int rows = scanlength == 0 ? 1 : height;
		int[] pixels = new int[width * rows];
		for (int r = 0; r < rows; r++) {
			for (int i = 0; i < width; i++) {
				// A negative scan length reads the rows upward.
				int p = rgbData[offset + r * scanlength + i];
				// Without processAlpha the top byte is ignored, as in setColor.
				pixels[r * width + i] = processAlpha ? p : 0xFF000000 | p;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, rows, Bitmap.Config.ARGB_8888);
		srcRect.set(0, 0, width, rows);
		dstRect.set(x, y, x + width, y + height);
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		// The bitmap is already drawn, so it is freed at once.
		bitmap.recycle();
	}

	private static int alignX(int x, int width, int anchor) {
		// Half widths round toward zero: width 9 centred at 100 starts at 96.
		return (anchor & RIGHT) != 0 ? x - width : (anchor & HCENTER) != 0 ? x - width / 2 : x;
	}

	private static int alignY(int y, int height, int anchor) {
		return (anchor & BOTTOM) != 0 ? y - height : (anchor & VCENTER) != 0 ? y - height / 2 : y;
	}

}
