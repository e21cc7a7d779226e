/*
 * Runs the scripted cutscene and event sequences of a room. One shared instance keeps a copy of an
 * event array and a cursor (eventItemIndex). Each frame, update() steps through entries in a
 * switch for as long as runScript stays true. An entry either advances at once through runScript()
 * or starts a timed effect (camera pan, wait, fog, NPC move, timeline, flash, image scroll,
 * dialog) and calls stopScript(). That effect's per-frame logic calls runScript() again when it
 * finishes, and execution continues at the next entry. checkGameMode, checkTrigger and
 * checkDialogOpen look for a header whose task conditions all hold and start it through
 * initEventData. The static option and mark tables hold event indices used for branching.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWACamera;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.CWAEvent.CWAEventStruct;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared script interpreter; its state is split between instance fields on the single instance and
 * static fields read by other classes.
 */
public class CWAEventScript extends CWACommon implements CWAGlobal {
    //剧本层常量
    public final static byte GAMEMODE_SCENE = 0;//随便走动
    public final static byte GAMEMODE_FILM = 1;//剧情演示状态
    public final static byte GAMEMODE_FIGHTING = 2;//战斗
    /**
     * Set by s_BOSSFight; while true, dialogs opened by the script are handed to the battle screen
     * instead of this script.
     */
    public static boolean isBOSSFight = false;
    /**
     * Set by s_setBOSSWin; nothing in this class clears it.
     */
    public static boolean BOSSFightFail = false;
    /* 剧本类型 */
    public static short curTask = 0;
    /**
     * Opcodes below are compared with each entry's _type in update(); the numeric values are what
     * the event data uses, not their order here.
     */
    private final static byte s_setGameMode = 0;//设置剧本状态
    private final static byte s_openDialog = 1;//开启对话
    private final static byte s_runTrigger = 2;//触发事件
    private final static byte s_breakScript = 8;//退出游戏剧本模式
    private final static byte s_inputDialog = 9;//开启选择对话
    private final static byte s_taskInfoJudge = 6;//判断任务信息
    private final static byte s_moveCamera_p = 4;//移动镜头到(GAMEMODE_FILM模式下有效)
    private final static byte s_moveCamera_n = 5;//移动镜头到某个NPC(GAMEMODE_FILM模式下有效)
    private final static byte s_camVib = 0x10;//屏幕震动
    /**
     * Header of a choice: para[0] selects the option row and para[1] gives how many following
     * entries supply choice labels.
     */
    public final static byte s_runOption = 11;//选择强制运行,部分类型需要衔接s_caseOption
    /**
     * Jumps straight to option[optionIndex][para[0]] without advancing, so the entry stored there
     * runs next.
     */
    public final static byte s_caseOption = 13;//选择水平
    private final static byte s_switchOption = 12;//转换针对类型
    /**
     * Listed in the pass-through group of update(), so reaching it only advances the cursor.
     */
    public final static byte s_addMark = 14;//添加标记
    /**
     * Jumps to a mark slot and then advances one, so execution resumes at the entry after the
     * stored index.
     */
    private final static byte s_gotoMark = 0xF;//跳转标记
    private final static byte s_setNpcAction = 17;//设置NPC动作
    private final static byte s_setNpcMove_p = 18;//移动单位,单位坐标
    private final static byte s_setNpcMove_n = 20;//移动单位,普通单位
    private final static byte s_setNpcHide = 19;//隐藏单位
    private final static byte s_waiting = 21;//等待
    private final static byte s_showFog_p = 22;//阴影转场(定坐标)
    private final static byte s_showFog_n = 23;//阴影转场(普通坐标)
    private final static byte s_showFace = 24;//显示头像信息
    private final static byte s_updateTask = 25;//强制更新任务
    private final static byte s_addHero = 26;//添加队员
    private final static byte s_removeHero = 27;//移除队员
    /**
     * Both this and s_initNpcUN only advance the cursor when reached inside update().
     */
    public final static byte s_initNpc = 0x1C;//初始化NPC状态
    public final static byte s_initNpcUN = 66;//同上相反
    public final static byte s_setRollWord = 0x1D;//文字滚屏
    private final static byte s_blackBG_spr = 58;//黑场衔接屏蔽掉人物
    private final static byte s_timeLine = 0x1E;//播放时间轴动画
    private final static byte s_playAction = 0x1F;//播放动作
    private final static byte s_TLFlash = 32;//时间轴文字闪烁
    private final static byte s_TLWave = 34;//时间轴震动
    private final static byte s_heroTogether = 35;//主角队伍聚集
    private final static byte s_heroLetOut = 36;//主角队伍放开
    private final static byte s_setHeroFly = 37;//切换飞翔
    private final static byte s_setHeroRun = 38;//切换奔跑
    private final static byte s_changeScene = 39;//切换场景
    private final static byte s_getPrise = 40;//获得奖励
    private final static byte s_smsPayScene = 41;//付费图
    private final static byte s_BOSSFight = 42;//指定战斗场景
    private final static byte s_setFightBossID = 44;//指定BOSS
    private final static byte s_breakBOSSFight = 45;//强制结束剧本模式
    private final static byte s_openTrigger = 46;//开启地图触发器
    private final static byte s_closeTrigger = 47;//关闭地图触发器
    private final static byte s_addFeelValuse = 48;//好感度加值
    private final static byte s_setAction = 49;//设置动作
    private final static byte s_midDialog = 50;//弹出中央窗口文字
    private final static byte s_flashScreen = 51;//闪烁屏幕
    private final static byte s_moulteSpriteMove = 52;//角色脚本移动(时间轴专用)
    private final static byte s_SpriteMoveData = 53;//角色脚本移动数据(时间轴专用)
    private final static byte s_playShutter = 56;//场景转换Shutter
    private final static byte s_blackBG_ON = 57;//黑场衔接
    private final static byte s_blackBG_OFF = 59;//黑场衔接
    private final static byte s_setBOSSWin = 60;//设置BOSS(强制胜利)
    private final static byte s_heroGetXX = 61;//分配星宿
    private final static byte s_loseThing = 62;//分配道具,金币，灵石等
    private final static byte s_TMoutleEnd = 63;//时间轴场景逻辑组合判断
    private final static byte s_showAdisImg = 64;//显示美术图
    private final static byte s_setSmsFly = 65;//设置短信是否需要飞翔
    private final static byte s_gameEnd = 68;//结尾系统
    private final static byte s_gotoMenu = 69;//跳转到游戏主界面
    private final static byte s_screenTouch = 70;//屏幕点击衔接
    private final static byte s_drawRect = (byte) 0x47;//画框
    private final static byte s_keyPressed = 72;//按键逻辑衔接
    private final static byte s_setHeroLv = 73;//强制提升人物等级
    private final static byte s_saveGame = 75;//存档
    private final static byte s_autoWalk = 76;//自动寻路行走
    private final static byte s_openStove = 77;//开启炼丹炉
    private final static byte s_setStoveStop = 81;//设置炼丹炉停止计时
    private final static byte s_outMenu = 82;//退出主界面
    private final static byte s_soundPlay = 83;//播放场景音效
    private final static byte s_soundStop = 84;//停止播放音效
    private final static byte s_drawRectAdap = 78;//画框(自适应行距版)
    private final static byte s_screenTouchAdap = 79;//屏幕点击衔接(自适应行距版)
    private final static byte s_lostXX = 80;//丢失星宿
    private final static byte s_soundChange = 85;//切换场景音效
    /* 剧本用 */
    public final static byte s_setOption = 10;//设定四个选择的内容
    /**
     * Rows are selected by optionIndex and columns by the choice number; each value is read as an
     * event index by s_caseOption.
     */
    public static short option[][] = new short[50][5];//保存选择的选项
    /**
     * Set from para[0] of s_runOption and read by s_caseOption, so a choice and its cases must use
     * the same row.
     */
    public static int optionIndex = 0;//保存选项条数
    /**
     * Each slot holds an event index; s_gotoMark resumes one past it, while initStateChange
     * resumes exactly at it.
     */
    public static int mark[] = new int[30];//保存标记
    /**
     * True only while a script-started s_flashScreen runs; timeLineLogic resumes the script when
     * clorCount reaches 0.
     */
    private boolean flashScreen = false;//图片闪屏
    /**
     * Frame counter for group movement, reset to 0 in initMoutleSpriteMove and compared with each
     * row's start frame.
     */
    private short moulteMoveTimmer = 0;//角色脚本移动计时器
    /**
     * One row per moving sprite: [0] start frame, [1] sprite index, [2],[3] destination, [4]
     * speed, [5] walking action, [6] arrival action, [7] camera-follow flag (0 follows), [8] done
     * flag added here.
     */
    private short[][] moulteMoveData;//角色脚本移动数据
    /**
     * Sprite indices drawn over the black fill while showHero is true; filled by s_blackBG_ON.
     */
    private short[] showHeroID;//黑场时显示的队员
    /**
     * This opcode, s_TMoutleEnd and s_StateChange share one case: a conditional jump done by
     * initStateChange.
     */
    private static final byte stateChange = 74;//条件判定
    private static final byte s_StateChange = 67;//逻辑组合判断
    /**
     * While true, multeMoveLogic leaves finished group movement in place and does not resume the
     * script, because the timeline end does that.
     */
    public static boolean tl_moulteSpriteMove = false;
    /* 动画剧本用 */
    public static Image _img;
    /**
     * Set by s_setSmsFly: para[0] of 0 gives true, any other value gives false.
     */
    public static boolean flySmsOn;
    /**
     * Shallow copy of the running room event list, filled by initEventData.
     */
    public CWAEventStruct[] eventItem;
    /**
     * Maps a script key code (para[0] of s_keyPressed) to a key-state value; for codes 1 to 20 the
     * value is 1 << (code - 1), so code 5 gives 16.
     */
    private int[] keyValuse = new int[]{0,
            1,
            2,
            4,
            8,
            16,
            32,
            64,
            128,
            256,
            512,
            1024,
            2048,
            4096,
            8192,
            16384,
            32768,
            65536,
            131072,
            262144,
            524288,
            20,
    };
    /**
     * Loop condition of update(); the methods runScript() and stopScript() are the only writers in
     * this class.
     */
    public boolean runScript = false;//脚本是否运行中
    /**
     * When true, drawTimeLine paints black and draws only the sprites in showHeroID.
     */
    public boolean showHero = false;//白字衔接只显示队员
    private boolean isCamVib = false;//是否摄像机震动
    /**
     * Set when the script hands control to a dialog, menu or path walk and waits for it; cleared
     * by s_breakScript.
     */
    public boolean continueScript = false;//是否继续剧作
    /**
     * Cursor into eventItem; each completed step advances it by one, two for a paid scene, or sets
     * it directly by a jump.
     */
    public int eventItemIndex = 0;//当前事件索引
    /**
     * Two fill colors drawn alternately by drawTimeLine according to the parity of clorCount.
     */
    public static int[] flashColor = new int[2];
    public static int clorCount = 0;//闪屏计时
    /**
     * Set by the two camera-move opcodes; update() resumes the script once CWACamera reports
     * arrival.
     */
    private boolean isCameraMove = false;//是否摄像机处于移动状态
    /* 场景事件处理层 */
    public int TLTimmer = 0;//时间轴计时器
    /**
     * One row per timeline item; the last element of each row is the TLTimmer value at which it
     * fires.
     */
    private int[][] TMData = null;//时间轴素材内容
    /**
     * Opcode of each TMData row, used to pick its action when it fires.
     */
    private int[] TMPara = null;//时间轴素材类型
    /**
     * Up to 20 timeline sprites, as sprite index plus the loop parameter passed to isCircleFrame
     * to decide when the sprite is hidden.
     */
    public short[][] TLSpr = new short[20][2];// 时间轴精灵 第一个是精灵id，第二个是循环参数
    public int TLSprIndex = 0;//时间轴精灵索引
    /**
     * Color table indexed by the color codes 0 to 3 that initdrawRect and initFlash receive from
     * the script.
     */
    private int[] COLOR = new int[]{0xff0000, (byte) 0xff0000, 0xffffff, (byte) 0xffffff};
    /**
     * [0] color, [1] to [4] x, y, width and height, [5] display time; drawRect draws only while
     * [5] is above 0.
     */
    private int[] rectArg = new int[10];//描框参数
    /**
     * False while the image scrolls open and holds; true while it closes.
     */
    private boolean isOffShowImg = false;//图片是否关闭
    /**
     * Half the height of the visible image band; draw_img shows a band of 2 * showCount pixels
     * around the screen's vertical center.
     */
    private int showCount = 0;//图片卷轴收拢计时器
    /**
     * Starts at three quarters of the screen width; it is both the image's x position and its hold
     * timer, dropping 40 per frame once the band is fully open.
     */
    private int waitTime = 0;//图片在中间停留时间
    // 摄像机震动
    private int f_camVibType = 0;// 震动的方向
    /**
     * Stored as twice the requested time, because each frame moves the offset one way and the next
     * frame moves it back.
     */
    private int f_camVibTime = 0;// 震动的时间
    private int f_camVibVal = 0;// 震动的幅度
    /**
     * Map offsets saved before a shake so vibCam can restore them exactly when it ends.
     */
    private int camX = 0;// 记录震动前摄像机坐标
    private int camY = 0;// 记录震动前摄像机坐标
    private int speed = 0;
    //脚本线程层
    private int filmNpcEndX = 0;
    private int filmNpcEndY = 0;
    /**
     * Sprite waited on by actionFilmNpc or runFilmNpcMove; the two share this field, so only one
     * such wait can be active at a time.
     */
    private int filmNpcId = -100;
    private boolean filmNpcAction = false;
    private boolean runFilmNpcMove = false;
    /**
     * Frames left for s_waiting; -1 means no wait is pending.
     */
    private int waitScriptTime = -1;
    //真BOSSid列表
    public static int[] BOSS_ID;
    public CWAEventScript() {
    }

