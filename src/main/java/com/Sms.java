/*
 * Runs the in-game purchase screen: a list of paid items, a scrolling description panel, and the
 * sending, success, failure and already-owned prompts, all drawn over the screen the player came
 * from. interSmsPage is the entry point. It fills smsArray with the item ids for the calling page,
 * records the game state to return to in _persmsPage and, for single-item pages, starts the
 * external payment agent at once. update and render then run each frame, and both branch on the
 * shared static smsState. The static smsIdIndex counters record purchases per item id and mark
 * permanent unlocks with -100. shoppingSuccess and shoppingFailed move the screen into its result
 * states, and a completed first purchase grants the item's reward.
 */
package com;

import android.util.Log;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.argtfuqian.FuQianInterfaceAgent;
import com.cwa.xcj.XCJActivity;
import com.example.smalitest.HdkLogUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Screen object whose per-frame hooks are update and render; nearly all state is static, so the
 * instance from getInstance and the static entry points share the same data.
 */
public class Sms extends CWACommon implements CWAGlobal {

	// 开启图标的Index
	public static final byte smsFlyerId = 1;
	/**
	 * Item ids are the values stored in smsArray and index smsMenuStr, smsCount, smsCost and
	 * smsIdIndex.
	 */
	public static final byte smsOpenBoxId = 2;
	public static final byte smsSceneId = 0;
	public static final byte smsKillEnemyId = 5;
	public static final byte smsReliveId = 6;
	public static final byte smsLvUp3Id = 3;
	public static final byte smsGetMoney5Id = 4;

	// 传进参数的起始索引
	public static final byte isRightShopPage = 1;
	/**
	 * Page codes for interSmsPage; only isRightShopPage (1) shows the item list, and each negative
	 * code handled there opens a one-item page.
	 */
	public static final byte isFlyerPage = -1;
	public static final byte isRelivePage = -2;
	public static final byte isNowSavePage = -3;
	public static final byte isOpenBoxPage = -4;
	public static final byte isScenePage = -5;
	public static final byte isCheatWinPage = -7;
	public static final byte isMoneyPage = -6;
	public static final byte isRemoveEquLvPage = -8;
	public static final byte isBagShopPage = -9;
	public static final byte isLvLockPage = -10;

	public static final byte isScene2Page = -11;
	public static final byte isFlintPage = -12;

	/**
	 * Values of smsState: SEND_UPDATE shows the item list, SEND_NONE the description and confirm
	 * panel, SEND_ING waits for the payment result, and the rest show a result message.
	 */
	private static final byte SEND_ING = -1;
	private static final byte SEND_SUCCEED = -2;
	private static final byte SEND_FAIL = -3;
	private static final byte SEND_ALREADY = -4;
	private static final byte SEND_UPDATE = 99;
	private static final byte SEND_NONE = 0;
	/**
	 * Game state that was active before interSmsPage switched to this screen; leaving restores it,
	 * and render uses it to choose the background.
	 */
	private static byte _persmsPage;

	public static boolean freeFlink;
	public static boolean freePackege;

	private static String smsNo = "10086";
	private static String smsText = "10086";

	/**
	 * Titles indexed by item id, not by list position.
	 */
	private static final String[] smsMenuStr = { "正版激活", "御剑飞行", "极品宝箱",
			"连升5级", "金石大礼包", "翻天覆地", "原地复活" };

	public static boolean isSmsMenu = false;
	/**
	 * Item ids offered on the current page; smsArrayIndex is the selected position in it.
	 */
	public static byte[] smsArray = new byte[1];
	private static int smsArrayIndex = 0;
	/**
	 * Set only by the money page: the first confirm press just clears it, hiding the low-money
	 * prompt, and a second press sends.
	 */
	private static boolean isSecondConfirm = false;

	private static int smsPrice = 2;
	/**
	 * Total price per item id; sendNum(id) = smsCost[id] / smsPrice, so with both at 2 every item
	 * needs one message.
	 */
	public static byte[] smsCost = { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2 };
	public static int smsState = SEND_UPDATE;
	public static final byte MAX_SMS = 16;
	/**
	 * Purchase counter per item id; a value of -100 or lower marks a permanent unlock, which is
	 * what checkPay tests.
	 */
	public static byte[] smsIdIndex = new byte[MAX_SMS];

