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
 public CWACommon common;
 private int tmpBagIndex;
 private short[][] tmpBag; //数据格式[数量][SID][TID][DrawID];
 private short[] tempArray;
 private int curState;
  private String[] bagListStr;
  private String[] menuStr;
  private String[] itemProName;
  private Image bagListImg;
  private Image vert_arr;
  private Image level_arr;
  
 private Image[] BarImg;
 public static int[] wordsRolCount=new int[4];
  
 public static CWASprActor[] itemIcon=null;
 public CWASprActor[] menuSkillIcon;
 private int mIndex2,mIndex3,mIndex4;
private boolean useSkill;
private int beginIndex;
private boolean popupMenu;


 private void drawLevelArrow(Graphics g,int x,int y,int width,boolean half){
  if(half){
      // The arrows shift 4 pixels in and out on a ten-frame cycle, offset for frames 6 to 9 of
      // each ten, giving a pulsing effect.
      g.drawRegion(level_arr, 33, 0,15,36,0,x+18+(MainCanvas.gameCount%10>5?4:0),y,0);
      g.drawRegion(level_arr, 18, 0,15,36,0,x+width+(level_arr.getWidth()>>1)-(MainCanvas.gameCount%10>5?4:0),y,0);
  }else{
  g.drawRegion(level_arr, 33, 0,33,36,0,x+(MainCanvas.gameCount%10>5?4:0),y,0);
  g.drawRegion(level_arr, 0, 0,33,36,0,x+width+(level_arr.getWidth()>>1)-(MainCanvas.gameCount%10>5?4:0),y,0);
  }
 }
