package javax.microedition.media;

public interface Controllable {

	/**
	 * controlType is a control's class name; null when the player does not offer it.
	 */
	Control getControl(String controlType);

}
