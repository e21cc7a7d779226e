/*
 * Static helpers that build a room's sprites from CWADataManager.roomActor, draw a tiled black
 * screen transition, read the game's binary tables from /data resources into static arrays on
 * CWADataManager, HeroControl and SpriteXingXiu, seed a new game, and turn an offset into a
 * whole-degree angle. All state is static and shared with those classes, so call order matters:
 * initNewGameData loads the XingXiu, hero and task tables before the HeroControl setup that uses
 * initEqu, and loadRoomEnemyID reads GameManager.sceneID and roomID as they stand. A transition
 * starts with one call to openShutter or closeShutter, and drawDark then runs once per frame until
 * it clears isScreenDark. Every loader reads big-endian values with DataInputStream in the exact
 * order of its file. On any exception a loader prints the trace and returns, keeping whatever it
 * had already assigned.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Single instance created lazily by getInstance; every field and method here is static, so the
 * instance holds no state of its own.
 */
public class GameWorld implements CWAGlobal {
    private static GameWorld world;
    /**
     * tileWidth is the number of 20-pixel tile columns across the screen, not a pixel width, and
     * is set by setScreenDark; gotoState is the state openShutter switches to once the effect
     * finishes.
     */
    private static int tileWidth = 0, gotoState;
    public static boolean isScreenDark = false;
    /**
     * Transition parameters: [0] tile side in pixels, [1] tile rows, [2] direction (-1 from
     * openShutter, 1 from closeShutter), [3] sweep pattern index, [4] progress counter that
     * drawDark advances by 2 per call.
     */
    private static int[] screenDarkArg = new int[5];

    public static GameWorld getInstance() {
        if (world == null)
            world = new GameWorld();
        return world;
    }

    /**
     * Per-room point lists filled by loadTrackerData; each row is as long as the file says.
     */
    public static short[][] trackerXY;

    public static void loadWorldActorSprite() {
        for (int i = 0; i < CWADataManager.worldSprite.length; i++) {
            // spriteSort starts as the identity order, one slot per world sprite.
            CWADataManager.spriteSort[i] = i;
            // The actor row's first value picks the sprite subclass and its second is passed to
            // initSprite; the whole row then goes to initActorPro together with the sprite's
            // index.
            switch (CWADataManager.roomActor[i][0]) {
                case SPR_TYPE_NPC:
                    CWADataManager.worldSprite[i] = new SpriteNpc();
                    break;
                case SPR_TYPE_DOOR:
                    CWADataManager.worldSprite[i] = new SpriteDoor();
                    break;
                case SPR_TYPE_ENEMY:
                    CWADataManager.worldSprite[i] = new SpriteEnemy();
                    break;
                case SPR_TYPE_PROP:
                    CWADataManager.worldSprite[i] = new SpriteProp();
                    break;
                case SPR_TYPE_HERO:
                    CWADataManager.worldSprite[i] = new SpriteHero();
                    break;
                case SPR_TYPE_BIULD:
                    CWADataManager.worldSprite[i] = new SpriteBiuld();
                    break;
                case SPR_TYPE_TRIGGER:
                    CWADataManager.worldSprite[i] = new SpriteTrigger();
                    break;
            }
            CWADataManager.worldSprite[i].initSprite(CWADataManager.roomActor[i][1], false);
            CWADataManager.worldSprite[i].initActorPro(i, CWADataManager.roomActor[i]);
            // A prop stays visible only if SpriteProp.isBoxOpen is true for its boxID and
            // initialisation already left it visible; otherwise it is hidden.
            if (CWADataManager.roomActor[i][0] == SPR_TYPE_PROP) {
                if (SpriteProp.isBoxOpen(((SpriteProp) CWADataManager.worldSprite[i]).boxID) && CWADataManager.worldSprite[i].isVisible()) {
                    CWADataManager.worldSprite[i].setVisible(true);
                } else {
                    CWADataManager.worldSprite[i].setVisible(false);
                }
            }
        }

        // When a door is set, the sprite at HeroControl.followID[0] is placed on the door sprite's
        // position.
        if (GameManager.doorID != -1) {
            CWADataManager.worldSprite[HeroControl.followID[0]].setPosition(CWADataManager.worldSprite[GameManager.doorID].getActorX(),
                    CWADataManager.worldSprite[GameManager.doorID].getActorY());
        }
        // An explicit next-scene position is applied after the door, so it wins over it; it is
        // reset to -1 so it is used once, while doorID is left as it is.
        if (GameManager.nextSceneX != -1 || GameManager.nextSceneY != -1) {
            CWADataManager.worldSprite[HeroControl.followID[0]].setPosition(GameManager.nextSceneX, GameManager.nextSceneY);
            GameManager.nextSceneX = -1;
            GameManager.nextSceneY = -1;
        }
    }

