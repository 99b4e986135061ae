package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class WalkTest extends GameTest {

	/** Keys and the on-screen pad walk the hero, the camera follows, the Elder and the wall stop him. */
	@Test
	public void keysAndPadWalkTheHeroTheCameraFollowsAndObstaclesStopHim() {
		GameDriver d = GameDriver.newGame();
		S_Hero h = HeroControl.hero;
		assertEquals(132, Play.viewY);

		// Up: the Elder at (480,240) stops him; the camera keeps him 188 px below its top.
		d.hold(KeyEvent.KEYCODE_DPAD_UP, 1500);
		assertEquals(480, h.px);
		assertEquals(260, h.py);
		assertEquals(72, Play.viewY);

		// The pad's left arrow (Play.P_KEY: 0,223 74x74) walks him left, clear of the Elder.
		d.tap(37, 260);
		assertTrue(h.px < 474);
		assertEquals(260, h.py);
		assertTrue(h.px - Play.viewX >= 312 && h.px - Play.viewX <= 328);

		// Up again to the wall of tile row 0; the camera stops at the map's top.
		d.hold(KeyEvent.KEYCODE_DPAD_UP, 4000);
		assertEquals(28, h.py);
		assertEquals(0, Play.viewY);
	}
}
