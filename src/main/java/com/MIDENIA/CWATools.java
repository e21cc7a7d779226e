/*
 * Static helpers for a game built on the MIDP-style Image API. They cover big-endian number/byte
 * conversion, cursor-driven parsing of packed short arrays from resource bytes, integer maths
 * (bitwise square roots for distances, Newton square roots, table-driven sine and arctangent in
 * whole degrees), random numbers, rectangle collision, literal string splitting and image loading.
 * Images come from plain PNG resources, from a .bin of length-prefixed images, or from a compact
 * resource that readPngToByte rebuilds into a full PNG. That rebuild writes every chunk with a
 * zeroed CRC and then patches in the CRC-32 of each chunk it recorded in tempData1. The parsers
 * share only the int[1] cursor the caller passes in, and both random helpers draw from one shared
 * Random.
 */
package com.MIDENIA;

import com.android.Util.AndroidUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * CWA2D 工具类
 */
public class CWATools {
    /**
     * 读取头文件加载时用到的索引
     */
    public static short[] headIndex = {0x008B, 0x0000, 0x008B, 0x0001,
            0x008B, 0x0002, 0x0094, 0x0000, 0x0094, 0x0001, 0x0094, 0x0002,
            0x0095, 0x0000, 0x0095, 0x0001, 0x0095, 0x0002, 0x0096, 0x0000,
            0x0097, 0x0000, 0x0098, 0x0000, 0x0098, 0x0001, 0x0098, 0x0002,
            0x0099, 0x0000, 0x009A, 0x0000, 0x009B, 0x0000, 0x009C, 0x0000};

