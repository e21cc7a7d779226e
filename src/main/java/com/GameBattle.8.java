package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 战斗页面 **/
public class GameBattle extends CWACommon implements CWAGlobal {
	private CWASprActor[] battleSprite;
	private CWASprActor[] showWords;
	private CWASprActor smseffect;
	private CWASprActor console;
	private CWASprActor[] skillIcon;
	private CWASprActor[] proBG;
	private short skillIndex;
	private final short[][][] spriteXY;
	private Image shopBG;
	private Image shopCountShow;
	private boolean isShopPop;
	private boolean isShop;
	private int shopCount;
	private byte shopState;
	private int[][] atkValuse;
	private short[][] flicker;
	private int flickerIndex;
	private short flickerH;
	private int curHeroID;
	private int curEnemyID;
	private int[][] sprAct;
	private int sprActIndex;
	private int[] fightWinBox;
	private int fightWinIndex;
	private int maxHero;
	private int maxEnemy;
	private int[] HeroID;
	private int[][] F_Enemy_Pro;

	/** 键盘控制技能道具页面 **/
	private void keyFightItem() {
		if (isShopPop || isShop) {
			return;
		}
		if (isKeyDown(196640) || isTouchSkill()) {
			// Slot 8 is the return cell, not an item; every other slot maps to an item id.
			if (skillIndex == 8) {
				CWAMusicEffect.playSoundEffect(5);
				stateChange(1);
			} else {
				// 检查使用物品数量（数量不足时显示商店页面）
				CWAMusicEffect.playSoundEffect(3);
				// The item id is 800 plus the slot. Uses already spent in this battle are
				// subtracted from the stock, so the item is usable only while at least one unit
				// remains unspent; otherwise the shop opens directly with a count of 1.
				if (HeroControl.getItemNum(800 + skillIndex, -1) - getBattleUsedMed(800 + skillIndex) > 0) {
					switch (skillIndex) {
						case 5: {
							curEnemyID = getNextEnemyID(0);
							stateChange(2);
						}
							break;

						case 6: {
							if (checkHeroDead()) {
								curHeroID = getDeadHeroID(0);
								stateChange(0);
							} else {
								Dialog.getInstance().initDialog((byte) 3, "无死亡英雄");
								Dialog.getInstance().setGame(GameBattle.getInstance());
							}
						}
							break;
						case 7:
							if(CWAEventScript.BOSSFightFail){
								Dialog.getInstance().initDialog((byte) 3, "无法使用");
								Dialog.getInstance().setGame(GameBattle.getInstance());
							}else{
								smseffect.setAction((short) 0, (byte) -1, true);
								smseffect.setVisible(true);
								sprAct[sprActIndex][1] = 8;
								stateChange(15);
							}
							break;
						default: {
							curHeroID = getRanHeroID(0);
							stateChange(0);
						}
							break;
					}
				} else {
					isShop = true;
					shopCount = 1;
				}
			}
		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction((short) 4, (byte) -1, true);
			stateChange(1);
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// Slots form a 3x3 grid indexed 0..8, so subtracting 3 moves up one row; adding 9
			// before the modulo keeps the result non-negative, e.g. 1 - 3 + 9 = 7 wraps to the
			// bottom row.
			skillIndex = (short) ((skillIndex - 3 + 9) % 9);
			initMedScroll();
			setItemMessage();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			skillIndex = (short) ((skillIndex + 3 + 9) % 9);
			initMedScroll();
			setItemMessage();
		} else if (isKeyDown(16) || isKeyDown(16384)) {
			skillIndex = (short) ((skillIndex - 1 + 9) % 9);
			initMedScroll();
			setItemMessage();
		} else if (isKeyDown(64) || isKeyDown(32768)) {
			skillIndex = (short) ((skillIndex + 1 + 9) % 9);
			initMedScroll();
			setItemMessage();
		}
	}

