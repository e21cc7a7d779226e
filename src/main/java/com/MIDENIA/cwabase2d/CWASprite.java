/*
 * Plays and draws frame-based sprite animations built from three levels of data: modules
 * (rectangles cut from images), frames (lists of placed modules) and actions (lists of frame
 * entries, each with a delay). initSprite loads the images and the CWASpriteStruct through the
 * image and sprite-data managers. After that, setAction picks an action, updateAction is called
 * once per tick to count down delays and step frames, and drawSprite renders the current frame,
 * optionally mirrored or rotated. getActionImgWH and getFrameImgWH compute bounding boxes with the
 * same placement math as drawing, and getAttData/getbeattData return the collision rows for the
 * current frame. removeSprite or releaseSprite hands the resources back, so initSprite must run
 * again before any further use.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWAGlobal;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements CWAGlobal, which supplies the unqualified constants used below: the entry lengths
 * ACTIONDATALENGTH, ACTIONDATALENGTHSP, FRMAEDATALENGTH and MODULEDATALENGTH, the SPRITE_TRANS
 * codes and the ANIMATE modes.
 */
public class CWASprite implements CWAGlobal {
	protected short action; // 当前动作
	protected int curFrame; // 当前帧
	protected int sndEffectFrame[]; // 音效帧
	/**
	 * Recomputed by setCurFrame as the action row length divided by the entry length; for example,
	 * a row of 12 shorts with an entry length of 4 gives 3 frames.
	 */
	protected int maxFrame; // 动作总帧

	public CWASpriteStruct sprData; // 显示的数据
	public int sprIndex; // 该动画的存储位置（主要只是为了方便本身类操作）
	/**
	 * Image manager ids kept parallel to img; module entries pick an image by its slot in img, not
	 * by this id.
	 */
	private int[] imgIndex; // 图像编号（主要只是为了方便本身类操作）
	private Image[] img; // 图像对象
	/**
	 * Values are handled in updateAction: 0 or more names the next action, ANIMATE_HOLD stays on
	 * the last frame, and ANIMATE_REPEAT loops.
	 */
	private byte animeMode; // 动画播放的模式（播放完当前动作后的下一动作编号）

	/**
	 * Ticks left on the current frame; setCurFrame loads it from the action entry, and
	 * updateAction counts it down before any pause.
	 */
	private int delay; // 行为持续帧的剩余时间
	/**
	 * setCurFrame copies this into delayPosCount on every frame change, so a non-zero value pauses
	 * every following frame, not just one, until it is set back to zero.
	 */
	private int delayPos; // 帧暂停时间
	private int delayPosCount; // 帧暂停的计数器

	/**
	 * Each table is indexed by a placement's transform code (0 to 7) from frames and yields the
	 * value handed to Graphics.drawRegion; drawFrame picks the table that matches the sprite-level
	 * flip.
	 */
	public static final int[] TRANSTODG; // 顺时针1次旋转变换码表
	public static final int[] TRANSTODG_R; // 水平翻转变换码表
	public static final int[] TRANSTODG_DR; // 180旋转/垂直翻转变换码表
	public static final int[] TRANSTODG_D; // 逆时针1次/垂直翻转+顺时针1次旋转 变换码表

	static { // 配置图片的旋转码表
		// 原
		TRANSTODG = new int[] { 0, 5, 3, 6, 2, 4, 1, 7 };
		// 水平翻转
		TRANSTODG_R = new int[] { 2, 4, 1, 7, 0, 5, 3, 6 };
		// 180/垂直翻转
		TRANSTODG_DR = new int[] { 3, 6, 0, 5, 1, 7, 2, 4 };
		// 逆时针一次/+顺时针变换码表
		TRANSTODG_D = new int[] { 1, 7, 2, 4, 3, 6, 0, 5 };
	}

