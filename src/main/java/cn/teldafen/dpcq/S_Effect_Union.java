/*
 * Draws a composite effect whose frames place separate cell objects instead of image regions.
 * loadData reads, from "n/" + name + ".hy", the frame table F, the run-length coded actions A and
 * a per-frame table C. Each part of a frame names a cell slot, a transform and an offset, so cells
 * must be filled through setCell before drawing. freeData frees the cells and drops every table.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Util;

public abstract class S_Effect_Union extends S_FightSprite {
	public S_Cell[] cells;
	public byte[][][] F;
	public short[][] A;

	public S_Cell cellChange;
	public S_Cell ec;

	private int tmp;
	private int x;
	private int y;

	public void loadData(String url) {
		DataInputStream is = new DataInputStream(Util.getInputStream("n/" + url + ".hy"));

		try {
			F = new byte[is.readShort()][][];
			for (int i = 0; i < F.length; i++) {
				// Part counts are signed bytes here, unlike the short frame count.
				F[i] = new byte[is.readByte()][4];
				for (int j = 0; j < F[i].length; j++) {
					for (byte k = 0; k < 4; k++) {
						F[i][j][k] = is.readByte();
					}
				}
			}
			// Each action list is half repeat counts and half frame ids, expanded as in the other
			// effect loaders.
			A = new short[is.readShort()][];
			for (int i = 0; i < A.length; i++) {
				short[] dataTmp = new short[is.readShort()];

				int length = 0;
				for (int j = 0; j < dataTmp.length; j++) {
					dataTmp[j] = is.readShort();
					if (j < dataTmp.length >> 1) {
						length += dataTmp[j];
					}
				}
				A[i] = new short[length];
				int k = 0;
				for (int j = 0; j < dataTmp.length >> 1; j++) {
					for (int m = 0; m < dataTmp[j]; m++) {
						A[i][k] = dataTmp[(dataTmp.length >> 1) + j];
						k++;
					}
				}
			}
			C = new short[is.readShort()][];
			for (int i = 0; i < C.length; i++) {
				C[i] = new short[is.readShort()];
				for (int j = 0; j < C[i].length; j++) {
					C[i][j] = is.readShort();
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setCell(int index, S_Cell cell) {
		cells[index] = cell;
	}

	public void paintXY(Graphics g, int actionIndex, int frameIndex, int offsetX, int offsetY) {
		tmp = A[actionIndex][frameIndex];
		for (int i = 0; i < F[tmp].length; i++) {

			x = (F[tmp][i][2] + offsetX);
			y = (F[tmp][i][3] + offsetY);
			// & 0xFF reads the transform as unsigned, so a stored -56 becomes 200.
			cells[F[tmp][i][0]].paint(g, F[tmp][i][1] & 0xFF, x, y);
		}
	}

	public void paint(Graphics g, int actionIndex, int frameIndex, int offsetX, int offsetY) {
		tmp = A[actionIndex][frameIndex];
		for (int i = 0; i < F[tmp].length; i++) {
			// Subtracting the view origin turns world offsets into screen positions, unlike
			// paintXY.
			x = (F[tmp][i][2] + offsetX - Play.viewX);
			y = (F[tmp][i][3] + offsetY - Play.viewY);
			cells[F[tmp][i][0]].paint(g, F[tmp][i][1] & 0xFF, x, y);
		}
	}

	public void paint(Graphics g) {
		tmp = A[curA][frameIndex];
		for (int i = 0; i < F[tmp].length; i++) {
			// Empty cell slots are skipped, so only some cells need to be set.
			if (cells[F[tmp][i][0]] == null) {
				continue;
			}
			x = (px + F[tmp][i][2] - Play.viewX);
			y = (py + F[tmp][i][3] - Play.viewY);
			cells[F[tmp][i][0]].paint(g, F[tmp][i][1] & 0xFF, x, y);
		}
	}

	public void freeData() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null) {
				cells[i].free();
			}
		}
		cells = null;
		cellChange = null;
		ec = null;

		F = null;
		A = null;
		C = null;
	}

	public void nextFrame() {
		frameIndex = ++frameIndex >= A[curA].length ? 0 : frameIndex;
	}

	/*
	 * 动画行进
	 */
	public void nextAction() {
		timeCount++;
		if (frameIndex >= A[curA].length) {
			timeCount = frameFq;
		}
		if (timeCount >= frameFq) {
			timeCount = 0;
			nextFrame();
		}
	}

	public short getC(int index) {
		// C rows are per frame: if the current tick shows frame 4, this returns C[4][index].
		return C[A[curA][frameIndex]][index];
	}

	public short getC(int action, int frame, int box) {

		return C[A[action][frame]][box];
	}

	public int getActionLen(int action) {

		return A[action].length;
	}

	public void free() {

	}
}
