package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.cwa.xcj.XCJActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {

	public static boolean isDrawUI = false;
	private boolean popupMenu;
	private int mIndex1, mIndex2,mIndex3, mIndex4;
	private int curState, curState2;
	private int beginIndex;
	public CWACommon common;
	private String menuStr[];
	public static CWASprActor heroHead[];
	private Image menuBG;
	private Image HeadBG;
	private Image bagBGImg;
	private Image vert_arr;
	private Image level_arr;
	private Image[] BarImg;
	private String heroProStr[];
	private static Image commonImg;
	public static CWASprActor itemIcon[] = null;
	private Image yellowBG;
	private int[] equCoord;
	private Image chaImg;
	private Image heroProBG;
	public static CWASprActor button[];// 按鈕
	public static CWASprActor XXSpr[] = new CWASprActor[14];
	private Image nameImg;
	private Image nameBG;
	private Image bagListImg;
	private Image countShowBG;
	private Image stoveUNImg;
	private Image stoveImg;
	private Image finishImg;
	private Image sysMenuBG;
	private Image JSBGImg;
	public static boolean[] isPressedButton;
	private short tempTaskInfo[][];
	private boolean isShowHeroCh, isCountMenu;
	public static CWASprActor heroIcon[];
	public CWASprActor[] menuSkillIcon;
	private Image lock;
	private Image cover;
	private Image ch_Words;
	private Image ch_BG;
	private Image unCh_Words;
	private Image unCh_BG;
	private Image ShowHeroBG;
	public static CWASprActor hand;

	public void update() {
		if (common != null && common.onListen) {
			common.getKey();
			// Every touch release anywhere clears all pressed flags, so a button only looks
			// pressed while a finger is still down.
			if (common != null && common.isTouchUp(0, 0, getWidth(), getHeight())) {
				for (int i = 0; i < isPressedButton.length; i++) isPressedButton[i] = false;
			}

			// The overlays are checked in priority order: count box, then hero choice, then
			// dialog. While any is open, the menu page below gets no keys.
			if (isCountMenu) {
				keyNumberShow();
			} 
			else if (isShowHeroCh) {
				keyHeroCh();
			} 
			else if (Dialog.isDrawDialog) {
				Dialog.getInstance().keyDialog();
			} 
			else {
				
				if (common.isTouchUp(460, 314,40, 40)) { 
					XCJActivity.getInstance();
				}
				else if (common.isTouchUp(520, 314,40, 40)) { 
					XCJActivity.getInstance();
				}
				else if (common.isTouchUp(580, 314,40, 40)) { 
					XCJActivity.getInstance();
				} 
				// When updateMoveOff reports true, it consumes the whole frame, so no page keys,
				// sprite updates or script continuation run.
				if (updateMoveOff()) {
					return;
				}

				// the shop page has no menu options to touch
				if (curState != 8 && touchEnter()) {
					curState = 0;
					curState2 = 0;
					beginIndex = 0;
					setIndexNull();
					popupMenu = false;
					switch (mIndex1) {
						case 1:
						case 2:
							mIndex4 = 0;
							break;

						case 3:
							// The bag page opens with filter 0 and builds its temporary list at
							// once, so it draws filled on the first frame.
							curState2 = 1;
							mIndex3 = 0;
							mIndex4 = 0;
							// curState is mIndex1 + 1; setCurState applies the same offset in
							// reverse.
							curState = mIndex1 + 1;
							bagFilter(mIndex3, false);
							getBagTempArray();
							break;

						case 4:
							mIndex3 = 0;
							mIndex4 = 0;
							getFilterTask(0);
							// The first filtered task's text is taken from column 12 of
							// tempTaskInfo, so getFilterTask must run before this line.
							smsIntro_add(	(CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),getWidth() / 3 - getFontWidth());
							break;

					}

					return;
				}

				for (int i = 0; i < XXSpr.length; i++) {
					XXSpr[i].update();
				}
				for (int i = 0; i < heroHead.length; i++) {
					heroHead[i].update();
				}
				
				// Keys go to the page named by curState; pages 1 to 8 are the ones entered from
				// the menu, and 0 is the option list itself.
				switch (curState) {
					case 0:
						keyEnter();
						break;

					case 1:
						keyEqu();
						break;

					case 2:
						keySkill();
						break;

					case 3:
						keyM_XX();
						break;

					case 4:
						keyM_Prise();
						break;

					case 5:
						keyTask();
						break;

					case 6:
						// Only the first 8 item icons animate on the refine page.
						for (int i = 0; i < 8; i++) {
							itemIcon[i].updateAction();
						}
						keyRefine();
						break;

					case 7:
						keySys();
						break;

					case 8:
						keyShop();
						break;
				}

				// 清值
				if (common != null	&& common.isTouchUp(0, 0, getWidth(), getHeight())) {
					for (int i = 0; i < isPressedButton.length; i++) isPressedButton[i] = false;
				}

				hand.update();
				// The flag is cleared before runScript, so a script that asks to continue again is
				// not lost.
				if (CWAEventScript.getInstance().continueScript) {
					CWAEventScript.getInstance().continueScript = false;
					CWAEventScript.getInstance().runScript();
				}
			}
		}

	}

	public void render(Graphics g) {
		// Draw order sets layering. The count box, hero choice, return button, script rectangle,
		// hand and dialog come after the page, and the dialog is drawn last so it is on top.
		CWADraw.drawImage(g, menuBG, 0, 0, 0, 0);
		if (curState != 8) {
			drawMenuOption(g);
		}
		drawMoney(g);
		switch (curState) {
			case 0:
				// On the option list the highlighted option's page is drawn as a preview. Preview
				// index n matches page n + 1.
				switch (mIndex1) {
					case 0:
						drawEqu(g);
						drawHeroPro(g,
								HeroControl.followID[mIndex2 == -1 ? 0
										: mIndex2]);
						break;

					case 1:
						drawSkill(g);
						break;

					case 2:
						drawXX(g);
						break;

					case 3:
						drawProp(g);
						break;

					case 4:
						drawTask(g);
						break;

					case 5:
						drawRefine(g);
						break;

					case 6:
						drawSys(g);
						break;
				}
				break;

			case 1:
				drawMEqu(g);
				break;

			case 2:
				drawSkill(g);
				break;

			case 3:
				drawXX(g);
				break;

			case 4:
				drawProp(g);
				break;

			case 5:
				drawTask(g);
				break;

			case 6:
				drawRefine(g);
				break;

			case 7:
				drawSys(g);
				break;

			case 8:
				drawShop(g);
				break;
		}

		drawNumberShow(g);
		drawHeroChBox(g);
		drawReturn(g);

		CWAEventScript.getInstance().drawRect(g);
		hand.drawSprite(g, 0, 0);
		Dialog.getInstance().drawDialog(g);
	}

	public static void loadButton() {
		// One head per follower plus one, indexed the same way as HeroControl.followID.
		heroHead = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i] = new CWASprActor();
			// * binds before <<, so the index is followID * 6; for example, id 2 reads
			// headIndex[12].
			heroHead[i].initSprite(CWATools.headIndex[HeroControl.followID[i] * 3 << 1], false);
		}
		
		hand = new CWASprActor();
		hand.initSprite(147, false);
		
	}

	public static void initBotton() {
		// Buttons are built only once. releaseMenuUIPre sets button back to null, so the next
		// preload rebuilds them.
		if (button == null) {
			button = new CWASprActor[20];
			isPressedButton = new boolean[button.length];
			for (int i = 0; i < button.length; i++) {
				button[i] = new CWASprActor();
				button[i].initSprite(60, false);
			}
		}
	}

	/**
	 * Per-visit setup; menuUIPreLoadResouse must have run first, because update and render use the
	 * buttons, XXSpr and itemIcon it creates.
	 */
	public boolean init() {
		HeroControl.shopPagIndex = 0;
		loadButton();
		heroIcon = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroIcon.length; i++) {
			heroIcon[i] = new CWASprActor();
			heroIcon[i].initSprite(141, false);
		}
		for (int i = 0; i < menuSkillIcon.length; i++) {
			menuSkillIcon[i] = new CWASprActor();
			menuSkillIcon[i].initSprite(58, false);
		}
		chaImg = CWAImageManager.getImg(500);
		yellowBG = CWAImageManager.getImg(142);
		lock = CWAImageManager.getImg(141);
		cover = CWAImageManager.getImg(145);
		ch_Words = CWAImageManager.getImg(405);
		ch_BG = CWAImageManager.getImg(702);
		unCh_Words = CWAImageManager.getImg(404);
		unCh_BG = CWAImageManager.getImg(703);
		bagBGImg = CWAImageManager.getImg(7);
		moneyImg = CWAImageManager.getImg(407);
		level_arr = CWAImageManager.getImg(17);
		vert_arr = CWAImageManager.getImg(5);
		nameImg = CWAImageManager.getImg(415);
		nameBG = CWAImageManager.getImg(826);
		bagListImg = CWAImageManager.getImg(416);
		HeadBG = CWAImageManager.getImg(6);
		countShowBG = CWAImageManager.getImg(424);
		stoveImg = CWAImageManager.getImg(426);
		stoveUNImg = CWAImageManager.getImg(425);
		finishImg = CWAImageManager.getImg(15);
		sysMenuBG = CWAImageManager.getImg(428);
		heroProBG = CWAImageManager.getImg(16);
		commonImg = CWAImageManager.getImg(12);
		tuijianImg = CWAImageManager.getImg(830);

		for (int i = 0; i < BarImg.length; i++) {
			BarImg[i] = CWAImageManager.getImg(i + 417);
		}

		// The menu always opens on the option list.
		curState = 0;
		isDrawUI = true;
		return isDrawUI;
	}

	/**
	 * Shared sprites and backgrounds are created only when missing, so calling this twice neither
	 * reloads nor leaks them.
	 */
	public void menuUIPreLoadResouse() {
		initBotton();
		for (int i = 0; i < XXSpr.length; i++) {
			if (XXSpr[i] == null) {
				XXSpr[i] = new CWASprActor();
				XXSpr[i].initSprite(CWADataManager.XingXiuPro[i][9], false);
			}
		}

		if (itemIcon == null) {
			itemIcon = new CWASprActor[33];
			for (int i = 0; i < itemIcon.length; i++) {
				itemIcon[i] = new CWASprActor();
				itemIcon[i].initSprite(62, false);
			}
		}

		if (menuBG == null) menuBG = CWAImageManager.getImg(41);
		if (JSBGImg == null) JSBGImg = CWAImageManager.getImg(42);
		if (ShowHeroBG == null) ShowHeroBG = CWAImageManager.getImg(422);

	}

	public void releaseMenuUIPre() {
		for (int i = 0; i < button.length; i++) {
			button[i].removeSprite();
			button[i] = null;
		}
		button = null;

		for (int i = 0; i < XXSpr.length; i++) {
			XXSpr[i].removeSprite();
			XXSpr[i] = null;
		}
		for (int i = 0; i < itemIcon.length; i++) {
			itemIcon[i].removeSprite();
			itemIcon[i] = null;
		}

		itemIcon = null;
		CWAImageManager.releaseImg(41);
		CWAImageManager.releaseImg(42);
		CWAImageManager.releaseImg(422);

		menuBG = null;
		JSBGImg = null;
		ShowHeroBG = null;
	}

	/**
	 * Page state 5 puts the highlight on option 4. States 0 and 1 both highlight option 0.
	 */
	public void setCurState(int state) {
		curState = state;
		mIndex1 = state - 1;
		if (mIndex1 < 0) mIndex1 = 0;
		mIndex4 = 0;
	}

	public void release() {
		popupMenu = false;
		mIndex1 = 0;
		mIndex2 = 0;
		setIndexNull();

		curState = 0;
		curState2 = 0;

		isDrawUI = false;
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i].removeSprite();
			heroHead[i] = null;
		}
		heroHead = null;

		for (int i = 0; i < heroIcon.length; i++) {
			heroIcon[i].removeSprite();
			heroIcon[i] = null;
		}

		for (int i = 0; i < menuSkillIcon.length; i++) {
			menuSkillIcon[i].removeSprite();
			menuSkillIcon[i] = null;
		}

		for (int i = 0; i < BarImg.length; i++) {
			CWAImageManager.releaseImg(i + 417);
			BarImg[i] = null;
		}

		CWAImageManager.releaseImg(141);
		CWAImageManager.releaseImg(405);
		CWAImageManager.releaseImg(702);
		CWAImageManager.releaseImg(404);
		CWAImageManager.releaseImg(703);
		CWAImageManager.releaseImg(7);
		CWAImageManager.releaseImg(407);
		CWAImageManager.releaseImg(17);
		CWAImageManager.releaseImg(5);
		CWAImageManager.releaseImg(415);
		CWAImageManager.releaseImg(416);
		CWAImageManager.releaseImg(421);
		CWAImageManager.releaseImg(6);
		CWAImageManager.releaseImg(424);
		CWAImageManager.releaseImg(426);
		CWAImageManager.releaseImg(425);
		CWAImageManager.releaseImg(15);
		CWAImageManager.releaseImg(428);
		CWAImageManager.releaseImg(16);
		CWAImageManager.releaseImg(500);
		CWAImageManager.releaseImg(12);
		CWAImageManager.releaseImg(826);
		CWAImageManager.releaseImg(142);

		yellowBG = null;
		chaImg = null;
		commonImg = null;
		heroProBG = null;
		sysMenuBG = null;
		finishImg = null;
		stoveUNImg = null;
		stoveImg = null;
		countShowBG = null;
		HeadBG = null;
		bagListImg = null;
		nameImg = null;
		nameBG = null;
		vert_arr = null;
		level_arr = null;
		moneyImg = null;
		bagBGImg = null;
		unCh_BG = null;
		unCh_Words = null;
		ch_BG = null;
		ch_Words = null;
		lock = null;
		cover = null;
		nameBG = null;
		tuijianImg = null;
	}

	/**
	 * Option labels are 38-pixel rows of one strip; option index picks the row. The chosen label
	 * sits 1 pixel lower than the normal one.
	 */
	private void drawMenuOption(Graphics g, int x, int y, int index,
			boolean isChoosed) {
		if (isChoosed) {
			CWADraw.drawImage(g, ch_BG, 0, x, y, 0);
			g.drawRegion(ch_Words, 0, index * 38, unCh_Words.getWidth(),
					38, 0, x + 10, y + 1, 0);
		}
		else {
			CWADraw.drawImage(g, unCh_BG, 0, x, y, 0);
			g.drawRegion(unCh_Words, 0, index * 38, unCh_Words.getWidth(),
					38, 0, x + 10, y, 0);
		}
	}

	private void drawMenuOption(Graphics g) {
		// Rows are 46 pixels apart, starting at y = 20: option 0 at 20, option 6 at 296.
		int y = 0;
		for (int i = 0; i < 7; i++) {
			y += 46;
			drawMenuOption(g, 20, y - 26, i, i == mIndex1);
		}
	}

	private void drawEqu(Graphics g) {
		heroHead[mIndex2].drawSprite(g, (short) 0, (byte) -1, getWidth(),
				getHeight() - 70);

		drawHeroName(g);

		for (int i = 0; i < HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0	: mIndex2]].length; i++) {
			// equCoord holds x,y pairs; slot i uses entries 2i and 2i+1, for example slot 3 at
			// equCoord[6], equCoord[7].
			drawUNChBag(g, equCoord[i << 1], equCoord[(i << 1) + 1], 0);
			// mIndex4 == -1 marks that the cursor is in the equipment slots, so only then is the
			// slot highlighted.
			if (i == mIndex3 && mIndex4 == -1) {
				drawChBag(g, equCoord[i << 1], equCoord[(i << 1) + 1], 0);
			}

			// A first field of -1 means the slot is empty. Field 2 is the icon frame.
			if (HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0	: mIndex2]][i][0] != -1) {
				itemIcon[i]	.drawSprite(g,	HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0 	: mIndex2]][i][2],(byte) -1,equCoord[i << 1] + 25,equCoord[(i << 1) + 1] + 26);
			}
		}

		if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1) {
			// With the set bonus active, every slot except slot 0 gets the yellow frame.
			for (int i = 1; i < HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0: mIndex2]].length; i++) {
				CWADraw.drawImage(g, yellowBG, 0, equCoord[i << 1] - 7,equCoord[(i << 1) + 1] - 7, 0);
			}
		}
	}

	private void drawHeroPro(Graphics g, int heroID) {
		// (boxHeight - fontHeight - 2) >> 1 centres text vertically in a 14- or 28-pixel box. With
		// a 24-pixel font in a 28 box, the offset is 1.
		CWADraw.drawThickString(g, menuStr[0], 220, 50 + ((14-getFontHeight()-2)>>1),24,0xffff00, 0);
		CWADraw.drawNum(g, HeroControl.heroLv[heroID], 220, 50, 0, 20);

		CWADraw.drawThickString(g, menuStr[1], 220, 80 + ((28-getFontHeight()-2)>>1),24,0xffff00, 0);
		drawBar(g, 0, 220, 80, HeroControl.n_heroPro[heroID][0],HeroControl.f_heroPro[heroID][0]);

		CWADraw.drawThickString(g, menuStr[2], 220, 120 + ((28-getFontHeight()-2)>>1),24,0xffff00, 0);
		drawBar(g, 1, 220, 120, HeroControl.n_heroPro[heroID][1],HeroControl.f_heroPro[heroID][1]);

		CWADraw.drawThickString(g, menuStr[3], 220, 160 + ((28-getFontHeight()-2)>>1),24,0xffff00, 0);
		drawExcBar(g, 220, 160, heroID);

		// Stats 3 to 8 form a 2-column, 3-row grid spaced 120 across and 35 down. Stat 6 lands at
		// (220, 270).
		for (int i = 3; i <= 8; i++) {
			
			CWADraw.drawThickString(g, heroProStr[i - 3], (i - 3) % 2 * 120 + 220,200 + ((i - 3) / 2 * 35)+ ((14-getFontHeight()-2)>>1),24,0xffff00, 0);
			CWADraw.drawNum(g, HeroControl.f_heroPro[heroID][i], (i - 3) % 2 * 120 + 220, 200 + (i - 3) / 2 * 35, 0, 20);
		}

		if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1) {
			// The bonus text is chosen by slot 1's item id modulo 100.
			drawCrollWordsLevel(g,150,  300+((14-getFontHeight()-2)>>1), 230,	HeroControl.equBuffStr[HeroControl.heroEqu[HeroControl.followID[mIndex2]][1][0] % 100],0);
		}
	}

	private void drawUNChBag(Graphics g, int x, int y, int LR) {
		g.drawRegion(bagBGImg, 0, 5, 50, 51, 0, x, y, LR);
	}

	private void drawHeroName(Graphics g, int x, int y, int heroID, int rd) {
		// name strip rows 0 and 1 are stored swapped
		if(heroID == 0)heroID = 1;
		else if(heroID == 1)heroID= 0;
		g.drawRegion(nameImg, 0, heroID * 33, nameImg.getWidth(), 32, 0, x, y,rd);
	}

	private void drawChBag(Graphics g, int x, int y, int LR) {
		g.drawRegion(bagBGImg, 52, 0, 65, 63, 0, x - 9, y - 6, LR);
		// The highlight is drawn a second time during the first 5 of every 10 frames, which gives
		// it a pulse.
		if (MainCanvas.gameCount % 10 < 5) {
			g.drawRegion(bagBGImg, 52, 0, 65, 63, 0, x - 9, y - 6, LR);
		}
	}

	private Image moneyImg;
	private Image tuijianImg;

	private void drawMoney(Graphics g) {
		
		// The two purses sit 180 and 40 pixels left of screen centre. Their numbers start one icon
		// width to the right.
		g.drawRegion(	moneyImg, 0, 36, 33, 28, 0, (getWidth() >> 1) - 180,getHeight() - 25, Graphics.VCENTER | Graphics.LEFT);
		g.drawRegion(	moneyImg, 0, 0, 33, 36, 0, (getWidth() >> 1) - 40,getHeight() - 25, Graphics.VCENTER | Graphics.LEFT);
		CWADraw.drawNum(g, HeroControl.heroMoney, moneyImg.getWidth() + (getWidth() >> 1)	- 180, getHeight() - 25, 0,	Graphics.VCENTER | Graphics.LEFT);
		CWADraw.drawNum(g, HeroControl.flintMoney, moneyImg.getWidth() + (getWidth() >> 1)	- 40, getHeight() - 25, 0,		Graphics.VCENTER | Graphics.LEFT);
		
		drawTuijian(g, 480, 334, 20, 3);
	}

}
