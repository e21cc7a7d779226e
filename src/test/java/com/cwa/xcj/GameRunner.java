package com.cwa.xcj;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.CWAAStar;
import com.Dialog;
import com.GameManager;
import com.GameWorld;
import com.HeroControl;
import com.MIDENIA.cwabase2d.CWAActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as a device would and plays steps on it; not a test (surefire's default
 * includes leave it out). Run it with
 *
 * mvn test -Dtest=GameRunner -Dsteps="wait 3000; shot start; key DPAD_CENTER; tap 24 317; shot next"
 *
 * or -DstepsFile=FILE, steps split by ';' or lines: "wait MS"; "key NAME", an Android KEYCODE_
 * name (DPAD_UP, DPAD_CENTER, SOFT_LEFT, BACK, 5, VOLUME_UP...) or a key code; "tap X Y"; "drag X1
 * Y1 X2 Y2"; "shot NAME", NAME.png in -Dshots (target/shots unless given). X and Y are in the
 * game's 640x360 frame. The screen is 1280x720 pixels (640x360 dp at xhdpi), landscape.
 *
 * Each run is a fresh process with empty private storage. With -Ddevice=DIR the app's private
 * storage (its data dir, where the saves are) is kept in DIR as on a device: DIR's files are
 * copied in before the app starts and the app's are copied back to DIR when the steps end, so
 * runs with the same DIR are starts of the app on one device.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameRunner {

	@Test
	public void run() throws Exception {
		// Without -Dsteps, it waits 3 s and takes one shot named start.
		String steps = System.getProperty("steps", "wait 3000; shot start");
		String stepsFile = System.getProperty("stepsFile");
		if (stepsFile != null) {
			// A steps file replaces -Dsteps and is read as UTF-8.
			steps = new String(Files.readAllBytes(Paths.get(stepsFile)), StandardCharsets.UTF_8);
		}
		File shots = new File(System.getProperty("shots", "target/shots"));
		shots.mkdirs();

		String device = System.getProperty("device");
		File data = RuntimeEnvironment.getApplication().getDataDir();
		if (device != null) {
			// Copied in before start(), so the app's first reads already see DIR's saves.
			copyTree(new File(device), data);
		}
		XCJActivity activity = start();
		try {
			play(activity, steps, shots);
		} finally {
			if (device != null) {
				copyTree(data, new File(device));
			}
		}
		System.out.println("activity finishing: " + activity.isFinishing());
	}

	private static void play(XCJActivity activity, String steps, File shots) throws Exception {
		// Splits on ';' and '\n' only; a '\r' left at the end of a line is removed by trim().
		for (String step : steps.split("[;\n]")) {
			String[] w = step.trim().split("\\s+");
			// An empty step, from ";;" or a blank line, splits to one empty word and is skipped.
			if (w[0].isEmpty()) {
				continue;
			}
			System.out.println("step: " + step.trim());
			switch (w[0]) {
			case "wait":
				// A missing argument throws ArrayIndexOutOfBoundsException, and one that is not a
				// number throws NumberFormatException.
				waitMs(Long.parseLong(w[1]));
				break;
			case "key":
				key(activity, w[1]);
				break;
			case "tap":
				tap(activity, num(w[1]), num(w[2]));
				break;
			case "drag":
				drag(activity, num(w[1]), num(w[2]), num(w[3]), num(w[4]));
				break;
			case "shot":
				File file = new File(shots, w[1] + ".png");
				try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so the quality of 100 has no effect.
					screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("shot: " + file.getAbsolutePath());
				break;
			default:
				// An unknown word stops the run rather than being skipped.
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}
	}

	/**
	 * From the start to a new game walking in its first room: no music, the first slot, the
	 * intro skipped, the room's opening talk read.
	 */
	static void newGame(XCJActivity activity) throws Exception {
		GameManager game = GameManager.getInstance();
		// Each key waits for the next state, so a press never lands on a screen that is still
		// loading.
		assertTrue(waitFor(() -> game.getState() == 6));
		key(activity, "BACK");
		assertTrue(waitFor(() -> game.getState() == 8));
		key(activity, "DPAD_CENTER");
		assertTrue(waitFor(() -> game.getState() == 21));
		key(activity, "DPAD_CENTER");
		assertTrue(waitFor(() -> game.getState() == 15));
		key(activity, "DPAD_CENTER");
		// the new room's opening event talks first
		for (int i = 0; i < 20 && !(game.getState() == 19 && !Dialog.isDrawDialog && !GameWorld.isScreenDark); i++) {
			key(activity, "DPAD_CENTER");
			waitMs(500);
		}
	}

	/**
	 * Taps the world point dy below actor i of the room, as the map is scrolled now; waits till
	 * the game has read the tap and the automatic path has ended with the hero standing there.
	 */
	static void walkTo(XCJActivity activity, int i, int dy) throws InterruptedException {
		CWAActor actor = CWADataManager.worldSprite[i];
		CWAMap map = CWAMap.getInstance();
		CWAActor hero = CWADataManager.worldSprite[HeroControl.followID[0]];
		CWAAStar path = CWAAStar.getInstance();
		GameManager game = GameManager.getInstance();
		int x0 = hero.getActorX();
		int y0 = hero.getActorY();
		// World to frame: the map's top-left scroll is subtracted, so the tap follows the actor
		// wherever the map is scrolled.
		tap(activity, actor.getActorX() - map.leftTopX, actor.getActorY() - map.leftTopY + dy);
		// The result is not checked; if nothing happened, the loop below ends after one 500 ms
		// pause.
		waitFor(() -> path.checkPathFind() || x0 != hero.getActorX() || y0 != hero.getActorY() || game.getState() != 19);
		int x;
		int y;
		do {
			x = hero.getActorX();
			y = hero.getActorY();
			waitMs(500);
		} while (game.getState() == 19 && (path.checkPathFind() || x != hero.getActorX() || y != hero.getActorY()));
	}

	/** Copies the files under from to the same places under to, over those already there. */
	private static void copyTree(File from, File to) throws IOException {
		// A missing DIR copies nothing, so the first run starts from empty storage.
		if (!from.isDirectory()) {
			return;
		}
		Path src = from.toPath();
		try (Stream<Path> paths = Files.walk(src)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				// The relative path is resolved as a string, which also works when the two paths
				// are on different file systems.
				Path dst = to.toPath().resolve(src.relativize(p).toString());
				// Files.walk gives a folder before its contents, so the target folder exists
				// before any file is copied into it.
				if (Files.isDirectory(p)) {
					Files.createDirectories(dst);
				} else {
					// Existing files are overwritten; files found only under to are left in place.
					Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	/** Launches the activity, which starts the game thread. */
	static XCJActivity start() {
		// A device's player reads each file's length; Robolectric's is told one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return Robolectric.buildActivity(XCJActivity.class).setup().get();
	}

	/** The game runs in real time on its thread; the UI thread's work and clock keep up. */
	static void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Moves the main looper on by 10 ms per step; the do-while means even waitMs(0) runs
			// one step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to 20 s. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1000 tries of at least 20 ms each make about 20 s; the final check lets the last state
		// count.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			waitMs(20);
		}
		return condition.getAsBoolean();
	}

	/** Down, held 100 ms, up, into the window as a device delivers it. */
	static void key(XCJActivity activity, String name) throws Exception {
		// Two or more digits are a raw key code; a single digit such as "5" is KEYCODE_5. A
		// leading KEYCODE_ is dropped.
		int code = name.matches("\\d{2,}") ? num(name)
				: KeyEvent.class.getField("KEYCODE_" + name.replaceFirst("^KEYCODE_", "")).getInt(null);
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(100);
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(100);
	}

	static void tap(XCJActivity activity, int x, int y) throws InterruptedException {
		drag(activity, x, y, x, y);
	}

	/** A press at the first point, moves to the second over 300 ms (none for a tap), release. */
	static void drag(XCJActivity activity, int x1, int y1, int x2, int y2) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		touch(activity, down, MotionEvent.ACTION_DOWN, x1, y1);
		// A tap skips the moves, so only down and up are sent.
		if (x1 != x2 || y1 != y2) {
			for (int i = 1; i <= 10; i++) {
				waitMs(30);
				// Ten steps of 30 ms with integer division: 0 to 15 goes 1, 3, 4, and so on,
				// ending exactly at 15.
				touch(activity, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			}
		}
		waitMs(100);
		touch(activity, down, MotionEvent.ACTION_UP, x2, y2);
		waitMs(100);
	}

	/** Frame coordinates become window pixels the way the canvas view scales and centres the frame. */
	private static void touch(XCJActivity activity, long downTime, int action, int x, int y) {
		// The content view's first child is taken to be the canvas view.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Fitted inside the view: at 1280x720 the scale is 2 with no margin, so frame 24,317 lands
		// at 49,635 from the view's corner.
		float scale = Math.min(view.getWidth() / 640f, view.getHeight() / 360f);
		float wx = at[0] + (view.getWidth() - 640 * scale) / 2 + (x + 0.5f) * scale;
		// The +0.5 aims at the middle of the frame pixel.
		float wy = at[1] + (view.getHeight() - 360 * scale) / 2 + (y + 0.5f) * scale;
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, wx, wy, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		// The event is recycled after dispatch, so it must not be kept past this call.
		e.recycle();
	}

	/** What the window shows now. */
	static Bitmap screen(XCJActivity activity) throws InterruptedException {
		// Runs the looper once so that pending UI work is drawn.
		waitMs(0);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the whole view tree onto a bitmap the size of the window.
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

}
