package javax.wireless.messaging;

/**
 * A message whose payload is a String.
 */
public interface TextMessage extends Message {

	public String getPayloadText();

}
