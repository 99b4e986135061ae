package cn.teldafen.dpcq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;
import android.view.KeyEvent;

/**
 * The start command (kept out of the default test run): launches the game, feeds it the keys in
 * -Dkeys and writes the screen after each to target/screens. A key is a name (UP DOWN LEFT RIGHT
 * FIRE LSOFT RSOFT BACK 0-9) or an Android key code, held 250 ms or NAME*ms; wait:ms lets it run.
 *
 *   mvn test -Dtest=StartGame -Dkeys="wait:9000 LSOFT wait:1000 FIRE wait:8000 RIGHT*1500"
 */
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartGame extends GameTest {

	@Test
	public void start() throws IOException {
		GameDriver d = GameDriver.launch();
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		save(d, new File(dir, n++ + "-start.png"));
		for (String k : System.getProperty("keys", "").trim().split("\\s+")) {
			if (k.startsWith("wait:")) {
				d.run(Integer.parseInt(k.substring(5)));
			} else if (!k.isEmpty()) {
				String[] p = k.split("\\*");
				d.hold(code(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 250);
			}
			save(d, new File(dir, n++ + "-" + k.replace(':', '_').replace('*', '_') + ".png"));
		}
		System.out.println("Screens written to " + dir.getAbsolutePath());
	}

	private static int code(String name) {
		switch (name) {
		case "UP": return KeyEvent.KEYCODE_DPAD_UP;
		case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "FIRE": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "LSOFT": return KeyEvent.KEYCODE_SOFT_LEFT;
		case "RSOFT": return KeyEvent.KEYCODE_SOFT_RIGHT;
		case "BACK": return KeyEvent.KEYCODE_BACK;
		default:
			return name.length() == 1 ? KeyEvent.KEYCODE_0 + name.charAt(0) - '0' : Integer.parseInt(name);
		}
	}

	private static void save(GameDriver d, File f) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			d.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
