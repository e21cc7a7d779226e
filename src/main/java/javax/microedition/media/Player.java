package javax.microedition.media;

public interface Player extends Controllable {

	/**
	 * MIDP's values. AssetPlayer compares them by order, so they must stay ascending.
	 */
	int CLOSED = 0;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void deallocate();

	void close();

	long setMediaTime(long now) throws MediaException;

	int getState();

	void setLoopCount(int count);

}
