/*
 * Grid path-finding and auto-walk for a hero sprite. setMap splits each tile of a short map into a
 * 2x2 block of cells, stored row-major in phyMap as -1 (open) or 0 (blocked). initAStar then
 * clamps the hero, turns the hero position and a screen point into cell indices, and runs an A*
 * search that uses a binary-heap open list and a linear close list. The search leaves path with
 * the goal at index 0 and the start last. Each frame heroAutoWalk moves the sprite toward
 * path[pathIndex] while drawAutoWalk marks the remaining cells; setMap must run before initAStar,
 * and destination needs at least two sprites.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAAStar implements CWAGlobal {

    /**
     * Cell indices of the found route, goal at path[0] and start at path[pathMax - 1]; sized to
     * the cell count in initAStar.
     */
    private int[] path; //路径集合
    /**
     * 二维数组记录开启列表：OpenList[i][0]:节点坐标
     * OpenList[i][1]:父节点坐标
     * OpenList[i][2]:F值
     * OpenList[i][3]:G值
     * OpenList[i][4]:H值
     */
    private int[][] openList; //开启列表
    /**
     * Shared five-slot buffer: the four-argument addOpenList fills it and bubleUpHeap reuses it as
     * swap space, so its contents hold only until the next heap move.
     */
    private int[] tempOpenList = new int[5]; //开启列表临时节点
    private int openListMax = 0; //开启列表索引
   /**
    * Any tile value not matched by setMap's switch keeps the array default, so it ends up equal to
    * this and blocked.
    */
   private static final int MAP_UNREACH =  0;//地图不能通过的数值
    /**
     * 二维数组记录关闭列表
     */
    private int[][] closeList; //关闭列表
    /**
     * The last used row (closeListMax - 1) is the node most recently expanded, which
     * addOpenListAround takes as parent.
     */
    private int closeListMax = 0; //关闭列表索引
    private int startIndex; //开始点索引
    private int endIndex; //结束点索引
    /**
     * Scratch parent slot for bubleUpHeap, kept as a field.
     */
    private int father = 0; //记录临时j值
    /**
     * Row found by the last isInOpenList hit; addOpen reads it straight after that call.
     */
    private int OpenListIndex = 0; //开启列表索引
    /**
     * Set as soon as the goal cell enters the open list; heroAutoWalk and drawAutoWalk act only
     * while it is true.
     */
    private boolean isFind = false; //是否找到了寻路节点，
    /**
     * Parent cell of the goal, recorded when the goal enters the open list; searchLine walks back
     * from it to the start.
     */
    private int fatherNoteIndex = 0; //父节点
    private static final int CURSE_NODE = 0; //当前节点
    private static final int PARERT_NODE = 1; //父节点
    private static final int NODE_F = 2; //F值
    private static final int NODE_G = 3; //G值
    private static final int NODE_H = 4; //H值
    public CWASprActor[] destination;
    /**
     * Subtracted from pathIndex in the end tests; nothing here changes it from 0, so a walk ends
     * when pathIndex drops below 0.
     */
    private int autoColCount = 0;
    /**
     * Counts down toward 0, the goal, as each cell is reached.
     */
    private int pathIndex = 0; //角色移动下一个点索引
    private int pathMax = 0; //节点总数
    int moveOffX = 0;
    int moveOffY = 0;

    //使用单件模式
    public static CWAAStar getInstance() {
        // Created on first call; later calls return the same object, so all callers share the
        // search state.
        if (aStar == null) {
            aStar = new CWAAStar();
        }
        return aStar;
    }

    /**
     * hand and face are hidden when a search starts and when a walk ends or is cancelled.
     */
    public CWASprActor hand;
    public CWASprActor face;
    public Image pathImg;

    /**
     * Each tile becomes a 2x2 block, so the grid is twice as wide and tall; map's first index is
     * the horizontal position, and mapRowCount is the number of cells per phyMap row.
     */
    public void setMap(short[][] map, int tile_W, int tile_H, int mapOff_X, int mapOff_Y, CWASprActor hero) {
        mapRowCount = map.length << 1;
        mapColCount = map[0].length << 1;
        phyMap = new short[mapRowCount * mapColCount];
        for (int j = 0; j < map[0].length; j++) {
            for (int i = 0; i < map.length; i++) {
                //每个地图格拆成2x2的寻路格
                int index = j * mapRowCount + i;
                index = index << 1;
                // -1 opens all four cells; each named case sets two cells (one side) or three
                // cells (all but one corner) to MAP_UNREACH.
                switch (map[i][j]) {
                    case -1:
                        phyMap[index] = -1;
                        phyMap[index + 1] = -1;
                        phyMap[index + 1 + mapRowCount] = -1;
                        phyMap[index + mapRowCount] = -1;
                        break;
                    case PYSICAL_LEVEL_UP:
                        phyMap[index] = MAP_UNREACH;
                        phyMap[index + 1] = MAP_UNREACH;
                        phyMap[index + 1 + mapRowCount] = -1;
                        phyMap[index + mapRowCount] = -1;
                        break;
                    case PYSICAL_LEVEL_LEFT:
                        phyMap[index] = MAP_UNREACH;
                        phyMap[index + 1] = -1;
                        phyMap[index + 1 + mapRowCount] = -1;
                        phyMap[index + mapRowCount] = MAP_UNREACH;
                        break;
                    case PYSICAL_LEVEL_DOWN:
                        phyMap[index] = -1;
                        phyMap[index + 1] = -1;
                        phyMap[index + 1 + mapRowCount] = MAP_UNREACH;
                        phyMap[index + mapRowCount] = MAP_UNREACH;
                        break;
                    case PYSICAL_LEVEL_RIGHT:
                        phyMap[index] = -1;
                        phyMap[index + 1] = MAP_UNREACH;
                        phyMap[index + 1 + mapRowCount] = MAP_UNREACH;
                        phyMap[index + mapRowCount] = -1;
                        break;
                    case PYSICAL_LEVEL_UPLEFT:
                        phyMap[index] = MAP_UNREACH;
                        phyMap[index + 1] = MAP_UNREACH;
                        phyMap[index + 1 + mapRowCount] = -1;
                        phyMap[index + mapRowCount] = MAP_UNREACH;
                        break;
                    case PYSICAL_LEVEL_LEFTDOWN:
                        phyMap[index] = MAP_UNREACH;
                        phyMap[index + 1] = -1;
                        phyMap[index + 1 + mapRowCount] = MAP_UNREACH;
                        phyMap[index + mapRowCount] = MAP_UNREACH;
                        break;
                    case PYSICAL_LEVEL_DOWNRIGHT:
                        phyMap[index] = -1;
                        phyMap[index + 1] = MAP_UNREACH;
                        phyMap[index + 1 + mapRowCount] = MAP_UNREACH;
                        phyMap[index + mapRowCount] = MAP_UNREACH;
                        break;
                    case PYSICAL_LEVEL_RIGHTUP:
                        phyMap[index] = MAP_UNREACH;
                        phyMap[index + 1] = MAP_UNREACH;
                        phyMap[index + 1 + mapRowCount] = MAP_UNREACH;
                        phyMap[index + mapRowCount] = -1;
                        break;
                }
            }
        }

        heroSpr = hero;
        // Cell size is half the tile size to match the 2x2 split, e.g. 32x32 tiles give 16x16
        // cells.
        tile_w = tile_W >> 1;
        tile_h = tile_H >> 1;
        this.mapOff_X = mapOff_X;
        this.mapOff_Y = mapOff_Y;
    }

    /**
     * Returns without searching, with isFind false, when start and target fall in the same cell or
     * the target lies in the top three cell rows.
     */
    public void initAStar(int destinationX, int destinationY) {
        if (hand != null && face != null) {
            hand.setVisible(false);
            face.setVisible(false);
            destination[0].setVisible(false);
        }
        //先处理地图边缘的问题
        if (heroSpr.getActorX() >= CWAMap.getInstance().mapW) {
            heroSpr.setPositionX(CWAMap.getInstance().mapW - 1);
        }
        if (heroSpr.getActorY() >= CWAMap.getInstance().mapH) {
            heroSpr.setPositionY(CWAMap.getInstance().mapH - 1);
        }
        if (heroSpr.getActorX() <= 20) {
            heroSpr.setPositionX(20);
        }
        if (heroSpr.getActorY() <= (tile_h << 1) + tile_h) { //去掉顶端台阶
            heroSpr.setPositionY((tile_h << 1) + tile_h);
        }
        // No cell enters either list twice, so the cell count bounds both lists and the path.
        openList = new int[phyMap.length][5];
        closeList = new int[phyMap.length][5]; //存放着所有走入close中的节点
        path = new int[phyMap.length];
        isFind = false; //是否找到了寻路节点
        closeListMax = 0; //关闭列表索引
        openListMax = 0; //开启列表索引
        pathIndex = 0; //路径索引
        pathMax = 0; //节点总数
        // Hero coordinates are map pixels: a hero at (40, 60) with 16x16 cells and mapRowCount 20
        // gives 2 + 3 * 20 = 62.
        startIndex = heroSpr.getActorX() / tile_w + heroSpr.getActorY() / tile_h * mapRowCount; //起始索引
        // The target is a screen point, so the map offset is subtracted and the view's top-left
        // added before dividing into cells.
        endIndex = (destinationX - mapOff_X + CWAMap.getInstance().leftTopX) / tile_w + (destinationY - mapOff_Y + CWAMap.getInstance().leftTopY) / tile_h * mapRowCount; //结束索引
        if (startIndex == endIndex || ((destinationY - mapOff_Y + CWAMap.getInstance().leftTopY) / tile_h < 3)) {
            return;
        }
        // The start has G 0 and parent -1.
        addOpenList(startIndex, -1, 0, getNodeH(startIndex)); //放入开启列表

        searchLine();
    }

    //核心方法,寻找最短路径
    private void searchLine() {
        int index = 0;
        // Expands the lowest-F node until the goal enters the open list or the list empties; the
        // loop never starts when the goal cell is blocked, unless the hero flies.
        while ((openListMax > 0) && (!isFind) && (startIndex != endIndex) && (phyMap[endIndex] != MAP_UNREACH || HeroControl.isHeroFly)) {
            int temp = openList[0][CURSE_NODE]; //保存当前节点
            removeOpenList(); //从开启列表中删除最小F值得节点
            addOpenListAround(temp); //添加周围的节点
            index++;
        }
        // Follows parent links through closeList from the goal's parent back to the start,
        // appending each cell after the goal already stored at path[0].
        while ((fatherNoteIndex != startIndex) && (isFind) && (startIndex != endIndex)) {
            path[pathMax] = fatherNoteIndex; //保存下标
            fatherNoteIndex = getOpenList(fatherNoteIndex); //通过当前节点找到其父节点
            pathMax++;
        }
        // Appends the start cell; when no route was found pathMax is still 0, so this lands at
        // path[0] and pathIndex becomes -1, which stops heroAutoWalk.
        path[pathMax] = fatherNoteIndex; //一直没有找到就是从本身找，肯定能找到
        pathMax++;

        // The last entry is the start, so pathMax - 2 is the first cell to walk to.
        pathIndex = pathMax - 2;
        closeList = null; //释放
        openList = null; //释放
        destination[0].setVisible(true);

        // Both destination markers are placed at the goal cell centre, as heroAutoWalk walks it.
        for (int i = 0; i < 2; i++) {
            destination[i].setPosition(
                    (path[0] % mapRowCount) * tile_w + (tile_w >> 1),
                    (path[0] / mapRowCount) * tile_h + (tile_h >> 1));
        }
        CWACollision.collidesWithMapItem(destination[0], false);
    }

    //角色寻路
    public boolean heroAutoWalk(int speed) {
        // Each call steps from path[pathIndex + 1] toward path[pathIndex]; it returns false once
        // the route is finished or none exists.
        boolean walking = false;

        if (isFind && pathIndex >= 0) {
            int j = pathIndex; //取出下一节点
            int k = pathIndex + 1; //取出当前节点
            // Cell centre in map pixels: cell 62 with mapRowCount 20 and 16x16 cells is column 2,
            // row 3, giving (40, 56).
            int oldPathX = (path[k] % mapRowCount) * tile_w + (tile_w >> 1); //x
            int oldPathY = (path[k] / mapRowCount) * tile_h + (tile_h >> 1); //y
            int newPathX = (path[j] % mapRowCount) * tile_w + (tile_w >> 1); //下一个点坐标
            int newPathY = (path[j] / mapRowCount) * tile_h + (tile_h >> 1); //下一个点坐标
            HeroControl.setDirect(heroSpr, getDire(oldPathX, oldPathY, newPathX, newPathY));
            setHero(oldPathX, oldPathY, newPathX, newPathY, heroSpr.getActorX(), heroSpr.getActorY(), speed);
            walking = true;

        }
        return walking;
    }

    //方向
    private byte getDire(int old_X, int old_Y, int new_X, int new_Y) {
        // Neighbouring path cells differ along one axis only, so only the pure up, down, left and
        // right cases arise; identical points give -1.
        byte b = -1;
        if ((new_Y < old_Y && old_X == new_X) || (new_Y < old_Y && old_X < new_X)) { //上
            b = HERO_UP_DIR;
        } else if ((new_Y > old_Y && old_X == new_X) || (new_Y > old_Y && old_X > new_X)) { //下
            b = HERO_DOWN_DIR;
        } else if ((new_Y == old_Y && old_X > new_X) || (new_Y < old_Y && old_X > new_X)) { //左
            b = HERO_LEFT_DIR;
        } else if ((new_Y == old_Y && old_X < new_X) || (new_Y > old_Y && old_X < new_X)) { //右
            b = HERO_RIGHT_DIR;
        }
        return b;
    }

    //主角
    private void setHero(int old_X, int old_Y, int new_X, int new_Y, int mapX, int mapY, int heroSpeed) {
        // The hero moves heroSpeed along its facing; the target counts as reached once the moved
        // coordinate, rounded down to a multiple of tile_h >> 3, meets or passes it. With tile_h
        // 16 the step is 2, so y 57 rounds to 56 and reaches a target at 56; tile_h below 8 makes
        // the divisor 0.
        switch (heroSpr.getActorDir()) {
            case HERO_UP_DIR: {
                heroSpr.setPositionY(mapY - heroSpeed);
                if (((heroSpr.getActorY()) / (tile_h >> 3)) * (tile_h >> 3) <= new_Y) {
                    pathIndex--;
                }
                break;
            }
            case HERO_DOWN_DIR: {
                heroSpr.setPositionY(mapY + heroSpeed);
                if (((heroSpr.getActorY()) / (tile_h >> 3)) * (tile_h >> 3) >= new_Y) {
                    pathIndex--;
                }
                break;
            }
            case HERO_LEFT_DIR: {
                heroSpr.setPositionX(mapX - heroSpeed);
                if ((heroSpr.getActorX() / (tile_h >> 3)) * (tile_h >> 3) <= new_X) {
                    pathIndex--;
                }
                break;
            }
            case HERO_RIGHT_DIR: {
                heroSpr.setPositionX(mapX + heroSpeed);
                if ((heroSpr.getActorX() / (tile_h >> 3)) * (tile_h >> 3) >= new_X) {
                    pathIndex--;
                }
                break;
            }
        }
        // Past the goal: search state is cleared and a pending event script resumes before the
        // walk animation is stepped.
        if (pathIndex - autoColCount < 0) {
            initPathFind();
            if (CWAEventScript.getInstance().continueScript) {
                CWAEventScript.getInstance().runScript();
            }
        }

        HeroControl.getInstance().walk(1, heroSpr, 0);
        HeroControl.heroFollow();
        // Checked again after walking so the hero is left standing with the markers hidden.
        if (pathIndex - autoColCount < 0) {
            HeroControl.getInstance().setHeroStand();
            CWACollision.collidesWithMapItem(destination[1], false);
            face.setVisible(false);
            hand.setVisible(false);
        }
    }

    //主角方向改变也要更新路径Index
    public void updatePathIndex(CWASprActor hero, int targetX, int targetY) {
        // Same arrival tests as setHero but without moving, for when the facing changes elsewhere.
        switch (hero.getActorDir()) {
            case HERO_UP_DIR: {
                if (((hero.getActorY()) / (tile_h >> 3)) * (tile_h >> 3) <= targetY) {
                    pathIndex--;

                }
                break;
            }
            case HERO_DOWN_DIR: {
                if (((hero.getActorY()) / (tile_h >> 3)) * (tile_h >> 3) >= targetY) {
                    pathIndex--;
                }
                break;
            }
            case HERO_LEFT_DIR: {
                if ((hero.getActorX() / (tile_h >> 3)) * (tile_h >> 3) <= targetX) {
                    pathIndex--;
                }
                break;
            }
            case HERO_RIGHT_DIR: {
                if ((hero.getActorX() / (tile_h >> 3)) * (tile_h >> 3) >= targetX) {
                    pathIndex--;
                }
                break;
            }
        }
    }

    //添加开启列表周围的节点
    private void addOpenListAround(int index) {
        int x = index % mapRowCount; //节点纵索引
        int y = index / mapRowCount; //节点横索引
        // Must follow removeOpenList directly, since the row it just appended is the parent.
        int fatherIndex = closeListMax - 1; //关闭列表中有一个父节点
        // The upward neighbour is added only when y > 1, so row 0 is never entered; only four
        // straight neighbours are tried, each costing 10.
        if (y > 1) {
            addOpen(index - mapRowCount, fatherIndex, false); //上1
        }
        if (y < mapColCount - 1) {
            addOpen(index + mapRowCount, fatherIndex, false); //下2
        }
        if (x > 0) {
            addOpen(index - 1, fatherIndex, false);  //左3
        }
        if (x < mapRowCount - 1) {
            addOpen(index + 1, fatherIndex, false); //右4
        }
    }

    /**
     * Draws the destination sprite and a 10x6 ellipse on each remaining cell from path[1] to
     * path[pathIndex]; map pixels become screen pixels by adding the map offset and subtracting
     * the view's top-left, and -5 and -3 centre the ellipse.
     */
    public void drawAutoWalk(Graphics g) {
        if (isFind) {
            destination[0].updateAction();
            destination[0].drawSprite(g);
            g.setColor(0xff0000);
            for (int i = 1; i < pathIndex + 1; i++) {
                g.setColor(0x9ef1f8);
                g.fillArc((path[i] % mapRowCount) * tile_w + mapOff_X + (tile_w >> 1) - CWAMap.getInstance().leftTopX - 5, (path[i] / mapRowCount) * tile_h + mapOff_Y + (tile_h >> 1) - CWAMap.getInstance().leftTopY - 3, 10, 6, 0, 360);
            }
        }
    }

    private void addOpenList(int[] openNode) {
        //如果要添加的节点是终点则认为寻路完成
        if (openNode[CURSE_NODE] == endIndex) {
            isFind = true;
            fatherNoteIndex = openNode[PARERT_NODE];
            path[pathMax] = openNode[CURSE_NODE];
            pathMax++;
        }
        // Only openList[0] is relied on as the lowest F.
        System.arraycopy(openNode, 0, openList[openListMax], 0, openNode.length); //添加进开启列表中
        bubleUpHeap(openListMax); //对堆进行排序
        openListMax++;
    }

    //addOpenList   2
    private void addOpenList(int index, int parentIndex, int G, int H) {
        tempOpenList[CURSE_NODE] = index;
        tempOpenList[PARERT_NODE] = parentIndex;
        tempOpenList[NODE_G] = G;
        tempOpenList[NODE_H] = H;
        tempOpenList[NODE_F] = G + H;
        addOpenList(tempOpenList);

    }

    //removeOpenList
    private void removeOpenList() { //如果大于零
        if (openListMax > 0) { //将最小F节点添加进关闭列表中
            addCloseList(openList[0]);
            // The last row's values move to row 0 and the rows are sifted up again, so row 0 holds
            // the lowest F; closeList already holds a copy of the removed values.
            System.arraycopy(openList[openListMax - 1], 0, openList[0], 0, openList[0].length);
            // With one row left, it is copied onto itself and the count falls to 0.
            openListMax--;
            for (int i = 1; i < openListMax; i++) {
                bubleUpHeap(i);
            }
        }
    }

    //addOpen
    private void addOpen(int index, int parentIndex, boolean isDiagonal) {
        // A flying hero ignores blocked cells.
        if ((index <= phyMap.length && index >= 0) && (phyMap[index] != MAP_UNREACH || HeroControl.isHeroFly)) {
            if (!isInCloseList(index)) {
                if (isInOpenList(index)) {
                    // A cheaper route through this parent replaces parent, G and F; F only drops,
                    // so sifting up keeps the heap. Example: parent G 20 gives 30, replacing a
                    // stored G of 40.
                    if (openList[OpenListIndex][NODE_G] > ((!isDiagonal) ? 10 : 14) + closeList[parentIndex][NODE_G]) {
                        openList[OpenListIndex][PARERT_NODE] = closeList[parentIndex][CURSE_NODE]; //更改父节点
                        openList[OpenListIndex][NODE_G] = ((!isDiagonal) ? 10 : 14) + closeList[parentIndex][NODE_G]; //更改G
                        openList[OpenListIndex][NODE_F] = openList[OpenListIndex][NODE_G] + openList[OpenListIndex][NODE_H]; //H值不变
                        bubleUpHeap(OpenListIndex);
                    }
                } else { //如果这个节点不以于开启列表中
                    int addOpenListH = getNodeH(index); //当前节点的H,已经计算出来，不会变，设置结束点为不能到达点即（障碍）的话，会引起H值反而减小的情况，导致父节点变成结束点
                    int addOpenListG = closeList[parentIndex][NODE_G] + ((!isDiagonal) ? 10 : 14); //得出G值
                    // The parent is stored as a cell index, not a closeList row.
                    addOpenList(new int[]{index, closeList[parentIndex][CURSE_NODE], addOpenListG + addOpenListH, addOpenListG, addOpenListH});
                }
            }
        }
    }

    //isInOpenList
    private boolean isInOpenList(int index) { //如果比零大
        boolean isIn = false;
        if (openListMax > 0) {
            for (int i = 0; i < openListMax; i++) { //循环遍历
                if (openList[i][CURSE_NODE] == index) { //节点相同就是在开启列表中设置开启列表下标为i
                    isIn = true;
                    OpenListIndex = i;
                    break;
                }
            }
        }
        return isIn;
    }

    //getOpenList
    private int getOpenList(int index) {
        // Returns 0 when index is absent; searchLine stops at the start before reading its parent
        // of -1.
        int parentNode = 0; //记录父节点
        for (int i = 0; i < closeListMax; i++) { //循环遍历比较
            if (closeList[i][CURSE_NODE] == index) { //如果i节点等于当前节点则把它的父节点记录下来
                parentNode = closeList[i][PARERT_NODE];
                break; //找到就返回
            }
        }
        return parentNode;
    }

    //isInCloseList
    private boolean isInCloseList(int index) { //假如不在关闭列表
        boolean isIn = false;
        for (int i = 0; i < closeListMax; i++) { //循环遍历关闭列表,是否在其中
            if (closeList[i][CURSE_NODE] == index) {
                isIn = true;
                break;
            }

        }
        return isIn;
    }

    //addCloseList
    private void addCloseList(int[] closeNode) {
        System.arraycopy(closeNode, 0, closeList[closeListMax], 0, closeNode.length);
        closeListMax++;
    }

    /**
     * Manhattan distance in cells times 10, minus 10: cell (2,2) against goal (5,4) gives 30 + 20
     * - 10 = 40, and a goal neighbour scores 0.
     */
    private int getNodeH(int currentIndex) {
        return Math.abs(endIndex % mapRowCount - currentIndex % mapRowCount) * 10 + Math.abs(endIndex / (mapRowCount) - currentIndex / (mapRowCount)) * 10 - 10;
    }

    //bubleUpHeap
    public void bubleUpHeap(int i) {
        // The parent of slot i is ((i + 1) >> 1) - 1: slots 1 and 2 map to 0, slots 3 and 4 to 1.
        // Rows swap only while the child's F is strictly lower; reaching slot 0 makes the parent
        // -1 and ends the loop.
        if (i == 0) { //如果要添加的节点是第0个则结束
            return;
        }
        father = ((i + 1) >> 1) - 1; //计算i索引得父索引
        while ((father >= 0)) { //逐级与父节点比较
            if (openList[i][NODE_F] < openList[father][NODE_F]) {
                System.arraycopy(openList[i], 0, tempOpenList, 0, openList[i].length);  //交换位置
                System.arraycopy(openList[father], 0, openList[i], 0, openList[i].length);
                System.arraycopy(tempOpenList, 0, openList[father], 0, openList[i].length);
                i = father;
                father = ((i + 1) >> 1) - 1;
            } else {
                return; //退出
            }
        }
    }

    public void setTargetSpr(CWASprActor target) {
        // Later searches and walks move this sprite.
        heroSpr = target;
    }

    public boolean checkPathFind() {
        return isFind;
    }

    public void initPathFind() {
        // Cancels a walk: heroAutoWalk does nothing until the next search that finds a route.
        isFind = false;
        HeroControl.getInstance().setHeroStand();
        if (face != null) {
            face.setVisible(false);
        }
        if (hand != null) {
            hand.setVisible(false);
        }
    }

    //然后判断寻路结束
    public boolean checkEnd() {
        // True once the goal has been reached, or after a search that found no route, since
        // pathIndex is then -1.
        if (pathIndex - autoColCount < 0) {
            return true;
        }
        return false;
    }
    private static CWAAStar aStar = null;
    /**
     * Walk cells row-major, mapRowCount per row.
     */
    private short[] phyMap;
    /**
     * Row stride used by every / and % on cell indices.
     */
    private int mapRowCount;
    private int mapColCount;
    private CWASprActor heroSpr;
    /**
     * Cell size in pixels, half the tile size given to setMap.
     */
    private int tile_w;
    private int tile_h;
    /**
     * Screen offset of the map, used to convert between screen and map pixels.
     */
    private int mapOff_X;
    private int mapOff_Y;
    }
