/*
 * Static drawing helpers for lcdui Graphics: flipped images, solid and translucent rectangles,
 * outlined text, scroll and progress bars, bitmap-digit numbers and framed dialog backgrounds.
 * Several helpers change the Graphics colour and leave it changed. fillARGB and drawNum reset the
 * clip to the full screen size held by CWACommon. The image fields must be assigned before any
 * method that draws them is called. The screen size must already be set in CWACommon when this
 * class loads, because the translucent line buffer is sized from the width at that moment.
 */
package com.MIDENIA;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 公用
 * 
 * 
 */
public class CWADraw implements CWAGlobal {
	
    /**
     * Image atlas read by drawDialogBG: a 41x41 corner piece at the origin and a 16x15 piece at
     * (41,25).
     */
    public static Image dialogBGImg;
    
    /**
     * Image atlas read by the five-argument drawScrollBar: a 15x9 top cap at (0,0), a 14x9 bottom
     * cap at (15,0) and a 29x51 thumb at (0,9).
     */
    public static Image scrollBarImg;
    
    /**
     * Digit strips, one per style. drawNum reads digit d at horizontal offset d times the style's
     * cell width, so each strip holds 0 to 9 side by side.
     */
    public static Image[] number = new Image[10];

    /**
     * FLIP_NONE uses plain drawImage. Any other value draws the whole image through drawRegion
     * with the transform chosen by getFlip.
     */
    public static void drawImage(Graphics g, Image img, int flip, int x, int y,
            int anchor) {
        if (flip == FLIP_NONE)
            g.drawImage(img, x, y, anchor);
        else
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                    getFlip(flip), x, y, anchor);
    }

    /**
     * Maps the CWAGlobal flip codes to Sprite transforms. An unrecognised code falls back to
     * TRANS_NONE.
     */
    private static int getFlip(int flip) {
        int f = 0;

        switch (flip) {
        case FLIP_X:
            f = Sprite.TRANS_MIRROR;
            break;

        case FLIP_Y:
            f = Sprite.TRANS_MIRROR_ROT180;
            break;

        case FLIP_XY:
            f = Sprite.TRANS_ROT180;
            break;

        case FLIP_90:
            f = Sprite.TRANS_ROT90;
            break;

        case FLIP_90_X:
            f = Sprite.TRANS_MIRROR_ROT90;
            break;

        case FLIP_90_Y:
            f = Sprite.TRANS_MIRROR_ROT270;
            break;

        case FLIP_270:
            f = Sprite.TRANS_ROT270;
            break;

        default:
            f = Sprite.TRANS_NONE;
            break;
        }

        return f;
    }

    public static void fillRect(Graphics gra, int color, int x, int y,
            int width, int height) {
        gra.setColor(color);
        gra.fillRect(x, y, width, height);
    }

    public static void drawString(Graphics gra, String str, int x, int y,
            int anchor, int color) {
        gra.setColor(color);
        gra.drawString(str, x, y, anchor);
    }

    /**
     * Sized from CWACommon.getWidth() when this class is initialised, so it has zero length if the
     * screen size was not set by then.
     */
    private static int[] argbLine = new int[CWACommon.getWidth()];

    /**
     * Fills one screen-width row with alpha ap in the top byte over colour c; for example ap 0x80
     * and c 0xC5BEB5 give 0x80C5BEB5. c is ORed in, so its own top byte must be zero for ap to
     * take effect. drawRGB is given a scanlength of 0, so it reuses that single row for all h
     * rows, and w may not exceed the row length.
     */
    public static void fillARGB(Graphics g, int x, int y, int w, int h,
            int c, int ap) {
        // The clip is reset to the full screen first, so a clip left behind by earlier drawing
        // does not cut the blended area.
        SetClip(g);
        for (int j1 = 0; j1 < CWACommon.getWidth(); j1++) {
            argbLine[j1] = (ap << 24) | c;
        }
        g.drawRGB(argbLine, 0, 0, x, y, w, h, true);
    }

    /**
     * Restores the whole-screen clip. drawNum calls this after each digit's narrow clip.
     */
    public static void SetClip(javax.microedition.lcdui.Graphics g) {
        g.setClip(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
    }

    /**加粗字体
     * @param g   画笔 
     * @param s   字符串
     * @param x   坐标
     * @param y   坐标
     * @param LR  左右居中
     * @param color1 画意的颜色
     * @param color2 边缘颜色
     */
    
    public static void drawThickString(Graphics g, String s, int x, int y,
            int LR, int color1, int color2) {
        // Draws the string in color2 at all eight one-pixel neighbour offsets, then in color1 at
        // the centre on top, which gives a one-pixel outline.
        g.setColor(color2);
        g.drawString(s, x, y - 1, LR);
        g.drawString(s, x - 1, y, LR);
        g.drawString(s, x - 1, y - 1, LR);
        g.drawString(s, x - 1, y + 1, LR);
        g.drawString(s, x + 1, y - 1, LR);
        g.drawString(s, x, y + 1, LR);
        g.drawString(s, x + 1, y, LR);
        g.drawString(s, x + 1, y + 1, LR);
        g.setColor(color1);
        g.drawString(s, x, y, LR);
    }

    /**绘制滚动条（拖动滚动条）
     * @param g              画笔
     * @param x              坐标X
     * @param y              坐标Y
     * @param h              高度
     * @param MaxIndex       总排数
     * @param maxShow        最大显示排数
     * @param currIndex      当前排数
     * @param col1           滚动槽颜色
     *                       例：0x3E3B1B
     * @param col2           滚动条颜色
     *                       例：0xC3B87B
     */
    
    public static void drawScrollBar(Graphics g, int x, int y, int h,
            int MaxIndex, int maxShow, int currIndex, int col1, int col2) {
        // A negative currIndex draws nothing.
        if (currIndex >= 0) {
            g.setColor(0x3E2E2B);
            g.drawRect(x, y + 6, 9, h - 12);
            g.setColor(col1);
            g.fillRect(x + 1, y + 7, 8, h - 13);
            // The track is h-12 long, and the thumb's offset and length are proportional to it.
            // For example, h 112, MaxIndex 20, maxShow 5 and currIndex 18 give barSkip 90 and
            // barWH 25. Since 90 is greater than 112-14-25 = 73, the thumb is pinned at offset 73.
            int barSkip = (h - 12) * currIndex / MaxIndex;
            int barWH = (h - 12) * maxShow / MaxIndex;
            g.setColor(col2);
            g.fillRect(x + 2, y + 7 + ((barSkip > (h - 14 - barWH)) ? (h - 14 - barWH)
                    : barSkip), 6, barWH);
        }
    }
    /**绘制条形进度条
     * @param g             画笔
     * @param x             坐标X
     * @param y             坐标Y
     * @param max           总排数
     * @param curIndex      当前排数
     * @param w             长度
     * @param h             高度
     * @param colorButtom   外框颜色
     *                      例：0x000000
     * @param colorTop      颜色
     *                      例：0xBBB9BD
     */
    
    public static void drawBar(Graphics g, int x, int y, int max,
            int curIndex, int w, int h, int colorButtom, int colorTop) {
        // Fills the whole box in the frame colour, then an inner bar whose length is proportional
        // to curIndex/max. For example, w 102, max 4 and curIndex 1 give (100*1)/4 = 25 pixels.
        g.setColor(colorButtom);
        g.fillRect(x, y, w, h);
        g.setColor(colorTop);
        g.fillRect(x + 1, y + 1, (w - 2) * curIndex / max, h - 2);
    }
    
    /**
     * Digit cell size per style, as {width, height}, indexed by the same style index as number[].
     */
    public static final byte[][] NUM_INDEX = { 
            { 11, 14 }, { 11, 14 }, { 16, 21 }, { 16, 27 }, { 11, 14 },
            { 12, 14 }, { 15, 16 }, { 15, 16 }, { 18, 15 }, };
    
    /**绘制数字
     * @param g         画笔
     * @param num       数字
     * @param posX      坐标X
     * @param posY      坐标Y
     * @param index     number下标
     * @param LR        锚线
     * @return          绘制的宽度
     */    
    public static int drawNum(Graphics g, int num, int posX,
            int posY, int index, int LR) {
        // Counts the digits first; 0 counts as one digit and 1234 as four. The count sets how far
        // the anchor shifts the start position.
        int _num = num;
        int len = 0;
        do {
            len++;
            _num /= 10;
        } while (_num != 0);
        // 数字从右往左绘制，先按锚点换算出最右侧的起始坐标
        switch (LR) {
        // Left and centred anchors move posX right by all or half of len times the cell width, so
        // posX ends up as the right edge. VCENTER and BOTTOM anchors lift posY by half or all of
        // the cell height. For example, style 0 with three digits and HCENTER|VCENTER adds 33>>1 =
        // 16 to posX and subtracts 7 from posY.
        case 0:
        case Graphics.TOP | Graphics.LEFT:
            posX += NUM_INDEX[index][0] * len;
            break;
        case Graphics.HCENTER | Graphics.VCENTER:
            posX += (NUM_INDEX[index][0] * len) >> 1;
            posY -= NUM_INDEX[index][1] >> 1;
            break;
        case Graphics.LEFT | Graphics.VCENTER:
            posX += NUM_INDEX[index][0] * len;
            posY -= NUM_INDEX[index][1] >> 1;
            break;
        case Graphics.RIGHT | Graphics.VCENTER:
            posY -= NUM_INDEX[index][1] >> 1;
            break;
        case Graphics.TOP | Graphics.HCENTER:
            posX += (NUM_INDEX[index][0] * len) >> 1;
            break;
        case Graphics.BOTTOM | Graphics.HCENTER:
            posX += (NUM_INDEX[index][0] * len) >> 1;
            posY -= NUM_INDEX[index][1];
            break;
        case Graphics.BOTTOM | Graphics.LEFT:
            posX += NUM_INDEX[index][0] * len;
            posY -= NUM_INDEX[index][1];
            break;
        case Graphics.BOTTOM | Graphics.RIGHT:
            posY -= NUM_INDEX[index][1];
            break;
        default:
            break;
        }
        // Each pass steps one cell left, clips to that cell and draws the strip shifted left so
        // the current last digit falls inside the clip. For example, in style 0 the digit 7 draws
        // the strip at posX-77, which shows its eighth cell.
        do {
            posX -= NUM_INDEX[index][0];
            g.setClip(posX, posY, NUM_INDEX[index][0], NUM_INDEX[index][1]);
            g.drawImage(number[index], posX - num % 10 * NUM_INDEX[index][0],
                    posY, Graphics.TOP | Graphics.LEFT);
            // Widens the clip again after every digit, so the next cell, and any drawing after
            // this method, is not confined to the previous cell.
            SetClip(g);
            num /= 10;
        } while (num != 0);
        // Returns len times the cell width, whatever anchor was used.
        return NUM_INDEX[index][0] * len;
    }
    
    /** 填充长方形 */
    private static void fillRectP(Graphics g, int x, int y, int w, int h, int color){
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
    
    /**UI加框
     * @param g          画笔
     * @param x          坐标X
     * @param y          坐标Y
     * @param w          宽度
     * @param h          高度
     * @param color1     内框颜色
     *                   例：0xC8CFD2
     * @param color2     外框颜色
     *                   例：0x19334A
     */
    
    public static void drawUIbox(Graphics g, int x, int y, int w, int h,
            int color1, int color2) {
        // color1 is painted first, offset by one pixel. color2 then covers everything except the
        // right column and bottom row, leaving a one-pixel color1 shadow along the bottom-right.
        fillRectP(g, x + 1, y + 1, w, h, color1);
        fillRectP(g, x, y, w, h, color2);
    }
    
    /**
     * Draws a 5-wide track with a line down its centre, image caps 9 pixels tall at both ends, and
     * a 51-high thumb image. All of these are centred on x.
     */
    public static void drawScrollBar(Graphics g, int x, int y, int height,
            int MaxIndex, int currIndex) {

        g.setColor(0x7A8691);
        g.fillRect(x - 2, y + 9, 5, height);
        g.setColor(0x2C2424);
        g.drawLine(x, y + 9, x, y + height + 9);

        g.drawRegion(scrollBarImg, 0, 0, 15, 9, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.HCENTER);

        g.drawRegion(scrollBarImg, 15, 0, 14, 9, Sprite.TRANS_NONE, x, y
                + height + 9, Graphics.TOP | Graphics.HCENTER);

        // The thumb travels over height-50 pixels. For example, height 150, MaxIndex 10 and
        // currIndex 5 give y+9+50. The last index snaps to the bottom, and any overshoot is
        // clamped there.
        int _y = y + 9 + (height - 50) * currIndex / MaxIndex;
        if (currIndex == MaxIndex - 1)
            _y = y + 9 + height - 50;
        if (_y > y + 9 + height - 50)
            _y = y + 9 + height - 50;
        g.drawRegion(scrollBarImg, 0, 9, 29, 51, Sprite.TRANS_NONE, x, _y,
                Graphics.TOP | Graphics.HCENTER);

    }
    
    /** * 绘制填充1像素边框文字框 */
    
    public static void fillRectS(Graphics g, int x, int y, int w, int h, int insideColor){
        // Three overlapping fills, each narrower and taller than the last, leave a two-step notch
        // unpainted at each corner, which rounds the box.
        g.setColor(insideColor);
        g.fillRect(x, y + 2, w, h - 4);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.fillRect(x + 2, y, w - 4, h);
    }

    /**
     * 绘制对话框
     */
    private static int[] bgColor = {0x27170C, 0x998261, 0x544027, 0x2D1D12,
        0x27170C };
    
    /**绘制对话框外框（带滚动）
     * @param g         画笔
     * @param x         坐标X
     * @param y         坐标Y
     * @param width     宽度
     * @param height    高度
     * @param ap        背景透明度
     * @param type      0:名字框    1:滚动边框
     */
    
    public static void drawDialogBG(Graphics g, int x, int y, int width,
            int height, int ap, int type) {
        // The translucent fill goes down first, and the borders and corner art are drawn opaque
        // over it.
        fillARGB(g, x, y, width, height, 0xC5BEB5, ap);
        // The five bgColor shades run from the outer edge inward. The right and bottom loops read
        // them in reverse, so bgColor[0] always lands on the outermost line of every edge.
        for (int i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[i]);
            g.drawRect(x, y + i, width, 1);
        }
        for (int i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[bgColor.length - i - 1]);
            g.drawRect(x + width - bgColor.length + i, y, 1, height);
        }
        for (int i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[i]);
            g.drawRect(x + i, y, 1, height);
        }
        for (int i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[bgColor.length - i - 1]);
            g.drawRect(x, y - bgColor.length + height + i, width, 1);
        }
        switch (type) {
        // Type 0 puts the 41x41 piece at each corner, and type 1 puts the 16x15 piece there. Each
        // copy is mirrored or rotated to face its own corner. Any other type draws no corner art.
        case 0:
            g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_NONE, x, y,
                    Graphics.TOP | Graphics.LEFT);
            g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_MIRROR, x + width,
                    y, Graphics.TOP | Graphics.RIGHT);
            g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_MIRROR_ROT180, x, y
                    + height, Graphics.BOTTOM | Graphics.LEFT);
            g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_ROT180, x
                    + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
            break;
        case 1:
        	g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_ROT180, x, y,
        			Graphics.TOP | Graphics.LEFT);
        	g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_MIRROR_ROT180, x+width, y,
        			Graphics.TOP | Graphics.RIGHT);
        	g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_MIRROR, x, y+height,
        			Graphics.BOTTOM | Graphics.LEFT);
        	g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_NONE, x+width, y+height,
        			Graphics.BOTTOM | Graphics.RIGHT);
        	break;
        default:
            break;
        }
    }
    
    /**加粗字体
     * @param g             画笔
     * @param s             字符串
     * @param x             坐标X
     * @param y             坐标Y
     * @param LR            锚线
     * @param color1        画意的颜色
     * @param color2        边缘颜色
     */
    
    public static void drawThickChar(Graphics g, char s, int x, int y, int LR,
            int color1, int color2) {
        // Uses the same eight-neighbour outline as drawThickString, for a single character.
        g.setColor(color2);
        g.drawChar(s, x + 1, y, LR);
        g.drawChar(s, x - 1, y, LR);
        g.drawChar(s, x + 1, y + 1, LR);
        g.drawChar(s, x - 1, y + 1, LR);
        g.drawChar(s, x, y + 1, LR);
        g.drawChar(s, x + 1, y - 1, LR);
        g.drawChar(s, x - 1, y - 1, LR);
        g.drawChar(s, x, y - 1, LR);
        g.setColor(color1);
        g.drawChar(s, x, y, LR);
    }

    /**字符串多行自动处理
     * @param g        画笔
     * @param str      字符串
     * @param x        坐标X
     * @param y        坐标Y
     * @param width    文字宽度（每行文字宽度）
     *                 例：CWACommon.getWidth() - 16 - 16
     * @param color1   字体颜色
     * @param color2   描边颜色
     */
    
    public static void drawStringWidth(Graphics g, String str, int x, int y,
            int width, int color1, int color2) {
        // The text is wrapped by character count, with each character taken to be as wide as one
        // CJK glyph.
        int wordNum = width / CWACommon.getFontWidth();
        // Width must be at least one glyph wide, because wordNum is the divisor. For example, a
        // 25-character string with wordNum 10 gives rowNum 2 and rows of 10, 10 and 5 characters.
        // A length that is an exact multiple of wordNum produces an empty last row.
        int rowNum = str.length() / wordNum;
        String[] mStr = new String[rowNum + 1];
        for (int i = 0; i <= rowNum; i++) {
            if (i < rowNum) {
                mStr[i] = str.substring(i * wordNum, (i + 1) * wordNum);
            } else {
                mStr[i] = str.substring(i * wordNum);
            }
            // Rows are spaced by the font height plus 8 pixels.
            CWADraw.drawThickString(g, mStr[i], x, y
                    + (CWACommon.getFontHeight() + 8) * i, Graphics.TOP
                    | Graphics.LEFT, color1, color2);
        }
    }
}
