package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal {
	// 每个敌人占两行：(i << 1) 与 (i << 1) + 1
	private int[][] F_Enemy_Pro;

	private int[] HeroID;

	private int[] fightWinBox;

	private int fightWinIndex;

	private short skillIndex;

	private int[][] atkValuse;

	private int sprActIndex;

	private int curHeroID;

	private int curEnemyID;

	private int maxHero;

	private int maxEnemy;

	private int[][] spriteSpeed;

	private int[][] sprAct;

	private boolean isFirstOne;

	private int aliveHeroNum;

	private void bubbleDown() {
		// Sorts spriteSpeed in place by speed (column 1), highest first, swapping the id in column
		// 0 along with it. Ties keep no guaranteed order, since this is a selection-style exchange
		// sort.
		for (int i = 0; i < maxHero + maxEnemy - 1; i++) {
			for (int j = i + 1; j < maxHero + maxEnemy; j++) {
				if (spriteSpeed[j][1] > spriteSpeed[i][1]) {
					int speed = spriteSpeed[j][1];
					int id = spriteSpeed[j][0];
					spriteSpeed[j][1] = spriteSpeed[i][1];
					spriteSpeed[j][0] = spriteSpeed[i][0];
					spriteSpeed[i][1] = speed;
					spriteSpeed[i][0] = id;
				}
			}
		}
	}

	private short failCount = 0;

	private String[] killString;

	private void initFightWin() {
		atkValuse = new int[10][5];
		failCount = 0;
		int isAddExp;
		int isAddMoney = 0;
		fightWinIndex = -1;
		int mTmepExp[] = new int[maxHero],
		tmpCount = 0;
		// BOSS战胜利获得敌人的BOSS掉落
		if (CWAEventScript.isBOSSFight) {
			for (int i = 0; i < maxEnemy; i++) {
				for (int j = 0; j < 3; j++) {
					if (F_Enemy_Pro[(i << 1)][j + 18] != -1) {
						tmpCount++;
					}
				}
			}
			// Layout: maxHero experience slots, then one money slot, then a (count, item) pair for
			// each drop. For example, 2 heroes and 3 drops give 3 + 6 = 9 slots.
			fightWinBox = new int[(maxHero + 1) + tmpCount * 2];
			// 给每个人分的经验
			for (int i = 0; i < maxHero; i++) {
				for (int j = 0; j < maxEnemy; j++) {
					mTmepExp[i] += F_Enemy_Pro[(j << 1)][16];
				}
				// Each hero gets the total enemy experience divided evenly by team size, rounded
				// down by integer division.
				mTmepExp[i] /= maxHero;
			}
			for (int i = 0; i < fightWinBox.length; i++) {
				if (i < maxHero) {
					isAddExp = CheckHeroBuff(i, 24);
					// Applies the hero's buff 24 as a percent bonus. For example, 40 experience
					// with a bonus of 25 gives 40 * 125 / 100 = 50.
					fightWinBox[i] = mTmepExp[i] * (isAddExp + 100) / 100;
					// Money bonuses from buff 25 add up across all heroes before they are applied
					// to the money slot.
					isAddMoney += CheckHeroBuff(i, 25);
				} else if (i == maxHero) {
					for (int j = 0; j < maxEnemy; j++) {
						fightWinBox[i] += (F_Enemy_Pro[(j << 1)][17]) * (100 + isAddMoney) / 100;
					}
				}
			}
			// Drop i maps to enemy i / 3, boss column 18 + i % 3. This pairing assumes each
			// enemy's non -1 drops fill its columns from 18 onward with no gaps.
			for (int i = 0; i < (fightWinBox.length - (maxHero + 1)) >> 1; i++) {
				// 获得BOSS掉落表
				fightWinBox[(maxHero + 2) + (i << 1)] = F_Enemy_Pro[((i / 3) << 1)][(i % 3) + 18];
				fightWinBox[(maxHero + 1) + (i << 1)] = 1;
			}
			return;
		}
		// 非BOSS战获取装备
		int[] enemyItem = new int[maxEnemy];
		// 敌人掉装备数目
		int tmp = 0;
		for (int i = 0; i < maxEnemy; i++) {
			// 是否掉装备
			if (CWATools.getRandom(0, 1) == 1) {
				// 随机选择掉落的装备
				enemyItem[i] = CWATools.getRandom(0, 3);
				tmp++;
			} else {
				enemyItem[i] = -1;
			}
		}

		// 需要显示的内容（谁谁获得多少经验，多少钱地之类）
		fightWinBox = new int[(maxHero + 1) + tmp * 2];
		for (int i = 0; i < maxHero; i++) {
			isAddExp = CheckHeroBuff(i, 24);
			for (int j = 0; j < maxEnemy; j++) {
				mTmepExp[i] += getException(HeroControl.heroLv[HeroID[i]], F_Enemy_Pro[((j << 1))][0],
						getEnemyPro(8, F_Enemy_Pro[((j << 1))][0], 0));
			}
			mTmepExp[i] /= maxHero;
			fightWinBox[i] = mTmepExp[i] * (100 + isAddExp) / 100;
			isAddMoney += CheckHeroBuff(i, 25);
		}
		for (int i = 0; i < maxEnemy; i++) {
			fightWinBox[maxHero] += (getMoney(F_Enemy_Pro[((i << 1))][0])) * (100 + isAddMoney) / 100;
		}

		// Item pairs are packed only for enemies that dropped something, so the count tmp and this
		// loop must stay in step.
		for (int i = 0, _itemIndex = maxHero + 1; i < maxEnemy; i++) {
			if (enemyItem[i] != -1) {
				// enemyItem is 0..3, so this picks one of enemy columns 14..17. The % 4 keeps the
				// index in that range.
				fightWinBox[_itemIndex + 1] = F_Enemy_Pro[i << 1][enemyItem[i] % 4 + 14];
				fightWinBox[_itemIndex] = 1;
				_itemIndex = _itemIndex + 2;
			}
		}
	}

	private int getEnemyPro(int type, int lv, int enemyType) {
		int _tmp = 0, i = 16;
		// Level bands: 1..26 use ratio row 0, 27..52 row 1, and anything else (including 0 or
		// below) row 2. The row is offset by enemyType * 3.
		if (lv > 0 && lv < 27) {
			_tmp = 0;
		} else if (lv >= 27 && lv < 53) {
			_tmp = 1;
		} else {
			_tmp = 2;
		}
		int i1 = (enemyType * 3) + _tmp;
		switch (type) {
		case 1:
			i = HeroControl.enemyRatio[i1][0] + HeroControl.enemyRatio[i1][1] * lv + lv * lv * HeroControl.enemyRatio[i1][2];
			break;
		case 2:
			// The squared term is divided by ratio column 5, so a zero there would throw
			// ArithmeticException. Cases 3 to 5 rely on the same kind of divisor.
			i = HeroControl.enemyRatio[i1][3] + HeroControl.enemyRatio[i1][4] * lv + lv * lv / HeroControl.enemyRatio[i1][5];
			break;
		case 3:
			i = HeroControl.enemyRatio[i1][6] + HeroControl.enemyRatio[i1][7] * lv + lv * lv / HeroControl.enemyRatio[i1][8];
			break;
		case 4:
			i = HeroControl.enemyRatio[i1][9] + HeroControl.enemyRatio[i1][10] * lv + lv * lv / HeroControl.enemyRatio[i1][11];
			break;
		case 5:
			i = HeroControl.enemyRatio[i1][12] + HeroControl.enemyRatio[i1][13] * lv + lv * lv / HeroControl.enemyRatio[i1][14];
			break;
		case 6:
			i = (HeroControl.enemyRatio[i1][15]) + HeroControl.enemyRatio[i1][16] * lv;
			break;
		// Type 7 falls through and returns the initial value 16.
		case 7:
			break;
		case 8:
			// For example, a level 10 enemy gives 2 * 10 + 2 = 22 base experience.
			i =  2*lv + 2;
			break;
		default:
			i = -1;
			break;
		}
		return i;
	}

	private int getMoney(int lv) {
		// Shift binds looser than +, so this is (lv * 2 + 5) / 2. For example, lv 10 gives 25 / 2
		// = 12.
		return (lv * 2 + 5 >> 1);
	}

	// 从CurHeroID开始获得第一个存活人物的序号
	private int getRanHeroID(int CurHeroID) {
		int curID = CurHeroID;
		// Precondition: at least one hero in HeroID must have HP above zero, otherwise this loop
		// never ends. The search wraps from the last slot back to 0.
		while (HeroControl.n_heroPro[HeroID[curID]][0] <= 0) {
			curID = curID + 1;
			if (curID >= maxHero) {
				curID = 0;
			}
		}
		return curID;
	}

	/**
	 * <p>
	 * 获得已死人物ID(从CurHeroID开始)
	 * </p>
	 */
	private int getDeadHeroID(int CurHeroID) {
		int curID = CurHeroID;
		// Precondition: at least one hero must be dead (HP at or below zero), or this loop never
		// ends.
		while (HeroControl.n_heroPro[HeroID[curID]][0] > 0) {
			curID = curID + 1;
			if (curID >= maxHero) {
				curID = 0;
			}
		}
		return curID;
	}

	/**
	 * <p>
	 * 得到可选择的活人数量
	 * </p>
	 */
	private int checkHeroCanChose() {
		int temp = 0;
		for (int i = 0; i < maxHero; i++) {
			// 人物存活且不受105状态影响则计数
			if (HeroControl.n_heroPro[i][0] > 0 && CheckHeroBuff(i, 105) == 0) {
				temp++;
			}
		}
		return temp;
	}

	/**
	 * <p>
	 * 判断人物是否有死亡
	 * </p>
	 */
	private boolean checkHeroDead() {
		boolean z = false;
		for (int i = 0; i < maxHero; i++) {
			if (HeroControl.n_heroPro[HeroID[i]][0] <= 0) {
				z = true;
				break;
			}
		}
		return z;
	}

	// 从CurEnemyID开始获得第一个存活敌人的序号
	private int getNextEnemyID(int CurEnemyID) {
		int curID = CurEnemyID;
		// Precondition: at least one enemy must have HP above zero. HP sits in column 1 of the
		// even row (i << 1), and the search wraps to 0 past maxEnemy.
		while (F_Enemy_Pro[(curID << 1)][1] <= 0) {

			curID = curID + 1;
			if (curID >= maxEnemy) {
				curID = 0;
			}
		}
		return curID;
	}

	/**
	 * <p>
	 * 获得下一个存活且未满血的敌人
	 * </p>
	 */
	private int getNextLiveEnemy(int CurEnemyID) {
		int curID = CurEnemyID;
		// 找不到时返回CurEnemyID
		for (int i = CurEnemyID; i < maxEnemy + CurEnemyID; i++) {
			if (F_Enemy_Pro[((i % maxEnemy) << 1) + 1][1] > F_Enemy_Pro[((i % maxEnemy) << 1)][1] && F_Enemy_Pro[((i % maxEnemy) << 1)][1] > 0) {
				curID = i % maxEnemy;
				break;
			}
		}
		return curID;
	}

	/** 刷新精灵动画索引 */
	private void initSpriteActive() {

		// All actors in the speed order have had their turn, so the round restarts from the first
		// slot.
		if (sprActIndex == spriteSpeed.length) {
			sprActIndex = 0;
			failCount++;
			stateChange(15);

		} else {
			if (spriteSpeed[sprActIndex][0] < maxHero) {
				sprAct[sprActIndex][0] = spriteSpeed[sprActIndex][0];
				// Only a living hero who is free of buff 105 gets a command menu. Otherwise the
				// slot is marked -1 and skipped.
				if (HeroControl.n_heroPro[HeroID[spriteSpeed[sprActIndex][0]]][0] > 0 && CheckHeroBuff(spriteSpeed[sprActIndex][0], 105) == 0) {
					console.setAction((short) 4, (byte) -1, true);
					// 轮到玩家的动作
					stateChange(1);
					aliveHeroNum = checkHeroCanChose();
					isFirstOne = isTheFirstOne(sprActIndex);
					return;
				} else {
					sprAct[sprActIndex][1] = -1;
				}

			} else {
				sprAct[sprActIndex][0] = spriteSpeed[sprActIndex][0];
			}
			sprActIndex = sprActIndex + 1;
			// Enemy slots and skipped heroes advance without waiting for input.
			stateChange(-1);
		}
	}

	private boolean isTheFirstOne(int heroId) {
		int maxSpeed = 0;
		for (int i = 0; i < spriteSpeed.length; i++) {
			if (spriteSpeed[i][0] < maxHero) {
				if (HeroControl.n_heroPro[spriteSpeed[i][0]][0] > 0) {
					if (maxSpeed < spriteSpeed[i][1]) {
						maxSpeed = spriteSpeed[i][1];
					}
				}
			}
		}
		// The hero counts as first when its speed matches or beats every living hero's speed. This
		// disables going back to an earlier hero.
		if (spriteSpeed[heroId][1] >= maxSpeed) {
			isFirstOne = true;
		} else {
			isFirstOne = false;
		}
		return isFirstOne;
	}

	private void getLastHero() {
		int tempIndex = sprActIndex;
		// Walks backwards to the nearest earlier hero who can take commands. If none is found,
		// sprActIndex stays unchanged.
		while (tempIndex > 0) {
			tempIndex = tempIndex - 1;
			if (isHeroID(spriteSpeed[tempIndex][0]) && CheckHeroBuff(spriteSpeed[tempIndex][0], 105) == 0) {
				sprActIndex = tempIndex;
				isFirstOne = isTheFirstOne(sprActIndex);
				break;
			}
		}
	}

	private CWASprActor console;

	/** 按键响应部分 */
	private void keyConsole() {
		// 返回上一个人物
		if (isKeyDown(262144) || isTouchUp(590,0,50,50)) {
			// Going back is only allowed when an earlier hero exists and more than one hero can
			// choose an action.
			if (isFirstOne == false && aliveHeroNum > 1) {
				CWAMusicEffect.playSoundEffect(5);
				getLastHero();
			}
		} else if (isKeyDown(196640) || isTouchCon()) {
			// 确认指令
			CWAMusicEffect.playSoundEffect(3);
			// Records the chosen command for this turn before the buff checks run. A blocked
			// command still leaves that value stored.
			sprAct[sprActIndex][1] = console.getAction();

			skillIndex = 0;

			switch (console.getAction()) {
			case 4:
				/** 普通攻击 */
				if (CheckHeroBuff(sprAct[sprActIndex][0], 109) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“定”影响，无法普通攻击");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				if (CheckHeroBuff(sprAct[sprActIndex][0], 19) != 0) {
					// -100 marks an all-target attack in place of a single enemy index, chosen
					// when buff 19 is present.
					curEnemyID = -100;
				} else {
					curEnemyID = getNextEnemyID(0);
				}
				stateChange(2);
				MenuUI.smsIntro_add(("").toCharArray(), 220);
				break;
			case 5:
				/** 技能动作 */
				if (CheckHeroBuff(sprAct[sprActIndex][0], 110) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“封”影响，无法使用技能");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				stateChange(3);
				skillIndex = 0;
				// 判断人物技能等级
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2 + 1] > HeroControl.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
					// 显示学习技能等级
					MenuUI.smsIntro_add(("学习等级:" + HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex * 2 + 1] + " ").toCharArray(), 220);
				} else {
					// 技能名字
					MenuUI.smsIntro_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex]][1] + " ").toCharArray(), 220);
				}
				break;
			case 6:
				/** 使用丹药 */
				if (CheckHeroBuff(sprAct[sprActIndex][0], 108) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“禁”影响，无法使用丹药");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				stateChange(5);
				skillIndex = 0;
				initMedScroll();
				break;
			case 7:
				/** 星宿技能 */
				if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]] == -1) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "无装备星宿，不能使用星宿技能");
					break;
				}
				if (CheckHeroBuff(sprAct[sprActIndex][0], 111) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“遮”影响，无法使用星宿");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				// 星宿技能13为逃跑
				if (getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]) == 13) {
					if (CWAEventScript.isBOSSFight) {
						Dialog.getInstance().initDialog((byte) 3, "无法逃跑");
						Dialog.getInstance().setGame(getInstance());
						break;
					}
					stateChange(10);
					Dialog.getInstance().initDialog((byte) 3, "成功逃跑");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				// Compares the percentage of HP remaining against stat index 2. The action is
				// refused when remaining HP% exceeds that value. For example, 80 of 100 HP against
				// 50 is refused.
				if ((int) (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][0] * 100 / HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][0]]][0]) > HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][2]) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "怒气不足");
					break;
				}

				// Skill type 2 targets a whole side with -100. Other types target all only when
				// the matching buff (skill type + 14) is active.
				switch(CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])][5]){
				case 2:
					if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0){										
						curHeroID = -100;
					}else{
						curEnemyID = -100;
					}										
					break;		
				default:
					int stkType = getSkillType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]));
					if (stkType != -1 && CheckHeroBuff(sprAct[sprActIndex][0], stkType + 14) != 0) {
						if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0){										
							curHeroID = -100;
						}else{
							curEnemyID = -100;
						}
					} else {
						if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0){									
							curHeroID = getRanHeroID(0);
						}else{
							curEnemyID = getNextEnemyID(0);
						}
					}
				}
				
			
				// Skill act type 0 picks among heroes (state 0), and any other value picks among
				// enemies (state 2).
				if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0){									
					stateChange(0);
				}else{
					stateChange(2);
				}
				break;
			case 8:
				if (CWAEventScript.BOSSFightFail) {

					Dialog.getInstance().initDialog((byte) 3, "无法使用");
					Dialog.getInstance().setGame(getInstance());
					break;
				}

				stateChange(17);
				initWords(killString);
				break;
			default:
				break;
			}
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// The command menu cycles 4 to 8 and 7 to 4 in this direction, then setConsoleMes
			// refreshes the text.
			switch (console.getAction()) {
			case 4:
			case 5:
			case 6:
				console.setAction((short) 8, (byte) -1, true);
				break;
			case 7:
				console.setAction((short) 4, (byte) -1, true);
				break;
			}
			setConsoleMes();

		} else if (isKeyDown(256) || isKeyDown(8192)) {
			switch (console.getAction()) {
			case 4:
			case 5:
			case 6:
				console.setAction((short) 7, (byte) -1, true);
				break;
			case 8:
				console.setAction((short) 4, (byte) -1, true);
				break;
			}
			setConsoleMes();

		} else if (isKeyDown(16) || isKeyDown(16384)) {
			switch (console.getAction()) {
			case 4:
			case 7:
			case 8:
				console.setAction((short) 5, (byte) -1, true);
				break;
			case 6:
				console.setAction((short) 4, (byte) -1, true);
				break;
			}
			setConsoleMes();

		} else if (isKeyDown(64) || isKeyDown(32768)) {
			switch (console.getAction()) {
			case 4:
			case 7:
			case 8:
				console.setAction((short) 6, (byte) -1, true);
				break;
			case 5:
				console.setAction((short) 4, (byte) -1, true);
				break;
			}
			setConsoleMes();

		}
	}
}
