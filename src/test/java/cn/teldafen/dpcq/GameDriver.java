package cn.teldafen.dpcq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts the launcher activity Midlet as its host does, lets the game thread run, and feeds it keys
 * and touches the way Android delivers them.
 */
final class GameDriver {

	final ActivityController<Midlet> controller;
	final Midlet midlet;

	private GameDriver() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		controller = Robolectric.buildActivity(Midlet.class).setup();
		midlet = controller.get();
	}

	/** Starts the app with no game running yet in this process. */
	static GameDriver launch() {
		return new GameDriver();
	}

	/** Waits for the music prompt, answers it with keyCode (left soft "yes", right soft "no") and waits for the main menu. */
	void toMenu(int keyCode) {
		assertTrue(until(() -> (int) get(Logo.class, "logoState") == 2, 15000));
		key(keyCode);
		assertTrue(until(() -> screenOf() == Menu.getInstance(), 3000));
	}

	/** Starts the app, answers "no" to music and starts a new game in slot 1; returns once the hero has control. */
	static GameDriver newGame() {
		GameDriver d = launch();
		d.toMenu(KeyEvent.KEYCODE_SOFT_RIGHT);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		if (!d.until(() -> screenOf() == Play.getInstance() && Play.playState == Play.STATE_SCENE, 20000)) {
			throw new AssertionError("no control in a new game");
		}
		return d;
	}

	/** Ends the game thread and the activity, then starts the app anew, as after a restart. */
	GameDriver restart() {
		stopGame();
		Midlet.game = null;
		set(GameMain.class, "gm", null);
		return new GameDriver();
	}

	/**
	 * Ends the game loop, which otherwise outlives the test and floods the main looper. The game
	 * thread then destroys the activity itself.
	 */
	static void stopGame() {
		Object gm = get(GameMain.class, "gm");
		if (gm != null) {
			set(gm, "isGame", false);
			GameMain.isPauseGame = false;
			long end = System.currentTimeMillis() + 1200;
			while (System.currentTimeMillis() < end) {
				tick();
			}
		}
	}

	/** Lets the game run for ms milliseconds while the main thread handles what it posts. */
	void run(int ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			tick();
		} while (System.currentTimeMillis() < end);
	}

	/** Sleeps 10 ms, then moves the main looper's clock as far and runs what is due. */
	private static void tick() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs until the condition holds; false if it does not within ms milliseconds. */
	boolean until(BooleanSupplier condition, int ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(20);
		}
		return true;
	}

	/** Presses an Android key, holds it for ms milliseconds and lets it go. */
	void hold(int keyCode, int ms) {
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(ms);
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(200);
	}

	void key(int keyCode) {
		hold(keyCode, 250);
	}

	/**
	 * Presses an Android key and holds it until the game has updated four times with it (a busy
	 * machine can stall the game thread longer than key's 250 ms), then lets it go.
	 */
	void press(int keyCode) {
		int t = GameMain.timeCount;
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		until(() -> GameMain.timeCount - t >= 4, 5000);
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(200);
	}

	/** Touches the screen at (x, y) of the game's 640x360 screen for a moment. */
	void tap(int x, int y) {
		View v = view();
		float vx = x * v.getWidth() / 640f, vy = y * v.getHeight() / 360f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		run(250);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, vx, vy, 0));
		run(200);
	}

	View view() {
		return Midlet.game;
	}

	/** What the view shows now. */
	Bitmap screen() {
		View v = view();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b;
	}

	/** The current screen of the game (GameMain.curS). */
	static Screen screenOf() {
		return (Screen) get(GameMain.getInstance(), "curS");
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