	/**
	 * 通过所给的精灵编号初始化该精灵
	 * 
	 * @param spIndex
	 *            精灵编号
	 * @param spritSpeed
	 *            是否为快速精灵（一帧由四个数据组成的精灵）
	 * @return 是否初始化成功
	 */
	public boolean initSprite(int spIndex, boolean spritSpeed) {
		// Row spIndex of objectSpriteIndex holds the sprite data id in slot 0 and image ids after
		// it, so a row of length n yields n-1 images.
		imgIndex = new int[CWADataManager.objectSpriteIndex[spIndex].length - 1];
		img = new Image[CWADataManager.objectSpriteIndex[spIndex].length - 1];
		for (int i = 0; i < img.length; i++) {
			imgIndex[i] = CWADataManager.objectSpriteIndex[spIndex][i + 1];
			img[i] = CWAImageManager.getImg(imgIndex[i]);
		}
		sprIndex = spIndex;
		sndEffectFrame = new int[] { 1, 0, 1 };
		sprData = CWASpDataManager.getSpriteData(CWADataManager.objectSpriteIndex[spIndex][0]);
		// The speed flag decides whether action entries are read with ACTIONDATALENGTHSP or
		// ACTIONDATALENGTH. setCurFrame below needs sprData in place and uses the current action,
		// which is 0 on a fresh object.
		sprData.isSpeedSprint = spritSpeed;
		setCurFrame(0);
		return true;
	}

	/**
	 * 从JAVA虚拟机中清除该精灵所存储的所有数据
	 */
	public void removeSprite() {
		// Both removeSprite and releaseSprite null imgIndex and sprData, so any later draw, update
		// or second call needs initSprite first. They differ only in calling the managers' remove
		// methods instead of the release ones.
		for (int i = 0; i < imgIndex.length; i++) {
			img[i] = null;
			CWAImageManager.removeImg(imgIndex[i]);
		}
		imgIndex = null;
		sprData = null;
		CWASpDataManager.removeSpriteData(sprIndex);
	}

	/**
	 * 将该精灵存储的数据置位空(不从JAVA虚拟机中清除该精灵所存储的数据)
	 */
	public void releaseSprite() {
		for (int i = 0; i < imgIndex.length; i++) {
			img[i] = null;
			CWAImageManager.releaseImg(imgIndex[i]);
		}
		imgIndex = null;
		sprData = null;
		CWASpDataManager.releaseSpriteData(sprIndex);
	}

	/**
	 * 改变精灵数据
	 * 
	 * @param spIndex
	 *            新的精灵编号
	 * @param isRelease
	 *            true 表示释放旧数据，false 表示清除旧数据
	 */
	public void changeSprite(int spIndex, boolean isRelease) {
		sprData = null;
		if (isRelease) {
			CWASpDataManager.releaseSpriteData(sprIndex);
		} else {
			CWASpDataManager.removeSpriteData(sprIndex);
		}
		// curFrame, maxFrame and delay keep their old values here; a later setAction with repeat
		// true rereads them from the new data.
		sprIndex = spIndex;
		sprData = CWASpDataManager.getSpriteData(CWADataManager.objectSpriteIndex[spIndex][0]);
	}

	public void changeImage(int oldimgIndex, int newimgIndex,
			boolean isRelease) {
		// oldimgIndex is a slot in img and imgIndex, while newimgIndex is an image manager id. The
		// old image is handed back before the new one fills the same slot, so every module using
		// that slot then draws the new image.
		img[oldimgIndex] = null;
		if (isRelease) {
			CWAImageManager.releaseImg(imgIndex[oldimgIndex]);
		} else {
			CWAImageManager.removeImg(imgIndex[oldimgIndex]);
		}
		imgIndex[oldimgIndex] = newimgIndex;
		img[oldimgIndex] = CWAImageManager.getImg(imgIndex[oldimgIndex]);
	}

	/**
	 * 初始化动画所要执行的行为
	 * 
	 * @param act
	 *            所要执行的动画的编号
	 * @param acMode
	 *            该动画播放完毕后的处理方式：大于等于0 表示切换到该编号的动作，-1 表示循环，-2 表示停在最后一帧
	 * @param repeat
	 *            动作相同时是否从第一帧重新执行
	 * @return 是否成功执行该行为
	 */
	public boolean setAction(short act, byte acMode, boolean repeat) {
		// With the same action and repeat false, frame and delay carry on untouched, so calling
		// this every tick does not restart the action. Otherwise frame 0 is loaded, which also
		// refreshes maxFrame for the new action.
		if (action == act && !repeat) {
			action = act;
		} else {
			action = act;
			setCurFrame(0);
		}
		animeMode = acMode;
		return true;
	}

