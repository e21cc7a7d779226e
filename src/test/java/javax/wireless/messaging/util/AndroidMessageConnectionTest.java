package javax.wireless.messaging.util;

import com.cwa.xcj.LayerTestRunner;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.CwaActivity;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(LayerTestRunner.class)
public class AndroidMessageConnectionTest {

	private Activity activity;
	private ShadowSmsManager sms;

	@Before
	public void setUp() {
		// The activity sends the broadcast and the sent intent below.
		activity = Robolectric.buildActivity(CwaActivity.class).setup().get();
		// divideMessage asks the phone's SMS service, which Robolectric lacks; a proxy answers it
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
		sms = shadowOf(SmsManager.getDefault());
		// The shadow keeps the last params between tests, and the wait in deliverSentResult takes
		// any non-null value as sent.
		sms.clearLastSentTextMessageParams();
		sms.clearLastSentDataMessageParams();
	}

	/** send() blocks the caller until SMS_SENT arrives, so it runs on its own thread. */
	private FutureTask<Void> sendInBackground(MessageConnection conn, Message msg) {
		FutureTask<Void> task = new FutureTask<>(() -> {
			conn.send(msg);
			return null;
		});
		new Thread(task).start();
		return task;
	}

	/** Delivers the result of the sent PendingIntent recorded by the SMS service. */
	private void deliverSentResult(FutureTask<Void> task, int resultCode) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (sms.getLastSentTextMessageParams() == null && sms.getLastSentDataMessageParams() == null) {
			// If send() ended early, get(0) rethrows its failure; if it ended cleanly, fail()
			// reports that nothing was sent; if time ran out, get(0) throws TimeoutException.
			if (task.isDone() || System.currentTimeMillis() > end) {
				task.get(0, TimeUnit.SECONDS);
				fail("nothing sent");
			}
			Thread.sleep(10);
		}
		// send() must still be blocked here; finishing earlier would mean it did not wait for the
		// result.
		assertFalse("send() returned before the result", task.isDone());
		(sms.getLastSentTextMessageParams() != null ? sms.getLastSentTextMessageParams().getSentIntent()
				: sms.getLastSentDataMessageParams().getSentIntent()).send(activity, resultCode, null);
		// Runs the pending receiver on the main looper, which delivers the result and frees the
		// waiting send().
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sendTextReturnsOnceSent() throws Exception {
		AndroidMessageConnection conn = new AndroidMessageConnection("sms://5554");
		AndroidTextMessage msg = (AndroidTextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
		msg.setPayloadText("hello");
		FutureTask<Void> task = sendInBackground(conn, msg);
		deliverSentResult(task, Activity.RESULT_OK);
		// The timeout turns a hang into a failure.
		task.get(5, TimeUnit.SECONDS);
		assertEquals("5554", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void interruptedSendEnds() throws Exception {
		AndroidMessageConnection conn = new AndroidMessageConnection("sms://5554");
		AndroidTextMessage msg = (AndroidTextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
		msg.setPayloadText("hello");
		FutureTask<Void> task = new FutureTask<>(() -> {
			conn.send(msg);
			return null;
		});
		Thread sender = new Thread(task);
		// A daemon thread, so a send() that never returns cannot keep the JVM alive.
		sender.setDaemon(true);
		sender.start();
		long end = System.currentTimeMillis() + 5000;
		// Interrupts only once the message is handed over, so the interrupt hits the wait for the
		// result; after 5 s it interrupts anyway.
		while (sms.getLastSentTextMessageParams() == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		sender.interrupt();
		ExecutionException e = assertThrows(ExecutionException.class, () -> task.get(5, TimeUnit.SECONDS));
		// Interruption surfaces as InterruptedIOException.
		assertEquals(InterruptedIOException.class, e.getCause().getClass());
	}

	@Test
	public void sendBinaryThrowsOnFailedResult() throws Exception {
		AndroidMessageConnection conn = new AndroidMessageConnection("sms://5554:50000");
		AndroidBinaryMessage msg = (AndroidBinaryMessage) conn.newMessage(MessageConnection.BINARY_MESSAGE);
		msg.setPayloadData(new byte[] {1, 2, 3});
		FutureTask<Void> task = sendInBackground(conn, msg);
		deliverSentResult(task, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		ExecutionException e = assertThrows(ExecutionException.class, () -> task.get(5, TimeUnit.SECONDS));
		// A failed result code surfaces as the same InterruptedIOException as an interruption.
		assertEquals(InterruptedIOException.class, e.getCause().getClass());
		assertEquals("5554", sms.getLastSentDataMessageParams().getDestinationAddress());
		// The port comes back as a short, so 50000 reads as -15536 until masked.
		assertEquals(50000, sms.getLastSentDataMessageParams().getDestinationPort() & 0xFFFF);
		assertArrayEquals(new byte[] {1, 2, 3}, sms.getLastSentDataMessageParams().getData());
	}

	@Test
	public void receivedSmsNotifiesListenerAndIsReturned() throws Exception {
		// A null address gives a connection that is used here only for receiving.
		AndroidMessageConnection conn = new AndroidMessageConnection(null);
		MessageConnection[] told = new MessageConnection[1];
		Message[] got = new Message[1];
		// The listener calls receive() itself, so the message must be queued before the listener
		// runs.
		conn.setMessageListener(c -> {
			told[0] = c;
			try {
				got[0] = c.receive();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		// SMS-DELIVER from 5554, GSM 7-bit text "hi"
		byte[] pdu = {0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x45, 0x00, 0x00,
				0x11, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00, 0x02, (byte) 0xE8, 0x34};
		// "format" tells the platform to parse the PDU as 3GPP.
		activity.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(conn, told[0]);
		// the listener's own receive sees the new message
		assertEquals("hi", ((TextMessage) got[0]).getPayloadText());
		TextMessage msg = (TextMessage) conn.receive();
		assertEquals("5554", msg.getAddress());
		assertEquals("hi", msg.getPayloadText());
	}

	@Test
	public void newMessageRejectsUnknownType() {
		AndroidMessageConnection conn = new AndroidMessageConnection("sms://5554");
		assertThrows(IllegalArgumentException.class, () -> conn.newMessage("multipart"));
	}

}
