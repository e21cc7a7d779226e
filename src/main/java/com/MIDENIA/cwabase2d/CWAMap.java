/*
 * Loads a tile map and the module of image slices it draws from, then renders the part of the map
 * seen on screen. initMap reads the map resource, and _loadMod swaps the module images held
 * through CWAImageManager and reads the slice table into modData. Each layer is kept either as a
 * width-by-height grid of slice ids or as a list of placed tile records. Callers set the view with
 * setScreen, call update for the visible tile range, then draw; collision queries read the
 * LAYER_COLLIDE grid.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p> 标题：地图</p>
 **/
public class CWAMap implements CWAGlobal {
  //*************************************地图****************************************************
	
    /** 地图位置X */
    public int leftTopX ;
    /** 地图像素宽度 */
    public int mapW;
    /** 地图位置Y */
    public int leftTopY;
    /** 地图像素高度 */
    public int mapH;
    /** 地图的偏移X */
    public int mapOffX ;
    /** 地图的偏移Y */
    public int mapOffY ;
    /** 瓦片类型 */
    public byte type = 0 ;
    
    /**图数据*/
    protected short[][][] mapData;    
    /**地图层类型*/
    protected byte[] mapLayerType ;   
    /**模块数据*/
    private short[][] modData ;
    /**地图层数*/
    private byte layerCount ;
    /**要渲染的起始坐标*/
    protected int startX , startY ;
    /**要渲染的图形数量*/
    protected int numX , numY;  
    
    /**屏幕宽度*/
    private int _screenW = -1 ;
    /**屏幕高度*/
    private int _screenH = -1;
    /**地图宽度*/
    private short _mapWidth = -1 ;
    /**地图高度*/
    private short _mapHeight = -1 ;
    /**块宽度*/
    private short _tileWidth = -1 ;
    /**块高度*/
    private short _tileHeight = -1 ;
    /**当前获得的地图ID*/
    public int _mapId = -1 ;
    /**记录上一张图的ID*/
    private int _preMapId = -1 ;
    /**当前获得的模块ID*/
    public byte _modId = -1 ;
    /**上一个模块ID*/
    private byte _preModId = -1 ;
    /**模块图片*/
    private Image[] _mapImg = null ;
    
    /**
   	 *保存层数据的变形效果
   	 */
   	 private final static int[] transforms = { 0, 5, 3, 6, 2, 4, 1, 7 };
   
   	/**
   	 *自身引用
   	 */
   	 private static CWAMap _map ;
  
  //***************************************************************************
  //                                 地图系统方法
  //***************************************************************************
     
    /**
     * <p>功能：构建新的图形数据</p>
     **/
     public CWAMap () {
    	 // Screen size is read once here, and setScreen, update and the centring offsets use these
    	 // cached values.
    	 _screenH = CWACommon.getHeight() ;
    	 _screenW = CWACommon.getWidth() ;
     }
     
    /**
     * <p>功能：取得实例</p>
     * @return CWAMap
     **/
     public static CWAMap getInstance(){
        if( _map == null ){
        	_map = new CWAMap() ;
            return _map ;
        }
        return _map ;
     }
     
    /**
     * <p>功能：释放地图相关资源</p>
     **/
     public void clear(){   	   	
        // Must follow initMap, since it reads the _mapImg and _modId set there.
        for( int i = 0 ; i < _mapImg.length ; i ++ ){
        	_mapImg[i] = null ;
       	}
        _mapImg = null ;
        // Each release lowers the shared count in CWAImageManager, which drops the image when its
        // count reaches zero.
        for( int i = 0 ; i < CWADataManager.modImageIndex[_modId].length ; i ++ ){
        	CWAImageManager.releaseImg(CWADataManager.modImageIndex[_modId][i]);
       	}
    	release() ;
     }
    
    /**
     * <p>功能：释放地图相关资源</p>
     **/
     public void release(){   	   	
     	mapData = null ;
     	mapLayerType = null ;
     	modData = null;
     }
     
