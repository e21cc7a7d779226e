/*
 * Map enemy actor that patrols a box around its spawn point, chases the lead party sprite after
 * contact, and heads home once it strays more than 100 pixels. Touching the hero starts a battle.
 * update runs ai() and then the inherited animation step each frame. ai() acts only for enemies
 * whose spawn record sets the AI flag, and only while no shortcut menu or dialog is up and the
 * game is in the scene-run state. fightCheck switches the enemy to DIE, hides it and hands over to
 * the battle state. After reliveTime gated frames the enemy reappears at FX, FY.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

/**
 * 远程Actor
 * 
 */
public class SpriteEnemy extends CWASprActor{

	/**
	 * 当前地图敌人的等级
	 */
	
	public  static short       curEnemyLv = 0;
	
	/** 自由行动 */
	public static final byte FREE = 0;	
	/** 攻击敌人 */
	public static final byte ATTACK = 1;		
	/** 返回原位 */
	public static final byte BACK = 2;
	/** 死亡敌人  */
	public static final byte    DIE    = 3;
	
	/** 原始绘画坐标X */
	public int FX;	
	/** 原始绘画坐标Y */
	public int FY;
	/** 远程距离X */
	public short distanceX;	
	/** 远程距离Y */
	public short distanceY;	
	
	/**
	 * Level read from the spawn record. fightCheck copies it into curEnemyLv when a battle starts.
	 */
	public   short       lv;
	
	/**
	 * Patrol step per frame. Only the magnitude matters, because the sign is forced at each patrol
	 * edge.
	 */
	public int speedX; 
	public int speedY;	
	
	/** 远程状态 */
	public byte enemyState = FREE;
	/** 敌人攻击速度 */
	public byte attackSpeed=2;
	/** 敌人复活所需时间 */
	public int reliveTime=400;
	/** 敌人复活计数器 */
	public int reliveTimeCount=0;
    /** 是否有AI */
    private boolean isAIEnemy = false;

    
       
    /**
     * clip[7] is the AI flag, and indices 8 to 12 give the level, patrol half-ranges and speeds.
     * FX and FY are taken from the current position, so the position must be set before init runs.
     */
    public void init(short[] clip) {
    	isAIEnemy = (clip[7]== 1);
        if (isAIEnemy) {
        	FX=getActorX();
        	FY=getActorY();
        	lv=clip[8];
        	distanceX=clip[9];
        	distanceY=clip[10];
        	speedX=clip[11];
        	speedY=clip[12];
        }
    }
	
	
	public  void update() {
		ai();
		updateAction();
	}
	
