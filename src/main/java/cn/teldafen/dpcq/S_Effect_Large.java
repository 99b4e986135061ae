/*
 * Plays a large effect from short-sized tables: M holds image regions, F holds frames as lists of
 * [region, transform, dx, dy] parts, and A holds each action as an expanded per-tick list of frame
 * ids. loadEffect_large reads these tables from a ".hy" file in the same layout as the byte
 * loader, but with signed short counts and values. paintXY draws the current frame at px, py, and
 * nextAction or nextFrame steps through the frames. drawFrame and drawMoudle draw at given screen
 * positions instead, and copies share the tables and the image.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

/**
 * 一些简单的特效类。
 */
public final class S_Effect_Large extends S_MySprite {

	/**
	 * Scratch values for paintXY and drawFrame, rewritten for every part drawn.
	 */
	private byte flip;
	private int regionIndex;
	private int tmp;
	private int x;
	private int y;

	public short[][] M;
	public short[][][] F;
	public short[][] A;

	/*
	 * 构造方法
	 */
	public S_Effect_Large(S_Effect_Large effect_larger) {
		// The tables are shared with the source, not copied.
		super(effect_larger.image);
		this.M = effect_larger.M;
		this.F = effect_larger.F;
		this.A = effect_larger.A;
		spriteType = T_EFFECT_LARGE;
	}

	/*
	 * 构造方法
	 */
	public S_Effect_Large(Image image, short[][] regions, short[][][] frames,
			short[][] actions) {
		super(image);
		this.M = regions;
		this.F = frames;
		this.A = actions;
		spriteType = T_EFFECT_LARGE;
	}

