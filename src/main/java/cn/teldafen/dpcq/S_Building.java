/*
 * Sprite whose setState ignores its data and whose update does nothing, so only the parent
 * constructor shapes it.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Image;

public final class S_Building extends S_MySprite {
	
	public S_Building(Image img, byte[][] regions, byte[][][] frames, byte[][] actions,
			short[][] collisionBoxes) {
		super(img, regions, frames, actions, collisionBoxes);
	}

	@Override 
	public void setState(byte[] data) {

	}

	@Override
	public void update() {

	}
}
