package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

// A MIDP canvas as a View: paint draws a 640x360 bitmap on the caller's thread, onDraw shows it scaled;
// Android keys and touches become MIDP key codes and 640x360 pointer events.
public abstract class Canvas extends View {

	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int FIRE = 8;

	private final Bitmap screen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
	private final Graphics g = new Graphics(screen);
	private final Rect dst = new Rect();
	private boolean pending;

	public Canvas() {
		super(MIDlet.midlet);
	}

	protected abstract void paint(Graphics g);

	/** the activity theme is already full screen */
	public void setFullScreenMode(boolean mode) {
	}

	public final void repaint() {
		pending = true;
	}

	public final void serviceRepaints() {
		if (pending) {
			pending = false;
			synchronized (screen) {
				g.setClip(0, 0, 640, 360);
				paint(g);
			}
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas c) {
		synchronized (screen) {
			dst.set(0, 0, getWidth(), getHeight());
			c.drawBitmap(screen, null, dst, null);
		}
	}

	/** MIDP codes: dpad -1 up, -2 down, -3 left, -4 right, -5 fire; -6 left soft, -7 right soft; '0'-'9', '*', '#' */
	private static int midpKey(int k) {
		switch (k) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		}
		return k >= KeyEvent.KEYCODE_0 && k <= KeyEvent.KEYCODE_9 ? '0' + k - KeyEvent.KEYCODE_0 : 0;
	}

	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case -1:
			return UP;
		case -2:
			return DOWN;
		case -3:
			return LEFT;
		case -4:
			return RIGHT;
		case -5:
			return FIRE;
		}
		return 0;
	}

	/** a held key is pressed once: repeats are dropped */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int k = midpKey(keyCode);
		if (k == 0) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			keyPressed(k);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int k = midpKey(keyCode);
		if (k == 0) {
			return super.onKeyUp(keyCode, event);
		}
		keyReleased(k);
		return true;
	}

	/** the first finger is the pointer, a second one the pointer "Two" */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int i = e.getActionIndex();
		int x = (int) (e.getX(i) * 640 / getWidth()), y = (int) (e.getY(i) * 360 / getHeight());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pointerReleased(x, y);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerPressedTwo(x, y);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerReleasedTwo(x, y);
			break;
		}
		return true;
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerPressedTwo(int x, int y) {
	}

	protected void pointerReleasedTwo(int x, int y) {
	}

	protected void hideNotify() {
	}

	protected void showNotify() {
	}
}
