package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

/**菜单系统UI*/
public class MenuUI extends CWACommon implements CWAGlobal{
	
	public static CWASprActor button[]; 
	public static boolean isPressedButton[]; //每个按钮被点了没
	public static int wordsRolCount[] = new int[4] ;//用于记录文字移动了多少行 
	
	public CWACommon common ;
	
	private int mIndex1 ;
	private int pIndex ;
	private int pItemID[] ;//保存要显示的物品索引 方便表操作
	
	private short[] tempArray ;
	private short[] tempArray1;
	private short[] tempArray2;
	/**用来在背包中临时存放数据*/
	private short[][] tmpBag ;
	private int tmpBagIndex ;//记录加载背包内容 方便表操作
	
	private short memState = 0 ;
	
	private String buffDes = "" ;
	private String buffname = "";
	private short XX_LVUP2_MED = 820 ;
	private short XX_LVUP3_MED = 821 ;
	private short XX_LVUP4_MED = 822 ;
	
	private int mIndex2 ;//人物索引
	private int mIndex3 ;//装备索引
	private int mIndex4 ;
	private int mIndex5;
	
	/**表的状态编号 以及子状态*/
	private int curState ;
	private int curState2 ;
	
	private String menuStr[];
	
	private int stoveItemID;
	private int timeReduced ;//减少的时长
	private int moveOff ;//移动的位移
	private int equXXHeroID ;
	private int stoveMaterial ;//修仙熔炼材料
	
	/*用于表操作*/
	private int beginIndex ;
	
	private boolean popupMenu ;
	private int popupW ;
	
