package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class NewGameTest extends GameTest {

	/** A new game loads scene 0, shows its name, runs its opening; the exit tile loads scene 1. */
	@Test
	public void newGameOpensTheVillageAndItsExitLeadsToTown() {
		GameDriver d = GameDriver.launch();
		d.toMenu(KeyEvent.KEYCODE_SOFT_RIGHT);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);

		// Slot 1 is empty: the game screen opens on its loading state.
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(d.until(() -> GameDriver.screenOf() == Play.getInstance(), 3000));
		assertEquals(Play.STATE_LOAD_SCENE, Play.playState);
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));

		// Then the scene, its name, and the opening script, which places the hero and sets task 1.
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 10000));
		assertEquals(0, World.initScene);
		assertTrue(Play.isTip);
		assertEquals(World.sceneName, GameDriver.get(Dialog.getInstance(), "tipStr"));
		assertEquals(480, HeroControl.hero.px);
		assertEquals(320, HeroControl.hero.py);
		assertEquals(1, World.taskInfo[1]);
		String village = World.sceneName;

		// The exit: up to the Elder, then left to the purple tiles of column 0.
		d.hold(KeyEvent.KEYCODE_DPAD_UP, 1500);
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(d.until(() -> World.initScene == 1, 12000));
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 10000));
		assertEquals(96, HeroControl.hero.px);
		assertEquals(240, HeroControl.hero.py);
		assertNotEquals(village, World.sceneName);
	}
}
