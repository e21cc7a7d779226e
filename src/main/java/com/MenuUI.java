/*
 * Runs the in-game menu screen as a singleton: update() reads input once per frame and
 * render(Graphics) draws the same state. curState picks the page (M_ENTER is the top-level list,
 * where mIndex1 chooses which preview is drawn), curState2 picks a step inside a page, and mIndex1
 * to mIndex6 carry the current hero, tab, cell and material selections between the key handlers
 * and the drawers. The count picker, the hero chooser and the Dialog are overlays that take input
 * before any page does. The static stoveState table holds eight stoves, which stoveUpdate advances
 * without touching instance state. menuUIPreLoadResouse and init must both run before update or
 * render; release and releaseMenuUIPre undo them.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.cwa.xcj.XCJActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**菜单系统UI*/
public class MenuUI extends CWACommon implements CWAGlobal {
    public static final byte BUT_LQ = 1;
    public static final byte BUT_QC = 2;
    public static final byte BUT_DQ = 3;
    public static final byte BUT_YLQ = 32;
    public static final byte BUT_ULQ = 33;
    public static final byte BUT_CD = 4;
    public static final byte BUT_SC = 5;
    public static final byte BUT_GH = 6;
    public static final byte BUT_XZ = 7;
    public static final byte BUT_SY = 8;
    public static final byte BUT_TZ = 9;
    public static final byte BUT_LH = 10;
    public static final byte BUT_GM = 11;
    public static final byte BUT_QH = 12;
    public static final byte BUT_CS = 13;
    public static final byte BUT_ZB = 14;
    public static final byte BUT_SJ = 15;
    public static final byte BUT_JS = 0;
    public static final byte BUT_JL = 17;

    /**
     * Single instance handed out by getInstance; it is assigned nowhere else in this class.
     */
    private static MenuUI menu;
    /**
     * Static so that the static drawCommand, drawReturn and drawForward can load image 12 on
     * demand even before init has run; release nulls it again.
     */
    private static Image commonImg;
    /**
     * Twenty button sprites built by initBotton; slots 0 and 1 hold page buttons and slot 10+i
     * holds popup button i or the speed-up button of stove i.
     */
    public static CWASprActor[] button;
    public static CWASprActor hand;
    public static CWASprActor[] heroHead;
    public static CWASprActor[] heroIcon;
    /**
     * Pressed flag for each button slot: set on touch-down by the hit tests, cleared on any
     * touch-up in update, and read by drawButton to pick the pressed frame.
     */
    public static boolean[] isPressedButton;

    /**
     * Records how stove sub-state 5 was entered: 1 when keyM_XX jumps straight to the stove, so
     * that leaving returns to M_XX; 0 when it was reached through the stove bag.
     */
    private short memState = 0;
    /**
     * True from a touch-down on the task scrollbar thumb until the next touch-up; while set, drags
     * move the task selection.
     */
    private boolean taskDragged = false;

    /**
     * Wrapped text rows built by smsIntro_add and scrolled by the vertical scrollers; up to 50
     * rows, with smsIntro_row counting the filled ones.
     */
    private static char[][] smsIntro = new char[50][];
    private static byte smsIntro_row;


    /**
     * 33 icon sprites: slots 0 to 31 draw grid cells and slot 32 draws the frame-267 marker laid
     * over cells and XX entries.
     */
    public static CWASprActor[] itemIcon = null;
    /**
     * One sprite per XX entry; preload builds sprite i from row i of XingXiuPro, so the length
     * must match that table.
     */
    public static CWASprActor[] XXSpr = new CWASprActor[14];
    private Image finishImg;
    private Image sysMenuBG;
    /**
     * Popup layout state shared by initPopupMenu, drawPopupMenu and the popup hit tests: origin,
     * button codes, shown item and content type.
     */
    private int popupX;
    private int popupY;
    private byte popupIndex[];
    private int popupItemID;
    private byte popupType;
    private Image HeadBG;
    private Image ch_BG, unCh_BG;
    private Image nameBG;

    private Image ch_Words;
    private Image unCh_Words;
    private Image yellowBG;
    private Image chaImg, nameImg;
    private Image countShowBG;
    private Image lock;
    private Image cover;

    private Image tuijianImg;

    /**
     * Four independent scroll offsets, one per text area; callers set a slot to 100 to restart its
     * scroll.
     */
    public static int[] wordsRolCount = new int[4];
    private Image level_arr, vert_arr;
    private Image moneyImg;
    private Image stoveImg;
    private Image stoveUNImg;
    private Image bagBGImg;
    private Image bagListImg;
    /**
     * Index of the popup button tapped last; keys into popupIndex for the button code and into
     * pItemID for multi-column popups.
     */
    private int pIndex;
    /**
     * Item ids of the multi-column popup, one column per entry, set by the int[] form of
     * initPopupMenu.
     */
    private int[] pItemID;

    /**
     * Set by init and cleared by release, so other code can tell whether the menu is up.
     */
    public static boolean isDrawUI = false;

    /**
     * Selected row of the seven-row left menu; opening that row's page sets curState to mIndex1 +
     * 1.
     */
    private int mIndex1;


    /**
     * Game object that supplies key and touch queries; update does nothing while it is null, and
     * keyEnter nulls it when the menu closes.
     */
    public CWACommon common;

    private String buffDes = "";
    private String buffname = "";

    // column indices of one stove row in stoveState
    public static int STOVE_STATE = 0;
    /**
     * Column indices into one stove row; the four MED pairs store id/count pairs copied from item
     * data when a make starts.
     */
    public static int STOVE_MAXCD = 1;
    public static int STOVE_CURCD = 2;
    public static int STOVE_ITEMID = 3;
    public static int STOVE_NUM = 4;
    public static int STOVE_FMDATA = 5;
    public static int STOVE_TYPE = 6;
    public static int STOVE_MATID = 7;
    public static int STOVE_MED1 = 8;
    public static int STOVE_MED1_NUM = 9;
    public static int STOVE_MED2 = 10;
    public static int STOVE_MED2_NUM = 11;
    public static int STOVE_MED3 = 12;
    public static int STOVE_MED3_NUM = 13;
    public static int STOVE_MED4 = 14;
    public static int STOVE_MED4_NUM = 15;

    /**
     * Stove lifecycle: UNACTIVE must be bought, ACTIVE is free for a job, WORKING counts down, and
     * WORKED holds the output until it is collected.
     */
    public static final int STOVE_STATE_UNACTIVE = 0;
    public static final int STOVE_STATE_WORKING = 1;
    public static final int STOVE_STATE_ACTIVE = 2;
    public static final int STOVE_STATE_WORKED = 3;

    /**
     * Number of stove rows; the drawers lay them out four per row.
     */
    public static int MAXSTOVE = 8;

    public static int[][] stoveState = new int[MAXSTOVE][STOVE_MED4_NUM + 1];
    /**
     * Three colour sets of five lines each; drawHeroPro(Image...) uses set 0 for the HP bar and
     * set 1 for the MP bar, one one-pixel line per colour.
     */
    public static int[][] heroProColor = new int[][]{{13242124, 16746638, 13242124, 4457249, 4457249},
            {4822783, 10471679, 4822783, 1386889, 1386889}, {16763392, 16770920, 16763392, 15484160, 15484160}};

    private int countItemID;


    /**
     * Multiplier from table seconds to the millisecond counters in STOVE_MAXCD; a table time of 5
     * becomes 5000, which fits the 60000-per-minute arithmetic used for completeTime.
     */
    private int times = 1000;
    /**
     * Item ids handed out one per frame by system sub-state 9.
     */
    private short[] packageItem = {313, 413, 513, 613, 713};
    private short packageItemIndex = 0;
    private int tmpBagIndex;
    private short tmpBag[][];
    /**
     * Gold needed to unlock each stove, indexed by stove number (mIndex2).
     */
    private int[] openNewStoPay = {100, 500, 1000, 5000, 10000, 20000, 50000, 100000};
    /**
     * 0 chooses the plain upgrade data (materials from column 12, make type 1); 1 chooses the
     * advance data (column 23, make type 2).
     */
    private byte weaponUpIndex = 0;
    /**
     * Three consecutive ids; getFeedXXItem and keyHeroCh count on the order 820, 821, 822 to map
     * XX levels 1 to 3 onto them.
     */
    private short XX_LVUP2_MED = 820;
    private short XX_LVUP3_MED = 821;
    private short XX_LVUP4_MED = 822;
    /**
     * When true, stoveUpdate leaves every stove counter as it is.
     */
    public static boolean stopStoveUpdate = false;
    private Image heroProBG;
    /**
     * Property rows passed to drawItemProp; each follows the gameItem column layout, whatever row
     * it was copied from.
     */
    private short[] tempArray;
    private short[] tempArray1;
    private short[] tempArray2;
    /**
     * Match the countType values that keyNumberShow and getPrise switch on.
     */
    private final byte COUNT_DROP = 0;
    private final byte COUNT_BUY = 1;
    private final byte COUNT_SALE = 2;
    /**
     * Hero chooser overlay: when set, update routes input to keyHeroCh and render draws
     * drawHeroChBox.
     */
    private boolean isShowHeroCh = false;
    private int showHeroIndex = 0;
    private int heroCount = 0;
    private int heroGap = 0;
    /**
     * Count picker overlay state: the running count, its cap (-1 means no cap) and the operation
     * type 0, 1 or 2.
     */
    private boolean isCountMenu = false;
    private int countNum = 0;
    private int countMaxNum = 0;
    private int countType = 0;
    private Image menuBG = null;
    private Image[] BarImg = new Image[4];
    private Image ShowHeroBG = null;
    private Image JSBGImg = null;
    /**
     * Selected follower index into HeroControl.followID; on the stove page the same field holds
     * the selected stove.
     */
    private int mIndex2 = 0;
    /**
     * -1 means nothing selected; setIndexNull resets all four to -1.
     */
    private int mIndex3 = -1;
    private int mIndex4 = -1;
    private int mIndex5 = -1;
    private int mIndex6 = -1;

    /**
     * Page ids; M_EQU to M_SYS equal mIndex1 + 1 for rows 0 to 6, which the code relies on when it
     * opens a page with curState = mIndex1 + 1.
     */
    public final int M_ENTER = 0;
    public final int M_EQU = 1;
    public final int M_SKILL = 2;
    public final int M_XX = 3;
    public final int M_PRI = 4;
    public final int M_TASK = 5;
    public final int M_ART = 6;
    public final int M_SYS = 7;
    public final int M_SHOP = 8;
    private int curState = M_ENTER;
    /**
     * Page-specific step; each key handler and its drawer read it together, so a new step value
     * needs a case in both.
     */
    private int curState2 = 0;
    /**
     * Minutes left on the chosen stove, rounded up; it is also the flint cost of the "finish now"
     * option.
     */
    private int completeTime = 0;

    /**
     * x,y pairs of the six equipment slots; slot i is at (equCoord[2i], equCoord[2i+1]).
     */
    private int[] equCoord = new int[]{435, 139, 499, 178, 563, 139,
            435, 241, 499, 241, 563, 241};

    /**
     * Result labels indexed by useID % 100 for item ids 800 to 819; for 800 to 803 drawHeroChBox
     * appends a computed amount.
     */
    private String useItemName[] = new String[]{"气血 + ", "气血 + ", "真元 + ", "真元 + ",
            "", "",
            "", "",
            "物攻 + 1", "物防 + 1", "法攻 + 1", "法防 + 1",
            "气血上限 + 5", "真元上限 + 5", "物攻 + 4", "物防 + 4",
            "法攻 + 4", "法防 + 4", "气血上限 + 20", "真元上限 + 20"
    };


    /**
     * Stove bag tabs; stoveBagIndex maps each tab to the bagFilter type it shows.
     */
    private String stoveBagStr[] = {"炼丹", "炼器", "生产"};

    /**
     * Bag tabs; tab i is shown through checkType(id, i).
     */
    private String bagListStr[] = {"武器", "防具", "饰品", "丹药", "材料"};

    /**
     * Labels for f_heroPro columns 3 to 8, shown in two columns.
     */
    private String heroProStr[] = {"物 攻 : ", "物 防 : ", "法 攻 : ",
            "法 防 : ", "暴 击 : ", "速 度 : "
    };

    /**
     * Labels indexed by the property code stored in item data columns 2 and 4.
     */
    private String itemProName[] =
            {
                    "气血上限 : ", "真元上限 : ", "怒 气 : ",
                    "物 攻 : ", "物 防 : ", "法 攻 : ", "法 防 : ",
                    "暴 击 : ", "速 度 : "
            };

    /**
     * Indexed by item id / 100 for the weapon types 0 to 2.
     */
    private String weaponName[] =
            {
                    "剑", "琴", "扇"
            };

    /**
     * The three speed-up choices; isSpeedOption puts the tapped row into mIndex3.
     */
    private String stovePay[] =
            {
                    "立刻完成", "减一分钟", "终止炼化"
            };

    /**
     * Task tabs; the tab index is compared with each task's TASK_TYPE in getFilterTask.
     */
    private String taskType[] =
            {
                    "主线", "支线", "日常"
            };

    /**
     * System page entries laid out in two columns of four; touchSystem switches on the entry
     * index.
     */
    private String sysStr[] =
            {
                    "储存进度" , " 读 取 ", "游戏商城",
                    "免费灵石", "免费礼包", " 设 置 ",
                    " 帮 助 ", "回主菜单"
            };

    /**
     * Maps a stove bag tab to a bagFilter type: type 3 matches items of table 8, 0 matches tables
     * 0 to 2, 4 matches table 9.
     */
    private int[] stoveBagIndex = new int[]{3, 0, 4};

    /**
     * All menu messages, referenced by index throughout the class, so entries must not be
     * reordered.
     */
    private String menuStr[] = {
            "等 级 : ", "气 血 : ", "真 元 : ", "经 验 : ",
            "使用等级 : ", "武器强化 : ", "附加属性:", "强化等级到9可以激活武器附加属性",
            "价格 : ", "等级不足", "无可用丹炉", "使用成功", "更换成功",
            "星宿已装备", "星宿未激活", "等级已满", "状态已满",
            "装备附加属性已满", "请卸下已装备附加属性", "状态未激活", "已被选中",
            "未装备", "", "剧情任务", "金币 : ", "奖 励 : 金钱",
            "奖 励 : 灵石", "奖 励 : 经验", "奖 励 : ", "奖 励 灵 石 : ",
            "E", "星宿已被","装备", "是否交换?", "未装备星宿","技 能 : ",
            "状 态 : ", "不能装备", "装备成功", "当前英雄已死亡", "没有装备星宿",
            "一级星宿服用", "二级星宿服用", "三级星宿服用","当前英雄没有死亡",
            "总 价 : ", "操作成功", "购买成功", "背包已满", "当前属性 ： "
            , "强化等级已满", "强化属性 ： ","不能升级",
            "升级属性 : ", "花费金钱 : ", "炼化时间 : ", "需求", "当前","分钟","秒",
            "材料不足","获得物品", "未接", "确定覆盖存档?", "确定删除存档?", "无存档",
            "存 储 成 功", "存 储 失 败", "无装备附加属性","生产时间","星宿",
            "升到","级别","获得", "生产时间:","开启丹炉", "开启价格:"," / "," : ",
            "丢 弃", "购 买", "出 售","是否花费金钱补充材料？",
            "消费金额不足16元(消费金额满16元免费获得500星石)",
            "消费金额不足28元(消费金额满28元免费获得极品朱雀套装)",
            "点击屏幕继续", "已领取", "是否装备武器?", "已完成", "是否返回主菜单?",
            "是否终止炼化?", "耗真元 : ","描 述 : ","不需要使用丹药 ",
            "金钱不足,是否购买金钱? "
    };
    /**
     * Item id of the current popup or count picker; set by initPopupMenu and by the shop handlers.
     */
    private int popItemID = 0;
    /**
     * Cell count returned by bagFilter on the stove page; it includes equipped weapons added after
     * the bag entries.
     */
    private int stoveIndex;

    /**
     * lvUpWeaponID is column 20 of the chosen weapon's data, or -1 when it cannot advance;
     * stoveItemID is the item being made or upgraded.
     */
    private int lvUpWeaponID = 0, stoveItemID = 0;

    private final int MAIN_TASK = 0;
    private final int PART_TASK = 1;
    private final int DAILY_TASK = 2;

    /**
     * Make-time reduction percent, refreshed in keyM_XX from checkHeroBuff after a buff is
     * equipped.
     */
    private int timeReduced = 0;
    public CWASprActor menuSkillIcon[] = new CWASprActor[8];
    private boolean useSkill = false;
    /**
     * Item or skill use feedback: 0 idle, 1 fading flash, 2 result text shown until the next
     * confirm.
     */
    private byte useSuccessfull = 0;
    private int useID = 0;
    /**
     * XX carousel slide offset; set to +70 or -70 and stepped 10 per frame by updateMoveOff.
     */
    private int moveOff = 0;
    /**
     * Follower index of the hero who already holds the XX the player picked, used for the swap
     * prompt.
     */
    private int equXXHeroID = 0;

    /**
     * Alpha of the white flash after a use; drawHeroChBox lowers it by 8 per frame from 224.
     */
    int count_color = 0xe0;

    /**
     * Hold-to-repeat state of the count picker: 0 idle, 1 increasing, 2 decreasing; showNumCount
     * counts frames held.
     */
    private byte showNum = 0;
    private int showNumCount = 0;

    /**
     * Gold to cover missing materials, computed by isMaterialEnough at triple the item price.
     */
    private int refinCost = 0;
    /**
     * How many material slots of the current recipe are filled; the material drawer and hit test
     * loop this many rows.
     */
    private int stoveMaterial = 0;
    /**
     * Tasks of the current tab; each row copies a taskInfo row with the source row index appended
     * as the last column.
     */
    private short[][] tempTaskInfo;


    /**
     * Next material pair to return when a make is cancelled; getStoveMat advances it once per
     * call.
     */
    private int endIndex = 0;
    /**
     * Task rows visible at once; beginIndex is the first visible row.
     */
    private int viewTask = 5;
    private int beginIndex = 0;

    /**
     * Ids for which the bag popup offers only button 13, without the use button 8.
     */
    private short[] med = new short[]
            {
                    804, 805, 806, 807, 820, 821, 822, 823
            };
    private boolean popupMenu = false;
    /**
     * Popup width and its height in text lines; the height is written while drawing and read by
     * the hit tests, so the hit areas follow the last drawn frame.
     */
    private int popupW = 205;
    private int popupH = 0;

    public MenuUI() {
    }

    /**
     * Lazily creates the shared instance.
     */
    public static MenuUI getInstance() {
        if (menu == null) {
            menu = new MenuUI();
        }
        return menu;
    }

    /**
     * Replaces the game object used for input; the menu processes input only after one is
     * attached.
     */
    public void setGame(CWACommon game) {
        if (common != null) {
            common = null;
        }
        common = game;
    }

    /**
     * Only the state column is reset; the other columns of each row keep their values until the
     * next make writes them.
     */
    public static void initStove() {
        for (int i = 0; i < MAXSTOVE; i++)
            setStoveState(i, STOVE_STATE_UNACTIVE);
    }

    /**
     * Counts up every WORKING stove by the elapsed time; once CURCD reaches MAXCD the stove turns
     * WORKED and sound 6 plays once, because the stove then leaves the WORKING check. With MAXCD
     * 5000 and fpsTime 100 that takes 50 calls.
     */
    public static void stoveUpdate(int fpsTime) {
        if (!stopStoveUpdate)
            for (int i = 0; i < stoveState.length; i++)
                if (stoveState[i][STOVE_STATE] == STOVE_STATE_WORKING) {
                    stoveState[i][STOVE_CURCD] += fpsTime;
                    if (stoveState[i][STOVE_CURCD] >= stoveState[i][STOVE_MAXCD]) {
                        setStoveState(i, STOVE_STATE_WORKED);
                        CWAMusicEffect.playSoundEffect(6);
                    }
                }
    }

    public static void setStoveState(int index, int state) {
        stoveState[index][STOVE_STATE] = state;
    }

    /**
     * Starts a job on stove index. itemID packs table and row: 812 is gameItem[8][12]. type 0
     * brews, 1 upgrades and 2 advances a weapon, 3 makes from a recipe. The job time comes from a
     * table column times 1000 ms.
     */
    private void initMakeItem(int type, int index, int itemID, int proAddData, int proIndex) {

        int _tmpType = itemID / 100;
        int _tmpID = itemID % 100;


        stoveState[index][STOVE_TYPE] = type;
        stoveState[index][STOVE_CURCD] = 0;
        // Output count defaults to 1; only type 3 can raise it.
        stoveState[index][STOVE_NUM] = 1;
        stoveState[index][STOVE_MATID] = itemID;

        // A non-zero proIndex copies four id/count material pairs from the item data into MED1 to
        // MED4_NUM, so a cancelled job can return them.
        if (proIndex != 0) {
            for (int i = 0; i < 8; i++)
                stoveState[index][STOVE_MED1 + i] = CWADataManager.gameItem[itemID / 100][itemID % 100][i + proIndex];
        }

        // The state flips to WORKING before MAXCD is filled in; nothing reads the row in between,
        // since stoveUpdate is not called from here.
        setStoveState(index, STOVE_STATE_WORKING);

        // Percent cut from the first follower who has a make-time buff; 0 when none has one.
        int _timePer = checkHeroBuff(GameBattle.BUFF_RED_MCD);

        switch (type) {
            case 0:
                // Brewing time is column 2 less the buff percent: 60 s with a 20 percent buff
                // gives 60*1000*80/100 = 48000 ms.
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][2] * times * (100 - _timePer) / 100;
                stoveState[index][STOVE_ITEMID] = itemID;
                break;

            case 1:
                // An upgrade keeps the same item id and stores the weapon's current level in
                // FMDATA so that getStoveweaponPro can raise it.
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][10] * times;
                stoveState[index][STOVE_ITEMID] = itemID;
                stoveState[index][STOVE_FMDATA] = proAddData;
                break;

