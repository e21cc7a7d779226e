/*
 * Runs the game's top-level state machine. Each frame, update() and render() switch on _gameState,
 * and setState changes it while also handing input to HeroControl, CWAEventScript, GameBattle or
 * Sms. After start, the flow goes through resource init, two logo screens, a sound prompt, the
 * main menu and the save-slot screen. A new game then plays an intro CG, and both new and loaded
 * games end in gameLoading, which spreads the scene build over numbered frames. The class also
 * writes and reads the save slots and a shared slot-summary record through gameRMS. It merges
 * building collision boxes into the map's collision tiles, draws the quest tracker arrow, and runs
 * a scrolling help/about pager. Most state is static and shared with HeroControl, CWADataManager,
 * MenuUI and CWAEventScript.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMediaControl;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWACamera;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.MIDENIA.cwabase2d.CWARms;
import com.MIDENIA.cwabase2d.CWASpDataManager;
import com.cwa.xcj.XCJActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance is reached through getInstance. The unqualified GAMESTATE_, MENU_, KEY_, SPR_TYPE_
 * and PYSICAL_LEVEL_ constants and the key, touch, font and screen helpers come from CWACommon and
 * CWAGlobal.
 */
public class GameManager extends CWACommon implements CWAGlobal {

    /**
     * Holds menu item codes in display order and is rebuilt by initMenu. The value at
     * mainMenuIndex chooses the action in keyMenu and the 36-pixel strip of _imgMenuWords that
     * drawRunMenu shows.
     */
    public static byte[] MainMenuArray;
    /**
     * Sets how many frames a banner stays up. drawSceneName and drawShopName draw only while their
     * counters are below this value, and drawSceneName advances its counter once per draw.
     */
    public static final byte dSNT = 40;
    /**
     * Five sprites created by loadSceneControlUI only when this is null, so later scene loads
     * reuse them. releaseSceneControlUI removes them and needs the array to be non-null.
     */
    public static CWASprActor[] sceneControlUI;
    /**
     * rmsUpdate sets this when an occupied slot is chosen. gameLoading reads the slot at frame 5,
     * places the party at frame 20 and clears the flag there.
     */
    public static boolean isLoadGame = false;// 是否读档
    /**
     * rmsUpdate sets this for an empty slot. At loading frame 5 fresh game data is built, the
     * intro sprite is freed and the flag is cleared.
     */
    public static boolean isNewGame = false;
    public static boolean isTouchPressed = false;
    public static int[] controlPoint = new int[2];
    /**
     * Wraps in both directions in keyMenu. With five items, stepping past index 4 returns to 0,
     * and stepping below 0 goes to 4.
     */
    public static int mainMenuIndex = 0;
    /**
     * Advanced in the INIT_MENU case. drawInitMenu blinks its prompt on gamTtimer % 8.
     */
    public static int gamTtimer = 0;
    /**
     * Set by isTouchUpEnterRMS to the slot that was selected just before a tapped slot replaced
     * it.
     */
    public static int preRmsIndex;
    /**
     * sceneID and roomID name the place gameLoading builds at frame 10. saveGameRMS stores them,
     * and loadGameRMS or the sound prompt overwrite them.
     */
    public static int sceneID = 7;
    public static int roomID = 0;
    /**
     * Reset to -1 at the last loading step.
     */
    public static int doorID = -1;
    public static int nextSceneX = -1;
    public static int nextSceneY = -1;
    private static GameManager _mgr = null;
    /**
     * Selected save slot, kept between 0 and rmsData.length - 1. It is also the record ID that
     * holds that slot's full game, while record 3 holds the summary of all slots.
     */
    public static int rmsIndex = 0;
    /**
     * Created on first use by getMusic and shared by every caller.
     */
    public static CWAMediaControl music = null;

    /**
     * jifen, taskCount, task14, stoveUsedCount, chengjiuRelated and chengjiu are written and read
     * without a length prefix. Their array lengths must stay equal to what existing saves contain,
     * or every later field is read from the wrong offset.
     */
    public static int[] jifen = new int[4];
    /**
     * Holds one row per save slot. Column 0 is the party size, and 0 means the slot is empty.
     * Columns 1, 3 and 5 hold follower IDs, and columns 2, 4 and 6 hold their levels. Example:
     * heroes 0 and 1 at levels 5 and 3 give a row starting {2, 0, 5, 1, 3}.
     */
    public int[][] rmsData = new int[3][7];
    /**
     * Saved and restored by the full-game record in the same order as declared here.
     */
    public static int taskCount = 0;
    public static int task14 = 0;
    public static int stoveUsedCount = 0;

    /**
     * Fixed lengths 4 and 18 are part of the save layout, because loadGameRMS reads exactly this
     * many ints.
     */
    public static int[] chengjiuRelated = new int[4];
    public static int[] chengjiu = new int[18];

    /**
     * Intro sprite built by rmsUpdate for a new game. It is drawn during the CG states and removed
     * at loading frame 5.
     */
    private CWASprActor CG_Action;
    private CWASprActor _sprMenu;
    /**
     * Frames shown of the intro. It drives both the sprite's slide-in offset and the upward scroll
     * of the intro text, and rmsUpdate resets it to 0.
     */
    private int CGTimmer = 0;

    /**
     * Loaded at loading frame 10 only while it is still null, so it persists across scene loads.
     */
    public Image completeStove;
    /**
     * volumeImg and helpAboutBG are fetched by id from CWAImageManager. helpAboutBG is set back to
     * null and released when settings or help are left through the return control.
     */
    public Image volumeImg;
    public Image helpAboutBG;
    /**
     * Help/about lines that fit in 240 pixels, computed from the font height in initHelpAbout.
     */
    private int maxShowNum;
    /**
     * Text shown by the help/about pager. It is replaced by initHelpAbout.
     */
    private String[] helpAboutStr;
    /**
     * Selected line in the pager. It also drives the scroll bar and the drag thumb position.
     */
    private int index;
    /**
     * Lines actually drawn per page: the smaller of the text length and maxShowNum.
     */
    private int shownum;

    /**
     * Per-state frame counter that setState resets to 0. It times the logo screens and picks which
     * step gameLoading runs.
     */
    private int _GMCount;
    /**
     * Logo image shown by the SPLOGO and CWALOGO cases.
     */
    private Image _img;

    /**
     * Holds one level of state history. setState copies the old state here, so pause/resume and
     * the exit prompt can return to it.
     */
    private byte _preState;
    /**
     * Starts as CWALOGO, but start() replaces it with FIRSTINIT before any update runs.
     */
    private byte _gameState = GAMESTATE_CWALOGO;
    private Image _imgMenuWords;
    private Image _imgMenuArrow;
    /**
     * Record store for saves. Record IDs 0–2 hold the slot games and ID 3 holds the slot summary
     * written by saveRMSData.
     */
    public CWARms gameRMS = null;

    /**
     * Leaves newIndex at -1 (no slot marked new) and tipsCount at 0, so initLoadChar starts at the
     * first loading tip.
     */
    public GameManager() {
        newIndex = -1;
        fog = null;
        face = null;
        tipsCount = 0;
        // Loading-screen tips. initLoadChar shows the first 17 in order and after that picks from
        // all of them at random.
        loadWords = new String[] {
                "人物身边的红色箭头指向下一个主线剧情地点。",
                "装备套装将触发特殊效果。",
                "点击左下角快速存档按键即时存档。",
                "小心敌人法术造成的负面状态，叠加太多会很危险。",
                "完成支线任务会收服新的星宿。",
                "稀有丹药可提升人物属性。",
                "战斗中可用“破”秒杀敌人。",
                "战斗中可用“星”施展已装备星宿的法术。",
                "炼丹界面若是材料不够，点击材料可用丹炉生产。",
                "星石可减少炼丹或炼器时间。",
                "打不动怪物了？该用用丹炉强化升级武器了。",
                "武器强化到9级将触发特殊效果。",
                "升级星宿将会学会新的星宿真言。",
                "加持不同的星宿真言，会有不同的效果。",
                "加持星宿真言“水生木”可让木系法术攻击全体。",
                "星宿状态影响星宿自动释放法术的几率。",
                "不同的选择将带来不同的结局。",
                "状态“裂”：受到的物理伤害增加25%，叠加效果加倍。",
                "状态“乱”：受到的法术伤害增加25%，叠加效果加倍。",
                "状态“棘”：普通攻击时会受到对敌伤害5%的反噬，叠加效果加倍。",
                "状态“失”：法术攻击时会受到对敌伤害5%的反噬，叠加效果加倍。",
                "状态“冻”：降低5%命中率，叠加效果加倍。",
                "状态“灼”：每回合结束时受到之前火伤害10%的灼伤，叠加效果加倍。",
                "状态“泥”：降低10%行动速度，叠加效果加倍。",
                "状态“睡”：无法行动，受到伤害后会立刻解除。",
                "状态“定”：无法使用普通攻击。",
                "状态“封”：无法使用法术。",
                "状态“禁”：无法使用丹药。",
                "状态“遮”：失去装备星宿所有技能。" };
    }

    /**
     * Lazily creates the single shared manager on first call.
     */
    public static GameManager getInstance() {
        if (_mgr == null) {
            _mgr = new GameManager();
        }
        return _mgr;
    }

