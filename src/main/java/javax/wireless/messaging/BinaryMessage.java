package javax.wireless.messaging;

/**
 * A message whose payload is raw bytes rather than text.
 */
public interface BinaryMessage extends Message {

	public byte[] getPayloadData();

}
