package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class PauseTest extends GameTest {

	private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	private static boolean pauseMenu() {
		return (boolean) GameDriver.get(GameMain.class, "isPauseMenu");
	}

	private static int time() {
		return GameMain.timeCount;
	}

	/** Back asks to exit, then answers the dialog with the given button. */
	private static void back(GameDriver d, int button) {
		d.key(KeyEvent.KEYCODE_BACK);
		d.run(300);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(GameMain.isPauseGame);
		dialog.getButton(button).performClick();
		d.run(300);
	}

	/** Leaving the app pauses, the pause screen waits for a key; back asks to exit: cancel stays, exit ends. */
	@Test
	public void leavingPausesAndBackAsksToExit() {
		GameDriver d = GameDriver.newGame();

		d.controller.pause();
		assertTrue(GameMain.isPauseGame);
		assertTrue(pauseMenu());
		d.controller.resume();
		assertFalse(GameMain.isPauseGame);
		// The loop runs again, but the pause screen holds the game until a key.
		d.run(1500);
		int t = time();
		d.run(500);
		assertEquals(t, time());
		assertTrue(pauseMenu());
		d.key(FIRE);
		assertFalse(pauseMenu());
		assertTrue(d.until(() -> time() > t, 1000));
		assertEquals(Play.STATE_SCENE, Play.playState);

		back(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.midlet.isFinishing());
		assertFalse(GameMain.isPauseGame);
		// The game slept through the dialog: the key is held until it has woken and updated.
		d.press(FIRE);
		assertFalse(pauseMenu());
		back(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.midlet.isFinishing());
	}
}
