package javax.microedition.media;

/**
 * A marker type with no methods; getControl returns these by name.
 */
public interface Control {
}
