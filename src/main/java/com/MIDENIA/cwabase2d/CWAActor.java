/*
 * Holds the shared state of a placed game object: position with previous position and height,
 * facing, visibility and action flags, base and current property arrays, and identifiers. Movement
 * is either a direct offset or movePoint, which steps toward a point at a fixed speed. Follow mode
 * records the target actor's positions in a short history buffer and places this actor at a
 * delayed entry. setTarget(CWAActor) must be called before setFollowOn, and setFollowOn before
 * followTarget.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWATools;

import java.lang.reflect.Array;

/*
 *  精灵基本类
 */
public class CWAActor {
	
	/**
	 * Both property arrays are indexed by the byte key given to the accessors and are never
	 * allocated in this class, so a subclass must assign them before any get, set or add call.
	 */
	protected short [] baseProp;            // 精灵属性
	protected short [] curProp;
    protected byte faceDir;                 // 精灵朝向
    protected int actorX;                   // 当前精灵坐标x
    protected int actorY;                   // 当前精灵坐标y
    protected int preX;                     // 前一步精灵坐标x
    protected int preY;                     // 前一步精灵坐标y
    protected boolean isAction;             // 精灵当前的动作是否逻辑图
    protected boolean isScreen;             // 精灵是否在屏幕内
    protected boolean isVisible;            // 精灵当前是否可见
    protected short branchType;             // 精灵类型分支，相同type再分
    public short spriteID;                  // 精灵唯一ID(保证唯一性)
    protected short xmlID;                  // 精灵XML中的ID(可重复)
    protected short type;                   // 精灵类型 
    protected byte preDir;                   // 前一步的方向
    
    protected CWAActor target;                 // 跟随对象
    protected int targetX;                     // 目标点x
    protected int targetY;                     // 目标点y
    protected int actorH;                   // 相对高度z
    protected int preH;
    /**
     * History length: followInfo holds stepLenth+1 rows, and the actor is placed from the last
     * one.
     */
    private short stepLenth = 10;           // 跟随步骤长度
    private int [][] followInfo;            // 跟随信息
    private boolean isFollow = false;       // 是否启动跟随
    private boolean changeAction = false;	// 是动作否变化(只针对精灵类)
    public void setProp(byte type,short v){
    	baseProp[type]=v;
    }
    public void setCurProp(byte type,short v){
    	curProp[type]=v;
    }
    public void addCurProp(byte type,short v){
    	curProp[type]+=v;
    }
    public short getProp(byte type){
    	return baseProp[type];
    }
    public short getCurProp(byte type){
    	return curProp[type];
    }
	public void setAction(boolean flag){
		isAction=flag;
	}
    public boolean isAction(){
    	return isAction;
    }
    public void setVisible(boolean flag){
    	isVisible = flag;
    }
    public boolean isVisible(){
    	return isVisible;
    }
    public void setScreen(boolean flag){
    	isScreen = flag;
    }
    public boolean isScreen(){
    	return isScreen;
    }
    public void setPositionX(int x){
    	actorX = x;
    }
    public void setPositionY(int y){
    	actorY = y;
    }
    public void setPosition(int x, int y){
        actorX = x;
        actorY = y;
    }
    public void setPosition(int x, int y,int z){
        actorX = x;
        actorY = y;
        actorH = z;
    }
    public int getActorX(){
    	return actorX;
    }
    public int getActorY(){
    	return actorY;
    }
    public int getActorDir(){
    	return faceDir;
    }
    public void moveX(int speed){
		actorX += speed;
    }
    public void moveY(int speed){
    	actorY += speed;
    }
    public void moveH(int speed){
    	actorH += speed;
    }
    public void move(int speedX,int speedY){
    	actorX += speedX;
    	actorY += speedY;
    }
    public void move(int speedX,int speedY,int speedZ){
    	actorX += speedX;
    	actorY += speedY;
    	actorH += speedZ;
    }
    /**
     * Returns true only when the actor is already exactly at the point. Otherwise it steps
     * actorSpeed along the line, using CWATools.stance of the two points as the distance, with
     * integer truncation. From (0,0) to (30,40) at speed 10 with a distance of 50, it moves by
     * (6,8). When the distance is below the speed, it snaps onto the point but still returns
     * false, so arrival is reported on the next call.
     */
    public boolean movePoint(int actorSpeed,int px,int py){
    	if(actorX == px && actorY == py){
    		return true;
    	}
    	int len =CWATools.stance(actorX, actorY, px, py);
    	if(len < actorSpeed){
    		actorX = px;
    		actorY = py;
    	}else{
    		moveX((px - actorX)*actorSpeed/len);
    		moveY((py - actorY)*actorSpeed/len);
    	}
    	return false;
    }
    /**
     * 执行跟随
     * @param target    目标精灵
     * @param follow    跟随精灵
     */
    public void followTarget(CWASprite target, CWASprite follow){
    	if(isFollow){
    	 followInfo[0][0] = this.target.actorX;
         followInfo[0][1] = this.target.actorY;
         followInfo[0][2] = target.action;	
         for(int i = stepLenth;i > 0; i--){
             followInfo[i][0] = followInfo[i-1][0];
             followInfo[i][1] = followInfo[i-1][1];
             followInfo[i][2] = followInfo[i-1][2];
             if(i%stepLenth == 0){
            	 setPosition(followInfo[i][0], followInfo[i][1]);
            	 follow.setAction((byte)followInfo[i][2], (byte)0 , false);
             }
         }
    	}
    }
    /**
     * 执行跟随
     * @param target    目标精灵
     */
    public void followTarget(CWASprite target){
    	if(isFollow){
    	 followInfo[0][0] = this.target.actorX;
         followInfo[0][1] = this.target.actorY;
         followInfo[0][2] = target.action;	
         for(int i = stepLenth;i > 0; i--){
             followInfo[i][0] = followInfo[i-1][0];
             followInfo[i][1] = followInfo[i-1][1];
             followInfo[i][2] = followInfo[i-1][2];
             if(i%stepLenth == 0){
            	 setPosition(followInfo[i][0], followInfo[i][1]);
             }
         }
    	}
    }
    /**
     * 初始化跟随信息
     * @param actionIndex    初始动作索引，小于0时不改变动作
     */
    public void setFollowOn(byte actionIndex){
    	// Requires target to be set already, because row 0 is seeded from its position. A negative
    	// actionIndex leaves row 0's action at 0.
    	isFollow = true;
    	int [] dim ={stepLenth+1,3};
    	// Builds a zero-filled int[stepLenth+1][3] holding x, y and action for each row.
    	followInfo = (int [][])Array.newInstance(Integer.TYPE, dim);
        followInfo[0][0] = target.actorX;
        followInfo[0][1] = target.actorY;
        if(actionIndex >=0){
            followInfo[0][2] = actionIndex; 
            changeAction = true;
        }else{
        	changeAction = false;
        }
    }
    
    /**
     * 关闭跟随信息
     */
    public void setFollowOff(){
    	// With the buffer dropped, setFollowOn must run again before following can resume.
    	isFollow = false;
    	followInfo = null;
    }
    
    public void setTarget(CWAActor target){
    	this.target = target;
    }
    public void setTarget(int x,int y)
    {
    	this.targetX = x;
    	this.targetY = y;
    }
    public short getActorType(){
    	return type;
    }
    public short getActorID(){
    	return xmlID;
    }
}