    /**
     * <p>功能：释放上一个地图的资源</p>
     **/
     public void releaseMapImg(int mod){
    	 // This releases the images of the module given by mod.
    	 if(_mapImg != null){
    		 // Slot i was filled from modImageIndex[mod][i], so mod must be the module these
    		 // images were loaded for; _loadMod passes the previous module id.
    		 for( int i = 0 ; i < _mapImg.length ; i ++ ){
    			 if(_mapImg[i] != null){
    			   // With mod at -1, as on the first load, nothing is released and only the array
    			   // is dropped.
    			   if(mod > -1){
    				   CWAImageManager.releaseImg(CWADataManager.modImageIndex[mod][i]);
    			       _mapImg[i] = null ;
    			   }
    			 }
    	   	 }
    		_mapImg = null ;
    	 }else {
    		return ; 
    	 }
     }
     
    /**
     * <p>功能：初始化地图</p>
     * @param mapId 地图代码
     **/
     public void initMap( int mapId ){ 
        _preMapId = _mapId ;
        _mapId = mapId ; 
        _loadMap();  
        CWACommon.setBackColor(0xcfeaff) ;
     }
    
    /**
     * <p>功能：加载地图数据</p>
     **/
     private void _loadMap(){
        try{
           // Layout: size flag, module id, width and height in tiles, tile size, layer count, then
           // per layer its id, type, record count and records of x, y and a packed slice value.
           DataInputStream dis = new DataInputStream( AndroidUtil.getResourceAsStream( "/data/map/map_" + _mapId + ".mid" ));
           byte dataType = dis.readByte(); 
           //加载地图模块
           _preModId = _modId ;
           // _preModId was saved just above so _loadMod can release the replaced module's images.
           _modId = dis.readByte() ;
           _loadMod() ; 
           //实例化数据
           //地图数据类型判断（1：byte，其他：short）
           _mapWidth = (dataType == 1 ) ? dis.readByte() : dis.readShort() ; 
           _mapHeight = (dataType == 1 ) ? dis.readByte() : dis.readShort() ; 
           _tileWidth = dis.readByte();
           _tileHeight = _tileWidth ;
           //获得地图大小
           mapW = _mapWidth * _tileWidth ;
           mapH = _mapHeight * _tileHeight ;
           // A map narrower than the screen is centred: a screen 240 wide and a map 200 wide give
           // an offset of 20.
           mapOffX = mapW < _screenW ? (_screenW - mapW )>>1 : 0 ;
           mapOffY = mapH < _screenH ? (_screenH - mapH )>>1 : 0 ;
           //获得数据层数
           layerCount = dis.readByte() ;
           mapLayerType = new byte[layerCount] ;
           mapData = new short[layerCount][][] ;
           int layerId , sliceNum , sliceIndex ;
           short slicePosX , slicePosY ;
           for( int i = 0 ; i < layerCount ; i ++ ) { 
            	 // The type goes to slot i, allocation uses layerId, records fill slot i, so layer
            	 // ids are expected to equal their position.
            	 layerId = dis.readByte() ;
            	 //获得层的类型
            	 mapLayerType[i] = dis.readByte();
            	 //实例化当前层
                 sliceNum = dis.readShort() ;
                 // Type 1 is a [column][row] grid with -1 for empty cells; other types keep one
                 // [slice, x, y, transform] record per tile.
                 if(mapLayerType[layerId] == 1){
                	 //如果当前层为精细类型
                     mapData[layerId] = new short[_mapWidth][_mapHeight] ;
                     for( int k = 0 ; k < _mapWidth ; k ++ ){
                  	    for( int m = 0 ; m < _mapHeight ; m ++ ){
                 	         mapData[layerId][k][m] = -1 ;
                 	     }
                 	 }
                 }else{
                     mapData[layerId] = new short[sliceNum][4] ;
                 }
                 
                 //获得当前层每个块的属性
                 for( int j = 0 ; j < sliceNum ; j ++ ){
                	 //读取地图贴图位置
                	 slicePosX = (dataType == 1 ) ? dis.readByte() : dis.readShort() ;
                	 slicePosY = (dataType == 1 ) ? dis.readByte() : dis.readShort() ;
                	 //读取当前图块数据
                	 sliceIndex = dis.readShort() ;
                	 // Low 12 bits are the modData row, bits 12 to 14 a transforms index: 0x2005
                	 // gives slice 5 and index 2. Grid cells keep only the slice id.
                	 if(mapLayerType[layerId] == 1){
                		 //如果当前层为精细类型
                		 mapData[i][slicePosX][slicePosY] = (short) ((short) sliceIndex & (short) 0xfff) ;
                	 }else{
                    	 //如果当前层为图块类型
                		 mapData[i][j][1] = slicePosX ;
                    	 mapData[i][j][2] = slicePosY ;
                    	 mapData[i][j][0] = (short) ((short)sliceIndex & (short)0xfff) ;
                    	 mapData[i][j][3] = (short) (((short)sliceIndex & (short)0x7000 )>>12) ; 
                	 }
                 }
           }
           dis.close() ;
        }catch( Exception e ){
           // Errors are only printed, so a bad resource can leave the map partly loaded.
           e.printStackTrace() ;
        }
     }
     
