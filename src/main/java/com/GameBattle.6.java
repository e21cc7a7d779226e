package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal {
    private int maxHero;
    private int maxEnemy;
    private int stealCount;
    private int waitTime;
    private int bossSkillIndex;
    private int[] skillID;
    private int[] HeroID;
    private int[][] sprAct;
    private int[][] spriteSpeed;
    private int[][] buff_Enemy;
    private int[][] buff_Hero;
    private int[][] F_Enemy_Pro;
    private int atkType;
    private int sprActIndex;
    private boolean fightAtk;
    private boolean magAtkTwice = false;
    private boolean phyAtkTwice = false;
    private CWASprActor[] Effect;
    private CWASprActor[] battleSprite;
    private CWASprActor[][] SkillBottom;
    private CWASprActor[][] FightSkill;
    private int effectIndex;
    private boolean isContinue;
    private boolean isBGBlack;
    private short[] heroCollFrame = {8, 12, 8};

    /**
     * Returns the summed value of every buff or debuff of type buffTYPE on enemy enemyID. Here
     * enemyID is the 0-based enemy index, not the sprite index (which is maxHero + enemyID). A
     * buffTYPE of -1 always yields 0. The sum also includes the enemy's innate buffs from its
     * F_Enemy_Pro row.
     */
    private int CheckEnemyBuff(final int enemyID, final int buffTYPE) {
        int buffAddValuse = 0;
        if (buffTYPE != -1) {
            // Each buff array holds (id, value) pairs, so it is walked in steps of two, and -1
            // marks an empty slot. Ids above 99 are debuffs, looked up in debuffPro by id % 100,
            // while lower ids are looked up in buffPro. For example, id 103 reads debuffPro[3] and
            // id 3 reads buffPro[3].
            for (int i = 0; i < this.buff_Enemy[enemyID].length >> 1; ++i) {
                if (this.buff_Enemy[enemyID][i << 1] != -1 && (this.buff_Enemy[enemyID][i << 1] > 99
                        ? CWADataManager.debuffPro[this.buff_Enemy[enemyID][i << 1] % 100][0] == buffTYPE
                        : CWADataManager.buffPro[this.buff_Enemy[enemyID][i << 1] % 100][0] == buffTYPE)) {
                    // debuff values stack with the count stored beside the id
                    if (buffTYPE > 100) {
                        buffAddValuse += CWADataManager.debuffPro[this.buff_Enemy[enemyID][i << 1] % 100][1] * this.buff_Enemy[enemyID][(i << 1) + 1];
                    }
                    else {
                        // Buffs add their table value once per slot, and the stored count is
                        // ignored.
                        buffAddValuse += CWADataManager.buffPro[this.buff_Enemy[enemyID][i << 1] % 100][1];
                    }
                }
            }
            int buffID;
            // Boss rows carry two innate buff ids in columns 14 and 15, while normal enemies carry
            // one in column 13. A -1 in those columns means no innate buff.
            if (CWAEventScript.isBOSSFight) {
                for (int i = 0; i < 2; ++i) {
                    // F_Enemy_Pro uses two rows per enemy, and row enemyID * 2 is the one holding
                    // the stats and innate buffs.
                    buffID = this.F_Enemy_Pro[enemyID << 1][i + 14];
                    if (buffID != -1 && CWADataManager.buffPro[buffID][0] == buffTYPE) {
                        buffAddValuse += CWADataManager.buffPro[buffID][1];
                    }
                }
            }
            else {
                buffID = this.F_Enemy_Pro[enemyID << 1][13];
                if (buffID != -1 && CWADataManager.buffPro[buffID][0] == buffTYPE) {
                    buffAddValuse += CWADataManager.buffPro[buffID][1];
                }
            }
        }
        return buffAddValuse;
    }

    /**
     * Advances the current entry of the action queue each frame. sprAct[sprActIndex] holds the
     * actor sprite in [0], the action kind in [1], a skill or item id in [2], and the target
     * sprite in [3], where -100 means every living member of the opposing side. Sprite indices
     * 0..maxHero-1 are heroes, and maxHero + i is enemy i.
     */
    private void fightLogic() {
        this.atkType = this.getATKType(this.sprAct[this.sprActIndex][0], this.sprAct[this.sprActIndex][1]);
        switch (this.atkType) {
            case 0: {
                // The hit lands only on the collision frame of this hero's attack animation. That
                // frame is chosen by HeroID from heroCollFrame (8, 12 or 8), so a new hero model
                // needs a matching entry there.
                if (this.battleSprite[this.sprAct[this.sprActIndex][0]].getCurFrame() == this.heroCollFrame[this.HeroID[this.sprAct[this.sprActIndex][0]]] && this.battleSprite[this.sprAct[this.sprActIndex][0]].getAction() == 1) {
                    this.initFlicker(this.sprAct[this.sprActIndex][0], false);
                    if (this.sprAct[this.sprActIndex][3] == -100) {
                        for (int i = 0; i < this.maxEnemy; ++i) {
                            // Column 1 of an enemy's row is its current HP, and only enemies above
                            // 0 are hit.
                            if (this.F_Enemy_Pro[i << 1][1] > 0) {
                                this.initEffect(this.sprAct[this.sprActIndex][0], this.maxHero + i, true, -1);
                            }
                        }
                    }
                    else {
                        this.initEffect(this.sprAct[this.sprActIndex][0], this.sprAct[this.sprActIndex][3], true, -1);
                    }
                }
                if (this.battleSprite[this.sprAct[this.sprActIndex][0]].isCircleFrame(1)) {
                    this.initHeroPosition(this.sprAct[this.sprActIndex][0]);
                    for (int i = 0; i < this.maxEnemy; ++i) {
                        if (this.F_Enemy_Pro[i << 1][1] > 0) {
                            this.initEnemyPosition(this.maxHero + i);
                        }
                    }
                    this.initEnemyDie();
                    this.isBGBlack = false;
                    // Victory is checked before any extra turn or counterattack, so a finishing
                    // blow never triggers either.
                    if (this.checkFightWin()) {
                        this.stateChange(11);
                        break;
                    }
                    // isContinue is false only on the first pass of this action. The hero's type
                    // 23 buff value is therefore a percentage chance (compared with a roll in
                    // 0..99) of one extra action through state 15. For example, a value of 25
                    // gives the extra action on rolls 0..24. Setting isContinue prevents the extra
                    // action from chaining again.
                    if (!this.isContinue && CWATools.getRandom(0, 99) < this.CheckHeroBuff(this.sprAct[this.sprActIndex][0], 23)) {
                        this.stateChange(15);
                        this.isBGBlack = true;
                        this.isContinue = true;
                        break;
                    }
                    this.isContinue = true;
                    if (this.heroDead()) {
                        break;
                    }
                    if (this.sprActIndex <= 0 || this.sprAct[this.sprActIndex][3] == -100) {
                        for (int i = 0; i < this.maxEnemy; ++i) {
                            // An enemy with a type 31 buff may counterattack. When atkBack reports
                            // that it started one, the queue must not advance, so the method
                            // returns at once.
                            if (this.F_Enemy_Pro[i << 1][1] > 0 && this.CheckEnemyBuff(i, 31) != 0 && this.atkBack(this.maxHero + i)) {
                                return;
                            }
                        }
                    }
                    else if (this.F_Enemy_Pro[this.sprAct[this.sprActIndex][3] - this.maxHero << 1][1] > 0 && this.CheckEnemyBuff(this.sprAct[this.sprActIndex][3] - this.maxHero, 31) != 0 && this.atkBack(this.sprAct[this.sprActIndex][3])) {
                        break;
                    }
                    // A doubled physical attack only applies to the first actor in the order. In
                    // that case it repeats through state 15 instead of moving to the next actor.
                    if (this.phyAtkTwice && this.sprActIndex == 0) {
                        this.stateChange(15);
                    }
                    else {
                        this.setNextSprAct();
                    }
                    break;
                }
                break;
            }
            case 2: {
                // Enemy physical attacks use a fixed collision frame of 2 instead of a per-model
                // table.
                if (this.battleSprite[this.sprAct[this.sprActIndex][0]].getCurFrame() == 2 && this.battleSprite[this.sprAct[this.sprActIndex][0]].getAction() == 1) {
                    this.initFlicker(this.sprAct[this.sprActIndex][0], false);
                    if (this.sprAct[this.sprActIndex][3] == -100) {
                        for (int i = 0; i < this.maxHero; ++i) {
                            // Column 0 of n_heroPro is the hero's current HP, and dead heroes are
                            // skipped.
                            if (HeroControl.n_heroPro[this.HeroID[i]][0] > 0) {
                                this.initEffect(i, this.sprAct[this.sprActIndex][0], false, -1);
                            }
                        }
                    }
                    else {
                        this.initEffect(this.sprAct[this.sprActIndex][3], this.sprAct[this.sprActIndex][0], false, -1);
                    }
                }
                if (this.battleSprite[this.sprAct[this.sprActIndex][0]].isCircleFrame(1)) {
                    for (int i = 0; i < this.maxHero; ++i) {
                        this.initHeroPosition(i);
                    }
                    this.initEnemyPosition(this.sprAct[this.sprActIndex][0]);
                    this.isBGBlack = false;
                    this.initEnemyDie();
                    if (this.checkFightWin()) {
                        this.stateChange(11);
                        break;
                    }
                    if (this.heroDead()) {
                        break;
                    }
                    if (this.sprAct[this.sprActIndex][3] == -100) {
                        for (int i = 0; i < this.maxHero; ++i) {
                            if (HeroControl.n_heroPro[this.HeroID[i]][0] > 0 && this.CheckHeroBuff(i, 31) != 0 && this.atkBack(i)) {
                                return;
                            }
                            this.isContinue = true;
                        }
                    }
                    else {
                        if (HeroControl.n_heroPro[this.HeroID[this.sprAct[this.sprActIndex][3]]][0] > 0 && this.CheckHeroBuff(this.sprAct[this.sprActIndex][3], 31) != 0 && this.atkBack(this.sprAct[this.sprActIndex][3])) {
                            break;
                        }
                        this.isContinue = true;
                    }
                    if (this.phyAtkTwice && this.sprActIndex == 0) {
                        this.NextSprAct();
                    }
                    else {
                        this.setNextSprAct();
                    }
                    break;
                }
                break;
            }
            case 3: {
                // fightAtk guards against applying the skill effect twice while the collision test
                // keeps matching.
                if (!this.fightAtk && CWACollision.fightCollision(this.FightSkill[this.maxHero][0], this.sprAct[this.sprActIndex][2]) && this.battleSprite[this.sprAct[this.sprActIndex][0]].getAction() == 4) {
                    final int skillID = this.sprAct[this.sprActIndex][2];
                    if (this.sprAct[this.sprActIndex][3] == -100) {
                        // Column 1 of a skill entry decides the side it targets. Negative values
                        // aim at enemies and positive values at heroes. When it is 0, the skill
                        // kind in column 0 decides instead.
                        if (CWADataManager.skill[skillID][1] < 0) {
                            for (int i = 0; i < this.maxEnemy; ++i) {
                                if (this.F_Enemy_Pro[i << 1][1] > 0) {
                                    this.initEffect(this.maxHero + i, this.sprAct[this.sprActIndex][0], false, skillID);
                                }
                            }
                        }
                        else if (CWADataManager.skill[skillID][1] > 0) {
                            for (int i = 0; i < this.maxHero; ++i) {
                                if (HeroControl.n_heroPro[this.HeroID[i]][0] > 0) {
                                    this.initEffect(i, this.sprAct[this.sprActIndex][0], false, skillID);
                                }
                            }
                        }
                        else if (CWADataManager.skill[skillID][0] == 3) {
                            for (int i = 0; i < this.maxHero; ++i) {
                                if (HeroControl.n_heroPro[this.HeroID[i]][0] > 0) {
                                    this.initEffect(i, this.sprAct[this.sprActIndex][0], false, skillID);
                                }
                            }
                        }
                        else if (CWADataManager.skill[skillID][0] == 2) {
                            for (int i = 0; i < this.maxEnemy; ++i) {
                                if (this.F_Enemy_Pro[i << 1][1] > 0) {
                                    this.initEffect(this.maxHero + i, this.sprAct[this.sprActIndex][0], false, skillID);
                                }
                            }
                        }
                    }
                    else {
                        this.initEffect(this.sprAct[this.sprActIndex][3], this.sprAct[this.sprActIndex][0], false, skillID);
                    }
                }
                if (this.chekcSkillPlay(this.maxHero) && this.FightSkill[this.maxHero][0].isCircleFrame(1)) {
                    // Skills 12 and 78 steal, and stealCount limits the steal to the first time
                    // the animation completes.
                    if ((this.sprAct[this.sprActIndex][2] == 12 || this.sprAct[this.sprActIndex][2] == 78) && this.stealCount == 0) {
                        this.initStealSkill(this.sprAct[this.sprActIndex][0], this.sprAct[this.sprActIndex][3], false);
                        this.FightSkill[this.maxHero][0].setVisible(false);
                        ++this.stealCount;
                    }
                    for (int i = 0; i < this.maxHero; ++i) {
                        this.initHeroPosition(i);
                    }
                    this.initEnemyPosition(this.sprAct[this.sprActIndex][0]);
                    // Every layer of the shared skill slot at index maxHero is hidden, so no stale
                    // frames show on the next action.
                    for (int i = 0; i < this.FightSkill[this.maxHero].length; ++i) {
                        this.SkillBottom[this.maxHero][i].setVisible(false);
                        this.FightSkill[this.maxHero][i].setVisible(false);
                    }
                    this.isContinue = true;
                    this.isBGBlack = false;
                    this.initEnemyDie();
                    if (this.checkFightWin()) {
                        this.stateChange(11);
                        break;
                    }
                    if (this.heroDead()) {
                        break;
                    }
                    // A doubled magic attack only applies to the last actor in the order,
                    // mirroring the physical case.
                    if (this.magAtkTwice && this.sprActIndex == this.spriteSpeed.length - 1) {
                        this.NextSprAct();
                    }
                    else {
                        this.setNextSprAct();
                    }
                    break;
                }
                break;
            }
            case 4: {
                // Items act once, when the use animation has ended, and waitTime adds a short
                // pause afterwards.
                if (this.FightSkill[this.maxHero][0].isEndFrame() && this.battleSprite[this.sprAct[this.sprActIndex][0]].getAction() == 4) {
                    this.waitTime = 10;
                    // Item ids encode a category and index as category * 100 + index. For example,
                    // 205 reads gameItem[2][5], whose column 2 selects the effect.
                    switch (CWADataManager.gameItem[this.sprAct[this.sprActIndex][2] / 100][this.sprAct[this.sprActIndex][2] % 100][2]) {
                        case 0:
                        case 1: {
                            // The negated amount is passed on, so the effect is presumably
                            // displayed as healing rather than damage.
                            this.initBuffEffect(this.sprAct[this.sprActIndex][3], true, -this.useMedical(this.sprAct[this.sprActIndex][3], this.sprAct[this.sprActIndex][2]));
                            break;
                        }
                        case 6: {
                            this.removeEnemyBuff(this.sprAct[this.sprActIndex][3], 0, -1);
                            break;
                        }
                        case 7: {
                            this.removeHeroBuff(this.sprAct[this.sprActIndex][3], 1, -1);
                            break;
                        }
                        case 8: {
                            // Revives with half of the hero's full value in column 0. For example,
                            // a full value of 300 adds 150. Both buffs and debuffs are then
                            // cleared.
                            HeroControl.n_heroPro[this.HeroID[this.sprAct[this.sprActIndex][3]]][0] += (short)(HeroControl.f_heroPro[this.HeroID[this.sprAct[this.sprActIndex][3]]][0] / 2);
                            this.initHeroPosition(this.sprAct[this.sprActIndex][3]);
                            this.initBuffEffect(this.sprAct[this.sprActIndex][3], true, -HeroControl.f_heroPro[this.HeroID[this.sprAct[this.sprActIndex][3]]][0] / 3);
                            this.removeHeroBuff(this.sprAct[this.sprActIndex][3], 0, -1);
                            this.removeHeroBuff(this.sprAct[this.sprActIndex][3], 1, -1);
                            break;
                        }
                    }
                    // The item is consumed whatever its effect column held.
                    HeroControl.removeItem(this.sprAct[this.sprActIndex][2], 1, -1);
                }
                if (this.chekcSkillPlay(this.maxHero) && this.FightSkill[this.maxHero][0].isCircleFrame(1)) {
                    for (int i = 0; i < this.maxHero; ++i) {
                        this.initHeroPosition(i);
                    }
                    for (int i = 0; i < this.maxEnemy; ++i) {
                        if (this.F_Enemy_Pro[i << 1][1] > 0) {
                            this.initEnemyPosition(this.maxHero + i);
                        }
                    }
                    this.FightSkill[this.maxHero][0].setVisible(false);
                    this.SkillBottom[this.maxHero][0].setVisible(false);
                    if (this.checkFightWin()) {
                        this.stateChange(11);
                        break;
                    }
                    this.isContinue = true;
                    this.isBGBlack = false;
                    this.setNextSprAct();
                    break;
                }
                else {
                    break;
                }
            }
            case 1:
            case 5: {
                int index = 0;
                if (this.atkType == 1) {
                    index = this.sprAct[this.sprActIndex][0];
                }
                else if (this.atkType == 5) {
                    // Type 5 always drives the skill animation at index maxHero + 1, whatever the
                    // actor.
                    index = this.maxHero + 1;
                }
                this.skillLogic(index);
                break;
            }
            case 6: {
                // On frame 84 of this skill every living enemy's HP is zeroed and the enemy
                // switches to action 2. The action then always ends the fight through state 11.
                if (CWACollision.fightCollision(this.FightSkill[this.maxHero][0], 84)) {
                    for (int i = 0; i < this.maxEnemy; ++i) {
                        if (this.F_Enemy_Pro[i << 1][1] > 0) {
                            this.Effect[this.effectIndex].setPositionX(this.battleSprite[this.maxHero + i].getActorX());
                            this.Effect[this.effectIndex].setPositionY(this.battleSprite[this.maxHero + i].getActorY() + 10);
                            this.Effect[this.effectIndex].setAction((short)1, (byte)(-1), true);
                            this.Effect[this.effectIndex].setVisible(true);
                            this.initBuffEffect(this.maxHero + i, false, this.F_Enemy_Pro[i << 1][1]);
                            this.F_Enemy_Pro[i << 1][1] = 0;
                            this.battleSprite[this.maxHero + i].setAction((short)2, (byte)(-1), true);
                        }
                    }
                }
                if (this.battleSprite[this.sprAct[this.sprActIndex][0]].isCircleFrame(1)) {
                    this.initHeroPosition(this.sprAct[this.sprActIndex][0]);
                }
                if (this.chekcSkillPlay(this.maxHero) && this.FightSkill[this.maxHero][0].isCircleFrame(1)) {
                    this.initHeroPosition(this.sprAct[this.sprActIndex][0]);
                    this.isBGBlack = false;
                    this.initEnemyDie();
                    this.stateChange(11);
                    break;
                }
                break;
            }
        }
    }

    /**
     * A type of 1 clears debuffs (ids of 100 or more), and any other type clears buffs. A num of 1
     * removes only the first match. The remaining slots are then compacted, so later scans can
     * stop at the first -1.
     */
    private void removeHeroBuff(final int heroID, final int type, final int num) {
        for (int i = 0; i < this.buff_Hero[heroID].length >> 1; ++i) {
            if (type == 1) {
                if (this.buff_Hero[heroID][i << 1] >= 100) {
                    this.buff_Hero[heroID][i << 1] = -1;
                    this.buff_Hero[heroID][(i << 1) + 1] = -1;
                    if (num == 1) {
                        break;
                    }
                    continue;
                }
            }
            else if (this.buff_Hero[heroID][i << 1] < 100) {
                this.buff_Hero[heroID][i << 1] = -1;
                this.buff_Hero[heroID][(i << 1) + 1] = -1;
                if (num == 1) {
                    break;
                }
                continue;
            }
        }
        this.clearUp(this.buff_Hero[heroID]);
    }

    /**
     * Removes every debuff on the hero whose debuffPro type equals type. A type of 100 or less
     * removes nothing.
     */
    private void removeHeroBuff(final int heroID, final int type) {
        for (int i = 0; i < this.buff_Hero[heroID].length >> 1; ++i) {
            if (type > 100 && this.buff_Hero[heroID][i << 1] != -1 && CWADataManager.debuffPro[this.buff_Hero[heroID][i << 1] % 100][0] == type) {
                this.buff_Hero[heroID][i << 1] = -1;
                this.buff_Hero[heroID][(i << 1) + 1] = -1;
            }
        }
        this.clearUp(this.buff_Hero[heroID]);
    }

    /**
     * Here enemyID is a sprite index, so maxHero is subtracted to reach the buff array. Callers
     * must not pass the 0-based enemy index.
     */
    private void removeEnemyBuff(final int enemyID, final int type, final int num) {
        for (int i = 0; i < this.buff_Enemy[enemyID - this.maxHero].length >> 1; ++i) {
            if (type == 1) {
                if (this.buff_Enemy[enemyID - this.maxHero][i << 1] >= 100) {
                    this.buff_Enemy[enemyID - this.maxHero][i << 1] = -1;
                    this.buff_Enemy[enemyID - this.maxHero][(i << 1) + 1] = -1;
                    if (num == 1) {
                        break;
                    }
                    continue;
                }
            }
            else if (this.buff_Enemy[enemyID - this.maxHero][i << 1] < 100) {
                this.buff_Enemy[enemyID - this.maxHero][i << 1] = -1;
                this.buff_Enemy[enemyID - this.maxHero][(i << 1) + 1] = -1;
                if (num == 1) {
                    break;
                }
                continue;
            }
        }
        this.clearUp(this.buff_Enemy[enemyID - this.maxHero]);
    }

    /**
     * Removes every buff or debuff on the enemy whose table type equals type, and takes a sprite
     * index.
     */
    private void removeEnemyBuff(final int enemyID, final int type) {
        for (int i = 0; i < this.buff_Enemy[enemyID - this.maxHero].length >> 1; ++i) {
            if (this.buff_Enemy[enemyID - this.maxHero][i << 1] != -1) {
                if (this.buff_Enemy[enemyID - this.maxHero][i << 1] > 99) {
                    if (CWADataManager.debuffPro[this.buff_Enemy[enemyID - this.maxHero][i << 1] % 100][0] != type) {
                        continue;
                    }
                    this.buff_Enemy[enemyID - this.maxHero][i << 1] = -1;
                    this.buff_Enemy[enemyID - this.maxHero][(i << 1) + 1] = -1;
                }
                else {
                    if (CWADataManager.buffPro[this.buff_Enemy[enemyID - this.maxHero][i << 1] % 100][0] != type) {
                        continue;
                    }
                    this.buff_Enemy[enemyID - this.maxHero][i << 1] = -1;
                    this.buff_Enemy[enemyID - this.maxHero][(i << 1) + 1] = -1;
                }
            }
        }
        this.clearUp(this.buff_Enemy[enemyID - this.maxHero]);
    }

    // moves the remaining (id, value) pairs forward over the cleared slots
    private void clearUp(final int[] buff) {
        for (int i = 0; i < buff.length >> 1; ++i) {
            if (buff[i << 1] == -1) {
                for (int j = i; j < buff.length >> 1; ++j) {
                    if (buff[j << 1] != -1) {
                        buff[i << 1] = buff[j << 1];
                        buff[(i << 1) + 1] = buff[(j << 1) + 1];
                        buff[j << 1] = -1;
                        buff[(j << 1) + 1] = -1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * A skillID of -1 stands for a plain attack with property 5. The sprite is immune when it
     * holds the buff of type property + 8 (13 for a plain attack). A type 33 buff also blocks
     * skills of kind 3 or 4. A property of -1 cannot be resisted.
     */
    private boolean isImmunoHurt(final int sprID, final int skillID) {
        boolean isImmuno = false;
        int skillPro;
        if (skillID == -1) {
            skillPro = 5;
        }
        else {
            skillPro = CWADataManager.skill[skillID][9];
        }
        if (skillPro != -1) {
            if (sprID >= this.maxHero) {
                if (this.CheckEnemyBuff(sprID - this.maxHero, skillPro + 8) != 0 || (skillID != -1 && this.CheckEnemyBuff(sprID - this.maxHero, 33) != 0 && (CWADataManager.skill[skillID][0] == 3 || CWADataManager.skill[skillID][0] == 4))) {
                    isImmuno = true;
                }
            }
            else if (this.CheckHeroBuff(sprID, skillPro + 8) != 0 || (skillID != -1 && this.CheckHeroBuff(sprID, 33) != 0 && (CWADataManager.skill[skillID][0] == 3 || CWADataManager.skill[skillID][0] == 4))) {
                isImmuno = true;
            }
        }
        return isImmuno;
    }

    /**
     * Marks the current actor as an enemy skill user (kind 5) and picks its skill.
     */
    private void initEnemySkillAction() {
        this.sprAct[this.sprActIndex][1] = 5;
        // The type 45 buff doubles the magic attack only for the last actor in speed order. Line
        // 478 then cancels it unless the skill aims at heroes.
        if (this.CheckEnemyBuff(this.sprAct[this.sprActIndex][0] - this.maxHero, 45) != 0 && this.sprActIndex == this.spriteSpeed.length - 1) {
            this.magAtkTwice = true;
        }
        if (CWAEventScript.isBOSSFight) {
            // Boss rows hold three skills in columns 11 onward, and one is picked at random.
            // Normal enemies use column 12 only.
            this.sprAct[this.sprActIndex][2] = this.F_Enemy_Pro[this.spriteSpeed[this.sprActIndex][0] - this.maxHero << 1][CWATools.getRandom(0, 2) + 11];
        }
        else {
            this.sprAct[this.sprActIndex][2] = this.F_Enemy_Pro[this.spriteSpeed[this.sprActIndex][0] - this.maxHero << 1][12];
        }
        if (CWADataManager.skill[this.sprAct[this.sprActIndex][2]][1] <= 0) {
            this.magAtkTwice = false;
        }
        this.sprAct[this.sprActIndex][3] = this.getSkillObj(this.sprAct[this.sprActIndex][0] - this.maxHero, this.sprAct[this.sprActIndex][2]);
        // enemyBuffSkillAI runs after the target is chosen and may replace the skill for that
        // target.
        this.sprAct[this.sprActIndex][2] = this.enemyBuffSkillAI(this.sprAct[this.sprActIndex][0], this.sprAct[this.sprActIndex][2], this.sprAct[this.sprActIndex][3]);
        this.bossSkillIndex = 0;
    }

    private void initEnemyPHYAction() {
        this.sprAct[this.sprActIndex][1] = 4;
        // The type 44 buff doubles the physical attack only when this enemy acts first.
        if (this.CheckEnemyBuff(this.sprAct[this.sprActIndex][0] - this.maxHero, 44) != 0 && this.sprActIndex == 0) {
            this.phyAtkTwice = true;
        }
        // A type 19 buff turns the physical attack into one that hits every hero.
        if (this.CheckEnemyBuff(this.sprAct[this.sprActIndex][0] - this.maxHero, 19) != 0) {
            this.sprAct[this.sprActIndex][3] = -100;
        }
        else {
            this.sprAct[this.sprActIndex][3] = this.getRanHeroID(CWATools.getRandom(0, this.maxHero - 1));
        }
    }

    /**
     * Counts a kill toward each kill task (kind 2, subtype 2) whose target equals enemyID.
     * Progress is capped at the goal in column 5, and reaching it shows the completion dialog and
     * updates task and NPC state. Boss fights never count.
     */
    private void checkTaskEnemyKill(final int enemyID) {
        for (int i = 0; i < CWADataManager.taskInfo.length; ++i) {
            if (!CWAEventScript.isBOSSFight) {
                if (CWADataManager.taskInfo[i][0] == 2 && CWADataManager.taskInfo[i][3] == 2 && CWADataManager.taskInfo[i][4] == enemyID) {
                    CWADataManager.taskInfo[i][1]++;
                    if (CWADataManager.taskInfo[i][1] >= CWADataManager.taskInfo[i][5]) {
                        CWADataManager.taskInfo[i][1] = CWADataManager.taskInfo[i][5];
                        Dialog.getInstance().initSysDouble("\u5b8c\u6210\u4efb\u52a1", CWADataManager.taskStr[i][0]);
                        Dialog.getInstance().setGame(getInstance());
                        HeroControl.updateTaskState(i, 1);
                        GameManager.getInstance().checkInitNPC();
                    }
                }
            }
        }
    }
}
