package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal{
	public static boolean[] isPressedButton;

	private byte[] popupIndex;																				//弹起菜单中按钮的序号
	private boolean popupMenu;																				//弹起菜单
	private int popupX, 																					//弹出菜单的坐标
	popupY;
	private int popupW, popupH;																				//弹出菜单的宽高行高
	private int pIndex;
	private byte popupType;																					//弹起菜单的操作类型，背包还是升级或开店
	private int popupItemID;																				//弹起菜单的物品，显示物品的属性
	private int popItemID;
	private int tmpBagIndex;																				//临时背包的长度
	private int[] pItemID;
	private int[] openNewStoPay = {
			100, 500, 1000, 5000, 10000, 20000, 50000, 100000
	};

	public static int STOVE_STATE = 0;
	public static int[][] stoveState;
	private short[][] tmpBag;																				//背包临时数组，用来根据类型获得技能、装备
	private int countType, curState2;
	public static int wordsRolCount[] = new int[4];
	private int curState;
	public static CWASprActor[] itemIcon = null;
	public CWACommon common;
	private String buffDes = "", buffname = "";
	private int mIndex2, mIndex3, mIndex4, mIndex5;
	private Image chaImg;
	private Image nameBG;
	private int beginIndex;
	private short[] med;
	private String menuStr[];
	private short[][] tempTaskInfo;
	private int timeReduced;
	private int stoveMaterial;

	private boolean checkTouochChooseXX() {
		boolean flag = false;
		// which of the five slots was tapped
		for (int i = 0; i < 5; i++) {
			// With i below 5, i / 5 is always 0, so all five targets lie on one row 87 pixels
			// apart.
			if (common.isTouchUp(i % 5 * 87 + 210, CWACommon.getHeight() - 135 + i / 5 * 55, 50, 50)) {
				this.mIndex4 = beginIndex + i;
				// Setting the counter to 100 restarts text scrolling for the new selection.
				wordsRolCount[0] = 100;
				flag = true;
				break;
			}//if
		}//for
		return flag;
	}

	private boolean checkShopTouch() {
		boolean flag = false;
		for (int i = 0; i < 32; i++) {
			// Eight columns by four rows, 55 pixels apart, give 32 shop cells; the tapped cell
			// index is kept in mIndex4.
			if (common.isTouchUp(i % 8 * 55 + 140, i / 8 * 55 + 45, 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = i;
				getShopTempArray();
				wordsRolCount[3] = 100;
				flag = true;
				break;
			}
		}
		return flag;
	}

	private boolean medCheck(int itemID) {
		for (int i = 0; i < med.length; i++) {
			if (med[i] == itemID) {
				return true;
			}//if
		}//for
		return false;
	}

	private boolean checkHeroFullHP() {
		// followLenth is used as the last valid index, so the loop covers followLenth + 1 heroes.
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			// Slot 0 of the current and full hero properties is compared; any follower below full
			// returns false.
			if (HeroControl.n_heroPro[HeroControl.followID[i]][0] != HeroControl.f_heroPro[HeroControl.followID[i]][0]) {
				return false;
			}
		}
		return true;
	}

	private int checkHeroBuff(int buffType) {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[i], buffType) != 0) {
				// The result of the first hero with a nonzero value is returned; heroes later in
				// the follow order are not checked.
				return GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[i], buffType);
			}
		}
		return 0;
	}

	private void getBuffDesc() {
		// Shows placeholder text from menuStr while the chosen buff state is 0 and the current
		// hero has no buff 43; otherwise it shows the buff name and description.
		if (SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0
				&& GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0) {
			buffDes = menuStr[19];
			buffname = menuStr[22];
		} else {
			buffDes = CWADataManager.buffName[CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5]][1];
			buffname = CWADataManager.buffName[CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5]][0];
		}

	}

	private void getTaskPrise() {
		HeroControl.changeFlintMoney(tempTaskInfo[mIndex4][10]);
		// The last entry of each tempTaskInfo row is the index into taskInfo; its state slot is
		// set to 2 after the reward is paid.
		CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][2] = 2;
		// When task slot 3 is 3, a cost is taken: money if slot 4 is -1, otherwise slot 5 of the
		// item whose ID is slot 4, and the same amount is subtracted from slot 1.
		if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
				- 1]][3] == 3) {
			if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
					- 1]][4] == -1) {
				HeroControl.changeMoney(-CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
				                                                               - 1]][5]);
			} else {
				HeroControl.removeItem(
						CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
						- 1]][4], CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
						- 1]][5], -1);
				CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
				- 1]][1] -= CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
						- 1]][5];
			}
		}
	}

	private int getPrise() {
		int prise;
		// countType 2 always gives 1; otherwise curState 8 gives 2 and any other state gives 3.
		if (countType == 2) {
			prise = 1;
		} else {
			if (curState == 8) {
				prise = 2;
			} else {
				prise = 3;
			}
		}
		return prise;
	}

	private boolean getMedterial() {
		for (int i = 0; i < stoveMaterial; i++) {
			if (common.isTouchUp(145, i * 60 + 80, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				mIndex5 = i;
				return true;
			}//if
		}//for
		return false;
	}

	public boolean checkStoveComplete() {
		for (int i = 0; i < 8; i++) {
			// Stove state 3 on any of the eight stoves counts as a finished stove.
			if (stoveState[i][STOVE_STATE] == 3)
				return true;
		}//for
		return false;
	}

	private void initProduc(int itemID) {
		Dialog.getInstance().initSysDouble(
				menuStr[69],
				(CWADataManager.gameItem[itemID
						/ 100][itemID % 100][2] / 60 * (100 - timeReduced) / 100)
						+ menuStr[58]);
		Dialog.getInstance().setGame(common);
		initMakeItem(0, mIndex2, itemID, 0, 0);
		this.curState2 = 0;
	}

	private int bagFilter(int type, boolean repeateEqu) {
		// Every row starts as {-1, -1}; matching bag rows are packed to the front, so rows at
		// tmpBagIndex and beyond stay -1 placeholders unless equipment fills them.
		tmpBag = new short[HeroControl.bag.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < tmpBag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (HeroControl.bag[i][1] == -1) {
				continue;
			}//if
			if (checkType(HeroControl.bag[i][1], type)) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0,
						tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}//if
		}//for 
		int tmpCount = 0;
		if (repeateEqu) {
			for (int i = 0; i <= HeroControl.followLenth; i++) {
				if (HeroControl.heroEqu[HeroControl.followID[i]][0][0] != -1) {
					// Equipped items are appended after the tmpBagIndex filtered bag entries, so
					// the array has room only while filtered count plus followers stays within the
					// bag length.
					tmpBag[tmpBagIndex + tmpCount] = new short[HeroControl.heroEqu[HeroControl.followID[i]][0].length];
					System.arraycopy(HeroControl.heroEqu[HeroControl.followID[i]][0], 0,
							tmpBag[tmpBagIndex + tmpCount], 1, tmpBag[tmpBagIndex].length - 1);
					tmpBag[tmpBagIndex + tmpCount][0] = 1;
					tmpCount++;
				}
			}
		}//if
		// Returns the filtered bag count plus the appended equipment count, not tmpBagIndex alone.
		return tmpBagIndex + tmpCount;
	}

	private int bagFilterType(int type) {
		tmpBag = new short[HeroControl.bag.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < HeroControl.bag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (HeroControl.bag[i][1] == -1) {
				continue;
			}//if
			if (HeroControl.bag[i][1]/100 == type) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0,
						tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}//if
		}//for
		return tmpBagIndex;
	}

	public int shopFilter() {
		tmpBag = new short[CWADataManager.shopItem[CWADataManager.shopItemIndex].length][];
		tmpBagIndex = 0;
		for (int i = 0; i < tmpBag.length; i++) {
			// An item ID splits as category and index, e.g. 305 reads gameItem[3][5].
			int tmpItem = CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
			// Each shop row is the item's gameItem data shifted right by two: slot 0 is set to 1
			// and slot 1 holds the item ID.
			tmpBag[i] = new short[CWADataManager.gameItem[tmpItem / 100][tmpItem % 100].length + 2];
			System.arraycopy(CWADataManager.gameItem[tmpItem / 100][tmpItem % 100], 0,
					tmpBag[i], 2, tmpBag[i].length - 2);
			tmpBag[i][1] = (short) tmpItem;
			tmpBag[i][0] = 1;
			tmpBagIndex++;
		}//for
		return tmpBagIndex;
	}

	private int skillFilter() {

		tmpBag = new short[HeroControl.skillLearnLv.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < tmpBag.length; i++) {
		}

		return tmpBagIndex;
	}

	private boolean checkType(int itemID, int type) {
		boolean flag = false;
		// The hundreds digit of the ID picks the group, e.g. 412 gives 4, which type 1 accepts.
		int tmpInt = itemID / 100;
		switch (type) {
		case 0:
			if (tmpInt == 0 || tmpInt == 1 || tmpInt == 2) {
				flag = true;
			}
			break;
		case 1:
			if (tmpInt == 3 || tmpInt == 4 || tmpInt == 5) {
				flag = true;
			}
			break;
		case 2:
			if (tmpInt == 6 || tmpInt == 7) {
				flag = true;
			}
			break;
		case 3:
			if (tmpInt == 8) {
				flag = true;
			}
			break;
		case 4:
			if (tmpInt == 9) {
				flag = true;
			}

		}//switch
		return flag;
	}

	private void initXXLvUpPoint(int xxID) {

		Dialog.getInstance().initSysDouble(
				menuStr[70] + CWADataManager.XingXiuName[xxID]
						+ menuStr[71]
						+ CWADataManager.XingXiuPro[xxID][0] + menuStr[72],
				menuStr[73]
						+ CWADataManager.buffName[CWADataManager.XingXiuPro[xxID][CWADataManager.XingXiuPro[xxID][0] + 4]][0]);
	}

	private void drawTranRect(Graphics g, int x, int y, int w, int h) {
		CWADraw.drawDialogBG(g, x, y, w, h, 0xff, 1);
		g.drawRegion(chaImg, 0x130, 112, 31, 30, 0, x + w - 10, y + 10, 24);
	}

	private boolean checkTouchRepeateEqu() {
		for (int i = 0; i < HeroControl.BAG_LINE_MAX; i++) {
			if (common.isTouchUp(i % 4 * 55 + 150, CWACommon.getHeight() - 150 + i / 4 * 55, 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				// Each bag line holds four cells, so the picked index is beginIndex * 4 plus the
				// tapped cell.
				mIndex4 = (beginIndex << 2) + i;
				return true;
			}
		}
		return false;
	}

	private void initPopupMenu(int x, int y, byte[] index, int itemID, byte type) {
		// popupY is reset only when no popup was open; the next line sets it again anyway.
		if (!popupMenu) {
			popupY = 0;
		}
		popupMenu = true;
		popupX = x;
		popupY = y;
		popupIndex = index;
		popupItemID = itemID;
		popItemID = itemID;
		pIndex = 0;
		popupType = type;
	}

	private void drawPopupMenu(Graphics g, short[] pro) {
		if (popupMenu) {
			// The popup height uses popupH from the previous frame, because the switch below sets
			// it only after the background is drawn.
			drawTranRect(g, popupX, popupY, popupW, popupH * CWACommon.getFontHeight() + 70);
			switch (popupType) {
			case 0:
			case 3:
				popupH = drawItemProp(g, popupX + 10, popupY + 10, popupItemID, pro, 0, 3);
				if (popupType == 3) {
					CWADraw.drawThickString(
							g,
							menuStr[69]
							+ (CWADataManager.gameItem[popupItemID
									/ 100][popupItemID % 100][2] / 60 * (100 - timeReduced) / 100)
									+ "分钟", popupX + 10, popupY + 10 + popupH
									* CWACommon.getFontHeight(), 0, 0xffff00, 0);
					// One extra line accounts for the production time drawn below the item
					// properties.
					popupH++;
				}
				break;
			case 1:
				popupH = drawXXpro(g, popupX + 10, popupY + 10, 150);
				break;
			case 2:
				CWADraw.drawThickString(g, menuStr[75], popupX + 10, popupY + 10, 0, 0xffff00, 0);
				CWADraw.drawThickString(g, menuStr[76] + openNewStoPay[mIndex2],
						popupX + 10, popupY + 10 + CWACommon.getFontHeight(), 0, 0xffff00, 0);
				popupH = 2;
				break;
			case 4:
				popupH = drawItemSkill(g, popupX + 10, popupY + 10, popupItemID, 0, 3);
				break;
			} //switch
			// The star popup shows buttons only once a buff name is set; every other popup type
			// always shows them.
			if (popupType != 1 || !buffname.equals("")) {
				for (int i = 0; i < popupIndex.length; i++) {
					// Buttons are laid out right to left, 100 pixels apart, starting 150 pixels
					// into the popup.
					drawButton(g, i + 10, popupIndex[i], popupX + 150
							- i * 100, popupY + popupH * CWACommon.getFontHeight()
							+ 38);
				}
			}
		}
	}

	private void initPopupMenu(int x, int y, byte[] index, int[] item) {
		if (!popupMenu) {
			popupY = 0;
		}
		popupMenu = true;
		popupX = x;
		popupY = y;
		popupIndex = index;
		pItemID = item;
		pIndex = 0;
	}

	private void drawpopupMenu(Graphics g, short[][] pro) {
		if (popupMenu) {
			// Each item gets a 205-pixel-wide column, and the last item's line count sets the
			// common height.
			drawTranRect(g, popupX, popupY, pItemID.length * 205, popupH
					* CWACommon.getFontHeight() + 70);
			for (int i = 0; i < pItemID.length; i++) {
				popupH = drawItemProp(g, popupX + 10 + i * 205, popupY + 10, pItemID[i], pro[i], 0, i);
				drawButton(g, i + 10, popupIndex[i], popupX + 148 + i * 205, popupY + popupH
						* CWACommon.getFontHeight() + 38);
			}
		}
	}

	private boolean checkPopupMenu() {
		for (int i = 0; i < pItemID.length; i++) {
			// The press area matches the buttons in drawpopupMenu: 92 by 47 pixels per 205-pixel
			// column.
			if (common.isTouchDown(popupX + 105 + i * 205, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				// Press state is stored at slot i + 10, the same ID drawButton uses.
				isPressedButton[i + 10] = true;
			}
			if (common.isTouchUp(popupX + 105 + i * 205, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				pIndex = i;
				CWAMusicEffect.playSoundEffect(4);
				return true;
			}
		}
		return false;
	}

	private void drawHeroName(Graphics g) {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (mIndex2 == i) {
				g.drawRegion(nameBG, 0, 0, 51, 32, 0, (CWACommon.getWidth() >> 1) + i * 106 - 159, 10, 0);
				g.drawRegion(nameBG, 0, 0, 51, 32, 2, (CWACommon.getWidth() >> 1) + i * 106 - 108, 10, 0);
			} else {
				g.drawRegion(nameBG, 0, 32, 51, 32, 0, (CWACommon.getWidth() >> 1) + i * 106 - 159, 10, 0);
				g.drawRegion(nameBG, 0, 32, 51, 32, 2, (CWACommon.getWidth() >> 1) + i * 106 - 108, 10, 0);
			}
			drawHeroName(g, (CWACommon.getWidth() >> 1) + i * 106 - 108, 29,
					HeroControl.followID[i], 3);
		}
	}

	private boolean checkTouchHeroName() {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (common.isTouchUp((CWACommon.getWidth() >> 1) + i * 106 - 159, 10,
					106, 32)) {
				wordsRolCount[0] = 100;
				wordsRolCount[3] = 100;
				CWAMusicEffect.playSoundEffect(2);
				mIndex2 = i;
				// Changing hero closes any open popup, since its contents belong to the previous
				// hero.
				popupMenu = false;
				return true;
			}//if
		}//for
		return false;
	}

	private boolean checkTouchXXBuff() {
		for (int i = 0; i < 4; i++) {
			if (common.isTouchUp((CWACommon.getWidth() >> 1) + i % 4 * 55 + 90,
					CWACommon.getHeight() - 110 + i / 4 * 55, 50, 50)) {
				// The description read here uses mIndex3 from before it is updated below, so it
				// describes the slot selected earlier.
				if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1) {
					buffDes = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7]][1];
					buffname = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7]][0];
				} //if
				CWAMusicEffect.playSoundEffect(3);
				// Choosing an equipped buff slot clears the grid selection, and
				// checkTouchAllXXBUFF clears mIndex3 the other way, so only one selection is
				// active.
				mIndex4 = -1;
				mIndex3 = i;
				return true;
			}//if
		}//for
		return false;
	}

	private boolean checkTouchAllXXBUFF() {
		for (int i = beginIndex; i < beginIndex + 4; i++) {
			for (int k = 0; k < 4; k++) {
				if (common.isTouchUp((k * 55 + (getWidth() >> 1) - 170),
						((i - beginIndex) % 4 * 55 + 50), 50, 50)) {
					CWAMusicEffect.playSoundEffect(3);
					// Buff grid rows have four cells: row i, column k maps to i * 4 + k, and
					// getBuffDesc later splits it back with / 4 and % 4.
					mIndex4 = (i << 2) + k;
					mIndex3 = -1;
					getBuffDesc();
					return true;
				}//if
			}//for
		}//for
		return false;
	}

	private void drawEquXXBuff(Graphics g) {
		for (int i = 0; i < 4; i++) {
			drawUNChBag(g, (CWACommon.getWidth() >> 1) + i % 4 * 55 + 90,
					CWACommon.getHeight() - 110 + i / 4 * 55, 0);
			if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7] != -1) {
				itemIcon[i].drawSprite(
						g,
						CWADataManager.buffPro[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7]][2],
						(byte) -1, i % 4 * 55 + 435, i / 4 * 55 + 276);
			}
		}//for
		if (mIndex3 != -1) {
			drawChBag(g, (CWACommon.getWidth() >> 1) + mIndex3 % 4 * 55 + 90,
					CWACommon.getHeight() - 110 + mIndex3 / 4 * 55, 0);
		}
	}

	private boolean checkExitMenuButton(int behand) {
		return common.isTouchUp(
				popupX, popupY, behand,
				popupH * CWACommon.getFontHeight() + 38);
	}

	private boolean checkPopupMenuButton() {
		for (int i = 0; i < popupIndex.length; i++) {
			// The x offset 107 - i * 100 follows the right-to-left button layout drawn in
			// drawPopupMenu.
			if (common.isTouchDown(popupX + 107 - i * 100, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				isPressedButton[i + 10] = true;
			}
			if (common.isTouchUp(popupX + 107 - i * 100, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				CWAMusicEffect.playSoundEffect(4);
				pIndex = i;
				return true;
			}//if
		}//for
		return false;

	}
}
