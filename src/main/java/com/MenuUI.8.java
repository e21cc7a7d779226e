package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

public class MenuUI extends CWACommon implements CWAGlobal{

    public static CWASprActor[] button;
    public static boolean[] isPressedButton;
    
    
    //提示的滚屏与闪光
    public static int[] wordsRolCount = new int[4];
    
    
    public CWACommon common;
    
    
    public static int STOVE_STATE =0;     //状态
    public static int STOVE_MAXCD =1;     //最大cd
    public static int STOVE_CURCD =2;     //当前cd
    public static int STOVE_ITEMID =3;    //打造物品id
    public static int STOVE_TYPE =6;       //装备类型    
    
    
    public static int[][] stoveState;
    
    
    public static CWASprActor[] itemIcon = null;
    
    
    private int mIndex1; //面板
    private int mIndex2,mIndex3,mIndex4;//上下
    private int pIndex;//弹出菜单
    private byte[] popupIndex;//弹出菜单
    
    
    private short memState = 0;
    
    private int[] openNewStoPay = {100,500,1000,5000,10000,20000,50000,100000};
    
    
    private byte weaponUpIndex = 0;//强化页面指引

    
    private int completeTime;//剩余时间
    private int curState2;
    private int curState;
    private String[] stoveBagStr,menuStr;//工坊背包值||菜单内容
    private int[] stoveBagIndex;//工坊选项值
    private short[][] tmpBag;//临时列表
    private short[] tempArray;//临时存放弹出面板内容

