package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {
    public static CWASprActor[] button;
    public static boolean[] isPressedButton;
    public static int[] wordsRolCount = new int[4];
    // column indices into a row of stoveState
    public static int STOVE_STATE = 0;
    public static int STOVE_MAXCD = 1;
    public static int STOVE_CURCD = 2;
    public static int STOVE_ITEMID = 3;
    public static int STOVE_NUM = 4;
    public static int STOVE_TYPE = 6;
    private int stoveIndex;
    public static int[][] stoveState;
    private String[] menuStr;
    private int[] stoveBagIndex;
    private short[][] tmpBag;
    private int stoveItemID;
    private boolean popupMenu;
    private int mIndex2;
    private int mIndex3;
    private int mIndex4;
    private int mIndex5;
    private int moveOff;
    private int curState2;
    private int completeTime;

    private int lvUpWeaponID;
    private short[] tempArray1;
    private short[] tempArray2;
    private short[] tempArray;
    private String buffDes = "";
    private String buffname = "";
    public CWACommon common;
    private short XX_LVUP2_MED = 820;
    private Image tuijianImg;

    private boolean chooseEquXX() {
        boolean selected = false;
        for (int i = 0; i < 3; i++) {
            // Three 60-pixel boxes 70 apart start 30 pixels past a quarter of the screen width;
            // the first hit is chosen and mIndex5 stays as it was if none is hit.
            if (common.isTouchUp((CWACommon.getWidth() >> 2) + 30 + i * 70, 60, 60, 60)) {
                mIndex5 = i;
                selected = true;
                break;
            }
        }
        return selected;
    }

    private boolean updateMoveOff() {
        boolean isRun = true;
        if (moveOff > 0) {
            // The offset moves 10 per call, so it only lands exactly on 0 when it starts as a
            // multiple of 10; otherwise it passes zero and the index never advances.
            moveOff -= 10;
            if (moveOff == 0) {
                mIndex4++;
                // The index wraps around both ends, so stepping past the last XingXiuName entry
                // returns to 0 and stepping below 0 goes to the last entry.
                if (mIndex4 >= CWADataManager.XingXiuName.length) {
                    mIndex4 = 0;
                }
                // Setting the scroll counter back to 100 restarts the text scroll for the newly
                // shown entry.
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

    private int getMoveOff() {
        int off = 0;
        if (moveOff > 0) {
            // A positive offset counts down from 70 toward 0, so subtracting 70 makes the drawn
            // position slide in from -70 toward 0, matching the 70-pixel slot spacing.
            off = moveOff - 70;
        } else if (moveOff < 0) {
            off = moveOff;
        }
        return off;
    }


    private int drawXXpro(Graphics g, int x, int y, int clipX) {
        int onlyOne = 1;
        drawCrollWordsLevel(g, x, y + CWACommon.getFontHeight(), clipX, buffDes, 0x00000000);
        if (!buffname.equals("")) {
            CWADraw.drawThickString(g, buffname, x, y, 0, 0x00ffff00, 0x00000000);
            onlyOne++;
        }
        return onlyOne;
    }

    private int getFeedXXItem(int itemID) {
        // Column 0 of the XingXiuPro row picks a feed item offset from XX_LVUP2_MED; at 4 or above
        // there is no item and -1 is returned, so value 1 gives 820 and value 3 gives 822.
        return CWADataManager.XingXiuPro[itemID][0] >= 4 ? -1 : (XX_LVUP2_MED + CWADataManager.XingXiuPro[itemID][0] - 1);
    }

    private void initBagPopup(int state) {
        popupMenu = false;
        // Nothing pops up for no selection or an empty slot; popupMenu is cleared first so an
        // earlier menu closes either way.
        if (mIndex4 == -1 || tmpBag[mIndex4][0] <= 0) {
            return;
        }
        switch (state) {
            case 0:
            case 1:
            case 2:
                // Slots are laid out 8 per page in two halves of 4; the first half puts the popup
                // at the right x, the second at the left.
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

    private void enterStove() {
        popupMenu = false;
        switch (stoveState[mIndex2][STOVE_STATE]) {
            case 0:
                // The stove grid has two columns per row of 4 indices, and the popup side is
                // chosen the same way as in the bag.
                initPopupMenu(mIndex2 % 4 < 2 ? 385 : 160, 87, new byte[]{11}, mIndex2, (byte) 2);
                break;
            case 1:
                // remaining time in minutes, rounded up
                completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD]) / 60000 + 1;
                mIndex3 = 0;
                curState2 = 4;
                break;
            case 2:
                curState2 = 2;
                mIndex3 = 0;
                mIndex4 = 0;
                // Opening an idle stove resets both cursors and filters the bag by the first stove
                // tab.
                stoveIndex = bagFilter(stoveBagIndex[mIndex3], false);
                break;
            case 3:
                if (stoveState[mIndex2][STOVE_TYPE] == 1 || stoveState[mIndex2][STOVE_TYPE] == 2) {
                    short[] medPro = getStoveweaponPro(stoveState[mIndex2][STOVE_TYPE], false);
                    if (stoveState[mIndex2][STOVE_TYPE] == 1 && medPro[10] == 9) {
                        // Only one achievement can be granted per collection, since the checks are
                        // chained with else-if.
                        if (GameManager.chengjiu[12] == 0 && medPro[0] == 0) {
                            GameManager.chengjiu[12] = 1;
                        } else if (GameManager.chengjiu[13] == 0 && medPro[0] == 104) {
                            GameManager.chengjiu[13] = 1;
                        } else if (GameManager.chengjiu[14] == 0 && medPro[0] == 207) {
                            GameManager.chengjiu[14] = 1;
                        }
                    }
                    // The hero is identified by the item ID divided by 100; when checkHero is true
                    // a sound plays and the state switches instead of granting the weapon now.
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
                    // The stove goes back to state 2, idle, before the achievement counters are
                    // updated, so the prize is already taken.
                    setStoveState(mIndex2, 2);
                    if (stoveState[mIndex2][STOVE_TYPE] == 0) {
                        GameManager.chengjiuRelated[2] += stoveState[mIndex2][STOVE_NUM];
                        // The count can jump by STOVE_NUM at a time, so each threshold also
                        // accepts one above it; a larger jump skips the achievement entirely.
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
                // The score is 10 per stove use and only ever rises, capped at 50000.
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

    private void stoveBagLogic() {
        stoveItemID = tmpBag[mIndex4][1];
        // An empty slot has item ID -1, and then the counter reset below is skipped too.
        if (stoveItemID == -1) {
            return;
        }
        if (stoveBagIndex[mIndex3] == 0) {
            int lv = tmpBag[mIndex4][11];
            // Column 20 of the item data gives the next weapon ID, and -1 means it cannot upgrade;
            // the second array is only filled when it exists.
            lvUpWeaponID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][20];
            // The bag row starts with two header columns, count and item ID, which are dropped so
            // tempArray lines up with item data.
            tempArray = new short[tmpBag[mIndex4].length - 2];
            System.arraycopy(tmpBag[mIndex4], 2, tempArray, 0, tempArray.length);
            tempArray1 = new short[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100].length];
            System.arraycopy(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100], 0, tempArray1, 0, tempArray1.length);
            if (lvUpWeaponID != -1) {
                tempArray2 = new short[CWADataManager.gameItem[lvUpWeaponID / 100][lvUpWeaponID % 100].length];
                System.arraycopy(CWADataManager.gameItem[lvUpWeaponID / 100][lvUpWeaponID % 100], 0, tempArray2, 0, tempArray2.length);
            }
            // Previewing an upgrade raises the level by one, and the upgraded weapon shows half of
            // that new level, rounded down.
            tempArray1[9] = (short) (lv + 1);
            if (lvUpWeaponID != -1) {
                tempArray2[9] = (short) ((lv + 1) >> 1);
            }
            for (int i = 0; i < 2; i++) {
                // Columns 2 and 4 hold property types and 3 and 5 their values, so each value is
                // recomputed for the new level.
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

    private boolean getActiveStove() {
        for (int i = 0; i < stoveState.length; i++) {
            // Only the first stove in state 2 is selected; false leaves mIndex2 unchanged.
            if (stoveState[i][STOVE_STATE] == 2) {
                mIndex2 = i;
                return true;
            }
        }
        return false;
    }

    private void touchSystem() {
        switch (mIndex3) {
            case 0:
                // A slot already holding a save asks to overwrite first; an empty slot saves right
                // away and reports the result.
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
                break;
            case 2:
                Sms.interSmsPage(1);
                break;
            case 3:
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
                    // The package is refused when any of the three bag sections would go past its
                    // limit.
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

    private int getStoveMaterialNum(int index, int pIndex) {
        int objectNum = 0;
        for (int i = 0; i < 4; i++) {
            // Materials sit in every second column from pIndex, four slots, and -1 marks an empty
            // slot.
            if (CWADataManager.gameItem[index / 100][index % 100][(i << 1) + pIndex] != -1) {
                objectNum++;
            }
        }
        return objectNum;
    }

    public void drawButton(Graphics g, int index, int offset, int x, int y) {
        // Each button uses two frames per offset, released then pressed, so offset 2 pressed draws
        // frame 5.
        button[index].drawSprite(g, (short) ((isPressedButton[index] ? 1 : 0) + (offset << 1)), (byte) -1, x, y);
    }

    private void drawTuijian(Graphics g, int x, int y, int gap, int anchor) {
        g.drawRegion(tuijianImg, 0, 0, 40, 40, 0, x, y, anchor);
        // The image is cut into 40-pixel cells, and the step uses the image height, so it assumes
        // the height equals the cell width.
        g.drawRegion(tuijianImg, 40, 0, 40, 40, 0, x + tuijianImg.getHeight() + gap, y, anchor);
        g.drawRegion(tuijianImg, 80, 0, 40, 40, 0, x + (tuijianImg.getHeight() + gap) * 2, y, anchor);
    }
}
