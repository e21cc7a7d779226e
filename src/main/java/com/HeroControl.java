/*
 * Drives the player's party on the field map and keeps the party's shared game state in static
 * fields: stats, equipment, bag, money, task progress and XingXiu data. Each frame, update reads
 * input and passes it to keyHero. keyHero sends it to the dialog, the fly toggle, the menu and
 * save buttons, or movement. Movement comes from held keys, a drag-to-steer virtual joystick or
 * CWAAStar auto-walk. Followers replay the leader's recorded positions from followInfo. The stat,
 * bag and task helpers all rewrite the same static arrays, so the init methods (initBag,
 * initHeroEquBuff, initHeroXXEqu, initHeroEqu, initHeroPro) must run before the item, equipment
 * and stat helpers read them.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

/**
 * Input queries such as isTouchUp and getKey, and constants such as HERO_UP_DIR, are used without
 * qualification, so they come from the superclass or the implemented interface.
 */
public class HeroControl extends CWACommon
implements CWAGlobal
{
	

	
	/**
	 * Shared instance, created lazily by getInstance. Most state is static, so it only carries the
	 * per-instance joystick anchor and the walk flag.
	 */
	private static HeroControl hero;
	

	
	/**
	 * While true, update handles only the overwrite-save confirmation's close and confirm buttons
	 * and render draws that overlay. keyHero sets it when the current save slot already holds
	 * data.
	 */
	public static boolean showShortCut = false;
	/**
	 * Number of 32-item shop pages, rounded up, set by checkNPC when a shop opens.
	 */
	public static short shopPagMax = 0;
	/**
	 * Reset to the first page each time checkNPC opens a shop.
	 */
	public static short shopPagIndex = 0;
	
	/**
	 * Result flag of both walk overloads. It is reset at the start of each call and set when the
	 * hero is blocked by map tiles away from the map border, or by a sprite of build type.
	 */
	private boolean isWalkRound = false;
	/**
	 * Virtual joystick anchor. It is captured on touch down, then clamped by sceneRunTouch once a
	 * drag starts so the joystick base stays on screen.
	 */
	public short getPressedX = 0;
	public short getPressedY = 0;

	/**
	 * getHeroSpeed adds 1, so the hero moves 8 units per step on foot and 15 when flying.
	 */
	public static byte runSpeed = 7;
	public static byte flySpeed = 14;
    /**
     * Counts how many times initHeroFly opened the pay page. Once it reaches 3, the fly button is
     * neither drawn nor handled.
     */
    public static int flyClic = 0;
    /**
     * True while flying. It selects flySpeed, the fly animation sets, and whole-tile rather than
     * quarter-tile push-back on map collision.
     */
    public static boolean isHeroFly = false;
    public static int initHeroPx = -1;
    public static int initHeroPy = -1;
    public static byte initHeroAction = 1;
    /**
     * True only while keyHero is handling a fly toggle.
     */
    public static boolean checkHeroFly = false;
	
	/********************************************************跟随****************************************************************/
    public static int NULL_ID = -1;
    /**
     * Sizes followID and every per-hero array below, so hero IDs run from 0 to 2.
     */
    public static final int MAX_HERO = 3;//定义总共有几个英雄
    /**
     * Slot 0 holds the controlled hero and slots 1..followLenth hold followers. Unused slots hold
     * NULL_ID, which stays -1 when cast to byte.
     */
    public static byte[] followID = new byte[MAX_HERO];//定义最多可以跟几个英雄，第一个元素为操作的英雄
    /**
     * Number of followers, so the used slots of followID are 0..followLenth inclusive.
     */
    public static int followLenth = 0;//记录当前跟随英雄数
    /**
     * Follower k stands k * stepLenth recorded frames behind the leader. With 6, the first
     * follower is 6 frames back and the second 12.
     */
    public static int stepLenth = 6;//控制英雄步调
    /**
     * Leader history of [x, y, action], newest in row 0. 13 rows cover index 12, the place of the
     * second and last possible follower.
     */
    public static int[][] followInfo = new int[stepLenth * 2 + 1][3];//大小为步调*跟随英雄数目
	/********************************************************跟随****************************************************************/
    /**************************************************英雄基础数值初始化设定*********************************************************/
    public static int[][] heroRatio;
    public static int[][] enemyRatio;
    public static String[] equBuffStr;
    /**
     * Set-bonus table, indexed by the ID mod 100 of the item in equipment slot 1 (see
     * getEquPackageBuff).
     */
    public static short[] equPackageBuff;
    public static short[][] initEqu;
    public static short[][] skillLearnLv;

    
    /**************************************************英雄基础数值初始化设定*********************************************************/
    
	public static int MAXPRO = 9;//英雄包含基础数值项数
	/**************************************************英雄当前状态数据********************************************************/
	public static int[][] n_heroPro = new int[MAX_HERO][MAXPRO];
	/**
	 * Per hero, f_heroPro holds maximum values and n_heroPro the current ones. Columns follow
	 * getproVal: 0 hp, 1 mp, 2 sp, 3 atk, 4 def, 5 int, 6 mnd, 7 active, 8 hit. Current hp and mp
	 * are clamped to their maximums.
	 */
	public static int[][] f_heroPro = new int[MAX_HERO][MAXPRO];
	/**************************************************英雄当前状态数据********************************************************/
	
	
	
	/*******************************************************英雄基础数据*****************************************************************/
	public static short[] heroXXID = new short[MAX_HERO];
	/**
	 * Level used by getproVal's per-level growth and by getExp.
	 */
	public static short[] heroLv = new short[MAX_HERO];
	/**
	 * Experience gathered toward the next level, reduced by each threshold crossed in getExp.
	 */
	public static short[] heroCurExp = new short[MAX_HERO];
	/**
	 * Buff IDs per hero, -1 when empty. Slot 0 is the weapon, slots 1..5 the other equipment
	 * slots, slot 6 the set bonus, and slots 7..10 the four XingXiu buff slots.
	 */
	public static int[][] heroEquBUFF = new int[MAX_HERO][11];//装备提供的属性加成
	/**
	 * Four (xxID, xxIndex) pairs per hero, one for each XingXiu buff slot; pair k sits at 2k and
	 * 2k+1.
	 */
	public static int[][] xxBuffIndex = new int[MAX_HERO][8];
	/*******************************************************英雄基础数据*****************************************************************/
	
	/*******************************************************英雄装备*****************************************************************/
	
	public static int MAX_EQU = 6;
	/**
	 * Equipment rows per hero and slot. Element 0 is the item ID, or -1 when empty. Slot 0 takes
	 * types 0-2 and other types go to slot type-2. updateHeroPro reads stat bonus pairs
	 * (attribute, amount) at elements 3/4 and 5/6.
	 */
	public static short[][][] heroEqu = new short[MAX_HERO][MAX_EQU][MAX_EQU << 1];
	/**
	 * Permanent bonuses from consumables. Columns 0..5 add to hp, mp, atk, def, int and mnd in
	 * getproVal.
	 */
	public static short[][] heroProAdd = new short[MAX_HERO][6];
	
	/*******************************************************英雄装备*****************************************************************/
	
	/*******************************************************英雄背包*****************************************************************/
	public static int heroMoney = 0;
	/**
	 * Second currency. Like heroMoney, changeFlintMoney refuses to let it go negative.
	 */
	public static int flintMoney = 0;
	/**
	 * Initial length of every bag row in initBag; later rows take the length of the data copied
	 * into them.
	 */
	public static int BAG_TYPE_MAX = 5;
	public static int BAG_LINE_MAX = 8;
	/**
	 * 120 bag rows. A row whose BAG_ID is -1 is empty. IDs encode gameItem type as ID/100 and
	 * index as ID%100. Types 8 and 9 stack in one row; other types take one row per unit.
	 * cleanUpBag keeps the used rows first, in ID order.
	 */
	public static short[][] bag = new short[120][];
	/*******************************************************英雄背包*****************************************************************/
	
	/********************************************************改名****************************************************************/
	public static String[] heroName = new String[]{"方天涯","胡惜雨","婉青"};
	/********************************************************改名****************************************************************/
	public static HeroControl getInstance()
	{
		// Lazy creation without locking, so the first call must come from the game thread.
		if(hero == null) hero = new HeroControl();
		return hero;
	}
	
	/**
	 * Per-frame input dispatch, called from update when the save overlay is closed. Branches are
	 * tested in priority order: dialog, fly button, forge notice, menu, save, then movement and
	 * interaction. A touch handled by an earlier branch never reaches the ones below.
	 */
	public void keyHero()
	{
		// While a dialog is shown, every input goes to it and the hero does not move.
		if(Dialog.isDrawDialog)
		{
			Dialog.getInstance().keyDialog();
		}
		else
		{
			// Any key input cancels an active auto-walk path, so manual control wins over a tapped
			// destination.
			if(!isNoneKey() && CWAAStar.getInstance().checkPathFind())
			{
				CWAAStar.getInstance().initPathFind();
			}
			
			// Fly button in the bottom-right 70x73 area, or key 9. Its condition matches render:
			// it is hidden when hero 2 is alone in the party or after three pay prompts.
			if(flyClic < 3 && !(followID[0] == 2 && followLenth == 0) && (isTouchUp(getWidth() - 70, getHeight() - 73, 70, 73) || isKeyDown(KEY_NUM9)))//飞行
			{
				// Clearing the touch state keeps this release from also counting as a walk tap in
				// sceneRunTouch on a later frame.
				GameManager.isTouchPressed = false;
				clearTouch();
				CWAMusicEffect.playSoundEffect(1);
				checkHeroFly = true;
				CWAAStar.getInstance().initPathFind();
				// Toggles between landing and take-off. On take-off, hero 2's sprite is hidden and
				// the trail is reset so followers do not jump from stale positions.
				if(isHeroFly) initHeroRun();//飞行降落
				else if(initHeroFly()) //飞行起飞
				{
					CWADataManager.worldSprite[2].setVisible(false);
					initFollowInfo();
				}
				checkHeroFly = false;
			}
			else if(MenuUI.getInstance().checkStoveComplete() && isTouchUp(290,0,60, 58))//详细锻造页面 check if complete
			{
				GameManager.isTouchPressed = false;
				clearTouch();
				if(MenuUI.getInstance().init())
				{	
					GameManager.getMusic().soundStopAll();
					MenuUI.getInstance().setCurState(6);
					MenuUI.getInstance().setGame(getInstance());
					CWAAStar.getInstance().initPathFind();
				}
			}
			
			else if(isTouchUp(560, 0,80, 67) || isKeyDown(KEY_AFFIRM))//菜单页面
			{
				GameManager.isTouchPressed = false;
				clearTouch();
				CWAMusicEffect.playSoundEffect(2);
				if(MenuUI.getInstance().init())
				{
					MenuUI.getInstance().setCurState(0);
					MenuUI.getInstance().setGame(getInstance());
					CWAAStar.getInstance().initPathFind();
					GameManager.getMusic().soundStopAll();
				}
				
			}
			else if(isTouchUp(0,getHeight() - 75, 75, 75))
			{
				GameManager.isTouchPressed = false;
				clearTouch();
				CWAMusicEffect.playSoundEffect(3);
				// When the current save slot already holds data, the save waits for the
				// confirmation overlay handled in update. Otherwise it saves at once and reports
				// the result in a dialog.
				if(GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0)
				{
					showShortCut = true;
				}
				else
				{
					if(GameManager.getInstance().saveGameRMS()) Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "存 储 成 功");
					else Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "存 储 失 败");
					Dialog.getInstance().setGame(getInstance());
				}
				
			}
			else
			{
				// Movement path: sceneRunTouch first updates the joystick, or starts a path on a
				// tap, then CWAAStar advances any auto-walk by one step before manual directions
				// are tested.
				sceneRunTouch();
				CWAAStar.getInstance().heroAutoWalk(getHeroSpeed());	
				// The first matching direction wins, tested up, down, left, right. Joystick input
				// is reduced to a single direction by getSceneControlDir.
				if(isKeyHold(4100) || getSceneControlDir() == HERO_UP_DIR)//up
				{
					setDirect(CWADataManager.worldSprite[followID[0]],HERO_UP_DIR);
					// walk moves the leader before heroFollow records the new position, so
					// followers trail the moved leader.
					walk();
					heroFollow();

				}
				else if(isKeyHold(8448) || getSceneControlDir() == HERO_DOWN_DIR)//down
				{
					setDirect(CWADataManager.worldSprite[followID[0]],HERO_DOWN_DIR);
					walk();
					heroFollow();
				}
				else if(isKeyHold(16400) || getSceneControlDir() == HERO_LEFT_DIR)//left
				{
					setDirect(CWADataManager.worldSprite[followID[0]],HERO_LEFT_DIR);
					walk();
					heroFollow();
				}
				else if(isKeyHold(32832) || getSceneControlDir() == HERO_RIGHT_DIR)//right
				{
					setDirect(CWADataManager.worldSprite[followID[0]],HERO_RIGHT_DIR);
					walk();
					heroFollow();
				}
				else if(checkOpenDialog() || isKeyDown(KEY_FIRE) || isKeyDown(KEY_NUM5))//check touch
				{
					if(CWACollision.colliSprite != null)//npc
					{
						GameManager.getInstance().face.setVisible(false);
						switch(CWACollision.colliSprite.getActorType())
						{
						case SPR_TYPE_PROP:
							checkBox();
							break;
						case SPR_TYPE_NPC:
							checkNPC();
							break;	
						}
					}
				}
				else
				{
					// While a drag is in progress the hero is not stopped here. Otherwise it
					// stands once the path finder reports the end of its path.
					if(GameManager.isTouchPressed && !isTouchUp(0, 0, getWidth(), getHeight()) && isTouchDragged(0, 0, getWidth(), getHeight())) //in walk
					{
						
					}
					else if(CWAAStar.getInstance().checkEnd()) setHeroStand(); //walk done
					
					// With no key held and no active path, the party is set to standing, so
					// releasing a key stops the walk animation.
					if(isNoneKey() && !CWAAStar.getInstance().checkPathFind()) setHeroStand();
				}
				
				//message alert
				if(CWACollision.colliSprite == null)
				{
					// The label timer is held at 40 when nothing is touched. A collided chest
					// shows one label for action 1 and another for action 3.
					GameManager.getInstance().drawShopNameTime = 40;
				}
				else if(CWACollision.colliSprite != null)
				{
					switch(CWACollision.colliSprite.getActorType())
					{
					case SPR_TYPE_PROP:
						if(CWACollision.colliSprite.getAction() == 1)
						{
							GameManager.getInstance().initShopName("极品宝箱");
						}
						else if(CWACollision.colliSprite.getAction() == 3)
						{
							GameManager.getInstance().initShopName("宝箱");
						}
						break;
					case SPR_TYPE_NPC:
						break;
					default:
						GameManager.getInstance().drawShopNameTime = 40;
						GameManager.getInstance().face.setVisible(false);
						break;
					}
				}
		

			}
		}
		

	}
	/**
	 * Sets facing and run action only when facing or action differ, so a held direction does not
	 * restart the run animation every frame. The parameter hides the static field of the same
	 * name.
	 */
	public static void setDirect(CWASprActor hero,int dirType)//按键移动方向-0上,1下,2左,3右
	{
		switch (dirType)
		{
			case HERO_UP_DIR:
				// HERO_UP_RUN is compared with the action setHeroAction gives on foot (direction +
				// 4). While flying that action differs, so the fly action is reapplied each frame,
				// and setHeroAction then skips it when already set.
				if(hero.getActorDir() != HERO_UP_DIR || hero.getAction() != HERO_UP_RUN)
				{
					hero.setActorDir(HERO_UP_DIR);
					setHeroAction(hero,HERO_UP_DIR);
				}
				break;
			case HERO_DOWN_DIR:
				if(hero.getActorDir() != HERO_DOWN_DIR || hero.getAction() != HERO_DOWN_RUN)
				{
					hero.setActorDir(HERO_DOWN_DIR);
					setHeroAction(hero,HERO_DOWN_DIR);
				}
				break;
			case HERO_LEFT_DIR:
				if(hero.getActorDir() != HERO_LEFT_DIR || hero.getAction() != HERO_LEFT_RUN)
				{
					hero.setActorDir(HERO_LEFT_DIR);
					setHeroAction(hero,HERO_LEFT_DIR);
				}
				break;
			case HERO_RIGHT_DIR:
				if(hero.getActorDir() != HERO_RIGHT_DIR || hero.getAction() != HERO_RIGHT_RUN)
				{
					hero.setActorDir(HERO_RIGHT_DIR);
					setHeroAction(hero,HERO_RIGHT_DIR);
				}
				break;
		}
	}
	
	/**
	 * Fills rows 0..stepLenth*followLenth with the leader's current state, so every follower
	 * starts on the leader. With two followers, rows 0..12 are filled.
	 */
	public static void initFollowInfo()
	{
		followInfo[0][0] = CWADataManager.worldSprite[followID[0]].getActorX();
		followInfo[0][1] = CWADataManager.worldSprite[followID[0]].getActorY();
		followInfo[0][2] = CWADataManager.worldSprite[followID[0]].getAction();
		
		// Rows past stepLenth * followLenth are left untouched; heroFollow never reads them.
		for(int i = 1;i <= stepLenth * followLenth;i++)
		{
			followInfo[i][0] = followInfo[i - 1][0];
			followInfo[i][1] = followInfo[i - 1][1];
			followInfo[i][2] = followInfo[i - 1][2];
		}
	}
	
	/********************************************************跟随****************************************************************/
	public static void heroFollow()
	{
		// Shifts from the oldest row down so each row takes the previous frame's value before that
		// value is overwritten. Every stepLenth-th row positions a follower: i = 12 places
		// followID[2] and i = 6 places followID[1].
		for(int i = stepLenth * followLenth;i > 0 ;i--)
		{
			followInfo[i][0] = followInfo[i - 1][0];
			followInfo[i][1] = followInfo[i - 1][1];
			followInfo[i][2] = followInfo[i - 1][2];
			
			if(i % stepLenth == 0)
			{
				CWADataManager.worldSprite[followID[i / stepLenth]].setPositionX((short)followInfo[i][0]);
				CWADataManager.worldSprite[followID[i / stepLenth]].setPositionY((short)followInfo[i][1]);
				
				// The action is set only when it differs, so a follower's animation is not
				// restarted each frame.
				if(CWADataManager.worldSprite[followID[i / stepLenth]].getAction() != followInfo[i][2])
				{
					CWADataManager.worldSprite[followID[i / stepLenth]].setAction((byte)followInfo[i][2], ANIMATE_REPEAT,true);
				}
			}
		}
		// Row 0 is written after the shift, so it holds the leader's position for this frame and
		// reaches follower 1 six calls later.
		followInfo[0][0] = CWADataManager.worldSprite[followID[0]].getActorX();
		followInfo[0][1] = CWADataManager.worldSprite[followID[0]].getActorY();
		followInfo[0][2] = CWADataManager.worldSprite[followID[0]].getAction();
	}
	
	/**
	 * Appends the hero only if absent and shows its sprite. The sort runs in any case.
	 */
	public static void addHero(int his_heroID)
	{
		if(checkAddHero((byte)his_heroID))
		{
			followLenth++;
			followID[followLenth] = (byte)his_heroID;
			CWADataManager.worldSprite[followID[followLenth]].setVisible(true);
		}
		// resetAddHero sorts slots 0..followLenth, including slot 0, so after this call the lowest
		// hero ID becomes the controlled hero.
		resetAddHero();
	}
	
	/**
	 * Empties the party and makes the given hero the controlled one with no followers.
	 */
	public static void initControlHero(int his_heroID)
	{
		for(int i = 0 ;i < MAX_HERO;i++) followID[i] = (byte) NULL_ID;
		followLenth = 0;
		followID[followLenth] = (byte) his_heroID;
	}
	
	/**
	 * With no followers nothing happens, even when the ID matches the leader. Otherwise the
	 * matching entry is removed by shifting later slots left, and the removed hero's XingXiu and
	 * four XingXiu buff slots are unequipped.
	 */
	public static void removeHero(int his_heroID)
	{
		if(followLenth == 0) return;
		else
		{
			for(int i = 0;i <= followLenth;i++)
			{
				if(followID[i] == (byte)his_heroID)
				{
					for(int j = i;j < followLenth;j++)
					{
						followID[j] = followID[j + 1];
					}
					
					followID[followLenth] = (byte) NULL_ID;
					followLenth--;
				}
			}
			// unEquXingXiu ignores its second argument, so -1 only fills the parameter.
			unEquXingXiu(his_heroID,(short)-1);
			for(int i = 0;i < 4;i++) unEquXingXiuBuff(his_heroID, i);
		}

	}
	

	/**
	 * True when the ID is not in slots 0..followLenth, which stops a hero from joining twice.
	 */
	private static boolean checkAddHero(byte add_Hero_ID)
	{
		for(byte i = 0;i <= followLenth;i++) if(followID[i] == add_Hero_ID) return false;
		return true;
	}
	
	/**
	 * Exchange sort into ascending hero ID order over all used slots. followInfo is not rebuilt
	 * here.
	 */
	private static void resetAddHero()
	{
		for(int i = 0;i < followLenth;i++) 
		{
			for(int j = i + 1;j <= followLenth;j++) 
			{
				if(followID[j] < followID[i])
				{
					int temp = followID[j];
					followID[j] = followID[i];
					followID[i] = (byte)temp;
				}
			}
		}
	}
	

	
	/********************************************************跟随****************************************************************/
	
	/********************************************************移动****************************************************************/
	public boolean walk(int isCol,CWASprActor hero,int moveSpeed)//isCol 是否碰撞,从键盘控制 
	{
		
		// Keyboard walk. A negative speed flips the facing first, so the hero moves the other way
		// and ends up facing the way it moves.
		if(moveSpeed < 0)
		{
			switch(hero.getActorDir())
			{
			case HERO_UP_DIR:hero.setActorDir(HERO_DOWN_DIR);break;
			case HERO_DOWN_DIR:hero.setActorDir(HERO_UP_DIR);break;
			case HERO_LEFT_DIR:hero.setActorDir(HERO_RIGHT_DIR);break;
			case HERO_RIGHT_DIR:hero.setActorDir(HERO_LEFT_DIR);break;
			}
			moveSpeed = -moveSpeed;
		}
		int mapMoveSpeed = 0;
		isWalkRound = false;


		// One step is capped at one tile width. With tiles of 16, speed 8 moves 8 and speed 20
		// moves 16.
		if(moveSpeed < CWAMap.getInstance().getTileWidth()) mapMoveSpeed = moveSpeed;
		else mapMoveSpeed = CWAMap.getInstance().getTileWidth();
		moveSpeed = moveSpeed - mapMoveSpeed;
		switch(hero.getActorDir())
		{
		case HERO_UP_DIR:
			hero.move(0, -mapMoveSpeed);
			// On map collision the hero is pushed back. isWalkRound is set only when the box is
			// not at the map's top edge.
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				if(hero.getColY() > 0) isWalkRound = true;
				// Flying snaps the top edge to just inside the next whole tile: with tile 16 and
				// colY 37, (37+16)%16 = 5, so it moves 16-5+1 = 12 to 49. On foot it uses quarter
				// tiles: (53)%4 = 1, so it moves 4-1+2 = 5 to 42.
				if(isHeroFly) hero.move(0, CWAMap.getInstance().getTileWidth()-(hero.getColY()+CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1);
				else hero.move(0, (CWAMap.getInstance().getTileWidth() >> 2)-(hero.getColY()+CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2);
			}
			// After a map-item hit, the hero is placed 3 below the item's box and isWalkRound is
			// cleared, so only the build check below can ask for walkRound.
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				hero.move(0, CWACollision.colliSprite.getColY()+CWACollision.colliSprite.getColH()-hero.getColY() + 3);
				isWalkRound = false;
			}
			break;
		case HERO_DOWN_DIR:
			hero.move(0, mapMoveSpeed);
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				// Moving down, isWalkRound is set only when the box's bottom is above the map
				// height.
				if(hero.getColY()+hero.getColH() < CWAMap.getInstance().mapH) isWalkRound = true;
				// With bottom 70 and tile 16, flying moves -(70%16)-1 = -7 to 63, one above the
				// boundary at 64. On foot it moves -(70%4)-2 = -4 to 66, two above 68.
				if(isHeroFly) hero.move(0, -(hero.getColY() + hero.getColH()) % CWAMap.getInstance().getTileWidth() - 1);
				else hero.move(0, -(hero.getColY() + hero.getColH()) % (CWAMap.getInstance().getTileWidth() >> 2) - 2);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				// Places the hero's bottom 2 above the item's top edge.
				hero.move(0, CWACollision.colliSprite.getColY()-(hero.getColY()+hero.getColH()) - 2);
				isWalkRound = false;
			}
			break;
		case HERO_LEFT_DIR:
			hero.move(-mapMoveSpeed, 0);
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				// Same as moving up, on the x axis: the box snaps right to just inside the next
				// whole or quarter tile.
				if(hero.getColX() > 0) isWalkRound = true;
				if(isHeroFly) hero.move(CWAMap.getInstance().getTileWidth()-(hero.getColX()+CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1, 0);
				else hero.move((CWAMap.getInstance().getTileWidth() >> 2)-(hero.getColX()+CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2, 0);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				// Places the hero's left edge 2 right of the item's right edge.
				hero.move(CWACollision.colliSprite.getColX()+CWACollision.colliSprite.getColW()-hero.getColX() + 2, 0);
				isWalkRound = false;
			}
			break;
		case HERO_RIGHT_DIR:
			hero.move(mapMoveSpeed,0);
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				// Moving right, isWalkRound is set only when the box's right edge is left of the
				// map width. The snap mirrors moving down.
				if(hero.getColX()+hero.getColW() < CWAMap.getInstance().mapW) isWalkRound = true;
				if(isHeroFly) hero.move(-(hero.getColX() + hero.getColW()) % CWAMap.getInstance().getTileWidth() - 1, 0);
				else hero.move(-(hero.getColX() + hero.getColW()) % (CWAMap.getInstance().getTileWidth() >> 2) - 2, 0);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				// Places the hero's right edge 2 left of the item's left edge.
				hero.move(CWACollision.colliSprite.getColX()-(hero.getColX()+hero.getColW()) - 2, 0);
				isWalkRound = false;
			}
			break;
		}
		// A build-type sprite in contact also counts as blocking, even when no map tile blocked
		// the move.
		if(!isWalkRound && CWACollision.colliSprite != null && CWACollision.colliSprite.getActorType() == SPR_TYPE_BIULD) isWalkRound = true;
		// Only when isCol is 1 does walkRound try to steer around the obstacle; that path keeps
		// the flag set for the caller.
		if(isCol == 1 && isWalkRound) CWACollision.walkRound(hero);
		return isWalkRound;
	}
	//另外扩充点击处理
	public boolean walk(int isCol,CWASprActor hero,int moveSpeed,int dir)//isCol 是否碰撞,从触屏控制
	{
		// Touch walk. moveSpeed is a signed delta applied as is, with no cap to a tile width, and
		// dir only picks the collision handling. A zero delta returns false before the flag is
		// reset.
		if(moveSpeed == 0) return false;
		isWalkRound = false;
		
		switch(dir)
		{
		case HERO_UP_DIR:
			// For up and left the caller passes a negative delta, so the hero moves by it directly
			// without flipping direction.
			hero.move(0, moveSpeed);			
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				if(hero.getColY() > 0) isWalkRound = true;
				if(isHeroFly) hero.move(0, CWAMap.getInstance().getTileWidth()-(hero.getColY()+CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1);
				else hero.move(0, (CWAMap.getInstance().getTileWidth() >> 2)-(hero.getColY()+CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				hero.move(0, CWACollision.colliSprite.getColY()+CWACollision.colliSprite.getColH()-hero.getColY() + 3);
				isWalkRound = false;
			}
			break;
		case HERO_DOWN_DIR:
			hero.move(0, moveSpeed);			
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				if(hero.getColY()+hero.getColH() < CWAMap.getInstance().mapH) isWalkRound = true;
				if(isHeroFly) hero.move(0, -(hero.getColY() + hero.getColH()) % CWAMap.getInstance().getTileWidth() - 1);
				else hero.move(0, -(hero.getColY() + hero.getColH()) % (CWAMap.getInstance().getTileWidth() >> 2) - 2);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				hero.move(0, CWACollision.colliSprite.getColY()-(hero.getColY()+hero.getColH()) - 2);
				isWalkRound = false;
			}
			break;
		case HERO_LEFT_DIR:
			hero.move(moveSpeed, 0);		
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				if(hero.getColX() > 0) isWalkRound = true;
				if(isHeroFly) hero.move(CWAMap.getInstance().getTileWidth()-(hero.getColX()+CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1, 0);
				else hero.move((CWAMap.getInstance().getTileWidth() >> 2)-(hero.getColX()+CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2, 0);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				hero.move(CWACollision.colliSprite.getColX()+CWACollision.colliSprite.getColW()-hero.getColX() + 2, 0);
				isWalkRound = false;
			}
			break;
		case HERO_RIGHT_DIR:
			hero.move(moveSpeed, 0);			
			if(CWACollision.collidesWithMap(hero))//map colli
			{
				if(hero.getColX()+hero.getColW() < CWAMap.getInstance().mapW) isWalkRound = true;
				if(isHeroFly) hero.move(-(hero.getColX() + hero.getColW()) % CWAMap.getInstance().getTileWidth() - 1, 0);
				else hero.move(-(hero.getColX() + hero.getColW()) % (CWAMap.getInstance().getTileWidth() >> 2) - 2, 0);
			}
			if(CWACollision.collidesWithMapItem(hero,CWAAStar.getInstance().checkPathFind()) && CWACollision.colliSprite != null)
			{
				hero.move(CWACollision.colliSprite.getColX()-(hero.getColX()+hero.getColW()) - 2, 0);
				isWalkRound = false;
			}
			break;
		}
		// Same build-type rule as the keyboard walk.
		if(!isWalkRound && CWACollision.colliSprite != null && CWACollision.colliSprite.getActorType() == SPR_TYPE_BIULD) isWalkRound = true;
		// Unlike the keyboard walk, the flag is cleared after walkRound, so this path then returns
		// false. controlWalk passes 0, so joystick walking never calls walkRound.
		if(isCol == 1 && isWalkRound)
		{
			CWACollision.walkRound(hero);
			isWalkRound = false;
		}

		return isWalkRound;

	}
	
	/**
	 * While the joystick is active the touch walk is used; otherwise the keyboard walk runs at the
	 * current speed with walkRound enabled.
	 */
	public void walk()
	{
		if(GameManager.isTouchPressed) controlWalk();
		else walk(1,CWADataManager.worldSprite[followID[0]],getHeroSpeed());
	}
	
	public void controlWalk()
	{
		// Angle of the knob relative to the anchor, split into x and y speed components. Each axis
		// is walked separately with its own collision correction, so a blocked axis does not stop
		// the other.
		int degree = CWATools.getSimpleDegree(GameManager.controlPoint[0] - getPressedX , GameManager.controlPoint[1] - getPressedY);
		int speedx = -CWATools.angle(getHeroSpeed(), degree, false);
		int speedy = -CWATools.angle(getHeroSpeed(), degree, true);
		// A positive component picks right (or down) handling; zero or negative picks left (or
		// up).
		walk(0,CWADataManager.worldSprite[followID[0]],speedx,speedx > 0 ? HERO_RIGHT_DIR:HERO_LEFT_DIR);
		walk(0,CWADataManager.worldSprite[followID[0]],speedy,speedy > 0 ? HERO_DOWN_DIR:HERO_UP_DIR);
	}
	
	 /**
	  * Returns -1 unless the joystick is active. Otherwise it picks one of four 90-degree sectors:
	  * [45,135) down, [135,225) left, [225,315) up, and the rest right. A degree of 100 gives down
	  * and 330 gives right.
	  */
	 public int getSceneControlDir()
	{
		int dir = -1;
		if(!GameManager.isTouchPressed) return dir;
		dir = HERO_UP_DIR;
		int degree = CWATools.getSimpleDegree(GameManager.controlPoint[0] - getPressedX , GameManager.controlPoint[1] - getPressedY);
		if(degree < 315 && degree >= 45)
		{
			if(degree >= 225) dir =  HERO_UP_DIR;
			else if(degree >= 135) dir =  HERO_LEFT_DIR;
			else if(degree >= 45) dir =  HERO_DOWN_DIR;
		}
		else dir =  HERO_RIGHT_DIR;
		return dir;
	}
	/********************************************************移动****************************************************************/
	@Override
	public boolean init()
	{	
		return true;
	}

	@Override
	public void release()
	{
		
	}

	@Override
	public void update()
	{
		// Input is read only while the screen is not dark and the listener flag is on.
		if(!GameWorld.isScreenDark && onListen)
		{
			getKey();
			// If the screen went dark during the key read, the keys are cleared so they are not
			// acted on this frame.
			if(GameWorld.isScreenDark) clearKey();
			
			// While the save overlay is up it captures input: the top-right 50x50 area closes it
			// and the area at 475,189 saves. Other touches are ignored and keyHero is skipped.
			if(showShortCut)
			{
				if(isTouchUp(getWidth() - 50, 0, 50, 50))
				{
					CWAMusicEffect.playSoundEffect(5);
					showShortCut = false;
				}
				else if(isTouchUp(475,189,50,50))
				{
					CWAMusicEffect.playSoundEffect(4);
					
					if(GameManager.getInstance().saveGameRMS()) Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "存 储 成 功");
					else Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "存 储 失 败");
					Dialog.getInstance().setGame(getInstance());
					
					showShortCut = false;
				}
			}
			else keyHero();
		}
	}

	@Override
	public void render(Graphics g)
	{
		// HUD is drawn only when no dialog is shown.
		if(!Dialog.isDrawDialog)
		{
			// Fly button, with the same visibility condition keyHero uses to accept its touch.
			if(flyClic < 3 && !(followID[0] == 2 && followLenth == 0))GameManager.sceneControlUI[2].drawSprite(g, (short)4, ANIMATE_REPEAT, getWidth() - 40, getHeight() - 35);
			GameManager.sceneControlUI[3].drawSprite(g, (short)3, ANIMATE_REPEAT, getWidth() - 40, 35);
			GameManager.sceneControlUI[3].drawSprite(g, (short)2, ANIMATE_REPEAT, 40, getHeight() - 35);
			
			// Joystick base at the anchor and knob at controlPoint, drawn only during an active
			// drag.
			if(isTouchDragged(0, 0, getWidth(), getHeight()) &&
					GameManager.isTouchPressed)
			{
				GameManager.sceneControlUI[0].drawSprite(g, (short)0, ANIMATE_REPEAT, getPressedX, getPressedY);
				GameManager.sceneControlUI[1].drawSprite(g, (short)1, ANIMATE_REPEAT, GameManager.controlPoint[0], GameManager.controlPoint[1]);
			}
			
			if(MenuUI.getInstance().checkStoveComplete())
			{
				// Alternates two 47x51 frames every 5 frames of gameCount, so the forge notice
				// blinks.
				if(((MainCanvas.gameCount % 10) < 5)) g.drawRegion(GameManager.getInstance().completeStove, 0, 0, 47, 51, 0, getWidth() >> 1, 0, Graphics.HCENTER | Graphics.TOP);
				else g.drawRegion(GameManager.getInstance().completeStove, 47, 0, 47, 51, 0, getWidth() >> 1, 0, Graphics.HCENTER | Graphics.TOP);
			}
			
			if(showShortCut)
			{
				// Dims the screen with alpha 0x88 behind the confirmation box.
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
				CWADraw.drawDialogBG(g, (getWidth() - 400) >> 1, (getHeight() - 100) >> 1, 400, 100, 0xFF,1);
				CWADraw.drawString(g,"确定覆盖存档？", getWidth() >> 1,(getHeight() - getFontHeight()) >> 1,Graphics.HCENTER | Graphics.TOP,0);
				MenuUI.drawForward(g, 500, 214, 3);
				MenuUI.drawReturn(g);
			}
		}
	}
		
