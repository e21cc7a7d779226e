package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {
	private static Image commonImg;
	public static int[] wordsRolCount = new int[4];// 角色人物属性界面右方文字滚动下标
	public static int[][] stoveState;
	private Image HeadBG;
	private Image bagListImg;
	public CWACommon common;
	private Image nameImg;
	private Image[] BarImg;
	private short[] packageItem = {313, 413, 513, 613, 713};
	private short packageItemIndex = 0;
	private int[] equCoord;
	private String[] stovePay;
	private String[] sysStr;
	private String[] menuStr;
	private int mIndex2,mIndex3,mIndex4;//系统界面索引
	
	private int showHeroIndex;
	//功能界面展示的人物
	private int heroCount;
	private int heroGap;
	//全局变量
	private int curState,curState2;

	public static boolean[] isPressedButton;

	// 物品一览左侧缓存值
	private short[] tempArray; // 当前装备显示数值缓存数组

	private int popItemID;
	// 社区数据缓存
	private short[][] tempTaskInfo;

	private byte useSuccessfull;//从背包使用物品成功标志,如果成功为ture,取消后为false
	private int viewTask, beginIndex;//显示任务区域最大可显示数目，开始显示任务索引值
	private boolean popupMenu;//弹出菜单状态标志
	private int popupW;//弹出菜单宽度

	private void keySys() {
		switch (curState2) {
		case 0:
			if (common.isKeyDown(196640) || isTouchSystem()) {
				touchSystem();
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {

				CWAMusicEffect.playSoundEffect(5);
				setIndexNull();
				curState =0;
			} else if (common.isKeyDown(4100)) {
				mIndex3--;
				if (mIndex3 < 0) {
					mIndex3 = 0;
				}
			} else if (common.isKeyDown(8448)) {
				mIndex3++;
				if (mIndex3 == sysStr.length) {
					mIndex3 = sysStr.length - 1;
				}

			} else if (common.isKeyDown(16400)) {
				// Left and right add 4 modulo 8, toggling between the two columns of four entries
				// drawn by isTouchSystem (index i sits in column i/4, row i%4). Example: 1 becomes
				// 5, 6 becomes 2. This assumes sysStr holds at most eight entries; with fewer, the
				// result can land past the last index.
				mIndex3 = (mIndex3 + 4) % 8;
			} else if (common.isKeyDown(32832)) {
				mIndex3 = (mIndex3 + 4 ) % 8;
			}
			break;
		case 1:
			if (GameManager.getInstance().isTouchUpDeleteRMS(common)) {
				CWAMusicEffect.playSoundEffect(3);
				curState2 = 4;
			} else if (common.isKeyDown(196640) || common.isTouchForward()
					|| GameManager.getInstance().isTouchUpEnterRMS(common)) {
				// A slot whose first value is 0 cannot be loaded. The selection then reverts to
				// the slot index saved before browsing.
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] == 0) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[65]);
					Dialog.getInstance().setGame(common);
					GameManager.rmsIndex = GameManager.preRmsIndex;
				} else {
					GameManager.isLoadGame = true;
					// The record id comes from mIndex4, not from rmsIndex, which the up and down
					// keys move.
					GameManager.getInstance().gameRMS.setRecordID(mIndex4);
					release();
					GameWorld.openShutter(11);
					
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {

				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				setIndexNull();
				curState = 0;
			} else if (common.isKeyDown(4100)) {
				GameManager.rmsIndex--;
				if (GameManager.rmsIndex < 0) {
					GameManager.rmsIndex = 0;
				}
			} else if (common.isKeyDown(8448)) {
				GameManager.rmsIndex++;
				if (GameManager.rmsIndex == GameManager.getInstance().rmsData.length) {
					GameManager.rmsIndex = GameManager.getInstance().rmsData.length - 1;
				}
			}
			break;
		case 2:
			if (common.isKeyDown(196640)) {
				curState2 = 0;
			}else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				setIndexNull();
				curState = 0;
			} else if (common.isKeyDown(16400)) {
				GameManager.getMusic().mediaSwitch((byte) 1);
				GameManager.getMusic().soundPlayInScene(GameManager.getMusic().getNowIndex());
			} else if (common.isKeyDown(32832)) {
				GameManager.getMusic().mediaSwitch((byte) 1);
				GameManager.getMusic().soundPlayInScene(GameManager.getMusic().getNowIndex());
			} 
			GameManager.getInstance().touchSet(common);
			break;
		case 3:
			if (common.isKeyDown(196640) || common.isTouchUp(475, 189, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				if (GameManager.getInstance().saveGameRMS()) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[66]);
				} else {
					Dialog.getInstance().initDialog((byte) 3, menuStr[67]);
				}
				Dialog.getInstance().setGame(common);
				curState2 = 0;
			} else if (common.isTouchUp(590, 0, 50, 50) || common.isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
			}
			break;
		case 4:
			if (common.isKeyDown(196640) || common.isTouchUp(475, 189, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				GameManager.getInstance().deleteGameRMS(GameManager.rmsIndex);
				curState2 = 1;
			} else if (common.isTouchUp(590, 0, 50, 50) || common.isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 1;
			}
			break;
		case 5:
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			} else {
				GameManager.getInstance().touchHelpAbout(common);
			}
			break;
		case 6:
			if (GameManager.getInstance().isTouchUpEnterRMS(common)) {
				GameManager.rmsIndex = mIndex4;
				// A slot with a positive first value already holds data, so this goes to state 3
				// to confirm overwriting it; empty slots are saved at once.
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0) {
					curState2 = 3;
				} else {
					if (GameManager.getInstance().saveGameRMS()) {
						Dialog.getInstance().initDialog((byte) 3,
								menuStr[66]);
					} else {
						Dialog.getInstance().initDialog((byte) 3,
								menuStr[67]);
					}

					Dialog.getInstance().setGame(common);
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			}
			break;
		case 7:
		case 8:
			if (common.isTouchScreen()) {
				CWAMusicEffect.playSoundEffect(3);
				curState2 = 0;
			}
			break;
		// 激活物品领取
		case 9:
			CWAMusicEffect.playSoundEffect(3);
			// This resets the index so the package can run again from the start on a later visit.
			if (packageItemIndex >= packageItem.length) {
				curState2 = 0;
				packageItemIndex = 0;
			} else {
				Dialog.getInstance().setGame(common);
				if (Dialog.getInstance().initGetPrise(-1,
						packageItem[packageItemIndex] / 100,
						packageItem[packageItemIndex] % 100, 1)) {
					Sms.freePackege = true;
				}
				packageItemIndex++;
			}
			break;
			//功能教程
		case 10:
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
			}else if (common.isTouchUp(((getWidth()+300)>>1)-35,((getHeight()+getFontHeight()*3)>>1)-35, 50,50)) {
				CWAMusicEffect.playSoundEffect(4);
				CWAEventScript.flySmsOn = false;
				// This tears down the menu, the game manager and the current map images before
				// switching to state 8, then requests a garbage collection to free the released
				// images.
				release();
				releaseMenuUIPre();
				GameManager.getInstance().release();
				GameManager.getInstance().initMenu();
				CWAMap.getInstance().releaseMapImg(CWAMap.getInstance()._modId);
				GameManager.getInstance().setState((byte) 8);
				System.gc();
			}
			
			break;
		default:
			break;
		}
	}
	
	private void keyShop() {
		if (popupMenu) {
			
			if (checkPopupMenuButton()) {
				// The shop list is paged by 32 cells, so the item index is the cell index plus 32
				// times the page index. Example: cell 5 on page 2 reads entry 69.
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4 + HeroControl.shopPagIndex * 32];
				// Items whose id divided by 100 is below 8 can be bought one at a time; all others
				// allow a count up to 99.
				initNumberShow(1, popItemID,popItemID/100<8?1:99);
				return;
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
		if (common.isKeyDown(196640) || checkShopTouch()) {
			// The last page can hold fewer than 32 items; a cell past the end of the list closes
			// the popup instead of reading out of range.
			if (mIndex4 + HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4 + HeroControl.shopPagIndex * 32];
				// The popup opens on the side opposite the selected cell. Cells in the left four
				// columns (index mod 8 below 4) place it at x 368, the right four at x 148.
				initPopupMenu((mIndex4 + HeroControl.shopPagIndex * 32) % 8 < 4 ? 368 : 148, 80, new byte[]{11}, popItemID,(byte) 0);
				getBagTempArray();
			}else{
				popupMenu = false;
			}
		}else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			release();
		} else if (common.isKeyDown(4100)) {
			mIndex4 -= 8;
			// Adding 32 before the modulo keeps the result non-negative, since Java's % keeps the
			// sign of the dividend. Example: 3 minus 8 gives -5, plus 32 gives 27, which is the
			// same column in the bottom row.
			mIndex4 = (mIndex4 + 32) % 32;
			getShopTempArray();
		} else if (common.isKeyDown(8448)) {
			mIndex4 += 8;
			mIndex4 %= 32;
			getShopTempArray();
		} else if (common.isKeyDown(16400)) {
			mIndex4--;
			if (mIndex4 < 0) {
				mIndex4 = 31;
			}
			getShopTempArray();
		} else if (common.isKeyDown(32832)) {
			mIndex4++;
			if (mIndex4 == 32) {
				mIndex4 = 0;
			}
			getShopTempArray();
		}else if (common.isTouchUp(268 - 7, 0, 56 + 29, 44)) {
			CWAMusicEffect.playSoundEffect(2);
			HeroControl.shopPagIndex--;
			if (HeroControl.shopPagIndex < 0) {
				HeroControl.shopPagIndex = 0;
			}
			popupMenu = false;
			// The page changes while mIndex4 stays on the same cell, so the cell must be checked
			// against the new page's length before reading it.
			if (mIndex4 + HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4 + HeroControl.shopPagIndex * 32];
				getBagTempArray();
			}
		} else if (common.isTouchUp(366 - 7, 0, 56 + 29, 44)) {
			CWAMusicEffect.playSoundEffect(2);
			HeroControl.shopPagIndex++;
			// This clamps the page to 0 .. shopPagMax-1; shopPagIndex is a short, so the cast is
			// needed.
			if (HeroControl.shopPagIndex >= HeroControl.shopPagMax) {
				HeroControl.shopPagIndex = (short) (HeroControl.shopPagMax - 1);
			}
			popupMenu = false;
			if (mIndex4 + HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4+ HeroControl.shopPagIndex * 32];
				getBagTempArray();
			}
		}
	}

	private void drawShop(Graphics g){
		//绘制当前页下标/总页标
	CWADraw.drawNum(g, HeroControl.shopPagIndex + 1, (BarImg[0].getWidth() >> 1) + 270 - 5,
			(BarImg[0].getHeight() >> 1) + 10, 0,10);
	g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0,(BarImg[0].getWidth() >> 1) + 270 + 2,
			(BarImg[0].getHeight() >> 1) + 10, 3);
	CWADraw.drawNum(g, HeroControl.shopPagMax, (BarImg[0].getWidth() >> 1) + 270 + 5,
			(BarImg[0].getHeight() >> 1) + 10, 0,6);
	
	drawLevelArrow(g, 270, 5, nameImg.getWidth(), false);
	drawShop(g,32);
	if (popupMenu) {
		drawPopupMenu(g, tempArray);
	}
	}

	/**绘制操作按键命令
	 * @param g
	 * @param left 绘制左边命令
	 * @param right 绘制 右边命令
	 */
	public static void drawCommand(Graphics g,boolean left,boolean right) {
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		if (left) {
			g.drawRegion(commonImg, 50, 0, 49, 49, 0, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right) {
			g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	/**绘制返回按键命令
	 * @param g
	 */
	public static void drawReturn(Graphics g) {
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(),0,Graphics.TOP|Graphics.RIGHT);
	}
	
	public static void drawForward(Graphics g,int x,int y,int an) {
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		g.drawRegion(commonImg, 50, 0, 49, 49, 0, x,y , an);
	}
	private boolean isTouchEnterEqu(boolean isMainMenu){
		boolean isTouch = false;
		// If mIndex2 is -1 (nothing selected), the first follower's equipment is used.
		for (int i = 0;i< HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1?0:mIndex2]].length;i++) {
			// equCoord stores x,y pairs, so slot i reads positions 2i and 2i+1.
			if (common.isTouchUp(this.equCoord[(i<<1)],this.equCoord[(i<<1)+1], 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				if (isMainMenu) {
					mIndex3 = i;
				isTouch = true;
				}else{
					mIndex3  = i;
				// Touching a slot outside the main menu also sets both text scroll counters to
				// 100.
				wordsRolCount[0] = 100;wordsRolCount[1] = 100;
				isTouch = true;
				}
				break;
			}
		}
		return isTouch;
	}
	
	private boolean isTouchBagList(String[] taskStr,int x,int y) {
		for (int i = 0; i < taskStr.length; i++) {
			if(common.isTouchUp(x+(i*(bagListImg.getWidth()+16)),y, 60, 35)){
				if (mIndex3 != i) {
					CWAMusicEffect.playSoundEffect(2);
				}
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}

	private boolean isTouchBag(int cellNum) {
		for (int i = 0; i < cellNum; i++) {
			if (common.isTouchUp(165+(i%8)*55, 70+(i/8)*55, 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				// While a popup is open, touching a different cell only moves the selection and
				// closes the popup. It returns false so no new popup opens on the same touch.
				if (mIndex4 != i) {
					//当存在菜单时，检查菜单项数据
					if (popupMenu) {
						mIndex4 = i;
						popupMenu = false;
						return false;
					}else{
						mIndex4 = i;
					return true;
					}
				}else{
					mIndex4 = i;
					return true;	
				}
				
			}
		}
		return false;
	}
	//是否检查册灵属性存满了
	public static boolean isCheckHeroXXBuffFull(int yourID) {
		for (int i = 0; i < 4; i++) {
			// Slots 7 to 10 of heroEquBUFF hold the four extra buffs; -1 marks a free slot.
			if (HeroControl.heroEquBUFF[yourID][i+7] == -1) {
				return false;
			}
		}
		return true;
	}

	
	/**为英雄添加CEShu
	 * @param yourID 英雄ID
	 */
	private boolean addXXBuffToHero(int yourID) {
		for (int i = 0; i < 4; i++) {
			if (HeroControl.heroEquBUFF[yourID][i+7] == -1) {
				// mIndex4 selects a row (mIndex4/4) and a column (mIndex4%4) of XingXiuPro, whose
				// values start at column 5. Example: 6 gives row 1, column 7.
				HeroControl.equXingXiuBuff(yourID, i, CWADataManager.XingXiuPro[mIndex4 / 4][(mIndex4 % 4)+5], mIndex4 / 4, mIndex4 % 4);
				// 如计算生命值
				if (CWADataManager.buffPro[HeroControl.heroEquBUFF[yourID][i+7]][0] == 28 || CWADataManager.buffPro[HeroControl.heroEquBUFF[yourID][i+7]][0] == 27) {
					HeroControl.updateHeroPro(yourID);
				}
				return true;
			}
		}
		return false;
	}
	
	/** 检查可点击炼丹炉图片
	 * @return 是否可点击
	 */
	private boolean isCheckStove(){
		for (int i = 0; i < stoveState.length; i++) {
			// Stoves sit in rows of four, 110 apart on x and 140 on y. The hit box is 94 by 100
			// around each center. isPressedButton entries from index 10 onward hold their pressed
			// flags.
			if (common.isTouchDown((i%4)*110+210-47, (i/4)*140+80-50,94,100)) {
				isPressedButton[i+10] = true;
			}
			if(common.isTouchUp((i%4)*110+210-47, (i/4)*140+80-50, 94, 100)){
				mIndex2 = i;
				CWAMusicEffect.playSoundEffect(3);
				return true;
			}
		}
		return false;
	}
	//加速炼丹
	private boolean isSpeedStove() {
		for (int i = 0; i < stoveState.length; i++) {
			if (common.isTouchUp((i%4)*110+210-37,(i/4)*140+150-18, 74, 36)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex2 = i;
				return true;
			}
		}
		return false;
	}
	
	/**加速炼丹选项
	 * @return
	 */
	private boolean isSpeedOption() {
		for (int i = 0; i < stovePay.length; i++) {
			if (common.isTouchUp((getWidth()>>1)-10-75, (getHeight()>>2)+(getHeight()>>2)*i-25, 150, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}
	
	/**系统设置
	 * @return
	 */
	private boolean isTouchSystem() {
		for (int i = 0; i < sysStr.length; i++) {
			if (common.isTouchUp((i/4)*220+180,(i%4)*70+40, 140, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}
	
	private boolean isTouchHeroCh(){
		for (int i = 0; i < heroCount; i++) {
			// Hero heads are centered as a group: the total width, count times head width plus the
			// gaps between them, is halved and taken off the screen center.
			if (common.isTouchUp((getWidth()>>1)-((heroCount*HeadBG.getWidth()+(heroCount-1)*heroGap)>>1)+(HeadBG.getWidth()+heroGap)*i-21, 100, 120,150)) {
				// The shown hero changes only when useSuccessfull is 0; otherwise the touch is
				// still reported.
				if (useSuccessfull == 0) {
				showHeroIndex = i;
				}
				return true;
			}
		}
		return false;
	}
	
	private boolean isTouchTaskList(){
		// The number of visible rows is viewTask, capped at the number of tasks.
		for (int i = 0; i < (viewTask>tempTaskInfo.length?tempTaskInfo.length:viewTask); i++) {
			if (common.isTouchUp(175, 80+i*45, 140,40 )) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = beginIndex+i;
				// Touching the fifth row scrolls down by one and touching the first row scrolls
				// up, so the list keeps moving while there are more tasks past the edge.
				if (i == 4 && beginIndex<tempTaskInfo.length-5) {
					beginIndex++;
				}else if(i==0&& beginIndex>0){
					beginIndex--;
				}
				return true;
			}
		}
		return false;
	}
	private void drawRMSWords(Graphics g, String str) {
		CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 136);
		CWADraw.drawDialogBG(g, (getWidth()-400)>>1,(getHeight()-100)>>1,
				400, 100, 255, 1);
		CWADraw.drawString(g, str, getWidth()>>1, ((getHeight()-getFontHeight())>>1), 17, 0);
		drawForward(g, 500, 214, 3);
	}
}