    public static void setScreenDark(int type) {
        screenDarkArg[0] = 20;
        // Example: on a 480x800 screen with 20 px tiles this gives 480 / 20 = 24 columns and (800
        // - 1) / 20 + 1 = 40 rows, the row count rounded up so a partial bottom row is still
        // covered.
        tileWidth = CWACommon.getWidth() / screenDarkArg[0];
        screenDarkArg[1] = (CWACommon.getHeight() - 1) / screenDarkArg[0] + 1;
        screenDarkArg[2] = type;
        // Pattern index for drawDark's second switch, which handles the values 0 to 7.
        screenDarkArg[3] = CWATools.getRandom(0, 7);
        // Progress starts at 0, and setting isScreenDark makes drawDark start drawing.
        screenDarkArg[4] = 0;
        isScreenDark = true;
    }

    public static void openShutter(int state) {
        // Opening direction: squares grow from nothing towards full tiles, so the screen goes
        // black, and the game switches to the stored state only when drawDark finishes.
        setScreenDark(-1);
        gotoState = state;
    }


    public static void closeShutter(int state) {
        // Closing direction: the state changes at once, then the tiles start at or near full size
        // and shrink away over the following frames, uncovering the new state.
        setScreenDark(1);
        GameManager.getInstance().setState((byte) state);
    }

