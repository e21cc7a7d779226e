package javax.microedition.io;

/**
 * Readable and writable; adds nothing beyond its two parents.
 */
public interface StreamConnection extends InputConnection, OutputConnection {

}
