/*
 * Runs the turn-based battle screen as a lazily created singleton that the game loop drives
 * through update and render once per frame. update dispatches on the static curState.
 * FIGHT_LOADING builds resources over about 26 frames, FIGHT_WAIT walks the speed-sorted turn
 * order, and the key handlers collect one command per living hero. FIGHT_RUN and FIGHT_FIGHT then
 * replay every slot's action, resolving damage, healing and buffs when animation frames or skill
 * collisions are reached. All methods share the turn table sprAct (indexed by sprActIndex), the
 * two-rows-per-enemy stat table F_Enemy_Pro, hero stats in HeroControl, the per-combatant buff
 * slot arrays and the ring of floating numbers atkValuse. The win, loss and escape paths call
 * release, which must run before the next battle reloads.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWAMediaControl;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 战斗页面 **/
public class GameBattle extends CWACommon implements CWAGlobal
{
    /**
     * The single shared instance, built on the first getInstance call and reused for every later
     * battle, so fields below carry over between fights unless release or the loading steps reset
     * them.
     */
    private static GameBattle gf;
    /**
     * State codes kept in curState; update picks a key handler or logic step by them and render
     * picks overlays by them. stateChange adds side effects only for FIGHT_HERO, FIGHT_CONSOLE,
     * FIGHT_ENEMY, FIGHT_FIGHT, FIGHT_WIN and FIGHT_LOST.
     */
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
    public static final byte FIGHT_WAIT = -1; // 战斗等待。

    /**
     * Frames spent in FIGHT_LOADING. update increments it once per frame and runs a loading step
     * at counts 1, 7, 12, 15, 20 and 26. render shows battleLoad << 2 as the percentage, so count
     * 25 reads 100%.
     */
    public static int battleLoad = 0;
    /**
     * stateChange copies curState into lastState before switching, and keyKillEnemy goes back to
     * lastState when the kill prompt is cancelled. Starting in FIGHT_LOADING makes the first
     * update begin loading resources.
     */
    public static byte curState = FIGHT_LOADING;
    public static byte lastState = FIGHT_LOADING;
    
    private Image barBG; // 战斗信息栏按钮条背景。
    private Image level_arr; //等级条箭头。
    private Image skillBan;
    private Image shopBG;// 商店背景。
    private Image shopCountShow;

    /**
     * Step counter for the victory rewards shown by keyFightWin. It starts at -1 and is advanced
     * before each dialog, so the first step shows entry 0.
     */
    private int fightWinIndex;
    /**
     * Reward list built by initFightWin. Entries 0..maxHero-1 are each hero's experience and entry
     * maxHero is the money. The rest are pairs of (count, item id), where the id splits into id /
     * 100 and id % 100.
     */
    private int[] fightWinBox;

    /**
     * One sprite per combatant: indices 0..maxHero-1 are heroes in HeroID order, and
     * maxHero..maxHero+maxEnemy-1 are enemies. sprAct, atkValuse and the targets hold this global
     * index, while F_Enemy_Pro, buff_Enemy and deadEffect use index - maxHero.
     */
    private CWASprActor battleSprite[]; //战场上的英雄和怪物精灵。
    private CWASprActor battleBG; //战斗背景。
    /**
     * Turn table with one row per turn slot, in the same order as spriteSpeed rather than per
     * sprite. A target of -100 means every living member of a side, and an action of -1 means the
     * slot is skipped.
     */
    private int[][] sprAct; //每行：精灵Index、动作、技能ID、攻击对象。
    /**
     * Draw order: a permutation of sprite indices that sprSort re-sorts by ascending y every
     * frame, so lower sprites are painted over higher ones.
     */
    private int[] spriteSort; // 将所有的精灵按照y值进行排序后的精灵Index。
    /**
     * Maps a battle slot to a global hero id. HeroControl tables are indexed by HeroID[slot],
     * while buff_Hero, the weapon layers and CheckHeroBuff take the slot itself.
     */
    private int[] HeroID;
    /**
     * Maps an enemy slot to an enemy data id, used for names and task kill counting. In boss
     * fights it is a copy of the script's boss id list.
     */
    private int[] EnemyID;
    /**
     * Number of completed command rounds, incremented by initSpriteActive each time the turn order
     * wraps. In a scripted loss fight (BOSSFightFail), getEnemyAtkVal deals a hero's full maximum
     * HP once this reaches 3. initFightWin resets it.
     */
    private short failCount = 0;
    /**
     * Set when a combatant with BUFF_REATK_PHY attacks from turn slot 0. fightActivitRun then runs
     * the same slot again instead of advancing, and clears the flag.
     */
    private boolean phyAtkTwice = false;
    /**
     * Magic counterpart of phyAtkTwice. It is only set for the last turn slot (spriteSpeed.length
     * - 1) and only for damaging skills.
     */
    private boolean magAtkTwice = false;
    
    /**
     * Portrait sprite; drawHerofightProNum draws frame HeroID + 3 for the acting hero.
     */
    private CWASprActor heroHead = new CWASprActor(); //英雄头像。
    /**
     * Weapon layers of each hero slot. drawBattleActor paints T before the body and B after it,
     * and setHeroAction keeps them on actions action * 2 + 1 and action * 2.
     */
    private CWASprActor[] heroWeaponT;
    private CWASprActor[] heroWeaponB;
    /**
     * Its current action (con_gong, con_ji, con_wu, con_xing or con_po) is the selected command;
     * the key handlers and stateChange read it back.
     */
    private CWASprActor console; //控制条。
    /**
     * One dissolve sprite per enemy slot, started by initEnemyDie and hidden by update once its
     * last frame is reached.
     */
    private CWASprActor[] deadEffect; //死亡效果;
    /**
     * Full-screen item effect shared by the kill item (action 0) and the revive-all item (action
     * 1). update applies the item when one loop of the animation completes.
     */
    private CWASprActor smseffect;
    /**
     * Star spirit sprite per hero slot. It is only updated and drawn when that hero has a spirit
     * equipped (heroXXID is not -1).
     */
    private CWASprActor[] xxEffect;
    /**
     * Twenty copies of the panel sprite, so each cell and button of the skill grid, item grid and
     * prompts can be drawn with its own instance. Index 1 is the grid background, 9 the return
     * button and 10 upward are the cell frames.
     */
    private CWASprActor[] proBG = new CWASprActor[20];
    /**
     * Sixty icon sprites. Indices 0..8 are grid icons; hero buff icons use slot * 4 + 10 + j, and
     * enemy buff icons use spriteIndex * 4 + 22 + j. Example: hero slot 2, buff pair 3 uses 21;
     * enemy sprite 7, buff pair 3 uses 53.
     */
    private CWASprActor[] skillIcon = new CWASprActor[60];
    private final int MaxEffect = 10;
    /**
     * Ring of ten hit sparks that shares effectIndex with atkValuse and showWords; update hides
     * each spark once its last frame is reached.
     */
    private CWASprActor[] Effect = new CWASprActor[MaxEffect]; //单次效果;
    /**
     * Uses the same ring index as atkValuse. Action 0 is the critical label, and drawBattleNum
     * draws action 3 for a miss and action 2 for an immune target.
     */
    private CWASprActor[] showWords = new CWASprActor[10]; //战场上每个人物头上掉血状态显示;
    /**
     * Turn order rows of (sprite index, speed), sorted fastest first by bubbleDown. sortSpeed
     * recomputes the speeds with buffs at each round end, and sprActIndex walks these rows.
     */
    private int[][] spriteSpeed;
    /**
     * Optional second layer for each FightSkill copy. It is shown with action + 1 when the skill's
     * SKILL_DOUBLE_SIGN is 1, and drawn below the combatants.
     */
    private CWASprActor[][] SkillBottom;

    /**
     * Skill effect sprites, one row per caster group: rows 0..maxHero-1 for each hero, row maxHero
     * for enemies, items and the kill effect, and row maxHero + 1 for star skills. Each row holds
     * FightSkillLen * (maxTime + 1) = 5 * 5 = 25 copies for the staged multi-wave effect.
     */
    private CWASprActor[][] FightSkill; //魔法类的动态效果;
    /**
     * True while the opening star skills run. During this phase CheckHeroBuff returns 0 and
     * updateBuff does nothing; fightActivitRun ends the phase after the hero slots.
     */
    private boolean trigXXActivity = false;

    /**
     * Enemy stats, two rows per enemy slot. Row 2k holds current values that damage and buffs
     * change, and row 2k + 1 keeps the starting values used as maximums. Example: enemy slot 1 has
     * HP F_Enemy_Pro[2][ENEMY_HP] out of F_Enemy_Pro[3][ENEMY_HP].
     */
    private int[][] F_Enemy_Pro;
    /**
     * Buff slots: eight ints per combatant, read as four (id, value) pairs, with -1 marking an
     * empty pair. Ids under 100 are buffs whose value counts remaining rounds. Ids 100 and up are
     * debuffs whose value is a stack count that multiplies their effect.
     */
    private int[][] buff_Enemy;
    private int[][] buff_Hero;
    /**
     * Text of the banner at the top of the battle screen. render skips it while the skill or item
     * grid is open, or when it is null or empty.
     */
    private String fightMessage;

    /**
     * Item ids in the battle item group; an item command stores 800 + grid cell in SA_SKILLID.
     * MED_KILL and MED_RELIVEALL are removed from the inventory when smseffect finishes.
     */
    public static final short MED_REMOVE_DEBUFF = 804;
    public static final short MED_REMOVE_BUFF = 805;
    public static final short MED_RELIVE = 806;//复活
    public static final short MED_KILL = 807;//斩杀
    public static final short MED_RELIVEALL = 823;//全体复活
     //给怪物打负面状态
    public static final byte DEBUFF_LIMIT_START_ATK = 111;//限制行动

     //给自己打正面状态
    public static final byte BUFF_ADD_JIN_HURT = 0;
    /**
     * Buff type codes compared with the BUFF_TYPE column. The damage-up group is indexed by skill
     * property type (type + 0), so skill type 5, which getSkillType gives a plain attack, uses
     * BUFF_ADD_PHY_HURT.
     */
    public static final byte BUFF_ADD_MU_HURT = 1;
    public static final byte BUFF_ADD_SHUI_HURT = 2;
    public static final byte BUFF_ADD_HUO_HURT = 3;
    public static final byte BUFF_ADD_TU_HURT = 4;
    public static final byte BUFF_ADD_PHY_HURT = 5;
    public static final byte BUFF_ADD_YIN_HURT = 6;
    public static final byte BUFF_ADD_YANG_HURT = 7;
    /**
     * Immunity codes sit at skill property type + 8, and isImmunoHurt looks them up by that
     * offset. Their order must match the damage-up group.
     */
    public static final byte BUFF_IMM_JIN_HURT = 8;
    public static final byte BUFF_IMM_MU_HURT = 9;
    public static final byte BUFF_IMM_SHUI_HURT = 10;
    public static final byte BUFF_IMM_HUO_HURT = 11;
    public static final byte BUFF_IMM_TU_HURT = 12;
    public static final byte BUFF_IMM_PHY= 13;

    /**
     * Multi-target codes sit at skill property type + 14. With one of them, a single-target skill
     * or attack is turned into a whole-side target (-100).
     */
    public static final byte BUFF_MULTI_JIN = 14;
    public static final byte BUFF_MULTI_MU = 15;
    public static final byte BUFF_MULTI_SHUI = 16;
    public static final byte BUFF_MULTI_HUO = 17;
    public static final byte BUFF_MULTI_TU = 18;
    public static final byte BUFF_MULTI_PHY = 19;
    
    /**
     * Other buffs; their values are percentages or chances that CheckHeroBuff and CheckEnemyBuff
     * sum over equipment and fight slots.
     */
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

    /**
     * Debuff type codes, all 100 or above. checkHeroEquBuff returns 0 for codes above 99, so these
     * come from fight slots, where each value is multiplied by the slot's stack count.
     */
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

     /**
      * Skill ids with special handling. Steal (12, and also 78) takes an item or money when the
      * skill finishes. The run-away skill (13) ends non-boss fights from the star skill command
      * and is never auto-cast.
      */
     private final byte SKILL_STEAL = 12;
    private final byte SKILL_RUN_AWAY = 13;
    private final byte SKILL_ONE_BUFF = 66;
    private final byte SKILL_ONE_DEBUFF = 63;

    //常量
    private final byte FIGHT_STATE_WAIT = 0;
    /**
     * Action indices of the combatant sprites. setHeroAction maps them to weapon actions action *
     * 2 and action * 2 + 1, and plays FIGHT_STATE_DEAD with mode -2.
     */
    private final byte FIGHT_STATE_HIT = 1;
    private final byte FIGHT_STATE_HURT = 2;
    private final byte FIGHT_STATE_WEAK = 5;
    private final byte FIGHT_STATE_DEAD = 3;
    private final byte FIGHT_STATE_SKILL1 = 4;
    //动作常量
    private final byte ATK_WAIT = -100;
    /**
     * Resolution kinds returned by getATKType for the current slot. fightLogic stores the result
     * in atkType and getAtkVal branches on it.
     */
    private final byte H_ATK_PHY = 0;
    private final byte H_ATK_SKILL = 1;
    private final byte E_ATK_PHY = 2;
    private final byte E_ATK_SKILL = 3;
    private final byte H_ATK_ITEM = 4;
    private final byte H_ATK_XINGX = 5;
    private final byte H_ATK_SHA = 6;
    private int atkType = ATK_WAIT;//攻击类型判断，初始：等待。
    /**
     * Grid cursor shared by the skill and item grids, 0..8 in three columns. In the item grid cell
     * 8 is return, and an item command uses item id 800 + skillIndex.
     */
    private short skillIndex = 0;
	
    /**
     * Copies per wave in a FightSkill row (equal to maxSpr); column wave * FightSkillLen is the
     * first copy of each wave.
     */
    private int FightSkillLen = 0;

    /**
     * Next slot in the ten-entry rings atkValuse, Effect and showWords, wrapping to 0 after 9.
     */
    private int effectIndex = 0;
    /**
     * Floating number entries. [0] is frames left: it is set to 10, counted down by drawBattleNum
     * and added to y, so the number rises. [1] is the value, [2] and [3] the sprite index, and [4]
     * the critical flag. A value of 0 draws a miss label and -1 an immune label. Other negative
     * values draw their absolute value in the healing style, and positive values in the damage
     * style.
     */
    private int [][] atkValuse = new int [10][5];

    /**
     * Column indices into each sprAct row.
     */
    private final byte SA_ID = 0;//sprActor。
    private final byte SA_ACT = 1;//sprActor。
    private final byte SA_SKILLID = 2;//sprActor。
    private final byte SA_A_OBJ = 3;//sprActor。

    /**
     * Hero slot highlighted in target selection, or -100 for a whole-side target.
     */
    private int curHeroID = -100;

    /**
     * Enemy slot (not sprite index) highlighted in target selection, or -100 for a whole-side
     * target; keySetEnemy adds maxHero when storing it.
     */
    private int curEnemyID = -100;

    private boolean isLianji = false;
    /**
     * Frames the star skill intro lasts. initHeroXXSkill loads _isXXSkillTrigger with this when
     * any star skill fires, and FIGHT_WAIT counts it down to 0 before entering FIGHT_RUN.
     */
    private int _triggerTime = 15;//xx出现时间
    private int _isXXSkillTrigger = _triggerTime;
    /**
     * Whether the commanding hero is the fastest living hero. When this is false and aliveHeroNum
     * is above 1, the back button is drawn and returns to an earlier hero.
     */
    private boolean isFirstOne = false;
    private int aliveHeroNum = 0;

    /**
     * Shop overlays on the item grid: isShopPop is the purchase prompt and isShop the quantity
     * screen. While either is set the grid ignores keys.
     */
    private boolean isShopPop = false;
    private boolean isShop = false;
    /**
     * Quantity on the shop screen, kept between 1 and 100.
     */
    private int shopCount = 0;
    /**
     * Held quantity change: 1 raises and 2 lowers shopCount by one on every frame while the shop
     * is open, and 0 stops it. A touch outside the arrows sets 0.
     */
    private byte shopState = 0;
    /**
     * Ring of flash bands: [0] is frames left and also the band height, [1] is the centre y.
     * render counts each band down.
     */
    private short[][] flicker = new short[10][2];
    private int flickerIndex = 0;
    /**
     * Frames, and starting pixel height, of a new flash band.
     */
    private short flickerH = 6;
    /**
     * Set by initEffect when a hit is applied, so the collision test in fightLogic and skillLogic
     * fires once per action. It is cleared when the slot finishes.
     */
    private boolean fightAtk = false;
    /**
     * Steals done in the current action, so a steal skill's reward is granted once. It is reset at
     * turn changes and by checkFightWin and checkFightLose.
     */
    private int stealCount = 0;
    /**
     * How many fallback skills enemyBuffSkillAI has tried for a boss in this action, at most 3.
     */
    private int bossSkillIndex = 0;

    /**
     * Number of heroes (the leader plus followers) and of enemies in this battle, set in loading
     * step 12.
     */
    private int maxHero;
    private int maxEnemy;
    /**
     * Number of effect copies and screen positions per side for group skills; XY holds two groups
     * of this size.
     */
    private int maxSpr = 5;
    /**
     * Lines drawn by drawTempString; initWords points it at killString or reliveString.
     */
    private String []_str;
    /**
     * Frame and action indices of the console and panel sprites. con_gong..con_po are the five
     * commands and are also stored as sprAct actions. con_UNch, con_return, con_skillBG and
     * con_proBG are frames drawn with proBG.
     */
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
     * Formation offsets from the screen centre, indexed by member count - 1 and then by member.
     * Heroes add the x offset and enemies subtract it, mirroring the sides. Example: with two
     * heroes, hero 1 stands at (width/2 + 221, height/2 + 76); a lone enemy stands at (width/2 -
     * 225, height/2 - 10). Layouts exist for one to five members.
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
    
    /**
     * Index of the enemy buff icon last touched; it is reset to 0 on entering enemy selection.
     */
    private int curShowDes;
    
    /**
     * Fixed effect positions for group skills. Entries 0..4 have x of 225 or less and entries 5..9
     * have x of 415 or more. Effects aimed at enemies, who stand left of centre, use 0..4; effects
     * aimed at heroes use 5..9 through i + maxSpr.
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
   
    /**
     * Frame of the hit animation at which a hero's physical attack lands, per global hero id 0..2;
     * fightLogic compares getCurFrame with it.
     */
    private short[] heroCollFrame={8,12,8};//用来初始化英雄界面颜色选择的帧
    /**
     * Wave counter of the staged group effect: -1 before one starts, otherwise the current wave
     * 0..maxTime.
     */
    private int MoutSkillTimmer = -1;
    /**
     * Number of copies spawned in each wave, indexed by wave. Example: wave 2 spawns copies 10, 11
     * and 12 of the row.
     */
    private short[]skillPlayTime = {0,2,3,2,1};
    /**
     * Frame of a wave's first copy at which moutleSkillLogic starts the next wave.
     */
    private byte NextSign = 4;
    /**
     * Staged effect parameters: [0] is the FightSkill row and [3] the skill id (84 for the kill
     * effect). [4] is 1 to place the waves on positions 0..4, otherwise on 5..9.
     */
    private short[]moutleSkillData = new short[ 5];
    /**
     * Effect action for each battle item, indexed by item id % 100; actions 18 and 36 also draw a
     * bottom layer with action + 1.
     */
    private short[]useMedAction = {20, 18,20, 18,21, 22, 36};
    /**
     * Last wave index, skillPlayTime.length - 1 = 4.
     */
    private byte maxTime = (byte)(skillPlayTime.length-1);
    
    /**
     * Effect sprite resources: heroes use entry HeroID, enemy row maxHero uses entry 3 and star
     * row maxHero + 1 uses entry 4.
     */
    private int[] skillID ={82,83,84,85,86};//对应效果号;
    
    /**
     * initFightResoures indexes this by global hero id to pick each hero's combatant sprite
     * resource.
     */
    private short[] battleSprID = {64, 65, 66};//背景资源,脚底,
    
    /**
     * Item id reserved by each hero slot this round, so getBattleUsedMed can subtract items
     * already promised. It is cleared at each round end.
     */
    private int [] medCount;
    /**
     * Frames to wait after a hit before the slot may finish; initEffect and initBuffEffect set 10
     * and update counts it down.
     */
    private int waitTime =0;
    /**
     * When set, render fills the background black instead of drawing battleBG. Skills with
     * SKILL_BG_BLACK set it, and the end of a slot clears it.
     */
    private boolean isBGBlack=false;
    /**
     * Set when the current action's animation has finished; setNextSprAct and NextSprAct only act
     * when it is set and waitTime has run out.
     */
    private boolean isContinue=false;
    /**
     * Copy of curState saved by heroDead when the party falls outside a scripted loss.
     */
    private int reliveState=0;
    /**
     * Prompt lines for the kill item and the revive-all item, built once when the instance is
     * created, from item names in group 8.
     */
    private String []killString ={"破","需要消耗" + CWADataManager.itemName[8][7][0] + "x1","是否使用?"};
    private String []reliveString ={"全体阵亡","满血复活需要消耗" + CWADataManager.itemName[8][23][0] + "x1","是否使用?"};

    public GameBattle()
    {
    }

    /**
     * Lazy singleton accessor; dialogs receive this same instance through setGame so they can
     * return control to the battle.
     */
    public static GameBattle getInstance()
    {
        if(gf == null)
        {
            gf = new GameBattle();
        }
        return gf;
    }

