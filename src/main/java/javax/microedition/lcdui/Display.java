/*
 * Each getDisplay call makes a new wrapper; setCurrent posts the view swap to the activity's UI
 * thread.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

// Shows a Canvas as the MIDlet's content view.
public class Display {

	private final MIDlet midlet;

	private Display(MIDlet m) {
		midlet = m;
	}

	public static Display getDisplay(MIDlet m) {
		return new Display(m);
	}

	public void setCurrent(final Canvas c) {
		midlet.runOnUiThread(new Runnable() {
			public void run() {
				midlet.setContentView(c);
				// Focus lets the canvas's onKeyDown and onKeyUp receive keys.
				c.setFocusableInTouchMode(true);
				c.requestFocus();
			}
		});
	}
}