private void drawVertArrow(Graphics g,int x,int y,int height){
 g.drawRegion(vert_arr, 36, 0,36,33,0,x,y+(MainCanvas.gameCount%10>5?4:0),0);
 g.drawRegion(vert_arr, 0, 0,36,33,0,x,y+height-(MainCanvas.gameCount%10>5?4:0),0);
}


 private void drawProp(Graphics g){
  drawBagList(g,bagListStr,200,30,mIndex3);
  drawBag(g,32,tmpBagIndex);   
  drawPopupMenu(g,tempArray);
     
 }
 private void drawBag(Graphics g,int cellNum,int length){
  for(int i=0;i<cellNum;i++){  
  	   // Cells sit on an 8-column grid with a 55-pixel pitch: index i goes to column i%8 and row
  	   // i/8, so cell 9 lands at x=165+55, y=70+55.
  	   drawUNChBag(g,i%8*55+165,i/8*55+70,0);
       if(i==mIndex4) 
        drawChBag(g,i%8*55+165,i/8*55+70,0);
     // Cells at or past the item count are drawn only as empty frames, and a SID of -1 marks an
     // empty slot even inside that range.
     if(i<length)
      if(tmpBag[i][1]!=-1){
      itemIcon[i].drawSprite(g, tmpBag[i][3], (byte)-1, i%8*55+165+25, i/8*55+70+26);
      CWADraw.drawNum(g,tmpBag[i][0],i%8*55+165+55,i/8*55+70+50,5,40);}}
  }
 private void drawShop(Graphics g,int cellNum){
   // Only one page of cellNum entries is walked, starting at shopPagIndex*cellNum; i%cellNum turns
   // the absolute index back into a row on the page and an icon slot.
   for(int i=HeroControl.shopPagIndex*cellNum;i<(HeroControl.shopPagIndex+1)*cellNum;i++){
   	  drawUNChBag(g,i%8*55+140,i%cellNum/8*55+45,0);
      // The selection test adds a fixed 32 per page rather than cellNum, so the highlight follows
      // the cursor only while cellNum is 32.
      if(i==mIndex4+HeroControl.shopPagIndex*32)
        drawChBag(g,i%8*55+140,i%cellNum/8*55+45,0);
      if(i<CWADataManager.shopItem[CWADataManager.shopItemIndex].length){
      int _tmpID=CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
      // A shop item ID packs the type in the hundreds and the slot below them, so 305 reads
      // gameItem[3][5].
      itemIcon[i%cellNum].drawSprite(g, CWADataManager.gameItem[_tmpID/100][_tmpID%100][1], (byte)-1, i%8*55+140+25, i%cellNum/8*55+45+26);
      }
     }
  }
 private void drawSkillBag(Graphics g,int heroIndex){
   for(int i=0;i<HeroControl.BAG_LINE_MAX;i++){	  
  	   drawUNChBag(g,i%4*55+150,CWACommon.getHeight()-150+i/4*55,20);
       if(i==mIndex4)
        drawChBag(g,i%4*55+150,CWACommon.getHeight()-150+i/4*55,20);
   }
   // skillLearnLv holds pairs of skill ID and learn level, which is why the pair count is
   // length>>1 and entry i is read at i<<1 and (i<<1)+1.
   for(int i=0;i<(HeroControl.skillLearnLv[heroIndex].length>>1);i++){
	  // A skill's icon appears only once the hero's level has reached its learn level; locked
	  // slots keep just the empty frame.
	  if(HeroControl.skillLearnLv[heroIndex][(i<<1)+1]<=HeroControl.heroLv[heroIndex]){
		  menuSkillIcon[i].drawSprite(g, (short)(GameBattle.getInstance().getSkillIconID(HeroControl.skillLearnLv[heroIndex][i<<1])+32),(byte)-1,i%4*55+150,CWACommon.getHeight()-150+1+i/4*55);
      if(i==mIndex4){
		   CWADraw.drawThickString(g,menuStr[35],220,(28-CWACommon.getFontHeight()-2>>1)+50,24,16776960,0);
		   CWADraw.drawThickString(g,CWADataManager.skillName[HeroControl.skillLearnLv[heroIndex][i<<1]][0],230,(28-CWACommon.getFontHeight()-2>>1)+50,20,16776960,0);
		   CWADraw.drawThickString(g,menuStr[91],220,(28-CWACommon.getFontHeight()-2>>1)+80,24,16776960,0);
		   CWADraw.drawNum(g,CWADataManager.skill[HeroControl.skillLearnLv[heroIndex][i<<1]][8],230,(28-CWACommon.getFontHeight()-2>>1)+85,0,20);
		   CWADraw.drawStringWidth(g,menuStr[92]+CWADataManager.skillName[HeroControl.skillLearnLv[heroIndex][i<<1]][1],158,(28-CWACommon.getFontHeight()-2>>1)+110,300,16776960,0);
	}
		  }
    }
 }
 private void drawEquBag(Graphics g){
   // beginIndex counts scrolled rows of 4, so the visible window starts at beginIndex*4 and
   // i-(beginIndex<<2) gives the on-screen cell and icon slot.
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
       // Always true inside cases 0 to 7; the first property row follows the name at row 1.
       if(_type<=7){
    	 drawProAndValuse(g,x,y+(getFontHeight()+gapH),menuStr[4],itemPro[7]);
       }
       // each extra property keeps its own fixed row
       for(int i=0;i<2;i++){
    	 if(itemPro[2+(i<<1)]!=-1){  
           drawProAndValuse(g,x,y+(getFontHeight()+gapH)*(i+2),itemProName[itemPro[2+(i<<1)]],itemPro[3+(i<<1)]);
    	 }
       }
       // Types 0 to 2 add a buff row at row 4, so their description starts one row lower than
       // types 3 to 7.
       if(_type<3){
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
	    // State 8 inserts a row showing twice itemPro[0], and vreticalLen counts it so the
	    // description and the returned height both move down one row.
	    if(curState==8){
	      drawProAndValuse(g,x,y+(getFontHeight()+gapH)*5,menuStr[8],itemPro[0]<<1);
		  vreticalLen++;}
	    
	    drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+5),150,_str,index);
	    // The return value is the number of rows used, so the caller can stack the next block
	    // below.
	    vreticalLen+=6;
	  }else{
   	    if(curState==8){
   	      drawProAndValuse(g,x,y+(getFontHeight()+gapH)*4,menuStr[8],itemPro[0]<<1);
   		  vreticalLen++;}
        drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+4),150,CWADataManager.itemName[_type][_SID][1],index);
        vreticalLen+=5;
    	 }
       break;
     case 8:
       if(curState==8){
         drawProAndValuse(g,x,y+(getFontHeight()+gapH),menuStr[8],itemPro[0]<<1);
         vreticalLen++;
        }
      drawCrollWordsLevel(g,x,y+(getFontHeight()+gapH)*(vreticalLen+2),150,CWADataManager.itemName[_type][_SID][1],index);
        vreticalLen+=3;
      break;
     case 9:
       if(curState==8){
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
public void drawBar(Graphics g,int type,int x,int y,int curValuse,int maxValuse){
	    
        CWADraw.drawImage(g,BarImg[0],0,x,y,0);
	    // The clip width grows with cur/max, so a value of 50 out of 100 shows half the fill
	    // image; maxValuse must not be zero.
	    g.setClip(x,y,BarImg[0].getWidth()*curValuse/maxValuse,BarImg[0].getHeight());
	   	CWADraw.drawImage(g,BarImg[type+1], 0,x,y,0);
	   	// The clip is reset before the numbers are drawn, otherwise the text would be cut off at
	   	// the fill edge.
	   	CWADraw.SetClip(g);
	   	drawBias(g,x,y,curValuse,maxValuse,0);
}
private void drawBias(Graphics g,int x,int y,int curValuse,int maxValuse,int index){
   CWADraw.drawNum(g, curValuse, x+(BarImg[0].getWidth()>>1)-5, y+(BarImg[0].getHeight()>>1),index,10);
   // A 10x14 region at x=110 of the digit strip is drawn between the two numbers, centered by
   // anchor 3.
   g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0, x+(BarImg[0].getWidth()>>1)+2, y+(BarImg[0].getHeight()>>1), 3);
   CWADraw.drawNum(g,maxValuse, x+(BarImg[0].getWidth()>>1)+5, y+(BarImg[0].getHeight()>>1),index,6);
}
private void drawDownPullTable(Graphics g,int x,int y,int curValuse,int maxValuse,int index,int height){
  drawBias(g,x-66,y+(height>>1)+2,curValuse,maxValuse,index);
  drawVertArrow(g,x,y,height);
}

