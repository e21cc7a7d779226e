package javax.wireless.messaging.util;

import javax.wireless.messaging.TextMessage;

/**
 * Plain holder of an address and a text; both stay null until set.
 */
public class AndroidTextMessage implements TextMessage {

	private String address;
	private String payloadText;

	@Override
	public String getAddress() {

		return address;
	}

	@Override
	public void setAddress(String addr) {

		address = addr;
	}

	@Override
	public String getPayloadText() {

		return payloadText;
	}

	public void setPayloadText(String data) {

		payloadText = data;
	}

}
