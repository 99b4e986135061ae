package cn.teldafen.dpcq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import android.view.KeyEvent;

public class SaveTest extends GameTest {

	private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	/** From the logo to the title's start page. */
	private static void toStartPage(GameDriver d) {
		d.toMenu(KeyEvent.KEYCODE_SOFT_RIGHT);
		d.key(FIRE);
	}

	private static byte state1() {
		return (byte) GameDriver.get(Menu.getInstance(), "menuState1");
	}

	/** The Save Stone saves slot 1; after a restart the title continues it; deleting it starts anew. */
	@Test
	public void saveContinueAfterRestartThenDelete() throws IOException {
		GameDriver d = GameDriver.launch();
		toStartPage(d);
		d.key(FIRE);
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 20000));
		// The normal box on the right gives money; the Save Stone is on the left.
		d.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		d.key(FIRE);
		assertTrue(d.until(() -> HeroControl.money != 1000, 3000));
		d.hold(KeyEvent.KEYCODE_DPAD_LEFT, 2000);
		assertEquals(422, HeroControl.hero.px);
		d.key(FIRE);
		assertTrue(d.until(() -> (boolean) GameDriver.get(Play.getInstance(), "isChooseMenu"), 5000));
		d.key(FIRE);
		assertTrue(d.until(() -> World.rmsLoaderInfo[0][0] == 1, 3000));
		int money = HeroControl.money;
		short[][][] bag = HeroControl.itemBag.clone();

		// The restarted process holds none of it: the stores must bring it back.
		d = d.restart();
		World.rmsLoaderInfo[0][0] = 0;
		HeroControl.money = 0;
		HeroControl.itemBag = new short[8][0][];
		toStartPage(d);
		d.key(FIRE);
		assertEquals(1, state1());
		d.key(FIRE);
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 20000));
		assertEquals(money, HeroControl.money);
		assertArrayEquals(bag, HeroControl.itemBag);
		assertEquals(0, World.worldIndex);
		assertEquals(422, HeroControl.hero.px);
		assertEquals(320, HeroControl.hero.py);

		// Delete: slot 1 => delete => confirm (up to "yes").
		d = d.restart();
		toStartPage(d);
		d.key(FIRE);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(FIRE);
		assertEquals(2, state1());
		d.key(KeyEvent.KEYCODE_DPAD_UP);
		d.key(FIRE);
		assertEquals(0, state1());
		assertEquals(0, World.rmsLoaderInfo[0][0]);
		World.rmsLoaderInfo[0][0] = 1;
		World.getInstance().loadRMS("dpcq_lv");
		assertEquals(0, World.rmsLoaderInfo[0][0]);
		d.key(FIRE);
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 20000));
		assertEquals(1000, HeroControl.money);
		assertEquals(480, HeroControl.hero.px);

		// A store that can't be read is neither loaded nor saved, and both say so.
		Files.write(new File(d.midlet.getFilesDir(), "rms_dpcq_2").toPath(), new byte[] { 0, 0 });
		assertFalse(World.getInstance().loadRMS("dpcq_2"));
		assertFalse(World.getInstance().saveRMS("dpcq_2"));
	}
}
