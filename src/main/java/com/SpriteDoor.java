package com;

import com.MIDENIA.cwaEX.CWASprActor;

public class SpriteDoor extends CWASprActor {
	public short heroDir;
	public short nextScene;
	public short nextRoom;
	public short nextDoor;
	
	public void init(short[] info) {
		heroDir			= info[7];
		nextScene		= info[8];
		nextRoom		= info[9];
		nextDoor		= info[10];
	}
	 

	public void update() {
		updateAction();
	}
	
	public int getColX() {
	    return actorX - 20;
	}
	
	public int getColY() {
	    return actorY - 20;
	}

	public int getColW() { 
	    return 40; 
	}

	public int getColH() { 
	    return sprite.sprData.beattData == null ? 0 : 40;
	}
}
