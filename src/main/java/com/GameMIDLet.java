package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDLet extends MIDlet {
	private Display  	_display;
	private MainCanvas 	_c3d;
	
	public GameMIDLet(){
		_display = Display.getDisplay(this);
		_c3d     = MainCanvas.getCanvas3D(this);
		_display.setCurrent(_c3d);
	}
	
	public void startApp() {
		
	}

	public void pauseApp() {
		
	}

	public void destroyApp(boolean unconditional) {
		_c3d = null;
		System.gc();
		if(unconditional)
			notifyDestroyed();
	}
}