    /**
     * Per-frame logic, which runs only while onListen is set. Sprite animation advances first;
     * this is skipped during loading because the arrays do not exist yet. Then a visible dialog
     * takes the keys; otherwise the handler for curState runs, followed by moutleSkillLogic.
     */
    public void update()
    {
        if(onListen)
        {
            getKey();
            // waitTime counts the frames after a hit that the slot must wait before it may finish.
            if(waitTime > 0)
            {
                waitTime--;
            }
            if(curState != FIGHT_LOADING)
            {
                // Re-sorts the draw order before animating, so render paints by current y.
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
                for(i=0;i<xxEffect.length;i++)
                {
                    // Every slot has a star spirit sprite, but it only advances when the hero has
                    // a spirit equipped.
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
                // Hides a finished dissolve before the visibility test, so it stops on its last
                // frame instead of looping.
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
                    // Only the critical label (action 0) hides itself; the miss and immune labels
                    // are drawn by drawBattleNum with explicit frames.
                    if(showWords[i].isEndFrame() && showWords[i].getAction() == 0)
                    {
                        showWords[i].setVisible(false);
                    }
                }
                smseffect.update();
                // The full-screen item applies once its animation loops. Action 1 revives the
                // whole party and consumes MED_RELIVEALL; action 0 starts the kill effect and
                // consumes MED_KILL.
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
            // While a dialog is shown it receives all keys and the battle state machine pauses.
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
                            // initHeroXXSkill loaded this countdown. When it reaches 0 the star
                            // skills play in FIGHT_RUN, and returning skips moutleSkillLogic on
                            // these frames.
                            _isXXSkillTrigger--;
                            if(_isXXSkillTrigger == 0)
                            {
                                stateChange(FIGHT_RUN);
                            }
                            return;
                        }
                        // With no countdown pending, one turn slot is examined per frame.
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
                        // The item grid and its two shop overlays share FIGHT_ITEM, and only one
                        // of their handlers runs per frame, the grid taking precedence.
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
                        // Loading is spread over frames so the loading screen can redraw. Later
                        // steps depend on earlier ones: the hero and enemy tables (12) must exist
                        // before sprites are built (15) and rewards are computed (20).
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
                                // The state changes first so initHeroXXSkill runs with FIGHT_WAIT
                                // set; the boss flag picks the battle music.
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
                                // A party already at 0 HP goes straight to the loss state.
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
                // Advances the staged group effect every frame outside dialogs, whatever the
                // state.
                moutleSkillLogic();
            }
        }
    }

    /**
     * Draws the current frame in layers: background, combatants and effects, selection arrows,
     * floating numbers, item effect and banner. The overlay for the current state comes next, then
     * flash bands and any dialog on top. During loading only the loading screen content is drawn.
     */
    public void render(Graphics g)
    {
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
            if((curState != FIGHT_SKILL && curState != FIGHT_ITEM) && fightMessage != null && !fightMessage.equals(""))
            {
                // The banner is the text width plus 30, capped at the screen width, and starts 15
                // pixels left of the centred text.
                CWADraw.drawDialogBG(g, (getWidth() - getStrWidth(fightMessage) >> 1) - 15, 0,
                        getStrWidth(fightMessage) + 30 > getWidth() ? getWidth() : getStrWidth(fightMessage) + 30,
                        getFontHeight() + 10, 175, 1);
                CWADraw.drawThickString(g, fightMessage, getWidth() >> 1, 5, 17, 16776960, 0);
            }
        }
        switch(curState)
        {
            case FIGHT_HERO:
                proBG[0].drawSprite(g, con_proBG, (byte) -1, getWidth() >> 1, getHeight());
                MenuUI.drawBattleCrollWordsVertical(g, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                drawReturn(g);
                break;
            case FIGHT_CONSOLE:
                // sprAct[sprActIndex][SA_ID] is the hero whose command is being chosen.
                drawSetHero(g, sprAct[sprActIndex][SA_ID]);
                console.drawSprite(g, 0, 0);
                proBG[0].drawSprite(g, con_proBG, (byte) -1, getWidth() >> 1, getHeight());
                drawHerofightProNum(g, (short) sprAct[sprActIndex][SA_ID]);
                // Back is offered only when an earlier hero can take over, the same test
                // keyConsole applies.
                if(!isFirstOne && aliveHeroNum > 1)
                {
                    drawReturn(g);
                }
                break;
            case FIGHT_ENEMY:
                // For plain attacks the panel and scrolling text are not drawn during target
                // selection.
                if(console.getAction() != con_gong)
                {
                    proBG[0].drawSprite(g, con_proBG, (byte) -1, getWidth() >> 1, getHeight());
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
                if(!smseffect.isVisible())
                {
                    drawTempString(g);
                }
                break;
            case FIGHT_LOADING:
                CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
                GameManager.getInstance().drawLoadWords(g);
                // battleLoad << 2 is the percentage, 4 points per loading frame.
                CWADraw.drawString(g, "载入中..." + (battleLoad << 2) + "%", getWidth() >> 1, getHeight(),
                        33, 16777215);
                break;
            default:
                break;
        }
        // Each flash band draws while its frame count is positive and shrinks by one each frame.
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

    /**
     * Returns false; battle setup happens in the FIGHT_LOADING steps instead.
     */
    public boolean init()
    {
        return false;
    }

    /**
     * Current turn slot into sprAct and spriteSpeed. It reaches spriteSpeed.length at the end of a
     * round, which fightActivitRun and initSpriteActive treat as the wrap point.
     */
    private int sprActIndex = 0;
    private CWASprActor[] heroWeaponTBackup;

	/**
	 * Frees the battle's sprites and images, drops per-battle tables and resets curState to
	 * FIGHT_LOADING, so the next battle starts loading. It calls removeSprite on objects created
	 * in loading step 15, so it must only run after that step has completed.
	 */
	@Override
	public void release(){
		curState = FIGHT_LOADING;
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
		
		// Images are returned to the image manager by the same ids initOtherFightRes fetched them
		// with.
		CWAImageManager.releaseImg(17); level_arr = null;
		CWAImageManager.releaseImg(16); barBG = null;
		
		CWAImageManager.releaseImg(422);
		shopBG = null;
		CWAImageManager.releaseImg(424);
		shopCountShow = null;
	
		
		spriteSort = null;
		fightWinBox = null;
	}

	/**
	 * Switches curState and sets up the new state: command banners for the target and console
	 * states, the action banner for FIGHT_FIGHT, and end-of-battle bookkeeping for FIGHT_WIN and
	 * FIGHT_LOST. lastState receives the previous state even when the state does not change.
	 */
	public void stateChange(final int state) {

        switch (state) {
			case FIGHT_HERO:
				// The FIGHT_HERO banner depends on the command: a skill shows its name and cost,
				// an item shows the targeted hero.
				switch (console.getAction()) {
					case con_ji:
						setSkillMessage();
						break;
					case con_wu:
						setHeroMes();
						break;
				}
                break;
			case FIGHT_CONSOLE:
                setConsoleMes();
                break;
            case FIGHT_ENEMY:
                // Resets the shown enemy buff description; every listed command shows the targeted
                // enemy.
                curShowDes = 0;
                switch (console.getAction()) {
                    case con_wu:
					case con_gong:
                        setEnemyMes();
                        break;
                    case con_ji:
                        setEnemyMes();
                        break;
                }
                break;
			case FIGHT_FIGHT:
				setfightMes();
				break;
            case FIGHT_WIN:
                // victory: apply end-of-battle HP/MP regeneration buffs
                int i ;
                for(i=0 ; i<maxHero; i++) {
                    // Example: with maximum HP 1000 and BUFF_ADDHP_END 10, the hero gains 100 HP,
                    // clamped to the maximum.
                    final int addHP = CheckHeroBuff(i, BUFF_ADDHP_END);
                    final int addMP = CheckHeroBuff(i, BUFF_ADDMP_END);
                    HeroControl.n_heroPro[HeroID[i]][HERO_HP] += HeroControl.f_heroPro[HeroID[i]][HERO_HP]* addHP/100;
                    if(HeroControl.n_heroPro[HeroID[i]][HERO_HP] > HeroControl.f_heroPro[HeroID[i]][HERO_HP]){
                        HeroControl.n_heroPro[HeroID[i]][HERO_HP] = HeroControl.f_heroPro[HeroID[i]][HERO_HP];
                    }
                    HeroControl.n_heroPro[HeroID[i]][HERO_MP] += HeroControl.f_heroPro[HeroID[i]][HERO_MP]* addMP/100;
                    if(HeroControl.n_heroPro[HeroID[i]][HERO_MP] > HeroControl.f_heroPro[HeroID[i]][HERO_MP]){
                        HeroControl.n_heroPro[HeroID[i]][HERO_MP] = HeroControl.f_heroPro[HeroID[i]][HERO_MP];
                    }
                }
                // Task kill counts are updated once per enemy slot, so two enemies with the same
                // id count twice; boss fights do not count.
                if(!CWAEventScript.isBOSSFight) {
                    for(i=0 ; i<EnemyID.length; i++){
                        checkTaskEnemyKill(EnemyID[i]);
                    }
                }
                GameManager.getMusic().soundStop(CWAMediaControl.MEDIA_BGM);
                CWAMusicEffect.playSoundEffect(33);
                Dialog.getInstance().initDialog((byte)3 ,"\u6218\u6597\u80dc\u5229" );
                Dialog.getInstance().setGame(getInstance());
                // Star spirits lose AP after a win; the loss branch does this only in scripted
                // losses.
                xingXiuReduceAP();
                fightMessage = "\u6218\u6597\u80dc\u5229";
                break;
            case FIGHT_LOST:
                if(CWAEventScript.BOSSFightFail){
                    Dialog.getInstance().initDialog((byte)3 ,"\u6218\u6597\u5931\u8d25" );
                    Dialog.getInstance().setGame(getInstance());
                    xingXiuReduceAP();
                }
                fightMessage = "\u6218\u6597\u5931\u8d25";
                break;
        }
		lastState = curState;
        curState = (byte)state;
    }
    /**
     * Applies a battle item to hero slot usedID and returns the amount restored. The id splits
     * into group itemID / 100 and index itemID % 100, so 801 reads gameItem[8][1]. Column 2
     * selects HP (0) or MP (1), and the amount is column 3 percent of the maximum plus column 4.
     * Example: maximum HP 500 with 20 percent and 50 flat gives 150. Other kinds return 0.
     */
    private int useMedical(final int usedID,final int itemID) {
    	int _valuse = 0;
        switch (CWADataManager.gameItem[itemID / 100][itemID % 100][2]) {
            case 0:
				_valuse = (HeroControl.f_heroPro[HeroID[usedID]][HERO_HP]*CWADataManager.gameItem[itemID / 100][itemID % 100][3])/100 +CWADataManager.gameItem[itemID / 100][itemID % 100][4];
                addHP(usedID,_valuse);
                break;
            case 1:
				_valuse = (HeroControl.f_heroPro[HeroID[usedID]][HERO_MP]*CWADataManager.gameItem[itemID / 100][itemID % 100][3])/100 +CWADataManager.gameItem[itemID / 100][itemID % 100][4];
                addMP(usedID,_valuse);
                break;
        }
        return _valuse;
    }
	
	/**
	 * Raises current HP of a hero slot, clamping only at the maximum.
	 */
	private void addHP(final int usedID,final int valuse){
		  HeroControl.n_heroPro[HeroID[usedID]][HERO_HP] += valuse;
          if (HeroControl.n_heroPro[HeroID[usedID]][HERO_HP] > HeroControl.f_heroPro[HeroID[usedID]][HERO_HP]) {
              HeroControl.n_heroPro[HeroID[usedID]][HERO_HP] = HeroControl.f_heroPro[HeroID[usedID]][HERO_HP];
          }
	}
	
	/**
	 * Raises current MP of a hero slot, clamping only at the maximum.
	 */
	private void addMP(final int usedID,final int valuse){
		HeroControl.n_heroPro[HeroID[usedID]][HERO_MP] += valuse;
        if (HeroControl.n_heroPro[HeroID[usedID]][HERO_MP] > HeroControl.f_heroPro[HeroID[usedID]][HERO_MP]) {
            HeroControl.n_heroPro[HeroID[usedID]][HERO_MP] = HeroControl.f_heroPro[HeroID[usedID]][HERO_MP];
        }
	}
    /**
     * Applies one hit of an action to one target. isHeroAction tells which side acts: for heroes
     * E_ID is the target sprite, for enemies H_ID is. Skills 76, 63 and 64 strip debuffs; 77, 66
     * and 67 strip buffs; 13 and 79 do nothing here. Any other skill plays the hurt pose and spark
     * for damaging or physical hits, records the result in the atkValuse ring and advances
     * effectIndex.
     */
    private void initEffect(final int H_ID,final int E_ID,final boolean isHeroAction,final int skillID) {
        // Marks the hit as applied so the caller's collision test does not fire again in this
        // action, and holds the slot for 10 frames.
        fightAtk = true; 
        waitTime = 10;
        switch(skillID) {
            case 76:
                // Hero-side calls pass the target in E_ID even when it is a hero, as group
                // cleanses do, so hero debuffs are removed by that index.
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
			case SKILL_RUN_AWAY:
				break;
			case 79:
				break;
            default:
                final int showx, showy;
                if (isHeroAction) {
                    showx = battleSprite[E_ID].getActorX();
                    showy = battleSprite[E_ID].getActorY();
                    if((skillID != -1 && CWADataManager.skill[skillID][SKILL_H_XISHU] >0)||skillID ==-1){
                    battleSprite[E_ID].setAction(FIGHT_STATE_HURT,(byte)-1,true);
				}

                } else {
                    showx = battleSprite[H_ID].getActorX();
                    showy = battleSprite[H_ID].getActorY();
					if((skillID != -1 && CWADataManager.skill[skillID][SKILL_H_XISHU] >0)||skillID ==-1){
                    setHeroAction(H_ID ,FIGHT_STATE_HURT);
					}
                }
				// skills without damage only roll for their buff
				if(skillID != -1 && CWADataManager.skill[skillID][SKILL_H_XISHU] == 0){
					// SKILL_BUFF_PER is a percent chance: with 30, rolls 0..29 apply the buff.
					// H_TYPE 2 places it in the acting side's array and H_TYPE 3 in the other
					// side's.
					if(CWADataManager.skill[skillID][SKILL_BUFF_PER] > CWATools.getRandom(0,99)) {
						switch(CWADataManager.skill[skillID][SKILL_H_TYPE]) {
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
                // getAtkVal returns -1 for an immune target, 0 for a miss and otherwise the
                // amount; that value is stored for display.
                tmpAtk = getAtkVal(H_ID, E_ID, skillID);
                atkValuse[effectIndex][0] = 10;
                atkValuse[effectIndex][1] = tmpAtk ;
                atkValuse[effectIndex][2] = isHeroAction?E_ID:H_ID;
                atkValuse[effectIndex][3] = isHeroAction?E_ID:H_ID;
				}
                if((skillID != -1 && CWADataManager.skill[skillID][SKILL_H_XISHU] >0)||skillID ==-1) {
                Effect[effectIndex].setPositionX(showx);
                Effect[effectIndex].setPositionY(showy + 10);
                Effect[effectIndex].setAction((short)1,(byte)-1,true);
                Effect[effectIndex].setVisible(true);
                }
                // The ring slot advances even when a buff-only skill recorded no number.
                effectIndex ++;
                if (effectIndex >= 10) {
                    effectIndex = 0;
                }
                break;
        }
    }
    
    /**
     * Queues a floating number for sprite id without the critical flag; a zero value queues
     * nothing. Negative values are drawn as healing, so callers pass -amount for restores.
     */
    private void initBuffEffect(final int id ,final boolean isHero,final int valuse) {
        // waitTime is set even for zero values, so any call delays the end of the slot by 10
        // frames.
        waitTime = 10;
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
    	// miss holds the outcome of the hit roll and the method returns its negation, so a true
    	// return means the attack missed and the callers return 0. Hero example:
    	// DEBUFF_REDUCE_HITPRO 30 makes the hit chance 70, so rolls 70..99 return true. Enemy
    	// example: hit rate 90 with no debuff misses on rolls 90..99.
    	boolean miss = false;
    	final int behitProbality;
    	final int behitProbalityBuff;
    	final int valuse;
        valuse = 100;
    	if(isHero){
    		behitProbality = CheckHeroBuff(H_ID,DEBUFF_REDUCE_HITPRO);
        }else{
    		behitProbality = F_Enemy_Pro[(E_ID - maxHero)<<1][ENEMY_MINGZ];
    		behitProbalityBuff = CheckEnemyBuff(E_ID - maxHero, DEBUFF_REDUCE_HITPRO);
    		miss = CWATools.getRandom(0 , 99) < (behitProbality-behitProbalityBuff);  
    		return !miss;
    	}
    	miss = CWATools.getRandom(0 , 99) < (valuse - behitProbality);  
    	return !miss;
    }
    
    
    /**
     * Resolves damage or healing for one target according to atkType and applies it. Returns -1
     * when the target is immune, 0 on a miss, otherwise the amount. Damaging branches call
     * atkEnemy or atkHero and healing branches call cureHero or cureEnemy; skill branches may then
     * roll the skill's buff.
     */
    private int getAtkVal(final int H_ID, final int E_ID, final int skillID) {
    	final boolean trueValue = true;
        int atkVal = 0;

        switch(atkType) {
          case H_ATK_PHY:
            if(isImmunoHurt(E_ID, -1)){
                return -1;
            }
            if (isMiss(H_ID, E_ID, true)) {
                return 0;
            }
            
            atkVal = getHeroAtkVal(H_ID, E_ID,skillID,false);
            atkEnemy(E_ID, atkVal, false);
            // life and mana drain from the dealt damage
            int tmpAddHP = (CheckHeroBuff(H_ID, BUFF_PHY_ADDHP)*atkVal)/100;
            int tmpAddMP = (CheckHeroBuff(H_ID, BUFF_PHY_ADDMP)*atkVal)/100;
            HeroControl.n_heroPro[HeroID[H_ID]][HERO_HP] += tmpAddHP;
            initBuffEffect(H_ID,true,-tmpAddHP);
            if(HeroControl.n_heroPro[HeroID[H_ID]][HERO_HP] > HeroControl.f_heroPro[HeroID[H_ID]][HERO_HP]){
                HeroControl.n_heroPro[HeroID[H_ID]][HERO_HP] = HeroControl.f_heroPro[HeroID[H_ID]][HERO_HP];
            }
            
            HeroControl.n_heroPro[HeroID[H_ID]][HERO_MP] += tmpAddMP;
            initBuffEffect(H_ID,true,-tmpAddMP);
            if(HeroControl.n_heroPro[HeroID[H_ID]][HERO_MP] > HeroControl.f_heroPro[HeroID[H_ID]][HERO_MP]){
                HeroControl.n_heroPro[HeroID[H_ID]][HERO_MP] = HeroControl.f_heroPro[HeroID[H_ID]][HERO_MP];
            }
            break;
          case H_ATK_SKILL:
            if(isImmunoHurt(E_ID, skillID)){
                return -1;
            }
              // A negative SKILL_H_XISHU marks a healing skill and a positive one a damaging
              // skill; zero does neither here.
              if(CWADataManager.skill[skillID][SKILL_H_XISHU] < 0){
                atkVal = getHeroCureVal(H_ID, E_ID,skillID,false);
                  cureHero(E_ID,-atkVal);
              }else if(CWADataManager.skill[skillID][SKILL_H_XISHU] > 0){
                atkVal = getHeroAtkVal(H_ID, E_ID,sprAct[sprActIndex][SA_SKILLID],false);
                atkEnemy(E_ID,atkVal,false);
              }
            // The buff roll uses the slot's skill. initBuffState writes to the hero array for
            // healing skills and to the enemy array otherwise.
            if (CWATools.getRandom(0,99) <CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_BUFF_PER]) {
                initBuffState(CWADataManager.skill[skillID][SKILL_H_XISHU] >= 0 ? !trueValue : trueValue,E_ID, sprAct[sprActIndex][SA_SKILLID]);
            }
            break;
          case E_ATK_PHY:
            // An immune hero also loses DEBUFF_UNMOVE, as a landed hit would remove it.
            if(isImmunoHurt(H_ID, -1)){
                if(CheckHeroBuff(H_ID,DEBUFF_UNMOVE)>0){
                    removeHeroBuff(H_ID,DEBUFF_UNMOVE);
                }
              return -1;
            }
            // In a scripted loss fight, enemy attacks cannot miss.
            if(isMiss(H_ID, E_ID, false)&&!CWAEventScript.BOSSFightFail){
                return 0;
            }
            atkVal = getEnemyAtkVal(H_ID, E_ID,-1);
            atkHero(H_ID, atkVal,false);
            break;
          case E_ATK_SKILL:
            // Immunity is tested on the healed enemy for healing skills and on the hero otherwise.
            if(isImmunoHurt((CWADataManager.skill[skillID][SKILL_H_XISHU] < 0?E_ID:H_ID), skillID)){
                return -1;
            }
              if(CWADataManager.skill[skillID][SKILL_H_XISHU] < 0){
                atkVal = getEnemyCureVal(E_ID, E_ID,skillID);
                cureEnemy(E_ID,-atkVal);
              }else if(CWADataManager.skill[skillID][SKILL_H_XISHU] > 0){
                atkVal = getEnemyAtkVal(H_ID, E_ID,sprAct[sprActIndex][SA_SKILLID]);
                atkHero(H_ID, atkVal,false);
                if (CWATools.getRandom(0,99) < CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_BUFF_PER]) {
                    initBuffState(CWADataManager.skill[skillID][SKILL_H_XISHU] > 0 ? trueValue : !trueValue,H_ID, sprAct[sprActIndex][SA_SKILLID]);
                }
              }
            break;
          case H_ATK_XINGX:
            // star skills scale with the star spirit's AP
            if(isImmunoHurt((CWADataManager.skill[skillID][SKILL_H_XISHU] < 0 ?H_ID:E_ID), skillID)){
                return -1;
            }
            // The amount is scaled by getXingXiuPer of the spirit's AP, giving 90, 100 or 110
            // percent. Example: 200 damage at AP 80 becomes 220.
            if(CWADataManager.skill[skillID][SKILL_H_XISHU] < 0){
                
                atkVal = getHeroCureVal(H_ID, E_ID,skillID,true);
                atkVal =  (getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[H_ID]]])*atkVal)/100;
                cureHero(H_ID,-atkVal);
            }else if(CWADataManager.skill[skillID][SKILL_H_XISHU] > 0){
                atkVal = getHeroAtkVal(H_ID, E_ID,skillID,true);
                atkVal =  (getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[H_ID]]])*atkVal)/100;
                atkEnemy(E_ID,atkVal,false);
            }
            if ( CWATools.getRandom(0,99) <CWADataManager.skill[skillID][SKILL_BUFF_PER]) {
                initBuffState(CWADataManager.skill[skillID][SKILL_H_XISHU] >= 0 ? !trueValue : trueValue,E_ID, skillID);
            }
            break;
          case H_ATK_SHA:
            // The kill command deals exactly the enemy's current HP.
            atkVal = F_Enemy_Pro[(E_ID-maxHero)<<1][ENEMY_HP];
            atkEnemy(E_ID, atkVal,false);
            break;
          default:
            break;
        }
        return atkVal;
    }
    
    /**
     * Damage from a hero slot to enemy sprite E_ID. Physical attacks (type 5) use stat column 3 on
     * both sides plus physical buffs; other types use column 5, the magic attack bonus and magic
     * buffs. A critical roll against HERO_SCIT shows the label and sets the flag, and getAtkValuse
     * combines everything. Then ±10 percent variance and a minimum of 1 apply, and rebound debuffs
     * send a percentage back to the attacker.
     */
    private int getHeroAtkVal(final int H_ID ,final int E_ID,final int skillID,final boolean isStar) {
        final int stkType = getSkillType(skillID);
        final int atk,def;
        int proHurtAdd,AtkAdd,reduseHurt,hurtAdd,hurtValuse,reboundHurt;
        proHurtAdd = 0;
        AtkAdd =0;
        atk = HeroControl.f_heroPro[HeroID[H_ID]][stkType==5?3:5];
        if(stkType == 5){
            // stkType + 0 selects the matching damage-up buff, BUFF_ADD_PHY_HURT for type 5.
            proHurtAdd = CheckHeroBuff(H_ID , stkType+0);
            reduseHurt = CheckEnemyBuff(E_ID-maxHero,BUFF_REDUCEHURT_PHY);
            hurtAdd = CheckEnemyBuff(E_ID-maxHero,DEBUFF_ADD_PHY_HURT);
        }else{
            // Skills of type -1 get no elemental damage-up.
            if(stkType != -1) {
            proHurtAdd = CheckHeroBuff(H_ID , stkType+0);
            }
            AtkAdd = CheckHeroBuff(H_ID , BUFF_ADDATK_MAGIC);
            reduseHurt = CheckEnemyBuff(E_ID-maxHero,BUFF_REDUCEHURT_MAGIC);
            hurtAdd = CheckEnemyBuff(E_ID-maxHero,DEBUFF_ADD_MAGIC_HURT);
        }
        def = F_Enemy_Pro[(E_ID-maxHero)<<1][stkType==5?3:5];
        // critical hit check
        if(CWATools.getRandom(0,99) < HeroControl.f_heroPro[HeroID[H_ID]][HERO_SCIT]){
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
                                    CWADataManager.skill[skillID][SKILL_H_XISHU],
                                   atkValuse[effectIndex][4] == 1,
                                   reduseHurt,
                                   proHurtAdd,
                                   AtkAdd,
								   hurtAdd);
        // Example: 100 becomes 90..110, depending on the roll.
        hurtValuse = (hurtValuse*(100+CWATools.getRandom(-10,10)))/100;
        if(hurtValuse <= 0 ){
            hurtValuse = 1;
        }
        if(stkType == 5){
            // Example: 20 percent rebound on a 150 hit sends 30 back to the attacker.
            reboundHurt = (hurtValuse*CheckHeroBuff(H_ID , DEBUFF_PHYHURT_REBOUND)/100);
        }else{
            reboundHurt = (hurtValuse*CheckHeroBuff(H_ID , DEBUFF_MAGICHURT_REBOUND)/100);
        }
        // A nonzero rebound makes initBuffEffect write a zero flag and advance the ring, so the
        // critical flag is restored into the slot now at effectIndex.
        final int crit = atkValuse[effectIndex][4];
        initBuffEffect(H_ID,true,reboundHurt);
        atkValuse[effectIndex][4] = crit;
        atkHero(H_ID, reboundHurt,false);
        return hurtValuse;
    }
    
    /**
     * Healing from hero slot H_ID: the hero's HERO_M_ATK times the negated coefficient plus 40 on
     * a critical, as a percentage, plus a flat 100. Example: magic attack 80 and coefficient -50
     * give 80 * 50 / 100 + 100 = 140, or 80 * 90 / 100 + 100 = 172 on a critical.
     */
    private int getHeroCureVal(final int H_ID ,final int cureH_ID,final int skillID,final boolean isStar) {
    	final int heroAtk;
    	final int noBonus = 0;
    	final int skillValue;
        if(CWATools.getRandom(0 , 99) < HeroControl.f_heroPro[HeroID[H_ID]][HERO_SCIT]){
            showWords[effectIndex].setVisible(true);
            showWords[effectIndex].setAction((short)0,(byte)-1,true);
            showWords[effectIndex].setPosition(battleSprite[cureH_ID].getActorX(),  battleSprite[cureH_ID].getActorY());
            atkValuse[effectIndex][4] = 1;
        }else{
            atkValuse[effectIndex][4] = 0;
        }
       heroAtk = HeroControl.f_heroPro[HeroID[H_ID]][HERO_M_ATK];
       final int bonusAtk = atkValuse[effectIndex][4] != 0 ? 40: noBonus;
       skillValue =-CWADataManager.skill[skillID][SKILL_H_XISHU];

        return (heroAtk*(bonusAtk+skillValue))/100 + 100;
    }

	/**
	 * Damage from enemy sprite E_ID to hero slot H_ID. In a scripted loss fight, from the third
	 * round on, it equals the hero's full maximum HP. Otherwise it mirrors getHeroAtkVal. The
	 * enemy's attack column is 2 when the skill type is 0 and 4 otherwise, and the hero's defence
	 * column is 4 or 6 by the same test. The critical chance adds BUFF_ADD_CTIP, variance and the
	 * minimum of 1 apply, and rebound goes back to the enemy.
	 */
	private int getEnemyAtkVal(int H_ID, int E_ID, int skillID) {
		int hurtValuse = 0;
        if (CWAEventScript.BOSSFightFail && failCount >= 3) {
            atkValuse[effectIndex][4] = 0;
            hurtValuse = HeroControl.f_heroPro[HeroID[H_ID]][HERO_HP];
        } else {
            int stkType = getSkillType(skillID);
	        int atk = F_Enemy_Pro[(E_ID - maxHero) << 1][stkType == 0 ? 2 : 4];
			int proHurtAdd = 0, AtkAdd = 0;
			int reduseHurt, hurtAdd;
			if (stkType == 5) {
				proHurtAdd = CheckEnemyBuff(E_ID - maxHero, stkType + 0);
				reduseHurt = CheckHeroBuff(H_ID, BUFF_REDUCEHURT_PHY);
				hurtAdd = CheckHeroBuff(H_ID, DEBUFF_ADD_PHY_HURT);
			} else {
				if (stkType != -1) {
					proHurtAdd = CheckEnemyBuff(E_ID - maxHero, stkType + 0);
				}
				AtkAdd = CheckEnemyBuff(E_ID - maxHero, BUFF_ADDATK_MAGIC);
				reduseHurt = CheckHeroBuff(H_ID, BUFF_REDUCEHURT_MAGIC);
				hurtAdd = CheckHeroBuff(H_ID, DEBUFF_ADD_MAGIC_HURT);
			}
			if (CWATools.getRandom(0, 99) < F_Enemy_Pro[(E_ID - maxHero) << 1][ENEMY_CRIT]
			+ CheckEnemyBuff(E_ID - maxHero, BUFF_ADD_CTIP)) {
				atkValuse[effectIndex][4] = 1;
				showWords[effectIndex].setVisible(true);
				showWords[effectIndex].setAction((short) 0, (byte) -1, true);
				showWords[effectIndex].setPosition(battleSprite[H_ID].getActorX(), battleSprite[H_ID].getActorY());
			} else {
				atkValuse[effectIndex][4] = 0;
			}
			int def = HeroControl.f_heroPro[HeroID[H_ID]][stkType == 0 ? 4 : 6];//英雄的防御
	        hurtValuse = getAtkValuse(atk, def, (skillID == -1 ? 100 : CWADataManager.skill[skillID][SKILL_H_XISHU]),
                    atkValuse[effectIndex][4] == 1, reduseHurt, proHurtAdd, AtkAdd, hurtAdd);
	        hurtValuse = ((CWATools.getRandom(-10, 10) + 100) * hurtValuse) / 100;
	        if (hurtValuse <= 0) {
	            hurtValuse = 1;
	        }
	        int reboundHurt;
	        if (stkType == 5) {
	            reboundHurt = (CheckEnemyBuff(E_ID - maxHero, DEBUFF_PHYHURT_REBOUND) * hurtValuse) / 100;
	        } else {
	            reboundHurt = (CheckEnemyBuff(E_ID - maxHero, DEBUFF_MAGICHURT_REBOUND) * hurtValuse) / 100;
	        }
			// Restores the critical flag as in getHeroAtkVal, after the rebound entry may have
			// advanced the ring.
			int crit = atkValuse[effectIndex][4];
			initBuffEffect(E_ID, false, reboundHurt);
			atkValuse[effectIndex][4] = crit;
            atkEnemy(E_ID, reboundHurt, true);
        }
	    return hurtValuse;
	}
	
	/**
	 * Enemy healing: maximum HP times the negative coefficient as a percentage, plus 100, grown by
	 * 40 percent on a critical. Example: maximum HP 1000 and coefficient -20 give -200 + 100 =
	 * -100, or -140 on a critical. cureEnemy receives the negation and applies its absolute value,
	 * 100 or 140.
	 */
	private int getEnemyCureVal(int E_ID, int cureEID, int skillID) {
		int cureValuse = ((F_Enemy_Pro[((E_ID - maxHero) << 1) + 1][ENEMY_HP]
				* CWADataManager.skill[skillID][SKILL_H_XISHU]) / 100 + 100);
		if (CWATools.getRandom(0, 99) < F_Enemy_Pro[(E_ID - maxHero) << 1][ENEMY_CRIT]) {
			atkValuse[effectIndex][4] = 1;
		} else {
			atkValuse[effectIndex][4] = 0;
		}
		return cureValuse + (atkValuse[effectIndex][4] == 1 ? 40 : 0) * cureValuse / 100;
	}
	
	/**
	 * A plain attack (skill -1) counts as type 5, the physical type that the buff offsets expect.
	 */
	private int getSkillType(int skillID) {
		return skillID == -1 ? 5 : CWADataManager.skill[skillID][SKILL_PRO_TYPE];
	}

	/**
	 * Applies damage to a hero slot; nothing happens for 0 damage or a hero already at 0 HP. Anger
	 * rises by val * 50 / current HP, kept between 1 and 50 and capped at the maximum: 100 damage
	 * on 400 HP adds 12. A positive hit clears DEBUFF_UNMOVE. With BUFF_UNMOM_KILL, a hero at 15
	 * percent HP or more survives a lethal hit on 1 HP; otherwise HP is floored at 0.
	 */
	private void atkHero(int heroId, int val, boolean isHot) {
		if (val != 0 && HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] != 0) {
			int tmp;
			if (val >= HeroControl.n_heroPro[HeroID[heroId]][HERO_HP]) {
				tmp = 50;
			} else {
				tmp = (val * 50 / HeroControl.n_heroPro[HeroID[heroId]][HERO_HP]);
			}
			HeroControl.n_heroPro[HeroID[heroId]][HERO_ANGER] += tmp <= 1 ? 1 : tmp;//硬直，最小=1，最大=50
			if (HeroControl.n_heroPro[HeroID[heroId]][HERO_ANGER]
					> HeroControl.f_heroPro[HeroID[heroId]][HERO_ANGER]) {
				HeroControl.n_heroPro[HeroID[heroId]][HERO_ANGER] = HeroControl.f_heroPro[HeroID[heroId]][HERO_ANGER];
			}
			if (CheckHeroBuff(heroId, DEBUFF_UNMOVE) > 0 && val > 0) {
				removeHeroBuff(heroId, DEBUFF_UNMOVE);
			}
			if (CheckHeroBuff(heroId, BUFF_UNMOM_KILL) > 0) {
				// Example: current 200 of maximum 1000 is above the 150 threshold, so a 300 hit
				// leaves 1 HP.
				if (HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] 
						>= HeroControl.f_heroPro[HeroID[heroId]][HERO_HP] * 15 / 100
						&& HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] < val) {
					HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] = 1;
				} else {
					HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] -= val;
					if (HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] <= 0) {
						HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] = 0;
					}
				}
			} else {
				HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] -= val;
				if (HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] <= 0) {
					HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] = 0;
				}
			}
		}
	}

	/**
	 * Applies damage to enemy sprite enemyId with the same DEBUFF_UNMOVE and BUFF_UNMOM_KILL rules
	 * as atkHero, except that damage over time (isHot) keeps DEBUFF_UNMOVE. In a scripted loss
	 * fight enemy HP stays at 1 or more; otherwise it is floored at 0.
	 */
	private void atkEnemy(int enemyId, int val, boolean isHot) {
		if (val != 0) {
			if (CheckEnemyBuff(enemyId - maxHero, DEBUFF_UNMOVE) > 0 && val > 0 && !isHot) {
				removeEnemyBuff(enemyId, DEBUFF_UNMOVE);
			}
			if (CheckEnemyBuff(enemyId - maxHero, BUFF_UNMOM_KILL) > 0) {
				if (F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP]
						>= F_Enemy_Pro[((enemyId - maxHero) << 1) + 1][ENEMY_HP] * 15 / 100
						&& F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] < val) {
					F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] = 1;
				} else {
					F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] -= val;
					if (CWAEventScript.BOSSFightFail) {
						if (F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] <= 0) {
							F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] = 1;
						}
					} else {
						if (F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] < 0) {
							F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] = 0;
						}
					}
				}
			} else {
				F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] -= val;
				if (CWAEventScript.BOSSFightFail) {
					if (F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] <= 0) {
						F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] = 1;
					}
				} else {
					if (F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] < 0) {
						F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] = 0;
					}
				}
			}
		}
	}

	/**
	 * Adds the absolute value of val to a hero slot's HP and clamps at the maximum, so callers may
	 * pass either sign.
	 */
	private void cureHero(int heroId, int val) {
		//val是正数
		HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] += Math.abs(val);
		if (HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] > HeroControl.f_heroPro[HeroID[heroId]][HERO_HP]) {
			HeroControl.n_heroPro[HeroID[heroId]][HERO_HP] = HeroControl.f_heroPro[HeroID[heroId]][HERO_HP];
		}
	}

	/**
	 * Adds the absolute value of val to an enemy's current HP and clamps at its starting HP.
	 */
	private void cureEnemy(int enemyId, int val) {
		//val是正数
		F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] += Math.abs(val);
		if (F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP]
				> F_Enemy_Pro[((enemyId - maxHero) << 1) + 1][ENEMY_HP]) {
			F_Enemy_Pro[(enemyId - maxHero) << 1][ENEMY_HP] = F_Enemy_Pro[((enemyId - maxHero) << 1) + 1][ENEMY_HP];
		}
	}

	/**
	 * Puts a skill's SKILL_BUFF_TYPE on combatant id, in the hero array when isHero is set and in
	 * the enemy array otherwise. Negative skill ids do nothing, and a target holding
	 * BUFF_IMM_DEBUFF refuses any buff from a skill.
	 */
	private void initBuffState(boolean isHero, int id, int skillId) {
		if (skillId >= 0) {
			int buffID = CWADataManager.skill[skillId][SKILL_BUFF_TYPE];
			if (isHero) {
				if (CheckHeroBuff(id, BUFF_IMM_DEBUFF) == 0) {
					addBuff(buffID, isHero, id);
				}
			} else {
				if (CheckEnemyBuff(id - maxHero, BUFF_IMM_DEBUFF) == 0) {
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
		// Buff id -1 means the skill carries no buff.
		if (buffID == -1) {
			return;
		}
		int roundNum = buffID < 100 ? 5 : 1;
		// For a debuff the stored value is its stack, so a second application doubles its effect,
		// up to four stacks.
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
	 * Stores a new buff in the first empty pair of a hero slot. When all four pairs are full, the
	 * oldest (pair 0) is dropped by shifting the others down, and the new buff goes into the last
	 * pair, indices 6 and 7.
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
	
	/**
	 * Same as addHeroBuff for enemy sprite id, using row id - maxHero.
	 */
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
	 * Returns the pair index 0..3 that holds buffID for the combatant, or -1 when it is absent.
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

	/**
	 * Loading step: the party is the leader plus followLenth followers, copied from followID in
	 * order; followLenth 2 gives three slots. buff_Hero is allocated here and filled with -1 by
	 * initBuffState later in loading.
	 */
	private void initHeroPro() {
		maxHero = HeroControl.followLenth + 1;
		HeroID = new int[maxHero];
		buff_Hero = new int[maxHero][8];
		for (int i = 0; i < maxHero; i++) {
			HeroID[i] = HeroControl.followID[i];
		}
		medCount = new int[maxHero];
	}

	/**
	 * Loading step that fills EnemyID and F_Enemy_Pro. Boss fights read one data file per boss id
	 * and copy it into both rows of that slot. Otherwise the enemy count is random between maxHero
	 * and maxHero + (maxHero + 1) / 2, and each enemy is a random id from the enemy list.
	 */
	private void initEnemyPro(boolean isBossFight) {
		if (isBossFight) {
			maxEnemy = CWAEventScript.BOSS_ID.length;//怪物数量由BOSS的数量决定
			CWADataManager.BOSSName = new String[maxEnemy];
			F_Enemy_Pro = new int[maxEnemy << 1][];
			EnemyID = new int[maxEnemy];
			System.arraycopy(CWAEventScript.BOSS_ID, 0, EnemyID, 0, maxEnemy);
			for (int i = 0; i < maxEnemy; i++) {
				// BOSSPro is reused for every boss, so its values are copied into the slot's own
				// rows before the next load.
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

		// Example: maxHero 2 gives an upper bound of 2 + 3 / 2 = 3, so two or three enemies; three
		// heroes give three to five.
		maxEnemy = CWATools.getRandom(maxHero, maxHero + (((maxHero + 1) >> 1)));



		F_Enemy_Pro = new int[maxEnemy << 1][];
		EnemyID = new int[maxEnemy];
		for (int i = 0; i < maxEnemy; i++) {

			int random = CWATools.getRandom(0, CWADataManager.enemyID.length - 1);

	        EnemyID[i] = CWADataManager.enemyID[random];

			F_Enemy_Pro[i << 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
			F_Enemy_Pro[(i << 1) + 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
			// Columns 0..6 are generated. Column 0 is the level, curEnemyLv plus or minus 1 and at
			// least 1; columns 1..6 come from getEnemyPro for that level and the enemy's type in
			// data column 5.
			for (int j = 0; j < 7; j++) {
				if (j == 0) {
					F_Enemy_Pro[((i << 1) + 1)][j] = SpriteEnemy.curEnemyLv + CWATools.getRandom(-1, 1);
					if (F_Enemy_Pro[((i << 1) + 1)][j] < 1) {
						F_Enemy_Pro[((i << 1) + 1)][j] = 1;
					}
					F_Enemy_Pro[i << 1][j] = F_Enemy_Pro[((i << 1) + 1)][j];
				} else {
					F_Enemy_Pro[i << 1][j] = F_Enemy_Pro[((i << 1) + 1)][j]
							= getEnemyPro(j, F_Enemy_Pro[i << 1][ENEMY_LV], CWADataManager.enemyPro[EnemyID[i]][5]);
				}
			}
			// Data columns from 1 onward follow at offset 6, so data column j lands in column j +
			// 6 of both rows.
			for (int j = 1; j < CWADataManager.enemyPro[EnemyID[i]].length; j++) {
				F_Enemy_Pro[i << 1][j + 6] = CWADataManager.enemyPro[EnemyID[i]][j];
				F_Enemy_Pro[((i << 1) + 1)][j + 6] = CWADataManager.enemyPro[EnemyID[i]][j];
			}
		}
	}

	/**
	 * Loading step 15. Builds the background, hero weapon layers, combatant sprites at their
	 * formation positions, the turn tables, effect rows and effect rings. It sorts the initial
	 * turn order by base speed, then builds the remaining interface sprites. It needs maxHero,
	 * maxEnemy, HeroID and F_Enemy_Pro from step 12.
	 */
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
			// Without a weapon equipped the layer uses resource HeroID * 6 + 67; otherwise it uses
			// the equipped item's column 8.
			if (weaponID == -1) {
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
				battleSprite[i].initSprite(F_Enemy_Pro[(i - maxHero) << 1][ENEMY_RES_ID], false);
				initEnemyPosition(i);
			}
		}
		
		sprAct = new int[maxHero + maxEnemy][4];
		spriteSpeed = new int[maxHero + maxEnemy][2];
		FightSkillLen = maxSpr;
		// Rows maxHero and maxHero + 1 serve enemies, items and the kill effect, and star skills.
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
					// Enemy row maxHero uses skillID[3] and star row maxHero + 1 uses skillID[4].
					FightSkill[i][j].initSprite(skillID[i + 3 - maxHero], false);
					SkillBottom[i][j].initSprite(skillID[i + 3 - maxHero], false);
				}
			}
		}
		for (int i = 0; i < (maxHero + maxEnemy); i++) {
			spriteSpeed[i][0] = i;
			if (i < maxHero) {
				// Initial speed is hero stat column 8 or the enemy's ENEMY_SPEED, without buffs;
				// sortSpeed applies buffs at later rounds.
				spriteSpeed[i][1] = HeroControl.f_heroPro[HeroID[i]][8];
			} else {
				spriteSpeed[i][1] = F_Enemy_Pro[((i - maxHero) << 1)][ENEMY_SPEED];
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
		
		// Must run after the combatants are placed, because the star spirit sprites copy hero
		// positions.
		initOtherFightRes();
	}
	
	/**
	 * Builds the star spirit sprites next to each equipped hero, the item effect, and the command
	 * console, which starts on attack with its banner. It then builds the label, panel and icon
	 * sprites, fetches the images, sets an identity draw order and empties every buff slot.
	 */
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
		console.setAction(con_gong, (byte) -1, true);
		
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
		spriteSort = new int[maxHero + maxEnemy];
		for (int i = 0; i < spriteSort.length; i++) {
			spriteSort[i] = i;
		}

		initBuffState();
	}

	/**
	 * Sorts spriteSpeed fastest first, exchanging rows whenever a later row is strictly faster, so
	 * equal speeds are not exchanged with each other. Example: speeds 3, 7, 5 for sprites 0, 1, 2
	 * end as 7, 5, 3 with ids 1, 2, 0.
	 */
	private void bubbleDown() {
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

	/**
	 * Loading step 20: computes the rewards into fightWinBox before any fighting, using buffs as
	 * they stand at that moment. Experience is split evenly among all heroes and raised by each
	 * hero's BUFF_ADD_EXP percentage. Money is summed and raised by the party's summed
	 * BUFF_ADD_MONEY percentage.
	 */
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
			// Counts the boss drop columns 18..20 holding an item (not -1) to size the list.
			for (int i = 0; i < maxEnemy; i++) {
				for (int j = 0; j < 3; j++) {
					if (F_Enemy_Pro[(i << 1)][j + 18] != -1) {
						tmpCount++;
					}
				}
			}
			fightWinBox = new int[(maxHero + 1) + tmpCount * 2];
			// 给每个人分的经验
			for (int i = 0; i < maxHero; i++) {
				// Example: two bosses worth 300 and 200 experience and two heroes give 250 each; a
				// 20 percent BUFF_ADD_EXP raises one hero to 300.
				for (int j = 0; j < maxEnemy; j++) {
					mTmepExp[i] += F_Enemy_Pro[(j << 1)][BOSS_EXP];
				}
				mTmepExp[i] /= maxHero;
			}
			for (int i = 0; i < fightWinBox.length; i++) {
				if (i < maxHero) {
					isAddExp = CheckHeroBuff(i, BUFF_ADD_EXP);
					fightWinBox[i] = mTmepExp[i] * (isAddExp + 100) / 100;
					isAddMoney += CheckHeroBuff(i, BUFF_ADD_MONEY);
				} else if (i == maxHero) {
					for (int j = 0; j < maxEnemy; j++) {
						fightWinBox[i] += (F_Enemy_Pro[(j << 1)][BOSS_MONEY]) * (100 + isAddMoney) / 100;
					}
				}
			}
			// Pair i reads boss i / 3, drop column 18 + i % 3, with count 1.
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
		// Each enemy drops an item with one chance in two, choosing one of its drop columns
		// 14..17.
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
			isAddExp = CheckHeroBuff(i, BUFF_ADD_EXP);
			for (int j = 0; j < maxEnemy; j++) {
				// Experience per enemy comes from getException with base value getEnemyPro(8,
				// level) = 2 * level + 2.
				mTmepExp[i] += getException(HeroControl.heroLv[HeroID[i]], F_Enemy_Pro[((j << 1))][ENEMY_LV],
						getEnemyPro(8, F_Enemy_Pro[((j << 1))][ENEMY_LV], 0));
			}
			mTmepExp[i] /= maxHero;
			fightWinBox[i] = mTmepExp[i] * (100 + isAddExp) / 100;
			isAddMoney += CheckHeroBuff(i, BUFF_ADD_MONEY);
		}
		for (int i = 0; i < maxEnemy; i++) {
			fightWinBox[maxHero] += (getMoney(F_Enemy_Pro[((i << 1))][ENEMY_LV])) * (100 + isAddMoney) / 100;
		}

		// _itemIndex walks the pairs after the money entry, writing the count first and the item
		// id after it.
		for (int i = 0, _itemIndex = maxHero + 1; i < maxEnemy; i++) {
			if (enemyItem[i] != -1) {
				fightWinBox[_itemIndex + 1] = F_Enemy_Pro[i << 1][enemyItem[i] % 4 + 14];
				fightWinBox[_itemIndex] = 1;
				_itemIndex = _itemIndex + 2;
			}
		}
	}

	/**
	 * Generated enemy stat for column type at level lv. The level picks a tier (1..26, 27..52, or
	 * any other level), and the enemyRatio row is enemyType * 3 + tier. Types 1..5 are quadratic
	 * in the level (type 1 multiplies by lv², types 2..5 divide it), type 6 is linear, type 7
	 * keeps the starting value 16, and type 8 is 2 * lv + 2. Other types give -1. Example: type 8
	 * at level 10 gives 22.
	 */
	private int getEnemyPro(int type, int lv, int enemyType) {
		int _tmp = 0, i = 16;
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
		case 7:
			break;
		case 8:
			i =  2*lv + 2;
			break;
		default:
			i = -1;
			break;
		}
		return i;
	}

	/**
	 * Money per enemy, (2 * lv + 5) >> 1, which equals lv + 2: level 10 gives 12.
	 */
	private int getMoney(int lv) {
		return (lv * 2 + 5 >> 1);
	}

	// 从CurHeroID开始获得第一个存活人物的序号
	private int getRanHeroID(int CurHeroID) {
		int curID = CurHeroID;
		// Steps forward with wrap-around until a living hero is found. It needs at least one
		// living hero; with none the loop does not end.
		while (HeroControl.n_heroPro[HeroID[curID]][HERO_HP] <= 0) {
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
		// Needs at least one dead hero, which keyFightItem checks with checkHeroDead before
		// offering the revive item; otherwise the loop does not end.
		while (HeroControl.n_heroPro[HeroID[curID]][HERO_HP] > 0) {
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
			if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > 0 && CheckHeroBuff(i, DEBUFF_UNMOVE) == 0) {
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
			if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] <= 0) {
				z = true;
				break;
			}
		}
		return z;
	}

	// 从CurEnemyID开始获得第一个存活敌人的序号
	private int getNextEnemyID(int CurEnemyID) {
		int curID = CurEnemyID;
		// Works on enemy slots, not sprite indices, and needs a living enemy; callers add maxHero
		// when they need a sprite index.
		while (F_Enemy_Pro[(curID << 1)][ENEMY_HP] <= 0) {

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
			// A candidate must be below its starting HP and above 0. The scan covers every slot
			// once, starting at CurEnemyID and wrapping with i % maxEnemy.
			if (F_Enemy_Pro[((i % maxEnemy) << 1) + 1][ENEMY_HP] > F_Enemy_Pro[((i % maxEnemy) << 1)][ENEMY_HP] && F_Enemy_Pro[((i % maxEnemy) << 1)][ENEMY_HP] > 0) {
				curID = i % maxEnemy;
				break;
			}
		}
		return curID;
	}

	/** 刷新精灵动画索引 */
	private void initSpriteActive() {

		// Called once per frame in FIGHT_WAIT to examine one turn slot. A living, movable hero
		// stops the scan in FIGHT_CONSOLE for a command, and a disabled hero is marked -1. An
		// enemy only records its sprite index, because its move is picked in FIGHT_RUN. After the
		// last slot the index wraps to 0, the round count rises and FIGHT_RUN replays the slots.
		if (sprActIndex == spriteSpeed.length) {
			sprActIndex = 0;
			failCount++;
			stateChange(FIGHT_RUN);

		} else {
			if (spriteSpeed[sprActIndex][0] < maxHero) {
				sprAct[sprActIndex][SA_ID] = spriteSpeed[sprActIndex][0];
				if (HeroControl.n_heroPro[HeroID[spriteSpeed[sprActIndex][0]]][HERO_HP] > 0 && CheckHeroBuff(spriteSpeed[sprActIndex][0], DEBUFF_UNMOVE) == 0) {
					console.setAction(con_gong, (byte) -1, true);
					// 轮到玩家的动作
					stateChange(FIGHT_CONSOLE);
					aliveHeroNum = checkHeroCanChose();
					isFirstOne = isTheFirstOne(sprActIndex);
					return;
				} else {
					sprAct[sprActIndex][SA_ACT] = -1;
				}

			} else {
				sprAct[sprActIndex][SA_ID] = spriteSpeed[sprActIndex][0];
			}
			// Staying in FIGHT_WAIT makes the next frame examine the next slot.
			sprActIndex = sprActIndex + 1;
			stateChange(FIGHT_WAIT);
		}
	}

	/**
	 * Takes a turn slot and reports whether its speed is at least the highest speed among living
	 * heroes, meaning no faster hero remains to go back to. It also stores the answer in
	 * isFirstOne.
	 */
	private boolean isTheFirstOne(int heroId) {
		int maxSpeed = 0;
		for (int i = 0; i < spriteSpeed.length; i++) {
			if (spriteSpeed[i][0] < maxHero) {
				if (HeroControl.n_heroPro[HeroID[spriteSpeed[i][0]]][HERO_HP] > 0) {
					if (maxSpeed < spriteSpeed[i][1]) {
						maxSpeed = spriteSpeed[i][1];
					}
				}
			}
		}
		if (spriteSpeed[heroId][1] >= maxSpeed) {
			isFirstOne = true;
		} else {
			isFirstOne = false;
		}
		return isFirstOne;
	}

	/**
	 * Back button: moves sprActIndex to the nearest earlier slot holding a hero without
	 * DEBUFF_UNMOVE, so that hero chooses again. The command already in that row is overwritten on
	 * confirmation.
	 */
	private void getLastHero() {
		int tempIndex = sprActIndex;
		while (tempIndex > 0) {
			tempIndex = tempIndex - 1;
			if (isHeroID(spriteSpeed[tempIndex][0]) && CheckHeroBuff(spriteSpeed[tempIndex][0], DEBUFF_UNMOVE) == 0) {
				sprActIndex = tempIndex;
				isFirstOne = isTheFirstOne(sprActIndex);
				break;
			}
		}
	}

	/** 按键响应部分 */
	private void keyConsole() {
		// 返回上一个人物
		if (isKeyDown(262144) || isTouchUp(590,0,50,50)) {
			// Back is ignored when no earlier hero can choose; the touch box at (590, 0) covers
			// the return button drawn by drawReturn.
			if (isFirstOne == false && aliveHeroNum > 1) {
				CWAMusicEffect.playSoundEffect(5);
				getLastHero();
			}
		} else if (isKeyDown(196640) || isTouchCon()) {
			// 确认指令
			CWAMusicEffect.playSoundEffect(3);
			// Confirm, by key or by touching a console cell, which also selects that cell: the
			// console's action becomes the slot's command and the grid cursor resets.
			sprAct[sprActIndex][SA_ACT] = console.getAction();

			skillIndex = 0;

			switch (console.getAction()) {
			case con_gong:
				/** 普通攻击 */
				if (CheckHeroBuff(sprAct[sprActIndex][SA_ID], DEBUFF_UNPHY_ATK) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“定”影响，无法普通攻击");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				// A multi-target physical buff turns the attack into a whole-side target.
				if (CheckHeroBuff(sprAct[sprActIndex][SA_ID], BUFF_MULTI_PHY) != 0) {
					curEnemyID = -100;
				} else {
					curEnemyID = getNextEnemyID(0);
				}
				stateChange(FIGHT_ENEMY);
				MenuUI.smsIntro_add(("").toCharArray(), 220);
				break;
			case con_ji:
				/** 技能动作 */
				if (CheckHeroBuff(sprAct[sprActIndex][SA_ID], DEBUFF_UNMAGIC_ATK) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“封”影响，无法使用技能");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				stateChange(FIGHT_SKILL);
				skillIndex = 0;
				// 判断人物技能等级
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2 + 1] > HeroControl.getHeroLv(HeroID[sprAct[sprActIndex][SA_ID]])) {
					// 显示学习技能等级
					MenuUI.smsIntro_add(("学习等级:" + HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2 + 1] + " ").toCharArray(), 220);
				} else {
					// 技能名字
					MenuUI.smsIntro_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex]][1] + " ").toCharArray(), 220);
				}
				break;
			case con_wu:
				/** 使用丹药 */
				if (CheckHeroBuff(sprAct[sprActIndex][SA_ID], DEBUFF_UNITEM) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“禁”影响，无法使用丹药");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				stateChange(FIGHT_ITEM);
				skillIndex = 0;
				initMedScroll();
				break;
			case con_xing:
				/** 星宿技能 */
				if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]] == -1) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "无装备星宿，不能使用星宿技能");
					break;
				}
				if (CheckHeroBuff(sprAct[sprActIndex][SA_ID], DEBUFF_LIMIT_START_ATK) != 0) {
					Dialog.getInstance().initDialog((byte) 3, "受不良状态“遮”影响，无法使用星宿");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				// 星宿技能13为逃跑
				if (getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]]) == SKILL_RUN_AWAY) {
					// The escape star skill ends non-boss fights at once through FIGHT_ESC.
					if (CWAEventScript.isBOSSFight) {
						Dialog.getInstance().initDialog((byte) 3, "无法逃跑");
						Dialog.getInstance().setGame(getInstance());
						break;
					}
					stateChange(FIGHT_ESC);
					Dialog.getInstance().initDialog((byte) 3, "成功逃跑");
					Dialog.getInstance().setGame(getInstance());
					break;
				}
				// Star skills need anger at least equal to the current HP percentage. Example: 600
				// of 1000 HP is 60 percent, so anger 50 is refused and anger 60 is accepted.
				if ((HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_HP] * 100 / HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_HP]) > HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_ANGER]) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "怒气不足");
					break;
				}

				// Group skills (SKILL_ATK_NUM 2), and skills whose type has a multi-target buff,
				// start on a whole-side target; others start on the first living member. Action
				// type 0 targets heroes and 1 targets enemies.
				switch(CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]])][SKILL_ATK_NUM]){
				case 2:
					if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]])) == 0){										
						curHeroID = -100;
					}else{
						curEnemyID = -100;
					}										
					break;		
				default:
					int stkType = getSkillType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]]));
					if (stkType != -1 && CheckHeroBuff(sprAct[sprActIndex][SA_ID], stkType + 14) != 0) {
						if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]])) == 0){										
							curHeroID = -100;
						}else{
							curEnemyID = -100;
						}
					} else {
						if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]])) == 0){									
							curHeroID = getRanHeroID(0);
						}else{
							curEnemyID = getNextEnemyID(0);
						}
					}
				}
				
			
				if(getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]])) == 0){									
					stateChange(FIGHT_HERO);
				}else{
					stateChange(FIGHT_ENEMY);
				}
				break;
			case con_po:
				// The kill command is refused in scripted loss fights; otherwise it opens the
				// prompt for the kill item.
				if (CWAEventScript.BOSSFightFail) {

					Dialog.getInstance().initDialog((byte) 3, "无法使用");
					Dialog.getInstance().setGame(getInstance());
					break;
				}

				stateChange(FIGHT_KILL_PRO);
				initWords(killString);
				break;
			default:
				break;
			}
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// The direction keys move around the cross layout that isTouchCon also uses: con_po
			// above, con_ji left, con_gong in the centre, con_wu right and con_xing below. This
			// pair moves toward con_po, the next toward con_xing, then con_ji, then con_wu. From
			// the opposite arm, each returns to con_gong.
			switch (console.getAction()) {
			case con_gong:
			case con_ji:
			case con_wu:
				console.setAction(con_po, (byte) -1, true);
				break;
			case con_xing:
				console.setAction(con_gong, (byte) -1, true);
				break;
			}
			setConsoleMes();

		} else if (isKeyDown(256) || isKeyDown(8192)) {
			switch (console.getAction()) {
			case con_gong:
			case con_ji:
			case con_wu:
				console.setAction(con_xing, (byte) -1, true);
				break;
			case con_po:
				console.setAction(con_gong, (byte) -1, true);
				break;
			}
			setConsoleMes();

		} else if (isKeyDown(16) || isKeyDown(16384)) {
			switch (console.getAction()) {
			case con_gong:
			case con_xing:
			case con_po:
				console.setAction(con_ji, (byte) -1, true);
				break;
			case con_wu:
				console.setAction(con_gong, (byte) -1, true);
				break;
			}
			setConsoleMes();

		} else if (isKeyDown(64) || isKeyDown(32768)) {
			switch (console.getAction()) {
			case con_gong:
			case con_xing:
			case con_po:
				console.setAction(con_wu, (byte) -1, true);
				break;
			case con_ji:
				console.setAction(con_gong, (byte) -1, true);
				break;
			}
			setConsoleMes();

		}
	}

    /**
     * Runs the command phase, one step per frame in FIGHT_RUN. At a round's end it applies
     * per-round HP and MP regeneration buffs, re-sorts speeds with buffs, clears item reservations
     * and returns to FIGHT_WAIT. At the end of the star skill phase it re-sorts and ends the
     * phase. Otherwise it validates the current slot, lets enemies choose, checks hero commands
     * against debuffs and targets, then either skips the slot or starts the action.
     */
    private void fightActivitRun(){
		if(!trigXXActivity&&sprActIndex==spriteSpeed.length){
			//hp mp change
			sprActIndex = 0;
			for(int i=0;i<maxHero;i++){
				if(HeroControl.n_heroPro[HeroID[i]][HERO_HP]>0){
					// percentage HP / MP regeneration buffs
					int addHP = CheckHeroBuff(i, BUFF_ADDHP);
					int addMP = CheckHeroBuff(i, BUFF_ADDMP);
					if(addHP>0){
						// Example: maximum HP 800 and BUFF_ADDHP 5 restore 40 HP per round.
						HeroControl.n_heroPro[HeroID[i]][HERO_HP] += HeroControl.f_heroPro[HeroID[i]][HERO_HP]*addHP/100;
						if(HeroControl.n_heroPro[HeroID[i]][HERO_HP]>HeroControl.f_heroPro[HeroID[i]][HERO_HP])
							HeroControl.n_heroPro[HeroID[i]][HERO_HP] = HeroControl.f_heroPro[HeroID[i]][HERO_HP];
					}
					if(addMP>0){
						HeroControl.n_heroPro[HeroID[i]][HERO_MP] += HeroControl.f_heroPro[HeroID[i]][HERO_MP]*addMP/100;
						if(HeroControl.n_heroPro[HeroID[i]][HERO_MP]>HeroControl.f_heroPro[HeroID[i]][HERO_MP])
							HeroControl.n_heroPro[HeroID[i]][HERO_MP] = HeroControl.f_heroPro[HeroID[i]][HERO_MP];
					}
				}
			}
			for(int i=0;i<maxEnemy;i++){
				if(F_Enemy_Pro[i<<1][ENEMY_HP]>0){
					int addHP = CheckEnemyBuff(i, BUFF_ADDHP);
					if(addHP>0){
						F_Enemy_Pro[i<<1][ENEMY_HP] += F_Enemy_Pro[(i<<1)+1][ENEMY_HP]*addHP/100;
						if(F_Enemy_Pro[i<<1][ENEMY_HP]>F_Enemy_Pro[(i<<1)+1][ENEMY_HP])
							F_Enemy_Pro[i<<1][ENEMY_HP] = F_Enemy_Pro[(i<<1)+1][ENEMY_HP];
						// Enemy regeneration shows as a healing number.
						initBuffEffect(maxHero+i, false, -F_Enemy_Pro[(i<<1)+1][ENEMY_HP]*addHP/100);
					}
				}
			}
	        sortSpeed();
			medCount = new int[maxHero];
			stateChange(FIGHT_WAIT);
			clearAtkValuse();
		}else if(trigXXActivity&&sprActIndex==maxHero){
			sprActIndex = 0;
			sortSpeed();
			trigXXActivity = false;
			stateChange(FIGHT_WAIT);
		}else{
			// checkSpriteLive gives -1 for a dead or immobilised combatant; for enemies it turns
			// an unset action into an attack.
			sprAct[sprActIndex][SA_ACT] = checkSpriteLive(sprAct[sprActIndex][SA_ID],sprActIndex);
			boolean gotoFight = true;
			// A repeat flag replays the same slot with its previous command, skipping the checks
			// below.
			if(phyAtkTwice){
				phyAtkTwice=false;
				ActivitRun(sprAct[sprActIndex][SA_ID]);
			}else if(magAtkTwice){
				magAtkTwice=false;
				ActivitRun(sprAct[sprActIndex][SA_ID]);
			}else{
				if(trigXXActivity){
					if(sprAct[sprActIndex][SA_ACT]!=-1)
						ActivitRun(sprAct[sprActIndex][SA_ID]);
					else
						sprActIndex++;
				}else{
					if(sprAct[sprActIndex][SA_ACT]!=-1){
						if(!isHeroID(sprAct[sprActIndex][SA_ID])){
							// Enemies choose their move here through initEnemyActivity.
							if(sprAct[sprActIndex][SA_ID]==spriteSpeed[sprActIndex][0])
								initEnemyActivity(sprAct[sprActIndex][SA_ID]);
						}else{
							switch(sprAct[sprActIndex][SA_ACT]){
								case con_gong:
									gotoFight = checkHeroPhyActivity(sprAct[sprActIndex][SA_ID]);
									// A hero with BUFF_REATK_PHY acting from slot 0 attacks twice.
									if(CheckHeroBuff(sprAct[sprActIndex][SA_ID],BUFF_REATK_PHY)!=0&&sprActIndex==0)
										phyAtkTwice = true;
									break;
								case con_ji:
								case con_xing:
									gotoFight = checkHeroMagActivity(sprAct[sprActIndex][SA_ID], sprAct[sprActIndex][SA_SKILLID],
											                         sprAct[sprActIndex][SA_ACT]==con_xing);
									break;
								case con_wu:
									gotoFight = checkHeroItemActivity(sprAct[sprActIndex][SA_ID]);
									break;
							}
						}
					}else{
						gotoFight = false;
					}
					// A slot that does not act still ticks its buffs while alive, then the next
					// slot follows.
					if(!gotoFight){
						if((isHeroID(sprAct[sprActIndex][SA_ID])&&HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_HP]>0)
						||(!isHeroID(sprAct[sprActIndex][SA_ID])&&F_Enemy_Pro[(sprAct[sprActIndex][SA_ID]-maxHero)<<1][ENEMY_HP]>0))
							updateBuff(sprAct[sprActIndex][SA_ID]);	
						sprActIndex++;
					}else{
						ActivitRun(sprAct[sprActIndex][SA_ID]);
					}
				}
			}
		}
	}

	/**
	 * Starts the animation for the current slot's command and switches to FIGHT_FIGHT, where
	 * fightLogic waits for the hit. Attacks move the attacker 65 pixels beside the target, or to
	 * the centre for a group. Skills place effect copies on each target, or on the fixed XY
	 * positions as a staged effect for groups. Items play their effect on the target, and the kill
	 * command plays effect 84 in waves.
	 */
	private void ActivitRun(int id){
		// Except for the revive item and star skills, a target that has died is replaced by the
		// next living member of the same side.
		if((sprAct[sprActIndex][SA_ACT]!=con_wu || sprAct[sprActIndex][SA_SKILLID]!=MED_RELIVE)&&sprAct[sprActIndex][SA_ACT]!=con_xing)
				getNextAliveSpr(sprAct[sprActIndex][SA_A_OBJ]);
		switch(sprAct[sprActIndex][SA_ACT]){
			case con_gong:
				if(isHeroID(id)){
					if(sprAct[sprActIndex][SA_A_OBJ]==-100)
						setHeroPostion(id, getWidth()>>1, getHeight()>>1);
					else
						setHeroPostion(id, battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorX()+65, battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorY());
					setHeroAction(id, FIGHT_STATE_HIT);
					setHeroVisible(id, true);
				}else{
					if(sprAct[sprActIndex][SA_A_OBJ]==-100)
						battleSprite[id].setPosition(getWidth()>>1, getHeight()>>1);
					else
					    battleSprite[id].setPosition(battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorX()-65, battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorY());
					battleSprite[id].setAction(FIGHT_STATE_HIT, (byte)-1, true);
					battleSprite[id].setVisible(true);
			    }
				break;
			case con_ji:
			case con_xing:
				// Skills with SKILL_BG_BLACK set blank the background until the action ends.
				if(CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_BG_BLACK] == 1)
					isBGBlack = true;
				if(isHeroID(id)){
					// Star skills use row maxHero + 1, so they do not share copies with the
					// caster's own skill row.
					int skillID = sprAct[sprActIndex][SA_SKILLID];
					if(CWADataManager.skill[skillID][SKILL_H_XISHU]<0){
						if(sprAct[sprActIndex][SA_A_OBJ]==-100){
							for(int i=0;i<maxHero;i++){
								if(HeroControl.n_heroPro[HeroID[i]][HERO_HP]>0)
									setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,i,i,
										CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
							}
						}else
							setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,0,sprAct[sprActIndex][SA_A_OBJ],
									      CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
					}else{
						if(CWADataManager.skill[skillID][SKILL_H_XISHU]>0){
							if(sprAct[sprActIndex][SA_A_OBJ]==-100){
								for(int i=0;i<maxSpr;i++)
									setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,i,i,
											      CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID,true);
								initMoutleSkillData(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id, skillID, false);
							}else
								setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,0,sprAct[sprActIndex][SA_A_OBJ],
										      CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
						}else{
							switch(CWADataManager.skill[skillID][SKILL_H_TYPE]){
								case 2:
									if(sprAct[sprActIndex][SA_A_OBJ]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,i,i+maxSpr,
											              CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID,true);
										initMoutleSkillData(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id, skillID, true);
									}else{
										setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,0,sprAct[sprActIndex][SA_A_OBJ],
												      CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
									}
									break;
								case 3:
									if(sprAct[sprActIndex][SA_A_OBJ]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,i,i,
												          CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID,true);
										initMoutleSkillData(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id, skillID, false);
									}else{
										setFightSkill(sprAct[sprActIndex][SA_ACT]==con_xing?maxHero+1:id,0,sprAct[sprActIndex][SA_A_OBJ],
											          CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
									}
									break;
							}
						}
					}
				}else{
					battleSprite[id].setAction(FIGHT_STATE_SKILL1, (byte)-1, true);
					int skillID = sprAct[sprActIndex][SA_SKILLID];
					if(CWADataManager.skill[skillID][SKILL_H_XISHU]<0){
						if(sprAct[sprActIndex][SA_A_OBJ]==-100){
							for(int i=0;i<maxEnemy;i++){
								if(F_Enemy_Pro[i<<1][ENEMY_HP]>0)
									setFightSkill(maxHero,i,i+maxHero,
										          CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
							}
						}else{
							setFightSkill(maxHero,0,sprAct[sprActIndex][SA_A_OBJ],
								          CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
						}
					}else{
						if(CWADataManager.skill[skillID][SKILL_H_XISHU]>0){
							if(sprAct[sprActIndex][SA_A_OBJ]==-100){
								for(int i=0;i<maxSpr;i++)
									setFightSkill(maxHero,i,i+maxSpr,
									              CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID,true);
								initMoutleSkillData(maxHero, skillID, true);
							}else{
								setFightSkill(maxHero,0,sprAct[sprActIndex][SA_A_OBJ],
									          CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
							}
						}else{
							switch(CWADataManager.skill[skillID][SKILL_H_TYPE]){
								case 2:
									if(sprAct[sprActIndex][SA_A_OBJ]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(maxHero,i,i,
											              CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID,true);
										initMoutleSkillData(maxHero, skillID, false);
									}else{
										setFightSkill(maxHero,0,sprAct[sprActIndex][SA_A_OBJ],
										              CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
									}
									break;
								case 3:
									if(sprAct[sprActIndex][SA_A_OBJ]==-100){
										for(int i=0;i<maxSpr;i++)
											setFightSkill(maxHero,i,i+maxSpr,
											              CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID,true);
										initMoutleSkillData(maxHero, skillID, true);
									}else{
										setFightSkill(maxHero,0,sprAct[sprActIndex][SA_A_OBJ],
											          CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_ACT_ID],skillID);
									}
									break;	
							}
						}
					}
				}
				// During the star skill phase the spirit sprite switches to action 1 and moves to
				// the screen centre.
				if(trigXXActivity){
					xxEffect[id].setAction((short)1, (byte)-1, true);
					xxEffect[id].setPosition(getWidth()>>1, getHeight()>>1);
				}
				// caster placement while the skill plays
				switch(CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_H_WEIZHI]){
					// SKILL_H_WEIZHI 0 hides the caster, 1 moves it to the centre, and 2 moves it
					// 30 pixels beside the target.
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
				    		setHeroPostion(id, battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorX()+30, battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorY());
				    	}else{
				    		battleSprite[id].setPosition(battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorX()-30, battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorY());
				    	}     
					    break;
				}
				if(isHeroID(id)){
					setHeroAction(id, FIGHT_STATE_SKILL1);
				}else{
					battleSprite[id].setAction(FIGHT_STATE_SKILL1, (byte)-1, true);
				}
				break;
		    case con_wu:
				setHeroAction(id, FIGHT_STATE_SKILL1);
		    	FightSkill[maxHero][0].setPositionX(battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorX());
		    	FightSkill[maxHero][0].setPositionY(battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorY());
		    	// The item id's last two digits index useMedAction; for example, 806 plays action
		    	// 36.
		    	FightSkill[maxHero][0].setAction(useMedAction[sprAct[sprActIndex][SA_SKILLID]%100],(byte)-1,true);
		    	FightSkill[maxHero][0].setVisible(true);
		    	if(useMedAction[sprAct[sprActIndex][SA_SKILLID]%100]==18||useMedAction[sprAct[sprActIndex][SA_SKILLID]%100]==36)
		    		setSkillBottom(maxHero,0,sprAct[sprActIndex][SA_A_OBJ], useMedAction[sprAct[sprActIndex][SA_SKILLID]%100]+1, 
		    			           battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorX(),battleSprite[sprAct[sprActIndex][SA_A_OBJ]].getActorY());
		    	break;
		    case con_po:
				setHeroAction(id, FIGHT_STATE_SKILL1);
				// The kill command plays skill 84's effect in five copies, staged on the enemy
				// side positions.
				sprAct[sprActIndex][SA_SKILLID] = 84;
				for(int i=0;i<maxSpr;i++)
	    			setFightSkill(maxHero,i,i,0,sprAct[sprActIndex][SA_SKILLID],true);
	    		initMoutleSkillData(maxHero, sprAct[sprActIndex][SA_SKILLID], false);
		    	break;
		}
		stateChange(FIGHT_FIGHT);
	}
	
	/**
	 * Sprite indices below maxHero are heroes.
	 */
	private boolean isHeroID(int id){
		return id<maxHero;
	}
	
	/**
	 * True when every enemy has 0 HP or less; it also resets the steal count.
	 */
	private boolean checkFightWin(){
		for(int i=0;i<maxEnemy;i++){
			if(F_Enemy_Pro[i<<1][ENEMY_HP]>0)
				return false;
		}
		stealCount = 0;
		return true;
	}
	
	/**
	 * True when every hero has 0 HP or less; it also resets the steal count.
	 */
	private boolean checkFightLose(){
		for(int i=0;i<maxHero;i++){
			if(HeroControl.n_heroPro[HeroID[i]][HERO_HP]>0)
				return false;
		}
		stealCount = 0;
		return true;
	}
	
	/**
	 * Maps a slot's command and side to a resolution kind; items, star skills and the kill command
	 * map only to hero kinds. Unknown commands give 0, which is H_ATK_PHY.
	 */
	private byte getATKType(int id,int atkType){
		byte type=0;
		switch(atkType){
			case con_gong:
				type = isHeroID(id)?H_ATK_PHY:E_ATK_PHY;
				break;
			case con_ji:
				type = isHeroID(id)?H_ATK_SKILL:E_ATK_SKILL;
				break;
			case con_wu:
				type = H_ATK_ITEM;
				break;
			case con_xing:
				type = H_ATK_XINGX;
				break;
			case con_po:
				type = H_ATK_SHA;
				break;
		}
		return type;
	}
	
	/**
	 * Ends the current slot once its animation is done (isContinue) and the hit delay has passed.
	 * The state returns to FIGHT_RUN, the actor's buffs tick and the next slot follows. Until both
	 * conditions hold it does nothing.
	 */
	private void setNextSprAct(){
		if(waitTime<=0&&isContinue){
			stateChange(FIGHT_RUN);
			updateBuff(sprAct[sprActIndex][SA_ID]);
			sprActIndex++;
			isContinue=false;
			fightAtk=false;
			stealCount = 0;
		}
	}
	
	/**
	 * Like setNextSprAct but keeps the same slot and does not tick buffs, so the slot acts again
	 * on the repeat-attack path.
	 */
	private void NextSprAct(){
		if(waitTime<=0&&isContinue){
			isContinue=false;
			fightAtk=false;
			stealCount = 0;
			stateChange(FIGHT_RUN);
		}
	}
	
	/**
	 * Total value of buff type buffTYPE on hero slot heroID, from equipment plus fight slots.
	 * Returns 0 during the star skill phase, for type -1 and for the group marker -100.
	 */
	public int CheckHeroBuff(int heroID,int buffTYPE){
		if(trigXXActivity||buffTYPE==-1||heroID == -100) return 0;
		return checkHeroEquBuff(HeroID[heroID],buffTYPE)+checkHeroFightBuff(heroID,buffTYPE);
	}
	
	/**
	 * Sums equipment buffs of a global hero id, not a slot; returns 0 for types above 99.
	 */
	public int checkHeroEquBuff(int heroID,int buffTYPE){
		int buffAddValuse=0;
		if(buffTYPE==-1||buffTYPE>99) return buffAddValuse;
		for(int i = 0;i<HeroControl.heroEquBUFF[heroID].length;i++){
			if(HeroControl.heroEquBUFF[heroID][i]!=-1){
				if(CWADataManager.buffPro[HeroControl.heroEquBUFF[heroID][i]][BUFF_TYPE]==buffTYPE){
					buffAddValuse+=CWADataManager.buffPro[HeroControl.heroEquBUFF[heroID][i]][BUFF_VALUSE];
				}
			}
		}
		return buffAddValuse;
	}
	
	/**
	 * Sums matching fight slots of hero slot heroID. Example: a debuff of value 5 at 2 stacks
	 * contributes 10, while a buff contributes its value once, however many rounds remain.
	 */
	private int checkHeroFightBuff(int heroID,int buffTYPE){
		int buffAddValuse=0;
		if(buffTYPE==-1) return buffAddValuse;
		// buff_Hero holds (buff id, count) pairs; ids above 99 are debuffs
		for(int i = 0;i<(buff_Hero[heroID].length>>1);i++){
			if(buff_Hero[heroID][i<<1]!=-1){
				if(buff_Hero[heroID][i<<1]>99
				?CWADataManager.debuffPro[buff_Hero[heroID][i<<1]%100][DEBUFF_TYPE]==buffTYPE
				:CWADataManager.buffPro[buff_Hero[heroID][i<<1]%100][BUFF_TYPE]==buffTYPE){
					if(buffTYPE>99){
						buffAddValuse+=CWADataManager.debuffPro[buff_Hero[heroID][i<<1]%100][DEBUFF_VALUSE]*buff_Hero[heroID][(i<<1)+1];
					}else{
						buffAddValuse+=CWADataManager.buffPro[buff_Hero[heroID][i<<1]%100][BUFF_VALUSE];
					}
				}
			}
		}
		return buffAddValuse;
	}

    /**
     * Enemy counterpart of CheckHeroBuff for enemy slot enemyID, not a sprite index. Besides fight
     * slots it adds innate buffs: a boss's columns 14 and 15, or an ordinary enemy's ENEMY_BUFF
     * column. It has no star-phase exception.
     */
    private int CheckEnemyBuff(final int enemyID, final int buffTYPE) {
        int buffAddValuse = 0;
        if (buffTYPE != -1) {
            for (int i = 0; i < this.buff_Enemy[enemyID].length >> 1; ++i) {
                if (this.buff_Enemy[enemyID][i << 1] != -1 && (this.buff_Enemy[enemyID][i << 1] > 99
                        ? CWADataManager.debuffPro[this.buff_Enemy[enemyID][i << 1] % 100][DEBUFF_TYPE] == buffTYPE
                        : CWADataManager.buffPro[this.buff_Enemy[enemyID][i << 1] % 100][BUFF_TYPE] == buffTYPE)) {
                    // debuff values stack with the count stored beside the id
                    if (buffTYPE > 99) {
                        buffAddValuse += CWADataManager.debuffPro[this.buff_Enemy[enemyID][i << 1] % 100][DEBUFF_VALUSE] * this.buff_Enemy[enemyID][(i << 1) + 1];
                    }
                    else {
                        buffAddValuse += CWADataManager.buffPro[this.buff_Enemy[enemyID][i << 1] % 100][BUFF_VALUSE];
                    }
                }
            }
            int buffID;
            // Innate buff ids index buffPro directly; -1 means none.
            if (CWAEventScript.isBOSSFight) {
                for (int i = 0; i < 2; ++i) {
                    buffID = this.F_Enemy_Pro[enemyID << 1][i + 14];
                    if (buffID != -1 && CWADataManager.buffPro[buffID][BUFF_TYPE] == buffTYPE) {
                        buffAddValuse += CWADataManager.buffPro[buffID][BUFF_VALUSE];
                    }
                }
            }
            else {
                buffID = this.F_Enemy_Pro[enemyID << 1][ENEMY_BUFF];
                if (buffID != -1 && CWADataManager.buffPro[buffID][BUFF_TYPE] == buffTYPE) {
                    buffAddValuse += CWADataManager.buffPro[buffID][BUFF_VALUSE];
                }
            }
        }
        return buffAddValuse;
    }

    /**
     * Per-frame resolution in FIGHT_FIGHT. Each kind waits for its trigger (the hero's hit frame,
     * enemy frame 2, or the first effect copy colliding for the skill) and then applies hits
     * through initEffect. When the animation or staged effect finishes, it restores positions,
     * removes dead enemies and checks victory and defeat. It then handles combo, counterattack and
     * repeat attacks, and ends the slot.
     */
    private void fightLogic() {
        this.atkType = this.getATKType(this.sprAct[this.sprActIndex][SA_ID], this.sprAct[this.sprActIndex][SA_ACT]);
        switch (this.atkType) {
            case H_ATK_PHY: {
                // heroCollFrame is indexed by global hero id, so each hero's attack lands on its
                // own frame.
                if (this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].getCurFrame() == this.heroCollFrame[this.HeroID[this.sprAct[this.sprActIndex][SA_ID]]] && this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].getAction() == FIGHT_STATE_HIT) {
                    this.initFlicker(this.sprAct[this.sprActIndex][SA_ID], false);
                    if (this.sprAct[this.sprActIndex][SA_A_OBJ] == -100) {
                        for (int i = 0; i < this.maxEnemy; ++i) {
                            if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
                                this.initEffect(this.sprAct[this.sprActIndex][SA_ID], this.maxHero + i, true, -1);
                            }
                        }
                    }
                    else {
                        this.initEffect(this.sprAct[this.sprActIndex][SA_ID], this.sprAct[this.sprActIndex][SA_A_OBJ], true, -1);
                    }
                }
                if (this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].isCircleFrame(1)) {
                    this.initHeroPosition(this.sprAct[this.sprActIndex][SA_ID]);
                    for (int i = 0; i < this.maxEnemy; ++i) {
                        if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
                            this.initEnemyPosition(this.maxHero + i);
                        }
                    }
                    this.initEnemyDie();
                    this.isBGBlack = false;
                    if (this.checkFightWin()) {
                        this.stateChange(FIGHT_WIN);
                        break;
                    }
                    // BUFF_CONHIT is a percent chance to attack once more. The slot is replayed
                    // from FIGHT_RUN, and isContinue, set here, blocks another roll until the slot
                    // ends.
                    if (!this.isContinue && CWATools.getRandom(0, 99) < this.CheckHeroBuff(this.sprAct[this.sprActIndex][SA_ID], BUFF_CONHIT)) {
                        this.stateChange(FIGHT_RUN);
                        this.isBGBlack = true;
                        this.isContinue = true;
                        break;
                    }
                    this.isContinue = true;
                    if (this.heroDead()) {
                        break;
                    }
                    // Counterattacks: an enemy hit in this action that is still alive and holds
                    // BUFF_BEAT_BACK strikes back through atkBack, which reuses this slot.
                    if (this.sprAct[this.sprActIndex][SA_A_OBJ] == -100) {
                        for (int i = 0; i < this.maxEnemy; ++i) {
                            if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0 && this.CheckEnemyBuff(i, BUFF_BEAT_BACK) != 0 && this.atkBack(this.maxHero + i)) {
                                return;
                            }
                        }
                    }
                    else if (this.F_Enemy_Pro[this.sprAct[this.sprActIndex][SA_A_OBJ] - this.maxHero << 1][ENEMY_HP] > 0 && this.CheckEnemyBuff(this.sprAct[this.sprActIndex][SA_A_OBJ] - this.maxHero, BUFF_BEAT_BACK) != 0 && this.atkBack(this.sprAct[this.sprActIndex][SA_A_OBJ])) {
                        break;
                    }
                    // A repeat attacker in slot 0 goes straight back to FIGHT_RUN, so the slot
                    // does not advance and its buffs do not tick.
                    if (this.phyAtkTwice && this.sprActIndex == 0) {
                        this.stateChange(FIGHT_RUN);
                    }
                    else {
                        this.setNextSprAct();
                    }
                    break;
                }
                break;
            }
            case E_ATK_PHY: {
                // Enemy attacks land on frame 2 of the hit animation.
                if (this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].getCurFrame() == 2 && this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].getAction() == FIGHT_STATE_HIT) {
                    this.initFlicker(this.sprAct[this.sprActIndex][SA_ID], false);
                    if (this.sprAct[this.sprActIndex][SA_A_OBJ] == -100) {
                        for (int i = 0; i < this.maxHero; ++i) {
                            if (HeroControl.n_heroPro[this.HeroID[i]][HERO_HP] > 0) {
                                this.initEffect(i, this.sprAct[this.sprActIndex][SA_ID], false, -1);
                            }
                        }
                    }
                    else {
                        this.initEffect(this.sprAct[this.sprActIndex][SA_A_OBJ], this.sprAct[this.sprActIndex][SA_ID], false, -1);
                    }
                }
                if (this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].isCircleFrame(1)) {
                    for (int i = 0; i < this.maxHero; ++i) {
                        this.initHeroPosition(i);
                    }
                    this.initEnemyPosition(this.sprAct[this.sprActIndex][SA_ID]);
                    this.isBGBlack = false;
                    this.initEnemyDie();
                    if (this.checkFightWin()) {
                        this.stateChange(FIGHT_WIN);
                        break;
                    }
                    if (this.heroDead()) {
                        break;
                    }
                    if (this.sprAct[this.sprActIndex][SA_A_OBJ] == -100) {
                        for (int i = 0; i < this.maxHero; ++i) {
                            if (HeroControl.n_heroPro[this.HeroID[i]][HERO_HP] > 0 && this.CheckHeroBuff(i, BUFF_BEAT_BACK) != 0 && this.atkBack(i)) {
                                return;
                            }
                            this.isContinue = true;
                        }
                    }
                    else {
                        if (HeroControl.n_heroPro[this.HeroID[this.sprAct[this.sprActIndex][SA_A_OBJ]]][HERO_HP] > 0 && this.CheckHeroBuff(this.sprAct[this.sprActIndex][SA_A_OBJ], BUFF_BEAT_BACK) != 0 && this.atkBack(this.sprAct[this.sprActIndex][SA_A_OBJ])) {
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
            case E_ATK_SKILL: {
                // fightAtk keeps the collision from applying the skill twice. Group targets follow
                // the skill: healing covers living enemies, damage and H_TYPE 3 cover living
                // heroes, and H_TYPE 2 covers living enemies.
                if (!this.fightAtk && CWACollision.fightCollision(this.FightSkill[this.maxHero][0], this.sprAct[this.sprActIndex][SA_SKILLID]) && this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].getAction() == FIGHT_STATE_SKILL1) {
                    final int skillID = this.sprAct[this.sprActIndex][SA_SKILLID];
                    if (this.sprAct[this.sprActIndex][SA_A_OBJ] == -100) {
                        if (CWADataManager.skill[skillID][SKILL_H_XISHU] < 0) {
                            for (int i = 0; i < this.maxEnemy; ++i) {
                                if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
                                    this.initEffect(this.maxHero + i, this.sprAct[this.sprActIndex][SA_ID], false, skillID);
                                }
                            }
                        }
                        else if (CWADataManager.skill[skillID][SKILL_H_XISHU] > 0) {
                            for (int i = 0; i < this.maxHero; ++i) {
                                if (HeroControl.n_heroPro[this.HeroID[i]][HERO_HP] > 0) {
                                    this.initEffect(i, this.sprAct[this.sprActIndex][SA_ID], false, skillID);
                                }
                            }
                        }
                        else if (CWADataManager.skill[skillID][SKILL_H_TYPE] == 3) {
                            for (int i = 0; i < this.maxHero; ++i) {
                                if (HeroControl.n_heroPro[this.HeroID[i]][HERO_HP] > 0) {
                                    this.initEffect(i, this.sprAct[this.sprActIndex][SA_ID], false, skillID);
                                }
                            }
                        }
                        else if (CWADataManager.skill[skillID][SKILL_H_TYPE] == 2) {
                            for (int i = 0; i < this.maxEnemy; ++i) {
                                if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
                                    this.initEffect(this.maxHero + i, this.sprAct[this.sprActIndex][SA_ID], false, skillID);
                                }
                            }
                        }
                    }
                    else {
                        this.initEffect(this.sprAct[this.sprActIndex][SA_A_OBJ], this.sprAct[this.sprActIndex][SA_ID], false, skillID);
                    }
                }
                if (this.chekcSkillPlay(this.maxHero) && this.FightSkill[this.maxHero][0].isCircleFrame(1)) {
                    // An enemy's steal skill takes money once per action.
                    if ((this.sprAct[this.sprActIndex][SA_SKILLID] == SKILL_STEAL || this.sprAct[this.sprActIndex][SA_SKILLID] == 78) && this.stealCount == 0) {
                        this.initStealSkill(this.sprAct[this.sprActIndex][SA_ID], this.sprAct[this.sprActIndex][SA_A_OBJ], false);
                        this.FightSkill[this.maxHero][0].setVisible(false);
                        ++this.stealCount;
                    }
                    for (int i = 0; i < this.maxHero; ++i) {
                        this.initHeroPosition(i);
                    }
                    this.initEnemyPosition(this.sprAct[this.sprActIndex][SA_ID]);
                    for (int i = 0; i < this.FightSkill[this.maxHero].length; ++i) {
                        this.SkillBottom[this.maxHero][i].setVisible(false);
                        this.FightSkill[this.maxHero][i].setVisible(false);
                    }
                    this.isContinue = true;
                    this.isBGBlack = false;
                    this.initEnemyDie();
                    if (this.checkFightWin()) {
                        this.stateChange(FIGHT_WIN);
                        break;
                    }
                    if (this.heroDead()) {
                        break;
                    }
                    // Repeat magic is only set for the last slot, so it is checked against that
                    // slot here.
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
            case H_ATK_ITEM: {
                // The item applies when its effect reaches the last frame. Kinds 0 and 1 restore
                // HP or MP, 6 removes an enemy target's buffs, 7 removes a hero's debuffs, and 8
                // revives with half the maximum HP and clears every slot. The item is then taken
                // from the inventory.
                if (this.FightSkill[this.maxHero][0].isEndFrame() && this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].getAction() == FIGHT_STATE_SKILL1) {
                    this.waitTime = 10;
                    switch (CWADataManager.gameItem[this.sprAct[this.sprActIndex][SA_SKILLID] / 100][this.sprAct[this.sprActIndex][SA_SKILLID] % 100][2]) {
                        case 0:
                        case 1: {
                            this.initBuffEffect(this.sprAct[this.sprActIndex][SA_A_OBJ], true, -this.useMedical(this.sprAct[this.sprActIndex][SA_A_OBJ], this.sprAct[this.sprActIndex][SA_SKILLID]));
                            break;
                        }
                        case 6: {
                            this.removeEnemyBuff(this.sprAct[this.sprActIndex][SA_A_OBJ], 0, -1);
                            break;
                        }
                        case 7: {
                            this.removeHeroBuff(this.sprAct[this.sprActIndex][SA_A_OBJ], 1, -1);
                            break;
                        }
                        case 8: {
                            // Example: maximum HP 900 revives with 450.
                            HeroControl.n_heroPro[this.HeroID[this.sprAct[this.sprActIndex][SA_A_OBJ]]][HERO_HP] += (short)(HeroControl.f_heroPro[this.HeroID[this.sprAct[this.sprActIndex][SA_A_OBJ]]][HERO_HP] / 2);
                            this.initHeroPosition(this.sprAct[this.sprActIndex][SA_A_OBJ]);
                            this.initBuffEffect(this.sprAct[this.sprActIndex][SA_A_OBJ], true, -HeroControl.f_heroPro[this.HeroID[this.sprAct[this.sprActIndex][SA_A_OBJ]]][HERO_HP] / 2);
                            this.removeHeroBuff(this.sprAct[this.sprActIndex][SA_A_OBJ], 0, -1);
                            this.removeHeroBuff(this.sprAct[this.sprActIndex][SA_A_OBJ], 1, -1);
                            break;
                        }
                    }
                    HeroControl.removeItem(this.sprAct[this.sprActIndex][SA_SKILLID], 1, -1);
                }
                if (this.chekcSkillPlay(this.maxHero) && this.FightSkill[this.maxHero][0].isCircleFrame(1)) {
                    for (int i = 0; i < this.maxHero; ++i) {
                        this.initHeroPosition(i);
                    }
                    for (int i = 0; i < this.maxEnemy; ++i) {
                        if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
                            this.initEnemyPosition(this.maxHero + i);
                        }
                    }
                    this.FightSkill[this.maxHero][0].setVisible(false);
                    this.SkillBottom[this.maxHero][0].setVisible(false);
                    if (this.checkFightWin()) {
                        this.stateChange(FIGHT_WIN);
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
            case H_ATK_SKILL:
            case H_ATK_XINGX: {
                int index = 0;
                if (this.atkType == H_ATK_SKILL) {
                    index = this.sprAct[this.sprActIndex][SA_ID];
                }
                else if (this.atkType == H_ATK_XINGX) {
                    index = this.maxHero + 1;
                }
                // Hero skills use the caster's own effect row; star skills use row maxHero + 1.
                this.skillLogic(index);
                break;
            }
            case H_ATK_SHA: {
                // The kill effect sets every living enemy to 0 HP and shows the HP removed; once
                // the effect finishes, the battle is won.
                if (CWACollision.fightCollision(this.FightSkill[this.maxHero][0], 84)) {
                    for (int i = 0; i < this.maxEnemy; ++i) {
                        if (this.F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
                            this.Effect[this.effectIndex].setPositionX(this.battleSprite[this.maxHero + i].getActorX());
                            this.Effect[this.effectIndex].setPositionY(this.battleSprite[this.maxHero + i].getActorY() + 10);
                            this.Effect[this.effectIndex].setAction((short)1, (byte)(-1), true);
                            this.Effect[this.effectIndex].setVisible(true);
                            this.initBuffEffect(this.maxHero + i, false, this.F_Enemy_Pro[i << 1][ENEMY_HP]);
                            this.F_Enemy_Pro[i << 1][ENEMY_HP] = 0;
                            this.battleSprite[this.maxHero + i].setAction(FIGHT_STATE_HURT, (byte)(-1), true);
                        }
                    }
                }
                if (this.battleSprite[this.sprAct[this.sprActIndex][SA_ID]].isCircleFrame(1)) {
                    this.initHeroPosition(this.sprAct[this.sprActIndex][SA_ID]);
                }
                if (this.chekcSkillPlay(this.maxHero) && this.FightSkill[this.maxHero][0].isCircleFrame(1)) {
                    this.initHeroPosition(this.sprAct[this.sprActIndex][SA_ID]);
                    this.isBGBlack = false;
                    this.initEnemyDie();
                    this.stateChange(FIGHT_WIN);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Clears fight slots of a hero slot. Type 1 clears debuffs (ids 100 and up) and any other type
     * clears buffs (ids under 100). num 1 stops after the first cleared pair, other values clear
     * all. The remaining pairs are then packed to the front.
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
     * Clears debuffs whose debuffPro type equals type; only types above 100 match, so buffs and
     * type 100 stay.
     */
    private void removeHeroBuff(final int heroID, final int type) {
        for (int i = 0; i < this.buff_Hero[heroID].length >> 1; ++i) {
            if (type > 100 && this.buff_Hero[heroID][i << 1] != -1 && CWADataManager.debuffPro[this.buff_Hero[heroID][i << 1] % 100][DEBUFF_TYPE] == type) {
                this.buff_Hero[heroID][i << 1] = -1;
                this.buff_Hero[heroID][(i << 1) + 1] = -1;
            }
        }
        this.clearUp(this.buff_Hero[heroID]);
    }

    /**
     * Enemy version of the three-argument removeHeroBuff, taking a sprite index.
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
     * Clears every slot of enemy sprite enemyID whose buff or debuff type equals type.
     */
    private void removeEnemyBuff(final int enemyID, final int type) {
        for (int i = 0; i < this.buff_Enemy[enemyID - this.maxHero].length >> 1; ++i) {
            if (this.buff_Enemy[enemyID - this.maxHero][i << 1] != -1) {
                if (this.buff_Enemy[enemyID - this.maxHero][i << 1] > 99) {
                    if (CWADataManager.debuffPro[this.buff_Enemy[enemyID - this.maxHero][i << 1] % 100][DEBUFF_TYPE] != type) {
                        continue;
                    }
                    this.buff_Enemy[enemyID - this.maxHero][i << 1] = -1;
                    this.buff_Enemy[enemyID - this.maxHero][(i << 1) + 1] = -1;
                }
                else {
                    if (CWADataManager.buffPro[this.buff_Enemy[enemyID - this.maxHero][i << 1] % 100][BUFF_TYPE] != type) {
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
        // Example: pairs (5,2), empty, (7,1), empty become (5,2), (7,1), empty, empty, with their
        // order kept.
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
     * True when sprite sprID ignores the hit. That is the case when it holds the immunity buff for
     * the skill's property type (type + 8, type 5 for a plain attack), or when a skill of H_TYPE 3
     * or 4 meets BUFF_IMM_DEBUFF. Skills of type -1 are not blocked.
     */
    private boolean isImmunoHurt(final int sprID, final int skillID) {
        boolean isImmuno = false;
        int skillPro;
        if (skillID == -1) {
            skillPro = 5;
        }
        else {
            skillPro = CWADataManager.skill[skillID][SKILL_PRO_TYPE];
        }
        if (skillPro != -1) {
            if (sprID >= this.maxHero) {
                if (this.CheckEnemyBuff(sprID - this.maxHero, skillPro + 8) != 0 || (skillID != -1 && this.CheckEnemyBuff(sprID - this.maxHero, BUFF_IMM_DEBUFF) != 0 && (CWADataManager.skill[skillID][SKILL_H_TYPE] == 3 || CWADataManager.skill[skillID][SKILL_H_TYPE] == 4))) {
                    isImmuno = true;
                }
            }
            else if (this.CheckHeroBuff(sprID, skillPro + 8) != 0 || (skillID != -1 && this.CheckHeroBuff(sprID, BUFF_IMM_DEBUFF) != 0 && (CWADataManager.skill[skillID][SKILL_H_TYPE] == 3 || CWADataManager.skill[skillID][SKILL_H_TYPE] == 4))) {
                isImmuno = true;
            }
        }
        return isImmuno;
    }

    /**
     * Gives the current enemy slot a skill: a boss picks one of skill columns 11..13 at random,
     * others use ENEMY_SKILL1. getSkillObj picks the target, and enemyBuffSkillAI may replace a
     * buff skill whose buff is already in place.
     */
    private void initEnemySkillAction() {
        this.sprAct[this.sprActIndex][SA_ACT] = con_ji;
        if (this.CheckEnemyBuff(this.sprAct[this.sprActIndex][SA_ID] - this.maxHero, BUFF_REATK_MAGIC) != 0 && this.sprActIndex == this.spriteSpeed.length - 1) {
            this.magAtkTwice = true;
        }
        if (CWAEventScript.isBOSSFight) {
            this.sprAct[this.sprActIndex][SA_SKILLID] = this.F_Enemy_Pro[this.spriteSpeed[this.sprActIndex][0] - this.maxHero << 1][CWATools.getRandom(0, 2) + 11];
        }
        else {
            this.sprAct[this.sprActIndex][SA_SKILLID] = this.F_Enemy_Pro[this.spriteSpeed[this.sprActIndex][0] - this.maxHero << 1][ENEMY_SKILL1];
        }
        // Repeat magic only applies to damaging skills.
        if (CWADataManager.skill[this.sprAct[this.sprActIndex][SA_SKILLID]][SKILL_H_XISHU] <= 0) {
            this.magAtkTwice = false;
        }
        this.sprAct[this.sprActIndex][SA_A_OBJ] = this.getSkillObj(this.sprAct[this.sprActIndex][SA_ID] - this.maxHero, this.sprAct[this.sprActIndex][SA_SKILLID]);
        this.sprAct[this.sprActIndex][SA_SKILLID] = this.enemyBuffSkillAI(this.sprAct[this.sprActIndex][SA_ID], this.sprAct[this.sprActIndex][SA_SKILLID], this.sprAct[this.sprActIndex][SA_A_OBJ]);
        this.bossSkillIndex = 0;
    }

    /**
     * Gives the current enemy slot a physical attack on a random living hero, or on all heroes
     * with BUFF_MULTI_PHY. From slot 0, BUFF_REATK_PHY makes it attack twice.
     */
    private void initEnemyPHYAction() {
        this.sprAct[this.sprActIndex][SA_ACT] = con_gong;
        if (this.CheckEnemyBuff(this.sprAct[this.sprActIndex][SA_ID] - this.maxHero, BUFF_REATK_PHY) != 0 && this.sprActIndex == 0) {
            this.phyAtkTwice = true;
        }
        if (this.CheckEnemyBuff(this.sprAct[this.sprActIndex][SA_ID] - this.maxHero, BUFF_MULTI_PHY) != 0) {
            this.sprAct[this.sprActIndex][SA_A_OBJ] = -100;
        }
        else {
            this.sprAct[this.sprActIndex][SA_A_OBJ] = this.getRanHeroID(CWATools.getRandom(0, this.maxHero - 1));
        }
    }

    /**
     * Counts a kill of enemy data id enemyID for every active task (state 2) of completion type 2
     * that targets it. Reaching the required number caps the count, shows the completion dialog
     * and updates the task and the NPCs.
     */
    private void checkTaskEnemyKill(final int enemyID) {
        for (int i = 0; i < CWADataManager.taskInfo.length; ++i) {
            if (!CWAEventScript.isBOSSFight) {
                if (CWADataManager.taskInfo[i][TASK_STATE] == 2 && CWADataManager.taskInfo[i][TASK_COM_TYPE] == 2 && CWADataManager.taskInfo[i][TASK_COM_ID] == enemyID) {
                    CWADataManager.taskInfo[i][TASK_CUR_NUM]++;
                    if (CWADataManager.taskInfo[i][TASK_CUR_NUM] >= CWADataManager.taskInfo[i][TASK_ALL_NUM]) {
                        CWADataManager.taskInfo[i][TASK_CUR_NUM] = CWADataManager.taskInfo[i][TASK_ALL_NUM];
                        Dialog.getInstance().initSysDouble("\u5b8c\u6210\u4efb\u52a1", CWADataManager.taskStr[i][0]);
                        Dialog.getInstance().setGame(getInstance());
                        HeroControl.updateTaskState(i, 1);
                        GameManager.getInstance().checkInitNPC();
                    }
                }
            }
        }
    }

	/**
	 * 算圖
	 */
	private void drawBattleActor(Graphics g) {
		// Layer order: skill bottoms under everything, then combatants in draw order, each hero
		// with star spirit, back weapon, body, front weapon and bars. Skill effects, dissolves and
		// sparks go on top. Dead enemies are not drawn.
		for (int i = 0; i < FightSkill.length; i++)
			for (int j = 0; j < FightSkill[i].length; j++) {
				SkillBottom[i][j].drawSprite(g, 0, 0);
			}
		for (int i = 0; i < spriteSort.length; i++) {
			if (spriteSort[i] < maxHero) {
				if (HeroControl.heroXXID[HeroID[spriteSort[i]]] != -1)
					xxEffect[spriteSort[i]].drawSprite(g, 0, 0);
				heroWeaponT[spriteSort[i]].drawSprite(g, 0, 0);
				battleSprite[spriteSort[i]].drawSprite(g, 0, 0);
				heroWeaponB[spriteSort[i]].drawSprite(g, 0, 0);
				drawHerofightPro(g, (short) (spriteSort[i]));
			} else {
				if (battleSprite[spriteSort[i]].getAction() != FIGHT_STATE_DEAD) {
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

	/**
	 * Draws a status bar: the 81x7 frame from barBG, then one line per colour of
	 * heroProColor[type], filled to curValuse * 74 / maxf pixels. Example: 50 of 200 fills 18
	 * pixels. h shifts the bar down so the HP and MP bars stack.
	 */
	private void drawPro(Graphics g, int spriteIndex, int h, int maxf,
			int curValuse, int type, int x, int y) {
		g.drawRegion(barBG, 0, 0, 81, 7, 0, x, y + h,
				Graphics.HCENTER | Graphics.TOP);
		for (int j = 0; j < MenuUI.heroProColor[type].length; j++) {
			g.setColor(MenuUI.heroProColor[type][j]);
			if (curValuse > 0) {
				g.drawLine(x - 37, y + j + h + 1, x
						- 37 + ((curValuse * 74) / maxf), y + j
						+ h + 1);
			}
		}
	}

	/**
	 * Draws current and maximum values: the number, a separator glyph cut from cell 11 of the
	 * number image, and the maximum 5 pixels to the right.
	 */
	private void drawProNum(Graphics g, int maxf, int curValuse, int x, int y) {
		CWADraw.drawNum(g, curValuse, x, y, 0, 10);
		g.drawRegion(CWADraw.number[0], 10 * 11, 0, 10, 14, 0, x + 3, y,
				Graphics.HCENTER | Graphics.VCENTER);
		CWADraw.drawNum(g, maxf, x + 5, y, 0, 6);
	}

	/**
	 * Bars and buff icons above a hero, hidden while an action resolves. Up to four buff icons sit
	 * 20 pixels apart, and debuffs 100..106 and 112 also show their stack count.
	 */
	private void drawHerofightPro(Graphics g, short heroIndex) {
		if (curState == FIGHT_FIGHT)
			return;
		// 血量
		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_HP],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_HP], 0, battleSprite[heroIndex]
						.getActorX(), battleSprite[heroIndex].getActorY());
		// 精元
		drawPro(g, heroIndex, 7, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_MP],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_MP], 1, battleSprite[heroIndex]
						.getActorX(), battleSprite[heroIndex].getActorY());
		for (int j = 0; j < buff_Hero[heroIndex].length / 2; j++) {
			if (buff_Hero[heroIndex][j * 2] != -1) {
				CWASprActor b = skillIcon[heroIndex * 4 + 8 + 2 + j];
				short buffIcon=getBuffIcon(buff_Hero[heroIndex][j * 2]);
				int barX=j * 20 + (battleSprite[heroIndex].getActorX() - 39);
				int actorY=battleSprite[heroIndex].getActorY();
				b.drawSprite(g, buffIcon,
						(byte) -1,
						barX ,
						actorY + (MenuUI.heroProColor[1].length + 2) * 2);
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

	/**
	 * Enemy HP bar and buff icons; debuff stacks show only when above 1.
	 */
	private void drawEnemyfightPro(Graphics g, short enemyIndex) {
		if (curState == FIGHT_FIGHT)
			return;
		// 討伐條
		drawPro(g, enemyIndex, 0, F_Enemy_Pro[(enemyIndex - maxHero) * 2 + 1][ENEMY_HP],
				F_Enemy_Pro[(enemyIndex - maxHero) * 2][ENEMY_HP], 0,
				battleSprite[enemyIndex].getActorX(), battleSprite[enemyIndex].getActorY());

		for (int j = 0; j < buff_Enemy[enemyIndex - maxHero].length / 2; j++) {
			if (buff_Enemy[enemyIndex - maxHero][j * 2] != -1) {
				skillIcon[enemyIndex * 4 + 22 + j]
						.drawSprite(
								g,
								getBuffIcon(buff_Enemy[enemyIndex
										- maxHero][j * 2]),
								(byte) -1,
								battleSprite[enemyIndex].getActorX()
										- 39 + j * 20,
								battleSprite[enemyIndex].getActorY()
										+ (MenuUI.heroProColor[1].length + 2));
				if (buff_Enemy[enemyIndex - maxHero][j * 2] > 99
						&& buff_Enemy[enemyIndex - maxHero][j * 2 + 1] > 1)
					CWADraw.drawNum(g, buff_Enemy[enemyIndex - maxHero][j * 2 + 1],
							battleSprite[enemyIndex].getActorX()
									- 39 + j * 20,
							battleSprite[enemyIndex].getActorY()
									+ (MenuUI.heroProColor[1].length + 2) + 20, 0, 36);
			}
		}
	}

	/**
	 * Command panel stats for the acting hero: anger, HP and MP bars with numbers at fixed
	 * positions, plus the portrait.
	 */
	private void drawHerofightProNum(Graphics g, short heroIndex) {

		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_ANGER],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_ANGER], 2, 379, 340);
		drawProNum(g, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_ANGER],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_ANGER], 379,
				343);
		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_HP],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_HP], 0, 379, 310);
		drawProNum(g, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_HP],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_HP], 379,
				313);
		drawPro(g, heroIndex, 0, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_MP],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_MP], 1, 379, 325);
		drawProNum(g, HeroControl.f_heroPro[HeroID[heroIndex]][HERO_MP],
				HeroControl.n_heroPro[HeroID[heroIndex]][HERO_MP], 379,
				328);

		heroHead.drawSprite(g, (short) (HeroID[heroIndex] + 3), (byte) -1,
				(getWidth() >> 1) - 100, getHeight() - 52);

	}

	// //// 出招選技能相關

	private short getXXSkillID(int xXID) {
		// Skill id attached to a star spirit id.
		return CWADataManager.XingXiuPro[xXID][XX_SKILL];
	}

	// ////// 選怪 用 ////////
	private void keySetEnemy() {
		// Target selection among enemies. Confirm, by key or by touch, writes the command, the
		// target sprite (or -100) and the skill or item id into the slot, then returns to
		// FIGHT_WAIT on the next slot. The horizontal key pairs cycle through living enemies with
		// wrap-around; a whole-side target does not move.
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();
		} else if (isKeyDown(196640)
				|| isCheckSetEnemy()) {
			sprAct[sprActIndex][SA_ACT] = console.getAction();
			// curEnemyID is an enemy slot, so maxHero is added to store a sprite index.
			if (curEnemyID != -100)
				sprAct[sprActIndex][SA_A_OBJ] = curEnemyID + maxHero;
			else
				sprAct[sprActIndex][SA_A_OBJ] = curEnemyID;

			switch (console.getAction()) {
			// 技能
			case con_ji:
				sprAct[sprActIndex][SA_SKILLID] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2];
				// Repeat magic is only set when this hero acts in the last slot.
				if (CWADataManager.skill[sprAct[sprActIndex][SA_SKILLID]][SKILL_H_XISHU] > 0
						&& CheckHeroBuff(sprAct[sprActIndex][SA_ID], BUFF_REATK_MAGIC) != 0)
					if (sprActIndex == spriteSpeed.length - 1) {
						magAtkTwice = true;
					}
				break;
			// 道具
			case con_wu:
				sprAct[sprActIndex][SA_SKILLID] = skillIndex + 800;
				// Reserving the item here keeps another hero from choosing the last copy in the
				// same round.
				medCount[sprAct[sprActIndex][SA_ID]] = sprAct[sprActIndex][SA_SKILLID];
				break;
			// 星修
			case con_xing:
				int xXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]];
				sprAct[sprActIndex][SA_SKILLID] = CWADataManager.XingXiuPro[xXId][XX_SKILL];
				break;
			default:
				break;
			}
			stateChange(FIGHT_WAIT);
			sprActIndex++;
		} else if (isKeyDown(4)
				|| isKeyDown(4096)) {
			if (curEnemyID != -100) {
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
			// With no direction key pressed, touching one of the selected enemy's buff icons
			// resets the scrolling text counter.
			if(curEnemyID!=-100&&getCurShowDes((short) (curEnemyID + maxHero)))
			MenuUI.wordsRolCount[0] = 0;
		}
	}

	/**
	 * Draws the selection arrow right of the chosen enemy, or of every living enemy for a group
	 * target. It shifts 4 pixels while gameCount % 10 is 6..9, so it flickers on 4 of every 10
	 * frames.
	 */
	private void drawSetEnemy(Graphics g) {
		if (curEnemyID == -100) {
			for (int i = 0; i < maxEnemy; i++) {
				if (F_Enemy_Pro[i * 2][ENEMY_HP] > 0) {
					g.drawRegion(level_arr, 33, 0, 33, 36, 0,
							battleSprite[(maxHero + i)].getViewX()
									+ battleSprite[(maxHero + i)].getViewW()
									+ ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
							battleSprite[(maxHero + i)].getViewY()
									+ (battleSprite[(maxHero + i)]
											.getViewH() >> 1),
							Graphics.VCENTER | Graphics.LEFT);
				}
			}
			return;
		} else {
			g.drawRegion(level_arr, 33, 0, 33, 36, 0,
					battleSprite[(maxHero + curEnemyID)].getViewX()
							+ battleSprite[(maxHero + curEnemyID)]
									.getViewW()
							+ ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
					battleSprite[(maxHero + curEnemyID)].getViewY()
							+ (battleSprite[(maxHero + curEnemyID)]
									.getViewH() >> 1),
					Graphics.VCENTER | Graphics.LEFT);
		}

	}

	// //////////// 選人用 /////////

	private void keySetHero() {
		// Target selection among heroes, like keySetEnemy. Cycling skips dead heroes, except with
		// the revive item (cell 6) or a star skill, where it visits only dead ones.
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();
		} else if (isKeyDown(196640) || isCheckSetHero()) {

			sprAct[sprActIndex][SA_ACT] = console.getAction();
			sprAct[sprActIndex][SA_A_OBJ] = curHeroID;
			switch (console.getAction()) {
			// 技能
			case con_ji:
				sprAct[sprActIndex][SA_SKILLID] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2];
				break;
			// 道具
			case con_wu:
				sprAct[sprActIndex][SA_SKILLID] = skillIndex + 800;
				medCount[sprAct[sprActIndex][SA_ID]] = sprAct[sprActIndex][SA_SKILLID];
				break;
			// 星修
			case con_xing:
				int xXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]];
				sprAct[sprActIndex][SA_SKILLID] = CWADataManager.XingXiuPro[xXId][XX_SKILL];
				break;
			default:
				break;
			}
			stateChange(FIGHT_WAIT);
			sprActIndex++;
		} else if (isKeyDown(4100)) {
			if (curHeroID != -100) {
				curHeroID--;
				if (curHeroID < 0)
					curHeroID = maxHero - 1;
				if ((console.getAction() == con_wu && skillIndex == 6)
						|| console.getAction() == con_xing)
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
				if ((console.getAction() == con_wu && skillIndex == 6)
						|| console.getAction() == con_xing) {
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

	/**
	 * Same arrow as drawSetEnemy, but left of the hero and from the other half of level_arr.
	 */
	private void drawSetHero(Graphics g, int curIDView) {
		if (curIDView == -100) {
			for (int i = 0; i < maxHero; i++) {
				if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > 0) {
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
					battleSprite[curIDView].getViewX()
							- ((MainCanvas.gameCount % 10 > 5) ? 4 : 0),
					battleSprite[curIDView].getViewY()
							+ (battleSprite[curIDView].getViewH() >> 1),
					Graphics.VCENTER | Graphics.RIGHT);
		}
	}

	// 技能選單
	private void drawHeroSkill(Graphics g, int heroIndex) {
		// Skill grid in three columns of 65 pixels from (256, 112). Cell i shows skill pair i of
		// skillLearnLv, with skillBan instead of the icon while the hero's level is too low. The
		// cell after the last skill is the return button.
		proBG[1].drawSprite(g, con_skillBG, (byte) -1, getWidth() / 2,
				getHeight() / 2);
		for (int i = 0; i <= HeroControl.skillLearnLv[HeroID[heroIndex]].length / 2; i++) {
			if (i == HeroControl.skillLearnLv[HeroID[heroIndex]].length / 2)
				proBG[9].drawSprite(g, con_return, (byte) -1, 256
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
			proBG[i + 10].drawSprite(g, con_UNch, (byte) -1, 256
					+ 65 * (i % 3), 112
					+ 65 * (i / 3));
		}
	}

	/**
	 * Skill grid keys. Confirming the return cell goes back to the console. Otherwise the skill
	 * needs the hero's level and enough MP, then the target state is chosen as for star skills in
	 * keyConsole. The direction keys move the cursor modulo 9: rows by 3, columns by 1.
	 */
	private void keyHeroSkill() {
		if (isKeyDown(196640) || isTouchSkill()) {

			if (skillIndex == (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]].length / 2))// 選到後退
			{
				CWAMusicEffect.playSoundEffect(5);
				console.setAction(con_gong, (byte) -1, true);
				stateChange(FIGHT_CONSOLE);
			} else {
				CWAMusicEffect.playSoundEffect(3);
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2 + 1] > HeroControl.getHeroLv(HeroID[sprAct[sprActIndex][SA_ID]])) {
					Dialog.getInstance()
							.initDialog((byte) 3,
									"\u7b49\u7ea7\u4e0d\u8db3");
					Dialog.getInstance().setGame(getInstance());

				} else {
					if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_MP] < CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2]][SKILL_COST_MP]) {
						Dialog.getInstance()
					.initDialog((byte) 3,
							"\u7cbe\u5143\u4e0d\u8db3");
							Dialog.getInstance().setGame(getInstance());
					} else {
						if (CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2]][SKILL_ATK_NUM] == 2)//全體技能
						{
							if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2])==0)
								curHeroID=-100;
								else
								curEnemyID=-100;
						} else {
							int stkType=getSkillType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2]);
							if(stkType!=-1 && CheckHeroBuff(sprAct[sprActIndex][SA_ID], stkType+14 )!=0){
								if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2])==0)
								curHeroID=-100;
								else
								curEnemyID=-100;
							}else if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2])==0)
								curHeroID = getRanHeroID(0);
							else
								curEnemyID = getNextEnemyID(0);
						}
						if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex * 2])==0)
							stateChange(FIGHT_HERO);
						else
							stateChange(FIGHT_ENEMY);
					}
				}

			}
		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction(con_gong, (byte) -1, true);
			stateChange(FIGHT_CONSOLE);
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// Example: cursor 1 moving by a row this way becomes (1 + 9 - 3) % 9 = 7.
			skillIndex = (short) ((skillIndex + (3 * 3) - 3) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			skillIndex = (short) ((skillIndex + (3 * 3) + 3) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		} else if (isKeyDown(16)
				|| isKeyDown(16384)) {
			skillIndex = (short) ((skillIndex + (3 * 3) - 1) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		} else if (isKeyDown(64)
				|| isKeyDown(32768)) {
			skillIndex = (short) ((skillIndex + (3 * 3) + 1) % (3 * 3));
			initSkillScroll();
			setSkillMessage();
		}
	}

	public short getSkillIconID(int skillID) {
		return CWADataManager.skill[skillID][SKILL_ICON];
	}

	private short getBuffIcon(int buffID) {
		// 大於 99 為減益狀態
		return buffID > 99 ? CWADataManager.debuffPro[buffID % 100][DEBUFF_ICON] : CWADataManager.buffPro[buffID % 100][BUFF_ICON];
	}

	/**
	 * Icon of battle item index itemID in item group 8.
	 */
	private short getMedianIcon(int itemID) {
		return CWADataManager.gameItem[8][itemID][1];
	}

	/** 键盘控制技能道具页面 **/
	private void keyFightItem() {
		// Item grid keys: cells 0..7 are battle items 800..807 and cell 8 is return.
		if (isShopPop || isShop) {
			return;
		}
		if (isKeyDown(196640) || isTouchSkill()) {
			if (skillIndex == 8) {
				CWAMusicEffect.playSoundEffect(5);
				stateChange(FIGHT_CONSOLE);
			} else {
				// 检查使用物品数量（数量不足时显示商店页面）
				CWAMusicEffect.playSoundEffect(3);
				// Stock is the inventory count minus copies reserved by other heroes this round;
				// for example, two owned and one reserved leaves one. With none left, the shop
				// opens at quantity 1.
				if (HeroControl.getItemNum(800 + skillIndex, -1) - getBattleUsedMed(800 + skillIndex) > 0) {
					switch (skillIndex) {
						// Cell 5 targets an enemy, cell 6 revives a dead hero, and cell 7 is the
						// kill item, refused in scripted loss fights. Other cells target a living
						// hero.
						case 5: {
							curEnemyID = getNextEnemyID(0);
							stateChange(FIGHT_ENEMY);
						}
							break;

						case 6: {
							if (checkHeroDead()) {
								curHeroID = getDeadHeroID(0);
								stateChange(FIGHT_HERO);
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
								// The kill item plays smseffect action 0; update starts the kill
								// effect and takes the item when the effect finishes. Column 1 of
								// the slot is SA_ACT, set to con_po.
								smseffect.setAction((short) 0, (byte) -1, true);
								smseffect.setVisible(true);
								sprAct[sprActIndex][1] = 8;
								stateChange(FIGHT_RUN);
							}
							break;
						default: {
							curHeroID = getRanHeroID(0);
							stateChange(FIGHT_HERO);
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
			console.setAction(con_gong, (byte) -1, true);
			stateChange(FIGHT_CONSOLE);
		} else if (isKeyDown(4) || isKeyDown(4096)) {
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
		// Item grid: the same 65-pixel cells as the skill grid, with each item's count in the
		// lower right.
		proBG[1].drawSprite(g, con_skillBG, (byte) -1, getWidth() >> 1, getHeight() >> 1);
		for (int i = 0; i <= 8; i++) {
			if (i == 8) {
				proBG[9].drawSprite(g, con_return, (byte) -1, 225 + i % 3 * 65 + 31, 80 + i / 3 * 65 + 32);
			} else {
				skillIcon[i].drawSprite(g, getMedianIcon((short) i), (byte) 10, 225 + i % 3 * 65 + 31, 80 + i / 3 * 65 + 32);
			}
			proBG[10 + i].drawSprite(g, con_UNch, (byte) -1, 225 + i % 3 * 65 + 31, 80 + i / 3 * 65 + 32);
			if (i < 8) {
				CWADraw.drawNum(g, HeroControl.getItemNum(800 + i, -1), 225 + i % 3 * 65 + 50, 80 + i / 3 * 65 + 48, 5, 3);
			}
		}
	}

	/** 商店弹出画面绘制(类似询问是否购买) **/
	private void drawShopPop(Graphics g) {
		// Dimmed overlay asking whether to buy the item under the cursor.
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
		// Confirm moves from the prompt to the quantity screen at 1; back closes the prompt.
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
		// Quantity screen; the price is the item's column 0 times 2 times the quantity, so price
		// 10 and quantity 3 cost 60.
		if (isShop) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, shopBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
			CWADraw.drawString(g, "购买" + CWADataManager.itemName[8][skillIndex][0], getWidth() >> 1, (getHeight() >> 1) - getFontHeight() - 20, 33,
					0);
			CWADraw.drawImage(g, shopCountShow, 0, getWidth() >> 1, getHeight() >> 1, 3);
			CWADraw.drawNum(g, shopCount, getWidth() >> 1, getHeight() >> 1, 0, 3);

			CWADraw.drawString(g, "花费金钱 : ", getWidth() >> 1, (getHeight() >> 1) + getFontHeight(), 24, 0);

			CWADraw.drawNum(g, CWADataManager.gameItem[8][skillIndex][0] * 2 * shopCount, getWidth() >> 1,
					(getHeight() >> 1) + getFontHeight() + ((getFontHeight() - CWADraw.NUM_INDEX[0][1]) >> 1), 0, 20);
			proBG[9].drawSprite(g, (short) 2, (byte) -1, (getWidth() >> 1) + 178, (getHeight() >> 1) + 65);
			proBG[10].drawSprite(g, (short) 3, (byte) -1, (getWidth() >> 1) - 178, (getHeight() >> 1) + 65);
		}
	}

	/** 商店键盘操作 **/
	private void keyShop() {
		// Confirm spends the money through changeMoney and adds the items; when changeMoney
		// returns false, the SMS purchase page opens. The arrows set shopState, which then changes
		// the quantity by one per frame until another touch resets it.
		if (isShop) {
			if (isKeyDown(196640) || isTouchUp(118, 220, 50, 50)) {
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
		// Returns hero slot i to its formation spot with a pose chosen by HP: above 30 percent
		// waiting, above 0 weak, otherwise dead. Example: 300 of 1000 is not above 300, so the
		// hero is weak. -100 resets every hero.
		if (i == -100) {
			for (int j = 0; j < maxHero; j++) {
				initHeroPosition(j);
			}
			return;
		}
		if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > HeroControl.f_heroPro[HeroID[i]][HERO_HP] * 30 / 100) {
			setHeroAction(i, FIGHT_STATE_WAIT);
		} else if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > 0) {
			setHeroAction(i, FIGHT_STATE_WEAK);
		} else {
			setHeroAction(i, FIGHT_STATE_DEAD);
		}
		setHeroPostion(i, (getWidth() >> 1) + spriteXY[maxHero - 1][i][0], (getHeight() >> 1) + spriteXY[maxHero - 1][i][1]);
		setHeroVisible(i, true);
	}

	/** 设置敌人出场坐标 **/
	private void initEnemyPosition(int bid) {
		// Returns an enemy sprite to its mirrored formation spot in the waiting pose; -100 resets
		// every enemy.
		if (bid == -100) {
			for (int i = maxHero; i < maxHero + maxEnemy; i++) {
				initEnemyPosition(i);
			}
			return;
		}
		if (battleSprite[bid].getAction() != FIGHT_STATE_WAIT) {
			battleSprite[bid].setAction(FIGHT_STATE_WAIT, (byte) -1, true);
		}
		battleSprite[bid].setPosition((getWidth() >> 1) - spriteXY[maxEnemy - 1][bid - maxHero][0], (getHeight() >> 1) + spriteXY[maxEnemy - 1][bid - maxHero][1]);
		battleSprite[bid].setVisible(true);
	}

	/** 战斗中数字显示 **/
	private void drawBattleNum(Graphics g) {
		// Draws each live entry and counts its frames down; with 10 frames the number rises 10
		// pixels over its life because the count is added to y.
		for (int i = 0; i < atkValuse.length; i++) {
			if (atkValuse[i][0] > 0) {
				drawBattleNum(g, i);
				atkValuse[i][0]--;
			}
		}
	}

	/**
	 * Draws one entry at its sprite's position, choosing label or number style from the value and
	 * critical flag.
	 */
	private void drawBattleNum(Graphics g, int i) {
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
		// Experience for one enemy: base x loses 10 percent per level the hero is above the enemy
		// (gains when below), floored at 5 percent of x and then at 1. Example: x 22 and hero 2
		// levels above gives 22 - 440 / 100 = 18. Hero 15 levels above gives -11, so the floor 22
		// * 5 / 100 = 1 applies.
		int xz = x - (heroLv - enemyLv) * 10 * x / 100;
		xz = xz > x * 5 / 100 ? xz : x * 5 / 100;
		xz = xz <= 1 ? 1 : xz;
		return xz;

	}

	/** 获得攻击数值 **/
	private int getAtkValuse(int myatk, int enemydef, int atk, boolean isCrit, int reduseHurt, int proHurtAdd, int AtkAdd, int hurtAdd) {
		// The bonus terms are scaled by atk squared over def, in percent. enemydef must not be 0.
		// A critical hit adds 50 before scaling.
		return ((atk - reduseHurt + proHurtAdd + AtkAdd + hurtAdd) + (isCrit ? 50 : 0)) * (myatk * myatk / enemydef) / 100;
	}

	/** 死亡动画设置 **/
	private void initEnemyDie(int bid) {
		// The dead-pose test makes this run once per dead enemy: it plays the dissolve, hides the
		// sprite and sets HP to exactly 0.
		if (battleSprite[bid].getAction() != FIGHT_STATE_DEAD) {
			deadEffect[bid - maxHero].setPosition(battleSprite[bid].getActorX(), battleSprite[bid].getActorY());
			if (deadEffect[bid - maxHero].getAction() != 4) {
				deadEffect[bid - maxHero].setAction((short) 4, (byte) -1, true);
			}

			deadEffect[bid - maxHero].setVisible(true);
			battleSprite[bid].setAction(FIGHT_STATE_DEAD, (byte) -1, true);
			battleSprite[bid].setVisible(false);
			F_Enemy_Pro[bid - maxHero << 1][ENEMY_HP] = 0;
		}
	}

	/** 战斗结束后，按键事件设计 **/
	private void keyFightWin() {
		// Victory steps, one per call while no dialog is open. First each hero's experience (a
		// dead hero comes back with 1 HP), then the money, then one dialog per dropped item. An
		// item step reads the id from the entry after the count and skips past it. When the index
		// reaches the end of the list, the battle is released and the world resumes.
		if (fightWinIndex == fightWinBox.length) {
			release();
			if (CWAEventScript.isBOSSFight) {
				GameWorld.closeShutter(GAMESTATE_RUN_FILM);
				CWAEventScript.getInstance().runScript();
				CWAEventScript.isBOSSFight = false;
			} else {
				GameWorld.closeShutter(GAMESTATE_RUN_SCENE);
			}
			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
		} else {
			fightWinIndex++;
			if (fightWinIndex < maxHero) {
				updateXXTrigPro(HeroID[fightWinIndex], true);
				if (HeroControl.n_heroPro[HeroID[fightWinIndex]][HERO_HP] <= 0) {
					HeroControl.n_heroPro[HeroID[fightWinIndex]][HERO_HP] = 1;
				}
				Dialog.getInstance().initGetPrise(fightWinIndex, EXCEPTION, 0, fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(GameBattle.getInstance());
				initHeroPosition(fightWinIndex);
			} else if (fightWinIndex == maxHero) {
				Dialog.getInstance().initGetPrise(-1, MONEY, 0, fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(GameBattle.getInstance());
			} else if (fightWinIndex < fightWinBox.length) {
				// Example: two heroes and one drop give five entries. Index 3 shows the item id at
				// 4 and moves to 4; the next call moves to 5 and shows nothing; the call after
				// that ends the battle.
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
		// Draws a band of height h centred on y H, alternating between two colours as h counts
		// down.
		CWADraw.fillRect(g, h % 2 == 0 ? 0xffffff : 0xcdeab9, 0, H - (h >> 1), getWidth(), h);
	}

	/**
	 * Starts a band 25 pixels above the sprite's position in the next ring slot, overwriting the
	 * oldest band after ten.
	 */
	private void initFlicker(int i, boolean isView_In_All) {
		flicker[flickerIndex][0] = flickerH;
		flicker[flickerIndex][1] = (short) (battleSprite[i].getActorY() - 25);
		flickerIndex++;
		if (flickerIndex >= flicker.length) {
			flickerIndex = 0;
		}
	}

	/** 技能卷轴初始化 **/
	private void initSkillScroll() {
		// Fills the scrolling text with the skill name, or with the level needed to learn it; cell
		// 8 shows the return text.
		if (skillIndex != 8) {
			if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][(skillIndex << 1) + 1] > HeroControl
					.getHeroLv(HeroID[sprAct[sprActIndex][SA_ID]])) {
				MenuUI.smsIntro_add(("学习等级:" + HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][(skillIndex << 1) + 1] + " ").toCharArray(), 220);
			} else {
				MenuUI.smsIntro_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][skillIndex << 1]][1] + " ")
						.toCharArray(), 220);
			}
		} else {
			MenuUI.smsIntro_add(("返回上一级菜单 ").toCharArray(), 220);
		}
	}

	/** 协修光环跑马灯初始化 **/
	private void initXXScroll(int skillid) {
		// Scrolling text for a star skill: its name and description.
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
		// Touch grid for the console, 75-pixel cells from (208, 65). Cells 1, 3, 4, 5 and 7 form
		// the cross of commands, and a touch selects the command before confirming it.
		for (int i = 0; i < 9; i++) {
			if (isTouchUp((i % 3) * 75 + 208, (i / 3) * 75 + 65, 75, 75)) {
				switch (i) {
					case 1: {
						console.setAction(con_po, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 3: {
						console.setAction(con_ji, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 4: {
						console.setAction(con_gong, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 5: {
						console.setAction(con_wu, (byte) -1, true);
						setConsoleMes();
					}
						return true;
					case 7: {
						console.setAction(con_xing, (byte) -1, true);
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
		// 65-pixel cells from (225, 80), matching the grids of drawHeroSkill and drawfightItem. A
		// touch moves the cursor and refreshes the texts before confirming.
		for (int i = 0; i < 9; i++) {
			if (isTouchUp((i % 3) * 65 + 225, (i / 3) * 65 + 80, 65, 65)) {
				skillIndex = (short) i;
				if (console.getAction() == con_wu) {
					initMedScroll();
					setItemMessage();
				} else if (console.getAction() == con_ji) {
					initSkillScroll();
					setSkillMessage();
				}
				return true;
			}
		}
		return false;
	}

	private void drawReturn(Graphics g) {
		proBG[9].drawSprite(g, con_return, (byte) -1, 580 + 35, 25);
	}

	/** 返回需要发起攻击动作的类型（1 或 0） **/
	private int getSkillActType(int ind) {
		// Returns 1 (opposing side) for damaging skills and H_TYPE 3, and 0 (caster's own side)
		// otherwise, including every healing skill.
		int type = 0;
		if (CWADataManager.skill[ind][SKILL_H_XISHU] >= 0) {
			if (CWADataManager.skill[ind][SKILL_H_XISHU] > 0) {
				type = 1;
			} else {
				switch (CWADataManager.skill[ind][SKILL_H_TYPE]) {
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
		// With a group target any touch confirms; otherwise touching an enemy sprite selects the
		// next living enemy from it and confirms.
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

	private boolean isCheckSetHero() {
		// With a group target any touch confirms; otherwise touching a hero selects the nearest
		// valid hero from it, dead ones for the revive item.
		if (curHeroID == -100 && isTouchScreen()) {
			return true;
		}
		for (int i = 0; i < maxHero; i++) {
			if (isTouchUp(battleSprite[i].getViewX(),
					battleSprite[i].getViewY(), battleSprite[i].getViewW(),
					battleSprite[i].getViewH())
					&& curHeroID != -100) {
				if (console.getAction() == con_wu && skillIndex == 6) {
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

	/**
	 * Places copy target of row skillId at fixed position XY[index], scattered by up to 50 pixels
	 * each way when isRand is set, and adds the bottom layer for double-layer skills.
	 */
	private void setFightSkill(int skillId, int target, int index, int action,
			int skillIndex, boolean isRand) {
		int _tmpX = XY[index][0] + (isRand ? CWATools.getRandom(-50, 50) : 0);
		int _tmpY = XY[index][1] + (isRand ? CWATools.getRandom(-50, 50) : 0);
		FightSkill[skillId][target].setPosition(_tmpX, _tmpY);
		FightSkill[skillId][target].setVisible(true);
		FightSkill[skillId][target].setAction((byte) action, (byte) -1, true);
		if (CWADataManager.skill[skillIndex][SKILL_DOUBLE_SIGN] == 1) {
			setSkillBottom(skillId, target, index, action + 1, _tmpX, _tmpY);
		}
	}

	/**
	 * Same as the other overload, but positions the copy on sprite index.
	 */
	private void setFightSkill(int skillId, int target, int index, int action,
			int skillIndex) {
		FightSkill[skillId][target].setPosition(battleSprite[index].getActorX(),
				battleSprite[index].getActorY());
		FightSkill[skillId][target].setVisible(true);
		FightSkill[skillId][target].setAction((byte) action, (byte) -1, true);
		if (CWADataManager.skill[skillIndex][SKILL_DOUBLE_SIGN] == 1) {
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

	/**
	 * Retargets the current slot when its single target has died: heroes to the next living hero,
	 * enemies to the next living enemy, keeping the sprite index form.
	 */
	private void getNextAliveSpr(int tarID) {
		if (tarID != -100) {
			// 确认下一个怪物是否存在
			if (isHeroID(tarID)) {
				if (HeroControl.n_heroPro[HeroID[tarID]][HERO_HP] <= 0) {
					sprAct[sprActIndex][SA_A_OBJ] = getRanHeroID(sprAct[sprActIndex][SA_A_OBJ]);
				}
			} else {
				if (F_Enemy_Pro[((tarID - maxHero) << 1)][ENEMY_HP] <= 0) {
					sprAct[sprActIndex][SA_A_OBJ] = maxHero
							+ getNextEnemyID(sprAct[sprActIndex][SA_A_OBJ] - maxHero);
				}
			}
		}
	}

	/**
	 * Starts the kill effect for the current slot: column 1 (SA_ACT) becomes 8 (con_po) and column
	 * 3 (SA_A_OBJ) the group marker.
	 */
	public void initKillEnmy() {
		sprAct[sprActIndex][1] = 8;
		sprAct[sprActIndex][3] = -100;
		ActivitRun(sprAct[sprActIndex][0]);
	}

	/** 主角回血回魔 */
	public void initReliveHero() {
		// Copies columns 0 and 1 from the full stats, stands every hero up, clears all fight slots
		// and restarts the round from slot 0.
		for (int i = 0; i < maxHero; i++) {
			HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
			HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
			setHeroAction(i, (short) 0);
			removeHeroBuff(i, 0, -1);
			removeHeroBuff(i, 1, -1);
		}
		sprActIndex = 0;
		stateChange(FIGHT_WAIT);
	}

	/**
	 * Loss screen. A scripted loss restores HP and returns to the world without a prompt.
	 * Otherwise confirm uses the revive-all item or offers the SMS purchase, and back abandons the
	 * battle for the main menu.
	 */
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

	/**
	 * Kill prompt: confirm plays the kill item's effect when one is owned, otherwise it offers a
	 * purchase; back returns to the previous state.
	 */
	private void keyKillEnemy() {
		if ((isKeyDown(196640) || isTouchUp(438, 192,
				50, 50))
				&& !smseffect.isVisible()) {
			CWAMusicEffect.playSoundEffect(4);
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

	/**
	 * Prompt box sized to the lines in _str plus one, centred, with return and confirm buttons; it
	 * is not drawn in scripted losses.
	 */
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

	/**
	 * Staged group effect. When the first copy of the current wave reaches frame NextSign, the
	 * next wave starts skillPlayTime[wave] copies from column wave * 5. Example: wave 1 adds
	 * copies 5 and 6, wave 2 copies 10..12, wave 3 copies 15 and 16, wave 4 copy 20. Waves after
	 * the first scatter randomly. After wave 4 the counter stays at maxTime until
	 * initMoutleSkillData starts another effect.
	 */
	private void moutleSkillLogic() {
		if (MoutSkillTimmer == -1)
			return;
		if (MoutSkillTimmer >= maxTime) {
			return;
		}
		if (FightSkill[moutleSkillData[0]][MoutSkillTimmer * FightSkillLen]
				.getCurFrame() == NextSign) {
			MoutSkillTimmer++;
			if (moutleSkillData[4] == 1) {// Enemy
				// Copies map to position i % 5, or to i % 5 + 5 on the other side, as
				// moutleSkillData[4] selects.
				for (int i = MoutSkillTimmer * FightSkillLen; i < (MoutSkillTimmer
						* FightSkillLen + skillPlayTime[MoutSkillTimmer]); i++) {
					setFightSkill(
							moutleSkillData[0],
							i,
							i % FightSkillLen,
							moutleSkillData[3] == 84 ? 0
									: CWADataManager.skill[moutleSkillData[3]][SKILL_ACT_ID],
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
									: CWADataManager.skill[moutleSkillData[3]][SKILL_ACT_ID],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			}
			if (MoutSkillTimmer == skillPlayTime.length) {
				MoutSkillTimmer = -1;
			}
		}
	}

	/**
	 * Starts a staged effect in row whoTrig; isHero false places the waves on positions 0..4, true
	 * places them on 5..9.
	 */
	private void initMoutleSkillData(int whoTrig, int skillIndex, boolean isHero) {
		MoutSkillTimmer = 0;
		moutleSkillData[0] = (short) whoTrig;
		moutleSkillData[3] = (short) skillIndex;
		moutleSkillData[4] = (short) (isHero ? 0 : 1);
	}

	/**
	 * True when the staged row has no visible copies; copies that finished a loop are hidden
	 * first. Before any staged effect has started (counter -1) it returns true at once.
	 */
	private boolean chekcSkillPlay(int index) {
		boolean result = true;
		if (MoutSkillTimmer != -1) {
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

	/**
	 * Action a slot may perform. During the star skill phase it is the recorded one. Otherwise a
	 * dead or immobilised combatant gives -1, a hero its recorded action, and an enemy con_gong
	 * when none was recorded. tarID -1 gives -1.
	 */
	private int checkSpriteLive(int tarID, int whoTrig) {
		int action = -1;
		if (trigXXActivity) {
			action = sprAct[whoTrig][SA_ACT];
		} else if (tarID != -1) {
			if (isHeroID(tarID)) {
				if (HeroControl.n_heroPro[HeroID[tarID]][HERO_HP] > 0) {
					if (CheckHeroBuff(tarID, DEBUFF_UNMOVE) == 0) {
						action = sprAct[whoTrig][SA_ACT];
					}
				}
			} else {
				if (F_Enemy_Pro[(tarID - maxHero) << 1][ENEMY_HP] > 0) {
					if (CheckEnemyBuff((tarID - maxHero), DEBUFF_UNMOVE) == 0) {
						action = sprAct[whoTrig][SA_ACT] == -1 ? con_gong
								: sprAct[whoTrig][SA_ACT];
					}
				}
			}
		}
		return action;
	}

	private void initEnemyDie() {
		for (int i = 0; i < maxEnemy; i++) {
			if (F_Enemy_Pro[i << 1][ENEMY_HP] <= 0) {
				initEnemyDie(maxHero + i);
			}
		}
	}

	/**
	 * Sets a hero's body and both weapon layers to matching actions, skipping layers already on
	 * them so their animations do not restart. Example: action 2 gives weapon actions 4 and 5.
	 */
	private void setHeroAction(int heroid, short action) {
		if (heroid < maxHero) {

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

	/**
	 * Moves all three layers to one pixel below the point; during the star skill phase the spirit
	 * follows.
	 */
	private void setHeroPostion(int heroid, int x, int y) {
		if (heroid < maxHero) {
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
		return action == FIGHT_STATE_DEAD ? (byte) -2 : (byte) -1;
	}

	/**
	 * Switches to FIGHT_LOST when every hero is down and returns true. Outside scripted losses it
	 * also remembers the state and shows the revive prompt.
	 */
	private boolean heroDead() {
		if (checkFightLose()) {
			if (CWAEventScript.BOSSFightFail) {
				stateChange(FIGHT_LOST);
			} else {
				reliveState = curState;
				stateChange(FIGHT_LOST);
				initWords(reliveString);
			}
			return true;
		} else {
			return false;
		}
	}

	/** 逃走 */
	private void keyFightEsc() {
		// Escape: updates star spirit counters, releases the battle and returns to the film or the
		// scene.
		for (int i = 0; i < maxHero; i++) {
			updateXXTrigPro(HeroID[i], true);
		}
		release();
		if (CWAEventScript.isBOSSFight) {
			GameWorld.closeShutter(GAMESTATE_RUN_FILM);
			CWAEventScript.getInstance().runScript();
			CWAEventScript.isBOSSFight = false;
		} else {
			GameWorld.closeShutter(GAMESTATE_RUN_SCENE);
		}
		MenuUI.getInstance().menuUIPreLoadResouse();
		GameManager.getInstance().loadSceneControlUI();
		GameManager.getMusic().soundStopAll();
		GameManager.changeMusicToPre();
	}

	/**
	 * A hero steals a random drop (boss columns 18..20, others 14..17) into a reward dialog; an
	 * enemy takes 5 percent of the party's money, 50 of 1000.
	 */
	private void initStealSkill(int heroId, int enemyId, boolean isHero) {
		if (isHero) {
			int itemID;
			if (CWAEventScript.isBOSSFight) {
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

	/**
	 * Orders spriteSort by ascending y, so sprites lower on screen are drawn later and appear in
	 * front.
	 */
	private void sprSort() {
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

	/**
	 * Every equipped spirit loses its XX_AP cost, floored at 0.
	 */
	private void xingXiuReduceAP() {
		for (int i = 0; i < maxHero; i++) {
			if (HeroControl.heroXXID[HeroID[i]] != -1) {
				SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] -= CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[i]]][XX_AP];
				if (SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] < 0) {
					SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] = 0;
				}
			}
		}
	}

	/**
	 * Star skill scale by AP: below 30 gives 90, 70 or more gives 110, anything else 100; AP 50
	 * gives 100.
	 */
	private int getXingXiuPer(int val) {
		int result = 100;
		if (val < 30) {
			result = 90;
		} else if ((val < 30 || val >= 70) && val >= 70) {
			result = 110;
		}
		return result;
	}

	/**
	 * Banner for the highlighted console command; for star skills it adds the skill name and fills
	 * the scrolling text.
	 */
	private void setConsoleMes() {
		switch (console.getAction()) {
		case con_gong:
			fightMessage = "普通攻击";
			break;
		case con_ji:
			fightMessage = "技能";
			break;
		case con_wu:
			fightMessage = "物品";
			break;
		case con_xing:
			fightMessage = "星宿技能";
			if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]] != -1) {
				int _xxID = CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprAct[sprActIndex][SA_ID]]]][XX_SKILL];
				fightMessage = "星宿技能" + " :" + CWADataManager.skillName[_xxID][0];
				initXXScroll(_xxID);
			}

			break;
		case con_po:
			fightMessage = "破";
			break;
		}
	}

	/**
	 * Banner for the highlighted skill cell: return, a level warning, or the name with its MP
	 * cost.
	 */
	private void setSkillMessage() {
		if (skillIndex == 8) {
			fightMessage = "返回";
			return;
		}
		if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][(skillIndex << 1) + 1] > HeroControl
				.getHeroLv(HeroID[sprAct[sprActIndex][SA_ID]])) {
			fightMessage = "等级不足";
		} else {
			fightMessage = CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][(skillIndex << 1)]][0]
					+ " 耗魔:"
					+ CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][SA_ID]]][(skillIndex << 1)]][SKILL_COST_MP];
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
						+ F_Enemy_Pro[curEnemyID << 1][ENEMY_LV];
			} else {
				fightMessage = CWADataManager.enemyName[EnemyID[curEnemyID]]
						+ " 等级:" + F_Enemy_Pro[curEnemyID << 1][ENEMY_LV];
			}
		}
	}

	// 设置战斗信息
	private void setfightMes(){
		// Banner during resolution: the actor's name followed by the command. For skills, only the
		// skill's description column 1 is shown.
		StringBuffer _sb = new StringBuffer();
		if(isHeroID(sprAct[sprActIndex][SA_ID])){
			_sb.append(HeroControl.heroName[HeroID[sprAct[sprActIndex][SA_ID]]]);
		}else{
			if(CWAEventScript.isBOSSFight){
				_sb.append(CWADataManager.BOSSName[sprAct[sprActIndex][SA_ID]-maxHero]);
			}else{
				_sb.append(CWADataManager.enemyName[EnemyID[sprAct[sprActIndex][SA_ID]-maxHero]]);
			}
		}
		switch(sprAct[sprActIndex][SA_ACT]){
		case con_gong:
			_sb.append("普通攻击");
			break;
		case con_ji:
		case con_xing:
			_sb.delete(0, _sb.length());
			_sb.append(CWADataManager.skillName[sprAct[sprActIndex][SA_SKILLID]][1]);
			break;
		case con_wu:
			_sb.append("使用物品");
			break;	
		case con_po:
			_sb.append("施放“破”");
			break;
		}
		fightMessage = _sb.toString();
	}

	// 获取当前buff介绍
	private boolean getCurShowDes(int enemyIndex) {
		
		// Returns true when one of the enemy's occupied buff icons is touched, and remembers which
		// one.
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

	/**
	 * Counts heroes that reserved item medID this round.
	 */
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
		// Ticks one combatant's fight slots after its turn. Damage over time and MP loss are
		// applied once, buff round counts fall by one and expired buffs are removed; debuffs keep
		// their stacks. The battle may end here in victory or with the party falling. Nothing
		// happens during the star skill phase.
		if (trigXXActivity) {
			return;
		}
		if (id < maxHero) {
			
			int loseHP, loseMP;
			
			if (HeroControl.n_heroPro[HeroID[id]][HERO_HP] > 0) {
			
				// The losses are taken once per update, at the first active slot.
				loseHP = CheckHeroBuff(id, DEBUFF_LAST_BLOOD); // check losehp 
				loseMP = CheckHeroBuff(id, DEBUFF_LAST_LMP); // check losemp
				for (int i = 0; i < buff_Hero[id].length >> 1; i++) {
					if (buff_Hero[id][i << 1] == -1) {
						continue;
					}
					
					// Example: maximum HP 800 and DEBUFF_LAST_BLOOD 5 at 2 stacks lose 10 percent,
					// 80 HP; at least 1 is lost.
					if (loseHP > 0) { // 持续扣血
						int _valuse;
						if (((HeroControl.f_heroPro[HeroID[id]][HERO_HP] * loseHP) / 100) > 0) {
							_valuse = (HeroControl.f_heroPro[HeroID[id]][HERO_HP] * loseHP) / 100;
						} else {
							_valuse = 1;
						}
						atkHero(id, _valuse, true);
						initBuffEffect(id, true, _valuse);
						initHeroPosition(id);
						if (heroDead()) {
							return;
						}
					}
					if (loseMP > 0) { // 扣蓝
						int _valuse;
						if (((HeroControl.f_heroPro[HeroID[id]][HERO_MP] * loseMP) / 100) > 0) {
							_valuse = (HeroControl.f_heroPro[HeroID[id]][HERO_MP] * loseMP) / 100;
						} else {
							_valuse =1;
						}
						HeroControl.n_heroPro[HeroID[id]][HERO_MP] -= _valuse;
						if(HeroControl.n_heroPro[HeroID[id]][HERO_MP] <=0){
							HeroControl.n_heroPro[HeroID[id]][HERO_MP]=0;
						}
						initBuffEffect(id, true, _valuse);
					}
					loseHP = loseMP = 0;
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

			if (F_Enemy_Pro[(id - maxHero) << 1][ENEMY_HP] > 0) {

				// Damage over time is dealt once per update, at the first active slot.
				int loseHP = CheckEnemyBuff(id - maxHero, DEBUFF_LAST_BLOOD);

				for (int i = 0; i < buff_Enemy[id - maxHero].length >> 1; i++) {

					if (buff_Enemy[id - maxHero][i << 1] == -1) {
						continue;
					}
					if (loseHP != 0) { // 持续扣血
						int _valuse = (F_Enemy_Pro[((id - maxHero)<<1)+1][ENEMY_HP] * loseHP) / 100;
						atkEnemy(id, ((_valuse > 0) ? _valuse : 1), true);
						if (_valuse <= 0) {
							_valuse = 1;
						}
						initBuffEffect(id, false, _valuse);
						initEnemyDie();
						if (checkFightWin()) {
							stateChange(FIGHT_WIN);
							return;
						}
						loseHP = 0;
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
			stateChange(FIGHT_WIN);
		} else if (heroDead()) {
			;
		}
	}

	/**
	 * Reads a boss file: a UTF name stored into BOSSName[index], a short count, then that many
	 * ints. Returns null after printing the exception when the resource cannot be read.
	 */
	private int[] loadBossData(int bossID, int index) {
		try {
			String path = "/data/boss/" + bossID + ".cwa";
			DataInputStream dis = new DataInputStream(AndroidUtil.getResourceAsStream(path));
			CWADataManager.BOSSName[index] = dis.readUTF();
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

	/**
	 * Chooses an enemy's move. A dead or immobilised enemy, or one with both attack kinds sealed,
	 * gets -1 in SA_ID. With one kind sealed it uses the other. Otherwise ENEMY_SKILL_PER is the
	 * percent chance of a skill.
	 */
	private void initEnemyActivity(int sprIndex) {
		if (isHeroID(sprIndex)) {
			return;
		}else{
			if (F_Enemy_Pro[sprIndex - maxHero<< 1][ENEMY_HP] <= 0
					|| CheckEnemyBuff(sprIndex - maxHero, DEBUFF_UNMOVE) != 0) { // 无事做
				sprAct[sprActIndex][SA_ID] = -1;
				return;
			}

			int phyValuse = CheckEnemyBuff(sprIndex - maxHero, DEBUFF_UNPHY_ATK), // 不能用物理
					magValuse = CheckEnemyBuff(sprIndex - maxHero, DEBUFF_UNMAGIC_ATK); // 不能用魔法

			if (phyValuse != 0 && magValuse != 0) {
				// 无事做
				sprAct[sprActIndex][SA_ID] = -1;
			} else if (phyValuse != 0) {
				// 魔法
				initEnemySkillAction();
			} else if (magValuse != 0) {
				// 物理
				initEnemyPHYAction();
			} else {
				// 随机
				if (CWATools.getRandom(0, 99) < F_Enemy_Pro[sprIndex - maxHero<< 1][ENEMY_SKILL_PER]) {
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
		// A sealed or immobilised hero loses the turn. With the multi-target physical buff the
		// attack covers all enemies; a missing or hero target is replaced by a random living
		// enemy.
		if (CheckHeroBuff(heroIndex, DEBUFF_UNPHY_ATK) != 0 ||// 不能用物理
				CheckHeroBuff(sprAct[sprActIndex][SA_ID], DEBUFF_UNMOVE) != 0) {// 无事做
			return false;
		}

		if (CheckHeroBuff(sprAct[sprActIndex][SA_ID], BUFF_MULTI_PHY) != 0) {
			sprAct[sprActIndex][SA_A_OBJ] = -100;
		} else {
			if (sprAct[sprActIndex][SA_A_OBJ] == -100 || sprAct[sprActIndex][SA_A_OBJ] < maxHero) {
				sprAct[sprActIndex][SA_A_OBJ] = getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			}
		}
		return true;
	}

	// 勇者魔法行动
	private boolean checkHeroMagActivity(int heroIndex, int skillID, boolean isStarSkill) {

		// Steal skills pick a random living enemy. Otherwise sealed casters lose the turn, and
		// group skills or matching multi-target buffs target the whole side. A missing target, or
		// any target during the star phase, is chosen at random from the side getSkillActType
		// gives.
		if (skillID == SKILL_STEAL
			|| skillID == 78   // 这两个技能直接随机选择敌方目标
			) {
			sprAct[sprActIndex][SA_A_OBJ] = getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			return true;
		}

		if (((!isStarSkill && CheckHeroBuff(heroIndex, DEBUFF_UNMAGIC_ATK) != 0) || (isStarSkill && CheckHeroBuff(heroIndex, DEBUFF_LIMIT_START_ATK) != 0)) ||// 不能用魔法
				CheckHeroBuff(heroIndex, DEBUFF_UNMOVE) != 0) {// 无事做
			return false;
		}
		if (isStarSkill&&CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[heroIndex]])][SKILL_ATK_NUM] == 2) {// 群体技能不需要选对象
			sprAct[sprActIndex][SA_A_OBJ] = -100;
			return true;
		} else if (!isStarSkill && CWADataManager.skill[skillID][SKILL_ATK_NUM] == 2) {// 群体技能不需要选对象
			sprAct[sprActIndex][SA_A_OBJ] = -100;
			return true;
		}

		int stkType = getSkillType(skillID);

		if (CWADataManager.skill[skillID][SKILL_ATK_NUM] == 2 || (stkType != -1 && CheckHeroBuff(heroIndex, stkType + 14) != 0)) {
			// 对应魔法无效
			sprAct[sprActIndex][SA_A_OBJ] = -100;
			return true;
		}

		// 以下，计算目标对象
		if (sprAct[sprActIndex][SA_A_OBJ] == -100 || trigXXActivity) {
			if (getSkillActType(skillID) == 0) {
				sprAct[sprActIndex][SA_A_OBJ] = getRanHeroID(CWATools.getRandom(0, maxHero - 1));
			} else {
				sprAct[sprActIndex][SA_A_OBJ] = getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			}
		}

		return true;
	}

	// 勇者道具行动
	private boolean checkHeroItemActivity(int heroIndex) {
		// False when the hero has item use sealed or is immobilised.
		return !(CheckHeroBuff(heroIndex, DEBUFF_UNITEM) != 0 ||// 不能用道具
		CheckHeroBuff(spriteSpeed[sprActIndex][0], DEBUFF_UNMOVE) != 0);
	}

	public void initKill() {
		smseffect.setAction((short) 0, (byte) -1, true);
		smseffect.setVisible(true);
	}

	/**
	 * Plays the revive-all effect, which update applies when it finishes.
	 */
	public void initLoseGame() {
		smseffect.setAction((short) 1, (byte) -1, true);
		smseffect.setVisible(true);
		HeroControl.removeItem(823, 1, -1);
	}

	/**
	 * Back from target selection returns to the screen that led there: the console for attacks and
	 * star skills, or the skill or item grid.
	 */
	private void returnToConsole() {
		switch (console.getAction()) {
		case con_gong:
		case con_xing:
			console.setAction(con_gong, (byte) -1, true);
			stateChange(FIGHT_CONSOLE);
			break;
		case con_ji:
			stateChange(FIGHT_SKILL);
			break;
		case con_wu:
			stateChange(FIGHT_ITEM);
			break;
		}
	}

	/**
	 * Star skill trigger counter of a global hero id, kept in XX_RTIG_PRO. After a fight a nonzero
	 * value counts down by one. At 0, or when isFight is false, a new value is rolled by AP: 90 or
	 * more gives 1..2, 70 or more 3..5, 40 or more 6..8, else 8..11. A value of 2 reaches 0 after
	 * two fights and fires at the start of the third.
	 */
	public void updateXXTrigPro(int heroIndex, boolean isFight) {
		if (heroIndex == -1 || HeroControl.heroXXID[heroIndex] == -1) {
			return;
		}
		int pro = CWADataManager.XingXiuPro[HeroControl.heroXXID[heroIndex]][XX_RTIG_PRO];
		int sp = SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[heroIndex]];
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
		CWADataManager.XingXiuPro[HeroControl.heroXXID[heroIndex]][XX_RTIG_PRO] = (short) pro;
	}

	/**
	 * Opening star phase, run at the end of loading. Each hero slot whose spirit skill is not the
	 * escape skill and whose counter is 0 gets that skill and a target, and loses its anger. If
	 * any fired, FIGHT_WAIT waits _triggerTime frames and FIGHT_RUN plays them with trigXXActivity
	 * set; otherwise the first round starts at once.
	 */
	private void initHeroXXSkill() {
		trigXXActivity = false;
		while (sprActIndex < maxHero) {
			sprAct[sprActIndex][SA_ID] = sprActIndex;

			if (HeroControl.heroXXID[HeroID[sprActIndex]] != -1 
							&& CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][XX_SKILL] != SKILL_RUN_AWAY
							&& CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][XX_RTIG_PRO] == 0) {
				
				sprAct[sprActIndex][SA_ACT] = con_xing;
				sprAct[sprActIndex][SA_SKILLID] = CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][XX_SKILL];
				trigXXActivity = true;
				checkHeroMagActivity(sprActIndex, sprAct[sprActIndex][SA_SKILLID], true);
				
				HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_ANGER] = 0;
			} else {
				sprAct[sprActIndex][SA_ACT] = -1;
			}
			sprActIndex++;
		}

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
		// Example: base speed 100 with BUFF_ADD_SPEED 20 and DEBUFF_LOW_SPEED 10 becomes 120, then
		// 108.
		for (int i = 0; i < maxHero; i++) {
			spriteSpeed[i][0] = i;
			spriteSpeed[i][1] = (HeroControl.f_heroPro[HeroID[i]][8] * (CheckHeroBuff(i, BUFF_ADD_SPEED) + 100)) / 100;
			spriteSpeed[i][1] = (spriteSpeed[i][1] * (100 - CheckHeroBuff(i, DEBUFF_LOW_SPEED))) / 100;
		}
		for (int i = maxHero; i < maxHero + maxEnemy; i++) {
			spriteSpeed[i][0] = i;
			spriteSpeed[i][1] = (F_Enemy_Pro[(i-maxHero)<<1][ENEMY_SPEED] * (CheckEnemyBuff(i-maxHero, BUFF_ADD_SPEED) + 100)) / 100;
			spriteSpeed[i][1] = (spriteSpeed[i][1] * (100 - CheckEnemyBuff(i-maxHero, DEBUFF_LOW_SPEED))) / 100;
		}
		bubbleDown();
	}

	// 计算命中
	private void skillLogic(int index) {
		if (!fightAtk && CWACollision.fightCollision(FightSkill[index][0], sprAct[sprActIndex][SA_SKILLID])
				&& FightSkill[index][0].isVisible()) {
			int skillID = sprAct[sprActIndex][SA_SKILLID];
			if (index < maxHero) {
				HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][SA_ID]]][HERO_MP] -= CWADataManager.skill[skillID][SKILL_COST_MP]; // 扣蓝
			}

			if (sprAct[sprActIndex][SA_A_OBJ] == -100) {
				if (CWADataManager.skill[skillID][SKILL_H_XISHU] < 0) {
					for (int i = 0; i < maxHero; i++) {
						if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > 0) {
							initEffect(sprAct[sprActIndex][SA_ID], i, true, skillID);
						}
					}
				} else if (CWADataManager.skill[skillID][SKILL_H_XISHU] > 0) {
					for (int i = 0; i < maxEnemy; i++) {
						if (F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
							initEffect(sprAct[sprActIndex][SA_ID], maxHero+i, true, skillID);
						}
					}
				} else if (CWADataManager.skill[skillID][SKILL_H_TYPE] == 3) {
					for (int i = 0; i < maxEnemy; i++) {
						if (F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
							initEffect(sprAct[sprActIndex][SA_ID], maxHero+i, true, skillID);
						}
					}
				} else if (CWADataManager.skill[skillID][SKILL_H_TYPE] == 2) {
					for (int i = 0; i < maxHero; i++) {
						if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > 0) {
							initEffect(sprAct[sprActIndex][SA_ID], i, true, skillID);
						}
					}
				}
			} else {
				initEffect(sprAct[sprActIndex][SA_ID], sprAct[sprActIndex][SA_A_OBJ], true, skillID);
			}
		}
		
		if (battleSprite[sprAct[sprActIndex][SA_ID]].isCircleFrame(1)) {
			initHeroPosition(sprAct[sprActIndex][SA_ID]);
		}

		// 技能结束
		if (chekcSkillPlay(index) && FightSkill[index][0].isCircleFrame(1)) {
			
			if ((sprAct[sprActIndex][SA_SKILLID] == SKILL_STEAL 
					|| sprAct[sprActIndex][SA_SKILLID] == 78)&&stealCount == 0) {// 只能偷一次
				initStealSkill(sprAct[sprActIndex][SA_ID], sprAct[sprActIndex][SA_A_OBJ],true);
				FightSkill[index][0].setVisible(false);
				stealCount++;
			}
			
			for (int i = 0; i < maxHero; i++) {
				if (HeroControl.n_heroPro[HeroID[i]][HERO_HP] > 0) {
					initHeroPosition(i);
				}
			}
			for (int i = 0; i < FightSkill[index].length; i++) {
				FightSkill[index][i].setVisible(false);
				SkillBottom[index][i].setVisible(false);
			}
			for (int i = 0; i < maxEnemy; i++) {
				if (F_Enemy_Pro[i << 1][ENEMY_HP] > 0) {
					initEnemyPosition(maxHero+i);
				}
			}
			initEnemyDie();
			isBGBlack = false;
			if (checkFightWin()) {
				stateChange(FIGHT_WIN);
			} else {
				isContinue = true;
				if (!heroDead()) {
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
		int tempID = (sprAct[sprActIndex][SA_A_OBJ] == -100) ? spriteIndex : sprAct[sprActIndex][SA_A_OBJ];
		int tmpOBJ = sprAct[sprActIndex][SA_ID];
		sprAct[sprActIndex][SA_A_OBJ] = sprAct[sprActIndex][SA_ID];
		sprAct[sprActIndex][SA_ID] = tempID;
		sprAct[sprActIndex][SA_ACT] = con_gong;
		sprAct[sprActIndex][SA_SKILLID] = -1;
		boolean _beatBack;
		if (!isHeroID(sprAct[sprActIndex][SA_ID])) {
			initEnemyPHYAction(); // 再判断目标
			sprAct[sprActIndex][SA_A_OBJ] = tmpOBJ;
			_beatBack = (sprAct[sprActIndex][SA_ID] != -1) ? true : false;
		} else {
			_beatBack = checkHeroPhyActivity(sprAct[sprActIndex][SA_ID]);
			sprAct[sprActIndex][SA_A_OBJ] = tmpOBJ;
		}
		if (_beatBack) {
			ActivitRun(sprAct[sprActIndex][SA_ID]);
			stateChange(FIGHT_FIGHT);
		}
		return _beatBack;
	}

	// BOSS技能
	private int enemyBuffSkillAI(int enemyID, int skillID, int actObject) {
		if (CWADataManager.skill[skillID][SKILL_H_TYPE] == 2) {
			int _skillBuff = CWADataManager.skill[skillID][SKILL_BUFF_TYPE];

			if (bossSkillIndex < 3) {
				if (CWAEventScript.isBOSSFight) {
					if (checkAllenemyBuff(_skillBuff, actObject)) {
						skillID = F_Enemy_Pro[(enemyID-maxHero)<<1][11 + bossSkillIndex];
						int skillObj = getSkillObj(enemyID-maxHero, skillID);
						sprAct[sprActIndex][SA_A_OBJ] = skillObj;
						bossSkillIndex++;
						skillID = enemyBuffSkillAI(enemyID, skillID, skillObj);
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
		if (obj == -100) {
			// 所有存活的敌方都已带有该buff
			for (int i = 0; i < maxEnemy; i++) {
				if (F_Enemy_Pro[i<<1][ENEMY_HP] > 0 && CheckEnemyBuff(i, CWADataManager.buffPro[buffID][BUFF_TYPE]) == 0) {
					return false;
				}
			}
			return true;
		} else {
			if (CheckEnemyBuff(obj-maxHero, CWADataManager.buffPro[buffID][BUFF_TYPE]) != 0) {
				return true;
			}
		}
		return false;
	}

	private int getSkillObj(int actID, int skillID) {
		int stkType = getSkillType(skillID);
		if (CWADataManager.skill[skillID][SKILL_ATK_NUM] != 2 && (stkType == -1 || CheckEnemyBuff(actID, stkType + 14) == 0)) {// 以下，计算目标对象
			if (getSkillActType(skillID) == 0) {
				return getNextLiveEnemy(CWATools.getRandom(0, maxEnemy - 1))+maxHero;
			} else {
				return getRanHeroID(CWATools.getRandom(0, maxHero - 1));
			}
		}
		return -100;
	}
}
