package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * Measured with a Paint, so it works before any view exists (the game divides by
 * charWidth('我') while its canvas is being built). Sizes are in the 640x360 frame's pixels.
 */
public final class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;

	/**
	 * Three shared fonts made when the class loads, at 16, 20 and 24 frame pixels.
	 */
	private static final Font small = new Font(16), medium = new Font(20), large = new Font(24);

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Above (negative) and below the baseline. */
	final float ascent, descent;

	private Font(float textSize) {
		paint.setTextSize(textSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		ascent = metrics.ascent;
		descent = metrics.descent;
	}

	/** The game asks only for the plain system face; the size picks the font. */
	public static Font getFont(int face, int style, int size) {
		return size == SIZE_SMALL ? small : size == SIZE_LARGE ? large : medium;
	}

	public int getHeight() {
		// ascent is negative, so this is the full line height: ascent -18 and descent 5 give 23.
		return Math.round(descent - ascent);
	}

	public int charWidth(char ch) {
		// Rounded per call, so the charWidths of a string's characters may not add up to its
		// stringWidth.
		return Math.round(paint.measureText(String.valueOf(ch)));
	}

	public int stringWidth(String str) {
		return Math.round(paint.measureText(str));
	}

}
