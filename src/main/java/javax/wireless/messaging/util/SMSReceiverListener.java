package javax.wireless.messaging.util;

import android.telephony.SmsMessage;

public interface SMSReceiverListener {

	/**
	 * Takes the Android SmsMessage as it came from telephony.
	 */
	public void recv(SmsMessage sms);

}
