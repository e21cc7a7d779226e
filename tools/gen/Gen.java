package gen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TreeMap;

/** Output root, file saving and the registries assembled at the end (actimage.mid, modInfo.mid). */
public class Gen {
	/** The assets folder (src/main/assets); files go to root/data/... */
	public static File root;
	/** Font family for labels (WenQuanYi Zen Hei for CJK text). */
	public static String FONT = "WenQuanYi Zen Hei";
	/**
	 * TreeMaps keep rows in id order and give the highest id through lastKey.
	 */
	static final TreeMap<Integer, int[]> sprites = new TreeMap<>();
	static final TreeMap<Integer, int[]> mods = new TreeMap<>();

	public static void save(String rel, byte[] data) {
		File f = new File(root, rel);
		// mkdirs returns false for a folder that already exists and that result is ignored; a real
		// failure surfaces in Files.write.
		f.getParentFile().mkdirs();
		try { Files.write(f.toPath(), data); } catch (IOException e) { throw new RuntimeException(e); }
	}

	/**
	 * Any sprite other than 62 lands in icons58. A repeated action replaces its label.
	 */
	static final TreeMap<Integer, String> icons62 = new TreeMap<>(), icons58 = new TreeMap<>();

	/** Label of icon action of sprite 62 (items, buffs) or 58 (battle/skill icons); Art.icons() draws them. */
	public static void icon(int sprite, int action, String label) {
		(sprite == 62 ? icons62 : icons58).put(action, label);
	}

	/** Registers the actimage row of sprite id (image ids in module-slot order). Called by Spr.write. */
	public static void sprite(int id, int... imageIds) {
		// Each sprite id may be written only once per run, so a second Spr.write for the same id
		// fails here.
		if (sprites.containsKey(id)) throw new IllegalStateException("sprite " + id + " registered twice");
		sprites.put(id, imageIds);
	}

	/** Registers modInfo row modId: image ids by module slot (slot 0 also draws the collision layer); rows left out are empty. */
	public static void modImage(int modId, int... imageIds) {
		if (mods.containsKey(modId)) throw new IllegalStateException("mod " + modId + " registered twice");
		mods.put(modId, imageIds);
	}

	/** Writes data/world/actimage.mid (rows 0..max(highest id,171)) and data/mod/modInfo.mid. */
	static void finish() {
		// At least 172 rows are written, and gaps get an empty row. A highest id of 24 gives 172
		// rows; a highest id of 200 gives 201.
		int rows = Math.max(172, sprites.isEmpty() ? 0 : sprites.lastKey() + 1);
		Bin a = new Bin().s(rows);
		for (int i = 0; i < rows; i++) {
			int[] r = sprites.getOrDefault(i, new int[0]);
			a.s(r.length).shorts(r);
		}
		a.save("data/world/actimage.mid");
		// The row count and each row length are single bytes, so mod ids above 254, or more than
		// 255 images in a row, wrap. At least one row is always written.
		int n = Math.max(1, mods.isEmpty() ? 0 : mods.lastKey() + 1);
		Bin m = new Bin().b(n);
		for (int i = 0; i < n; i++) {
			int[] r = mods.getOrDefault(i, new int[0]);
			m.b(r.length).shorts(r);
		}
		m.save("data/mod/modInfo.mid");
	}
}
