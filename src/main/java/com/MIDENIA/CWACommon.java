/*
 * Holds shared screen, UI, frame-rate, font and background-colour settings as static fields, and
 * declares the init/update/render/release cycle that concrete subclasses implement. setScreen must
 * run before anything reads the width or height, because those fields start at zero. The quarter
 * sizes and UI offsets are recomputed from the stored size on every call rather than cached. The
 * small system font is created on first request and then shared by all the text-metric helpers.
 */
package com.MIDENIA;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class CWACommon extends KInput {

    /** 游戏初始化 **/
    public abstract boolean init();
    
    /** 游戏的主逻辑 **/
    public abstract void update();

    /** 游戏渲染 **/
    public abstract void render(Graphics g);

    /** 游戏释放资源 **/
    public abstract void release();

    /** 屏幕宽度 **/
    private static short _scrWidth;

    /** 屏幕高度 **/
    private static short _scrHeight;
    
    /** UI宽度 **/
    private static short _UIWidth = 176;
    
    /** UI高度 **/
    private static short _UIHeight = 204;

    /** 背景色的定义 **/
    private static int _backColor;
    
    /**
     * 
     * 设置屏幕顶代宽高
     * 
     * @param width
     *            定义的屏幕宽度
     * @param height
     *            定义的屏幕高度
     * 
     * **/

    public static void setScreen(short width, short height) {
        // Neither value is checked. Every reader, including CWADraw's line buffer sized at class
        // load, sees zero until this is called.
        CWACommon._scrWidth = width;
        CWACommon._scrHeight = height;

    }

    /**
     * 
     * 获取屏幕宽度
     * 
     * @return _scrWidth;
     */

    public static short getWidth() {
        return _scrWidth;
    }

    /**
     * 
     * 获取屏幕高度
     * 
     * @return _scrHeight;
     */

    public static short getHeight() {
        return _scrHeight;
    }

    /**
     * 
     * 获取屏幕宽度的四分之一
     */

    public static short getQuarterWidth() {
        // A shift by 2 gives a quarter, so width 240 returns 60.
        return (short) (_scrWidth >> 2);
    }

    /**
     * 
     * 获取屏幕高度的四分之一
     */
    public static short getQuarterHeight() {
        return (short) (_scrHeight >> 2);
    }
    
    
    /**
     * 获取UI起始坐标
     * */
    public static short getUIGrapW() {
        // Centres the fixed 176-wide UI horizontally: a 240-wide screen gives (240-176)>>1 = 32. A
        // screen narrower than 176 gives a negative offset.
        return (short) ((_scrWidth - _UIWidth) >> 1);
    }
    /**
     * 获取UI起始坐标
     * */
    public static short getUIGrapH() {
        // Same centring vertically for the 204-high UI: a 320-high screen gives (320-204)>>1 = 58.
        return (short) ((_scrHeight - _UIHeight) >> 1);
    }

    /** 每秒动画播放帧数 */
    private static int _fps;

    /**
     * 设置每秒播放帧数
     * 
     * @param framePerSeconds
     */
    public static void setFPS(int framePerSeconds) {
        _fps = framePerSeconds;
    }

    /**
     * 得到每秒播放帧数
     * 
     * @return CWACommon._fps
     */
    public static int getFPS() {
        return _fps;
    }
    
    /** 字体 */
    private static Font _font;

    /**
     * @return 默认小字体
     * 
     */
    public static Font getFont() {
        if (null == _font) {
            // The font is built once, on the first call. Later calls return the same Font, so all
            // the height and width metrics below come from this one font.
            _font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
        }
        return _font;
    }

    /**
     * @return 又一行字体高度
     */
    public static int getFontHeight() {
        return getFont().getHeight();
    }

    /**
     * @return 又一个汉字占用的宽度
     * */
    public static int getFontWidth() {
        // Uses the width of one CJK glyph as the per-character width. CWADraw.drawStringWidth
        // wraps text by character count using this value.
        return getFont().charWidth('我');
    }

    /**
     * @param str
     *            当前显示的字符串
     * 
     * @return 当前字符串的宽度
     * */
    public static int getStrWidth(String str) {
        return getFont().stringWidth(str);
    }

    /**
     * 设置背景画ARGB颜色
     * */
    public static void setBackColor(int ARGB) {
        _backColor = ARGB;
    }

    /**
     * 获取背景画ARGB颜色
     * 
     * @return _backColor
     * */
    public static int getBackColor() {
        return _backColor;
    }

}
