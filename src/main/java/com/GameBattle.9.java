package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class GameBattle extends CWACommon implements CWAGlobal {

	public static byte curState = 14;
	public static byte lastState = 14;
	/** 敌将属性数据*/
	private int[][] F_Enemy_Pro;
	private int[] HeroID;
	private int[] EnemyID;
	private int maxHero;
	private int maxEnemy;
	private boolean trigXXActivity = false;
	private byte NextSign = 4;
	private short moutleSkillData[] = new short[5];
	private int MoutSkillTimmer = -1;
	private short skillPlayTime[];
	private byte maxTime;
	private int reliveState;
	private String[] reliveString;
	private final short XY[][];
	private short skillIndex;
	private String fightMessage;
	private int sprAct[][];
	private int spriteSort[];
	private CWASprActor[] battleSprite;
	private CWASprActor[] heroWeaponT;
	private CWASprActor[] heroWeaponB;
	private CWASprActor console;
	private CWASprActor smseffect;
	private CWASprActor FightSkill[][];
	private CWASprActor SkillBottom[][];
	private CWASprActor xxEffect[];
	private CWASprActor proBG[];
	private int FightSkillLen;
	private int buff_Hero[][];

	private int buff_Enemy[][];
	private String _str[];// 提示
	private int sprActIndex;
	private int curHeroID;
	private int curEnemyID;

	private boolean isCheckSetHero() {
		// -100 marks a group target; with it, any touch confirms the choice.
		if (curHeroID == -100 && isTouchScreen()) {
			return true;
		}
		for (int i = 0; i < maxHero; i++) {
			if (isTouchUp(battleSprite[i].getViewX(),
					battleSprite[i].getViewY(), battleSprite[i].getViewW(),
					battleSprite[i].getViewH())
					&& curHeroID != -100) {
				// With the item menu on item 6, only a dead hero can be picked, so the item can be
				// used to revive.
				if (console.getAction() == 6 && skillIndex == 6) {
					curHeroID = getDeadHeroID(i);
				} else {
					curHeroID = getRanHeroID(i);
				}
				// 显示Message
				setHeroMes();
				return true;
			}
		}
		return false;
	}

	private void setFightSkill(int skillId, int target, int index, int action,
			int skillIndex, boolean isRand) {
		// With isRand the effect lands up to 50 pixels either way from the slot's base point in
		// XY; the bottom layer uses the same shifted point so both stay aligned.
		int _tmpX = XY[index][0] + (isRand ? CWATools.getRandom(-50, 50) : 0);
		int _tmpY = XY[index][1] + (isRand ? CWATools.getRandom(-50, 50) : 0);
		FightSkill[skillId][target].setPosition(_tmpX, _tmpY);
		FightSkill[skillId][target].setVisible(true);
		FightSkill[skillId][target].setAction((byte) action, (byte) -1, true);
		// Column 3 of the skill table being 1 means the skill also has a ground layer, drawn with
		// the action just after the top one.
		if (CWADataManager.skill[skillIndex][3] == 1) {
			setSkillBottom(skillId, target, index, action + 1, _tmpX, _tmpY);
		}
	}

	private void setFightSkill(int skillId, int target, int index, int action,
			int skillIndex) {
		FightSkill[skillId][target].setPosition(battleSprite[index].getActorX(),
				battleSprite[index].getActorY());
		FightSkill[skillId][target].setVisible(true);
		FightSkill[skillId][target].setAction((byte) action, (byte) -1, true);
		if (CWADataManager.skill[skillIndex][3] == 1) {
			setSkillBottom(skillId, target, index, action + 1,
					battleSprite[index].getActorX(),
					battleSprite[index].getActorY());
		}
	}

	private void setSkillBottom(int skillId, int target, int index,
			int action, int x, int y) {
		SkillBottom[skillId][target].setPosition(x, y);
		SkillBottom[skillId][target].setVisible(true);
		SkillBottom[skillId][target].setAction((byte) action, (byte) -1, true);
	}

	private void initBuffState() {
		// 所有BUFF槽位置为空(-1)
		buff_Hero = new int[maxHero][8];
		buff_Enemy = new int[maxEnemy][8];
		for (int i = 0; i < maxHero + maxEnemy; i++) {
			for (int j = 0; j < 8; j++) {
				if (i < maxHero) {
					buff_Hero[i][j] = -1;
				} else {
					buff_Enemy[i - maxHero][j] = -1;
				}
			}
		}
	}

	private void getNextAliveSpr(int tarID) {
		if (tarID != -100) {
			// 确认下一个怪物是否存在
			if (isHeroID(tarID)) {
				if (HeroControl.n_heroPro[HeroID[tarID]][0] <= 0) {
					// A dead hero target is moved to another hero from getRanHeroID before the
					// action runs.
					sprAct[sprActIndex][3] = getRanHeroID(sprAct[sprActIndex][3]);
				}
			} else {
				// Enemy rows in F_Enemy_Pro are two per enemy, so enemy k's current values sit at
				// row k << 1. A target id at or above maxHero is an enemy; subtracting maxHero
				// gives k, e.g. with 3 heroes id 4 reads row 2.
				if (F_Enemy_Pro[((tarID - maxHero) << 1)][1] <= 0) {
					// getNextEnemyID works on enemy-local indices, so maxHero is added back to
					// keep the combined id space where heroes come first.
					sprAct[sprActIndex][3] = maxHero
							+ getNextEnemyID(sprAct[sprActIndex][3] - maxHero);
				}
			}
		}
	}

	public void initKillEnmy() {
		// Action 8 with a group target (-100).
		sprAct[sprActIndex][1] = 8;
		sprAct[sprActIndex][3] = -100;
		ActivitRun(sprAct[sprActIndex][0]);
	}

	/** 主角回血回魔 */
	public void initReliveHero() {
		for (int i = 0; i < maxHero; i++) {
			HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
			HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
			setHeroAction(i, (short) 0);
			removeHeroBuff(i, 0, -1);
			removeHeroBuff(i, 1, -1);
		}
		// After reviving, the turn order starts again from the first actor.
		sprActIndex = 0;
		stateChange(-1);
	}

	private void keyLost() {
		for (int i = 0; i < maxHero; i++) {
			updateXXTrigPro(HeroID[i], true);
		}
		if (CWAEventScript.BOSSFightFail) {
			release();
			for (int i = 0; i < maxHero; i++) {
				HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
			}
			if (CWAEventScript.isBOSSFight) {
				GameWorld.closeShutter(17);
				CWAEventScript.getInstance().runScript();
				CWAEventScript.isBOSSFight = false;
			} else {
				GameWorld.closeShutter(19);
			}
			CWAEventScript.BOSSFightFail = false;
			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
		} else {
			// Confirm only works once the SMS effect animation has finished, so a purchase cannot
			// be triggered twice.
			if ((isKeyDown(196640) || isTouchUp(438,
					192, 50, 50))
					&& !smseffect.isVisible()) {
				CWAMusicEffect.playSoundEffect(4);
				if (HeroControl.getItemNum(823, -1) > 0) {
					initLoseGame();// 提示是否复活
				} else {
					// 提示短信复活
					if (!Sms.checkPay(0)) {
						Dialog.getInstance().initDialog((byte) 3,
								"物品不足");
						Dialog.getInstance().setGame(getInstance());
					} else {
						Sms.interSmsPage(-2);
					}
				}
			} else if ((isKeyDown(262144) || isTouchUp(590, 0, 50, 50))) {
				CWAMusicEffect.playSoundEffect(5);
				release();
				GameManager.getInstance().release();
				CWAMap.getInstance().releaseMapImg(
						CWAMap.getInstance()._modId);
				GameManager.getInstance().initMenu();
				GameManager.getInstance().setState((byte) 8);
				System.gc();
				CWAEventScript.isBOSSFight = false;
			}
		}
	}

	private void keyKillEnemy() {
		if ((isKeyDown(196640) || isTouchUp(438, 192,
				50, 50))
				&& !smseffect.isVisible()) {
			CWAMusicEffect.playSoundEffect(4);
			// Item 807 has to be in stock; without it the player goes to the purchase flow, or is
			// told there are not enough items when payment is unavailable.
			if (HeroControl.getItemNum(807, -1) > 0) {
				initKill();
				smseffect.setAction((short) 0, (byte) -1, true);
				smseffect.setVisible(true);
			} else {
				// 提示短信购买
				if (!Sms.checkPay(0)) {
					Dialog.getInstance().initDialog((byte) 3,
							"物品不足");
					Dialog.getInstance().setGame(getInstance());
				} else {
					Sms.interSmsPage(-7);
				}
			}
		} else if ((isKeyDown(262144) || isTouchUp(590, 0, 50, 50))) {
			CWAMusicEffect.playSoundEffect(5);
			stateChange(lastState);
		}
	}

	private void drawTempString(Graphics g) {
		if (!CWAEventScript.BOSSFightFail) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
			CWADraw.drawDialogBG(g, (getWidth() - (getWidth() >> 1)) >> 1,
					(getHeight() - getFontHeight() * (_str.length + 1)) >> 1,
					getWidth() >> 1, getFontHeight() * (_str.length + 1), 0xff,
					1);
			for (int i = 0; i < _str.length; i++) {
				CWADraw.drawString(g, _str[i], getWidth() >> 1,
						((getHeight() - getFontHeight() * (_str.length)) >> 1)
								+ getFontHeight() * i, 17, 0);
			}
			// 窗口切换
			drawReturn(g);
			proBG[10].drawSprite(g, (short) 3, (byte) -1, 463, 217);
		}
	}

	private void initWords(String[] words) {
		_str = words;
	}

	private void moutleSkillLogic() {
		if (MoutSkillTimmer == -1)
			return;
		if (MoutSkillTimmer >= maxTime) {
			return;
		}
		// The next wave of a multi-target skill starts only when the first sprite of the current
		// wave reaches frame NextSign, so waves overlap instead of waiting for full playback.
		if (FightSkill[moutleSkillData[0]][MoutSkillTimmer * FightSkillLen]
				.getCurFrame() == NextSign) {
			MoutSkillTimmer++;
			if (moutleSkillData[4] == 1) {// Enemy
				// Wave t uses FightSkill slots t*FightSkillLen up to that plus skillPlayTime[t]; i
				// % FightSkillLen picks the screen slot. Enemy casters hit slots
				// 0..FightSkillLen-1, hero casters add FightSkillLen to aim at the other side.
				for (int i = MoutSkillTimmer * FightSkillLen; i < (MoutSkillTimmer
						* FightSkillLen + skillPlayTime[MoutSkillTimmer]); i++) {
					setFightSkill(
							moutleSkillData[0],
							i,
							i % FightSkillLen,
							moutleSkillData[3] == 84 ? 0
									: (int) CWADataManager.skill[moutleSkillData[3]][6],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			} else {
				for (int i = MoutSkillTimmer * FightSkillLen; i < (MoutSkillTimmer
						* FightSkillLen + skillPlayTime[MoutSkillTimmer]); i++) {
					setFightSkill(
							moutleSkillData[0],
							i,
							i % FightSkillLen + FightSkillLen,
							moutleSkillData[3] == 84 ? 0
									: (int) CWADataManager.skill[moutleSkillData[3]][6],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			}
			// After the last wave the timer goes back to -1, which turns this logic off until
			// initMoutleSkillData runs again.
			if (MoutSkillTimmer == skillPlayTime.length) {
				MoutSkillTimmer = -1;
			}
		}
	}

	private void initMoutleSkillData(int whoTrig, int skillIndex, boolean isHero) {
		// Entry 4 holds 0 for a hero caster and 1 for an enemy, which picks the target side in
		// moutleSkillLogic.
		MoutSkillTimmer = 0;
		moutleSkillData[0] = (short) whoTrig;
		moutleSkillData[3] = (short) skillIndex;
		moutleSkillData[4] = (short) (isHero ? 0 : 1);
	}

	private boolean chekcSkillPlay(int index) {
		boolean result = true;
		if (MoutSkillTimmer != -1) {
			// Sprites that finished a full loop are hidden, bottom layer included; any one still
			// visible means the skill is still playing.
			for (int i = 0; i < FightSkill[index].length; i++) {
				if (FightSkill[index][i].isVisible()
						&& FightSkill[index][i].isCircleFrame(1)) {
					FightSkill[index][i].setVisible(false);
					SkillBottom[index][i].setVisible(false);
				}
				if (FightSkill[index][i].isVisible()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	private int checkSpriteLive(int tarID, int whoTrig) {
		int action = -1;
		// During a XingXiu activity the action runs whether the target is alive or not.
		if (trigXXActivity) {
			action = sprAct[whoTrig][1];
		} else if (tarID != -1) {
			if (isHeroID(tarID)) {
				if (HeroControl.n_heroPro[HeroID[tarID]][0] > 0) {
					// A target carrying buff 105 gets no action, so the result stays -1.
					if (CheckHeroBuff(tarID, 105) == 0) {
						action = sprAct[whoTrig][1];
					}
				}
			} else {
				if (F_Enemy_Pro[(tarID - maxHero) << 1][1] > 0) {
					if (CheckEnemyBuff((tarID - maxHero), 105) == 0) {
						// An enemy target with no chosen action (-1) falls back to action 4.
						action = sprAct[whoTrig][1] == -1 ? 4
								: sprAct[whoTrig][1];
					}
				}
			}
		}
		return action;
	}

	private void initEnemyDie() {
		for (int i = 0; i < maxEnemy; i++) {
			if (F_Enemy_Pro[i << 1][1] <= 0) {
				initEnemyDie(maxHero + i);
			}
		}
	}

	private void setHeroAction(int heroid, short action) {
		if (heroid < maxHero) {

			// Each hero is drawn from three sprites: the bottom weapon uses action*2, the body
			// uses action, and the top weapon uses action*2+1. Actions are only reset when they
			// change, so a running animation is not restarted.
			if (heroWeaponB[heroid].getAction() != action << 1) {
				heroWeaponB[heroid].setAction((short) (action << 1),
						getAnimeMode(action), true);
			}
			if (battleSprite[heroid].getAction() != action) {
				battleSprite[heroid].setAction(action, getAnimeMode(action),
						true);
			}
			if (heroWeaponT[heroid].getAction() != (action << 1) + 1) {
				heroWeaponT[heroid].setAction((short) ((action << 1) + 1),
						getAnimeMode(action), true);
			}
		}
	}

	private void setHeroPostion(int heroid, int x, int y) {
		if (heroid < maxHero) {
			// All three layers move together, one pixel below the given y, so they stay stacked.
			heroWeaponB[heroid].setPosition(x, y + 1);
			battleSprite[heroid].setPosition(x, y + 1);
			heroWeaponT[heroid].setPosition(x, y + 1);
			if (HeroControl.heroXXID[HeroID[heroid]] != -1 && trigXXActivity) {
				xxEffect[heroid].setAction((short) 0, (byte) -1, true);
				xxEffect[heroid].setPosition(
						battleSprite[heroid].getActorX() + 30,
						battleSprite[heroid].getActorY() - 20);
			}
		}
	}

	private void setHeroVisible(int heroid, boolean isVisible) {
		heroWeaponB[heroid].setVisible(isVisible);
		battleSprite[heroid].setVisible(isVisible);
		heroWeaponT[heroid].setVisible(isVisible);
	}

	private byte getAnimeMode(short action) {
		// Action 3 plays with mode -2 and every other action with mode -1.
		return action == 3 ? (byte) -2 : (byte) -1;
	}

	private boolean heroDead() {
		if (checkFightLose()) {
			if (CWAEventScript.BOSSFightFail) {
				stateChange(12);
			} else {
				// The current state is stored so a revive can go back to it. In a failed boss
				// fight no revive prompt is prepared.
				reliveState = curState;
				stateChange(12);
				initWords(reliveString);
			}
			return true;
		} else {
			return false;
		}
	}

	/** 逃走 */
	private void keyFightEsc() {
		for (int i = 0; i < maxHero; i++) {
			updateXXTrigPro(HeroID[i], true);
		}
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
	}

	private void initStealSkill(int heroId, int enemyId, boolean isHero) {
		if (isHero) {
			int itemID;
			if (CWAEventScript.isBOSSFight) {
				// In a boss fight the stolen item comes from columns 18-20, otherwise from 14-17;
				// the id holds a group in its hundreds and an index in the last two digits, e.g.
				// 807 means group 8, item 7.
				itemID = F_Enemy_Pro[(enemyId - maxHero) << 1][18
						+ CWATools.getRandom(0, 2)];
			} else {
				itemID = F_Enemy_Pro[(enemyId - maxHero) << 1][14
						+ CWATools.getRandom(0, 3)];
			}
			Dialog.getInstance().initGetPrise(heroId, itemID / 100,
					itemID % 100, 1);
			Dialog.getInstance().setGame(getInstance());
		} else {
			// 被偷走5%金钱
			int loseMoney = HeroControl.getMoney() * 5 / 100;
			HeroControl.changeMoney(-loseMoney);
			Dialog.getInstance().initSysDouble("失去金钱",
					"" + loseMoney);
			Dialog.getInstance().setGame(getInstance());
		}
	}

	private void sprSort() {
		// Sorts by actor Y so sprites higher on screen come first and lower ones are drawn over
		// them.
		for (int i = 0; i < maxHero + maxEnemy - 1; i++) {
			for (int j = i + 1; j < maxHero + maxEnemy; j++) {
				if (battleSprite[spriteSort[j]].getActorY() < battleSprite[spriteSort[i]]
						.getActorY()) {
					int min = spriteSort[i];
					spriteSort[i] = spriteSort[j];
					spriteSort[j] = min;
				}
			}
		}
	}

	private void xingXiuReduceAP() {
		for (int i = 0; i < maxHero; i++) {
			if (HeroControl.heroXXID[HeroID[i]] != -1) {
				SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] -= CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[i]]][3];
				// AP is clamped at zero when the per-battle cost is more than what is left.
				if (SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] < 0) {
					SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] = 0;
				}
			}
		}
	}

	private int getXingXiuPer(int val) {
		int result = 100;
		// Values under 30 give 90, 70 and above give 110, and everything between gives 100.
		if (val < 30) {
			result = 90;
		} else if ((val < 30 || val >= 70) && val >= 70) {
			result = 110;
		}
		return result;
	}

	private void setConsoleMes() {
		switch (console.getAction()) {
		case 4:
			fightMessage = "普通攻击";
			break;
		case 5:
			fightMessage = "技能";
			break;
		case 6:
			fightMessage = "物品";
			break;
		case 7:
			fightMessage = "星宿技能";
			// The skill name is only added when the acting hero has a XingXiu assigned.
			if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]] != -1) {
				int _xxID = CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]][4];
				String _tmp = CWADataManager.skillName[_xxID][0];
				fightMessage = "星宿技能" + " :" + _tmp;
				initXXScroll(_xxID);
			}

			break;
		case 8:
			fightMessage = "破";
			break;
		}
	}

	private void setSkillMessage() {
		// Slot 8 in the skill and item menus is the back entry.
		if (skillIndex == 8) {
			fightMessage = "返回";
			return;
		}
		// skillLearnLv stores pairs per skill slot: the skill id at 2*slot and the required level
		// at 2*slot+1.
		if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1) + 1] > HeroControl
				.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
			fightMessage = "等级不足";
		} else {
			fightMessage = CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1)]][0]
					+ " 耗魔:"
					+ CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1)]][8];
		}
	}

	private void setItemMessage() {
		if (skillIndex == 8) {
			fightMessage = "返回";
			return;
		}
		fightMessage = CWADataManager.itemName[8][skillIndex][0];
	}

	private void setHeroMes() {
		if (curHeroID == -100) {
			fightMessage = "群体动作";
		} else {
			fightMessage = HeroControl.heroName[HeroID[curHeroID]] + " 等级:"
					+ HeroControl.heroLv[HeroID[curHeroID]];
		}
	}

	private void setEnemyMes() {
		if (curEnemyID == -100) {
			fightMessage = "群体动作";
		} else {
			if (CWAEventScript.isBOSSFight) {
				fightMessage = CWADataManager.BOSSName[curEnemyID] + " 等级:"
						+ F_Enemy_Pro[curEnemyID << 1][0];
			} else {
				fightMessage = CWADataManager.enemyName[EnemyID[curEnemyID]]
						+ " 等级:" + F_Enemy_Pro[curEnemyID << 1][0];
			}
		}
	}
}
