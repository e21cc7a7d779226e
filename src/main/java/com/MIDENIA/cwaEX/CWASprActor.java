/*
 * Wraps a CWASprite inside a positioned CWAActor, so one object carries both its map placement and
 * its animation. Most calls forward to the sprite. updateAction and update also fire
 * CWAMusicEffect for the current sprite index, action and frame, and the drawing overloads turn
 * actor coordinates into screen coordinates. Hit and view boxes are looked up per action from the
 * sprite data, and CheckInCamera uses the view box to decide whether the camera-relative draw
 * runs. initActorPro fills the actor from a short[] record and then calls the overridable init
 * hook.
 */
package com.MIDENIA.cwaEX;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwabase2d.CWAActor;
import com.MIDENIA.cwabase2d.CWAMap;
import com.MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

public class CWASprActor extends CWAActor{

    /**
     * Counts the calls in which isCircleFrame sees an end frame; it is reset to 0 when it reaches
     * the requested count.
     */
    int tmpCount = 0;                       // 游戏循环使用的缓存变量
    public CWASprite sprite = new CWASprite();     // 精灵对象

    public CWASprActor(){}

    public short getAction(){
        return sprite.getAction();
    }

/**
 * 初始化演员精灵
 * @param index                 对应图像集的索引号
 * @param isSpeed               是否为加速模式
 */
    public boolean initSprite(int index , boolean isSpeed){
        return sprite.initSprite(index,isSpeed);
    }
/**
 * 更新精灵图片
 * @param index                 对应图像集的索引号
 * @param isRelease             是否释放资源
 */
	public void changeSprite(int index,boolean isRelease){
		sprite.changeSprite(index, isRelease);
	}

/**
 * 更新精灵图片
 * @param pos                   换图的位置，对应总的CWASpriteData.data中的元素下标
 * @param index                 对应图像集的索引号
 * @param isRelease             是否释放资源
 */
	public void changeImage(int pos,int index,boolean isRelease){
		sprite.changeImage(pos, index, isRelease);
	}
/**
 * 设定精灵动画
 * @param action                对应精灵动画的索引号
 * @param animeMode             某些活动动画对应的特殊动画
 * @param isRestart             如果当前动画一样是否重新播放
 */
    public boolean setAction(short action,byte animeMode,boolean isRestart){
       return sprite.setAction(action, animeMode, isRestart);
    }
/**
 * 应用动画
 */
    public boolean updateAction(){
    	if(isVisible == false){                 // 如果处于隐藏状态，则不执行任何操作
    		return false;
    	}
        // The sound is keyed on the action and frame as they stand before sprite.updateAction
        // advances them.
        CWAMusicEffect.gameMusicEffSoundPlay(sprite.sprIndex,sprite.getAction(),sprite.getCurFrame());
    	return sprite.updateAction();
    }

/**
 * 判断动画是否结束
 */
    public boolean isEndFrame(){
        return sprite.isEndFrame();
    }
/**
 * 获得当前动画的播放帧号
 */
    public int getCurFrame(){
        return sprite.getCurFrame();
    }

    /**
     * Draws relative to the map view by subtracting the map's leftTopX/Y and adding mapOffX/Y. For
     * example, actorX 300 with leftTopX 240 and mapOffX 0 gives screen x 60. Nothing is drawn when
     * CheckInCamera fails or the actor is hidden.
     */
    public void drawSprite(Graphics g){
        if(CheckInCamera() == false){
            return;
        }
        if(isVisible ==false){
            return;
        }
    sprite.drawSprite(g,actorX-CWAMap.getInstance().leftTopX+CWAMap.getInstance().mapOffX,actorY-CWAMap.getInstance().leftTopY+CWAMap.getInstance().mapOffY,CWAGlobal.SPRITE_TRANS_NO);
    }
    /**
     * Draws at raw (x, y) with no camera offset and no CheckInCamera test, and a negative action
     * skips drawing entirely. The action is set, with restart, only when it differs, so calling
     * this every frame keeps the animation running instead of restarting it. As a side effect, the
     * actor is made visible.
     */
    public void drawSprite(Graphics g,short action,byte animeMode,int x,int y){
        if(action < 0){
            return;
        }
        if(getAction() != action){
            setAction(action,animeMode,true);
        }
        if(getActorX() != x || getActorY() != y){
             this.setPosition(x,y);
        }
        setVisible(true);
        drawSprite(g,0,0);
    }
    /**
     * Draws at the actor position minus the given offset, so actorX 50 with offX 20 lands at x 30.
     */
    public void drawSprite(Graphics g,int offX,int offY){
        if(isVisible == false){
            return;
        }
        sprite.drawSprite(g, actorX-offX, actorY-offY,CWAGlobal.SPRITE_TRANS_NO);
    }

/**
 * 在场景中更新精灵
 */
    public void update(){
    	// Unlike updateAction, this advances the animation even while the actor is hidden; only
    	// the sound depends on visibility.
    	sprite.updateAction();
    	if(isVisible){
        CWAMusicEffect.gameMusicEffSoundPlay(sprite.sprIndex,sprite.getAction(),sprite.getCurFrame());
    	}
    }
/**
 * 启动精灵
 */
    public void start(){
        setAction(true);
        setVisible(true);
    }
/**
 * 停止精灵
 */
    public void stop(){
        setAction(false);
        setVisible(false);
    }
/**
 * 设置精灵朝向
 */
    public void setActorDir(byte dir){
        faceDir = dir;
    
    }

/**
 * 根据传入参数初始化精灵属性
 * @param index                 精灵库中的索引号
 * @param info                  对应的精灵信息
 */
    public void initActorPro(int index,short[] info){
        // 初始化基本信息
        spriteID = (short)index;
        // The record is read as [type, xmlID, action, x, y, visible flag, branchType]. This
        // matches the first seven fields that loadRoomEvent stores per actor in roomActor, and any
        // further entries are left to init.
        type = (byte)info[0];
        xmlID = info[1];
        // The action index is narrowed to a byte and set to repeat, with restart.
        setAction((byte)info[2],CWAGlobal.ANIMATE_REPEAT,true);
        setPosition(info[3],info[4]);
        // Only the value 1 makes the actor visible; any other value hides it.
        isVisible=(info[5]==1);
        branchType = info[6];
        init(info);
    }
/**
 * 为子类提供初始化接口
 */
    public void init(short[] info){}
    