	/**
	 * Wrapped rows of the description panel (50 at most); smsIntro_row counts filled rows,
	 * curSmsIntroIndex is the first visible row and smsIntro_pageRowNum the rows that fit.
	 */
	private static char[][] smsIntro = new char[50][];
	private static String[] smsItemStr;
	private static String smsInfo;
	private static byte curSmsIntroIndex = 0;
	private static short smsIntro_width;
	private static byte smsIntro_row;
	private static int smsPage;
	private static byte smsIntro_pageRowNum;
	private static String promptStr = "";
	/**
	 * Characters per description row for two-thirds of the screen; for example, width 640 and font
	 * width 20 give (213 << 1) / 20 = 21.
	 */
	private static int widthLen = (CWACommon.getWidth() / 3 << 1)
			/ CWACommon.getFontWidth();
	private static int curRow = 0;
	private static Sms smsSend;
	/**
	 * True when the purchase started from the item list, so closing its result returns to the list
	 * instead of leaving the screen.
	 */
	private boolean returnUpdate = false;

	public static Sms getInstance() {
		if (smsSend == null) {
			smsSend = new Sms();
		}
		return smsSend;
	}

	/**
	 * Maps a page code and list position to the index passed to the payment agent; unmatched pairs
	 * give 0. For example, (isRelivePage, 0) gives 6, and the flyer and open-box pages give 2 and
	 * 3, the same as their slots in the shop list.
	 */
	private static int hdkGetIndex(int smspage, int smsindex) {
		Log.d("hdk", "smspage=" + smspage + " smsindex=" + smsindex);
		int index = 0;

		if ((smspage == isScenePage) && (smsindex == 0)) {
			index = 0;
		} else if ((smspage == isCheatWinPage) && (smsindex == 0)) {
			index = 1;
		} else if ((smspage == isRightShopPage) && (smsindex == 0)) {
			index = 2;
		} else if ((smspage == isRightShopPage) && (smsindex == 1)) {
			index = 3;
		} else if ((smspage == isRightShopPage) && (smsindex == 2)) {
			index = 4;
		} else if ((smspage == isRightShopPage) && (smsindex == 3)) {
			index = 5;
		} else if ((smspage == isFlyerPage) && (smsindex == 0)) {
			index = 2;
		} else if ((smspage == isOpenBoxPage) && (smsindex == 0)) {
			index = 3;
		} else if ((smspage == isRelivePage) && (smsindex == 0)) {
			index = 6;
		}
		return index;
	}

	public static int[] smsCount = { 1, 4, 4, 2, 3, 5, 5 };// 购买数目
	public static short smsMoney = 0;

