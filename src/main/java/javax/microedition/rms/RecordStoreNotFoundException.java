package javax.microedition.rms;

/**
 * A handler that catches RecordStoreException also catches this, since it extends that class.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException() {
	}

	public RecordStoreNotFoundException(String message) {
		super(message);
	}

}
