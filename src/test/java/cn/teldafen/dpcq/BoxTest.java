package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class BoxTest extends GameTest {

	/** The normal box gives its prize; the charged box asks and costs 300; the coin box opens on contact. */
	@Test
	public void boxesGiveTheirPrizes() {
		GameDriver d = GameDriver.newGame();
		HeroControl hc = HeroControl.getInstance();
		S_Hero h = HeroControl.hero;

		// The normal box (560,320) stops the hero; fire opens it: a herb and 50-99 money.
		d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		assertEquals(538, h.px);
		assertFalse(hc.checkItem(2, 0, 3));
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(World.isBoxOpen[0]);
		assertTrue(hc.checkItem(2, 0, 3));
		int money = HeroControl.money;
		assertTrue(money >= 1050 && money < 1100);

		// The charged box (640,320) asks first; "no" keeps the money and the box shut.
		d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		assertEquals(618, h.px);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Play.STATE_PAUSE, Play.playState);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertEquals(money, HeroControl.money);
		assertFalse(World.isBoxOpen[1]);
		// "Yes" pays 300 and gives an upgrade stone.
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertEquals(money - 300, HeroControl.money);
		assertTrue(World.isBoxOpen[1]);
		assertTrue(hc.checkItem(4, 0, 2));

		// The coin box (720,320) opens as he walks into it: 100-199 money.
		d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1500);
		assertTrue(World.isBoxOpen[2]);
		assertTrue(HeroControl.money >= money - 200 && HeroControl.money < money - 100);
	}
}
