package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal {

	public static byte curState = 14;

	private int[][] F_Enemy_Pro;
	private CWASprActor[][] FightSkill;
	private int[] HeroID;
	private CWASprActor[][] SkillBottom;
	private Image barBG;
	private CWASprActor[] battleSprite;
	private int[][] buff_Enemy;
	private int[][] buff_Hero;
	private CWASprActor[] heroWeaponB;
	private CWASprActor[] heroWeaponT;
	private Image level_arr;
	private int maxEnemy;
	private int maxHero;
	private Image skillBan;
	private CWASprActor[] xxEffect;
	private CWASprActor[] proBG;
	private CWASprActor[] skillIcon;
	private CWASprActor[] Effect;
	private int sprActIndex;

	private CWASprActor heroHead;
	private CWASprActor console;

	private boolean magAtkTwice = false;

	/**
	 * 算圖
	 */
	private void drawBattleActor(Graphics g) {
		// Skill base layers go under every actor, and FightSkill, death effects and general
		// effects are drawn above them.
		for (int i = 0; i < FightSkill.length; i++)
			for (int j = 0; j < FightSkill[i].length; j++) {
				SkillBottom[i][j].drawSprite(g, 0, 0);
			}
		// Actors are drawn in spriteSort order for depth. Indices below maxHero are heroes, and
		// the rest are enemies.
		for (int i = 0; i < spriteSort.length; i++) {
			if (spriteSort[i] < maxHero) {
				// The star-cultivation effect is drawn only for heroes that have one (heroXXID not
				// -1). It sits behind the weapon layers, and the body is drawn between the top and
				// bottom weapon layers.
				if (HeroControl.heroXXID[HeroID[spriteSort[i]]] != -1)
					xxEffect[spriteSort[i]].drawSprite(g, 0, 0);
				heroWeaponT[spriteSort[i]].drawSprite(g, 0, 0);
				battleSprite[spriteSort[i]].drawSprite(g, 0, 0);
				heroWeaponB[spriteSort[i]].drawSprite(g, 0, 0);
				drawHerofightPro(g, (short) (spriteSort[i]));
			} else {
				// Enemies in action 3 are skipped entirely, together with their bar and buffs.
				if (battleSprite[spriteSort[i]].getAction() != (short) 3) {
					battleSprite[spriteSort[i]].drawSprite(g, 0, 0);
					drawEnemyfightPro(g, (short) (spriteSort[i]));
				}
			}
		}
		for (int i = 0; i < FightSkill.length; i++)
			for (int j = 0; j < FightSkill[i].length; j++) {
				FightSkill[i][j].drawSprite(g, 0, 0);
			}
		for (int i = 0; i < deadEffect.length; i++)
			deadEffect[i].drawSprite(g, 0, 0);
		for (int i = 0; i < Effect.length; i++)
			Effect[i].drawSprite(g, 0, 0);
	}

	private void drawPro(Graphics g, int spriteIndex, int h, int maxf,
			int curValuse, int type, int x, int y) {
		g.drawRegion(barBG, 0, 0, 81, 7, 0, x, y + h,
				Graphics.HCENTER | Graphics.TOP);
		for (int j = 0; j < MenuUI.heroProColor[type].length; j++) {
			g.setColor(MenuUI.heroProColor[type][j]);
			// The fill spans up to 74 px, scaled by current/max. For example, 50 of 200 gives a
			// line 18 px long from x-37. Nothing is drawn at 0 or below, and maxf must not be 0.
			if (curValuse > 0) {
				g.drawLine(x - 37, y + j + h + 1, x
						- 37 + ((curValuse * 74) / maxf), y + j
						+ h + 1);
			}
		}
	}

	private void drawProNum(Graphics g, int maxf, int curValuse, int x, int y) {
		CWADraw.drawNum(g, curValuse, x, y, 0, 10);
		// Column 11 of the digit strip is drawn between the current value and the maximum as a
		// separator.
		g.drawRegion(CWADraw.number[0], 10 * 11, 0, 10, 14, 0, x + 3, y,
				Graphics.HCENTER | Graphics.VCENTER);
		CWADraw.drawNum(g, maxf, x + 5, y, 0, 6);
	}

	private void drawHerofightPro(Graphics g, short heroIndex) {
		// Bars are hidden in state 7.
		if (curState == 7)
			return;
		// 血量
		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][0],
				HeroControl.n_heroPro[HeroID[heroIndex]][0], 0, battleSprite[heroIndex]
						.getActorX(), battleSprite[heroIndex].getActorY());
		// 精元
		drawPro(g, heroIndex, 7, HeroControl.f_heroPro[HeroID[heroIndex]][1],
				HeroControl.n_heroPro[HeroID[heroIndex]][1], 1, battleSprite[heroIndex]
						.getActorX(), battleSprite[heroIndex].getActorY());
		// buff_Hero rows hold (id, value) pairs, and an id of -1 marks an empty slot.
		for (int j = 0; j < buff_Hero[heroIndex].length / 2; j++) {
			if (buff_Hero[heroIndex][j * 2] != -1) {
				// Each hero has its own run of icon sprites starting at heroIndex*4 + 10, with one
				// sprite per buff slot.
				CWASprActor b = skillIcon[heroIndex * 4 + 8 + 2 + j];
				short buffIcon=getBuffIcon(buff_Hero[heroIndex][j * 2]);
				int barX=j * 20 + (battleSprite[heroIndex].getActorX() - 39);
				int actorY=battleSprite[heroIndex].getActorY();
				b.drawSprite(g, buffIcon,
						(byte) -1,
						barX ,
						actorY + (MenuUI.heroProColor[1].length + 2) * 2);
				// The counter is shown only for hero buff ids 100 to 106 and for 112.
				if ((buff_Hero[heroIndex][j * 2] < 107 && buff_Hero[heroIndex][j * 2] >= 100)
						|| buff_Hero[heroIndex][j * 2] == 112)
					CWADraw.drawNum(
							g,
							buff_Hero[heroIndex][j * 2 + 1],
							j * 20 + (battleSprite[heroIndex].getActorX() - 39),
							battleSprite[heroIndex].getActorY()
									+ (MenuUI.heroProColor[1].length + 2) * 2 + 20, 0,
							36);
			}
		}
	}

	private void drawEnemyfightPro(Graphics g, short heroIndex) {
		if (curState == 7)
			return;
		// 討伐條
		drawPro(g, heroIndex, 0, F_Enemy_Pro[(heroIndex - maxHero) * 2 + 1][1],
				F_Enemy_Pro[(heroIndex - maxHero) * 2][1], 0,
				battleSprite[heroIndex].getActorX(), battleSprite[heroIndex].getActorY());

		for (int j = 0; j < buff_Enemy[heroIndex - maxHero].length / 2; j++) {
			if (buff_Enemy[heroIndex - maxHero][j * 2] != -1) {
				skillIcon[heroIndex * 4 + 22 + j]
						.drawSprite(
								g,
								getBuffIcon(buff_Enemy[heroIndex
										- maxHero][j * 2]),
								(byte) -1,
								battleSprite[heroIndex].getActorX()
										- 39 + j * 20,
								battleSprite[heroIndex].getActorY()
										+ (MenuUI.heroProColor[1].length + 2));
				// Enemy debuff counters (id above 99) are drawn only when the value is greater
				// than 1.
				if (buff_Enemy[heroIndex - maxHero][j * 2] > 99
						&& buff_Enemy[heroIndex - maxHero][j * 2 + 1] > 1)
					CWADraw.drawNum(g, buff_Enemy[heroIndex - maxHero][j * 2 + 1],
							battleSprite[heroIndex].getActorX()
									- 39 + j * 20,
							battleSprite[heroIndex].getActorY()
									+ (MenuUI.heroProColor[1].length + 2) + 20, 0, 36);
			}
		}
	}

	private void drawHerofightProNum(Graphics g, short heroIndex) {

		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][2],
				HeroControl.n_heroPro[HeroID[heroIndex]][2], 2, 379, 340);
		drawProNum(g, HeroControl.f_heroPro[HeroID[heroIndex]][2],
				HeroControl.n_heroPro[HeroID[heroIndex]][2], 379,
				343);
		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][0],
				HeroControl.n_heroPro[HeroID[heroIndex]][0], 0, 379, 310);
		drawProNum(g, HeroControl.f_heroPro[HeroID[heroIndex]][0],
				HeroControl.n_heroPro[HeroID[heroIndex]][0], 379,
				313);
		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][1],
				HeroControl.n_heroPro[HeroID[heroIndex]][1], 1, 379, 325);
		drawProNum(g, HeroControl.f_heroPro[HeroID[heroIndex]][1],
				HeroControl.n_heroPro[HeroID[heroIndex]][1], 379,
				328);

		heroHead.drawSprite(g, (short) (HeroID[heroIndex] + 3), (byte) -1,
				(getWidth() >> 1) - 100, getHeight() - 52);

	}

	// //// 出招選技能相關

	private short getXXSkillID(int xXID) {
		return CWADataManager.XingXiuPro[xXID][4];
	}

	// ////// 選怪 用 ////////
	private void keySetEnemy() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();
		} else if (isKeyDown(196640)
				|| isCheckSetEnemy()) {
			sprAct[sprActIndex][1] = console.getAction();
			// Enemy targets are stored offset by maxHero, so heroes and enemies share one index
			// space with battleSprite. The all-target marker -100 is stored without the offset.
			if (curEnemyID != -100)
				sprAct[sprActIndex][3] = curEnemyID + maxHero;
			else
				sprAct[sprActIndex][3] = curEnemyID;

			switch (console.getAction()) {
			// 技能
			case 5:
				sprAct[sprActIndex][2] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2];
				// Casting this skill with hero buff 45 active sets magAtkTwice, but only when this
				// is the last entry in the speed order.
				if (CWADataManager.skill[sprAct[sprActIndex][2]][1] > 0
						&& CheckHeroBuff(sprAct[sprActIndex][0], 45) != 0)
					if (sprActIndex == spriteSpeed.length - 1) {
						magAtkTwice = true;
					}
				break;
			// 道具
			case 6:
				// Item actions are stored as 800 plus the item index, which keeps them apart from
				// skill IDs in the same column.
				sprAct[sprActIndex][2] = skillIndex + 800;
				medCount[sprAct[sprActIndex][0]] = sprAct[sprActIndex][2];
				break;
			// 星修
			case 7:
				int xXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]];
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[xXId][4];
				break;
			default:
				break;
			}
			// The action row is finished here, and sprActIndex moves on to the next actor's slot.
			stateChange(-1);
			sprActIndex++;
		} else if (isKeyDown(4)
				|| isKeyDown(4096)) {
			if (curEnemyID != -100) {
				// Step back with wraparound, then let getNextEnemyID pick the next selectable
				// enemy. This is skipped while all enemies are targeted.
				curEnemyID--;
				if (curEnemyID < 0)
					curEnemyID = (maxEnemy - 1);
				curEnemyID = getNextEnemyID(curEnemyID);
			}
			setEnemyMes();
		} else if (isKeyDown(256)
				|| isKeyDown(8192)) {
			if (curEnemyID != -100) {
				curEnemyID++;
				if (curEnemyID == maxEnemy)
					curEnemyID = 0;
				curEnemyID = getNextEnemyID(curEnemyID);
			}
			setEnemyMes();
		} else if (!isKeyDown(16) && !isKeyDown(16384)
				&& !isKeyDown(64) && !isKeyDown(32768)) {
			// While a target is selected and getCurShowDes holds for it, the description scroll
			// resets to its start.
			if(curEnemyID!=-100&&getCurShowDes((short) (curEnemyID + maxHero)))
			MenuUI.wordsRolCount[0] = 0;
		}
	}

	private void drawSetEnemy(Graphics g) {
		if (curEnemyID == -100) {
			for (int i = 0; i < maxEnemy; i++) {
				// With all enemies targeted, the arrow is shown only beside enemies whose current
				// value is still above 0. It bobs 4 px during part of every 10 frames.
				if (F_Enemy_Pro[i * 2][1] > 0) {
					g.drawRegion(level_arr, 33, 0, 33, 36, 0,
							battleSprite[(maxHero + i)].getViewX()
									+ battleSprite[(maxHero + i)].getViewW()
									+ ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
							(int) battleSprite[(maxHero + i)].getViewY()
									+ (int) (battleSprite[(maxHero + i)]
											.getViewH() >> 1),
							Graphics.VCENTER | Graphics.LEFT);
				}
			}
			return;
		} else {
			g.drawRegion(level_arr, 33, 0, 33, 36, 0,
					(int) battleSprite[(maxHero + curEnemyID)].getViewX()
							+ (int) battleSprite[(maxHero + curEnemyID)]
									.getViewW()
							+ ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
					(int) battleSprite[(maxHero + curEnemyID)].getViewY()
							+ (int) (battleSprite[(maxHero + curEnemyID)]
									.getViewH() >> 1),
					Graphics.VCENTER | Graphics.LEFT);
		}

	}

	// //////////// 選人用 /////////

	private void keySetHero() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();
		} else if (isKeyDown(196640) || isCheckSetHero()) {

			sprAct[sprActIndex][1] = console.getAction();
			sprAct[sprActIndex][3] = curHeroID;
			switch (console.getAction()) {
			// 技能
			case 5:
				sprAct[sprActIndex][2] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2];
				break;
			// 道具
			case 6:
				sprAct[sprActIndex][2] = skillIndex + 800;
				medCount[sprAct[sprActIndex][0]] = sprAct[sprActIndex][2];
				break;
			// 星修
			case 7:
				int xXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]];
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[xXId][4];
				break;
			default:
				break;
			}
			stateChange(-1);
			sprActIndex++;
		} else if (isKeyDown(4100)) {
			if (curHeroID != -100) {
				curHeroID--;
				if (curHeroID < 0)
					curHeroID = maxHero - 1;
				// Item 6 and star-cultivation (action 7) pick from fallen heroes, while every
				// other action picks from living heroes.
				if ((console.getAction() == 6 && skillIndex == 6)
						|| console.getAction() == 7)
					curHeroID = getDeadHeroID(curHeroID);
				else
					curHeroID = getRanHeroID(curHeroID);
			}
			setHeroMes();
		} else if (isKeyDown(8448)) {
			if (curHeroID != -100) {
				curHeroID++;
				if (curHeroID == maxHero)
					curHeroID = 0;
				if ((console.getAction() == 6 && skillIndex == 6)
						|| console.getAction() == 7) {
					curHeroID = getDeadHeroID(curHeroID);
					// 道具 或星修
				} else {
					curHeroID = getRanHeroID(curHeroID);
				}
			}
			setHeroMes();

		} else if (isKeyDown(16) || isKeyDown(16384)
				|| isKeyDown(64) || isKeyDown(32768)) {
			// 上下鍵在選人時不做事
		}
	}

	private void drawSetHero(Graphics g, int curIDView) {
		if (curIDView == -100) {
			for (int i = 0; i < maxHero; i++) {
				// With all heroes targeted, the arrow is shown only beside heroes that still have
				// HP.
				if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
					g.drawRegion(level_arr, 0, 0, 33, 36, 0,
							battleSprite[i].getViewX()
									- ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
							battleSprite[i].getViewY()
									+ (battleSprite[i].getViewH() >> 1),
							Graphics.VCENTER | Graphics.RIGHT);
				}
			}
			return;
		} else {
			g.drawRegion(level_arr, 0, 0, 33, 36, 0,
					(int) battleSprite[curIDView].getViewX()
							- ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
					(int) battleSprite[curIDView].getViewY()
							+ (int) (battleSprite[curIDView].getViewH() >> 1),
					Graphics.VCENTER | Graphics.RIGHT);
		}
	}

	// 技能選單
	private void drawHeroSkill(Graphics g, int heroIndex) {
		proBG[1].drawSprite(g, (short) 9, (byte) -1, getWidth() / 2,
				getHeight() / 2);
		// The loop runs one past the learned skill count. The extra slot, at index length/2, is
		// the back entry, and keyHeroSkill reads selecting that index as a return to the console.
		for (int i = 0; i <= HeroControl.skillLearnLv[HeroID[heroIndex]].length / 2; i++) {
			if (i == HeroControl.skillLearnLv[HeroID[heroIndex]].length / 2)
				proBG[9].drawSprite(g, (short) 2, (byte) -1, 256
						+ 65 * (i % 3), 112
						+ 65 * (i / 3));
			else {
				if (HeroControl.skillLearnLv[HeroID[heroIndex]][i * 2 + 1] > HeroControl.heroLv[HeroID[heroIndex]])
					CWADraw.drawImage(g, skillBan, 0, 257 + 65 * (i % 3),
							113 + 65 * (i / 3),
							Graphics.HCENTER | Graphics.VCENTER);
				else
					skillIcon[i]
							.drawSprite(
									g,
									getSkillIconID(HeroControl.skillLearnLv[HeroID[heroIndex]][i * 2]),
									(byte) -1, 256 + 65 * (i % 3),
									112 + 65 * (i / 3));
			}
			proBG[i + 10].drawSprite(g, (short) 0, (byte) -1, 256
					+ 65 * (i % 3), 112
					+ 65 * (i / 3));
		}
	}

	private void keyHeroSkill() {
		if (isKeyDown(196640) || isTouchSkill()) {

			// skillIndex equal to the number of (skill, level) pairs means the back slot drawn
			// last in drawHeroSkill.
			if (skillIndex == (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]].length / 2))// 選到後退
			{
				CWAMusicEffect.playSoundEffect(5);
				console.setAction((short) 4, (byte) -1, true);
				stateChange(1);
			} else {
				CWAMusicEffect.playSoundEffect(3);
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2 + 1] > HeroControl.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
					Dialog.getInstance()
							.initDialog((byte) 3,
									"\u7b49\u7ea7\u4e0d\u8db3");
					Dialog.getInstance().setGame(getInstance());

				} else {
					if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][1] < CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2]][8]) {
						Dialog.getInstance()
					.initDialog((byte) 3,
							"\u7cbe\u5143\u4e0d\u8db3");
							Dialog.getInstance().setGame(getInstance());
					} else {
						// Skills whose column 5 equals 2 hit every target, so the cursor is set to
						// -100, the value that the draw and key handlers read as all targets
						// selected.
						if (CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2]][5] == 2)//全體技能
						{
							if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2])==0)
								curHeroID=-100;
								else
								curEnemyID=-100;
						} else {
							int stkType=getSkillType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2]);
							// A hero buff at stkType + 14 widens a single-target skill to all
							// targets, in the same way as an all-target skill.
							if(stkType!=-1 && CheckHeroBuff(sprAct[sprActIndex][0], stkType+14 )!=0){
								if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2])==0)
								curHeroID=-100;
								else
								curEnemyID=-100;
							}else if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2])==0)
								curHeroID = getRanHeroID(0);
							else
								curEnemyID = getNextEnemyID(0);
						}
						if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2])==0)
							stateChange(0);
						else
							stateChange(2);
					}
				}

			}
		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction((short) 4, (byte) -1, true);
			stateChange(1);
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// Up by one row in a 3x3 grid: adding 9 before the modulo keeps the result
			// non-negative, so 1 becomes (1+9-3)%9 = 7, wrapping from the top row to the bottom
			// row of the same column.
			skillIndex = (short) ((skillIndex + (3 * 3) - 3) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			// Down by one row with wraparound, for example 7 becomes (7+9+3)%9 = 1.
			skillIndex = (short) ((skillIndex + (3 * 3) + 3) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		} else if (isKeyDown(16)
				|| isKeyDown(16384)) {
			// Left by one cell over the flattened 3x3 grid: 0 wraps to 8, and a move from a row
			// start lands at the end of the previous row, not the same row.
			skillIndex = (short) ((skillIndex + (3 * 3) - 1) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		} else if (isKeyDown(64)
				|| isKeyDown(32768)) {
			// Right by one cell, with 8 wrapping to 0.
			skillIndex = (short) ((skillIndex + (3 * 3) + 1) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		}
	}

	public short getSkillIconID(int skillID) {
		return CWADataManager.skill[skillID][12];
	}

	private short getBuffIcon(int buffID) {
		// 大於 99 為減益狀態
		return buffID > 99 ? CWADataManager.debuffPro[buffID % 100][2] : CWADataManager.buffPro[buffID % 100][2];
	}

	private short getMedianIcon(int itemID) {
		return CWADataManager.gameItem[8][itemID][1];
	}

	// ////////////

	// 0角色位置 1角色動作 2技能or討伐階x 3誰要放
	private int[][] sprAct;// 順序表
	private short skillIndex;
	private int[] spriteSort;// 排序
	private int[][] spriteSpeed;
	private int[] medCount;

	private int curHeroID;
	private int curEnemyID;

	private CWASprActor[] deadEffect;

}