	/*
	 * 用于切换人物动画之用，应用时要自行判断帧长度。(在右键受伤的时候可以设置该行为的延迟时间)
	 */
	public void setAction(byte act, byte acMode) {
		// Only the action and mode change; curFrame, delay and maxFrame keep their old values, so
		// the caller must keep curFrame inside the new action before the next update or draw.
		action = act;
		animeMode = acMode;
	}

	/**
	 * 改变当前动画播放的模式
	 * 
	 * @param acMode
	 *            新的模式
	 */
	public void setAnimeMode(byte acMode) {
		animeMode = acMode;
	}

	/**
	 * 改变当前帧（便于全局操作） 除发生改变外，还描述了执行新帧之前的剩余时间长度
	 * 
	 * @param curF
	 *            当前帧
	 */
	public void setCurFrame(int curF) {
		curFrame = curF;

		// Slot 0 of each action entry is the frame's delay and slot 1 its frame id. When actions
		// is null, delay and maxFrame keep their previous values.
		if (sprData.actions != null) {
			if (sprData.isSpeedSprint) {
				delay = sprData.actions[action][curFrame * ACTIONDATALENGTHSP];
				maxFrame = sprData.actions[action].length / ACTIONDATALENGTHSP;
			} else {
				delay = sprData.actions[action][curFrame * ACTIONDATALENGTH];
				maxFrame = sprData.actions[action].length / ACTIONDATALENGTH;
			}
			delayPosCount = delayPos;
			// One tick is used up at once. With delayPos 0, an entry delay of 3 becomes 2 here;
			// updateAction then counts 2 to 1 to 0 and advances on its third call, so the frame
			// lasts 3 updates. Delays of 0 and 1 both last one update.
			if (delay > 0) {
				delay--;
			} else {
				if (delayPosCount > 0) {
					delayPosCount--;
				}
			}
		}
	}

	/**
	 * 设置帧暂停(攻击帧暂停  被攻击帧暂停)
	 * 
	 * @param delayP
	 *            设置帧暂停的等待时间
	 */
	public void setdelayPos(int delayP) {
		delayPos = delayP;
		delayPosCount = delayP;
	}

	/**
	 * 动作更新 注意 返回true为该动作播放结束
	 * 
	 * @return 该动作是否播放结束
	 */
	public boolean updateAction() {
		// Countdown order is frame delay first, then the pause counter, then the frame advance.
		// true is returned only on the call that runs past the last frame.
		if (delay > 0) {
			delay--;
		} else {
			if (delayPosCount > 0) {
				delayPosCount--;
			} else {
				curFrame++;

				if (curFrame >= maxFrame) {
					// The next action starts at frame 0 with mode ANIMATE_REPEAT, so it loops from
					// then on unless the mode is changed.
					if (animeMode >= 0) {
						setAction(animeMode, ANIMATE_REPEAT, true);
					} else if (animeMode == ANIMATE_HOLD) {
						// The last frame is reloaded with its delay. Once that delay runs out the
						// frame steps past the end again, so true comes back once per delay cycle
						// for as long as it holds.
						setCurFrame(curFrame - 1);
					} else if (animeMode == ANIMATE_REPEAT) {
						setCurFrame(0);
					}
					return true;
				}
				setCurFrame(curFrame);
			}
		}
		return false;
	}

	/**
	 * 判断是不是动画的最后一帧
	 * 
	 * @return 该动画是否播放完毕
	 */
	public boolean isEndFrame() {
		// For maxFrame 5, this is true when curFrame is 4 or more.
		return curFrame >= maxFrame - 1;
	}

	/**
	 * 判断该动作是否执行到某帧
	 * 
	 * @param checkFrame
	 *            帧编号
	 * @return 是否执行到某帧
	 */
	public boolean isCheckFrame(int checkFrame) {
		return ((curFrame == checkFrame) ? true : false);
	}

	/**
	 * 获取当前动画
	 * 
	 * @return 返回当前动画的编号
	 */
	public short getAction() {
		return action;
	}

