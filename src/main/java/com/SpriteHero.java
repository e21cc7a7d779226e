/*
 * Hero-layer actor that reads its layer id and collision flag from spawn-record indices 7 and 8.
 * Each frame it only advances its animation.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

/**
 * 主角Actor无敌层
 * 
 */
public class SpriteHero extends CWASprActor implements CWAGlobal {
	
	public static int[] feelValuse=new int[3];
    /** 层id */
    public short layerID;
    /** 是否有碰撞 */
    public boolean isColiision;
    
	public  void init(short[] clip) {
		layerID = clip[7];
        isColiision = clip[8] == 1;
		
	}

	
    public void update() {
    	updateAction();
    	
    }
	
}
