package javax.microedition.midlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import javax.microedition.lcdui.CwaActivity;
import javax.wireless.messaging.util.SMSReceiverListener;

/**
 * Receives incoming SMS (the SMS_RECEIVED broadcast, registered on the running Context) and
 * hands each message to the listener set last.
 */
public class MIDletManager {

	/**
	 * Made on first use and kept for the life of the process.
	 */
	private static MIDletManager instance;

	private SMSReceiverListener smsListener;
	private Context smsContext;

	/**
	 * One receiver object, so the same one is registered with each new Context.
	 */
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A multipart SMS arrives as several parts, and each is passed on separately.
			for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				// Always the listener set last; a later setSmsReceiveListener changes where the
				// next messages go.
				smsListener.recv(sms);
			}
		}
	};

	public static MIDletManager getInstance() {

		if (instance == null) {
			instance = new MIDletManager();
		}
		return instance;
	}

	public void setSmsReceiveListener(SMSReceiverListener listener) {

		smsListener = listener;
		// Registers once per running Context, so a new activity receives too.
		Context context = CwaActivity.getContextInstance();
		if (context != smsContext) {
			smsContext = context;
			context.registerReceiver(smsReceiver, new IntentFilter(
					Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		}
	}

}
