package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

public class GameBattle extends CWACommon implements CWAGlobal {

	private int curShowDes; // 当前显示的buff
	private int[][] buff_Hero;
	private int[][] buff_Enemy;

	private CWASprActor smseffect;

	private CWASprActor console;

	private boolean magAtkTwice = false, trigXXActivity = false;

	private int[] skillID;
	private int[][] sprAct;

	private String fightMessage;

	private CWASprActor[][] FightSkill;
	private CWASprActor[][] SkillBottom;

	private CWASprActor[] battleSprite;

	private int[][] atkValuse;
	private boolean isBGBlack;
	private boolean isContinue;

	private int[][] F_Enemy_Pro;
	// 敌方ID
	private int[] EnemyID;
	private int[] medCount;

	private int sprActIndex;

	private int _triggerTime;
	private int _isXXSkillTrigger;

	private int[][] spriteSpeed;
	private boolean fightAtk;

	private int stealCount;// 只能偷一次
	private int bossSkillIndex;
	private int maxHero;
	private int maxEnemy;
	private int[] HeroID;

	// 设置战斗信息
	private void setfightMes(){
		StringBuffer _sb = new StringBuffer();
		if(isHeroID(sprAct[sprActIndex][0])){
			_sb.append(HeroControl.heroName[HeroID[sprAct[sprActIndex][0]]]);
		}else{
			if(CWAEventScript.isBOSSFight){
				// In boss fights BOSSName is indexed by enemy slot, while normal fights look up
				// the name through EnemyID.
				_sb.append(CWADataManager.BOSSName[sprAct[sprActIndex][0]-maxHero]);
			}else{
				_sb.append(CWADataManager.enemyName[EnemyID[sprAct[sprActIndex][0]-maxHero]]);
			}
		}
		switch(sprAct[sprActIndex][1]){
		case 4:
			_sb.append("普通攻击");
			break;
		case 5:
		case 7:
			// Skill actions show only the skill name, so the actor name added above is dropped.
			_sb.delete(0, _sb.length());
			_sb.append(CWADataManager.skillName[sprAct[sprActIndex][2]][1]);
			break;
		case 6:
			_sb.append("使用物品");
			break;	
		case 8:
			_sb.append("施放“破”");
			break;
		}
		fightMessage = _sb.toString();
	}

	// 获取当前buff介绍
	private boolean getCurShowDes(int enemyIndex) {
		
		// Each buff occupies two slots, [id, turns], so length >> 1 is the buff count and i << 1
		// is the id slot. A -1 id marks an empty slot; the icon for buff i sits 25 pixels to the
		// right of buff i-1.
		for (int i = 0; i < buff_Enemy[enemyIndex-maxHero].length >> 1; i++) {
			if (buff_Enemy[enemyIndex-maxHero][i << 1] == -1) {
				continue;
			}
			if (isTouchUp((getWidth() >> 1) -100 + i * 25, MenuUI.heroProColor[1].length + 2 + 302, 20, 20)) {
				curShowDes = i;
				return true;
			}
		}
		return false;
	}

	private int getBattleUsedMed(int medID) {
		int _count = 0;
		for (int i = 0; i < medCount.length; i++) {
			if (medCount[i] == medID) {
				_count++;
			}
		}
		return _count;
	}