            case 2:
                // An advance produces the item named in column 20, with its time in column 21.
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][21] * times;
                stoveState[index][STOVE_ITEMID] = CWADataManager.gameItem[_tmpType][_tmpID][20];
                stoveState[index][STOVE_FMDATA] = proAddData;
                break;

            case 3:
                // A recipe produces the item in column 8 over the time in column 9.
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][9] * times;
                stoveState[index][STOVE_ITEMID] = CWADataManager.gameItem[_tmpType][_tmpID][8];
                // an active hero buff doubles the produced amount
                stoveState[index][STOVE_NUM] = checkHeroBuff(GameBattle.BUFF_ADD_MED) == 0 ? 1 : 2;
                break;
        }
    }


	/**
	 * Per-frame input entry point; does nothing until a listening game object is attached through
	 * setGame.
	 */
	public void update() {
		if (common != null && common.onListen) {
			common.getKey();
			// Releasing anywhere clears every pressed flag before the handlers run, so a button
			// drawn pressed on touch-down goes back to normal on release.
			if (common != null && common.isTouchUp(0, 0, getWidth(), getHeight())) {
				for (int i = 0; i < isPressedButton.length; i++) isPressedButton[i] = false;
			}

			// Overlays get input first, in the order count picker, hero chooser, dialog; the page
			// handlers run only when none is open.
			if (isCountMenu) {
				keyNumberShow();
			} 
			else if (isShowHeroCh) {
				keyHeroCh();
			} 
			else if (Dialog.isDrawDialog) {
				Dialog.getInstance().keyDialog();
			} 
			else {
				
				// The three rectangles are centred on x 480, 540 and 600 at y 334, where
				// drawTuijian centres its three 40-pixel icons when the image is 40 tall; each
				// calls XCJActivity.getInstance().
				if (common.isTouchUp(460, 314,40, 40)) { 
					XCJActivity.getInstance();
				}
				else if (common.isTouchUp(520, 314,40, 40)) { 
					XCJActivity.getInstance();
				}
				else if (common.isTouchUp(580, 314,40, 40)) { 
					XCJActivity.getInstance();
				} 
				// While the XX carousel slides, moveOff is non-zero and all page input is skipped
				// until updateMoveOff brings it back to 0.
				if (updateMoveOff()) {
					return;
				}

				// the shop page has no menu options to touch
				if (curState != M_SHOP && touchEnter()) {
					// A left-menu tap returns to the preview with no sub-state, scroll or
					// selection, and closes any popup, before the row-specific setup below.
					curState = M_ENTER;
					curState2 = 0;
					beginIndex = 0;
					setIndexNull();
					popupMenu = false;
					switch (mIndex1) {
						case 1:
						case 2:
							// The skill and XX previews start with the first cell selected.
							mIndex4 = 0;
							break;

						case 3:
							// The bag row skips the preview and opens M_PRI straight into its item
							// step 1, with tab 0 filtered and the first row's properties loaded.
							curState2 = 1;
							mIndex3 = 0;
							mIndex4 = 0;
							curState = mIndex1 + 1;
							bagFilter(mIndex3, false);
							getBagTempArray();
							break;

						case 4:
							// The task row loads tab 0 and wraps the first task's text; a space is
							// appended because smsIntro_add leaves out the last character of its
							// input.
							mIndex3 = 0;
							mIndex4 = 0;
							getFilterTask(0);
							smsIntro_add(	(CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),getWidth() / 3 - getFontWidth());
							break;

					}

					// Returning here keeps the same tap from reaching the page handler.
					return;
				}

				// XX and head sprites animate every frame the menu handles input, whichever page
				// is shown.
				for (int i = 0; i < XXSpr.length; i++) {
					XXSpr[i].update();
				}
				for (int i = 0; i < heroHead.length; i++) {
					heroHead[i].update();
				}
				
				// Page dispatch by curState; M_ENTER runs keyEnter, which itself calls keySkill,
				// keyM_XX or keyTask for the rows whose preview takes input.
				switch (curState) {
					case M_ENTER:
						keyEnter();
						break;

					case M_EQU:
						keyEqu();
						break;

					case M_SKILL:
						keySkill();
						break;

					case M_XX:
						keyM_XX();
						break;

					case M_PRI:
						keyM_Prise();
						break;

					case M_TASK:
						keyTask();
						break;

					case M_ART:
						// Only the first eight icon sprites are animated, one per stove.
						for (int i = 0; i < 8; i++) {
							itemIcon[i].updateAction();
						}
						keyRefine();
						break;

					case M_SYS:
						keySys();
						break;

					case M_SHOP:
						keyShop();
						break;
				}

				// 清值
				if (common != null	&& common.isTouchUp(0, 0, getWidth(), getHeight())) {
					// Cleared again after the handlers, so a flag a handler sets in a frame that
					// is also a release does not stay set into the next draw.
					for (int i = 0; i < isPressedButton.length; i++) isPressedButton[i] = false;
				}

				// The cursor sprite updates after the page, then a paused event script resumes
				// once the menu has handled this frame's input.
				hand.update();
				if (CWAEventScript.getInstance().continueScript) {
					CWAEventScript.getInstance().continueScript = false;
					CWAEventScript.getInstance().runScript();
				}
			}
		}

	}

	public void render(Graphics g) {
		// Drawn bottom to top: background, left menu, money bar, page, then the overlays.
		CWADraw.drawImage(g, menuBG, 0, 0, 0, 0);
		// The shop has its own layout with no left menu, matching update, which skips touchEnter
		// on that page.
		if (curState != M_SHOP) {
			drawMenuOption(g);
		}
		drawMoney(g);
		switch (curState) {
			case M_ENTER:
				// In M_ENTER the body previews the page of the highlighted row without taking page
				// input.
				switch (mIndex1) {
					case 0:
						drawEqu(g);
						// mIndex2 of -1 falls back to the first follower.
						drawHeroPro(g,
								HeroControl.followID[mIndex2 == -1 ? 0
										: mIndex2]);
						break;

					case 1:
						drawSkill(g);
						break;

					case 2:
						drawXX(g);
						break;

					case 3:
						drawProp(g);
						break;

					case 4:
						drawTask(g);
						break;

					case 5:
						drawRefine(g);
						break;

					case 6:
						drawSys(g);
						break;
				}
				break;

			case M_EQU:
				drawMEqu(g);
				break;

			case M_SKILL:
				drawSkill(g);
				break;

			case M_XX:
				drawXX(g);
				break;

			case M_PRI:
				drawProp(g);
				break;

			case M_TASK:
				drawTask(g);
				break;

			case M_ART:
				drawRefine(g);
				break;

			case M_SYS:
				drawSys(g);
				break;

			case M_SHOP:
				drawShop(g);
				break;
		}

		// The overlays draw after the page and in the same order update gives them input, with the
		// Dialog last so it sits on top.
		drawNumberShow(g);
		drawHeroChBox(g);
		drawReturn(g);

		CWAEventScript.getInstance().drawRect(g);
		hand.drawSprite(g, 0, 0);
		Dialog.getInstance().drawDialog(g);
	}

	/**
	 * Builds one head sprite per party member (followLenth + 1) and the cursor sprite; init calls
	 * this on every menu open.
	 */
	public static void loadButton() {
		heroHead = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i] = new CWASprActor();
			// `followID[i] * 3 << 1` is (id * 3) * 2, so follower id 2 reads headIndex[12].
			heroHead[i].initSprite(CWATools.headIndex[HeroControl.followID[i] * 3 << 1], false);
		}
		
		hand = new CWASprActor();
		hand.initSprite(147, false);
		
	}

	/**
	 * Creates the twenty buttons once; releaseMenuUIPre nulls the array, so the next preload
	 * builds them again.
	 */
	public static void initBotton() {
		if (button == null) {
			button = new CWASprActor[20];
			isPressedButton = new boolean[button.length];
			for (int i = 0; i < button.length; i++) {
				button[i] = new CWASprActor();
				button[i].initSprite(60, false);
			}
		}
	}

	/**
	 * Resets the shop page, builds the per-open sprites and loads the page images by id. The
	 * preload pieces (buttons, XX sprites, item icons, menuBG) must already exist, as update and
	 * render use them without checks.
	 */
	public boolean init() {
		HeroControl.shopPagIndex = 0;
		loadButton();
		// One chooser icon per party member, matching heroCount in initHeroChBox.
		heroIcon = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroIcon.length; i++) {
			heroIcon[i] = new CWASprActor();
			heroIcon[i].initSprite(141, false);
		}
		for (int i = 0; i < menuSkillIcon.length; i++) {
			menuSkillIcon[i] = new CWASprActor();
			menuSkillIcon[i].initSprite(58, false);
		}
		chaImg = CWAImageManager.getImg(500);
		yellowBG = CWAImageManager.getImg(142);
		lock = CWAImageManager.getImg(141);
		cover = CWAImageManager.getImg(145);
		ch_Words = CWAImageManager.getImg(405);
		ch_BG = CWAImageManager.getImg(702);
		unCh_Words = CWAImageManager.getImg(404);
		unCh_BG = CWAImageManager.getImg(703);
		bagBGImg = CWAImageManager.getImg(7);
		moneyImg = CWAImageManager.getImg(407);
		level_arr = CWAImageManager.getImg(17);
		vert_arr = CWAImageManager.getImg(5);
		nameImg = CWAImageManager.getImg(415);
		nameBG = CWAImageManager.getImg(826);
		bagListImg = CWAImageManager.getImg(416);
		HeadBG = CWAImageManager.getImg(6);
		countShowBG = CWAImageManager.getImg(424);
		stoveImg = CWAImageManager.getImg(426);
		stoveUNImg = CWAImageManager.getImg(425);
		finishImg = CWAImageManager.getImg(15);
		sysMenuBG = CWAImageManager.getImg(428);
		heroProBG = CWAImageManager.getImg(16);
		commonImg = CWAImageManager.getImg(12);
		tuijianImg = CWAImageManager.getImg(830);

		// Images 417 to 420: bar background at 0, then the fills that drawBar picks by type + 1,
		// with slot 3 used by drawExcBar.
		for (int i = 0; i < BarImg.length; i++) {
			BarImg[i] = CWAImageManager.getImg(i + 417);
		}

		// Each open starts at the top-level list.
		curState = M_ENTER;
		isDrawUI = true;
		return isDrawUI;
	}

	/**
	 * Creates only the resources that are missing, so it is safe to call again while they are
	 * loaded.
	 */
	public void menuUIPreLoadResouse() {
		initBotton();
		for (int i = 0; i < XXSpr.length; i++) {
			if (XXSpr[i] == null) {
				XXSpr[i] = new CWASprActor();
				// XX sprite i uses the sprite id stored in column XX_XML_ID of row i.
				XXSpr[i].initSprite(CWADataManager.XingXiuPro[i][XX_XML_ID], false);
			}
		}

		if (itemIcon == null) {
			// 33 icons: 32 grid cells plus slot 32 for the overlay marker.
			itemIcon = new CWASprActor[33];
			for (int i = 0; i < itemIcon.length; i++) {
				itemIcon[i] = new CWASprActor();
				itemIcon[i].initSprite(62, false);
			}
		}

		if (menuBG == null) menuBG = CWAImageManager.getImg(41);
		if (JSBGImg == null) JSBGImg = CWAImageManager.getImg(42);
		if (ShowHeroBG == null) ShowHeroBG = CWAImageManager.getImg(422);

	}

	/**
	 * Frees the preload resources; the XXSpr array stays but its slots become null, so the next
	 * preload refills them.
	 */
	public void releaseMenuUIPre() {
		for (int i = 0; i < button.length; i++) {
			button[i].removeSprite();
			button[i] = null;
		}
		button = null;

		for (int i = 0; i < XXSpr.length; i++) {
			XXSpr[i].removeSprite();
			XXSpr[i] = null;
		}
		for (int i = 0; i < itemIcon.length; i++) {
			itemIcon[i].removeSprite();
			itemIcon[i] = null;
		}

		itemIcon = null;
		CWAImageManager.releaseImg(41);
		CWAImageManager.releaseImg(42);
		CWAImageManager.releaseImg(422);

		menuBG = null;
		JSBGImg = null;
		ShowHeroBG = null;
	}

	/**
	 * Opens a page directly; mIndex1 follows as state - 1, clamped at 0. For M_SHOP (8) it becomes
	 * 7, past the seven left-menu rows, so no row is highlighted.
	 */
	public void setCurState(int state) {
		curState = state;
		mIndex1 = state - 1;
		if (mIndex1 < 0) mIndex1 = 0;
		mIndex4 = 0;
	}

	/**
	 * Undoes init: resets the selections and page to the top level, frees the per-open sprites and
	 * releases each image id that init loaded. Ids 41, 42 and 422 are left for releaseMenuUIPre.
	 */
	public void release() {
		popupMenu = false;
		mIndex1 = 0;
		mIndex2 = 0;
		setIndexNull();

		curState = M_ENTER;
		curState2 = 0;

		isDrawUI = false;
		// heroHead is set to null here, and loadButton rebuilds it on the next init.
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i].removeSprite();
			heroHead[i] = null;
		}
		heroHead = null;

		for (int i = 0; i < heroIcon.length; i++) {
			heroIcon[i].removeSprite();
			heroIcon[i] = null;
		}

		for (int i = 0; i < menuSkillIcon.length; i++) {
			menuSkillIcon[i].removeSprite();
			menuSkillIcon[i] = null;
		}

		for (int i = 0; i < BarImg.length; i++) {
			CWAImageManager.releaseImg(i + 417);
			BarImg[i] = null;
		}

		CWAImageManager.releaseImg(141);
		CWAImageManager.releaseImg(405);
		CWAImageManager.releaseImg(702);
		CWAImageManager.releaseImg(404);
		CWAImageManager.releaseImg(703);
		CWAImageManager.releaseImg(7);
		CWAImageManager.releaseImg(407);
		CWAImageManager.releaseImg(17);
		CWAImageManager.releaseImg(5);
		CWAImageManager.releaseImg(415);
		CWAImageManager.releaseImg(416);
		CWAImageManager.releaseImg(830);
		CWAImageManager.releaseImg(6);
		CWAImageManager.releaseImg(424);
		CWAImageManager.releaseImg(426);
		CWAImageManager.releaseImg(425);
		CWAImageManager.releaseImg(15);
		CWAImageManager.releaseImg(428);
		CWAImageManager.releaseImg(16);
		CWAImageManager.releaseImg(500);
		CWAImageManager.releaseImg(12);
		CWAImageManager.releaseImg(826);
		CWAImageManager.releaseImg(142);

		yellowBG = null;
		chaImg = null;
		commonImg = null;
		heroProBG = null;
		sysMenuBG = null;
		finishImg = null;
		stoveUNImg = null;
		stoveImg = null;
		countShowBG = null;
		HeadBG = null;
		bagListImg = null;
		nameImg = null;
		nameBG = null;
		vert_arr = null;
		level_arr = null;
		moneyImg = null;
		bagBGImg = null;
		unCh_BG = null;
		unCh_Words = null;
		ch_BG = null;
		ch_Words = null;
		lock = null;
		cover = null;
		nameBG = null;
		tuijianImg = null;
	}

	/**
	 * Draws one left-menu row; the label strip holds one 38-pixel-tall label per row, so label
	 * index picks its slice. The selected label is drawn one pixel lower.
	 */
	private void drawMenuOption(Graphics g, int x, int y, int index,
			boolean isChoosed) {
		if (isChoosed) {
			CWADraw.drawImage(g, ch_BG, 0, x, y, 0);
			g.drawRegion(ch_Words, 0, index * 38, unCh_Words.getWidth(),
					38, 0, x + 10, y + 1, 0);
		}
		else {
			CWADraw.drawImage(g, unCh_BG, 0, x, y, 0);
			g.drawRegion(unCh_Words, 0, index * 38, unCh_Words.getWidth(),
					38, 0, x + 10, y, 0);
		}
	}

	/**
	 * Rows sit 46 pixels apart starting at y 20 (46*i + 20), which lines up with the 46-pixel hit
	 * rows touchEnter tests from y 16.
	 */
	private void drawMenuOption(Graphics g) {
		int y = 0;
		for (int i = 0; i < 7; i++) {
			y += 46;
			drawMenuOption(g, 20, y - 26, i, i == mIndex1);
		}
	}

	/**
	 * Equipment preview: the hero's portrait, the tabs, six slots at equCoord and an icon for each
	 * filled slot (frame from column 2 of the slot row).
	 */
	private void drawEqu(Graphics g) {
		heroHead[mIndex2].drawSprite(g, (short) 0, (byte) -1, getWidth(),
				getHeight() - 70);

		drawHeroName(g);

		for (int i = 0; i < HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0	: mIndex2]].length; i++) {
			drawUNChBag(g, equCoord[i << 1], equCoord[(i << 1) + 1], 0);
			// The slot frame is drawn only when no bag cell is chosen (mIndex4 of -1), so one
			// highlight shows at a time.
			if (i == mIndex3 && mIndex4 == -1) {
				drawChBag(g, equCoord[i << 1], equCoord[(i << 1) + 1], 0);
			}

			if (HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0	: mIndex2]][i][0] != -1) {
				itemIcon[i]	.drawSprite(g,	HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0 	: mIndex2]][i][2],(byte) -1,equCoord[i << 1] + 25,equCoord[(i << 1) + 1] + 26);
			}
		}

		// When column 6 of the hero's equipment buff row is set, slots 1 and up get a yellow
		// frame; slot 0 is left out by the loop start.
		if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1) {
			for (int i = 1; i < HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0: mIndex2]].length; i++) {
				CWADraw.drawImage(g, yellowBG, 0, equCoord[i << 1] - 7,equCoord[(i << 1) + 1] - 7, 0);
			}
		}
	}

	/**
	 * Stat panel: the ((14 - fontHeight - 2) >> 1) offsets centre each label on its value row; a
	 * 20-pixel font gives -4.
	 */
	private void drawHeroPro(Graphics g, int heroID) {
		CWADraw.drawThickString(g, menuStr[0], 220, 50 + ((14-getFontHeight()-2)>>1),24,0xffff00, 0);
		CWADraw.drawNum(g, HeroControl.heroLv[heroID], 220, 50, 0, 20);

		CWADraw.drawThickString(g, menuStr[1], 220, 80 + ((28-getFontHeight()-2)>>1),24,0xffff00, 0);
		drawBar(g, 0, 220, 80, HeroControl.n_heroPro[heroID][HERO_HP],HeroControl.f_heroPro[heroID][HERO_HP]);

		CWADraw.drawThickString(g, menuStr[2], 220, 120 + ((28-getFontHeight()-2)>>1),24,0xffff00, 0);
		drawBar(g, 1, 220, 120, HeroControl.n_heroPro[heroID][HERO_MP],HeroControl.f_heroPro[heroID][HERO_MP]);

		CWADraw.drawThickString(g, menuStr[3], 220, 160 + ((28-getFontHeight()-2)>>1),24,0xffff00, 0);
		drawExcBar(g, 220, 160, heroID);

		// Columns 3 to 8 fill a 2-wide grid: i = 6 lands in column 1, row 1, at (340, 235).
		for (int i = 3; i <= 8; i++) {
			
			CWADraw.drawThickString(g, heroProStr[i - 3], (i - 3) % 2 * 120 + 220,200 + ((i - 3) / 2 * 35)+ ((14-getFontHeight()-2)>>1),24,0xffff00, 0);
			CWADraw.drawNum(g, HeroControl.f_heroPro[heroID][i], (i - 3) % 2 * 120 + 220, 200 + (i - 3) / 2 * 35, 0, 20);
		}

		// The scrolling extra-property text is picked by the id of equipment slot 1, modulo 100.
		if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1) {
			drawCrollWordsLevel(g,150,  300+((14-getFontHeight()-2)>>1), 230,	HeroControl.equBuffStr[HeroControl.heroEqu[HeroControl.followID[mIndex2]][1][0] % 100],0);
		}
	}

	/**
	 * Empty cell: a 50x51 slice of the bag image.
	 */
	private void drawUNChBag(Graphics g, int x, int y, int LR) {
		g.drawRegion(bagBGImg, 0, 5, 50, 51, 0, x, y, LR);
	}

	/**
	 * Draws one hero's name slice; slices are 33 pixels apart and 32 tall.
	 */
	private void drawHeroName(Graphics g, int x, int y, int heroID, int rd) {
		// name strip rows 0 and 1 are stored swapped
		if(heroID == 0)heroID = 1;
		else if(heroID == 1)heroID= 0;
		g.drawRegion(nameImg, 0, heroID * 33, nameImg.getWidth(), 32, 0, x, y,rd);
	}

	/**
	 * Highlight frame, drawn 9 left and 6 up so its 65x63 slice surrounds a 50-pixel cell; on five
	 * of every ten frames it is drawn a second time.
	 */
	private void drawChBag(Graphics g, int x, int y, int LR) {
		g.drawRegion(bagBGImg, 52, 0, 65, 63, 0, x - 9, y - 6, LR);
		if (MainCanvas.gameCount % 10 < 5) {
			g.drawRegion(bagBGImg, 52, 0, 65, 63, 0, x - 9, y - 6, LR);
		}
	}

	/**
	 * Money bar: gold and flint icons with their amounts, centred vertically 25 pixels above the
	 * bottom, then the three recommend icons.
	 */
	private void drawMoney(Graphics g) {
		
		g.drawRegion(	moneyImg, 0, 36, 33, 28, 0, (getWidth() >> 1) - 180,getHeight() - 25, Graphics.VCENTER | Graphics.LEFT);
		g.drawRegion(	moneyImg, 0, 0, 33, 36, 0, (getWidth() >> 1) - 40,getHeight() - 25, Graphics.VCENTER | Graphics.LEFT);
		CWADraw.drawNum(g, HeroControl.heroMoney, moneyImg.getWidth() + (getWidth() >> 1)	- 180, getHeight() - 25, 0,	Graphics.VCENTER | Graphics.LEFT);
		CWADraw.drawNum(g, HeroControl.flintMoney, moneyImg.getWidth() + (getWidth() >> 1)	- 40, getHeight() - 25, 0,		Graphics.VCENTER | Graphics.LEFT);
		
		drawTuijian(g, 480, 334, 20, 3);
	}

 /**
  * Left and right arrows that shift 4 pixels toward each other in frames 6 to 9 of each ten-frame
  * cycle; half uses the narrower 15-pixel slices.
  */
 private void drawLevelArrow(Graphics g,int x,int y,int width,boolean half){
  if(half){
      g.drawRegion(level_arr, 33, 0,15,36,0,x+18+(MainCanvas.gameCount%10>5?4:0),y,0);
      g.drawRegion(level_arr, 18, 0,15,36,0,x+width+(level_arr.getWidth()>>1)-(MainCanvas.gameCount%10>5?4:0),y,0);
  }else{
  g.drawRegion(level_arr, 33, 0,33,36,0,x+(MainCanvas.gameCount%10>5?4:0),y,0);
  g.drawRegion(level_arr, 0, 0,33,36,0,x+width+(level_arr.getWidth()>>1)-(MainCanvas.gameCount%10>5?4:0),y,0);
  }
 }
/**
 * Up and down arrows at y and y + height, shifting 4 pixels inward on the same ten-frame cycle.
 */
private void drawVertArrow(Graphics g,int x,int y,int height){
 g.drawRegion(vert_arr, 36, 0,36,33,0,x,y+(MainCanvas.gameCount%10>5?4:0),0);
 g.drawRegion(vert_arr, 0, 0,36,33,0,x,y+height-(MainCanvas.gameCount%10>5?4:0),0);
}


 /**
  * Bag page: tabs, the 32-cell grid filled from tmpBag, and the popup for the selected item.
  */
 private void drawProp(Graphics g){
  drawBagList(g,bagListStr,200,30,mIndex3);
  drawBag(g,32,tmpBagIndex);   
  drawPopupMenu(g,tempArray);
     
 }
 /**
  * Grid of 8 columns with 55-pixel pitch from (165, 70): cell 10 is at (275, 125). Only the first
  * length rows of tmpBag can hold items; stack counts are drawn at the cell's bottom right.
  * isTouchBag uses the same geometry.
  */
 private void drawBag(Graphics g,int cellNum,int length){
  for(int i=0;i<cellNum;i++){  
  	   drawUNChBag(g,i%8*55+165,i/8*55+70,0);
       if(i==mIndex4) 
        drawChBag(g,i%8*55+165,i/8*55+70,0);
     if(i<length)
      if(tmpBag[i][1]!=-1){
      itemIcon[i].drawSprite(g, tmpBag[i][3], (byte)-1, i%8*55+165+25, i/8*55+70+26);
      CWADraw.drawNum(g,tmpBag[i][0],i%8*55+165+55,i/8*55+70+50,5,40);}}
  }
 /**
  * Draws one shop page; i counts across all pages, so i % cellNum gives the row on the page and
  * the highlight compares with mIndex4 plus the page offset of 32.
  */
 private void drawShop(Graphics g,int cellNum){
   for(int i=HeroControl.shopPagIndex*cellNum;i<(HeroControl.shopPagIndex+1)*cellNum;i++){
   	  drawUNChBag(g,i%8*55+140,i%cellNum/8*55+45,0);
      if(i==mIndex4+HeroControl.shopPagIndex*32)
        drawChBag(g,i%8*55+140,i%cellNum/8*55+45,0);
      // Cells past the end of the shop list stay empty.
      if(i<CWADataManager.shopItem[CWADataManager.shopItemIndex].length){
      int _tmpID=CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
      // Icon frame is column 1 of the item data.
      itemIcon[i%cellNum].drawSprite(g, CWADataManager.gameItem[_tmpID/100][_tmpID%100][1], (byte)-1, i%8*55+140+25, i%cellNum/8*55+45+26);
      }
     }
  }
 /**
  * Skill grid of 4 columns from (150, height - 150). skillLearnLv holds (skill id, required level)
  * pairs, so only skills whose level the hero has reached get an icon.
  */
 private void drawSkillBag(Graphics g,int heroIndex){
   for(int i=0;i<HeroControl.BAG_LINE_MAX;i++){	  
  	   drawUNChBag(g,i%4*55+150,CWACommon.getHeight()-150+i/4*55,20);
       if(i==mIndex4)
        drawChBag(g,i%4*55+150,CWACommon.getHeight()-150+i/4*55,20);
   }
   for(int i=0;i<(HeroControl.skillLearnLv[heroIndex].length>>1);i++){
	  if(HeroControl.skillLearnLv[heroIndex][(i<<1)+1]<=HeroControl.heroLv[heroIndex]){
		  // Skill icon frames start 32 after the battle icon id.
		  menuSkillIcon[i].drawSprite(g, (short)(GameBattle.getInstance().getSkillIconID(HeroControl.skillLearnLv[heroIndex][i<<1])+32),(byte)-1,i%4*55+150,CWACommon.getHeight()-150+1+i/4*55);
      // The selected skill also shows its name, MP cost and description in the panel above.
      if(i==mIndex4){
		   CWADraw.drawThickString(g,menuStr[35],220,(28-CWACommon.getFontHeight()-2>>1)+50,24,16776960,0);
		   CWADraw.drawThickString(g,CWADataManager.skillName[HeroControl.skillLearnLv[heroIndex][i<<1]][0],230,(28-CWACommon.getFontHeight()-2>>1)+50,20,16776960,0);
		   CWADraw.drawThickString(g,menuStr[91],220,(28-CWACommon.getFontHeight()-2>>1)+80,24,16776960,0);
		   CWADraw.drawNum(g,CWADataManager.skill[HeroControl.skillLearnLv[heroIndex][i<<1]][SKILL_COST_MP],230,(28-CWACommon.getFontHeight()-2>>1)+85,0,20);
		   CWADraw.drawStringWidth(g,menuStr[92]+CWADataManager.skillName[HeroControl.skillLearnLv[heroIndex][i<<1]][1],158,(28-CWACommon.getFontHeight()-2>>1)+110,300,16776960,0);
	}
		  }
    }
 }
 /**
  * Equipment grid that scrolls by rows of four: beginIndex counts hidden rows, i is the tmpBag
  * index and i - beginIndex*4 is the on-screen cell.
  */
 private void drawEquBag(Graphics g){
   for(int i=beginIndex<<2;i<HeroControl.BAG_LINE_MAX+(beginIndex<<2);i++){
	   drawUNChBag(g,(i-(beginIndex<<2))%4*55+150,CWACommon.getHeight()-150+(i-(beginIndex<<2))/4*55,0); 
	   if(i==mIndex4)
			  drawChBag(g,(i-(beginIndex<<2))%4*55+150,CWACommon.getHeight()-150+(i-(beginIndex<<2))/4*55,0);
      if(tmpBag[i][1]!=-1)
				itemIcon[i-(beginIndex<<2)].drawSprite(g, tmpBag[i][3], (byte)-1, (i-(beginIndex<<2))%4*55+150+25,CWACommon.getHeight()-150+(i-(beginIndex<<2))/4*55+26);
  	}
 }

  /**drawBagList:背包列表*/
 private void drawBagList(Graphics g,String[] menuStr,int x,int y,int index){
  for(int i=0;i<menuStr.length;i++){
    if(i==index)
      drawBagListCh(g,(bagListImg.getWidth()+16)*i+x,y);
    else
      drawBagListUnch(g,(bagListImg.getWidth()+16)*i+x,y);
    if(i==index)
     CWADraw.drawThickString(g,menuStr[i],(bagListImg.getWidth()>>1)+(bagListImg.getWidth()+16)*i+x,y+((bagListImg.getHeight()>>1)-getFontHeight()>>1),17,13825535,2490436);
    else
     CWADraw.drawString(g,menuStr[i],(bagListImg.getWidth()>>1)+(bagListImg.getWidth()+16)*i+x,y+((bagListImg.getHeight()>>1)-getFontHeight()>>1),17,0x00);
  }
 }
 private void drawBagListCh(Graphics g,int x,int y){
  g.drawRegion(bagListImg, 0, 0, 60, 36, 0, x, y, 0);
 }
 private void drawBagListUnch(Graphics g,int x,int y){
  g.drawRegion(bagListImg, 0, 36, 60, 36, 0, x, y, 0);
 }
 /**
  * Draws a skill's name and scrolling description and returns the lines used (0 for -1, otherwise
  * 2), which drawPopupMenu turns into the popup height.
  */
 private int drawItemSkill(Graphics g,int x,int y,int itemID,int gapH,int index){
  int vreticalLen=0;
  if(itemID==-1)
   vreticalLen=0;
  else{
    CWADraw.drawThickString(g,CWADataManager.skillName[itemID][0],x,y,0,16776960,0);
    vreticalLen=1;
    drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*vreticalLen,150,CWADataManager.skillName[itemID][1],index);
	vreticalLen=2;
   }
  return vreticalLen;
 }
/**
 * Draws item details and returns the lines used, so the popup can size itself. itemPro follows the
 * gameItem column layout: 0 price, 2 and 4 property codes with values at 3 and 5, 6 buff, 7 level
 * needed, 9 strengthen level.
 */