    /**
     * <p>功能：加载模块数据</p>
     **/
     private void _loadMod(){
        // Each getImg below adds one to that image's count, which releaseMapImg or clear later
        // takes back.
        releaseMapImg(_preModId) ;
        //为每一个资源分配空间
        _mapImg = new Image[CWADataManager.modImageIndex[_modId].length] ;
        //开始加载资源     
        for( int i = 0 ; i < _mapImg.length ; i ++ ){
     	   _mapImg[i] = CWAImageManager.getImg(CWADataManager.modImageIndex[_modId][i]);
        }
        try{
           // Module resource: a slice count, then per slice an image index into _mapImg and source
           // x, y, width and height.
           DataInputStream br = new DataInputStream(AndroidUtil.getResourceAsStream( "/data/mod/mod_" + _modId + ".mid" ) );
           //读取资源块的数量
           short sliceNum = br.readShort();
           modData = new short[sliceNum][5] ;      
           for( int i = 0 ; i < sliceNum ; i ++ ){
                modData[i][0] = br.readByte(); 
                modData[i][1] = br.readShort(); 
                modData[i][2] = br.readShort();
                modData[i][3] = br.readShort();
                modData[i][4] = br.readShort();
           }             
           br.close();
        }catch( Exception e ){
           e.printStackTrace();
        }
     }
     
    /**
     * <p>功能：更新地图数据</p>
     **/    
     public void update(){
        //地图行开始点等于 地图纵向位置 除 块的纵向距离(高度)
        startY = leftTopY / _tileHeight ; 
        //列开始点 等于 横向位置 除 块的横向距离(宽度)
        startX = leftTopX / _tileWidth ; 
        //地图行开始点到结束点等于 屏幕高度 除 块的高度(取整) 加 1
        numY = _screenH / _tileHeight + 1 ;
        //列开始点到结束点等于 屏幕宽度 除 块的宽度(取整) 加 1
        numX = _screenW / _tileWidth + 1 ;
        // The draw loops run to numX and numY inclusive, so the last cell is clamped to the final
        // column or row. With tiles of 16, leftTopX 80 and screen 240, startX is 5 and numX 16; on
        // a map 20 wide, numX becomes 14 and the last column is 19.
        if( startY + numY >= _mapHeight ){
        	numY = _mapHeight - 1 - startY ;
        }
        if( numX + startX >= _mapWidth ){
        	numX = _mapWidth - 1 - startX ;
        }
     }
     
    /**
     * <p>功能：按图层深度绘制地图</p>
     * @param g 
     * @param layer 层深度
     **/
     public void drawMap( Graphics g , int layer ){
        // Both branches use drawLayerTile, which reads the layer as a list of tile records.
        switch( mapLayerType[layer] ){
           case 0:
              //如果是瓦片类型
        	  drawLayerTile(g, layer);
              break ;
           default:
        	   drawLayerTile(g, layer);
              break ;
         }    
     }
     
    /**
     * <p>功能：渲染多层地图数据</p>
     * @param g
     **/
     public void drawMap(Graphics g){
    	// Clears to black, then draws in index order so later layers cover earlier ones; type 1
    	// grid layers are skipped.
    	g.setColor(0x0) ;
    	g.fillRect(0, 0, _screenW, _screenH);
    	for( int i = 0 ; i < mapLayerType.length ; i ++ ){
    		if( mapLayerType[i] != 1){
    			drawMap( g , i ); 
    		}
    	} 
     }
     