	// 更新BUFF
	private void updateBuff(int id) {
		// Buffs do not tick during the round that triggers XingXiu skills.
		if (trigXXActivity) {
			return;
		}
		if (id < maxHero) {
			
			int loseHP, loseMP;
			
			if (HeroControl.n_heroPro[HeroID[id]][0] > 0) {
			
				for (int i = 0; i < buff_Hero[id].length >> 1; i++) {
					if (buff_Hero[id][i << 1] == -1) {
						continue;
					}
					
					loseHP = CheckHeroBuff(id, 106); // check losehp 
					loseMP = CheckHeroBuff(id, 107); // check losemp
					
					if (loseHP > 0) { // 持续扣血
						int _valuse;
						// Lose-HP damage is a percentage of the hero's full HP, at least 1. For
						// example, 80 HP at 1% gives 0, which becomes 1.
						if (((HeroControl.f_heroPro[HeroID[id]][0] * loseHP) / 100) > 0) {
							_valuse = (HeroControl.f_heroPro[HeroID[id]][0] * loseHP) / 100;
						} else {
							_valuse = 1;
						}
						atkHero(id, _valuse, true);
						initBuffEffect(id, true, _valuse);
						initHeroPosition(id);
						// Stop as soon as the whole party is down, so that later buffs do not act
						// on a lost battle.
						if (heroDead()) {
							return;
						}
					}
					if (loseMP > 0) { // 扣蓝
						int _valuse;
						if (((HeroControl.f_heroPro[HeroID[id]][1] * loseMP) / 100) > 0) {
							_valuse = (HeroControl.f_heroPro[HeroID[id]][1] * loseMP) / 100;
						} else {
							_valuse =1;
						}
						// MP is clamped at 0 and does not go negative.
						HeroControl.n_heroPro[HeroID[id]][1] -= _valuse;
						if(HeroControl.n_heroPro[HeroID[id]][1] <=0){
							HeroControl.n_heroPro[HeroID[id]][1]=0;
						}
						initBuffEffect(id, true, _valuse);
					}
					// 持续回合的buff计数
					if (buff_Hero[id][i << 1] < 100) {
						buff_Hero[id][(i << 1) + 1]--;
						if (buff_Hero[id][(i << 1) + 1] <= 0) {
							buff_Hero[id][i << 1] = -1;
						}
					}
				}
				clearUp(buff_Hero[id]);
			}
		} else {

			// Enemy stats come in row pairs: row (index << 1) holds current values and the row
			// after it holds the full values. Column 1 of the current row is HP, so a dead enemy's
			// buffs do not tick.
			if (F_Enemy_Pro[(id - maxHero) << 1][1] > 0) {

				int loseHP = 0;

				for (int i = 0; i < buff_Enemy[id - maxHero].length >> 1; i++) {

					if (buff_Enemy[id - maxHero][i << 1] == -1) {
						continue;
					}
					loseHP = CheckEnemyBuff(id - maxHero, 106);
					if (loseHP != 0) { // 持续扣血
						// Damage over time is a percentage of full HP rounded down. For example,
						// 150 full HP at 5% gives 7. A result of 0 is raised to 1 so the buff
						// always does damage.
						int _valuse = (F_Enemy_Pro[((id - maxHero)<<1)+1][1] * loseHP) / 100;
						atkEnemy(id, ((_valuse > 0) ? _valuse : 1), true);
						if (_valuse <= 0) {
							_valuse = 1;
						}
						initBuffEffect(id, false, _valuse);
						initEnemyDie();
						// An enemy killed by damage over time can end the fight during buff
						// processing, so the win state is entered at once.
						if (checkFightWin()) {
							stateChange(11);
							return;
						}

					}
					if (buff_Enemy[id - maxHero][i << 1] < 100) {
						buff_Enemy[id - maxHero][(i << 1) + 1]--;
						if (buff_Enemy[id - maxHero][(i << 1) + 1] <= 0) {
							buff_Enemy[id - maxHero][i << 1] = -1;
						}
					}
				}
			}
			clearUp(buff_Enemy[id - maxHero]);
		}
		if (checkFightWin()) {
			stateChange(11);
		} else if (heroDead()) {
			;
		}
	}

