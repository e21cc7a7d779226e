package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal
{
    private int maxEnemy;
    private int maxHero;
    private int maxSpr;
    private int[] HeroID;
    private int[][] F_Enemy_Pro;
    private int[][] buff_Hero;
	private int[] medCount;
    private int[][] spriteSpeed;
	private int[][] sprAct;
	private boolean phyAtkTwice=false;
	private boolean magAtkTwice=false;
	private boolean trigXXActivity=false;
    private CWASprActor[] battleSprite;
    private CWASprActor[][] FightSkill;
    private CWASprActor[] xxEffect;
	private short[] useMedAction;
	private int[] skillID;
    private int stealCount;
	private int waitTime;
	private int sprActIndex;
	private boolean isBGBlack;
	private boolean isContinue;
	private boolean fightAtk;
    
    private void fightActivitRun(){
		// A round ends once every entry in spriteSpeed has acted; only then are regeneration, turn
		// order, item counts and attack values reset for the next round.
		if(!trigXXActivity&&sprActIndex==spriteSpeed.length){
			//hp mp change
			sprActIndex = 0;
			for(int i=0;i<maxHero;i++){
				if(HeroControl.n_heroPro[HeroID[i]][0]>0){
					// percentage HP / MP regeneration buffs
					int addHP = CheckHeroBuff(i, 21);
					int addMP = CheckHeroBuff(i, 22);
					if(addHP>0){
						// Regeneration is a percentage of max HP, cut off by integer division: max
						// 250 at 3% adds 7, not 7.5, and the next lines cap the total at the max.
						HeroControl.n_heroPro[HeroID[i]][0] += HeroControl.f_heroPro[HeroID[i]][0]*addHP/100;
						if(HeroControl.n_heroPro[HeroID[i]][0]>HeroControl.f_heroPro[HeroID[i]][0])
							HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
					}
					if(addMP>0){
						HeroControl.n_heroPro[HeroID[i]][1] += HeroControl.f_heroPro[HeroID[i]][1]*addMP/100;
						if(HeroControl.n_heroPro[HeroID[i]][1]>HeroControl.f_heroPro[HeroID[i]][1])
							HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
					}
				}
			}
			for(int i=0;i<maxEnemy;i++){
				if(F_Enemy_Pro[i<<1][1]>0){
					// F_Enemy_Pro keeps two rows per enemy: row 2i holds current values and row
					// 2i+1 the maximums, so column 1 of row 2i is current HP and of row 2i+1 is
					// max HP.
					int addHP = CheckEnemyBuff(i, 21);
					if(addHP>0){
						F_Enemy_Pro[i<<1][1] += F_Enemy_Pro[(i<<1)+1][1]*addHP/100;
						if(F_Enemy_Pro[i<<1][1]>F_Enemy_Pro[(i<<1)+1][1])
							F_Enemy_Pro[i<<1][1] = F_Enemy_Pro[(i<<1)+1][1];
						// The effect gets the negated amount, for example max HP 400 at 10% passes
						// -40; it is computed from max HP, so it can exceed the HP actually
						// restored once the cap applies.
						initBuffEffect(maxHero+i, false, -F_Enemy_Pro[(i<<1)+1][1]*addHP/100);
					}
				}
			}
	        sortSpeed();
			medCount = new int[maxHero];
			stateChange(-1);
			clearAtkValuse();
		}else if(trigXXActivity&&sprActIndex==maxHero){
			sprActIndex = 0;
			sortSpeed();
			trigXXActivity = false;
			stateChange(-1);
		}else{
			// Column 1 is refreshed each step, and -1 marks a sprite that cannot act, so dead
			// actors are skipped without running any action.
			sprAct[sprActIndex][1] = checkSpriteLive(sprAct[sprActIndex][0],sprActIndex);
			boolean gotoFight = true;
			// A pending second attack replays the same actor at the same index before sprActIndex
			// advances.
			if(phyAtkTwice){
				phyAtkTwice=false;
				ActivitRun(sprAct[sprActIndex][0]);
			}else if(magAtkTwice){
				magAtkTwice=false;
				ActivitRun(sprAct[sprActIndex][0]);
			}else{
				if(trigXXActivity){
					if(sprAct[sprActIndex][1]!=-1)
						ActivitRun(sprAct[sprActIndex][0]);
					else
						sprActIndex++;
				}else{
					if(sprAct[sprActIndex][1]!=-1){
						if(!isHeroID(sprAct[sprActIndex][0])){
							// An enemy only starts its action while its slot still matches the
							// speed order in spriteSpeed.
							if(sprAct[sprActIndex][0]==spriteSpeed[sprActIndex][0])
								initEnemyActivity(sprAct[sprActIndex][0]);
						}else{
							switch(sprAct[sprActIndex][1]){
								case 4:
									gotoFight = checkHeroPhyActivity(sprAct[sprActIndex][0]);
									// Buff 44 grants a double physical attack, but only to the
									// actor in the first slot of the order.
									if(CheckHeroBuff(sprAct[sprActIndex][0],44)!=0&&sprActIndex==0)
										phyAtkTwice = true;
									break;
								case 5:
								case 7:
									gotoFight = checkHeroMagActivity(sprAct[sprActIndex][0], sprAct[sprActIndex][2],
											                         sprAct[sprActIndex][1]==7);
									break;
								case 6:
									gotoFight = checkHeroItemActivity(sprAct[sprActIndex][0]);
									break;
							}
						}
					}else{
						gotoFight = false;
					}
					// When no action runs, surviving actors still tick their buffs and the turn
					// passes to the next slot; dead ones are skipped without a buff update.
					if(!gotoFight){
						if((isHeroID(sprAct[sprActIndex][0])&&HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][0]>0)
						||(!isHeroID(sprAct[sprActIndex][0])&&F_Enemy_Pro[(sprAct[sprActIndex][0]-maxHero)<<1][1]>0))
							updateBuff(sprAct[sprActIndex][0]);	
						sprActIndex++;
					}else{
						ActivitRun(sprAct[sprActIndex][0]);
					}
				}
			}
		}
	}

	private void ActivitRun(int id){
		// The target is moved to a living sprite except for mode 7 and for item 806 in mode 6,
		// which keep the chosen target.
		if((sprAct[sprActIndex][1]!=6 || sprAct[sprActIndex][2]!=806)&&sprAct[sprActIndex][1]!=7)
				getNextAliveSpr(sprAct[sprActIndex][3]);
		switch(sprAct[sprActIndex][1]){
			case 4:
				if(isHeroID(id)){
					// A target of -100 means the whole side, so the attacker goes to the centre of
					// the screen.
					if(sprAct[sprActIndex][3]==-100)
						setHeroPostion(id, getWidth()>>1, getHeight()>>1);
					else
						setHeroPostion(id, battleSprite[sprAct[sprActIndex][3]].getActorX()+65, battleSprite[sprAct[sprActIndex][3]].getActorY());
					setHeroAction(id, (short)1);
					setHeroVisible(id, true);
				}else{
					if(sprAct[sprActIndex][3]==-100)
						battleSprite[id].setPosition(getWidth()>>1, getHeight()>>1);
					else
					    battleSprite[id].setPosition(battleSprite[sprAct[sprActIndex][3]].getActorX()-65, battleSprite[sprAct[sprActIndex][3]].getActorY());
					battleSprite[id].setAction((short)1, (byte)-1, true);
					battleSprite[id].setVisible(true);
			    }
				break;
			case 5:
			case 7:
				if(CWADataManager.skill[sprAct[sprActIndex][2]][7] == 1)
					isBGBlack = true;
				if(isHeroID(id)){
					int skillID = sprAct[sprActIndex][2];
					// The sign of skill column 1 picks the side targeted: negative affects the
					// caster's own living side, positive and zero types 2 or 3 hit all sprites,
					// using the upper index range i+maxSpr for one group.
					if(CWADataManager.skill[skillID][1]<0){
						if(sprAct[sprActIndex][3]==-100){
							for(int i=0;i<maxHero;i++){
								if(HeroControl.n_heroPro[HeroID[i]][0]>0)
									setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,i,i,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
							}
						}else
							setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,0,sprAct[sprActIndex][3],
									      CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
					}else{
						if(CWADataManager.skill[skillID][1]>0){
							if(sprAct[sprActIndex][3]==-100){
								for(int i=0;i<maxSpr;i++)
									setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,i,i,
											      CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID,true);
								initMoutleSkillData(sprAct[sprActIndex][1]==7?maxHero+1:id, skillID, false);
							}else
								setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,0,sprAct[sprActIndex][3],
										      CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
						}else{
							switch(CWADataManager.skill[skillID][0]){
								case 2:
									if(sprAct[sprActIndex][3]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,i,i+maxSpr,
											              CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID,true);
										initMoutleSkillData(sprAct[sprActIndex][1]==7?maxHero+1:id, skillID, true);
									}else{
										setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,0,sprAct[sprActIndex][3],
												      CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
									}
									break;
								case 3:
									if(sprAct[sprActIndex][3]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,i,i,
												          CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID,true);
										initMoutleSkillData(sprAct[sprActIndex][1]==7?maxHero+1:id, skillID, false);
									}else{
										setFightSkill(sprAct[sprActIndex][1]==7?maxHero+1:id,0,sprAct[sprActIndex][3],
											          CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
									}
									break;
							}
						}
					}
				}else{
					battleSprite[id].setAction((short)4, (byte)-1, true);
					int skillID = sprAct[sprActIndex][2];
					if(CWADataManager.skill[skillID][1]<0){
						if(sprAct[sprActIndex][3]==-100){
							for(int i=0;i<maxEnemy;i++){
								if(F_Enemy_Pro[i<<1][1]>0)
									setFightSkill(maxHero,i,i+maxHero,
										          CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
							}
						}else{
							setFightSkill(maxHero,0,sprAct[sprActIndex][3],
								          CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
						}
					}else{
						if(CWADataManager.skill[skillID][1]>0){
							if(sprAct[sprActIndex][3]==-100){
								for(int i=0;i<maxSpr;i++)
									setFightSkill(maxHero,i,i+maxSpr,
									              CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID,true);
								initMoutleSkillData(maxHero, skillID, true);
							}else{
								setFightSkill(maxHero,0,sprAct[sprActIndex][3],
									          CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
							}
						}else{
							switch(CWADataManager.skill[skillID][0]){
								case 2:
									if(sprAct[sprActIndex][3]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(maxHero,i,i,
											              CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID,true);
										initMoutleSkillData(maxHero, skillID, false);
									}else{
										setFightSkill(maxHero,0,sprAct[sprActIndex][3],
										              CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
									}
									break;
								case 3:
									if(sprAct[sprActIndex][3]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(maxHero,i,i+maxSpr,
											              CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID,true);
										initMoutleSkillData(maxHero, skillID, true);
									}else{
										setFightSkill(maxHero,0,sprAct[sprActIndex][3],
											          CWADataManager.skill[sprAct[sprActIndex][2]][6],skillID);
									}
									break;	
							}
						}
					}
				}
				if(trigXXActivity){
					xxEffect[id].setAction((short)1, (byte)-1, true);
					xxEffect[id].setPosition(getWidth()>>1, getHeight()>>1);
				}
				// caster placement while the skill plays
				switch(CWADataManager.skill[sprAct[sprActIndex][2]][4]){
					case 0:
				    	if(isHeroID(id)){
				    		setHeroVisible(id, false);
				    	}else{
				    		battleSprite[id].setVisible(false);
				    	}
					    break;
					case 1:
				    	if(isHeroID(id)){
				    		setHeroPostion(id, getWidth()>>1, getHeight()>>1);
				    	}else{
				    		battleSprite[id].setPosition(getWidth()>>1, getHeight()>>1);
				    	} 
				    	break;
					case 2:
				    	if(isHeroID(id)){
				    		setHeroPostion(id, battleSprite[sprAct[sprActIndex][3]].getActorX()+30, battleSprite[sprAct[sprActIndex][3]].getActorY());
				    	}else{
				    		battleSprite[id].setPosition(battleSprite[sprAct[sprActIndex][3]].getActorX()-30, battleSprite[sprAct[sprActIndex][3]].getActorY());
				    	}     
					    break;
				}
				if(isHeroID(id)){
					setHeroAction(id, (short)4);
				}else{
					battleSprite[id].setAction((short)4, (byte)-1, true);
				}
				break;
		    case 6:
				setHeroAction(id, (short)4);
		    	FightSkill[maxHero][0].setPositionX(battleSprite[sprAct[sprActIndex][3]].getActorX());
		    	FightSkill[maxHero][0].setPositionY(battleSprite[sprAct[sprActIndex][3]].getActorY());
		    	// useMedAction is indexed by item id modulo 100, so item ids must stay in one
		    	// hundred-range per table entry; actions 18 and 36 also draw a layer at the next
		    	// action number.
		    	FightSkill[maxHero][0].setAction(useMedAction[sprAct[sprActIndex][2]%100],(byte)-1,true);
		    	FightSkill[maxHero][0].setVisible(true);
		    	if(useMedAction[sprAct[sprActIndex][2]%100]==18||useMedAction[sprAct[sprActIndex][2]%100]==36)
		    		setSkillBottom(maxHero,0,sprAct[sprActIndex][3], useMedAction[sprAct[sprActIndex][2]%100]+1, 
		    			           battleSprite[sprAct[sprActIndex][3]].getActorX(),battleSprite[sprAct[sprActIndex][3]].getActorY());
		    	break;
		    case 8:
				setHeroAction(id, (short)4);
				// Mode 8 always uses skill 84, written back into the action row so later steps
				// read the same id.
				sprAct[sprActIndex][2] = 84;
				for(int i=0;i<maxSpr;i++)
	    			setFightSkill(maxHero,i,i,0,sprAct[sprActIndex][2],true);
	    		initMoutleSkillData(maxHero, sprAct[sprActIndex][2], false);
		    	break;
		}
		stateChange(7);
	}
	
	/**
	 * Hero ids are 0 to maxHero-1; every higher id is an enemy whose data index is id-maxHero.
	 */
	private boolean isHeroID(int id){
		return id<maxHero;
	}
	
	/**
	 * Ending a fight resets stealCount, whether it is won or lost.
	 */
	private boolean checkFightWin(){
		for(int i=0;i<maxEnemy;i++){
			if(F_Enemy_Pro[i<<1][1]>0)
				return false;
		}
		stealCount = 0;
		return true;
	}
	
	private boolean checkFightLose(){
		for(int i=0;i<maxHero;i++){
			if(HeroControl.n_heroPro[HeroID[i]][0]>0)
				return false;
		}
		stealCount = 0;
		return true;
	}
	
	/**
	 * Hero and enemy attacks of the same kind map to different types, 0/2 for physical and 1/3 for
	 * magic.
	 */
	private byte getATKType(int id,int atkType){
		byte type=0;
		switch(atkType){
			case 4:
				type =(byte) (isHeroID(id)?0:2);
				break;
			case 5:
				type =(byte) (isHeroID(id)?1:3);
				break;
			case 6:
				type = 4;
				break;
			case 7:
				type = 5;
				break;
			case 8:
				type = 6;
				break;
		}
		return type;
	}
	
	/**
	 * Unlike NextSprAct, this version also ticks the actor's buffs and advances the turn index.
	 */
	private void setNextSprAct(){
		if(waitTime<=0&&isContinue){
			stateChange(15);
			updateBuff(sprAct[sprActIndex][0]);
			sprActIndex++;
			isContinue=false;
			fightAtk=false;
			stealCount = 0;
		}
	}
	
	private void NextSprAct(){
		if(waitTime<=0&&isContinue){
			isContinue=false;
			fightAtk=false;
			stealCount = 0;
			stateChange(15);
		}
	}
	
	public int CheckHeroBuff(int heroID,int buffTYPE){
		// No buff applies during the extra activity round, for type -1, or for a whole-side target
		// of -100.
		if(trigXXActivity||buffTYPE==-1||heroID == -100) return 0;
		int valuse=0;
		// Equipment buffs are looked up by the hero's real id, fight buffs by the battle slot
		// index.
		valuse = checkHeroEquBuff(HeroID[heroID],buffTYPE)+checkHeroFightBuff(heroID,buffTYPE);
		return valuse;
	}
	
	public int checkHeroEquBuff(int heroID,int buffTYPE){
		int buffAddValuse=0;
		if(buffTYPE==-1||buffTYPE>99) return buffAddValuse;
		for(int i = 0;i<HeroControl.heroEquBUFF[heroID].length;i++){
			if(HeroControl.heroEquBUFF[heroID][i]!=-1){
				if(CWADataManager.buffPro[HeroControl.heroEquBUFF[heroID][i]][0]==buffTYPE){
					buffAddValuse+=CWADataManager.buffPro[HeroControl.heroEquBUFF[heroID][i]][1];
				}
			}
		}
		return buffAddValuse;
	}
	
	private int checkHeroFightBuff(int heroID,int buffTYPE){
		int buffAddValuse=0;
		if(buffTYPE==-1) return buffAddValuse;
		// buff_Hero holds (buff id, count) pairs; ids above 99 are debuffs
		for(int i = 0;i<(buff_Hero[heroID].length>>1);i++){
			if(buff_Hero[heroID][i<<1]!=-1){
				if(buff_Hero[heroID][i<<1]>99
				?CWADataManager.debuffPro[buff_Hero[heroID][i<<1]%100][0]==buffTYPE
				:CWADataManager.buffPro[buff_Hero[heroID][i<<1]%100][0]==buffTYPE){
					if(buffTYPE>99){
						// Debuff strength is multiplied by its stack count, but regular buffs add
						// their value once however many stacks they hold.
						buffAddValuse+=CWADataManager.debuffPro[buff_Hero[heroID][i<<1]%100][1]*buff_Hero[heroID][(i<<1)+1];
					}else{
						buffAddValuse+=CWADataManager.buffPro[buff_Hero[heroID][i<<1]%100][1];
					}
				}
			}
		}
		return buffAddValuse;
	}
}