	/*
	 * 从文件读取特效数据，读取失败时返回null
	 */
	public static S_Effect_Large loadEffect_large(String fileName) {
		S_Effect_Large sprite = null;
		try {
			DataInputStream is = new DataInputStream(Util
					.getInputStream(fileName + ".hy"));
			short[][] regions = new short[is.readShort()][4];
			for (int i = 0; i < regions.length; i++) {
				for (int j = 0; j < 4; j++) {
					regions[i][j] = is.readShort();
				}
			}
			short[][][] frames = new short[is.readShort()][][];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = new short[is.readShort()][4];
				for (int j = 0; j < frames[i].length; j++) {
					for (int k = 0; k < 4; k++) {
						frames[i][j][k] = is.readShort();
					}
				}
			}
			short[][] actions = new short[is.readShort()][];
			for (int i = 0; i < actions.length; i++) {
				short[] dataTmp = new short[is.readShort()];
				int length = 0;
				for (int j = 0; j < dataTmp.length; j++) {
					dataTmp[j] = is.readShort();
					if (j < dataTmp.length >> 1) {
						length += dataTmp[j];
					}
				}
				actions[i] = new short[length];
				int k = 0;
				for (int j = 0; j < dataTmp.length >> 1; j++) {
					for (int m = 0; m < dataTmp[j]; m++) {
						actions[i][k] = dataTmp[(dataTmp.length >> 1) + j];
						k++;
					}
				}
			}
			is.close();
			Image image = Tools.createImage(fileName);
			sprite = new S_Effect_Large(image, regions, frames, actions);
		} catch (IOException e) {
		}
		return sprite;
	}

	public void nextAction() {
		timeCount++;
		// An index past the end, for example after curA switched to a shorter action, forces an
		// advance at once, which wraps the index to 0.
		if (frameIndex >= A[curA].length) {
			timeCount = frameFq;
		}
		if (timeCount >= frameFq) {
			timeCount = 0;
			nextFrame();
		}
	}

	public void nextFrame() {
		// With 3 entries the index runs 0, 1, 2, 0.
		frameIndex = ++frameIndex >= A[curA].length ? 0 : frameIndex;
	}

	/*
	 * 位置改变。不根据位置移动
	 */
	public void update() {

	}

	public void paintXY(Graphics g) {
		if (isHide | isFind) {
			return;
		}
		tmp = A[curA][frameIndex];
		for (int i = 0; i < F[tmp].length; i++) {
			regionIndex = F[tmp][i][0];
			x = px + F[tmp][i][2];
			y = py + F[tmp][i][3];
			// Placement correction depends on the transform. Above 3, x moves left by M[r][0]
			// unless the 2 bit is set, and y moves up by M[r][1] if the 1 bit is set. At 3 or
			// below, x moves left by M[r][1] if the 1 bit is set, and y moves up by M[r][0] if the
			// 2 bit is set. For example, 5 gives x - M[r][0] and y - M[r][1], while 2 gives only y
			// - M[r][0].
			if (F[tmp][i][1] > 3) {
				x -= M[regionIndex][0];
				if ((F[tmp][i][1] & 2) != 0) {
					x += M[regionIndex][0];
				}
				if ((F[tmp][i][1] & 1) != 0) {
					y -= M[regionIndex][1];
				}
			} else {
				if ((F[tmp][i][1] & 1) != 0) {
					x -= M[regionIndex][1];
				}
				if ((F[tmp][i][1] & 2) != 0) {
					y -= M[regionIndex][0];
				}
			}

			Draw.drawRegion(g, image, M[regionIndex][2], M[regionIndex][3], M[regionIndex][1], M[regionIndex][0], F[tmp][i][1], x, y);
		}

	}

	/**
	 * Restarts at frame 0 only when the action changes, then draws and advances one frame per
	 * call, ignoring frameFq.
	 */
	public void paintXY(Graphics g, int px, int py, int curA) {
		this.px = px;
		this.py = py;
		if (this.curA != curA) {
			frameIndex = 0;
			this.curA = curA;
		}
		paintXY(g);
		nextFrame();
	}

	/*
	 * 在屏幕坐标上绘制指定的帧
	 */
	public void drawFrame(Graphics g, int frameId, int offsetX, int offsetY) {
		// Ignores px, py and the hide flags, but corrects placement the same way as paintXY.
		for (int i = 0; i < F[frameId].length; i++) {
			x = F[frameId][i][2] + offsetX;
			y = F[frameId][i][3] + offsetY;
			flip = (byte) F[frameId][i][1];
			regionIndex = F[frameId][i][0];
			if (flip > 3) {
				x -= M[regionIndex][0];
				if ((flip & 2) != 0) {
					x += M[regionIndex][0];
				}
				if ((flip & 1) != 0) {
					y -= M[regionIndex][1];
				}
			} else {
				if ((flip & 1) != 0) {
					x -= M[regionIndex][1];
				}
				if ((flip & 2) != 0) {
					y -= M[regionIndex][0];
				}
			}
			Draw.drawRegion_screen(g, image, M[regionIndex][2], M[regionIndex][3], M[regionIndex][1], M[regionIndex][0], flip, x, y);
		}
	}

	public int getFrameCount(int actionId) {
		return A[actionId].length;
	}

	public boolean isLastFrame() {
		return frameIndex >= A[curA].length - 1;
	}

	public boolean checkVisible() {
		return !isFind && !isHide;// 不显示isHide
	}

	/*
	 * 复制特效
	 */
	public S_Effect_Large copy_effect_large() {
		return new S_Effect_Large(image, M, F, A);
	}

	/*
	 * 释放资源
	 */
	public void free() {
		// Only this instance's references are dropped and copies keep theirs; any later draw here
		// throws a NullPointerException.
		M = null;
		F = null;
		A = null;
		image = null;
	}

	public void setState(byte[] info) {

	}

	/*
	 * 在屏幕坐标上绘制单个模块
	 */
	public void drawMoudle(Graphics g, int moduleIndex, int x, int y, int transform) {
		Draw.drawRegion_screen(g, image, M[moduleIndex][2], M[moduleIndex][3], M[moduleIndex][1], M[moduleIndex][0], transform, x, y);
	}
}
