package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Empty: the game only fetches it, and getControl returns null.
 */
public interface VolumeControl extends Control {
}