    public static void drawDark(Graphics g) {
        if (isScreenDark) {
            int w = 0;
            CWADraw.SetClip(g);
            g.setColor(0x000000);
            for (int i = 0; i < tileWidth; i++) {
                for (int j = 0; j < screenDarkArg[1]; j++) {
                    // Base square side: 0 when opening (-1), the full 20 when closing (1).
                    switch (screenDarkArg[2]) {
                        case -1:
                            w = 0;
                            break;
                        case 1:
                            w = screenDarkArg[0];
                            break;
                    }
                    // Each pattern adds (position term - progress) times the direction, then
                    // clamps to 0..20, so size changes as a wave; e.g. pattern 0, direction 1,
                    // progress 20: row j gets 20 + (j - 20), so row 0 is gone, row 10 is 10 px and
                    // rows from 20 down stay full.
                    switch (screenDarkArg[3]) {
                        case 0:
                            // Pattern 0 runs by row from the top.
                            w += (j - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 1:
                            // Pattern 1 runs by row counted from the bottom.
                            w += (screenDarkArg[1] - j - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 2:
                            // Pattern 2 runs by column from the left.
                            w += (i - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 3:
                            // Pattern 3 reverses the column order against the constant 8, so the
                            // term turns negative for columns past 8.
                            w += (8 - i - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 4:
                            // Operator precedence makes this (i + j) >> 1, a diagonal term that
                            // grows by one for every two steps of row or column.
                            w += ((i + j >> 1) - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 5:
                            // (8 - i + j) >> 1, the diagonal running the other way across the
                            // columns.
                            w += ((8 - i + j >> 1) - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 6:
                            // (rows + i - j) >> 1, a diagonal measured from the bottom row.
                            w += ((screenDarkArg[1] + i - j >> 1) - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                        case 7:
                            // (8 - i + rows - j) >> 1, combining the reversed column and reversed
                            // row terms.
                            w += ((8 - i + screenDarkArg[1] - j >> 1) - screenDarkArg[4]) * screenDarkArg[2];
                            if (w < 0)
                                w = 0;
                            else if (w > screenDarkArg[0])
                                w = screenDarkArg[0];
                            break;
                    }
                    // The square is centred in its tile with a margin of (20 - w) >> 1; e.g. w =
                    // 10 draws a 10x10 square 5 px in from the tile's corner.
                    g.fillRect(screenDarkArg[0] * i + (screenDarkArg[0] - w >> 1), screenDarkArg[0] * j
                                    + (screenDarkArg[0] - w >> 1), w,
                            w);
                }
            }

            // Progress rises from 0 by 2 per call, so the test first passes at 42, after 21 drawn
            // frames; only the opening direction switches state here, because closeShutter already
            // did.
            screenDarkArg[4] += 2;
            if (screenDarkArg[4] > 40) {
                isScreenDark = false;
                if (screenDarkArg[2] == -1) {
                    GameManager.getInstance().setState((byte) gotoState);
                }
            }
        }
    }

    public static void loadGameItem() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/item.cwa"));

            // Layout: a short group count, then per group a short entry count, and per entry a
            // short length followed by that many shorts.
            CWADataManager.gameItem = new short[dis.readShort()][][];

            // One name slot per item group; the names are read only after every item number.
            CWADataManager.itemName = new String[CWADataManager.gameItem.length][][];

            for (int i = 0; i < CWADataManager.gameItem.length; i++) {
                CWADataManager.gameItem[i] = new short[dis.readShort()][];
                for (int j = 0; j < CWADataManager.gameItem[i].length; j++) {
                    CWADataManager.gameItem[i][j] = new short[dis.readShort()];
                    for (int k = 0; k < CWADataManager.gameItem[i][j].length; k++) {
                        CWADataManager.gameItem[i][j][k] = dis.readShort();
                    }
                }
            }

            for (int i = 0; i < CWADataManager.itemName.length; i++) {
                // Per group, a short count of name pairs, each two UTF strings stored at [0] and
                // [1].
                CWADataManager.itemName[i] = new String[dis.readShort()][2];
                for (int j = 0; j < CWADataManager.itemName[i].length; j++) {
                    CWADataManager.itemName[i][j][0] = dis.readUTF();
                    CWADataManager.itemName[i][j][1] = dis.readUTF();
                }
            }

            // Trailing block: one short count, that many shorts into equPackageBuff, then the same
            // number of strings into equBuffStr, so both arrays share a length.
            short len = dis.readShort();
            HeroControl.equPackageBuff = new short[len];
            HeroControl.equBuffStr = new String[len];
            for (int i = 0; i < len; i++)
                HeroControl.equPackageBuff[i] = dis.readShort();
            for (int i = 0; i < len; i++)
                HeroControl.equBuffStr[i] = dis.readUTF();


            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadEnemyData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/enemy.cwa"));
            // One short count sizes both the property rows and the names; all rows come before all
            // names in the file.
            short len = dis.readShort();
            CWADataManager.enemyName = new String[len];
            CWADataManager.enemyPro = new short[len][];
            for (int i = 0; i < len; i++) {
                CWADataManager.enemyPro[i] = new short[dis.readShort()];
                for (int j = 0; j < CWADataManager.enemyPro[i].length; j++) {
                    CWADataManager.enemyPro[i][j] = dis.readShort();
                }
            }
            for (int i = 0; i < CWADataManager.enemyName.length; i++)
                CWADataManager.enemyName[i] = dis.readUTF();
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBUFFData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/buff.cwa"));
            // Same layout as the enemy file, except each buff has a pair of strings, read after
            // every property row.
            short len = dis.readShort();
            CWADataManager.buffPro = new short[len][];
            CWADataManager.buffName = new String[len][2];
            for (int i = 0; i < CWADataManager.buffPro.length; i++) {
                CWADataManager.buffPro[i] = new short[dis.readShort()];
                for (int j = 0; j < CWADataManager.buffPro[i].length; j++) {
                    CWADataManager.buffPro[i][j] = dis.readShort();
                }
            }
            for (int i = 0; i < CWADataManager.buffName.length; i++) {
                CWADataManager.buffName[i][0] = dis.readUTF();
                CWADataManager.buffName[i][1] = dis.readUTF();
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadDEBUFFData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/debuff.cwa"));
            // Same layout as the buff file, filling the debuff arrays.
            short len = dis.readShort();
            {
                CWADataManager.debuffPro = new short[len][];
                CWADataManager.debuffName = new String[len][2];
            }
            for (int i = 0; i < CWADataManager.debuffPro.length; i++) {
                CWADataManager.debuffPro[i] = new short[dis.readShort()];
                for (int j = 0; j < CWADataManager.debuffPro[i].length; j++) {
                    CWADataManager.debuffPro[i][j] = dis.readShort();
                }
            }
            for (int i = 0; i < CWADataManager.debuffName.length; i++) {
                CWADataManager.debuffName[i][0] = dis.readUTF();
                CWADataManager.debuffName[i][1] = dis.readUTF();
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadHeroInfo() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/HeroPro.cwa"));
            // Hero names come first: a short count and that many UTF strings.
            HeroControl.heroName = new String[dis.readShort()];
            for (int i = 0; i < HeroControl.heroName.length; i++)
                HeroControl.heroName[i] = dis.readUTF();

            // Java evaluates array dimensions left to right, so the first short read is the row
            // count and the second the column count; the values are shorts stored as ints.
            HeroControl.f_heroPro = new int[dis.readShort()][dis.readShort()];
            // n_heroPro is a separate array given the same values, so later changes to it leave
            // the file values in f_heroPro untouched.
            HeroControl.n_heroPro = new int[HeroControl.f_heroPro.length][];
            for (int i = 0; i < HeroControl.f_heroPro.length; i++) {
                HeroControl.n_heroPro[i] = new int[HeroControl.f_heroPro[i].length];
                for (int j = 0; j < HeroControl.f_heroPro[i].length; j++) {
                    HeroControl.f_heroPro[i][j] = dis.readShort();

                    HeroControl.n_heroPro[i][j] = HeroControl.f_heroPro[i][j];
                }
            }

            // Starting equipment, later passed to HeroControl.initHeroEqu by initNewGameData, read
            // as rows then columns in the same way.
            HeroControl.initEqu = new short[dis.readShort()][dis.readShort()];
            for (int i = 0; i < HeroControl.initEqu.length; i++) {
                for (int j = 0; j < HeroControl.initEqu[i].length; j++) {
                    HeroControl.initEqu[i][j] = dis.readShort();
                }
            }

            // Skill learning levels, in the same rows-then-columns layout.
            HeroControl.skillLearnLv = new short[dis.readShort()][dis.readShort()];
            for (int i = 0; i < HeroControl.skillLearnLv.length; i++) {
                for (int j = 0; j < HeroControl.skillLearnLv[i].length; j++) {
                    HeroControl.skillLearnLv[i][j] = dis.readShort();
                }
            }

            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadShopData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/shop.cwa"));

            // Unlike the other files, the counts here are 4-byte ints while the values stay 2-byte
            // shorts.
            CWADataManager.shopItem = new short[dis.readInt()][];
            for (int i = 0; i < CWADataManager.shopItem.length; i++) {
                CWADataManager.shopItem[i] = new short[dis.readInt()];
                for (int j = 0; j < CWADataManager.shopItem[i].length; j++) {
                    CWADataManager.shopItem[i][j] = dis.readShort();
                }

            }

            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadSkillData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/skill.cwa"));
            // Here the name pairs come before the skill rows, the reverse of the buff and enemy
            // files.
            short len = dis.readShort();
            {
                CWADataManager.skill = new short[len][];
                CWADataManager.skillName = new String[len][2];
            }
            for (int i = 0; i < CWADataManager.skillName.length; i++) {
                CWADataManager.skillName[i][0] = dis.readUTF();
                CWADataManager.skillName[i][1] = dis.readUTF();
            }
            for (int i = 0; i < CWADataManager.skill.length; i++) {
                CWADataManager.skill[i] = new short[dis.readShort()];
                for (int j = 0; j < CWADataManager.skill[i].length; j++) {
                    CWADataManager.skill[i][j] = dis.readShort();
                }
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadTaskData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/task.cwa"));
            short len = dis.readShort();
            {
                CWADataManager.taskInfo = new short[len][];
                CWADataManager.taskStr = new String[len][2];
            }
            // Rows are read into temp first so each can be copied into an array three slots
            // longer.
            short[][] temp = new short[len][];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = new short[dis.readShort()];
                for (int j = 0; j < temp[i].length; j++) {
                    temp[i][j] = dis.readShort();
                }
            }

            // the first three slots of each task entry are left free
            for (int i = 0; i < temp.length; i++) {
                CWADataManager.taskInfo[i] = new short[temp[i].length + 3];
                // Example: a file row {5, 9} becomes {0, 0, 0, 5, 9}.
                System.arraycopy(temp[i], 0, CWADataManager.taskInfo[i], 3, temp[i].length);

            }

            for (int i = 0; i < CWADataManager.taskStr.length; i++) {
                CWADataManager.taskStr[i][0] = dis.readUTF();
                CWADataManager.taskStr[i][1] = dis.readUTF();
            }


            // Two passes over TASK_TYPE: the first counts the tasks whose type is 2 to size
            // taskComTime, the second fills it.
            int len1 = 0;
            for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
                if (CWADataManager.taskInfo[i][TASK_TYPE] == 2)
                    len1++;
            }

            CWADataManager.taskComTime = new long[len1][2];
            len1 = 0;
            for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
                if (CWADataManager.taskInfo[i][TASK_TYPE] == 2) {
                    // Each row holds the task's index in taskInfo and -1; e.g. task types {1, 2,
                    // 0, 2} give {{1, -1}, {3, -1}}.
                    CWADataManager.taskComTime[len1][0] = i;
                    CWADataManager.taskComTime[len1][1] = -1;
                    len1++;
                }
            }


            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadXingXiuData() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/XingXiu.cwa"));
            // One short count sizes the names, the property rows, xingXiuBuffInfo (four ints each)
            // and xingXiuAP; here the names are read before the rows.
            CWADataManager.XingXiuPro = new short[dis.readShort()][];
            CWADataManager.XingXiuName = new String[CWADataManager.XingXiuPro.length];
            SpriteXingXiu.xingXiuBuffInfo = new int[CWADataManager.XingXiuPro.length][4];
            SpriteXingXiu.xingXiuAP = new short[CWADataManager.XingXiuName.length];
            for (int i = 0; i < SpriteXingXiu.xingXiuAP.length; i++) {
                // Every entry starts at 100.
                SpriteXingXiu.xingXiuAP[i] = 100;
            }
            short[][] temp = new short[CWADataManager.XingXiuPro.length][];

            for (int i = 0; i < CWADataManager.XingXiuName.length; i++)
                CWADataManager.XingXiuName[i] = dis.readUTF();

            for (int i = 0; i < temp.length; i++) {
                temp[i] = new short[dis.readShort()];
                for (int j = 0; j < temp[i].length; j++) {
                    temp[i][j] = dis.readShort();
                }
            }

            for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
                // Rows are shifted by three slots as in loadTaskData, and SpriteXingXiu.initPro(i)
                // is called only once row i is in place.
                CWADataManager.XingXiuPro[i] = new short[temp[i].length + 3];
                System.arraycopy(temp[i], 0, CWADataManager.XingXiuPro[i], 3, temp[i].length);
                SpriteXingXiu.initPro(i);
            }


            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadHeroRatio() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/heroRatio.cwa"));
            // Short counts and short values, widened to int.
            HeroControl.heroRatio = new int[dis.readShort()][];
            for (int i = 0; i < HeroControl.heroRatio.length; i++) {
                HeroControl.heroRatio[i] = new int[dis.readShort()];
                for (int j = 0; j < HeroControl.heroRatio[i].length; j++) {
                    HeroControl.heroRatio[i][j] = dis.readShort();
                }
            }

            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadEnemyRatio() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream("/data/d/enemyRatio.cwa"));
            // Same layout as heroRatio, stored in HeroControl.enemyRatio.
            HeroControl.enemyRatio = new int[dis.readShort()][];
            for (int i = 0; i < HeroControl.enemyRatio.length; i++) {
                HeroControl.enemyRatio[i] = new int[dis.readShort()];
                for (int j = 0; j < HeroControl.enemyRatio[i].length; j++) {
                    HeroControl.enemyRatio[i][j] = dis.readShort();
                }
            }

            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadRoomEnemyID() {
        DataInputStream dis = null;
        // The path uses GameManager.sceneID and roomID as they stand, so both must name the target
        // room before the call; the file holds an int count followed by that many shorts.
        String fileName = "/data/sEenemyID/" + GameManager.sceneID + "/" + GameManager.roomID + ".cwa";
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream(fileName));


            CWADataManager.enemyID = new short[dis.readInt()];
            for (int k = 0; k < CWADataManager.enemyID.length; k++) {
                CWADataManager.enemyID[k] = dis.readShort();
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initNewGameData() {
        // Loads only the XingXiu, hero and task tables; loadHeroInfo must run before initHeroEqu
        // below, which takes the initEqu it fills.
        loadXingXiuData();
        loadHeroInfo();
        loadTaskData();
        MenuUI.initStove();
        // Starting values for heroLv, set before the HeroControl setup calls that follow.
        HeroControl.heroLv = new short[]{1, 10, 5};
        HeroControl.initHeroXXEqu();
        HeroControl.initHeroEquBuff();

        HeroControl.initBag();

        HeroControl.initHeroPro();


        HeroControl.initControlHero(0);
        HeroControl.initHeroEqu(HeroControl.initEqu);


        HeroControl.isHeroFly = false;
        HeroControl.heroMoney = 500;
        HeroControl.flintMoney = 0;

        // New games start in scene 7, room 0; box and trigger state is reset to 20 zeroed slots
        // each.
        GameManager.sceneID = 7;
        GameManager.roomID = 0;
        SpriteProp.nowBoxOpen = new long[20];
        SpriteTrigger.nowTriggerOpen = new long[20];

        HeroControl.initHeroXXEqu();
        // The experience and feel arrays, three entries each, and the 3x6 bonus table all start at
        // zero.
        HeroControl.heroCurExp = new short[3];
        SpriteHero.feelValuse = new int[3];
        HeroControl.heroProAdd = new short[3][6];
        HeroControl.runSpeed = 7;
        HeroControl.flySpeed = 14;
        // With no door and no next-scene position set, loadWorldActorSprite leaves the hero where
        // the room data puts it.
        GameManager.nextSceneX = -1;
        GameManager.nextSceneY = -1;
        GameManager.doorID = -1;
    }

    public static void loadTrackerData(int sceneID, int roomID) {
        DataInputStream dis = null;
        // The path comes from the arguments, not from GameManager; counts are ints and values are
        // shorts.
        String fileName = "/data/t/" + sceneID + "/" + roomID + ".cwa";
        try {
            dis = new DataInputStream(AndroidUtil.getResourceAsStream(fileName));
            trackerXY = new short[dis.readInt()][];
            for (int i = 0; i < trackerXY.length; i++) {
                trackerXY[i] = new short[dis.readInt()];
                for (int j = 0; j < trackerXY[i].length; j++) {
                    trackerXY[i][j] = dis.readShort();
                }
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // direction of (dx, dy) in whole degrees, looked up through the TAN table
    public static int getDegree(int dx, int dy) {
        // Only magnitudes are used to find an angle from 0 to 90; the signs pick the quadrant at
        // the end.
        int x = Math.abs(dx);
        int y = Math.abs(dy);
        if (x < y) {
            // Steep case: the smaller value over the larger, scaled by 1024, is always below 1024;
            // the index found is counted from the y axis and turned into 90 - j.
            x = (x << 10) / y;
            // The outer loop steps back six entries at a time to the last block start not above
            // the ratio and always stops, since TAN[0] is 0; the inner scan then finds the first
            // entry above the ratio, which exists because the ratio is below TAN[45] = 1024.
            for (int i = 6; i >= 0; i--) {
                if (x >= TAN[i * 6]) {
                    for (int j = i * 6; j < TAN.length; j++) {
                        if (x < TAN[j]) {
                            x = 90 - j;
                            break;
                        }
                    }
                    break;
                }
            }
        } else if (x > y) {
            // Flat case, e.g. dx = 100, dy = 50: the ratio is (50 << 10) / 100 = 512, the outer
            // loop stops at i = 4 (TAN[24] = 455), and the scan stops at j = 27, where TAN[27] =
            // 521 first exceeds 512, giving 27.
            x = (y << 10) / x;
            for (int i = 6; i >= 0; i--) {
                if (x >= TAN[i * 6]) {
                    for (int j = i * 6; j < TAN.length; j++) {
                        if (x < TAN[j]) {
                            x = j;
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            // Equal magnitudes, including dx = dy = 0, give 45.
            x = 45;
        }
        // Quadrant from the signs: dx >= 0 with dy < 0 gives 360 - x, dx < 0 with dy >= 0 gives
        // 180 - x, and both negative gives 180 + x; e.g. dx = -100, dy = -50 gives 27 + 180 = 207.
        if (dx >= 0) {
            if (dy < 0) {
                x = 360 - x;
            }
        } else if (dy >= 0) {
            x = 180 - x;
        } else {
            x += 180;
        }
        return x;
    }

    /**
     * 46 entries indexed by whole degree from 0 to 45, rising to 1024; getDegree compares a
     * 1024-scaled ratio against them.
     */
    public static final short[] TAN = {0, 17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 199, 217, 236, 255, 274, 293,
            313, 332, 352, 372, 393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639, 664, 690, 717, 743, 771,
            800, 829, 859, 890, 922, 954, 988, 1024};


    /**
     * 91 entries, indexed 0 to 90, rising from 0 to 1024.
     */
    public static final int SIN[] = { 0,    17,    35,  53,  71,   89,  107,  124,  142,  160,
                177,   195,   212,   230,   247,   265,   282,   299,   316,   333,
                350,   366,   383,   400,   416,   432,   448,   464,   480,   496,
                511,   527,   542,   557,   572,   587,   601,   616,   630,   644,
                658,   671,   685,   698,   711,   724,   736,   748,   760,   772,
                784,   795,   806,   817,   828,   838,   848,   858,   868,   877,
                886,   895,   904,   912,   920,   928,   935,   942,   949,   955,
                962,   968,   973,   979,   984,   989,   993,   997,  1001,  1005,
                1008,  1011,  1014,  1016,  1018,  1020,  1021,  1022,  1023,
                1023,  1024};
}
