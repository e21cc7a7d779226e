package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.android.Util.AndroidUtil;

import java.io.IOException;

public class Manager {

	/**
	 * Plays the asset named by the resource path (a leading slash is stripped) with MediaPlayer.
	 * The content type is not read: the game passes "audio/midi" for its mp3 files.
	 */
	public static Player createPlayer(String locator, String contentType) throws IOException {
		String path = locator.indexOf('/') == 0 ? locator.substring(1) : locator;
		// openFd needs an asset stored uncompressed; a compressed one throws
		// FileNotFoundException.
		AssetFileDescriptor afd = AndroidUtil.am.openFd(path);
		MediaPlayer mp = new MediaPlayer();
		try {
			// The offset and length pick the file out of the package. The caller may close the
			// descriptor once setDataSource returns.
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} finally {
			afd.close();
		}
		return new AssetPlayer(mp);
	}

	/**
	 * A player dropped without close() is released by MediaPlayer's own finalizer.
	 */
	private static final class AssetPlayer implements Player {

		private final MediaPlayer mp;
		/**
		 * A new player starts REALIZED: its source is set, but it is not prepared.
		 */
		private int state = REALIZED;

		AssetPlayer(MediaPlayer mp) {
			this.mp = mp;
		}

		// prepare() blocks, so the player is PREFETCHED when this returns.
		public void prefetch() throws MediaException {
			// Only from REALIZED. A prefetched or started player is left as it is.
			if (state == REALIZED) {
				try {
					mp.prepare();
				} catch (IOException e) {
					throw new MediaException(e.toString());
				}
				state = PREFETCHED;
			}
		}

		public void start() throws MediaException {
			// A second start is ignored; from REALIZED the player is prepared first.
			if (state != STARTED) {
				prefetch();
				mp.start();
				state = STARTED;
			}
		}

		// Pauses, so that start() goes on from the same place.
		public void stop() {
			if (state == STARTED) {
				mp.pause();
				state = PREFETCHED;
			}
		}

		// MediaPlayer.stop() leaves it ready for prepare(), as REALIZED is for prefetch().
		public void deallocate() {
			// Covers PREFETCHED and STARTED (300 and 400), by the order of the state values.
			if (state >= PREFETCHED) {
				mp.stop();
				state = REALIZED;
			}
		}

		public void close() {
			// Released on every call, whatever the state.
			mp.release();
			state = CLOSED;
		}

		public long setMediaTime(long now) {
			// MIDP times are microseconds and MediaPlayer's are milliseconds: 2,500,000 becomes
			// 2500.
			mp.seekTo((int) (now / 1000));
			return now;
		}

		public int getState() {
			return state;
		}

		// -1 loops for ever; any other count plays once.
		public void setLoopCount(int count) {
			mp.setLooping(count == -1);
		}

		// No controls are offered: the game fetches the VolumeControl but never uses it.
		public Control getControl(String controlType) {
			return null;
		}

	}

}