    private static CWAEventScript script;

    /* 单例模式 */
    public static CWAEventScript getInstance() {
        if (null == script) {
            script = new CWAEventScript();
        }
        return script;
    }

    /**
     * Resumes the interpreter one entry past the current one; clearing isCameraMove stops a camera
     * arrival from resuming the script a second time.
     */
    public void runScript() {
        eventItemIndex++;
        runScript = true;
        isCameraMove = false;
    }

    /**
     * Resumes two entries ahead, passing over the entry right after the current one.
     */
    public void runSceneScript() {
        eventItemIndex += 2;
        runScript = true;
        isCameraMove = false;
    }

    public void stopScript() {
        runScript = false;
    }

    /*update */
    public void update() {
        // The whole script step, effects included, is skipped on frames where heroAutoWalk returns
        // true.
        if (!CWAAStar.getInstance().heroAutoWalk(HeroControl.getInstance()
                .getHeroSpeed())) {// 自动寻路
            // Each pending effect is polled before the interpreter loop, so one that finishes can
            // resume the script in the same frame.
            runFilmNpcMove();
            waitScript();
            timeLineLogic();
            fogShow(GameManager.getInstance().fog);
            fogShow(GameManager.getInstance().face);
            if (isCameraMove && CWACamera.getInstance().isArrive()) {// 剧本转换
                runScript();
            }
            // 脚本调整绘制外开始
            while (runScript && (!GameWorld.isScreenDark)) {
                switch (eventItem[eventItemIndex]._type) {
                    // Entries that are headers or data read by other commands (conditions,
                    // timeline items, boss ids, shown sprite ids) are passed over one at a time
                    // when the cursor reaches them.
                    case s_setGameMode:
                    case s_openDialog:
                    case s_runTrigger:
                    case s_taskInfoJudge:
                    case s_setOption:
                    case s_switchOption:
                    case s_addMark:
                    case s_initNpc:
                    case s_playAction:
                    case s_TLFlash:
                    case s_TLWave:
                    case s_setFightBossID:
                    case s_SpriteMoveData:
                    case s_blackBG_spr:
                    case s_initNpcUN:
                        runScript();
                        break;
                    // para[0] and para[1] give the camera position and para[2] its speed; the
                    // script waits until CWACamera reports arrival.
                    case s_moveCamera_p:
                        CWACamera.getInstance()
                                .setSpeed(eventItem[eventItemIndex]._para[2]);
                        CWACamera.getInstance().initCommonCamera(
                                eventItem[eventItemIndex]._para[0],
                                eventItem[eventItemIndex]._para[1], getWidth(), getHeight(),
                                false);//初始化摄像机位置
                        isCameraMove = true;
                        stopScript();
                        break;
                    // Same as above, but the camera targets the world sprite at index para[0], at
                    // speed para[1].
                    case s_moveCamera_n:
                        CWACamera.getInstance()
                                .setSpeed(eventItem[eventItemIndex]._para[1]);
                        CWACamera.getInstance().setTargetCamera(
                                CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]],
                                getWidth(), getHeight(), false);
                        isCameraMove = true;
                        stopScript();
                        break;
                    // Ends the script and returns to free movement: every follower up to index
                    // followLenth is placed on the leader and shown, except sprite 2 while flying,
                    // and the path finder and camera target the leader again.
                    case s_breakScript://退出剧本状态
                        if (null != MenuUI.getInstance().common) {
                            MenuUI.getInstance().common.setBanKey(false);
                        }
                        CWAAStar.getInstance().initPathFind();
                        continueScript = false;
                        stopScript();
                        GameManager.getInstance().setState(GAMESTATE_RUN_SCENE);
                        for (int i = 0; i <= HeroControl.followLenth; i++) {
                            CWADataManager.worldSprite[HeroControl.followID[i]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(), CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
                            if (HeroControl.followID[i] == 2 && HeroControl.isHeroFly) {
                                continue;
                            }
                            CWADataManager.worldSprite[HeroControl.followID[i]].setVisible(true);
                        }
                        CWAAStar.getInstance().setTargetSpr(CWADataManager.worldSprite[HeroControl.followID[0]]);
                        CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[HeroControl.followID[0]], getWidth(), getHeight(), true);
                        HeroControl.initFollowInfo();
                        HeroControl.getInstance().clearPointDragger();
                        GameManager.getInstance().drawShopNameTime = 40;
                        break;
                    // The dialog goes to the battle screen during a boss fight, to the open menu
                    // if one is drawn, and to this script otherwise; the script then waits for it.
                    case s_inputDialog:
                        if (isBOSSFight) {
                            Dialog.getInstance().setGame(GameBattle.getInstance());
                        } else {
                            if (MenuUI.isDrawUI) {
                                MenuUI.getInstance().common.setBanKey(false);
                                Dialog.getInstance().setGame(MenuUI.getInstance().common);
                            } else {
                                Dialog.getInstance().setGame(getInstance());
                            }
                        }
                        Dialog.getInstance().initDialog(eventItem[eventItemIndex]._words[0], eventItem[eventItemIndex]._words[1], eventItem[eventItemIndex]._para[1]);
                        continueScript = true;
                        stopScript();
                        break;
                    // Collects the choice labels from _words[0] of the next para[1] entries, shows
                    // them, and waits for the selection.
                    case s_runOption:
                        optionIndex = eventItem[eventItemIndex]._para[0];
                        String[] optionStr = new String[eventItem[eventItemIndex]._para[1]];
                        for (int i = 0; i < optionStr.length; i++) {
                            optionStr[i] = eventItem[eventItemIndex + i + 1]._words[0];
                        }
                        Dialog.initOption(optionStr);
                        Dialog.getInstance().setGame(getInstance());
                        stopScript();
                        break;
                    // Example: optionIndex 3 and para[0] 1 move the cursor to option[3][1]; the
                    // loop then runs that entry in the same pass.
                    case s_caseOption:
                        eventItemIndex = option[optionIndex][eventItem[eventItemIndex]._para[0]];
                        break;
                    // Example: mark[2] = 40 makes the next entry run index 41.
                    case s_gotoMark:
                        eventItemIndex = mark[eventItem[eventItemIndex]._para[0]];
                        runScript();
                        break;
                    // para[0] gives the axis (0 for x), para[1] the amplitude and para[2] the
                    // time; vibCam resumes the script when the shake ends outside a timeline.
                    case s_camVib:
                        initCamVib(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1], eventItem[eventItemIndex]._para[2]);
                        isCamVib = true;
                        stopScript();
                        break;
                    // While the fog sprite is still visible the NPC step is not performed and the
                    // script just advances; otherwise the sprite is shown with action para[1] at
                    // (para[2], para[3]) and the script waits for its end frame.
                    case s_setNpcAction:
                        if (!fogShow(GameManager.getInstance().fog)) {// 终结阴影
                            int _npcID = eventItem[eventItemIndex]._para[0];
                            CWADataManager.worldSprite[_npcID].setVisible(true);
                            CWADataManager.worldSprite[_npcID].setAction((byte) eventItem[eventItemIndex]._para[1], ANIMATE_REPEAT, true);
                            CWADataManager.worldSprite[_npcID].setPosition(eventItem[eventItemIndex]._para[2], eventItem[eventItemIndex]._para[3]);
                            initFilmNpcAction(_npcID);
                            stopScript();
                        } else {
                            runScript();
                        }
                        break;
                    // para[0] gives the sprite, para[1] = 0 makes the camera follow it, para[2] a
                    // new action (-1 keeps the current one) and para[3] the speed. With exactly
                    // five parameters the destination is the position of sprite para[4]; otherwise
                    // it is the point (para[4], para[5]).
                    case s_setNpcMove_p:
                    case s_setNpcMove_n:
                        int tmpID = eventItem[eventItemIndex]._para[0];
                        if (eventItem[eventItemIndex]._para[1] == 0) {
                            CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[tmpID], getWidth(), getHeight(), true);
                        }
                        if (eventItem[eventItemIndex]._para[2] != -1) {
                            CWADataManager.worldSprite[tmpID].setAction((byte) eventItem[eventItemIndex]._para[2], ANIMATE_REPEAT, true);
                        }
                        int endX, endY;
                        if (eventItem[eventItemIndex]._para.length == 5) {
                            endX = CWADataManager.worldSprite[eventItem[eventItemIndex]._para[4]].getActorX();
                            endY = CWADataManager.worldSprite[eventItem[eventItemIndex]._para[4]].getActorY();
                        } else {
                            endX = eventItem[eventItemIndex]._para[4];
                            endY = eventItem[eventItemIndex]._para[5];
                        }
                        initFilmNpcMove(tmpID, endX, endY, eventItem[eventItemIndex]._para[3]);
                        stopScript();
                        break;
                    // Hides sprite para[0]; with para[1] = 0 it plays fog action 0 20 pixels above
                    // the sprite's position and waits for it to finish, and otherwise it continues
                    // at once.
                    case s_setNpcHide:
                        CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].setVisible(false);
                        if (eventItem[eventItemIndex]._para[1] == 0) {
                            initFogShow(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorX(),
                                    CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorY() - 20, (byte) 0);
                            stopScript();
                        } else {
                            runScript();
                        }
                        break;
                    // Example: para[0] = 3 makes waitScript resume on the third frame after this
                    // one.
                    case s_waiting:
                        waitScriptTime = eventItem[eventItemIndex]._para[0];
                        stopScript();
                        break;
                    // Two parameters place the fog on sprite para[0] with action para[1];
                    // otherwise it goes to (para[0], para[1]) with action para[2]. The script
                    // waits for the fog to finish.
                    case s_showFog_p:
                    case s_showFog_n:
                        if (eventItem[eventItemIndex]._para.length == 2) {
                            initFogShow(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorX(), CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorY(), (byte) eventItem[eventItemIndex]._para[1]);
                        } else {
                            initFogShow(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1], (byte) eventItem[eventItemIndex]._para[2]);
                        }
                        stopScript();
                        break;
                    // Shows the face sprite 30 pixels left of and 110 pixels above sprite para[0];
                    // update() resumes the script once its animation ends.
                    case s_showFace:
                        initFaceShow(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorX() - 30, CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorY() - 110, (byte) eventItem[eventItemIndex]._para[1]);
                        stopScript();
                        break;
                    // Task para[0] moves to state para[1]. States of 2 or less, except 0, go
                    // through a dialog that the script waits on; state 0 or above 2 is applied
                    // directly and the script continues, so state 3 updates silently.
                    case s_updateTask://任务更新
                        if (CWADataManager.taskInfo[eventItem[eventItemIndex]._para[0]][TASK_TYPE] == 0) {
                            curTask = eventItem[eventItemIndex]._para[0];
                        }
                        if ((eventItem[eventItemIndex]._para[1] <= 2) && (eventItem[eventItemIndex]._para[1] != 0)) {
                            Dialog.getInstance().initUpdateTask(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1]);
                            Dialog.getInstance().setGame(getInstance());
                            continueScript = true;
                            stopScript();
                        } else {
                            HeroControl.updateTaskState(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1]);
                            runScript();
                        }
                        break;
                    case s_addHero:
                        HeroControl.addHero(eventItem[eventItemIndex]._para[0]);
                        runScript();
                        break;
                    case s_removeHero:
                        HeroControl.removeHero(eventItem[eventItemIndex]._para[0]);
                        runScript();
                        break;
                    case s_setRollWord:
                        Dialog.getInstance().initWordsRoll(eventItem[eventItemIndex]._words[0]);
                        Dialog.getInstance().setGame(getInstance());
                        stopScript();
                        break;
                    // para[0] is the timeline length in frames and para[1] the number of item
                    // entries that follow. Each item's last parameter changes from a delay to a
                    // countdown value: with length 100, a delay of 10 fires when TLTimmer is 90.
                    case s_timeLine:
                        TLTimmer = eventItem[eventItemIndex]._para[0];// 场景时间
                        int _tmp = eventItem[eventItemIndex]._para[1];
                        TMData = new int[_tmp][];
                        TMPara = new int[_tmp];
                        for (int i = 0; i < _tmp; i++) {
                            // Play-action items keep six values (sprite, x, y, action, loop,
                            // delay) and are also recorded in TLSpr so they are hidden once their
                            // loop completes.
                            if (eventItem[eventItemIndex + i + 1]._type == s_playAction) {// 播放动作
                                TMPara[i] = s_playAction;
                                TMData[i] = new int[6];
                                // 第一个参数单位id 第二个参数x 第三个参数y 第四个参数动作 第五个参数循环 第六个参数延迟时间
                                TLSpr[TLSprIndex][0] = eventItem[eventItemIndex
                                        + i + 1]._para[0];
                                TLSpr[TLSprIndex][1] = eventItem[eventItemIndex
                                        + i + 1]._para[4];
                                TLSprIndex++;
                                for (int m = 0; m < eventItem[eventItemIndex + i + 1]._para.length; m++) {
                                    TMData[i][m] = eventItem[eventItemIndex + i + 1]._para[m];
                                }
                                // Converts the delay into the TLTimmer value at which the item
                                // fires; a delay equal to the length gives 0, which is never
                                // reached while the timer is positive.
                                TMData[i][TMData[i].length - 1] = TLTimmer
                                        - TMData[i][TMData[i].length - 1];
                            } else if (eventItem[eventItemIndex + i + 1]._type == s_TLFlash
                                    || eventItem[eventItemIndex + i + 1]._type == s_TLWave) {
                                if (eventItem[eventItemIndex + i + 1]._type == s_TLFlash) {// 屏幕闪烁
                                    TMPara[i] = s_TLFlash;
                                } else {// 屏幕震动
                                    TMPara[i] = s_TLWave;
                                }
                                TMData[i] = new int[4];
                                for (int m = 0; m < eventItem[eventItemIndex + i + 1]._para.length; m++) {
                                    TMData[i][m] = eventItem[eventItemIndex + i + 1]._para[m];
                                }
                                TMData[i][TMData[i].length - 1] = TLTimmer
                                        - TMData[i][TMData[i].length - 1];
                            } else if (eventItem[eventItemIndex + i + 1]._type == s_moulteSpriteMove) {// 多角色移动
                                // Group-move items start their movement at once; their TMData row
                                // keeps a trigger of 0, so timeLineLogic never fires it.
                                tl_moulteSpriteMove = true;
                                TMPara[i] = s_moulteSpriteMove;
                                TMData[i] = new int[4];
                                initMoutleSpriteMove(eventItemIndex + i + 1);
                            } else {
                                // Any other item type gets an all-zero row, which never fires for
                                // the same reason.
                                TMData[i] = new int[4];
                            }
                        }
                        // The item entries are not skipped here; after the timeline ends the
                        // cursor reaches them and the pass-through cases move over them.
                        stopScript();//停止脚本运行，开始执行时间轴
                        break;
                    // Puts every follower on the leader's position.
                    case s_heroTogether:
                        for (int i = 0; i <= HeroControl.followLenth; i++) {
                            CWADataManager.worldSprite[HeroControl.followID[i]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(), CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
                        }
                        runScript();
                        break;
                    // Spreads the followers to the right of the leader by 10 pixels per index, so
                    // follower 2 stands 20 pixels right.
                    case s_heroLetOut:
                        for (int i = 0; i <= HeroControl.followLenth; i++) {
                            CWADataManager.worldSprite[HeroControl.followID[i]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX()
                                    + i * 10, CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
                        }
                        runScript();
                        break;
                    // If initHeroFly returns true, follow data is rebuilt and sprite 2 is hidden.
                    case s_setHeroFly:
                        if (HeroControl.getInstance().initHeroFly()) {
                            HeroControl.initFollowInfo();
                            CWADataManager.worldSprite[2].setVisible(false);
                        }
                        runScript();
                        break;
                    case s_setHeroRun:
                        HeroControl.getInstance().initHeroRun();
                        runScript();
                        break;
                    // Directly after a scrolling-text entry the load state is set at once;
                    // otherwise it goes through the shutter. para[0] to para[3] give the scene,
                    // room and arrival x and y, and doorID -1 marks the change as not made through
                    // a door.
                    case s_changeScene:
                        if (eventItem[eventItemIndex - 1]._type == s_setRollWord) {
                            GameManager.getInstance().setState(GAMESTATE_LOADGAME);
                        } else {
                            GameWorld.openShutter(GAMESTATE_LOADGAME);
                        }
                        GameManager.sceneID = eventItem[eventItemIndex]._para[0];
                        GameManager.roomID = eventItem[eventItemIndex]._para[1];
                        GameManager.nextSceneX = eventItem[eventItemIndex]._para[2];
                        GameManager.nextSceneY = eventItem[eventItemIndex]._para[3];
                        GameManager.doorID = -1;
                        stopScript();
                        break;
                    // Passes para[0] to para[2] to the reward dialog with -1 as its first argument
                    // and waits for the dialog.
                    case s_getPrise:
                        continueScript = true;
                        Dialog.getInstance().setGame(getInstance());
                        Dialog.getInstance().initGetPrise(-1, eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1], eventItem[eventItemIndex]._para[2]);
                        stopScript();
                        break;
                    // If checkPay(0) succeeds, the entry after this one is passed over; otherwise
                    // the payment page opens and the script stops here.
                    case s_smsPayScene:
                        if (Sms.checkPay(0)) {
                            runSceneScript();
                        } else {
                            Sms.interSmsPage(-5);
                            stopScript();
                        }
                        break;
                    // para[0] gives the number of following entries whose para[0] are boss sprite
                    // indices. After switching to battle it returns from update at once, so
                    // showImgLogic and multeMoveLogic are not run this frame.
                    case s_BOSSFight:// 进入标记战斗模式
                        isBOSSFight = true;
                        BOSS_ID = new int[eventItem[eventItemIndex]._para[0]];
                        for (int i = 0; i < BOSS_ID.length; i++) {
                            BOSS_ID[i] = eventItem[eventItemIndex + 1 + i]._para[0];
                        }
                        GameManager.getInstance().setState(GAMESTATE_RUN_BATTLE);
                        GameBattle.battleLoad = 0;
                        runScript();
                        return;
                    // Stops without advancing, so the cursor stays on this entry.
                    case s_breakBOSSFight:
                        stopScript();
                        break;
                    // Returns from update like s_BOSSFight, skipping the image and group-move
                    // logic for this frame.
                    case s_openTrigger:// 打开触发器
                        SpriteTrigger.openTrigger((byte) eventItem[eventItemIndex]._para[0]);
                        runScript();
                        return;
                    case s_closeTrigger:// 关闭触发器
                        SpriteTrigger.closeTrigger((byte) eventItem[eventItemIndex]._para[0]);
                        runScript();
                        break;
                    // Adds para[1] to affection slot para[0]; slots 1 and 2 are read back by
                    // getStateValuse.
                    case s_addFeelValuse:
                        SpriteHero.feelValuse[eventItem[eventItemIndex]._para[0]] += eventItem[eventItemIndex]._para[1];
                        runScript();
                        break;
                    case s_setAction:
                        CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].setAction((byte) eventItem[eventItemIndex]._para[1], ANIMATE_REPEAT, true);
                        CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].setVisible(true);
                        runScript();
                        break;
                    // Uses the same choice of dialog owner as s_inputDialog, after the text is
                    // set.
                    case s_midDialog:
                        Dialog.getInstance().initDialog(Dialog.Dialog_Mid, eventItem[eventItemIndex]._words[0]);
                        if (isBOSSFight) {
                            Dialog.getInstance().setGame(GameBattle.getInstance());
                        } else {
                            if (MenuUI.isDrawUI) {
                                MenuUI.getInstance().common.setBanKey(false);
                                Dialog.getInstance().setGame(MenuUI.getInstance().common);
                            } else {
                                Dialog.getInstance().setGame(getInstance());
                            }
                        }
                        continueScript = true;
                        stopScript();
                        break;
                    // para[0] gives the flash length in frames and para[1], para[2] the COLOR
                    // indices; timeLineLogic resumes when clorCount runs out.
                    case s_flashScreen:
                        initFlash(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1], eventItem[eventItemIndex]._para[2]);
                        flashScreen = true;
                        stopScript();
                        break;
                    // With para[5] = 0 this entry is a timeline item and only sets
                    // tl_moulteSpriteMove; otherwise it starts a standalone group move that
                    // resumes the script when every sprite has arrived.
                    case s_moulteSpriteMove:// 群人移动
                        if (eventItem[eventItemIndex]._para[5] == 0) {
                            tl_moulteSpriteMove = true;
                            runScript();
                        } else {
                            tl_moulteSpriteMove = false;
                            initMoutleSpriteMove(eventItemIndex);
                            stopScript();
                        }
                        break;
                    // para[0] = 0 closes the shutter back to the previous game state; any other
                    // value opens it into the black film state.
                    case s_playShutter:
                        if (eventItem[eventItemIndex]._para[0] == 0) {// 开
                            GameWorld.closeShutter(GameManager.getInstance().getPreState());
                        } else {
                            GameWorld.openShutter(GAMESTATE_BLACK_FILM);
                        }
                        runScript();
                        break;
                    // para[0] gives the number of following entries whose para[0] are the sprites
                    // kept visible on black; the same count is also passed to initFlash as the
                    // flash length.
                    case s_blackBG_ON:// 黑场
                        showHero = true;
                        showHeroID = new short[eventItem[eventItemIndex]._para[0]];
                        for (int i = 0; i < showHeroID.length; i++) {
                            showHeroID[i] = eventItem[eventItemIndex + 1 + i]._para[0];
                        }
                        initFlash(eventItem[eventItemIndex]._para[0], 0, 0);
                        runScript();
                        break;
                    case s_blackBG_OFF:// 黑场
                        showHero = false;
                        runScript();
                        break;
                    case s_setBOSSWin:// 设置BOSS胜利
                        BOSSFightFail = true;
                        runScript();
                        break;
                    // Grants star para[0], shows its name, plays sound effect 4 and waits for the
                    // dialog.
                    case s_heroGetXX:// 获得星宿
                        HeroControl.getXX(eventItem[eventItemIndex]._para[0]);
                        Dialog.getInstance().initSysDouble("获得星宿", CWADataManager.XingXiuName[eventItem[eventItemIndex]._para[0]] + "");
                        Dialog.getInstance().setGame(getInstance());
                        CWAMusicEffect.playSoundEffect(4);
                        continueScript = true;
                        stopScript();
                        break;
                    // The dialog owner is set before the switch, so every outcome's message
                    // returns to the script. para[0] selects money, stones or an item category,
                    // and para[2] gives the amount taken.
                    case s_loseThing:// 丢失物品
                        Dialog.getInstance().setGame(getInstance());
                        switch (eventItem[eventItemIndex]._para[0]) {
                            case MONEY:// 金钱
                                if (HeroControl.changeMoney(-eventItem[eventItemIndex]._para[2])) {
                                    Dialog.getInstance().initSysDouble("失去金钱", eventItem[eventItemIndex]._para[2] + "");
                                } else {
                                    Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "金钱不足");
                                }
                                break;
                            case GAME_CION:// 灵石
                                if (HeroControl.changeFlintMoney(-eventItem[eventItemIndex]._para[2])) {
                                    Dialog.getInstance().initSysDouble("失去灵石", eventItem[eventItemIndex]._para[2] + "");
                                } else {
                                    Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "灵石不足");
                                }
                                break;
                            default:
                                // Builds the item id as category * 100 + para[1] % 100; category 3
                                // with para[1] 215 gives 315, which is then looked up as
                                // itemName[3][15].
                                int _itemID = eventItem[eventItemIndex]._para[0] * 100 + eventItem[eventItemIndex]._para[1] % 100;//Y+Z
                                if (HeroControl.removeItem(_itemID, eventItem[eventItemIndex]._para[2], -1)) {
                                    Dialog.getInstance().initSysDouble("失去物品", CWADataManager.itemName[_itemID / 100][_itemID % 100][0] + "x" + eventItem[eventItemIndex]._para[2]);
                                } else {
                                    Dialog.getInstance().initDialog(Dialog.Dialog_SYS_ONE, "物品不足");
                                }
                                break;
                        }
                        continueScript = true;
                        stopScript();
                        break;
                    // para[0] and para[1] select two values through getStateValuse, para[2] is the
                    // expected result of compareArg and para[3] a mark slot. When they match, the
                    // cursor jumps to that mark; otherwise it advances.
                    case stateChange:
                    case s_TMoutleEnd:
                    case s_StateChange:
                        initStateChange(getStateValuse(eventItem[eventItemIndex]._para[0]),
                                getStateValuse(eventItem[eventItemIndex]._para[1]), eventItem[eventItemIndex]._para[2], eventItem[eventItemIndex]._para[3]);
                        break;
                    // Plays sound effect 7 and loads image para[0]; showImgLogic resumes the
                    // script once the scroll has closed.
                    case s_showAdisImg:
                        CWAMusicEffect.playSoundEffect(7);
                        initShowImg(eventItem[eventItemIndex]._para[0]);
                        stopScript();
                        break;
                    case s_setSmsFly:
                        if (eventItem[eventItemIndex]._para[0] == 0) {
                            flySmsOn = true;
                        } else {
                            flySmsOn = false;
                        }
                        runScript();
                        break;
                    // Returns to the main menu through the shutter, turns off the black-screen
                    // display, and asks the VM to collect garbage before stopping.
                    case s_gameEnd:
                        GameManager.getInstance().initMenu();
                        GameWorld.openShutter(GAMESTATE_RUN_MENU);
                        showHero = false;
                        System.gc();
                        stopScript();
                        break;
                    // Opens the menu with this script as its owner and keys blocked, so the steps
                    // that follow drive the menu.
                    case s_gotoMenu:
                        MenuUI.getInstance().setGame(getInstance());
                        MenuUI.getInstance().common.setBanKey(true);//屏蔽按键
                        if (MenuUI.getInstance().init()) {
                            MenuUI.getInstance().setCurState(0);
                        }
                        runScript();
                        break;
                    // Injects a release at (para[0], para[1]) into the menu, then waits.
                    case s_screenTouch:// 屏幕点击
                        if (MenuUI.getInstance().common != null) {
                            MenuUI.getInstance().common.setReleasedX(eventItem[eventItemIndex]._para[0]);
                            MenuUI.getInstance().common.setReleasedY(eventItem[eventItemIndex]._para[1]);
                        }
                        continueScript = true;
                        stopScript();
                        break;
                    // Color code para[0], rectangle para[1] to para[4], display time para[5] * 10;
                    // the pointer goes to the rectangle's center, so x 100 with width 40 puts it
                    // at x 120.
                    case s_drawRect:
                        initdrawRect(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1], eventItem[eventItemIndex]._para[2], eventItem[eventItemIndex]._para[3], eventItem[eventItemIndex]._para[4], eventItem[eventItemIndex]._para[5] * 10);
                        int tmpX = eventItem[eventItemIndex]._para[1] + (eventItem[eventItemIndex]._para[3] >> 1);
                        int tmpY = eventItem[eventItemIndex]._para[2] + (eventItem[eventItemIndex]._para[4] >> 1);
                        if (MenuUI.hand != null) {
                            MenuUI.hand.setVisible(true);
                            MenuUI.hand.setPosition(tmpX, tmpY);
                        }
                        runScript();
                        break;
                    // Sets the key-down state from keyValuse[para[0]], then sets the back key's
                    // state, down and up values before waiting.
                    case s_keyPressed:// 模拟按键
                        if (MenuUI.getInstance().common != null) {
                            MenuUI.getInstance().common.setkeyDownState(keyValuse[eventItem[eventItemIndex]._para[0]]);
                            MenuUI.getInstance().common.setkeyState(KEY_BACK);
                            MenuUI.getInstance().common.setkeyDownState(KEY_BACK);
                            MenuUI.getInstance().common.setkeyUpState(KEY_BACK);
                        }
                        continueScript = true;
                        stopScript();
                        break;
                    // Only raises a level: if the hero's level is already para[1] or more, nothing
                    // changes.
                    case s_setHeroLv:// 强制等级提升
                        if (HeroControl.heroLv[eventItem[eventItemIndex]._para[0]] < eventItem[eventItemIndex]._para[1]) {
                            HeroControl.heroLv[eventItem[eventItemIndex]._para[0]] = eventItem[eventItemIndex]._para[1];
                            HeroControl.updateHeroPro(eventItem[eventItemIndex]._para[0]);
                            HeroControl.setFullHpMp(eventItem[eventItemIndex]._para[0]);
                        }
                        runScript();
                        break;
                    // Opens the save dialog and stops without setting continueScript.
                    case s_saveGame:
                        Dialog.getInstance().initDialog(Dialog.Dialog_Save, null);
                        Dialog.getInstance().setGame(getInstance());
                        stopScript();
                        break;
                    // Walks sprite para[2] by path finding to (mapOffX + para[0] - leftTopX,
                    // mapOffY + para[1] - leftTopY), with the camera and path finder both
                    // targeting it.
                    case s_autoWalk:
                        CWADataManager.worldSprite[eventItem[eventItemIndex]._para[2]].setVisible(true);
                        CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[2]], getWidth(), getHeight(), true);
                        CWAAStar.getInstance().setTargetSpr(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[2]]);
                        CWAAStar.getInstance().initAStar((CWAMap.getInstance().mapOffX + eventItem[eventItemIndex]._para[0] - CWAMap.getInstance().leftTopX),
                                (CWAMap.getInstance().mapOffY + eventItem[eventItemIndex]._para[1] - CWAMap.getInstance().leftTopY));
                        continueScript = true;
                        stopScript();
                        break;
                    // Marks stove para[0] as active and continues.
                    case s_openStove:// 取道具
                        MenuUI.setStoveState(eventItem[eventItemIndex]._para[0], MenuUI.STOVE_STATE_ACTIVE);
                        runScript();
                        break;
                    // Like s_drawRect but with y = para[1] + para[0] * font height + 19; with a
                    // font height of 16, para[1] = 50 and para[0] = 2 give y = 101. Color is
                    // para[5], x para[2], size para[3] by para[4], time para[6] * 10.
                    case s_drawRectAdap:
                        initdrawRect(eventItem[eventItemIndex]._para[5], eventItem[eventItemIndex]._para[2], eventItem[eventItemIndex]._para[1] + eventItem[eventItemIndex]._para[0] * getFontHeight() + 19, eventItem[eventItemIndex]._para[3], eventItem[eventItemIndex]._para[4], eventItem[eventItemIndex]._para[6] * 10);
                        int _tmpX = eventItem[eventItemIndex]._para[2] + (eventItem[eventItemIndex]._para[3] >> 1);
                        int _tmpY = eventItem[eventItemIndex]._para[1] + eventItem[eventItemIndex]._para[0] * getFontHeight() + 19 + (eventItem[eventItemIndex]._para[4] >> 1);
                        if (MenuUI.hand != null) {
                            MenuUI.hand.setVisible(true);
                            MenuUI.hand.setPosition(_tmpX, _tmpY);
                        }
                        runScript();
                        break;
                    // Release point computed in the same way: x = para[0] and y = para[1] +
                    // para[2] * font height + 19.
                    case s_screenTouchAdap:// 屏幕点击
                        if (MenuUI.getInstance().common != null) {
                            MenuUI.getInstance().common.setReleasedX(eventItem[eventItemIndex]._para[0]);
                            MenuUI.getInstance().common.setReleasedY(eventItem[eventItemIndex]._para[1] + eventItem[eventItemIndex]._para[2] * getFontHeight() + 19);
                        }
                        continueScript = true;
                        stopScript();
                        break;
                    // Marks star para[0] as not obtained and unequips it from any follower holding
                    // it; buff slots 0 to 3 are then cleared for every follower.
                    case s_lostXX:// 丢失星宿
                        CWADataManager.XingXiuPro[eventItem[eventItemIndex]._para[0]][XX_STATE] = XX_STATE_UNGET;
                        for (int i = 0; i <= HeroControl.followLenth; i++) {
                            if (HeroControl.heroXXID[HeroControl.followID[i]] == eventItem[eventItemIndex]._para[0]) {
                                HeroControl.unEquXingXiu(HeroControl.heroXXID[HeroControl.followID[i]], (short) -1);
                            }
                        }
                        for (int i = 0; i <= HeroControl.followLenth; i++) {
                            for (int j = 0; j < 4; j++) {
                                HeroControl.unEquXingXiuBuff(HeroControl.followID[i], j);
                            }
                        }
                        runScript();
                        break;
                    // para[0] = 0 stops the stove timers and any other value lets them run.
                    case s_setStoveStop:// 设置炼丹炉运行停止
                        MenuUI.stopStoveUpdate = eventItem[eventItemIndex]._para[0] == 0;
                        runScript();
                        break;
                    // Keys are unblocked before the menu's common object is set to null, because
                    // that call goes through the object.
                    case s_outMenu:// 退出主界面
                        MenuUI.getInstance().setGame(getInstance());
                        MenuUI.getInstance().release();
                        MenuUI.getInstance().common.setBanKey(false);//去除按键屏蔽
                        MenuUI.getInstance().common = null;
                        runScript();
                        break;
                    // Stops every playing sound before starting scene sound para[0].
                    case s_soundPlay:// 播放音效
                        GameManager.getMusic().soundStopAll();
                        GameManager.getMusic().soundPlayInScene(eventItem[eventItemIndex]._para[0]);
                        runScript();
                        break;
                    case s_soundStop:// 停止播放音效
                        GameManager.getMusic().soundStopAll();
                        runScript();
                        break;
                    case s_soundChange:// 切换音效
                        GameManager.getMusic().soundChange(eventItem[eventItemIndex]._para[0]);
                        runScript();
                        break;
                }
            }
            // 脚本调整绘制外结束
            showImgLogic();
            multeMoveLogic();
        }
    }

    /**
     * Fills rectArg from script values; color is an index into COLOR.
     */
    private void initdrawRect(int color, int x, int y, int width, int height, int showTime) {
        rectArg[0] = COLOR[color];
        rectArg[1] = x;
        rectArg[2] = y;
        rectArg[3] = width;
        rectArg[4] = height;
        rectArg[5] = showTime;

    }

    /**
     * Lets other code overwrite a single rectArg slot, such as the display time in slot 5.
     */
    public void setRectArg(int index, int val) {
        rectArg[index] = val;
    }

    /**
     * Blinks the frame: it is drawn only when gameCount % 8 is 5, 6 or 7, and twice with a
     * one-pixel x shift to make the outline thicker.
     */
    public void drawRect(Graphics g) {
        if (rectArg[5] > 0) {
            if ((MainCanvas.gameCount % 8) > 4) {
                g.setColor(rectArg[0]);
                g.drawRect(rectArg[1], rectArg[2], rectArg[3], rectArg[4]);
                g.drawRect(rectArg[1] + 1, rectArg[2], rectArg[3], rectArg[4]);
            }
        }
    }

    /**
     * showCount is not reset here; the scroll grows from whatever value the last close left.
     */
    private void initShowImg(int imgIndex) {
        _img = CWAImageManager.getImg(imgIndex);
        isOffShowImg = false;
        waitTime = (getWidth() >> 2) * 3;
    }

    /**
     * Opening adds 2 to showCount per frame until it reaches half the image height. It then holds
     * while waitTime falls by 40 per frame, and closing subtracts 3 per frame. Example: width 240
     * gives waitTime 180, which reaches -20 after five frames, and then the close starts.
     */
    private void showImgLogic() {
        if (_img != null) {
            if (isOffShowImg) {
                showCount -= 3;
                if (showCount <= 0) {
                    isOffShowImg = false;
                    _img = null;
                    runScript();
                }
            } else {
                showCount += 2;
                if (showCount >= (_img.getHeight() >> 1)) {
                    waitTime -= 40;
                    showCount -= 2;
                    if (waitTime <= 0) {// 图片停留时间用完则关闭图片
                        isOffShowImg = true;
                        waitTime = 0;
                    }
                }
            }
        }
    }

    /**
     * Fills a color-0 band 2 * showCount pixels tall centered vertically, then clips the image to
     * that band. The clip's left edge is waitTime minus the image width, but never left of a
     * quarter of the screen width.
     */
    public void draw_img(Graphics g) {
        if (_img != null) {
            CWADraw.fillRect(g, 0, 0, (getHeight() >> 1) - showCount, getWidth(),
                    showCount << 1);
            g.setClip(
                    (waitTime - _img.getWidth() < (getWidth() >> 2)) ? (getWidth() >> 2)
                            : (waitTime - _img.getWidth()),
                    (getHeight() >> 1) - showCount, _img.getWidth(), showCount << 1);
            CWADraw.drawImage(g, _img, 0, waitTime, getHeight() >> 1, 10);

            CWADraw.SetClip(g);
        }
    }

    /**
     * Counts the stars whose state is anything other than XX_STATE_UNGET.
     */
    private int checkgetAllXX() {
        int count = 0;
        for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
            if (CWADataManager.XingXiuPro[i][XX_STATE] != XX_STATE_UNGET) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets clorCount as the flash length; drawTimeLine alternates the two colors on even and odd
     * counts.
     */
    private void initFlash(int time, int color1, int color2) {
        clorCount = time;
        flashColor[0] = COLOR[color1];
        flashColor[1] = COLOR[color2];
    }

    /**
     * Painted every frame; once clorCount is 0 only flashColor[0] is used. Black-screen sprites
     * and group-move sprites are drawn over the fill in that order.
     */
    public void drawTimeLine(Graphics g) {
        CWADraw.fillRect(g, flashColor[clorCount % 2], 0, 0, getWidth(),
                getHeight());
        if (showHero) {
            CWADraw.fillRect(g, 0x000000, 0, 0, getWidth(), getHeight());
            for (int i = 0; i < showHeroID.length; i++) {
                CWADataManager.worldSprite[showHeroID[i]].drawSprite(g);
            }
        }
        if (moulteMoveData != null) {
            for (int i = 0; i < moulteMoveData.length; i++) {
                CWADataManager.worldSprite[moulteMoveData[i][1]].drawSprite(g);
            }
        }
    }

    /**
     * Items fire when TLTimmer equals their stored trigger. The timer then drops, timeline sprites
     * whose loop has finished are hidden, and at 0 the timeline state is cleared and the script
     * resumes.
     */
    public void timeLineLogic() {
        if (TLTimmer > 0) {
            for (int i = 0; i < TMData.length; i++) {
                if (TLTimmer == TMData[i][TMData[i].length - 1]) {// 判断参数
                    switch (TMPara[i]) {
                        case s_playAction:
                            CWADataManager.worldSprite[TMData[i][0]].setVisible(true);
                            CWADataManager.worldSprite[TMData[i][0]].setPosition(TMData[i][1], TMData[i][2]);
                            CWADataManager.worldSprite[TMData[i][0]].setAction((byte) TMData[i][3], ANIMATE_REPEAT, true);
                            break;
                        case s_TLFlash:
                            initFlash(TMData[i][0], TMData[i][1], TMData[i][2]);
                            break;
                        case s_TLWave:
                            initCamVib(TMData[i][0], TMData[i][1], TMData[i][2]);
                            break;
                        case s_moulteSpriteMove:
                            break;
                    }
                }
            }
            // The decrement comes after the firing check, so an item with delay 0 fires on the
            // first frame, when TLTimmer still equals the full length.
            TLTimmer--;
            // 消除精灵
            for (int n = 0; n < TLSprIndex; n++) {
                if (CWADataManager.worldSprite[TLSpr[n][0]]
                        .isCircleFrame(TLSpr[n][1])) {
                    CWADataManager.worldSprite[TLSpr[n][0]].setVisible(false);
                }
            }
            // TLSprIndex is reset only here, so all play actions of one timeline together must fit
            // the 20 rows of TLSpr.
            if (TLTimmer == 0) {
                TLSprIndex = 0;
                clorCount = 0;
                moulteMoveData = null;
                runScript();
            }

        }
        // Runs every frame, timeline or not, so flashes started by s_blackBG_ON or s_flashScreen
        // also count down.
        if (clorCount > 0) {
            clorCount--;
        }
        if (flashScreen) {
            if (clorCount == 0) {
                runScript();
                flashScreen = false;
            }
        }
    }

    private void checkWorldEvent() {
    }

    /**
     * The rectangle is drawn after the image, so it appears on top.
     */
    public void render(Graphics g) {
        draw_img(g);
        drawRect(g);
    }

    public boolean init() {
        return true;
    }

    public void release() {
    }

    /*场景事件处理*/
    public void checkGameMode() {
        GameWorld.closeShutter(GAMESTATE_RUN_SCENE);
        for (int j = 0; j < CWADataManager.roomEvent.length; j++) {
            for (int i = 0; i < CWADataManager.roomEvent[j].eventItem.length; i++) {//不断监听任务的矛盾改变
                if (CWADataManager.roomEvent[j].eventItem[i]._type == s_setGameMode) {
                    short temptaskInfo[][] = new short[CWADataManager.roomEvent[j].eventItem[i]._para[0]][2];//防止修改原文件
                    for (int m = 0; m < temptaskInfo.length; m++) {
                        temptaskInfo[m][0] = CWADataManager.roomEvent[j].eventItem[i + m + 1]._para[0];
                        temptaskInfo[m][1] = CWADataManager.roomEvent[j].eventItem[i + m + 1]._para[1];
                    }
                    if (initModleS(temptaskInfo)) {
                        HeroControl.isHeroFly = false;
                        for (int n = 0; n <= HeroControl.followLenth; n++) {
                            // Takes each walking action modulo 4, so action 6 becomes 2.
                            CWADataManager.worldSprite[HeroControl.followID[n]].setAction((short) (CWADataManager.worldSprite[HeroControl.followID[n]]
                                    .getAction() % 4), ANIMATE_REPEAT, true);//飞翔还原到在地上行走状态
                        }
                        initEventData(CWADataManager.roomEvent[j].eventItem, i, true);
                        CWACamera.getInstance().initCommonCamera(CWADataManager.roomEvent[j].eventItem[i]._para[1],
                                CWADataManager.roomEvent[j].eventItem[i]._para[2], getWidth(), getHeight(), true);//初始化摄像机位置
                        GameManager.getInstance().drawShopNameTime = 40;
                        return;
                    }
                }
            }
            // Reached only after the last room-event list has been scanned with no match; with no
            // lists at all, none of this runs.
            if (j == CWADataManager.roomEvent.length - 1) {//最后一个不符合任何要求则返回普通模式
                if (HeroControl.isHeroFly) {
                    HeroControl.getInstance().initHeroFly();
                }
                for (int i = 0; i <= HeroControl.followLenth; i++) {
                    CWADataManager.worldSprite[HeroControl.followID[i]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(), CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
                    CWADataManager.worldSprite[HeroControl.followID[i]].setAction(CWADataManager.worldSprite[HeroControl.followID[0]].getAction(), ANIMATE_REPEAT, true);
                    if (HeroControl.followID[i] == 2 && HeroControl.isHeroFly) {
                        //关闭飞翔
                        CWADataManager.worldSprite[HeroControl.followID[i]].setVisible(false);
                    } else {//打开坐骑
                        CWADataManager.worldSprite[HeroControl.followID[i]].setVisible(true);
                    }
                }
                CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[HeroControl.followID[0]], getWidth(), getHeight(), true);
                HeroControl.initFollowInfo();
            }
        }
    }

    /**
     * A s_runTrigger header matches when trigger triggerId is open and equals para[0]; para[1]
     * gives the number of condition entries after it. Only the first header whose conditions hold
     * starts.
     */
    public void checkTrigger(byte triggerId) {
        for (int k = 0; k < CWADataManager.roomEvent.length; k++) {
            for (int i = 0; i < CWADataManager.roomEvent[k].eventItem.length; i++) {//不断监听任务的矛盾改变
                if (CWADataManager.roomEvent[k].eventItem[i]._type == s_runTrigger) {
                    if (SpriteTrigger.isTriggerOpen(triggerId) && CWADataManager.roomEvent[k].eventItem[i]._para[0] == triggerId) {
                        short temptaskInfo[][] = new short[CWADataManager.roomEvent[k].eventItem[i]._para[1]][2];//防止修改原文件
                        for (int j = 0; j < temptaskInfo.length; j++) {
                            temptaskInfo[j][0] = CWADataManager.roomEvent[k].eventItem[i + j + 1]._para[0];
                            temptaskInfo[j][1] = CWADataManager.roomEvent[k].eventItem[i + j + 1]._para[1];
                        }
                        if (initModleS(temptaskInfo)) {//条件满足
                            HeroControl.getInstance().HeroForceRun();
                            GameManager.getInstance().drawShopNameTime = 40;
                            initEventData(CWADataManager.roomEvent[k].eventItem, i, false);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A s_openDialog header matches the sprite currently collided with through para[1]; para[0]
     * gives the number of condition entries. Returns true only if a script was started.
     */
    public boolean checkDialogOpen() {
        for (int k = 0; k < CWADataManager.roomEvent.length; k++) {
            for (int i = 0; i < CWADataManager.roomEvent[k].eventItem.length; i++) {//不断监听任务的矛盾改变
                if (CWADataManager.roomEvent[k].eventItem[i]._type == s_openDialog) {
                    if ((CWACollision.colliSprite != null) && (CWADataManager.roomEvent[k].eventItem[i]._para[1] == CWACollision.colliSpriteIndex)) {
                        short temptaskInfo[][] = new short[CWADataManager.roomEvent[k].eventItem[i]._para[0]][2];//防止修改原文件
                        for (int j = 0; j < temptaskInfo.length; j++) {
                            temptaskInfo[j][0] = CWADataManager.roomEvent[k].eventItem[i + j + 1]._para[0];
                            temptaskInfo[j][1] = CWADataManager.roomEvent[k].eventItem[i + j + 1]._para[1];
                        }
                        if (initModleS(temptaskInfo)) {//条件满足
                            HeroControl.getInstance().HeroForceRun();
                            GameManager.getInstance().drawShopNameTime = 40;
                            initEventData(CWADataManager.roomEvent[k].eventItem, i, false);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The array copy is shallow: entries are shared with roomEvent, and only the array is new.
     * runScript moves past the header at index sign; a film start goes through the shutter, and
     * any other start sets the film state directly.
     */
    public void initEventData(CWAEventStruct[] eventStruct, int sign, boolean isModeFilm) {//事件初始化
        GameManager.isTouchPressed = false;
        eventItem = new CWAEventStruct[eventStruct.length];
        System.arraycopy(eventStruct, 0, eventItem, 0, eventStruct.length);
        eventItemIndex = sign;
        if (CWAAStar.getInstance().hand != null) {
            CWAAStar.getInstance().hand.setVisible(false);
        }
        runScript();
        if (isModeFilm) {
            GameWorld.closeShutter(GAMESTATE_RUN_FILM);
        } else {
            GameManager.getInstance().setState(GAMESTATE_RUN_FILM);
        }
    }

    /**
     * OR check: returns false as soon as one task is in its listed state, and true when none are
     * or the list is empty.
     */
    public boolean isDoorAcross(byte[][] temptaskInfo) {
        for (int i = 0; i < temptaskInfo.length; i++) {
            if (CWADataManager.taskInfo[temptaskInfo[i][0]][TASK_STATE] == temptaskInfo[i][1]) {
                return false;//或的关系
            }
        }
        return true;
    }

    /**
     * AND check: every listed task must be in its exact state. An empty list passes, so a header
     * with a count of 0 always matches.
     */
    public boolean initModleS(short[][] temptaskInfo) {
        if (!(temptaskInfo.length == 0)) {
            for (int i = 0; i < temptaskInfo.length; i++) {
                if (CWADataManager.taskInfo[temptaskInfo[i][0]][TASK_STATE] != temptaskInfo[i][1]) {
                    return false;//且的关系
                }
            }
            return true;
        }
        return true;
    }

    // 屏幕震动初始化
    public void initCamVib(int type, int vibVal, int time) {
        f_camVibType = type;
        f_camVibVal = vibVal;
        f_camVibTime = time << 1;
        camX = CWAMap.getInstance().mapOffX;// 记录坐标用于还原
        camY = CWAMap.getInstance().mapOffY;
    }

    /**
     * The shake direction flips on the parity of the remaining count. At the end the offsets are
     * restored, and the script resumes only when the shake came from s_camVib and no timeline is
     * running. Returns true while shaking.
     */
    public boolean vibCam() {
        boolean result = false;
        if (f_camVibTime > 0) {
            f_camVibTime--;
            if (f_camVibType == 0) {
                if ((f_camVibTime % 2) == 0) {
                    CWAMap.getInstance().mapOffX -= f_camVibVal;
                } else {
                    CWAMap.getInstance().mapOffX += f_camVibVal;
                }
            } else {
                if ((f_camVibTime % 2) == 0) {
                    CWAMap.getInstance().mapOffY -= f_camVibVal;
                } else {
                    CWAMap.getInstance().mapOffY += f_camVibVal;
                }
            }
            // 震动逻辑处理
            if (f_camVibTime == 0) {
                CWAMap.getInstance().mapOffX = camX;
                CWAMap.getInstance().mapOffY = camY;
                if (TLTimmer <= 0) {
                    if (isCamVib) {
                        isCamVib = false;
                        runScript();
                    }
                }

            }

        }
        return (f_camVibTime > 0) ? true : result;
    }

    private void initFilmNpcAction(int npcID) {
        filmNpcId = npcID;
        filmNpcAction = true;
    }

    /**
     * Returns true while waiting; once the sprite reaches its end frame, the flag clears and the
     * script resumes.
     */
    public boolean actionFilmNpc() {
        if (filmNpcAction && CWADataManager.worldSprite[filmNpcId].isEndFrame()) {
            filmNpcAction = false;
            runScript();
        }
        return filmNpcAction;
    }

    private void initFilmNpcMove(int npcID, int endx, int endy, int spe) {
        speed = spe;
        filmNpcEndX = endx;
        filmNpcEndY = endy;
        filmNpcId = npcID;
        runFilmNpcMove = true;
    }

    /**
     * movePoint is called each frame and returns true on arrival, which ends the wait and resumes
     * the script.
     */
    public void runFilmNpcMove() {
        if (runFilmNpcMove) {
            if (CWADataManager.worldSprite[filmNpcId].movePoint(speed, filmNpcEndX, filmNpcEndY)) {
                runFilmNpcMove = false;
                runScript();
            }
        }

    }

    /**
     * Counts down once per frame; at 0 it resets to -1 and resumes the script. Returns true while
     * a wait is pending.
     */
    public boolean waitScript() {
        if (waitScriptTime > 0) {
            waitScriptTime--;
            if (waitScriptTime == 0) {
                waitScriptTime = -1;
                runScript();
            }
        }
        return (waitScriptTime > 0);
    }

    /**
     * Places the shared fog sprite and shows it with animation fog; fogShow in update() detects
     * when it ends.
     */
    public void initFogShow(int x, int y, byte fog) {
        GameManager.getInstance().fog.setPosition(x, y);
        GameManager.getInstance().fog.setAction(fog, (byte) 0, true);
        GameManager.getInstance().fog.setVisible(true);
    }

    public void initFaceShow(int x, int y, byte fog) {
        GameManager.getInstance().face.setPosition(x, y);
        GameManager.getInstance().face.setAction(fog, (byte) 0, true);
        GameManager.getInstance().face.setVisible(true);
    }

    /**
     * While no dialog is drawn, a visible actor that reaches its end frame is hidden and the
     * script resumes. Returns the visibility after that check, which s_setNpcAction uses to test
     * whether the fog has ended.
     */
    public boolean fogShow(CWASprActor actor) {
        if (actor.isVisible() && !Dialog.isDrawDialog) {
            if (actor.isEndFrame()) {
                actor.setVisible(false);
                runScript();
            }
        }
        return actor.isVisible();
    }

    /**
     * Each row starts once the frame counter reaches its start frame: it is made visible with its
     * walking action and moved, and on arrival it is marked done and given its arrival action.
     * When all rows are done outside a timeline, the data is cleared and the script resumes.
     */
    private void multeMoveLogic() {
        if (moulteMoveData != null) {
            moulteMoveTimmer++;
            for (int i = 0; i < moulteMoveData.length; i++) {
                if (moulteMoveTimmer >= moulteMoveData[i][0]) {
                    if (CWADataManager.worldSprite[moulteMoveData[i][1]].getAction() != moulteMoveData[i][5]) {
                        CWADataManager.worldSprite[moulteMoveData[i][1]].setAction(moulteMoveData[i][5], ANIMATE_REPEAT, true);
                    }
                    if (!CWADataManager.worldSprite[moulteMoveData[i][1]].isVisible()) {
                        CWADataManager.worldSprite[moulteMoveData[i][1]].setVisible(true);
                    }
                    if (CWADataManager.worldSprite[moulteMoveData[i][1]].movePoint((moulteMoveData[i][4]), moulteMoveData[i][2], moulteMoveData[i][3])) {
                        moulteMoveData[i][8] = 1;//结束标记
                        CWADataManager.worldSprite[moulteMoveData[i][1]].setAction(moulteMoveData[i][6], ANIMATE_REPEAT, true);
                    }
                }
            }
            if (isCheckMoulteMove()) {//全都结束
                if (!tl_moulteSpriteMove) {
                    moulteMoveData = null;
                    runScript();
                }
            }
        }
    }

    /**
     * True only when every row's done flag at index 8 is set.
     */
    private boolean isCheckMoulteMove() {
        for (int i = 0; i < moulteMoveData.length; i++) {
            if (moulteMoveData[i][8] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * para[0] gives the number of row entries after index; with para[1] = 0 the camera first pans
     * to (para[3], para[4]) at speed para[2]. Each row entry must have eight parameters so the
     * added done flag lands at index 8. The last row with flag 0 becomes the camera target.
     */
    private void initMoutleSpriteMove(int index) {
        moulteMoveTimmer = 0;
        if (eventItem[index]._para[1] == 0) {
            CWACamera.getInstance().setSpeed(eventItem[index]._para[2]);
            CWACamera.getInstance().initCommonCamera(
                    eventItem[index]._para[3],
                    eventItem[index]._para[4], getWidth(), getHeight(),
                    false);//初始化摄像机位置
        }
        moulteMoveData = new short[eventItem[index]._para[0]][];
        for (int i = 0; i < moulteMoveData.length; i++) {
            moulteMoveData[i] = new short[eventItem[index + 1 + i]._para.length + 1];
            for (int j = 0; j < moulteMoveData[i].length - 1; j++) {
                moulteMoveData[i][j] = eventItem[index + 1 + i]._para[j];
            }
            if (moulteMoveData[i][7] == 0) {
                CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[moulteMoveData[i][1]], getWidth(), getHeight(), false);
            }
            moulteMoveData[i][moulteMoveData[i].length - 1] = 0;
        }
    }

    /**
     * On a match the cursor is set to the mark without advancing, so the entry at the stored index
     * itself runs next.
     */
    private void initStateChange(int arg1, int arg2, int comSign, int changeState) {
        if (compareArg(arg1, arg2) == comSign) {
            eventItemIndex = mark[changeState];
        } else {
            runScript();
        }
    }

    /**
     * Returns 0 when arg1 is greater, 1 when equal and 2 when less; 5 against 3 gives 0.
     */
    private int compareArg(int arg1, int arg2) {
        int i = 0;
        if (arg1 > arg2) {
            i = 0;
        } else if (arg1 == arg2) {
            i = 1;
        } else if (arg1 < arg2) {
            i = 2;
        }
        return i;
    }

    /**
     * Selectors 1 to 7 read game values; any other selector is returned unchanged, so 0 gives 0
     * and 20 gives 20. Selector 6 gives 9 or 0 from the first equipment slot, and selector 7 gives
     * 8 or 0 from the buff check.
     */
    private int getStateValuse(int type) {
        switch (type) {
            case 0:
                break;
            case 1:// 显示星光总值
                type = SpriteHero.feelValuse[1];
                break;
            case 2:// 显示月光总值
                type = SpriteHero.feelValuse[2];
                break;
            case 3:// 已获得星宿的数目
                type = checkgetAllXX();
                break;
            case 4:// 星宿总数
                type = CWADataManager.XingXiuPro.length;
                break;
            case 5:
                type = HeroControl.getMoney();
                break;
            case 6:
                type = 0;
                if ((HeroControl.heroEqu[0][0][0] != 0)
                        || (HeroControl.heroEqu[0][0][10] == 9)) {
                    type = 9;
                }
                break;
            case 7:
                int temp1 = 0;
                if (MenuUI.isCheckHeroXXBuffFull(0)) {
                    temp1 = 8;
                }
                type = temp1;
                break;
        }
        return type;
    }

}