    /**
     * Routes the enable flag to start() or stop(), so the state change and the base-class
     * listening flag move together.
     */
    @Override
    public void onListen(boolean isEnable) {
        if (isEnable) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Entering FIRSTINIT makes the next update run init(). The base listener is enabled so update
     * and render do work.
     */
    public void start() {
        setState(GAMESTATE_FIRSTINIT);
        super.onListen(true);
        // Prepares the first tip's characters and row width for the loading screen from the
        // current font metrics.
        initLoadChar();
    }

    /**
     * Records EXIT as the state before the base class stops listening.
     */
    public void stop() {
        setState(GAMESTATE_EXIT);
        super.onListen(false);
    }

    /**
     * Text for the shop banner, set by initShopName.
     */
    private String _shopName;

    /**
     * Handing the listener over comes before the state check. A state at or above GAMESTATE_MAX
     * still switches the listener, but is not stored. Calling this with the current state makes
     * _preState equal to it, which erases the history that resume relies on.
     */
    public void setState(byte state) {
        if (state == GAMESTATE_RUN_SCENE) {
            setListener(HeroControl.getInstance());
        }

        if (state == GAMESTATE_RUN_FILM) {
            setListener(CWAEventScript.getInstance());
        }

        if (state == GAMESTATE_RUN_BATTLE) {
            setListener(GameBattle.getInstance());
        }
        if (state == GAMESTATE_GAME_BUY) {
            setListener(Sms.getInstance());
        }
        // Only states below GAMESTATE_MAX are recorded. Resetting _GMCount lets each state's
        // timers and loading steps start from frame 0.
        if (state < GAMESTATE_MAX) {
            _preState = _gameState;
            _gameState = state;
            _GMCount = 0;
        }
    }

    /**
     * Lets other code change where resume() will return without entering a new state.
     */
    public void setPreState(byte state) {
        _preState = state;
    }

    public byte getPreState() {
        return _preState;
    }

    public byte getState() {
        return _gameState;
    }

    /**
     * The guard keeps a second pause from copying PAUSE into _preState, which would leave resume()
     * nowhere to return.
     */
    public void pause() {
        if (_gameState != GAMESTATE_PAUSE) {
            setState(GAMESTATE_PAUSE);
            // Drops the current key state so the input that caused the pause is not also handled
            // by the pause screen.
            clearKey();
        }
    }

    /**
     * Returns to the state saved before the pause. Because setState stores the state being left,
     * _preState holds PAUSE afterwards.
     */
    public void resume() {
        setState(_preState);
        // Clears the key that triggered the resume so the resumed state does not react to it as
        // well.
        clearKey();
    }

    /**
     * Loads everything the game needs, in dependency order. First come the record store and slot
     * summary, then the image and sprite data managers with their capacities, then the GameWorld
     * tables, and last the shared images that CWADraw draws. Its only return is true, which the
     * FIRSTINIT case checks before moving on.
     */
    @Override
    public boolean init() {
        // setRecordID(3) points the store at the summary record before anything reads or writes
        // it.
        gameRMS = new CWARms("XCJ", 4);
        gameRMS.setRecordID(3);
        // Fills newIndex, the shop money, rmsData and the purchase flags from record 3. Without
        // that record they keep their defaults.
        loadRMSData();
        CWAImageManager.init(900);
        CWASpDataManager.init(200);
        CWADataManager._loadModImage();
        CWADataManager.init();
        GameWorld.loadXingXiuData();
        GameWorld.loadHeroInfo();
        GameWorld.loadTaskData();
        GameWorld.loadGameItem();
        GameWorld.loadBUFFData();
        GameWorld.loadDEBUFFData();
        GameWorld.loadSkillData();
        GameWorld.loadShopData();
        GameWorld.loadHeroRatio();
        GameWorld.loadEnemyRatio();
        GameWorld.loadEnemyData();
        // Requests a collection after the table loads, before more images are fetched.
        System.gc();
        // Fills the image slots that CWADraw uses for numbers, scroll bars and dialog backgrounds.
        // This must follow CWAImageManager.init above.
        CWADraw.number[0] = CWAImageManager.getImg(408);
        CWADraw.number[2] = CWAImageManager.getImg(410);
        CWADraw.number[3] = CWAImageManager.getImg(411);
        CWADraw.number[5] = CWAImageManager.getImg(441);
        CWADraw.number[6] = CWAImageManager.getImg(401);
        CWADraw.number[7] = CWAImageManager.getImg(402);
        CWADraw.number[8] = CWAImageManager.getImg(403);
        CWADraw.scrollBarImg = CWAImageManager.getImg(431);
        CWADraw.dialogBGImg = CWAImageManager.getImg(700);
        // Sets up the sound effects for the menus. Loading frame 5 calls initMusicEffect again
        // with (10, 42) when gameplay starts.
        CWAMusicEffect.initMusicEffect(0, 9);
        return true;
    }

    /**
     * Creates the shared media controller on first use with the media folder it plays from.
     */
    public static CWAMediaControl getMusic() {
        if (music == null) {
            music = new CWAMediaControl(6, 6, (byte) 0, "/data/med/");
        }
        return music;
    }

    /**
     * Removes every world sprite of the current room and resets door-crossing and collision state.
     * Loading frame 8 calls this before the next room's sprites are built.
     */
    @Override
    public void release() {
        // Skipped when no room has been loaded yet, because worldSprite is still null then.
        if (CWADataManager.worldSprite != null) {
            for (int i = 0; i < CWADataManager.worldSprite.length; i++) {
                CWADataManager.worldSprite[i].removeSprite();
            }
            CWADataManager.worldSprite = null;
        }
        // Clearing isAcrossDoor also lets the CG skip guard and door transitions trigger again.
        CWACollision.isAcrossDoor = false;
        CWACollision.colliSprite = null;
    }

    /**
     * Runs one logic step of the current state, but only while the base class is listening.
     */
    @Override
    public void update() {
        if (onListen) {
            // Reads input once per frame before any state looks at it.
            getKey();
            // While GameWorld reports the screen as dark (a shutter transition), input is
            // discarded so no state reacts mid-fade.
            if (GameWorld.isScreenDark) {
                clearKey();
            }
            switch (_gameState) {
            // Back or any touch leaves the pause screen. The sound notify call is made only when
            // no menu UI is open.
            case GAMESTATE_PAUSE:
                if (isKeyDown(KEY_BACK) || isTouchScreen()) {
                    resume();
                    if (!MenuUI.isDrawUI) {
                        getMusic().soundShowNotify();
                    }
                }
                break;

            // Init runs as a state step so the FIRSTINIT render case can show its loading text
            // while this state is current. A false result stops the game.
            case GAMESTATE_FIRSTINIT:
                if (init()) {
                    _img = null;
                    // The old image reference is dropped before the first logo image is created.
                    _img = CWATools.createImage("/data/logo/", "01");
                    setState(GAMESTATE_SPLOGO);
                } else {
                    stop();
                }
                break;

            // Affirm exits the game and back returns to the state held in _preState.
            case GAMESTATE_EXITREQUEST:
                if (isKeyDown(KEY_AFFIRM)) {
                    stop();
                } else {
                    if (isKeyDown(KEY_BACK)) {
                        resume();
                    }
                }
                break;

            // Affirm keeps sound and copies sceneIndex and roomIndex into sceneID and roomID. Back
            // turns off both the BGM and SFX switches (value 0) and goes to the menu without
            // touching sceneID.
            case GAMESTATE_SOUNDOPEN:
                if (isKeyDown(KEY_AFFIRM) || isTouchForward()) {
                    setState(GAMESTATE_INIT_MENU);
                    initMenu();
                    sceneID = sceneIndex;
                    roomID = roomIndex;
                } else {
                    if (isKeyDown(KEY_BACK) || isTouchReturn()) {
                        getMusic().setMediaSwitch(CWAMediaControl.MEDIA_BGM, (byte) 0);
                        getMusic().setMediaSwitch(CWAMediaControl.MEDIA_SFX, (byte) 0);
                        setState(GAMESTATE_INIT_MENU);
                        initMenu();
                    }
                }
                break;

            // Lasts one update: gamTtimer advances and the menu starts running on the next frame.
            case GAMESTATE_INIT_MENU:
                gamTtimer++;
                setState(GAMESTATE_RUN_MENU);
                break;

            case GAMESTATE_RUN_MENU:
                keyMenu();
                break;

            // Both battle states share one update. The event script is skipped while GameBattle is
            // still in its loading phase.
            case GAMESTATE_INIT_BATTLE:
            case GAMESTATE_RUN_BATTLE:
                if (GameBattle.curState != GameBattle.FIGHT_LOADING) {
                    CWAEventScript.getInstance().update();
                }
                GameBattle.getInstance().update();
                break;

            // gameLoading performs one numbered loading step per frame.
            case GAMESTATE_LOADGAME:
                gameLoading();
                break;

            // After 20 frames the second logo image replaces the first. setState resets the
            // counter, so the next screen also gets 20 frames.
            case GAMESTATE_SPLOGO:
                _GMCount++;
                if (_GMCount >= 20) {
                    _GMCount = 0;
                    _img = null;
                    _img = CWATools.createImage("/data/logo/", "02");
                    setState(GAMESTATE_CWALOGO);
                }
                break;

            // After another 20 frames the logo is released and the sound prompt follows.
            case GAMESTATE_CWALOGO:
                _GMCount++;
                if (_GMCount >= 20) {
                    _img = null;
                    setState(GAMESTATE_SOUNDOPEN);
                }
                break;

            // A confirm key or forward touch skips the intro by opening the shutter into LOADGAME.
            case GAMESTATE_INIT_CG:
            case GAMESTATE_RUN_CG:
                if (isKeyDown(196640) || isTouchForward()) {
                    // isAcrossDoor makes the skip start the shutter once, not on every frame the
                    // input is held. release() clears it during loading.
                    if (!CWACollision.isAcrossDoor) {
                        CWACollision.isAcrossDoor = true;
                        GameWorld.openShutter(GAMESTATE_LOADGAME);
                    }
                }
                // The intro ends by itself when the scrolling text has fully passed, but not
                // before frame 235, when the CG sprite finishes sliding in. Example: 10 lines, 20
                // px font and 360 px height give 10*20 + 120 = 320.
                if (CGTimmer == Math.max(CG_words.length * getFontHeight() + getHeight() / 3, 235)) {
                    GameWorld.openShutter(GAMESTATE_LOADGAME);
                }
                // Advanced after the end-of-intro check, so the check compares the number of
                // frames already shown.
                CGTimmer++;
                break;

            // Film states update the menu UI, dialog, event script and scene every frame. Unlike
            // RUN_SCENE, the scene keeps moving while MenuUI is drawn.
            case GAMESTATE_INIT_FILM:
            case GAMESTATE_RUN_FILM:
            case GAMESTATE_BLACK_FILM:
                if (MenuUI.isDrawUI) {
                    MenuUI.getInstance().update();
                }
                Dialog.getInstance().update();
                CWAEventScript.getInstance().update();
                sceneUpdate();
                break;

            // An open MenuUI freezes the world here: the scene, hero control and tracker are not
            // updated until it closes.
            case GAMESTATE_RUN_SCENE:
                if (MenuUI.isDrawUI) {
                    MenuUI.getInstance().update();
                } else {
                    sceneUpdate();
                    HeroControl.getInstance().update();
                    tracker.update();
                }
                break;

            // The Sms handler drives the whole buy screen while this state is current.
            case GAMESTATE_GAME_BUY:
                Sms.getInstance().update();
                break;

            // rmsUpdate handles slot selection, the delete prompt and starting a game.
            case GAMESTATE_GAME_RMS:
                rmsUpdate();
                break;
            // The menu sprite keeps animating behind the settings panel while keySet handles its
            // input.
            case GAMESTATE_GAME_SET:
                _sprMenu.update();
                keySet();
                break;

            // Help and about share the same pager input. The menu sprite keeps animating behind
            // them.
            case GAMESTATE_GAME_HELP:
            case GAMESTATE_GAME_ABOUT:
                _sprMenu.update();
                keyHelpAbout(getInstance());
                break;

            default:
                break;
            }
        }
    }

    /**
     * Draws the current state. States without a case here, such as the INIT_ battle and film
     * states, draw nothing but the overlay at the end.
     */
    @Override
    public void render(Graphics g) {
        if (onListen) {
            // Sets the game font on every frame before any text is drawn.
            g.setFont(getFont());
            switch (_gameState) {
            // Full black screen with two centred lines of pause text.
            case GAMESTATE_PAUSE:
                CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
                CWADraw.drawString(g, "暂停界面", getWidth() >> 1, (getHeight() >> 1) - getFontHeight(), 33,
                        0xFFFFFF);
                CWADraw.drawString(g, "点击屏幕继续", getWidth() >> 1, getHeight() >> 1, 33, 0xFF0000);
                break;

            case GAMESTATE_FIRSTINIT:
                CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
                g.setColor(0xFFFFFF);
                // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so the text is centred
                // horizontally at mid-screen.
                g.drawString("加载资源......", getWidth() >> 1, getHeight() >> 1, 17);
                break;

            case GAMESTATE_SOUNDOPEN:
                drawSound(g);
                break;

            case GAMESTATE_INIT_MENU:
                drawInitMenu(g);
                break;

            case GAMESTATE_RUN_MENU:
                drawRunMenu(g);
                break;

            case GAMESTATE_RUN_BATTLE:
                GameBattle.getInstance().render(g);
                break;

            case GAMESTATE_LOADGAME:
                drawLoading(g);
                break;

            case GAMESTATE_SPLOGO:
            case GAMESTATE_CWALOGO:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (_img != null) {
                    g.drawImage(_img, (getWidth() - _img.getWidth()) / 2, (getHeight() - _img.getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
                break;

            // The screen is split in two. The top two thirds plus 40 pixels show the CG sprite,
            // and the bottom third shows the scrolling text.
            case GAMESTATE_INIT_CG:
            case GAMESTATE_RUN_CG:
                CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
                MenuUI.drawCommand(g, true, false);
                g.setClip(0, 0, getWidth(), getHeight() / 3 * 2 + 40);
                // The y offset is min(CGTimmer, 235) - 235. The sprite starts 235 pixels up and
                // slides down one pixel per frame until it rests at frame 235.
                CG_Action.drawSprite(g, (short) 3, ANIMATE_REPEAT, 0, (CGTimmer > 235 ? 235 : CGTimmer) - 235);
                g.setClip(0, getHeight() / 3 * 2 + 40, getWidth(), getHeight() / 3);
                for (int i = 0; i < CG_words.length; i++) {
                    CWADraw.drawString(g, CG_words[i], getWidth() >> 1, getHeight() - CGTimmer + i * getFontHeight(),
                            17, 0xFFFFFF);
                }
                break;

            case GAMESTATE_RUN_FILM:
                drawRunFilm(g);
                break;

            case GAMESTATE_RUN_SCENE:
                drawRunScene(g);
                break;

            case GAMESTATE_GAME_BUY:
                Sms.getInstance().render(g);
                break;

            // Layers from back to front: the running menu, the three save slots, the return
            // control and, while a delete is pending, a darkened confirm box.
            case GAMESTATE_GAME_RMS:
                drawRunMenu(g);
                drawRms(g, rmsIndex);

                MenuUI.drawReturn(g);
                // While a delete is pending, a half-transparent black fill covers the slots before
                // the 400×100 confirm box is drawn.
                if (isDeleteRMS) {
                    CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
                    CWADraw.drawDialogBG(g, getWidth() - 400 >> 1, getHeight() - 100 >> 1, 400, 100, 255, 1);
                    CWADraw.drawString(g, "确定删除存档？", getWidth() >> 1, getHeight() - getFontHeight() >> 1, 17, 0x000000);
                    MenuUI.drawForward(g, 500, 214, 3);
                    MenuUI.drawReturn(g);
                }
                break;
            // Draws the menu sprite, then darkens it with alpha 0x88 before the settings panel.
            case GAMESTATE_GAME_SET:
                _sprMenu.drawSprite(g, 0, 0);
                CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
                drawSet(g);
                break;

            case GAMESTATE_GAME_HELP:
                _sprMenu.drawSprite(g, 0, 0);
                drawHelpAbout(g, 0);
                break;

            case GAMESTATE_GAME_ABOUT:
                _sprMenu.drawSprite(g, 0, 0);
                drawHelpAbout(g, 1);
                break;
            // Only black is drawn, while update keeps running the film logic underneath.
            case GAMESTATE_BLACK_FILM:
                CWADraw.fillRectS(g, 0, 0, getWidth(), getHeight(), 0);
                break;
            default:
                break;
            }
            // Drawn last in every state, so the shutter darkness covers whatever the state drew.
            GameWorld.drawDark(g);
        }
    }

    /**
     * Builds the draw list spriteSort[0..spriteSortCount). It holds indices of world sprites
     * inside the camera, plus enemies in the FREE state wherever they are. The list is then sorted
     * by ascending Y so lower sprites draw later and on top. Example: Y values 50, 20 and 30 for
     * indices 0, 1 and 2 end up as [1, 2, 0].
     */
    public void spriteSort() {
        CWADataManager.spriteSortCount = 0;
        // Walks spriteSort.length entries of worldSprite, so worldSprite must have at least that
        // many sprites.
        for (short i = 0; i < CWADataManager.spriteSort.length; i++) {
            if (CWADataManager.worldSprite[i].CheckInCamera()
                    || ((CWADataManager.worldSprite[i]).getActorType() == SPR_TYPE_ENEMY && ((SpriteEnemy) CWADataManager.worldSprite[i]).enemyState == SpriteEnemy.FREE)) {
                CWADataManager.spriteSort[CWADataManager.spriteSortCount] = i;
                CWADataManager.spriteSortCount++;
            }
        }
        // Exchange sort, O(n²) in the visible count. The <= comparison also swaps equal Y values,
        // so sprites level with each other have no fixed order.
        for (short i = 0; i < CWADataManager.spriteSortCount - 1; i++) {
            for (short j = (short) (i + 1); j < CWADataManager.spriteSortCount; j++) {
                if (CWADataManager.worldSprite[CWADataManager.spriteSort[j]].getActorY() <= CWADataManager.worldSprite[CWADataManager.spriteSort[i]]
                        .getActorY()) {
                    // XOR swap works here because positions i and j always hold different sprite
                    // indices. Two equal values would both become zero.
                    CWADataManager.spriteSort[j] ^= CWADataManager.spriteSort[i];
                    CWADataManager.spriteSort[i] ^= CWADataManager.spriteSort[j];
                    CWADataManager.spriteSort[j] ^= CWADataManager.spriteSort[i];
                }
            }
        }
    }

    /**
     * fog and face are overlay sprites created in loadSceneControlUI, advanced in sceneUpdate and
     * drawn over the scene. sceneUpdate and the draw methods need them non-null.
     */
    public CWASprActor fog;
    public CWASprActor face;
    /**
     * Slot that was saved most recently, or -1 when none. drawRms labels it, and deleting that
     * slot resets it to -1.
     */
    public int newIndex;

    /**
     * Writes the slot summary, record 3, in the order loadRMSData reads it: newIndex, the shop
     * money, all 21 ints of rmsData, then one byte per purchase flag. Before writing, it refreshes
     * row rmsIndex from the current party. With isDelete, column 0 becomes 0 so the row reads as
     * empty. Any exception returns false.
     */
    public boolean saveRMSData(boolean isDelete) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Points the store at the summary record so save() below writes there and not into the
            // slot.
            gameRMS.setRecordID(3);
            dos.writeInt(newIndex);
            dos.writeShort(Sms.smsMoney);
            // Runs followLenth + 1 times. A followLenth above 2 would index past column 6, throw
            // and return false.
            for (int i = 0; i <= HeroControl.followLenth; i++) {
                if (isDelete) {
                    rmsData[rmsIndex][0] = 0;
                    if (rmsIndex == newIndex) {
                        newIndex = -1;
                    }
                } else {
                    // Party size is followLenth + 1. Example: a leader with two followers has
                    // followLenth 2 and stores 3.
                    rmsData[rmsIndex][0] = HeroControl.followLenth + 1;
                }
                rmsData[rmsIndex][(i << 1) + 1] = HeroControl.followID[i];
                rmsData[rmsIndex][(i << 1) + 2] = HeroControl.heroLv[HeroControl.followID[i]];
            }
            // Every slot's row is written, not only the current one, because the summary record
            // holds all three.
            for (int i = 0; i < rmsData.length; i++) {
                for (int j = 0; j < rmsData[i].length; j++) {
                    dos.writeInt(rmsData[i][j]);
                }
            }
            // Purchase flags are stored as single bytes with no length prefix, so the array length
            // must match what loadRMSData expects.
            for (int i = 0; i < Sms.smsIdIndex.length; i++) {
                dos.writeByte(Sms.smsIdIndex[i]);
            }
            dos.close();
            // DataOutputStream writes straight through to the byte array, so its contents are
            // complete once close() has run.
            gameRMS.save(baos);
            // Points the store back at the current slot so a following removeRecord or game save
            // targets that slot.
            gameRMS.setRecordID(rmsIndex);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads record 3 in the same order saveRMSData wrote it. With no record it returns false and
     * leaves newIndex at -1 and every row at 0, so all three slots show as empty.
     */
    public boolean loadRMSData() {
        try {
            // The record ID is passed explicitly, so this read does not depend on which record the
            // store currently points at.
            if (gameRMS.haveRecord(3)) {
                ByteArrayInputStream bais = new ByteArrayInputStream(gameRMS.getRecords(3));
                DataInputStream dis = new DataInputStream(bais);
                newIndex = dis.readInt();
                Sms.smsMoney = dis.readShort();
                for (int i = 0; i < rmsData.length; i++) {
                    for (int j = 0; j < rmsData[i].length; j++) {
                        rmsData[i][j] = dis.readInt();
                    }
                }
                for (int i = 0; i < Sms.smsIdIndex.length; i++) {
                    Sms.smsIdIndex[i] = dis.readByte();
                }
                dis.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Serializes the whole game into the record the store points at, which rmsUpdate set to
     * rmsIndex. Arrays whose length can change get an int or short length prefix. Fixed arrays are
     * written bare at their current length. loadGameRMS must mirror every field's order and width.
     * Any exception returns false before the summary is touched.
     */
    public boolean saveGameRMS() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(HeroControl.isHeroFly);
            // Only the leader's action and position are stored. Loading frame 20 places every
            // follower on this same spot.
            dos.writeByte(CWADataManager.worldSprite[HeroControl.followID[0]].getAction());
            dos.writeInt(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX());
            dos.writeInt(CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());

            dos.writeInt(HeroControl.heroMoney);
            dos.writeInt(HeroControl.flintMoney);
            dos.writeBoolean(CWAEventScript.flySmsOn);
            dos.writeInt(HeroControl.followLenth);
            // Always writes three hero entries, whether or not all three are in the party.
            for (int i = 0; i < 3; i++) {
                dos.writeShort(HeroControl.heroXXID[i]);
                dos.writeShort(HeroControl.heroLv[i]);
                dos.writeShort(HeroControl.heroCurExp[i]);
                for (int j = 0; j < HeroControl.heroProAdd[i].length; j++) {
                    dos.writeShort(HeroControl.heroProAdd[i][j]);
                }
                dos.writeByte(HeroControl.followID[i]);
                for (int j = 0; j < HeroControl.heroEquBUFF[i].length; j++) {
                    dos.writeInt(HeroControl.heroEquBUFF[i][j]);
                }
                for (int j = 0; j < HeroControl.f_heroPro[i].length; j++) {
                    dos.writeInt(HeroControl.f_heroPro[i][j]);
                    dos.writeInt(HeroControl.n_heroPro[i][j]);
                }

                // Equipment is two-level jagged, so each level stores its length first to let
                // loadGameRMS rebuild the same shape.
                dos.writeInt(HeroControl.heroEqu[i].length);
                for (int m = 0; m < HeroControl.heroEqu[i].length; m++) {
                    dos.writeInt(HeroControl.heroEqu[i][m].length);
                    for (int n = 0; n < HeroControl.heroEqu[i][m].length; n++) {
                        dos.writeShort(HeroControl.heroEqu[i][m][n]);
                    }
                }
            }
            dos.writeInt(sceneID);
            dos.writeInt(roomID);

            // Values go out as shorts, so entries outside -32768..32767 do not come back
            // unchanged.
            dos.writeInt(SpriteXingXiu.xingXiuBuffInfo.length);
            for (int i = 0; i < SpriteXingXiu.xingXiuBuffInfo.length; i++) {
                dos.writeInt(SpriteXingXiu.xingXiuBuffInfo[i].length);
                for (int j = 0; j < SpriteXingXiu.xingXiuBuffInfo[i].length; j++) {
                    dos.writeShort(SpriteXingXiu.xingXiuBuffInfo[i][j]);
                }
            }
            dos.writeInt(CWADataManager.XingXiuPro.length);
            for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
                dos.writeInt(CWADataManager.XingXiuPro[i].length);
                for (int j = 0; j < CWADataManager.XingXiuPro[i].length; j++) {
                    dos.writeShort(CWADataManager.XingXiuPro[i][j]);
                }
            }

            dos.writeInt(CWADataManager.taskInfo.length);
            for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
                dos.writeInt(CWADataManager.taskInfo[i].length);
                for (int j = 0; j < CWADataManager.taskInfo[i].length; j++) {
                    dos.writeShort(CWADataManager.taskInfo[i][j]);
                }
            }
            dos.writeInt(MenuUI.stoveState.length);
            for (int i = 0; i < MenuUI.stoveState.length; i++) {
                dos.writeInt(MenuUI.stoveState[i].length);
                for (int j = 0; j < MenuUI.stoveState[i].length; j++) {
                    dos.writeInt(MenuUI.stoveState[i][j]);
                }
            }
            dos.writeShort(HeroControl.bag.length);
            for (int i = 0; i < HeroControl.bag.length; i++) {
                dos.writeShort(HeroControl.bag[i].length);
                for (int j = 0; j < HeroControl.bag[i].length; j++) {
                    dos.writeShort(HeroControl.bag[i][j]);
                }
            }

            dos.writeShort(SpriteXingXiu.xingXiuAP.length);
            for (int i = 0; i < SpriteXingXiu.xingXiuAP.length; i++) {
                dos.writeShort(SpriteXingXiu.xingXiuAP[i]);
            }

            // Box and trigger flags are longs with no count. nowBoxOpen and nowTriggerOpen must
            // have the same length when loading.
            for (int i = 0; i < SpriteProp.nowBoxOpen.length; i++) {
                dos.writeLong(SpriteProp.nowBoxOpen[i]);
            }

            for (int i = 0; i < SpriteTrigger.nowTriggerOpen.length; i++) {
                dos.writeLong(SpriteTrigger.nowTriggerOpen[i]);
            }

            dos.writeByte(HeroControl.runSpeed);
            dos.writeByte(HeroControl.flySpeed);

            for (int i = 0; i < SpriteHero.feelValuse.length; i++) {
                dos.writeInt(SpriteHero.feelValuse[i]);
            }

            // Each completion entry is exactly two longs, matching the [n][2] array loadGameRMS
            // allocates.
            dos.writeInt(CWADataManager.taskComTime.length);
            for (int i = 0; i < CWADataManager.taskComTime.length; i++) {
                dos.writeLong(CWADataManager.taskComTime[i][0]);
                dos.writeLong(CWADataManager.taskComTime[i][1]);
            }

            dos.writeShort(CWAEventScript.curTask);

            // The outer and inner counts are shorts while the values are ints. The reader uses the
            // same widths.
            dos.writeShort(HeroControl.xxBuffIndex.length);
            for (int i = 0; i < HeroControl.xxBuffIndex.length; i++) {
                dos.writeShort(HeroControl.xxBuffIndex[i].length);
                for (int j = 0; j < HeroControl.xxBuffIndex[i].length; j++) {
                    dos.writeInt(HeroControl.xxBuffIndex[i][j]);
                }
            }

            dos.writeBoolean(Sms.freeFlink);
            dos.writeBoolean(Sms.freePackege);

            dos.writeInt(HeroControl.flyClic);
            dos.writeInt(tipsCount);
            dos.writeInt(getMusic().nowIndex);

            for (int i = 0; i < jifen.length; i++) {
                dos.writeInt(jifen[i]);
            }
            dos.writeInt(taskCount);
            dos.writeInt(task14);
            dos.writeInt(stoveUsedCount);

            for (int i = 0; i < chengjiuRelated.length; i++) {
                dos.writeInt(chengjiuRelated[i]);
            }
            for (int i = 0; i < chengjiu.length; i++) {
                dos.writeInt(chengjiu[i]);
            }

            // Game data is stored before the summary changes, so a failed save never marks the
            // slot as used.
            gameRMS.save(baos);
            // Marking this slot as newest before saveRMSData makes the summary carry the new label
            // for it.
            newIndex = rmsIndex;
            saveRMSData(false);
            // Closing after save() loses nothing, because DataOutputStream does not buffer.
            dos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears the slot's summary row first. saveRMSData ends by pointing the store at rmsIndex, so
     * removeRecord deletes that slot; callers pass rmsIndex as index.
     */
    public void deleteGameRMS(int index) {
        gameRMS.setRecordID(index);
        saveRMSData(true);
        // Removes the slot's game record after the summary already shows it as empty.
        gameRMS.removeRecord();
    }

    /**
     * Reads record rmsIndex back in saveGameRMS order. Returns false if the record is missing or a
     * read fails. After a failure partway, the fields already read keep their new values.
     */
    public boolean loadGameRMS() {
        try {
            if (gameRMS.haveRecord(rmsIndex)) {
                ByteArrayInputStream bais = new ByteArrayInputStream(gameRMS.getRecords(rmsIndex));
                DataInputStream dis = new DataInputStream(bais);
                HeroControl.isHeroFly = dis.readBoolean();
                // Position and action go into the initHero fields and not onto sprites, because
                // the sprites do not exist until loading frame 10. Frame 20 applies them.
                HeroControl.initHeroAction = dis.readByte();
                HeroControl.initHeroPx = dis.readInt();
                HeroControl.initHeroPy = dis.readInt();
                HeroControl.heroMoney = dis.readInt();
                HeroControl.flintMoney = dis.readInt();
                CWAEventScript.flySmsOn = dis.readBoolean();

                HeroControl.followLenth = dis.readInt();

                for (int i = 0; i < 3; i++) {
                    HeroControl.heroXXID[i] = dis.readShort();
                    HeroControl.heroLv[i] = dis.readShort();
                    HeroControl.heroCurExp[i] = dis.readShort();
                    for (int j = 0; j < HeroControl.heroProAdd[i].length; j++) {
                        HeroControl.heroProAdd[i][j] = dis.readShort();
                    }
                    HeroControl.followID[i] = dis.readByte();
                    for (int j = 0; j < HeroControl.heroEquBUFF[i].length; j++) {
                        HeroControl.heroEquBUFF[i][j] = dis.readInt();
                    }
                    for (int j = 0; j < HeroControl.f_heroPro[i].length; j++) {
                        HeroControl.f_heroPro[i][j] = dis.readInt();
                        HeroControl.n_heroPro[i][j] = dis.readInt();
                    }

                    // Jagged arrays are rebuilt from the stored lengths, so their shapes come from
                    // the save and not from the loaded tables.
                    HeroControl.heroEqu[i] = new short[dis.readInt()][];
                    for (int m = 0; m < HeroControl.heroEqu[i].length; m++) {
                        HeroControl.heroEqu[i][m] = new short[dis.readInt()];
                        for (int n = 0; n < HeroControl.heroEqu[i][m].length; n++) {
                            HeroControl.heroEqu[i][m][n] = dis.readShort();
                        }
                    }
                }
                sceneID = dis.readInt();
                roomID = dis.readInt();

                // The int array is refilled from shorts, matching the writeShort calls in
                // saveGameRMS.
                SpriteXingXiu.xingXiuBuffInfo = new int[dis.readInt()][];
                for (int i = 0; i < SpriteXingXiu.xingXiuBuffInfo.length; i++) {
                    SpriteXingXiu.xingXiuBuffInfo[i] = new int[dis.readInt()];
                    for (int j = 0; j < SpriteXingXiu.xingXiuBuffInfo[i].length; j++) {
                        SpriteXingXiu.xingXiuBuffInfo[i][j] = dis.readShort();
                    }
                }

                CWADataManager.XingXiuPro = new short[dis.readInt()][];
                for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
                    int len = dis.readInt();
                    CWADataManager.XingXiuPro[i] = new short[len];
                    for (int j = 0; j < len; j++) {
                        CWADataManager.XingXiuPro[i][j] = dis.readShort();
                    }
                }

                CWADataManager.taskInfo = new short[dis.readInt()][];
                for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
                    int len = dis.readInt();
                    CWADataManager.taskInfo[i] = new short[len];
                    for (int j = 0; j < len; j++) {
                        CWADataManager.taskInfo[i][j] = dis.readShort();
                    }
                }
                MenuUI.stoveState = new int[dis.readInt()][];
                for (int i = 0; i < MenuUI.stoveState.length; i++) {
                    MenuUI.stoveState[i] = new int[dis.readInt()];
                    for (int j = 0; j < MenuUI.stoveState[i].length; j++) {
                        MenuUI.stoveState[i][j] = dis.readInt();
                    }
                }
                HeroControl.bag = new short[dis.readShort()][];
                for (int i = 0; i < HeroControl.bag.length; i++) {
                    HeroControl.bag[i] = new short[dis.readShort()];
                    for (int j = 0; j < HeroControl.bag[i].length; j++) {
                        HeroControl.bag[i][j] = dis.readShort();
                    }
                }

                SpriteXingXiu.xingXiuAP = new short[dis.readShort()];
                for (int i = 0; i < SpriteXingXiu.xingXiuAP.length; i++) {
                    SpriteXingXiu.xingXiuAP[i] = dis.readShort();
                }

                for (int i = 0; i < SpriteProp.nowBoxOpen.length; i++) {
                    SpriteProp.nowBoxOpen[i] = dis.readLong();
                }

                for (int i = 0; i < SpriteTrigger.nowTriggerOpen.length; i++) {
                    SpriteTrigger.nowTriggerOpen[i] = dis.readLong();
                }

                HeroControl.runSpeed = dis.readByte();
                HeroControl.flySpeed = dis.readByte();
                for (int i = 0; i < SpriteHero.feelValuse.length; i++) {
                    SpriteHero.feelValuse[i] = dis.readInt();
                }

                // Recreated with the stored count and a fixed second dimension of two longs per
                // entry.
                CWADataManager.taskComTime = new long[dis.readInt()][2];
                for (int i = 0; i < CWADataManager.taskComTime.length; i++) {
                    CWADataManager.taskComTime[i][0] = dis.readLong();
                    CWADataManager.taskComTime[i][1] = dis.readLong();
                }

                CWAEventScript.curTask = dis.readShort();
                HeroControl.xxBuffIndex = new int[dis.readShort()][];
                for (int i = 0; i < HeroControl.xxBuffIndex.length; i++) {
                    HeroControl.xxBuffIndex[i] = new int[dis.readShort()];
                    for (int j = 0; j < HeroControl.xxBuffIndex[i].length; j++) {
                        HeroControl.xxBuffIndex[i][j] = dis.readInt();
                    }
                }

                Sms.freeFlink = dis.readBoolean();
                Sms.freePackege = dis.readBoolean();
                HeroControl.flyClic = dis.readInt();
                tipsCount = dis.readInt();
                // Restores the current track index. playScenceMusic at the end of loading plays
                // it.
                getMusic().nowIndex = dis.readInt();

                for (int i = 0; i < jifen.length; i++) {
                    jifen[i] = dis.readInt();
                }

                taskCount = dis.readInt();
                task14 = dis.readInt();
                stoveUsedCount = dis.readInt();

                for (int i = 0; i < chengjiuRelated.length; i++) {
                    chengjiuRelated[i] = dis.readInt();
                }

                for (int i = 0; i < chengjiu.length; i++) {
                    chengjiu[i] = dis.readInt();
                }

                dis.close();
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks whether to enable music, with a red second line. The two answer labels sit at the
     * bottom corners, where the forward and return touches are expected.
     */
    private void drawSound(Graphics g) {
        CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
        CWADraw.drawString(g, "是否开启音乐？", getWidth() >> 1, (getHeight() >> 1) - getFontHeight(), 17,
                0xFFFFFF);
        CWADraw.drawString(g, "关闭声音游戏更流畅", getWidth() >> 1, getHeight() >> 1, 17, 0xFF0000);
        CWADraw.drawString(g, "是", 0, getHeight(), 36, 0xFFFFFF);
        CWADraw.drawString(g, "否", getWidth(), getHeight(), 40, 0xFFFFFF);
    }

    /**
     * Advances the world one frame in a fixed order. The camera moves first, the draw list is
     * rebuilt from the new camera, and scripted NPC motion and camera shake run. Then the map
     * window follows the camera and every world sprite updates. fog and face must already exist,
     * since loading frame 15 creates them.
     */
    private void sceneUpdate() {
        // The camera updates first so spriteSort and the map window below use this frame's
        // position.
        CWACamera.getInstance().update();
        spriteSort();
        CWAEventScript.getInstance().actionFilmNpc();
        CWAEventScript.getInstance().vibCam();
        // The map's visible window is set from the camera after the shake, so the shake shows in
        // the map.
        CWAMap.getInstance().setScreen(CWACamera.getInstance().getActorX(), CWACamera.getInstance().getActorY());
        CWAMap.getInstance().update();
        // Updates every world sprite, including those outside the camera that were left out of the
        // draw list.
        for (short i = 0; i < CWADataManager.spriteSort.length; i++) {
            CWADataManager.worldSprite[i].update();
        }
        // The path-finding marker sprites animate only once both exist.
        if (CWAAStar.getInstance().face != null && CWAAStar.getInstance().hand != null) {
            CWAAStar.getInstance().face.updateAction();
            CWAAStar.getInstance().hand.updateAction();
        }
        fog.updateAction();
        face.updateAction();
    }

    /**
     * Draws the room in layers: map, doors, the auto-walk path, the remaining sprites in Y order,
     * then the flying party again, and finally the path markers on top.
     */
    private void drawScene(Graphics g) {
        CWAMap.getInstance().drawMap(g);

        int i;
        // Doors are drawn first so every other sprite covers them.
        for (i = 0; i < CWADataManager.spriteSortCount; i++) {
            if (CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType() == SPR_TYPE_DOOR) {
                CWADataManager.worldSprite[CWADataManager.spriteSort[i]].drawSprite(g);
            }
        }
        // The auto-walk path is drawn between the doors and the characters.
        CWAAStar.getInstance().drawAutoWalk(g);
        // Enemies draw through drawEnemy and every other non-door sprite through drawSprite, in
        // the Y order from spriteSort.
        for (i = 0; i < CWADataManager.spriteSortCount; i++) {
            if (CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType() != SPR_TYPE_DOOR) {
                if (CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType() == SPR_TYPE_ENEMY) {
                    ((SpriteEnemy) CWADataManager.worldSprite[CWADataManager.spriteSort[i]]).drawEnemy(g);
                } else {
                    CWADataManager.worldSprite[CWADataManager.spriteSort[i]].drawSprite(g);
                }
            }
        }
        // While the hero flies, world sprites 0–2 that are in the draw list are drawn a second
        // time so they appear above everything else.
        if (HeroControl.isHeroFly) {
            for (i = 0; i < CWADataManager.spriteSortCount; i++) {
                if (CWADataManager.spriteSort[i] < 3) {
                    CWADataManager.worldSprite[CWADataManager.spriteSort[i]].drawSprite(g);
                }
            }
        }
        // Drawn last when both marker sprites exist.
        if (CWAAStar.getInstance().face != null && CWAAStar.getInstance().hand != null) {
            CWAAStar.getInstance().face.drawSprite(g);
            CWAAStar.getInstance().hand.drawSprite(g);
        }
    }

    /**
     * Sets up the main menu. One random value, 0 or 1, picks both the menu sprite's animation and
     * the music track (2 or 3), so the two always match. The menu images are fetched here, and the
     * result is always true.
     */
    public boolean initMenu() {
        _img = null;
        // Menu codes in display order. keyMenu cycles through this array and drawRunMenu uses each
        // code to pick its text strip.
        MainMenuArray = new byte[] { MENU_START, MENU_SOUND, MENU_HELP, MENU_ABOUT, MENU_EXIT };
        // Random 0 or 1 picks the animation here and the track 2 or 3 at the end.
        short snd = (short) CWATools.getRandom(0, 1);
        mainMenuIndex = 0;
        _sprMenu = new CWASprActor();
        _sprMenu.initSprite(171, false);
        _sprMenu.setVisible(true);
        _sprMenu.setPosition(getWidth() >> 1, getHeight() >> 1);
        _sprMenu.setAction(snd, ANIMATE_REPEAT, true);

        // The slot background is fetched here, and drawRms fetches it again if mainMenuRelease has
        // cleared it.
        _imgMenuWords = CWATools.createImage("/data/logo/", "m_");
        _imgMenuArrow = CWAImageManager.getImg(17);
        _imgTuijian = CWAImageManager.getImg(830);
        rmsBG = CWAImageManager.getImg(701);
        getMusic().soundPlayInScene(snd == 0 ? 2 : 3);
        return true;
    }

    /**
     * Handles main-menu input. The three touch areas along the bottom match the cells drawTuijian
     * draws. The arrow keys or side arrows step through MainMenuArray with wrap, and confirm runs
     * the selected item.
     */
    private void keyMenu() {
        if (isTouchUp(410, 310, 40, 40)) {
            XCJActivity.getInstance();
        } else if (isTouchUp(470, 310, 40, 40)) {
            XCJActivity.getInstance();
        } else if (isTouchUp(530, 310, 40, 40)) {
            XCJActivity.getInstance();
        } else if (isKeyDown(16400) || isTouchUp(4, 295, 40, 45)) {
            CWAMusicEffect.playSoundEffect(2);
            mainMenuIndex++;
            if (mainMenuIndex == MainMenuArray.length) {
                mainMenuIndex = 0;
            }
        } else if (isKeyDown(32832) || isTouchUp(182, 295, 40, 45)) {
            CWAMusicEffect.playSoundEffect(2);
            mainMenuIndex--;
            if (mainMenuIndex < 0) {
                mainMenuIndex = MainMenuArray.length - 1;
            }
        } else if (isKeyDown(196640) || isTouchUp(45, 295, 137, 45)) {
            CWAMusicEffect.playSoundEffect(4);
            // Dispatch is by menu code, not position, so reordering MainMenuArray keeps each
            // item's action.
            switch (MainMenuArray[mainMenuIndex]) {
            case MENU_START:
                setState(GAMESTATE_GAME_RMS);
                MenuUI.initBotton();
                break;

            case MENU_EXIT:
                // Exit frees the menu images and sprites, the music controller and the sound
                // effects after entering the EXIT state.
                setState(GAMESTATE_EXIT);
                mainMenuRelease();
                musicRelease();
                CWAMusicEffect.releaseEffect();
                break;

            // Opens settings and fetches its two images only when they are not already held.
            case MENU_SOUND:
                setState(GAMESTATE_GAME_SET);
                if (helpAboutBG == null) {
                    helpAboutBG = CWAImageManager.getImg(42);
                }
                if (volumeImg == null) {
                    volumeImg = CWAImageManager.getImg(424);
                }
                break;

            // Help and about share one pager. initHelpAbout resets it to the top of the given text
            // before the state changes.
            case MENU_HELP:
                initHelpAbout(helpWords);
                setState(GAMESTATE_GAME_HELP);
                break;

            case MENU_ABOUT:
                initHelpAbout(aboutWords);
                setState(GAMESTATE_GAME_ABOUT);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Releases the shared music controller.
     */
    private void musicRelease() {
        getMusic().release();
    }

    /**
     * Black screen with the menu sprite and a blinking prompt.
     */
    private void drawInitMenu(Graphics g) {
        CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
        _sprMenu.drawSprite(g, 0, 0);
        // The prompt is visible when gamTtimer % 8 is 5, 6 or 7, and hidden for the other five
        // values.
        if (gamTtimer % 8 > 4) {
            CWADraw.drawThickString(g, "-按5键继续-", getWidth() >> 1, getHeight() - getFontWidth(), 33, 0xFFFFFF, 0);
        }
    }

    /**
     * Draws the main menu. The menu sprite's animation is advanced from here in render, on top of
     * any update calls from other states.
     */
    private void drawRunMenu(Graphics g) {
        // Advancing the menu sprite here keeps it animating in every state that draws this menu,
        // including the save-slot screen.
        _sprMenu.update();
        CWADraw.fillRect(g, 0xFFFFFF, 0, 0, getWidth(), getHeight());
        _sprMenu.drawSprite(g, 0, 0);
        // Each menu code selects a 118×36 strip of the words image with source y = code × 36.
        // Example: code 2 uses rows 72–107.
        g.drawRegion(_imgMenuWords, 0, MainMenuArray[mainMenuIndex] * 36, 118, 36, 0,
                (getWidth() >> 1) - 203, getHeight() - 43, Graphics.VCENTER | Graphics.HCENTER);
        // The two arrows move 2 pixels outward for four frames out of every eight of
        // MainCanvas.gameCount, which makes them bob.
        g.drawRegion(_imgMenuArrow, 0, 0, 33, 36, 0,
                185 + (MainCanvas.gameCount % 8 < 4 ? 0 : 2), 300, 0);
        g.drawRegion(_imgMenuArrow, 33, 0, 33, 36, 0,
                13 + (MainCanvas.gameCount % 8 < 4 ? 0 : -2), 300, 0);
        drawTuijian(g, 430, 330, 20, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Scans the loaded room's events once after loading. Mark items record the position of their
     * label. Option items fill the option table under the optionIndex set by the last run-option
     * item. NPC-init items decide whether their NPC starts visible. The option table therefore
     * depends on event order within each room event list.
     */
    private void eventDataCheck() {
        for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
            for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
                // Stores the item's position in the event list under the mark number held in
                // _para[0].
                if (CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_addMark) {
                    CWAEventScript.mark[CWADataManager.roomEvent[i].eventItem[j]._para[0]] = j;
                } else if (CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_caseOption) {
                    CWAEventScript.option[CWAEventScript.optionIndex][CWADataManager.roomEvent[i].eventItem[j]._para[0]] = (short) j;

                } else if (CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_runOption) {
                    // Selects the option group that later case-option items fill in.
                    CWAEventScript.optionIndex = CWADataManager.roomEvent[i].eventItem[j]._para[0];
                } else if (CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpc
                        || CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpcUN) {
                    // The next _para[1] items are condition pairs taken from their first two
                    // parameters. Example: _para[1] = 2 reads the items at j+1 and j+2.
                    short[][] _tmpTask = new short[CWADataManager.roomEvent[i].eventItem[j]._para[1]][2];
                    for (int m = 0; m < _tmpTask.length; m++) {
                        _tmpTask[m][0] = CWADataManager.roomEvent[i].eventItem[j + m + 1]._para[0];
                        _tmpTask[m][1] = CWADataManager.roomEvent[i].eventItem[j + m + 1]._para[1];
                    }
                    // An s_initNpc item shows its NPC when initModleS accepts the conditions, and
                    // an s_initNpcUN item shows it when they are rejected.
                    if (CWAEventScript.getInstance().initModleS(_tmpTask)
                            && CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpc
                            || (!CWAEventScript.getInstance().initModleS(_tmpTask) && CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpcUN)) {
                        int _npcID = CWADataManager.roomEvent[i].eventItem[j]._para[0];
                        CWADataManager.worldSprite[_npcID].setVisible(true);
                        // A non-negative _para[4] is the start action, with the position in
                        // _para[2] and _para[3]. Enemies also record that position as their home
                        // point.
                        if (CWADataManager.roomEvent[i].eventItem[j]._para[4] > -1) {
                            CWADataManager.worldSprite[_npcID].setAction((byte) CWADataManager.roomEvent[i].eventItem[j]._para[4],
                                    ANIMATE_REPEAT, true);
                            CWADataManager.worldSprite[_npcID].setPosition(CWADataManager.roomEvent[i].eventItem[j]._para[2],
                                    CWADataManager.roomEvent[i].eventItem[j]._para[3]);
                            if (CWADataManager.worldSprite[_npcID].getActorType() == SPR_TYPE_ENEMY) {
                                ((SpriteEnemy) CWADataManager.worldSprite[_npcID]).setFirstXY(CWADataManager.roomEvent[i].eventItem[j]._para[2],
                                        CWADataManager.roomEvent[i].eventItem[j]._para[3]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Repeats the NPC-init scan at the last loading step, after the hero, collision and
     * path-finding are set up. It adds two rules: enemies in the DIE state are hidden, and
     * _para[4] equal to -1 hides the NPC it would otherwise show.
     */
    public void checkInitNPC() {
        for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
            for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
                if (CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpc
                        || CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpcUN) {
                    short[][] _tmpTask = new short[CWADataManager.roomEvent[i].eventItem[j]._para[1]][2];
                    for (int m = 0; m < _tmpTask.length; m++) {
                        _tmpTask[m][0] = CWADataManager.roomEvent[i].eventItem[j + m + 1]._para[0];
                        _tmpTask[m][1] = CWADataManager.roomEvent[i].eventItem[j + m + 1]._para[1];
                    }
                    if (CWAEventScript.getInstance().initModleS(_tmpTask)
                            && CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpc
                            || (!CWAEventScript.getInstance().initModleS(_tmpTask) && CWADataManager.roomEvent[i].eventItem[j]._type == CWAEventScript.s_initNpcUN)) {
                        int _npcID = CWADataManager.roomEvent[i].eventItem[j]._para[0];
                        CWADataManager.worldSprite[_npcID].setVisible(true);
                        // Dead enemies are hidden right after being made visible, though a
                        // non-negative _para[4] still moves them to their start position.
                        if (CWADataManager.worldSprite[_npcID].getActorType() == SPR_TYPE_ENEMY && ((SpriteEnemy) CWADataManager.worldSprite[_npcID]).enemyState == SpriteEnemy.DIE) {
                            CWADataManager.worldSprite[_npcID].setVisible(false);
                        }
                        if (CWADataManager.roomEvent[i].eventItem[j]._para[4] > -1) {
                            CWADataManager.worldSprite[_npcID].setAction((byte) CWADataManager.roomEvent[i].eventItem[j]._para[4], ANIMATE_REPEAT, true);
                            CWADataManager.worldSprite[_npcID].setPosition(CWADataManager.roomEvent[i].eventItem[j]._para[2],
                                    CWADataManager.roomEvent[i].eventItem[j]._para[3]);
                            if (CWADataManager.worldSprite[_npcID].getActorType() == SPR_TYPE_ENEMY) {
                                ((SpriteEnemy) CWADataManager.worldSprite[_npcID]).setFirstXY(CWADataManager.roomEvent[i].eventItem[j]._para[2],
                                        CWADataManager.roomEvent[i].eventItem[j]._para[3]);
                            }
                        } else if (CWADataManager.roomEvent[i].eventItem[j]._para[4] == -1) {
                            // An NPC that passes its check but has _para[4] of -1 is hidden.
                            CWADataManager.worldSprite[_npcID].setVisible(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading screen: a black background, the current tip and a percentage of _GMCount × 4.
     * Example: step 10 shows 40%.
     */
    public void drawLoading(Graphics g) {
        CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
        drawLoadWords(g);
        // The percentage is drawn at the bottom-right, 5 pixels from the right edge and 10 from
        // the bottom.
        CWADraw.drawString(g, "载入中..." + _GMCount * 4 + "%", getWidth() - 5, getHeight() - 10, 40, 0xFFFFFF);
    }
    /**
     * Next tip to show in order. It is stored in saves, so the ordered sequence continues across
     * sessions.
     */
    public int tipsCount;
    private String[] loadWords;

    /**
     * Draws the title centred at the top. Below it, the tip's characters wrap into rows of
     * rowCharCount, starting 8 pixels from the left, with the first row one font height down.
     */
    public void drawLoadWords(Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawString("顽主修仙传", getWidth() >> 1, 0, 17);
        for (int i = 0; i < loadCharArray.length; i++) {
            // Column is i % rowCharCount and row is i / rowCharCount + 1. Example: with 39
            // characters per row, character 39 starts row 2 at x 8.
            g.drawChar(loadCharArray[i], 8 + (i % rowCharCount) * getFontWidth(), getFontHeight() * (i / rowCharCount + 1), 0);
        }
    }

    /**
     * Builds a game one step per frame from _GMCount. The numbered cases do the work and the
     * frames between them only advance the percentage. The order is fixed: old room released, new
     * room's sprites and events built, UI loaded, party placed, then collision and path-finding.
     * superMode is on from step 5 to step 26.
     */
    private void gameLoading() {
        _GMCount++;
        switch (_GMCount) {
        // Stops all sound on the first loading frame.
        case 1:
            getMusic().soundStopAll();
            break;

        // Loads either the saved slot or new-game data. For a new game the intro sprite is
        // removed, because the CG states that drew it are over. The gameplay sound effects replace
        // the menu set.
        case 5:
            MainCanvas.superMode = true;
            if (isLoadGame) {
                loadGameRMS();
                mainMenuRelease();
                CWAMusicEffect.initMusicEffect(10, 42);
            }
            if (isNewGame) {
                GameWorld.initNewGameData();
                isNewGame = false;
                CG_Action.removeSprite();
                CG_Action = null;
                CWAMusicEffect.initMusicEffect(10, 42);
                mainMenuRelease();
            }
            break;

        // Frees the previous room's sprites before step 10 builds the new ones.
        case 8:
            release();
            break;

        // Loads enemy IDs, the tracker arrow and its target data for sceneID and roomID. Then the
        // room events and the world sprites are built, and eventDataCheck runs after them because
        // it shows and positions those sprites.
        case 10:
            GameWorld.loadRoomEnemyID();
            if (completeStove == null) {
                completeStove = CWAImageManager.getImg(30);
            }
            if (tracker == null) {
                tracker = new CWASprActor();
                tracker.initSprite(143, false);
                tracker.setVisible(true);
            }
            GameWorld.loadTrackerData(sceneID, roomID);
            drawShopNameTime = dSNT;
            CWADataManager.loadRoomEvent(sceneID, roomID, "/data/world/Scenes/");
            GameWorld.loadWorldActorSprite();
            eventDataCheck();
            break;

        // Preloads MenuUI resources and builds the first draw list now that world sprites exist.
        case 12:
            MenuUI.getInstance().menuUIPreLoadResouse();
            spriteSort();
            break;

        // Creates the scene overlay sprites that sceneUpdate and the draw methods need.
        case 15:
            loadSceneControlUI();
            break;

        // For a loaded game, every party member is placed at the saved leader position with the
        // saved action, and flying is restored. The flag is then cleared so a later load of a new
        // room does not reapply it.
        case 20:
            if (isLoadGame) {
                for (int i = 0; i <= HeroControl.followLenth; i++) {
                    CWADataManager.worldSprite[HeroControl.followID[i]].setAction(HeroControl.initHeroAction, ANIMATE_REPEAT, true);
                    CWADataManager.worldSprite[HeroControl.followID[i]].setPosition(HeroControl.initHeroPx, HeroControl.initHeroPy);

                    CWADataManager.worldSprite[HeroControl.followID[i]].setVisible(true);
                }
                if (HeroControl.isHeroFly) {
                    HeroControl.getInstance().initHeroFly();
                }
                isLoadGame = false;
            }
            HeroControl.initFollowInfo();
            break;

        // Resets path-finding, merges building collision into the map and hands the merged
        // collision layer and the leader sprite to the path finder. It then sets the game mode,
        // restarts the scene-name banner, leaves superMode, applies the NPC rules and plays the
        // scene's track.
        case 26:
            CWAAStar.getInstance().initPathFind();
            setSenceColData();
            CWAAStar.getInstance().setMap(CWAMap.getInstance().getLayerData(LAYER_COLLIDE), CWAMap.getInstance().getTileWidth(),
                    CWAMap.getInstance().getTileHeight(), CWAMap.getInstance().mapOffX, CWAMap.getInstance().mapOffY,
                    CWADataManager.worldSprite[HeroControl.followID[0]]);
            CWAEventScript.getInstance().checkGameMode();
            drawSceneNameTime = 0;
            // superMode is switched off only here, so it stays on for steps 5 through 26.
            MainCanvas.superMode = false;
            checkInitNPC();
            doorID = -1;
            playScenceMusic();
            System.gc();
            break;
        }
    }

    /**
     * Replays the track at nowIndex, the index that loadGameRMS restores.
     */
    public static void playScenceMusic() {
        getMusic().soundPlayInScene(getMusic().nowIndex);
    }

    /**
     * Switches back to the previous track and resumes it.
     */
    public static void changeMusicToPre() {
        getMusic().nowIndex = getMusic().preIndex;
        getMusic().soundPlayGoOn();
    }

    /**
     * Both stay at 0, so the sound prompt's affirm branch sets scene 0, room 0.
     */
    private int roomIndex = 0;
    private int sceneIndex = 0;
    /**
     * Reset to 0 at the last loading step. drawSceneName then shows the room name for dSNT frames.
     */
    private byte drawSceneNameTime = 0;
    public byte drawShopNameTime = dSNT;
    /**
     * True while the delete prompt is up. rmsUpdate sends input to the prompt and render draws it.
     */
    private boolean isDeleteRMS = false;
    /**
     * Characters of the current loading tip, filled by initLoadChar.
     */
    private char[] loadCharArray;
    /**
     * Screen width minus an 8-pixel margin on each side.
     */
    private int loadCharWidth = getWidth() - 16;
    private int rowCharCount = 0;
    private int musicLen = 8;
    /**
     * Slot background image. mainMenuRelease sets it to null, and drawRms or initMenu fetch it
     * again.
     */
    private Image rmsBG;

    /**
     * Draws a centred box with the room name while the counter is below dSNT, then advances the
     * counter.
     */
    private void drawSceneName(Graphics g) {
        if (drawSceneNameTime < dSNT) {
            // Subtraction binds before >>, so the whole gap is halved. Example: width 640, name 80
            // pixels, font 16 gives x 272 and a 96-pixel box centred at 320.
            int x = getWidth() - getStrWidth(CWADataManager.roomName) - getFontWidth() >> 1;
            int y = 40 - (getFontHeight() >> 1);
            int width = getStrWidth(CWADataManager.roomName);
            CWADraw.drawDialogBG(g, 
            		x,
                    y,
                    getFontWidth() + width,
                    CWACommon.getFontHeight() << 1, 175, 1);
            CWADraw.drawString(g, CWADataManager.roomName, getWidth() >> 1, getFontHeight() + 40, 33, 0);
            drawSceneNameTime++;
        }
    }

    /**
     * Computes characters per row from the font width and loads the next tip. Example: a 640-pixel
     * screen and a 16-pixel font give 624 / 16 = 39 characters per row.
     */
    public void initLoadChar() {
        getFont();
        rowCharCount = loadCharWidth / getFontWidth();
        // Tips 0–16 come in order. After that an index is drawn from CWATools.getRandom(0,
        // loadWords.length - 1).
        if(tipsCount < 17) {
        	loadCharArray = loadWords[tipsCount++].toCharArray();
        } else {
        	loadCharArray = loadWords[(CWATools.getRandom(0, loadWords.length - 1))].toCharArray();
        }
    }

    /**
     * An empty name leaves the last shop name and its timer unchanged. Any other name restarts the
     * banner.
     */
    public void initShopName(String shopname) {
        if (!shopname.equals("")) {
            _shopName = shopname;
            drawShopNameTime = 0;
        }
    }

    /**
     * 进入读档界面时绘制的内容
     */
    public void drawRms(Graphics g, int index) {
        // Slot row i is drawn at y = h/2 - (bgH + 20) + (bgH + 20) × i, so the middle row is
        // centred. Example: height 360 and a 60-pixel background put the rows at 100, 180 and 260.
        if (rmsBG == null) {
            rmsBG = CWAImageManager.getImg(701);
        }
        CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
        for (int i = 0; i < rmsData.length; i++) {
            // Anchor 3 centres the background on that y, which the touch bands in
            // isTouchUpEnterRMS match.
            CWADraw.drawImage(g, rmsBG, 0, getWidth() >> 1, (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i, 3);
            // The newest slot gets a red extra label above its caption, but only if the slot is
            // not empty.
            if (newIndex == i && rmsData[i][0] > 0) {
                CWADraw.drawString(g, "新", (getWidth() >> 2) - 30, (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i
                        - getFontHeight(), 0, 0xFF0000);
                CWADraw.drawString(g, "存档", (getWidth() >> 2) - 30, (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i, 0, 0);
            } else {
                CWADraw.drawString(g, "存档", (getWidth() >> 2) - 30, (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i
                        - (getFontHeight() >> 1), 0, 0);
            }
            // Draws one name-and-level pair per party member stored in the row, 90 pixels apart,
            // using the IDs and levels from the odd and even columns.
            for (int k = 0; k < rmsData[i][0]; k++) {
                CWADraw.drawString(g, HeroControl.heroName[rmsData[i][(k << 1) + 1]], (getWidth() >> 2) + k * 90 + 40,
                        (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i - (getFontHeight() + 5), 0, 0);
                CWADraw.drawString(g, "等级:" + rmsData[i][(k << 1) + 2], (getWidth() >> 2) + k * 90 + 40,
                        (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i, 0, 0);
            }
        }
        // Delete buttons appear only on occupied slots, at the same spots isTouchUpDeleteRMS
        // tests.
        for (int i = 0; i < rmsData.length; i++) {
            if (rmsData[i][0] > 0) {
                MenuUI.getInstance().drawButton(g, i, 2, (getWidth() >> 1) + 180,
                        (getHeight() >> 1) - rmsBG.getHeight() + (rmsBG.getHeight() + 20) * i);
            }
        }
        Dialog.getInstance().drawDialog(g);
    }

    /**
     * Handles the save-slot screen in priority order: an open dialog, then the delete prompt, then
     * delete taps, slot entry, return and slot stepping. Entering an empty slot starts a new game
     * through the intro. Entering an occupied one loads it through the shutter.
     */
    private void rmsUpdate() {
        // While a dialog is open it takes all input and the slot screen ignores it.
        if (Dialog.isDrawDialog) {
            Dialog.getInstance().keyDialog();
        } else {
            // Confirm deletes slot rmsIndex. Return cancels with its own sound.
            if (isDeleteRMS) {
                if (isKeyDown(196640) || isTouchUp(475, 189, 50, 50)) {
                    CWAMusicEffect.playSoundEffect(4);
                    deleteGameRMS(rmsIndex);
                    isDeleteRMS = false;
                } else if (isTouchUp(590, 0, 50, 50) || isKeyDown(KEY_BACK)) {
                    CWAMusicEffect.playSoundEffect(5);
                    isDeleteRMS = false;
                }
            } else {
                // A tapped delete button opens the prompt and clears every button's pressed look
                // first.
                if (isTouchUpDeleteRMS(this)) {
                    for(int i = 0;i<MenuUI.isPressedButton.length;i++){
                        MenuUI.isPressedButton[i] = false;
                    }
                    isDeleteRMS = true;
                } else if (isTouchUpEnterRMS(this) || isKeyDown(196640)) {
                    // A party size of 0 marks an empty slot. That path resets the intro counter,
                    // builds the intro sprite, switches the music and enters the CG state.
                    if (rmsData[rmsIndex][0] == 0) {
                        isNewGame = true;
                        isLoadGame = false;
                        CGTimmer = 0;
                        CG_Action = new CWASprActor();
                        CG_Action.initSprite(52, false);
                        getMusic().soundStopAll();
                        getMusic().soundChange(6);

                        setState(GAMESTATE_RUN_CG);
                    } else {
                        isLoadGame = true;
                        isNewGame = false;
                        GameWorld.openShutter(GAMESTATE_LOADGAME);
                    }
                    // Points the store at the chosen slot, so a later saveGameRMS writes into it.
                    gameRMS.setRecordID(rmsIndex);
                } else if (isTouchUp(590, 0, 50, 50) || isKeyDown(KEY_BACK)) {
                    // Returns to the running menu with the cancel sound.
                    CWAMusicEffect.playSoundEffect(5);
                    setState(GAMESTATE_RUN_MENU);
                } else if (isKeyDown(4100)) {
                    // Up and down clamp at the first and last slot rather than wrapping.
                    rmsIndex--;
                    if (rmsIndex < 0) {
                        rmsIndex = 0;
                    }
                } else if (isKeyDown(8448)) {
                    rmsIndex++;
                    if (rmsIndex == rmsData.length) {
                        rmsIndex = rmsData.length - 1;
                    }
                }
            }
        }
    }

    /**
     * A release inside the background's column selects the row whose vertical band contains it.
     * The band for row i runs from h/2 - (1.5 × bgH + 20) + (bgH + 20) × i across bgH pixels.
     * Example: height 360 and bgH 60 give rows 70–130 and 150–210.
     */
    public boolean isTouchUpEnterRMS(CWACommon game) {
        int y = game.getReleasedY();
        // Only the horizontal span of the background counts. The full screen height is accepted
        // here and the rows are tested below.
        if (game.isTouchUp((getWidth() - rmsBG.getWidth()) >> 1, 0, rmsBG.getWidth(), getHeight())) {
            // During a shutter fade the y becomes -1, so no band matches and nothing is entered.
            if (GameWorld.isScreenDark) {
                y = -1;
            }
            // Band limits are exclusive, so a release exactly on an edge selects nothing.
            for (int i = 0; i < rmsData.length; i++) {
                if (y > ((getHeight() >> 1) - ((((rmsBG.getHeight() >> 1) * 3) + 20))+ (rmsBG.getHeight() + 20) * i)
                        && y < ((getHeight() >> 1) - ((((rmsBG.getHeight() >> 1) * 3) + 20)) + (rmsBG.getHeight() + 20)
                                * i + rmsBG.getHeight())) {
                    preRmsIndex = rmsIndex;
                    rmsIndex = i;
                    CWAMusicEffect.playSoundEffect(4);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Tests each row's 72×35 delete button at x 465 and y (bgH + 20) × i + 84. A press lights the
     * button on any row, but a release counts only on an occupied slot, which becomes rmsIndex.
     */
    public boolean isTouchUpDeleteRMS(CWACommon game) {
    	for (int i = 0; i <rmsData.length; i++) {
    		// The pressed look is set on touch-down and cleared when rmsUpdate opens the prompt.
    		if(game.isTouchDown(465, (rmsBG.getHeight() + 20) * i + 84, 72, 35)) {
                MenuUI.isPressedButton[i] = true;
    		}
            // Returns on the first occupied row released over, after playing the selection sound.
            if(rmsData[i][0] >= 1 && game.isTouchUp(465, (rmsBG.getHeight() + 20) * i + 84, 72, 35)) {
               rmsIndex = i;
                CWAMusicEffect.playSoundEffect(3);
				return true;
    		}
		}
		return false;
    }

    /**
     * Draws the settings panel with two volume bars, 45 pixels above and below centre, each with
     * its label and an on/off word read from the media switches.
     */
    public void drawSet(Graphics g) {
        CWADraw.drawImage(g, helpAboutBG, 0, CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1, 3);
        CWADraw.drawImage(g, volumeImg, 0, CWACommon.getWidth() >> 1, (CWACommon.getHeight() >> 1) - 45, 3);
        CWADraw.drawImage(g, volumeImg, 0, CWACommon.getWidth() >> 1, (CWACommon.getHeight() >> 1) + 45, 3);
        CWADraw.drawThickString(g, "音乐:", 185, (CWACommon.getHeight() >> 1) - 60, 18, 0xFFFF00, 0);
        CWADraw.drawThickString(g, "音效:", 185, (CWACommon.getHeight() >> 1) + 30, 18, 0xFFFF00, 0);
        // A switch value of 1 shows one word and any other value shows the other.
        if (CWAMediaControl.getMediaSwitch(CWAMediaControl.MEDIA_BGM) == 1) {
            CWADraw.drawThickString(g, "开启", 315, (CWACommon.getHeight() >> 1) - 60, 18, 0xFFFF00, 0);
        } else {
            CWADraw.drawThickString(g, "关闭", 315, (CWACommon.getHeight() >> 1) - 60, 18, 0xFFFF00, 0);
        }
        if (CWAMediaControl.getMediaSwitch(CWAMediaControl.MEDIA_SFX) == 1) {
            CWADraw.drawThickString(g, "开启", 315, (CWACommon.getHeight() >> 1) + 30, 18, 0xFFFF00, 0);
        } else {
            CWADraw.drawThickString(g, "关闭", 315, (CWACommon.getHeight() >> 1) + 30, 18, 0xFFFF00, 0);
        }
        MenuUI.drawReturn(g);
    }

    /**
     * Confirm or the return touch goes back to the menu and releases the panel image. Touch
     * toggles are still checked on the same frame.
     */
    public void keySet() {
        if (isKeyDown(196640) || isTouchUp(590, 0, 50, 50)) {
            setState(GAMESTATE_RUN_MENU);
            CWAMusicEffect.playSoundEffect(5);
            CWAImageManager.releaseImg(42);
            helpAboutBG = null;
        }
        // The toggles are checked every frame, even the frame this method leaves settings.
        touchSet(this);
    }

    /**
     * Each row has two touch areas that flip the same switch, one for music and one for effects.
     * Toggling music also starts the current track or stops it right away. Toggling effects only
     * flips the switch.
     */
    public void touchSet(CWACommon game) {
        if (game.isTouchDown(234, 106, 51, 51)) {
            getMusic().mediaSwitch(CWAMediaControl.MEDIA_BGM);
            CWAMusicEffect.playSoundEffect(3);
            // Reading the switch after toggling decides whether the change turned music on or off.
            if (CWAMediaControl.getMediaSwitch(CWAMediaControl.MEDIA_BGM) == 1) {
                getMusic().soundPlayInScene(getMusic().getNowIndex());
            } else {
                getMusic().soundStop(CWAMediaControl.MEDIA_BGM);
            }
        } else if (game.isTouchDown(360, 106, 51, 51)) {
            getMusic().mediaSwitch(CWAMediaControl.MEDIA_BGM);
            CWAMusicEffect.playSoundEffect(3);
            if (CWAMediaControl.getMediaSwitch(CWAMediaControl.MEDIA_BGM) == 1) {
                getMusic().soundPlayInScene(getMusic().getNowIndex());
            } else {
                getMusic().soundStop(CWAMediaControl.MEDIA_BGM);
            }
        } else if (game.isTouchDown(234, 198, 51, 51)) {
            // Effects only change their switch, and the click sound plays after the flip.
            getMusic().mediaSwitch(CWAMediaControl.MEDIA_SFX);
            CWAMusicEffect.playSoundEffect(3);
        } else if (game.isTouchDown(360, 198, 51, 51)) {
            getMusic().mediaSwitch(CWAMediaControl.MEDIA_SFX);
            CWAMusicEffect.playSoundEffect(3);
        }
    }

    public void drawHelp(Graphics g) {
    }

    public void keyHelp() {
    }

    public void drawAbout(Graphics g) {
    }

    public void keyAbout() {
    }

    /**
     * Drops the menu images, the menu sprite and MenuUI's buttons. It runs when leaving for
     * gameplay at loading frame 5 and on exit, and initMenu rebuilds them.
     */
    private void mainMenuRelease() {
        rmsBG = null;
        CWAImageManager.releaseImg(701);

        if (_sprMenu != null) {
            _sprMenu.removeSprite();
            _sprMenu = null;
        }
        _imgMenuWords = null;
        _imgMenuArrow = null;
        _imgTuijian = null;
        if (MenuUI.button != null) {
            for (int i = 0; i < MenuUI.button.length; i++) {
                if (MenuUI.button[i] != null) {
                    MenuUI.button[i].removeSprite();
                }
            }
            MenuUI.button = null;
        }
    }
    /**
     * Arrow sprite that points toward the current task target. It is created at loading frame 10
     * and drawn by drawRunScene.
     */
    private CWASprActor tracker;

    /**
     * Turns the arrow toward the task target and draws it at the leader's position plus an offset
     * that depends on its direction.
     */
    private void drawTracker(Graphics g) {
        short dir = getAction();
        // The action is set only when the direction changes, so the arrow's animation does not
        // restart every frame.
        if (tracker.getAction() != dir) {
            tracker.setAction(dir, ANIMATE_REPEAT, true);
        }
        // The leader is worldSprite[followID[0]]. The offsets move the arrow around the hero,
        // depending on which way it points.
        tracker.setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX() + getTrackerOffX(),
                CWADataManager.worldSprite[HeroControl.followID[0]].getActorY() + getTrackerOffY());
        tracker.drawSprite(g);
    }

    /**
     * Angle from the leader to the target stored for the current task and its state.
     */
    private int getDirection() {
        // States from 2 on index coordinate pairs. State 2 reads columns 0 and 1, and state 3
        // reads columns 2 and 3. A state below 2 would give a negative index.
        int taskState = CWADataManager.taskInfo[CWAEventScript.curTask][TASK_STATE] - 2;
        return GameWorld.getDegree(
                GameWorld.trackerXY[CWAEventScript.curTask][taskState << 1] - CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(),
                GameWorld.trackerXY[CWAEventScript.curTask][(taskState << 1) + 1] - CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
    }

    /**
     * Maps the angle to one of eight 45-degree sectors, starting at 22: 22–66 gives 3, 67–111
     * gives 4, and so on through 292–336 giving 1. The remaining 337–21 gives 2.
     */
    private short getAction() {
        // Adding 360 before % 360 turns angles from -360 up into 0–359. Example: -90 becomes 270,
        // which falls in 247–291, action 0.
        int degree = (getDirection() + 360) % 360;
        return (short) (degree >= 22 && degree < 67 ? 3 : (degree >= 67 && degree < 112 ? 4 : (degree >= 112 && degree < 157 ? 5 : (degree >= 157 && degree < 202 ? 6 : (degree >= 202 && degree < 247 ? 7
                : (degree >= 247 && degree < 292 ? 0 : (degree >= 292 && degree < 337 ? 1 : 2)))))));
    }

    /**
     * X offset per arrow action: 0 keeps -5, 1 is 28, 2 is 30, 3 is 23, 4 is 0, 5 is -27, 6 is
     * -40, and any other value is -39.
     */
    private short getTrackerOffX() {
        int i = -5;
        switch (tracker.getAction()) {
        case 0:
            break;

        case 1:
            i = HeroControl.isHeroFly ? 28 : 28;
            break;

        case 2:
            i = HeroControl.isHeroFly ? 30 : 30;
            break;

        case 3:
            i = HeroControl.isHeroFly ? 23 : 23;
            break;

        case 4:
            i = HeroControl.isHeroFly ? 0 : 0;
            break;

        case 5:
            i = HeroControl.isHeroFly ? -27 : -27;
            break;

        case 6:
            i = HeroControl.isHeroFly ? -40 : -40;
            break;
        default:
            i = HeroControl.isHeroFly ? -39 : -39;
            break;
        }
        return (short) i;
    }

    /**
     * Y offset per arrow action. Several actions lift the arrow higher while flying. Example:
     * action 0 uses -127 in flight and -84 on foot.
     */
    private short getTrackerOffY() {
        int i = -70;
        switch (tracker.getAction()) {
        case 0:
            i = HeroControl.isHeroFly ? -127 : -84;
            break;

        case 1:
            i = HeroControl.isHeroFly ? -125 : -75;
            break;

        case 2:
            i = HeroControl.isHeroFly ? -70 : -35;
            break;

        case 3:
            i = HeroControl.isHeroFly ? 13 : 13;
            break;

        case 4:
            i = HeroControl.isHeroFly ? 0 : 5;
            break;

        case 5:
            i = HeroControl.isHeroFly ? 0 : 0;
            break;

        case 6:
            i = HeroControl.isHeroFly ? -70 : -35;
            break;

        default:
            i = HeroControl.isHeroFly ? -130 : -80;
            break;
        }
        return (short) i;
    }

    // Merges a scene sprite's collision box into the map's collision tiles.
    public void checkSceneSpriteCol(CWASprActor sprite, int tileWidth, int tileHeight, int index) {
        // Finds the columns and rows the collision box covers, with the end tile included. It also
        // finds how far the box reaches into its first and last tile. Example: tile 32, colX 40
        // and colW 50 give columns 1–2, startOffX 24 and endOffX 26.
        int start_col = sprite.getColX() / tileWidth;
        int end_col = (sprite.getColX() + sprite.getColW()) / tileWidth;
        int start_row = sprite.getColY() / tileHeight;
        int end_row = (sprite.getColY() + sprite.getColH()) / tileHeight;
        // The start offset is measured from the box edge to the end of its first tile. The end
        // offset is measured from the start of the last tile.
        int startOffX = tileWidth - sprite.getColX() % tileWidth;
        int startOffY = tileHeight - sprite.getColY() % tileHeight;
        int endOffX = (sprite.getColX() + sprite.getColW()) % tileWidth;
        int endOffY = (sprite.getColY() + sprite.getColH()) % tileHeight;
        // Every covered tile gets a type from checkSceneColType. The four flags passed in mark
        // whether the tile is the first or last column or row.
        for (int i = start_col; i <= end_col; i++) {
            for (int j = start_row; j <= end_row; j++) {
                // The threshold is half a tile minus 3. An edge that covers less than that of a
                // border tile marks only that side as blocked. Example: with 32-pixel tiles the
                // threshold is 13.
                int sceneTile = checkSceneColType((tileWidth >> 1) - 3, startOffX, startOffY, endOffX, endOffY, i == start_col, i == end_col, j == start_row, j == end_row);
                int colTile = CWAMap.getInstance().getMapColData(i, j);
                // The result is combined with the tile already there, so overlapping buildings and
                // map collision merge and do not overwrite each other.
                CWAMap.getInstance().setMapColData(i, j, mixTile((short) colTile, (short) sceneTile));
            }
        }
    }

    /**
     * Merges collision for visible building sprites, starting at world sprite index 2. It runs at
     * the last loading step, before checkInitNPC changes any visibility.
     */
    public void setSenceColData() {
        // Starting at 2 leaves out world sprites 0 and 1.
        for (short i = 2; i < CWADataManager.worldSprite.length; i++) {
            if (CWADataManager.worldSprite[i].isVisible() && CWADataManager.worldSprite[i].getActorType() == SPR_TYPE_BIULD) {
                checkSceneSpriteCol(CWADataManager.worldSprite[i], CWAMap.getInstance().getTileWidth(), CWAMap.getInstance().getTileWidth(), i);
            }
        }
    }

    /**
     * Builds a side mask for one covered tile and turns it into a tile type. Bit 0 is the
     * whole-tile default. Bits 4, 2, 3 and 1 mark thin coverage at the right, left, down and up
     * sides. Example: right only gives 17, which becomes 16, the right type. No bits set leaves 1,
     * which becomes a full block.
     */
    private short checkSceneColType(int Width, int startOffX, int startOffY, int endOffX, int endOffY, boolean startSideX, boolean startSideY, boolean endSideX, boolean endSideY) {
        boolean up = false;
        boolean down = false;
        boolean left = false;
        boolean right = false;
        // Bit 0 set means the tile is fully covered until a side bit replaces it.
        int info = 1;
        // Integer division by the threshold is 0 when the offset is below it, meaning the box only
        // slightly enters this tile.
        if ((startOffX / Width) == 0 && startSideX) {
            info |= 1 << 4;
            right = true;
        }
        if ((endOffX / Width) == 0 && startSideY) {
            info |= 1 << 2;
            left = true;
        }
        if ((startOffY / Width) == 0 && endSideX) {
            info |= 1 << 3;
            down = true;
        }
        if ((endOffY / Width) == 0 && endSideY) {
            info |= 1 << 1;
            up = true;
        }
        // Any side bit removes the whole-tile bit, so the result names only the partly covered
        // sides.
        if(up || down || left || right){
            info--;
        }
        // A tile thin in two corner-forming directions loses both bits, leaving 0 and so no
        // collision. Example: up and right give 18 - 18 = 0.
        if (up) {
            if (right) {
                info -= (1 << 4) + (1 << 1);
            } else if (left) {
                info -= (1 << 2) + (1 << 1);
            }
        }
        if (down) {
            if (right) {
                info -= (1 << 4) + (1 << 3);
            } else if (left) {
                info -= (1 << 2) + (1 << 3);
            }
        }
        // Passes the mask with zero tiles. Masks with no matching case, such as up plus down (10),
        // become full blocks.
        return getTileType((short) info, (short) 0, (short) 0);
    }

    /**
     * Combines an existing map tile with a building tile. A map value of -1 takes the building
     * tile as it is. A full block on either side wins, and equal tiles stay. Other pairs go to
     * getTileType as the bit pair of the two values.
     */
    private short mixTile(short mapTile, short sprTile) {
        // -1 marks a map tile with no collision, so the building tile is used as it is.
        if (mapTile != -1) {
            if (mapTile == PYSICAL_LEVEL_BAR || sprTile == PYSICAL_LEVEL_BAR) {
                sprTile = PYSICAL_LEVEL_BAR;
            } else if (mapTile != sprTile) {
                // The bit pair tells getTileType which two tiles meet.
                sprTile = getTileType((short) ((1 << mapTile) | (1 << sprTile)), mapTile, sprTile);
            }
        }
        return sprTile;

    }

    /**
     * Converts either a side mask from checkSceneColType or a tile pair from mixTile into a
     * collision tile. Masks 0 and -1 mean no collision. Single-side and corner masks give their
     * matching types. Listed pairs keep the map tile or take the building tile. Any other key
     * becomes a full block.
     */
    private short getTileType(short tileInfo, short mapTile, short sprTile) {
        // The paired cases below match only the pairs built from tile values 1–8 that mixTile can
        // produce.
        switch (tileInfo) {
        case -1:
        case 0:
            mapTile = -1;
            break;

        case 2:
            mapTile = PYSICAL_LEVEL_UP;
            break;

        case 4:
            mapTile = PYSICAL_LEVEL_LEFT;
            break;

        case 6:
            mapTile = PYSICAL_LEVEL_UPLEFT;
            break;

        case 8:
            mapTile = PYSICAL_LEVEL_DOWN;
            break;

        case 12:
            mapTile = PYSICAL_LEVEL_LEFTDOWN;
            break;

        case 16:
            mapTile = PYSICAL_LEVEL_RIGHT;
            break;

        case 18:
            mapTile = PYSICAL_LEVEL_RIGHTUP;
            break;

        case 24:
            mapTile = PYSICAL_LEVEL_DOWNRIGHT;
            break;

        // For each accepted pair, a map tile in class 2 is kept and any other map tile is replaced
        // by the building tile.
        case (1 << 5) | (1 << 1):
        case (1 << 8) | (1 << 1):
            if (checkTile(mapTile) != 2) {
                mapTile = sprTile;
            }
            break;

        case (1 << 5) | (1 << 2):
        case (1 << 6) | (1 << 2):
            if (checkTile(mapTile) != 2) {
                mapTile = sprTile;
            }
            break;

        case (1 << 6) | (1 << 3):
        case (1 << 7) | (1 << 3):
            if (checkTile(mapTile) != 2) {
                mapTile = sprTile;
            }
            break;

        case (1 << 7) | (1 << 4):
        case (1 << 8) | (1 << 4):
            if (checkTile(mapTile) != 2) {
                mapTile = sprTile;
            }
            break;

        // Unrecognised masks and pairs fall to a full block, so ambiguous combinations stop
        // movement.
        default:
            mapTile = PYSICAL_LEVEL_BAR;
            break;
        }
        return mapTile;
    }

    /**
     * Groups tile values: 1–4 give class 1, 5–8 give class 2, and anything else gives 0.
     */
    private short checkTile(short tile) {
        return (short) (tile > 0 && tile < 5 ? 1 : (tile > 4 && tile < 9 ? 2 : 0));
    }

    /**
     * Removes and clears the five control sprites. The array must not be null here.
     */
    public void releaseSceneControlUI() {
        for (int i = 0; i < sceneControlUI.length; i++) {
            sceneControlUI[i].removeSprite();
            sceneControlUI[i] = null;
        }
        sceneControlUI = null;
    }

    /**
     * Creates only the scene UI and path-finding sprites that are still missing, so repeated loads
     * at step 15 reuse what exists. The path image is fetched together with the destination
     * sprites.
     */
    public void loadSceneControlUI() {
        // Five control sprites share sprite data 61.
        if (sceneControlUI == null) {
            sceneControlUI = new CWASprActor[5];
            for (int i = 0; i < sceneControlUI.length; i++) {
                sceneControlUI[i] = new CWASprActor();
                sceneControlUI[i].initSprite(61, false);
            }
        }
        if (fog == null) {
            fog = new CWASprActor();
            fog.initSprite(3, false);
        }
        if (face == null) {
            face = new CWASprActor();
            face.initSprite(4, false);
        }
        // Path marker and destination sprites are stored on the shared CWAAStar instance, which
        // sceneUpdate and drawScene read.
        if (CWAAStar.getInstance().hand == null) {
            CWAAStar.getInstance().hand = new CWASprActor();
            CWAAStar.getInstance().hand.initSprite(146, false);
        }
        if (CWAAStar.getInstance().face == null) {
            CWAAStar.getInstance().face = new CWASprActor();
            CWAAStar.getInstance().face.initSprite(4, false);
        }
        if (CWAAStar.getInstance().destination == null) {
            CWAAStar.getInstance().destination = new CWASprActor[2];
            for (int i = 0; i < CWAAStar.getInstance().destination.length; i++) {
                CWAAStar.getInstance().destination[i] = new CWASprActor();
                CWAAStar.getInstance().destination[i].initSprite(145, false);
            }
            CWAAStar.getInstance().pathImg = CWAImageManager.getImg(824);
        }
    }

    /**
     * Either MenuUI fills the screen, or the scene is drawn in layers: world, tracker arrow,
     * overlays, dialog, hero HUD, then the two name banners.
     */
    public void drawRunScene(Graphics g) {
        if (MenuUI.isDrawUI) {
            MenuUI.getInstance().render(g);
        } else {
            drawScene(g);
            drawTracker(g);
            fog.drawSprite(g);
            face.drawSprite(g);
            Dialog.getInstance().drawDialog(g);
            HeroControl.getInstance().render(g);
            drawSceneName(g);
            drawShopName(g);
        }
    }

    /**
     * Rolling dialog text, when present, replaces the whole frame. Otherwise an open MenuUI draws
     * instead of the film, or the film layers are drawn.
     */
    public void drawRunFilm(Graphics g) {
        // drawWordsRoll returns false when no rolling text is shown, so the rest of the frame
        // draws only in that case.
        if (!Dialog.getInstance().drawWordsRoll(g)) {
            if (MenuUI.isDrawUI) {
                MenuUI.getInstance().render(g);
            } else {
                // The world is drawn when no colour flash is running and the hero is not shown, or
                // when the current flash entry is -1. Otherwise the event script's timeline
                // picture replaces it.
                if ((CWAEventScript.clorCount == 0 && !CWAEventScript.getInstance().showHero) || CWAEventScript.flashColor[CWAEventScript.clorCount % 2] == -1) {
                    drawScene(g);
                } else {
                    CWAEventScript.getInstance().drawTimeLine(g);
                }
                fog.drawSprite(g);
                face.drawSprite(g);
                Dialog.getInstance().drawOption(g);
                Dialog.getInstance().drawDialog(g);
                drawSceneName(g);
                drawShopName(g);
                CWAEventScript.getInstance().render(g);
            }
        }
    }
    /**
     * Image with three 40×40 cells, fetched in initMenu and drawn by drawTuijian.
     */
    private Image _imgTuijian;

    /**
     * Shop banner, drawn while drawShopNameTime is below dSNT. This method does not advance the
     * counter. initShopName resets it to 0, and loading step 10 sets it back to dSNT.
     */
    private void drawShopName(Graphics g) {
        if (drawShopNameTime < dSNT) {
            // Centred the same way as the scene name, with the whole gap halved because - binds
            // before >>.
            int x = getWidth() - getStrWidth(_shopName) - getFontWidth() >> 1;
            int y = 40 - (getFontHeight() >> 1);
            int width = getStrWidth(_shopName);
            // While the scene-name banner is still up, the shop box is widened by one font height
            // plus 20 pixels.
            CWADraw.drawDialogBG(g, x, y, getFontWidth() + width + (drawSceneNameTime >= dSNT ? 0 : getFontHeight() + 20),
                    CWACommon.getFontHeight() << 1, 175, 1);
            CWADraw.drawString(g, _shopName, getWidth() >> 1, getFontHeight() + 40, 33, 0);
        }
    }

    /**
     * Confirm or the touch at 480,310 returns to the menu and keeps the background image. Back or
     * the return touch also releases it. Up and down move the selected line and scroll the page,
     * and drag input is always checked afterwards.
     */
    private void keyHelpAbout(CWACommon common) {
        // Leaves the pager without freeing helpAboutBG, so the next help or about screen can reuse
        // it.
        if (common.isKeyDown(196640) || common.isTouchUp(480, 310, 50, 50)) {
            setState(GAMESTATE_RUN_MENU);
        } else if (common.isKeyDown(KEY_BACK) || common.isTouchUp(590, 0, 50, 50)) {
            setState(GAMESTATE_RUN_MENU);
            CWAMusicEffect.playSoundEffect(5);
            CWAImageManager.releaseImg(42);
            helpAboutBG = null;
        } else if (common.isKeyDown(8448)) {
            // Down clamps at the last line, then beginIndexUpdate scrolls the page if the
            // selection moved past its middle.
            index++;
            if (index >= helpAboutStr.length) {
                index = helpAboutStr.length - 1;
            }
            beginIndexUpdate(shownum, helpAboutStr.length, index, true);
        } else if (common.isKeyDown(4100)) {
            index--;
            if (index <= 0) {
                index = 0;
            }
            beginIndexUpdate(shownum, helpAboutStr.length, index, false);
        }
        touchHelpAbout(common);
    }
    /**
     * True while a drag that started on the scroll thumb is in progress.
     */
    private boolean touchHelp = false;
    /**
     * First line shown on the current page.
     */
    private int beginIndex = 0;

    public void touchHelpAbout(CWACommon common) {
        // A drag starts only on the thumb's 40×51 area and only when the text overflows the page.
        if (common.isTouchDown(450, index * 200 / helpAboutStr.length + 69, 40, 51) && helpAboutStr.length > maxShowNum) {
            touchHelp = true;
        } else if (touchHelp && common.isTouchDragged(0, 0, getWidth(), getHeight())) {
            if (common.getDraggedY() < 69) {
                common.setDraggedY(69);
            }
            if (common.getDraggedY() > 265) {
                common.setDraggedY(265);
            }
            // Maps the clamped drag position onto line numbers, using integer division.
            index = (getDraggedY() - 79) * (helpAboutStr.length - 1) / 176;
            if (index >= helpAboutStr.length) {
                index = helpAboutStr.length - 1;
            }
            // The page follows the selected line while dragging and again on release.
            beginIndex = getBeginIndex(index);
        } else if (touchHelp && common.isTouchUp(0, 0, getWidth(), getHeight())) {
            touchHelp = false;
            beginIndex = getBeginIndex(index);
        }
    }

    private int getBeginIndex(int index) {
        // Text that fits on one page, or a line in the first half page, always starts at 0.
        if (helpAboutStr.length <= shownum || index < (shownum + 1) >> 1) {
            return 0;
        }
        // Near the end the page is fixed to the last shownum lines. Elsewhere the selected line
        // sits shownum / 2 lines below the top.
        return index > helpAboutStr.length - ((shownum + 1) >> 1) ? helpAboutStr.length - shownum : index - (shownum >> 1);
    }

    /**
     * Dims the screen, draws the panel and shownum lines from beginIndex one font height apart,
     * starting at y 60. Type 0 (help) aligns them left at a quarter of the width. Other types
     * centre them.
     */
    public void drawHelpAbout(Graphics g, int type) {
        CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 127);
        CWADraw.drawImage(g, helpAboutBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
        // The loop is bounded by shownum, so helpAboutStr must have at least beginIndex + shownum
        // entries. The scroll logic keeps beginIndex within that range.
        for (int i = beginIndex; i < shownum + beginIndex; i++) {
            if (type == 0) {
                CWADraw.drawString(g, helpAboutStr[i], getWidth() >> 2, getFontHeight() * (i - beginIndex) + 60, 20, 0);
            } else {
                CWADraw.drawString(g, helpAboutStr[i], getWidth() >> 1, getFontHeight() * (i - beginIndex) + 60, 17, 0);
            }
        }
        // The scroll bar appears only when the text has more lines than one page holds.
        if (helpAboutStr.length > maxShowNum) {
            CWADraw.drawScrollBar(g, (getWidth() >> 1) + 150, 60, 226, helpAboutStr.length > maxShowNum ? helpAboutStr.length : maxShowNum, index);
        }
        MenuUI.drawReturn(g);
    }

    /**
     * Resets the pager to the top of the given text. The page size comes from the font: 240 /
     * fontHeight lines, for example 12 lines at 20 pixels. The images that help and settings draw
     * are also fetched.
     */
    public void initHelpAbout(String[] str) {
        // 240 pixels is the text area the page fills.
        maxShowNum = 240 / getFontHeight();
        helpAboutStr = str;
        index = 0;
        beginIndex = 0;
        // Short text shows all its lines and longer text shows one page.
        shownum = str.length > maxShowNum ? maxShowNum : str.length;
        helpAboutBG = CWAImageManager.getImg(42);
        volumeImg = CWAImageManager.getImg(424);
    }

    /**
     * Scrolls one step at a time for key moves. Going down, the page advances until the selection
     * is no more than half a page from the top, but only away from the end. Going up works the
     * same way in reverse. Example: an 11-line page, 30 lines and selection 8 give a start of 3.
     */
    private void beginIndexUpdate(int showCount, int max, int cur, boolean isadd) {
        // Half the page height in lines, rounded down. For an 11-line page this is 5.
        int _tmp = (showCount - 1) >> 1;
        if (isadd && ((cur + (showCount >> 1)) < max) && cur > _tmp) {
            // Moves the page start just far enough that the selection sits at the half-page mark.
            while ((cur - _tmp) > beginIndex) {
                beginIndex++;
            }
        }
        // Scrolls back only while the selection is not in the last half page, so the end page
        // stays full.
        if (!isadd && ((cur + _tmp + 1) < max) && (cur + 1 > _tmp)) {
            while ((cur - _tmp) < beginIndex) {
                beginIndex--;
            }
        }
    }

	/**
	 * Draws the image's three 40×40 cells in a row, spaced by the image height plus gap. With x
	 * 430, gap 20 and the centred anchor from drawRunMenu, the cells cover x 410–450, 470–510 and
	 * 530–570 and y 310–350, the three touch areas keyMenu tests.
	 */
	public void drawTuijian(Graphics g, int x, int y, int gap, int anchor) {
        // The source x of each cell is 0, 40 and 80, and the destination steps by one cell height
        // plus gap.
        g.drawRegion(_imgTuijian, 0, 0, 40, 40, 0, x, y, anchor);
        g.drawRegion(_imgTuijian, 40, 0, 40, 40, 0, x + _imgTuijian.getHeight() + gap, y, anchor);
        g.drawRegion(_imgTuijian, 80, 0, 40, 40, 0, x + ((_imgTuijian.getHeight() + gap) << 1), y, anchor);
    }

}
