package javax.wireless.messaging.util;

import javax.wireless.messaging.BinaryMessage;

/**
 * Plain holder: the byte array is kept and returned as given, not copied, and is null until set.
 */
public class AndroidBinaryMessage implements BinaryMessage {

	private String address;
	private byte[] payloadData;

	@Override
	public String getAddress() {

		return address;
	}

	@Override
	public void setAddress(String addr) {

		address = addr;
	}

	@Override
	public byte[] getPayloadData() {

		return payloadData;
	}

	public void setPayloadData(byte[] data) {

		payloadData = data;
	}

}
