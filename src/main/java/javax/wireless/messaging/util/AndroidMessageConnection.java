/*
 * Sends SMS through Android's SmsManager and passes incoming SMS to a MessageListener. The
 * constructor registers this object with MIDletManager so incoming SMS arrive through recv, which
 * stores the latest one and notifies the listener; receive then builds a text message from it.
 * send registers this object for "SMS_SENT" broadcasts, hands the message to SmsManager, then
 * waits until onReceive sets send_state from the broadcast's result code. send_state is the state
 * shared between the sending and broadcast sides.
 */
package javax.wireless.messaging.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

import javax.microedition.lcdui.CwaActivity;
import javax.microedition.midlet.MIDletManager;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class AndroidMessageConnection extends BroadcastReceiver implements
		MessageConnection, SMSReceiverListener {
	
	private final static String LOG_TAG = "AndroidMessageConnection";
	
	/**
	 * Values of send_state: NOT_SENT while waiting, and SENT_OK or SENT_FAIL once the sent
	 * broadcast has arrived.
	 */
	private final static int NOT_SENT = 0;
	private final static int SENT_OK = 1;
	private final static int SENT_FAIL = 2;
	
	/**
	 * Volatile because onReceive writes it while send's wait loop reads it.
	 */
	private volatile int send_state = NOT_SENT;

	/**
	 * Only the latest incoming SMS; each recv overwrites it, and receive does not clear it.
	 */
	private SmsMessage smsMessage;
	private MessageListener ml;
	private PendingIntent sendPending;
    /**
     * Connection-wide address; in newMessage it overrides any address passed per message.
     */
    private String address;

	public AndroidMessageConnection(String addr) {

		MIDletManager.getInstance().setSmsReceiveListener(this);
        address = addr;
	}

	@Override
	public Message newMessage(String type) {

		return newMessage(type, null);
	}

	/**
	 * The type must be TEXT_MESSAGE or BINARY_MESSAGE, or IllegalArgumentException is thrown. The
	 * argument address is applied first and the connection address second, so when both are
	 * non-null the connection address wins.
	 */
	@Override
	public Message newMessage(String type, String address) {

		Message message = null;

		if (type.equals(MessageConnection.TEXT_MESSAGE)) {
			message = new AndroidTextMessage();
		} else if (type.equals(MessageConnection.BINARY_MESSAGE)) {
			message = new AndroidBinaryMessage();
		} else {
			throw new IllegalArgumentException(type);
		}
		if (address != null) {
			message.setAddress(address);
		}
        if (this.address != null) {
            message.setAddress(this.address);
        }
		return message;
	}

	@Override
	public int numberOfSegments(Message msg) {

		return 1;
	}

	@Override
	public void setMessageListener(MessageListener listener) throws IOException {

		ml = listener;
	}

	@Override
	public void close() throws IOException {

	}

	@Override
	public void send(Message msg) throws IOException, InterruptedIOException {
		Activity activity = CwaActivity.getInstance();
		// Reset before each send so the wait loop does not end on the previous send's result.
		send_state = NOT_SENT;
		sendPending = PendingIntent.getBroadcast(activity, 0, new Intent(
				"SMS_SENT"), 0);
		// Registered for the length of this send.
		activity.registerReceiver(this, new IntentFilter("SMS_SENT"));
		if (msg != null && msg.getAddress().startsWith("sms://")) {
            msg.setAddress(msg.getAddress().substring(6));

        } else {
			Log.e(LOG_TAG, "send invalid sms " + msg.getAddress() + ".");
		}

		// Dispatch is by concrete class: text goes through sendTextMsg and binary through
		// sendBinaryMsg with a port.
		if (msg instanceof AndroidTextMessage) {
			TextMessage textMsg = (TextMessage) msg;
			sendTextMsg(textMsg.getAddress(), textMsg.getPayloadText(),sendPending);

		} else if (msg instanceof AndroidBinaryMessage) {
			BinaryMessage binaryMsg = (BinaryMessage) msg;
            short port = 0;
            String addr = binaryMsg.getAddress();
            // Everything after the first colon is parsed as the port (0 to 65535), e.g.
            // "5551234:5000" gives 5000; a non-number throws NumberFormatException.
            int pos = addr.indexOf(":");
            if(pos != -1)
             port = (short) Integer.parseInt(addr.substring(pos+1));
            // The address without its port suffix is the destination.
            sendBinaryMsg(pos != -1 ? addr.substring(0, pos) : addr, port, binaryMsg.getPayloadData(),sendPending);

		}
		// Blocks until the first SMS_SENT result arrives, polling every 200 ms; an interrupt ends
		// the wait with InterruptedIOException.
		synchronized (this) {
			// 发送短信是异步过程,需等待.
			while (send_state == NOT_SENT) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					activity.unregisterReceiver(this);
					throw new InterruptedIOException();
				}
			}
		}
		activity.unregisterReceiver(this);
		// A failed send is reported as InterruptedIOException, the same type used for an
		// interrupted wait.
		if (send_state == SENT_FAIL) {
			throw new InterruptedIOException();
		}
	}

	private void sendTextMsg(final String phoneNumber, String message,

	PendingIntent sendPending) {
		SmsManager manager = SmsManager
				.getDefault();
		// divideMessage splits the text into parts that each fit one SMS. Every part shares the
		// same sendPending, so the first part's result ends send's wait.
		List<String> texts = manager.divideMessage(message);
		for (String text : texts) {
			manager.sendTextMessage(phoneNumber, null, text,

			sendPending, null);

			Log.d(LOG_TAG, "send " + text + " to " + phoneNumber);
		}

	}

	private void sendBinaryMsg(final String phoneNumber, short port,
			byte data[], PendingIntent sendPending) {

		SmsManager manager = SmsManager
				.getDefault();
		manager.sendDataMessage(phoneNumber, null, port, data, sendPending,
				null);
		Log.d(LOG_TAG, "send " + data + " to " + phoneNumber);
	}

	@Override
	public Message receive() throws IOException, InterruptedIOException {

		// Does not block: returns null until an SMS has arrived, and otherwise a new text message
		// built from the stored one, even if it was read before.
		AndroidTextMessage msg = null;
		if (smsMessage != null) {
			msg = new AndroidTextMessage();
			msg.setAddress(smsMessage.getDisplayOriginatingAddress());
            msg.setPayloadText(smsMessage.getDisplayMessageBody());
		}

		return msg;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result code other than RESULT_OK counts as a failed send.
		if (intent.getAction().equals("SMS_SENT")) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				send_state = SENT_OK;
				break;
			default:
				send_state = SENT_FAIL;
				break;

			}
		}
	}

	@Override
	public void recv(SmsMessage sms) {

		// smsMessage is stored before the listener is notified, so a receive() made straight from
		// the callback sees this message.
		smsMessage = sms;
		if (ml != null) {
			ml.notifyIncomingMessage(this);
		}

	}

}
