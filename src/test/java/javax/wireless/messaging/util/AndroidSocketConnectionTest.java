package javax.wireless.messaging.util;

import com.cwa.xcj.LayerTestRunner;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.CwaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LayerTestRunner.class)
public class AndroidSocketConnectionTest {

	@Test
	public void exchangesDataWithServer() throws Exception {
		Robolectric.buildActivity(CwaActivity.class).setup();
		// Port 0 picks a free port; a backlog of 1 is enough for the single client.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				String line = new DataInputStream(s.getInputStream()).readUTF();
				new DataOutputStream(s.getOutputStream()).writeUTF(line + " pong");
			} catch (Exception e) {
				// A failure here is only printed; the test then fails on its own readUTF.
				e.printStackTrace();
			}
		});
		peer.start();
		try {
			AndroidSocketConnection conn = new AndroidSocketConnection("socket://127.0.0.1:"
					+ server.getLocalPort(), 3, false);
			conn.openDataOutputStream().writeUTF("ping");
			assertEquals("ping pong", conn.openDataInputStream().readUTF());
			conn.close();
		} finally {
			// The timeout keeps a stuck peer from hanging the test; closing the server afterwards
			// ends a pending accept.
			peer.join(5000);
			server.close();
		}
	}

}