private int drawItemProp(Graphics g,int x,int y,int itemID,short[] itemPro,int gapH,int index){
  int vreticalLen=0,_type,_SID,_buffID;
  String _str;
  if(itemID==-1)
	vreticalLen=0;
  else{
   _type=itemID/100;
   _SID=itemID%100;
   CWADraw.drawThickString(g,CWADataManager.itemName[_type][_SID][0],x,y,0,16776960,0);
   switch(_type){
     case 0:
     case 1:
     case 2:
     case 3:
     case 4:
     case 5:
     case 6:
     case 7:
       if(_type<=7){
    	 // The required level shown here is column 7, the same value keyEqu reads as tmpBag[9]
    	 // because bag rows carry two extra leading columns.
    	 drawProAndValuse(g,x,y+(getFontHeight()+gapH),menuStr[4],itemPro[7]);
       }
       // each extra property keeps its own fixed row
       for(int i=0;i<2;i++){
    	 if(itemPro[2+(i<<1)]!=-1){  
           drawProAndValuse(g,x,y+(getFontHeight()+gapH)*(i+2),itemProName[itemPro[2+(i<<1)]],itemPro[3+(i<<1)]);
    	 }
       }
       if(_type<3){
        // Weapons (tables 0 to 2) also show strengthen level and their extra buff, which is named
        // only at strengthen level 9; otherwise the hint in menuStr[7] scrolls.
        _buffID=itemPro[6]%100;
        drawProAndValuse(g,x,y+(getFontHeight()+gapH)*4,menuStr[5],itemPro[9]);
        if(_buffID!=-1){
          if(itemPro[9]==9){
            _str=menuStr[6]+CWADataManager.buffName[_buffID][1];
          }else
            _str=menuStr[7];
        }
        else
          _str=menuStr[7]; 
	    if(curState==M_SHOP){
	      // In the shop the price shown is double column 0, matching getPrise returning 2 on the
	      // shop page.
	      drawProAndValuse(g,x,y+(getFontHeight()+gapH)*5,menuStr[8],itemPro[0]<<1);
		  vreticalLen++;}
	    
	    drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+5),150,_str,index);
	    // Lines used: 6 for weapons, plus 1 in the shop; 5 or 6 for tables 3 to 7; 3 or 4 for
	    // table 8; 2 or 3 for table 9.
	    vreticalLen+=6;
	  }else{
   	    if(curState==M_SHOP){
   	      drawProAndValuse(g,x,y+(getFontHeight()+gapH)*4,menuStr[8],itemPro[0]<<1);
   		  vreticalLen++;}
        drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+4),150,CWADataManager.itemName[_type][_SID][1],index);
        vreticalLen+=5;
    	 }
       break;
     case 8:
       if(curState==M_SHOP){
         drawProAndValuse(g,x,y+(getFontHeight()+gapH),menuStr[8],itemPro[0]<<1);
         vreticalLen++;
        }
      drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+2),150,CWADataManager.itemName[_type][_SID][1],index);
        vreticalLen+=3;
      break;
     case 9:
       if(curState==M_SHOP){
         drawProAndValuse(g,x,y+(getFontHeight()+gapH),menuStr[8],itemPro[0]<<1);
         vreticalLen++;
       }
       drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+1),150,CWADataManager.itemName[_type][_SID][1],index);  
       vreticalLen+=2;
       break;
    }
  }
  return vreticalLen;
 }
/**
 * Fill width is barWidth * cur / max: with a 120-pixel bar and 300 of 600 the fill is 60 pixels.
 * type 0 draws fill image 1 and type 1 draws image 2, over the background.
 */
public void drawBar(Graphics g,int type,int x,int y,int curValuse,int maxValuse){
	    
        CWADraw.drawImage(g,BarImg[0],0,x,y,0);
	    g.setClip(x,y,BarImg[0].getWidth()*curValuse/maxValuse,BarImg[0].getHeight());
	   	CWADraw.drawImage(g,BarImg[type+1], 0,x,y,0);
	   	CWADraw.SetClip(g);
	   	drawBias(g,x,y,curValuse,maxValuse,0);
}
/**
 * Draws "cur / max" centred on the bar: cur right of centre - 5, the slash glyph from number strip
 * 0 at centre + 2, max from centre + 5.
 */
private void drawBias(Graphics g,int x,int y,int curValuse,int maxValuse,int index){
   CWADraw.drawNum(g, curValuse, x+(BarImg[0].getWidth()>>1)-5, y+(BarImg[0].getHeight()>>1),index,10);
   g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0, x+(BarImg[0].getWidth()>>1)+2, y+(BarImg[0].getHeight()>>1), 3);
   CWADraw.drawNum(g,maxValuse, x+(BarImg[0].getWidth()>>1)+5, y+(BarImg[0].getHeight()>>1),index,6);
}
/**
 * Page indicator: the cur/max numbers 66 pixels left of x, plus the vertical arrows.
 */
private void drawDownPullTable(Graphics g,int x,int y,int curValuse,int maxValuse,int index,int height){
  drawBias(g,x-66,y+(height>>1)+2,curValuse,maxValuse,index);
  drawVertArrow(g,x,y,height);
}

/**
 * Experience bar filled by current experience over the amount needed at the hero's level, in bar
 * 3's colour.
 */
private void drawExcBar(Graphics g,int x,int y,int heroID){
  int _maxExc=HeroControl.getHeroMaxExp(HeroControl.heroLv[heroID]);
  CWADraw.drawImage(g, BarImg[0], 0, x, y, 0);
  g.setClip(x, y, HeroControl.heroCurExp[heroID]*BarImg[0].getWidth()/_maxExc, BarImg[0].getHeight());
  CWADraw.drawImage(g, BarImg[3], 0, x, y, 0);
  CWADraw.SetClip(g);
  CWADraw.drawNum(g, HeroControl.heroCurExp[heroID], x+(BarImg[0].getWidth()>>1)-5, y+(BarImg[0].getHeight()>>1),0,10);
  g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0, x+(BarImg[0].getWidth()>>1)+2, y+(BarImg[0].getHeight()>>1), 3);
  CWADraw.drawNum(g,_maxExc, x+(BarImg[0].getWidth()>>1)+5, y+(BarImg[0].getHeight()>>1),0,6);
}
/**
 * Skill page input: tapping a learned skill whose SKILL_H_XISHU is negative opens its popup with
 * button 8; the use area sets useSkill and opens the hero chooser; back closes the popup first,
 * then the page.
 */
