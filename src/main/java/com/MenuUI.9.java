package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {
	public static int STOVE_ITEMID = 3;
	public static int STOVE_FMDATA = 5;
	public static int STOVE_MATID = 7;
	public static int STOVE_MED1 = 8;
	public static int STOVE_MED1_NUM = 9;

	public static int[][] stoveState;

	public static int[][] heroProColor;

	public CWACommon common;

	private static byte smsIntro_row;
	private static char[][] smsIntro;

	private Image sysMenuBG;// 菜单BG

	private short[][] tempTaskInfo;

	private boolean taskDragged = false;

	private int mIndex2;
	private int mIndex3;
	private int mIndex4;
	private int mIndex5;
	private int mIndex6;

	private int curState;
	private int curState2;

	public static int[] wordsRolCount = new int[4];

	private int viewTask;
	private int beginIndex;
	private int endIndex;

	private String[] menuStr;

	private String[] taskType;

	private String[] sysStr;

	private int stoveItemID;

	public static boolean[] isPressedButton;

	/*
	 * 制作新物品需要消耗原材料
	 */
	private void removeMater(int proIndex) {
		int _count;
		for (int i = 0; i < 4; i++) {
			// Takes the smaller of the held count and the recipe's required count for each of the
			// 4 material slots, so a short stock is removed down to zero and never below. proIndex
			// selects which recipe's pairs are read: slot i reads item id at (i*2)+proIndex and
			// its quantity at the next index.
			_count = HeroControl
					.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex],
							-1);
			if (_count > CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex + 1])
				_count = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex + 1];
			HeroControl.removeItem(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex],
					_count, -1);
		}
	}

	private void darwSysMenuCh(Graphics g, int x, int y, int anchor) {
		// Anchor 0 means a top-left placement. The highlight image is larger than the plain button
		// by 8 pixels on each side, so it is shifted up and left to surround the button.
		if (anchor == 0) {
			x -= 8;
			y -= 8;
		}
		g.drawRegion(sysMenuBG, 140, 0, 156, 56, 0, x, y, anchor);
	}

	public void darwSysMenuUNCh(Graphics g, int x, int y, int anchor) {
		g.drawRegion(sysMenuBG, 0, 8, 140, 40, 0, x, y, anchor);
	}

	public void drawHeroPro(Graphics g, Image img, int x, int y, int heroID, int hp, int mp, int hpAdd, int mpAdd) {
		// A hero at zero HP or below shows no bonus, so the bars reflect only the current stats.
		if (HeroControl.n_heroPro[heroID][0] <= 0) {
			hp = 0;
			mp = 0;
			hpAdd = 0;
			mpAdd = 0;
		}
		int[] medInfo = new int[4];
		medInfo[0] = HeroControl.n_heroPro[heroID][0] + hp;
		medInfo[2] = HeroControl.n_heroPro[heroID][1] + mp;
		medInfo[1] = HeroControl.f_heroPro[heroID][0] + hpAdd;
		medInfo[3] = HeroControl.f_heroPro[heroID][1] + mpAdd;
		// Current values are capped at their maximums so the bar never runs past its 75-pixel
		// width.
		if (medInfo[0] > medInfo[1]) {
			medInfo[0] = medInfo[1];
		}
		if (medInfo[2] > medInfo[3]) {
			medInfo[2] = medInfo[3];
		}
		g.drawRegion(img, 0, 0, 81, 13, 0, x, y, 17);// 生命图
		for (int i = 0; i < medInfo.length >> 1; i++) {
			for (int k = 0; k < heroProColor[i].length; k++) {
				g.setColor(heroProColor[i][k]);
				// The bar length is current * 75 / max. This would divide by zero if a maximum
				// were 0.
				g.drawLine(x + 3 - 40, y + 1 + k + (heroProColor[i].length + 1) * i, x + 3 + medInfo[i << 1] * 75
						/ medInfo[(i << 1) + 1] - 40, y + 1 + k + (heroProColor[i].length + 1) * i);
			}
		}
	}

	private boolean getStoveweapon(int type, boolean isEndSove) {
		boolean z = true;
		Dialog.getInstance().setGame(common);
		if (type == 1 || type == 2) {
			short[] _tmp = getStoveweaponPro(type, isEndSove);
			if (HeroControl.addWeapon(_tmp)) {
				Dialog.getInstance().initSysDouble(menuStr[61],
						CWADataManager.itemName[_tmp[0] / 100][_tmp[0] % 100][0]);
				setStoveState(mIndex2, 2);
			} else {
				Dialog.getInstance().initDialog((byte) 3, menuStr[48]);
				z = false;
			}
		}
		return z;
	}

	private boolean getStoveMat() {
		boolean z = false;
		Dialog.getInstance().setGame(common);
		// endIndex walks the 4 stove material slots one per call. A slot whose item is -1 ends the
		// walk, so the caller can keep calling until this returns false.
		if (endIndex < 4 && stoveState[mIndex2][STOVE_MED1 + endIndex * 2] != -1) {
			Dialog.getInstance().initGetPrise(0, stoveState[mIndex2][STOVE_MED1 + endIndex * 2] / 100,
					stoveState[mIndex2][STOVE_MED1 + endIndex * 2] % 100,
					stoveState[mIndex2][STOVE_MED1_NUM + endIndex * 2]);
			endIndex++;
			z = true;
		}
		return z;
	}

	private short[] getStoveweaponPro(int type, boolean isEndSove) {
		int _tmpItenID;
		if (isEndSove) {
			_tmpItenID = stoveState[mIndex2][STOVE_MATID];
		} else {
			_tmpItenID = stoveState[mIndex2][STOVE_ITEMID];
		}

		// The copy is one element longer than the item record, with the record shifted right by
		// one so index 0 can hold the item id. Every later index into _tmp is therefore the
		// item-table index plus one.
		short[] _tmp = new short[CWADataManager.gameItem[_tmpItenID / 100][_tmpItenID % 100].length + 1];
		System.arraycopy(CWADataManager.gameItem[_tmpItenID / 100][_tmpItenID % 100], 0, _tmp, 1, _tmp.length - 1);
		_tmp[0] = (short) _tmpItenID;

		if (isEndSove) {
			_tmp[10] = (short) stoveState[mIndex2][STOVE_FMDATA];
		} else if (type == 1) {
			_tmp[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1);
		} else if (type == 2) {
			// Precedence makes this (FMDATA + 1) >> 1, which halves the level rounding up. For
			// example, a stored level of 4 gives 2 and a level of 5 gives 3.
			_tmp[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1 >> 1);
		}
		// Recomputes the two property values at indices 4 and 6 from the level now in _tmp[10] and
		// the base values at indices 3 and 5. This is why the level has to be written first.
		for (int i = 0; i < 2; i++) {
			_tmp[(i << 1) + 4] = getWeaponProValuse(_tmp[10], _tmp[(i << 1) + 3], _tmpItenID);
		}
		return _tmp;
	}

	private void drawTask(Graphics g) {
		CWADraw.fillARGB(g, 150, 60, 450, 261, 0xffffff, 76);

		drawBagList(g, taskType, 150, 25, mIndex3);

		for (int i = beginIndex; i < beginIndex
				+ (viewTask > tempTaskInfo.length ? tempTaskInfo.length : viewTask); i++) {
			darwSysMenuUNCh(g, (getWidth() >> 1) - 75, (getHeight() >> 2) + (i - beginIndex) * 45 + 10, 3);
			if (mIndex4 == i) {
				darwSysMenuCh(g, (getWidth() >> 1) - 75, (getHeight() >> 2) + (i - beginIndex) * 45 + 10, 3);
			}
			if (tempTaskInfo[i][0] == 0) {
				CWADraw.drawString(g, menuStr[62], (getWidth() - getStrWidth(menuStr[62]) >> 1) - 75,
						(getHeight() >> 2) + (i - beginIndex) * 45 - (getFontHeight() >> 1) + 10, 0,
						mIndex4 == i ? 0xffffff : 0);
			} else {
				CWADraw.drawString(g, CWADataManager.taskStr[tempTaskInfo[i][12]][0], (getWidth()
						- getStrWidth(CWADataManager.taskStr[tempTaskInfo[i][12]][0]) >> 1) - 75, (getHeight() >> 2)
						+ (i - beginIndex) * 45 - (getFontHeight() >> 1) + 10, 0, mIndex4 == i ? 0xffffff : 0);
			}

		}

		if (viewTask < tempTaskInfo.length) {

			CWADraw.drawScrollBar(g, (getWidth() >> 1) + 25, 70, 226, tempTaskInfo.length, mIndex4 == -1 ? 0 : mIndex4);
		}

		switch (curState2) {
		case 0:
		case 1:

			if (mIndex4 != -1 && tempTaskInfo[mIndex4][0] != 0) {
				drawCrollWordsVertical(g, (getWidth() >> 1) + 70, 70, getWidth() / 3, getHeight() - 110 >> 1, 0);
				drawTaskInfo(g, (getWidth() >> 1) + 70, (getHeight() >> 1) + getFontHeight());
			}

			break;
		}
	}

	private void keyTask() {
		switch (curState2) {
		case 0:
		case 1: {
			// The scroll thumb is only hit-tested when the list is longer than the visible rows.
			// Its Y uses the same 79 + index * 176 / length mapping as the drag handler below.
			if (viewTask < tempTaskInfo.length
					&& common.isTouchDown(325, 79 + mIndex4 * 176 / tempTaskInfo.length, 40, 51)) {
				taskDragged = true;
			} else if (taskDragged && common.isTouchDragged(0, 0, getWidth(), getHeight())) {
				if (common.getDraggedY() < 79) {
					common.setDraggedY(79);
				}
				if (common.getDraggedY() > 255) {
					common.setDraggedY(255);
				}
				// The thumb's Y is clamped to 79..255, which is a 176-pixel track, and then mapped
				// linearly onto the task indices. For example, with 5 tasks, Y = 167 gives (88 *
				// 4) / 176 = 2.
				mIndex4 = ((common.getDraggedY() - 79)) * (tempTaskInfo.length - 1) / 176;
				if (mIndex4 >= tempTaskInfo.length) {
					mIndex4 = tempTaskInfo.length - 1;
				}
				beginIndex = getBeginIndex(mIndex4);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());

			} else if (taskDragged && common.isTouchUp(0, 0, getWidth(), getHeight())) {
				taskDragged = false;
				beginIndex = getBeginIndex(mIndex4);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());
			} else if (!taskDragged && isTouchTaskList()) {
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());
			} else if (isTouchBagList(taskType, 150, 25)) {
				beginIndex = 0;
				mIndex4 = 0;
				getFilterTask(mIndex3);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());
			} else if (common.isTouchDown((getWidth() >> 1) + 45 + 23, (getHeight() >> 1) + getFontHeight() * 3 + 24,
					77, 44)) {
				isPressedButton[0] = true;
			}
			else if (common.isTouchUp((getWidth() >> 1) + 45 + 23, (getHeight() >> 1) + getFontHeight() * 3 + 24, 77, 44)) 
			{
				if (mIndex3 != 2 && tempTaskInfo[mIndex4][2] == 1) {
					if (mIndex3 == 0) {
						CWAMusicEffect.playSoundEffect(4);
						/*
						 * 领取的是经验(物品编号10-12)的时候不会检查包裹剩余空间。
						 */
						if (tempTaskInfo[mIndex4][7] == 10 || tempTaskInfo[mIndex4][7] == 11
								|| tempTaskInfo[mIndex4][7] == 12) {
							Dialog.getInstance().initGetPrise(-1, tempTaskInfo[mIndex4][7], 0,
									tempTaskInfo[mIndex4][9]);
							getTaskPrise();
							getFilterTask(mIndex3);
						} else {
							if (Dialog.getInstance().initGetPrise(-1, tempTaskInfo[mIndex4][8] / 100,
									tempTaskInfo[mIndex4][8] % 100, tempTaskInfo[mIndex4][9])) {
								getTaskPrise();
								getFilterTask(mIndex3);
							} else {
								Dialog.getInstance().initDialog((byte) 3, menuStr[48]);
							}
						}
						Dialog.getInstance().setGame(common);
					}
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				mIndex4 = -1;
				beginIndex = 0;
				curState2 = 0;
				setIndexNull();
				curState = 0;
			}
			break;
		}
		case 2:
		case 3: {
			break;
		}
		}
	}

	private int getBeginIndex(int index) {
		// This keeps the selected row centred while it scrolls. It starts at 0 until index reaches
		// half the view, and it pins to length - viewTask near the end. For example, with viewTask
		// = 5 and 10 tasks, index 6 gives a start of 4, and index 9 gives 5.
		return tempTaskInfo.length > viewTask && index >= viewTask + 1 >> 1 ? index > tempTaskInfo.length
				- (viewTask + 1 >> 1) ? tempTaskInfo.length - viewTask : index - (viewTask >> 1) : 0;
	}

	private void getFilterTask(int taskType) {
		int _taskCount = 0;
		int i;
		for (i = 0; i < CWADataManager.taskInfo.length; i++) {
			if (CWADataManager.taskInfo[i][11] == taskType) {
				_taskCount++;
			}
		}
		// The list is built in two passes, first counting and then filling, so the array is sized
		// exactly. If no task matches, the array is empty, and callers that then read
		// tempTaskInfo[0] would throw.
		tempTaskInfo = new short[_taskCount][];
		_taskCount = 0;
		for (i = 0; i < CWADataManager.taskInfo.length; i++) {
			if (CWADataManager.taskInfo[i][11] == taskType) {
				// Each filtered row gets one extra trailing slot holding the task's index in
				// taskInfo. The code then reads that slot as index 12, which assumes taskInfo rows
				// are 12 long.
				tempTaskInfo[_taskCount] = new short[CWADataManager.taskInfo[i].length + 1];
				System.arraycopy(CWADataManager.taskInfo[i], 0, tempTaskInfo[_taskCount], 0,
						CWADataManager.taskInfo[i].length);
				tempTaskInfo[_taskCount][CWADataManager.taskInfo[i].length] = (short) i;
				_taskCount++;
			}
		}
	}

	private void setIndexNull() {
		mIndex3 = -1;
		mIndex4 = -1;
		mIndex5 = -1;
		mIndex6 = -1;
	}

	private void beginIndexUpdate(int showCount, int max, int cur, boolean isadd) {
		// A two-row window simply keeps the row above the cursor visible, clamped at 0.
		if (showCount == 2) {
			beginIndex = cur - 1;
			if (beginIndex < 0) {
				beginIndex = 0;
			}
		} else {
			// For odd showCount, yushu is 0 and _tmp is half the window. For even showCount, the
			// extra row is biased by yushu. The while loops move beginIndex one step at a time
			// until cur sits at the chosen offset inside the window.
			int yushu = (showCount - 1) % 2;
			int _tmp = showCount - 1 >> 1;
			if (isadd) {
				if (cur + _tmp < max && cur > _tmp + yushu) {
					while (cur - _tmp - yushu > beginIndex) {
						beginIndex++;
					}
				}
			}
			if (!isadd) {
				if (cur + _tmp + 1 + yushu < max && cur + 1 > _tmp) {
					while (cur - _tmp < beginIndex) {
						beginIndex--;
					}
				}
			}
		}
	}

	public static void smsIntro_add(char[] charArray, int width) {
		wordsRolCount[0] = 100;
		wordsRolCount[1] = 100;
		smsIntro_row = 0;
		int len;// 初始绘图宽度
		int index;
		len = getFontWidth() << 1;
		index = 0;
		// The text is wrapped greedily. Each row starts with a two-character indent allowance and
		// is cut once the width is reached or the text ends. The character at the cut becomes the
		// first character of the next row, and the final character is left out. That is why
		// callers append a trailing space.
		for (int i2 = 0; i2 < charArray.length; i2++) {
			len += getFont().charWidth(charArray[i2]);
			if (len >= width || i2 == charArray.length - 1) {

				// This writes into the preallocated smsIntro with no bound check, so very long
				// text can exceed its row count.
				smsIntro[smsIntro_row] = new char[i2 - index];
				for (int j = 0; j < smsIntro[smsIntro_row].length; j++) {
					smsIntro[smsIntro_row][j] = charArray[index + j];
				}
				len = getFontWidth() << 1;
				index = i2;
				smsIntro_row++;
			}

		}
	}

	private void drawSys(Graphics g) {
		for (int i = 0; i < sysStr.length; i++) {
			darwSysMenuUNCh(g, (getWidth() >> 1) + (i / 4) * (70 * 2 + 80) - 70, (i % 4) * 70 + 60, 3);
			CWADraw.drawThickString(g, sysStr[i], (getWidth() >> 1) + (i / 4) * (70 * 2 + 80) - 70
					- (getStrWidth(sysStr[i]) >> 1), (i % 4) * 70 + 40 + (40 - getFontHeight() >> 1), 0, 0xffffff, 0);

			if (mIndex3 == i) {
				darwSysMenuCh(g, (getWidth() >> 1) + (i / 4) * (70 * 2 + 80) - 70, (i % 4) * 70 + 60, 3);
			}
		}
		switch (curState2) {
		case 1:
		case 6: {
			GameManager.getInstance().drawRms(g, mIndex4);
			break;
		}
		case 2: {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 143);
			GameManager.getInstance().drawSet(g);
			break;
		}
		case 3: {
			drawRMSWords(g, menuStr[63]);
			break;
		}
		case 4: {
			drawRMSWords(g, menuStr[64]);

			break;
		}
		case 5: {

			GameManager.getInstance().drawHelpAbout(g, 0);
			break;
		}
			case 7:
			case 8: {
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 143);
				String str = "";
				if (curState2 == 7) {
					if(!Sms.freeFlink)
					{
						str = menuStr[83];
					}
					else
					{
						str = menuStr[86];						
					}
				} else if (curState2 == 8) {
					if(!Sms.freePackege)
					{
						str = menuStr[84];
					}
					else
					{
						str = menuStr[86];						
					}
				}
				int i;
				// The dialog is at least 200 pixels wide, and it grows to length * font width for
				// longer messages.
				if (str.length() * getFontWidth() > 200) {
					i = str.length() * getFontWidth();
				} else {
					i = 200;
				}
				CWADraw.drawDialogBG(g, getWidth() - i >> 1, getHeight() - getFontHeight() * 3 >> 1, i, getFontHeight() * 3, 
						0x00ff, 1);
				CWADraw.drawString(g, str, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.BOTTOM, 0xff0000);
				CWADraw.drawThickString(g, menuStr[85], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0x000000);
				break;
			}
		case 10: {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 143);
			CWADraw.drawDialogBG(g, (getWidth() >> 1) - 150, getHeight() - getFontHeight() * 3 >> 1, 300,
					getFontHeight() * 3, 0x00ff, 1);
			CWADraw.drawString(g, menuStr[89], getWidth() >> 1, getHeight() + getFontHeight() >> 1, Graphics.HCENTER
					| Graphics.BOTTOM, 0x000000);
			drawForward(g, (getWidth() + 300 >> 1) - 10, (getHeight() + getFontHeight() * 3 >> 1) - 10, 3);
			break;
		}
		}

	}

}