	public short getBranchType(){return branchType;}
	
	/**
	 * Hit box x is actorX plus the x offset of the box that actions[action][1] selects in
	 * beattData. It returns 0, not actorX, when there is no table or no box for that action. For
	 * example, actorX 100 with an offset of -8 gives 92.
	 */
	public int getColX(){
		int actorx=0;
		if(sprite.sprData.beattData != null && sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]]!= null){
			actorx=actorX+sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][0];
		}
	return actorx;	
	}
	/**
	 * Uses the same lookup as getColX, taking box column 1 as the y offset.
	 */
	public int getColY(){
		int actory=0;
		if(sprite.sprData.beattData != null&&sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]]!= null){
			actory=actorY+sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][1];
		}
		return actory;
	}
	/**
	 * Hit box width comes from column 2, or 0 when no box exists.
	 */
	public int getColW(){
		int actorw=0;
		if(sprite.sprData.beattData != null&&sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]]!= null){
			actorw=sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][2];
		}
		return actorw;	
	}
	/**
	 * Hit box height comes from column 3, or 0 when no box exists.
	 */
	public int getColH(){
		int actorH=0;
		if(sprite.sprData.beattData != null&&sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]]!= null){
			actorH=sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][3];
		}
	return actorH;	
	}
	/**
	 * View box x is actorX plus attData column 0. It falls back to actorX when the table is
	 * missing or the lookup throws, for example on an out-of-range index.
	 */
	public int getViewX(){
		int getx=actorX;
	   try{
		if(sprite.sprData.attData == null){
			getx = actorX;
		}else{
			getx = actorX + sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][0] ;
		}
	   }catch(Exception e){
		
		   getx=actorX;
	   }return getx;
	}
	/**
	 * Same as getViewX but for y, using column 1.
	 */
	public int getViewY(){
		int gety=actorY;
		try{
			if(sprite.sprData.attData == null){
				//可视范围系统
				gety = actorY;
			}else{
				gety = actorY+sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][1];
			}
		}catch(Exception e){
			
				gety=actorY;
			}return gety;
	}
	/**
	 * View width comes from attData column 2, or 0 when the table is missing or the lookup throws.
	 * A zero width shrinks the view box to a single column at getViewX.
	 */
	public int getViewW(){
		short vierH=0;
		try{
			   if(sprite.sprData.attData==null){
				   vierH=0;	
			   }else{
				   vierH=sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][2];
			   }
		}catch(Exception e){
			
	       vierH=0;
		}
		return vierH;
	}
	/**
	 * View height comes from column 3, with the same 0 fallback.
	 */
	public int getViewH(){
		short vierH=0;
		try{		   
			   if(sprite.sprData.attData==null){
				vierH=0;	
			   }else{
			       vierH=sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][3];
			   }
		   }catch(Exception e){
			 
		       vierH=0;
			}
		return vierH;
	}
	/**
	 * Returns true on the call where the count of end-frame calls reaches circleCount, then
	 * restarts the count. With circleCount 2, the second call that sees isEndFrame returns true.
	 * The count is per actor and shared by every caller.
	 */
	public boolean isCircleFrame(int circleCount){
		boolean isC = false;
		if(sprite.isEndFrame()){
			tmpCount ++;
		}
		if(tmpCount == circleCount){
			isC=true;
			tmpCount = 0;
		}
		return isC;
	}
	
	/**
	 * Because && binds tighter than ||, triggers and enemies pass without any test. Every other
	 * type must be visible, and its view box must overlap the screen rectangle that starts at the
	 * map's leftTopX/Y, widened by 30 pixels on each side.
	 */
	public boolean CheckInCamera(){
		return getActorType() ==   CWAGlobal.SPR_TYPE_TRIGGER||getActorType()==CWAGlobal.SPR_TYPE_ENEMY || isVisible()&&getViewX() <= CWAMap.getInstance().leftTopX + CWACommon.getWidth()+30
		&& getViewY() <=  CWAMap.getInstance().leftTopY + CWACommon.getHeight()+30&&getViewX()+getViewW() >= CWAMap.getInstance().leftTopX-30  &&getViewY()+getViewH() 
		>= CWAMap.getInstance().leftTopY-30;
	
	}
	
	public void removeSprite()
	{
		sprite.releaseSprite();
	}
	
	public int getMaxFrame(){
		return sprite.getMaxFrame();
	}
	
}
