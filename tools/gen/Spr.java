package gen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Sprite data file data/spr/spr_<id> (modules, frames, actions, body boxes, view boxes, view rect)
 * and its actimage row. Build, then write().
 */
public class Spr {
	public final int id;
	/**
	 * Order is module-slot order and becomes the actimage row.
	 */
	final List<Integer> images = new ArrayList<>();
	final List<int[]> modules = new ArrayList<>();
	final List<int[]> frames = new ArrayList<>();
	public final List<int[]> actions = new ArrayList<>();
	final List<int[]> body = new ArrayList<>();
	final List<int[]> view = new ArrayList<>();

	public Spr(int id) { this.id = id; }

	/** Adds image id to the actimage row (once) and returns its module slot. */
	public int img(int imageId) {
		// An image already added keeps its slot.
		int k = images.indexOf(imageId);
		if (k >= 0) return k;
		images.add(imageId);
		return images.size() - 1;
	}

	/** Module: region (x,y,w,h) of the image in slot. Returns module id. */
	public int module(int slot, int x, int y, int w, int h) { modules.add(new int[] {slot, x, y, w, h}); return modules.size() - 1; }

	/** Frame made of (moduleId, dx, dy, trans) quadruples. Returns frame id. */
	public int frame(int... quads) { frames.add(quads); return frames.size() - 1; }

	/** Appends an action of (repeatTicks, frameId) pairs. Returns action id. */
	public int action(int... pairs) { actions.add(pairs); return actions.size() - 1; }

	/** Replaces action a. */
	public Spr setAction(int a, int... pairs) { actions.set(a, pairs); return this; }

	/** Body (collision) box of frame f, relative to the actor point. */
	public Spr body(int f, int x, int y, int w, int h) { body.add(new int[] {f, x, y, w, h}); return this; }

	/** View (touch/visibility) box of frame f. */
	public Spr view(int f, int x, int y, int w, int h) { view.add(new int[] {f, x, y, w, h}); return this; }

	/**
	 * Convenience: image imageId = cells of cw×ch (cols per row), cell k a solid shape in colors[k % colors.length]
	 * with labels[k]; module k = cell k, frame k = module k drawn with its top-left at (-ax,-ay) from the actor
	 * point, action k = 1 tick of frame k. Saves the image. oval: ellipses instead of rectangles.
	 */
	public static Spr cells(int id, int imageId, int cw, int ch, int cols, String[] labels, Color[] colors, boolean oval, int ax, int ay) {
		Spr s = new Spr(id);
		int n = labels.length;
		// labels must not be empty: with none, cols becomes 0 and the row count divides by zero.
		cols = Math.min(cols, n);
		// Ceiling division: 16 labels in 8 columns give 2 rows.
		int rows = (n + cols - 1) / cols;
		Png p = new Png(cw * cols, ch * rows);
		int slot = s.img(imageId);
		for (int k = 0; k < n; k++) {
			int x = (k % cols) * cw, y = (k / cols) * ch;
			// Colours repeat when there are fewer colours than labels.
			Color c = colors[k % colors.length];
			if (oval) p.oval(x, y, cw, ch, c, labels[k]);
			else p.rect(x, y, cw, ch, c, labels[k]);
			int m = s.module(slot, x, y, cw, ch);
			// Every frame uses trans 0.
			int f = s.frame(m, -ax, -ay, 0);
			s.action(1, f);
		}
		p.save(imageId);
		return s;
	}

	/** One placeholder cell of a sheet: size, anchor (top-left drawn at -ax,-ay from the actor point), look, ticks. */
	public static class Cell {
		final int w, h, ax, ay;
		final Color c;
		final String label;
		boolean oval, frame;
		int ticks = 1;

		public Cell(int w, int h, int ax, int ay, Color c, String label) {
			this.w = w;
			this.h = h;
			this.ax = ax;
			this.ay = ay;
			this.c = c;
			this.label = label;
		}

		/** Ellipse instead of rectangle. */
		public Cell oval() { oval = true; return this; }

		/** Hollow frame (4 px border) instead of a filled rectangle. */
		public Cell frame() { frame = true; return this; }

		/** Number of ticks (records) the action lasts. */
		public Cell ticks(int t) { ticks = t; return this; }
	}

	/**
	 * Sheet: image imageId holds the cells left to right in rows up to 1024 px wide; cell k gives module k,
	 * frame k and action k (cell k's ticks of frame k). Saves the image.
	 */
	public static Spr sheet(int id, int imageId, Cell... cells) {
		Spr s = new Spr(id);
		int[] xs = new int[cells.length], ys = new int[cells.length];
		// w starts at 1, but with no cells the height is 0 and the image cannot be created, so
		// cells must not be empty.
		int x = 0, y = 0, rowH = 0, w = 1;
		for (int k = 0; k < cells.length; k++) {
			// The x > 0 test puts a cell wider than 1024 alone on its own row.
			if (x > 0 && x + cells[k].w > 1024) {
				x = 0;
				y += rowH;
				rowH = 0;
			}
			xs[k] = x;
			ys[k] = y;
			x += cells[k].w;
			w = Math.max(w, x);
			rowH = Math.max(rowH, cells[k].h);
		}
		Png p = new Png(w, y + rowH);
		int slot = s.img(imageId);
		for (int k = 0; k < cells.length; k++) {
			Cell c = cells[k];
			// oval wins over frame when both are set.
			if (c.oval) p.oval(xs[k], ys[k], c.w, c.h, c.c, c.label);
			else if (c.frame) p.frame(xs[k], ys[k], c.w, c.h, c.c, c.label);
			else p.rect(xs[k], ys[k], c.w, c.h, c.c, c.label);
			int m = s.module(slot, xs[k], ys[k], c.w, c.h);
			int f = s.frame(m, -c.ax, -c.ay, 0);
			s.action(c.ticks, f);
		}
		p.save(imageId);
		return s;
	}

	/**
	 * Writes the count, the fixed entry width, then the entries flat. Every entry must be exactly
	 * per shorts long.
	 */
	static void list1(Bin b, List<int[]> l, int per) {
		b.s(l.size()).s(per);
		for (int[] e : l) b.shorts(e);
	}

	/**
	 * Each entry is prefixed with its group count: action {2,0,6,1,2,0} with per 2 gets 3.
	 */
	static void list2(Bin b, List<int[]> l, int per) {
		b.s(l.size()).s(per);
		for (int[] e : l) b.s(e.length / per).shorts(e);
	}

	/** Writes data/spr/spr_<id> and registers the actimage row. */
	public void write() {
		Bin b = new Bin();
		list1(b, modules, 5);
		list2(b, frames, 4);
		list2(b, actions, 2);
		list1(b, body, 5);
		list1(b, view, 5);
		// The view rect, always 0,0,0,0.
		b.shorts(0, 0, 0, 0);
		// Checked before saving, so an oversized file is never written.
		if (b.size() > 30000) throw new IllegalStateException("spr_" + id + " > 30000 bytes");
		b.save("data/spr/spr_" + id);
		int[] row = new int[images.size()];
		for (int k = 0; k < row.length; k++) row[k] = images.get(k);
		// Gen.sprite rejects a second registration, so write must be called once per sprite.
		Gen.sprite(id, row);
	}
}
