/*
 * Runs the game's on-screen message layer: paged typewriter dialog with inline color codes,
 * centred one-line notices, two-line reward and experience boxes, a save prompt, a choice menu and
 * a scrolling text roll. A single shared instance is driven each frame by update(), which reads
 * keys and dispatches to keyDialog, keyOption and keyWordsRoll, while render() draws either the
 * text roll alone or the dialog plus options. The init methods load text and set the static flags
 * isDrawDialog, isDrawOption and dialogType, which the key and draw methods then read. When a
 * dialog or choice finishes, control goes back to CWAEventScript through runScript, and the MenuUI
 * key ban and hand cursor are reset.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.KInputListener;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

public class Dialog implements CWAGlobal {

	public static final byte Dialog_NOM = 0;
	public static final byte Dialog_Mid = 1;
	public static final byte Dialog_Task = 2;
	public static final byte Dialog_SYS_ONE = 3;
	public static final byte Dialog_SYS_Double = 4;
	public static final byte Dialog_Prise = 5;
	public static final byte Dialog_Exp = 6;
	public static final byte Dialog_Save = 7;

	private static final int COLOR_BITES = 7;
	
	public static int dialogType = 0;
	private static int getPriseType = 0;
	public static boolean isDrawDialog = false;
	public static boolean openDialog = false;
	public static boolean isDrawOption = false;
	
	private static Dialog dialog = null;
	public CWACommon common;
	private CWASprActor headImg;
	private char showDialogStr[];
	/**
	 * Box height for the bottom dialog: two font lines, matching heightCount 2.
	 */
	private int dialogBG_H = CWACommon.getFontHeight() << 1;
	private String dialogName = null;
	/**
	 * Characters per row: the screen width less a 50-pixel margin, divided by the font width; e.g.
	 * 240 px with 12 px glyphs gives 190/12 = 15. widthGap centres that row, here (240 - 180)/2 =
	 * 30 px.
	 */
	private int widthCount = (CWACommon.getWidth() - 50)
			/ CWACommon.getFontWidth();
	private int widthGap = (CWACommon.getWidth() - widthCount
			* CWACommon.getFontWidth()) >> 1;
	/**
	 * The current page is showDialogStr[curWorldBegin, curWorldEnd). curWorldAdd counts the
	 * color-code characters inside it, so page capacity is heightCount * widthCount visible
	 * characters plus those codes.
	 */
	private int curWorldBegin = 0;
	private int curWorldEnd = 0;
	private int curWorldAdd = 0;
	/**
	 * Ring of ten colors filled by drawDialog as codes are met; slot 0 carries the color in force
	 * at the start of the page.
	 */
	private int wordsColor[] = new int[10];
	private int wordsColIndex = 0;
	/**
	 * Ring index of the last color drawn, copied into slot 0 when a page turns so text keeps its
	 * color across pages.
	 */
	private int tempIndex = 0;
	private int temp = 0;
	private int heightCount = 2;
	private boolean isEnd = false;
	/**
	 * Counts frames spent waiting on a full page; drawDialog blinks the "more" triangle from it.
	 */
	private int showEndCount = 0;

	public static Dialog getInstance() {
		if (dialog == null) {
			dialog = new Dialog();
		}
		return dialog;
	}

	/**
	 * In a film state with the menu UI shown and a one-line system notice up, the current input
	 * source is kept; otherwise the menu's key ban is lifted and game becomes the source that
	 * keyDialog and keyOption read.
	 */
	public void setGame(CWACommon game) {
		if (GameManager.getInstance().getState()==GAMESTATE_RUN_FILM&&
				MenuUI.isDrawUI&&dialogType==Dialog_SYS_ONE) {
			
		} else {
			if (common != null)
				common = null;
			if (MenuUI.getInstance().common != null) {
				MenuUI.getInstance().common.setBanKey(false);
			}
			common = game;
		}
	}

	/**
	 * Reveals text for the current page. Normal and task dialogs advance one character per call
	 * (typewriter), jumping a whole code at a '#'; once the page is full or the text ends, isEnd
	 * is set and showEndCount ticks. Mid and one-line notices fill the page in one pass.
	 */
	public void dialogUpdate() {
		if (isDrawDialog) {
			switch (dialogType) {
			case Dialog_NOM:
			case Dialog_Task:
				int tmp = 0;
				if (curWorldEnd < showDialogStr.length
						&& curWorldEnd - curWorldBegin < (heightCount
								* widthCount + curWorldAdd - tmp)) {
					if (showDialogStr[curWorldEnd] == '#') {
						curWorldAdd += COLOR_BITES;
						curWorldEnd += COLOR_BITES;
					} else
						curWorldEnd++;
				} else {
					isEnd = true;
					showEndCount++;
				}
				break;
			case Dialog_Mid:
			case Dialog_SYS_ONE:
				while (curWorldEnd < showDialogStr.length
						&& curWorldEnd - curWorldBegin < (heightCount
								* widthCount + curWorldAdd)) {
					if (showDialogStr[curWorldEnd] == '#') {
						curWorldAdd += COLOR_BITES;
						curWorldEnd += COLOR_BITES;
					} else
						curWorldEnd++;
				}
				break;
			default:
				break;
			}
			if (MenuUI.hand != null)
				MenuUI.hand.update();
		}
	}

	
	/**
	 * Handles a confirm press or tap for the open dialog. Pages that still have text either
	 * complete instantly or turn; the last page closes the dialog and, when the script is waiting,
	 * resumes it.
	 */
	public void keyDialog() {
		if(GameWorld.isScreenDark)
			common.clearKey();
		// On the save prompt, confirm saves before the script resumes, while back resumes it
		// without saving; either way the prompt closes.
		if (dialogType == Dialog_Save) {
			if (common.isKeyDown(KInputListener.KEY_AFFIRM) || common.isTouchForward()) {
				CWAMusicEffect.playSoundEffect(4);
				GameManager.getInstance().saveGameRMS();
				CWAEventScript.getInstance().runScript();
				isDrawDialog = false;
			} else if (common.isKeyDown(KInputListener.KEY_BACK) || common.isTouchReturn()) {
				CWAMusicEffect.playSoundEffect(5);
				CWAEventScript.getInstance().runScript();
				isDrawDialog = false;
			}
		} else {
		
		dialogUpdate();
		if (common.isKeyDown(KInputListener.KEY_NUM5)
				|| common.isKeyDown(KInputListener.KEY_FIRE)
				|| common.isKeyDown(KInputListener.KEY_AFFIRM) 
				|| common.isTouchScreen()) {
			dialogSwitch:
			switch (dialogType) {
			case Dialog_NOM:
			case Dialog_Task:
				int tmp = 0;
				if (curWorldEnd < showDialogStr.length) {
					// A full page turns: the next page starts where this one ended, the code count
					// resets and the last drawn color is carried into slot 0.
					if (curWorldEnd - curWorldBegin >= (heightCount * widthCount + curWorldAdd)) {
						curWorldBegin = curWorldEnd;
						curWorldAdd = 0;
						wordsColor[0] = wordsColor[tempIndex];

						isEnd = false;
					} else {
						// The page is still typing, so the press fills the rest of it at once
						// instead of turning.
						while (curWorldEnd - curWorldBegin < (heightCount * widthCount + curWorldAdd - tmp)
								&& curWorldEnd < showDialogStr.length) {
							if (showDialogStr[curWorldEnd] == '#') {
								curWorldAdd += COLOR_BITES;
								curWorldEnd += COLOR_BITES;
							} else {
								curWorldEnd++;

							}
						}
					}
				} else {
					// Past the end of the text: page counters, name and face are reset so the next
					// initDialog starts from character 0.
					wordsColor[0] = wordsColor[tempIndex];
					isDrawDialog = false;
					curWorldBegin = 0;
					curWorldEnd = 0;
					curWorldAdd = 0;
					isEnd = false;
					dialogName = null;
					GameManager.getInstance().face.setVisible(false);
					if (CWAEventScript.getInstance().continueScript) {
						CWAEventScript.getInstance().continueScript = false;
						// The ended dialog's portrait is released before the script goes on, so a
						// portrait the next dialog opens is kept.
						if (headImg != null) {
							headImg.removeSprite();
							headImg = null;
						}
						CWAEventScript.getInstance().runScript();
						if (MenuUI.getInstance().common != null) {
							MenuUI.getInstance().common.setBanKey(true);
							if (MenuUI.hand != null) {
								MenuUI.hand.setVisible(false);
							}
							CWAEventScript.getInstance().setRectArg(5, 0);
						}
					}
				}
				break;
			case Dialog_Mid:
			case Dialog_SYS_ONE:
				if (curWorldEnd < showDialogStr.length) {
					curWorldBegin = curWorldEnd;
					curWorldAdd = 0;
					wordsColor[0] = wordsColor[tempIndex];

				} else {
					isDrawDialog = false;
					curWorldBegin = 0;
					curWorldEnd = 0;
					curWorldAdd = 0;
					if (CWAEventScript.getInstance().continueScript) {
						CWAEventScript.getInstance().continueScript = false;
						CWAEventScript.getInstance().runScript();
						if (MenuUI.getInstance().common != null) {
							MenuUI.getInstance().common.setBanKey(true);
							if (MenuUI.hand != null) {
								MenuUI.hand.setVisible(false);
							}
							CWAEventScript.getInstance().setRectArg(5, 0);
						}
					}
				}
				break;
				
			// Two-line boxes close on any press. For experience rewards the boxes form a chain
			// (pending skill, then each level gained, then the next follower), and each step
			// reopens a box and leaves through break dialogSwitch so the script is not resumed
			// until the chain ends.
			case Dialog_SYS_Double:
				isDrawDialog = false;
				switch (getPriseType) {
				case EXCEPTION:
					// while more experience boxes follow, the script is not continued yet
					if (learnSkillID > -1) {
						initGetSkillBox(
								HeroControl.followID[heroCount], learnSkillID);
						learnSkillID = -1;
						break dialogSwitch;
					} else if (lvUpCount > 0) {
						CWAMusicEffect.playSoundEffect(8);
						// Only for the first follower and when the first SMS slot holds -100: a
						// score is built from stats 3 to 6 plus a quarter of stats 0 and 1 of hero
						// 0, and GameManager.jifen[0] keeps the highest value, capped at 60000.
						if(Sms.smsIdIndex[0]==-100&&HeroControl.followID[heroCount]==0){
							int jifen0 = HeroControl.f_heroPro[0][3]+HeroControl.f_heroPro[0][4]
							     		 +HeroControl.f_heroPro[0][5]+HeroControl.f_heroPro[0][6]
							     		 +(HeroControl.f_heroPro[0][1]>>2)+(HeroControl.f_heroPro[0][0]>>2);
							if(GameManager.jifen[0]<jifen0){
								GameManager.jifen[0] = jifen0;
								if(GameManager.jifen[0]>60000)
									GameManager.jifen[0] = 60000;
								int i=GameManager.jifen[0];
							}
						}
						// Levels are shown oldest first: with heroLv 7 and lvUpCount 2 the boxes
						// read level 6, then level 7, and any skill learnt at each level is queued
						// for the next press.
						initLvUpBox(
								HeroControl.followID[heroCount],
								HeroControl.heroLv[HeroControl.followID[heroCount]]
										- lvUpCount + 1);
						learnSkillID = getNewSkill(
								HeroControl.followID[heroCount],
								(byte) (HeroControl.heroLv[HeroControl.followID[heroCount]]
										- lvUpCount + 1));
						lvUpCount--;
						break dialogSwitch;
					} else if (isAllHeroGet) {
						// heroCount indexes followID and the test is inclusive, so followers up to
						// index followLenth are processed.
						heroCount++;
						if (heroCount <= HeroControl.followLenth) {
							initHeroExpBox(HeroControl.followID[heroCount],
									getException);
							lvUpCount = HeroControl.getInstance().getExp(
									HeroControl.followID[heroCount],
									(short) getException);
							break dialogSwitch;
						} else {
							isDrawDialog = false;
							isAllHeroGet = false;
						}
					} else {
						isDrawDialog = false;
					}
					break;

				default:
					break;
				}
			
				if (CWAEventScript.getInstance().continueScript) {
					if (MenuUI.getInstance().common != null) {
						MenuUI.getInstance().common.setBanKey(true);
					}
					CWAEventScript.getInstance().continueScript = false;
					CWAEventScript.getInstance().runScript();
					if (MenuUI.getInstance().common != null) {
						MenuUI.getInstance().common.setBanKey(true);
						if (MenuUI.hand != null) {
							MenuUI.hand.setVisible(false);
						}
						CWAEventScript.getInstance().setRectArg(5, 0);
					}
				}
				break;

			default:
				break;
			}

		}
	}
	}

	/**
	 * The text roll takes over the whole screen; the dialog and options are drawn only when no
	 * roll is active.
	 */
	public void render(Graphics g) {
		if (!drawWordsRoll(g)) {
			drawDialog(g);
			drawOption(g);
		}
	}

	public boolean init() {
		return true;
	}

	public void release() {

	}

	/**
	 * Same film-state guard as setGame. A null string keeps the previous text, and the Save and
	 * two-line types leave heightCount unchanged.
	 */
	public void initDialog(byte type, String dialog) {
		if (GameManager.getInstance().getState()==GAMESTATE_RUN_FILM&&
				MenuUI.isDrawUI&&type==Dialog_SYS_ONE) {
			
		} else {
		if (dialog != null) {
			showDialogStr = dialog.toCharArray();
		}
		dialogType = type;
		switch (dialogType) {
		case Dialog_NOM:
			heightCount = 2;
			break;
		case Dialog_Mid:
			heightCount = 1;
			break;
		case Dialog_Task:
			heightCount = 2;
			break;
		case Dialog_SYS_ONE:
			heightCount = 1;
			break;
		default:
			break;
		}
		isDrawDialog = true;
		}
	}

	/**
	 * Opens a two-row named dialog. headIndex is 1-based and CWATools.headIndex holds pairs,
	 * sprite at 2*(headIndex-1) and action at the next slot; 0 or less shows no portrait. Page
	 * counters are not reset here, so they rely on the previous dialog having closed through
	 * keyDialog.
	 */
	public void initDialog(String dialog, String name, int headIndex) {
		dialogType = Dialog_NOM;
		isDrawDialog = true;

		showDialogStr = dialog.toCharArray();
		if (headIndex <= 0) {
			headImg = null;
		} else {
			headImg = new CWASprActor();
			headImg.initSprite(CWATools.headIndex[(headIndex - 1) << 1], false);
			headImg.setAction(CWATools.headIndex[((headIndex - 1) << 1) + 1],
					ANIMATE_REPEAT, true);
			headImg.setPosition(CWACommon.getWidth(), CWACommon.getHeight()
					- (dialogBG_H + 20));
			headImg.setVisible(true);
		}
		dialogName = name;
		heightCount = 2;
	}

	/**
	 * Applies a reward and prepares its two-line box. The return is false only when the bag is
	 * full and the item is not added; every other case, including unknown types, returns true.
	 */
	public boolean initGetPrise(int heroID, int type, int id, int num) {
		boolean over = false;
		int t = id % 100;
		dialogType = Dialog_SYS_Double;
		getPriseType = type;
		isDrawDialog = true;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			doubleTip = new String[2];
			// Types 0 to 9 are item groups and the item code is group*100 plus id%100; e.g. type 3
			// with id 1205 gives item 305 and name itemName[3][5].
			if (!HeroControl.addItem((short) (t + type * 100),
					(short) num)) {
				doubleTip[0] = "背包已满";
				doubleTip[1] = "当前物品未获得";
			} else {
				doubleTip[0] = "获得物品";
				doubleTip[1] = CWADataManager.itemName[type][t][0]
						+ " x " + num;
				over = true;
				CWAMusicEffect.playSoundEffect(4);
			}

			break;
		case MONEY:
			doubleTip = new String[2];
			HeroControl.changeMoney(num);
			if (num < 0) {
				doubleTip[0] = "失去金钱";
			} else {
				doubleTip[0] = "获得金钱";
			}
			doubleTip[1] = Math.abs(num) + "";
			over = true;
			CWAMusicEffect.playSoundEffect(4);
			break;
		case GAME_CION:
			doubleTip = new String[2];
			HeroControl.changeFlintMoney(num);
			if (num < 0) {
				doubleTip[0] = "失去星石";
			} else {
				doubleTip[0] = "获得星石";
			}
			doubleTip[1] = Math.abs(num) + "";
			over = true;
			CWAMusicEffect.playSoundEffect(4);
			break;
		case EXCEPTION:
			// heroID -1 rewards every follower starting at index 0, with isAllHeroGet letting
			// keyDialog step through the rest; otherwise heroID is used as the followID index.
			if (heroID == -1) {
				isAllHeroGet = true;
				heroCount = 0;
			} else {
				heroCount = heroID;
			}
			getException = num;
			initHeroExpBox(HeroControl.followID[heroCount], getException);
			lvUpCount = HeroControl.getInstance().getExp(
					HeroControl.followID[heroCount], (short) getException);
			CWAMusicEffect.playSoundEffect(4);
			over = true;
			break;
		default:
			over = true;
			break;
		}

		return over;
	}

	/**
	 * State for the experience chain that keyDialog steps through: follower index, experience
	 * amount, levels left to show and a queued skill, -1 when none.
	 */
	private boolean isAllHeroGet = false;
	private int heroCount = -1;
	private int getException = -1;
	private int lvUpCount = -1;
	private int learnSkillID = -1;

	private String doubleTip[] = new String[2];

	/**
	 * A heroID of -1 or below still opens the box but leaves the previous tip lines.
	 */
	private void initHeroExpBox(int heroID, int expNum) {
		isDrawDialog = true;
		dialogType = Dialog_SYS_Double;
		getPriseType = EXCEPTION;
		if (heroID > -1) {
			doubleTip = new String[2];
			doubleTip[0] = HeroControl.heroName[heroID] + "【获得经验】";
			doubleTip[1] = expNum + "";
		}
	}

	private void initLvUpBox(int HeroID, int lv) {
		isDrawDialog = true;
		dialogType = Dialog_SYS_Double;
		getPriseType = EXCEPTION;
		doubleTip = new String[2];
		doubleTip[0] = HeroControl.heroName[HeroID];
		doubleTip[1] = "等级提升至" + lv + "级";
	}

	private void initGetSkillBox(int HeroID, int skillID) {
		isDrawDialog = true;
		dialogType = Dialog_SYS_Double;
		getPriseType = EXCEPTION;
		doubleTip = new String[2];
		doubleTip[0] = HeroControl.heroName[HeroID] + "学习技能";
		doubleTip[1] = CWADataManager.skillName[skillID][0];
	}

	/**
	 * skillLearnLv[H_ID] holds pairs of (skill, level); the first pair whose level equals lv wins.
	 * For {12, 5, 13, 8} and lv 8 the result is 13; no match gives -1.
	 */
	private short getNewSkill(int H_ID, byte lv) {
		short skillID = -1;
		for (int i = 0; i < HeroControl.skillLearnLv[H_ID].length >> 1; i++) {
			if (HeroControl.skillLearnLv[H_ID][(i << 1) + 1] == lv) {
				skillID = HeroControl.skillLearnLv[H_ID][(i << 1)];
				return skillID;
			}
		}
		return skillID;
	}

	/**
	 * Fills the central half of the screen with white; heroID is not used.
	 */
	public void drawHeroLvUp(Graphics g, int heroID) {
		CWADraw.fillRect(g, 0x00ffffff, CWACommon.getWidth() >> 2, CWACommon.getHeight() >> 2,
				CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1);
	}

	/**
	 * A negative type changes nothing. Type 1 and 2 set the header line; any other type updates
	 * the task state but keeps the header from the previous box, while the second line always
	 * becomes the task's text.
	 */
	public void initUpdateTask(int taskID, int type) {
		if (type >= 0) {
			dialogType = 13;
			isDrawDialog = true;
			HeroControl.updateTaskState(taskID, type);
			dialogType = Dialog_SYS_Double;
			if (type == 1) {
				doubleTip[0] = "任务完成";
			} else if (type == 2) {
				doubleTip[0] = "接受任务";
			}
			doubleTip[1] = CWADataManager.taskStr[taskID][0];
		}

	}

	/**
	 * NOM and Task draw a bottom box with left-top anchored text (anchor 20 is Graphics.LEFT|TOP);
	 * the triangle shows for 5 of every 10 waiting frames. Mid and one-line notices size a centred
	 * box to the visible characters on the page, plus 50 px.
	 */
	public void drawDialog(Graphics g) {
		if (isDrawDialog) {
			switch (dialogType) {
			case Dialog_NOM:
			case Dialog_Task:
				CWADraw.drawDialogBG(g, 0, CWACommon.getHeight() - dialogBG_H - 20,
						CWACommon.getWidth(), dialogBG_H + 20, 175, 0);
				drawDialogName(g);
				drawDialog(g, 0, CWACommon.getHeight() - dialogBG_H - 10, 20);
				if (isEnd && (showEndCount % 10) < 5) {
					g.setColor(0x0000ff00);
					g.fillTriangle(CWACommon.getWidth() >> 1, CWACommon.getHeight() - 5,
							(CWACommon.getWidth() >> 1) + 5, CWACommon.getHeight() - 8,
							(CWACommon.getWidth() >> 1) - 5, CWACommon.getHeight() - 8);
				}
				break;
			case Dialog_Mid:
			case Dialog_SYS_ONE:
				int bgX = (CWACommon.getWidth() - (curWorldEnd - curWorldBegin - curWorldAdd)
						* CWACommon.getFontWidth() - 50) >> 1;
				int bgY = (CWACommon.getHeight() - CWACommon.getFontHeight() - (CWACommon
						.getFontHeight())) >> 1;
				int bgWidth = (curWorldEnd - curWorldBegin - curWorldAdd)
						* CWACommon.getFontWidth() + 50;
				int bgHeight = CWACommon.getFontHeight() + (CWACommon.getFontHeight());
				CWADraw.drawDialogBG(g, bgX, bgY, bgWidth, bgHeight, 255,
						1);
				drawDialog(g, (CWACommon.getWidth() - 40) >> 1,
						(CWACommon.getHeight() - CWACommon.getFontHeight()) >> 1, 17);
				break;
			case Dialog_SYS_Double:
				// Width comes from the longer tip's char count. Since >> binds looser than - and
				// +, x is (W - 60 - len*fontW)/2 and y is (H - 3*fontH)/2, a three-line-high box
				// centred on screen.
				bgWidth = doubleTip[0].length() > doubleTip[1].length() ? doubleTip[0]
						.length() : doubleTip[1].length();
				CWADraw.drawDialogBG(g, CWACommon.getWidth() - 60 - bgWidth
						* CWACommon.getFontWidth() >> 1, CWACommon.getHeight()
						- (CWACommon.getFontHeight() << 1)
						- CWACommon.getFontHeight() >> 1, 60 + bgWidth
						* CWACommon.getFontWidth(), (CWACommon.getFontHeight() << 1)
						+ CWACommon.getFontHeight(), 255, 1);
				drawSysDouble(g);
				break;
			case Dialog_Save:
				drawGameSave(g);
				break;
			default:
				break;
			}
		}
	}
	private void drawSysDouble(Graphics g) {
		for (int i = 0; i < doubleTip.length; i++) {
			CWADraw.drawString(g, doubleTip[i], CWACommon.getWidth() >> 1, 
					(CWACommon.getHeight() >> 1) - CWACommon.getFontHeight()
					+ (CWACommon.getFontHeight() + 5 ) * i,
					17, 0);
		}
	}

	/**
	 * Draws the current page character by character. i walks the text and skips codes, while temp
	 * counts only visible characters, so codes take no grid cell; the cell is column (temp-begin)
	 * % widthCount, row (temp-begin) / widthCount.
	 */
	private void drawDialog(Graphics g, int D_X, int D_Y, int align) {

		temp = curWorldBegin;
		for (int i = curWorldBegin; i < curWorldEnd; i++) {
			// a '#' starts a color code of COLOR_BITES characters, e.g. #RRGGBB
			for (; i < showDialogStr.length; i += COLOR_BITES) {
				if (showDialogStr[i] == '#') {
					StringBuffer s = new StringBuffer();
					for (int j = 0; j < COLOR_BITES; j++) {
						s.append(showDialogStr[i + j]);
					}
					wordsColIndex++;
					wordsColIndex = (wordsColIndex >= wordsColor.length) ? 0
							: wordsColIndex;
					wordsColor[wordsColIndex] = getColor(s.toString());
					g.setColor(wordsColor[wordsColIndex]);
				} else {
					break;
				}
			}
			int x = (temp - curWorldBegin) % widthCount;
			int y = (temp - curWorldBegin) / widthCount;
			g.setColor(wordsColor[wordsColIndex]);
			int char_X = 0;
			switch (align) {
			// Anchor 17 is Graphics.HCENTER|TOP; moving left by half a glyph per visible character
			// centres the line on D_X.
			case 17:
				char_X = widthGap
						+ CWACommon.getFontWidth() * x
						+ D_X
						- ((CWACommon.getFontWidth() >> 1) * (curWorldEnd - curWorldAdd - curWorldBegin));
				break;
			case 20:
				char_X = widthGap + CWACommon.getFontWidth() * x + D_X;
				break;
			default:
				break;
			}
			if (i < showDialogStr.length)
				g.drawChar(showDialogStr[i], char_X,
							CWACommon.getFontHeight() * y + D_Y,
								align);
			temp++;
		}
		// The ring index restarts at 0 every frame, so tempIndex keeps the last color for the page
		// turn in keyDialog.
		tempIndex = wordsColIndex;
		wordsColIndex = 0;
	}
	
	public void initSysDouble(String s1,String s2){
		dialogType = Dialog_SYS_Double;
		// A type outside the experience reward, so keyDialog just closes this box and resumes any
		// waiting script.
		getPriseType = 14;
		doubleTip= new String[2];
		doubleTip[0] = s1;
		doubleTip[1] = s2;
		isDrawDialog = true;
	}

	/**
	 * Turns each character into 4 bits and reads the bit string as one number. '#' becomes 0000,
	 * so "#ff0000" yields 0000 followed by 24 bits, i.e. 0xff0000.
	 */
	public int getColor(String s) {
		char[] ch = s.toCharArray();
		StringBuffer temp_str = new StringBuffer();
		int i;
		for (i = 0; i < ch.length; i++) {
			temp_str.append(getBite(ch[i]));
		}
		ch = temp_str.toString().toCharArray();
		int color = 0;
		for (i = 0; i < ch.length; i++) {
			if (ch[i] == '1')
				color += 1 << (ch.length - i - 1);
		}
		return color;
	}

	public char temp1[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };
	public char temp2[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F' };
	public String tem_str[] = { "0000", "0001", "0010", "0011", "0100", "0101",
			"0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101",
			"1110", "1111" };

	/**
	 * Maps a hex digit in either case to its 4-bit string; any other character maps to "0000".
	 */
	public String getBite(char s) {
		for (int i = 0; i < temp1.length; i++) {
			if (s == temp1[i] || s == temp2[i]) {
				return tem_str[i];
			}
		}
		return "0000";
	}

	/**
	 * Nothing runs unless the input source is set and listening; keys are fetched once, then
	 * dialog, options and roll each read the same frame's state.
	 */
	public void update() {
		if (common != null) {
			if (common.onListen) {
				common.getKey();
				if (isDrawDialog)
					keyDialog();
				keyOption();
				keyWordsRoll();
				if (headImg != null)
					headImg.update();

				
			}
		}
	}

	/**
	 * Opens a choice list with the first entry selected; the static fields persist across
	 * instances.
	 */
	public static void initOption(String[] str) {
		isDrawOption = true;
		optionStr = str;
		maxOption = str.length;
		curOptionIndex = 0;
	}

	private static String optionStr[] = null;
	private static int maxOption = 0;
	private static int curOptionIndex = 0;

	/**
	 * Up and down wrap around the list. Confirming or tapping a row maps the choice through
	 * CWAEventScript.option for the current optionIndex into the event index, then resumes the
	 * script.
	 */
	public void keyOption() {
		if (isDrawOption) {
			if (common.isKeyDown(KInputListener.KEY_NUM2)
					|| common.isKeyDown(KInputListener.KEY_UP)) {
				curOptionIndex--;
				if (curOptionIndex < 0)
					curOptionIndex = maxOption - 1;
			} else if (common.isKeyDown(KInputListener.KEY_NUM8)
					|| common.isKeyDown(KInputListener.KEY_DOWN)) {
				curOptionIndex++;
				if (curOptionIndex > maxOption - 1)
					curOptionIndex = 0;
			} else if (common.isKeyDown(KInputListener.KEY_NUM5)
					|| common.isKeyDown(KInputListener.KEY_FIRE)
					|| common.isKeyDown(KInputListener.KEY_AFFIRM) || isTouchOption()) {
				isDrawOption = false;
				CWAEventScript.getInstance().eventItemIndex=CWAEventScript.option[CWAEventScript.optionIndex][curOptionIndex];
				CWAEventScript.getInstance().runScript();
			}
		}
	}

	/**
	 * Each row is a 300 px box centred horizontally and spaced fontHeight + 40 apart;
	 * isTouchOption uses the same rectangles, so both must change together.
	 */
	public void drawOption(Graphics g) {
		if (isDrawOption) {
			for (int i = 0; i < maxOption; i++) {
				CWADraw.drawDialogBG(g, (CWACommon.getWidth() >> 1) - 150,
						(CWACommon.getHeight() >> 1)
						- ((maxOption * (CWACommon.getFontWidth() + 40)) >> 1)
								+ (CWACommon.getFontHeight() + 40) * i, 300,
								CWACommon.getFontHeight() + 10, 255, 1);
				CWADraw.drawString(g, optionStr[i], CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 1)
								- ((maxOption * (CWACommon.getFontWidth() + 40)) >> 1)
								+ 5 + (CWACommon.getFontHeight() + 40) * i,
						17, 0);
			}
		}
	}

	private String rollWords[] = null;
	private int rollWordsIndex = 0;
	private int rollWordsspeed = 1;
	private int rollWordsCount = 0;

	/**
	 * Each '#'-separated piece becomes one line of the roll, starting below the visible window at
	 * speed 3.
	 */
	public void initWordsRoll(String s) {
		rollWords = CWATools.split(s, "#");
		rollWordsIndex = 0;
		rollWordsCount = 0;
		rollWordsspeed = 3;
		isTouchRoll = false;
	}
	private boolean isTouchRoll = false;
	/**
	 * Advances the roll one step every second frame, two more per frame while affirm is held or
	 * the bottom-left 50x50 area has been touched; back skips it. The roll ends once its last line
	 * has scrolled above the top of the clip.
	 */
	public boolean keyWordsRoll() {
		boolean over = false;
		if (rollWords != null) {
			if (MainCanvas.gameCount % 2 == 0) {
				rollWordsCount++;
			}
			if (common.isTouchDown(0, CWACommon.getHeight() - 50, 50, 50)) {
				isTouchRoll = true;
			}
			if (common.isTouchScreen()) {
				isTouchRoll = false;
			}
			if (common.isKeyHold(KInputListener.KEY_AFFIRM) || isTouchRoll) {
				rollWordsCount += 2;
			} else if (common.isTouchReturn() || common.isKeyHold(KInputListener.KEY_BACK)) {
				CWAEventScript.getInstance().runScript();
				rollWords = null;
				return true;
			}
			
			// With H = 320, font 16 and 10 lines: 240 - 3c + 160 <= 80, so it ends at count 107.
			if (CWACommon.getHeight() / 4 * 3 - rollWordsspeed * rollWordsCount
					+ rollWords.length * CWACommon.getFontHeight() <= CWACommon.getHeight() / 4) {
				CWAEventScript.getInstance().runScript();
				rollWords = null;
			}
			over = true;
		}
		return over;
	}

	/**
	 * Blacks out the screen and draws the lines clipped to the central half; the clip is reset
	 * before the two corner labels, anchored 36 (LEFT|BOTTOM) and 40 (RIGHT|BOTTOM), the left one
	 * over the speed-up touch area.
	 */
	public boolean drawWordsRoll(Graphics g) {
		boolean over = false;
		if (rollWords != null) {
			CWADraw.fillRect(g, 0x00, 0, 0, CWACommon.getWidth(), CWACommon.getHeight());
			g.setClip(CWACommon.getWidth() / 4, CWACommon.getHeight() / 4, CWACommon.getWidth() / 2,
					CWACommon.getHeight() / 2);
			for (int i = 0; i < rollWords.length; i++) {
				CWADraw.drawString(g, rollWords[i], CWACommon.getWidth() >> 1,CWACommon.getHeight() / 4 * 3
						- rollWordsspeed * rollWordsCount + CWACommon.getFontHeight() * i,
						17, 0x00ffffff);
			}
			CWADraw.SetClip(g);
			CWADraw.drawString(g, "加速", 0, CWACommon.getHeight(), 36, 0x00ffffff);
			CWADraw.drawString(g, "跳过", CWACommon.getWidth(), CWACommon.getHeight(), 40, 0x00ffffff);
			over = true;
		}
		return over;
	}

	
	
	/**
	 * Selects and reports the first row whose rectangle got a touch release.
	 */
	private boolean isTouchOption() {
		for (int i = 0; i < maxOption; i++) {
			if ((common.isTouchUp(
					(CWACommon.getWidth() >> 1) - 150,
					(CWACommon.getHeight() >> 1)
							- ((maxOption * (CWACommon.getFontWidth() + 40)) >> 1)
							+ (CWACommon.getFontHeight() + 40) * i, 300, CWACommon.getFontHeight() + 10))) {
				CWAMusicEffect.playSoundEffect(4);
				curOptionIndex = i;
				return true;
			}

		}
		return false;
	}

	/**
	 * The name box sits just above the dialog box and is 20 px wider than the name.
	 */
	private void drawDialogName(Graphics g) {
		if (headImg != null) {
			headImg.drawSprite(g, 0, 0);
		}
		if (dialogName != null && !dialogName.equals("")) {
			CWADraw.drawDialogBG(g, 0, CWACommon.getHeight()
					- dialogBG_H - 35 - CWACommon.getFontHeight(), CWACommon.getStrWidth(dialogName)+20, CWACommon.getFontHeight() + 15, 255, 1);
			CWADraw.drawString(g, dialogName, 10, CWACommon.getHeight()
					- dialogBG_H - 30 - CWACommon.getFontHeight(), 0, 0);
		}
	}
	
	/**
	 * A box twice the prompt's width and two font lines high, centred on screen, with the menu's
	 * confirm and back commands.
	 */
	private void drawGameSave(Graphics g){
		
		int bgWidth = CWACommon.getStrWidth("是否保存？");
		int bgHeight = CWACommon.getFontHeight();
		CWADraw.drawDialogBG(g, (CWACommon.getWidth() >> 1) - bgWidth, 
				(CWACommon.getHeight() >> 1) - bgHeight, bgWidth << 1, bgHeight << 1, 255, 1);
		CWADraw.drawString(g, "是否保存？", CWACommon.getWidth() >> 1, 
				(CWACommon.getHeight() >> 1) - (CWACommon.getFontHeight()>> 1),
				17, 0);
		MenuUI.drawCommand(g, true, true);
	}

}