	/**
	 * 远程攻击AI
	 */
	public void ai(){
		// Every state, including the respawn countdown, advances only while this gate holds.
		if (!HeroControl.showShortCut&&isAIEnemy && !Dialog.isDrawDialog && GameManager.getInstance().getState()==CWAGlobal.GAMESTATE_RUN_SCENE) {
			// 如果敌人没有死亡
            if (enemyState != DIE && isVisible && !HeroControl.isHeroFly) {
            	// The contact check runs before the switch, so an enemy hit this frame is already
            	// in DIE when the switch runs.
            	fightCheck();
            }
		   
			switch (enemyState) {
			case FREE:
					// 如果出现在可视区域开始运动指令
					if (this.isVisible()) {
						// 到达左边界，向右运动
						if (this.getActorX() <= FX - distanceX) {
							// Math.abs forces a direction rather than flipping the sign, so an
							// enemy that overshoots an edge cannot jitter back and forth. For
							// example, with FX 100 and distanceX 20, any x of 80 or below makes
							// the step positive.
							speedX = Math.abs(speedX);
						}
	
						// 到达右边界，向左运动
						if (this.getActorX() >= FX + distanceX) {
							this.speedX = -Math.abs(speedX);
						}
	
						// 向左向右运动
						this.setPositionX((short)(this.getActorX() + this.speedX));
	
						// 到达上边界，向下运动
						if (this.getActorY() <= FY - distanceY) {
							speedY = Math.abs(speedY);
						}
	
						// 到达下边界，向上运动
						if (this.getActorY() >= FY + distanceY) {
							this.speedY = -Math.abs(speedY);
						}
	
						// 向上向下运动
						this.setPositionY((short) (this.getActorY() + this.speedY));
	
						// 主角无敌状态不反击
						if (!HeroControl.isHeroFly) {
							// 与主角碰撞攻击
							if (CWACollision.collidesWithEnemy(CWADataManager.worldSprite[HeroControl.followID[0]], this)) {
								// Patrol contact uses collidesWithEnemy to start the chase. The
								// battle itself is triggered by the separate collidesWithSprite
								// test in fightCheck.
								this.enemyState = ATTACK;
							}
						}
					}
				break;
	
			case ATTACK:
					// 向主角移动
					if (this.getActorX() > CWADataManager.worldSprite[HeroControl.followID[0]].getActorX()) {
						// On each axis the enemy moves attackSpeed toward the hero. When the gap
						// is one step or less it snaps onto the hero's coordinate, so it never
						// overshoots.
						if(this.getActorX()-CWADataManager.worldSprite[HeroControl.followID[0]].getActorX()>attackSpeed){
							this.setPositionX(this.getActorX() - attackSpeed);
						}else {
							this.setPositionX(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX());
						}	
					} else if (this.getActorX() < CWADataManager.worldSprite[HeroControl.followID[0]].getActorX()) {
						if(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX()-this.getActorX()>attackSpeed){
						    this.setPositionX(this.getActorX() + attackSpeed);
						}else {
							this.setPositionX(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX());
						}	
					}
	
					// 向上向下追踪主角
					if (this.getActorY() < CWADataManager.worldSprite[HeroControl.followID[0]].getActorY()) {
						if(CWADataManager.worldSprite[HeroControl.followID[0]].getActorY()-this.getActorY()> attackSpeed){
							this.setPositionY(this.getActorY() + attackSpeed);
						}else {
							this.setPositionY(CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
						}
						
					} else if (this.getActorY() > CWADataManager.worldSprite[HeroControl.followID[0]].getActorY()) {
						if(this.getActorY()-CWADataManager.worldSprite[HeroControl.followID[0]].getActorY()>attackSpeed){
							this.setPositionY(this.getActorY() - attackSpeed);
						}else {
							this.setPositionY(CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
						}
						
					}
	
					// 如果与原始位置距离超出100像素状态改为返回状态
					if (CWATools.square(FX - this.getActorX())
							+ CWATools.square(FY - this.getActorY()) > 10000) {
						// Comparing squared distance with 10000 means more than 100 pixels from
						// spawn, without taking a square root.
						this.enemyState = BACK;
					}
				break;
	
			case BACK:
	
					// 向原始位置移动
					// 分析移动方位
					if (this.getActorX() > FX) {
						// Heads home at twice attackSpeed, with each axis moved independently.
						this.actorX -= (attackSpeed<<1);
					} else if (this.getActorX() < FX) {
						this.actorX += (attackSpeed<<1);
					}
	
					// 分析移动方位
					if (this.getActorY() < FY) {
						this.actorY += (attackSpeed<<1);
					} else if (this.getActorY() > FY) {
						this.actorY -= (attackSpeed<<1);
					}
	
					// 如果移动的位置坐标和原始坐标的差距小于攻击速度，状态设为自由移动
					if (CWATools.square(FX - this.getActorX())
							+ CWATools.square(FY - this.getActorY()) <= CWATools.square((attackSpeed<<1)+1)) {
						// Within 2*attackSpeed+1 pixels of home (5 when attackSpeed is 2, so a
						// squared distance of 25) the enemy snaps to FX, FY and resumes patrol.
						// This keeps the doubled step from circling its target.
						enemyState = FREE;
						this.setPosition(FX, FY);
					}
				break;
			case DIE:
					// Counts gated frames. At reliveTime (400 by default) the counter resets and
					// the enemy is visible again at its spawn point.
					reliveTimeCount++;
					if(reliveTime<=reliveTimeCount){ 
						reliveTimeCount=0;
						enemyState =FREE;
						isVisible = true;
						this.setPositionX((short) FX);
						this.setPositionY((short) FY);
					}
				break;
			}
		}
	}
	
    /**
     * On contact with the lead party sprite, the game switches to the battle state. Touch input,
     * drag points and pathfinding markers are cleared. Each party member from index 0 to
     * followLenth inclusive has its action reduced modulo 4 and set to repeat. Battle characters
     * are then loaded.
     */
    private void fightCheck() {
    	// 与主角碰撞攻击
        if (CWACollision.collidesWithSprite(CWADataManager.worldSprite[HeroControl.followID[0]], this)) {
            enemyState = DIE;
            this.setVisible(false);
            curEnemyLv=lv;
            GameManager.getInstance().setState(CWAGlobal.GAMESTATE_RUN_BATTLE);
            
            GameManager.isTouchPressed = false;
            HeroControl.getInstance().clearPointDragger();
            GameBattle.battleLoad = 0;
            
            CWAAStar.getInstance().initPathFind();
            CWAAStar.getInstance().face.setVisible(false);
            CWAAStar.getInstance().hand.setVisible(false);
            
            for (int i = 0; i <= HeroControl.followLenth; i++) {
                CWADataManager.worldSprite[HeroControl.followID[i]].setAction((short)(CWADataManager.worldSprite[HeroControl.followID[i]].getAction() % 4), CWAGlobal.ANIMATE_REPEAT, true);
            }
          
            GameManager.getInstance().initLoadChar();   
            return ;
        }
    }
	/**
	 * 设置精灵初始化坐标
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void setFirstXY(int x,int y) {
		// Ignored while the enemy is hidden, so a dead enemy keeps its spawn point for the
		// respawn.
		if(isVisible) {
			FX=x;
			FY=y;
		}
	}

	
	public  void drawEnemy(Graphics g){
		// Enemies are not drawn while the game is in the film state.
		if (GameManager.getInstance().getState() != CWAGlobal.GAMESTATE_RUN_FILM) {
			drawSprite(g);			
		}
	}
	
	
	
}
