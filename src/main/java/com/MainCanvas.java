package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.KInputListener;
import com.MIDENIA.cwaEX.CWAMediaControl;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.android.Util.AndroidUtil;
import com.argtfuqian.FuQianInterface;
import com.argtfuqian.FuQianInterfaceAgent;
import com.cwa.xcj.XCJActivity;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable,FuQianInterface{
	private static KInputListener  _listener;
	private static GameMIDLet	   _midlet;
	private static Thread		   _thread;
	public  static long		       fps = 0;
    
    private static MainCanvas _c3d = null;
    public static int gameCount = 0;
    public static boolean superMode = false;
    
    public static MainCanvas getCanvas3D(GameMIDLet mid){
    	if(_c3d == null) { 
    		_c3d = new MainCanvas(mid);
    		_thread.start();
    	}
    	return _c3d;
    }
    
    public static MainCanvas getInstance(){
    	return _c3d;
    }
    
    private GameManager 	_mgr;
	private MainCanvas(GameMIDLet mid){
		setFullScreenMode(true);
		_midlet = mid;
		CWACommon.setFPS(60);
		CWACommon.setScreen((short)getWidth(), (short)getHeight());
		
		FuQianInterfaceAgent.Init(XCJActivity.getInstance(),this);
		
		_mgr = GameManager.getInstance();
		_mgr.start();
		setListener(_mgr);
		
		_thread = new Thread(this);
	}
	
    public GameMIDLet getMIDlet(){ return _midlet; }
	public static void setListener(KInputListener lisenter){
	    if(_listener != null){
	    	_listener.onListen(false);
	    	_listener = null;
	    }
	    if(lisenter != null){
	    	lisenter.onListen(true);
	    	_listener = lisenter;
	    }
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	//						GAME Loop
	//////////////////////////////////////////////////////////////////////////////////
	protected void paint(Graphics g) {
 		if(_mgr.getState() > CWAGlobal.GAMESTATE_EXIT) {
 			_mgr.render(g);
 		}
	}
	public void run() {
		while(((_mgr.getState()) > CWAGlobal.GAMESTATE_EXIT)) {
 		    long startTime = System.currentTimeMillis();
 		    gameCount++;
 		    
		    _mgr.update();
			repaint();
			serviceRepaints();
			long endTime = System.currentTimeMillis();
			if(endTime - startTime < CWACommon.getFPS()) {
				if(!superMode) {
				    try { 
						Thread.sleep(CWACommon.getFPS() - (endTime - startTime));
						fps = CWACommon.getFPS();
					} catch(InterruptedException ex) {
	                    ex.printStackTrace();
	                }
			    } else {
			    	fps = endTime - startTime;
			    }
			} else {
				fps = endTime - startTime;
			}
			if (endTime - startTime <= CWACommon.getFPS()) {
				MenuUI.stoveUpdate(CWACommon.getFPS());
			} else {
				MenuUI.stoveUpdate((int) (endTime - startTime));
			}
			
			if (CWADataManager.taskComTime != null) {
				for (int i = 0; i < CWADataManager.taskComTime.length; i++) {
					if (CWADataManager.taskInfo[(short) CWADataManager.taskComTime[i][0]][CWAGlobal.TASK_STATE] == 3
							&& CWADataManager.taskInfo[(short) CWADataManager.taskComTime[i][0]][CWAGlobal.TASK_GET_SIGN] != 1
							&& CWADataManager.taskComTime[i][1]
									+ (CWADataManager.taskInfo[(short) CWADataManager.taskComTime[i][0]][CWAGlobal.TASK_CD] * 1000) <= System.currentTimeMillis()) {
						
						HeroControl.updateTaskState(
								(short) CWADataManager.taskComTime[i][0], (byte) 0);
						
						
						CWADataManager.taskInfo[(short) CWADataManager.taskComTime[i][0]][CWAGlobal.TASK_GET_SIGN] = 0;
					}
				}
			}
			
		}
		_midlet.destroyApp(true);
	}
	
	protected void keyPressed(int key) {
	    	if(_listener != null) {
	    		_listener.keyPressed(key);
	    	}
	}
	
	protected void keyReleased(int key) {
			if(_listener != null) {
				_listener.keyReleased(key);
			}
	}
	
	protected void pointerDragged(int x, int y) {
	    	if(_listener != null) {
	    		_listener.pointerDragged(x, y);
	    	}
	}

	protected void pointerPressed(int x, int y) {
	    	if(_listener != null) {
	    		_listener.pointerPressed(x, y);
	    	}
	}

	protected void pointerReleased(int x, int y) {
	    	if(_listener != null) {
	    		_listener.pointerReleased(x, y);
	    	}
	}
	
	public void hideNotify() {
		_mgr.pause();
		GameManager.getMusic().soundHideNoify();
	}

	public void showNotify() {
	}
	

	public void setMusic() {
		byte volume = (byte) AndroidUtil.getCurrentMusic(CWAMediaControl.MEDIA_SFX);
		GameManager.getMusic().setVolumeValuse(CWAMediaControl.MEDIA_BGM, volume);
		GameManager.getMusic().setVolumeValuse(CWAMediaControl.MEDIA_SFX, volume);
	}

	public boolean FuQianCB(int nCBType, String CBMsg) {
		NotifyWMAResult("", "", "", true);
		return true;
	}
	public void NotifyWMAResult(String phoneNum, String tansNum, String money, boolean bSuccess) {
		if(bSuccess){
			Sms.getInstance().shoppingSuccess();
		}else {
			Sms.getInstance().shoppingFailed();
		}
	}
}
