/*
 * Wraps java.net.HttpURLConnection behind the HttpConnection interface. The constructor first
 * checks for a live network through the activity's ConnectivityManager, then opens the connection
 * and sets input, output and timeout from the mode and flag. URL parts come from the stored URL;
 * header, response and stream calls forward to the HttpURLConnection. Request method and
 * properties must be set before getResponseCode or either stream is opened, since those calls
 * start the connection and HttpURLConnection rejects request changes afterwards.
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.CwaActivity;

/**
 * 使用Android的HttpURLConnection，实现HttpConnection接口
 */

public final class AndroidHttpConnection implements HttpConnection {

	/**
	 * Created in the constructor and used by every request, response and stream method.
	 */
	private HttpURLConnection httpURLConnection;
	/**
	 * Parsed from the connection name; the source of host, port, file, query, ref and getURL.
	 */
	private URL url;

	/**
	 * Any mode other than Connector.READ turns on output, so READ_WRITE and WRITE can both write a
	 * request body. With timeouts set, only the connect timeout (10000 ms = 10 s) is set; the read
	 * timeout is left unchanged.
	 */
	public AndroidHttpConnection(String name, int mode, boolean timeouts) throws IOException {

		try {

			// Checked before the name is parsed, so a missing network gives this IOException even
			// for a malformed name.
			if (!isConnect()) {
				throw new IOException("no available connection");
			}
			url = new URL(name);
			httpURLConnection = (HttpURLConnection) url.openConnection();

		} catch (MalformedURLException e) {

			throw e;
		} catch (IOException e) {

			throw e;
		}
		// Input is always on, so the response can be read in every mode.
		httpURLConnection.setDoInput(true);
		if(mode != Connector.READ)
			httpURLConnection.setDoOutput(true);
		if (timeouts)
			httpURLConnection.setConnectTimeout(10000);
	}

	/**
	 * Returns true only when a ConnectivityManager exists, there is active network info, it
	 * reports connected and its state is CONNECTED. Any exception raised during the check is
	 * printed and counts as no connection.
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

			e.printStackTrace();
		}
		return false;
	}

	@Override
	public long getDate() throws IOException {

		return httpURLConnection.getDate();
	}

	@Override
	public long getExpiration() throws IOException {

		return httpURLConnection.getExpiration();
	}

	@Override
	public String getFile() {

		return url.getFile();
	}

	@Override
	public String getHeaderField(String name) throws IOException {

		return httpURLConnection.getHeaderField(name);
	}

	@Override
	public String getHeaderField(int n) throws IOException {

		return httpURLConnection.getHeaderField(n);
	}

	@Override
	public long getHeaderFieldDate(String name, long def) throws IOException {

		return httpURLConnection.getHeaderFieldDate(name, def);
	}

	@Override
	public int getHeaderFieldInt(String name, int def) throws IOException {

		return httpURLConnection.getHeaderFieldInt(name, def);
	}

	@Override
	public String getHeaderFieldKey(int n) throws IOException {

		return httpURLConnection.getHeaderFieldKey(n);
	}

	@Override
	public String getHost() {

		return url.getHost();
	}

	@Override
	public long getLastModified() throws IOException {

		return httpURLConnection.getLastModified();
	}

	@Override
	public int getPort() {

		// URL.getPort gives -1 when the name has no explicit port.
		return url.getPort();
	}

	@Override
	public String getProtocol() {

		return url.getProtocol();
	}

	@Override
	public String getQuery() {

		return url.getQuery();
	}

	@Override
	public String getRef() {

		return url.getRef();
	}

	@Override
	public String getRequestMethod() {

		return httpURLConnection.getRequestMethod();
	}

	@Override
	public String getRequestProperty(String key) {

		return httpURLConnection.getRequestProperty(key);
	}

	@Override
	public int getResponseCode() throws IOException {
		
		Log.d("HTTPConnection", "Connection " + url.toString() + " established.");
		// Read from the request properties only so it can be logged.
		String xonlinehost = httpURLConnection.getRequestProperty("X-Online-Host");
		if(xonlinehost != null)
			Log.d("HTTPConnection", "Connection X-Online-Host is" + xonlinehost + ".");
		
		// Calling connect when already connected has no effect.
		httpURLConnection.connect();
		int code  = httpURLConnection.getResponseCode();
		Log.d("HTTPConnection", "Connection " + url.toString() + " response " + code);
		return code;
	}

	@Override
	public String getResponseMessage() throws IOException {

		return httpURLConnection.getResponseMessage();
	}

	@Override
	public String getURL() {

		return url.toString();
	}

	@Override
	public void setRequestMethod(String method) throws IOException {

		httpURLConnection.setRequestMethod(method);
	}

	@Override
	public void setRequestProperty(String key, String value) throws IOException {

		httpURLConnection.setRequestProperty(key, value);
	}

	@Override
	public String getEncoding() {

		return httpURLConnection.getContentEncoding();
	}

	@Override
	public long getLength() {

		// HttpURLConnection gives -1 when the length is unknown; the int is widened to long.
		return httpURLConnection.getContentLength();
	}

	@Override
	public String getType() {

		return httpURLConnection.getContentType();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {

		return new DataInputStream(openInputStream());
	}

	@Override
	public InputStream openInputStream() throws IOException {

		// For an error status, HttpURLConnection throws here instead of returning a stream.
		return httpURLConnection.getInputStream();
	}

	@Override
	public void close() throws IOException {

		httpURLConnection.disconnect();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {

		return new DataOutputStream(openOutputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {

		// Needs doOutput, which the constructor sets only when the mode is not READ; in READ mode
		// HttpURLConnection throws here.
		return httpURLConnection.getOutputStream();
	}
}
