package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal {
	private int[] skillID;
	private int maxHero;//最大我方的数量
	private int maxEnemy;//最大敌人数量
	private short[] battleSprID;
	private CWASprActor[] battleSprite;
	private CWASprActor heroHead;
	private int maxSpr;
	private int[] spriteSort;
	private int FightSkillLen;
	private CWASprActor[][] FightSkill;
	private byte maxTime;
	private CWASprActor[][] SkillBottom;
	private int effectIndex;//当攻击目标的时候，记录攻击特效的下标.同时记录攻击目标
	private CWASprActor[] deadEffect;
	private CWASprActor[] Effect;
	private CWASprActor[] heroWeaponB;
	private CWASprActor[] heroWeaponT;
	private CWASprActor[] proBG;
	private CWASprActor[] skillIcon;
	private int[][] atkValuse;
	private CWASprActor[] showWords;
	private CWASprActor battleBG;
	private Image shopBG;
	private Image shopCountShow;
	private CWASprActor console;
	private CWASprActor smseffect;
	private CWASprActor[] xxEffect;
	private boolean isShop;
	private int[] medCount;
	private short failCount = 0;

	private int[][] F_Enemy_Pro;
	private int[] EnemyID;
	private int[] HeroID;
	private Image level_arr;
	private Image barBG;
	private Image skillBan;
	private int[][] spriteSpeed;
	private int[][] buff_Hero;
	private int[][] buff_Enemy;
	private int[][] sprAct;

	private int getEnemyAtkVal(int H_ID, int E_ID, int skillID) {
		int hurtValuse = 0;
        // Once a boss fight is flagged as lost and failCount has reached 3, every enemy hit deals
        // the hero's full f_heroPro[..][0] and is never critical, which skips the normal damage
        // formula.
        if (CWAEventScript.BOSSFightFail && failCount >= 3) {
            atkValuse[effectIndex][4] = 0;
            hurtValuse = HeroControl.f_heroPro[HeroID[H_ID]][0];
        } else {
            int stkType = getSkillType(skillID);
	        // Enemy rows in F_Enemy_Pro come in pairs: row (E_ID - maxHero) * 2 holds current
	        // values and the next row holds the starting or maximum values. E_ID counts heroes
	        // first, so enemy 0 is battle index maxHero.
	        int atk = F_Enemy_Pro[(E_ID - maxHero) << 1][stkType == 0 ? 2 : 4];
			int proHurtAdd = 0, AtkAdd = 0;
			int reduseHurt, hurtAdd;
			if (stkType == 5) {
				proHurtAdd = CheckEnemyBuff(E_ID - maxHero, stkType + 0);
				reduseHurt = CheckHeroBuff(H_ID, 48);
				hurtAdd = CheckHeroBuff(H_ID, 100);
			} else {
				if (stkType != -1) {
					proHurtAdd = CheckEnemyBuff(E_ID - maxHero, stkType + 0);
				}
				AtkAdd = CheckEnemyBuff(E_ID - maxHero, 47);
				reduseHurt = CheckHeroBuff(H_ID, 49);
				hurtAdd = CheckHeroBuff(H_ID, 101);
			}
			// Crit chance is the enemy's column 8 plus buff 20, compared against a roll of 0..99.
			// For example, 10 + 5 gives a 15% chance. A crit also shows the word effect over the
			// hero that was hit.
			if (CWATools.getRandom(0, 99) < F_Enemy_Pro[(E_ID - maxHero) << 1][8]
			+ CheckEnemyBuff(E_ID - maxHero, 20)) {
				atkValuse[effectIndex][4] = 1;
				showWords[effectIndex].setVisible(true);
				showWords[effectIndex].setAction((short) 0, (byte) -1, true);
				showWords[effectIndex].setPosition(battleSprite[H_ID].getActorX(), battleSprite[H_ID].getActorY());
			} else {
				atkValuse[effectIndex][4] = 0;
			}
			int def = HeroControl.f_heroPro[HeroID[H_ID]][stkType == 0 ? 4 : 6];//英雄的防御
	        hurtValuse = getAtkValuse(atk, def, (skillID == -1 ? 100 : CWADataManager.skill[skillID][1]),
                    atkValuse[effectIndex][4] == 1, reduseHurt, proHurtAdd, AtkAdd, hurtAdd);
	        // Damage varies randomly from 90% to 110%. For example, 200 becomes somewhere from 180
	        // to 220, and integer division rounds it down. It is then clamped to at least 1, so a
	        // hit never does zero.
	        hurtValuse = ((CWATools.getRandom(-10, 10) + 100) * hurtValuse) / 100;
	        if (hurtValuse <= 0) {
	            hurtValuse = 1;
	        }
	        int reboundHurt;
	        if (stkType == 5) {
	            // Rebound is a percentage of the final damage, set by buff 102 or 103 on the
	            // attacker. For example, 20% of 150 is 30. It is applied back to the enemy with
	            // isHot set, so the rebound does not strip that enemy's buff 105.
	            reboundHurt = (CheckEnemyBuff(E_ID - maxHero, 102) * hurtValuse) / 100;
	        } else {
	            reboundHurt = (CheckEnemyBuff(E_ID - maxHero, 103) * hurtValuse) / 100;
	        }
			initBuffEffect(E_ID, false, reboundHurt);
            atkEnemy(E_ID, reboundHurt, true);
        }
	    return hurtValuse;
	}
	
	private int getEnemyCureVal(int E_ID, int cureEID, int skillID) {
		// Heal = max value column 1 * the skill's percent / 100 + 100. For example, 500 * 30 / 100
		// + 100 = 250. A crit then adds 40%, giving 250 + 100 = 350.
		int cureValuse = ((F_Enemy_Pro[((E_ID - maxHero) << 1) + 1][1]
				* CWADataManager.skill[skillID][1]) / 100 + 100);
		if (CWATools.getRandom(0, 99) < F_Enemy_Pro[(E_ID - maxHero) << 1][8]) {
			atkValuse[effectIndex][4] = 1;
		} else {
			atkValuse[effectIndex][4] = 0;
		}
		return cureValuse + (atkValuse[effectIndex][4] == 1 ? 40 : 0) * cureValuse / 100;
	}
	
	/**
	 * skillID -1 stands for a basic attack and maps to type 5. Otherwise the type comes from
	 * column 9 of the skill table.
	 */
	private int getSkillType(int skillID) {
		return skillID == -1 ? 5 : CWADataManager.skill[skillID][9];
	}

	/**
	 * Any nonzero hit on a living hero adds stagger to column 2 in proportion to damage over
	 * current value, from 1 to 50. For example, 30 damage against 300 gives 5, and damage at or
	 * above the current value gives 50. The total is capped at the f_heroPro value.
	 */
	private void atkHero(int heroId, int val, boolean isHot) {
		if (val != 0 && HeroControl.n_heroPro[HeroID[heroId]][0] != 0) {
			int tmp;
			if (val >= HeroControl.n_heroPro[HeroID[heroId]][0]) {
				tmp = 50;
			} else {
				tmp = (val * 50 / HeroControl.n_heroPro[HeroID[heroId]][0]);
			}
			HeroControl.n_heroPro[HeroID[heroId]][2] += tmp <= 1 ? 1 : tmp;//硬直，最小=1，最大=50
			if (HeroControl.n_heroPro[HeroID[heroId]][2]
					> HeroControl.f_heroPro[HeroID[heroId]][2]) {
				HeroControl.n_heroPro[HeroID[heroId]][2] = HeroControl.f_heroPro[HeroID[heroId]][2];
			}
			if (CheckHeroBuff(heroId, 105) > 0 && val > 0) {
				removeHeroBuff(heroId, 105);
			}
			// With buff 39, a hero at 15% of max or more who takes a hit that would kill is left
			// at exactly 1. Below 15% the hit lands in full and clamps at 0.
			if (CheckHeroBuff(heroId, 39) > 0) {
				if (HeroControl.n_heroPro[HeroID[heroId]][0] 
						>= HeroControl.f_heroPro[HeroID[heroId]][0] * 15 / 100
						&& HeroControl.n_heroPro[HeroID[heroId]][0] < val) {
					HeroControl.n_heroPro[HeroID[heroId]][0] = 1;
				} else {
					HeroControl.n_heroPro[HeroID[heroId]][0] -= val;
					if (HeroControl.n_heroPro[HeroID[heroId]][0] <= 0) {
						HeroControl.n_heroPro[HeroID[heroId]][0] = 0;
					}
				}
			} else {
				HeroControl.n_heroPro[HeroID[heroId]][0] -= val;
				if (HeroControl.n_heroPro[HeroID[heroId]][0] <= 0) {
					HeroControl.n_heroPro[HeroID[heroId]][0] = 0;
				}
			}
		}
	}

	/**
	 * Same survive-at-1 rule as atkHero, without stagger. enemyId is a battle index, but note that
	 * removeEnemyBuff gets it unshifted while CheckEnemyBuff gets it shifted by maxHero.
	 */
	private void atkEnemy(int enemyId, int val, boolean isHot) {
		if (val != 0) {
			if (CheckEnemyBuff(enemyId - maxHero, 105) > 0 && val > 0 && !isHot) {
				removeEnemyBuff(enemyId, 105);
			}
			if (CheckEnemyBuff(enemyId - maxHero, 39) > 0) {
				if (F_Enemy_Pro[(enemyId - maxHero) << 1][1]
						>= F_Enemy_Pro[((enemyId - maxHero) << 1) + 1][1] * 15 / 100
						&& F_Enemy_Pro[(enemyId - maxHero) << 1][1] < val) {
					F_Enemy_Pro[(enemyId - maxHero) << 1][1] = 1;
				} else {
					F_Enemy_Pro[(enemyId - maxHero) << 1][1] -= val;
					// During a lost boss fight an enemy's value never drops below 1, so the boss
					// cannot be defeated.
					if (CWAEventScript.BOSSFightFail) {
						if (F_Enemy_Pro[(enemyId - maxHero) << 1][1] < 0) {
							F_Enemy_Pro[(enemyId - maxHero) << 1][1] = 1;
						}
					} else {
						if (F_Enemy_Pro[(enemyId - maxHero) << 1][1] < 0) {
							F_Enemy_Pro[(enemyId - maxHero) << 1][1] = 0;
						}
					}
				}
			} else {
				F_Enemy_Pro[(enemyId - maxHero) << 1][1] -= val;
				if (CWAEventScript.BOSSFightFail) {
					if (F_Enemy_Pro[(enemyId - maxHero) << 1][1] < 0) {
						F_Enemy_Pro[(enemyId - maxHero) << 1][1] = 1;
					}
				} else {
					if (F_Enemy_Pro[(enemyId - maxHero) << 1][1] < 0) {
						F_Enemy_Pro[(enemyId - maxHero) << 1][1] = 0;
					}
				}
			}
		}
	}

	/**
	 * Math.abs lets a caller pass a negative amount without it turning into damage. The result is
	 * capped at the maximum value.
	 */
	private void cureHero(int heroId, int val) {
		//val是正数
		HeroControl.n_heroPro[HeroID[heroId]][0] += Math.abs(val);
		if (HeroControl.n_heroPro[HeroID[heroId]][0] > HeroControl.f_heroPro[HeroID[heroId]][0]) {
			HeroControl.n_heroPro[HeroID[heroId]][0] = HeroControl.f_heroPro[HeroID[heroId]][0];
		}
	}

	private void cureEnemy(int enemyId, int val) {
		//val是正数
		F_Enemy_Pro[(enemyId - maxHero) << 1][1] += Math.abs(val);
		if (F_Enemy_Pro[(enemyId - maxHero) << 1][1]
				> F_Enemy_Pro[((enemyId - maxHero) << 1) + 1][1]) {
			F_Enemy_Pro[(enemyId - maxHero) << 1][1] = F_Enemy_Pro[((enemyId - maxHero) << 1) + 1][1];
		}
	}

	/**
	 * Buff 33 blocks any new status from a skill. A skill whose column 10 is -1 adds nothing.
	 */
	private void initBuffState(boolean isHero, int id, int skillId) {
		if (skillId >= 0) {
			int buffID = CWADataManager.skill[skillId][10];
			if (isHero) {
				if (CheckHeroBuff(id, 33) == 0) {
					addBuff(buffID, isHero, id);
				}
			} else {
				if (CheckEnemyBuff(id - maxHero, 33) == 0) {
					addBuff(buffID, isHero, id);
				}
			}
		}
	}
	/**
	 * buffID小于100时回合数为5，否则为1；
	 * 已有相同状态时回合数加1，最多为4
	 */
	
	private void addBuff(int buffID, boolean isHero, int id) {
		if (buffID == -1) {
			return;
		}
		int roundNum = buffID < 100 ? 5 : 1;
		int index = checkBuff(buffID, isHero, id);
		if (isHero) {
			if (index == -1) {
				addHeroBuff(buffID, id, roundNum);
			} else {
				buff_Hero[id][(index << 1) + 1]++;
				if (buff_Hero[id][(index << 1) + 1] > 4) {
					buff_Hero[id][(index << 1) + 1] = 4;
				}
			}
		} else {
			if (index == -1) {
				addEnemyBuff(buffID, id, roundNum);
			} else {
				buff_Enemy[id - maxHero][(index << 1) + 1]++;
				if (buff_Enemy[id - maxHero][(index << 1) + 1] > 4) {
					buff_Enemy[id - maxHero][(index << 1) + 1] = 4;
				}
			}
		}
	}
	
	/**
	 * Each buff row holds 4 slots as (id, rounds) pairs, and -1 marks a free slot. When the row is
	 * full, the oldest pair is dropped, the others shift left, and the new buff goes into the last
	 * pair at indices 6 and 7. This assumes rows of length 8.
	 */
	private void addHeroBuff(int buffID, int id, int roundNum) {
		for (int i = 0; i < buff_Hero[id].length >> 1; i++) {
			if (buff_Hero[id][i << 1] == -1) {
				buff_Hero[id][i << 1] = buffID;
				buff_Hero[id][(i << 1) + 1] = roundNum;
				return;
			}
		}
		for (int i = 0; i < (buff_Hero[id].length >> 1) - 1; i++) {
			buff_Hero[id][i << 1] = buff_Hero[id][(i + 1) << 1];
			buff_Hero[id][(i << 1) + 1] = buff_Hero[id][((i + 1) << 1) + 1];
		}
		buff_Hero[id][6] = buffID;
		buff_Hero[id][7] = roundNum;
	}
	
	private void addEnemyBuff(int buffID, int id, int roundNum) {
		for (int i = 0; i < buff_Enemy[id - maxHero].length >> 1; i++) {
			if (buff_Enemy[id - maxHero][i << 1] == -1) {
				buff_Enemy[id - maxHero][i << 1] = buffID;
				buff_Enemy[id - maxHero][(i << 1) + 1] = roundNum;
				return;
			}
		}
		for (int i = 0; i < (buff_Enemy[id - maxHero].length >> 1) - 1; i++) {
			buff_Enemy[id - maxHero][i << 1] = buff_Enemy[id - maxHero][(i + 1) << 1];
			buff_Enemy[id - maxHero][(i << 1) + 1] = buff_Enemy[id - maxHero][((i + 1) << 1) + 1];
		}
		buff_Enemy[id - maxHero][6] = buffID;
		buff_Enemy[id - maxHero][7] = roundNum;
	}
	
	/**
	 * Returns the slot number rather than the array index, so callers read rounds at slot * 2 + 1.
	 * Returns -1 when the buff is absent.
	 */
	private int checkBuff(int buffID, boolean isHero, int id) {
		if (isHero) {
			for (int i = 0; i < buff_Hero[id].length >> 1; i++) {
				if (buff_Hero[id][i << 1] == buffID) {
					return i;
				}
			}
		} else {
			for (int i = 0; i < buff_Enemy[id - maxHero].length >> 1; i++) {
				if (buff_Enemy[id - maxHero][i << 1] == buffID) {
					return i;
				}
			}
		}
		return -1;
	}

	private void initHeroPro() {
		// The party is the leader plus followLenth followers, so maxHero is always at least 1.
		maxHero = HeroControl.followLenth + 1;
		HeroID = new int[maxHero];
		buff_Hero = new int[maxHero][8];
		for (int i = 0; i < maxHero; i++) {
			HeroID[i] = HeroControl.followID[i];
		}
		medCount = new int[maxHero];
	}

	private void initEnemyPro(boolean isBossFight) {
		if (isBossFight) {
			maxEnemy = CWAEventScript.BOSS_ID.length;//怪物数量由BOSS的数量决定
			CWADataManager.BOSSName = new String[maxEnemy];
			// A boss row is filled from BOSSPro as it stands, with no level or stat columns built.
			// Both the current and the max copy start equal.
			F_Enemy_Pro = new int[maxEnemy << 1][];
			EnemyID = new int[maxEnemy];
			System.arraycopy(CWAEventScript.BOSS_ID, 0, EnemyID, 0, maxEnemy);
			for (int i = 0; i < maxEnemy; i++) {
				CWADataManager.BOSSPro = loadBossData(EnemyID[i], i);

				F_Enemy_Pro[i << 1] = new int[CWADataManager.BOSSPro.length];
				F_Enemy_Pro[(i << 1) + 1] = new int[CWADataManager.BOSSPro.length];
				for (int k = 0; k < CWADataManager.BOSSPro.length; k++) {
					F_Enemy_Pro[i << 1][k] = CWADataManager.BOSSPro[k];
					F_Enemy_Pro[(i << 1) + 1][k] = CWADataManager.BOSSPro[k];
				}
			}
			return;
		}

		// A random fight has between maxHero and maxHero + ceil(maxHero / 2) enemies. For example,
		// 3 heroes give 3 to 5 enemies.
		maxEnemy = CWATools.getRandom(maxHero, maxHero + (((maxHero + 1) >> 1)));



		F_Enemy_Pro = new int[maxEnemy << 1][];
		EnemyID = new int[maxEnemy];
		for (int i = 0; i < maxEnemy; i++) {

			int random = CWATools.getRandom(0, CWADataManager.enemyID.length - 1);

	        EnemyID[i] = CWADataManager.enemyID[random];

			// Each row has 7 leading generated columns. Column 0 is the level, which is curEnemyLv
			// ± 1 and at least 1, and columns 1 to 6 come from getEnemyPro. After those, template
			// entries 1 and onward are copied into columns 7 and up, so template entry 3 ends up
			// at column 9, the sprite ID.
			F_Enemy_Pro[i << 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
			F_Enemy_Pro[(i << 1) + 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
			for (int j = 0; j < 7; j++) {
				if (j == 0) {
					F_Enemy_Pro[((i << 1) + 1)][j] = SpriteEnemy.curEnemyLv + CWATools.getRandom(-1, 1);
					if (F_Enemy_Pro[((i << 1) + 1)][j] < 1) {
						F_Enemy_Pro[((i << 1) + 1)][j] = 1;
					}
					F_Enemy_Pro[i << 1][j] = F_Enemy_Pro[((i << 1) + 1)][j];
				} else {
					F_Enemy_Pro[i << 1][j] = F_Enemy_Pro[((i << 1) + 1)][j]
							= getEnemyPro(j, F_Enemy_Pro[i << 1][0], CWADataManager.enemyPro[EnemyID[i]][5]);
				}
			}
			for (int j = 1; j < CWADataManager.enemyPro[EnemyID[i]].length; j++) {
				F_Enemy_Pro[i << 1][j + 6] = CWADataManager.enemyPro[EnemyID[i]][j];
				F_Enemy_Pro[((i << 1) + 1)][j + 6] = CWADataManager.enemyPro[EnemyID[i]][j];
			}
		}
	}

	private void initFightResoures() {
		battleBG = new CWASprActor();
		battleBG.initSprite(57, false);
		
		heroWeaponB = new CWASprActor[maxHero];
		heroWeaponT = new CWASprActor[maxHero];
		heroHead.initSprite(141, false);
		for (int i = 0; i < heroWeaponB.length; i++) {
			heroWeaponB[i] = new CWASprActor();
			heroWeaponT[i] = new CWASprActor();
			int weaponID = HeroControl.heroEqu[HeroID[i]][0][0];
			int weaponIconID;
			if (weaponID == -1) {
				// An unequipped hero gets a default weapon sprite of heroID * 6 + 67. An equipped
				// weapon ID is split as category = id / 100 and item = id % 100.
				weaponIconID = (HeroID[i] * 6 + 67);
			} else {
				weaponIconID = CWADataManager.gameItem[weaponID / 100][weaponID % 100][8];
			}

			heroWeaponB[i].initSprite(weaponIconID, false);
			heroWeaponT[i].initSprite(weaponIconID, false);
		}
		
		battleSprite = new CWASprActor[maxHero + maxEnemy];
		for (int i = 0; i < battleSprite.length; i++) {
			battleSprite[i] = new CWASprActor();
			if(i < maxHero) {
				battleSprite[i].initSprite(battleSprID[HeroID[i]], false);
				initHeroPosition(i);
			} else {
				battleSprite[i].initSprite(F_Enemy_Pro[(i - maxHero) << 1][9], false);
				initEnemyPosition(i);
			}
		}
		
		sprAct = new int[maxHero + maxEnemy][4];
		spriteSpeed = new int[maxHero + maxEnemy][2];
		FightSkillLen = maxSpr;
		// There are 2 extra rows beyond the heroes. Enemy rows use skillID[3] and skillID[4],
		// which matches the i + 3 - maxHero indexing.
		FightSkill = new CWASprActor[maxHero + 2][FightSkillLen * (maxTime + 1)];
		SkillBottom = new CWASprActor[maxHero + 2][FightSkillLen * (maxTime + 1)];
		for (int i = 0; i < FightSkill.length; i++) {
			for (int j = 0; j < FightSkill[i].length; j++) {
				FightSkill[i][j] = new CWASprActor();
				SkillBottom[i][j] = new CWASprActor();
				if (i < maxHero) {
					FightSkill[i][j].initSprite(skillID[HeroID[i]], false);
					SkillBottom[i][j].initSprite(skillID[HeroID[i]], false);
				} else {
					FightSkill[i][j].initSprite(skillID[i + 3 - maxHero], false);
					SkillBottom[i][j].initSprite(skillID[i + 3 - maxHero], false);
				}
			}
		}
		// Rows hold the battle index and the speed value, which bubbleDown later orders. Heroes
		// take speed from f_heroPro column 8 and enemies from column 6.
		for (int i = 0; i < (maxHero + maxEnemy); i++) {
			spriteSpeed[i][0] = i;
			if (i < maxHero) {
				spriteSpeed[i][1] = HeroControl.f_heroPro[HeroID[i]][8];
			} else {
				spriteSpeed[i][1] = F_Enemy_Pro[((i - maxHero) << 1)][6];
			}
		}
		deadEffect = new CWASprActor[maxEnemy];
		for (int i = 0; i < deadEffect.length; i++) {
			deadEffect[i] = new CWASprActor();
			deadEffect[i].initSprite(54, false);
		}
		
		for (int i = 0; i < 10; i++) {
			Effect[i] = new CWASprActor();
			Effect[i].initSprite(54, false);
		}
		
		bubbleDown();
		
		initOtherFightRes();
	}
	
	private void initOtherFightRes() {
		//xxEffect
		xxEffect = new CWASprActor[maxHero]; 
		for (int i = 0; i < xxEffect.length; i++) {
			xxEffect[i] = new CWASprActor();
			if (HeroControl.heroXXID[HeroID[i]] != -1) {
				xxEffect[i].initSprite(CWADataManager.XingXiuPro
						[HeroControl.heroXXID[HeroID[i]]][9], isShop);
				xxEffect[i].setAction((short) 0, (byte) -1, true);
				xxEffect[i].setPosition(battleSprite[i].getActorX() + 30, battleSprite[i].getActorY() - 20);
				xxEffect[i].setVisible(true);
			}
		}
		smseffect = new CWASprActor();
		smseffect.initSprite(63, false);
		smseffect.setPosition(getWidth() >> 1, getHeight() >> 1);
		console = new CWASprActor();
		console.initSprite(59, false);
		console.setVisible(true);
		console.setAction((short) 4, (byte) -1, true);
		
		setConsoleMes();
		console.setPosition(getWidth() >> 1, getHeight() >> 1);
		
		for (int i = 0; i < showWords.length; i++) {
			showWords[i] = new CWASprActor();
			showWords[i].initSprite(54, false);
		}
		
		for (int i = 0; i < proBG.length; i++) {
			proBG[i] = new CWASprActor();
			proBG[i].initSprite(59, false);
		}
		
		skillBan = CWAImageManager.getImg(141);
		
		for (int i = 0; i < skillIcon.length; i++) {
			skillIcon[i] = new CWASprActor();
			skillIcon[i].initSprite(58, false);
		}
		level_arr = CWAImageManager.getImg(17);
		barBG = CWAImageManager.getImg(16);
		
		shopBG = CWAImageManager.getImg(422);
		shopCountShow = CWAImageManager.getImg(424);
		// This is the draw order, starting as the identity mapping over all battle indices.
		spriteSort = new int[maxHero + maxEnemy];
		for (int i = 0; i < spriteSort.length; i++) {
			spriteSort[i] = i;
		}

		initBuffState();
	}
}