	/** 技能道具页面绘制 **/
	private void drawfightItem(Graphics g) {
		proBG[1].drawSprite(g, (short) 9, (byte) -1, getWidth() >> 1, getHeight() >> 1);
		for (int i = 0; i <= 8; i++) {
			if (i == 8) {
				proBG[9].drawSprite(g, (short) 2, (byte) -1, 225 + i % 3 * 65 + 31, 80 + i / 3 * 65 + 32);
			} else {
				skillIcon[i].drawSprite(g, getMedianIcon((short) i), (byte) 10, 225 + i % 3 * 65 + 31, 80 + i / 3 * 65 + 32);
			}
			proBG[10 + i].drawSprite(g, (short) 0, (byte) -1, 225 + i % 3 * 65 + 31, 80 + i / 3 * 65 + 32);
			if (i < 8) {
				CWADraw.drawNum(g, HeroControl.getItemNum(800 + i, -1), 225 + i % 3 * 65 + 50, 80 + i / 3 * 65 + 48, 5, 3);
			}
		}
	}

	/** 商店弹出画面绘制(类似询问是否购买) **/
	private void drawShopPop(Graphics g) {
		if (isShopPop) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			g.setColor(0xffffff);
			g.fillRect(0, getHeight() / 2 - getFontHeight(), getWidth(), getFontHeight() * 2);
			CWADraw.drawString(g, CWADataManager.itemName[8][skillIndex][0] + "数量不足", getWidth() >> 1, getHeight() >> 1, 33, 0);
			CWADraw.drawString(g, "是否购买？", getWidth() >> 1, getHeight() >> 1, 17, 0);
		}
	}

	/** 商店弹出画面键盘事件（类似询问是否购买） **/
	private void keyShopPop() {
		if (isShopPop) {
			if (isKeyDown(196640)) {
				CWAMusicEffect.playSoundEffect(4);
				isShop = true;
				isShopPop = false;
				shopCount = 1;
			} else if (isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				isShopPop = false;
			}
		}
	}

	/** 商店画面绘制 **/
	private void drawShop(Graphics g) {
		if (isShop) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, shopBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
			CWADraw.drawString(g, "购买" + CWADataManager.itemName[8][skillIndex][0], getWidth() >> 1, (getHeight() >> 1) - getFontHeight() - 20, 33,
					0);
			CWADraw.drawImage(g, shopCountShow, 0, getWidth() >> 1, getHeight() >> 1, 3);
			CWADraw.drawNum(g, shopCount, getWidth() >> 1, getHeight() >> 1, 0, 3);

			CWADraw.drawString(g, "花费金钱 : ", getWidth() >> 1, (getHeight() >> 1) + getFontHeight(), 24, 0);

			// The price shown is twice the item's base value times the count, and must match the
			// amount charged in keyShop.
			CWADraw.drawNum(g, CWADataManager.gameItem[8][skillIndex][0] * 2 * shopCount, getWidth() >> 1,
					(getHeight() >> 1) + getFontHeight() + ((getFontHeight() - CWADraw.NUM_INDEX[0][1]) >> 1), 0, 20);
			proBG[9].drawSprite(g, (short) 2, (byte) -1, (getWidth() >> 1) + 178, (getHeight() >> 1) + 65);
			proBG[10].drawSprite(g, (short) 3, (byte) -1, (getWidth() >> 1) - 178, (getHeight() >> 1) + 65);
		}
	}

	/** 商店键盘操作 **/
	private void keyShop() {
		if (isShop) {
			if (isKeyDown(196640) || isTouchUp(118, 220, 50, 50)) {
				// changeMoney receives a negative amount; the items are added only when it returns
				// true, otherwise the purchase page opens and the shop stays open.
				if (HeroControl.changeMoney(-(shopCount * CWADataManager.gameItem[8][skillIndex][0] * 2))) {
					CWAMusicEffect.playSoundEffect(4);
					HeroControl.addItem((short) (800 + skillIndex), (short) shopCount);
					Dialog.getInstance().initDialog((byte) 3, "购买成功");
					Dialog.getInstance().setGame(GameBattle.getInstance());
					isShop = false;
				} else {
					Sms.interSmsPage(-6);
				}

			} else if (isKeyDown(262144) || isTouchUp(472, 220, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				isShop = false;
			} else if (isKeyDown(16) || isKeyDown(16384) || (isTouchDown(238, 157, 42, 40))) {
				CWAMusicEffect.playSoundEffect(3);
				shopState = 2;
			} else if (isKeyDown(64) || isKeyDown(32768) || (isTouchDown(364, 156, 42, 40))) {
				CWAMusicEffect.playSoundEffect(3);
				shopState = 1;

			} else if (isTouchScreen()) {
				shopState = 0;
			}
			// shopState persists between frames, so a held arrow keeps stepping the count each
			// frame until a screen touch resets it to 0. The count is clamped to 1..100.
			switch (shopState) {
				case 1: {
					shopCount++;
					if (shopCount > 100) {
						shopCount = 100;
					}
				}
					break;
				case 2: {
					shopCount--;
					if (shopCount < 1) {
						shopCount = 1;
					}
				}
					break;
			}

		}
	}

	/** 设置英雄出场坐标 **/
	private void initHeroPosition(int i) {
		// -100 is a sentinel that lays out every hero.
		if (i == -100) {
			for (int j = 0; j < maxHero; j++) {
				initHeroPosition(j);
			}
			return;
		}
		// A hero above 30% of full HP gets the normal pose, a living hero at or below 30% gets
		// action 5, and a hero at 0 or below gets action 3. Example: with 200 full HP the
		// threshold is 60.
		if (HeroControl.n_heroPro[HeroID[i]][0] > HeroControl.f_heroPro[HeroID[i]][0] * 30 / 100) {
			setHeroAction(i, (short) 0);
		} else if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
			setHeroAction(i, (short) 5);
		} else {
			setHeroAction(i, (short) 3);
		}
		// The layout table is chosen by team size (maxHero - 1), so i must be below maxHero.
		setHeroPostion(i, (getWidth() >> 1) + spriteXY[maxHero - 1][i][0], (getHeight() >> 1) + spriteXY[maxHero - 1][i][1]);
		setHeroVisible(i, true);
	}

	/** 设置敌人出场坐标 **/
	private void initEnemyPosition(int bid) {
		// Enemies occupy battleSprite indices maxHero .. maxHero+maxEnemy-1, so bid - maxHero is
		// the enemy's slot. Enemy x offsets are subtracted, which mirrors them to the left half.
		if (bid == -100) {
			for (int i = maxHero; i < maxHero + maxEnemy; i++) {
				initEnemyPosition(i);
			}
			return;
		}
		if (battleSprite[bid].getAction() != 0) {
			battleSprite[bid].setAction((short) 0, (byte) -1, true);
		}
		battleSprite[bid].setPosition((getWidth() >> 1) - spriteXY[maxEnemy - 1][bid - maxHero][0], (getHeight() >> 1) + spriteXY[maxEnemy - 1][bid - maxHero][1]);
		battleSprite[bid].setVisible(true);
	}

	/** 战斗中数字显示 **/
	private void drawBattleNum(Graphics g) {
		// Each entry's first field is a countdown that also serves as the vertical offset, so the
		// number drifts as it is drawn and stops at 0.
		for (int i = 0; i < atkValuse.length; i++) {
			if (atkValuse[i][0] > 0) {
				drawBattleNum(g, i);
				atkValuse[i][0]--;
			}
		}
	}

	private void drawBattleNum(Graphics g, int i) {
		// Field 1 selects the display: 0 draws a word sprite, a positive value draws an amount
		// (field 4 == 1 adds an overlay sprite), -1 draws another word sprite, and other negatives
		// draw the absolute value in a third number style.
		if (atkValuse[i][1] == 0) {
			CWASprActor spr = showWords[i];
			int x = battleSprite[atkValuse[i][2]].getActorX();
			int y = battleSprite[atkValuse[i][2]].getActorY();
			spr.drawSprite(g, (short) 3, (byte) -2, x, atkValuse[i][0] + y);
		} else if (atkValuse[i][1] > 0) {
			if (atkValuse[i][4] == 1) {
				showWords[i].drawSprite(g, 0, atkValuse[i][0]);
				CWADraw.drawNum(g, atkValuse[i][1], battleSprite[atkValuse[i][2]].getActorX(), atkValuse[i][0]
						+ battleSprite[atkValuse[i][2]].getActorY(), 8, 33);
			} else {
				CWADraw.drawNum(g, atkValuse[i][1], battleSprite[atkValuse[i][2]].getActorX(), atkValuse[i][0]
						+ battleSprite[atkValuse[i][2]].getActorY(), 6, 33);
			}

		} else if (atkValuse[i][1] < 0) {
			if (atkValuse[i][1] == -1) {
				showWords[i].drawSprite(g, (short) 2, (byte) -2, battleSprite[atkValuse[i][2]].getActorX(),
						battleSprite[atkValuse[i][2]].getActorY() + atkValuse[i][0] - 20);
			} else {
				CWADraw.drawNum(g, Math.abs(atkValuse[i][1]), battleSprite[atkValuse[i][2]].getActorX(), atkValuse[i][0]
						+ battleSprite[atkValuse[i][2]].getActorY(), 7, 33);
			}

		}
	}

	/** 得到异常状态数值（英雄等级，怪物等级），最小为1 **/
	private int getException(int heroLv, int enemyLv, int x) {
		// Each level the hero holds over the enemy cuts 10% of x. The result is floored at 5% of x
		// and then at 1. Example: x=200, a 3-level lead gives 140; a 12-level lead would give -40
		// and is raised to 10.
		int xz = x - (heroLv - enemyLv) * 10 * x / 100;
		xz = xz > x * 5 / 100 ? xz : x * 5 / 100;
		xz = xz <= 1 ? 1 : xz;
		return xz;

	}

	/** 获得攻击数值 **/
	private int getAtkValuse(int myatk, int enemydef, int atk, boolean isdizzy, int exception_Att, int Sword, int l, int magic) {
		// The bonus terms are scaled by atk squared over def, in percent. enemydef must not be 0.
		// A stunned target adds 50 before scaling.
		int atkValuse = ((atk - exception_Att + Sword + l + magic) + (isdizzy ? 50 : 0)) * (myatk * myatk / enemydef) / 100;
		return atkValuse;
	}

	private CWASprActor[] deadEffect;

	/** 死亡动画设置 **/
	private void initEnemyDie(int bid) {
		// The check on action 3 makes this run once per enemy even if it is called repeatedly.
		if (battleSprite[bid].getAction() != 3) {
			deadEffect[bid - maxHero].setPosition(battleSprite[bid].getActorX(), battleSprite[bid].getActorY());
			if (deadEffect[bid - maxHero].getAction() != 4) {
				deadEffect[bid - maxHero].setAction((short) 4, (byte) -1, true);
			}

			deadEffect[bid - maxHero].setVisible(true);
			battleSprite[bid].setAction((short) 3, (byte) -1, true);
			battleSprite[bid].setVisible(false);
			// Enemy stats use two rows per enemy, so the slot is shifted left by 1. Since - binds
			// tighter than <<, this is (bid - maxHero) * 2.
			F_Enemy_Pro[bid - maxHero << 1][1] = 0;
		}
	}

	/** 战斗结束后，按键事件设计 **/
	private void keyFightWin() {
		// fightWinIndex walks through the reward list. Indices below maxHero give each hero's
		// reward and restore fallen heroes to 1 HP, index maxHero gives the shared reward, and
		// later entries are read in pairs: the value paired with the next entry splits into /100
		// and %100. Only the exact end releases the battle.
		if (fightWinIndex == fightWinBox.length) {
			release();
			if (CWAEventScript.isBOSSFight) {
				GameWorld.closeShutter(17);
				CWAEventScript.getInstance().runScript();
				CWAEventScript.isBOSSFight = false;
			} else {
				GameWorld.closeShutter(19);
			}
			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
		} else {
			fightWinIndex++;
			if (fightWinIndex < maxHero) {
				updateXXTrigPro(HeroID[fightWinIndex], true);
				if (HeroControl.n_heroPro[HeroID[fightWinIndex]][0] <= 0) {
					HeroControl.n_heroPro[HeroID[fightWinIndex]][0] = 1;
				}
				Dialog.getInstance().initGetPrise(fightWinIndex, 12, 0, fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(GameBattle.getInstance());
				initHeroPosition(fightWinIndex);
			} else if (fightWinIndex == maxHero) {
				Dialog.getInstance().initGetPrise(-1, 10, 0, fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(GameBattle.getInstance());
			} else if (fightWinIndex < fightWinBox.length) {
				// This reads index+1, so the entries after maxHero must come in pairs, and the
				// extra increment steps over the second entry of each pair.
				Dialog.getInstance().initGetPrise(-1, fightWinBox[fightWinIndex + 1] / 100, fightWinBox[fightWinIndex + 1] % 100, fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(GameBattle.getInstance());
				fightWinIndex++;
			}
		}
	}

	/**
	 * Fight Flicker
	 */
	private void drawFightFlicker(Graphics g, int H, int h) {
		// Alternating the colour by height parity makes the band flash as h changes.
		CWADraw.fillRect(g, h % 2 == 0 ? 0xffffff : 0xcdeab9, 0, H - (h >> 1), getWidth(), h);
	}

	private void initFlicker(int i, boolean isView_In_All) {
		flicker[flickerIndex][0] = flickerH;
		flicker[flickerIndex][1] = (short) (battleSprite[i].getActorY() - 25);
		// flicker is a ring buffer, and the oldest slot is overwritten once it is full.
		flickerIndex++;
		if (flickerIndex >= flicker.length) {
			flickerIndex = 0;
		}
	}

	/** 技能卷轴初始化 **/
	private void initSkillScroll() {
		if (skillIndex != 8) {
			// skillLearnLv holds two entries per slot: the even index is the skill id and the odd
			// index is the required level. A locked skill shows its level instead of its name.
			if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1) + 1] > HeroControl
					.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
				MenuUI.smsIntro_add(("学习等级:" + HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1) + 1] + " ").toCharArray(), 220);
			} else {
				MenuUI.smsIntro_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][1] + " ")
						.toCharArray(), 220);
			}
		} else {
			MenuUI.smsIntro_add(("返回上一级菜单 ").toCharArray(), 220);
		}
	}

	/** 协修光环跑马灯初始化 **/
	private void initXXScroll(int skillid) {
		MenuUI.smsIntro_add((CWADataManager.skillName[skillid][0] + ":" + CWADataManager.skillName[skillid][1] + " ").toCharArray(), 220);
	}

	/** 道具卷轴初始化 **/
	private void initMedScroll() {
		if (skillIndex != 8) {
			MenuUI.smsIntro_add((CWADataManager.itemName[8][skillIndex][0] + ":" + CWADataManager.itemName[8][skillIndex][1] + " ").toCharArray(), 220);
		} else {
			MenuUI.smsIntro_add(("返回上一级菜单 ").toCharArray(), 220);
		}
	}

	/** consol click **/
	private boolean isTouchCon() {
		for (int i = 0; i < 9; i++) {
			// The touch grid for the console is 75px cells from (208,65); only cells 1, 3, 4, 5
			// and 7 respond, and the others fall through to false.
			if (isTouchUp((i % 3) * 75 + 208, (i / 3) * 75 + 65, 75, 75)) {
				switch (i) {
					case 1: {
						console.setAction((short) 8, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 3: {
						console.setAction((short) 5, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 4: {
						console.setAction((short) 4, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 5: {
						console.setAction((short) 6, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 7: {
						console.setAction((short) 7, (byte) -1, true);
						setConsoleMes();
					}
						return true;
				}
			}
		}
		return false;
	}

	/** skill click **/
	private boolean isTouchSkill() {
		for (int i = 0; i < 9; i++) {
			// Touching a cell selects that slot and refreshes the text for whichever panel (items
			// or skills) the console currently shows.
			if (isTouchUp((i % 3) * 65 + 225, (i / 3) * 65 + 80, 65, 65)) {
				skillIndex = (short) i;
				if (console.getAction() == 6) {
					initMedScroll();
					setItemMessage();
				} else if (console.getAction() == 5) {
					initSkillScroll();
					setSkillMessage();
				}
				return true;
			}
		}
		return false;
	}

	private void drawReturn(Graphics g) {
		proBG[9].drawSprite(g, (short) 2, (byte) -1, 580 + 35, 25);
	}

	/** 返回需要发起攻击动作的类型（1 或 0） **/
	private int getSkillActType(int ind) {
		int type = 0;
		// A negative value gives 0. A positive value gives 1, and a zero value gives 1 only when
		// the first field is 3.
		if (CWADataManager.skill[ind][1] >= 0) {
			if (CWADataManager.skill[ind][1] > 0) {
				type = 1;
			} else {
				switch (CWADataManager.skill[ind][0]) {
					case 3:
						type = 1;
						break;

					default:
						break;
				}
			}
		}
		
		return type;
	}

	/** 判断敌人信息打开 **/
	private boolean isCheckSetEnemy() {
		// -100 means no enemy panel is open, so any touch counts.
		if (curEnemyID == -100 && isTouchScreen()) {
			return true;
		}
		for (int i = 0; i < maxEnemy; i++) {
			if (isTouchUp(battleSprite[maxHero + i].getViewX(), battleSprite[maxHero + i].getViewY(),
					battleSprite[maxHero + i].getViewW(), battleSprite[maxHero + i].getViewH())) {
				curEnemyID = getNextEnemyID(i);
				setEnemyMes();
				return true;
			}
		}
		return false;
	}
}
