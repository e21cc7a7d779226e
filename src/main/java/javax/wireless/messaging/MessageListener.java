package javax.wireless.messaging;

public interface MessageListener {

	/**
	 * The listener is handed the connection, not the message itself.
	 */
	public void notifyIncomingMessage(MessageConnection conn);

}
