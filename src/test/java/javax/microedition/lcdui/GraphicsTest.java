package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.Util.AndroidUtil;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;
import com.cwa.xcj.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	/** A 5x4 image whose region (1, 1, 3, 2) holds the pixels A B C / D E F; black elsewhere. */
	private static Image source() {
		// Everything outside the region stays opaque black, which grid() shows as char 0, not as a
		// letter or '.'.
		int[] rgb = new int[20];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = 0xFF000000;
		}
		for (int i = 0; i < 6; i++) {
			// The letter sits in the blue byte so grid() can read it back; e.g. i = 4 (E) goes to
			// row 2, column 2, index 2 * 5 + 2 = 12.
			rgb[(1 + i / 3) * 5 + 1 + i % 3] = 0xFF000000 | ('A' + i);
		}
		return Image.createRGBImage(rgb, 5, 4, false);
	}

	/** The image's pixels row by row: A to F where drawn from the source, '.' for white. */
	private static String grid(Image img) {
		int w = img.getWidth(), h = img.getHeight();
		int[] rgb = new int[w * h];
		img.getRGB(rgb, 0, w, 0, 0, w, h);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rgb.length; i++) {
			s.append(i > 0 && i % w == 0 ? "/" : "");
			// Pure white is '.', and any other pixel is shown by its low byte, so a letter appears
			// only where a source pixel landed unchanged.
			s.append(rgb[i] == 0xFFFFFFFF ? '.' : (char) (rgb[i] & 0xFF));
		}
		return s.toString();
	}

	@Test
	public void drawRegionAppliesTheEightTransforms() {
		// Indexed by the transform value the loop passes as t; the rotated results are 2 wide and
		// 3 tall.
		String[] expected = {
				"ABC./DEF./..../....", // TRANS_NONE
				"DEF./ABC./..../....", // TRANS_MIRROR_ROT180
				"CBA./FED./..../....", // TRANS_MIRROR
				"FED./CBA./..../....", // TRANS_ROT180
				"AD../BE../CF../....", // TRANS_MIRROR_ROT270
				"DA../EB../FC../....", // TRANS_ROT90
				"CF../BE../AD../....", // TRANS_ROT270
				"FC../EB../DA../....", // TRANS_MIRROR_ROT90
		};
		Image src = source();
		for (int t = 0; t < 8; t++) {
			Image dst = Image.createImage(4, 4);
			dst.getGraphics().drawRegion(src, 1, 1, 3, 2, t, 0, 0, 0);
			assertEquals("transform " + t, expected[t], grid(dst));
		}
	}

	@Test
	public void anchorsPlaceTheTransformedRegion() {
		Image dst = Image.createImage(4, 4);
		// With BOTTOM | RIGHT at (4, 4), the 2×3 rotated region ends at column 3 and row 3.
		dst.getGraphics().drawRegion(source(), 1, 1, 3, 2, Sprite.TRANS_ROT90, 4, 4, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals("..../..DA/..EB/..FC", grid(dst));

		dst = Image.createImage(4, 4);
		// With processAlpha false, the zero top byte is ignored and these pixels draw as opaque
		// letters.
		Image ab = Image.createRGBImage(new int[] { 'A', 'B', 'D', 'E' }, 2, 2, false);
		// The 2×2 image centred on (2, 2) covers columns 1 and 2 and rows 1 and 2.
		dst.getGraphics().drawImage(ab, 2, 2, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals("..../.AB./.DE./....", grid(dst));
	}

	@Test
	public void drawRGBWithScanLengthZeroRepeatsTheFirstRow() {
		Image dst = Image.createImage(4, 4);
		// A scan length of 0 reads every row from offset 0, so the 4×3 area repeats the first row;
		// alpha 0x80 over white gives grey near 0x7F, and the window allows for rounding.
		dst.getGraphics().drawRGB(new int[] { 0x80000000, 0x80000000, 0x80000000, 0x80000000 }, 0, 0, 0, 0, 4, 3, true);
		int[] rgb = new int[16];
		dst.getRGB(rgb, 0, 4, 0, 0, 4, 4);
		for (int i = 0; i < 12; i++) {
			int grey = rgb[i] & 0xFF;
			assertTrue("half-black over white at " + i, grey > 0x70 && grey < 0x90);
			assertEquals(rgb[0], rgb[i]);
		}
		assertEquals("the fourth row is untouched", 0xFFFFFFFF, rgb[12]);
	}

	@Test
	public void setColorIgnoresTheTopByte() {
		Image dst = Image.createImage(2, 2);
		Graphics g = dst.getGraphics();
		// A zero top byte must not become transparency, so the fill has to come out opaque green.
		g.setColor(0x0000FF00);
		g.fillRect(0, 0, 2, 2);
		int[] rgb = new int[1];
		dst.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		assertEquals(0xFF00FF00, rgb[0]);
	}

	/** CWADraw.drawNum clips to each digit and then sets the whole screen again. */
	@Test
	public void setClipReplacesTheClip() {
		Image dst = Image.createImage(4, 4);
		Graphics g = dst.getGraphics();
		g.setClip(0, 0, 1, 1);
		// The second clip must replace the first; an intersection would be empty and nothing would
		// be drawn.
		g.setClip(2, 2, 2, 2);
		g.setColor('A');
		g.fillRect(0, 0, 4, 4);
		assertEquals("..../..../..AA/..AA", grid(dst));
	}

	/** TOP (and the game's 18, TOP | VCENTER) puts the text under y, BOTTOM above it. */
	@Test
	public void textAnchorsPutTheTextUnderOrAboveY() {
		Image dst = Image.createImage(40, 60);
		Graphics g = dst.getGraphics();
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0);
		g.drawString("我", 0, 30, 18);
		g.drawString("我", 40, 30, Graphics.BOTTOM | Graphics.RIGHT);
		int[] rgb = new int[40 * 60];
		dst.getRGB(rgb, 0, 40, 0, 0, 40, 60);
		// Starting top at 60 and bottom at -1 makes a side with no ink fail its check.
		int leftTop = 60, leftBottom = -1, rightTop = 60, rightBottom = -1;
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] != 0xFFFFFFFF) {
				int x = i % 40, y = i / 40;
				// The left-anchored string starts at x 0 and the right-anchored one ends at x 40;
				// a small glyph is taken to stay within its half.
				if (x < 20) {
					leftTop = Math.min(leftTop, y);
					leftBottom = Math.max(leftBottom, y);
				} else {
					rightTop = Math.min(rightTop, y);
					rightBottom = Math.max(rightBottom, y);
				}
			}
		}
		assertTrue("TOP: ink from row 30 on, not " + leftTop, leftTop >= 30 && leftBottom > 30);
		assertTrue("BOTTOM: ink above row 30, not " + rightBottom, rightBottom < 30 && rightTop >= 0 && rightTop < 30);
	}

	/** CWATools.createImage turns the exception into null; the game then skips the image. */
	@Test
	public void aMissingAssetIsNoImage() {
		// getResourceAsStream reads through AndroidUtil.am, so the assets must be set first.
		AndroidUtil.am = RuntimeEnvironment.getApplication().getAssets();
		assertNull(AndroidUtil.getResourceAsStream("/data/img/missing.png"));
		try {
			// Here the missing file must throw IOException rather than give null.
			Image.createImage("/data/img/missing.png");
			fail();
		} catch (IOException expected) {
		}
	}

}