	private int[] loadBossData(int bossID, int index) {
		try {
			String path = "/data/boss/" + bossID + ".cwa";
			DataInputStream dis = new DataInputStream(AndroidUtil.getResourceAsStream(path));
			CWADataManager.BOSSName[index] = dis.readUTF();
			// Boss file layout: a UTF name, a short count, then that many ints. Any read failure
			// returns null.
			int[] boss = new int[dis.readShort()];
			for (int i = 0; i < boss.length; i++) {
				boss[i] = dis.readInt();
			}
			dis.close();
			return boss;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initEnemyActivity(int sprIndex) {
		if (isHeroID(sprIndex)) {
			return;
		}else{
			// An enemy that is dead or has buff 105 skips its turn, shown by -1 in column 0.
			if (F_Enemy_Pro[sprIndex - maxHero<< 1][1] <= 0
					|| CheckEnemyBuff(sprIndex - maxHero, 105) != 0) { // 无事做
				sprAct[sprActIndex][0] = -1;
				return;
			}

			int phyValuse = CheckEnemyBuff(sprIndex - maxHero, 109), // 不能用物理
					magValuse = CheckEnemyBuff(sprIndex - maxHero, 110); // 不能用魔法

			if (phyValuse != 0 && magValuse != 0) {
				// 无事做
				sprAct[sprActIndex][0] = -1;
			} else if (phyValuse != 0) {
				// 魔法
				initEnemySkillAction();
			} else if (magValuse != 0) {
				// 物理
				initEnemyPHYAction();
			} else {
				// 随机
				if (CWATools.getRandom(0, 99) < F_Enemy_Pro[sprIndex - maxHero<< 1][10]) {
					initEnemySkillAction();
				} else {
					initEnemyPHYAction();
				}
			}
			return;
		}
	}

	// 勇者物理行动
	private boolean checkHeroPhyActivity(int heroIndex) {
		if (CheckHeroBuff(heroIndex, 109) != 0 ||// 不能用物理
				CheckHeroBuff(sprAct[sprActIndex][0], 105) != 0) {// 无事做
			return false;
		}

		if (CheckHeroBuff(sprAct[sprActIndex][0], 19) != 0) {
			sprAct[sprActIndex][3] = -100;
		} else {
			// A hero's physical attack needs an enemy target. With no target (-100) or a hero as
			// target, a random enemy is chosen. Buff 19 forces a group attack.
			if (sprAct[sprActIndex][3] == -100 || sprAct[sprActIndex][3] < maxHero) {
				sprAct[sprActIndex][3] = getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			}
		}
		return true;
	}

	// 勇者魔法行动
	private boolean checkHeroMagActivity(int heroIndex, int skillID, boolean isStarSkill) {

		if (skillID == 12
			|| skillID == 78   // 这两个技能直接随机选择敌方目标
			) {
			sprAct[sprActIndex][3] = getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			return true;
		}

		if (((!isStarSkill && CheckHeroBuff(heroIndex, 110) != 0) || (isStarSkill && CheckHeroBuff(heroIndex, 111) != 0)) ||// 不能用魔法
				CheckHeroBuff(spriteSpeed[sprActIndex][0], 105) != 0) {// 无事做
			return false;
		}
		if (isStarSkill&&CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[heroIndex]])][5] == 2) {// 群体技能不需要选对象
			sprAct[sprActIndex][3] = -100;
			return true;
		} else if (!isStarSkill && CWADataManager.skill[skillID][5] == 2) {// 群体技能不需要选对象
			sprAct[sprActIndex][3] = -100;
			return true;
		}

		int stkType = getSkillType(skillID);

		// When the caster has the buff that blocks this skill type (type + 14), the skill is given
		// no target.
		if (CWADataManager.skill[skillID][5] == 2 || (stkType != -1 && CheckHeroBuff(heroIndex, stkType + 14) != 0)) {
			// 对应魔法无效
			sprAct[sprActIndex][3] = -100;
			return true;
		}

		// 以下，计算目标对象
		if (sprAct[sprActIndex][3] == -100 || trigXXActivity) {
			if (getSkillActType(skillID) == 0) {
				sprAct[sprActIndex][3] = getRanHeroID(CWATools.getRandom(0, maxHero - 1));
			} else {
				sprAct[sprActIndex][3] = getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			}
		}

