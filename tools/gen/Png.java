package gen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** A placeholder picture: transparent canvas with solid labelled shapes, saved as a PNG. */
public class Png {
	public final int w, h;
	final BufferedImage img;
	final Graphics2D g;

	public Png(int w, int h) {
		this.w = w;
		this.h = h;
		// ARGB: pixels that no shape covers stay transparent.
		img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		g = img.createGraphics();
		// With text antialiasing off, label pixels keep the exact label colour.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/** Rectangle filling the cell, dark border, label centred (label may be null or hold '\n'). */
	public Png rect(int x, int y, int cw, int ch, Color c, String label) {
		g.setColor(c);
		g.fillRect(x, y, cw, ch);
		// Cells of 4 px or less get no border.
		if (cw > 4 && ch > 4) {
			g.setColor(c.darker().darker());
			g.setStroke(new BasicStroke(1));
			// drawRect covers width+1 pixels, so cw-1 keeps the border inside the cell.
			g.drawRect(x, y, cw - 1, ch - 1);
		}
		return text(x, y, cw, ch, label, textColor(c));
	}

	/** Hollow rectangle (4 px border) in the cell, label centred in the border colour. */
	public Png frame(int x, int y, int cw, int ch, Color c, String label) {
		g.setColor(c);
		g.setStroke(new BasicStroke(4));
		// The 4 px stroke is centred on the path, so insetting the path by 2 puts the border
		// exactly inside the cell. A 32 px cell strokes 2..30 and paints 0..32.
		g.drawRect(x + 2, y + 2, cw - 4, ch - 4);
		return text(x, y, cw, ch, label, c);
	}

	/** Ellipse filling the cell, label centred. */
	public Png oval(int x, int y, int cw, int ch, Color c, String label) {
		g.setColor(c);
		g.fillOval(x, y, cw, ch);
		return text(x, y, cw, ch, label, textColor(c));
	}

	/** Label centred in the cell, font sized to fit (CJK needs fonts-wqy-zenhei on the generator machine). */
	public Png text(int x, int y, int cw, int ch, String label, Color fg) {
		if (label == null || label.isEmpty()) return this;
		String[] lines = label.split("\n");
		// The starting size is the per-line share of the height, kept within 8..24. A cell 48 high
		// with two lines starts at 23.
		int size = Math.min(24, Math.max(8, (ch - 2) / lines.length));
		Font f;
		FontMetrics fm;
		while (true) {
			f = new Font(Gen.FONT, Font.BOLD, size);
			fm = g.getFontMetrics(f);
			int mw = 0;
			for (String l : lines) mw = Math.max(mw, fm.stringWidth(l));
			// The fit test lets the lines run 2 px taller than the cell. At size 8 the loop stops
			// even if the label still overflows.
			if (size <= 8 || (mw <= cw - 2 && fm.getHeight() * lines.length <= ch + 2)) break;
			size--;
		}
		g.setFont(f);
		g.setColor(fg);
		// Lines are spaced without leading, which is tighter than the getHeight used in the fit
		// test.
		int lh = fm.getAscent() + fm.getDescent();
		int top = y + (ch - lh * lines.length) / 2;
		for (int k = 0; k < lines.length; k++)
			g.drawString(lines[k], x + (cw - fm.stringWidth(lines[k])) / 2, top + k * lh + fm.getAscent());
		return this;
	}

	/** Glyph text (no background) in the cell with a one-pixel dark outline, font sized to the cell height. */
	public Png glyph(int x, int y, int cw, int ch, String t, Color c) {
		Font f = new Font(Gen.FONT, Font.BOLD, ch);
		FontMetrics fm = g.getFontMetrics(f);
		// Shrinks the font until the text fits; the smallest size reached is 7.
		for (int size = ch; size > 6 && (fm.stringWidth(t) > cw - 2 || fm.getAscent() > ch + 1); size--) {
			f = new Font(Gen.FONT, Font.BOLD, size);
			fm = g.getFontMetrics(f);
		}
		g.setFont(f);
		// The baseline centres the ascent-descent box vertically.
		int tx = x + (cw - fm.stringWidth(t)) / 2, ty = y + (ch + fm.getAscent() - fm.getDescent()) / 2;
		g.setColor(Color.BLACK);
		// Eight one-pixel offsets in black form the outline under the coloured text.
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if (dx != 0 || dy != 0) g.drawString(t, tx + dx, ty + dy);
		g.setColor(c);
		g.drawString(t, tx, ty);
		return this;
	}

	static Color textColor(Color c) {
		// Perceived brightness uses weights 299/587/114 on 0..255 channels, and above 140000 the
		// text is black. Gold ffd700 scores 202450, so its text is black.
		return c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 140000 ? Color.BLACK : Color.WHITE;
	}

	public byte[] bytes() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try { ImageIO.write(img, "png", b); } catch (IOException e) { throw new RuntimeException(e); }
		return b.toByteArray();
	}

	/** Saves as data/img/img_<id>.png. */
	public void save(int id) { saveAs("data/img/img_" + id + ".png"); }

	public void saveAs(String rel) { Gen.save(rel, bytes()); }

	/** One solid rectangle of w×h with a label, saved as img_<id>. */
	public static void solid(int id, int w, int h, Color c, String label) { new Png(w, h).rect(0, 0, w, h, c, label).save(id); }
}
