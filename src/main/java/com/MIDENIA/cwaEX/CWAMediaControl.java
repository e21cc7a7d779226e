/*
 * Manages MIDP audio players for background music, loading each track lazily from a path prefix
 * plus the track index. A scene or battle call records the previous and current indices, stops the
 * old player and closes it when the track changes, and creates the new player on demand. It then
 * starts the player through soundPlay, which is gated by the static on/off switches and the stored
 * level. mediaData keeps the current level, maximum level and loop count per media type. Hide and
 * show notifications stop all music, then restart the current track without rewinding.
 */
package com.MIDENIA.cwaEX;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class CWAMediaControl 
{
	public static final byte MEDIA_SFX = 0, MEDIA_BGM = 1, MEDIA_VIB = 2,MUSIC_STOP = -2,MUSIC_NONE=-1;
	/**
	 * Content types, indexed by the FM_ constants.
	 */
	private static final String[] mFormat = new String[]{"audio/x-tone-seq","audio/midi","audio/x-wav","audio/amr","audio/mp3"};
	public static final byte FM_TONE = 0, FM_MIDI = 1, FM_WAVE = 2, FM_AMR = 3, FM_MP3 = 4;
	public static final byte S60 = 0, S40 = 1 ,OTHER = 2;
	public Player sndMusic[];
	public Player sndEffect[];
	/**
	 * Static on/off switches with one row per media type (SFX, then BGM), shared by all instances.
	 * A value of 1 means on.
	 */
	public static byte [][] mediaSwitch = new byte [][]
	{	
		{1},{1}
	}; 
	
	private byte volumeLevel[] = new byte[] {0, 7, 14, 21, 28, 35, 42, 49, 56, 63, 70, 77, 84, 91,100}; 
	private short sndMusicLen;
	private short sndEffectLen;
	private String panth = "";
	/**
	 * Row 0 is the current level per type (SFX 7, BGM 7, VIB 0). Row 1 is the maximum (14, 14, 1).
	 * Row 3 is the loop count used when music starts.
	 */
	private byte mediaData[][] = new byte[][]{{7, 7, 0},{(byte)(volumeLevel.length-1), (byte)(volumeLevel.length-1),1},{-1, -1, -1},new byte[3]};
	public int nowIndex = 0, preIndex = 0,zhandouIndex = 0;
	private boolean change = false;
	private VolumeControl volumeControl = null;
	private byte type = 0;
	/**
	 * The player arrays are sized once from the counts, and each entry stays null until its track
	 * is first requested.
	 */
	public CWAMediaControl(int count, int effectCount, byte type, String panth)
	{
		if(sndMusic == null)
		{
			this.sndMusicLen =(short) count;	
			sndMusic = new Player[count];
		}
		if(sndEffect == null)
		{
			this.sndEffectLen = (short)effectCount;
			sndEffect = new Player[effectCount];
		}
		this.type = type;
		this.panth = panth;
	}
	private void setLoop(Player sound, int t)
	{
		sound.setLoopCount(t);
	}
	
	private Player soundInitial(String sound_name, int format)
	{
		Player sound=null;
		try 
		{
			// A failed creation is printed and returned as null, which the play, stop and close
			// helpers check for.
			sound = Manager.createPlayer(sound_name, mFormat[format]);
		} catch (Exception e) 
		{	
			e.printStackTrace();
			sound = null;
		}
		return sound;
	}
	/**
	 * Nothing plays when the player is null, the switch is off, the Player class cannot be loaded
	 * or the level is 0. Flag 1 rewinds to the start, any other flag resumes, and all exceptions
	 * are swallowed.
	 */
	private void soundPlay(Player sound,int media ,int count, int flag ,boolean t)
	{
		try
		{
			if(sound == null|| mediaSwitch[media][0] == 0 )
				return;
	        if(!isSupportClass("javax.microedition.media.Player"))
	            	return;
			if (mediaData[0][media] != 0) 
			{
				sound.prefetch();
				if(sound.getState() == sound.PREFETCHED)
				{	
					sound.setLoopCount(count);

					if(flag == 1)
									sound.setMediaTime(0);
					sound.start();
				} 
			}
		}
		catch (Exception e) {	}
	}
	
	private void soundStop(Player sound,boolean t)
	{
		try 
		{
			if(sound != null)
			{
	            if(!isSupportClass("javax.microedition.media.Player"))
	            	return;
	            sound.stop();
			}
		}
		catch (Exception e) 
		{	e.printStackTrace(); }
		
	}
	
	public boolean isSupportClass(String fullNameofClass) 
	{
		try 
		{
			// Class.forName throws when the class is missing, so the catch leads to false.
			if (Class.forName(fullNameofClass) != null) 
			{
				return true;
			}
		} 
		catch (Exception e) 
		{
		}
		return false;
	}
	
	private void soundClose(Player sound)
	{
		if(sound != null)
		{
			sound.deallocate();
			sound.close();
		}
	}
	
	private boolean isStoped(Player sound)
	{
		try
		{
			// A started player ignores prefetch and stays STARTED, so true means the player is
			// prefetched but not running.
			sound.prefetch();
			if(sound.getState() == sound.PREFETCHED) return true;
		}
		catch(Exception e){}
		return false;
	}
	
	private boolean isMediaOff(byte type) 
	{
		return mediaData[0][type] == 0;
	}
	
	public void setVolumeValuse(byte type, byte valuse)
	{
		byte temp = 0;
		// Maps a value of 0..15 onto levels 0..7 in steps of about two: 9 gives 5 and 14 gives 7.
		// Negative values or values above 15 give 0.
		if(valuse == 0) 
			temp = 0;
		else if(valuse > 0 && valuse <= 2) 
			temp = 1;
		else if(valuse > 2 && valuse <= 4) 
			temp = 2;
		else if(valuse > 4 && valuse <= 6) 
			temp = 3;
		else if(valuse > 6 && valuse <= 8) 
			temp = 4;
		else if(valuse > 8 && valuse <= 10) 
			temp = 5;
		else if(valuse > 10 && valuse <= 13)
			temp = 6;
		else if(valuse > 13 && valuse <= 15)
			temp = 7;
		mediaData[0][type] = temp;
	}
	
	public static byte getMediaSwitch(byte type)
	{
		return mediaSwitch[type][0];
	}
	public void release()
	{
		// Only the music players are closed and cleared; the effect players are left as they are.
		for(int i=0;i<sndMusic.length;i++)
		{
			soundClose(sndMusic[i]);
			sndMusic[i] = null;
		}
	}
	public void setMediaSwitch(byte type ,byte value)
	{
        mediaSwitch[type][0] = value;
	}
	public void mediaSwitch(byte type)
	{
		if(mediaSwitch[type][0] == 0) 
		{
			mediaSwitch[type][0] = 1;
		}
		else 
		{
			mediaSwitch[type][0] = 0;
		}
	}
	private void setNewSound(int soundIndex, int times, int type) 
	{
		nowIndex = (byte)soundIndex;
		mediaData[3][type] = (byte)times;
	}
	
	
	
	public void soundPlayGoOn()
	{
		// Resumes the current track with flag 2, so it does not rewind. An index outside the track
		// range does nothing.
		if(nowIndex>-1&&nowIndex<sndMusicLen)
			soundPlay(sndMusic[nowIndex], MEDIA_BGM, mediaData[3][MEDIA_BGM], 2, true);
	}
	
	public void soundPlayInBattle(int btIndex)
	{
		// Only tracks 0 and 1 are accepted. The indices are updated even when music is off, so a
		// later resume targets the battle track.
		if(btIndex!=0&&btIndex!=1)
			return;
		int temp = btIndex;
		preIndex = nowIndex;
		nowIndex = btIndex;
		if(!isMediaOff(MEDIA_BGM))
		{
			int sndIndex = temp;
			if(sndMusic[sndIndex] == null)
			{
				// The file name is path + index + ".mp3", but the content type passed is MIDI. If
				// creation fails, sound stays null and nothing plays.
				sndMusic[sndIndex] = soundInitial(panth + temp + ".mp3", FM_MIDI);
				if(sndMusic[sndIndex] != null)
		            volumeControl = (VolumeControl )sndMusic[sndIndex].getControl("VolumeControl");  
	    		
			}
			// Plays with a rewind, using whatever BGM loop count was stored last.
			soundPlay(sndMusic[sndIndex], MEDIA_BGM, mediaData[3][MEDIA_BGM], 1,true);	
		}
	}
	
	public void soundPlayInScene(int sceneIndex)
	{
		
		int sndIndex;
		int temp = 3;
		// restart from the beginning only when the track changes
		if(nowIndex != sceneIndex) 
			temp = 1;
		// The indices move before the range check, so an out-of-range scene still becomes current
		// while all music is stopped.
		preIndex = nowIndex;
		nowIndex = sceneIndex;
		if(sceneIndex > -1 && sceneIndex < sndMusicLen)
		{
			sndIndex = sceneIndex;
			if(!isMediaOff(MEDIA_BGM))
			{								
				// Stops the previous track's player, looked up through preIndex.
				soundStop(preIndex, MEDIA_BGM);
				// The previous track's player is closed and released when the track changes.
				if(preIndex > -1 && preIndex < sndMusicLen) 
				{
					if(preIndex != sndIndex) 
					{
						if (sndMusic[preIndex] != null) 
						{
							soundClose(sndMusic[preIndex]);
							sndMusic[preIndex] = null;
						}
					}
				}		
				if(sndMusic[sndIndex] == null)
				{
					sndMusic[sndIndex] = soundInitial(panth + sceneIndex + ".mp3", FM_MIDI);
					if(sndMusic[sndIndex] != null)
						volumeControl = (VolumeControl )sndMusic[sndIndex].getControl("VolumeControl");  
				}
				// Stores a loop count of -1, which a Player treats as looping forever.
				setNewSound(sndIndex, -1, MEDIA_BGM);
				soundPlay(sndMusic[sndIndex], MEDIA_BGM, mediaData[3][MEDIA_BGM], temp, true);
			}
		} 
		else
		{
			soundStopAll();
		}
	}
	public void soundStop(int p,int type) 
	{
		switch (type) {
		case MEDIA_BGM:
			if(p > -1 && p < sndMusicLen)
			{
				soundStop(sndMusic[p],true);
			}
			break;
		}	
		
	}
	
	public void soundStopAll() 
	{
		for (int i = 0; i < sndMusic.length; i++)
			soundStop(sndMusic[i],true);
	}	
	
	public void soundChange(int p)
	{
		preIndex = nowIndex;
		nowIndex = p;
	}			
	
	public void soundStop(int type) 
	{
		switch (type) 
		{
		case MEDIA_BGM:
			if(nowIndex > -1 && nowIndex < sndMusicLen)
				soundStop(sndMusic[nowIndex],true);
			break;
		}	
	}
	
	public void soundHideNoify() 
	{
		soundStopAll();
	}
	
	public void soundShowNotify() 
	{ 
		soundPlayGoOn();
	}
	
	public int getMediaMaxLevel(int types)
	{
		return mediaData[1][types];
	}
	
	public int getMediaCurLevel(int types)
	{
		return mediaData[0][types];
	}
	public void soundRun()
	{
		// Replays the current track once when change is set, then clears the flag.
		if(change)
		{
			soundPlayInScene(nowIndex);
			change = false;
		}
	}
	public int getNowIndex()
	{
		return nowIndex;
	}
	public int getPerIndex()
	{
		return preIndex;
	}
}