	/**装备界面的按键处理*/
	private void keyEqu(){
		if(popupMenu){
			if(checkPopupMenuButton()){
				Dialog.getInstance().setGame(common);
				//等级不足时不能装备
				if(HeroControl.heroLv[HeroControl.followID[mIndex2]] < tmpBag[mIndex4][9]){
					Dialog.getInstance().initDialog((byte)3, menuStr[9]);
				}else{
					HeroControl.equip(HeroControl.followID[mIndex2], tmpBag[mIndex4]);
				}
				// Slot 0 filters the bag by the hero's own id, other slots by mIndex3 + 2, so the
				// bag must be refiltered after equipping to drop the item just moved.
				bagFilterType(mIndex3 == 0 ? (int)HeroControl.followID[mIndex2] : mIndex3 + 2);
				getEquTempArray();
				// Resetting to -1 means no item is selected after the bag contents changed, so
				// stale indexes into tmpBag are not reused.
				mIndex4 = -1 ;
				popupMenu = false ;
				return;
			}
			if(checkExitMenuButton(popupW)){
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false ;
				return;
			}
		}else{
			switch(curState2){
			case 0:
				if(isTouchEnterEqu(false)){
					bagFilterType(mIndex3 == 0 ? (int)HeroControl.followID[mIndex2] : mIndex3 + 2);
					getEquTempArray();
					mIndex4 = -1 ;
					// mIndex4 is -1 here, so mIndex4 / 4 is 0 in Java's truncating division and
					// the list starts from the first page.
					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);
					wordsRolCount[0] = 100 ;
				}
				break;
			default:
				break;
			}
		}
		switch(curState2){
		case 0:
			if(checkTouchRepeateEqu()){
				// An index at or past tmpBagIndex is an empty slot, so no popup opens and any open
				// one is closed.
				if(mIndex4 < tmpBagIndex){
					initPopupMenu(418, 55,
							new byte[]{HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1
							? (byte)14 : (byte)6}, tmpBag[mIndex4][1], (byte)0);
					// The popup detail array skips the first two entries of the bag row; the row
					// must therefore hold at least two shorts or the length goes negative.
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0, tempArray1.length);
					wordsRolCount[3] = 100 ;
					break;
				}
				popupMenu = false ;
				break;
			}
			//上翻
			if(common.isTouchUp(370, 210, 38, 35)){
				mIndex4 -= 4 ;
				if(mIndex4 < 0){
					// Wraps a negative index back into the first page; e.g. mIndex4 = -1 gives (7)
					// % 4 = 3, and -3 gives 5 % 4 = 1, so the column position is kept rather than
					// clamped to 0.
					mIndex4 = (mIndex4 + 8) % 4 ;
				}
				beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);
				if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
					initPopupMenu(418, 55,
							new byte[]{HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1
							? (byte)14 : (byte)6}, tmpBag[mIndex4][1], (byte)0);
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0, tempArray1.length);
					wordsRolCount[3] = 100 ;
				}else{
					popupMenu = false ;
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			//下翻
			if(common.isTouchUp(370, 275, 38, 35)){
				mIndex4 += 4 ;
				// Allows one page past the last full row of four: with tmpBagIndex = 9 the limit
				// is (9 >> 2 << 2) + 4 = 12, so mIndex4 may reach 12 even though only slots 0..8
				// hold items.
				if(mIndex4 > (tmpBagIndex >> 2 << 2) + 4){
					mIndex4 -= 4 ;
				}
				beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, true);
				if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
					initPopupMenu(418, 55,
							new byte[]{HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1
							? (byte)14 : (byte)6}, tmpBag[mIndex4][1], (byte)0);
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0, tempArray1.length);
					wordsRolCount[3] = 100 ;
				}else{
					popupMenu = false ;
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			//返回
			if(!common.isKeyDown(262144) && !checkTouchHeroName() && !common.isTouchUp(590, 0, 50, 50)){
				break;
			}
			CWAMusicEffect.playSoundEffect(5);
			curState = 0 ;
			setIndexNull();
			break;
		default:
			break;
		}
	}
	
	/**星宿界面的按键处理*/
	private void keyM_XX(){
		switch(curState2){
		case 0:
			if(popupMenu){
				if(checkPopupMenu()){
					popupMenu = false ;
					// Actions 20 and 21 on the item button lead to the stove screen, 16 and 17 to
					// using the item; pIndex + 10 offsets into the shared button array.
					if(button[pIndex + 10].getAction() == 21 || button[pIndex + 10].getAction() == 20){
						// The stove screen opens only when getActiveStove reports one; otherwise a
						// dialog is shown and the state is left unchanged.
						if(getActiveStove()){
							curState = 6 ;
							curState2 = 5 ;
							stoveItemID = pItemID[pIndex] ;
							mIndex3 = 0 ;
							mIndex1 = 5 ;
							stoveMaterial = getStoveMaterialNum(stoveItemID, 11);
							memState = 1 ;
							return;
						}
						Dialog.getInstance().setGame(common);
						Dialog.getInstance().initDialog((byte)3, menuStr[10]);
						return;
					}
					if(button[pIndex + 10].getAction() == 17 || button[pIndex + 10].getAction() == 16){
						HeroControl.getInstance().useMedical(-1, pItemID[pIndex], mIndex4);
						Dialog.getInstance().initDialog((byte)3, menuStr[11]);
						Dialog.getInstance().setGame(common);
						return;
					}
				}else if(checkExitMenuButton(pItemID.length * popupW)){
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false ;
					return;
				}
			}
			if(!common.isKeyDown(262144) && !common.isTouchUp(590, 0, 50, 50)){
				if(checkTouchXXBuff()){
					curState = 3 ;
					mIndex4 = -1 ;
					curState2 = 2 ;
					int buffID = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];
					if(buffID == -1){
						buffDes = menuStr[21] ;
						buffname = menuStr[22] ;
					}else{
						buffDes = CWADataManager.buffName[buffID][1] ;
						buffname = CWADataManager.buffName[buffID][0] ;
					}
					wordsRolCount[0] = 100 ;
					break;
				}
				if(common.isTouchUp(155, 70, 26, 52)){
					CWAMusicEffect.playSoundEffect(2);
					moveOff = 70 ;
					curState = 3 ;
					break;
				}
				if(common.isTouchUp(396, 70, 26, 52)){
					CWAMusicEffect.playSoundEffect(2);
					moveOff = -70 ;
					curState = 3 ;
					break;
				}
				if(chooseEquXX()){
					curState = 3 ;
					switch(mIndex5){
					case 0:
						moveOff = -70 ;
						break;
					case 1:
						// Column 1 of XingXiuPro holds the ownership state: 1 equips freely, 2
						// means some hero already has it, 0 shows menuStr[14].
						if(CWADataManager.XingXiuPro[mIndex4][1] == 1){
							if(HeroControl.heroXXID[HeroControl.followID[mIndex2]] == -1){
								Dialog.getInstance().initDialog((byte)3, menuStr[38]);
							}else{
								Dialog.getInstance().initDialog((byte)3, menuStr[12]);
							}
							HeroControl.equXingXiu(HeroControl.followID[mIndex2], (short)mIndex4);
							CWAMusicEffect.playSoundEffect(4);
						}else if(CWADataManager.XingXiuPro[mIndex4][1] == 2){
							//已被其他人装备 找出是谁
							if(mIndex4 != HeroControl.heroXXID[HeroControl.followID[mIndex2]]){
								// The bound is inclusive, so followLenth is treated as the last
								// valid index of followID. If no follower holds mIndex4,
								// equXXHeroID keeps its previous value.
								for(int i = 0 ; i <= HeroControl.followLenth ; i++){
									if(HeroControl.heroXXID[HeroControl.followID[i]] == mIndex4){
										equXXHeroID = i ;
										break;
									}
								}
								curState2 = 1 ;
							}else{
								Dialog.getInstance().initDialog((byte)3, menuStr[13]);
							}
						}else if(CWADataManager.XingXiuPro[mIndex4][1] == 0){
							Dialog.getInstance().initDialog((byte)3, menuStr[14]);
						}
						Dialog.getInstance().setGame(common);
						break;
					case 2:
						moveOff = 70 ;
						break;
					default:
						break;
					}
					break;
				}
				if(common.isTouchDown(170, 249, 92, 47)){
					isPressedButton[0] = true ;
					break;
				}
				// mIndex4 % 14 keeps the lookup within the first 14 rows of XingXiuPro, while the
				// feed and level-up paths still use mIndex4 unreduced.
				if(CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0 && common.isTouchUp(170, 249, 92, 47)){
					CWAMusicEffect.playSoundEffect(4);
					popupMenu = false ;
					curState = 3 ;
					if(getFeedXXItem(mIndex4) == -1){
						Dialog.getInstance().initDialog((byte)3, menuStr[15]);
						Dialog.getInstance().setGame(common);
						break;
					}
					initPopupMenu(180, 80,
							new byte[]{HeroControl.getItemNum(getFeedXXItem(mIndex4), -1) > 0 ? (byte)8 : (byte)10},
							new int[]{getFeedXXItem(mIndex4)});
					// gameItem is indexed by id % 100, so ids such as 820..822 map to rows 20..22
					// of table 8.
					tempArray = new short[CWADataManager.gameItem[8][getFeedXXItem(mIndex4) % 100].length];
					System.arraycopy(CWADataManager.gameItem[8][getFeedXXItem(mIndex4) % 100], 0, tempArray, 0,
							tempArray.length);
					break;
				}
				if(common.isTouchDown(291, 249, 92, 47)){
					isPressedButton[1] = true ;
					break;
				}
				if(CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0 && common.isTouchUp(291, 249, 92, 47)){
					CWAMusicEffect.playSoundEffect(4);
					curState = 3 ;
					popupMenu = false ;
					// An AP of 100 is treated as the cap; at that value no level-up items are
					// offered and menuStr[16] is shown.
					if(SpriteXingXiu.xingXiuAP[mIndex4] != 100){
						// This first popup is immediately replaced by the three-item popup below;
						// only the last initPopupMenu call decides what is shown.
						initPopupMenu(0, 0, new byte[]{8}, getFeedXXItem(mIndex4), (byte)2);
						byte[] _tmp = new byte[3];
						for(int i = 0 ; i < _tmp.length ; i++){
							// Ids XX_LVUP2_MED + i cover the three consecutive level-up items; 8
							// is used when the hero owns at least one, 10 otherwise.
							_tmp[i] = HeroControl.getItemNum(XX_LVUP2_MED + i, -1) > 0 ? (byte)8 : (byte)10 ;
						}
						initPopupMenu(10, 80, _tmp, new int[]{XX_LVUP2_MED, XX_LVUP3_MED, XX_LVUP4_MED});
						tempArray = new short[CWADataManager.gameItem[8][XX_LVUP2_MED % 100].length];
						System.arraycopy(CWADataManager.gameItem[8][XX_LVUP2_MED % 100], 0, tempArray, 0,
								tempArray.length);
						tempArray1 = new short[CWADataManager.gameItem[8][XX_LVUP3_MED % 100].length];
						System.arraycopy(CWADataManager.gameItem[8][XX_LVUP3_MED % 100], 0, tempArray1, 0,
								tempArray1.length);
						tempArray2 = new short[CWADataManager.gameItem[8][XX_LVUP4_MED % 100].length];
						System.arraycopy(CWADataManager.gameItem[8][XX_LVUP4_MED % 100], 0, tempArray2, 0,
								tempArray2.length);
					}else{
						Dialog.getInstance().initDialog((byte)3, menuStr[16]);
					}
					Dialog.getInstance().setGame(common);
				}
				break;
			}
			CWAMusicEffect.playSoundEffect(5);
			curState = 0 ;
			setIndexNull();
			mIndex4 = 0 ;
			break;
		case 1:
			//确认与其他人交换星宿
			if(common.isTouchUp((getWidth() + getStrWidth(new StringBuilder(String.valueOf(menuStr[31]))
					.append(HeroControl.heroName[HeroControl.followID[equXXHeroID]]).append(menuStr[32]).toString())
					+ (getFontWidth() << 1) >> 1) - 25, (getHeight() + getFontHeight() * 3 >> 1) - 25, 50, 50)){
				// Swaps the two heroes' assigned ids so each one keeps exactly one, rather than
				// leaving a duplicate.
				short _tmp = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
				HeroControl.heroXXID[HeroControl.followID[mIndex2]] = HeroControl.heroXXID[HeroControl.followID[equXXHeroID]];
				HeroControl.heroXXID[HeroControl.followID[equXXHeroID]] = _tmp ;
				curState2 = 0 ;
				break;
			}
			if(!common.isKeyDown(262144) && !common.isTouchUp(590, 0, 50, 50)){
				break;
			}
			curState2 = 0 ;
			curState = 3 ;
			break;
		case 2:
			if(popupMenu){
				if(checkPopupMenuButton()){
					if(isCheckHeroXXBuffFull(HeroControl.followID[mIndex2])){
						Dialog.getInstance().initSysDouble(menuStr[17], menuStr[18]);
						return;
					}
					// mIndex4 / 4 selects the entry and mIndex4 % 4 one of its four buff slots;
					// state 2 can be added to the hero, state 0 is only reported.
					if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 2){
						addXXBuffToHero(HeroControl.followID[mIndex2]);
						HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
						// Buff 36 raises run and fly speed from 7/14 to 9/16; speeds are
						// recomputed after every buff change so removing the buff restores the
						// base values.
						if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 36) != 0){
							HeroControl.runSpeed = 9 ;
							HeroControl.flySpeed = 16 ;
						}else{
							HeroControl.runSpeed = 7 ;
							HeroControl.flySpeed = 14 ;
						}
						timeReduced = checkHeroBuff(37);
						popupMenu = false ;
						return;
					}
					if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
						if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0){
							Dialog.getInstance().initDialog((byte)3, menuStr[19]);
						}
						return;
					}
					Dialog.getInstance().initDialog((byte)3, menuStr[20]);
					return;
				}
				if(checkExitMenuButton(popupW)){
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false ;
					return;
				}
			}
			if(checkTouchXXBuff()){
				int buffID = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];
				if(buffID == -1){
					buffDes = menuStr[21] ;
					buffname = menuStr[22] ;
				}else{
					buffDes = CWADataManager.buffName[buffID][1] ;
					buffname = CWADataManager.buffName[buffID][0] ;
				}
				wordsRolCount[0] = 100 ;
				popupMenu = false ;
				break;
			}
			if(checkTouchAllXXBUFF()){
				if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
					initPopupMenu(420, 100, new byte[0], -1, (byte)1);
				}else{
					initPopupMenu(420, 100, new byte[]{14}, -1, (byte)1);
				}
				Dialog.getInstance().setGame(common);
				wordsRolCount[0] = 100 ;
				break;
			}
			//上翻
			if(common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 52, 38, 35)){
				// Moving through the list drops the equipped-slot selection and restarts paging
				// from the top.
				if(mIndex3 != -1){
					mIndex3 = -1 ;
					beginIndex = 0 ;
				}
				mIndex4 -= 4 ;
				if(mIndex4 < 0){
					mIndex4 = 0 ;
				}
				beginIndexUpdate(4, CWADataManager.XingXiuPro.length, mIndex4 / 4, false);
				wordsRolCount[0] = 100 ;
				getBuffDesc();
				if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
					initPopupMenu(420, 100, new byte[0], -1, (byte)1);
				}else{
					initPopupMenu(420, 100, new byte[]{14}, -1, (byte)1);
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			//下翻
			if(common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 230, 38, 35)){
				if(mIndex3 != -1){
					mIndex3 = -1 ;
					beginIndex = 0 ;
				}
				mIndex4 += 4 ;
				// The list holds four buffs per entry, so the last valid mIndex4 is
				// XingXiuPro.length * 4 - 1; a step past it is undone.
				if(mIndex4 >= CWADataManager.XingXiuPro.length << 2){
					mIndex4 -= 4 ;
				}
				beginIndexUpdate(4, CWADataManager.XingXiuPro.length, mIndex4 / 4, true);
				wordsRolCount[0] = 100 ;
				getBuffDesc();
				if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
					initPopupMenu(420, 100, new byte[0], -1, (byte)1);
				}else{
					initPopupMenu(420, 100, new byte[]{14}, -1, (byte)1);
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			if(!common.isKeyDown(262144) && !common.isTouchUp(590, 0, 50, 50)){
				if(common.isTouchDown(300, 270, 92, 47)){
					isPressedButton[0] = true ;
					break;
				}
				//卸下星宿buff
				if(HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1
						&& common.isTouchUp(300, 270, 92, 47)){
					CWAMusicEffect.playSoundEffect(4);
					HeroControl.unEquXingXiuBuff(HeroControl.followID[mIndex2], mIndex3);
					HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
					if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 36) != 0){
						HeroControl.runSpeed = 9 ;
						HeroControl.flySpeed = 16 ;
						break;
					}
					HeroControl.runSpeed = 7 ;
					HeroControl.flySpeed = 14 ;
				}
				break;
			}
			CWAMusicEffect.playSoundEffect(5);
			curState2 = 0 ;
			mIndex4 = 0 ;
			beginIndex = 0 ;
			popupMenu = false ;
			break;
		default:
			break;
		}
		if(checkTouchHeroName()){
			curState = 0 ;
			setIndexNull();
			curState2 = 0 ;
			// The next screen shows the hero's current entry; a hero without one (-1) falls back
			// to index 0 so array lookups stay in range.
			mIndex4 = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
			if(mIndex4 < 0){
				mIndex4 = 0 ;
			}
		}
	}
}
