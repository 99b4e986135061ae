package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class ScriptShopTest extends GameTest {

	private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	private static boolean chooseMenu() {
		return (boolean) GameDriver.get(Play.getInstance(), "isChooseMenu");
	}

	/** Talks to the Merchant, reads his greeting and picks choice c of his menu. */
	private static void choose(GameDriver d, int c) {
		for (int i = 0; i < 4 && !chooseMenu(); i++) {
			d.key(FIRE);
			d.until(ScriptShopTest::chooseMenu, 1000);
		}
		assertTrue(chooseMenu());
		for (int i = 0; i < c; i++) {
			d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		d.key(FIRE);
	}

	/** The Merchant's shop sells an item; his titles show; his world map travels to scene 0. */
	@Test
	public void merchantShopTitlesAndWorldMap() {
		GameDriver d = GameDriver.newGame();

		// To scene 1 through the exit on the left wall, then up to the Merchant.
		d.hold(KeyEvent.KEYCODE_DPAD_UP, 1000);
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(d.until(() -> World.worldIndex == 1, 10000));
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 10000));
		d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1800);
		assertEquals(218, HeroControl.hero.px);

		// Shop: the first item (potion 3/0), one of it.
		choose(d, 0);
		assertTrue(d.until(() -> Play.isOpenShop, 3000));
		int money = HeroControl.money, potions = HeroControl.getInstance().getItemNum(3, 0);
		d.key(FIRE);
		int price = (int) GameDriver.get(Menu_Role.getInstance(), "point4");
		assertTrue(price > 0);
		d.key(FIRE);
		assertEquals(money - price, HeroControl.money);
		assertEquals(potions + 1, HeroControl.getInstance().getItemNum(3, 0));
		d.key(FIRE);
		d.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(d.until(() -> !Play.isOpenShop && Play.playState == Play.STATE_SCENE, 3000));

		// Titles: shown until right soft.
		choose(d, 2);
		assertTrue(d.until(() -> Menu_Role.isDrawTitles, 3000));
		d.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(d.until(() -> !Menu_Role.isDrawTitles && Play.playState == Play.STATE_SCENE, 5000));

		// World map: the cursor starts on scene 1; the next row is scene 0.
		choose(d, 1);
		assertTrue(d.until(() -> Play.isWorldmap, 3000));
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(FIRE);
		assertTrue(d.until(() -> World.worldIndex == 0 && Play.playState == Play.STATE_SCENE, 10000));
		assertEquals(0, World.initScene);
		assertEquals(480, HeroControl.hero.px);
		assertEquals(320, HeroControl.hero.py);
	}
}
