/*
 * Loads a small sprite effect from a ".hy" data file and an image with the same base name, and
 * wraps them in a sprite with no collision boxes. The effect never moves or takes state by itself,
 * since update and setState do nothing, and it is visible unless hidden or found.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

/**
 * 一些简单的特效类。
 */

public final class S_Effect extends S_MySprite {

	/*
	 * 构造方法
	 */
	public S_Effect(Image image, byte[][] regions, byte[][][] frames,
			byte[][] actions) {
		super(image, regions, frames, actions, null);
	}

	/*
	 * 从文件读取特效数据，读取失败时返回null
	 */
	public static S_Effect loadEffect(String fileName) {
		// Any IOException leaves this null, so callers get null instead of an exception.
		S_Effect sprite = null;
		try {
			DataInputStream is = new DataInputStream(Util
					.getInputStream(fileName + ".hy"));
			byte[][] regions = new byte[is.readUnsignedByte()][4];
			for (int i = 0; i < regions.length; i++) {
				for (int j = 0; j < 4; j++) {
					regions[i][j] = is.readByte();
				}
			}
			byte[][][] frames = new byte[is.readUnsignedByte()][][];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = new byte[is.readUnsignedByte()][4];
				for (int j = 0; j < frames[i].length; j++) {
					for (int k = 0; k < 4; k++) {
						frames[i][j][k] = is.readByte();
					}
				}
			}
			// Each action is stored run-length coded: a byte count n, then n bytes whose first
			// half are repeat counts and second half are frame ids. For example, {2,1,5,7} expands
			// to {5,5,7}, one entry per tick.
			byte[][] actions = new byte[is.readUnsignedByte()][];
			for (int i = 0; i < actions.length; i++) {
				byte[] dataTmp = new byte[is.readUnsignedByte()];
				int length = 0;
				for (int j = 0; j < dataTmp.length; j++) {
					dataTmp[j] = is.readByte();
					if (j < dataTmp.length >> 1) {
						length += dataTmp[j];
					}
				}
				actions[i] = new byte[length];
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
			sprite = new S_Effect(image, regions, frames, actions);
		} catch (IOException e) {
		}
		return sprite;
	}

	/*
	 * 位置改变。不根据位置移动
	 */

	public void update() {

	}

	/*
	 * 设置状态
	 */

	public void setState(byte[] info) {
	}

	/*
	 * 是否显示。
	 */
	public boolean checkVisible() {
		return !isFind && !isHide;// 不显示isHide
	}
}
