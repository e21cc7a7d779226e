/*
 * Caches parsed sprite data by id in static arrays sized by init, with a use count per entry.
 * getSpriteData parses a sprite resource on first request and counts every call. The release
 * methods lower counts and drop entries at zero, and releaseSpriteData(int) also releases that
 * sprite's images in CWAImageManager.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWATools;

/**
 * <p> 标题：动画管理器</p>
 **/
public class CWASpDataManager {
	private static CWASpriteStruct[] spData ;
	private static int spDataSize ;
	
	/**
	 * <p>功能：初始化</p> 
	 * @param spdnum 图形资源个数
	 **/
	public static void init(int spdnum){
		spDataSize = spdnum ;
		spData = new CWASpriteStruct[spDataSize] ;
	}
	
	/**
	 * <p>功能：取得动画数据</p> 
	 * @param index 动画Id
	 * @return CWASpriteStruct
	 **/
	public static CWASpriteStruct getSpriteData(int index){
		// 判断当前资源是否被创建
		if(spData[index] == null){
			//为每一个实例创建空间
			spData[index] = new CWASpriteStruct() ;
			//创建加载缓冲
			byte[] tempData = new byte[30000] ;
			// One-element array serving as the read cursor shared by the loads below, so each
			// continues where the previous one stopped.
			int[] position = new int[1] ;
			CWATools.getStream(tempData, "/data/spr/spr_"+index, 0);
			//开始获得精灵模块、帧
			spData[index].modules = CWATools.loadInfShort(tempData, spData[index].modules, position) ;
			spData[index].frames =  CWATools.loadInfShort(tempData, spData[index].frames, position) ;
			//获得精灵动作
			spData[index].actions = CWATools.loadInfShort(tempData, spData[index].actions, position) ;
			// Actions are stored as pairs of repeat count and frame and are expanded so each shown
			// frame gets a pair with count 1: {3, 5, 1, 7} totals 4 and becomes {1,5, 1,5, 1,5,
			// 1,7}.
			short[][] _tmpAction = new short[spData[index].actions.length][] ;
			for(int i =0; i < spData[index].actions.length; i++){
					_tmpAction[i] = new short[spData[index].actions[i].length] ;
					System.arraycopy(spData[index].actions[i], 0, _tmpAction[i], 0, spData[index].actions[i].length);
			}
			int _tmp=0 ;
			for(int i = 0; i < _tmpAction.length; i++){
				for(int j = 0; j < _tmpAction[i].length>>1; j++)
					_tmp += _tmpAction[i][j<<1] ;
				spData[index].actions[i] = new short[_tmp<<1] ;
				_tmp=0 ;
				for(int j = 0; j < _tmpAction[i].length>>1; j++)
					for(int k = 0; k < _tmpAction[i][j<<1]; k++){
						spData[index].actions[i][_tmp<<1] = 1 ;
						spData[index].actions[i][(_tmp<<1)+1] = _tmpAction[i][(j<<1)+1] ;
						_tmp += 1 ;
					}
				_tmp=0 ;
			}
			//获得精灵帧的包围数据
			short[] tempShort = null ;
			spData[index].beattData = fomatDate(CWATools.loadInfShort(tempData, tempShort, position),spData[index].beattData,spData[index].frames.length) ;
	        tempShort = null ;
	        spData[index].attData = fomatDate(CWATools.loadInfShort(tempData, tempShort, position),spData[index].attData,spData[index].frames.length) ;
	        tempShort = null ;
			//获得精灵整体的可视区域
			spData[index].viewRect = new short[4];
			for ( int i = 0; i < spData[index].viewRect.length; i++ ) {
				// Four big-endian shorts: the high byte keeps its sign and the low byte is masked
				// to 0 to 255.
				spData[index].viewRect[i] = (short) (tempData[position[0]++]<<8 | tempData[position[0]++]&0xFF); 
			}
		}
		//资源使用+1
		spData[index].count ++ ;
		// Counted on every call, cached or not, so each call needs one matching remove or release.
		return spData[index] ;
	}  
	
	/**
	 * <p>功能：包围数据的格式化</p>
	 * @param data 每5个为一组(帧索引,x,y,w,h)
	 * @param des 包围数据
	 * @param size 帧数量
	 * @return 按帧分组的包围数据
	 **/
	private static short[][] fomatDate(short[] data,short[][]des,int size){
		// Each group of five starts with a frame index below size; several boxes for one frame are
		// appended in order. {2, 0, 0, 10, 20} puts {0, 0, 10, 20} in row 2, and frames without
		// boxes stay null.
		if(data != null){
			short[][] result = new short[size][] ;
				for( int i = 0; i < data.length / 5; i ++ ){
					result[data[i*5]] = CWATools.arrayAppend(result[data[i*5]], new short[]{data[i*5+1],data[i*5+2],data[i*5+3],data[i*5+4]});
				}
			return result;
		}else{
			return null ;
		}
	}
	
	/**
	 * <p>功能：移除该精灵数据的一个引用</p> 
	 * @param index 精灵Id
	 **/
	public static void removeSpriteData(int index){
		spData[index].count -- ;
		if(spData[index].count <= 0)
			spData[index].count = 0 ;
	} 
	
	/**
	 * <p>功能：释放该精灵数据</p> 
	 * @param index 精灵Id
	 * @return 是否释放
	 **/
	public static boolean releaseSpriteData(int index){
		boolean remove = false ;
		spData[index].count -- ;
		// Image ids start at column 1 and are released on every call, whether or not the data
		// itself is dropped.
		for(int i = 1; i < CWADataManager.objectSpriteIndex[index].length; i ++){
			CWAImageManager.releaseImg(CWADataManager.objectSpriteIndex[index][i]);
		}
		if(spData[index].count <= 0){
			spData[index].count = 0 ;
			spData[index] = null ;
			remove = true ;
		}
		return remove ;
	} 
	
	/**
	 * <p>功能：无引用释放精灵资源</p> 
	 **/
	public static void releaseSpriteData(){
		for(int i=0; i<spDataSize; i++){
           if(spData[i] != null && spData[i].count <= 0){
        	   spData[i] = null ; 
           }
		}
	}
	
	/**
	 * <p>功能：释放所有精灵资源</p>
	 **/
	public static void clear(){
		for(int i=0; i<spDataSize; i++){
			spData[i] = null ; 
		}
	}
	
	/**
	 * <p>功能：释放精灵系统</p>
	 **/
	public static void destroy(){
		spData = null ;
		spDataSize = 0 ;
	}
}
