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
	//左侧主菜单图标
	public static CWASprActor[] button;
	public static CWASprActor[] XXSpr = new CWASprActor[14];
	public static CWASprActor[] heroHead;
	public static CWASprActor[] itemIcon = null;
	private static Image commonImg;
	public CWACommon common;
	//菜单索引
	private int mIndex1, mIndex2, mIndex3, mIndex4;
	//行动状态、二级菜单状态、剩余完成时间
	private int curState,curState2,completeTime;
	//任务循环临时存储数组
	private short[][] tempTaskInfo;
	//菜单文字
	private String[] taskType, menuStr, bagListStr;
	private short[] tempArray, tempArray1, tempArray2;

	//灶台状态索引及各灶台状态
	public static int STOVE_STATE = 0, STOVE_MAXCD = 1, STOVE_CURCD = 2;
	public static int[][] stoveState;
	/*
	 * 星宿列表移动偏移
	 */
	private int moveOff;
	private int tmpBagIndex;
	private int equXXHeroID;
	private int beginIndex;//垂直滚动链表开始位置
	private int viewTask;
	//滚动文字计数
	public static int[] wordsRolCount = new int[4];
	private static byte smsIntro_row;
	private static char[][] smsIntro = null;
	private Image lock; 
	private Image cover;

	private void drawSkill(Graphics g) {
		heroHead[mIndex2].drawSprite(g, (short)0, (byte)-1, CWACommon.getWidth(), CWACommon.getHeight() - 70);
		drawHeroName(g);
		//背包部分
		drawSkillBag(g, HeroControl.followID[mIndex2]);
		drawPopupMenu(g, tempArray);
	}

	/**
	 * 绘制装备更换界面
	 * @param g
	 */
	private void drawMEqu(Graphics g) {
		drawEqu(g);
		switch (curState2) {
		case 0:
			drawPopupMenu(g, tempArray1);
			//显示固定装备信息
			drawItemProp(g, 150, 42, HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0], tempArray, 0, 0);
			drawEquBag(g);
			// The scroll bar shows at least 1 for the current row and at least 2 rows in total,
			// even for a nearly empty bag. tmpBagIndex >> 2 is the row count at 4 items per row.
			drawDownPullTable(g, 370, 211, mIndex4 / 4 + 1 < 1 ? 1 : (mIndex4 / 4 + 1), (tmpBagIndex >> 2) + 1 < 2 ? 2 : (tmpBagIndex >> 2) + 1, 0, 70);
			break;
		}
	}
	
	/**
	 * 绘制横向滚动文本
	 * @param g 			绘图对象
	 * @param x 			绘图坐标x
	 * @param y				绘图坐标y
	 * @param wordsW 		文本最大宽度
	 * @param words			文本内容
	 * @param index			文本滚动变量
	 */
	public void drawCrollWordsLevel(Graphics g, int x, int y, int wordsW, String words, int index) {
		// An empty string returns early, so the scroll counter for this index does not advance.
		if (words.equals("")) {
			return;
		}
		// Text moves left 2 pixels per frame and starts at the right edge of the clip, x + wordsW
		// - count.
		wordsRolCount[index] += 2;
		g.setClip(x, y, wordsW, getFontHeight());
		CWADraw.drawThickString(g, words, x + (wordsW - wordsRolCount[index]) , y, 0, 0xffff00, 0);
		// The reset happens only after the whole string has left the left edge. A 100px box with
		// 60px text wraps once the count passes 160.
		if (wordsW + getStrWidth(words) < wordsRolCount[index]) {
			wordsRolCount[index] = 0;
		}
		CWADraw.SetClip(g);
	}
		
	/**
	 * 垂直方向滚屏文字
	 * @param g			画笔
	 * @param x			左右位置坐标
	 * @param y			上下位置坐标
	 * @param wordsW		滚屏区域的宽度
	 * @param wordsH		滚屏区域的高度
	 * @param index		滚屏变量索引
	 */
	public static void drawCrollWordsVertical(Graphics g, int x, int y, int wordsW, int wordsH, int index) {
		g.setColor(0);
		wordsRolCount[index] += 1;
		g.setClip(x, y, wordsW, wordsH);
		// Each frame the text rises one pixel: row i is drawn at y + wordsH + i*fontHeight -
		// count, so all rows start below the clip box and scroll up through it.
		for (int i = 0; i < smsIntro_row; i++) {
			for (int j = 0; j < smsIntro[i].length; j++) {
				g.drawChar(smsIntro[i][j], j * getFontWidth() + x + (getFontWidth() >> 1), i * getFontHeight() + y + wordsH - wordsRolCount[index], 0);
			}
		}
		// The counter resets only once the last row has cleared the top, that is when count
		// exceeds rows*fontHeight + wordsH. With 3 rows, 20px font and a 100px box, that is after
		// 160 frames.
		if (smsIntro_row * getFontHeight() + wordsH < wordsRolCount[index]) {
			wordsRolCount[index] = 0;
		}
		CWADraw.SetClip(g);
	}
	//战斗中描述
	public static void drawBattleCrollWordsVertical(Graphics g, int x, int y, int wordsW, int wordsH, int index) {
		g.setColor(0);
		wordsRolCount[index] += 1;
		g.setClip(x, y, wordsW, wordsH);
		for (int i = 0; i < smsIntro_row; i++) {
			for (int j = 0; j < smsIntro[i].length; j++) {
				// Rows are placed one font height higher than in drawCrollWordsVertical, so the
				// first row begins scrolling in one line earlier.
				CWADraw.drawThickChar(g, smsIntro[i][j], j * getFontWidth() + x + (getFontWidth() >> 1), (i - 1) * getFontHeight() + y + wordsH - wordsRolCount[index], 0 , 0xffff00, 0);
			}
		}
		// The reset comes one font height sooner to match the upward shift of every row, keeping
		// the full cycle length equal to the plain version.
		if (smsIntro_row * getFontHeight() + wordsH < wordsRolCount[index] + getFontHeight()) {
			wordsRolCount[index] = 0;
		}
		CWADraw.SetClip(g);
	}
	
	/**
	 * 绘制任务信息
	 * @param g
	 * @param x
	 * @param y
	 */
	private void drawTaskInfo(Graphics g, int x, int y) {
		switch (tempTaskInfo[mIndex4][3]) {
		case 2:
			//小怪任务
			if (tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y, 0,  0xff0000, 0);
			} else {
				CWADraw.drawThickString(g, CWADataManager.enemyName[tempTaskInfo[mIndex4][4]] + menuStr[78] + tempTaskInfo[mIndex4][1] + menuStr[77] + tempTaskInfo[mIndex4][5], x, y, 0,  0xffff00, 0);
			}
			break;
		case 3:
			if (tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y, 0,  0xff0000, 0);
			} else {
				// An item id of -1 means a count-only goal with no named item, so the generic
				// label is shown instead.
				if (tempTaskInfo[mIndex4][4] == -1) {
					CWADraw.drawThickString(g, menuStr[24] + tempTaskInfo[mIndex4][1] + menuStr[77] + tempTaskInfo[mIndex4][5], x, y, 0,  0xffff00, 0);
				} else {
					// Item ids pack the category and the slot as id / 100 and id % 100. For
					// example, 305 is category 3, slot 5.
					CWADraw.drawThickString(g, CWADataManager.itemName[tempTaskInfo[mIndex4][4] / 100][tempTaskInfo[mIndex4][4] % 100][0] + menuStr[78] + tempTaskInfo[mIndex4][1] + menuStr[77] + tempTaskInfo[mIndex4][5], x, y, 0,  0xffff00, 0);
				}
			}
			break;
		default:
			// For other task types, the red notice needs both the flag at index 11 equal to 1 and
			// status 3.
			if (tempTaskInfo[mIndex4][11] == 1 && tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y, 0,  0xff0000, 0);
			} else {
				CWADraw.drawThickString(g, menuStr[23], x, y, 0,  0xffff00, 0);
			}
			break;
		}
		
		String str;
		// Reward codes 10 to 12 have fixed labels. Any other code names an item through the packed
		// id at index 8.
		switch (tempTaskInfo[mIndex4][7]) {
		case 10:
			str = menuStr[25];
			break;
		case 11:
			str = menuStr[26];
			break;
		case 12:
			str = menuStr[27];
			break;
		default:
			str = menuStr[28] + CWADataManager.itemName[tempTaskInfo[mIndex4][8] / 100][tempTaskInfo[mIndex4][8] % 100][0];
			break;
		}
		CWADraw.drawThickString(g, str, x, y + getFontHeight(), 0, 0xffff00, 0);
		g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0, x + getStrWidth(str), y + getFontHeight() + (getFontHeight() >> 1), 6);
		CWADraw.drawNum(g , tempTaskInfo[mIndex4][9], x + getStrWidth(str) + 20, y + getFontHeight() + (getFontHeight() >> 1), 2, 6);
		
		drawProAndValuse(g, x, y + (getFontHeight() << 1), menuStr[29], tempTaskInfo[mIndex4][10]);
		
		//按钮
		if (mIndex3 == 0) {
			switch (tempTaskInfo[mIndex4][2]) {
			case 0:
				button[0].drawSprite(g, (short)33, (byte)-1, x + 35, y + (getFontHeight() << 1) + 45);
				break;
			case 1:
				drawButton(g, 0, 1, x + 35, y + (getFontHeight() << 1) + 45);
				break;
			case 2:
				button[0].drawSprite(g, (short)32, (byte)-1, x + 35, y + (getFontHeight() << 1) + 45);
				break;
			}
		}
	}
	
	private void keyEnter() {
		// Leaving releases resources and sets common to null. Nothing after this return may use
		// common in the same call.
		if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(2);
			release();
			common.setBanKey(false);
			common = null;
			GameManager.getMusic().soundPlayGoOn();
			return;
		}
		
		switch (mIndex1) {
		case 0:
			//装备
			if (isTouchEnterEqu(true) == true) {
				// Starting the rolling counter at 100 shifts the first pass of the scrolling text
				// 100 pixels to the left.
				wordsRolCount[0] = 100;
				curState = mIndex1 + 1;
				// Hero slot 0 filters the bag by the hero's own follow ID. Other slots use mIndex3
				// + 2 as the filter type.
				int type = mIndex3 == 0 ? HeroControl.followID[mIndex2] : mIndex3 + 2;
				bagFilterType(type);
				getEquTempArray();
				// -1 means no bag item is chosen yet when the equipment screen is entered.
				mIndex4 = -1;
				return;
			} else {
				//上下翻页
				checkTouchHeroName();
			}
			break;
		case 1:
			//招式
			keySkill();
			break;
		case 2:
			//星宿
			keyM_XX();
			break;
		case 3:
			if (isTouchBagList(bagListStr, 200, 30) == true) {
				curState = mIndex1 + 1;
				bagFilter(mIndex3, false);
			}
			//点击背包道具
			if (isTouchBag(32) == true) {
				curState2 = 1;
				mIndex3 = 0;
				curState = mIndex1 + 1;
				bagFilter(mIndex3, false);
				getBagTempArray();
				initBagPopup(mIndex3);
			}
			break;
		case 4:
			//任务列表
			if ((isTouchBagList(taskType, 150, 25) == true) || (isTouchTaskList() == true) ||
				(viewTask < tempTaskInfo.length && common.isTouchDown(325, 79 + (mIndex4 * 176 / tempTaskInfo.length), 40, 51))) {
				curState = mIndex1 + 1;
			}
			keyTask();
			break;
		case 5:
			//兵粮窜
			for (int i = 0; i < 8; i++) {
				itemIcon[i].updateAction();
			}
			if (isCheckStove() == true) {
				curState = mIndex1 + 1;
				enterStove();
			} else {
				//加速烧菜
				if (isSpeedStove() == true) {
					switch (stoveState[mIndex2][STOVE_STATE]) {
					case 1:
						// The remaining cooldown is in milliseconds and is turned into whole
						// minutes, rounded up by the +1. For example, 90000 ms left gives
						// 90000/60000 + 1 = 2.
						completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD]) / 60000 + 1;
						mIndex3 = 0;
						curState = mIndex1 + 1;
						curState2 = 4;
						break;
					case 0: case 2:
						break;
					}
				}
			}
			break;
		case 6:
			//系统
			if (isTouchSystem() == true) {
				curState = mIndex1 + 1;
				touchSystem();
			}
			break;
		}
	}
	
	/**
	 * 检测鼠标选择的子菜单
	 * @return
	 */
	private boolean touchEnter() {
		//选择子菜单
		if (curState != 7 || curState2 == 0) {
			for (int i = 0; i < 7; i++) {
				if (common.isTouchUp(0, 16 + i * 46, 130, 46)) {
					// The sub-selection resets and a click plays only when the tab really changes.
					// Tapping the current tab keeps mIndex2.
					if (mIndex1 != i) {
						mIndex2 = 0;
						CWAMusicEffect.playSoundEffect(2);
					}
					mIndex1 = i;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 绘制星宿信息
	 * @param g
	 */
	private void drawXX(Graphics g) {
		//武将名字
		drawHeroName(g);
		heroHead[mIndex2].drawSprite(g, (short)0, (byte)-1, CWACommon.getWidth(), CWACommon.getHeight() - 70);
		drawEquXXBuff(g);
		if (HeroControl.heroXXID[HeroControl.followID[mIndex2]] != -1) {
			XXSpr[HeroControl.heroXXID[HeroControl.followID[mIndex2]]].drawSprite(g, (short)0, (byte)-1, 515, 245);
		}
		switch (curState2) {
		case 0:
		case 1:
			//背包
			if (moveOff == 0) {
				drawChBag(g, 105 + (getWidth() >> 2), 65, 0);	
			}
			//玄鲁选项界面
			g.setClip(176, 50, 227, 80);
			// While the strip is sliding, a fourth icon is drawn so the gap at the incoming edge
			// stays filled. If moveOff < 0, drawing starts two slots back instead of one.
			for (int i = 0; i < (moveOff == 0 ? 3 : 4); i++) {
				// The +14 keeps the left neighbour index non-negative before % 14. With mIndex4 =
				// 0 and moveOff = 0, the first visible slot is 13, so the strip wraps around the
				// 14 signs.
				int index = (mIndex4 + 14 - (moveOff < 0 ? 2 : 1) + i) % 14;
				XXSpr[index].drawSprite(g, (short)0, (byte)-1, (getWidth() >> 2) + 60 + i * 70 + getMoveOff(), 120);
				// The loop bound is inclusive (<= followLenth), so followID must hold at least
				// followLenth + 1 entries.
				for (int j = 0; j <= HeroControl.followLenth; j++) {
					if (index == HeroControl.heroXXID[HeroControl.followID[j]]) {
						itemIcon[32].drawSprite(g, (short)267, (byte)-1, (getWidth() >> 2) + (i + 1) * 70 - 10 + getMoveOff(), 90);
					}
				}
			}
			CWADraw.SetClip(g);	

			drawXXPro(g, mIndex4 % 14, (getWidth() >> 2) + 20, 130);
			drawLevelArrow(g, (getWidth() >> 2) - 20, 80, 230, true);
			
			//只有开启了才显示按钮
			if(CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0) {
				//按钮
				drawButton(g, 0, 15, 216, 273);
				drawButton(g, 1, 9, 337, 273);
			}
			
			drawpopupMenu(g, new short[][]{tempArray, tempArray1, tempArray2});
			if (curState2 == 1) {
				int tmpW = getStrWidth(menuStr[31] + HeroControl.heroName[HeroControl.followID[equXXHeroID]] + menuStr[32]) + (getFontWidth() << 1);
				CWADraw.fillARGB(g, 0, 0, CWACommon.getWidth(), CWACommon.getHeight(), 0, 0x8f);
				CWADraw.drawDialogBG(g, CWACommon.getWidth() - tmpW >> 1, CWACommon.getHeight() - getFontHeight() * 3 >> 1, tmpW, getFontHeight() * 3, 0xff, 1);
				CWADraw.drawString(g, menuStr[31] + HeroControl.heroName[HeroControl.followID[equXXHeroID]] + menuStr[32], CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1, Graphics.BOTTOM | Graphics.HCENTER, 0);
				CWADraw.drawString(g, menuStr[33], CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER, 0);
				g.drawRegion(commonImg, 50, 0, 49, 49, 0, CWACommon.getWidth() + tmpW >> 1, CWACommon.getHeight() + getFontHeight() * 3 >> 1, 3);
			}
			break;
		case 2: case 3:
			drawPopupMenu(g, tempArray1);
			//玄鲁背包
			for (int i = beginIndex; i < beginIndex + 4; i++) {
				for (int j = 0; j < 4; j++) {
					drawUNChBag(g, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
					if (i == (mIndex4 / 4) && mIndex4 % 4 == j) {
						drawChBag(g, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
					}
					itemIcon[i - beginIndex].drawSprite(g, CWADataManager.buffPro[CWADataManager.XingXiuPro[i][j + 5]][2], (byte)-1, (getWidth() >> 1) - 170 + j * 55 + 25, (i - beginIndex) % 4 * 55 + 50 + 26);
					//按状态盖上遮罩或锁
					if (SpriteXingXiu.xingXiuBuffInfo[i][SpriteXingXiu.XX_INFO_BSTATE1 + j] == 1) {
						CWADraw.drawImage(g, cover, 0, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
					} else if (SpriteXingXiu.xingXiuBuffInfo[i][SpriteXingXiu.XX_INFO_BSTATE1 + j] == 0) {
						if (GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0) {
							CWADraw.drawImage(g, lock, 0, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55 + 1, 0);
						} else {
							CWADraw.drawImage(g, cover, 0, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
						}
					}
				}
			}
			
			//垂直滚动条
			drawDownPullTable(g, (getWidth() >> 1) + 55, 52, mIndex4 / 4 + 1, 14, 0, 180);
			if (mIndex3 != -1) {
				drawXXpro(g, 150, 268, 145);
				if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1) {
					drawButton(g, 0, 7, 345, 294);
				}
			}
			break;
		}
	}

	/**
	 * 绘制星宿详细信息
	 * @param g
	 * @param XXIndex
	 * @param x
	 * @param y
	 */
	private void drawXXPro(Graphics g, int XXIndex, int x, int y) {
		// -1 means no sign is chosen.
		if (XXIndex == -1) {
			CWADraw.drawThickString(g, menuStr[34], x + (getStrWidth(menuStr[34]) >> 1), y + 60, Graphics.BOTTOM | Graphics.HCENTER, 0xffff00, 0);
		} else if (CWADataManager.XingXiuPro[XXIndex][1] == 0) {
			CWADraw.drawThickString(g, menuStr[14], x + 60, y + 60, 0, 0xffff00, 0);
		} else {
			CWADraw.drawThickString(g, CWADataManager.XingXiuName[XXIndex], x, y, 0, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[35], x, y + getFontHeight(), 0, 0xffff00, 0);
			CWADraw.drawThickString(g, CWADataManager.skillName[CWADataManager.XingXiuPro[XXIndex][4]][0], x + getStrWidth(menuStr[35]), y + getFontHeight(), 0, 0xffff00, 0);
			drawCrollWordsLevel(g, x, y + (getFontHeight() << 1), 200, CWADataManager.skillName[CWADataManager.XingXiuPro[XXIndex][4]][1], 3);
			drawProAndValuse(g, x + 100, y + getFontHeight() * 3, menuStr[36], SpriteXingXiu.xingXiuAP[XXIndex]);
			drawProAndValuse(g, x, y + getFontHeight() * 3, menuStr[0], CWADataManager.XingXiuPro[XXIndex][0]);
		}
	}
	
	/**
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param proName	属性名称
	 * @param valuse	值
	 */
	private void drawProAndValuse(Graphics g, int x, int y, String proName, int valuse) {
		CWADraw.drawThickString(g, proName, x, y, 0, 0xffff00, 0);
		// Negative values draw only the label, with no number.
		if (valuse >= 0) {
			CWADraw.drawNum(g, valuse, x + getStrWidth(proName), y + (getFontHeight() >> 1), 0, 6);
		}
	}
	
}