	@Override
	public void update() {

		// Input is read only while onListen is set, and an open Dialog takes the keys before any
		// purchase state does.
		if (onListen) {
			getKey();
			// 弹出框是否显示
			if (Dialog.isDrawDialog) {
				Dialog.getInstance().keyDialog();
			} else {
				switch (smsState) {
				case SEND_UPDATE:
					if (isKeyDown(4096)) {
						// 按键向上
						smsArrayIndex--;
						// Up and down wrap around the list ends.
						if (smsArrayIndex < 0) {
							smsArrayIndex = smsArray.length - 1;
						}
					} else if (isKeyDown(8192)) {
						// 按键向下
						smsArrayIndex++;
						if (smsArrayIndex >= smsArray.length) {
							smsArrayIndex = 0;
						}
					} else if (isKeyDown(196640) || isTouchSendUpdate()) {
						// 点击某一项
						getSmsCont();
						// Marks a list-started purchase so the result screens return to the list.
						returnUpdate = true;
						// The flyer item is refused with a dialog while CWAEventScript.flySmsOn is
						// set.
						if (smsArray[smsArrayIndex] == smsFlyerId
								&& CWAEventScript.flySmsOn) {
							// 功能未开启
							Dialog.getInstance().initDialog((byte) 3, "功能未开启");
							Dialog.getInstance().setGame(getInstance());
						} else {
							// 判断兑换功能是否已经开启
							if (checkPay(smsArray[smsArrayIndex])) {
								smsState = SEND_ALREADY;
								// The already-owned prompt is two rows tall, and the confirm hit
								// box is placed from this row count.
								smsIntro_pageRowNum = 2;
							} else {
								// The page is passed as 1 here, so list positions 0 to 3 map to
								// agent indexes 2 to 5.
								FuQianInterfaceAgent.StartWeb(XCJActivity.getInstance(), hdkGetIndex(1, smsArrayIndex));
							}
						}
					} else if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
						// 返回
						CWAMusicEffect.playSoundEffect(5);
						// Back leaves to the stored previous state.
						GameManager.getInstance().setState(Sms._persmsPage);
						returnUpdate = false;
					}
					break;
				case SEND_SUCCEED:
					// 发送成功
					if (isKeyDown(131072)
							|| isTouchUp((CWACommon.getWidth() - 50), 0, 50, 50)
							|| isTouchUp(
									(CWACommon.getWidth() + (CWACommon.getWidth() / 3 << 1) >> 1) - 35,
									(CWACommon.getHeight() + (smsIntro_pageRowNum + 1)
											* (CWACommon.getFontHeight() + 5) >> 1) - 35,
									50, 50)) {
						CWAMusicEffect.playSoundEffect(4);
						smsState = SEND_UPDATE;
						// Only a purchase from a single-item page leaves the screen and applies
						// its effect; smsArray[0] is that page's only item.
						if (!returnUpdate) {
							GameManager.getInstance().setState(
									Sms._persmsPage);
							if (smsArray[0] == smsSceneId) {
								// 触发剧情
								CWAEventScript.getInstance().runSceneScript();
							} else if (smsArray[0] == smsReliveId) {
								GameBattle.getInstance().initReliveHero();
								// Uses one of item 823, the item that shoppingSuccess grants two
								// of for the relive purchase.
								HeroControl.removeItem(823, 1, -1);
							} else if (smsArray[0] == smsKillEnemyId) {
								GameBattle.getInstance().initKill();
							}
						} else
							returnUpdate = false;
					}
					break;
				case SEND_FAIL:
					// 发送失败，提示再试
					if (isKeyDown(131072)
							|| isTouchUp(
									(CWACommon.getWidth() + (CWACommon.getWidth() / 3 << 1) >> 1) - 35,
									(CWACommon.getHeight() + (smsIntro_pageRowNum + 1)
											* (CWACommon.getFontHeight() + 5) >> 1) - 35,
									50, 50)
							|| isKeyDown(262144)
							|| isTouchUp((CWACommon.getWidth() - 50), 0, 50, 50)) {
						CWAMusicEffect.playSoundEffect(5);
						smsState = SEND_UPDATE;
						if (!returnUpdate) {
							GameManager.getInstance().setState(
									Sms._persmsPage);
							// A failed scene purchase resumes the story with runScript, while
							// success runs runSceneScript.
							if (smsArray[0] == smsSceneId) {
								// 触发剧情
								CWAEventScript.getInstance().runScript();
							}
						} else
							returnUpdate = false;
					}
					break;
				case SEND_ALREADY:
					// 已经开启某项
					if (isKeyDown(196640)
							|| isTouchUp(
									(CWACommon.getWidth() + (CWACommon.getWidth() / 3 << 1) >> 1) - 35,
									(CWACommon.getHeight() + (smsIntro_pageRowNum + 1)
											* (CWACommon.getFontHeight() + 5) >> 1) - 35,
									50, 50)
							|| isKeyDown(262144)
							|| isTouchUp((CWACommon.getWidth() - 50), 0, 50, 50)) {
						// Confirm or back simply returns to the item list.
						CWAMusicEffect.playSoundEffect(3);
						smsState = SEND_UPDATE;
					}
					break;
				case SEND_NONE:
					// 发送界面UI:触摸翻页及确认/取消
					if (isTouchDown((CWACommon.getWidth() - 40) >> 1, 0, 40, 20)) {
						this.isTouchDown = 1;
					} else if (isTouchDown((CWACommon.getWidth() - 40) >> 1,
							CWACommon.getHeight() - 20, 40, 20)) {
						this.isTouchDown = 2;
					} else if (isTouchDown(0, 0, CWACommon.getWidth(), CWACommon.getHeight())) {
						// Any other touch records the press Y and the first visible row as the
						// base for dragging.
						touchDownY = getPressedY();
						draggedY = curSmsIntroIndex;
					} else if (smsIntro_pageRowNum < smsIntro_row
							&& isTouchDragged(0, 0, CWACommon.getWidth(), CWACommon.getHeight())) {
						// 拖动翻页
						curSmsIntroIndex = (byte) (draggedY + (touchDownY - getDraggedY())
								/ CWACommon.getFontHeight());
						// Drags move one row per font height; with a 20 px font, dragging 45 px
						// upward from row 3 gives 3 + 45 / 20 = 5, which is then clamped to 0
						// through smsIntro_row - smsIntro_pageRowNum.
						if (curSmsIntroIndex < 0) {
							curSmsIntroIndex = 0;
						}
						if (curSmsIntroIndex > smsIntro_row - smsIntro_pageRowNum) {
							curSmsIntroIndex = (byte) (smsIntro_row - smsIntro_pageRowNum);
						}
					} else {
						// Scrolling happens only when the text has more rows than fit on the page.
						if (isKeyDown(4096) || isKeyHold(4096) || this.isTouchDown == 1) {
							// 向上翻
							if (smsIntro_pageRowNum < smsIntro_row && curSmsIntroIndex > 0) {
								curSmsIntroIndex--;
							}
						} else if (isKeyDown(8192) || isKeyHold(8192) || this.isTouchDown == 2) {
							// 向下翻
							if (smsIntro_pageRowNum < smsIntro_row
									&& curSmsIntroIndex < smsIntro_row - smsIntro_pageRowNum) {
								curSmsIntroIndex++;
							}
						} else if (isKeyDown(131072)
								|| isTouchUp(
										(CWACommon.getWidth() + (CWACommon.getWidth() / 3 << 1) >> 1) - 35,
										(CWACommon.getHeight() + (smsIntro_pageRowNum + 1)
												* (CWACommon.getFontHeight() + 5) >> 1) - 35,
										50, 50)) {
							// 确认
							CWAMusicEffect.playSoundEffect(4);
							// On the money page, the first confirm press only dismisses the
							// low-money prompt.
							if (isSecondConfirm) {
								isSecondConfirm = false;
							} else {
								// Sending starts at the top of the text for the next time the
								// panel opens.
								sendNow();
								curSmsIntroIndex = 0;
							}
						} else if (isKeyDown(262144)
								|| isTouchUp((CWACommon.getWidth() - 50), 0, 50, 50)) {
							// 取消
							CWAMusicEffect.playSoundEffect(5);
							if (isSecondConfirm) {
								isSecondConfirm = false;
							}
							curSmsIntroIndex = 0;
							smsState = SEND_UPDATE;
							// Cancelling a scene purchase always leaves and resumes the script,
							// even when it started from the list.
							if (smsArray[0] == smsSceneId) {
								GameManager.getInstance().setState(Sms._persmsPage);
								CWAEventScript.getInstance().runScript();
							} else {
								if (!returnUpdate) {
									GameManager.getInstance().setState(Sms._persmsPage);
								} else
									returnUpdate = false;
							}
						}
						// The scroll-button flag and the drag base are cleared after touch frames,
						// so every press starts fresh.
						if (isTouchScreen()) {
							this.isTouchDown = 0;
							touchDownY = -1;
							draggedY = -1;
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Hit-tests the menu rows with 140x40 boxes laid 60 px apart; with 4 items and height 480, row
	 * 0 spans y 120 to 160, around its drawn centre at 140, and a hit also selects that row.
	 */
	private boolean isTouchSendUpdate() {
		for (int i = 0; i < smsArray.length; i++) {

			if (isTouchUp(
					(CWACommon.getWidth() >> 1) - 70,
					(CWACommon.getHeight() - smsArray.length * 60 + 20 >> 1)
							+ i * 60 - 10, 140, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				smsArrayIndex = i;
				return true;
			}
		}
		return false;

	}

	public boolean forHolo = false;

	private int touchDownY = -1;
	private int draggedY = -1;
	private int isTouchDown = 0;

	@Override
	public void render(Graphics g) {
		// 显示原来场景

		if (Sms._persmsPage == 17) {
			GameManager.getInstance().drawRunFilm(g);
		} else {
			HdkLogUtils.printObjLogs("11111", "render---_persmsPage!=17");
			if (Sms._persmsPage == 10) {
				GameBattle.getInstance().render(g);
			} else {
				HdkLogUtils.printObjLogs("11111", "render---_persmsPage!=17&!=10");
				GameManager.getInstance().drawRunScene(g);
			}
		}

		// 覆盖透明背景色
		CWADraw.fillARGB(g, 0, 0, CWACommon.getWidth(), CWACommon.getHeight(),
				0, 0x8f);
		// 子项介绍UI
		if (smsState == SEND_UPDATE) {
			HdkLogUtils.printObjLogs("11111", "render---smsState=99");
			// The list background image is loaded once and then kept in GameManager's field.
			if (GameManager.getInstance().helpAboutBG == null) {
				GameManager.getInstance().helpAboutBG = CWAImageManager
						.getImg(42);
			}
			CWADraw.drawImage(g, GameManager.getInstance().helpAboutBG, 0,
					CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1,
					3);
		} else {
			HdkLogUtils.printObjLogs("11111", "render---smsState!=99");
			int pointX = (CWACommon.getWidth() - (CWACommon.getWidth() / 3 << 1) >> 1);
			int pointY = (CWACommon.getHeight() - (smsIntro_pageRowNum + 1)
					* (CWACommon.getFontHeight() + 5) >> 1);
			int sizeX = (CWACommon.getWidth() / 3 << 1);
			int sizeY = ((smsIntro_pageRowNum + 1) * (CWACommon
					.getFontHeight() + 5));

			if (smsState != SEND_ING) {
				int buttonX = (CWACommon.getWidth() + (CWACommon.getWidth() / 3 << 1) >> 1) - 10;
				int buttonY = (CWACommon.getHeight() + (smsIntro_pageRowNum + 1)
						* (CWACommon.getFontHeight() + 5) >> 1) - 10;
			}
		}
		HdkLogUtils.printObjLogs("11111", "render---smsState=-1");
		switch (smsState) {

		case SEND_ING:
			CWADraw.drawString(g, "正在发送中...", CWACommon.getWidth() >> 1,
					CWACommon.getHeight() >> 1, 17, 0x0);
			break;
		case SEND_SUCCEED:
			// The permanent unlocks (flyer, open box, scene) add two lines saying they stay free
			// after a new game.
			if (!(smsArray[smsArrayIndex] == smsFlyerId
					|| smsArray[smsArrayIndex] == smsOpenBoxId || smsArray[smsArrayIndex] == smsSceneId)) {
				CWADraw.drawString(g, "购买成功!", CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 1)
								- (CWACommon.getFontHeight()),
						17, 0xff00);
				CWADraw.drawString(g, "已保存数据", CWACommon.getWidth() >> 1,
						CWACommon.getHeight() >> 1, 17, 0xff0000);
			} else {
				CWADraw.drawString(g, "购买成功!", CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 1)
								- (CWACommon.getFontHeight() << 1),
						17, 0xff00);
				CWADraw.drawString(g, "已保存数据", CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 1)
								- (CWACommon.getFontHeight()),
						17, 0xff0000);
				CWADraw.drawString(g, "新游戏后,此功能", CWACommon.getWidth() >> 1,
						CWACommon.getHeight() >> 1, 17, 0x0);
				CWADraw.drawString(g, "不再要求付费!", CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 1)
								+ (CWACommon.getFontHeight()), 17, 0x0);
			}
			break;
		case SEND_FAIL:
			// 发送失败，提示再试
			CWADraw.drawString(g, "发送失败!", CWACommon.getWidth() >> 1,
					(CWACommon.getHeight() >> 1) - (getFontHeight()), 17, 0);
			CWADraw.drawString(g, "请重新发送!", CWACommon.getWidth() >> 1,
					(CWACommon.getHeight() >> 1), 17, 0);
			break;
		case SEND_ALREADY:
			// 该功能已经开启
			CWADraw.drawString(g, "此功能已经开启", CWACommon.getWidth() >> 1,
					(CWACommon.getHeight() >> 1) - (CWACommon.getFontHeight())
							- 0, 17,
					0xff0000);
			CWADraw.drawString(g, "无需重复购买", CWACommon.getWidth() >> 1,
					(CWACommon.getHeight() >> 1), 17, 0xff0000);
			break;
		case SEND_NONE:
			// While the money page awaits its first confirm, only the low-money question is drawn.
			if (isSecondConfirm) {
				drawSecondConfirm(g);
			} else {
				HdkLogUtils.printObjLogs("11111", "render---sswitch_1");
			}
			break;
		case SEND_UPDATE:
			// Rows are centred vertically 60 px apart; with 4 items and height 480 the first row
			// is at (480 - 240 + 40) >> 1 = 140, the next ones at 200, 260 and 320.
			for (int i = 0; i < smsArray.length; i += 1) {

				MenuUI.getInstance().darwSysMenuUNCh(
						g,
						CWACommon.getWidth() >> 1,
						(CWACommon.getHeight()
								- ((smsArray.length) * 60)
								+ 40
								>> 1)
								+ i
								* 60,
						3);

				CWADraw.drawThickString(
						g,
						smsMenuStr[smsArray[i]],
						CWACommon.getWidth() >> 1,
						(CWACommon.getHeight()
								- ((smsArray.length) * 60)
								+ 40
								>> 1)
								+ i
								* 60
								- (CWACommon.getFontHeight() >> 1),
						17, 0xffffff, 0x0);
				HdkLogUtils.printObjLogs("11111", "render---sswitch_0");
			}
			break;
		default:
			break;
		}
		// 返回普通按钮

		MenuUI.drawReturn(g);

		// The dialog is drawn last so that it covers the menu.
		Dialog.getInstance().drawDialog(g);
	}

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public void release() {

	}

	/**
	 * 进入支付页面
	 * 
	 * @param page
	 */
	public static void interSmsPage(int page) {
		HdkLogUtils.printIntLogs("interSmsPage", page);
		smsPage = page;
		smsArrayIndex = 0;
		// Page codes without a case keep the previous smsArray.
		switch (smsPage) {
		case Sms.isRightShopPage:
			smsArray = new byte[] { smsFlyerId, smsOpenBoxId, smsLvUp3Id,
					smsGetMoney5Id };
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_1");
			break;
		case Sms.isCheatWinPage:
			smsArray = new byte[1];
			smsArray[0] = smsKillEnemyId;
			getSmsCont();
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_7");
			break;

		case Sms.isScenePage:
			// A new byte[1] is zero-filled, so the scene page's only item is smsSceneId (0).
			smsArray = new byte[1];
			getSmsCont();
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_6");
			break;
		case Sms.isRelivePage:
			smsArray = new byte[1];
			smsArray[0] = smsReliveId;
			getSmsCont();
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_4");
			break;
		case Sms.isMoneyPage:
			isSecondConfirm = true;
			smsArray = new byte[1];
			smsArray[0] = smsGetMoney5Id;
			getSmsCont();
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_2");
			break;
		case Sms.isFlyerPage:
			smsArray = new byte[1];
			smsArray[0] = smsFlyerId;
			getSmsCont();
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_3");
			break;
		case Sms.isOpenBoxPage:
			smsArray = new byte[1];
			smsArray[0] = smsOpenBoxId;
			getSmsCont();
			HdkLogUtils.printObjLogs("interSmsPage", "pswitch_5");
			break;

		}
		// The previous state is kept only if it was not this screen's own state 20, so reopening
		// from here keeps the real return target.
		GameManager.getInstance().setState((byte) 20);
		if (GameManager.getInstance().getPreState() != 20) {
			Sms._persmsPage = GameManager.getInstance().getPreState();
		}

		// Single-item pages skip the list: the confirm panel state is set here after getSmsCont
		// has reset it, and the agent starts at once.
		if (smsPage != 1) {
			smsState = SEND_NONE;
			FuQianInterfaceAgent.StartWeb(XCJActivity.getInstance(),
					hdkGetIndex(smsPage, smsArrayIndex));
		}

	}

	/**
	 * Loads the selected item's description, then resets state and price and rebuilds the wrapped
	 * panel; smsArrayIndex must point to a valid slot in smsArray.
	 */
	private static void getSmsCont() {

		HdkLogUtils.printIntLogs("getSmsCont", smsArrayIndex);
		int count = smsCount[smsArray[smsArrayIndex]];
		switch (smsArray[smsArrayIndex]) {

		case 0:
			smsItemStr = new String[] { "婉青妹妹的命运将会如何？穿越的你又将面对怎样的冒险？ 开启所有剧情与关卡，美女神兽由你做主！(新游戏后,此功能不再要求付费) " };
			break;
		case smsFlyerId:
			smsItemStr = new String[] { "御剑飞行，提升移动速度100%，不遇敌人，想去哪里去哪里！ " };
			break;
		case 2:
			smsItemStr = new String[] { "开启所有极品宝箱，内含终极极品套装！ " };
			break;
		case smsLvUp3Id:
			smsItemStr = new String[] { "包含离队角色，全体角色连升5级。 " };
			break;
		case smsGetMoney5Id:
			smsItemStr = new String[] { "金钱不够了吗？50000金钱+500星石+所有材料各一个+所有丹药各一个,想买什么买什么！想炼什么炼什么！ " };
			break;
		case smsKillEnemyId:
			smsItemStr = new String[] { "没有地覆丹了吗？给你两颗,一颗便可直接消灭所有敌人！ " };
			break;
		case smsReliveId:
			smsItemStr = new String[] { "没有还阳丹了吗？给你两颗，一颗便可全体满血复活！ " };
			break;
		}
		// checkSmsCode sets smsState back to SEND_UPDATE, so callers that need another state set
		// it afterwards.
		checkSmsCode();
		checkSmsInfo();

	}

	/**
	 * 重置发送状态与单价
	 */
	private static void checkSmsCode() {
		smsState = SEND_UPDATE;
		smsPrice = 2;
	}

	/**
	 * 判断发送什么短信
	 */
	private static void checkSmsInfo() {
		// First-time text applies when no messages are pending in the current round.
		if (firstSend()) {
			smsInfo = "购买此功能，" + "购买此功能，".replace("\n", ",")
					+ "?";
		} else {
			// Progress text: with smsCost 6 and smsPrice 2 and one message sent, it reads "sent 1,
			// 2 more".
			smsInfo = "你已成功发送" + sendNum() + "条，还需发送"
					+ (sendNum(smsArray[smsArrayIndex]) - sendNum()) + "条。"
					+ smsPrice + "元/条(不含通信费)，是否发送？ ";
		}
		initSmsIfo();
	}

	/**
	 * 根据价格取得需要发送的数量
	 * 
	 * @param index
	 * @return
	 */
	private static int sendNum(int index) {
		// smsPrice is only ever set to 2 here, so this integer division is never by zero.
		return smsCost[index] / smsPrice;
	}

	private static int sendPirce(int index) {
		return smsCost[index];
	}

	/**
	 * 取发送次数
	 * 
	 * @return
	 */
	private static int sendNum() {
		// Messages already sent toward the current purchase: negative counters (unlocks) and
		// zero-message items give 0, otherwise the counter modulo the messages needed; with one
		// message needed it is always 0.
		return smsIdIndex[smsArray[smsArrayIndex]] < 0 ? 0
				: sendNum(smsArray[smsArrayIndex]) <= 0 ? 0
						: smsIdIndex[smsArray[smsArrayIndex]]
								% sendNum(smsArray[smsArrayIndex]);
	}

	/**
	 * 判断是否首次发送
	 * 
	 * @return
	 */
	private static boolean firstSend() {
		return sendNum() == 0;
	}

	/**
	 * 判断兑换功能是否已经开启
	 * 
	 * @param index
	 * @return
	 */
	public static boolean checkPay(int index) {
		// Unlocked items are those whose counter shoppingSuccess has set to -100.
		return (smsIdIndex[index] <= -100) ? true : false;
	}

	/**
	 * 购买信息
	 */
	private static void initSmsIfo() {
		// Rebuilds the panel from row 0: the optional prompt, then the description wrapped by
		// character count, then the purchase text wrapped by pixel width.
		setSmsIntro((short) ((CWACommon.getWidth() / 3) << 1));
		if (!promptStr.equals(""))
			smsIntro_add(promptStr.toCharArray());
		initSmsIfo(smsItemStr[0].toCharArray());

		smsIntro_add(smsInfo.toCharArray());

		// Short texts shrink the page so that the panel and its confirm box fit the real row
		// count.
		if (smsIntro_row < smsIntro_pageRowNum) {
			smsIntro_pageRowNum = smsIntro_row;
		}

	}

	/**
	 * 购买描述文字处理
	 * 
	 * @param smsStr2
	 */
	private static void initSmsIfo(char[] smsStr2) {
		int start = 0;
		int width = 0;
		for (int i = 0; i < smsStr2.length; i++) {
			// A row ends every widthLen characters or at the last character.
			if (++width == widthLen || i == smsStr2.length - 1) {
				smsIntro[smsIntro_row] = new char[i - start];
				for (int j = 0; j < smsIntro[smsIntro_row].length; j++) {

					smsIntro[smsIntro_row][j] = smsStr2[start + j];
				}
				// The next row starts at i, so the character that caused the break opens the
				// following row.
				start = i;
				width = 0;
				smsIntro_row++;
			}
		}
		// Rows before curRow are prompt and description; drawSceneNone colours the later purchase
		// rows differently.
		curRow = smsIntro_row;
	}

	private static void setSmsIntro(short width) {
		smsIntro_row = 0;
		// Rows per page leave 50 px for the frame; height 480 and font height 20 give 430 / 25 =
		// 17.
		smsIntro_pageRowNum = (byte) ((CWACommon.getHeight() - 50) / (CWACommon
				.getFontHeight() + 5));
		smsIntro_width = width;
	}

	private static void smsIntro_add(char[] smsStr2) {
		int start = 0;
		// Each row starts with a margin of two font widths before character pixel widths are
		// added.
		int width = getFontWidth() << 1;
		for (int i = 0; i < smsStr2.length; i++) {
			width += CWACommon.getFont().charWidth(smsStr2[i]);
			if (width >= smsIntro_width || i == smsStr2.length - 1) {
				smsIntro[smsIntro_row] = new char[i - start];
				for (int j = 0; j < smsIntro[smsIntro_row].length; j++) {

					smsIntro[smsIntro_row][j] = smsStr2[start + j];

				}
				start = i;
				width = getFontWidth() << 1;
				smsIntro_row++;
			}
		}
	}

	/**
	 * 进入发送中状态
	 */
	private void sendNow() {
		// Only moves to the sending state; the result comes later through shoppingSuccess or
		// shoppingFailed.
		forHolo = true;
		smsState = SEND_ING;
		int count = smsCount[smsArray[smsArrayIndex]];
		String order = smsMenuStr[smsArray[smsArrayIndex]]
				+ System.currentTimeMillis();
	}

	public void shoppingFailed() {
		smsState = SEND_FAIL;
	}

	public void shoppingSuccess() {
		smsState = SEND_SUCCEED;
		// Counts one more message for the selected item.
		smsMoney += Sms.smsPrice;
		smsIdIndex[smsArray[smsArrayIndex]]++;// 次数增加
		// If more messages are still due, the panel is rebuilt with the progress text and shown
		// again.
		if (!firstSend()) {
			checkSmsCode();
			checkSmsInfo();
			smsState = SEND_NONE;
		} else {
			// 首次购买为开启
			if (smsArray[smsArrayIndex] == smsFlyerId
					|| smsArray[smsArrayIndex] == smsOpenBoxId
					|| smsArray[smsArrayIndex] == smsSceneId) {
				// Permanent unlocks are marked -100 so that checkPay reports them as owned.
				Sms.smsIdIndex[smsArray[smsArrayIndex]] = -100;
				if (smsArray[smsArrayIndex] == smsFlyerId) {
					// Buying the flyer resets HeroControl.flyClic.
					HeroControl.flyClic = 0;
				}
			} else if (smsArray[smsArrayIndex] == smsLvUp3Id) {
				Sms.smsIdIndex[smsArray[smsArrayIndex]] = 0;
				// 升级
				int addslvl = 5;
				// Adds five levels to heroes 0 to 2, recalculating their stats and refilling HP
				// and MP.
				for (int i = 0; i < 3; i++) {
					HeroControl.heroLv[i] += addslvl;
					HeroControl.updateHeroPro(i);
					HeroControl.setFullHpMp(i);
					// With the scene unlocked and the slot's followID at 0, a score from hero 0's
					// stats (four stats plus a quarter of two others) raises jifen[0], capped at
					// 60000.
					if (Sms.smsIdIndex[0] == -100 && HeroControl.followID[i] == 0) {
						int heroPotifint = HeroControl.f_heroPro[0][3]
								+ HeroControl.f_heroPro[0][4]
								+ HeroControl.f_heroPro[0][5]
								+ HeroControl.f_heroPro[0][6]
								+ (HeroControl.f_heroPro[0][1] >> 2)
								+ (HeroControl.f_heroPro[0][0] >> 2);
						if (GameManager.jifen[0] < heroPotifint) {
							GameManager.jifen[0] = heroPotifint;
							if (GameManager.jifen[0] > 60000) {
								GameManager.jifen[0] = 60000;
							}
							int phb = GameManager.jifen[0];
						}
					}
				}
			} else if (smsArray[smsArrayIndex] == smsGetMoney5Id) {
				// 获得金钱:赠送相应的金钱和星石,所有药品,所有原石
				Sms.smsIdIndex[smsArray[smsArrayIndex]] = 0;
				HeroControl.changeMoney(50000);
				HeroControl.changeFlintMoney(500);
				for (int i = 0; i < CWADataManager.gameItem[8].length; i++) {
					HeroControl.addItem((short) (800 + i), (short) 1);
				}
				for (int i = 0; i < CWADataManager.gameItem[9].length; i++) {
					HeroControl.addItem((short) (900 + i), (short) 1);
				}

			} else if (smsArray[smsArrayIndex] == smsReliveId) {
				// 复活
				Sms.smsIdIndex[smsArray[smsArrayIndex]] = 0;
				HeroControl.addItem((short) 823, (short) 2);
			} else if (smsArray[smsArrayIndex] == smsKillEnemyId) {
				// 一键杀敌
				Sms.smsIdIndex[smsArray[smsArrayIndex]] = 0;
				HeroControl.addItem((short) 807, (short) 2);
			}

			// Relive and kill-enemy purchases only add items, and they do not save.
			if (smsArray[smsArrayIndex] != smsReliveId
					&& smsArray[smsArrayIndex] != smsKillEnemyId) {
				GameManager.getInstance().saveGameRMS();
			}
		}
	}

	private void drawSecondConfirm(Graphics g) {
		// Anchor 33 is HCENTER|BOTTOM in MIDP, so the text sits centred just above the middle.
		CWADraw.drawString(g, "金钱不足,是否购买金钱?", CWACommon.getWidth() >> 1,
				(CWACommon.getHeight() + CWACommon.getFontHeight()) >> 1,
				33, 0x0);
	}

	private void drawSceneNone(Graphics g) {
		// Draws the page of rows from curSmsIntroIndex; rows before curRow are black and the
		// purchase-text rows yellow.
		for (int i = curSmsIntroIndex; i < smsIntro_pageRowNum
				+ curSmsIntroIndex; i++) {
			drawChar(
					g,
					smsIntro[i],
					CWACommon.getWidth() >> 1,
					(CWACommon.getHeight() - ((smsIntro_pageRowNum + 1) * (CWACommon
							.getFontHeight())) >> 1)
							+ (i - curSmsIntroIndex)
							* (CWACommon.getFontHeight() + 5),
					17,
					i < curRow ? 0x0 : 0xffff00);

		}

	}

	/**
	 * Anchor l goes straight to Graphics.drawChars, so 17 centres each row horizontally at the
	 * top.
	 */
	private void drawChar(Graphics g, char[] ch, int x, int y, int l, int color) {
		g.setColor(color);
		g.drawChars(ch, 0, ch.length, x, y, l);
	}

	/**
	 * Draws softkey labels at the bottom corners, skipping empty ones; 36 and 40 match MIDP
	 * BOTTOM|LEFT and BOTTOM|RIGHT.
	 */
	public static void drawCommand(Graphics g, String left, String right) {
		if (!left.equals("")) {
			CWADraw.drawString(g, left, 0, CWACommon.getHeight(),
					36, 0xffffff);
		}
		if (!right.equals("")) {
			CWADraw.drawString(g, right, CWACommon.getWidth(),
					CWACommon.getHeight(), 40,
					0xffffff);
		}
	}

}
