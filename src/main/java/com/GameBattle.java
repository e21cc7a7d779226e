package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal
{
    private static GameBattle gf;
    public static final byte FIGHT_HERO = 0; // 玩家回合，选择英雄。
    public static final byte FIGHT_CONSOLE = 1; // 玩家操控选择的英雄，接受操控的指令。
    public static final byte FIGHT_ENEMY = 2; // 进入选择敌人的选择。
    public static final byte FIGHT_SKILL = 3; // 选择魔法类型。
    public static final byte FIGHT_ITEM = 5; // 道具。
    public static final byte FIGHT_SHOP = 6;
    public static final byte FIGHT_FIGHT = 7; // 正式战斗环节，英雄攻击和怪物攻击部分。
    public static final byte FIGHT_ESC = 10; // 逃跑。
    public static final byte FIGHT_WIN = 11; // 胜利战斗后。
    public static final byte FIGHT_LOST = 12; // 失败战斗后。
    public static final byte FIGHT_KILLALL = 13;
    public static final byte FIGHT_LOADING = 14; // 战斗读盘等待。
    public static final byte FIGHT_RUN = 15;
    public static final byte FIGHT_LOSE_PRO = 16;
    public static final byte FIGHT_KILL_PRO = 17;
    public static final byte FIGHT_TRIGXX_SKILL = 18; //行星技能触发。
    /**
     * This is the only negative state. It waits for the planet skill countdown before the fight
     * runs.
     */
    public static final byte FIGHT_WAIT = -1; // 战斗等待。

    public static int battleLoad = 0;
    /**
     * Battles start in FIGHT_LOADING with battleLoad at 0. Both are static, so they carry over
     * between battles unless reset.
     */
    public static byte curState = FIGHT_LOADING;
    public static byte lastState = FIGHT_LOADING;
    
    private Image barBG; // 战斗信息栏按钮条背景。
    private Image level_arr; //等级条箭头。
    private Image skillBan;
    private Image shopBG;// 商店背景。
    private Image shopCountShow;

    private int fightWinIndex;
    private int[] fightWinBox;

    private CWASprActor battleSprite[]; //战场上的英雄和怪物精灵。
    private CWASprActor battleBG; //战斗背景。
    /**
     * Columns are addressed with SA_ID, SA_ACT, SA_SKILLID and SA_A_OBJ.
     */
    private int[][] sprAct; //每行：精灵Index、动作、技能ID、攻击对象。
    private int[] spriteSort; // 将所有的精灵按照y值进行排序后的精灵Index。
    private int[] HeroID;
    private int[] EnemyID;
    private short failCount = 0;
    private boolean phyAtkTwice = false;
    private boolean magAtkTwice = false;
    
    private CWASprActor heroHead = new CWASprActor(); //英雄头像。
    private CWASprActor[] heroWeaponT;
    private CWASprActor[] heroWeaponB;
    private CWASprActor console; //控制条。
    private CWASprActor[] deadEffect; //死亡效果;
    private CWASprActor smseffect;
    private CWASprActor[] xxEffect;
    private CWASprActor[] proBG = new CWASprActor[20];
    private CWASprActor[] skillIcon = new CWASprActor[60];
    private final int MaxEffect = 10;
    private CWASprActor[] Effect = new CWASprActor[MaxEffect]; //单次效果;
    private CWASprActor[] showWords = new CWASprActor[10]; //战场上每个人物头上掉血状态显示;
    private int[][] spriteSpeed;
    private CWASprActor[][] SkillBottom;

    private CWASprActor[][] FightSkill; //魔法类的动态效果;
    private boolean trigXXActivity = false;

    private int[][] F_Enemy_Pro;
    private int[][] buff_Enemy;
    private int[][] buff_Hero;
    private String fightMessage;

    public static final short MED_REMOVE_DEBUFF = 804;
    public static final short MED_REMOVE_BUFF = 805;
    public static final short MED_RELIVE = 806;//复活
    public static final short MED_KILL = 807;//斩杀
    public static final short MED_RELIVEALL = 823;//全体复活
     //给怪物打负面状态
    public static final byte DEBUFF_LIMIT_START_ATK = 111;//限制行动

     //给自己打正面状态
    public static final byte BUFF_ADD_JIN_HURT = 0;
    public static final byte BUFF_ADD_MU_HURT = 1;
    public static final byte BUFF_ADD_SHUI_HURT = 2;
    public static final byte BUFF_ADD_HUO_HURT = 3;
    public static final byte BUFF_ADD_TU_HURT = 4;
    public static final byte BUFF_ADD_PHY_HURT = 5;
    public static final byte BUFF_ADD_YIN_HURT = 6;
    public static final byte BUFF_ADD_YANG_HURT = 7;
    public static final byte BUFF_IMM_JIN_HURT = 8;
    public static final byte BUFF_IMM_MU_HURT = 9;
    public static final byte BUFF_IMM_SHUI_HURT = 10;
    public static final byte BUFF_IMM_HUO_HURT = 11;
    public static final byte BUFF_IMM_TU_HURT = 12;
    public static final byte BUFF_IMM_PHY= 13;

    public static final byte BUFF_MULTI_JIN = 14;
    public static final byte BUFF_MULTI_MU = 15;
    public static final byte BUFF_MULTI_SHUI = 16;
    public static final byte BUFF_MULTI_HUO = 17;
    public static final byte BUFF_MULTI_TU = 18;
    public static final byte BUFF_MULTI_PHY = 19;
    
    public static final byte BUFF_ADD_CTIP = 20;
    public static final byte BUFF_ADDHP = 21; 
    public static final byte BUFF_ADDMP = 22;
    public static final byte BUFF_CONHIT = 23;
    public static final byte BUFF_ADD_EXP = 24;
    public static final byte BUFF_ADD_MONEY = 25;
    public static final byte BUFF_ADD_SPEED = 26;
    public static final byte BUFF_ADD_HP_MAX = 27;// 血量上限
    public static final byte BUFF_ADD_MP_MAX = 28;// 内力上限
    public static final byte BUFF_ADDHP_END = 29;
    public static final byte BUFF_ADDMP_END = 30;
    public static final byte BUFF_BEAT_BACK = 31;
    public static final byte BUFF_IMM_DEBUFF = 33;// 免疫负面状态
    public static final byte BUFF_PHY_ADDHP = 34;// 吸血
    public static final byte BUFF_PHY_ADDMP = 35;// 吸魔
    public static final byte BUFF_FAST_SPEED = 36;
    public static final byte BUFF_RED_MCD = 37;
    public static final byte BUFF_ADD_MED = 38;
	
    public static final byte BUFF_UNMOM_KILL = 39;
    public static final byte BUFF_REATK_PHY = 44;
    public static final byte BUFF_REATK_MAGIC = 45;
    public static final byte BUFF_REDUCEHURT_PHY = 48;
    public static final byte BUFF_REDUCEHURT_MAGIC = 49;
    public static final byte BUFF_SHOW = 43;
    public static final byte BUFF_ADDATK_MAGIC = 47;

    public static final byte DEBUFF_ADD_PHY_HURT = 100;
    public static final byte DEBUFF_ADD_MAGIC_HURT = 101;
    public static final byte DEBUFF_PHYHURT_REBOUND = 102;
    public static final byte DEBUFF_MAGICHURT_REBOUND = 103;
    public static final byte DEBUFF_LOW_SPEED = 104;
    public static final byte DEBUFF_UNMOVE = 105;
    public static final byte DEBUFF_LAST_BLOOD = 106;
    public static final byte DEBUFF_LAST_LMP = 107;
    public static final byte DEBUFF_UNITEM = 108;
    public static final byte DEBUFF_UNPHY_ATK = 109;
    public static final byte DEBUFF_UNMAGIC_ATK = 110;
    public static final byte DEBUFF_REDUCE_HITPRO = 112;

     private final byte SKILL_STEAL = 12;
    private final byte SKILL_RUN_AWAY = 13;
    private final byte SKILL_ONE_BUFF = 66;
    private final byte SKILL_ONE_DEBUFF = 63;

    //常量
    private final byte FIGHT_STATE_WAIT = 0;
    private final byte FIGHT_STATE_HIT = 1;
    private final byte FIGHT_STATE_HURT = 2;
    private final byte FIGHT_STATE_WEAK = 5;
    private final byte FIGHT_STATE_DEAD = 3;
    private final byte FIGHT_STATE_SKILL1 = 4;
    //动作常量
    private final byte ATK_WAIT = -100;
    private final byte H_ATK_PHY = 0;
    private final byte H_ATK_SKILL = 1;
    private final byte E_ATK_PHY = 2;
    private final byte E_ATK_SKILL = 3;
    private final byte H_ATK_ITEM = 4;
    private final byte H_ATK_XINGX = 5;
    private final byte H_ATK_SHA = 6;
    private int atkType = ATK_WAIT;//攻击类型判断，初始：等待。
    private short skillIndex = 0;
	
    private int FightSkillLen = 0;

    private int effectIndex = 0;
    private int [][] atkValuse = new int [10][5];

    private final byte SA_ID = 0;//sprActor。
    private final byte SA_ACT = 1;//sprActor。
    private final byte SA_SKILLID = 2;//sprActor。
    private final byte SA_A_OBJ = 3;//sprActor。

    private int curHeroID = -100;

    private int curEnemyID = -100;

    private boolean isLianji = false;
    private int _triggerTime = 15;//xx出现时间
    private int _isXXSkillTrigger = _triggerTime;
    private boolean isFirstOne = false;
    private int aliveHeroNum = 0;

    private boolean isShopPop = false;
    private boolean isShop = false;
    private int shopCount = 0;
    private byte shopState = 0;
    private short[][] flicker = new short[10][2];
    private int flickerIndex = 0;
    private short flickerH = 6;
    private boolean fightAtk = false;
    private int stealCount = 0;
    private int bossSkillIndex = 0;

    private int maxHero;
    private int maxEnemy;
    private int maxSpr = 5;
    private String []_str;
    private final short con_UNch=0;
    private final short con_ch=1;
    private final short con_return=2;
    private final short con_forword=3;
    private final short con_gong=4;
    private final short con_ji=5;
    private final short con_wu=6;
    private final short con_xing=7;
    private final short con_po=8;
    private final short con_skillBG=9;
    private final short con_proBG=10;
    /**
     * The first index is the number of sprites on one side minus one, so 1 to 5 sprites are
     * supported; the inner pairs are the X,Y offsets for each slot.
     */
    private final short[][][]spriteXY=
    {
    	{
    		{225,-10}
    	},
    	{
    		{158,	-65},
    		{221,	76}
    	},
    	{
    		{120,	-75},
    		{230,	-20},
    		{193,	89}
    	},
    	{
    		{105,	-75},
    		{200,	-35},
    		{248,	40},
    		{174,	95}
    	},
    	{
    		{95,	-70},
    		{220,	-75},
    		{180,	-10},
    		{275,	80},
    		{167,	100}
    	},
    };//精灵们X,Y坐标
    
    private int curShowDes;
    
    /**
     * The first five rows are the left-side positions and the last five mirror them on the right;
     * each right X is 640 minus the left X, for example 140 maps to 500.
     */
    private final short[][] XY=
    {
			{140,	170},
			{225,	110},
			{45,	260},
			{153,	280},
			{100,	105},
			{500,	170},
			{415,	110},
			{595,	260},
			{487,	280},
			{540,	105}
    };//头像和按钮X,Y坐标数据
   
    private short[] heroCollFrame={8,12,8};//用来初始化英雄界面颜色选择的帧
    private int MoutSkillTimmer = -1;
    private short[]skillPlayTime = {0,2,3,2,1};
    private byte NextSign = 4;
    private short[]moutleSkillData = new short[ 5];
    private short[]useMedAction = {20, 18,20, 18,21, 22, 36};
    /**
     * This is the last valid index of skillPlayTime, which is 4 for its five entries.
     */
    private byte maxTime = (byte)(skillPlayTime.length-1);
    
    private int[] skillID ={82,83,84,85,86};//对应效果号;
    
    private short[] battleSprID = {64, 65, 66};//背景资源,脚底,
    
    private int [] medCount;
    private int waitTime =0;
    private boolean isBGBlack=false;
    private boolean isContinue=false;
    private int reliveState=0;
    /**
     * These prompt texts are built once, when the instance is created, from
     * CWADataManager.itemName, so that table must already be loaded by then.
     */
    private String []killString ={"破","需要消耗" + CWADataManager.itemName[8][7][0] + "x1","是否使用?"};
    private String []reliveString ={"全体阵亡","满血复活需要消耗" + CWADataManager.itemName[8][23][0] + "x1","是否使用?"};

    public GameBattle()
    {
    }

    /**
     * The single shared battle instance is created on first use and never cleared here.
     */
    public static GameBattle getInstance()
    {
        if(gf == null)
        {
            gf = new GameBattle();
        }
        return gf;
    }

    public void update()
    {
        if(onListen)
        {
            getKey();
            // waitTime counts down once per frame while input listening is on and never drops
            // below zero.
            if(waitTime > 0)
            {
                waitTime--;
            }
            // The sprite arrays are created during loading, so none of them is touched until
            // curState has left FIGHT_LOADING.
            if(curState != FIGHT_LOADING)
            {
                sprSort();
                int i;
                for(i=0;i<battleSprite.length;i++)
                {
                    battleSprite[i].update();
                }
                for(i=0;i<maxHero;i++)
                {
                    heroWeaponT[i].update();
                    heroWeaponB[i].update();
                }
                for(i=0;i<Effect.length;i++)
                {
                    Effect[i].update();
                    if(Effect[i].isEndFrame())
                    {
                        Effect[i].setVisible(false);
                    }
                }
                // xxEffect is indexed in step with HeroID, so xxEffect must never be longer than
                // HeroID; a hero whose heroXXID is -1 has its effect frozen.
                for(i=0;i<xxEffect.length;i++)
                {
                    if(HeroControl.heroXXID[HeroID[i]] != -1)
                    {
                        xxEffect[i].update();
                    }
                }
                for(i=0;i<FightSkill.length;i++)
                {
                    for(int j=0;j<FightSkill[i].length;j++)
                    {
                        FightSkill[i][j].update();
                        SkillBottom[i][j].update();
                    }
                }
                // The end-frame check comes before update, so a dead effect that reaches its last
                // frame is still drawn for that frame and hidden on the next.
                for(i=0;i<deadEffect.length;i++)
                {
                    if(deadEffect[i].isEndFrame())
                    {
                        deadEffect[i].setVisible(false);
                    }
                    if(deadEffect[i].isVisible())
                    {
                        deadEffect[i].update();
                    }
                }
                for(i=0;i<showWords.length;i++)
                {
                    showWords[i].update();
                    // Only action 0 hides itself at its end frame; other actions keep showing
                    // until something else resets them.
                    if(showWords[i].isEndFrame() && showWords[i].getAction() == 0)
                    {
                        showWords[i].setVisible(false);
                    }
                }
                smseffect.update();
                // The item is consumed the moment the effect finishes its first loop: action 1
                // revives the whole party and uses one MED_RELIVEALL, action 0 kills the enemy and
                // uses one MED_KILL. Hiding the effect right after keeps this from running again.
                if(smseffect.isVisible() && smseffect.isCircleFrame(1))
                {
                    if(smseffect.getAction() == 1)
                    {
                        initReliveHero();
                        HeroControl.removeItem(MED_RELIVEALL, 1, -1);
                    }
                    else if(smseffect.getAction() == 0)
                    {
                        initKillEnmy();
                        HeroControl.removeItem(MED_KILL, 1, -1);
                    }
                    smseffect.setVisible(false);
                }
            }
            // While a dialog is open it takes all key input and no battle state runs, though the
            // sprites above keep animating.
            if(Dialog.isDrawDialog)
            {
                Dialog.getInstance().keyDialog();
            }
            else
            {
                switch(curState)
                {
                    case FIGHT_WAIT:
                        // 行星技能触发倒计时结束后进入战斗运行
                        if(_isXXSkillTrigger > 0)
                        {
                            _isXXSkillTrigger--;
                            if(_isXXSkillTrigger == 0)
                            {
                                stateChange(FIGHT_RUN);
                            }
                            return;
                        }
                        // Once the countdown is at zero, FIGHT_WAIT falls through to
                        // initSpriteActive on every frame it stays in this state.
                        initSpriteActive();
                        break;
                    case FIGHT_HERO:
                        keySetHero();
                        break;
                    case FIGHT_CONSOLE:
                        keyConsole();
                        break;
                    case FIGHT_ENEMY:
                        keySetEnemy();
                        break;
                    case FIGHT_SKILL:
                        keyHeroSkill();
                        break;
                    case FIGHT_ITEM:
                        // The item screen has three layers checked in order: the plain item list,
                        // then the shop pop-up, then the shop. The pop-up wins if both shop flags
                        // are set.
                        if(!isShopPop && !isShop)
                        {
                            keyFightItem();
                            break;
                        }
                        if(isShopPop)
                        {
                            keyShopPop();
                            break;
                        }
                        if(isShop)
                        {
                            keyShop();
                        }
                        break;
                    case FIGHT_FIGHT:
                        fightLogic();
                        break;
                    case FIGHT_ESC:
                        keyFightEsc();
                        break;
                    case FIGHT_WIN:
                        keyFightWin();
                        break;
                    case FIGHT_LOST:
                    case FIGHT_LOSE_PRO:
                        keyLost();
                        break;
                    case FIGHT_LOADING:
                        // 分帧加载战斗资源
                        battleLoad++;
                        // Loading is spread over frames: each update advances battleLoad by one
                        // and the numbered steps run once each, so heavy work lands on different
                        // frames instead of stalling one.
                        switch(battleLoad)
                        {
                            case 1:
                                MainCanvas.superMode = true;
                                fightAtk = false;
                                GameManager.getMusic().soundStopAll();
                                break;
                            case 7:
                                MenuUI.getInstance().releaseMenuUIPre();
                                GameManager.getInstance().releaseSceneControlUI();
                                break;
                            case 12:
                                initHeroPro();
                                initEnemyPro(CWAEventScript.isBOSSFight);
                                break;
                            case 15:
                                initFightResoures();
                                break;
                            case 20:
                                initFightWin();
                                break;
                            case 26:
                                // The state moves to FIGHT_WAIT before initHeroXXSkill runs, so if
                                // that call changes curState itself, its choice is the one that
                                // stands.
                                stateChange(FIGHT_WAIT);
                                initHeroXXSkill();
                                if(CWAEventScript.isBOSSFight)
                                {
                                    GameManager.getMusic().soundPlayInBattle(0);
                                }
                                else
                                {
                                    GameManager.getMusic().soundPlayInBattle(1);
                                }
                                System.gc();
                                MainCanvas.superMode = false;
                                // If the party is already dead on entry, update returns before the
                                // per-state dispatch ends, which skips moutleSkillLogic for this
                                // frame.
                                if(heroDead())
                                {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case FIGHT_RUN:
                        fightActivitRun();
                        break;
                    case FIGHT_KILL_PRO:
                        keyKillEnemy();
                        break;
                    case FIGHT_TRIGXX_SKILL:
                        initHeroXXSkill();
                        break;
                    default:
                        break;
                }
                moutleSkillLogic();
            }
        }
    }

    public void render(Graphics g)
    {
        // No battle scene is drawn during loading, because the sprites and background are not set
        // up until then.
        if(curState != FIGHT_LOADING)
        {
            if(isBGBlack)
            {
                CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
            }
            else
            {
                battleBG.drawSprite(g, (short) 0, (byte) -1, getWidth() >> 1, (getHeight() >> 1) - 11);
            }
            drawBattleActor(g);
            switch(curState)
            {
                case FIGHT_HERO:
                    drawSetHero(g, curHeroID);
                    break;
                case FIGHT_ENEMY:
                    drawSetEnemy(g);
                    break;
                default:
                    break;
            }
            drawBattleNum(g);
            smseffect.drawSprite(g, 0, 0);
            // The top message bar is hidden on the skill and item screens, and when the message is
            // null or empty.
            if((curState != FIGHT_SKILL && curState != FIGHT_ITEM) && fightMessage != null && !fightMessage.equals(""))
            {
                // The bar is the text width plus 15 on each side, centred, and clamped to the
                // screen width when the text is too wide.
                CWADraw.drawDialogBG(g, (getWidth() - getStrWidth(fightMessage) >> 1) - 15, 0,
                        getStrWidth(fightMessage) + 30 > getWidth() ? (int) getWidth() : getStrWidth(fightMessage) + 30,
                        getFontHeight() + 10, 175, 1);
                CWADraw.drawThickString(g, fightMessage, getWidth() >> 1, 5, 17, 16776960, 0);
            }
        }
        switch(curState)
        {
            case FIGHT_HERO:
                proBG[0].drawSprite(g, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                MenuUI.drawBattleCrollWordsVertical(g, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                drawReturn(g);
                break;
            case FIGHT_CONSOLE:
                // sprActIndex selects the row of sprAct for the hero being controlled; its SA_ID
                // column holds that hero's sprite index.
                drawSetHero(g, sprAct[sprActIndex][SA_ID]);
                console.drawSprite(g, 0, 0);
                proBG[0].drawSprite(g, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                drawHerofightProNum(g, (short) sprAct[sprActIndex][SA_ID]);
                // The return button is shown only when another living hero could be picked instead
                // and this is not the first hero's turn.
                if(!isFirstOne && aliveHeroNum > 1)
                {
                    drawReturn(g);
                }
                break;
            case FIGHT_ENEMY:
                // Console action 4 hides the bottom bar and scrolling text while an enemy is being
                // chosen.
                if(console.getAction() != 4)
                {
                    proBG[0].drawSprite(g, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                    MenuUI.drawBattleCrollWordsVertical(g, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                }
                drawReturn(g);
                break;
            case FIGHT_SKILL:
                drawSetHero(g, sprAct[sprActIndex][SA_ID]);
                drawHeroSkill(g, sprAct[sprActIndex][SA_ID]);
                break;
            case FIGHT_ITEM:
                drawfightItem(g);
                drawShopPop(g);
                drawShop(g);
                break;
            case FIGHT_LOST:
            case FIGHT_KILL_PRO:
                // The text prompt waits until the revive or kill effect has finished playing.
                if(!smseffect.isVisible())
                {
                    drawTempString(g);
                }
                break;
            case FIGHT_LOADING:
                CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
                GameManager.getInstance().drawLoadWords(g);
                // Progress is battleLoad times 4, so the last step at 26 shows 104%; changing the
                // final step number changes where the bar tops out.
                CWADraw.drawString(g, "载入中..." + (battleLoad << 2) + "%", getWidth() >> 1, getHeight(),
                        33, 16777215);
                break;
            default:
                break;
        }
        // Each flicker slot holds frames left in [0] and a parameter in [1]; it draws and counts
        // down once per render until it reaches zero.
        for(int i=0;i<flicker.length;i++)
        {
            if(flicker[i][0] > 0)
            {
                drawFightFlicker(g, flicker[i][1], flicker[i][0]);
                flicker[i][0]--;
            }
        }
        Dialog.getInstance().drawDialog(g);
    }

    public boolean init()
    {
        return false;
    }

    private int sprActIndex = 0;
    private CWASprActor[] heroWeaponTBackup;
}