	/**
	 * 获取当前帧
	 * 
	 * @return 当前帧的编号
	 */
	public int getCurFrame() {
		return curFrame;
	}

	/**
	 * 获取某动作所有帧的包围区域
	 * 
	 * @param id
	 *            动作编号
	 * @param trans
	 *            模块的翻转数字码
	 * @return 该动作的区域 返回的参数顺序是[x,y,宽,高]
	 */
	public int[] getActionImgWH(int id, byte trans) {
		int[] i_fwhxy = null;
		// An out-of-range id returns null. The box starts from the frame of entry 0 and grows to
		// the union of the later frames; later frames with no modules are skipped. Boxes
		// [0,0,10,10] and [-5,2,10,10] give x -5..10 and y 0..12, returned as [-5,0,15,12].
		if (id >= 0 && id < sprData.actions.length) {
			int[] wh = getFrameImgWH(sprData.actions[id][1], trans);
			int x_01 = wh[0];
			int x_02 = wh[0] + wh[2];
			int y_01 = wh[1];
			int y_02 = wh[1] + wh[3];
			if (sprData.isSpeedSprint) {
				for (int i = 1; i != sprData.actions[id].length / ACTIONDATALENGTHSP; i++) {
					wh = getFrameImgWH(sprData.actions[id][(i * ACTIONDATALENGTHSP) + 1], trans);
					if (wh != null) {
						if (x_01 > wh[0])
							x_01 = wh[0];
						if (x_02 < wh[0] + wh[2])
							x_02 = wh[0] + wh[2];
						if (y_01 > wh[1])
							y_01 = wh[1];
						if (y_02 < wh[1] + wh[3])
							y_02 = wh[1] + wh[3];
					}
				}
			} else {
				for (int i = 1; i != sprData.actions[id].length / ACTIONDATALENGTH; i++) {
					wh = getFrameImgWH(sprData.actions[id][(i * ACTIONDATALENGTH) + 1], trans);
					if (wh != null) {
						if (x_01 > wh[0])
							x_01 = wh[0];
						if (x_02 < wh[0] + wh[2])
							x_02 = wh[0] + wh[2];
						if (y_01 > wh[1])
							y_01 = wh[1];
						if (y_02 < wh[1] + wh[3])
							y_02 = wh[1] + wh[3];
					}
				}
			}
			i_fwhxy = new int[] { x_01, y_01, x_02 - x_01, y_02 - y_01 };
		}
		return i_fwhxy;
	}

	public int[] getFrameImgWH(int id, byte trans) {
		// Each placement holds a module id, x offset, y offset and transform code at the start of
		// its FRMAEDATALENGTH block. This first pass finds the smallest x and y offsets, which
		// become the box corner.
		if (sprData.frames[id].length > 0) {
			int modelID = sprData.frames[id][0];
			int x_01 = sprData.frames[id][1];
			int y_01 = sprData.frames[id][2];
			for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
				modelID = sprData.frames[id][i];
				if (sprData.frames[id][i + 1] < x_01)
					x_01 = sprData.frames[id][i + 1];
				if (sprData.frames[id][i + 2] < y_01)
					y_01 = sprData.frames[id][i + 2];
			}
			int[] wh = new int[2];

			// Width and height run from that corner to the farthest right and bottom module edges.
			// The first placement seeds them, and the loop then checks every placement, the first
			// included.
			wh = getModuleWH(0, modelID, id, x_01, y_01, wh);
			int width = wh[0];
			int height = wh[1];

			for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
				modelID = sprData.frames[id][i];
				wh = getModuleWH(i, modelID, id, x_01, y_01, wh);
				if (wh[0] > width)
					width = wh[0];
				if (wh[1] > height)
					height = wh[1];
			}

