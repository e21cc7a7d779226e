package javax.microedition.media;

/**
 * Checked exception for player failures; prefetch wraps MediaPlayer's IOException in one.
 */
public class MediaException extends Exception {

	public MediaException() {
	}

	public MediaException(String reason) {
		super(reason);
	}

}
