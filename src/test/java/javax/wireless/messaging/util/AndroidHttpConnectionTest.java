package javax.wireless.messaging.util;

import com.cwa.xcj.LayerTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.CwaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LayerTestRunner.class)
public class AndroidHttpConnectionTest {

	@Test
	public void postsRequestAndReadsResponse() throws Exception {
		Robolectric.buildActivity(CwaActivity.class).setup();
		// Port 0 takes any free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			byte[] body = in.readAllBytes();
			exchange.getResponseHeaders().add("X-Method", exchange.getRequestMethod());
			// The declared length is the body's exact size, so the client reads the echo to its
			// end.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			AndroidHttpConnection conn = new AndroidHttpConnection("http://127.0.0.1:"
					+ server.getAddress().getPort() + "/echo", 3, true);
			conn.setRequestMethod("POST");
			// writeUTF sends a two-byte length and then the bytes; the echo lets readUTF get
			// "ping" back.
			conn.openDataOutputStream().writeUTF("ping");
			assertEquals(200, conn.getResponseCode());
			assertEquals("POST", conn.getHeaderField("X-Method"));
			DataInputStream in = conn.openDataInputStream();
			assertEquals("ping", in.readUTF());
			conn.close();
		} finally {
			// Stops at once, without waiting for open exchanges.
			server.stop(0);
		}
		// a name that is no URL fails as an IOException
		assertThrows(IOException.class, () -> new AndroidHttpConnection("echo", 3, true));
	}

}
