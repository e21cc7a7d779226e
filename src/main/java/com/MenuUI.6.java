package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {
	public CWACommon common;
	private short tempArray[];
	private int pIndex;
	private byte popupIndex[];
	public static int wordsRolCount[] = new int[4];
	private boolean popupMenu;
	private int popupW;
	private int popItemID;
	
	private int mIndex2;
	
	private int mIndex3;
	private int mIndex4;
	private int curState;
	private int curState2;
	private String weaponName[];
	private String menuStr[];
	
	private byte useSuccessfull;
	private int useID;
	private boolean useSkill;
	public static CWASprActor heroIcon[];
	private short tmpBag[][];
	private int tmpBagIndex;
	private boolean isShowHeroCh;
	private int showHeroIndex;
	private int heroCount;
	private int heroGap;
	private Image heroProBG;
	private Image HeadBG;
	private Image nameBG;
	private Image ShowHeroBG;
	private String useItemName[];
	private String bagListStr[];
	int count_color;
	private short XX_LVUP2_MED = 820;
	private short XX_LVUP3_MED = 821;
	private short XX_LVUP4_MED = 822;
	
	
	private void keyM_Prise() {

		if (popupMenu) {

			if (checkPopupMenuButton()) {
				popupMenu = false;

				// Popup entries 8 and 14 open the hero chooser; 11 and 13 open the number picker.
				switch (popupIndex[pIndex]) {
				case 8:
				case 14:
					initHeroChBox();
					return;
				case 11:
				case 13:
					int defaultNum = 1;	
					// An id of 800 or more has id/100 >= 8. For such items the picker starts at
					// the count HeroControl returns, and for lower ids it starts at 1.
					defaultNum = popItemID/100 >= 8?HeroControl.getItemNum(popItemID, -1):defaultNum;
					initNumberShow(2, popItemID, defaultNum);
					return;
				}
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
			switch (curState2) {
	    	case 0:
	    	
				if (common.isKeyDown(196640)) {
					
					curState2 = 1;
					mIndex4 = 0;
					getBagTempArray();
				
				} else if (common.isKeyDown(262144)
						|| common.isTouchUp(590, 0, 50,
								50)) {
					CWAMusicEffect.playSoundEffect(5);
					curState = 0;
					setIndexNull();
					
					popupMenu = false;
					break;
				} else if (common.isKeyDown(16400)) {
					mIndex3--;
					if (mIndex3 < 0) {
						mIndex3 = bagListStr.length - 1;
					}
					bagFilter(mIndex3, false);
				} else if (common.isKeyDown(32832)) {
					mIndex3++;
					if (mIndex3 == bagListStr.length) {
						mIndex3 = 0;
					}
					bagFilter(mIndex3, false);
				} else if (isTouchBagList(bagListStr, 200, 30)) {
					bagFilter(mIndex3, false);
					popupMenu = false;
					// tmpBag[i][1] is -1 in an empty slot, so no item data is loaded for it.
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
					}
				} else if (isTouchBag(32)) {
					curState2 = 1;
					bagFilter(mIndex3, false);
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						initBagPopup(mIndex3);
						wordsRolCount[3] = 100;
					}else{
						popupMenu = false;
					}
					
				}
	            break;
	        case 1: // 物品使用
				if (isTouchBag(32)) {
					// This reads tmpBag[mIndex4] before mIndex4 is compared with -1, so mIndex4
					// must not be -1 here.
					if(tmpBag[mIndex4][1] != - 1) {
						if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
							getBagTempArray();
							initBagPopup(mIndex3);
							wordsRolCount[3] = 100;
						}
					} else {
						popupMenu = false;
					}
					
				} else if (common.isKeyDown(262144)
						|| common.isTouchUp(590, 0, 50,
								50)) {
					CWAMusicEffect.playSoundEffect(5);
	                curState2 = 0;
	                mIndex4 = -1;
	                popupMenu = false;
	                return;
				} else if(isTouchBagList(bagListStr, 200, 30)) {
					curState2 = 0;
					mIndex4 = 0;
					bagFilter(mIndex3, false);
					popupMenu = false;
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						 wordsRolCount[3] = 100;
					}
				}
				break;
			}
	
		
	}

	private void getBagTempArray() {
		// tmpBagIndex counts the filled entries in tmpBag, so mIndex4 must lie in
		// 0..tmpBagIndex-1; an index of -1 or past the end leaves tempArray as it was.
		if (mIndex4 >= 0 && mIndex4 <= tmpBagIndex - 1) {
			// The bag is paged 32 to a page, so the row is mIndex4 + shopPagIndex * 32, and the
			// first two shorts of that row are dropped. A row of length 10 gives a tempArray of 8.
			tempArray = new short[tmpBag[mIndex4 + HeroControl.shopPagIndex
					* 32].length - 2];
			System.arraycopy(tmpBag[mIndex4 + HeroControl.shopPagIndex
					* 32], 2, tempArray, 0, tempArray.length);
		}

	}
	
	public void getShopTempArray() {
		// The shop is paged 24 to a page, unlike the bag's 32. With shopPagIndex 1 and mIndex4 3
		// the row is 27, and it is copied only if 27 < tmpBagIndex.
		if ((mIndex4 + HeroControl.shopPagIndex * 24) < tmpBagIndex) {
			tempArray = new short[tmpBag[(mIndex4 + HeroControl.shopPagIndex
					* 24)].length - 2];
			System.arraycopy(tmpBag[(mIndex4 + HeroControl.shopPagIndex
					* 24)], 2, tempArray, 0, tempArray.length);
		}

	}

	private void getEquTempArray() {
		// An equipment row drops only its first short, not two as bag and shop rows do.
		tempArray = new short[HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3].length - 1];
		System.arraycopy(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3], 1, tempArray, 0, tempArray.length);
	}
	
	private void initHeroChBox() {
		isShowHeroCh = true;
		showHeroIndex = 0;
		// heroCount is followLenth + 1, which is one more than followLenth; drawHeroChBox draws
		// heroIcon[0..heroCount-1] and reads followID the same way.
		heroCount = HeroControl.followLenth + 1;
		// The gap spreads the leftover width evenly over heroCount + 1 spaces, so there is a gap
		// before, between and after the heads. With a 400-wide panel, 80-wide heads and 3 heroes
		// this gives (400 - 240) / 4 = 40.
		heroGap = (ShowHeroBG.getWidth() - HeadBG.getWidth() * heroCount)
				/ (heroCount + 1);
	}
	
	private void drawHeroChBox(Graphics g) {
		if (isShowHeroCh) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 136);
			CWADraw.drawImage(g, ShowHeroBG, 0, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			for (int i = 0; i < heroCount; i++) {
				// Every element of the row uses the same x: the screen centre, minus half the row
				// width (heroCount heads plus heroCount - 1 gaps), plus (head + gap) * i, plus
				// half a head to reach the head's centre.
				heroIcon[i].drawSprite(g, HeroControl.followID[i], (byte) -1,
						((getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i)
								+ (HeadBG.getWidth() >> 1) - 40,
						(getHeight() >> 1) - 70);
				CWADraw.drawImage(g, HeadBG, 0,
						(getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, Graphics.HCENTER
						| Graphics.BOTTOM);
				drawHeroPro(g, heroProBG, (HeadBG
						.getWidth() >> 1)+(getWidth() >> 1)
						- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1)
						+ (HeadBG.getWidth() + heroGap) * i, (getHeight() >> 1) + 10,
						HeroControl.followID[i], 0, 0, 0, 0);
				g.drawRegion(nameBG, 0, 0, 51, 32, 0,
						(getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 222, 10);
				g.drawRegion(nameBG, 0, 0, 51, 32, 2,
						(getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i
								+ (HeadBG.getWidth() >> 1) + 51, 222, 10);
					drawHeroName(g, (getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 225, HeroControl.followID[i], 3);
				
				// State 2 is reached after the flash in case 1 fades out, and it shows the amount
				// the item or skill restored.
				if (useSuccessfull == 2) {
					String useItemUse;
					if (useSkill) {
						// For a skill whose column 5 is 2 the amount is shown under every hero;
						// for any other skill it is shown only under the chosen hero.
						if (CWADataManager.skill[useID][5] == 2) {
							// The amount is 100 minus column 5 of the hero's f_heroPro scaled by
							// the skill's column 1 percent. Integer division truncates toward
							// zero.
							int useSkillValue = -HeroControl.f_heroPro[i][5]
									* CWADataManager.skill[useID][1] / 100 + 100;
							useItemUse =useItemName[0] +useSkillValue;
							CWADraw.drawString(g, useItemUse,  (getWidth() >> 1)
									- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
									.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 235, Graphics.TOP
									| Graphics.HCENTER, 0xffff00);
						} else {
							int useSkillValue = -HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][5]
									* CWADataManager.skill[useID][1] / 100 + 100;
							useItemUse = useItemName[0] +useSkillValue;
							CWADraw.drawString(g, useItemUse, (getWidth() >> 1)
									- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
									.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235,
									Graphics.TOP | Graphics.HCENTER, 0xffff00);
						}
					} else {
						// Items 800 to 803 add a percentage of the hero's column 0 or 1 plus a
						// fixed base. For 800 with column 0 equal to 1000 the amount is 1000 * 20
						// / 100 + 500 = 700. useID % 100 picks the label, so useItemName must hold
						// at least useID % 100 + 1 entries.
						if (useID == 800) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0] * 20
								/ 100 +500);
						} else if (useID == 801) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0] * 50
								/ 100 + 900);
						} else if (useID == 802) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1] * 30
								/ 100 + 100);
						} else if (useID == 803) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1] * 60
								/ 100 + 200);
						} else {
							useItemUse = useItemName[useID % 100];
						}
						CWADraw.drawString(g, useItemUse, (getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235,
								Graphics.TOP | Graphics.HCENTER, 0xffff00);
					}
				}
			
			}
			int hp = 0, mp = 0, hpAdd = 0, mpAdd = 0;
			switch (popupIndex[pIndex]) {
			
			case 8:
				drawHeroPro(g, heroProBG, (HeadBG
						.getWidth() >> 1)+(getWidth() >> 1)
						- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1)
						+ (HeadBG.getWidth() + heroGap) * showHeroIndex, (getHeight() >> 1) + 10,
						HeroControl.followID[showHeroIndex], hp, mp, hpAdd, mpAdd);
				break;
			case 14:
				drawHeroPro(g, heroProBG, (HeadBG
						.getWidth() >> 1)+(getWidth() >> 1)
				- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1)
				+ (HeadBG.getWidth() + heroGap) * showHeroIndex, (getHeight() >> 1) + 10,
				HeroControl.followID[showHeroIndex], 0, 0, 0, 0);
				break;
			}
			// count_color falls by 8 each frame while useSuccessfull is 1, so the white overlay
			// fades out.
			switch (useSuccessfull) {
			case 1:
				count_color -= 8;
				CWADraw.SetClip(g);
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0xfffffe, count_color);
				break;
			}
			// When count_color reaches 8 or less, the state moves to 2 and count_color goes back
			// to 224, ready for the next use. This check also runs in states 0 and 2, so a stale
			// low count_color also jumps to state 2.
			if (count_color <= 8) {
				useSuccessfull = 2;
				count_color = 224;
			}

		}
	}
	
	private void keyHeroCh() {

		// The first press selects the target and starts the flash (state 1). A press in state 2
		// closes the chooser and resets the use state.
		if (common.isKeyDown(196640) || isTouchHeroCh()) {
			switch (popupIndex[pIndex]) {

			case 8: // 补血补精
				if (useSuccessfull == 0) {

					// A hero at 0 or less in column 0 can only take item 806; anything else shows
					// menuStr[39].
					if (HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] <= 0) {
						if (tmpBag[mIndex4][1] == 806) {
							HeroControl.getInstance().useMedical(HeroControl.followID[showHeroIndex],
									tmpBag[mIndex4][1], -1);
							useSuccessfull = 1;
							useID = tmpBag[mIndex4][1];
						} else {
							isShowHeroCh = false;
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[39]);
						}
					} else {
						if (useSkill) {

							// Skill column 5 selects the target rule: 1 means a single hero, who
							// must not be at full column 0; 2 means the party, who must not all be
							// at full HP. Column 8 is the cost, checked against the caster's
							// column 1.
							if (CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]][5] == 1&&HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0]) {
								Dialog.getInstance().initDialog((byte) 3, "不需要使用该技能");
								Dialog.getInstance().setGame(getInstance());
								isShowHeroCh = false;
								useSkill = false;
							} else if (CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]][5] == 2&&checkHeroFullHP()) {
							Dialog.getInstance().initDialog((byte) 3, "不需要使用该技能");
							Dialog.getInstance().setGame(getInstance());
							isShowHeroCh = false;
							useSkill = false;
							}else if (HeroControl.n_heroPro[HeroControl.followID[mIndex2]][1] < CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]][8]) {
								Dialog.getInstance().initDialog((byte) 3, "精元不足");
								Dialog.getInstance().setGame(getInstance());
								isShowHeroCh = false;
								useSkill = false;
							} else {
								useID = HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)];
								HeroControl.getInstance().useSkillAddHP(
										HeroControl.followID[showHeroIndex],
										HeroControl.followID[mIndex2],
										HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]);
								useSuccessfull = 1;
							}
						} else {
							// Item column 4 selects the stat the item restores, 0 or 1; an item
							// whose stat is already full is refused.
							if ((tmpBag[mIndex4][4] == 0 && HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0])
									|| (tmpBag[mIndex4][4] == 1 && HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][1] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1])) {
								isShowHeroCh = false;

								Dialog.getInstance().initDialog((byte) 3,
										menuStr[93]);
								Dialog.getInstance().setGame(common);
								
								break;
							}

							if (tmpBag[mIndex4][1] == XX_LVUP2_MED
									|| tmpBag[mIndex4][1] == XX_LVUP3_MED
									|| tmpBag[mIndex4][1] == XX_LVUP4_MED) {
								if (HeroControl.heroXXID[HeroControl.followID[showHeroIndex]] != -1) {
									// Items 820 to 822 map to 1 to 3. The chosen hero's XingXiuPro
									// level must equal this number, otherwise menuStr[40 + tmp] is
									// shown.
									int tmp = tmpBag[mIndex4][1] - XX_LVUP2_MED + 1;
									if (CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroControl.followID[showHeroIndex]]][0] == tmp) {
										HeroControl.getInstance().useMedical(HeroControl.followID[showHeroIndex],
												tmpBag[mIndex4][1], -1);
										initXXLvUpPoint(HeroControl.heroXXID[HeroControl.followID[showHeroIndex]]);
									} else {
										Dialog.getInstance().initDialog((byte) 3,
												menuStr[40 + tmp]);
									}
								} else {
									Dialog.getInstance().initDialog((byte) 3,
											menuStr[40]);
								}
								isShowHeroCh = false;
							} else if (tmpBag[mIndex4][1] == 806) {
								Dialog.getInstance().initDialog((byte) 3,
										menuStr[44]);
								isShowHeroCh = false;

							} else {
								HeroControl.getInstance().useMedical(
										HeroControl.followID[showHeroIndex], tmpBag[mIndex4][1], -1);
								useSuccessfull = 1;
								useID = tmpBag[mIndex4][1];
							}
						}
					}
					if (useSuccessfull == 1) {
						CWAMusicEffect.playSoundEffect(7);
					
					}
				} else if (useSuccessfull == 2) {
					CWAMusicEffect.playSoundEffect(5);

					isShowHeroCh = false;
					useSuccessfull = 0;
					useSkill = false;
					useID = 0;
				}
				bagFilter(mIndex3, false);

				Dialog.getInstance().setGame(common);

				break;
			case 14:
				Dialog.getInstance().setGame(common);
				// Items whose id / 100 is 0 to 2 are weapons for the follower with that id; other
				// heroes cannot equip them. Column 9 is the level required.
				if ((tmpBag[mIndex4][1] / 100) <= 2
						&& (tmpBag[mIndex4][1] / 100) != HeroControl.followID[showHeroIndex]) {
					Dialog.getInstance().initDialog((byte) 3,
							HeroControl.heroName[HeroControl.followID[showHeroIndex]]
							+ menuStr[37]
							+ weaponName[tmpBag[mIndex4][1] / 100]);
					isShowHeroCh = false;
					break;
				} 
				else if (tmpBag[mIndex4][9] <= HeroControl.heroLv[HeroControl.followID[showHeroIndex]]) {
					HeroControl.equip(HeroControl.followID[showHeroIndex], tmpBag[mIndex4]);
					bagFilter(mIndex3, false);
					
					// Equipping changes the bag, so after bagFilter the popup is rebuilt if the
					// slot still holds an item.
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						initBagPopup(mIndex3);
					}
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[38]);
				} else {
					Dialog.getInstance()
							.initDialog((byte) 3, menuStr[9]);
				}
				isShowHeroCh = false;
				break;
			}
		}

		else if (common.isKeyDown(262144)
				|| common.isTouchUp(590, 0, 50,
						50)) {
			CWAMusicEffect.playSoundEffect(5);
			showHeroIndex = 0;
			isShowHeroCh = false;
			useSuccessfull = 0;
			useSkill = false;
		}
	}

}
