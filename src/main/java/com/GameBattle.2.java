package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal {

    public static byte curState = 14;
    public static byte lastState = 14;
    private int[] fightWinBox;
    private String fightMessage;
    
    private CWASprActor[][] SkillBottom;

    private CWASprActor battleBG;
    
    private CWASprActor heroHead;
    private CWASprActor[] heroWeaponT;
    private CWASprActor[] heroWeaponB;
    private CWASprActor[] battleSprite;

    private CWASprActor[] deadEffect;

    private int maxHero;
    private int[] HeroID;
    private int[][] buff_Hero;
    private int[] EnemyID;
    private int[][] F_Enemy_Pro;
	

    private int[][] sprAct;
    private int[] spriteSort;
    private int[][] spriteSpeed;
    private int waitTime;
    private boolean isContinue;
    private int curShowDes;
    private int sprActIndex;

    private CWASprActor smseffect;
 private CWASprActor[] Effect;
 private int[][] atkValuse;
 private int effectIndex;
 private CWASprActor[] showWords;

 private boolean fightAtk;
 	private int atkType;
 	
 	private CWASprActor console;
 	private CWASprActor[] skillIcon;
 	private CWASprActor[] proBG;
 	private Image barBG;
 	private Image level_arr;
 	private Image shopBG;
 	private Image  shopCountShow;
 	
 	
 	private CWASprActor[][] FightSkill;
	
	@Override
	public void release(){
		curState = 14;
		sprActIndex = 0;
		isContinue = false;
		buff_Hero = null;
		F_Enemy_Pro = null;
		EnemyID = null;
		
		battleBG.removeSprite();
		
		heroHead.removeSprite();
		
		for(int i = 0 ; i < heroWeaponB.length;i++){
			heroWeaponB[i].removeSprite();
			heroWeaponT[i].removeSprite();
		}
		heroWeaponT = null;
		heroWeaponB = null;
		
		for(int i = 0 ;i < battleSprite.length;i++){
			battleSprite[i].removeSprite(); 
		}
		battleSprite = null;
		
		sprAct = null;
		spriteSpeed = null;
		
		for(int i = 0 ;i < FightSkill.length;i++){
			for(int j = 0 ; j < FightSkill[i].length;j++){
				FightSkill[i][j].removeSprite();    
				SkillBottom[i][j].removeSprite(); 
			}
		}
		FightSkill = null;
		SkillBottom = null;
		
		for(int i = 0;i < deadEffect.length;i++){
			deadEffect[i].removeSprite();
		}
		deadEffect =  null;
		
		// Effect always has 10 slots, matching the ring size used by effectIndex.
		for(int i=0;i<10;i++){
			Effect[i].removeSprite();
		}
		
		console.removeSprite();
		smseffect.removeSprite();
		for(int i = 0 ; i < showWords.length;i++){
			showWords[i].removeSprite();
		}
		
		for(int i = 0 ;i < proBG.length;i++){
			proBG[i].removeSprite();
		}
		
		for(int i = 0; i < skillIcon.length;i++){
			skillIcon[i].removeSprite();
		}  
		
		// Image IDs 17, 16, 422 and 424 must match the IDs these images were loaded with.
		CWAImageManager.releaseImg(17); level_arr = null;
		CWAImageManager.releaseImg(16); barBG = null;
		
		CWAImageManager.releaseImg(422);
		shopBG = null;
		CWAImageManager.releaseImg(424);
		shopCountShow = null;
	
		
		spriteSort = null;
		fightWinBox = null;
	}

	public void stateChange(final int state) {

        switch (state) {
			case 0:
				switch (console.getAction()) {
					case 0x0005:
						setSkillMessage();
						break;
					case 0x0006:
						setHeroMes();
						break;
				}
                break;
			case 1:
                setConsoleMes();
                break;
            case 2:
                curShowDes = 0;
                switch (console.getAction()) {
                    case 0x0006:
					case 0x0004:
                        setEnemyMes();
                        break;
                    case 0x0005:
                        setEnemyMes();
                        break;
                }
                break;
			case 7:
				setfightMes();
				break;
            case 11:
                // victory: apply end-of-battle HP/MP regeneration buffs
                int i ;
                // Regeneration buffs 29 and 30 restore a percentage of maximum HP/MP and are
                // capped at that maximum. Example: max 500 and a 10% buff gives +50.
                for(i=0 ; i<maxHero; i++) {
                    final int addHP = CheckHeroBuff(i, 29);
                    final int addMP = CheckHeroBuff(i, 30);
                    HeroControl.n_heroPro[HeroID[i]][0] += HeroControl.f_heroPro[HeroID[i]][0]* addHP/100;
                    if(HeroControl.n_heroPro[HeroID[i]][0] > HeroControl.f_heroPro[HeroID[i]][0]){
                        HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
                    }
                    HeroControl.n_heroPro[HeroID[i]][1] += HeroControl.f_heroPro[HeroID[i]][1]* addMP/100;
                    if(HeroControl.n_heroPro[HeroID[i]][1] > HeroControl.f_heroPro[HeroID[i]][1]){
                        HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
                    }
                }
                // Task kill counts only advance in fights that are not boss fights.
                if(!CWAEventScript.isBOSSFight) {
                    for(i=0 ; i<EnemyID.length; i++){
                        checkTaskEnemyKill(EnemyID[i]);
                    }
                }
                GameManager.getMusic().soundStop(1);
                CWAMusicEffect.playSoundEffect(33);
                Dialog.getInstance().initDialog((byte)3 ,"\u6218\u6597\u80dc\u5229" );
                Dialog.getInstance().setGame(getInstance());
                xingXiuReduceAP();
                fightMessage = "\u6218\u6597\u80dc\u5229";
                break;
            case 12:
                if(CWAEventScript.BOSSFightFail){
                    Dialog.getInstance().initDialog((byte)3 ,"\u6218\u6597\u5931\u8d25" );
                    Dialog.getInstance().setGame(getInstance());
                    xingXiuReduceAP();
                }
                fightMessage = "\u6218\u6597\u5931\u8d25";
                break;
        }
		// lastState records the state before the switch, so code that returns from a sub-state can
		// restore it.
		lastState = curState;
        curState = (byte)state;
    }
    private int useMedical(final int usedID,final int itemID) {
    	int _valuse = 0;
        // An item ID packs category*100 + index, so 305 means category 3, slot 5. Column 2 chooses
        // HP (0) or MP (1). The amount is max*column 3/100 + column 4.
        switch (CWADataManager.gameItem[itemID / 100][itemID % 100][2]) {
            case 0:
				_valuse = (HeroControl.f_heroPro[HeroID[usedID]][0]*CWADataManager.gameItem[itemID / 100][itemID % 100][3])/100 +CWADataManager.gameItem[itemID / 100][itemID % 100][4];
                addHP(usedID,_valuse);
                break;
            case 1:
				_valuse = (HeroControl.f_heroPro[HeroID[usedID]][1]*CWADataManager.gameItem[itemID / 100][itemID % 100][3])/100 +CWADataManager.gameItem[itemID / 100][itemID % 100][4];
                addMP(usedID,_valuse);
                break;
        }
        return _valuse;
    }
	
	private void addHP(final int usedID,final int valuse){
		  // Adds the value to current HP and caps it at maximum HP. A negative value is not
		  // clamped at zero.
		  HeroControl.n_heroPro[HeroID[usedID]][0] += valuse;
          if (HeroControl.n_heroPro[HeroID[usedID]][0] > HeroControl.f_heroPro[HeroID[usedID]][0]) {
              HeroControl.n_heroPro[HeroID[usedID]][0] = HeroControl.f_heroPro[HeroID[usedID]][0];
          }
	}
	
	private void addMP(final int usedID,final int valuse){
		HeroControl.n_heroPro[HeroID[usedID]][1] += valuse;
        if (HeroControl.n_heroPro[HeroID[usedID]][1] > HeroControl.f_heroPro[HeroID[usedID]][1]) {
            HeroControl.n_heroPro[HeroID[usedID]][1] = HeroControl.f_heroPro[HeroID[usedID]][1];
        }
	}
    private void initEffect(final int H_ID,final int E_ID,final boolean isHeroAction,final int skillID) {
        fightAtk = true; 
        waitTime = 10;
        // Skills 76/63/64 and 77/66/67 only strip buffs and produce no damage entry. Skills 13 and
        // 79 do nothing here, yet still set fightAtk and waitTime.
        switch(skillID) {
            case 76:
                if(isHeroAction) {
                    removeHeroBuff(E_ID,1,-1);
                }else{
                    removeEnemyBuff(H_ID,1,-1);
                }
                break;
            case 77:
                if(isHeroAction) {
                    removeEnemyBuff(E_ID,0,-1);
                }else{
                    removeHeroBuff(H_ID,0,-1);
                }
                break;
            case 63:
            case 64:
                if(isHeroAction) {
                    removeHeroBuff(E_ID,1,-1);
                }else{
                    removeEnemyBuff(H_ID,1,-1);
                }
                break;
            case 66:
            case 67:
                if(isHeroAction) {
                    removeEnemyBuff(E_ID,0,-1);
                }else{
                    removeHeroBuff(H_ID,0,-1);
                }
                break;
			case 13:
				break;
			case 79:
				break;
            default:
                final int showx, showy;
                if (isHeroAction) {
                    showx = battleSprite[E_ID].getActorX();
                    showy = battleSprite[E_ID].getActorY();
                    // A hit reaction only plays for a plain attack (-1) or a skill with positive
                    // damage.
                    if((skillID != -1 && CWADataManager.skill[skillID][1] >0)||skillID ==-1){
                    battleSprite[E_ID].setAction((short)2,(byte)-1,true);
				}

                } else {
                    showx = battleSprite[H_ID].getActorX();
                    showy = battleSprite[H_ID].getActorY();
					if((skillID != -1 && CWADataManager.skill[skillID][1] >0)||skillID ==-1){
                    setHeroAction(H_ID ,(short)2);
					}
                }
				// skills without damage only roll for their buff
				if(skillID != -1 && CWADataManager.skill[skillID][1] == 0){
					if(CWADataManager.skill[skillID][11] > CWATools.getRandom(0,99)) {
						switch((int)CWADataManager.skill[skillID][0]) {
						case 2:
							initBuffState(isHeroAction,isHeroAction?E_ID:H_ID,skillID);
							break;
						case 3:
							initBuffState(!isHeroAction,isHeroAction?E_ID:H_ID,skillID);
							break;
						}
					}
				}else{
					final int tmpAtk ;
                tmpAtk = getAtkVal(H_ID, E_ID, skillID);
                atkValuse[effectIndex][0] = 10;
                atkValuse[effectIndex][1] = tmpAtk ;
                atkValuse[effectIndex][2] = isHeroAction?E_ID:H_ID;
                atkValuse[effectIndex][3] = isHeroAction?E_ID:H_ID;
				}
                if((skillID != -1 && CWADataManager.skill[skillID][1] >0)||skillID ==-1) {
                Effect[effectIndex].setPositionX(showx);
                Effect[effectIndex].setPositionY(showy + 10);
                Effect[effectIndex].setAction((short)1,(byte)-1,true);
                Effect[effectIndex].setVisible(true);
                }
                // Effect, showWords and atkValuse share a ring of 10 slots. The 11th entry
                // overwrites the oldest one.
                effectIndex ++;
                if (effectIndex >= 10) {
                    effectIndex = 0;
                }
                break;
        }
    }
    
    private void initBuffEffect(final int id ,final boolean isHero,final int valuse) {
        waitTime = 10;
        // A zero value adds no entry, but waitTime is still reset.
        if(valuse == 0){
            return;
        }
        atkValuse[effectIndex][0] = 10;
        atkValuse[effectIndex][1] = valuse;
        atkValuse[effectIndex][2] = id;
        atkValuse[effectIndex][3] = id;
        atkValuse[effectIndex][4] = 0;
        effectIndex += 1;
        if (effectIndex >= 10) {
            effectIndex = 0;
        }
    }

    // hero attacks use a fixed 100% hit base, enemies their own hit rate; the dodge buff lowers it
    private boolean isMiss(final int H_ID , final int E_ID,final boolean isHero){
    	boolean miss = false;
    	final int behitProbality;
    	final int behitProbalityBuff;
    	final int valuse;
        valuse = 100;
    	if(isHero){
    		behitProbality = CheckHeroBuff(H_ID,112);
        }else{
    		// Enemy rows in F_Enemy_Pro are at (E_ID - maxHero)*2. Enemy IDs follow the hero IDs,
    		// so E_ID must be at least maxHero. Column 7 is the enemy's hit rate.
    		behitProbality = F_Enemy_Pro[(E_ID - maxHero)<<1][7];
    		behitProbalityBuff = CheckEnemyBuff(E_ID - maxHero, 112);
    		// For enemies, buff 112 on the enemy lowers its own hit rate. If the rate minus the
    		// buff is 0 or less, the attack always misses.
    		miss = CWATools.getRandom(0 , 99) < (behitProbality-behitProbalityBuff);  
    		return !miss;
    	}
    	// For heroes, the hit base is 100 minus buff 112. With a 15% buff 112, a roll of 0..14
    	// misses, so the hit chance is 85%.
    	miss = CWATools.getRandom(0 , 99) < (valuse - behitProbality);  
    	return !miss;
    }
    
    
    private int getAtkVal(final int H_ID, final int E_ID, final int skillID) {
    	final boolean trueValue = true;
        int atkVal = 0;

        switch(atkType) {
          case 0:
            if(isImmunoHurt(E_ID, -1)){
                return -1;
            }
            if (isMiss(H_ID, E_ID, true)) {
                return 0;
            }
            
            atkVal = getHeroAtkVal(H_ID, E_ID,skillID,false);
            atkEnemy(E_ID, atkVal, false);
            // life and mana drain from the dealt damage
            int tmpAddHP = (CheckHeroBuff(H_ID, 34)*atkVal)/100;
            int tmpAddMP = (CheckHeroBuff(H_ID, 35)*atkVal)/100;
            HeroControl.n_heroPro[HeroID[H_ID]][0] += tmpAddHP;
            initBuffEffect(H_ID,true,-tmpAddHP);
            if(HeroControl.n_heroPro[HeroID[H_ID]][0] > HeroControl.f_heroPro[HeroID[H_ID]][0]){
                HeroControl.n_heroPro[HeroID[H_ID]][0] = HeroControl.f_heroPro[HeroID[H_ID]][0];
            }
            
            HeroControl.n_heroPro[HeroID[H_ID]][1] += tmpAddMP;
            initBuffEffect(H_ID,true,-tmpAddMP);
            if(HeroControl.n_heroPro[HeroID[H_ID]][1] > HeroControl.f_heroPro[HeroID[H_ID]][1]){
                HeroControl.n_heroPro[HeroID[H_ID]][1] = HeroControl.f_heroPro[HeroID[H_ID]][1];
            }
            break;
          case 1:
            if(isImmunoHurt(E_ID, skillID)){
                return -1;
            }
              if(CWADataManager.skill[skillID][1] < 0){
                atkVal = getHeroCureVal(H_ID, E_ID,skillID,false);
                  cureHero(E_ID,-atkVal);
              }else if(CWADataManager.skill[skillID][1] > 0){
                atkVal = getHeroAtkVal(H_ID, E_ID,sprAct[sprActIndex][2],false);
                atkEnemy(E_ID,atkVal,false);
              }
            // The buff chance is read from the current action's skill (sprAct[sprActIndex][2]),
            // not from skillID. Damage skills apply the buff to the enemy side; cure skills apply
            // it to the hero side.
            if (CWATools.getRandom(0,99) <CWADataManager.skill[sprAct[sprActIndex][2]][11]) {
                initBuffState(CWADataManager.skill[skillID][1] >= 0 ? !trueValue : trueValue,E_ID, sprAct[sprActIndex][2]);
            }
            break;
          case 2:
            // An immune hero loses buff 105 on the first blocked hit, so this immunity absorbs a
            // single attack.
            if(isImmunoHurt(H_ID, -1)){
                if(CheckHeroBuff(H_ID,105)>0){
                    removeHeroBuff(H_ID,105);
                }
              return -1;
            }
            // In a scripted boss-loss fight (BOSSFightFail), enemy attacks never return 0 through
            // the miss check.
            if(isMiss(H_ID, E_ID, false)&&!CWAEventScript.BOSSFightFail){
                return 0;
            }
            atkVal = getEnemyAtkVal(H_ID, E_ID,-1);
            atkHero(H_ID, atkVal,false);
            break;
          case 3:
            if(isImmunoHurt((CWADataManager.skill[skillID][1] < 0?E_ID:H_ID), skillID)){
                return -1;
            }
              if(CWADataManager.skill[skillID][1] < 0){
                atkVal = getEnemyCureVal(E_ID, E_ID,skillID);
                cureEnemy(E_ID,-atkVal);
              }else if(CWADataManager.skill[skillID][1] > 0){
                atkVal = getEnemyAtkVal(H_ID, E_ID,sprAct[sprActIndex][2]);
                atkHero(H_ID, atkVal,false);
                if (CWATools.getRandom(0,99) < CWADataManager.skill[sprAct[sprActIndex][2]][11]) {
                    initBuffState(CWADataManager.skill[skillID][1] > 0 ? trueValue : !trueValue,H_ID, sprAct[sprActIndex][2]);
                }
              }
            break;
          case 5:
            // star skills scale with the star spirit's AP
            if(isImmunoHurt((CWADataManager.skill[skillID][1] < 0 ?H_ID:E_ID), skillID)){
                return -1;
            }
            if(CWADataManager.skill[skillID][1] < 0){
                
                atkVal = getHeroCureVal(H_ID, E_ID,skillID,true);
                // The star spirit's AP turns into a percentage through getXingXiuPer. Example: a
                // 120% factor turns a 300 cure into 360.
                atkVal =  (getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[H_ID]]])*atkVal)/100;
                cureHero(H_ID,-atkVal);
            }else if(CWADataManager.skill[skillID][1] > 0){
                atkVal = getHeroAtkVal(H_ID, E_ID,skillID,true);
                atkVal =  (getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[H_ID]]])*atkVal)/100;
                atkEnemy(E_ID,atkVal,false);
            }
            if ( CWATools.getRandom(0,99) <CWADataManager.skill[skillID][11]) {
                initBuffState(CWADataManager.skill[skillID][1] >= 0 ? !trueValue : trueValue,E_ID, skillID);
            }
            break;
          case 6:
            // Case 6 deals the enemy's own stat (column 1) to that enemy, with no miss or immunity
            // check.
            atkVal = F_Enemy_Pro[(E_ID-maxHero)<<1][1];
            atkEnemy(E_ID, atkVal,false);
            break;
          default:
            break;
        }
        return atkVal;
    }
    
    private int getHeroAtkVal(final int H_ID ,final int E_ID,final int skillID,final boolean isStar) {
        final int stkType = getSkillType(skillID);
        final int atk,def;
        int proHurtAdd,AtkAdd,reduseHurt,hurtAdd,hurtValuse,reboundHurt;
        proHurtAdd = 0;
        AtkAdd =0;
        // Skill type 5 pairs attack column 3 with defence column 3. Every other type uses column 5
        // for both.
        atk = HeroControl.f_heroPro[HeroID[H_ID]][stkType==5?3:5];
        if(stkType == 5){
            proHurtAdd = CheckHeroBuff(H_ID , stkType+0);
            reduseHurt = CheckEnemyBuff(E_ID-maxHero,48);
            hurtAdd = CheckEnemyBuff(E_ID-maxHero,100);
        }else{
            if(stkType != -1) {
            proHurtAdd = CheckHeroBuff(H_ID , stkType+0);
            }
            AtkAdd = CheckHeroBuff(H_ID , 47);
            reduseHurt = CheckEnemyBuff(E_ID-maxHero,49);
            hurtAdd = CheckEnemyBuff(E_ID-maxHero,101);
        }
        def = F_Enemy_Pro[(E_ID-maxHero)<<1][stkType==5?3:5];
        // critical hit check
        if(CWATools.getRandom(0,99) <= HeroControl.f_heroPro[HeroID[H_ID]][7]){
            showWords[effectIndex].setVisible(true);
            showWords[effectIndex].setAction((short)0,(byte)-1,true);
            showWords[effectIndex].setPosition(battleSprite[E_ID].getActorX(),  battleSprite[E_ID].getActorY());
            atkValuse[effectIndex][4] = 1;
        }else{
            atkValuse[effectIndex][4] = 0;
        }
        hurtValuse = getAtkValuse(atk,
                                   def,
                                   skillID==-1? 
                                    100:
                                    (int)CWADataManager.skill[skillID][1],
                                   atkValuse[effectIndex][4] == 1,
                                   reduseHurt,
                                   proHurtAdd,
                                   AtkAdd,
								   hurtAdd);
        // Damage is scaled by a random factor of 90% to 110%; a result of 0 or less becomes 1, so
        // a landed hit always deals at least 1.
        hurtValuse = (hurtValuse*(100+CWATools.getRandom(-10,10)))/100;
        if(hurtValuse <= 0 ){
            hurtValuse = 1;
        }
        // Rebound damage comes back to the attacking hero from the same hurt value: buff 102 for
        // skill type 5, buff 103 otherwise. Example: 200 damage with a 10% rebound buff sends 20
        // back.
        if(stkType == 5){
            reboundHurt = (hurtValuse*CheckHeroBuff(H_ID , 102)/100);
        }else{
            reboundHurt = (hurtValuse*CheckHeroBuff(H_ID , 103)/100);
        }
        initBuffEffect(H_ID,true,reboundHurt);
        atkHero(H_ID, reboundHurt,false);
        return hurtValuse;
    }
    
    private int getHeroCureVal(final int H_ID ,final int cureH_ID,final int skillID,final boolean isStar) {
    	final int heroAtk;
    	final int noBonus = 0;
    	final int skillValue;
        if(CWATools.getRandom(0 , 99) < HeroControl.f_heroPro[HeroID[H_ID]][7]){
            showWords[effectIndex].setVisible(true);
            showWords[effectIndex].setAction((short)0,(byte)-1,true);
            showWords[effectIndex].setPosition(battleSprite[cureH_ID].getActorX(),  battleSprite[cureH_ID].getActorY());
            atkValuse[effectIndex][4] = 1;
        }else{
            atkValuse[effectIndex][4] = 0;
        }
       heroAtk = HeroControl.f_heroPro[HeroID[H_ID]][5];
       final int bonusAtk = atkValuse[effectIndex][4] != 0 ? 40: noBonus;
       // Cure skills store a negative power in column 1; negating it gives a positive percentage.
       skillValue =-CWADataManager.skill[skillID][1];

        // A crit adds 40 to the skill percentage, and a flat 100 is always added. Example: attack
        // 150, skill value -80 (so 80), crit: 150*(40+80)/100 + 100 = 280.
        return (heroAtk*(bonusAtk+skillValue))/100 + 100;
    }
    
}
