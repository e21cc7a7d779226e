package javax.microedition.io;

/**
 * Access modes as bits: READ | WRITE gives 3.
 */
public class Connector {

	public static final int READ = 1;
	public static final int WRITE = 2;

}