    /**
     * byte转型int
     *
     * @param b
     * @return
     */
    public static int byte2int(byte[] b) {
        // Big-endian: b[0] is the most significant byte. Each byte is masked with 0xFF so its sign
        // extension cannot set higher bits; e.g. {0x12,0x34,0x56,0x78} gives 0x12345678. Needs at
        // least 4 bytes.
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    /**
     * int转为byte
     *
     * @param n
     * @return
     */
    public static byte[] int2byte(int n) {
        // Inverse of byte2int: the casts keep only the low 8 bits of each shift, so 0x12345678
        // becomes {0x12,0x34,0x56,0x78}.
        return new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8),
                (byte) n};
    }

    /**
     * byte转型short
     *
     * @param b
     * @return
     */
    public static short byte2short(byte[] b) {
        // Big-endian pair: {0x01,0xF4} gives 500; a high byte of 0x80 or more gives a negative
        // short.
        return (short) (b[1] & 0xFF | (b[0] & 0xFF) << 8);
    }

    /**
     * short转为byte
     *
     * @param n
     * @return
     */
    public static byte[] short2byte(short n) {
        // Most significant byte first, matching byte2short.
        return new byte[] {(byte) (n >> 8), (byte) n};
    }

    /**
     * 将int数组的指定范围内相加
     *
     * @param count
     * @param start
     * @param length
     * @return
     */
    public static int getSub(int[] count, int start, int length) {
        // Sums count[start] through count[start + length - 1]; a length of 0 returns 0, and a
        // range past the array end throws ArrayIndexOutOfBoundsException.
        int temp = 0;
        for (int i = 0; i < length; i++) {
            temp += count[start + i];
        }
        return temp;
    }

    /**
     * 追加short静态数组
     *
     * @param src
     * @param add
     * @return
     */
    public static short[] arrayAppend(short[] src, short[] add) {
        // A null src counts as empty, so the result is a copy of add; add itself must not be null.
        // A new array is always returned and neither input is changed.
        int pos = 0;
        if (src != null) {
            pos = src.length;
        }
        short[] temp = new short[pos + add.length];
        if (src != null) {
            System.arraycopy(src, 0, temp, 0, src.length);
        }
        System.arraycopy(add, 0, temp, pos, add.length);
        return temp;
    }

    /**
     * 从流中读取数据，存放在字节数组里
     *
     * @param obj
     * @param name
     * @param skip
     */
    public static void getStream(byte[] obj, String name, int skip) {
        // Any exception is printed and swallowed, so on failure obj keeps whatever bytes were read
        // before it and zeros (or earlier contents) after.
        try {
            // 创建输入流
            InputStream input = AndroidUtil.getResourceAsStream(name);
            DataInputStream dinput = new DataInputStream(input);
            // 跳过长度
            dinput.skip(skip);
            // obj may be larger than the resource, so reading goes on until obj is full or the
            // resource ends.
            int off = 0, n;
            while (off < obj.length && (n = dinput.read(obj, off, obj.length - off)) > 0)
                off += n;
            dinput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载一维short数组所需数据，返回读取的数组
     *
     * @param inf
     * @param des
     * @param position
     * @return
     */
    public static short[] loadInfShort(byte[] inf, short[] des, int[] position) {
        // 取得子数组数
        short count = loadInfShort(inf, position);
        // 取得单个short数据的长度
        short singleDataLength = loadInfShort(inf, position);
        // Layout at the cursor: a count, an element width, then count*width big-endian shorts.
        // E.g. 00 02 00 02 followed by 8 bytes yields 4 shorts, and the cursor moves 12 bytes. A
        // count of 0 or less returns null after only the two header shorts are consumed.
        if (count > 0) {
            short[] result = new short[count * singleDataLength];
            for (int i = 0; i < result.length; i++) {
                byte high = inf[position[0]];
                position[0]++;
                byte low = inf[position[0]];
                position[0]++;
                // Only low needs the 0xFF mask: high's sign-extended upper bits fall outside the
                // 16 bits the cast keeps, but an unmasked negative low would overwrite the high
                // byte.
                result[i] = (short) ((high << 8) | (low & 0xFF));
            }
            return result;
        }
        return null;
    }

    /**
     * 加载二维short数组所需数据，返回读取的二维数组
     *
     * @param inf
     * @param des
     * @param position
     */
    public static short[][] loadInfShort(byte[] inf, short[][] des, int[] position) {
        // 取得子数组数
        short count = loadInfShort(inf, position);
        // 取得单个short数据的长度
        short singleDataLength = loadInfShort(inf, position);
        // Same header as the one-dimensional form, but each row carries its own length short. Row
        // i holds entryLength*singleDataLength values, so rows may differ in size; a count of 0
        // returns null.
        if (count != 0) {
            short[][] result = new short[count][];
            for (int i = 0; i < count; i++) {
                // 取得子数组长度
                short entryLength = loadInfShort(inf, position);
                // A row length of 0 gives an empty row and reads nothing more for it.
                result[i] = new short[entryLength * singleDataLength];
                for (int j = 0; j < result[i].length; j++) {
                    byte high = inf[position[0]];
                    position[0]++;
                    byte low = inf[position[0]];
                    position[0]++;
                    // Decoded as in the one-dimensional form; the cursor is left just past the
                    // last row so the caller can read the next field.
                    result[i][j] = (short) ((high << 8) | (low & 0xFF));
                }
            }
            return result;
        }
        return null;
    }

    /**
     * 取得short数据
     *
     * @param inf
     * @param position
     * @return short类型数据
     */
    public static short loadInfShort(byte[] inf, int[] position) {
        // position is a one-element cursor shared with the caller. Java evaluates the left
        // increment first, so the first byte becomes the high byte and the cursor ends 2 further
        // on.
        return (short) (((inf[position[0]++] & 0x00FF) << 8) | (inf[position[0]++] & 0x00FF));
    }

    /**
     * 取绝对值
     *
     * @param tmp
     * @return
     */
    public static int Abs(int tmp) {
        // Integer.MIN_VALUE has no positive counterpart in int, so it comes back unchanged.
        return tmp < 0 ? -tmp : tmp;
    }

    /**
     * 计算两点之间的距离
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static int stance(int x1, int y1, int x2, int y2) {
        // Integer square root of the squared distance, rounded down; the squared sum must fit in
        // an int.
        int x = ((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2));
        int y = 0;
        int bit = 0x40000000;

        // Bit-by-bit root: bit runs down through the powers of four, y builds the root and x keeps
        // the remainder. For 25: bit 16 fits (x=9, y=16), bit 4 does not (y=8), bit 1 fits (x=0,
        // y=5), giving 5.
        while (bit > 0) {
            if (x >= (y + bit)) {
                x -= (y + bit);
                y = (y >> 1) + bit;
            } else {
                y = y >> 1;
            }
            bit = bit >> 2;
        }
        return y;
    }

    /**
     * 计算两点之间的距离
     *
     * @param dis_x
     * @param dis_y
     * @return
     */
    public static int hypotenuse(int dis_x, int dis_y) {
        // Same bitwise root as stance, applied to dis_x²+dis_y² directly; e.g. (6, 8) gives 10.
        int x = ((dis_x * dis_x) + (dis_y * dis_y));
        int y = 0;
        int bit = 0x40000000;

        while (bit > 0) {
            if (x >= (y + bit)) {
                x -= (y + bit);
                y = (y >> 1) + bit;
            } else {
                y = y >> 1;
            }
            bit = bit >> 2;
        }
        return y;
    }

    /**
     * 取最小值
     *
     * @param a
     * @param b
     * @return
     */
    public static int min(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * 取最大值
     *
     * @param a
     * @param b
     * @return
     */
    public static int max(int a, int b) {
        return a >= b ? a : b;
    }

    /**
     * 开方运算
     *
     * @param x
     * @return
     */
    public static int sqrt(int x) {
        int guess = 2;
        int prev = 0;
        // Zero and negative inputs skip the iteration and return 0.
        if (x > 0) {
            for (int i = 0; i < 25; i++) {
                // This is Newton's method. The loop stops as soon as the guess stops falling, or
                // after 25 passes, and keeps the last falling guess. Example: for x = 8, the
                // guesses go 3, 2, 3, and the result is 2.
                guess = (guess + x / guess) / 2;
                if ((prev <= guess) && (i != 0)) {
                    guess = prev;
                    break;
                }
                prev = guess;
            }
            return guess;
        }
        return 0;
    }

    /**
     * 将小数转为非0的整数
     */
    public static int getInt4Float(int numerator, int denominator) {
        // Only positive arguments are accepted; zero or negative throws before any division.
        if (numerator < 1 || denominator < 1) {
            throw new IllegalArgumentException();
        }
        // Ceiling division: 7/2 is 3 with remainder 1, so 4 is returned; 6/3 divides exactly and
        // returns 2.
        return numerator / denominator + (numerator % denominator == 0 ? 0 : 1);
    }

    /**
     * 判断两矩形是否碰撞
     */
    public static boolean isCollide(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int trans) {
        // An odd trans swaps only the first box's width and height before testing; the second box
        // is used as given.
        if (trans % 2 != 0) {
            int tmp = w1;
            w1 = h1;
            h1 = tmp;
        }
        // On each axis the boxes must overlap or touch, since the comparisons use >= and <=.
        // Vertically each box spans from y - h up to y. E.g. boxes at y1=10,h1=5 and y2=20,h2=10
        // span 5..10 and 10..20, which touch, so they collide.
        if ((x1 + w1 >= x2) && (x2 + w2 >= x1) && (y1 - h1 <= y2) && (y2 - h2 <= y1)) {
            return true;
        }
        return false;
    }

    /**
     * 创建PNG文件格式Image
     *
     * @param folder 文件夹(含"/")
     * @param name    文件名
     * @return
     */
    public static Image createImage(String folder, String name) {
        Image rImg;
        try {
            // folder must end with its separator because the path is plain concatenation; any
            // failure is printed and null is returned.
            rImg = Image.createImage(folder + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            rImg = null;
        }
        return rImg;
    }

    /**
     * 批量加载图片
     *
     * @param folder
     * @param name
     * @param imgArr
     * @return
     */
    @SuppressWarnings("resource")
    public static boolean loadImage(String folder, String name, Image[] imgArr) {
        // The .bin holds back-to-back records: a 4-byte big-endian length, then that many bytes of
        // one encoded image. Records fill imgArr in order, one per slot.
        InputStream input = AndroidUtil.getResourceAsStream(folder + name + ".bin");
        try {
            for (int i = 0; i < imgArr.length; i++) {
                // The length is assembled by hand from single reads, most significant byte first.
                int len = ((input.read() & 0xFF) << 24);
                len = len | ((input.read() & 0xFF) << 16);
                len = len | ((input.read() & 0xFF) << 8);
                len = len | (input.read() & 0xFF);
                byte[] buffer = new byte[len];
                new DataInputStream(input).readFully(buffer);
                // An exception or OutOfMemoryError at any record ends the loop and the method
                // returns false; slots filled before that keep their new images.
                imgArr[i] = Image.createImage(buffer, 0, buffer.length);
            }
            input.close();
            System.gc();
            return true;
        } catch (OutOfMemoryError me) {
        } catch (Exception e) {
        }
        // Any image not loaded stays as it was in the array.
        return false;
    }

    /**
     * data转为Image，使用标准API方法
     *
     * @param res
     * @param start
     * @param len
     * @return data转换后的Image数据
     */
    public static Image createImage(byte[] res, int start, int len) {
        return Image.createImage(res, start, len);
    }

    /**
     * 由一个Image获得其像素信息
     *
     * @param src
     * @return 由Image图片获得的像素信息
     */
    public static int[] getPixels(Image src) {
        // Pixels come back row by row with a scan length of w, so pixel (x, y) is at y*w + x.
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /**
     * 由像素信息生成Image
     *
     * @param pixels
     * @param w
     * @param h
     * @param alpha
     * @return 由像素信息转换而得的Image
     */
    public static Image drawPixels(int[] pixels, int w, int h, boolean alpha) {
        // alpha chooses whether the top byte of each pixel is used as transparency. Clearing
        // pixels only drops this method's own reference.
        Image img = Image.createRGBImage(pixels, w, h, alpha);
        pixels = null;
        return img;
    }

    /**
     * 判断是否运行在模拟器中
     *
     * @return true:模拟中，false:真机中
     */
    public static boolean checkIsSimulate() {
        boolean t1, t2;
        t1 = t2 = false;
        // Three independent tests; any one is enough. The first is a total heap of at least
        // 8,000,000 bytes.
        if (Runtime.getRuntime().totalMemory() >= 8000000l) {
            t1 = true;
        }
        try {
            // The second class is tried only when the first loads, so t2 needs both to be present.
            Class.forName("emulator.Emulator");
            Class.forName("com.sprintpcs.util.System");
            t2 = true;
        } catch (Exception e2) {
        }
        // The last test looks for any of three substrings in the lower-cased platform property.
        String platForm = System.getProperty("microedition.platform");
        boolean t3 = platForm.toLowerCase().indexOf("wtk") != -1;
        boolean t4 = platForm.toLowerCase().indexOf("javasdk") != -1;
        boolean t5 = platForm.toLowerCase().indexOf("j2me") != -1;
        return t1 || t2 || t3 || t4 || t5;
    }

    /**
     * A single generator shared by both getRandom overloads.
     */
    private static Random random = new Random();

    /**
     * 生成指定范围内的随机数
     *
     * @param min，包含
     * @param max，包含
     * @return 指定范围内的随机数
     */
    public static int getRandom(int min, int max) {
        // The mask clears the sign bit left by Math.abs(Integer.MIN_VALUE). The range assumes
        // max >= min.
        return ((Math.abs(random.nextInt()) & 0x7FFFFFFF) % (max - min + 1)) + min;
    }

    /**
     * 生成0到num(不含)之间的随机数(遇到負數時的解決辦法)
     *
     * @param num 上限，不包含
     * @return 指定范围内的随机数
     */
    public static int getRandom(int num) {
        // num must be positive: 0 throws ArithmeticException from the remainder. The mask keeps
        // the value non-negative even when Math.abs returns Integer.MIN_VALUE, so results lie in
        // 0..num-1.
        return (Math.abs(random.nextInt()) & 0x7FFFFFFF) % num;
    }

    /**
     * 计算平方
     *
     * @param a
     * @return a的平方
     */
    public static int square(int a) {
        return a * a;
    }

    /**
     * J2ME不提供此方法
     *
     * @param original
     * @param regex
     * @return 返回字符串数组
     */
    public static String[] split(String original, String regex) {
        // 目标字符串的查找起始位置
        int startIndex = 0;
        String[] strings;
        // regex is matched as a literal substring, not a pattern. Adjacent or trailing delimiters
        // yield empty strings: "a,,b" on "," gives "a", "", "b", and "a," gives "a", "". With no
        // delimiter the whole string is the only element.
        Vector pieces = new Vector();

        // 调用indexOf 方法产生位置值，使用regex.length()而不是硬编码长度。这样当分隔符改变时代码不需要重写。
        int index = original.indexOf(regex);

        // 索引值不等于-1 将始终小于原始字符串的长度
        while (index < original.length() && index != -1) {
            // 从起始位置到最后一个索引值生成一个新的String字串，并将此字串放入vector 中
            pieces.addElement(original.substring(startIndex, index));

            // 产生一个新的位置值，从最后一个索引值之后到下一次出现分隔符的位置
            startIndex = index + regex.length();
            index = original.indexOf(regex, startIndex);
        }

        // 再次从最后一个索引值到原始字符串结尾产生新字符串
        pieces.addElement(original.substring(startIndex));

        // 将vector 中的内容转换为字符串数组
        strings = new String[pieces.size()];

        for (int i = 0; i < pieces.size(); i++) {
            strings[i] = (String) pieces.elementAt(i);
        }

        // 返回结果字符串数组
        return strings;
    }

    /**
     * Sleep一段时间
     *
     * @param time
     */
    public static void gameSleep(int time) {
        try {
            // An interruption ends the sleep early and is ignored.
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * 计算外圆上经过的点
     *
     * @param radius
     * @param ranX
     * @param ranY
     * @param a
     * @param b
     * @return
     */
    public static int[] getCircleAry(int radius, int ranX, int ranY, int a, int b) {
        // Returns {x, y}: the point (a, b) itself when it lies within radius of (ranX, ranY),
        // otherwise a point on a circle around (ranX, ranY) in the direction of (a, b).
        int[] aryTmp = new int[2];
        if (stance(ranX, ranY, a, b) <= radius) {
            aryTmp[0] = a;
            aryTmp[1] = b;
        } else {
            // The direction is the vector from (a, b) to the centre. angle negates both
            // components, so the offset points back toward (a, b). The offset length is the
            // literal 40 rather than radius.
            int degree = getSimpleDegree(ranX - a, ranY - b);
            aryTmp[0] = angle(40, degree, false) + ranX;
            aryTmp[1] = angle(40, degree, true) + ranY;
        }
        return aryTmp;
    }

    /**
     * 角度计算
     *
     * @param radius 半径
     * @param degree 角度
     * @param isY    是否取Y值
     * @return 根据角度得到的值
     */
    public static int angle(int radius, int degree, boolean isY) {
        // Java's % keeps the sign of the dividend, so -30 becomes -30 here and 330 after the
        // correction.
        int deg = degree % 360;

        if (deg < 0) {
            deg += 360;
        }
        int degTemp = deg;
        // Folds the angle into a reference angle of 0..90 and keeps degTemp for the quadrant
        // signs.
        if (deg > 90 && deg <= 180) {
            deg = 180 - deg;
        } else if (deg > 180 && deg <= 270) {
            deg -= 180;
        } else if (deg > 270 && deg <= 360) {
            deg = 360 - deg;
        }

        // Truncates to 5-degree steps. For the x component the table is read backwards, because
        // sin(90-d) equals cos d.
        int index = deg / 5;
        if (!isY) {
            index = 18 - index;
        }

        // Both results carry their signs negated, i.e. -radius·cos and -radius·sin. E.g.
        // angle(100, 30, false) reads sin[12]=8660 and returns -86; with isY it reads sin[6]=5000
        // and returns -50. For degree 200 and isY the sign is +1, giving radius*3420/10000.
        return isY ? radius * ((degTemp <= 180) ? -1 : 1)
                * sin[index] / 10000 : radius
                * ((degTemp <= 90 || degTemp >= 270) ? -1 : 1)
                * sin[index] / 10000;
    }

    /* ----------以下是每5度的正弦值(放大10000倍)----------- */
    private static final int[] sin = {0, 871, 1736, 2588, 3420, 4226, 5000,
            5736, 6428, 7071, 7660, 8192, 8660, 9063, 9397, 9659, 9848, 9962,
            10000};

    /**
     * 计算斜率(反正切)
     *
     * @param dx x(对边)
     * @param dy y(临边)
     * @return 角度
     */
    public static int getSimpleDegree(int dx, int dy) {
        // Result is a whole-degree direction in 0..359 for (dx, dy), with each octant resolved
        // from the smaller-to-larger ratio scaled by 1024.
        int x = Abs(dx);
        int y = Abs(dy);
        // Steep case: the ratio is |dx|/|dy| and the found index j is turned into 90 - j.
        if (x < y) {
            x = (x << 10) / y;
            for (byte i = 3; i >= 0; i--) {
                // Picks the highest of the four 12-degree starting rows whose tangent the ratio
                // reaches. TAN[0] is 0, so i = 0 always matches.
                if (x >= TAN[i * 12]) {
                    // Steps 4 degrees at a time and stops at the first table tangent above the
                    // ratio, so results are multiples of 4 or 45.
                    for (int j = i * 12; j < 46; j += 4) {
                        if (x < TAN[j]) {
                            x = 90 - j;
                            break;
                        }
                        // After index 44 the scan ends; if no larger tangent was found, x becomes
                        // 45.
                        if (j > 41) {
                            x = 45;
                        }
                    }
                    break;
                }
            }
        } else if (x > y) {
            // Shallow case, traced: (100, 50) gives a ratio of 51200/100 = 512. Row i = 2 starts
            // at TAN[24]=455, and j = 28 is the first entry above 512 (544), so the result is 28.
            x = (y << 10) / x;
            for (byte i = 3; i >= 0; i--) {
                if (x >= TAN[i * 12]) {
                    for (int j = i * 12; j < 46; j += 4) {
                        if (x < TAN[j]) {
                            x = j;
                            break;
                        }
                        if (j > 41) {
                            x = 45;
                        }
                    }
                    break;
                }
            }
        } else {
            // Equal magnitudes, including (0, 0), give 45 before the quadrant step.
            x = 45;
        }
        // Maps the octant angle to a quadrant: dx ≥ 0 with dy < 0 gives 360 - x, dx < 0 gives 180
        // ∓ x. E.g. (-100, 50) gives 180 - 28 = 152.
        if (dx >= 0) {
            if (dy >= 0) {
            } else {
                x = 360 - x;
            }
        } else {
            if (dy >= 0) {
                x = 180 - x;
            } else {
                x = 180 + x;
            }
        }
        return x;
    }

    /**
     * 正切数值
     */
    public static final short[] TAN = {0, 17, 35, 53, 71, 89, 107, 125, 143,
            162, 180, 199, 217, 236, 255, 274, 293, 313, 332, 352, 372, 393,
            413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639, 664, 690,
            717, 743, 771, 800, 829, 859, 890, 922, 954, 988, 1024};

    /**
     * 正弦数值
     */
    public static final int[] SIN = {0, 17, 35, 53, 71, 89, 107, 124, 142,
            160, 177, 195, 212, 230, 247, 265, 282, 299, 316, 333, 350, 366,
            383, 400, 416, 432, 448, 464, 480, 496, 511, 527, 542, 557, 572,
            587, 601, 616, 630, 644, 658, 671, 685, 698, 711, 724, 736, 748,
            760, 772, 784, 795, 806, 817, 828, 838, 848, 858, 868, 877, 886,
            895, 904, 912, 920, 928, 935, 942, 949, 955, 962, 968, 973, 979,
            984, 989, 993, 997, 1001, 1005, 1008, 1011, 1014, 1016, 1018,
            1020, 1021, 1022, 1023, 1023, 1024};

    /**
     * PNG解析相关
     **/
    private static int crc_table[];
    /**
     * Per-chunk (offset, data length) pairs filled by readPngToByte and read back to patch CRCs.
     * The array is static and replaced on each call, so it is shared between calls.
     */
    public static int tempData1[][] = new int[20][2];

    /**
     * 分析data源，转换为Image
     *
     * @param strName 图片名称
     * @return data转换后的Image数据
     */
    public static final Image readPngData(String strName) {
        // Decodes the bytes rebuilt by readPngToByte.
        byte[] pngData = readPngToByte(strName);
        return Image.createImage(pngData, 0, pngData.length);
    }

    /**
     * Rebuilds a full PNG from a compact resource. The resource holds width and height as ints, a
     * bit-depth byte and a colour-type byte, then for colour type 3 a palette and an optional
     * transparency record, then the image data length and bytes. Returns null if an exception
     * occurs before the output is assembled.
     */
    public static final byte[] readPngToByte(String strName) {
        byte returnByte[] = null;
        try {
            int chunckCount = 0;
            int tempCount = 0;
            int counter = 0;
            InputStream input = AndroidUtil.getResourceAsStream(strName);
            DataInputStream dis = new DataInputStream(input);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int width = 0;
            int height = 0;
            int colorType = 0;
            int chunkLength = 0;
            // chunckCount is the byte offset in the output of the next chunk's length field; each
            // chunk adds 12 (length, type, CRC) plus its data length.
            long bitsPerSample = 0;
            // PNG文件签名
            out.write(getBytes(-1991225785L, 4));
            out.write(getBytes(218765834L, 4));
            // After the 8-byte signature the first chunk starts at offset 8. The next value
            // written is the fixed IHDR data length, 13.
            chunckCount += 8;
            out.write(getBytes(0x0000000D, 4));
            // IHDR
            out.write(getBytes(1229472850L, 4));
            // Width and height are copied straight through as big-endian ints.
            width = dis.readInt();
            out.write(getBytes(width, 4));
            height = dis.readInt();
            out.write(getBytes(height, 4));
            // Widened from a signed byte, but writing it back as a byte restores the same value.
            bitsPerSample = dis.readByte();
            // write BitDepth
            out.write((byte) bitsPerSample);
            // ReadByte
            colorType = dis.readByte();
            // Replaced per call and sized for 20 chunk records.
            tempData1 = new int[20][2];
            // write ColorType
            out.write(colorType);
            // 压缩、过滤、隔行方式
            out.write(getBytes(0x0000, 3));
            // CRCChecksum
            out.write(getBytes(0x0000, 4));
            // 记录IHDR的CRC32起始地址及长度
            tempData1[tempCount][0] = chunckCount;
            tempData1[tempCount][1] = 13;
            // IHDR starts at 8 with 13 data bytes, so the next chunk begins at 8 + 12 + 13 = 33.
            chunckCount += (12 + tempData1[tempCount][1]);
            tempCount++;
            // For colour types other than 3 and 6, chunkLength stays 0 and the data chunk is
            // written with no bytes.
            if (colorType == 3) // 有调色板数据
            {
                chunkLength = dis.readInt();
                out.write(getBytes(chunkLength, 4));
                // PLTE
                out.write(getBytes(1347179589L, 4));
                byte tempBytes[] = new byte[chunkLength];
                for (int i = 0; i < tempBytes.length; i++) {
                    tempBytes[i] = (byte) (dis.read() & 0xFF);
                }
                out.write(tempBytes);
                // CRCChecksum
                out.write(getBytes(0, 4));
                // 记录PLTE的CRC32起始地址及长度
                tempData1[tempCount][0] = chunckCount;
                tempData1[tempCount][1] = chunkLength;
                chunckCount += (12 + tempData1[tempCount][1]);
                tempCount++;
                chunkLength = dis.readInt();
                // The int after the palette is either the transparency tag or the image data
                // length; the existing comments name the tags.
                if (chunkLength == 1951551059) { // 如果存在tRNS块，就制作单独的tRNS块以便打开透明
                    int paltLength = dis.read();
                    // 长度
                    if (paltLength == 0) {
                        // The count is read as one unsigned byte, so 0 stands for 256 entries.
                        paltLength = 256;
                    }
                    out.write(getBytes(paltLength, 4));
                    // tRNS
                    out.write(getBytes(1951551059L, 4));
                    // One palette index gets alpha 0 and every other entry gets 0xFF.
                    int lucencyIndex = dis.read();
                    for (int i = 0; i < paltLength; i++) {
                        if (i == lucencyIndex) {
                            out.write(0x00);
                        } else {
                            out.write(0xFF);
                        }
                    }
                    // CRCChecksum
                    out.write(getBytes(0, 4));
                    // 记录tRNS的CRC32起始地址及长度
                    tempData1[tempCount][0] = chunckCount;
                    tempData1[tempCount][1] = paltLength;
                    chunckCount += (12 + tempData1[tempCount][1]);
                    tempCount++;
                    chunkLength = dis.readInt();
                } else { // 如果不存在就记录下来
                    // 记录IDAT的CRC32起始地址及长度
                    tempData1[tempCount][0] = chunckCount;
                    // Here chunkLength already holds the data length just read, so no further int
                    // is read before the data chunk.
                    tempData1[tempCount][1] = chunkLength;
                    tempCount++;
                }
            } else if (colorType == 6) // 带透明通道的真彩色
            {
                // For colour type 6 the data length follows the header directly.
                chunkLength = dis.readInt();
            }
            // 写入IDAT
            out.write(getBytes(chunkLength, 4));
            // The data bytes are copied one by one after their length and type.
            out.write(getBytes(1229209940L, 4));
            // This array size comes straight from the resource.
            byte tempBytes[] = new byte[chunkLength];
            for (int i = 0; i < tempBytes.length; i++) {
                tempBytes[i] = (byte) (dis.read() & 0xFF);
            }
            out.write(tempBytes);
            // CRCChecksum
            out.write(getBytes(0, 4));
            // 记录IDAT的CRC32起始地址及长度
            tempData1[tempCount][0] = chunckCount;
            tempData1[tempCount][1] = chunkLength;
            chunckCount += (12 + tempData1[tempCount][1]);
            tempCount++;
            // 写入IEND
            out.write(getBytes(0, 4));
            // IEND has zero length and a fixed CRC taken from the resource constants; it is not
            // recorded, so no CRC is recomputed for it.
            out.write(getBytes(1229278788L, 4));
            // IEND的CRC
            out.write(getBytes(-1371381630L, 4));
            // CRCs are patched in after toByteArray because they cover bytes that must all be
            // written first.
            returnByte = out.toByteArray();
            input.close();
            out.close();
            counter = tempCount;
            tempBytes = null;
            // Recomputes the CRC of every recorded chunk in place.
            for (tempCount = 0; tempCount < counter; tempCount++) {
                CRCChecksum(returnByte, tempData1[tempCount][0], tempData1[tempCount][1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnByte;
    }

    /**
     * 计算CRC32值(循环冗余校验)
     *
     * @param imgData
     * @param chunckBegin
     * @param chunkLength
     */
    private static final void CRCChecksum(byte[] imgData, int chunckBegin, int chunkLength) {
        // A chunk starts with a 4-byte length, so the CRC covers the type and data: chunkLength +
        // 4 bytes from chunckBegin + 4. For IHDR at offset 8 these are bytes 12..28, and the CRC
        // goes to bytes 29..32.
        int tempChecksum = checksum(imgData, chunckBegin + 4, chunkLength + 4);
        // Stored big-endian right after the chunk data.
        imgData[chunckBegin + 8 + chunkLength] = (byte) ((tempChecksum >> 24) & 0x0FF);
        imgData[chunckBegin + 8 + chunkLength + 1] = (byte) ((tempChecksum >> 16) & 0x0FF);
        imgData[chunckBegin + 8 + chunkLength + 2] = (byte) ((tempChecksum >> 8) & 0x0FF);
        imgData[chunckBegin + 8 + chunkLength + 3] = (byte) (tempChecksum & 0x0FF);
    }

    private static final int checksum(byte[] buf, int off, int len) {
        // Final complement of the register, which with the all-ones start gives the standard
        // CRC-32 used by PNG chunks.
        return ~update_crc(buf, off, len);
    }

    private static final int update_crc(byte[] buf, int off, int len) {
        int i;
        // Each call starts a fresh register, so a checksum cannot be continued across calls.
        int crc = -1;

        // The table is built lazily on first use and reused afterwards.
        if (crc_table == null) {
            make_crc_table();
        }

        for (i = off; i < len + off; i++) {
            // Table-driven step: the low byte of crc XOR the input byte selects an entry, which is
            // XORed with crc shifted right by 8.
            crc = (crc_table[(buf[i] ^ crc) & 0xff] ^ (crc >>> 8));
        }

        return crc;
    }

    /**
     * Builds the 256-entry table for the reflected CRC-32 polynomial, shifting each byte value
     * right eight times.
     */
    private static final void make_crc_table() {
        int c = 0;
        int n = 0;
        int k = 0;
        crc_table = new int[256];
        for (n = 0; n < 256; n++) {
            c = n;
            for (k = 0; k < 8; k++) {
                if ((c & 1) == 1) {
                    // >>> shifts in zeros, which a right-shifting CRC needs; >> would copy the
                    // sign bit.
                    c = 0xedb88320 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            crc_table[n] = c;
        }
    }

    /**
     * 翻转字节序列
     *
     * @param num 值
     * @param len 长度
     * @return rtn 翻转后的字节序列
     */
    public static byte[] getBytes(long num, int len) {
        // Writes the low len bytes of num, most significant first: getBytes(0x0D, 4) gives 00 00
        // 00 0D, and getBytes(0, 3) gives three zero bytes.
        byte[] rtn = new byte[len];
        for (int i = len - 1, j = 0; i >= 0; i--, j++) {
            // Higher bytes of num beyond len are dropped, so negative values written with len 4
            // keep their 32-bit two's-complement form.
            rtn[j] = (byte) ((num >> (i * 8)) & 0xFF);
        }
        return rtn;
    }
}
