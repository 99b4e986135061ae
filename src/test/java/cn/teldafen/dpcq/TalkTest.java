package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class TalkTest extends GameTest {

	/** The Elder's dialog script grants his gifts; the trigger runs its script once. */
	@Test
	public void elderTalksAndGivesAndTheTriggerFiresOnce() {
		GameDriver d = GameDriver.newGame();
		d.hold(KeyEvent.KEYCODE_DPAD_UP, 1500);

		// Fire beside him: his script shows a dialog box with his portrait (type -1), then a choice.
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Play.STATE_SCRIPT, Play.playState);
		assertTrue(Play.isDrawDialog);
		assertEquals(-1, (byte) GameDriver.get(Dialog.getInstance(), "type"));
		assertNotNull(Menu_Role.effect_head);
		for (int i = 0; i < 5 && !(boolean) GameDriver.get(Play.getInstance(), "isChooseMenu"); i++) {
			d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		assertTrue((boolean) GameDriver.get(Play.getInstance(), "isChooseMenu"));
		assertFalse(HeroControl.getInstance().checkItem(3, 19, 1));
		for (int i = 0; i < 10 && Play.playState != Play.STATE_SCENE; i++) {
			d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertTrue(HeroControl.getInstance().checkItem(3, 19, 1));
		assertEquals(1500, HeroControl.money);
		assertEquals(-1, World.taskInfo[1]);

		// Down onto the trigger at (480,400): its script runs and sets task 2.
		assertEquals(0, World.taskInfo[2]);
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCRIPT, 3000));
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(d.until(() -> World.taskInfo[2] == 1, 3000));
		for (int i = 0; i < 40 && Play.playState != Play.STATE_SCENE; i++) {
			if (Play.isDrawDialog) {
				d.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			d.run(100);
		}
		assertEquals(Play.STATE_SCENE, Play.playState);

		// A second pass over it runs nothing.
		d.hold(KeyEvent.KEYCODE_DPAD_DOWN, 500);
		assertTrue(HeroControl.hero.py > 400);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertEquals(1, World.taskInfo[2]);
	}
}
