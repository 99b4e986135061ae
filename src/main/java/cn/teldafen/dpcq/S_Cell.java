package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class S_Cell {

	public S_Cell(Image image, short[][] regions, short[][][] frames) {
		this.regions = regions;
		this.frames = frames;
		this.image = image;
	}

	public void free() {
		image = null;
		regions = null;
		frames = null;
	}

	public static S_Cell loadCell(String file) {
		S_Cell cell = null;
		short[][] regions;
		short[][][] frames;
		Image image = null;
		// Layout: a region count as an unsigned byte, with 4 shorts per region. Then a frame
		// count, and for each frame a part count followed by 4 shorts per part: region index,
		// flip, x and y.
		DataInputStream stream = new DataInputStream(Util.getInputStream("c/" + file + ".hy"));
		try {
			int temp = stream.readUnsignedByte();
			regions = new short[temp][4];
			for (int i = 0; i < temp; i++) {
				for (int j = 0; j < 4; j++) {
					regions[i][j] = stream.readShort();
				}
			}
			frames = new short[stream.readUnsignedByte()][][];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = new short[stream.readUnsignedByte()][];
				for (int j = 0; j < frames[i].length; j++) {
					frames[i][j] = new short[4];
					for (int k = 0; k < 4; k++) {
						frames[i][j][k] = stream.readShort();
					}
				}
			}
			stream.close();
			// If reading throws IOException, the trace is printed and null is returned.
			image = Tools.createImage("c/" + file);
			cell = new S_Cell(image, regions, frames);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cell;
	}

	/**
	 * Uses only image, regions and frames; the other arguments are ignored.
	 */
	public static S_Cell loadCell(String name, int type, S_Cell temp_cell, DataInputStream stream, int i,
			short[][] regions, short[][][] frames, Image image) {
		return new S_Cell(image, regions, frames);
	}

	public Image image;

	private short[][] regions;
	private short[][][] frames;
	/**
	 * Scratch fields reused by paint for each part.
	 */
	private int regionIndex;
	private short flip;
	private int x, y;

	public void paint(Graphics g, int frameIndex, int px, int py) {
		for (int i = 0; i < frames[frameIndex].length; i++) {
			regionIndex = frames[frameIndex][i][0];
			flip = frames[frameIndex][i][1];
			x = frames[frameIndex][i][2] + px;
			y = frames[frameIndex][i][3] + py;
			// With flip above 3, x is shifted left by regions[r][0] and restored when bit 2 is
			// set. Example: flip 6 leaves x unchanged and y unchanged, while flip 5 moves x left
			// and y up.
			if (flip > 3) {
				x -= regions[regionIndex][0];
				if ((flip & 2) != 0) {
					x += regions[regionIndex][0];
				}
				if ((flip & 1) != 0) {
					y -= regions[regionIndex][1];
				}
			} else {
				// With flip 0 to 3, bit 1 shifts x left by regions[r][1] and bit 2 shifts y up by
				// regions[r][0].
				if ((flip & 1) != 0) {
					x -= regions[regionIndex][1];
				}
				if ((flip & 2) != 0) {
					y -= regions[regionIndex][0];
				}
			}

			// Passes region columns 2 and 3, then 1 and 0, with the flip and the adjusted x and y.
			Draw.drawRegion_screen(g, image, regions[regionIndex][2], regions[regionIndex][3], regions[regionIndex][1],
					regions[regionIndex][0], flip, x, y);
		}
	}
}
