/*
 * Opens a TCP socket to the host and port in the connection name once a network check passes, and
 * exposes it through the SocketConnection interface. The constructor checks connectivity through
 * the activity's ConnectivityManager and parses the name as a URI to get host and port. Socket
 * option codes are mapped to java.net.Socket settings in both directions. The stored mode is
 * checked only when a stream is opened; close drops the socket reference.
 */
package javax.wireless.messaging.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.CwaActivity;

public class AndroidSocketConnection implements SocketConnection {

	private Socket socket;

	/**
	 * Connector access mode: WRITE blocks input streams, READ blocks output streams, and any other
	 * mode allows both.
	 */
	private int mode;

	/**
	 * Every exception in the try block is rethrown as an IOException with the message
	 * "URISyntaxException". This includes the no-connection case, a bad URI, a missing port (URI
	 * gives -1, which Socket rejects) and a connect failure.
	 */
	public AndroidSocketConnection(String name, int mode, boolean timeouts)
	throws UnknownHostException, IOException {

		this.mode = mode;
		try {
			if (!isConnect()) {
				throw new IOException("No avaliable connection.");
			}

			URI url = new URI(name);
			socket = new Socket(url.getHost(), url.getPort());
			Log.d("SocketConnection", "Connection " + url.toString() + " established.");
		} catch (Exception e) {
			throw new IOException("URISyntaxException");
		}
	}

	/**
	 * Same test as the HTTP connection: true only for an active network info that is connected
	 * with state CONNECTED. Exceptions are logged and count as no connection.
	 */
	private final boolean isConnect() {

		try {
			ConnectivityManager connectivity = CwaActivity.getInstance()
					.getConnectivityManager();
			if (connectivity != null) {

				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	public String getAddress() throws IOException {

		return socket.getInetAddress().getHostAddress();
	}

	public String getLocalAddress() throws IOException {

		return socket.getLocalAddress().getHostAddress();
	}

	public int getLocalPort() throws IOException {

		return socket.getLocalPort();
	}

	public int getPort() throws IOException {

		return socket.getPort();
	}

	/**
	 * Boolean options come back as 1 or 0. LINGER gives the linger time in seconds, or -1 when
	 * linger is off. Buffer options give sizes in bytes. Any other code throws
	 * IllegalArgumentException.
	 */
	public int getSocketOption(byte option) throws IllegalArgumentException,
	IOException {

		int value;
		switch (option) {
		case DELAY:
			value = socket.getTcpNoDelay() ? 1 : 0;
			break;

		case LINGER:
			value = socket.getSoLinger();
			break;
		case KEEPALIVE:
			value = socket.getKeepAlive() ? 1 : 0;
			break;

		case RCVBUF:
			value = socket.getReceiveBufferSize();
			break;

		case SNDBUF:
			value = socket.getSendBufferSize();
			break;

		default:
			throw new IllegalArgumentException("Invalid socket option");
		}

		return value;
	}

	/**
	 * Any non-zero value turns a boolean option on. For LINGER, 0 turns linger off, and for
	 * example 5 gives setSoLinger(true, 5). Unknown option codes are ignored without error.
	 */
	public void setSocketOption(byte option, int value)
	throws IllegalArgumentException, IOException {

		switch (option) {
		case DELAY:
			socket.setTcpNoDelay(value == 0 ? false : true);
			break;

		case LINGER:
			socket.setSoLinger(value == 0 ? false : true, value);
			break;
		case KEEPALIVE:
			socket.setKeepAlive((value == 0) ? false : true);
			break;

		case RCVBUF:
			socket.setReceiveBufferSize(value);
			break;

		case SNDBUF:
			socket.setSendBufferSize(value);
			break;

		default:
		}
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {

		return new DataInputStream(openInputStream());
	}

	@Override
	public InputStream openInputStream() throws IOException {
		if (mode == Connector.WRITE) {
			throw new IOException("Connection is write only.");
		}
		Log.d("SocketConnection", "Connection " + socket.getInetAddress().getHostAddress() + " openInputStream.");
		return socket.getInputStream();
	}

	@Override
	public void close() throws IOException {

		socket.close();
		// The remote address can still be read after close, so the log runs before the reference
		// is cleared.
		Log.d("SocketConnection", "Connection " + socket.getInetAddress().getHostAddress() + " close.");
		socket = null;
		System.gc();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {

		return new DataOutputStream(openOutputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {

		if (mode == Connector.READ) {
			throw new IOException("Connection is read only.");
		}
		Log.d("SocketConnection", "Connection " + socket.getInetAddress().getHostAddress() + " openOutputStream.");
		return socket.getOutputStream();
	}
}
