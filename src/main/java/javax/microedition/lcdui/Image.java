package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.android.Util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** name is a resource path such as "/data/img/img_1.png", read from the assets. */
	public static Image createImage(String name) throws IOException {
		InputStream in = AndroidUtil.getResourceAsStream(name);
		if (in == null) {
			// A missing asset throws IOException, as MIDP's createImage does for a missing
			// resource.
			throw new IOException(name + " not found");
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException(name + " is not an image");
			}
			return new Image(bitmap);
		} finally {
			// The stream is closed on every path, including a failed decode.
			in.close();
		}
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (bitmap == null) {
			// Bytes that do not decode throw IllegalArgumentException, as in MIDP, not
			// IOException.
			throw new IllegalArgumentException("not an image");
		}
		return new Image(bitmap);
	}

	/** A mutable image, white as MIDP says, to draw on with getGraphics(). */
	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return new Image(bitmap);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] colors = rgb;
		// Without processAlpha an opaque copy is made, so the caller's array is left unchanged.
		if (!processAlpha) {
			colors = new int[width * height];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = 0xFF000000 | rgb[i];
			}
		}
		return new Image(Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888));
	}

	/**
	 * android.graphics.Canvas needs a mutable bitmap; of these factories only createImage(width,
	 * height) makes one.
	 */
	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// Android returns ARGB ints with alpha, the same layout MIDP uses.
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

}
