package javax.microedition.rms;

/**
 * Base of the record store errors; RecordStoreNotFoundException is one kind of it.
 */
public class RecordStoreException extends Exception {

	public RecordStoreException() {
	}

	public RecordStoreException(String message) {
		super(message);
	}

}