private void drawExcBar(Graphics g,int x,int y,int heroID){
  int _maxExc=HeroControl.getHeroMaxExp(HeroControl.heroLv[heroID]);
  CWADraw.drawImage(g, BarImg[0], 0, x, y, 0);
  // The experience fill is clipped the same way as drawBar and needs a non-zero maximum for the
  // current level.
  g.setClip(x, y, HeroControl.heroCurExp[heroID]*BarImg[0].getWidth()/_maxExc, BarImg[0].getHeight());
  CWADraw.drawImage(g, BarImg[3], 0, x, y, 0);
  CWADraw.SetClip(g);
  CWADraw.drawNum(g, HeroControl.heroCurExp[heroID], x+(BarImg[0].getWidth()>>1)-5, y+(BarImg[0].getHeight()>>1),0,10);
  g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0, x+(BarImg[0].getWidth()>>1)+2, y+(BarImg[0].getHeight()>>1), 3);
  CWADraw.drawNum(g,_maxExc, x+(BarImg[0].getWidth()>>1)+5, y+(BarImg[0].getHeight()>>1),0,6);
}
private void keySkill(){
  if(checkTouchRepeateEqu()){
	// The popup opens only for a skill whose data field 1 is negative and which the hero has
	// already learned; otherwise any open popup is closed.
	if(CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4<<1]][1]<0&&HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4<<1)+1]<=HeroControl.heroLv[HeroControl.followID[mIndex2]]){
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
     curState=0;
     setIndexNull();}
  }
 }
}
