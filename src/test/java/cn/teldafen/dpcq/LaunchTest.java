package cn.teldafen.dpcq;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class LaunchTest extends GameTest {

	/** The logo splashes, the music prompt's "yes" turns music on and opens the main menu. */
	@Test
	public void logoThenMusicPromptLeadsToTheMainMenu() {
		GameDriver d = GameDriver.launch();
		assertSame(Logo.getInstance(), GameDriver.screenOf());
		d.toMenu(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(Sound.soundLevel > 0);
	}
}
