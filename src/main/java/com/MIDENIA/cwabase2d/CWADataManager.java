/*
 * Loads binary game tables from resource files into static fields. Every reader uses
 * DataInputStream, so multi-byte values are big-endian and fields must be read in the exact order
 * they were written; byte-sized counts are signed, which caps them at 127. loadRoomEvent is the
 * central path: it seeks to one room inside a scene file, sets up the map, fills roomActor,
 * roomEvent and NPCName, and sizes worldSprite and spriteSort to the actor count. The loaders
 * catch their failures and print or ignore them, which can leave fields partly filled.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.CWAEvent.CWAEvent;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CWADataManager 
{
	public static short[][][] DataBase;
	public static short[][] shopItem;
	
	public static short shopItemIndex = 0;
	public static int[] spriteSort;               // 存储精灵排序
	public static int spriteSortCount;              // 层次排序精灵总数
	public static short[] tzsx;
	 public static String roomName;
	 public static short[][] taskInfo;              //任务信息:[id,next][id,next]
	 public static long[][] taskComTime;              //任务完成时间:[taskid,time]
	 public static String[][] taskStr;              //任务
	  public static String[][][] itemName; //物品副本值(时效性道具)
	  public static short[][][] gameItem;
	  public static int[][][] roomStructure;
	  public static int[] BOSSPro;
	  public static String[] BOSSName;
	  public static String[] NPCName;
	  public static short[] enemyID;//所含敌人ID
	  public static int[][] texData;
	  
	  public static String[][] skillName;
	  public static short[][] skill;
	    public static String[][] buffName;
	    public static short[][] buffPro;
	    public static String[][] debuffName;
	    public static short[][] debuffPro;
	     public static String[] XingXiuName;
	    public static short[][] XingXiuPro;
	   public static String[] enemyName;
	     public static short[][] enemyPro;
	    
	    public static short[][] modImageIndex; //存储模型对应的精灵图片索引表

		public static  short[][] effectData;   
	/**
	 * Only the object-to-sprite index table is loaded here; every other loader runs on its own
	 * call.
	 */
	public static void init() {
		
		loadObjectSpriteIndex();   // 加载物体与精灵对应索引
	}
	 /**
	  * Format: a byte model count, then for each model a byte image count followed by that many
	  * shorts.
	  */
	 public static void _loadModImage(){
		    String fileName = "/data/mod/modInfo.mid";
		    DataInputStream br;
			try {
				br = new DataInputStream(AndroidUtil.getResourceAsStream(fileName));
				byte modNum = br.readByte();
				modImageIndex = new short[modNum][];
				for(int i=0;i<modNum;i++){
					byte imgNum = br.readByte();
					modImageIndex[i] = new short[imgNum];
					for(int j=0;j<imgNum;j++){
						modImageIndex[i][j] = br.readShort();
					}
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	
	/**
	 * Format: a short scene count; for each scene, two shorts, two bytes and two ints go into
	 * sceneStructure[i][0..5], followed by a byte room count and the same six-field layout per
	 * room. Any exception is ignored, so a truncated file leaves the arrays partly built.
	 */
	private static void loadGameStructure(String fileName){
		
		try {
			
			InputStream in = AndroidUtil.getResourceAsStream(fileName);
			DataInputStream dis = new DataInputStream(in);
			
			short _scenceCount = dis.readShort();
			sceneStructure = new int[_scenceCount][];
			roomStructure = new int[_scenceCount][][];
			for(int i = 0;i<_scenceCount;i++){
				//读场景数据
				sceneStructure[i] = new int[6];
				sceneStructure[i][0] = dis.readShort();
				sceneStructure[i][1] = dis.readShort();
				sceneStructure[i][2] = dis.readByte();
				sceneStructure[i][3] = dis.readByte();
				sceneStructure[i][4] = dis.readInt();
				sceneStructure[i][5] = dis.readInt();
				
				//读出场景内房间数据
				byte roomCount = dis.readByte();
				roomStructure[i] = new int[roomCount][];
				for(int j = 0;j<roomCount;j++){
					roomStructure[i][j]= new int[6];
					roomStructure[i][j][0] = dis.readShort();
					roomStructure[i][j][1] = dis.readShort();
					roomStructure[i][j][2] = dis.readByte();
					roomStructure[i][j][3] = dis.readByte();
					roomStructure[i][j][4] = dis.readInt();
					roomStructure[i][j][5] = dis.readInt();
				}
				
			}
			dis.close();
			in.close();
		} catch (Exception e) {
		}
	}

	public static int[][] sceneStructure; 
	

	  public static CWAEvent[] worldEvent;
	 /**
	  * Reads a string table first, then the events. Each CWAEvent.init receives the table and
	  * consumes its record from the same stream, so the next event starts where the previous one
	  * stops.
	  */
	 public static void loadWorldEvent(String fileName){
		  try {
			DataInputStream dis = new DataInputStream(
		    				 AndroidUtil.getResourceAsStream(fileName));
				 short length = dis.readShort();
				 String[] str = new String[length];
				 for(int i=0;i<length;i++){
					 int len = dis.readByte();
					 StringBuffer sb = new StringBuffer();
					 for(int j=0;j<len;j++){
						 // Each char is two unsigned bytes, combined high byte first.
						 sb.append((char)((dis.read()<<8)|dis.read()));
					 }
					 str[i] = sb.toString();
				 }
			 
				 length = dis.readShort();
				 worldEvent = new CWAEvent[length];
				 for(int i=0;i<length;i++){
					 worldEvent[i] = new CWAEvent();
					 worldEvent[i].init(dis,i,str);
				 }
			    dis.close();
		     }
			catch (Exception e) {
				 
			}
		  }
	  public static CWAEvent[] roomEvent;
	  public static short[][] roomActor;     // 保存房间加载对象信息   
	  public static CWASprActor[] worldSprite; 
	   private short[] _roomLength;
	  /**
	   * Scene file layout: a header of room byte lengths, followed by the room blocks back to
	   * back.
	   */
	  public static void loadRoomEvent(int scenceID,int roomIndex,String mapPath){
		  String fileName = mapPath + "scene_" + scenceID +".mid";
		  try {
			DataInputStream dis = new DataInputStream(
		    				 AndroidUtil.getResourceAsStream(fileName));
				 short[] _roomLength = new short[dis.readShort()];
					for(int i=0;i<_roomLength.length;i++){
						_roomLength[i] = dis.readShort();
				    }
					  // The skip is the sum of the room lengths before roomIndex, counted from the
					  // end of the header. Lengths {120, 80, 200} with roomIndex 2 skip 200 bytes.
					  int skipCurRoom = 0;
						for(int i=0;i<roomIndex;i++){
							skipCurRoom += _roomLength[i];
						}
						dis.skipBytes(skipCurRoom);
						//-----------------事件参数---------------------
						  short length = dis.readShort();
						  String[] roomStr = new String[length];
						 for(int i=0;i<length;i++){
							 // Room strings use a short length and one readShort per char, unlike
							 // the world table's byte length and two single-byte reads.
							 int len = dis.readShort();
							 StringBuffer sb = new StringBuffer();
							 for(int j=0;j<len;j++){
								 sb.append((char)dis.readShort());
							 }
							 roomStr[i] = sb.toString();
						 }
						 
					//------------------房间信息-------------------------	 
						 int len = dis.readByte();
						 StringBuffer sb = new StringBuffer();
						 for(int j=0;j<len;j++){
							 sb.append((char)dis.readShort());
						 }
						 roomName = sb.toString();	 
					     short mapId = dis.readShort();
						 // The map is set up from the room's map id before any actor is read; the
						 // short after it is read and discarded.
						 CWAMap.getInstance().initMap(mapId);
						 dis.readShort();
						 
					//----------------精灵角色------------------------
						 short actorCount=dis.readShort();
						 // worldSprite and spriteSort are only sized here, to the actor count, and
						 // worldSprite's slots stay null.
						 roomActor = new short[actorCount][];
						 worldSprite = new CWASprActor[actorCount];
						 spriteSort = new int[actorCount];
  		 				for(int l=0;l<actorCount;l++)
		  				{
		  						 // Each record's array length comes from the file and must cover
		  						 // every index written below, from entry 6 up to entry 12 for an
		  						 // NPC. Types without a case read no extra fields.
		  						 roomActor[l] = new short[dis.readShort()];
		  						 roomActor[l][0] = dis.readByte();
		  						 roomActor[l][1] = dis.readShort();
		  						 roomActor[l][2] = dis.readShort();
		  						 roomActor[l][3] = dis.readShort();
		  						 roomActor[l][4] = dis.readShort();
		  						 roomActor[l][5] = dis.readByte();
		  						 roomActor[l][6] = dis.readByte();
		  					  // 按精灵类型读取附加属性
		  					  switch(roomActor[l][0])
				  				{
								case CWAGlobal.SPR_TYPE_NPC:
									    roomActor[l][7] = dis.readByte();
										roomActor[l][8] = dis.readByte();
										roomActor[l][9] = dis.readByte();
										roomActor[l][10] = dis.readByte();
										roomActor[l][11] = dis.readShort();
										roomActor[l][12] = dis.readShort();
										break;
								case CWAGlobal.SPR_TYPE_DOOR:
											roomActor[l][7] = dis.readByte();
			  								roomActor[l][8] = dis.readShort();
			  								roomActor[l][9] = dis.readShort();
			  								roomActor[l][10] = dis.readShort();
			  								break;
								case CWAGlobal.SPR_TYPE_ENEMY:
									    roomActor[l][7] = dis.readByte();
                                        // Enemy extras follow only when entry 7 is 1; otherwise
                                        // the record ends after that byte, and entries 8 to 12
                                        // keep their initial 0.
                                        if(roomActor[l][7]==1){
										roomActor[l][8] = dis.readByte();
										roomActor[l][9] = dis.readByte();
										roomActor[l][10] = dis.readByte();
										roomActor[l][11] = dis.readByte();
										roomActor[l][12] = dis.readByte();
                                        }
										break;
                                case CWAGlobal.SPR_TYPE_PROP:
                                    	roomActor[l][7] = dis.readByte();
                                        roomActor[l][8] = dis.readByte();
                                        roomActor[l][9] = dis.readByte();
                                        roomActor[l][10] = dis.readShort();
                                        roomActor[l][11] = dis.readShort();
                                		break;
								case CWAGlobal.SPR_TYPE_HERO:
									 roomActor[l][7] = dis.readByte();
									 roomActor[l][8] = dis.readByte();
					            	break;
								
								case CWAGlobal.SPR_TYPE_BIULD:
										roomActor[l][7] = dis.readByte();
										roomActor[l][8] = dis.readByte();
		  								break;								
								case CWAGlobal.SPR_TYPE_TRIGGER:
										roomActor[l][7] = dis.readShort();
										roomActor[l][8] = dis.readShort();
										roomActor[l][9] = dis.readShort();
										break;
							}
						}
					 //----------------功能代码----------------
					    short npcNumber=dis.readShort();
					    
					    NPCName=new String[npcNumber];
					    for(int i=0;i<npcNumber;i++){
					    	StringBuffer sNPC=new StringBuffer();
					    	int  nameLenth=dis.readByte();
					    	for(int jj=0;jj<nameLenth;jj++){
					    		// NPC names pack each char as two bytes, each masked to unsigned
					    		// before being combined high byte first.
					    		sNPC.append((char)(((dis.readByte()&0xff)<<8)|(dis.readByte()&0xff)));
					    	}
					    	NPCName[i]=sNPC.toString();
					    	
					    }
					    
					    short roomEventCount = dis.readShort();
					    roomEvent = new CWAEvent[roomEventCount];
					      for(int i=0;i<roomEventCount;i++){
					    	  roomEvent[i] = new CWAEvent();
					    	  // Room events receive the room string table read above.
					    	  roomEvent[i].init(dis,i,roomStr);
					      }
					      dis.close();
		  		   }
		     catch (Exception e) {
			 e.printStackTrace();
			}
	  }
	  public static short[][] objectSpriteIndex;
	  public static void loadObjectSpriteIndex(){
	  		try {
	  		String fileName = "/data/world/actimage.mid";
			DataInputStream dis = new DataInputStream(
			 AndroidUtil.getResourceAsStream(fileName));
			  // Row i becomes i followed by the row's shorts. A stored count of 2 with values a
			  // and b yields {i, a, b}, so element 0 always equals the row index.
			  objectSpriteIndex = new short[dis.readShort()][];
			  for(int i=0;i<objectSpriteIndex.length;i++){
				  objectSpriteIndex[i] = new short[dis.readShort()+1];
				  for(int j=0;j<objectSpriteIndex[i].length;j++){
					  if(j==0){ 
						  objectSpriteIndex[i][j] =(short) i;
					  }else{
						  objectSpriteIndex[i][j] = dis.readShort();
					  }
				  }
			  }
			  dis.close();
	  	     } catch (Exception e) {
	  		e.printStackTrace();
			}
	  }

}
