package javax.microedition.io;

/**
 * A stream connection that also reports its content's type, encoding and length.
 */
public interface ContentConnection extends StreamConnection {

	public String getType();

	public String getEncoding();

	public long getLength();

}
