/*
 * Sprite for a box whose action follows World.isBoxOpen for its spriteId: action 1 when open, 0
 * when closed. setState also reads a prize id from data bytes 12-13 and a type from byte 14 (1
 * charged, 2 coin).
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Image;

public final class S_Box extends S_MySprite {

	public  boolean isCharged=false,isCoin=false;
	public  int priseId;
	
	public S_Box(Image img, byte[][] regions, byte[][][] frames, byte[][] actions,
			short[][] collisionBoxes) {
		super(img, regions, frames, actions, collisionBoxes);
	}


	@Override
	public void setState(byte[] data) {
		if (World.isBoxOpen[spriteId]) {
			curA = 1;
		}else{
			curA = 0;
		}
		priseId=Tools.getDoubleByte(data[12], data[13]);
		// Any value other than 1 or 2 leaves both flags false.
		isCharged = data[14]==1;
		isCoin = data[14]==2;
	}

	@Override
	public void update() {
		if (World.isBoxOpen[spriteId]) {
			setAction(1);
		} else {
			setAction(0);
		}

	}
}
