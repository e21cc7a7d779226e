package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

public class SpriteBiuld extends CWASprActor implements CWAGlobal {
	public short layerID;
	public boolean isColiision;
	public void init(short[] info) {
		layerID		= info[7];
		isColiision	= info[8]==1;
	}

	public void update() {
		updateAction();
	}

}