private void keySkill(){
  if(checkTouchRepeateEqu()){
	if(CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4<<1]][SKILL_H_XISHU]<0&&HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)+1]<=HeroControl.heroLv[HeroControl.followID[mIndex2]]){
    // wordsRolCount[3] restarts the popup description scroll for the new skill.
    initPopupMenu(390,200,new byte[]{8},HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4<<1],(byte)4);
    wordsRolCount[3]=100;
    }else{ popupMenu=false;}
  	
  }else if(checkTouchHeroName()){
  	mIndex4=0;
  
  }else if(popupMenu&&common.isTouchUp(543,203,50,40)){
	CWAMusicEffect.playSoundEffect(5);
	popupMenu=false;
  }else if(popupMenu&&common.isTouchUp(494,257,90,47)){
	CWAMusicEffect.playSoundEffect(4);
    popupMenu=false;
    useSkill=true;
    initHeroChBox();
  }else if(isKeyDown(262144)||common.isTouchUp(590,0,50,50)){
	CWAMusicEffect.playSoundEffect(5);
    if(popupMenu)
     popupMenu=false;
    else{
     curState=M_ENTER;
     setIndexNull();}
  }
 }

	/**装备界面的按键处理*/
	private void keyEqu(){
		// With the popup open, confirm equips the chosen bag item after the level check, then
		// refilters so the grid and slot details show the change.
		if(popupMenu){
			if(checkPopupMenuButton()){
				Dialog.getInstance().setGame(common);
				//等级不足时不能装备
				if(HeroControl.heroLv[HeroControl.followID[mIndex2]] < tmpBag[mIndex4][9]){
					Dialog.getInstance().initDialog((byte)3, menuStr[9]);
				}else{
					HeroControl.equip(HeroControl.followID[mIndex2], tmpBag[mIndex4]);
				}
				// Slot 0 filters by the hero's own id, since weapon tables 0 to 2 are per hero;
				// slots 1 and up filter table mIndex3 + 2.
				bagFilterType(mIndex3 == 0 ? HeroControl.followID[mIndex2] : mIndex3 + 2);
				getEquTempArray();
				mIndex4 = -1 ;
				popupMenu = false ;
				return;
			}
			if(checkExitMenuButton(popupW)){
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false ;
				return;
			}
		}else{
			switch(curState2){
			case 0:
				// Tapping a different slot reloads the grid for that slot's item table and clears
				// the cell selection.
				if(isTouchEnterEqu(false)){
					bagFilterType(mIndex3 == 0 ? HeroControl.followID[mIndex2] : mIndex3 + 2);
					getEquTempArray();
					mIndex4 = -1 ;
					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);
					wordsRolCount[0] = 100 ;
				}
				break;
			default:
				break;
			}
		}
		switch(curState2){
		case 0:
			if(checkTouchRepeateEqu()){
				if(mIndex4 < tmpBagIndex){
					// Button 14 is offered when the slot is empty and 6 when it already holds an
					// item; the popup compares the bag item against the equipped one.
					initPopupMenu(418, 55,
							new byte[]{HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1
							? (byte)14 : (byte)6}, tmpBag[mIndex4][1], (byte)0);
					// tmpBag rows carry count and id before the item data, so two leading columns
					// are dropped to match drawItemProp's layout.
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0, tempArray1.length);
					wordsRolCount[3] = 100 ;
					break;
				}
				popupMenu = false ;
				break;
			}
			//上翻
			if(common.isTouchUp(370, 210, 38, 35)){
				// Moves up one row; above the top it wraps to the same column in row 0: from cell
				// 2, -2 becomes (6 % 4) = 2, and from -1 it becomes 3.
				mIndex4 -= 4 ;
				if(mIndex4 < 0){
					mIndex4 = (mIndex4 + 8) % 4 ;
				}
				beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);
				if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
					initPopupMenu(418, 55,
							new byte[]{HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1
							? (byte)14 : (byte)6}, tmpBag[mIndex4][1], (byte)0);
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0, tempArray1.length);
					wordsRolCount[3] = 100 ;
				}else{
					popupMenu = false ;
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			//下翻
			if(common.isTouchUp(370, 275, 38, 35)){
				mIndex4 += 4 ;
				// Moving down may go one row past the last filled one: with 6 items the limit is 4
				// + 4 = 8, so cell 5 cannot move to 9.
				if(mIndex4 > (tmpBagIndex >> 2 << 2) + 4){
					mIndex4 -= 4 ;
				}
				beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, true);
				if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
					initPopupMenu(418, 55,
							new byte[]{HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1
							? (byte)14 : (byte)6}, tmpBag[mIndex4][1], (byte)0);
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0, tempArray1.length);
					wordsRolCount[3] = 100 ;
				}else{
					popupMenu = false ;
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			//返回
			if(!common.isKeyDown(262144) && !checkTouchHeroName() && !common.isTouchUp(590, 0, 50, 50)){
				break;
			}
			CWAMusicEffect.playSoundEffect(5);
			curState = M_ENTER ;
			setIndexNull();
			break;
		default:
			break;
		}
	}
	
	/**星宿界面的按键处理*/
	private void keyM_XX(){
		switch(curState2){
		case 0:
			if(popupMenu){
				// Multi-column popup from feed or level-up: the button's frame tells the action.
				if(checkPopupMenu()){
					popupMenu = false ;
					// 20/21 and 16/17 equal drawButton's frames for codes 10 and 8 (code * 2 plus
					// the pressed bit): code 10 means make the item in a free stove, code 8 means
					// use it.
					if(button[pIndex + 10].getAction() == 21 || button[pIndex + 10].getAction() == 20){
						// Making jumps to the stove page in step 5 with the first ACTIVE stove;
						// memState 1 makes back return here.
						if(getActiveStove()){
							curState = M_ART ;
							curState2 = 5 ;
							stoveItemID = pItemID[pIndex] ;
							mIndex3 = 0 ;
							mIndex1 = 5 ;
							stoveMaterial = getStoveMaterialNum(stoveItemID, 11);
							memState = 1 ;
							return;
						}
						Dialog.getInstance().setGame(common);
						Dialog.getInstance().initDialog((byte)3, menuStr[10]);
						return;
					}
					if(button[pIndex + 10].getAction() == 17 || button[pIndex + 10].getAction() == 16){
						HeroControl.getInstance().useMedical(-1, pItemID[pIndex], mIndex4);
						Dialog.getInstance().initDialog((byte)3, menuStr[11]);
						Dialog.getInstance().setGame(common);
						return;
					}
				}else if(checkExitMenuButton(pItemID.length * popupW)){
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false ;
					return;
				}
			}
			if(!common.isKeyDown(262144) && !common.isTouchUp(590, 0, 50, 50)){
				// Tapping one of the four equipped buff slots opens the buff list with that slot's
				// text loaded.
				if(checkTouchXXBuff()){
					curState = M_XX ;
					mIndex4 = -1 ;
					curState2 = 2 ;
					int buffID = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];
					if(buffID == -1){
						buffDes = menuStr[21] ;
						buffname = menuStr[22] ;
					}else{
						buffDes = CWADataManager.buffName[buffID][1] ;
						buffname = CWADataManager.buffName[buffID][0] ;
					}
					wordsRolCount[0] = 100 ;
					break;
				}
				// The arrows slide the carousel; updateMoveOff then steps mIndex4 once the slide
				// reaches 0.
				if(common.isTouchUp(155, 70, 26, 52)){
					CWAMusicEffect.playSoundEffect(2);
					moveOff = 70 ;
					curState = M_XX ;
					break;
				}
				if(common.isTouchUp(396, 70, 26, 52)){
					CWAMusicEffect.playSoundEffect(2);
					moveOff = -70 ;
					curState = M_XX ;
					break;
				}
				if(chooseEquXX()){
					curState = M_XX ;
					// Slot 0 slides to the previous XX, slot 2 to the next, and slot 1, the
					// centred one, tries to equip it.
					switch(mIndex5){
					case 0:
						moveOff = -70 ;
						break;
					case 1:
						if(CWADataManager.XingXiuPro[mIndex4][XX_STATE] == XX_STATE_UNEQU){
							// The message differs for a first equip and a replacement; the equip
							// itself happens in both cases.
							if(HeroControl.heroXXID[HeroControl.followID[mIndex2]] == -1){
								Dialog.getInstance().initDialog((byte)3, menuStr[38]);
							}else{
								Dialog.getInstance().initDialog((byte)3, menuStr[12]);
							}
							HeroControl.equXingXiu(HeroControl.followID[mIndex2], (short)mIndex4);
							CWAMusicEffect.playSoundEffect(4);
						}else if(CWADataManager.XingXiuPro[mIndex4][XX_STATE] == XX_STATE_EQUED){
							//已被其他人装备 找出是谁
							if(mIndex4 != HeroControl.heroXXID[HeroControl.followID[mIndex2]]){
								for(int i = 0 ; i <= HeroControl.followLenth ; i++){
									if(HeroControl.heroXXID[HeroControl.followID[i]] == mIndex4){
										equXXHeroID = i ;
										break;
									}
								}
								curState2 = 1 ;
							}else{
								Dialog.getInstance().initDialog((byte)3, menuStr[13]);
							}
						}else if(CWADataManager.XingXiuPro[mIndex4][XX_STATE] == XX_STATE_UNGET){
							Dialog.getInstance().initDialog((byte)3, menuStr[14]);
						}
						Dialog.getInstance().setGame(common);
						break;
					case 2:
						moveOff = 70 ;
						break;
					default:
						break;
					}
					break;
				}
				if(common.isTouchDown(170, 249, 92, 47)){
					isPressedButton[0] = true ;
					break;
				}
				if(CWADataManager.XingXiuPro[mIndex4][XX_STATE] != XX_STATE_UNGET && common.isTouchUp(170, 249, 92, 47)){
					CWAMusicEffect.playSoundEffect(4);
					popupMenu = false ;
					curState = M_XX ;
					// The feed item depends on the XX level; -1 means the level is already at its
					// highest.
					if(getFeedXXItem(mIndex4) == -1){
						Dialog.getInstance().initDialog((byte)3, menuStr[15]);
						Dialog.getInstance().setGame(common);
						break;
					}
					// Button 8 when the player owns the feed item, otherwise 10 so it can be made.
					initPopupMenu(180, 80,
							new byte[]{HeroControl.getItemNum(getFeedXXItem(mIndex4), -1) > 0 ? (byte)8 : (byte)10},
							new int[]{getFeedXXItem(mIndex4)});
					tempArray = new short[CWADataManager.gameItem[8][getFeedXXItem(mIndex4) % 100].length];
					System.arraycopy(CWADataManager.gameItem[8][getFeedXXItem(mIndex4) % 100], 0, tempArray, 0,
							tempArray.length);
					break;
				}
				if(common.isTouchDown(291, 249, 92, 47)){
					isPressedButton[1] = true ;
					break;
				}
				if(CWADataManager.XingXiuPro[mIndex4][XX_STATE] != XX_STATE_UNGET && common.isTouchUp(291, 249, 92, 47)){
					CWAMusicEffect.playSoundEffect(4);
					curState = M_XX ;
					popupMenu = false ;
					// Level-up popup appears only while xingXiuAP is below 100. The first
					// initPopupMenu call sets popupType and popupItemID; the second replaces the
					// columns with the three level-up items.
					if(SpriteXingXiu.xingXiuAP[mIndex4] != 100){
						initPopupMenu(0, 0, new byte[]{8}, getFeedXXItem(mIndex4), (byte)2);
						byte[] _tmp = new byte[3];
						for(int i = 0 ; i < _tmp.length ; i++){
							_tmp[i] = HeroControl.getItemNum(XX_LVUP2_MED + i, -1) > 0 ? (byte)8 : (byte)10 ;
						}
						initPopupMenu(10, 80, _tmp, new int[]{XX_LVUP2_MED, XX_LVUP3_MED, XX_LVUP4_MED});
						tempArray = new short[CWADataManager.gameItem[8][XX_LVUP2_MED % 100].length];
						System.arraycopy(CWADataManager.gameItem[8][XX_LVUP2_MED % 100], 0, tempArray, 0,
								tempArray.length);
						tempArray1 = new short[CWADataManager.gameItem[8][XX_LVUP3_MED % 100].length];
						System.arraycopy(CWADataManager.gameItem[8][XX_LVUP3_MED % 100], 0, tempArray1, 0,
								tempArray1.length);
						tempArray2 = new short[CWADataManager.gameItem[8][XX_LVUP4_MED % 100].length];
						System.arraycopy(CWADataManager.gameItem[8][XX_LVUP4_MED % 100], 0, tempArray2, 0,
								tempArray2.length);
					}else{
						Dialog.getInstance().initDialog((byte)3, menuStr[16]);
					}
					Dialog.getInstance().setGame(common);
				}
				break;
			}
			// Reached when back was pressed: return to the list and reset the selection.
			CWAMusicEffect.playSoundEffect(5);
			curState = M_ENTER ;
			setIndexNull();
			mIndex4 = 0 ;
			break;
		case 1:
			//确认与其他人交换星宿
			if(common.isTouchUp((getWidth() + getStrWidth(new StringBuilder(String.valueOf(menuStr[31]))
					.append(HeroControl.heroName[HeroControl.followID[equXXHeroID]]).append(menuStr[32]).toString())
					+ (getFontWidth() << 1) >> 1) - 25, (getHeight() + getFontHeight() * 3 >> 1) - 25, 50, 50)){
				// Swaps the XX ids of the two followers.
				short _tmp = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
				HeroControl.heroXXID[HeroControl.followID[mIndex2]] = HeroControl.heroXXID[HeroControl.followID[equXXHeroID]];
				HeroControl.heroXXID[HeroControl.followID[equXXHeroID]] = _tmp ;
				curState2 = 0 ;
				break;
			}
			if(!common.isKeyDown(262144) && !common.isTouchUp(590, 0, 50, 50)){
				break;
			}
			curState2 = 0 ;
			curState = M_XX ;
			break;
		case 2:
			if(popupMenu){
				if(checkPopupMenuButton()){
					// All four buff slots are full: the player must remove one first.
					if(isCheckHeroXXBuffFull(HeroControl.followID[mIndex2])){
						Dialog.getInstance().initSysDouble(menuStr[17], menuStr[18]);
						return;
					}
					// Buff state 2 means it can be equipped: it fills the first empty slot, then
					// the hero stats, move speeds and make-time cut are recomputed.
					if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 2){
						addXXBuffToHero(HeroControl.followID[mIndex2]);
						HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
						if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], GameBattle.BUFF_FAST_SPEED) != 0){
							HeroControl.runSpeed = 9 ;
							HeroControl.flySpeed = 16 ;
						}else{
							HeroControl.runSpeed = 7 ;
							HeroControl.flySpeed = 14 ;
						}
						timeReduced = checkHeroBuff(GameBattle.BUFF_RED_MCD);
						popupMenu = false ;
						return;
					}
					// State 0 is locked; the message shows only when the hero lacks buff 43,
					// matching drawXX, which draws the lock only in that case.
					if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
						if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0){
							Dialog.getInstance().initDialog((byte)3, menuStr[19]);
						}
						return;
					}
					// Any other state means the buff is already in use.
					Dialog.getInstance().initDialog((byte)3, menuStr[20]);
					return;
				}
				if(checkExitMenuButton(popupW)){
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false ;
					return;
				}
			}
			if(checkTouchXXBuff()){
				int buffID = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];
				if(buffID == -1){
					buffDes = menuStr[21] ;
					buffname = menuStr[22] ;
				}else{
					buffDes = CWADataManager.buffName[buffID][1] ;
					buffname = CWADataManager.buffName[buffID][0] ;
				}
				wordsRolCount[0] = 100 ;
				popupMenu = false ;
				break;
			}
			if(checkTouchAllXXBUFF()){
				// Locked buffs get a popup with no buttons, others get button 14.
				if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
					initPopupMenu(420, 100, new byte[0], -1, (byte)1);
				}else{
					initPopupMenu(420, 100, new byte[]{14}, -1, (byte)1);
				}
				Dialog.getInstance().setGame(common);
				wordsRolCount[0] = 100 ;
				break;
			}
			//上翻
			if(common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 52, 38, 35)){
				// The list arrows move a whole row (4 entries) and drop the equipped-slot
				// selection, since mIndex3 and mIndex4 cannot both be active.
				if(mIndex3 != -1){
					mIndex3 = -1 ;
					beginIndex = 0 ;
				}
				mIndex4 -= 4 ;
				if(mIndex4 < 0){
					mIndex4 = 0 ;
				}
				beginIndexUpdate(4, CWADataManager.XingXiuPro.length, mIndex4 / 4, false);
				wordsRolCount[0] = 100 ;
				getBuffDesc();
				if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
					initPopupMenu(420, 100, new byte[0], -1, (byte)1);
				}else{
					initPopupMenu(420, 100, new byte[]{14}, -1, (byte)1);
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			//下翻
			if(common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 230, 38, 35)){
				if(mIndex3 != -1){
					mIndex3 = -1 ;
					beginIndex = 0 ;
				}
				mIndex4 += 4 ;
				// The list has XingXiuPro.length rows of four, so mIndex4 stops at the last row.
				if(mIndex4 >= CWADataManager.XingXiuPro.length << 2){
					mIndex4 -= 4 ;
				}
				beginIndexUpdate(4, CWADataManager.XingXiuPro.length, mIndex4 / 4, true);
				wordsRolCount[0] = 100 ;
				getBuffDesc();
				if(SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0){
					initPopupMenu(420, 100, new byte[0], -1, (byte)1);
				}else{
					initPopupMenu(420, 100, new byte[]{14}, -1, (byte)1);
				}
				CWAMusicEffect.playSoundEffect(2);
				break;
			}
			if(!common.isKeyDown(262144) && !common.isTouchUp(590, 0, 50, 50)){
				if(common.isTouchDown(300, 270, 92, 47)){
					isPressedButton[0] = true ;
					break;
				}
				//卸下星宿buff
				if(HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1
						&& common.isTouchUp(300, 270, 92, 47)){
					CWAMusicEffect.playSoundEffect(4);
					HeroControl.unEquXingXiuBuff(HeroControl.followID[mIndex2], mIndex3);
					HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
					if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], GameBattle.BUFF_FAST_SPEED) != 0){
						HeroControl.runSpeed = 9 ;
						HeroControl.flySpeed = 16 ;
						break;
					}
					HeroControl.runSpeed = 7 ;
					HeroControl.flySpeed = 14 ;
				}
				break;
			}
			CWAMusicEffect.playSoundEffect(5);
			curState2 = 0 ;
			mIndex4 = 0 ;
			beginIndex = 0 ;
			popupMenu = false ;
			break;
		default:
			break;
		}
		// A hero tab tap on any step returns to the preview, with mIndex4 on that hero's XX (0
		// when none).
		if(checkTouchHeroName()){
			curState = M_ENTER ;
			setIndexNull();
			curState2 = 0 ;
			mIndex4 = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
			if(mIndex4 < 0){
				mIndex4 = 0 ;
			}
		}
	}

	/**
	 * Skill page: portrait, tabs, skill grid and popup.
	 */
	private void drawSkill(Graphics g) {
		heroHead[mIndex2].drawSprite(g, (short)0, (byte)-1, CWACommon.getWidth(), CWACommon.getHeight() - 70);
		drawHeroName(g);
		//背包部分
		drawSkillBag(g, HeroControl.followID[mIndex2]);
		drawPopupMenu(g, tempArray);
	}

	/**
	 * 绘制装备更换界面
	 * @param g
	 */
	private void drawMEqu(Graphics g) {
		// Equipment change page: the preview, the popup with the bag item's details, the equipped
		// item's details on the left, and the paged grid.
		drawEqu(g);
		switch (curState2) {
		case 0:
			drawPopupMenu(g, tempArray1);
			//显示固定装备信息
			drawItemProp(g, 150, 42, HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0], tempArray, 0, 0);
			drawEquBag(g);
			// Page numbers are at least 1 of 2: with 9 items, (9 >> 2) + 1 gives 3 pages.
			drawDownPullTable(g, 370, 211, mIndex4 / 4 + 1 < 1 ? 1 : (mIndex4 / 4 + 1), (tmpBagIndex >> 2) + 1 < 2 ? 2 : (tmpBagIndex >> 2) + 1, 0, 70);
			break;
		}
	}
	
	/**
	 * 绘制横向滚动文本
	 * @param g 			绘图对象
	 * @param x 			绘图坐标x
	 * @param y				绘图坐标y
	 * @param wordsW 		文本最大宽度
	 * @param words			文本内容
	 * @param index			文本滚动变量
	 */
	public void drawCrollWordsLevel(Graphics g, int x, int y, int wordsW, String words, int index) {
		// Offsets grow by 2 per call and the text is drawn at x + wordsW - offset, so it enters
		// from the right. An empty string returns before the offset changes.
		if (words.equals("")) {
			return;
		}
		wordsRolCount[index] += 2;
		g.setClip(x, y, wordsW, getFontHeight());
		CWADraw.drawThickString(g, words, x + (wordsW - wordsRolCount[index]) , y, 0, 0xffff00, 0);
		// Restarts once the text has left on the left: width 150 and text 90 restart after the
		// offset passes 240.
		if (wordsW + getStrWidth(words) < wordsRolCount[index]) {
			wordsRolCount[index] = 0;
		}
		CWADraw.SetClip(g);
	}
		
	/**
	 * 垂直方向滚屏文字
	 * @param g			画笔
	 * @param x			左右位置坐标
	 * @param y			上下位置坐标
	 * @param wordsW		滚屏区域的宽度
	 * @param wordsH		滚屏区域的高度
	 * @param index		滚屏变量索引
	 */
	public static void drawCrollWordsVertical(Graphics g, int x, int y, int wordsW, int wordsH, int index) {
		// Scrolls smsIntro rows upward by one pixel per call, starting with the first row at the
		// bottom of the window.
		g.setColor(0);
		wordsRolCount[index] += 1;
		g.setClip(x, y, wordsW, wordsH);
		for (int i = 0; i < smsIntro_row; i++) {
			for (int j = 0; j < smsIntro[i].length; j++) {
				g.drawChar(smsIntro[i][j], j * getFontWidth() + x + (getFontWidth() >> 1), i * getFontHeight() + y + wordsH - wordsRolCount[index], 0);
			}
		}
		// Restarts after every row has passed the top: rows * fontHeight + wordsH.
		if (smsIntro_row * getFontHeight() + wordsH < wordsRolCount[index]) {
			wordsRolCount[index] = 0;
		}
		CWADraw.SetClip(g);
	}
	//战斗中描述
	public static void drawBattleCrollWordsVertical(Graphics g, int x, int y, int wordsW, int wordsH, int index) {
		g.setColor(0);
		wordsRolCount[index] += 1;
		g.setClip(x, y, wordsW, wordsH);
		for (int i = 0; i < smsIntro_row; i++) {
			for (int j = 0; j < smsIntro[i].length; j++) {
				CWADraw.drawThickChar(g, smsIntro[i][j], j * getFontWidth() + x + (getFontWidth() >> 1), (i - 1) * getFontHeight() + y + wordsH - wordsRolCount[index], 0 , 0xffff00, 0);
			}
		}
		if (smsIntro_row * getFontHeight() + wordsH < wordsRolCount[index] + getFontHeight()) {
			wordsRolCount[index] = 0;
		}
		CWADraw.SetClip(g);
	}
	
	/**
	 * 绘制任务信息
	 * @param g
	 * @param x
	 * @param y
	 */
	private void drawTaskInfo(Graphics g, int x, int y) {
		// Progress line by completion type: 2 counts kills of an enemy, 3 counts collected items
		// or gold when COM_ID is -1; TASK_STATE 3 shows menuStr[88] in red.
		switch (tempTaskInfo[mIndex4][TASK_COM_TYPE]) {
		case 2:
			//小怪任务
			if (tempTaskInfo[mIndex4][TASK_STATE] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y, 0,  0xff0000, 0);
			} else {
				CWADraw.drawThickString(g, CWADataManager.enemyName[tempTaskInfo[mIndex4][TASK_COM_ID]] + menuStr[78] + tempTaskInfo[mIndex4][TASK_CUR_NUM] + menuStr[77] + tempTaskInfo[mIndex4][TASK_ALL_NUM], x, y, 0,  0xffff00, 0);
			}
			break;
		case 3:
			if (tempTaskInfo[mIndex4][TASK_STATE] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y, 0,  0xff0000, 0);
			} else {
				if (tempTaskInfo[mIndex4][TASK_COM_ID] == -1) {
					CWADraw.drawThickString(g, menuStr[24] + tempTaskInfo[mIndex4][TASK_CUR_NUM] + menuStr[77] + tempTaskInfo[mIndex4][TASK_ALL_NUM], x, y, 0,  0xffff00, 0);
				} else {
					CWADraw.drawThickString(g, CWADataManager.itemName[tempTaskInfo[mIndex4][TASK_COM_ID] / 100][tempTaskInfo[mIndex4][TASK_COM_ID] % 100][0] + menuStr[78] + tempTaskInfo[mIndex4][TASK_CUR_NUM] + menuStr[77] + tempTaskInfo[mIndex4][TASK_ALL_NUM], x, y, 0,  0xffff00, 0);
				}
			}
			break;
		default:
			if (tempTaskInfo[mIndex4][TASK_TYPE] == 1 && tempTaskInfo[mIndex4][TASK_STATE] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y, 0,  0xff0000, 0);
			} else {
				CWADraw.drawThickString(g, menuStr[23], x, y, 0,  0xffff00, 0);
			}
			break;
		}
		
		String str;
		// The reward label depends on TASK_JL_TYPE; other types name the reward item from its id.
		switch (tempTaskInfo[mIndex4][TASK_JL_TYPE]) {
		case MONEY:
			str = menuStr[25];
			break;
		case GAME_CION:
			str = menuStr[26];
			break;
		case EXCEPTION:
			str = menuStr[27];
			break;
		default:
			str = menuStr[28] + CWADataManager.itemName[tempTaskInfo[mIndex4][TASK_JL_ID] / 100][tempTaskInfo[mIndex4][TASK_JL_ID] % 100][0];
			break;
		}
		CWADraw.drawThickString(g, str, x, y + getFontHeight(), 0, 0xffff00, 0);
		g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0, x + getStrWidth(str), y + getFontHeight() + (getFontHeight() >> 1), 6);
		CWADraw.drawNum(g , tempTaskInfo[mIndex4][TASK_JL_NUM], x + getStrWidth(str) + 20, y + getFontHeight() + (getFontHeight() >> 1), 2, 6);
		
		drawProAndValuse(g, x, y + (getFontHeight() << 1), menuStr[29], tempTaskInfo[mIndex4][TASK_MONEY_NUM]);
		
		//按钮
		if (mIndex3 == 0) {
			switch (tempTaskInfo[mIndex4][TASK_GET_SIGN]) {
			case 0:
				button[0].drawSprite(g, (short)33, (byte)-1, x + 35, y + (getFontHeight() << 1) + 45);
				break;
			case 1:
				drawButton(g, 0, 1, x + 35, y + (getFontHeight() << 1) + 45);
				break;
			case 2:
				button[0].drawSprite(g, (short)32, (byte)-1, x + 35, y + (getFontHeight() << 1) + 45);
				break;
			}
		}
	}
	
	/**
	 * Top-level input: back closes the whole menu and frees its resources; otherwise the
	 * highlighted row decides what a tap does in the preview.
	 */
	private void keyEnter() {
		if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(2);
			release();
			common.setBanKey(false);
			// Clearing common stops update until setGame attaches a game object again.
			common = null;
			GameManager.getMusic().soundPlayGoOn();
			return;
		}
		
		switch (mIndex1) {
		case 0:
			//装备
			if (isTouchEnterEqu(true) == true) {
				wordsRolCount[0] = 100;
				curState = mIndex1 + 1;
				bagFilterType(mIndex3 == 0 ? HeroControl.followID[mIndex2] : mIndex3 + 2);
				getEquTempArray();
				mIndex4 = -1;
				return;
			} else {
				//上下翻页
				checkTouchHeroName();
			}
			break;
		case 1:
			//招式
			keySkill();
			break;
		case 2:
			//星宿
			keyM_XX();
			break;
		case 3:
			// Tapping a tab opens the bag page; tapping a cell opens it in item step 1 with tab 0
			// and that item's popup.
			if (isTouchBagList(bagListStr, 200, 30) == true) {
				curState = mIndex1 + 1;
				bagFilter(mIndex3, false);
			}
			//点击背包道具
			if (isTouchBag(32) == true) {
				curState2 = 1;
				mIndex3 = 0;
				curState = mIndex1 + 1;
				bagFilter(mIndex3, false);
				getBagTempArray();
				initBagPopup(mIndex3);
			}
			break;
		case 4:
			//任务列表
			if ((isTouchBagList(taskType, 150, 25) == true) || (isTouchTaskList() == true) ||
				(viewTask < tempTaskInfo.length && common.isTouchDown(325, 79 + (mIndex4 * 176 / tempTaskInfo.length), 40, 51))) {
				curState = mIndex1 + 1;
			}
			keyTask();
			break;
		case 5:
			//兵粮窜
			for (int i = 0; i < 8; i++) {
				itemIcon[i].updateAction();
			}
			if (isCheckStove() == true) {
				curState = mIndex1 + 1;
				enterStove();
			} else {
				//加速烧菜
				if (isSpeedStove() == true) {
					switch (stoveState[mIndex2][STOVE_STATE]) {
					case 1:
						// Minutes left rounded up by adding 1: 90000 ms left gives 1 + 1 = 2, and
						// exactly 60000 ms also gives 2.
						completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD]) / 60000 + 1;
						mIndex3 = 0;
						curState = mIndex1 + 1;
						curState2 = 4;
						break;
					case 0: case 2:
						break;
					}
				}
			}
			break;
		case 6:
			//系统
			if (isTouchSystem() == true) {
				curState = mIndex1 + 1;
				touchSystem();
			}
			break;
		}
	}
	
	/**
	 * 检测鼠标选择的子菜单
	 * @return
	 */
	private boolean touchEnter() {
		//选择子菜单
		if (curState != M_SYS || curState2 == 0) {
			// Row hits are 46 pixels tall from y 16; they are ignored in system steps other than 0
			// so a tap on a dialog is not taken as a row.
			for (int i = 0; i < 7; i++) {
				if (common.isTouchUp(0, 16 + i * 46, 130, 46)) {
					// A new row resets the hero selection.
					if (mIndex1 != i) {
						mIndex2 = 0;
						CWAMusicEffect.playSoundEffect(2);
					}
					mIndex1 = i;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 绘制星宿信息
	 * @param g
	 */
	private void drawXX(Graphics g) {
		//武将名字
		drawHeroName(g);
		heroHead[mIndex2].drawSprite(g, (short)0, (byte)-1, CWACommon.getWidth(), CWACommon.getHeight() - 70);
		drawEquXXBuff(g);
		if (HeroControl.heroXXID[HeroControl.followID[mIndex2]] != -1) {
			XXSpr[HeroControl.heroXXID[HeroControl.followID[mIndex2]]].drawSprite(g, (short)0, (byte)-1, 515, 245);
		}
		switch (curState2) {
		case 0:
		case 1:
			//背包
			if (moveOff == 0) {
				drawChBag(g, 105 + (getWidth() >> 2), 65, 0);	
			}
			//玄鲁选项界面
			g.setClip(176, 50, 227, 80);
			// Three XX at rest, four while sliding; entry i is (mIndex4 + 14 - k + i) % 14 with k
			// = 1 at rest, so the centre shows mIndex4, or k = 2 sliding left. The modulo wraps 0
			// back to 13.
			for (int i = 0; i < (moveOff == 0 ? 3 : 4); i++) {
				int index = (mIndex4 + 14 - (moveOff < 0 ? 2 : 1) + i) % 14;
				XXSpr[index].drawSprite(g, (short)0, (byte)-1, (getWidth() >> 2) + 60 + i * 70 + getMoveOff(), 120);
				// XX held by any follower get the marker.
				for (int j = 0; j <= HeroControl.followLenth; j++) {
					if (index == HeroControl.heroXXID[HeroControl.followID[j]]) {
						itemIcon[32].drawSprite(g, (short)267, (byte)-1, (getWidth() >> 2) + (i + 1) * 70 - 10 + getMoveOff(), 90);
					}
				}
			}
			CWADraw.SetClip(g);	

			drawXXPro(g, mIndex4 % 14, (getWidth() >> 2) + 20, 130);
			drawLevelArrow(g, (getWidth() >> 2) - 20, 80, 230, true);
			
			//只有开启了才显示按钮
			if(CWADataManager.XingXiuPro[mIndex4 % 14][XX_STATE] != XX_STATE_UNGET) {
				//按钮
				drawButton(g, 0, 15, 216, 273);
				drawButton(g, 1, 9, 337, 273);
			}
			
			drawpopupMenu(g, new short[][]{tempArray, tempArray1, tempArray2});
			if (curState2 == 1) {
				// Prompt width fits the longest line plus two font widths; keyM_XX centres its
				// confirm hit box on the icon placed from this width.
				int tmpW = getStrWidth(menuStr[31] + HeroControl.heroName[HeroControl.followID[equXXHeroID]] + menuStr[32]) + (getFontWidth() << 1);
				CWADraw.fillARGB(g, 0, 0, CWACommon.getWidth(), CWACommon.getHeight(), 0, 0x8f);
				CWADraw.drawDialogBG(g, CWACommon.getWidth() - tmpW >> 1, CWACommon.getHeight() - getFontHeight() * 3 >> 1, tmpW, getFontHeight() * 3, 0xff, 1);
				CWADraw.drawString(g, menuStr[31] + HeroControl.heroName[HeroControl.followID[equXXHeroID]] + menuStr[32], CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1, Graphics.BOTTOM | Graphics.HCENTER, 0);
				CWADraw.drawString(g, menuStr[33], CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER, 0);
				g.drawRegion(commonImg, 50, 0, 49, 49, 0, CWACommon.getWidth() + tmpW >> 1, CWACommon.getHeight() + getFontHeight() * 3 >> 1, 3);
			}
			break;
		case 2: case 3:
			drawPopupMenu(g, tempArray1);
			//玄鲁背包
			for (int i = beginIndex; i < beginIndex + 4; i++) {
				for (int j = 0; j < 4; j++) {
					drawUNChBag(g, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
					if (i == (mIndex4 / 4) && mIndex4 % 4 == j) {
						drawChBag(g, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
					}
					itemIcon[i - beginIndex].drawSprite(g, CWADataManager.buffPro[CWADataManager.XingXiuPro[i][j + 5]][BUFF_ICON], (byte)-1, (getWidth() >> 1) - 170 + j * 55 + 25, (i - beginIndex) % 4 * 55 + 50 + 26);
					//按状态盖上遮罩或锁
					if (SpriteXingXiu.xingXiuBuffInfo[i][SpriteXingXiu.XX_INFO_BSTATE1 + j] == 1) {
						CWADraw.drawImage(g, cover, 0, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
					} else if (SpriteXingXiu.xingXiuBuffInfo[i][SpriteXingXiu.XX_INFO_BSTATE1 + j] == 0) {
						if (GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0) {
							CWADraw.drawImage(g, lock, 0, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55 + 1, 0);
						} else {
							CWADraw.drawImage(g, cover, 0, (getWidth() >> 1) - 170 + j * 55, 50 + (i - beginIndex) % 4 * 55, 0);
						}
					}
				}
			}
			
			//垂直滚动条
			drawDownPullTable(g, (getWidth() >> 1) + 55, 52, mIndex4 / 4 + 1, 14, 0, 180);
			if (mIndex3 != -1) {
				drawXXpro(g, 150, 268, 145);
				if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1) {
					drawButton(g, 0, 7, 345, 294);
				}
			}
			break;
		}
	}

	/**
	 * 绘制星宿详细信息
	 * @param g
	 * @param XXIndex
	 * @param x
	 * @param y
	 */
	private void drawXXPro(Graphics g, int XXIndex, int x, int y) {
		// -1 shows the empty text; an XX not owned shows menuStr[14]; otherwise the name, skill,
		// scrolling skill text, AP and level.
		if (XXIndex == -1) {
			CWADraw.drawThickString(g, menuStr[34], x + (getStrWidth(menuStr[34]) >> 1), y + 60, Graphics.BOTTOM | Graphics.HCENTER, 0xffff00, 0);
		} else if (CWADataManager.XingXiuPro[XXIndex][XX_STATE] == XX_STATE_UNGET) {
			CWADraw.drawThickString(g, menuStr[14], x + 60, y + 60, 0, 0xffff00, 0);
		} else {
			CWADraw.drawThickString(g, CWADataManager.XingXiuName[XXIndex], x, y, 0, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[35], x, y + getFontHeight(), 0, 0xffff00, 0);
			CWADraw.drawThickString(g, CWADataManager.skillName[CWADataManager.XingXiuPro[XXIndex][XX_SKILL]][0], x + getStrWidth(menuStr[35]), y + getFontHeight(), 0, 0xffff00, 0);
			drawCrollWordsLevel(g, x, y + (getFontHeight() << 1), 200, CWADataManager.skillName[CWADataManager.XingXiuPro[XXIndex][XX_SKILL]][1], 3);
			drawProAndValuse(g, x + 100, y + getFontHeight() * 3, menuStr[36], SpriteXingXiu.xingXiuAP[XXIndex]);
			drawProAndValuse(g, x, y + getFontHeight() * 3, menuStr[0], CWADataManager.XingXiuPro[XXIndex][XX_LV]);
		}
	}
	
	/**
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param proName	属性名称
	 * @param valuse	值
	 */
	private void drawProAndValuse(Graphics g, int x, int y, String proName, int valuse) {
		// Negative values hide the number and leave only the label.
		CWADraw.drawThickString(g, proName, x, y, 0, 0xffff00, 0);
		if (valuse >= 0) {
			CWADraw.drawNum(g, valuse, x + getStrWidth(proName), y + (getFontHeight() >> 1), 0, 6);
		}
	}

	/**
	 * Bag page input. Popup buttons 8 and 14 open the hero chooser; 11 and 13 open the count
	 * picker for a sale.
	 */
	private void keyM_Prise() {

		if (popupMenu) {

			if (checkPopupMenuButton()) {
				popupMenu = false;

				switch (popupIndex[pIndex]) {
				case 8:
				case 14:
					initHeroChBox();
					return;
				case 11:
				case 13:
					int defaultNum = 1;	
					// Tables 8 and up stack, so the cap is the amount owned; other items have a
					// cap of 1. The count still starts at 1.
					defaultNum = popItemID/100 >= 8?HeroControl.getItemNum(popItemID, -1):defaultNum;
					initNumberShow(2, popItemID, defaultNum);
					return;
				}
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
			switch (curState2) {
	    	case 0:
	    	
				if (common.isKeyDown(196640)) {
					
					// Step 0 browses tabs with keys and taps; step 1 means an item is selected and
					// its popup is active.
					curState2 = 1;
					mIndex4 = 0;
					getBagTempArray();
				
				} else if (common.isKeyDown(262144)
						|| common.isTouchUp(590, 0, 50,
								50)) {
					CWAMusicEffect.playSoundEffect(5);
					curState = M_ENTER;
					setIndexNull();
					
					popupMenu = false;
					break;
				} else if (common.isKeyDown(16400)) {
					// Tab keys wrap: left from 0 goes to the last tab and right from the last goes
					// to 0.
					mIndex3--;
					if (mIndex3 < 0) {
						mIndex3 = bagListStr.length - 1;
					}
					bagFilter(mIndex3, false);
				} else if (common.isKeyDown(32832)) {
					mIndex3++;
					if (mIndex3 == bagListStr.length) {
						mIndex3 = 0;
					}
					bagFilter(mIndex3, false);
				} else if (isTouchBagList(bagListStr, 200, 30)) {
					bagFilter(mIndex3, false);
					popupMenu = false;
					// Loads the properties only when the selected cell holds an item.
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
					}
				} else if (isTouchBag(32)) {
					curState2 = 1;
					bagFilter(mIndex3, false);
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						initBagPopup(mIndex3);
						wordsRolCount[3] = 100;
					}else{
						popupMenu = false;
					}
					
				}
	            break;
	        case 1: // 物品使用
				if (isTouchBag(32)) {
					if(tmpBag[mIndex4][1] != - 1) {
						if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
							getBagTempArray();
							initBagPopup(mIndex3);
							wordsRolCount[3] = 100;
						}
					} else {
						popupMenu = false;
					}
					
				} else if (common.isKeyDown(262144)
						|| common.isTouchUp(590, 0, 50,
								50)) {
					CWAMusicEffect.playSoundEffect(5);
	                curState2 = 0;
	                mIndex4 = -1;
	                popupMenu = false;
	                return;
				} else if(isTouchBagList(bagListStr, 200, 30)) {
					curState2 = 0;
					mIndex4 = 0;
					bagFilter(mIndex3, false);
					popupMenu = false;
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						 wordsRolCount[3] = 100;
					}
				}
				break;
			}
	
		
	}

	private void getBagTempArray() {
		// tmpBagIndex counts the filled entries in tmpBag, so the paged row must lie in
		// 0..tmpBagIndex-1; an index of -1 or past the end leaves tempArray as it was.
		if (mIndex4 >= 0 && mIndex4 + HeroControl.shopPagIndex * 32 <= tmpBagIndex - 1) {
			tempArray = new short[tmpBag[mIndex4 + HeroControl.shopPagIndex
					* 32].length - 2];
			System.arraycopy(tmpBag[mIndex4 + HeroControl.shopPagIndex
					* 32], 2, tempArray, 0, tempArray.length);
		}

	}
	
	/**
	 * Copies the item data of the shop row under the cursor, without the two leading columns, for
	 * the popup; positions past tmpBagIndex leave tempArray as it was.
	 */
	public void getShopTempArray() {
		if ((mIndex4 + HeroControl.shopPagIndex * 24) < tmpBagIndex) {
			tempArray = new short[tmpBag[(mIndex4 + HeroControl.shopPagIndex
					* 24)].length - 2];
			System.arraycopy(tmpBag[(mIndex4 + HeroControl.shopPagIndex
					* 24)], 2, tempArray, 0, tempArray.length);
		}

	}

	/**
	 * heroEqu rows start with the item id and bag rows with count and id, so only one leading
	 * column is dropped here.
	 */
	private void getEquTempArray() {
		tempArray = new short[HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3].length - 1];
		System.arraycopy(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3], 1, tempArray, 0, tempArray.length);
	}
	
	/**
	 * Opens the hero chooser. Icons are spaced evenly: gap = (background width - n * head width) /
	 * (n + 1); a 400 background with three 100-pixel heads gives 25.
	 */
	private void initHeroChBox() {
		isShowHeroCh = true;
		showHeroIndex = 0;
		heroCount = HeroControl.followLenth + 1;
		heroGap = (ShowHeroBG.getWidth() - HeadBG.getWidth() * heroCount)
				/ (heroCount + 1);
	}
	
	private void drawHeroChBox(Graphics g) {
		if (isShowHeroCh) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 136);
			CWADraw.drawImage(g, ShowHeroBG, 0, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			// Head i starts at W/2 - (n*head + (n-1)*gap)/2 + (head + gap)*i; with W 640, three
			// heads of 100 and gap 25, they start at 145, 270 and 395.
			for (int i = 0; i < heroCount; i++) {
				heroIcon[i].drawSprite(g, HeroControl.followID[i], (byte) -1,
						((getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i)
								+ (HeadBG.getWidth() >> 1) - 40,
						(getHeight() >> 1) - 70);
				CWADraw.drawImage(g, HeadBG, 0,
						(getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, Graphics.HCENTER
						| Graphics.BOTTOM);
				// Each head gets a small HP/MP bar panel; the extra panel after the loop redraws
				// the selected hero's bars.
				drawHeroPro(g, heroProBG, (HeadBG
						.getWidth() >> 1)+(getWidth() >> 1)
						- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1)
						+ (HeadBG.getWidth() + heroGap) * i, (getHeight() >> 1) + 10,
						HeroControl.followID[i], 0, 0, 0, 0);
				g.drawRegion(nameBG, 0, 0, 51, 32, 0,
						(getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 222, 10);
				g.drawRegion(nameBG, 0, 0, 51, 32, 2,
						(getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i
								+ (HeadBG.getWidth() >> 1) + 51, 222, 10);
					drawHeroName(g, (getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 225, HeroControl.followID[i], 3);
				
				// Result text after the flash: for a skill, the heal is 100 - M_ATK * H_XISHU /
				// 100, so 200 attack and -50 give 200.
				if (useSuccessfull == 2) {
					String useItemUse;
					if (useSkill) {
						// Skills with SKILL_ATK_NUM 2 show the amount under every head, others
						// only under the chosen one.
						if (CWADataManager.skill[useID][SKILL_ATK_NUM] == 2) {
							int useSkillValue = -HeroControl.f_heroPro[HeroControl.followID[i]][HERO_M_ATK]
									* CWADataManager.skill[useID][SKILL_H_XISHU] / 100 + 100;
							useItemUse =useItemName[0] +useSkillValue;
							CWADraw.drawString(g, useItemUse,  (getWidth() >> 1)
									- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
									.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 235, Graphics.TOP
									| Graphics.HCENTER, 0xffff00);
						} else {
							int useSkillValue = -HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_M_ATK]
									* CWADataManager.skill[useID][SKILL_H_XISHU] / 100 + 100;
							useItemUse = useItemName[0] +useSkillValue;
							CWADraw.drawString(g, useItemUse, (getWidth() >> 1)
									- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
									.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235,
									Graphics.TOP | Graphics.HCENTER, 0xffff00);
						}
					} else {
						// Fixed healing items show a percent of the maximum plus a base: 800 gives
						// 20 percent of max HP + 500, so 2000 max HP shows 900.
						if (useID == 800) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP] * 20
								/ 100 +500);
						} else if (useID == 801) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP] * 50
								/ 100 + 900);
						} else if (useID == 802) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_MP] * 30
								/ 100 + 100);
						} else if (useID == 803) {
							useItemUse =useItemName[useID % 100] +( HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_MP] * 60
								/ 100 + 200);
						} else {
							useItemUse = useItemName[useID % 100];
						}
						CWADraw.drawString(g, useItemUse, (getWidth() >> 1)
								- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1) + (HeadBG
								.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235,
								Graphics.TOP | Graphics.HCENTER, 0xffff00);
					}
				}
			
			}
			int hp = 0, mp = 0, hpAdd = 0, mpAdd = 0;
			switch (popupIndex[pIndex]) {
			
			case 8:
				drawHeroPro(g, heroProBG, (HeadBG
						.getWidth() >> 1)+(getWidth() >> 1)
						- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1)
						+ (HeadBG.getWidth() + heroGap) * showHeroIndex, (getHeight() >> 1) + 10,
						HeroControl.followID[showHeroIndex], hp, mp, hpAdd, mpAdd);
				break;
			case 14:
				drawHeroPro(g, heroProBG, (HeadBG
						.getWidth() >> 1)+(getWidth() >> 1)
				- ((heroCount * HeadBG.getWidth() + ((heroCount - 1) * heroGap)) >> 1)
				+ (HeadBG.getWidth() + heroGap) * showHeroIndex, (getHeight() >> 1) + 10,
				HeroControl.followID[showHeroIndex], 0, 0, 0, 0);
				break;
			}
			// The flash alpha drops 8 per frame from 224; after 27 frames it reaches 8 and the
			// result text appears.
			switch (useSuccessfull) {
			case 1:
				count_color -= 8;
				CWADraw.SetClip(g);
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0xfffffe, count_color);
				break;
			}
			if (count_color <= 8) {
				useSuccessfull = 2;
				count_color = 224;
			}

		}
	}
	
	/**
	 * Hero chooser input: confirming applies the pending action to showHeroIndex; a second confirm
	 * after the result closes the chooser.
	 */
	private void keyHeroCh() {

		if (common.isKeyDown(196640) || isTouchHeroCh()) {
			switch (popupIndex[pIndex]) {

			case 8: // 补血补精
				if (useSuccessfull == 0) {

					// Dead heroes accept only the revive item, and only dead heroes accept it.
					if (HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP] <= 0) {
						if (tmpBag[mIndex4][1] == GameBattle.MED_RELIVE) {
							HeroControl.getInstance().useMedical(HeroControl.followID[showHeroIndex],
									tmpBag[mIndex4][1], -1);
							useSuccessfull = 1;
							useID = tmpBag[mIndex4][1];
						} else {
							isShowHeroCh = false;
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[39]);
						}
					} else {
						if (useSkill) {

							// Skills are refused when they would do nothing (single target at full
							// HP, or a group heal with everyone full) or when the caster lacks MP.
							if (CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]][SKILL_ATK_NUM] == 1&&HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP]) {
								Dialog.getInstance().initDialog((byte) 3, "不需要使用该技能");
								Dialog.getInstance().setGame(getInstance());
								isShowHeroCh = false;
								useSkill = false;
							} else if (CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]][SKILL_ATK_NUM] == 2&&checkHeroFullHP()) {
							Dialog.getInstance().initDialog((byte) 3, "不需要使用该技能");
							Dialog.getInstance().setGame(getInstance());
							isShowHeroCh = false;
							useSkill = false;
							}else if (HeroControl.n_heroPro[HeroControl.followID[mIndex2]][HERO_MP] < CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]][SKILL_COST_MP]) {
								Dialog.getInstance().initDialog((byte) 3, "精元不足");
								Dialog.getInstance().setGame(getInstance());
								isShowHeroCh = false;
								useSkill = false;
							} else {
								useID = HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)];
								HeroControl.getInstance().useSkillAddHP(
										HeroControl.followID[showHeroIndex],
										HeroControl.followID[mIndex2],
										HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)]);
								useSuccessfull = 1;
							}
						} else {
							// Column 4 of the bag row picks which pool the medicine fills, 0 for
							// HP and 1 for MP; a full pool refuses the item.
							if ((tmpBag[mIndex4][4] == 0 && HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_HP])
									|| (tmpBag[mIndex4][4] == 1 && HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][HERO_MP] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][HERO_MP])) {
								isShowHeroCh = false;

								Dialog.getInstance().initDialog((byte) 3,
										menuStr[93]);
								Dialog.getInstance().setGame(common);
								
								break;
							}

							if (tmpBag[mIndex4][1] == XX_LVUP2_MED
									|| tmpBag[mIndex4][1] == XX_LVUP3_MED
									|| tmpBag[mIndex4][1] == XX_LVUP4_MED) {
								if (HeroControl.heroXXID[HeroControl.followID[showHeroIndex]] != -1) {
									// The three level-up items map to XX levels 1, 2 and 3; the
									// item works only at its own level, and otherwise the message
									// names the level it needs.
									int tmp = tmpBag[mIndex4][1] - XX_LVUP2_MED + 1;
									if (CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroControl.followID[showHeroIndex]]][XX_LV] == tmp) {
										HeroControl.getInstance().useMedical(HeroControl.followID[showHeroIndex],
												tmpBag[mIndex4][1], -1);
										initXXLvUpPoint(HeroControl.heroXXID[HeroControl.followID[showHeroIndex]]);
									} else {
										Dialog.getInstance().initDialog((byte) 3,
												menuStr[40 + tmp]);
									}
								} else {
									Dialog.getInstance().initDialog((byte) 3,
											menuStr[40]);
								}
								isShowHeroCh = false;
							} else if (tmpBag[mIndex4][1] == GameBattle.MED_RELIVE) {
								Dialog.getInstance().initDialog((byte) 3,
										menuStr[44]);
								isShowHeroCh = false;

							} else {
								HeroControl.getInstance().useMedical(
										HeroControl.followID[showHeroIndex], tmpBag[mIndex4][1], -1);
								useSuccessfull = 1;
								useID = tmpBag[mIndex4][1];
							}
						}
					}
					if (useSuccessfull == 1) {
						CWAMusicEffect.playSoundEffect(7);
					
					}
				} else if (useSuccessfull == 2) {
					CWAMusicEffect.playSoundEffect(5);

					isShowHeroCh = false;
					useSuccessfull = 0;
					useSkill = false;
					useID = 0;
				}
				// Refilters so used-up items vanish from the grid.
				bagFilter(mIndex3, false);

				Dialog.getInstance().setGame(common);

				break;
			case 14:
				Dialog.getInstance().setGame(common);
				// Weapons of tables 0 to 2 belong to the hero whose id equals the table, so other
				// heroes are refused with the weapon type named.
				if ((tmpBag[mIndex4][1] / 100) <= 2
						&& (tmpBag[mIndex4][1] / 100) != HeroControl.followID[showHeroIndex]) {
					Dialog.getInstance().initDialog((byte) 3,
							HeroControl.heroName[HeroControl.followID[showHeroIndex]]
							+ menuStr[37]
							+ weaponName[tmpBag[mIndex4][1] / 100]);
					isShowHeroCh = false;
					break;
				} 
				else if (tmpBag[mIndex4][9] <= HeroControl.heroLv[HeroControl.followID[showHeroIndex]]) {
					HeroControl.equip(HeroControl.followID[showHeroIndex], tmpBag[mIndex4]);
					bagFilter(mIndex3, false);
					
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						initBagPopup(mIndex3);
					}
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[38]);
				} else {
					Dialog.getInstance()
							.initDialog((byte) 3, menuStr[9]);
				}
				isShowHeroCh = false;
				break;
			}
		}

		else if (common.isKeyDown(262144)
				|| common.isTouchUp(590, 0, 50,
						50)) {
			CWAMusicEffect.playSoundEffect(5);
			showHeroIndex = 0;
			isShowHeroCh = false;
			useSuccessfull = 0;
			useSkill = false;
		}
	}

	private void initNumberShow(int type, int numID, int MaxCount){
		isCountMenu = true;
		// The count starts at 1, with or without a cap.
		countNum = 1;
		countMaxNum = MaxCount;
		countType = type;
		countItemID = numID;
	}
	/**
	 * The total for buying or selling is unit price (column 0) * count * getPrise; drops (type 0)
	 * show no total.
	 */
	private void drawNumberShow(Graphics g){
		if(isCountMenu){
			CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x88);
			CWADraw.drawImage(g,ShowHeroBG,0,this.getWidth()>>1,this.getHeight()>>1,3);
			CWADraw.drawThickString(g, menuStr[79+countType], (this.getWidth()>>1) + 30, (this.getHeight()>>1) - this.getFontHeight() - 10, 0x21, 0xffff00, 0);
			CWADraw.drawImage(g,countShowBG, 0, (this.getWidth()>>1) + 30, this.getHeight()>>1, 3);
			CWADraw.drawNum(g, countNum, (this.getWidth()>>1) + 30, this.getHeight()>>1, 2, 3);
			
			drawUNChBag(g,(this.getWidth()>>1)-60,(this.getHeight()>>1)-5,10);
			itemIcon[0].drawSprite(g,CWADataManager.gameItem[countItemID / 100][countItemID % 100][1],(byte)-1,(this.getWidth()>>1) - 85,(this.getHeight()>>1)-5);
			//显示总花费
            if(countType != 0)
            	drawProAndValuse(g, (this.getWidth()>>1)- 50,(this.getHeight()>>1) + 30,menuStr[45],  CWADataManager.gameItem[countItemID / 100][countItemID % 100][0] * countNum * getPrise());
            drawForward(g,505,250,3);
		}
	}
	/**
	 * Count picker input: confirm applies the operation and back cancels, both only while no
	 * button is held; minus and plus step within 1 and the cap, and holding repeats.
	 */
	private void keyNumberShow(){
		if((common.isKeyDown(196640) || common.isTouchUp(482, 225, 50, 50)) && showNum == 0){
			CWAMusicEffect.playSoundEffect(4);
			switch(countType){
			case 0://取东西
				// Equipment is removed by id together with column 11 of the bag row, its
				// strengthen level; other items pass -1.
				HeroControl.removeItem(popItemID,countNum,(popItemID /100 <= 2)?tmpBag[mIndex4][11]:-1);
				Dialog.getInstance().initDialog((byte) 3,menuStr[46]);
				Dialog.getInstance().setGame(common);
				break;
			case 1://购买
				// Too little gold opens the payment page; otherwise the item is added first and
				// the money is charged only if it fit.
				if(HeroControl.heroMoney < CWADataManager.gameItem[popItemID / 100][popItemID % 100][0] * countNum * getPrise()){
					Sms.interSmsPage(-6);
					return;
				}
				if(HeroControl.addItem((short)popItemID, (short)countNum)){
					HeroControl.changeMoney(-CWADataManager.gameItem[popItemID / 100][popItemID %100][0] * countNum * getPrise());
					Dialog.getInstance().initDialog((byte) 3,menuStr[47]);
				}else
					Dialog.getInstance().initDialog((byte) 3,menuStr[48]);
				Dialog.getInstance().setGame(common);
				break;
			case 2://出售
				// A sale pays the plain column-0 price times the count.
				if(HeroControl.changeMoney(CWADataManager.gameItem[countItemID / 100][countItemID % 100][0] * countNum)){
					HeroControl.removeItem(popItemID,countNum,(popItemID /100 <= 2)?tmpBag[mIndex4][11]:-1);
					Dialog.getInstance().initDialog((byte) 3,menuStr[46]);
					Dialog.getInstance().setGame(common);
				}
				break;
			default:
				break;
			}
			// Buying leaves the bag as it is; the other operations refilter and reopen the popup
			// on the same cell.
			if(countType != 1){
				bagFilter(mIndex3,false);
				getBagTempArray();
				if(mIndex4 != -1 && tmpBag[mIndex4][1] != -1)
					initBagPopup(mIndex3);
			}
			isCountMenu = false;
		}else if((common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) && showNum == 0){
			CWAMusicEffect.playSoundEffect(5);
			isCountMenu = false;
		}else if(common.isTouchDown(259, 143, 64, 64)){
			CWAMusicEffect.playSoundEffect(3);
			countNum--;
			if(countNum < 1)	countNum = 1;
			showNum = 2;
		}else if(common.isTouchDown(385, 143, 64, 64)){
			CWAMusicEffect.playSoundEffect(3);
			countNum++;
			if(countMaxNum != -1){
				if(countNum > countMaxNum)	countNum = countMaxNum;
			}
			showNum = 1;
		}else if(common.isTouchScreen()){
			showNum = 0;
			showNumCount = 0;
		}
		// Repeat starts after more than 5 frames of holding: from then on the count changes by one
		// every frame until the release resets showNum.
		if(showNum == 1 && showNumCount > 5){
			countNum++;
			if(countMaxNum != -1){
				if(countNum > countMaxNum)	countNum = countMaxNum;
			}
		}else if(showNum == 2 && showNumCount >5){
			countNum--;
			if(countNum < 1)	countNum = 1;
		}
		if(showNum != 0){
			showNumCount++;
		}
	}
	/**
	 * Draws one stove by state; a WORKING stove shows percent done, CURCD * 100 / MAXCD (3000 of
	 * 12000 is 25), the material icon and its speed-up button.
	 */
	private void drawDanLu(Graphics g,int index,int state,int x,int y,boolean isCh){
		if(isCh)
		CWADraw.drawImage(g, stoveUNImg, 0,x,y, 3);
		switch (state) {
		case STOVE_STATE_UNACTIVE://无药品
			g.drawRegion(stoveImg, 0, 0, 94, 101,0,x,y, 3);
			break;
		case STOVE_STATE_WORKING://正在炼制
			g.drawRegion(stoveImg, 94, 0,94, 101,0,x,y, 3);
			CWADraw.drawNum(g, stoveState[index][STOVE_CURCD]*100/stoveState[index][STOVE_MAXCD], x, y + 20, 3,10);
			g.drawRegion(CWADraw.number[3], 160, 0, 25, 24, 0, x - 5, y + 20, 6);
			short icon = 0;
			// The icon column depends on the material table: 31 for weapons, 19 for table 8, 3 for
			// table 9.
			switch (stoveState[index][STOVE_MATID] / 100) {
			case 1:
			case 2:
			case 0:
				icon = CWADataManager.gameItem[stoveState[index][STOVE_MATID] / 100][stoveState[index][STOVE_MATID] % 100][31];
				break;
			case 8:
				icon = CWADataManager.gameItem[stoveState[index][STOVE_MATID] / 100][stoveState[index][STOVE_MATID] % 100][19];
				break;
			case 9:
				icon = CWADataManager.gameItem[stoveState[index][STOVE_MATID] / 100][stoveState[index][STOVE_MATID] % 100][3];
			default:
				break;
			}
			itemIcon[index].drawSprite(g,icon,(byte)-1,index % 4 * 110 + 165 + 45,index /4 * 140 + 65);
			drawButton(g,index + 10,0,index % 4 * 110 + 210,index /4 * 140 + 150);
			break;
		case STOVE_STATE_ACTIVE://正在进炉
			g.drawRegion(stoveImg, 94, 0,94, 101,0,x,y, 3);
			break;
		case STOVE_STATE_WORKED://完成
			g.drawRegion(stoveImg, 94, 0,94, 101,0,x,y, 3);
			g.drawRegion(finishImg, 0, 50, 88, 54, 0, x, y + 20, 3);
			break;
		default:
			break;
		}
	}
	/**
	 * Stove page drawing for each step; several steps share a layout and add an overlay on top.
	 */
	private void drawRefine(Graphics g) {
		switch(curState2){
		case 7://提示框
		case 0:
			for(int i = 0;i < stoveState.length;i++){
				drawDanLu(g,i,stoveState[i][STOVE_STATE],i % 4 * 110 + 210,i /4 * 140 + 80,i == mIndex2 && curState != M_ENTER);
			}
			drawPopupMenu(g,null);
			// Shows how many times stoves have been collected.
			CWADraw.drawThickString(g, "已使用丹炉" + GameManager.stoveUsedCount + "次", (this.getWidth()>>1)+ 80, 328, 0x21, 0xffff00, 0);
			if(curState2 == 7){
				CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x8f);
				CWADraw.drawDialogBG(g,(this.getWidth() - 300)>>1,(this.getHeight() - 80)>>1,300,80,0xff,1);
				CWADraw.drawThickString(g, menuStr[87], (this.getWidth() >> 1), (this.getHeight() >> 1)-(this.getFontHeight()>>1), 0x11, 0xffff00, 0);
				g.drawRegion(commonImg, 50, 0, 49, 49, 0, ((this.getWidth() + 300)>>1) - 10,((this.getHeight() + 80)>>1) - 10, 3);
			}
			break;
		case 5:
		case 1://升级材料
			CWADraw.drawThickString(g, menuStr[54], 437, 60, 0, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[55], 437, 130, 0, 0xffff00, 0);
			
			CWADraw.drawThickString(g, menuStr[56], 280, 50, 0x11, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[57], 380, 50, 0x11, 0xffff00, 0);
			// Material step: the number at y 90 is the gold column (material column - 1) that
			// isMoneyEnough charges, and the time shown matches initMakeItem's columns.
			if(stoveItemID / 100 == 8){
				drawLHmater(g,11);
				CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][10], 437, 90, 2,0);
				CWADraw.drawThickString(g, menuStr[58], 440 + CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][9] / 60, 437,160, 2,0), 130 + this.getFontHeight(), 0, 0xffff00, 0);
			}
			else if(weaponUpIndex == 0){
				drawLHmater(g,12);
				CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][11], 437, 90, 2,0);
				CWADraw.drawThickString(g, menuStr[59], 440 + CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][10], 437,160, 2,0), 130 + this.getFontHeight(), 0, 0xffff00, 0);
			}else{
				drawLHmater(g,23);
				CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][22], 437, 90, 2,0);
				CWADraw.drawThickString(g, menuStr[58], 440 + CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][21] / 60, 437,160, 2,0), 130 + this.getFontHeight(), 0, 0xffff00, 0);
			}
			g.drawRegion(stoveImg, 94, 0,94, 101, 0, 434, 292, 36);
			
			drawPopupMenu(g,tempArray);
			drawButton(g,0,10,570,260);
			// Step 1 adds the shortfall prompt with refinCost.
			if(curState2 == 1){
				CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x8f);
				CWADraw.drawDialogBG(g,(this.getWidth()>>1) - (((CWACommon.getStrWidth(menuStr[82])) + 50)>>1),
					(this.getHeight()>>1) - (this.getFontHeight() << 1),
					((CWACommon.getStrWidth(menuStr[82])) + 50), this.getFontHeight() << 2, 0xff, 1);
				CWADraw.drawString(g, menuStr[60],(this.getWidth()>>1),(this.getHeight()>>1)-(this.getFontHeight()>>1)*3,0x11,0);
				CWADraw.drawString(g, menuStr[82], (this.getWidth() >> 1), (this.getHeight() >> 1)-(this.getFontHeight()>>1), 0x11, 0);
				CWADraw.drawString(g, menuStr[45] + refinCost,(this.getWidth()>>1),(this.getHeight()>>1)+(this.getFontHeight()>>1),0x11,0);
				CWADraw.drawThickString(g, menuStr[45] + refinCost , (this.getWidth() >> 1), (this.getHeight() >> 1) + (this.getFontHeight() >> 1), 0x11, 0xffff00, 0);
				drawForward(g,(this.getWidth() >> 1) + ((CWACommon.getStrWidth(menuStr[82]) + 50) >> 1) - 10,
						(this.getHeight() >> 1) + (this.getFontHeight() << 1) - 10,3);
			}
			break;
		case 2:
		case 6:
			drawBagList(g,stoveBagStr,280,30,mIndex3);
			drawBag(g,32,stoveIndex);
			// Cells from tmpBagIndex up to stoveIndex hold equipped weapons that bagFilter
			// appended, marked with frame 267.
			for(int i = 0;i < 32;i++){
				if(i < tmpBagIndex || i >= stoveIndex)
					continue;
				itemIcon[32].drawSprite(g,(short)267,(byte)-1,i % 8 * 55 + 172,i / 8 * 55 + 78);
			}
			drawPopupMenu(g,tempArray);
			break;
		case 3:
			// Upgrade comparison: current item, item at the next level, and the advanced item when
			// column 22 of the bag row, its advance target, is set.
			CWADraw.drawThickString(g, menuStr[49], 140, 50, 0, 0xff0000, 0);
			drawItemProp(g,140, CWACommon.getFontHeight() + 50,tmpBag[mIndex4][1],tempArray,0,0);
			// Strengthen level 9 shows the max-level text instead of the upgrade column.
			if(tmpBag[mIndex4][11] == 9){
				CWADraw.drawThickString(g, menuStr[50], 300, 95, 0, 0xff0000, 0);
			}else{
				CWADraw.drawThickString(g, menuStr[51], 300, 50, 0, 0xff0000, 0);
				drawItemProp(g,300, CWACommon.getFontHeight() + 50,tmpBag[mIndex4][1],tempArray1,0,1);
				drawButton(g,0,12,350,280);
			}
			if(tmpBag[mIndex4][22] == -1)
				CWADraw.drawThickString(g, menuStr[52], 460, 95, 0, 0xff0000, 0);
			else {
				CWADraw.drawThickString(g, menuStr[53], 460, 50, 0, 0xff0000, 0);
				drawItemProp(g,460, CWACommon.getFontHeight() + 50, tmpBag[mIndex4][22],tempArray2,0,2);
				drawButton(g,1,15,510,280);
			}
			break;
		case 4:
		case 9:
			for(int i = 0;i < stoveState.length;i++){
				drawDanLu(g,i,stoveState[i][STOVE_STATE],i % 4 * 110 + 210,i /4 * 140 + 80,i == mIndex2);
			}
			CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x88);
			CWADraw.drawImage(g,JSBGImg,0,this.getWidth()>>1,this.getHeight()>>1,3);
			// Speed-up menu: row 0 costs completeTime flint and row 1 costs 1 flint for one
			// minute.
			for(int i = 0;i < stovePay.length;i++){
				CWADraw.drawString(g, stovePay[i], ((this.getWidth() - getStrWidth(stovePay[i]))>> 1) - 10, ((this.getHeight()>>2) + (this.getHeight()>>2) * (i)) - (this.getFontHeight()>>1), 0, 0x11);
				darwSysMenuUNCh(g, (this.getWidth() >> 1) - 10,(this.getHeight()>>2) + (this.getHeight()>>2) * (i), 3);
			}
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0, (this.getWidth()>>1) + 60, (this.getHeight()>>2), 6);
			g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0, (this.getWidth()>>1) + 85, (this.getHeight()>>2), 6);
			CWADraw.drawNum(g, completeTime, (this.getWidth()>>1) + 100, (this.getHeight()>>2), 2, 6);
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0, (this.getWidth()>>1) + 60, (this.getHeight()>>1), 6);
			g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0, (this.getWidth()>>1) + 85, (this.getHeight()>>1), 6);
			CWADraw.drawNum(g, 1, (this.getWidth()>>1) + 100, (this.getHeight()>>1), 2, 6);
			break;
		case 8://确定花费的出魂素
			for(int i = 0;i < stoveState.length;i++){
				drawDanLu(g,i,stoveState[i][STOVE_STATE],i % 4 * 110 + 210,i /4 * 140 + 80,i == mIndex2);
			}
			CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x88);
			CWADraw.drawImage(g,JSBGImg,0,this.getWidth()>>1,this.getHeight()>>1,3);
			for(int i = 0;i < stovePay.length;i++){
				CWADraw.drawString(g, stovePay[i], ((this.getWidth() - getStrWidth(stovePay[i]))>> 1) - 10, ((this.getHeight()>>2) + (this.getHeight()>>2) * (i)) - (this.getFontHeight()>>1), 0, 0x11);
				darwSysMenuUNCh(g, (this.getWidth() >> 1) - 10,(this.getHeight()>>2) + (this.getHeight()>>2) * (i), 3);
			}
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0, (this.getWidth()>>1) + 60, (this.getHeight()>>2), 6);
			g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0, (this.getWidth()>>1) + 85, (this.getHeight()>>2), 6);
			CWADraw.drawNum(g, completeTime, (this.getWidth()>>1) + 100, (this.getHeight()>>2), 2, 6);
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0, (this.getWidth()>>1) + 60, (this.getHeight()>>1), 6);
			g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0, (this.getWidth()>>1) + 85, (this.getHeight()>>1), 6);
			CWADraw.drawNum(g, 1, (this.getWidth()>>1) + 100, (this.getHeight()>>1), 2, 6);
			// Step 8 adds the stop-confirm prompt over the speed-up menu.
			CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x8f);
			CWADraw.drawDialogBG(g,(this.getWidth()>>1) - 150,(this.getHeight() - (this.getFontHeight() * 3) )>> 1,300,this.getFontHeight() * 3,0xff,1);
			CWADraw.drawString(g, menuStr[90], this.getWidth()>>1, (this.getHeight() + this.getFontHeight() )>> 1, 0x21, 0);
			drawForward(g,((this.getWidth() + 300) >> 1) - 10 ,((this.getHeight() + (this.getFontHeight() * 3) ) >> 1) - 10,3);
			break;
		default:
			break;
		}
	}

    /**
     * Stove page input by step: 0 stoves, 1 shortfall prompt, 2 and 6 item bag, 3 upgrade choice,
     * 4 speed-up, 5 materials, 7 finished weapon, 8 stop confirm, 9 returning materials.
     */
    private void keyRefine() {
        switch(curState2){
        
            case 0:
                if(popupMenu==true) {
                    if(checkPopupMenuButton()){
                        switch(popupIndex[pIndex]) {
                            case 11:
                                // Button 11 on a locked stove pays its unlock price and makes it
                                // ACTIVE; too little gold opens the payment page.
                                if(HeroControl.changeMoney(-openNewStoPay[mIndex2])){
                                    setStoveState(mIndex2,2);
                                    popupMenu = false;
                                    return;
                                } else {
                                    Sms.interSmsPage(-6);
                                }
                                return;
                        }
                    }else if(checkExitMenuButton(popupW)) {
                        CWAMusicEffect.playSoundEffect(5);
                        popupMenu = false;
                        return;
                    }
                }
                if(isCheckStove()) {//锻造
                    enterStove();
                    return;
                }
                if(common.isKeyDown(262144)||common.isTouchUp(590, 0, 50, 50)) {
                    //音效(返回)
                    CWAMusicEffect.playSoundEffect(5);
                    curState2 = 0;
                    mIndex2 = 0;
                    curState = M_ENTER;
                    popupMenu = false;
                    setIndexNull();
                    return;
                }
                // Speed-up opens only for a WORKING stove.
                if(isSpeedStove()) {//加速升级
                    switch(stoveState[mIndex2][STOVE_STATE]){
                        case 1:
                            completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD])/60000+1;
                            mIndex3 = 0;
                            curState2 = 4;
                            return;
                    }
                }
                break;
			case 1:
				if (common.isTouchUp((getWidth() >> 1)
						+ ((getStrWidth(menuStr[82]) + 50) >> 1) - 35,
						(getHeight() >> 1) + (getFontHeight() << 1) - 35,
						50,
						50)) {
					
					CWAMusicEffect.playSoundEffect(4);
					// The shortfall coins are deducted before isMoneyEnough charges the forging
					// fee. If that second charge fails, refinCost is given back below.
					if (HeroControl.changeMoney(-refinCost)) {
						// Weapon upgrade or advance: the fee is charged, the job starts, and the
						// weapon leaves the bag, or the hero when it came from the equipped cells,
						// before its materials are consumed.
						if (stoveBagIndex[mIndex3] == 0) {
							if (weaponUpIndex == 0) {
								if (isMoneyEnough(12)) {
									initMakeItem(1,
											mIndex2, stoveItemID,
											tmpBag[mIndex4][11], 12);
									// Cells below tmpBagIndex are bag items; cells up to
									// stoveIndex are equipped weapons.
									if (mIndex4 < tmpBagIndex) {
										HeroControl.removeItem(stoveItemID,1,tmpBag[mIndex4][11]);
									} else if (mIndex4 < stoveIndex) {
										HeroControl.unloadEquip(tmpBag[mIndex4][1]/100,
												tmpBag[mIndex4][1],
												false);
									}
									removeMater(12);
									curState2 = 0;
									mIndex3 = -1;
									mIndex4 = -1;
									return;
								}
							// 2转
							} else {
								if (isMoneyEnough(23)) {
									initMakeItem(2,
											mIndex2, stoveItemID,
											tmpBag[mIndex4][11], 23);
									if (mIndex4 < tmpBagIndex) {
										HeroControl.removeItem(stoveItemID,1,tmpBag[mIndex4][11]);
									} else if (mIndex4 < stoveIndex) {
										HeroControl.unloadEquip(tmpBag[mIndex4][1]/100,
												tmpBag[mIndex4][1],
												false);
									}
									removeMater(23);
									curState2 = 0;
									mIndex3 = -1;
									mIndex4 = -1;
									return;
								}
							}
						} else if (stoveBagIndex[mIndex3] == 3) {
							if (isMoneyEnough(11)) {
								removeMater(11);
								initMakeItem(3, mIndex2,
										stoveItemID, 0, 11);
								curState2 = 0;
								mIndex3 = -1;
								mIndex4 = -1;
							}
						}
						// Still in state 1: the fee was refused and nothing is made.
						if (curState2 == 1) {
							HeroControl.changeMoney(refinCost);
						}
						return;
					} else {
						// The shortfall could not be paid: back to the material step with the
						// payment page open.
						curState2 = 5;
						Sms.interSmsPage(-6);
						return;
					}
				} else if (common.isTouchUp(getWidth() - 50, 0, 50, 50)) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 5;
					return;
				}
				break;
			case 2:
				if (isTouchBag(32)) {
					curState2 = 6;
					stoveBagLogic();
					return;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 0;
					mIndex3 = -1;
					return;
				} else if (isTouchBagList(stoveBagStr, 280, 30)) {
					// The tab change refilters; only the weapon tab (type 0) also lists equipped
					// weapons.
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],
							stoveBagIndex[mIndex3] == 0);
					return;
				}
				break;
			case 3:
				if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 6;
					return;
				}
				if (common.isTouchDown(319,227,62,106)) {
					isPressedButton[0] = true;
					return;
				} else if (common.isTouchUp(319,227,62,106)) {
					// Upgrade needs strengthen level below 9; the advance needs an advance target.
					if (tmpBag[mIndex4][11] < 9) {
						CWAMusicEffect.playSoundEffect(4);
						weaponUpIndex = 0;
						curState2 = 5;
						stoveMaterial = getStoveMaterialNum(stoveItemID, 12);
						return;
					}
					return;
				} else if (common.isTouchDown(479,227,62,106)) {
					isPressedButton[1] = true;
					return;
				} else if (common.isTouchUp(479,227,62,106)) {
					if(tmpBag[mIndex4][22] != -1){
						CWAMusicEffect.playSoundEffect(4);
						weaponUpIndex = 1;
						curState2 = 5;
						stoveMaterial = getStoveMaterialNum(stoveItemID, 23);
					}
					return;
				}
				break;
			case 4:
				if (isSpeedOption()) {
					switch (mIndex3) {
						case 0:
							// Finish now: pay completeTime flint and mark the stove WORKED.
							if (HeroControl.changeFlintMoney(-completeTime)) {
								setStoveState(mIndex2,3);
								curState2 = 0;
								button[mIndex2 + 10].setVisible(false);
							} else {
								Sms.interSmsPage(-6);
							}
							curState2 = 0;
							return;
	
						case 1:
							if (HeroControl.changeFlintMoney(-1)) {
								// Pays 1 flint for 60000 ms; if that reaches MAXCD the stove
								// finishes now.
								stoveState[mIndex2][STOVE_CURCD] += 60000;
								if (stoveState[mIndex2][STOVE_CURCD]>=stoveState[mIndex2][STOVE_MAXCD]) {
									setStoveState(mIndex2,3);
									button[mIndex2 + 10].setVisible(false);
								}
							} else {
								Sms.interSmsPage(-6);
							}
							curState2 = 0;
							return;
						case 2:
							curState2 = 8;
							return;
					}
				} else {
					if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
						CWAMusicEffect.playSoundEffect(5);
						mIndex3 = 0;
						curState2 = 0;
						return;
					}
				}
				break;
			case 5:
				/* 提升品质 */
				if (popupMenu == true) {
					if (checkPopupMenuButton()) {
						switch (popupIndex[pIndex]) {
						case 11:
							initNumberShow(1, popupItemID, 99);
							return;
						case 10:
							initProduc(popupItemID);
							popupMenu = false;
							return;
						}
					} else if (checkExitMenuButton(popupW)) {
						CWAMusicEffect.playSoundEffect(5);
						popupMenu = false;
						return;
					}
		
				}
				if (common.isTouchDown(524,236,92,48)) {
					isPressedButton[0] = true;
					return;
				} else if (common.isTouchUp(524,236,92,48)) {
					CWAMusicEffect.playSoundEffect(4);
					memState = 0;
					if (stoveBagIndex[mIndex3] == 0) {
						// Materials first: when some are missing, step 1 offers to buy them for
						// refinCost; when all are present only the fee is charged.
						if (isMaterialEnough(weaponUpIndex == 0 ? 12 : 23)) {
							if (isMoneyEnough(weaponUpIndex == 0 ? 12
									: 23)) {
								initMakeItem(weaponUpIndex == 0 ? 1 : 2,
										mIndex2, stoveItemID,
										tmpBag[mIndex4][11],
										weaponUpIndex == 0 ? 12 : 23);
								if (mIndex4 < tmpBagIndex) {
									HeroControl.removeItem(stoveItemID,1,tmpBag[mIndex4][11]);
								} else if (mIndex4 < stoveIndex) {
									HeroControl.unloadEquip(tmpBag[mIndex4][1]/100,
											tmpBag[mIndex4][1],
											false);
								}
								removeMater(weaponUpIndex == 0 ? 12 : 23);
								curState2 = 0;
								mIndex3 = -1;
								mIndex4 = -1;
								return;
							}
						} else {
							curState2 = 1;
							return;
						}
					} else if (stoveBagIndex[mIndex3] == 3) {
						if (isMaterialEnough(11)) {
							if (isMoneyEnough(11)) {
								removeMater(11);
								initMakeItem(3, mIndex2,
										stoveItemID, 0, 11);
								curState2 = 0;
								mIndex3 = -1;
								mIndex4 = -1;
								return;
							}
						} else {
							curState2 = 1;
							return;
						}
					}
					return;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
					// Back returns to the bag (memState 0) or to the XX page that jumped here
					// (memState 1).
					switch (memState) {
					case 0:
						curState2 = 6;
						break;
					case 1:
						curState = M_XX;
						mIndex1 = 1;
						curState2 = 0;
						mIndex2 = 0;
						mIndex3 = -1;
						memState = 0; 
						break;
					}
					popupMenu = false;
				} else if (getMedterial()) {
					/* 提示道具按钮 */
					int _proIndex;
					// Material rows start at column 11 for table 8 items, 12 for an upgrade and 23
					// for an advance; tapped row mIndex5 is pair (mIndex5 * 2 + base).
					if (stoveItemID / 100 == 8) {
						_proIndex = 11;
					} else {
						if (weaponUpIndex == 0) {
							_proIndex = 12;
						} else {//其他装备消耗材料
							_proIndex = 23;
						}
					}
					int tmpID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(mIndex5 << 1)+ _proIndex];
					// A material popup offers buy (11) and make (10).
					initPopupMenu(200, 123,
							new byte[] { 11, 10 }, tmpID,
							(byte) 3);
					tempArray = new short[CWADataManager.gameItem[tmpID / 100][tmpID % 100].length];
					System.arraycopy(CWADataManager.gameItem[tmpID / 100][tmpID % 100], 0,
							tempArray, 0, tempArray.length);
				}
				break;
			case 6:
				/* 道具背包页面 */
				if (popupMenu == true) {
					if (checkPopupMenuButton()) {
						popupMenu = false;
						switch (popupIndex[pIndex]) {
						// Button 10 on a recipe opens its material step; 5 on a table 9 item
						// starts a brew.
						case 10:
							stoveMaterial = getStoveMaterialNum(
									stoveItemID, 11);
							curState2 = 5;
							mIndex5 = -1;
							return;
						case 5:
							initProduc(popupItemID);
							return;
						}
					} else if (checkExitMenuButton(popupW)) {
						//音效(返回)
						CWAMusicEffect.playSoundEffect(5);
						popupMenu = false;
						return;
					}
	
				}
				if (isTouchBag(32)) {
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],stoveBagIndex[mIndex3]==0);
					stoveBagLogic();
					return;
				} else if (isTouchBagList(stoveBagStr, 280, 30)) {
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],
							stoveBagIndex[mIndex3] == 0);
					popupMenu = false;
					getBagTempArray();
					curState2 = 2;
					return;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 2;
					mIndex4 = -1;
					stoveIndex = bagFilter(stoveBagIndex[mIndex3],stoveBagIndex[mIndex3] == 0);
					wordsRolCount[0] = 100;
					popupMenu = false;
					return;
				}
				break;
			case 7:
				/* 取回武器 */
				/* 完工 */
				if (common.isTouchUp(((getWidth()+300) >> 1)-35,
						((getHeight()+60)>>1)-35,
						50,
						50)) {
					//音效(点击)
					CWAMusicEffect.playSoundEffect(4);
					// The weapon table equals the hero id, so the hero's level decides: too low
					// and the weapon goes to the bag, otherwise it is equipped at once.
					int _tempID = stoveState[mIndex2][STOVE_ITEMID];
					if (HeroControl.heroLv[_tempID/100] < CWADataManager.gameItem[_tempID/100][_tempID%100][7]) {
						if(getStoveweapon(stoveState[mIndex2][STOVE_TYPE],false)){
							setStoveState(mIndex2,STOVE_STATE_ACTIVE);
						}
						Dialog.getInstance().initSysDouble(menuStr[9], "装备已放入背包");
					} else {
						short[] _tmp = getStoveweaponPro(stoveState[mIndex2][STOVE_TYPE],false);
						short[] _weapon = new short[_tmp.length+1];
						// A bag-style row is built with count 1 ahead of the id, as equip expects.
						System.arraycopy(_tmp, 0, _weapon, 1, _tmp.length);
						_weapon[0] = 1;
						HeroControl.equip(_tempID/100, _weapon);
						setStoveState(mIndex2,STOVE_STATE_ACTIVE);
						Dialog.getInstance().initDialog((byte) 3, menuStr[38]);
					}
					Dialog.getInstance().setGame(common);
					curState2 = 0;
					return;
				} else if (common.isTouchUp(getWidth()-50,
						0,
						50,
						50)) {
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
					// Leaving puts the weapon in the bag and frees the stove when that worked.
					if(getStoveweapon(stoveState[mIndex2][STOVE_TYPE],false)){
						setStoveState(mIndex2,STOVE_STATE_ACTIVE);
					}
					curState2 = 0;
				}
				break;
			case 8:
				if (common.isKeyDown(196640)
						||(common.isTouchUp(432,
								182,
								56,
								56))) {
					//音效(点击)
					CWAMusicEffect.playSoundEffect(4);
					endIndex = 0;// 下标清零
					curState2 = 9;
				} else if (common.isKeyDown(262144)||(common.isTouchUp(590, 0, 50, 50))) {
					curState2 = 4;
					//音效(返回)
					CWAMusicEffect.playSoundEffect(5);
				}
				break;
			case 9:
				// Brews have no materials to return, so stopping only frees the stove.
				if (stoveState[mIndex2][STOVE_TYPE] == 0) {
					setStoveState(mIndex2,STOVE_STATE_ACTIVE);
					curState2 = 0;
					return;
				}
				// One material pair is returned per frame; when none are left the original item
				// comes back too and the stove is freed.
				if (!getStoveMat()) {
					switch (stoveState[mIndex2][STOVE_TYPE]) {
					case 1:
					case 2:
					case 3:
						getStoveweapon(stoveState[mIndex2][STOVE_TYPE],true);
						break;
					}
					setStoveState(mIndex2,STOVE_STATE_ACTIVE);
					curState2 = 0;
					return;
				}
				break;
		}
    }
    
    
	/**
	 * Attack value of a weapon at level addLv: w = (id % 100) * 10 + addLv + 1, then 2w + 12 + w²
	 * / 4 or / 5 by table and property code. Id 3 at level 2 gives w 33 and, with / 4, 66 + 12 +
	 * 272 = 350.
	 */
	private short getWeaponProValuse(int addLv, int atkType, int ItemID) {
		int _tmp = 0;
		int _weaponID = ItemID % 100;
		_weaponID = _weaponID * 10 + addLv + 1;
		switch (ItemID/100) {
		case 0:
			if (atkType == 3) {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 4;
			} else {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			}
			break;
		case 1:
			if (atkType == 3) {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			} else {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			}
			break;
		case 2:
			if (atkType == 3) {
				_tmp = _weaponID + 12 + (_weaponID * _weaponID) / 5;
			} else {
				_tmp = (_weaponID << 1) + 12 + (_weaponID * _weaponID) / 5;
			}
			break;
		}
		return (short) _tmp;
	}

	/* 打造与升级所需材料显示 */
	/** int proIndex 材料在物品数据中的起始位置 */
	private void drawLHmater(Graphics g, int proIndex) {
		// One row per material of the recipe; the owned count uses colour 0 when below the need,
		// and colour 2 once the need is met.
		for (int i = 0; i < stoveMaterial; i++) {
			if (CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)+ proIndex] != -1) {
				int needNum = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)+ proIndex + 1];
				int curNum = HeroControl.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
						+ proIndex], -1);
				/* 灰度加选中框 */
				drawUNChBag(g, 145, i * 60 + 100 - 20, 0);
				if (mIndex5 == i) {
					drawChBag(g, 145, i * 60 + 100 - 20, 0);
				}
				/* 道具icon */
				itemIcon[i].drawSprite(
						g,
						CWADataManager.gameItem[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] / 100][CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] % 100][1],
						(byte) -1, 170, i * 60 + 100 + 5);
				/* 道具名字 */
				CWADraw.drawThickString(
						g,
						CWADataManager.itemName[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] / 100][CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1)
								+ proIndex] % 100][0], 200,
						i * 60 + 100, 0, 0xffff00, 0);
				/* 道具需求个数与拥有个数（拥有不足时换色） */
				CWADraw.drawNum(g, needNum, 280, i * 60 + 100
						+ (getFontHeight() >> 1), 2, 6);
				CWADraw.drawNum(g, curNum, 375, i * 60 + 100
						+ (getFontHeight() >> 1), needNum > curNum ? 0
						: 2, 6);
			}
		}
	}

	/**
	 * Returns true when every material is owned in full. At the first shortage it sums what all
	 * missing materials would cost at three times their price (need 5, have 2, price 10 adds 90)
	 * into refinCost and returns false.
	 */
	private boolean isMaterialEnough(int proIndex) {
		boolean enough = false;
		refinCost = 0;
		for (int i = 0; i < 4; i++) {
			/* 材料不足 */
			int _ID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
					% 100][(i << 1) + proIndex];
			if (_ID != -1
					&& HeroControl
							.getItemNum(_ID, -1) < CWADataManager.gameItem[stoveItemID / 100][stoveItemID
					% 100][(i << 1) + proIndex + 1]) {
				/* 计算材料差值的金币数量 */
				for (int j = 0; j < 4; j++) {
					_ID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
							% 100][(j << 1) + proIndex];
					if (_ID != -1) {
						int _itemID = _ID;
						int _num = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
								% 100][(j << 1) + proIndex + 1]
								- HeroControl.getItemNum(_itemID, -1);
						if (_num > 0) {
							refinCost += (CWADataManager.gameItem[_itemID / 100][_itemID
									% 100][0] * _num * 3);
						}
					}
				}
				return enough;
			}
		}
		/* 足够 */
		enough = true;
		return enough;
	}

	/**
	 * Charges the fee in the column before the materials (11 for 12, 22 for 23); on failure it
	 * opens the payment page.
	 */
	private boolean isMoneyEnough(int proIndex) {
		boolean enough;
		if (HeroControl.changeMoney(-CWADataManager.gameItem[stoveItemID / 100][stoveItemID
				% 100][proIndex - 1])) {
			enough = true;
		} else {
			Sms.interSmsPage(-6);
			enough = false;
		}
		return enough;
	}

	/*
	 * 制作新物品需要消耗原材料
	 */
	private void removeMater(int proIndex) {
		int _count;
		for (int i = 0; i < 4; i++) {
			_count = HeroControl
					.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex],
							-1);
			if (_count > CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex + 1])
				_count = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex + 1];
			HeroControl.removeItem(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + proIndex],
					_count, -1);
		}
	}

	/**
	 * Anchor 0 moves up-left by 8 so the 156x56 selected slice surrounds the 140x40 unselected
	 * one.
	 */
	private void darwSysMenuCh(Graphics g, int x, int y, int anchor) {
		if (anchor == 0) {
			x -= 8;
			y -= 8;
		}
		g.drawRegion(sysMenuBG, 140, 0, 156, 56, 0, x, y, anchor);
	}

	public void darwSysMenuUNCh(Graphics g, int x, int y, int anchor) {
		g.drawRegion(sysMenuBG, 0, 8, 140, 40, 0, x, y, anchor);
	}

	/**
	 * Two small bars 75 pixels long: length is current * 75 / max, so 300 of 600 gives 37. The hp
	 * and mp arguments preview a gain, ignored for dead heroes and capped at the maximum.
	 */
	public void drawHeroPro(Graphics g, Image img, int x, int y, int heroID, int hp, int mp, int hpAdd, int mpAdd) {
		if (HeroControl.n_heroPro[heroID][HERO_HP] <= 0) {
			hp = 0;
			mp = 0;
			hpAdd = 0;
			mpAdd = 0;
		}
		int[] medInfo = new int[4];
		medInfo[0] = HeroControl.n_heroPro[heroID][HERO_HP] + hp;
		medInfo[2] = HeroControl.n_heroPro[heroID][HERO_MP] + mp;
		medInfo[1] = HeroControl.f_heroPro[heroID][HERO_HP] + hpAdd;
		medInfo[3] = HeroControl.f_heroPro[heroID][HERO_MP] + mpAdd;
		if (medInfo[0] > medInfo[1]) {
			medInfo[0] = medInfo[1];
		}
		if (medInfo[2] > medInfo[3]) {
			medInfo[2] = medInfo[3];
		}
		g.drawRegion(img, 0, 0, 81, 13, 0, x, y, 17);// 生命图
		for (int i = 0; i < medInfo.length >> 1; i++) {
			for (int k = 0; k < heroProColor[i].length; k++) {
				g.setColor(heroProColor[i][k]);
				// Each colour is a one-pixel line; the second bar starts 6 pixels lower (five
				// lines plus a gap).
				g.drawLine(x + 3 - 40, y + 1 + k + (heroProColor[i].length + 1) * i, x + 3 + medInfo[i << 1] * 75
						/ medInfo[(i << 1) + 1] - 40, y + 1 + k + (heroProColor[i].length + 1) * i);
			}
		}
	}

	/**
	 * Puts a weapon job's result in the bag; returns false when the bag is full, and other job
	 * types return true untouched.
	 */
	private boolean getStoveweapon(int type, boolean isEndSove) {
		boolean z = true;
		Dialog.getInstance().setGame(common);
		if (type == 1 || type == 2) {
			short[] _tmp = getStoveweaponPro(type, isEndSove);
			if (HeroControl.addWeapon(_tmp)) {
				Dialog.getInstance().initSysDouble(menuStr[61],
						CWADataManager.itemName[_tmp[0] / 100][_tmp[0] % 100][0]);
				setStoveState(mIndex2, STOVE_STATE_ACTIVE);
			} else {
				Dialog.getInstance().initDialog((byte) 3, menuStr[48]);
				z = false;
			}
		}
		return z;
	}

	/**
	 * Shows the next returned material and advances endIndex; returns false after four pairs or at
	 * the first empty one.
	 */
	private boolean getStoveMat() {
		boolean z = false;
		Dialog.getInstance().setGame(common);
		if (endIndex < 4 && stoveState[mIndex2][STOVE_MED1 + endIndex * 2] != -1) {
			Dialog.getInstance().initGetPrise(0, stoveState[mIndex2][STOVE_MED1 + endIndex * 2] / 100,
					stoveState[mIndex2][STOVE_MED1 + endIndex * 2] % 100,
					stoveState[mIndex2][STOVE_MED1_NUM + endIndex * 2]);
			endIndex++;
			z = true;
		}
		return z;
	}

	/**
	 * Builds the result weapon as an [id, item data...] row. For a cancel the material and old
	 * level are used; otherwise the level rises by one, or an advance takes half of level + 1 (8
	 * becomes 4). The two property values are recomputed for the new level.
	 */
	private short[] getStoveweaponPro(int type, boolean isEndSove) {
		int _tmpItenID;
		if (isEndSove) {
			_tmpItenID = stoveState[mIndex2][STOVE_MATID];
		} else {
			_tmpItenID = stoveState[mIndex2][STOVE_ITEMID];
		}

		short[] _tmp = new short[CWADataManager.gameItem[_tmpItenID / 100][_tmpItenID % 100].length + 1];
		System.arraycopy(CWADataManager.gameItem[_tmpItenID / 100][_tmpItenID % 100], 0, _tmp, 1, _tmp.length - 1);
		_tmp[0] = (short) _tmpItenID;

		if (isEndSove) {
			_tmp[10] = (short) stoveState[mIndex2][STOVE_FMDATA];
		} else if (type == 1) {
			_tmp[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1);
		} else if (type == 2) {
			_tmp[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1 >> 1);
		}
		for (int i = 0; i < 2; i++) {
			_tmp[(i << 1) + 4] = getWeaponProValuse(_tmp[10], _tmp[(i << 1) + 3], _tmpItenID);
		}
		return _tmp;
	}

	/**
	 * Task page: tabs, up to viewTask rows from beginIndex, the scrollbar when not all fit, and
	 * details of the selected task.
	 */
	private void drawTask(Graphics g) {
		CWADraw.fillARGB(g, 150, 60, 450, 261, 0xffffff, 76);

		drawBagList(g, taskType, 150, 25, mIndex3);

		for (int i = beginIndex; i < beginIndex
				+ (viewTask > tempTaskInfo.length ? tempTaskInfo.length : viewTask); i++) {
			darwSysMenuUNCh(g, (getWidth() >> 1) - 75, (getHeight() >> 2) + (i - beginIndex) * 45 + 10, 3);
			if (mIndex4 == i) {
				darwSysMenuCh(g, (getWidth() >> 1) - 75, (getHeight() >> 2) + (i - beginIndex) * 45 + 10, 3);
			}
			// Tasks with state 0 show menuStr[62] in place of their title.
			if (tempTaskInfo[i][TASK_STATE] == 0) {
				CWADraw.drawString(g, menuStr[62], (getWidth() - getStrWidth(menuStr[62]) >> 1) - 75,
						(getHeight() >> 2) + (i - beginIndex) * 45 - (getFontHeight() >> 1) + 10, 0,
						mIndex4 == i ? 0xffffff : 0);
			} else {
				CWADraw.drawString(g, CWADataManager.taskStr[tempTaskInfo[i][12]][0], (getWidth()
						- getStrWidth(CWADataManager.taskStr[tempTaskInfo[i][12]][0]) >> 1) - 75, (getHeight() >> 2)
						+ (i - beginIndex) * 45 - (getFontHeight() >> 1) + 10, 0, mIndex4 == i ? 0xffffff : 0);
			}

		}

		if (viewTask < tempTaskInfo.length) {

			CWADraw.drawScrollBar(g, (getWidth() >> 1) + 25, 70, 226, tempTaskInfo.length, mIndex4 == -1 ? 0 : mIndex4);
		}

		switch (curState2) {
		case 0:
		case 1:

			if (mIndex4 != -1 && tempTaskInfo[mIndex4][TASK_STATE] != 0) {
				drawCrollWordsVertical(g, (getWidth() >> 1) + 70, 70, getWidth() / 3, getHeight() - 110 >> 1, 0);
				drawTaskInfo(g, (getWidth() >> 1) + 70, (getHeight() >> 1) + getFontHeight());
			}

			break;
		}
	}

	/**
	 * Task page input: thumb drag, row taps, tab changes and the claim button.
	 */
	private void keyTask() {
		switch (curState2) {
		case 0:
		case 1: {
			if (viewTask < tempTaskInfo.length
					&& common.isTouchDown(325, 79 + mIndex4 * 176 / tempTaskInfo.length, 40, 51)) {
				taskDragged = true;
			} else if (taskDragged && common.isTouchDragged(0, 0, getWidth(), getHeight())) {
				if (common.getDraggedY() < 79) {
					common.setDraggedY(79);
				}
				if (common.getDraggedY() > 255) {
					common.setDraggedY(255);
				}
				// Drag y is clamped to 79 to 255 and scaled to an index: 255 with 10 tasks gives
				// 176 * 9 / 176 = 9.
				mIndex4 = ((common.getDraggedY() - 79)) * (tempTaskInfo.length - 1) / 176;
				if (mIndex4 >= tempTaskInfo.length) {
					mIndex4 = tempTaskInfo.length - 1;
				}
				beginIndex = getBeginIndex(mIndex4);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());

			} else if (taskDragged && common.isTouchUp(0, 0, getWidth(), getHeight())) {
				taskDragged = false;
				beginIndex = getBeginIndex(mIndex4);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());
			} else if (!taskDragged && isTouchTaskList()) {
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
						/ 3 - getFontWidth());
			} else if (isTouchBagList(taskType, 150, 25)) {
				beginIndex = 0;
				getFilterTask(mIndex3);
				// An empty tab selects nothing.
				mIndex4 = tempTaskInfo.length > 0 ? 0 : -1;
				if (mIndex4 == 0) {
					smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(), getWidth()
							/ 3 - getFontWidth());
				}
			} else if (common.isTouchDown((getWidth() >> 1) + 45 + 23, (getHeight() >> 1) + getFontHeight() * 3 + 24,
					77, 44)) {
				isPressedButton[0] = true;
			}
			else if (common.isTouchUp((getWidth() >> 1) + 45 + 23, (getHeight() >> 1) + getFontHeight() * 3 + 24, 77, 44)) 
			{
				// Claiming works only outside tab 2 with a selected task of sign 1; the button
				// itself is active only on tab 0. Item rewards fail when initGetPrise reports no
				// room.
				if (mIndex3 != 2 && mIndex4 != -1 && tempTaskInfo[mIndex4][TASK_GET_SIGN] == 1) {
					if (mIndex3 == 0) {
						CWAMusicEffect.playSoundEffect(4);
						/*
						 * 领取的是经验(物品编号10-12)的时候不会检查包裹剩余空间。
						 */
						if (tempTaskInfo[mIndex4][TASK_JL_TYPE] == MONEY || tempTaskInfo[mIndex4][TASK_JL_TYPE] == GAME_CION
								|| tempTaskInfo[mIndex4][TASK_JL_TYPE] == EXCEPTION) {
							Dialog.getInstance().initGetPrise(-1, tempTaskInfo[mIndex4][TASK_JL_TYPE], 0,
									tempTaskInfo[mIndex4][TASK_JL_NUM]);
							getTaskPrise();
							getFilterTask(mIndex3);
						} else {
							if (Dialog.getInstance().initGetPrise(-1, tempTaskInfo[mIndex4][TASK_JL_ID] / 100,
									tempTaskInfo[mIndex4][TASK_JL_ID] % 100, tempTaskInfo[mIndex4][TASK_JL_NUM])) {
								getTaskPrise();
								getFilterTask(mIndex3);
							} else {
								Dialog.getInstance().initDialog((byte) 3, menuStr[48]);
							}
						}
						Dialog.getInstance().setGame(common);
					}
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				mIndex4 = -1;
				beginIndex = 0;
				curState2 = 0;
				setIndexNull();
				curState = M_ENTER;
			}
			break;
		}
		case 2:
		case 3: {
			break;
		}
		}
	}

	/**
	 * Keeps the selection near the middle of a 5-row window: with 10 tasks, index 4 gives
	 * beginIndex 2, index 8 gives 5 (the last window), and index 2 or fewer gives 0.
	 */
	private int getBeginIndex(int index) {
		return tempTaskInfo.length > viewTask && index >= viewTask + 1 >> 1 ? index > tempTaskInfo.length
				- (viewTask + 1 >> 1) ? tempTaskInfo.length - viewTask : index - (viewTask >> 1) : 0;
	}

	/**
	 * Two passes: count the tasks of the type, then copy each with its source row index appended
	 * for getTaskPrise.
	 */
	private void getFilterTask(int taskType) {
		int _taskCount = 0;
		int i;
		for (i = 0; i < CWADataManager.taskInfo.length; i++) {
			if (CWADataManager.taskInfo[i][TASK_TYPE] == taskType) {
				_taskCount++;
			}
		}
		tempTaskInfo = new short[_taskCount][];
		_taskCount = 0;
		for (i = 0; i < CWADataManager.taskInfo.length; i++) {
			if (CWADataManager.taskInfo[i][TASK_TYPE] == taskType) {
				tempTaskInfo[_taskCount] = new short[CWADataManager.taskInfo[i].length + 1];
				System.arraycopy(CWADataManager.taskInfo[i], 0, tempTaskInfo[_taskCount], 0,
						CWADataManager.taskInfo[i].length);
				tempTaskInfo[_taskCount][CWADataManager.taskInfo[i].length] = (short) i;
				_taskCount++;
			}
		}
	}

	private void setIndexNull() {
		mIndex3 = -1;
		mIndex4 = -1;
		mIndex5 = -1;
		mIndex6 = -1;
	}

	/**
	 * Scroll window helper. showCount 2 puts the window one row above cur. For other sizes the
	 * window moves only when cur leaves its centre: showCount 4 going down with cur 5 of 14 rows
	 * raises beginIndex to 3.
	 */
	private void beginIndexUpdate(int showCount, int max, int cur, boolean isadd) {
		if (showCount == 2) {
			beginIndex = cur - 1;
			if (beginIndex < 0) {
				beginIndex = 0;
			}
		} else {
			int yushu = (showCount - 1) % 2;
			int _tmp = showCount - 1 >> 1;
			if (isadd) {
				if (cur + _tmp < max && cur > _tmp + yushu) {
					while (cur - _tmp - yushu > beginIndex) {
						beginIndex++;
					}
				}
			}
			if (!isadd) {
				if (cur + _tmp + 1 + yushu < max && cur + 1 > _tmp) {
					while (cur - _tmp < beginIndex) {
						beginIndex--;
					}
				}
			}
		}
	}

	/**
	 * Wraps text into smsIntro rows starting each line with two font widths of margin. Each row
	 * takes the characters up to the one that overflowed, which begins the next row; the last
	 * character of the input never reaches a row.
	 */
	public static void smsIntro_add(char[] charArray, int width) {
		wordsRolCount[0] = 100;
		wordsRolCount[1] = 100;
		smsIntro_row = 0;
		int len;// 初始绘图宽度
		int index;
		len = getFontWidth() << 1;
		index = 0;
		for (int i2 = 0; i2 < charArray.length; i2++) {
			len += getFont().charWidth(charArray[i2]);
			if (len >= width || i2 == charArray.length - 1) {

				smsIntro[smsIntro_row] = new char[i2 - index];
				for (int j = 0; j < smsIntro[smsIntro_row].length; j++) {
					smsIntro[smsIntro_row][j] = charArray[index + j];
				}
				len = getFontWidth() << 1;
				index = i2;
				smsIntro_row++;
			}

		}
	}

	/**
	 * System page: eight entries, 220 pixels apart in two columns; isTouchSystem's fixed x 180 and
	 * 400 line up with them when the screen is 640 wide.
	 */
	private void drawSys(Graphics g) {
		for (int i = 0; i < sysStr.length; i++) {
			darwSysMenuUNCh(g, (getWidth() >> 1) + (i / 4) * (70 * 2 + 80) - 70, (i % 4) * 70 + 60, 3);
			CWADraw.drawThickString(g, sysStr[i], (getWidth() >> 1) + (i / 4) * (70 * 2 + 80) - 70
					- (getStrWidth(sysStr[i]) >> 1), (i % 4) * 70 + 40 + (40 - getFontHeight() >> 1), 0, 0xffffff, 0);

			if (mIndex3 == i) {
				darwSysMenuCh(g, (getWidth() >> 1) + (i / 4) * (70 * 2 + 80) - 70, (i % 4) * 70 + 60, 3);
			}
		}
		// Overlay per step: save list, settings, overwrite and delete confirms, help, free reward
		// messages and the return prompt.
		switch (curState2) {
		case 1:
		case 6: {
			GameManager.getInstance().drawRms(g, mIndex4);
			break;
		}
		case 2: {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 143);
			GameManager.getInstance().drawSet(g);
			break;
		}
		case 3: {
			drawRMSWords(g, menuStr[63]);
			break;
		}
		case 4: {
			drawRMSWords(g, menuStr[64]);

			break;
		}
		case 5: {

			GameManager.getInstance().drawHelpAbout(g, 0);
			break;
		}
			case 7:
			case 8: {
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 143);
				String str = "";
				if (curState2 == 7) {
					if(!Sms.freeFlink)
					{
						str = menuStr[83];
					}
					else
					{
						str = menuStr[86];						
					}
				} else if (curState2 == 8) {
					if(!Sms.freePackege)
					{
						str = menuStr[84];
					}
					else
					{
						str = menuStr[86];						
					}
				}
				int i;
				// The box grows to the string length in font widths when that exceeds 200.
				if (str.length() * getFontWidth() > 200) {
					i = str.length() * getFontWidth();
				} else {
					i = 200;
				}
				CWADraw.drawDialogBG(g, getWidth() - i >> 1, getHeight() - getFontHeight() * 3 >> 1, i, getFontHeight() * 3, 
						0x00ff, 1);
				CWADraw.drawString(g, str, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.BOTTOM, 0xff0000);
				CWADraw.drawThickString(g, menuStr[85], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0x000000);
				break;
			}
		case 10: {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 143);
			CWADraw.drawDialogBG(g, (getWidth() >> 1) - 150, getHeight() - getFontHeight() * 3 >> 1, 300,
					getFontHeight() * 3, 0x00ff, 1);
			CWADraw.drawString(g, menuStr[89], getWidth() >> 1, getHeight() + getFontHeight() >> 1, Graphics.HCENTER
					| Graphics.BOTTOM, 0x000000);
			drawForward(g, (getWidth() + 300 >> 1) - 10, (getHeight() + getFontHeight() * 3 >> 1) - 10, 3);
			break;
		}
		}

	}

	/**
	 * System input by step; confirm and back mostly return to step 0.
	 */
	private void keySys() {
		switch (curState2) {
		case 0:
			if (common.isKeyDown(196640) || isTouchSystem()) {
				touchSystem();
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {

				CWAMusicEffect.playSoundEffect(5);
				setIndexNull();
				curState =M_ENTER;
			} else if (common.isKeyDown(4100)) {
				mIndex3--;
				if (mIndex3 < 0) {
					mIndex3 = 0;
				}
			} else if (common.isKeyDown(8448)) {
				mIndex3++;
				if (mIndex3 == sysStr.length) {
					mIndex3 = sysStr.length - 1;
				}

			} else if (common.isKeyDown(16400)) {
				// Column switch: (i + 4) % 8 moves between the two columns on the same row.
				mIndex3 = (mIndex3 + 4) % 8;
			} else if (common.isKeyDown(32832)) {
				mIndex3 = (mIndex3 + 4 ) % 8;
			}
			break;
		case 1:
			if (GameManager.getInstance().isTouchUpDeleteRMS(common)) {
				CWAMusicEffect.playSoundEffect(3);
				curState2 = 4;
			} else if (common.isKeyDown(196640) || common.isTouchForward()
					|| GameManager.getInstance().isTouchUpEnterRMS(common)) {
				// Column 0 of the slot data is 0 for an empty slot: show the message and go back
				// to the running game's slot; otherwise load it.
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] == 0) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[65]);
					Dialog.getInstance().setGame(common);
					GameManager.rmsIndex = GameManager.preRmsIndex;
				} else {
					GameManager.isLoadGame = true;
					GameManager.getInstance().gameRMS.setRecordID(GameManager.rmsIndex);
					release();
					GameWorld.openShutter(GAMESTATE_LOADGAME);
					
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {

				CWAMusicEffect.playSoundEffect(5);
				// Leaving the list keeps the running game's slot, however the keys moved it.
				GameManager.rmsIndex = GameManager.preRmsIndex;
				GameManager.getInstance().gameRMS.setRecordID(GameManager.rmsIndex);
				curState2 = 0;
				setIndexNull();
				curState = M_ENTER;
			} else if (common.isKeyDown(4100)) {
				GameManager.rmsIndex--;
				if (GameManager.rmsIndex < 0) {
					GameManager.rmsIndex = 0;
				}
			} else if (common.isKeyDown(8448)) {
				GameManager.rmsIndex++;
				if (GameManager.rmsIndex == GameManager.getInstance().rmsData.length) {
					GameManager.rmsIndex = GameManager.getInstance().rmsData.length - 1;
				}
			}
			break;
		case 2:
			if (common.isKeyDown(196640)) {
				curState2 = 0;
			}else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				setIndexNull();
				curState = M_ENTER;
			} else if (common.isKeyDown(16400)) {
				GameManager.getMusic().mediaSwitch((byte) 1);
				GameManager.getMusic().soundPlayInScene(GameManager.getMusic().getNowIndex());
			} else if (common.isKeyDown(32832)) {
				GameManager.getMusic().mediaSwitch((byte) 1);
				GameManager.getMusic().soundPlayInScene(GameManager.getMusic().getNowIndex());
			} 
			GameManager.getInstance().touchSet(common);
			break;
		case 3:
			// The 50x50 hit area is centred on the forward icon drawRMSWords places at (500, 214).
			if (common.isKeyDown(196640) || common.isTouchUp(475, 189, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				if (GameManager.getInstance().saveGameRMS()) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[66]);
				} else {
					Dialog.getInstance().initDialog((byte) 3, menuStr[67]);
				}
				Dialog.getInstance().setGame(common);
				curState2 = 0;
			} else if (common.isTouchUp(590, 0, 50, 50) || common.isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
			}
			break;
		case 4:
			if (common.isKeyDown(196640) || common.isTouchUp(475, 189, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				GameManager.getInstance().deleteGameRMS(GameManager.rmsIndex);
				// Deleting returns to the save list.
				curState2 = 1;
			} else if (common.isTouchUp(590, 0, 50, 50) || common.isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 1;
			}
			break;
		case 5:
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			} else {
				GameManager.getInstance().touchHelpAbout(common);
			}
			break;
		case 6:
			if (GameManager.getInstance().isTouchUpEnterRMS(common)) {
				GameManager.rmsIndex = mIndex4;
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0) {
					curState2 = 3;
				} else {
					if (GameManager.getInstance().saveGameRMS()) {
						Dialog.getInstance().initDialog((byte) 3,
								menuStr[66]);
					} else {
						Dialog.getInstance().initDialog((byte) 3,
								menuStr[67]);
					}

					Dialog.getInstance().setGame(common);
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			}
			break;
		case 7:
		case 8:
			if (common.isTouchScreen()) {
				CWAMusicEffect.playSoundEffect(3);
				curState2 = 0;
			}
			break;
		// 激活物品领取
		case 9:
			CWAMusicEffect.playSoundEffect(3);
			// One reward is handed out per frame; freePackege is set as soon as one is added.
			if (packageItemIndex >= packageItem.length) {
				curState2 = 0;
				packageItemIndex = 0;
			} else {
				Dialog.getInstance().setGame(common);
				if (Dialog.getInstance().initGetPrise(-1,
						packageItem[packageItemIndex] / 100,
						packageItem[packageItemIndex] % 100, 1)) {
					Sms.freePackege = true;
				}
				packageItemIndex++;
			}
			break;
			//功能教程
		case 10:
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
			}else if (common.isTouchUp(((getWidth()+300)>>1)-35,((getHeight()+getFontHeight()*3)>>1)-35, 50,50)) {
				// Full teardown back to the main menu: menu, preloaded resources, game state and
				// map images, then the menu state is set.
				CWAMusicEffect.playSoundEffect(4);
				CWAEventScript.flySmsOn = false;
				release();
				releaseMenuUIPre();
				GameManager.getInstance().release();
				GameManager.getInstance().initMenu();
				CWAMap.getInstance().releaseMapImg(CWAMap.getInstance()._modId);
				GameManager.getInstance().setState(GAMESTATE_RUN_MENU);
				System.gc();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shop input: the buy button opens the count picker capped at 1 for tables below 8 and 99 for
	 * others; keys move over the 8x4 grid with wrapping, and the arrows change page within 0 to
	 * shopPagMax - 1.
	 */
	private void keyShop() {
		if (popupMenu) {
			
			if (checkPopupMenuButton()) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4 + HeroControl.shopPagIndex * 32];
				initNumberShow(1, popItemID,popItemID/100<8?1:99);
				return;
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
		if (common.isKeyDown(196640) || checkShopTouch()) {
			if (mIndex4 + HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4 + HeroControl.shopPagIndex * 32];
				initPopupMenu((mIndex4 + HeroControl.shopPagIndex * 32) % 8 < 4 ? 368 : 148, 80, new byte[]{11}, popItemID,(byte) 0);
				getBagTempArray();
			}else{
				popupMenu = false;
			}
		}else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			release();
		} else if (common.isKeyDown(4100)) {
			mIndex4 -= 8;
			// Up and down move by 8 and wrap inside the 32 cells: cell 3 up becomes 27.
			mIndex4 = (mIndex4 + 32) % 32;
			getShopTempArray();
		} else if (common.isKeyDown(8448)) {
			mIndex4 += 8;
			mIndex4 %= 32;
			getShopTempArray();
		} else if (common.isKeyDown(16400)) {
			mIndex4--;
			if (mIndex4 < 0) {
				mIndex4 = 31;
			}
			getShopTempArray();
		} else if (common.isKeyDown(32832)) {
			mIndex4++;
			if (mIndex4 == 32) {
				mIndex4 = 0;
			}
			getShopTempArray();
		}else if (common.isTouchUp(268 - 7, 0, 56 + 29, 44)) {
			CWAMusicEffect.playSoundEffect(2);
			HeroControl.shopPagIndex--;
			if (HeroControl.shopPagIndex < 0) {
				HeroControl.shopPagIndex = 0;
			}
			popupMenu = false;
			if (mIndex4 + HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4 + HeroControl.shopPagIndex * 32];
				getBagTempArray();
			}
		} else if (common.isTouchUp(366 - 7, 0, 56 + 29, 44)) {
			CWAMusicEffect.playSoundEffect(2);
			HeroControl.shopPagIndex++;
			if (HeroControl.shopPagIndex >= HeroControl.shopPagMax) {
				HeroControl.shopPagIndex = (short) (HeroControl.shopPagMax - 1);
			}
			popupMenu = false;
			if (mIndex4 + HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4+ HeroControl.shopPagIndex * 32];
				getBagTempArray();
			}
		}
	}

	/**
	 * Shop page: page counter, page arrows, the grid and the popup.
	 */
	private void drawShop(Graphics g){
		//绘制当前页下标/总页标
	CWADraw.drawNum(g, HeroControl.shopPagIndex + 1, (BarImg[0].getWidth() >> 1) + 270 - 5,
			(BarImg[0].getHeight() >> 1) + 10, 0,10);
	g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0,(BarImg[0].getWidth() >> 1) + 270 + 2,
			(BarImg[0].getHeight() >> 1) + 10, 3);
	CWADraw.drawNum(g, HeroControl.shopPagMax, (BarImg[0].getWidth() >> 1) + 270 + 5,
			(BarImg[0].getHeight() >> 1) + 10, 0,6);
	
	drawLevelArrow(g, 270, 5, nameImg.getWidth(), false);
	drawShop(g,32);
	if (popupMenu) {
		drawPopupMenu(g, tempArray);
	}
	}

	/**绘制操作按键命令
	 * @param g
	 * @param left 绘制左边命令
	 * @param right 绘制 右边命令
	 */
	public static void drawCommand(Graphics g,boolean left,boolean right) {
		// Draws the confirm icon at the bottom left and the back icon at the bottom right.
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		if (left) {
			g.drawRegion(commonImg, 50, 0, 49, 49, 0, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right) {
			g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	/**绘制返回按键命令
	 * @param g
	 */
	public static void drawReturn(Graphics g) {
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(),0,Graphics.TOP|Graphics.RIGHT);
	}
	
	public static void drawForward(Graphics g,int x,int y,int an) {
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		g.drawRegion(commonImg, 50, 0, 49, 49, 0, x,y , an);
	}
	/**
	 * Tapping a slot selects it; outside the preview the text scrolls also restart.
	 */
	private boolean isTouchEnterEqu(boolean isMainMenu){
		boolean isTouch = false;
		for (int i = 0;i< HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1?0:mIndex2]].length;i++) {
			if (common.isTouchUp(this.equCoord[(i<<1)],this.equCoord[(i<<1)+1], 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				if (isMainMenu) {
					mIndex3 = i;
				isTouch = true;
				}else{
					mIndex3  = i;
				wordsRolCount[0] = 100;wordsRolCount[1] = 100;
				isTouch = true;
				}
				break;
			}
		}
		return isTouch;
	}
	
	private boolean isTouchBagList(String[] taskStr,int x,int y) {
		for (int i = 0; i < taskStr.length; i++) {
			if(common.isTouchUp(x+(i*(bagListImg.getWidth()+16)),y, 60, 35)){
				if (mIndex3 != i) {
					CWAMusicEffect.playSoundEffect(2);
				}
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * A tap on a different cell while a popup is open only moves the selection and closes the
	 * popup, returning false; otherwise it selects and returns true.
	 */
	private boolean isTouchBag(int cellNum) {
		for (int i = 0; i < cellNum; i++) {
			if (common.isTouchUp(165+(i%8)*55, 70+(i/8)*55, 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				if (mIndex4 != i) {
					//当存在菜单时，检查菜单项数据
					if (popupMenu) {
						mIndex4 = i;
						popupMenu = false;
						return false;
					}else{
						mIndex4 = i;
					return true;
					}
				}else{
					mIndex4 = i;
					return true;	
				}
				
			}
		}
		return false;
	}
	//是否检查册灵属性存满了
	public static boolean isCheckHeroXXBuffFull(int yourID) {
		for (int i = 0; i < 4; i++) {
			if (HeroControl.heroEquBUFF[yourID][i+7] == -1) {
				return false;
			}
		}
		return true;
	}

	
	/**为英雄添加CEShu
	 * @param yourID 英雄ID
	 */
	private boolean addXXBuffToHero(int yourID) {
		// Fills the first empty slot; HP or MP max buffs trigger a stat update right away.
		for (int i = 0; i < 4; i++) {
			if (HeroControl.heroEquBUFF[yourID][i+7] == -1) {
				HeroControl.equXingXiuBuff(yourID, i, CWADataManager.XingXiuPro[mIndex4 / 4][(mIndex4 % 4)+5], mIndex4 / 4, mIndex4 % 4);
				// 如计算生命值
				if (CWADataManager.buffPro[HeroControl.heroEquBUFF[yourID][i+7]][BUFF_TYPE] == GameBattle.BUFF_ADD_MP_MAX || CWADataManager.buffPro[HeroControl.heroEquBUFF[yourID][i+7]][BUFF_TYPE] == GameBattle.BUFF_ADD_HP_MAX) {
					HeroControl.updateHeroPro(yourID);
				}
				return true;
			}
		}
		return false;
	}
	
	/** 检查可点击炼丹炉图片
	 * @return 是否可点击
	 */
	private boolean isCheckStove(){
		// Hit boxes of 94x100 centred on the stoves drawn by drawDanLu.
		for (int i = 0; i < stoveState.length; i++) {
			if (common.isTouchDown((i%4)*110+210-47, (i/4)*140+80-50,94,100)) {
				isPressedButton[i+10] = true;
			}
			if(common.isTouchUp((i%4)*110+210-47, (i/4)*140+80-50, 94, 100)){
				mIndex2 = i;
				CWAMusicEffect.playSoundEffect(3);
				return true;
			}
		}
		return false;
	}
	//加速炼丹
	private boolean isSpeedStove() {
		// Hit boxes of 74x36 centred on each stove's speed-up button.
		for (int i = 0; i < stoveState.length; i++) {
			if (common.isTouchUp((i%4)*110+210-37,(i/4)*140+150-18, 74, 36)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex2 = i;
				return true;
			}
		}
		return false;
	}
	
	/**加速炼丹选项
	 * @return
	 */
	private boolean isSpeedOption() {
		for (int i = 0; i < stovePay.length; i++) {
			if (common.isTouchUp((getWidth()>>1)-10-75, (getHeight()>>2)+(getHeight()>>2)*i-25, 150, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}
	
	/**系统设置
	 * @return
	 */
	private boolean isTouchSystem() {
		for (int i = 0; i < sysStr.length; i++) {
			if (common.isTouchUp((i/4)*220+180,(i%4)*70+40, 140, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The chosen hero cannot change while a result is shown.
	 */
	private boolean isTouchHeroCh(){
		for (int i = 0; i < heroCount; i++) {
			if (common.isTouchUp((getWidth()>>1)-((heroCount*HeadBG.getWidth()+(heroCount-1)*heroGap)>>1)+(HeadBG.getWidth()+heroGap)*i-21, 100, 120,150)) {
				if (useSuccessfull == 0) {
				showHeroIndex = i;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tapping the last visible row scrolls down one and the first scrolls up one, so the selection
	 * stays inside the window.
	 */
	private boolean isTouchTaskList(){
		for (int i = 0; i < (viewTask>tempTaskInfo.length?tempTaskInfo.length:viewTask); i++) {
			if (common.isTouchUp(175, 80+i*45, 140,40 )) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = beginIndex+i;
				if (i == 4 && beginIndex<tempTaskInfo.length-5) {
					beginIndex++;
				}else if(i==0&& beginIndex>0){
					beginIndex--;
				}
				return true;
			}
		}
		return false;
	}
	private void drawRMSWords(Graphics g, String str) {
		CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 136);
		CWADraw.drawDialogBG(g, (getWidth()-400)>>1,(getHeight()-100)>>1,
				400, 100, 255, 1);
		CWADraw.drawString(g, str, getWidth()>>1, ((getHeight()-getFontHeight())>>1), 17, 0);
		drawForward(g, 500, 214, 3);
	}

	/**
	 * Hit test over five 50x50 slots spaced 87 apart; the hit becomes mIndex4 offset by
	 * beginIndex.
	 */
	private boolean checkTouochChooseXX() {
		boolean flag = false;
		// which of the five slots was tapped
		for (int i = 0; i < 5; i++) {
			if (common.isTouchUp(i % 5 * 87 + 210, CWACommon.getHeight() - 135 + i / 5 * 55, 50, 50)) {
				this.mIndex4 = beginIndex + i;
				wordsRolCount[0] = 100;
				flag = true;
				break;
			}//if
		}//for
		return flag;
	}

	private boolean checkShopTouch() {
		boolean flag = false;
		for (int i = 0; i < 32; i++) {
			if (common.isTouchUp(i % 8 * 55 + 140, i / 8 * 55 + 45, 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = i;
				getShopTempArray();
				wordsRolCount[3] = 100;
				flag = true;
				break;
			}
		}
		return flag;
	}

	private boolean medCheck(int itemID) {
		for (int i = 0; i < med.length; i++) {
			if (med[i] == itemID) {
				return true;
			}//if
		}//for
		return false;
	}

	private boolean checkHeroFullHP() {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (HeroControl.n_heroPro[HeroControl.followID[i]][HERO_HP] != HeroControl.f_heroPro[HeroControl.followID[i]][HERO_HP]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first non-zero value among the followers for the buff type, or 0.
	 */
	private int checkHeroBuff(int buffType) {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[i], buffType) != 0) {
				return GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[i], buffType);
			}
		}
		return 0;
	}

	/**
	 * Locked buffs the hero cannot unlock show the locked text; others show the buff's name and
	 * description.
	 */
	private void getBuffDesc() {
		if (SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1 + mIndex4 % 4] == 0
				&& GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0) {
			buffDes = menuStr[19];
			buffname = menuStr[22];
		} else {
			buffDes = CWADataManager.buffName[CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5]][1];
			buffname = CWADataManager.buffName[CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5]][0];
		}

	}

	/**
	 * Pays the reward, marks the source task's column 2 as 2 and, for column 3 value 3, takes the
	 * required gold or items, also lowering column 1 by the item count.
	 */
	private void getTaskPrise() {
		HeroControl.changeFlintMoney(tempTaskInfo[mIndex4][10]);
		CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][2] = 2;
		if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
				- 1]][3] == 3) {
			if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
					- 1]][4] == -1) {
				HeroControl.changeMoney(-CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
				                                                               - 1]][5]);
			} else {
				HeroControl.removeItem(
						CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
						- 1]][4], CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
						- 1]][5], -1);
				CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
				- 1]][1] -= CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length
						- 1]][5];
			}
		}
	}

	/**
	 * Price factor: 1 for sales, 2 in the shop and 3 elsewhere; the shop popup doubles its price
	 * to match.
	 */
	private int getPrise() {
		int prise;
		if (countType == 2) {
			prise = 1;
		} else {
			if (curState == 8) {
				prise = 2;
			} else {
				prise = 3;
			}
		}
		return prise;
	}

	/**
	 * Material row hits match drawLHmater's cells at y i*60 + 80.
	 */
	private boolean getMedterial() {
		for (int i = 0; i < stoveMaterial; i++) {
			if (common.isTouchUp(145, i * 60 + 80, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				mIndex5 = i;
				return true;
			}//if
		}//for
		return false;
	}

	public boolean checkStoveComplete() {
		for (int i = 0; i < 8; i++) {
			if (stoveState[i][STOVE_STATE] == STOVE_STATE_WORKED)
				return true;
		}//for
		return false;
	}

	/**
	 * Starts a brew and shows its time: 600 s at 20 percent gives 600 / 60 * 80 / 100 = 8 minutes.
	 */
	private void initProduc(int itemID) {
		Dialog.getInstance().initSysDouble(
				menuStr[69],
				(CWADataManager.gameItem[itemID
						/ 100][itemID % 100][2] / 60 * (100 - timeReduced) / 100)
						+ menuStr[58]);
		Dialog.getInstance().setGame(common);
		initMakeItem(0, mIndex2, itemID, 0, 0);
		this.curState2 = 0;
	}

	/**
	 * Packs matching bag items at the front of tmpBag, with {-1, -1} rows behind them, and sets
	 * tmpBagIndex. When repeateEqu is set, each follower's equipped weapon is added after them as
	 * a count-1 row. Returns the total.
	 */
	private int bagFilter(int type, boolean repeateEqu) {
		tmpBag = new short[HeroControl.bag.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < tmpBag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (HeroControl.bag[i][1] == -1) {
				continue;
			}//if
			if (checkType(HeroControl.bag[i][1], type)) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0,
						tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}//if
		}//for 
		int tmpCount = 0;
		if (repeateEqu) {
			for (int i = 0; i <= HeroControl.followLenth; i++) {
				if (HeroControl.heroEqu[HeroControl.followID[i]][0][0] != -1) {
					tmpBag[tmpBagIndex + tmpCount] = new short[HeroControl.heroEqu[HeroControl.followID[i]][0].length];
					System.arraycopy(HeroControl.heroEqu[HeroControl.followID[i]][0], 0,
							tmpBag[tmpBagIndex + tmpCount], 1, tmpBag[tmpBagIndex].length - 1);
					tmpBag[tmpBagIndex + tmpCount][0] = 1;
					tmpCount++;
				}
			}
		}//if
		return tmpBagIndex + tmpCount;
	}

	/**
	 * Same packing, matching one exact item table.
	 */
	private int bagFilterType(int type) {
		tmpBag = new short[HeroControl.bag.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < HeroControl.bag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (HeroControl.bag[i][1] == -1) {
				continue;
			}//if
			if (HeroControl.bag[i][1]/100 == type) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0,
						tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}//if
		}//for
		return tmpBagIndex;
	}

	/**
	 * Builds bag-style rows for every shop item: count 1, id, then its item data.
	 */
	public int shopFilter() {
		tmpBag = new short[CWADataManager.shopItem[CWADataManager.shopItemIndex].length][];
		tmpBagIndex = 0;
		for (int i = 0; i < tmpBag.length; i++) {
			int tmpItem = CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
			tmpBag[i] = new short[CWADataManager.gameItem[tmpItem / 100][tmpItem % 100].length + 2];
			System.arraycopy(CWADataManager.gameItem[tmpItem / 100][tmpItem % 100], 0,
					tmpBag[i], 2, tmpBag[i].length - 2);
			tmpBag[i][1] = (short) tmpItem;
			tmpBag[i][0] = 1;
			tmpBagIndex++;
		}//for
		return tmpBagIndex;
	}

	private int skillFilter() {

		tmpBag = new short[HeroControl.skillLearnLv.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < tmpBag.length; i++) {
		}

		return tmpBagIndex;
	}

	/**
	 * Maps a tab to item tables: 0 weapons 0 to 2, 1 tables 3 to 5, 2 tables 6 and 7, 3 table 8, 4
	 * table 9.
	 */
	private boolean checkType(int itemID, int type) {
		boolean flag = false;
		int tmpInt = itemID / 100;
		switch (type) {
		case 0:
			if (tmpInt == 0 || tmpInt == 1 || tmpInt == 2) {
				flag = true;
			}
			break;
		case 1:
			if (tmpInt == 3 || tmpInt == 4 || tmpInt == 5) {
				flag = true;
			}
			break;
		case 2:
			if (tmpInt == 6 || tmpInt == 7) {
				flag = true;
			}
			break;
		case 3:
			if (tmpInt == 8) {
				flag = true;
			}
			break;
		case 4:
			if (tmpInt == 9) {
				flag = true;
			}

		}//switch
		return flag;
	}

	/**
	 * Level-up dialog; the buff named is column level + 4 of the XX row.
	 */
	private void initXXLvUpPoint(int xxID) {

		Dialog.getInstance().initSysDouble(
				menuStr[70] + CWADataManager.XingXiuName[xxID]
						+ menuStr[71]
						+ CWADataManager.XingXiuPro[xxID][XX_LV] + menuStr[72],
				menuStr[73]
						+ CWADataManager.buffName[CWADataManager.XingXiuPro[xxID][CWADataManager.XingXiuPro[xxID][XX_LV] + 4]][0]);
	}

	private void drawTranRect(Graphics g, int x, int y, int w, int h) {
		CWADraw.drawDialogBG(g, x, y, w, h, 0xff, 1);
		g.drawRegion(chaImg, 0x130, 112, 31, 30, 0, x + w - 10, y + 10, 24);
	}

	/**
	 * Hit test on the 4-column grid; the cell is turned into a tmpBag index with beginIndex rows
	 * ahead of it.
	 */
	private boolean checkTouchRepeateEqu() {
		for (int i = 0; i < HeroControl.BAG_LINE_MAX; i++) {
			if (common.isTouchUp(i % 4 * 55 + 150, CWACommon.getHeight() - 150 + i / 4 * 55, 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = (beginIndex << 2) + i;
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens a single-item popup; both popupItemID and popItemID receive the item, and the button
	 * choice restarts at 0.
	 */
	private void initPopupMenu(int x, int y, byte[] index, int itemID, byte type) {
		if (!popupMenu) {
			popupY = 0;
		}
		popupMenu = true;
		popupX = x;
		popupY = y;
		popupIndex = index;
		popupItemID = itemID;
		popItemID = itemID;
		pIndex = 0;
		popupType = type;
	}

	/**
	 * Draws the popup sized from last frame's line count, then its content, which sets the count
	 * for the next frame; buttons are placed right to left from x + 150 in 100-pixel steps.
	 */
	private void drawPopupMenu(Graphics g, short[] pro) {
		if (popupMenu) {
			drawTranRect(g, popupX, popupY, popupW, popupH * CWACommon.getFontHeight() + 70);
			switch (popupType) {
			case 0:
			case 3:
				popupH = drawItemProp(g, popupX + 10, popupY + 10, popupItemID, pro, 0, 3);
				if (popupType == 3) {
					CWADraw.drawThickString(
							g,
							menuStr[69]
							+ (CWADataManager.gameItem[popupItemID
									/ 100][popupItemID % 100][2] / 60 * (100 - timeReduced) / 100)
									+ "分钟", popupX + 10, popupY + 10 + popupH
									* CWACommon.getFontHeight(), 0, 0xffff00, 0);
					popupH++;
				}
				break;
			case 1:
				popupH = drawXXpro(g, popupX + 10, popupY + 10, 150);
				break;
			case 2:
				CWADraw.drawThickString(g, menuStr[75], popupX + 10, popupY + 10, 0, 0xffff00, 0);
				CWADraw.drawThickString(g, menuStr[76] + openNewStoPay[mIndex2],
						popupX + 10, popupY + 10 + CWACommon.getFontHeight(), 0, 0xffff00, 0);
				popupH = 2;
				break;
			case 4:
				popupH = drawItemSkill(g, popupX + 10, popupY + 10, popupItemID, 0, 3);
				break;
			} //switch
			// Buff popups with no buff name draw no buttons.
			if (popupType != 1 || !buffname.equals("")) {
				for (int i = 0; i < popupIndex.length; i++) {
					drawButton(g, i + 10, popupIndex[i], popupX + 150
							- i * 100, popupY + popupH * CWACommon.getFontHeight()
							+ 38);
				}
			}
		}
	}

	private void initPopupMenu(int x, int y, byte[] index, int[] item) {
		if (!popupMenu) {
			popupY = 0;
		}
		popupMenu = true;
		popupX = x;
		popupY = y;
		popupIndex = index;
		pItemID = item;
		pIndex = 0;
	}

	/**
	 * Multi-column form: one 205-pixel column per item, with the buttons under each column.
	 */
	private void drawpopupMenu(Graphics g, short[][] pro) {
		if (popupMenu) {
			drawTranRect(g, popupX, popupY, pItemID.length * 205, popupH
					* CWACommon.getFontHeight() + 70);
			for (int i = 0; i < pItemID.length; i++) {
				popupH = drawItemProp(g, popupX + 10 + i * 205, popupY + 10, pItemID[i], pro[i], 0, i);
				drawButton(g, i + 10, popupIndex[i], popupX + 148 + i * 205, popupY + popupH
						* CWACommon.getFontHeight() + 38);
			}
		}
	}

	/**
	 * Button hits 105 pixels into each column, below the content lines.
	 */
	private boolean checkPopupMenu() {
		for (int i = 0; i < pItemID.length; i++) {
			if (common.isTouchDown(popupX + 105 + i * 205, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				isPressedButton[i + 10] = true;
			}
			if (common.isTouchUp(popupX + 105 + i * 205, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				pIndex = i;
				CWAMusicEffect.playSoundEffect(4);
				return true;
			}
		}
		return false;
	}

	/**
	 * Hero tabs 106 pixels apart; the selected tab uses the top half of the tab image.
	 */
	private void drawHeroName(Graphics g) {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (mIndex2 == i) {
				g.drawRegion(nameBG, 0, 0, 51, 32, 0, (CWACommon.getWidth() >> 1) + i * 106 - 159, 10, 0);
				g.drawRegion(nameBG, 0, 0, 51, 32, 2, (CWACommon.getWidth() >> 1) + i * 106 - 108, 10, 0);
			} else {
				g.drawRegion(nameBG, 0, 32, 51, 32, 0, (CWACommon.getWidth() >> 1) + i * 106 - 159, 10, 0);
				g.drawRegion(nameBG, 0, 32, 51, 32, 2, (CWACommon.getWidth() >> 1) + i * 106 - 108, 10, 0);
			}
			drawHeroName(g, (CWACommon.getWidth() >> 1) + i * 106 - 108, 29,
					HeroControl.followID[i], 3);
		}
	}

	private boolean checkTouchHeroName() {
		for (int i = 0; i <= HeroControl.followLenth; i++) {
			if (common.isTouchUp((CWACommon.getWidth() >> 1) + i * 106 - 159, 10,
					106, 32)) {
				wordsRolCount[0] = 100;
				wordsRolCount[3] = 100;
				CWAMusicEffect.playSoundEffect(2);
				mIndex2 = i;
				popupMenu = false;
				return true;
			}//if
		}//for
		return false;
	}

	/**
	 * Hit test on the four equipped buff slots; a filled slot loads its text.
	 */
	private boolean checkTouchXXBuff() {
		for (int i = 0; i < 4; i++) {
			if (common.isTouchUp((CWACommon.getWidth() >> 1) + i % 4 * 55 + 90,
					CWACommon.getHeight() - 110 + i / 4 * 55, 50, 50)) {
				if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7] != -1) {
					buffDes = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7]][1];
					buffname = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7]][0];
				} //if
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = -1;
				mIndex3 = i;
				return true;
			}//if
		}//for
		return false;
	}

	/**
	 * Hit test on the 4x4 buff list; the entry index is row * 4 + column.
	 */
	private boolean checkTouchAllXXBUFF() {
		for (int i = beginIndex; i < beginIndex + 4; i++) {
			for (int k = 0; k < 4; k++) {
				if (common.isTouchUp((k * 55 + (getWidth() >> 1) - 170),
						((i - beginIndex) % 4 * 55 + 50), 50, 50)) {
					CWAMusicEffect.playSoundEffect(3);
					mIndex4 = (i << 2) + k;
					mIndex3 = -1;
					getBuffDesc();
					return true;
				}//if
			}//for
		}//for
		return false;
	}

	private void drawEquXXBuff(Graphics g) {
		for (int i = 0; i < 4; i++) {
			drawUNChBag(g, (CWACommon.getWidth() >> 1) + i % 4 * 55 + 90,
					CWACommon.getHeight() - 110 + i / 4 * 55, 0);
			if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7] != -1) {
				itemIcon[i].drawSprite(
						g,
						CWADataManager.buffPro[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7]][BUFF_ICON],
						(byte) -1, i % 4 * 55 + 435, i / 4 * 55 + 276);
			}
		}//for
		if (mIndex3 != -1) {
			drawChBag(g, (CWACommon.getWidth() >> 1) + mIndex3 % 4 * 55 + 90,
					CWACommon.getHeight() - 110 + mIndex3 / 4 * 55, 0);
		}
	}

	/**
	 * Tap inside the popup area of the given width, height equal to the content lines plus 38.
	 */
	private boolean checkExitMenuButton(int behand) {
		return common.isTouchUp(
				popupX, popupY, behand,
				popupH * CWACommon.getFontHeight() + 38);
	}

	/**
	 * Button hit boxes 92x47 placed right to left from popupX + 107, matching drawPopupMenu's
	 * buttons.
	 */
	private boolean checkPopupMenuButton() {
		for (int i = 0; i < popupIndex.length; i++) {
			if (common.isTouchDown(popupX + 107 - i * 100, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				isPressedButton[i + 10] = true;
			}
			if (common.isTouchUp(popupX + 107 - i * 100, popupH
					* CWACommon.getFontHeight() + popupY + 15, 92, 47)) {
				CWAMusicEffect.playSoundEffect(4);
				pIndex = i;
				return true;
			}//if
		}//for
		return false;

	}

    private boolean chooseEquXX() {
        boolean selected = false;
        for (int i = 0; i < 3; i++) {
            if (common.isTouchUp((CWACommon.getWidth() >> 2) + 30 + i * 70, 60, 60, 60)) {
                mIndex5 = i;
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Steps the slide 10 toward 0 per frame (7 frames from 70); on reaching 0 the selection moves,
     * wrapping over XingXiuName, and the text restarts.
     */
    private boolean updateMoveOff() {
        boolean isRun = true;
        if (moveOff > 0) {
            moveOff -= 10;
            if (moveOff == 0) {
                mIndex4++;
                if (mIndex4 >= CWADataManager.XingXiuName.length) {
                    mIndex4 = 0;
                }
                wordsRolCount[3] = 100;
            }
        } else if (moveOff < 0) {
            moveOff += 10;
            if (moveOff == 0) {
                mIndex4--;
                if (mIndex4 < 0) {
                    mIndex4 = CWADataManager.XingXiuName.length - 1;
                }
                wordsRolCount[3] = 100;
            }
        } else {
            isRun = false;
        }

        return isRun;
    }

    /**
     * Draw offset: a positive slide runs 0 to -60, a negative one -70 to -10, so the carousel
     * moves left or right as it settles.
     */
    private int getMoveOff() {
        int off = 0;
        if (moveOff > 0) {
            off = moveOff - 70;
        } else if (moveOff < 0) {
            off = moveOff;
        }
        return off;
    }


    /**
     * Draws the buff text, and the name when there is one; returns 1 or 2 lines.
     */
    private int drawXXpro(Graphics g, int x, int y, int clipX) {
        int onlyOne = 1;
        drawCrollWordsLevel(g, x, y + CWACommon.getFontHeight(), clipX, buffDes, 0x00000000);
        if (!buffname.equals("")) {
            CWADraw.drawThickString(g, buffname, x, y, 0, 0x00ffff00, 0x00000000);
            onlyOne++;
        }
        return onlyOne;
    }

    /**
     * Feed item by XX level: level 1 gives 820 and 3 gives 822; level 4 or more gives -1.
     */
    private int getFeedXXItem(int itemID) {
        return CWADataManager.XingXiuPro[itemID][XX_LV] >= 4 ? -1 : (XX_LVUP2_MED + CWADataManager.XingXiuPro[itemID][XX_LV] - 1);
    }

    /**
     * Bag popup buttons by tab: 14 and 13 for equipment, 13 for table 9, and for table 8 13 alone
     * for ids in med or 8 and 13 otherwise.
     */
    private void initBagPopup(int state) {
        popupMenu = false;
        if (mIndex4 == -1 || tmpBag[mIndex4][0] <= 0) {
            return;
        }
        switch (state) {
            case 0:
            case 1:
            case 2:
                initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[]{14, 13}, tmpBag[mIndex4][1], (byte) 0);
                break;
            case 4:
                initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[]{13}, tmpBag[mIndex4][1], (byte) 0);
                break;
            case 3:
                if (medCheck(tmpBag[mIndex4][1])) {
                    initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[]{13}, tmpBag[mIndex4][1], (byte) 0);
                } else {
                    initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[]{8, 13}, tmpBag[mIndex4][1], (byte) 0);
                }
                break;
        }
    }

    /**
     * Acts on a tapped stove by state: buy when locked, speed-up when working, item bag when free,
     * collect when finished.
     */
    private void enterStove() {
        popupMenu = false;
        switch (stoveState[mIndex2][STOVE_STATE]) {
            case STOVE_STATE_UNACTIVE:
                initPopupMenu(mIndex2 % 4 < 2 ? 385 : 160, 87, new byte[]{11}, mIndex2, (byte) 2);
                break;
            case STOVE_STATE_WORKING:
                // remaining time in minutes, rounded up
                completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD]) / 60000 + 1;
                mIndex3 = 0;
                curState2 = 4;
                break;
            case STOVE_STATE_ACTIVE:
                curState2 = 2;
                mIndex3 = 0;
                mIndex4 = 0;
                stoveIndex = bagFilter(stoveBagIndex[mIndex3], false);
                break;
            case STOVE_STATE_WORKED:
                if (stoveState[mIndex2][STOVE_TYPE] == 1 || stoveState[mIndex2][STOVE_TYPE] == 2) {
                    short[] medPro = getStoveweaponPro(stoveState[mIndex2][STOVE_TYPE], false);
                    // Reaching level 9 on certain weapons sets achievement flags.
                    if (stoveState[mIndex2][STOVE_TYPE] == 1 && medPro[10] == 9) {
                        if (GameManager.chengjiu[12] == 0 && medPro[0] == 0) {
                            GameManager.chengjiu[12] = 1;
                        } else if (GameManager.chengjiu[13] == 0 && medPro[0] == 104) {
                            GameManager.chengjiu[13] = 1;
                        } else if (GameManager.chengjiu[14] == 0 && medPro[0] == 207) {
                            GameManager.chengjiu[14] = 1;
                        }
                    }
                    // Finished weapons ask whether to equip when checkHero is true for the
                    // weapon's hero; otherwise they go straight to the bag.
                    if (HeroControl.checkHero(stoveState[mIndex2][STOVE_ITEMID] / 100)) {
                        CWAMusicEffect.playSoundEffect(4);
                        curState2 = 7;
                    } else {
                        getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false);
                    }
                } else {
                    Dialog.getInstance().initGetPrise(-1, stoveState[mIndex2][STOVE_ITEMID] / 100,
                            stoveState[mIndex2][STOVE_ITEMID] % 100,
                            stoveState[mIndex2][STOVE_NUM]);
                    setStoveState(mIndex2, STOVE_STATE_ACTIVE);
                    if (stoveState[mIndex2][STOVE_TYPE] == 0) {
                        GameManager.chengjiuRelated[2] += stoveState[mIndex2][STOVE_NUM];
                        // Counters grow by STOVE_NUM, which can be 2, so each threshold also
                        // accepts one more.
                        if (GameManager.chengjiu[6] == 0 && (GameManager.chengjiuRelated[2] == 10 || GameManager.chengjiuRelated[2] == 11)) {
                            GameManager.chengjiu[6] = 1;
                        } else if (GameManager.chengjiu[7] == 0 && (GameManager.chengjiuRelated[2] == 200 || GameManager.chengjiuRelated[2] == 201)) {
                            GameManager.chengjiu[7] = 1;
                        } else if (GameManager.chengjiu[8] == 0 && (GameManager.chengjiuRelated[2] == 1000 || GameManager.chengjiuRelated[2] == 1001)) {
                            GameManager.chengjiu[8] = 1;
                        }
                    } else if (stoveState[mIndex2][STOVE_TYPE] == 3) {
                        GameManager.chengjiuRelated[3] += stoveState[mIndex2][STOVE_NUM];
                        if (GameManager.chengjiu[9] == 0 && (GameManager.chengjiuRelated[3] == 10 || GameManager.chengjiuRelated[3] == 11)) {
                            GameManager.chengjiu[9] = 1;
                        } else if (GameManager.chengjiu[10] == 0 && (GameManager.chengjiuRelated[3] == 100 || GameManager.chengjiuRelated[3] == 101)) {
                            GameManager.chengjiu[10] = 1;
                        } else if (GameManager.chengjiu[11] == 0 && (GameManager.chengjiuRelated[3] == 500 || GameManager.chengjiuRelated[3] == 501)) {
                            GameManager.chengjiu[11] = 1;
                        }
                    }
                }
                Dialog.getInstance().setGame(common);
                GameManager.stoveUsedCount++;
                // Score is 10 per stove use, capped at 50000.
                int tmpScore = GameManager.stoveUsedCount * 10;
                if (GameManager.jifen[3] < tmpScore) {
                    GameManager.jifen[3] = tmpScore;
                    if (GameManager.jifen[3] > 50000) {
                        GameManager.jifen[3] = 50000;
                    }
                    if (GameManager.stoveUsedCount % 8 == 0) {
                        int score = GameManager.jifen[3];
                    }
                }
                break;
        }
    }

    /**
     * Bag cell tapped on the stove page: weapons build the current, next level and advanced
     * previews and go to step 3; tables 8 and 9 open their popups.
     */
    private void stoveBagLogic() {
        stoveItemID = tmpBag[mIndex4][1];
        if (stoveItemID == -1) {
            return;
        }
        if (stoveBagIndex[mIndex3] == 0) {
            int lv = tmpBag[mIndex4][11];
            lvUpWeaponID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][20];
            tempArray = new short[tmpBag[mIndex4].length - 2];
            System.arraycopy(tmpBag[mIndex4], 2, tempArray, 0, tempArray.length);
            tempArray1 = new short[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100].length];
            System.arraycopy(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100], 0, tempArray1, 0, tempArray1.length);
            if (lvUpWeaponID != -1) {
                tempArray2 = new short[CWADataManager.gameItem[lvUpWeaponID / 100][lvUpWeaponID % 100].length];
                System.arraycopy(CWADataManager.gameItem[lvUpWeaponID / 100][lvUpWeaponID % 100], 0, tempArray2, 0, tempArray2.length);
            }
            // The next-level preview adds one level; the advanced preview takes half of level + 1,
            // as getStoveweaponPro does.
            tempArray1[9] = (short) (lv + 1);
            if (lvUpWeaponID != -1) {
                tempArray2[9] = (short) ((lv + 1) >> 1);
            }
            for (int i = 0; i < 2; i++) {
                tempArray1[(i << 1) + 3] = getWeaponProValuse(tempArray1[9], tempArray1[(i << 1) + 2], stoveItemID);
                if (lvUpWeaponID != -1) {
                    tempArray2[(i << 1) + 3] = getWeaponProValuse(tempArray2[9], tempArray2[(i << 1) + 2], lvUpWeaponID);
                }
            }
            mIndex5 = -1;
            curState2 = 3;
        } else if (stoveBagIndex[mIndex3] == 3) {
            getBagTempArray();
            initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[]{10}, stoveItemID, (byte) 0);
        } else if (stoveBagIndex[mIndex3] == 4) {
            getBagTempArray();
            initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[]{5}, stoveItemID, (byte) 3);
        }
        wordsRolCount[3] = 100;
    }

    /**
     * Picks the first ACTIVE stove into mIndex2.
     */
    private boolean getActiveStove() {
        for (int i = 0; i < stoveState.length; i++) {
            if (stoveState[i][STOVE_STATE] == STOVE_STATE_ACTIVE) {
                mIndex2 = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the tapped system entry.
     */
    private void touchSystem() {
        switch (mIndex3) {
            case 0:
                // A used slot asks before overwriting; an empty one saves at once.
                if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0) {
                    curState2 = 3;
                } else {
                    if (GameManager.getInstance().saveGameRMS()) {
                        Dialog.getInstance().initDialog((byte) 3, menuStr[66]);
                    } else {
                        Dialog.getInstance().initDialog((byte) 3, menuStr[67]);
                    }
                    Dialog.getInstance().setGame(common);
                }
                break;
            case 1:
                curState2 = 1;
                mIndex4 = 0;
                GameManager.preRmsIndex = GameManager.rmsIndex;
                break;
            case 2:
                Sms.interSmsPage(1);
                break;
            case 3:
                // Free rewards need smsMoney of at least 8 and 15 and a first claim; otherwise the
                // status message step opens.
                if (Sms.smsMoney<8 || Sms.freeFlink) {
                    curState2 = 7;
                } else {
                    Dialog.getInstance().initGetPrise(-1, 11, 0, 1000);
                    Dialog.getInstance().setGame(common);
                    Sms.freeFlink = true;
                }
                break;
            case 4:
                if (Sms.smsMoney<15 || Sms.freePackege) {
                    curState2 = 8;
                } else {
                    // When any of the three isBagEnough checks is over its limit (30, 29, 29), a
                    // dialog opens in place of step 9.
                    if (HeroControl.isBagEnough(0) > 30 || HeroControl.isBagEnough(1) > 29 || HeroControl.isBagEnough(2) > 29) {
                        Dialog.getInstance().initDialog((byte) 3, "\u80cc\u5305\u4e0d\u8db3");
                        Dialog.getInstance().setGame(common);
                    } else {
                        curState2 = 9;
                    }
                }
                break;
            case 5:
                curState2 = 2;
                GameManager.getInstance().helpAboutBG = CWAImageManager.getImg(42);
                GameManager.getInstance().volumeImg = CWAImageManager.getImg(424);
                break;
            case 6:
                curState2 = 5;
                GameManager.getInstance().initHelpAbout(helpWords);
                break;
            case 7:
                curState2 = 10;
                break;
        }
    }

    /**
     * Counts the filled material slots starting at column pIndex.
     */
    private int getStoveMaterialNum(int index, int pIndex) {
        int objectNum = 0;
        for (int i = 0; i < 4; i++) {
            if (CWADataManager.gameItem[index / 100][index % 100][(i << 1) + pIndex] != -1) {
                objectNum++;
            }
        }
        return objectNum;
    }

    /**
     * Frame = code * 2 plus 1 when pressed, so code 10 gives 20 or 21.
     */
    public void drawButton(Graphics g, int index, int offset, int x, int y) {
        button[index].drawSprite(g, (short) ((isPressedButton[index] ? 1 : 0) + (offset << 1)), (byte) -1, x, y);
    }

    /**
     * Three 40-pixel icons, spaced by the image height plus gap.
     */
    private void drawTuijian(Graphics g, int x, int y, int gap, int anchor) {
        g.drawRegion(tuijianImg, 0, 0, 40, 40, 0, x, y, anchor);
        g.drawRegion(tuijianImg, 40, 0, 40, 40, 0, x + tuijianImg.getHeight() + gap, y, anchor);
        g.drawRegion(tuijianImg, 80, 0, 40, 40, 0, x + (tuijianImg.getHeight() + gap) * 2, y, anchor);
    }
}