    /**
     * <p>功能：渲染碰撞层</p>
     * @param g 
     * @param layer 层深度
     **/
     public void drawLayerColl( Graphics g , int layer ){
       // Walks the visible cells from update, shifted by the scroll remainder: with tiles of 16
       // and leftTopX 40, map column 2 starts at pixel 32 and is drawn at -8.
       for( int x = 0 ; x <= numX ; x ++ ){
          for( int y = 0 ; y <= numY ; y ++ ){
             short sliceId = mapData[layer][startX+x][startY+y] ;
             if( sliceId != -1 ){ 
            	// A slice not at the origin of image 0 first gets the same-sized region at (0, 0)
            	// drawn beneath it.
            	if( modData[sliceId][1] != 0 || modData[sliceId][2] != 0 )
             	    //绘制透明背景
             	    g.drawRegion( _mapImg[0],
                                  0, 0, modData[ sliceId ][3], modData[sliceId][4] , 0,  
                                  mapOffX + _tileWidth * x  - leftTopX % _tileWidth, mapOffY + _tileHeight * y - leftTopY % _tileHeight,
                                  Graphics.LEFT|Graphics.TOP
                                 );
                //开始绘制碰撞图案
                g.drawRegion(_mapImg[0],
                             modData[ sliceId ][1], modData[ sliceId ][2], modData[ sliceId ][3], modData[ sliceId ][4] ,
                             0, 
                             mapOffX + _tileWidth * x  - leftTopX % _tileWidth,
                             mapOffY + _tileHeight * y - leftTopY % _tileHeight,
                             Graphics.LEFT|Graphics.TOP  
                            ); 
             }
          }
       }
     }
    
    /**
     * <p>功能：方格层的渲染</p>
     * @param g 
     * @param layer 层深度
     **/  
     public void drawLayerGrid(Graphics g, int layer ){   
       for( int x = 0 ; x <= numX ; x ++ ){
          for( int y = 0 ; y <= numY ; y ++ ){
             // Column 0 of modData picks the module image and bits 12 to 14 index transforms.
             short id = mapData[ layer ][startX+x][startY+y] ;
             if( id != -1 ){
            	//取得瓦片位数据
            	short sliceId = (short) (id & (short) 0xfff) ;
            	short trans = (short) transforms[(( id & 0x7000 )>>12)] ;
                g.drawRegion( _mapImg[modData[ sliceId ][0]], 
                              modData[ sliceId ][1], modData[sliceId][2], modData[ sliceId ][3], modData[ sliceId ][4] ,
                              trans, mapOffX + _tileWidth * x  - leftTopX % _tileWidth,
                              mapOffY + _tileHeight * y - leftTopY % _tileHeight,
                              Graphics.LEFT|Graphics.TOP
                             );
             }
          }
       }
     }
    
    /**
     * <p>功能：瓦片层的渲染</p>
     * @param g 
     * @param layer 层深度
     **/
     public void drawLayerTile( Graphics g , int layer ){  
         // Visits every record and draws only those for which CWATools.isCollide returns true,
         // given the tile position, source size, the visible range and the transform index;
         // records with a negative row are skipped.
         for( int i = 0 ; i < mapData[ layer ].length ;i ++ ){
         	if( mapData[ layer ][ i ][2] >= 0 ){
           	    if(CWATools.isCollide( mapData[ layer ][ i ][1], mapData[ layer ][ i ][2] , 
           	                           modData[ mapData[ layer ][ i ][0] ][3] , modData[ mapData[ layer ][ i ][0] ][4],
           	                           startX, startY, numX, numY, mapData[ layer ][ i ][3] 
           	                          )){
          	        // Records whose module image slot is null are skipped; others are placed by
          	        // tile offset from startX and startY.
          	        if( _mapImg[modData[mapData[layer][i][0]][0]] != null)
          	   	        g.drawRegion( _mapImg[modData[mapData[layer][i][0]][0]] , 
                                     modData[mapData[layer][i][0]][1],
                                     modData[mapData[layer][i][0]][2],
                                     modData[mapData[layer][i][0]][3],
                                     modData[mapData[layer][i][0]][4],
                                     transforms[mapData[layer][i][3]],
                                     mapOffX + ( mapData[layer][i][1] - startX ) * _tileWidth - leftTopX % _tileWidth ,
                                     mapOffY + ( mapData[layer][i][2] - startY ) * _tileHeight - leftTopY % _tileHeight ,
                                     Graphics.LEFT|Graphics.TOP);
           	    }
        	}
        }
     }
     