    private int stoveIndex,tmpBagIndex,endIndex;//工坊背包行数||临时背包、能打造物品的行数||打造进度下标
    private int stoveItemID,refinCost,stoveMaterial;//打造物品ID||补足材料所需金币数||材料个数
    private int mIndex5;//索引
    
 
    private boolean popupMenu;//背包弹出菜单
    private int popupItemID,popupW;
    
    
    private void keyRefine() {
        switch(curState2){
        
            case 0:
                if(popupMenu==true) {
                    if(checkPopupMenuButton()){
                        switch(popupIndex[pIndex]) {
                            case 11:
                                // Opening stove mIndex2 costs openNewStoPay[mIndex2]. mIndex2 must
                                // stay below 8, the length of that table.
                                if(HeroControl.changeMoney(-openNewStoPay[mIndex2])){
                                    setStoveState(mIndex2,2);
                                    popupMenu = false;
                                    return;
                                } else {
                                    Sms.interSmsPage(-6);
                                }
                                return;
                        }
                    }else if(checkExitMenuButton(popupW)) {
                        CWAMusicEffect.playSoundEffect(5);
                        popupMenu = false;
                        return;
                    }
                }
                if(isCheckStove()) {//锻造
                    enterStove();
                    return;
                }
                if(common.isKeyDown(262144)||common.isTouchUp(590, 0, 50, 50)) {
                    //音效(返回)
                    CWAMusicEffect.playSoundEffect(5);
                    curState2 = 0;
                    mIndex2 = 0;
                    curState = 0;
                    popupMenu = false;
                    setIndexNull();
                    return;
                }
                if(isSpeedStove()) {//加速升级
                    switch(stoveState[mIndex2][STOVE_STATE]){
                        case 1:
                            // The remaining time is in milliseconds, turned into whole minutes and
                            // rounded up by the +1. For example, 150000 ms left gives 3 minutes,
                            // and 120000 ms left also gives 3.
                            completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD])/60000+1;
                            mIndex3 = 0;
                            curState2 = 4;
                            return;
                    }
                }
                break;
			case 1:
				if (common.isTouchUp((getWidth() >> 1)
						+ ((getStrWidth(menuStr[82]) + 50) >> 1) - 35,
						(getHeight() >> 1) + (getFontHeight() << 1) - 35,
						50,
						50)) {
					
					CWAMusicEffect.playSoundEffect(4);
					// The shortfall coins are deducted before isMoneyEnough charges the forging
					// fee. If that second charge fails, refinCost has already been spent.
					if (HeroControl.changeMoney(-refinCost)) {
						if (stoveBagIndex[mIndex3] == 0) {
							if (weaponUpIndex == 0) {
								if (isMoneyEnough(12)) {
									initMakeItem(1,
											mIndex2, stoveItemID,
											tmpBag[mIndex4][11], 12);
									// Slots below tmpBagIndex come from the bag and are removed as
									// items. Slots from tmpBagIndex up to stoveIndex are equipped
									// gear and are unloaded instead.
									if (mIndex4 < tmpBagIndex) {
										HeroControl.removeItem(stoveItemID,1,tmpBag[mIndex4][11]);
									} else if (mIndex4 < stoveIndex) {
										HeroControl.unloadEquip(tmpBag[mIndex4][1]/100,
												tmpBag[mIndex4][1],
												false);
									}
									// Materials are removed only after initMakeItem has queued the
									// job. This order reads the item record before the stock
									// changes.
									removeMater(12);
									curState2 = 0;
									mIndex3 = -1;
									mIndex4 = -1;
									return;
								}
							// 2转
							} else {
								if (isMoneyEnough(23)) {
									initMakeItem(2,
											mIndex2, stoveItemID,
											tmpBag[mIndex4][11], 23);
									if (mIndex4 < tmpBagIndex) {
										HeroControl.removeItem(stoveItemID,1,tmpBag[mIndex4][11]);
									} else if (mIndex4 < stoveIndex) {
										HeroControl.unloadEquip(tmpBag[mIndex4][1]/100,
												tmpBag[mIndex4][1],
												false);
									}
									removeMater(23);
									curState2 = 0;
									mIndex3 = -1;
									mIndex4 = -1;
									return;
								}
							}
						} else if (stoveBagIndex[mIndex3] == 3) {
							if (isMoneyEnough(11)) {
								// For proIndex 11, materials are taken before initMakeItem, the
								// reverse of the upgrade path.
								removeMater(11);
								initMakeItem(3, mIndex2,
										stoveItemID, 0, 11);
								curState2 = 0;
								mIndex3 = -1;
								mIndex4 = -1;
							}
						}
						return;
					} else {
						curState2 = 5;
						Sms.interSmsPage(-6);
						return;
					}
				} else if (common.isTouchUp(getWidth() - 50, 0, 50, 50)) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 5;
					return;
				}
				break;
			case 2:
				if (isTouchBag(32)) {
					curState2 = 6;
					stoveBagLogic();
					return;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 0;
					mIndex3 = -1;
					return;
				} else if (isTouchBagList(stoveBagStr, 280, 30)) {
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],
							stoveBagIndex[mIndex3] == 0);
					return;
				}
				break;
			case 3:
				if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 6;
					return;
				}
				if (common.isTouchDown(319,227,62,106)) {
					isPressedButton[0] = true;
					return;
				} else if (common.isTouchUp(319,227,62,106)) {
					// Slot 11 of a bag entry holds the enhancement level. The first-stage upgrade
					// is only offered below 9.
					if (tmpBag[mIndex4][11] < 9) {
						CWAMusicEffect.playSoundEffect(4);
						weaponUpIndex = 0;
						curState2 = 5;
						stoveMaterial = getStoveMaterialNum(stoveItemID, 12);
						return;
					}
					return;
				} else if (common.isTouchDown(479,227,62,106)) {
					isPressedButton[1] = true;
					return;
				} else if (common.isTouchUp(479,227,62,106)) {
					// The second-stage upgrade is only offered when slot 22 of the entry is not
					// -1.
					if(tmpBag[mIndex4][22] != -1){
						CWAMusicEffect.playSoundEffect(4);
						weaponUpIndex = 1;
						curState2 = 5;
						stoveMaterial = getStoveMaterialNum(stoveItemID, 23);
					}
					return;
				}
				break;
			case 4:
				if (isSpeedOption()) {
					switch (mIndex3) {
						case 0:
							// Instant finish costs one flint coin per remaining minute, as set by
							// completeTime in state 0.
							if (HeroControl.changeFlintMoney(-completeTime)) {
								setStoveState(mIndex2,3);
								curState2 = 0;
								// Button slots 10 and up belong to the stoves, one per stove
								// index.
								button[mIndex2 + 10].setVisible(false);
							} else {
								Sms.interSmsPage(-6);
							}
							// This runs on both success and failure, so the menu always returns to
							// the stove panel.
							curState2 = 0;
							return;
	
						case 1:
							if (HeroControl.changeFlintMoney(-1)) {
								// One flint coin takes one minute (60000 ms) off the timer. The
								// stove finishes early once CURCD reaches MAXCD.
								stoveState[mIndex2][STOVE_CURCD] += 60000;
								if (stoveState[mIndex2][STOVE_CURCD]>=stoveState[mIndex2][STOVE_MAXCD]) {
									setStoveState(mIndex2,3);
									button[mIndex2 + 10].setVisible(false);
								}
							} else {
								Sms.interSmsPage(-6);
							}
							curState2 = 0;
							return;
						case 2:
							curState2 = 8;
							return;
					}
				} else {
					if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
						CWAMusicEffect.playSoundEffect(5);
						mIndex3 = 0;
						curState2 = 0;
						return;
					}
				}
				break;
			case 5:
				/* 提升品质 */
				if (popupMenu == true) {
					if (checkPopupMenuButton()) {
						switch (popupIndex[pIndex]) {
						case 11:
							initNumberShow(1, popupItemID, 99);
							return;
						case 10:
							initProduc(popupItemID);
							popupMenu = false;
							return;
						}
					} else if (checkExitMenuButton(popupW)) {
						CWAMusicEffect.playSoundEffect(5);
						popupMenu = false;
						return;
					}
		
				}
				if (common.isTouchDown(524,236,92,48)) {
					isPressedButton[0] = true;
					return;
				} else if (common.isTouchUp(524,236,92,48)) {
					CWAMusicEffect.playSoundEffect(4);
					memState = 0;
					if (stoveBagIndex[mIndex3] == 0) {
						// weaponUpIndex picks the material block: 12 for the first-stage upgrade,
						// 23 for the second stage.
						if (isMaterialEnough(weaponUpIndex == 0 ? 12 : 23)) {
							if (isMoneyEnough(weaponUpIndex == 0 ? 12
									: 23)) {
								initMakeItem(weaponUpIndex == 0 ? 1 : 2,
										mIndex2, stoveItemID,
										tmpBag[mIndex4][11],
										weaponUpIndex == 0 ? 12 : 23);
								if (mIndex4 < tmpBagIndex) {
									HeroControl.removeItem(stoveItemID,1,tmpBag[mIndex4][11]);
								} else if (mIndex4 < stoveIndex) {
									HeroControl.unloadEquip(tmpBag[mIndex4][1]/100,
											tmpBag[mIndex4][1],
											false);
								}
								removeMater(weaponUpIndex == 0 ? 12 : 23);
								curState2 = 0;
								mIndex3 = -1;
								mIndex4 = -1;
								return;
							}
						} else {
							curState2 = 1;
							return;
						}
					} else if (stoveBagIndex[mIndex3] == 3) {
						if (isMaterialEnough(11)) {
							if (isMoneyEnough(11)) {
								removeMater(11);
								initMakeItem(3, mIndex2,
										stoveItemID, 0, 11);
								curState2 = 0;
								mIndex3 = -1;
								mIndex4 = -1;
								return;
							}
						} else {
							curState2 = 1;
							return;
						}
					}
					return;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
					// memState records where state 5 was entered from. Value 1 sends the back key
					// to panel 3 rather than the bag page, and is reset to 0 after use.
					switch (memState) {
					case 0:
						curState2 = 6;
						break;
					case 1:
						curState = 3;
						mIndex1 = 1;
						curState2 = 0;
						mIndex2 = 0;
						mIndex3 = -1;
						memState = 0; 
						break;
					}
					popupMenu = false;
				} else if (getMedterial()) {
					/* 提示道具按钮 */
					int _proIndex;
					// Items in category 8 take their materials from slot 11, whatever
					// weaponUpIndex is set to.
					if (stoveItemID / 100 == 8) {
						_proIndex = 11;
					} else {
						if (weaponUpIndex == 0) {
							_proIndex = 12;
						} else {//其他装备消耗材料
							_proIndex = 23;
						}
					}
					// Each material occupies two slots in the item record, an item ID then a
					// count, so entry mIndex5 starts at (mIndex5 << 1) + _proIndex. With mIndex5 =
					// 1 and _proIndex = 12, the ID is read from slot 14.
					int tmpID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(mIndex5 << 1)+ _proIndex];
					initPopupMenu(200, 123,
							new byte[] { 11, 10 }, tmpID,
							(byte) 3);
					// A copy of the material's item record is kept in tempArray for the popup.
					// Changing it does not touch CWADataManager.
					tempArray = new short[CWADataManager.gameItem[tmpID / 100][tmpID % 100].length];
					System.arraycopy(CWADataManager.gameItem[tmpID / 100][tmpID % 100], 0,
							tempArray, 0, tempArray.length);
				}
				break;
			case 6:
				/* 道具背包页面 */
				if (popupMenu == true) {
					if (checkPopupMenuButton()) {
						popupMenu = false;
						switch (popupIndex[pIndex]) {
						case 10:
							stoveMaterial = getStoveMaterialNum(
									stoveItemID, 11);
							curState2 = 5;
							mIndex5 = -1;
							return;
						case 5:
							initProduc(popupItemID);
							return;
						}
					} else if (checkExitMenuButton(popupW)) {
						//音效(返回)
						CWAMusicEffect.playSoundEffect(5);
						popupMenu = false;
						return;
					}
	
				}
				if (isTouchBag(32)) {
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],stoveBagIndex[mIndex3]==0);
					stoveBagLogic();
					return;
				} else if (isTouchBagList(stoveBagStr, 280, 30)) {
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],
							stoveBagIndex[mIndex3] == 0);
					popupMenu = false;
					getBagTempArray();
					curState2 = 2;
					return;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 2;
					mIndex4 = -1;
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],stoveBagIndex[mIndex3] == 0);
					wordsRolCount[0] = 100;
					popupMenu = false;
					return;
				}
				break;
			case 7:
				/* 取回武器 */
				/* 完工 */
				if (common.isTouchUp(((getWidth()+300) >> 1)-35,
						((getHeight()+60)>>1)-35,
						50,
						50)) {
					//音效(点击)
					CWAMusicEffect.playSoundEffect(4);
					int _tempID = stoveState[mIndex2][STOVE_ITEMID];
					// gameItem slot 7 is compared with the hero level for this category. Below it,
					// the item goes to the bag. At or above it, the item is equipped straight
					// away.
					if (HeroControl.heroLv[_tempID/100] < CWADataManager.gameItem[_tempID/100][_tempID%100][7]) {
						if(getStoveweapon(stoveState[mIndex2][STOVE_TYPE],false)){
							setStoveState(mIndex2,2);
						}
						Dialog.getInstance().initSysDouble(menuStr[9], "装备已放入背包");
					} else {
						short[] _tmp = getStoveweaponPro(stoveState[mIndex2][STOVE_TYPE],false);
						// The equip record is the item data shifted right by one, with slot 0 set
						// to 1.
						short[] _weapon = new short[_tmp.length+1];
						System.arraycopy(_tmp, 0, _weapon, 1, _tmp.length);
						_weapon[0] = 1;
						HeroControl.equip(_tempID/100, _weapon);
						setStoveState(mIndex2,2);
						Dialog.getInstance().initDialog((byte) 3, menuStr[38]);
					}
					Dialog.getInstance().setGame(common);
					curState2 = 0;
					return;
				} else if (common.isTouchUp(getWidth()-50,
						0,
						50,
						50)) {
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
					if(getStoveweapon(stoveState[mIndex2][STOVE_TYPE],false)){
						setStoveState(mIndex2,2);
					}
					curState2 = 0;
				}
				break;
			case 8:
				if (common.isKeyDown(196640)
						||(common.isTouchUp(432,
								182,
								56,
								56))) {
					//音效(点击)
					CWAMusicEffect.playSoundEffect(4);
					// endIndex tracks collection progress and must start at 0 before state 9 runs.
					endIndex = 0;// 下标清零
					curState2 = 9;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					curState2 = 4;
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
				}
				break;
			case 9:
				// A stove of type 0 has nothing to collect and is just reset to state 2.
				if (stoveState[mIndex2][STOVE_TYPE] == 0) {
					setStoveState(mIndex2,2);
					curState2 = 0;
					return;
				}
				// This state repeats every frame until getStoveMat returns false. After that,
				// weapon types 1 to 3 are collected and the stove is reset.
				if (!getStoveMat()) {
					switch (stoveState[mIndex2][STOVE_TYPE]) {
					case 1:
					case 2:
					case 3:
						getStoveweapon(stoveState[mIndex2][STOVE_TYPE],true);
						break;
					}
					setStoveState(mIndex2,2);
					curState2 = 0;
					return;
				}
				break;
		}
    }
    
    
	private short getWeaponProValuse(int addLv, int atkType, int ItemID) {
		int _tmp = 0;
		int _weaponID = ItemID % 100;
		// Each item ID spans ten enhancement levels. For example, ID 3 at addLv 2 gives 3*10+2+1 =
		// 33.
		_weaponID = _weaponID * 10 + addLv + 1;
		switch (ItemID/100) {
		case 0:
			if (atkType == 3) {
				// Category 0 with atkType 3 divides the square by 4, not 5. At 33 this gives
				// 66+12+272 = 350.
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 4;
			} else {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			}
			break;
		case 1:
			if (atkType == 3) {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			} else {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			}
			break;
		case 2:
			if (atkType == 3) {
				// Category 2 with atkType 3 uses the linear term once instead of doubled.
				_tmp = _weaponID + 12 + (_weaponID * _weaponID) / 5;
			} else {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			}
			break;
		}
		// Any category other than 0 to 2 returns 0. The result is cast to short, so very large IDs
		// would overflow.
		return (short) _tmp;
	}

	/* 打造与升级所需材料显示 */
	/** int proIndex 材料在物品数据中的起始位置 */
	private void drawLHmater(Graphics g, int proIndex) {
		// Only the first stoveMaterial pairs are drawn, and unused slots marked -1 are skipped.
		for (int i = 0; i < stoveMaterial; i++) {
			if (CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)+ proIndex] != -1) {
				int needNum = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)+ proIndex + 1];
				int curNum = HeroControl.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
						+ proIndex], -1);
				/* 灰度加选中框 */
				drawUNChBag(g, 145, i * 60 + 100 - 20, 0);
				if (mIndex5 == i) {
					drawChBag(g, 145, i * 60 + 100 - 20, 0);
				}
				/* 道具icon */
				itemIcon[i].drawSprite(
						g,
						CWADataManager.gameItem[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] / 100][CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] % 100][1],
						(byte) -1, 170, i * 60 + 100 + 5);
				/* 道具名字 */
				CWADraw.drawThickString(
						g,
						CWADataManager.itemName[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] / 100][CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] % 100][0], 200,
						i * 60 + 100, 0, 0xffff00, 0);
				/* 道具需求个数与拥有个数（拥有不足时换色） */
				CWADraw.drawNum(g, needNum, 280, i * 60 + 100
						+ (getFontHeight() >> 1), 2, 6);
				// The owned count is drawn in colour 0 when below the required count, otherwise in
				// colour 2.
				CWADraw.drawNum(g, curNum, 375, i * 60 + 100
						+ (getFontHeight() >> 1), needNum > curNum ? 0
						: 2, 6);
			}
		}
	}

	private boolean isMaterialEnough(int proIndex) {
		boolean enough = false;
		// refinCost is reset on every call, so an earlier shortage never carries over into a later
		// check.
		refinCost = 0;
		// There are at most four material pairs per block, so a block covers eight slots starting
		// at proIndex.
		for (int i = 0; i < 4; i++) {
			/* 材料不足 */
			int _ID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
					% 100][(i << 1) + proIndex];
			if (_ID != -1
					&& HeroControl
							.getItemNum(_ID, -1) < CWADataManager.gameItem[stoveItemID / 100][stoveItemID
					% 100][(i << 1) + proIndex + 1]) {
				/* 计算材料差值的金币数量 */
				for (int j = 0; j < 4; j++) {
					// Once any material falls short, every material is checked again, so refinCost
					// covers the whole gap and not just the first short item.
					_ID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
							% 100][(j << 1) + proIndex];
					if (_ID != -1) {
						int _itemID = _ID;
						int _num = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
								% 100][(j << 1) + proIndex + 1]
								- HeroControl.getItemNum(_itemID, -1);
						if (_num > 0) {
							// The shortfall costs three times the item's slot-0 value per missing
							// unit. With a slot-0 value of 10 and a shortfall of 4, this adds 120
							// to refinCost.
							refinCost += (CWADataManager.gameItem[_itemID / 100][_itemID
									% 100][0] * _num * 3);
						}
					}
				}
				// This returns false, and refinCost now holds the coins needed to fill the gap.
				// The caller moves to state 1, which offers to buy the shortfall for that amount.
				return enough;
			}
		}
		/* 足够 */
		enough = true;
		return enough;
	}

	/**
	 * This is not just a check: on success it really deducts the forging fee. The fee is read from
	 * the slot just before proIndex (11, 22 or 10 for proIndex 12, 23 or 11).
	 */
	private boolean isMoneyEnough(int proIndex) {
		boolean enough;
		// The fee is charged here. Callers must only call this once materials are settled, because
		// a later failure has no refund.
		if (HeroControl.changeMoney(-CWADataManager.gameItem[stoveItemID / 100][stoveItemID
				% 100][proIndex - 1])) {
			enough = true;
		} else {
			Sms.interSmsPage(-6);
			enough = false;
		}
		return enough;
	}

}
