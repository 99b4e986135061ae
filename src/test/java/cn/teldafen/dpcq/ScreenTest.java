package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreenTest extends GameTest {

	private static int logoState() {
		return (int) GameDriver.get(Logo.class, "logoState");
	}

	/** A frame fills the view at its scale; keys and touches reach GameMain as its key bits. */
	@Test
	public void framesKeysAndTouchesGoThroughTheView() throws IOException {
		GameDriver d = GameDriver.launch();
		int w = d.view().getWidth(), h = d.view().getHeight();
		assertNotEquals(640, w);

		// The logo splash: l/dx (200x80) centred at (320,180) on the logo colour, so x 420 is its right edge.
		assertTrue(d.until(() -> logoState() == 0 && Logo.getInstance().time_count >= 200, 3000));
		Bitmap s = d.screen();
		assertEquals(0, logoState());
		Bitmap dx;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("l/dx.png")) {
			dx = BitmapFactory.decodeStream(in);
		}
		int bg = 0xff000000 | Sms.logo_color;
		assertEquals(dx.getPixel(100, 40), s.getPixel(w * 415 / 640, h / 2));
		assertEquals(bg, s.getPixel(w * 425 / 640, h / 2));
		assertEquals(bg, s.getPixel(w - 2, h - 2));

		// A held key is its bit until it is let go.
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		d.run(100);
		assertEquals(Data.KEY_LEFT, GameMain.key & Data.KEY_LEFT);
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		d.run(100);
		assertEquals(0, GameMain.key & Data.KEY_LEFT);

		// A touch on the music prompt's left corner is the left soft key: music on.
		assertTrue(d.until(() -> logoState() == 2, 10000));
		d.tap(20, 340);
		assertTrue(d.until(() -> GameDriver.screenOf() == Menu.getInstance(), 3000));
		assertEquals(2, Sound.soundLevel);
	}
}