    /**
     * <p>功能：设置屏幕以某个位置为中心</p>
     * @param x
     * @param y
     **/
     public final void setScreen( int x , int y ){
        // Right and bottom clamps run before left and top, so a map narrower than the screen keeps
        // the left edge: map 200, screen 240 gives -40, then 0.
        leftTopX = x - _screenW / 2;
        leftTopY = y - _screenH / 2;
        if( leftTopX + _screenW >= _mapWidth * _tileWidth ){
        	leftTopX = _mapWidth * _tileWidth - _screenW;
        }
        if( leftTopX <= 0 ){
        	leftTopX = 0;
        }
        if( leftTopY + _screenH >= _mapHeight * _tileHeight ){
        	leftTopY = _mapHeight * _tileHeight - _screenH;
        }
        if( leftTopY <= 0 ){
        	leftTopY = 0;
        }
     }
     
    /**
     * <p>功能：取得瓦片数据</p>
     * @param layer 层数据
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     * @return byte 瓦片编号
     **/
     public byte getMapTile( int layer , int x , int y ){     
         byte b ;
         // Coordinates are map pixels; anything on or past an edge, 0 included, returns -2.
         if( isMapBorder(x, y) ){
        	 b = -2 ;
         }else{
        	 // isMapBorder already limits the column to 0 to _mapWidth - 1, so the clamps below
        	 // change nothing; x 35 with tiles of 16 gives column 2.
        	 int tempX = x / _tileWidth ;
        	 int tempY = y / _tileHeight ;
        	 if( tempY < 0 ){
        		 tempY = 0 ;
        	 }
        	 if( tempX < 0 ){
        		 tempX = 0 ;
        	 }
        	 if( tempX > _mapWidth ){
        		 tempX = _mapWidth ;
        	 }
        	 if( tempY > _mapHeight ){
        		 tempY = _mapHeight ;
        	 }
        	 // The layer must be a grid; the cast keeps -1 but changes slice ids above 127.
        	 b = (byte)mapData[ layer ][ tempX ][ tempY ] ;
         }
         return b;
     }
     
    /**
     * <p>功能：判断地图是否越界</p>
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     * @return 是否越界
     **/
     public boolean isMapBorder( int x , int y ){
     	return x <= 0 || x >= mapW || y <= 0 || y >= mapH;
     }
     
    /**
     * <p>功能：获取当前地图坐标位置的数据</p>
     * @param col 屏幕x坐标
     * @param row 屏幕y坐标
     * @return short 层数据
     **/
     public short getMapColData( int col, int row ){ 
        // Row 0 counts as outside, and outside cells return PYSICAL_LEVEL_OUT.
        return ( col < 0 || row < 1 || col >= _mapWidth || row >= _mapHeight ) ? PYSICAL_LEVEL_OUT : mapData[LAYER_COLLIDE][col][row] ;    
     }

    /**
     * <p>功能：设置当前地图坐标位置的数据</p>
     * @param col 索引X
     * @param row 索引Y
     * @param colType 层类型
     **/
     public void setMapColData(int col, int row, short colType) {
        // Same bounds as getMapColData; writes outside them are ignored.
        if ( col >= 0 && row >= 1 && col < _mapWidth && row < _mapHeight ) {    
           mapData[LAYER_COLLIDE][col][row] = colType;
        }
     }	
    /**
     * <p>功能：获取瓦片宽</p>
     * @return int 瓦片宽
     **/  
     public int getTileWidth(){
    	 return _tileWidth ;
     }
     
    /**
     * <p>功能：获取瓦片高</p>
     * @return int 瓦片高
     **/  
     public int getTileHeight(){
    	 return _tileHeight ;
     }
     
    /**
     * <p>功能：获得指定层的数据</p>
     * @param layer 索引
     * @return [][]
     *  <p>定义: </p>
     *  <p>[0]:地图模块ID</p>
     *  <p>[1]:图块坐标X</p>
     *  <p>[2]:图块坐标Y</p>
     *  <p>[3]:变形索引(对应transforms)</p>
     **/    
     public short[][] getLayerData( int layer ){
    	 // Returns the stored array itself, so caller changes show in later draws.
    	 return mapData[layer] ;
     }
}