		return true;
	}

	// 勇者道具行动
	private boolean checkHeroItemActivity(int heroIndex) {
		return !(CheckHeroBuff(heroIndex, 108) != 0 ||// 不能用道具
		CheckHeroBuff(spriteSpeed[sprActIndex][0], 105) != 0);
	}

	public void initKill() {
		smseffect.setAction((short) 0, (byte) -1, true);
		smseffect.setVisible(true);
	}

	public void initLoseGame() {
		smseffect.setAction((short) 1, (byte) -1, true);
		smseffect.setVisible(true);
		// Losing a battle takes away one of item 823.
		HeroControl.removeItem(823, 1, -1);
	}

	private void returnToConsole() {
		switch (console.getAction()) {
		case 4:
		case 7:
			console.setAction((short) 4, (byte) -1, true);
			stateChange(1);
			break;
		case 5:
			stateChange(3);
			break;
		case 6:
			stateChange(5);
			break;
		}
	}

	public void updateXXTrigPro(int heroIndex, boolean isFight) {
		if (heroIndex == -1 || HeroControl.heroXXID[heroIndex] == -1) {
			return;
		}
		int pro = CWADataManager.XingXiuPro[HeroControl.heroXXID[heroIndex]][2];
		int sp = SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[heroIndex]];
		// While the countdown is above 0 and the hero fought, it drops by one. Otherwise it is
		// re-rolled, and higher xingXiuAP gives a shorter countdown (90+: 1-2, under 40: 8-11).
		if (pro != 0 && isFight) {
			pro -= 1;
		} else if (sp >= 90) {
			pro = CWATools.getRandom(1, 2);
		} else if (sp >= 70) {
			pro = CWATools.getRandom(3, 5);
		} else if (sp >= 40) {
			pro = CWATools.getRandom(6, 8);
		} else {
			pro = CWATools.getRandom(8, 11);
		}
		CWADataManager.XingXiuPro[HeroControl.heroXXID[heroIndex]][2] = (short) pro;
	}

	private void initHeroXXSkill() {
		trigXXActivity = false;
		while (sprActIndex < maxHero) {
			sprAct[sprActIndex][0] = sprActIndex;

			// A hero whose XingXiu countdown has reached 0 acts with action type 7 this round.
			// Skill 13 never triggers this way.
			if (HeroControl.heroXXID[HeroID[sprActIndex]] != -1 
							&& CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][4] != 13
							&& CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][2] == 0) {
				
				sprAct[sprActIndex][1] = 7;
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][4];
				trigXXActivity = true;
				checkHeroMagActivity(sprActIndex, sprAct[sprActIndex][2], true);
				
				// Column 2 of the hero's current stats is reset once the XingXiu skill is queued.
				HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][2] = 0;
			} else {
				sprAct[sprActIndex][1] = -1;
			}
			sprActIndex++;
		}

		// Only after every hero has been checked does the index return to 0. _isXXSkillTrigger
		// remembers whether any hero triggered.
		if (sprActIndex == maxHero) {
			sprActIndex = 0;
			if (trigXXActivity) {
				_isXXSkillTrigger = _triggerTime;
			} else {
				_isXXSkillTrigger = 0;
			}
		}
	}

	// 排列出手顺序
	private void sortSpeed() {
		for (int i = 0; i < maxHero; i++) {
			spriteSpeed[i][0] = i;
			// Effective speed is base speed scaled up by buff 26 and down by buff 104, both in
			// percent. For example, 50 speed with +20% and -10% gives 60 and then 54.
			spriteSpeed[i][1] = (HeroControl.f_heroPro[HeroID[i]][8] * (CheckHeroBuff(i, 26) + 100)) / 100;
			spriteSpeed[i][1] = (spriteSpeed[i][1] * (100 - CheckHeroBuff(i, 104))) / 100;
		}
		// Enemy ids follow the heroes, so enemy slot i - maxHero maps to sprite index i. Row
		// (i-maxHero)<<1 column 6 is the enemy's speed.
		for (int i = maxHero; i < maxHero + maxEnemy; i++) {
			spriteSpeed[i][0] = i;
			spriteSpeed[i][1] = (F_Enemy_Pro[(i-maxHero)<<1][6] * (CheckEnemyBuff(i-maxHero, 26) + 100)) / 100;
			spriteSpeed[i][1] = (spriteSpeed[i][1] * (100 - CheckEnemyBuff(i-maxHero, 104))) / 100;
		}
		bubbleDown();
	}

	// 计算命中
	private void skillLogic(int index) {
		if (!fightAtk && CWACollision.fightCollision(FightSkill[index][0], sprAct[sprActIndex][2])
				&& FightSkill[index][0].isVisible()) {
			int skillID = sprAct[sprActIndex][2];
			if (index < maxHero) {
				HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][1] -= CWADataManager.skill[skillID][8]; // 扣蓝
			}

			// -100 means the action has no single target and hits a whole side. The sign of column
			// 1 of the skill picks heroes (negative) or enemies (positive). When that column is 0,
			// column 0 decides the side: 3 for enemies, 2 for heroes.
			if (sprAct[sprActIndex][3] == -100) {
				if (CWADataManager.skill[skillID][1] < 0) {
					for (int i = 0; i < maxHero; i++) {
						if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
							initEffect(sprAct[sprActIndex][0], i, true, skillID);
						}
					}
				} else if (CWADataManager.skill[skillID][1] > 0) {
					for (int i = 0; i < maxEnemy; i++) {
						if (F_Enemy_Pro[i << 1][1] > 0) {
							initEffect(sprAct[sprActIndex][0], maxHero+i, true, skillID);
						}
					}
				} else if (CWADataManager.skill[skillID][0] == 3) {
					for (int i = 0; i < maxEnemy; i++) {
						if (F_Enemy_Pro[i << 1][1] > 0) {
							initEffect(sprAct[sprActIndex][0], maxHero+i, true, skillID);
						}
					}
				} else if (CWADataManager.skill[skillID][0] == 2) {
					for (int i = 0; i < maxHero; i++) {
						if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
							initEffect(sprAct[sprActIndex][0], i, true, skillID);
						}
					}
				}
			} else {
				initEffect(sprAct[sprActIndex][0], sprAct[sprActIndex][3], true, skillID);
			}
		}
		
		if (battleSprite[sprAct[sprActIndex][0]].isCircleFrame(1)) {
			initHeroPosition(sprAct[sprActIndex][0]);
		}

		// 技能结束
		if (chekcSkillPlay(index) && FightSkill[index][0].isCircleFrame(1)) {
			
			// The steal effect runs at most once per battle because of stealCount.
			if ((sprAct[sprActIndex][2] == 12 
					|| sprAct[sprActIndex][2] == 78)&&stealCount == 0) {// 只能偷一次
				initStealSkill(sprAct[sprActIndex][0], sprAct[sprActIndex][3],true);
				FightSkill[index][0].setVisible(false);
				stealCount++;
			}
			
			for (int i = 0; i < maxHero; i++) {
				if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
					initHeroPosition(i);
				}
			}
			for (int i = 0; i < FightSkill[index].length; i++) {
				FightSkill[index][i].setVisible(false);
				SkillBottom[index][i].setVisible(false);
			}
			for (int i = 0; i < maxEnemy; i++) {
				if (F_Enemy_Pro[i << 1][1] > 0) {
					initEnemyPosition(maxHero+i);
				}
			}
			initEnemyDie();
			isBGBlack = false;
			if (checkFightWin()) {
				stateChange(11);
			} else {
				isContinue = true;
				if (!heroDead()) {
					// With magAtkTwice set and the last actor in speed order, the turn moves on
					// through NextSprAct instead of setNextSprAct.
					if (magAtkTwice && sprActIndex == spriteSpeed.length - 1) {
						NextSprAct();
					} else {
						setNextSprAct();
					}
					return;
				}
			}
		}
	}

	private void clearAtkValuse() {
		for (int i = 0; i < atkValuse.length; i++) {
			for (int j = 0; j < atkValuse[i].length; j++) {
				atkValuse[i][j] = 0;
			}
		}
	}

	// 反击
	private boolean atkBack(int spriteIndex) {
		// For a counterattack the attacker and the target swap places in the current action slot.
		// The original actor is restored to column 3 after the new actor's target check.
		int tempID = (sprAct[sprActIndex][3] == -100) ? spriteIndex : sprAct[sprActIndex][3];
		int tmpOBJ = sprAct[sprActIndex][0];
		sprAct[sprActIndex][3] = sprAct[sprActIndex][0];
		sprAct[sprActIndex][0] = tempID;
		sprAct[sprActIndex][1] = 4;
		sprAct[sprActIndex][2] = -1;
		boolean _beatBack;
		if (!isHeroID(sprAct[sprActIndex][0])) {
			initEnemyPHYAction(); // 再判断目标
			sprAct[sprActIndex][3] = tmpOBJ;
			// initEnemyPHYAction sets column 0 to -1 when the enemy cannot act, and in that case
			// no counter happens.
			_beatBack = (sprAct[sprActIndex][0] != -1) ? true : false;
		} else {
			_beatBack = checkHeroPhyActivity(sprAct[sprActIndex][0]);
			sprAct[sprActIndex][3] = tmpOBJ;
		}
		if (_beatBack) {
			ActivitRun(sprAct[sprActIndex][0]);
			stateChange(7);
		}
		return _beatBack;
	}

	// BOSS技能
	private int enemyBuffSkillAI(int enemyID, int skillID, int actObject) {
		if (CWADataManager.skill[skillID][0] == 2) {
			int _skillBuff = CWADataManager.skill[skillID][10];

			// A boss falls back through its skill columns 11, 12 and 13 in order while the chosen
			// buff skill would be wasted. bossSkillIndex limits this to three tries.
			if (bossSkillIndex < 3) {
				if (CWAEventScript.isBOSSFight) {
					if (checkAllenemyBuff(_skillBuff, actObject)) {
						skillID = F_Enemy_Pro[(enemyID-maxHero)<<1][11 + bossSkillIndex];
						int skillObj = getSkillObj(enemyID-maxHero, skillID);
						sprAct[sprActIndex][3] = skillObj;
						bossSkillIndex++;
						// The recursive call passes an index that already has maxHero subtracted,
						// while the method itself subtracts maxHero again.
						enemyBuffSkillAI(enemyID-maxHero, skillID, skillObj);
					}
				} else if (checkAllenemyBuff(_skillBuff, actObject)) {
					skillID = -1;
					initEnemyPHYAction();
				}
			}
		}
		return skillID;
	}

	private boolean checkAllenemyBuff(int buffID, int obj) {
		if (buffID == -1) {
			return false;
		}
		// With a group target (-100), the buff counts as already applied only if every living
		// enemy has it. For one target, only that enemy is checked.
		if (obj == -100) {
			// 所有存活的敌方都已带有该buff
			for (int i = 0; i < maxEnemy; i++) {
				if (F_Enemy_Pro[i<<1][1] > 0 && CheckEnemyBuff(i, CWADataManager.buffPro[buffID][0]) == 0) {
					return false;
				}
			}
			return true;
		} else {
			if (CheckEnemyBuff(obj-maxHero, CWADataManager.buffPro[buffID][0]) != 0) {
				return true;
			}
		}
		return false;
	}

	private int getSkillObj(int actID, int skillID) {
		int stkType = getSkillType(skillID);
		// Group skills, and skills whose type is blocked by buff (type + 14) on the caster, return
		// -100 and pick no single target.
		if (CWADataManager.skill[skillID][5] != 2 && (stkType == -1 || CheckEnemyBuff(actID, stkType + 14) == 0)) {// 以下，计算目标对象
			if (getSkillActType(skillID) == 0) {
				return getNextLiveEnemy(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			} else {
				return getRanHeroID(CWATools.getRandom(0, maxHero - 1));
			}
		}
		return -100;
	}
}
