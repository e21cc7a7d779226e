package javax.microedition.rms;

/**
 * Thrown for an id that was never given or has been deleted.
 */
public class InvalidRecordIDException extends RecordStoreException {

	public InvalidRecordIDException() {
	}

	public InvalidRecordIDException(String message) {
		super(message);
	}

}
