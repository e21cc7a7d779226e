package javax.wireless.messaging;

/**
 * The part that text and binary messages share: only the address.
 */
public interface Message {

	public String getAddress();

	public void setAddress(String addr);

}