			// Flips keep the size and only move the corner: a mirrored placement spans -dx-w to
			// -dx. For placements dx 0 w 8 and dx 4 w 10, the box is 0..14 with width 14; a
			// horizontal flip gives -8 and -14, so x becomes -14 and the box spans -14..0.
			switch (trans) {
			case SPRITE_TRANS_NO:
				break;
			case SPRITE_TRANS_RIGHT: // 水平变换
				modelID = sprData.frames[id][0];
				// Odd transform codes swap the module's width and height, matching drawFrame and
				// getModuleWH.
				if (sprData.frames[id][3] % 2 == 1) {
					x_01 = -sprData.frames[id][1]
							- sprData.modules[modelID * MODULEDATALENGTH + 4];
				} else {
					x_01 = -sprData.frames[id][1]
							- sprData.modules[modelID * MODULEDATALENGTH + 3];
				}

				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					modelID = sprData.frames[id][i];
					if (sprData.frames[id][i + 3] % 2 == 1) {
						if (-sprData.frames[id][i + 1]
								- sprData.modules[modelID * MODULEDATALENGTH + 4] < x_01) {
							x_01 = -sprData.frames[id][i + 1]
									- sprData.modules[modelID * MODULEDATALENGTH + 4];
						}
					} else {
						if (-sprData.frames[id][i + 1]
								- sprData.modules[modelID * MODULEDATALENGTH + 3] < x_01) {
							x_01 = -sprData.frames[id][i + 1]
									- sprData.modules[modelID * MODULEDATALENGTH + 3];
						}
					}
				}
				break;
			case SPRITE_TRANS_DOWN_RIGHT: // 180旋转变换
				modelID = sprData.frames[id][0];
				if (sprData.frames[id][3] % 2 == 1) {
					x_01 = -sprData.frames[id][1]
							- sprData.modules[modelID * MODULEDATALENGTH + 4];
					y_01 = -sprData.frames[id][2]
							- sprData.modules[modelID * MODULEDATALENGTH + 3];
				} else {
					x_01 = -sprData.frames[id][1]
							- sprData.modules[modelID * MODULEDATALENGTH + 3];
					y_01 = -sprData.frames[id][2]
							- sprData.modules[modelID * MODULEDATALENGTH + 4];
				}
				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					modelID = sprData.frames[id][i];
					if (sprData.frames[id][i + 3] % 2 == 1) {
						if (-sprData.frames[id][i + 1]
								- sprData.modules[modelID * MODULEDATALENGTH + 4] < x_01) {
							x_01 = -sprData.frames[id][i + 1]
									- sprData.modules[modelID * MODULEDATALENGTH + 4];
						}
						if (-sprData.frames[id][i + 2]
								- sprData.modules[modelID * MODULEDATALENGTH + 3] < y_01) {
							y_01 = -sprData.frames[id][i + 2]
									- sprData.modules[modelID * MODULEDATALENGTH + 3];
						}
					} else {
						if (-sprData.frames[id][i + 1]
								- sprData.modules[modelID * MODULEDATALENGTH + 3] < x_01) {
							x_01 = -sprData.frames[id][i + 1]
									- sprData.modules[modelID * MODULEDATALENGTH + 3];
						}
						if (-sprData.frames[id][i + 2]
								- sprData.modules[modelID * MODULEDATALENGTH + 4] < y_01) {
							y_01 = -sprData.frames[id][i + 2]
									- sprData.modules[modelID * MODULEDATALENGTH + 4];
						}
					}
				}
				break;
			case SPRITE_TRANS_DOWN: // 垂直变换
				modelID = sprData.frames[id][0];
				if (sprData.frames[id][3] % 2 == 1) {
					y_01 = -sprData.frames[id][2]
							- sprData.modules[modelID * MODULEDATALENGTH + 3];
				} else {
					y_01 = -sprData.frames[id][2]
							- sprData.modules[modelID * MODULEDATALENGTH + 4];
				}

				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					modelID = sprData.frames[id][i];
					if (sprData.frames[id][i + 3] % 2 == 1) {
						if (-sprData.frames[id][i + 2]
								- sprData.modules[modelID * MODULEDATALENGTH + 3] < y_01) {
							y_01 = -sprData.frames[id][i + 2]
									- sprData.modules[modelID * MODULEDATALENGTH + 3];
						}
					} else {
						if (-sprData.frames[id][i + 2]
								- sprData.modules[modelID * MODULEDATALENGTH + 4] < y_01) {
							y_01 = -sprData.frames[id][i + 2]
									- sprData.modules[modelID * MODULEDATALENGTH + 4];
						}
					}
				}
				break;
			// Unknown trans codes return the unflipped box.
			default:
				break;
			}

			return new int[] { x_01, y_01, width, height };
		} else {
			return null;
		}
	}

	private int[] getModuleWH(int i, int modelID, int id, int x_01,
			int y_01, int[] wh) {
		// Writes the module's far edges, relative to (x_01, y_01), into the reused wh array.
		// Module width sits at offset 3 and height at offset 4, swapped for odd transform codes.
		if (sprData.frames[id][i + 3] % 2 == 1) {
			wh[1] = sprData.frames[id][i + 2] - y_01
					+ sprData.modules[modelID * MODULEDATALENGTH + 3];
			wh[0] = sprData.frames[id][i + 1] - x_01
					+ sprData.modules[modelID * MODULEDATALENGTH + 4];
		} else {
			wh[0] = sprData.frames[id][i + 1] - x_01
					+ sprData.modules[modelID * MODULEDATALENGTH + 3];
			wh[1] = sprData.frames[id][i + 2] - y_01
					+ sprData.modules[modelID * MODULEDATALENGTH + 4];
		}
		return wh;
	}

	/**
	 * 负责绘图的函数（极为重要的绘图） 绘制完该动画的当前帧
	 * 
	 * @param g
	 *            绘图的Graphics对象
	 * @param x
	 *            绘图的X坐标
	 * @param y
	 *            绘图的Y坐标
	 * @param trans
	 *            模块的翻转数字码
	 */
	public void drawSprite(Graphics g, int x, int y, byte trans) {
		// Slot 1 of the current action entry is the frame id. The LEFT|TOP anchor matches
		// drawFrame's flipped positions, which are computed as top-left corners.
		if (sprData.isSpeedSprint) {
			drawFrame(g, sprData.actions[action][(curFrame * ACTIONDATALENGTHSP) + 1], x, y,
					trans, Graphics.LEFT | Graphics.TOP);
		} else {
			drawFrame(g, sprData.actions[action][(curFrame * ACTIONDATALENGTH) + 1], x, y,
					trans, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void drawFrame(Graphics g, int id, int x, int y, byte trans,
			int anchor) {
		// Empty frames and unknown trans codes draw nothing.
		if (sprData.frames[id].length > 0) {

			switch (trans) {
			case SPRITE_TRANS_NO:
				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					drawModule(g, sprData.frames[id][i], x
							+ sprData.frames[id][i + 1], y
							+ sprData.frames[id][i + 2],
							TRANSTODG[sprData.frames[id][i + 3]], anchor);
				}
				break;
			case SPRITE_TRANS_RIGHT: // 水平变换
				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					// The module is mirrored about x. With x 100, dx 4 and w 10, the unflipped
					// module spans 104..114; the mirrored one is placed at 86 and spans 86..96.
					// Its own transform is remapped through TRANSTODG_R.
					if (sprData.frames[id][i + 3] % 2 == 1) {
						drawModule(g, sprData.frames[id][i], x
								- sprData.frames[id][i + 1]
								- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 4],
								y + sprData.frames[id][i + 2],
								TRANSTODG_R[sprData.frames[id][i + 3]], anchor);
					} else {
						drawModule(g, sprData.frames[id][i], x
								- sprData.frames[id][i + 1]
								- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 3],
								y + sprData.frames[id][i + 2],
								TRANSTODG_R[sprData.frames[id][i + 3]], anchor);
					}
				}
				break;
			case SPRITE_TRANS_DOWN_RIGHT: // 180旋转变换
				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					// Both axes are mirrored, x as in the horizontal case and y as -dy minus the
					// module height (width for odd codes).
					if (sprData.frames[id][i + 3] % 2 == 1) {
						drawModule(g, sprData.frames[id][i], x
								- sprData.frames[id][i + 1]
								- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 4],
								y - sprData.frames[id][i + 2]
										- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 3],
								TRANSTODG_DR[sprData.frames[id][i + 3]], anchor);
					} else {
						drawModule(g, sprData.frames[id][i], x
								- sprData.frames[id][i + 1]
								- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 3],
								y - sprData.frames[id][i + 2]
										- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 4],
								TRANSTODG_DR[sprData.frames[id][i + 3]], anchor);
					}
				}
				break;
			case SPRITE_TRANS_DOWN: // 垂直变换
				for (int i = 0; i < sprData.frames[id].length; i += FRMAEDATALENGTH) {
					// Only y is mirrored; x keeps the plain offset.
					if (sprData.frames[id][i + 3] % 2 == 1) {
						drawModule(g, sprData.frames[id][i],
								x + sprData.frames[id][i + 1], y
										- sprData.frames[id][i + 2]
										- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 3],
								TRANSTODG_D[sprData.frames[id][i + 3]], anchor);
					} else {
						drawModule(g, sprData.frames[id][i],
								x + sprData.frames[id][i + 1], y
										- sprData.frames[id][i + 2]
										- sprData.modules[sprData.frames[id][i] * MODULEDATALENGTH + 4],
								TRANSTODG_D[sprData.frames[id][i + 3]], anchor);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 绘制Module的函数
	 * 
	 * @param g
	 *            绘图的Graphics对象
	 * @param modid
	 *            绘制Module的编号
	 * @param x
	 *            绘制Module的X坐标
	 * @param y
	 *            绘制Module的Y坐标
	 * @param trans
	 *            Module的翻转传输数
	 * @param anchor
	 *            显示的方式
	 */
	public void drawModule(Graphics g, int modid, int x, int y, int trans,
			int anchor) {
		try {
			// A module entry holds its image slot in img, source x, source y, width and height.
			// drawRegion cuts that region and places it with the transform.
			g.drawRegion(img[sprData.modules[modid * MODULEDATALENGTH]],
					sprData.modules[modid * MODULEDATALENGTH + 1],
					sprData.modules[modid * MODULEDATALENGTH + 2],
					sprData.modules[modid * MODULEDATALENGTH + 3],
					sprData.modules[modid * MODULEDATALENGTH + 4], trans, x, y, anchor);
		} catch (Exception e) {
			// Failures are logged and swallowed so one bad module does not stop the frame. The
			// image slot and the slot count are logged, as the slot itself may be null or out of
			// range.
			System.out.println(sprIndex
					+ "__________绘制出错啦！~____");
			System.out.println(sprData.modules[modid * MODULEDATALENGTH]
					+ " || "
					+ img.length);
			System.out.println(sprData.modules[modid * MODULEDATALENGTH + 1] + " | "
					+ sprData.modules[modid * MODULEDATALENGTH + 2]);
			System.out.println(sprData.modules[modid * MODULEDATALENGTH + 3] + " | "
					+ sprData.modules[modid * MODULEDATALENGTH + 4]);
			e.printStackTrace();
		}
	}

	/**
	 * 获得该精灵的所有影响碰撞属性的数据（攻击属性）
	 * 
	 * @return 影响碰撞属性的数据(攻击)
	 */
	public short[] getAttData() {
		// Returns the attData row indexed by the current entry's frame id, so attData rows line up
		// with frames; null when the sprite has no attack data.
		if (sprData.attData == null)
			return null;
		else
			return ((sprData.isSpeedSprint) ? sprData.attData[sprData.actions[action][(curFrame * ACTIONDATALENGTHSP) + 1]]
					: sprData.attData[sprData.actions[action][(curFrame * ACTIONDATALENGTH) + 1]]);
	}

	/**
	 * 获得该精灵的所有影响碰撞属性的数据(防御属性)
	 * 
	 * @return 影响碰撞属性的数据(防御)
	 */
	public short[] getbeattData() {
		// The same lookup against beattData, returning null when it is absent.
		if (sprData.beattData == null)
			return null;
		else
			return ((sprData.isSpeedSprint) ? sprData.beattData[sprData.actions[action][(curFrame * ACTIONDATALENGTHSP) + 1]]
					: sprData.beattData[sprData.actions[action][(curFrame * ACTIONDATALENGTH) + 1]]);
	}

	public int getDelay() {
		// Ticks left before the pause counter and then the frame advance take over.
		return delay;
	}

	public int getDelayPosCount() {
		return delayPosCount;
	}

	public int getMaxFrame() {
		return maxFrame;
	}
}
