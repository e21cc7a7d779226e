package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal{
	private static Image commonImg ;
	public static CWASprActor[] itemIcon = null;
	private int countItemID;
	private boolean isCountMenu;
	private int countNum;
	private int countMaxNum;
	private int countType;
	public static int STOVE_STATE = 0;
    public static int STOVE_MAXCD = 1;
    public static int STOVE_CURCD = 2;
    public static int STOVE_MATID = 7;
    public static int[][] stoveState;
    private Image ShowHeroBG;
    private Image JSBGImg;
    private int mIndex2;//炼药列表中的索引号
    private int mIndex3;
    private int mIndex4;
    private int curState;
    private int curState2; 
    private int completeTime;//炼药需要的时间
    private String[] stoveBagStr;
    private String[] stovePay;
	public CWACommon common;
	private String[] menuStr;
	private int popItemID;
	private int stoveItemID;
	private byte showNum;
	private int showNumCount;
	private int refinCost;
	private Image countShowBG;
	private Image finishImg;
	private Image moneyImg;
	private Image stoveImg;
	private int stoveIndex;
	private Image stoveUNImg;
	private short[] tempArray;
	private short[] tempArray1;
	private short[] tempArray2;
	private short[][] tmpBag;
	private int tmpBagIndex;
	private byte weaponUpIndex = 0;

	/**
	 * Opens the quantity picker; type picks the title (menuStr[79+type]) and the confirm action, 0
	 * take out, 1 buy, 2 sell. MaxCount of -1 means no upper bound.
	 */
	private void initNumberShow(int type, int numID, int MaxCount){
		isCountMenu = true;
		// The count starts at 1 when a cap is given, but with MaxCount -1 it starts at -1, so the
		// unbounded case opens showing -1 until a plus or minus press moves it.
		if(MaxCount != -1)
			countNum = 1;
		else countNum = MaxCount;
		countMaxNum = MaxCount;
		countType = type;
		countItemID = numID;
	}
	private void drawNumberShow(Graphics g){
		if(isCountMenu){
			CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x88);
			CWADraw.drawImage(g,ShowHeroBG,0,this.getWidth()>>1,this.getHeight()>>1,3);
			CWADraw.drawThickString(g, menuStr[79+countType], (this.getWidth()>>1) + 30, (this.getHeight()>>1) - this.getFontHeight() - 10, 0x21, 0xffff00, 0);
			CWADraw.drawImage(g,countShowBG, 0, (this.getWidth()>>1) + 30, this.getHeight()>>1, 3);
			CWADraw.drawNum(g, countNum, (this.getWidth()>>1) + 30, this.getHeight()>>1, 2, 3);
			
			drawUNChBag(g,(this.getWidth()>>1)-60,(this.getHeight()>>1)-5,10);
			// Item ids pack category and slot as id/100 and id%100, so 305 reads gameItem[3][5];
			// field 1 is the icon frame here.
			itemIcon[0].drawSprite(g,CWADataManager.gameItem[countItemID / 100][countItemID % 100][1],(byte)-1,(this.getWidth()>>1) - 85,(this.getHeight()>>1)-5);
			//显示总花费
            if(countType != 0)
            	drawProAndValuse(g, (this.getWidth()>>1)- 50,(this.getHeight()>>1) + 30,menuStr[45],  CWADataManager.gameItem[countItemID / 100][countItemID % 100][0] * countNum * getPrise());
            drawForward(g,505,250,3);
		}
	}
	private void keyNumberShow(){
		// Confirm is ignored while a +/- press is still held (showNum != 0), so a held button
		// cannot also confirm.
		if((common.isKeyDown(196640) || common.isTouchUp(482, 225, 50, 50)) && showNum == 0){
			CWAMusicEffect.playSoundEffect(4);
			switch(countType){
			case 0://取东西
				// Categories 0 to 2 carry a per-instance value in column 11 of the filtered bag
				// row, which removeItem needs to pick the exact stack; other categories pass -1.
				HeroControl.removeItem(popItemID,countNum,(popItemID /100 <= 2)?tmpBag[mIndex4][11]:-1);
				Dialog.getInstance().initDialog((byte) 3,menuStr[46]);
				Dialog.getInstance().setGame(common);
				break;
			case 1://购买
				// Buy price is unit price times count times getPrise(); with too little money the
				// player is sent to the payment page and the picker stays open.
				if(HeroControl.heroMoney < CWADataManager.gameItem[popItemID / 100][popItemID % 100][0] * countNum * getPrise()){
					Sms.interSmsPage(-6);
					return;
				}
				// Money is only taken after addItem succeeds, so a full bag costs nothing and
				// shows menuStr[48].
				if(HeroControl.addItem((short)popItemID, (short)countNum)){
					HeroControl.changeMoney(-CWADataManager.gameItem[popItemID / 100][popItemID %100][0] * countNum * getPrise());
					Dialog.getInstance().initDialog((byte) 3,menuStr[47]);
				}else
					Dialog.getInstance().initDialog((byte) 3,menuStr[48]);
				Dialog.getInstance().setGame(common);
				break;
			case 2://出售
				// Sell pays unit price times count without the getPrise() factor used for buying;
				// the item is only removed if the money change is accepted.
				if(HeroControl.changeMoney(CWADataManager.gameItem[countItemID / 100][countItemID % 100][0] * countNum)){
					HeroControl.removeItem(popItemID,countNum,(popItemID /100 <= 2)?tmpBag[mIndex4][11]:-1);
					Dialog.getInstance().initDialog((byte) 3,menuStr[46]);
					Dialog.getInstance().setGame(common);
				}
				break;
			default:
				break;
			}
			// After take-out or sell the bag shrank, so the filtered list is rebuilt before
			// reopening the popup; the popup only reopens if the selected slot still holds an item
			// (column 1 not -1).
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
		// Auto-repeat: after the button has been held for more than 5 frames the count keeps
		// stepping once per frame in the held direction, with the same bounds.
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
	private void drawDanLu(Graphics g,int index,int state,int x,int y,boolean isCh){
		if(isCh)
		CWADraw.drawImage(g, stoveUNImg, 0,x,y, 3);
		switch (state) {
		case 0://无药品
			g.drawRegion(stoveImg, 0, 0, 94, 101,0,x,y, 3);
			break;
		case 1://正在炼制
			g.drawRegion(stoveImg, 94, 0,94, 101,0,x,y, 3);
			// Progress is shown as a percentage, current over max cooldown times 100; a max of 0
			// would divide by zero, so a stove in this state must have STOVE_MAXCD above 0.
			CWADraw.drawNum(g, stoveState[index][STOVE_CURCD]*100/stoveState[index][STOVE_MAXCD], x, y + 20, 3,10);
			g.drawRegion(CWADraw.number[3], 160, 0, 25, 24, 0, x - 5, y + 20, 6);
			short icon = 0;
			// The icon column depends on the material category: categories 0 to 2 use column 31, 8
			// uses 19, 9 uses 3; any other category keeps icon 0.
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
			// Stoves are laid out 4 per row, 110 px apart across and 140 px apart down; stove 5
			// sits in column 1 of row 1.
			itemIcon[index].drawSprite(g,icon,(byte)-1,index % 4 * 110 + 165 + 45,index /4 * 140 + 65);
			drawButton(g,index + 10,0,index % 4 * 110 + 210,index /4 * 140 + 150);
			break;
		case 2://正在进炉
			g.drawRegion(stoveImg, 94, 0,94, 101,0,x,y, 3);
			break;
		case 3://完成
			g.drawRegion(stoveImg, 94, 0,94, 101,0,x,y, 3);
			g.drawRegion(finishImg, 0, 50, 88, 54, 0, x, y + 20, 3);
			break;
		default:
			break;
		}
	}
	/**
	 * Draws the refining screen for sub-state curState2; several states share a body and differ
	 * only by an overlay drawn on top.
	 */
	private void drawRefine(Graphics g) {
		switch(curState2){
		case 7://提示框
		case 0:
			for(int i = 0;i < stoveState.length;i++){
				// A stove is only highlighted once focus has left the top level (curState != 0).
				drawDanLu(g,i,stoveState[i][STOVE_STATE],i % 4 * 110 + 210,i /4 * 140 + 80,i == mIndex2 && curState != 0);
			}
			drawPopupMenu(g,null);
			CWADraw.drawThickString(g, "已使用丹炉" + GameManager.stoveUsedCount + "次", (this.getWidth()>>1)+ 80, 328, 0x21, 0xffff00, 0);
			// State 7 adds a dimmed confirm dialog over the stove grid.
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
			// Category 8 items read materials, cost and time from columns 11, 10 and 9; other
			// items use columns 12, 11 and 10 at upgrade level 0 and columns 23, 22 and 21
			// otherwise. The time column is divided by 60 before it is shown.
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
			// State 1 adds the cost confirm overlay over the upgrade view that state 5 shows bare.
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
			// Slots from tmpBagIndex up to stoveIndex are drawn with a locked overlay, icon 267,
			// in an 8-column grid with 55 px pitch.
			for(int i = 0;i < 32;i++){
				if(i < tmpBagIndex || i >= stoveIndex)
					continue;
				itemIcon[32].drawSprite(g,(short)267,(byte)-1,i % 8 * 55 + 172,i / 8 * 55 + 78);
			}
			drawPopupMenu(g,tempArray);
			break;
		case 3:
			CWADraw.drawThickString(g, menuStr[49], 140, 50, 0, 0xff0000, 0);
			drawItemProp(g,140, CWACommon.getFontHeight() + 50,tmpBag[mIndex4][1],tempArray,0,0);
			// A column 11 value of 9 means there is no next upgrade, so only a message is shown
			// and no upgrade button; column 22 set to -1 likewise hides the second option.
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
			// State 8 repeats the state 4/9 payment view, then dims it again and shows the
			// menuStr[90] confirm on top.
			CWADraw.fillARGB(g, 0, 0, this.getWidth(), this.getHeight(), 0x000000, 0x8f);
			CWADraw.drawDialogBG(g,(this.getWidth()>>1) - 150,(this.getHeight() - (this.getFontHeight() * 3) )>> 1,300,this.getFontHeight() * 3,0xff,1);
			CWADraw.drawString(g, menuStr[90], this.getWidth()>>1, (this.getHeight() + this.getFontHeight() )>> 1, 0x21, 0);
			drawForward(g,((this.getWidth() + 300) >> 1) - 10 ,((this.getHeight() + (this.getFontHeight() * 3) ) >> 1) - 10,3);
			break;
		default:
			break;
		}
	}
}
