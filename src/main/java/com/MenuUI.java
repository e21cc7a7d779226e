package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Image;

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
    /**
     * Values are spread out and not contiguous (0..15, 17, 32, 33), so they cannot be used as
     * dense array indices without checking first.
     */
    public static final byte BUT_JS = 0;
    public static final byte BUT_JL = 17;

    private static MenuUI menu;
    private static Image commonImg;
    public static CWASprActor[] button;
    public static CWASprActor hand;
    public static CWASprActor[] heroHead;
    public static CWASprActor[] heroIcon;
    public static boolean[] isPressedButton;

    private short memState = 0;
    private boolean taskDragged = false;

    private static char[][] smsIntro = new char[50][];
    private static byte smsIntro_row;


    public static CWASprActor[] itemIcon = null;
    public static CWASprActor[] XXSpr = new CWASprActor[14];
    private Image finishImg;
    private Image sysMenuBG;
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

    public static int[] wordsRolCount = new int[4];
    private Image level_arr, vert_arr;
    private Image moneyImg;
    private Image stoveImg;
    private Image stoveUNImg;
    private Image bagBGImg;
    private Image bagListImg;
    private int pIndex;
    private int[] pItemID;

    public static boolean isDrawUI = false;

    private int mIndex1;


    public CWACommon common;

    private String buffDes = "";
    private String buffname = "";

    // column indices of one stove row in stoveState
    public static int STOVE_STATE = 0;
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

    public static final int STOVE_STATE_UNACTIVE = 0;
    public static final int STOVE_STATE_WORKING = 1;
    public static final int STOVE_STATE_ACTIVE = 2;
    public static final int STOVE_STATE_WORKED = 3;

    public static int MAXSTOVE = 8;

    /**
     * Each stove is one row of STOVE_MED4_NUM + 1 = 16 ints, indexed by the STOVE_* column
     * constants; the size is fixed when the class loads, so changing MAXSTOVE later does not
     * resize it.
     */
    public static int[][] stoveState = new int[MAXSTOVE][STOVE_MED4_NUM + 1];
    /**
     * One row per weapon in weaponName, with five packed RGB colours each.
     */
    public static int[][] heroProColor = new int[][]{{13242124, 16746638, 13242124, 4457249, 4457249},
            {4822783, 10471679, 4822783, 1386889, 1386889}, {16763392, 16770920, 16763392, 15484160, 15484160}};

    private int countItemID;


    private int times = 1000;
    /**
     * The hundreds digit of each id selects a gameItem group, as in initMakeItem.
     */
    private short[] packageItem = {313, 413, 513, 613, 713};
    private short packageItemIndex = 0;
    private int tmpBagIndex;
    private short tmpBag[][];
    /**
     * Price to open each stove, indexed by stove number, so it needs MAXSTOVE entries.
     */
    private int[] openNewStoPay = {100, 500, 1000, 5000, 10000, 20000, 50000, 100000};
    private byte weaponUpIndex = 0;
    private short XX_LVUP2_MED = 820;
    private short XX_LVUP3_MED = 821;
    private short XX_LVUP4_MED = 822;
    public static boolean stopStoveUpdate = false;
    private Image heroProBG;
    private short[] tempArray;
    private short[] tempArray1;
    private short[] tempArray2;
    private final byte COUNT_DROP = 0;
    private final byte COUNT_BUY = 1;
    private final byte COUNT_SALE = 2;
    private boolean isShowHeroCh = false;
    private int showHeroIndex = 0;
    private int heroCount = 0;
    private int heroGap = 0;
    private boolean isCountMenu = false;
    private int countNum = 0;
    private int countMaxNum = 0;
    private int countType = 0;
    private Image menuBG = null;
    private Image[] BarImg = new Image[4];
    private Image ShowHeroBG = null;
    private Image JSBGImg = null;
    private int mIndex2 = 0;
    private int mIndex3 = -1;
    private int mIndex4 = -1;
    private int mIndex5 = -1;
    private int mIndex6 = -1;

    public final int M_ENTER = 0;
    public final int M_EQU = 1;
    public final int M_SKILL = 2;
    public final int M_XX = 3;
    public final int M_PRI = 4;
    public final int M_TASK = 5;
    public final int M_ART = 6;
    public final int M_SYS = 7;
    public final int M_SHOP = 8;
    private int curState = 0;
    private int curState2 = 0;
    private int completeTime = 0;

    /**
     * Three equipment slots in a row at y 139 and 178, then three at y 241, stored as x,y pairs.
     */
    private int[] equCoord = new int[]{435, 139, 499, 178, 563, 139,
            435, 241, 499, 241, 563, 241};

    private String useItemName[] = new String[]{"气血 + ", "气血 + ", "真元 + ", "真元 + ",
            "", "",
            "", "",
            "物攻 + 1", "物防 + 1", "法攻 + 1", "法防 + 1",
            "气血上限 + 5", "真元上限 + 5", "物攻 + 4", "物防 + 4",
            "法攻 + 4", "法防 + 4", "气血上限 + 20", "真元上限 + 20"
    };


    private String stoveBagStr[] = {"炼丹", "炼器", "生产"};

    private String bagListStr[] = {"武器", "防具", "饰品", "丹药", "材料"};

    private String heroProStr[] = {"物 攻 : ", "物 防 : ", "法 攻 : ",
            "法 防 : ", "暴 击 : ", "速 度 : "
    };

    private String itemProName[] =
            {
                    "气血上限 : ", "真元上限 : ", "怒 气 : ",
                    "物 攻 : ", "物 防 : ", "法 攻 : ", "法 防 : ",
                    "暴 击 : ", "速 度 : "
            };

    private String weaponName[] =
            {
                    "剑", "琴", "扇"
            };

    private String stovePay[] =
            {
                    "立刻完成", "减一分钟", "终止炼化"
            };

    private String taskType[] =
            {
                    "主线", "支线", "日常"
            };

    private String sysStr[] =
            {
                    "储存进度" , " 读 取 ", "游戏商城",
                    "免费灵石", "免费礼包", " 设 置 ",
                    " 帮 助 ", "回主菜单"
            };

    /**
     * Maps each stoveBagStr tab to a bagListStr category: alchemy shows index 3, refining shows 0,
     * production shows 4.
     */
    private int[] stoveBagIndex = new int[]{3, 0, 4};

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
    private int popItemID = 0;
    private int stoveIndex;

    private int lvUpWeaponID = 0, stoveItemID = 0;

    private final int MAIN_TASK = 0;
    private final int PART_TASK = 1;
    private final int DAILY_TASK = 2;

    private int timeReduced = 0;
    public CWASprActor menuSkillIcon[] = new CWASprActor[8];
    private boolean useSkill = false;
    private byte useSuccessfull = 0;
    private int useID = 0;
    private int moveOff = 0;
    private int equXXHeroID = 0;

    int count_color = 0xe0;

    private byte showNum = 0;
    private int showNumCount = 0;

    private int refinCost = 0;
    private int stoveMaterial = 0;
    private short[][] tempTaskInfo;


    private int endIndex = 0;
    private int viewTask = 5;
    private int beginIndex = 0;

    private short[] med = new short[]
            {
                    804, 805, 806, 807, 820, 821, 822, 823
            };
    private boolean popupMenu = false;
    private int popupW = 205;
    private int popupH = 0;

    public MenuUI() {
    }

    /**
     * Lazily creates the single shared instance. There is no locking, so it relies on being first
     * called from one thread.
     */
    public static MenuUI getInstance() {
        if (menu == null) {
            menu = new MenuUI();
        }
        return menu;
    }

    /**
     * Replaces the game reference. Clearing the field first has no effect beyond the assignment
     * that follows.
     */
    public void setGame(CWACommon game) {
        if (common != null) {
            common = null;
        }
        common = game;
    }

    /**
     * Resets only the state column; cooldowns, item ids and medicine pairs stay as they were until
     * initMakeItem overwrites them.
     */
    public static void initStove() {
        for (int i = 0; i < MAXSTOVE; i++)
            setStoveState(i, 0);
    }

    public static void stoveUpdate(int fpsTime) {
        // While stopStoveUpdate is set, no stove advances, so time passed during that span is
        // never counted.
        if (!stopStoveUpdate)
            for (int i = 0; i < stoveState.length; i++)
                if (stoveState[i][STOVE_STATE] == STOVE_STATE_WORKING) {
                    stoveState[i][STOVE_CURCD] += fpsTime;
                    // Once CURCD reaches MAXCD the stove stops accumulating and the sound plays
                    // only once, because the row leaves the working state; a MAXCD of zero or less
                    // finishes on the first tick.
                    if (stoveState[i][STOVE_CURCD] >= stoveState[i][STOVE_MAXCD]) {
                        setStoveState(i, STOVE_STATE_WORKED);
                        CWAMusicEffect.playSoundEffect(6);
                    }
                }
    }

    /**
     * Writes the state alone; index must be in 0..MAXSTOVE-1, otherwise the array access throws.
     */
    public static void setStoveState(int index, int state) {
        stoveState[index][STOVE_STATE] = state;
    }

    private void initMakeItem(int type, int index, int itemID, int proAddData, int proIndex) {

        // An item id packs the table group in its hundreds and the entry in the last two digits,
        // for example 413 becomes gameItem[4][13].
        int _tmpType = itemID / 100;
        int _tmpID = itemID % 100;


        stoveState[index][STOVE_TYPE] = type;
        stoveState[index][STOVE_CURCD] = 0;
        stoveState[index][STOVE_NUM] = 1;
        stoveState[index][STOVE_MATID] = itemID;

        if (proIndex != 0) {
            // Copies the eight ints after proIndex into STOVE_MED1..STOVE_MED4_NUM as four
            // medicine id and count pairs; proIndex 0 skips the copy and leaves whatever pairs the
            // row already held.
            for (int i = 0; i < 8; i++)
                stoveState[index][STOVE_MED1 + i] = CWADataManager.gameItem[itemID / 100][itemID % 100][i + proIndex];
        }

        // The row is marked working before its MAXCD is set, and nothing guards against calling
        // this on a stove that is already working, which restarts it from zero.
        setStoveState(index, STOVE_STATE_WORKING);

        // Buff 37 is a percentage and only type 0 uses it; at 100 or more the duration becomes
        // zero or negative, and the stove finishes on the next update.
        int _timePer = checkHeroBuff(37);

        switch (type) {
            case 0:
                // Duration is the item's table value in seconds scaled by times (1000), so it is
                // in the same units as the fpsTime that stoveUpdate adds, then cut by the buff
                // percentage: 30 with a 20% buff gives 30 * 1000 * 80 / 100 = 24000.
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][2] * times * (100 - _timePer) / 100;
                stoveState[index][STOVE_ITEMID] = itemID;
                break;

            case 1:
                // Types 1 to 3 ignore the duration buff and read their time from different columns
                // of the recipe row.
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][10] * times;
                stoveState[index][STOVE_ITEMID] = itemID;
                stoveState[index][STOVE_FMDATA] = proAddData;
                break;

            case 2:
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][21] * times;
                // Types 2 and 3 produce a different item id read from the recipe row, while types
                // 0 and 1 produce the id that was passed in.
                stoveState[index][STOVE_ITEMID] = CWADataManager.gameItem[_tmpType][_tmpID][20];
                stoveState[index][STOVE_FMDATA] = proAddData;
                break;

            case 3:
                stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[_tmpType][_tmpID][9] * times;
                stoveState[index][STOVE_ITEMID] = CWADataManager.gameItem[_tmpType][_tmpID][8];
                // an active hero buff doubles the produced amount
                stoveState[index][STOVE_NUM] = checkHeroBuff(38) == 0 ? 1 : 2;
                break;
        }
    }


}
