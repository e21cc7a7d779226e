/*
 * Static bookkeeping for XingXiu buffs: per-id slot states live in xingXiuBuffInfo, and level and
 * mastery state live in CWADataManager.XingXiuPro. Instances only animate. xingXiuBuffInfo is
 * never allocated here, so it must be created before initPro or setXXLv is called.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

/**
 * 星宿Actor
 * 
 */
public class SpriteXingXiu extends CWASprActor implements CWAGlobal {
	
	/** 星宿等阶 */
	public static short[] xingXiuAP;
	
	/** 星宿Buff数据*[][]:0.等级   1.当前选定3状态 */
	public static int[][] xingXiuBuffInfo;
	
	/** 星宿buff数据索引_buff状态 */ 
	public static int XX_INFO_BSTATE1 = 0;
    /** 星宿buff数据索_buff状态*/ 
    public static int XX_INFO_BSTATE2 = 1;
    /** 星宿buff数据索_buff状态*/ 
    public static int XX_INFO_BSTATE3 = 2;
    /** 星宿buff数据索引_使用星宿状态 */ 
    public static int XX_INFO_BSTATE4 = 3;
	
	/** 更新*/
	public  void update() {
		updateAction();
	}
	
	/**
	 * 星宿初始化
	 */
	public static void initPro(int xxID){
		// Slots below the current level become BUFF_STATE_UNCH and the rest become BUFF_STATE_OFF.
		// For example, level 2 gives UNCH, UNCH, OFF, OFF.
		for(int i = 0;i < 4 ;i++) {
		    if (i < CWADataManager.XingXiuPro[xxID][XX_LV]) 
		    	xingXiuBuffInfo[xxID][XX_INFO_BSTATE1+i] = BUFF_STATE_UNCH;
		    else
		    	xingXiuBuffInfo[xxID][XX_INFO_BSTATE1+i] = BUFF_STATE_OFF;
		    
		}
		
	}
	
	/**
	 * 设置星宿等级，并初始化buff的*/
	public static void setXXLv(int xxID,int lv){
		// The level only rises; a lower lv leaves it unchanged. Below the resulting level, OFF
		// slots become UNCH and slots in any other state keep that state.
		if(CWADataManager.XingXiuPro[xxID][XX_LV]<=lv)
			CWADataManager.XingXiuPro[xxID][XX_LV] = (short)lv;
		for(int i=0;i< CWADataManager.XingXiuPro[xxID][XX_LV];i++){
			if(xingXiuBuffInfo[xxID][XX_INFO_BSTATE1+i] == BUFF_STATE_OFF)
				xingXiuBuffInfo[xxID][XX_INFO_BSTATE1+i] = BUFF_STATE_UNCH;
		}
		
	}
	
	/**
	 * 设置星宿BUFF状态
	 * index 
	 *         XX_INFO_BSTATE1
	 *         XX_INFO_BSTATE2
	 *         XX_INFO_BSTATE3
	 *         XX_INFO_BSTATE4
	 */
    public static void setXXBUFFstate(int xxID, int Index, int state) {
        // Index is used as given, with no range check against the four state slots.
        xingXiuBuffInfo[xxID][Index] = state;
    }
	
	
	/***
	 * 设置星宿状态 0_未精通 1_可精通 2_已经精通
	 */
    public static void setXXstate(int xxID, int state){
		CWADataManager.XingXiuPro[xxID][XX_STATE] = (short)state ;
	}
	

}
