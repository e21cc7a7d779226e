/*
 * Collects key and touch events into pending bit masks and coordinates, then exposes them per
 * frame. getKey copies the pending state into current snapshots and clears the one-shot parts, so
 * isKeyDown, isKeyUp, isTouchDown and isTouchUp report an event for one call cycle, while
 * isKeyHold lasts until release. Drag coordinates skip the snapshot and are read live. Each event
 * is also forwarded with its raw value to an optional listener, and banKey drops events entirely.
 */
package com.MIDENIA;

public abstract class KInput implements KInputListener {

	/**
	 * The event methods write the pending masks; the query methods read the _cur copies, which
	 * only getKey and clearKey change.
	 */
	private int _keyState;
	private int _curKeyState;
	public int _curKeyDownState;
	private int _keyDownState;
	private int _curKeyUpState;
	private int _keyUpState;
	private KInputListener _listener;
	
	public boolean onListen;
	
	public boolean banKey = false;
	
	protected int draggedX = -1;
	protected int draggedY = -1;
	
	protected int curDraggedX = -1;
	protected int curDraggedY = -1;
	
	/** 点击信息 **/
	protected int pressedX = -1;
	protected int pressedY = -1;
	
	protected int curPressedX = -1;
	protected int curPressedY = -1;
	
	/** 释放信息 **/
	protected int releasedX = -1;
	protected int releasedY = -1;
	
	protected int curReleasedX = -1;
	protected int curReleasedY = -1;

	/**
	 * Maps raw key codes to single-bit KEY_ constants; two raw codes each lead to KEY_AFFIRM and
	 * to KEY_BACK. Any unmapped code gives KEY_NONE, which then leaves the press and release masks
	 * unchanged.
	 */
	public int getKeyValue(int key) {
		switch (key) {
		case 48: // '0'
			return KEY_NUM0;
		case 49: // '1'
			return KEY_NUM1;
		case 50: // '2'
			return KEY_NUM2;
		case 51: // '3'
			return KEY_NUM3;
		case 52: // '4'
			return KEY_NUM4;
		case 53: // '5'
			return KEY_NUM5;
		case 54: // '6'
			return KEY_NUM6;
		case 55: // '7'
			return KEY_NUM7;
		case 56: // '8'
			return KEY_NUM8;
		case 57: // '9'
			return KEY_NUM9;
		case -5:
			return KEY_FIRE;
		case -3:
			return KEY_LEFT;
		case -4:
			return KEY_RIGHT;
		case -1:
			return KEY_UP;
		case -2:
			return KEY_DOWN;
		case 42: // '*'
			return KEY_STAR;
		case 35: // '#'
			return KEY_POUND;
		case -6:
		case -21:
			return KEY_AFFIRM;
		case -7:
		case -22:
			return KEY_BACK;
		}
		return KEY_NONE;
	}

	public boolean isKeyDown(int key) {
		return (_curKeyDownState & key) != 0;
	}

	public boolean isKeyUp(int key) {
		return (_curKeyUpState & key) != 0;
	}

	public boolean isKeyHold(int key) {
		return (_curKeyState & key) != 0;
	}

	/**
	 * Empties both the pending and current masks, runs clearTouch, which moves any pending touch
	 * into the current slots, and passes the clear on to the listener.
	 */
	public void clearKey() {
		_keyState = KEY_NONE;
		_keyDownState = KEY_NONE;
		_keyUpState = KEY_NONE;
		_curKeyState = KEY_NONE;
		_curKeyDownState = KEY_NONE;
		_curKeyUpState = KEY_NONE;
		
		clearTouch();

		if (_listener != null)
			_listener.clearKey();
	}
	
	/**
	 * Resets only the pending masks; the current snapshots keep their values until the next
	 * getKey.
	 */
	protected void keyStateDestroy() {
		_keyState = KEY_NONE;
		_keyDownState = KEY_NONE;
		_keyUpState = KEY_NONE;
	}

	protected boolean isNoneKey() {
		return _curKeyState == KEY_NONE && _keyState == KEY_NONE;
	}
	
	/**
	 * Call once per frame before querying. A press and a release that both arrive between two
	 * calls are both reported, since the down and up masks are captured together while the hold
	 * bit is already cleared.
	 */
	public void getKey() {
		_curKeyState = _keyState;
		_curKeyDownState = _keyDownState;
		_curKeyUpState = _keyUpState;

		_keyDownState = KEY_NONE;
		_keyUpState = KEY_NONE;
		
		clearTouch();
	}

	public void setkeyState(int key) {
		_keyState = key;
	}

	public void setkeyDownState(int key) {
		_keyDownState = key;
	}

	public void setkeyUpState(int key) {
		_keyUpState = key;
	}

