/*
 * Moves one shared camera point in one of three modes chosen by the init call: toward a fixed
 * point, onto a target actor, or along a list of track nodes. update must run once per frame; each
 * mode steps with movePoint and sets isArrive when done. Track mode reloads cameraW and cameraH
 * from each node as it is reached.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWAGlobal;

/**
 * 游戏相机类
 * 包括单点镜头、目标跟随镜头和轨迹镜头
 */
public class CWACamera extends CWAActor implements CWAGlobal{
	
    /**
     * Column indexes into each track node row: position, step speed, camera size, and a frame
     * delay before moving to that node.
     */
    private static final byte TRACK_X = 0;
	private static final byte TRACK_Y = 1;
	private static final byte TRACK_SPEED = 2;
	private static final byte TRACK_W = 3;
	private static final byte TRACK_H = 4;
	private static final byte TRACK_DELTA = 5;
	
	public int cameraW;
	public int cameraH;
	private int count;
	private int speed;
	private int delay;
	private boolean isArrive;
	private int[][] track;
	
	/**
	 * This byte field hides CWAActor's type, so getActorType returns the inherited value, not the
	 * camera mode.
	 */
	public byte type = 0;
	int tmp=0;
    private static CWACamera _camera = null;  /**< 相机单子引用 */
    public CWACamera()
    {
    }
    public static CWACamera getInstance(){
    	if(_camera == null){
    		_camera = new CWACamera();
    	}
    	return _camera;
    }     /**< 相机单子 */
	public void start(){
		isAction = true;
	}
	public void release(){
		if(track != null){
			track = null;
		}
	}
	/**
	 * speed starts at 0, and at 0 movePoint never moves the camera. Common and target modes
	 * without immediate arrival therefore need a positive value set here first.
	 */
	public void setSpeed(int speed){
		this.speed = speed;
	}
	/** 初始化单点固定镜头
	* @param x             目标点x坐标
	* @param y             目标点y坐标
	* @param cw            相机宽度
	* @param ch            相机高度
	* @param isArrive      是否立刻到达
	*/
	public void initCommonCamera(int x,int y,int cw,int ch,boolean isArrive){
		type = CAMERA_COMMON;
		cameraW = cw;
		cameraH = ch;
		this.isArrive = isArrive;
		if(this.isArrive){
			actorX = x;
			actorY = y;
		}else{
			setTarget(x, y);
		}
	}
	
	/**
	 * 初始化点目标镜头
	 * @param target        目标精灵
	 * @param cw            相机宽度
	 * @param ch            相机高度
	 * @param isArrive      是否立刻到达
	 */
	public void setTargetCamera(CWAActor target,int cw,int ch,boolean isArrive){
		type = CAMERA_TARGET;
		setTarget(target);
		cameraW = cw;
		cameraH = ch;
		this.isArrive = isArrive;
		if(this.isArrive){
			actorX = this.target.actorX;
			actorY = this.target.actorY;
		}
	}
	
	/**
	 * trackNode must hold at least one row; the first node's size and delay take effect at once.
	 */
	public void setTrackCamera(int [][] trackNode){
		type = CAMERA_TRACK;
		track = trackNode;
		count = 0;
		cameraW = track[count][TRACK_W];
		cameraH = track[count][TRACK_H];
		delay = track[count][TRACK_DELTA];
		isArrive = false;
	}


	public boolean isArrive(){
		return isArrive;
	}
	public void update(){
		switch(type){
		case CAMERA_COMMON:
			if(!isArrive){
				if(movePoint(speed, targetX, targetY)){
					isArrive = true;
				}
			}
			break;
		case CAMERA_TARGET:
			// Once arrived, the camera snaps to the target every frame, so it keeps following it.
			if(isArrive){
				actorX = target.actorX;
				actorY = target.actorY;
			}else {
			if(movePoint(speed, target.actorX, target.actorY)){
				    isArrive=true;
				 }
			}
			break;
		case CAMERA_TRACK:
			if(!isArrive){
				// A node's delay counts down whole update calls before the camera starts moving
				// toward that node.
				if(delay > 0){
					delay --;
				}else{
					// Advancing needs exact equality, which movePoint reaches by snapping when
					// within one step. After the last node, the camera stays where it is.
					if(actorX == track[count][TRACK_X] && actorY == track[count][TRACK_Y]){
						if(count < track.length - 1){
							count ++;
							delay = track[count][TRACK_DELTA];
							cameraW = track[count][TRACK_W];
							cameraH = track[count][TRACK_H];
						}else{
							isArrive = true;
						}
					}else{
						movePoint(track[count][TRACK_SPEED], track[count][TRACK_X], track[count][TRACK_Y]);
					}
				}
			}
			break;
		}
	}
}