/*******************************************************************英雄装备*******************************************************************/	
	public static void initHeroEqu(short[][] equ)
	{
  		// Builds each hero's equipment rows from item IDs: a valid ID becomes [ID, gameItem
  		// data...] (for example 305 reads gameItem[3][5]) and -1 becomes [-1]. Then stats are
  		// recomputed, hp and mp are filled, and the set bonus is refreshed. The outer index is the
  		// hero ID, so equ must have at most MAX_HERO rows.
  		for(int i = 0;i < equ.length ;i++)
		{
			for(int j = 0;j < equ[i].length ;j++)
			{
				if(equ[i][j] != -1)
				{	
					heroEqu[i][j] = new short[CWADataManager.gameItem[equ[i][j] / 100][equ[i][j] % 100].length + 1];
					heroEqu[i][j][0] = equ[i][j];
					System.arraycopy(CWADataManager.gameItem[equ[i][j] / 100][equ[i][j] % 100],0,heroEqu[i][j],1,heroEqu[i][j].length - 1);
				}
				else
				{
					heroEqu[i][j] = new short[1];
					heroEqu[i][j][0] = -1;
				}
			}
			updateHeroPro(i);
			setFullHpMp(i);
			heroEquBUFF[i][6] = getEquPackageBuff(i);//装备套属性更新
		}
	}
	
	/**
	 * Does nothing for an empty bag row.
	 */
	public static void equip(int heroID,short[] bag)
	{
		if(bag[BAG_ID] == -1) return;
		
		int i = 0;
		short[] his_equ = null;
		
		// Weapons (types 0-2) go to slot 0 and other types to slot type-2; for example ID 412 is
		// type 4 and goes to slot 2.
		if(bag[BAG_ID] / 100 < 3) i = 0;
		else i = bag[BAG_ID] / 100 - 2;
		
		// The old item is copied before its row is replaced, so it can be returned to the bag
		// after the new one is taken out.
		if(heroEqu[heroID][i] != null && heroEqu[heroID][i][0] != -1)
		{
			his_equ = new short[heroEqu[heroID][i].length];
			
			for(int j = 0;j < his_equ.length;j++)
			{
				his_equ[j] = heroEqu[heroID][i][j];
			}
		}
		// The equipment row is the bag row without its first element, so its element 0 is the item
		// ID.
		heroEqu[heroID][i] = new short[bag.length - 1];
		
		System.arraycopy(bag,1,heroEqu[heroID][i],0,heroEqu[heroID][i].length);
		
		// The slot's buff comes from element 8 of the bag row. A weapon gets it only when its FM
		// data is 9, otherwise -1.
		if(bag[BAG_ID] / 100 < 3 && bag[BAG_FM_DATA] == 9) heroEquBUFF[heroID][0] = bag[8];
		else if(bag[BAG_ID] / 100 >= 3) heroEquBUFF[heroID][bag[BAG_ID] / 100 - 2] = bag[8];
		else heroEquBUFF[heroID][0] = -1;
		
		// Removes one unit. A weapon must also match FM data, so the same weapon type with other
		// FM data stays in the bag.
		removeItem(bag[BAG_ID],1,bag[BAG_ID] / 100 < 3 ? bag[BAG_FM_DATA]:(short)-1);
		
		if(his_equ != null)
		{
			// An old weapon goes back with its full row through addWeapon. Other items are
			// re-added by ID with fresh gameItem data.
			if(his_equ[0] / 100 < 3) addWeapon(his_equ);
			else addItem(his_equ[0],(short)1);
		}
		updateHeroPro(heroID);
		heroEquBUFF[heroID][6] = getEquPackageBuff(heroID);//装备套属性更新
	}
	
	/**
	 * Slot is chosen as in equip. The slot row is filled with -1 in place, which keeps its length
	 * and marks element 0 empty. When moving to the bag fails, nothing changes and false is
	 * returned.
	 */
	public static boolean unloadEquip(int heroID,int itemID,boolean isToBag)//装备卸下 isToBag - true为装备到背包,false为装备销毁
	{
  		int i = 0;
  		
  		if(itemID / 100 < 3) i = 0;
  		else i = itemID / 100 - 2;
  		  		
		// Weapons go back with their whole row through addWeapon; other items are added by ID
		// through addItem.
		if(itemID / 100 < 3)
		{
			if(!isToBag)
			{
				for(int j = 0;j < heroEqu[heroID][i].length;j++) heroEqu[heroID][i][j] = -1;
				heroEquBUFF[heroID][i] = -1;
				updateHeroPro(heroID);
				heroEquBUFF[heroID][6] = getEquPackageBuff(heroID);//装备套属性更新
				return true;
			}
			
			if(addWeapon(heroEqu[heroID][i]))
			{
				for(int j = 0;j < heroEqu[heroID][i].length;j++) heroEqu[heroID][i][j] = -1;
				heroEquBUFF[heroID][i] = -1;
				updateHeroPro(heroID);
				return true;
			}
		}
  		
  		else
  		{
			if(!isToBag)
			{
				for(int j = 0;j < heroEqu[heroID][i].length;j++) heroEqu[heroID][i][j] = -1;
				heroEquBUFF[heroID][i] = -1;
				updateHeroPro(heroID);
				heroEquBUFF[heroID][6] = getEquPackageBuff(heroID);//装备套属性更新
				return true;
			}
			
			if(addItem(heroEqu[heroID][i][0],(short)1))
			{
				for(int j = 0;j < heroEqu[heroID][i].length;j++) heroEqu[heroID][i][j] = -1;
				heroEquBUFF[heroID][i] = -1;
				updateHeroPro(heroID);
				heroEquBUFF[heroID][6] = getEquPackageBuff(heroID);//装备套属性更新
				return true;
			}
  		}
		return false;
	}