	public void keyPressed(int key) {
		if(!banKey)
		{
			int code = getKeyValue(key);
			// A press sets both the one-shot down bit and the hold bit; using OR lets several keys
			// be down at once.
			_keyDownState |= code;
			_keyState |= code;
			if (_listener != null)
				_listener.keyPressed(key);
		}		
	}

	public void keyReleased(int key) {
		if(!banKey)
		{
			int code = getKeyValue(key);
			_keyUpState |= code;
			// A release clears only this key's hold bit, so other held keys stay held.
			_keyState &= ~code;
			if (_listener != null)
				_listener.keyReleased(key);
		}
	}

	/**
	 * Any change in listening drops all pending and current key input.
	 */
	public void onListen(boolean on) {
		clearKey();
		onListen = on;
	}

	/**
	 * The old listener gets onListen(false) before the new one gets onListen(true), so only one
	 * listener is attached at a time; passing null just detaches.
	 */
	protected void setListener(KInputListener listener) {
		if (_listener != null) {
			_listener.onListen(false);
			_listener = null;
		}
		if (listener != null) {
			listener.onListen(true);
			_listener = listener;
		}
	}
	
	/**
	 * Moves the pending touch coordinates into the current slots and resets pending to -1, so a
	 * touch is reported for one getKey cycle.
	 */
	public void clearTouch() {
		curPressedX = pressedX;
		curPressedY = pressedY;
		
		curReleasedX = releasedX;
		curReleasedY = releasedY;
		
		if(pressedX != -1 || pressedY != -1 || releasedX != -1 || releasedY != -1) {
			pressedX = -1;
			pressedY = -1;
			releasedX = -1;
			releasedY = -1;			
		}
	}
	
	public void clearPointDragger(){
		draggedX = -1;
		draggedY = -1;		
	}

	/**
	 * Bounds are inclusive at both ends, so a box at x=0 with w=50 accepts x from 0 through 50; -1
	 * in either current coordinate means no touch.
	 */
	public boolean isTouchDown(int x, int y, int w, int h) {
		if (curPressedX == -1 || curPressedY == -1)
			return false;
		
		if(curPressedX >= x && curPressedX <= (x + w)) {
			
			if(curPressedY >= y && curPressedY <= (y + h))
				return true;
			
		}
		
		return false;
	}

	public boolean isTouchUp(int x, int y, int w, int h) {
		if (curReleasedX == -1 || curReleasedY == -1)
			return false;
		
		if(curReleasedX >= x && curReleasedX <= (x + w)) {
			
			if(curReleasedY >= y && curReleasedY <= (y + h))
				return true;
			
		}
		
		return false;
	}
	
	/**
	 * Reads the live drag position rather than a snapshot; it is -1 after a release or
	 * clearPointDragger.
	 */
	public boolean isTouchDragged(int x, int y, int w, int h) {
		if(draggedX == -1 || draggedY == -1)
			return false;
		
		if(draggedX >= x && draggedX <= (x + w)) {
			
			if(draggedY >= y && draggedY <= (y + h))
				return true;
			
		}
		
		return false;
		
	}
	
	public boolean isTouchReturn() {
		
		// Checks a 50-pixel square in the bottom-right corner of the screen; isTouchForward checks
		// the bottom-left one.
		return isTouchUp(CWACommon.getWidth() - 50, CWACommon.getHeight() - 50, 50, 50);
		
	}
	
	public boolean isTouchForward() {
		
		return isTouchUp(0, CWACommon.getHeight() - 50, 50, 50);
		
	}
	
	public boolean isTouchScreen() {
		
		return isTouchUp(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
		
	}
	
	public int getDraggedX() {
		return draggedX;
	}
	
	public int getDraggedY() {
		return draggedY;
	}
	public int getPressedY() {
		return curPressedY;
	}
	public int getPressedX() {
		return curPressedX;
	}
	public int getReleasedY() {
		return curReleasedY;
	}
	public int getReleasedX() {
		return curReleasedX;
	}

	public void setDraggedX(int x) {
		draggedX = x;
	}

	public void setDraggedY(int y) {
		draggedY = y;
	}
	public void setReleasedX(int x) {
		releasedX = x;
	}
	public void setReleasedY(int y) {
		releasedY = y;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if(!banKey)
		{
			draggedX = x;
			draggedY = y;
			if (_listener != null)
				_listener.pointerDragged(x, y);
		}		
	}

	@Override
	public void pointerPressed(int x, int y) {
		if(!banKey)
		{
			pressedX = x;
			pressedY = y;
			if (_listener != null)
				_listener.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if(!banKey)
		{
			releasedX = x;
			releasedY = y;
			// A release ends any drag, so isTouchDragged turns false at once.
			draggedX = -1;
			draggedY = -1;		
			
			if (_listener != null)
				_listener.pointerReleased(x, y);
		}
	}
	
	public void setBanKey(boolean ban)
	{
		banKey = ban;
	}
	
	public boolean getBankKey()
	{
		return banKey;
	}
	
}
