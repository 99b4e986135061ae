package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

public class MenuTest extends GameTest {

	private static byte state() {
		return (byte) GameDriver.get(Menu.getInstance(), "menuState");
	}

	/**
	 * The main menu scrolls, opens help and about, more games and the exit confirmation;
	 * with both store addresses set, its second entry opens the first address.
	 */
	@Test
	public void mainMenuEntries() {
		Sms.url_wap = "http://localhost/cp";
		Sms.url_wap2 = "http://localhost/sp";
		GameDriver d = GameDriver.launch();
		d.toMenu(KeyEvent.KEYCODE_SOFT_RIGHT);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Menu.STATE_MAIN, state());
		assertEquals(Sms.url_wap, shadowOf(d.midlet).getNextStartedActivity().getDataString());
		// Back from the browser, a key ends the pause screen. Then the menu is built anew without them.
		d.controller.pause().resume();
		d.press(KeyEvent.KEYCODE_DPAD_CENTER);
		d.press(KeyEvent.KEYCODE_DPAD_UP);
		Sms.url_wap = Sms.url_wap2 = "";
		GameDriver.set(Menu.class, "menuIndex", null);
		d = d.restart();
		d.toMenu(KeyEvent.KEYCODE_SOFT_RIGHT);

		// Help is the fourth entry: scrolling brings it to the third row, and two taps there open it.
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, (byte) GameDriver.get(Menu.getInstance(), "menuStart"));
		d.tap(500, 60 + 2 * 61 + 30);
		d.tap(500, 60 + 2 * 61 + 30);
		assertEquals(Menu.STATE_HELP, state());
		d.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(Menu.STATE_MAIN, state());

		// The row below is about.
		d.tap(500, 60 + 3 * 61 + 30);
		d.tap(500, 60 + 3 * 61 + 30);
		assertEquals(Menu.STATE_ABOUT, state());
		d.key(KeyEvent.KEYCODE_SOFT_RIGHT);

		// More games opens the browser.
		d.tap(500, 60 + 30);
		d.tap(500, 60 + 30);
		Intent web = shadowOf(d.midlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Menu.STATE_MAIN, state());

		// Exit asks first; staying keeps the game, confirming ends the activity.
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.tap(500, 60 + 3 * 61 + 30);
		d.tap(500, 60 + 3 * 61 + 30);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(GameMain.isPauseGame);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		d.run(300);
		assertTrue(!d.midlet.isFinishing());
		// Staying leaves the pause screen, which a key ends; the next chooses exit again.
		d.press(KeyEvent.KEYCODE_DPAD_CENTER);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.run(300);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.run(300);
		assertTrue(d.midlet.isFinishing());
	}
}