/*******************************************************************英雄装备*******************************************************************/	
	
	public static void initHeroPro()
	{
		// Sets every stat's current value equal to its maximum from getproVal, except SP, which
		// starts at 0 with a maximum of 100.
		for(int i = 0;i < n_heroPro.length;i++)
		{
			for(int j = 0;j < n_heroPro[i].length;j++)
			{
				if(j == 2)//sp no need check
				{
					n_heroPro[i][j] = 0;
					f_heroPro[i][j] = 100;
					continue;
				}
				n_heroPro[i][j] = getproVal(i,j);
				f_heroPro[i][j] = n_heroPro[i][j];

			}
		}
	}
	
	public int getExp(int heroID,short exp)
	{
		int temp = 0;
		// Levels up while the leftover exceeds the threshold of each next level, so one large gain
		// can give several levels. At level 1 (threshold 41), 30 + 50 = 80 leaves 39 at level 2,
		// whose threshold is 54, and returns 1. A total exactly equal to the threshold does not
		// level up.
		heroCurExp[heroID] += exp;
		
		while(heroCurExp[heroID] > getHeroMaxExp((short) (heroLv[heroID] + temp)))
		{
			heroCurExp[heroID] -= getHeroMaxExp((short) (heroLv[heroID] + temp));
			temp++;
		}
		
		heroLv[heroID] += temp;
		
		updateHeroPro(heroID);
		// A level-up refills hp and mp to the new maximums computed just before.
		if(temp != 0)
		{
			n_heroPro[heroID][0] = f_heroPro[heroID][0];
			n_heroPro[heroID][1] = f_heroPro[heroID][1];
		}
		return temp;
	}
	
	/**
	 * Rebuilds maximums from base values, adds equipment bonus pairs and then clamps current hp
	 * and mp. Every slot row must exist, which initHeroEqu ensures.
	 */
	public static void updateHeroPro(int heroID)//装备属性提升更新入口
	{
		// SP's maximum is skipped, so it keeps the value set by initHeroPro.
		for(int i = 0;i < f_heroPro[heroID].length;i++)//基础属性加成更新
		{
			if(i == 2)//no need check sp
			{
				continue;
			}
			f_heroPro[heroID][i] = getproVal(heroID, i);
		}
		
		for(int i = 0;i < heroEqu[heroID].length;i++)//装备属性加成更新
		{
			if(heroEqu[heroID][i][0] != -1)
			{
				for(int k = 0;k < 2;k++)
				{
					// Elements 3 and 5 hold an attribute index, -1 for none, and elements 4 and 6
					// the amount added. Bonuses to attribute 2 (SP) are ignored.
					if(heroEqu[heroID][i][(k << 1) + 3] != -1)
					{
						if(heroEqu[heroID][i][(k << 1) + 3] == 2) continue;
						f_heroPro[heroID][heroEqu[heroID][i][(k << 1) + 3]] += heroEqu[heroID][i][(k << 1) + 4];
					}
				}
			}
		}
		
		for(int i = 0;i < f_heroPro[heroID].length;i++)//属性修正装备进度值
		{
			// Only hp and mp are clamped. Current values of other stats are not kept in step with
			// their maximums here.
			if((i == 0 || i == 1) && n_heroPro[heroID][i] > f_heroPro[heroID][i] && i != 2) n_heroPro[heroID][i] = f_heroPro[heroID][i];
		}
	}
	
	public static int getHeroLv(int heroID){return heroLv[heroID];}
	
	
	
	
	
	public short getHeroExp(int heroID){return heroCurExp[heroID];}
	
	/**
	 * Threshold is lv² + 10·lv + 30; level 5 needs 25 + 50 + 30 = 105.
	 */
	public static int getHeroMaxExp(short lv){return ((lv * 10 + 30)+ lv * lv);}
	
	
	/**
	 * Most stats are base + growth·level + permanent bonus from heroProAdd. hp, mp and hit are
	 * then scaled by the equipped-buff percentage with integer division. For example, hp base 100,
	 * growth 20, level 3, bonus 10 and a 10% buff give 170·110/100 = 187. heroRatio must be loaded
	 * before the first call.
	 */
	private static int getproVal(int heroID,int proType)
	{
		int val = 0;

		switch(proType)
		{
		case 0://hp
			val = (heroRatio[heroID][0] + heroRatio[heroID][1] * heroLv[heroID] + heroProAdd[heroID][0])
			* (100 + GameBattle.getInstance().checkHeroEquBuff(heroID, GameBattle.BUFF_ADD_HP_MAX)) / 100;
			break;
		case 1://mp
			val = (heroRatio[heroID][2] + heroRatio[heroID][3] * heroLv[heroID] + heroProAdd[heroID][1])
			* (100 + GameBattle.getInstance().checkHeroEquBuff(heroID, GameBattle.BUFF_ADD_MP_MAX)) / 100;
			break;
		case 2://sp
			val = 100;
			break;
		case 3://atk
			val = heroRatio[heroID][4] + heroRatio[heroID][5] * heroLv[heroID] + heroProAdd[heroID][2];
			break;
		case 4://def
			val = heroRatio[heroID][6] + heroRatio[heroID][7] * heroLv[heroID] + heroProAdd[heroID][3];
			break;
		case 5://int
			val = heroRatio[heroID][8] + heroRatio[heroID][9] * heroLv[heroID] + heroProAdd[heroID][4];
			break;
		case 6://mnd
			val = heroRatio[heroID][10] + heroRatio[heroID][11] * heroLv[heroID] + heroProAdd[heroID][5];
			break;
		case 7://active
			// Active has no level growth: it is the speed-related buff value plus 20.
			val = GameBattle.getInstance().checkHeroEquBuff(heroID, GameBattle.BUFF_ADD_CTIP) + 20;
			break;
		case 8://hit
			val = (heroRatio[heroID][14] + heroRatio[heroID][15] * heroLv[heroID])
			* (100 + GameBattle.getInstance().checkHeroEquBuff(heroID, GameBattle.BUFF_ADD_SPEED)) / 100;
			break;
		default:
			// Any other stat type yields 10.
			val = 10;
			break;
		}
		return val;
	}

	public static boolean changeMoney(int money)//值正负互变
	{
		// Applies the change first. If a spend would leave money negative, it is undone and false
		// is returned: with 50 held, -80 gives -30, is restored to 50 and fails.
		heroMoney += money;

		if(money < 0)
		{
			if(heroMoney < 0)
			{
				heroMoney -= money;
				return false;
			}
		}
		else if(money > 0)
		{
			//正数有效,为获取金钱,此时更新任务状态
			checkTaskItem(-1);
		}

		return true;
	}
	
	//改变铁币数量
	public static boolean changeFlintMoney(int flint)
	{
		// Same rollback rule as changeMoney, without any task update.
		flintMoney += flint;
		
		if(flint < 0)
		{
			if(flintMoney < 0)
			{
				flintMoney -= flint;
				return false;
			}
		}
		return true;
	}
	
	public static int getMoney()
	{
		return heroMoney;
	}
	
	public static void initMoney(int money)
	{
		// Sets money directly, with no task update and no check for negative values.
		heroMoney = money;
	}
	
	public void useSkillAddHP(int a_ID,int d_ID,int skillId)
	{
		// Skills with column 5 equal to 2 heal every party member; others heal only a_ID.
		if(CWADataManager.skill[skillId][5] == 2)
		{
			for(int i = 0;i <= followLenth;i++)
			{
				// Heal is (int · -skill[1] + 100) / 100, so a negative column 1 heals: int 50 with
				// -120 gives (6000 + 100) / 100 = 61, clamped to max hp.
				n_heroPro[followID[i]][0] += (f_heroPro[followID[i]][5] * (-CWADataManager.skill[skillId][1]) + 100) / 100;
				if(n_heroPro[followID[i]][0] > f_heroPro[followID[i]][0]) n_heroPro[followID[i]][0] = f_heroPro[followID[i]][0];
			}
		}
		else
		{
			n_heroPro[a_ID][0] += (f_heroPro[a_ID][5] * (-CWADataManager.skill[skillId][1]) + 100) / 100;
			if(n_heroPro[a_ID][0] > f_heroPro[a_ID][0]) n_heroPro[a_ID][0] = f_heroPro[a_ID][0];
		}

		// d_ID pays the MP cost from column 8, floored at 0.
		n_heroPro[d_ID][1] -= CWADataManager.skill[skillId][8];
		if(n_heroPro[d_ID][1] < 0) n_heroPro[d_ID][1] = 0;
	}
	
	
	
	public void useMedical(int heroID,int itemID,int xxid)
	{
		// Item columns used: 2 is the effect type, 3 a percentage and 4 a flat amount.
		int addPro = CWADataManager.gameItem[itemID / 100][itemID % 100][3];
		int addProSecond = CWADataManager.gameItem[itemID / 100][itemID % 100][4];
		// The target XingXiu is the one the hero wears, or the given xxid when no hero is given
		// (heroID -1).
		int xxID = heroID != -1 ? heroXXID[heroID] : xxid;

		switch (CWADataManager.gameItem[itemID / 100][itemID % 100][2])
		{
		case 0:
			// hp restore is max · percent / 100 + flat, clamped to max; a max of 500 with 20% and
			// 50 gives 150.
			n_heroPro[heroID][0] += f_heroPro[heroID][0] * addPro / 100 + addProSecond;
			if(n_heroPro[heroID][0] > f_heroPro[heroID][0]) n_heroPro[heroID][0] = f_heroPro[heroID][0];
			break;
		case 1:
			n_heroPro[heroID][1] += f_heroPro[heroID][1] * addPro / 100 + addProSecond;
			if(n_heroPro[heroID][1] > f_heroPro[heroID][1]) n_heroPro[heroID][1] = f_heroPro[heroID][1];
			break;
		case 2:
			Dialog.getInstance().initGetPrise(heroID, EXCEPTION, -1, addProSecond);
			
			break;
		case 3:
			// Effect types 3, 4 and 9-12 raise the permanent bonus columns 0..5 (hp, mp, atk, def,
			// int, mnd) and recompute maximums.
			heroProAdd[heroID][0] += addProSecond;
			updateHeroPro(heroID);
			break;
		case 4:
			heroProAdd[heroID][1] += addProSecond;
			updateHeroPro(heroID);
			break;
		case 8:
			// Sets current hp to half its maximum, whatever it was before.
			n_heroPro[heroID][0] = (short)(f_heroPro[heroID][0] / 2);
			break;
		case 9:
			heroProAdd[heroID][2] += addProSecond;
			updateHeroPro(heroID);
			break;
		case 10:
			heroProAdd[heroID][3] += addProSecond;
			updateHeroPro(heroID);
			break;
		case 11:
			heroProAdd[heroID][4] += addProSecond;
			updateHeroPro(heroID);
			break;
		case 12:
			heroProAdd[heroID][5] += addProSecond;
			updateHeroPro(heroID);
			break;
		case 15:
			// Raises the XingXiu from level 1 to 2 only when it is at level 1; otherwise it adds
			// 10 AP. Effect types 16 and 17 do the same for levels 2 and 3, adding 30 and 50 AP.
			if(CWADataManager.XingXiuPro[xxID][XX_LV] == 1)
			{
				CWADataManager.XingXiuPro[xxID][XX_LV]++;
				int jifen = 0;
				for(int i = 0;i < CWADataManager.XingXiuPro.length;i++)
				{
					// Score is 200 per level over every obtained XingXiu; levels 1, 2 and 4 give
					// 1400. It only ever rises and is capped at 11200.
					if(CWADataManager.XingXiuPro[i][XX_STATE] != XX_STATE_UNGET) jifen += CWADataManager.XingXiuPro[i][XX_LV] * 200;
				}
				if(GameManager.jifen[2] < jifen)
				{
					GameManager.jifen[2] = jifen;
					if(GameManager.jifen[2] > 11200) GameManager.jifen[2] = 11200;
				}
				SpriteXingXiu.setXXBUFFstate(xxID, CWADataManager.XingXiuPro[xxID][XX_LV] - 1, BUFF_STATE_UNCH);//身上星宿
			}
			else addHeroXingxiuAP(xxID, 10);//增加星宿ap
			break;
		case 16:
			if(CWADataManager.XingXiuPro[xxID][XX_LV] == 2)
			{
				CWADataManager.XingXiuPro[xxID][XX_LV]++;
				int jifen = 0;
				for(int i = 0;i < CWADataManager.XingXiuPro.length;i++)
				{
					if(CWADataManager.XingXiuPro[i][XX_STATE] != XX_STATE_UNGET) jifen += CWADataManager.XingXiuPro[i][XX_LV] * 200;
				}
				if(GameManager.jifen[2] < jifen)
				{
					GameManager.jifen[2] = jifen;
					if(GameManager.jifen[2] > 11200) GameManager.jifen[2] = 11200;
				}
				SpriteXingXiu.setXXBUFFstate(xxID, CWADataManager.XingXiuPro[xxID][XX_LV] - 1, BUFF_STATE_UNCH);//身上星宿
			}
			else addHeroXingxiuAP(xxID, 30);//增加星宿ap
			break;
		case 17:
			if(CWADataManager.XingXiuPro[xxID][XX_LV] == 3)
			{
				CWADataManager.XingXiuPro[xxID][XX_LV]++;
				SpriteXingXiu.setXXBUFFstate(xxID, CWADataManager.XingXiuPro[xxID][XX_LV] - 1, BUFF_STATE_UNCH);//身上星宿
				int jifen = 0;
				for(int i = 0;i < CWADataManager.XingXiuPro.length;i++)
				{
					if(CWADataManager.XingXiuPro[i][XX_STATE] != XX_STATE_UNGET) jifen += CWADataManager.XingXiuPro[i][XX_LV] * 200;
				}
				if(GameManager.jifen[2] < jifen)
				{
					GameManager.jifen[2] = jifen;
					if(GameManager.jifen[2] > 11200) GameManager.jifen[2] = 11200;
				}
				// Reaching level 4 counts toward achievements flagged at the 1st, 6th and 14th
				// such XingXiu. The else-if chain sets at most one flag per call.
				if(CWADataManager.XingXiuPro[xxID][XX_LV] == 4)
				{
					GameManager.chengjiuRelated[1]++;
					
					if(GameManager.chengjiu[3] == 0 && GameManager.chengjiuRelated[1] == 1)
					{
						GameManager.chengjiu[3] = 1;
					}
					else if(GameManager.chengjiu[4] == 0 && GameManager.chengjiuRelated[1] == 6)
					{
						GameManager.chengjiu[4] = 1;
					}
					else if(GameManager.chengjiu[5] == 0 && GameManager.chengjiuRelated[1] == 14)
					{
						GameManager.chengjiu[5] = 1;
					}
				}
			}
			else addHeroXingxiuAP(xxID, 50);//增加星宿ap
			break;
		}
		
		// The item is used up for every effect type, including ones no case handles.
		removeItem(itemID,1,-1);
	}
	
	/********************************************************星宿模块****************************************************************/
	
	private void addHeroXingxiuAP(int xxID,int AP)
	{
		// AP is capped at 100. Trigger chances are then updated for the hero wearing this XingXiu,
		// or with -1 when nobody wears it.
		SpriteXingXiu.xingXiuAP[xxID] += AP;
		if(SpriteXingXiu.xingXiuAP[xxID] > 100) SpriteXingXiu.xingXiuAP[xxID] = 100;//满值
		GameBattle.getInstance().updateXXTrigPro(getHeroIdByXXid(xxID),false);
	}
	
	private int getHeroIdByXXid(int XXID)
	{
		// Returns the first hero wearing the XingXiu, or -1.
		for(int i = 0;i < heroXXID.length;i++)
		{
			if(heroXXID[i] == XXID) return i;
		}
		return -1;
	}
	
	public static void initBag()
	{
		// Must run before any bag method, since rows start as null and every bag method reads
		// BAG_ID on each row.
		for(int i = 0;i < bag.length;i++) bag[i] = new short[BAG_TYPE_MAX];
		setBagNull();
	}
	public static void setBagNull()
	{
		for(int i = 0;i < bag.length;i++) for(int j = 0;j < bag[i].length ;j++) bag[i][j] = -1;
	}
	
	public static void initHeroEquBuff()
	{
		for(int i = 0;i < heroEquBUFF.length;i++)
		{
			// Marks every buff slot of every hero empty (-1), which updateHeroPro, equip and the
			// XingXiu buff methods rely on.
			for(int j = 0;j < heroEquBUFF[i].length;j++) heroEquBUFF[i][j] = -1;
		}
	}
	
	public static void initHeroXXEqu()
	{
		// No hero wears a XingXiu after this.
		for(int i = 0;i < heroXXID.length;i++) heroXXID[i] = -1;
	}
	
	public static void equXingXiu(int HeroID,short xxID)
	{
		// The hero's current XingXiu is first marked unequipped, so a hero never holds two.
		unEquXingXiu(HeroID,xxID);
		SpriteXingXiu.setXXstate(xxID, XX_STATE_EQUED);//装备
		heroXXID[HeroID] = xxID;
	}
	public static void unEquXingXiu(int HeroID,short xxID)
	{
		// Only an occupied slot changes XingXiu state; the slot is cleared in any case. The xxID
		// argument is not read.
		if(heroXXID[HeroID] != -1)
		{
			SpriteXingXiu.setXXstate(heroXXID[HeroID], XX_STATE_UNEQU);//卸装备
		}
		heroXXID[HeroID] = -1;
	}
	
	public static void equXingXiuBuff(int HeroID,int index,short buffID,int xxID,int xxIndex)
	{
		// Buff slot index 0..3 maps to heroEquBUFF column index+7 and to pair 2·index in
		// xxBuffIndex; index 2 uses column 9 and pairs 4 and 5.
		unEquXingXiuBuff(HeroID,index);//卸buff
		xxBuffIndex[HeroID][index << 1] = xxID;
		xxBuffIndex[HeroID][(index << 1) + 1] = xxIndex;
		SpriteXingXiu.setXXBUFFstate(xxID, xxIndex, BUFF_STATE_CH);//装备
		heroEquBUFF[HeroID][index + 7] = buffID;
	}
	
	public static void unEquXingXiuBuff(int HeroID,int index)
	{
		// The previous source XingXiu buff is released only when the slot was occupied.
		if(heroEquBUFF[HeroID][index + 7] != -1)
		{
			SpriteXingXiu.setXXBUFFstate(xxBuffIndex[HeroID][index << 1], xxBuffIndex[HeroID][(index << 1) + 1], BUFF_STATE_UNCH);//卸装备	
			xxBuffIndex[HeroID][index << 1] = -1;
			xxBuffIndex[HeroID][(index << 1) + 1] = -1;
		}
		heroEquBUFF[HeroID][index + 7] = -1;
	}
	
	
	
	/********************************************************星宿模块****************************************************************/
	
	public static void updateTaskState(int taskID,int state)
	{
		// State 2 resets progress and, for item-collection tasks (completion type 3), recounts the
		// bag at once. That nested check can move the task straight to state 1.
		CWADataManager.taskInfo[taskID][TASK_STATE] = (short)state;
		
		if(CWADataManager.taskInfo[taskID][TASK_STATE] == 2)
		{
			CWADataManager.taskInfo[taskID][TASK_CUR_NUM] = 0;

			if(CWADataManager.taskInfo[taskID][TASK_COM_TYPE] == 3)
			{
				checkTaskItem(CWADataManager.taskInfo[taskID][TASK_COM_ID]);//任务需要这个道具,主动检测
			}
		}
		
		// State 1 sets the get sign to 1. Otherwise, tasks of type 2 reset it to 0.
		if(CWADataManager.taskInfo[taskID][TASK_STATE] == 1)
		{
			CWADataManager.taskInfo[taskID][TASK_GET_SIGN] = 1;
		}
		else if(CWADataManager.taskInfo[taskID][TASK_TYPE] == 2) CWADataManager.taskInfo[taskID][TASK_GET_SIGN] = 0;
		
		//记录任务完成时间
		if(CWADataManager.taskInfo[taskID][TASK_TYPE] == 2 && CWADataManager.taskInfo[taskID][TASK_STATE] == 3)
		{
			recordTaskTime(taskID);
		}
		
		// Task count rises when a type 0 task reaches state 1 or a type 1 task reaches state 3.
		// Task 14 counts once, through the task14 flag.
		if((CWADataManager.taskInfo[taskID][TASK_TYPE] == 0 && CWADataManager.taskInfo[taskID][TASK_STATE] == 1) || 
				(CWADataManager.taskInfo[taskID][TASK_TYPE] == 1 && CWADataManager.taskInfo[taskID][TASK_STATE] == 3))//累计任务数与积分
		{
			if(taskID == 14 && GameManager.task14 == 0)
			{
				GameManager.task14 = 1;
				GameManager.taskCount++;
			}
			else if(taskID == 14 && GameManager.task14 == 1) GameManager.task14 = 1;
			else
			{
				GameManager.taskCount++;
			}
			
			// Task score is count² · 10, so 7 tasks give 490. It only ever rises and is capped at
			// 11560.
			int jifen = GameManager.taskCount * GameManager.taskCount * 10;
			
			if(GameManager.jifen[1] < jifen)
			{
				GameManager.jifen[1] = jifen;
				if(GameManager.jifen[1] > 11560) GameManager.jifen[1] = 11560;
			}
		}
		if(CWADataManager.taskInfo[taskID][TASK_TYPE] == 1 && CWADataManager.taskInfo[taskID][TASK_STATE] == 3) GameManager.chengjiuRelated[0]++;
		// Achievement checks at 1, 10 and 20 run on every call, not only when the count changes;
		// each flag is set once.
		if(GameManager.chengjiu[0] == 0 && GameManager.chengjiuRelated[0] == 1) GameManager.chengjiu[0] = 1;
		else if(GameManager.chengjiu[1] == 0 && GameManager.chengjiuRelated[0] == 10) GameManager.chengjiu[1] = 1;
		else if(GameManager.chengjiu[2] == 0 && GameManager.chengjiuRelated[0] == 20) GameManager.chengjiu[2] = 1;
	}
	
	public static void recordTaskTime(int taskID)
	{
		// Stamps the current time into every row for the task.
		for(int i = 0;i < CWADataManager.taskComTime.length;i++)
		{
			if(CWADataManager.taskComTime[i][0] == taskID) CWADataManager.taskComTime[i][1] = System.currentTimeMillis();
		}
	}
	
	public static void checkTaskItem(int itemID)
	{
		for(int i = 0;i < CWADataManager.taskInfo.length;i++)
		{
			// Only collection tasks for this item (-1 for money) are updated, and only in state 1
			// or 2 and above, with a get sign other than 2. State 0 is never touched.
			if(CWADataManager.taskInfo[i][TASK_COM_TYPE] == 3 && CWADataManager.taskInfo[i][TASK_COM_ID] == itemID && 
					(CWADataManager.taskInfo[i][TASK_STATE] >= 2 || CWADataManager.taskInfo[i][TASK_STATE] == 1) && CWADataManager.taskInfo[i][TASK_GET_SIGN] != 2)
			{
				// Completed tasks are skipped.
				if(CWADataManager.taskInfo[i][TASK_STATE] == 3) continue;
				
				// Progress is the held amount cast to short.
				if(itemID == -1) CWADataManager.taskInfo[i][TASK_CUR_NUM] = (short)getMoney();
				else CWADataManager.taskInfo[i][TASK_CUR_NUM] = (short)getItemNum(itemID, -1);
				// Reaching the goal clamps progress to the goal and moves the task to state 1.
				// Dropping below it from state 1 moves it back to 2. NPCs are refreshed after
				// either change.
				if(CWADataManager.taskInfo[i][TASK_CUR_NUM] >= CWADataManager.taskInfo[i][TASK_ALL_NUM])
				{
					CWADataManager.taskInfo[i][TASK_CUR_NUM] = CWADataManager.taskInfo[i][TASK_ALL_NUM];
					updateTaskState(i, 1);
					GameManager.getInstance().checkInitNPC();
	
				}
				else if(CWADataManager.taskInfo[i][TASK_CUR_NUM] < CWADataManager.taskInfo[i][TASK_ALL_NUM] && CWADataManager.taskInfo[i][TASK_STATE] == 1)
				{
					updateTaskState(i, 2);
					GameManager.getInstance().checkInitNPC();
				}
			}
		}
	}
	
	public static boolean checkGetTaskItem(int taskID)
	{
		// A task's items can be collected only when it is in state 1 and its get sign is 0.
		return (CWADataManager.taskInfo[taskID][TASK_GET_SIGN] == 0 && CWADataManager.taskInfo[taskID][TASK_STATE] == 1) ? true:false;
	}
	
	
	private void sceneRunTouch()
	{
		//set pressed
		if(isTouchDown(0, 0, getWidth(), getHeight()))
		{
			// Every touch down moves the joystick anchor, before any drag is known.
			getPressedX = (short) getPressedX();
			getPressedY = (short) getPressedY();
		}
		
		//control walk
		else if(isTouchDragged(0, 0, getWidth(), getHeight()))
		{
			// A drag only becomes joystick control after moving more than 20 from the anchor, so
			// small jitter still counts as a tap. The anchor is then clamped 60 from the sides and
			// 62 from top and bottom so the base stays visible.
			if(!GameManager.isTouchPressed &&
					CWATools.stance(getPressedX, getPressedY, getDraggedX(), getDraggedY()) > 20 )
			{
				GameManager.isTouchPressed = true;
				
				if(getPressedX < 60) getPressedX = 60;
				if(getPressedX > getWidth() - 60) getPressedX = (short) (getWidth() - 60);
				if(getPressedY < 62) getPressedY = 62;
				if(getPressedY > getHeight() - 62) getPressedY = (short) (getHeight() - 62);
	
				CWAAStar.getInstance().initPathFind();
			}
			// Knob position is computed by getCircleAry from radius 40, the anchor and the drag
			// point.
			if(GameManager.isTouchPressed) GameManager.controlPoint = CWATools.getCircleAry(40,
						getPressedX, getPressedY, getDraggedX(), getDraggedY());
		}
		else if(isTouchScreen())
		{
			// A release that was not a drag and did not land on the fly, menu, save or forge
			// buttons, or on the touched NPC or prop, starts an auto-walk to the release point.
			// The fly area counts as ground when hero 2 is alone, since the button is hidden then.
			if(!GameManager.isTouchPressed && 
					(!isTouchUp(getWidth() - 70, getHeight() - 73, 70, 73) || (followID[0] == 2 && followLenth == 0)) &&
					!isTouchUp(560, 0,	80, 67) &&
					!isTouchUp(0,getHeight() - 75, 75, 75) &&
					!(MenuUI.getInstance().checkStoveComplete() && isTouchUp(290,0,60, 58)) &&
					!(CWACollision.colliSprite != null && (CWACollision.colliSprite.getActorType() == SPR_TYPE_NPC ||
					CWACollision.colliSprite.getActorType() == SPR_TYPE_PROP) && checkTouchScene(CWACollision.colliSprite,2)))
			{
				CWAAStar.getInstance().initAStar(getReleasedX(),getReleasedY());
			}
			// Every release ends joystick control and sets the party to standing.
			GameManager.isTouchPressed = false;
			HeroControl.getInstance().setHeroStand();
		}

	}
	
	public static short getEquPackageBuff(int heroID)
	{
		// Requires slot 1 to be occupied and every slot from 2 on to share its ID mod 100. Empty
		// slots hold -1, whose mod is -1, so any empty slot gives no set bonus. The weapon slot is
		// not compared.
		if(heroEqu[heroID][1][0] != -1)
		{

			for(int i = 2;i < heroEqu[heroID].length;i++)
			{
				if((heroEqu[heroID][i][0] % 100) != (heroEqu[heroID][1][0] % 100))
				{
					return -1;
				}
			}
			// Achievement flags compare the set-bonus value already stored before this call, which
			// callers write after it returns.
			if(GameManager.chengjiu[15] == 0 && heroEquBUFF[heroID][6] == 70)
			{
				GameManager.chengjiu[15] = 1;
			}
			else if(GameManager.chengjiu[16] == 0 && heroEquBUFF[heroID][6] == 25)
			{
				GameManager.chengjiu[16] = 1;
			}
			else if(GameManager.chengjiu[17] == 0 && heroEquBUFF[heroID][6] == 45)
			{
				GameManager.chengjiu[17] = 1;
			}
			// Slot IDs 305, 405 and 505 all give mod 5 and return equPackageBuff[5].
			return equPackageBuff[heroEqu[heroID][1][0] % 100];
		}
		return -1;
	}
	
	/**************************************************************************************************************************/
	/*******************************************************飞行******************************************************************/
	public boolean initHeroFly()
	{
		// Without pay item 1 or the script flag, flying is refused. If pay item 0 is held, the pay
		// page opens and counts toward flyClic; otherwise an unavailable dialog shows. Hero 2's
		// sprite is made visible again and false is returned.
		boolean result = false;
		if(!(Sms.checkPay(1) || CWAEventScript.flySmsOn))
		{
			if(Sms.checkPay(0)) 
			{
				Sms.interSmsPage(-1);
				flyClic++;
			}
			else
			{
				Dialog.getInstance().initDialog((byte)3, "御剑飞行未开启");
				Dialog.getInstance().setGame(getInstance());
			}
			if(checkHero(2)) CWADataManager.worldSprite[2].setVisible(true);
		}
		else if(!checkHero(0))
		{
			Dialog.getInstance().initDialog((byte)3, "当前不能御剑飞行");
			Dialog.getInstance().setGame(getInstance());
		}
		else
		{
			isHeroFly = true;
			// The direction stays in action % 4, and the composition picks the fly set. Hero 0
			// uses base 16 when hero 2 is present, otherwise base 8, and hero 1 uses base 8.
			// setHeroStand calls this every frame while flying, so each action is set only when it
			// differs.
			if(checkHero(0) && checkHero(1) && checkHero(2))
			{
				if(CWADataManager.worldSprite[0].getAction() != (CWADataManager.worldSprite[0].getAction() % 4 + 16)) CWADataManager.worldSprite[0].setAction((short)(CWADataManager.worldSprite[0].getAction() % 4 + 16), (byte)-1,true);
				if(CWADataManager.worldSprite[1].getAction() != (CWADataManager.worldSprite[1].getAction() % 4 + 8)) CWADataManager.worldSprite[1].setAction((short)(CWADataManager.worldSprite[1].getAction() % 4 + 8), (byte)-1,true);
			}
			else if(checkHero(0) && checkHero(2))
			{
				if(CWADataManager.worldSprite[0].getAction() != (CWADataManager.worldSprite[0].getAction() % 4 + 16)) CWADataManager.worldSprite[0].setAction((short)(CWADataManager.worldSprite[0].getAction() % 4 + 16), (byte)-1,true);
			}
			else if(checkHero(0) && checkHero(1))
			{
				if(CWADataManager.worldSprite[0].getAction() != (CWADataManager.worldSprite[0].getAction() % 4 + 8)) CWADataManager.worldSprite[0].setAction((short)(CWADataManager.worldSprite[0].getAction() % 4 + 8), (byte)-1,true);
				if(CWADataManager.worldSprite[1].getAction() != (CWADataManager.worldSprite[1].getAction() % 4 + 8)) CWADataManager.worldSprite[1].setAction((short)(CWADataManager.worldSprite[1].getAction() % 4 + 8), (byte)-1,true);
			}
			else
			{
				if(CWADataManager.worldSprite[0].getAction() != (CWADataManager.worldSprite[0].getAction() % 4 + 8)) CWADataManager.worldSprite[0].setAction((short)(CWADataManager.worldSprite[0].getAction() % 4 + 8), (byte)-1,true);
			}
			result = true;
		}
		return result;
	}
	
	public void initHeroRun()
	{
		// Lands only where collidesWithWorld finds the leader's spot clear. All party members
		// gather on the leader, take standing actions (action % 4) and become visible, and the
		// trail is reset.
		isHeroFly = false;
		if(!CWACollision.collidesWithWorld(CWADataManager.worldSprite[followID[0]],CWAAStar.getInstance().checkPathFind()))
		{
			for(int i = 0;i <= followLenth;i++)
			{
				CWADataManager.worldSprite[followID[i]].setPosition(CWADataManager.worldSprite[followID[0]].getActorX(),CWADataManager.worldSprite[followID[0]].getActorY());
				CWADataManager.worldSprite[followID[i]].setAction((short)(CWADataManager.worldSprite[followID[i]].getAction() % 4), ANIMATE_REPEAT,true);
				CWADataManager.worldSprite[followID[i]].setVisible(true);
			}
			
			if(checkHero(2)) CWADataManager.worldSprite[2].setVisible(true);
			initFollowInfo();
		}
		else
		{
			// When blocked, the hero stays airborne and a dialog explains it.
			isHeroFly = true;
			Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "此处不能降落");
			Dialog.getInstance().setGame(getInstance());
		}
	}
	
	/**
	 * Lands without any collision check or visibility change. It gathers the party on the leader
	 * and resets the trail.
	 */
	public void HeroForceRun()
	{
		isHeroFly = false;
		for(int i = 0;i <= followLenth;i++)
		{
			CWADataManager.worldSprite[followID[i]].setPosition(CWADataManager.worldSprite[followID[0]].getActorX(),CWADataManager.worldSprite[followID[0]].getActorY());
			CWADataManager.worldSprite[followID[i]].setAction((short)(CWADataManager.worldSprite[followID[i]].getAction() % 4), ANIMATE_REPEAT,true);
		}
		initFollowInfo();
	}
	
	public static boolean checkHero(int heroID)
	{
		// True when the hero is the leader or a follower.
		for(int i = 0;i <= followLenth;i++)
		{
			if(followID[i] == heroID) 
			{
				return true;
			}
		}
		return false;
	}
	
	public int getHeroSpeed()
	{
		return (((isHeroFly ? flySpeed:runSpeed) + 1));
	}
	
	/**
	 * 检查跟随英雄的速度buff
	 * @return
	 */
	public boolean checkSpeedBuff()
	{
		// True as soon as checkHeroEquBuff returns 0 for any party member.
		for(int i = 0;i <= followLenth;i++)
		{
			if(GameBattle.getInstance().checkHeroEquBuff(followID[i], GameBattle.BUFF_FAST_SPEED) == 0) return true;
		}
		return false;
	}
	
	/**获取星宿
	 * @param xxID 开启的星宿编号
	 */
	public static void getXX(short xxID)
	{
		// Only an unobtained XingXiu is opened: level 1, unequipped, a trigger value from
		// getRandom(1, 2), then the same capped score as in useMedical.
		if(CWADataManager.XingXiuPro[xxID][XX_STATE] == XX_STATE_UNGET)
		{
			SpriteXingXiu.setXXLv(xxID, 1);//开启
			CWADataManager.XingXiuPro[xxID][XX_STATE] = XX_STATE_UNEQU;//开启
			CWADataManager.XingXiuPro[xxID][XX_RTIG_PRO] = (short)CWATools.getRandom(1, 2);//random
			int jifen = 0;
			for(int i = 0;i < CWADataManager.XingXiuPro.length;i++)
			{
				if(CWADataManager.XingXiuPro[i][XX_STATE] != XX_STATE_UNGET) jifen += CWADataManager.XingXiuPro[i][XX_LV] * 200;
			}
			if(GameManager.jifen[2] < jifen)
			{
				GameManager.jifen[2] = jifen;
				if(GameManager.jifen[2] > 11200) GameManager.jifen[2] = 11200;
			}
		}
	}
	/*******************************************************飞行******************************************************************/
	/**************************************************************************************************************************/	
	
	public static boolean checkHeroFly(int actID)
	{
		// Same party membership test as checkHero.
		for(int i = 0;i <= followLenth;i++)
		{
			if(followID[i] == actID) 
			{
				return true;
			}
		}
		return false;
	}
	
	
	private boolean checkOpenDialog()
	{
		// An NPC or prop opens interaction only when its on-screen box received a touch release
		// (state 2).
		if(CWACollision.colliSprite == null) return false;
		return (CWACollision.colliSprite.getActorType() == SPR_TYPE_NPC || CWACollision.colliSprite.getActorType() == SPR_TYPE_PROP) && checkTouchScene(CWACollision.colliSprite,2);
	}
	
	public static void setFullHpMp(int heroID)
	{
		// Refills current hp and mp from the maximums, so updateHeroPro must have run first.
		n_heroPro[heroID][0] = f_heroPro[heroID][0];
		n_heroPro[heroID][1] = f_heroPro[heroID][1];
	}
	
	private static void setHeroAction(CWASprActor hero,short actType)
	{
		// Flying uses direction + 12 without hero 2 and + 20 with it. On foot it uses direction +
		// 4, so direction 2 gives action 6.
		if(isHeroFly)
		{
			if(!checkHero(2))
			{
				if(hero.getAction() != actType + 12) hero.setAction((short)(actType + 12), ANIMATE_REPEAT, true);
			}
			else
			{
				if(hero.getAction() != actType + 20) hero.setAction((short)(actType + 20), ANIMATE_REPEAT, true);
			}
		}
		else
		{
			hero.setAction((short)(actType + 4), ANIMATE_REPEAT, true);
		}
	}
	
	public void checkBox()
	{
		// Acts only when isBoxOpen reports true for the chest's box ID. A chest with action 1
		// needs pay item 2, and otherwise opens the pay page.
		if(SpriteProp.isBoxOpen(((SpriteProp)CWACollision.colliSprite).boxID))//box is open
		{
			if(CWACollision.colliSprite.getAction() == 1 && !Sms.checkPay(2))//has not paid
			{
				Sms.interSmsPage(-4);
			}
			else if(Dialog.getInstance().initGetPrise(-1, ((SpriteProp)CWACollision.colliSprite).S_type,
					((SpriteProp)CWACollision.colliSprite).itemID, ((SpriteProp)CWACollision.colliSprite).num))
			{
				// When the prize is granted, the chest sprite is hidden, its box is closed and the
				// collision target is cleared, so the same chest cannot be opened again.
				CWADataManager.worldSprite[CWACollision.colliSpriteIndex].setVisible(false);
				SpriteProp.closeBox(((SpriteProp)CWACollision.colliSprite).boxID);
				CWACollision.colliSprite = null;
				if(CWAAStar.getInstance().hand != null) CWAAStar.getInstance().hand.setVisible(false);
				Dialog.getInstance().setGame(getInstance());
			}
			else Dialog.getInstance().setGame(getInstance());
		}
	}
	
	public void checkNPC()
	{
		// Branch types 1..3 open shops 0..2. Any other NPC goes to the event script.
		switch(CWACollision.colliSprite.getBranchType())
		{
		case 1:
		case 2:
		case 3:
			if(CWAAStar.getInstance().face != null) CWAAStar.getInstance().face.setVisible(false);
			CWADataManager.shopItemIndex = (short) (CWACollision.colliSprite.getBranchType() - 1);
			if(MenuUI.getInstance().init())
			{
				// Page count is the ceiling of items / 32: 70 items give 3 pages and 64 give 2.
				shopPagMax = (short) ((CWADataManager.shopItem[CWADataManager.shopItemIndex].length % 32 == 0) ? 
						CWADataManager.shopItem[CWADataManager.shopItemIndex].length / 32 :
						CWADataManager.shopItem[CWADataManager.shopItemIndex].length / 32 + 1);
				
				shopPagIndex = 0;
				
				MenuUI.getInstance().setCurState(8);
				MenuUI.getInstance().shopFilter();
				MenuUI.getInstance().getShopTempArray();
				MenuUI.getInstance().setGame(getInstance());
			}
			break;	
		default:
			CWAEventScript.getInstance().checkDialogOpen();
			break;
		}
	}
	
	public void setHeroStand()
	{
		// While flying, standing reapplies the fly pose through initHeroFly.
		if(isHeroFly) initHeroFly();
		else
		{
			for(int i = 0;i <= followLenth;i++)
			{
				// Walking actions start at 4, so action % 4 returns the standing pose for the same
				// direction; action 6 becomes 2.
				if(CWADataManager.worldSprite[followID[i]].getAction() >= 4) 
				CWADataManager.worldSprite[followID[i]].setAction((byte)(CWADataManager.worldSprite[followID[i]].getAction() % 4), ANIMATE_REPEAT,true);
			}
		}
	}
	
	public boolean checkTouchScene(CWASprActor ator,int state)
	{
		// Converts the sprite's view box from map to screen coordinates by subtracting the map's
		// top-left and adding its offset.
		int x = ator.getViewX() - CWAMap.getInstance().leftTopX + CWAMap.getInstance().mapOffX;
		int y = ator.getViewY() - CWAMap.getInstance().leftTopY + CWAMap.getInstance().mapOffY;
		int w = ator.getViewW();
		int h = ator.getViewH();
		switch(state)
		{
		// State 0 tests touch down, 1 tests drag, and any other value tests release.
		case 0:return isTouchDown(x,y,w,h);
		case 1:return isTouchDragged(x,y,w,h);
		}
		return isTouchUp(x,y,w,h);
	}
	
	public static boolean addItem(short itemID,short num)
	{
		// Categories cap at 32 rows each: types 0-2, 3-5 and 6-7. Types 8 and 9 fall in no
		// category and have no cap.
		if(itemID < 0) return false;
		int type = itemID / 100;
		int index = itemID % 100;
		if((type >= 0 && type <= 2) && isBagFull(0)) return false;
		if((type >= 3 && type <= 5) && isBagFull(1)) return false;
		if((type >= 6 && type <= 7) && isBagFull(2)) return false;
		for(int i = 0;i < bag.length;i++)//add item
		{
			// Stackable types 8 and 9 join an existing row. cleanUpBag keeps used rows before
			// empty ones, so the existing stack is reached before any empty row.
			if(itemID == bag[i][BAG_ID] && (bag[i][BAG_ID] / 100 == 8 || bag[i][BAG_ID] / 100 == 9))
			{
				bag[i][BAG_COUNT] += num;
				checkTaskItem(itemID);
				return true;
			}
			if(bag[i][BAG_ID] == -1)
			{
				// A new stack stores the full count in one row.
				if(itemID / 100 == 8 || itemID / 100 == 9)
				{
					bag[i] = new short[CWADataManager.gameItem[type][index].length + 2];
					bag[i][BAG_COUNT] = num;
					bag[i][BAG_ID] = itemID;
					System.arraycopy(CWADataManager.gameItem[type][index],0,bag[i],2,bag[i].length - 2);	
					checkTaskItem(itemID);
					cleanUpBag();
					return true;
				}
				else
				{
					// Other types take one row per unit. After each row, cleanUpBag compacts the
					// bag, so the next empty row is the very next index. Adding 3 units fills 3
					// rows.
					bag[i] = new short[CWADataManager.gameItem[type][index].length + 2];
					bag[i][BAG_COUNT] = 1;
					bag[i][BAG_ID] = itemID;
					System.arraycopy(CWADataManager.gameItem[type][index],0,bag[i],2,bag[i].length - 2);
					checkTaskItem(itemID);
					cleanUpBag();
					num--;
					if(num <= 0) return true;
				}
			}
		}
		// False when the bag runs out of empty rows.
		return false;
	}
	
	public static int isBagEnough(int type)
	{
		// Number of used rows in category 0 (types 0-2), 1 (types 3-5) or 2 (types 6-7); any other
		// type gives 0.
		int temp = 0;
		switch(type)
		{
		case 0:
			for(int i = 0;i < bag.length;i++)
			{
				if(bag[i][BAG_ID] == -1) continue;
				if(bag[i][BAG_ID] / 100 == 0 || bag[i][BAG_ID] / 100 == 1 || bag[i][BAG_ID] / 100 == 2) temp++;
			}
			break;
		case 1:
			for(int i = 0;i < bag.length;i++)
			{
				if(bag[i][BAG_ID] == -1) continue;
				if(bag[i][BAG_ID] / 100 == 3 || bag[i][BAG_ID] / 100 == 4 || bag[i][BAG_ID] / 100 == 5) temp++;
			}
			break;
		case 2:
			for(int i = 0;i < bag.length;i++)
			{
				if(bag[i][BAG_ID] == -1) continue;
				if(bag[i][BAG_ID] / 100 == 6 || bag[i][BAG_ID] / 100 == 7) temp++;
			}
			break;
		}
		
		return temp;
	}
	
	private static boolean isBagFull(int type)
	{
		int temp = 0;
		
		
		switch(type)
		{
		case 0:
			for(int i = 0;i < bag.length;i++)
			{
				if(bag[i][BAG_ID] == -1) continue;
				if(bag[i][BAG_ID] / 100 == 0 || bag[i][BAG_ID] / 100 == 1 || bag[i][BAG_ID] / 100 == 2) temp++;
			}
			break;
		case 1:
			for(int i = 0;i < bag.length;i++)
			{
				if(bag[i][BAG_ID] == -1) continue;
				if(bag[i][BAG_ID] / 100 == 3 || bag[i][BAG_ID] / 100 == 4 || bag[i][BAG_ID] / 100 == 5) temp++;
			}
			break;
		case 2:
			for(int i = 0;i < bag.length;i++)
			{
				if(bag[i][BAG_ID] == -1) continue;
				if(bag[i][BAG_ID] / 100 == 6 || bag[i][BAG_ID] / 100 == 7) temp++;
			}
			break;
		}
		// A category is full at 32 used rows.
		return  temp > 31 ? true:false;
	}

	public static boolean addWeapon(short[] weapon)
	{
		// The bag row is the equipment row with a count of 1 put in front, so the weapon keeps its
		// own data and FM values.
		if(weapon == null) return false;
		for(int i = 0;i < bag.length;i++)
		{
			if(bag[i][BAG_ID] == -1)
			{
				bag[i] = new short[weapon.length + 1];
				bag[i][BAG_COUNT] = 1;
				System.arraycopy(weapon,0,bag[i],1,weapon.length);
				checkTaskItem(bag[i][BAG_ID]);
				cleanUpBag();
				return true;
			}
		}
		return false;
	}
	
	public static boolean removeItem(int itemID,int num,int fm_data)
	{
		// Only one row is reduced. With fm_data 0 or more, only a weapon (types 0-2) with equal FM
		// data matches. With a negative value, the first row of that ID holding at least num
		// matches.
		if(itemID < 0) return false;
		for(int i = 0;i < bag.length;i++)
		{
			if(fm_data >= 0)
			{
				if(bag[i][BAG_ID] == itemID && bag[i][BAG_COUNT] >= num && itemID / 100 <= 2 && bag[i][BAG_FM_DATA] == fm_data)
				{
					reduceItem(i,itemID,num);
					cleanUpBag();
					return true;
				}
			}
			else
			{
				if(bag[i][BAG_ID] == itemID && bag[i][BAG_COUNT] >= num)
				{
					reduceItem(i,itemID,num);
					cleanUpBag();
					return true;
				}
			}
		}
		return false;
	}
	
	private static void reduceItem(int bagIndex,int itemID,int num)
	{
		// Non-stackables are emptied when their count reaches 0. Stackable types 8 and 9 keep
		// their row at count 0.
		bag[bagIndex][BAG_COUNT] -= num;
		
		if(bag[bagIndex][BAG_COUNT] <= 0 && ((itemID / 100 != 8 && itemID / 100 != 9)))//reduce
		{
			bag[bagIndex] = new short[2];
			bag[bagIndex][BAG_COUNT] = -1;
			bag[bagIndex][BAG_ID] = -1;
		}
		// Collection tasks are rechecked, so losing items can move a task back to state 2.
		checkTaskItem(itemID);
	}
	
	public static int getItemNum(int id,int fm)
	{
		// Rejecting negative IDs also keeps empty rows, whose count is -1, out of the sum.
		if(id < 0) return 0;
		int num = 0;
		for(int i = 0;i < bag.length;i++)
		{
			if(fm >= 0)
			{
				// FM value 10 matches any FM data.
				if(bag[i][BAG_ID] == id && (bag[i][BAG_FM_DATA] == fm || fm == 10)) num += bag[i][BAG_COUNT];
			}
			else
			{
				if(bag[i][BAG_ID] == id) num += bag[i][BAG_COUNT];
			}
		}
		return num;
	}
	
	private static void cleanUpBag()
	{
		// Rebuilds the bag in gameItem order (type, then index), copying each used row, then pads
		// the rest with empty two-element rows. Bag IDs 501, 102 and an empty row become 102, 501
		// and empty.
		short[][] tmpBag = new short[bag.length][];
		int tmpBagIndex = 0;
		for(int m = 0;m < CWADataManager.gameItem.length;m++)
		{
			for(int n = 0;n < CWADataManager.gameItem[m].length;n++)
			{
				for(int i = 0;i < bag.length;i++)
				{
					if(bag[i][BAG_ID] != -1 && bag[i][BAG_ID] == (m * 100 + n))
					{
						tmpBag[tmpBagIndex] = new short[bag[i].length];
						System.arraycopy(bag[i],0,tmpBag[tmpBagIndex],0,bag[i].length);
						tmpBagIndex++;
					}
				}
			}
		}
		
		for(int i = tmpBagIndex;i < bag.length;i++)
		{
			tmpBag[i] = new short[2];
			tmpBag[i][BAG_ID] = -1;
			tmpBag[i][BAG_COUNT] = -1;
		}
		
		// The array is replaced, so row arrays that callers held before this call are no longer
		// part of the bag.
		bag = tmpBag;
	}
	
	
	
	
}
