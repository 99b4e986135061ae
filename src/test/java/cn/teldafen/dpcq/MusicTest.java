package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

import android.view.KeyEvent;

public class MusicTest extends GameTest {

	/** "Yes" at the prompt plays u/1m.mid; volume keys step the level; options turn it off. */
	@Test
	public void promptPlaysMusicVolumeKeysStepItAndOptionsStopIt() {
		GameDriver d = GameDriver.launch();
		d.toMenu(KeyEvent.KEYCODE_SOFT_LEFT);
		Player p = (Player) GameDriver.get(Sound.class, "s_currentSound");
		assertEquals(Player.STARTED, p.getState());
		assertEquals(2, Sound.soundLevel);

		d.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(3, Sound.soundLevel);

		// The options page is the third entry: scroll it into the first row and choose it.
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Menu.STATE_OPTION, (byte) GameDriver.get(Menu.getInstance(), "menuState"));
		for (int i = 0; i < 3; i++) {
			d.key(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		assertEquals(0, Sound.soundLevel);
		assertNull(GameDriver.get(Sound.class, "s_currentSound"));
	}
}
