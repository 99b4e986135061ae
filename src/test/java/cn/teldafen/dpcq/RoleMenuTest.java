package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class RoleMenuTest extends GameTest {

	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			BACK = KeyEvent.KEYCODE_SOFT_RIGHT;

	static int menuState() {
		return Menu_Role.getInstance().menuState;
	}

	static int menuState1() {
		return Menu_Role.getInstance().menuState1;
	}

	/** Presses fire on a menu dialog until it closes. */
	static void closeDialog(GameDriver d) {
		assertTrue(Play.isDrawDialog);
		for (int i = 0; i < 3 && Play.isDrawDialog; i++) {
			d.press(FIRE);
		}
	}

	/**
	 * The left soft key opens the role menu; the status page upgrades the weapon with a
	 * stone; make medicine turns herb and ore into a big potion; the fire page puts on the Elder's
	 * fire, which key 0 then calls up in play; the tasks page lists; fly takes the hero to
	 * scene 62, where a random event runs.
	 */
	@Test
	public void statusMedicineFireTasksAndFly() {
		GameDriver d = GameDriver.newGame();
		DeathTest.talkToElder(d);
		HeroControl hc = HeroControl.getInstance();
		d.press(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(Play.STATE_PAUSE_MENU, Play.playState);
		assertEquals(Menu_Role.MENU_MAIN, menuState());

		int lv = HeroControl.heroEquip[0][3];
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_STATE, menuState());
		d.press(FIRE);
		d.press(FIRE);
		assertEquals(lv + 1, HeroControl.heroEquip[0][3]);
		assertEquals(0, hc.getItemNum(4, 0));
		closeDialog(d);
		d.press(BACK);

		d.press(DOWN);
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_MAKE_MEDICINE, menuState());
		d.press(DOWN);
		d.press(FIRE);
		assertEquals(1, menuState1());
		d.press(FIRE);
		// Formula 2 takes a herb and an ore; how much it yields depends on the timing bar.
		assertEquals(1, hc.getItemNum(2, 0));
		assertEquals(1, hc.getItemNum(2, 1));
		assertTrue(HeroControl.makeExp > 0);
		closeDialog(d);
		d.press(BACK);

		d.press(DOWN);
		// A script may set fire 0, which is none: the page opens on the first fire.
		HeroControl.currHeroIndex[1] = 0;
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_D_FIRE, menuState());
		assertEquals(0, (int) GameDriver.get(Menu_Role.getInstance(), "point1"));
		d.press(FIRE);
		d.press(FIRE);
		assertEquals(1, HeroControl.currHeroIndex[1]);
		closeDialog(d);
		d.press(BACK);

		d.press(DOWN);
		d.press(DOWN);
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_TASK, menuState());
		assertTrue((int) GameDriver.get(Menu_Role.getInstance(), "length") > 0);
		d.press(BACK);
		d.press(BACK);
		assertEquals(Play.STATE_SCENE, Play.playState);

		d.press(KeyEvent.KEYCODE_0);
		assertTrue(HeroControl.isEquipFire);
		assertEquals(1, HeroControl.hero.heroIndex);

		// Fly: status page, second row.
		d.press(KeyEvent.KEYCODE_SOFT_LEFT);
		d.press(FIRE);
		d.press(DOWN);
		d.press(FIRE);
		assertTrue(d.until(() -> World.initScene == 62 && Play.playState == Play.STATE_SCENE, 20000));
		// The roll comes every 5 s; the test moves the clock on so it comes at once.
		assertTrue(d.until(() -> {
			hc.startTime = 0;
			return Play.playState == Play.STATE_SCRIPT;
		}, 5000));
	}
}
