/*
 * Plays short sound effects tied to monster animation frames. Effects are MP3 assets named by
 * integer index. They are loaded into one shared static SoundPool through initMusicEffect or
 * initEffect, and effectIdMap turns each index into the sound id that SoundPool returned.
 * gameMusicEffSoundPlay maps a monster index, action and current frame to effect indices and
 * passes each one to playSoundEffect, which checks the SFX switch and level before playing.
 * Loading must come before playing, and releaseEffect tears down both the pool and the map.
 */
package com.MIDENIA.cwaEX;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.GameManager;
import com.android.Util.AndroidUtil;

import java.util.HashMap;

/**
 * Every field and method is static, so the whole program shares one pool and one index map and no
 * instance is ever created.
 */
public class CWAMusicEffect
{
	/**
	 * Allows up to six streams at once, routed to the music stream; the last argument is the
	 * sample-rate quality, where 0 is the default. When a seventh play starts, SoundPool stops a
	 * stream by its own priority rules, and every play in this class uses priority 1. The pool is
	 * built when the class is first used.
	 */
	private static SoundPool soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);		//定义音效池
	/**
	 * Key is the effect index, which is also the file number; value is the sound id returned by
	 * SoundPool.load. An index appears here only after its file opened without error, and loading
	 * the same index again replaces the old id.
	 */
	private static HashMap<Integer, Integer> effectIdMap = new HashMap<Integer, Integer>();	//用于存放音效的容器
	
	//初始化音效
	public static void initMusicEffect(int bMidx, int eMIdx)	//初始化音效，参数是音效开始的和结束的索引值
	{
		// The range is inclusive at both ends: (0, 42) loads 43 files, 0.mp3 through 42.mp3. If
		// bMidx is greater than eMIdx, nothing is loaded. One failed file does not stop the loop,
		// because initEffect catches its own exceptions.
		for(int i=bMidx;i<=eMIdx;i++)
		{
			initEffect(i);
		}
	}
	
	//加载某个索引值的音效文件
	public static void initEffect(int Eidx)
	{
		try 
		{
			// The path is built from the index, so Eidx 7 opens "data/effect/7.mp3". openFd needs
			// the asset to be stored uncompressed in the package, or it throws.
			AssetFileDescriptor afd = AndroidUtil.am.openFd("data/effect/"+Eidx+".mp3");
			// load returns the sound id at once and decodes in the background. A play issued
			// before decoding finishes may be silent. The priority argument is 1.
			effectIdMap.put(Eidx, soundPool.load(afd, 1));
			// SoundPool keeps its own copy of the descriptor.
			afd.close();
		} 
		catch (Exception e) 
		{
			// The exception is printed and swallowed. The map then gets no entry for this index,
			// and the caller is not told.
			e.printStackTrace();
		}
	}
	
	//本函数用于根据怪物索引值等条件，判断是否播放某个音效
	public static void gameMusicEffSoundPlay(int monIdx, int action, int curFrame)
	{
		// -1 means no effect for that slot. Each branch below tests only one curFrame value per
		// else-if chain, so a single call sets at most one of the three slots. The slots only
		// record which frame of the action chose the sound.
		int MusicIndex1 = -1;					//某个动作的那一帧需要播放音效，则将正整数赋给此变量（最多允许3个音效）
		int MusicIndex2 = -1;					
		int MusicIndex3 = -1;					
		// A monster index with no case here, such as 4 or 5, leaves every slot at -1 and plays
		// nothing. The same holds for any action or frame that no branch matches.
		switch(monIdx)
		{
			case 0:
			// Frames 1 and 4 both choose effect 0, so effect 0 sounds twice over one action: once
			// on frame 1 through slot 1 and once on frame 4 through slot 2.
			if((action>=4)&&(action<=7))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0;
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0;
				}
			}
			else if(((action>=12)&&(action<=15))||((action>=20)&&(action<24)))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 1; 
				}
			}
			else if(action==24)
			{
				// Trace for (0, 24, 4): the frame-1 test fails, the frame-4 test sets MusicIndex2
				// to 42, and the end of the method calls playSoundEffect(42).
				if(curFrame==1)
				{
					MusicIndex1 = 1; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 42; 
				}				
			}
			break;
			case 1:
			if((action>=4)&&(action<=7))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			case 2:
			if((action>=4)&&(action<=7))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			case 3:
			if((action>=0)&&(action<=1))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 19; 
				}
			}
			break;
			case 6:
			// Monsters 6, 7 and 10 each react to a single action number here rather than to a
			// range.
			if(action==62)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 41;
				}
			}
			break;
			case 7:
			if(action==27)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 41;
				}
			}
			else if(action==31)
			{
				// This trigger fires on frame 0, the start of action 31, instead of frame 1 as
				// most branches do.
				if(curFrame==0)
				{
					MusicIndex1 = 42;
				}				
			}
			break;
			case 10:
			if(action==12)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 41; 
				}
			}
			break;
			case 11:
			if(((action>=4)&&(action<=7))||((action>=14)&&(action<=17)))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			// Monsters 12, 13 and 14 fall through to one shared rule covering only actions 4 and
			// 5.
			case 12:case 13:case 14:
			if((action>=4)&&(action<=5))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			// Monsters 34 to 37 share one rule covering actions 4 to 7.
			case 34:case 35:case 36:case 37:
			if((action>=4)&&(action<=7))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			case 42:
			// Action 11 can produce three sounds over its run: effect 9 on frames 5 and 9, then
			// effect 32 on frame 10.
			if(action==11)
			{
				if(curFrame==5)
				{
					MusicIndex1 = 9; 
				}
				else if(curFrame==9)
				{
					MusicIndex2 = 9; 
				}
				else if(curFrame==10)
				{
					MusicIndex3 = 32; 
				}				
			}
			else if(action==12)
			{			
				if(curFrame==5)
				{
					MusicIndex1 = 16; 
				}
			}
			break;
			case 43:
			if((action>=3)&&(action<=5))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			else if(action==7)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 40; 
				}
				else if(curFrame==3)
				{
					MusicIndex2 = 1; 
				}				
			}
			break;
			case 44:
			if((action>=4)&&(action<=5))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			case 46:
			if((action>=3)&&(action<=5))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			break;
			case 47:
			if((action>=4)&&(action<=5))
			{
				// This branch starts on frame 0, unlike the frame-1 start used by the similar
				// rules above.
				if(curFrame==0)
				{
					MusicIndex1 = 0; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 0; 
				}
			}
			else if(action==8)
			{
				if(curFrame==3)
				{
					MusicIndex1 = 0;					
				}
			}
			break;
			case 49:
			if(action==11)
			{
				// Action 11 spreads three different effects over frames 1, 4 and 6, one per slot.
				if(curFrame==1)
				{
					MusicIndex1 = 21; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 22; 
				}
				else if(curFrame==6)
				{
					MusicIndex3 = 37; 
				}				
			}
			else if(action==14)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 9; 
				}				
			}
			else if(action==15)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 11; 
				}				
			}
			else if(action==17)
			{
				if(curFrame==0)
				{
					MusicIndex1 = 12; 
				}				
			}
			break;
			case 52:
			if(action==0)
			{
				// Effect 42 repeats every eight frames, on frames 10, 18 and 26.
				if(curFrame==10)
				{
					MusicIndex1 = 42; 
				}
				else if(curFrame==18)
				{
					MusicIndex2 = 42; 
				}
				else if(curFrame==26)
				{
					MusicIndex3 = 42; 
				}							
			}
			break;
			case 54:
			if(action==0)
			{
				if(curFrame==0)
				{
					MusicIndex1 = 37; 
				}				
			}
			else if(action==1)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 10; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 11; 
				}								
			}
			break;
			case 64:
			if(action==1)
			{
				if(curFrame==7)
				{
					MusicIndex1 = 12; 
				}
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 38; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 34; 
				}				
			}
			break;
			case 65:
			if(action==1)
			{
				if(curFrame==2)
				{
					MusicIndex1 = 14; 
				}
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 39; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==4)
				{
					MusicIndex1 = 35; 
				}				
			}
			break;
			case 66:
			if(action==1)
			{
				if(curFrame==7)
				{
					MusicIndex1 = 13; 
				}
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 40; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==4)
				{
					MusicIndex1 = 36; 
				}				
			}
			else if(action==9)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 21; 
				}				
			}
			else if(action==10)
			{
				if(curFrame==6)
				{
					MusicIndex1 = 13; 
				}
				else if(curFrame==12)
				{
					MusicIndex2 = 40; 
				}				
			}
			break;
			case 82:
			// Action and frame are tested together here. Action 0 on any frame other than 3 falls
			// into the else-if chain, where nothing matches action 0, so no sound plays.
			if((action==0)&&(curFrame==3))
			{
				MusicIndex1 = 27; 
			}
			else if(action==1)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 7; 
				}				
			}
			else if(action==2)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 16; 
				}				
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					// Actions 3 and 4 both start with effect 17 on frame 1 and differ only in the
					// frame-2 effect, 22 or 23.
					MusicIndex1 = 17;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 22;
				}
			}
			else if(action==4)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 23; 
				}				
			}
			else if(action==5)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 19; 
				}
				else if(curFrame==6)
				{
					MusicIndex2 = 20; 
				}
				else if(curFrame==8)
				{
					MusicIndex3 = 20; 
				}				
			}
			else if(action==6)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 7; 
				}				
			}
			else if(action==8)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 15; 
				}								
			}
			break;
			case 83:
			if(action==0)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 23; 
				}
				else if(curFrame==4)
				{
					MusicIndex2 = 24; 
				}
			}
			else if(action==1)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 19; 
				}				
			}
			else if(action==2)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 18; 
				}				
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 19; 
				}
				else if(curFrame==8)
				{
					MusicIndex2 = 20; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 29; 
				}				
			}
			else if(action==5)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 7; 
				}				
			}
			else if(action==6)
			{
				// The frames are tested as 4, 16, then 8. The order has no effect because the
				// values are distinct: effect 21 plays on frames 4 and 16, and effect 22 on frame
				// 8.
				if(curFrame==4)
				{
					MusicIndex1 = 21; 
				}
				else if(curFrame==16)
				{
					MusicIndex2 = 21; 
				}
				else if(curFrame==8)
				{
					MusicIndex3 = 22; 
				}				
			}
			else if(action==7)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 26; 
				}								
			}
			break;
			case 84:
			// This uses the same combined action-0, frame-3 test as monster 82, but chooses effect
			// 21.
			if((action==0)&&(curFrame==3))
			{
				MusicIndex1 = 21; 
			}
			else if(action==1)
			{
				if(curFrame==4)
				{
					MusicIndex1 = 25; 
				}				
			}
			else if(action==2)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 7; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==2)
				{
					MusicIndex1 = 31;
				}
				else if(curFrame==7)
				{
					MusicIndex2 = 32;
				}				
			}
			else if(action==5)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 26; 
				}				
			}
			else if(action==6)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 27; 
				}				
			}
			else if(action==7)
			{
				if(curFrame==2)
				{
					MusicIndex1 = 23; 
				}
				else if(curFrame==5)
				{
					MusicIndex2 = 23; 
				}
				else if(curFrame==8)
				{
					MusicIndex3 = 23; 
				}				
			}
			else if(action==8)
			{
				if(curFrame==9)
				{
					MusicIndex1 = 28; 
				}								
			}
			break;
			case 85:
			if((action==0)&&(curFrame==3))
			{
				MusicIndex1 = 21; 
			}
			else if(action==1)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 19; 
				}
				else if(curFrame==6)
				{
					MusicIndex2 = 20; 
				}
				else if(curFrame==8)
				{
					MusicIndex3 = 20; 
				}				
			}
			else if(action==2)
			{
				if(curFrame==4)
				{
					MusicIndex1 = 25; 
				}				
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 24; 
				}				
			}
			else if(action==5)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 28; 
				}				
			}
			else if(action==6)
			{
				if(curFrame==2)
				{
					MusicIndex1 = 31;
				}
				else if(curFrame==6)
				{
					MusicIndex2 = 31;
				}
				else if(curFrame==9)
				{
					MusicIndex3 = 31; 
				}				
			}				
			else if(action==7)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 29; 
				}				
			}
			else if((action>=8)&&(action<=12))
			{
				// Actions 8 to 12 share effect 15 on frame 1.
				if(curFrame==1)
				{
					MusicIndex1 = 15; 
				}				
			}
			else if(action==13)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 19;
				}				
			}
			else if(action==14)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 26; 
				}				
			}
			else if(action==15)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 22;
				}				
			}
			else if(action==16)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 27;
				}				
			}
			else if(action==17)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 23;
				}				
			}
			else if((action==18)||(action==20))
			{
				// Actions 18 and 20 share effect 7. Action 19 matches no branch, so it stays
				// silent.
				if(curFrame==1)
				{					
					MusicIndex1 = 7; 
				}				
			}
			else if(action==21)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 16; 
				}				
			}
			else if(action==22)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 18; 
				}				
			}
			else if(action==23)
			{
				if(curFrame==3)
				{
					MusicIndex1 = 22; 
				}				
			}
			else if(action==24)
			{
				if(curFrame==4)
				{
					MusicIndex1 = 19; 
				}
				else if(curFrame==9)
				{
					MusicIndex2 = 20; 
				}				
			}
			else if(action==25)
			{
				// Frames 1 and 7 both set slot 1 to effect 1, so effect 1 plays twice before
				// effect 25 on frame 11.
				if((curFrame==1)||(curFrame==7))
				{
					MusicIndex1 = 1; 
				}
				else if(curFrame==11)
				{
					MusicIndex2 = 25;
				}
			}
			else if(action==26)
			{
				if(curFrame==2)
				{
					MusicIndex1 = 23;
				}
				else if(curFrame==5)
				{
					MusicIndex2 = 23;
				}
				else if(curFrame==8)
				{
					MusicIndex3 = 23;
				}				
			}
			else if(action==27)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 27; 
				}				
			}
			else if(action==28)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 32; 
				}
				else if(curFrame==5)
				{
					MusicIndex2 = 32;
				}
				else if(curFrame==10)
				{
					MusicIndex3 = 32; 
				}				
			}
			else if(action==29)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 30; 
				}				
			}
			else if(action==30)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 16; 
				}				
			}
			else if(action==31)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 18; 
				}				
			}
			else if(action==32)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 31;
				}
				else if(curFrame==8)
				{
					MusicIndex2 = 19;
				}
			}
			else if((action==33)||(action==36))
			{
				if(curFrame==1)
				{
					MusicIndex1 = 7; 
				}				
			}
			else if(action==34)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 27; 
				}
				else if(curFrame==6)
				{
					MusicIndex2 = 25;
				}
			}
			break;
			case 86:
			// Action 0 plays effect 7 only on frame 1. Any other frame of action 0 reaches no
			// matching branch.
			if((action==0)&&(curFrame==1))
			{
				MusicIndex1 = 7; 
			}
			else if(action==1)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 31;
				}
				else if(curFrame==8)
				{
					MusicIndex2 = 19;
				}
			}
			else if(action==2)
			{
				if(curFrame==4)
				{
					MusicIndex1 = 19; 
				}
				else if(curFrame==9)
				{
					MusicIndex2 = 20; 
				}				
			}
			else if(action==3)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 22; 
				}				
			}
			else if(action==4)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 24; 
				}				
			}
			else if(action==6)
			{
				// This has the same pattern as monster 85 action 25, but splits the two plays of
				// effect 1 across slots 1 and 2.
				if(curFrame==1)
				{
					MusicIndex1 = 1; 
				}
				else if(curFrame==7)
				{
					MusicIndex2 = 1; 
				}
				else if(curFrame==11)
				{
					MusicIndex3 = 25; 
				}				
			}
			else if(action==7)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 27; 
				}				
			}
			else if(action==8)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 30; 
				}								
			}
			else if(action==9)
			{
				if(curFrame==2)
				{
					MusicIndex1 = 31;
				}
				else if(curFrame==6)
				{
					MusicIndex2 = 31;
				}
				else if(curFrame==9)
				{
					MusicIndex3 = 31; 
				}				
			}
			else if(action==10)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 19; 
				}				
			}
			else if(action==11)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 26; 
				}				
			}
			else if(action==12)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 22;
				}				
			}
			else if(action==13)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 27;
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 19;
				}				
			}
			else if(action==14)
			{
				if(curFrame==1)
				{
					MusicIndex1 = 17; 
				}
				else if(curFrame==2)
				{
					MusicIndex2 = 23; 
				}				
			}
			break;
		}
		// Each slot holding an index of 0 or more is played in slot order. Because at most one
		// slot is set per call, each call results in at most one playSoundEffect.
		if(MusicIndex1>-1)
		{
			playSoundEffect(MusicIndex1);
		}		
		if(MusicIndex2>-1)
		{
			playSoundEffect(MusicIndex2);
		}
		if(MusicIndex3>-1)
		{
			playSoundEffect(MusicIndex3);
		}
	}
	
	//本函数用于播放某个索引值的音效（真正的播放函数）
	public static void playSoundEffect(int Eidx)			//播放音效
	{
		// The level for the SFX channel comes from the object returned by GameManager.getMusic().
		// The int is later widened to float and used as both channel volumes.
		int EffVolume = GameManager.getMusic().getMediaCurLevel(CWAMediaControl.MEDIA_SFX);//获取当前音量的大小
		// Both conditions must hold. With the switch on but the level 0, or the level nonzero but
		// the switch 0, the play call is skipped entirely.
		if((CWAMediaControl.getMediaSwitch(CWAMediaControl.MEDIA_SFX)!=0)&&(EffVolume!=0))//如果音效音量和开关都开启或打开
		{
			// The arguments are the sound id looked up from the index, the left and right volume,
			// priority 1, loop 0 so the sound plays once, and rate 1.0. Eidx must have been loaded
			// through initEffect first, because the id comes only from effectIdMap.
			soundPool.play(effectIdMap.get(Eidx), EffVolume, EffVolume, 1, 0, 1.0f);//1.0f是播放速度
		}
	}
	
	//本函数用于释放音效资源
	public static void releaseEffect()
	{		
		// Releasing frees every loaded sound and active stream. The static field keeps the
		// released pool and nothing in this class builds a new one, so all loading and playing has
		// to happen before this call.
		soundPool.release();
		// The map is cleared so that it holds no ids belonging to the released pool.
		effectIdMap.clear();
	}
}
