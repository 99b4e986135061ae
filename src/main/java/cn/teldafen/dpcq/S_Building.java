package cn.teldafen.dpcq;

import javax.microedition.lcdui.Image;

public final class S_Building extends S_MySprite {
	
	public S_Building(Image img, byte[][] frame, byte[][][] a, byte[][] meta,
			short[][] picInfo) {
		super(img, frame, a, meta, picInfo);
	}

	/**
	 * Static scenery: takes no state from level data and has no per-frame logic.
	 */
	@Override 
	public void setState(byte[] data) {

	}

	@Override
	public void update() {

	}
}
