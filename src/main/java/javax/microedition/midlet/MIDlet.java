package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// A MIDlet is the game's activity: onResume starts the app, onPause pauses it.
public abstract class MIDlet extends Activity {

	/** the running instance, set on construction */
	public static MIDlet midlet;
	public static boolean isDragged;

	public MIDlet() {
		midlet = this;
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	@Override
	protected void onResume() {
		super.onResume();
		startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseApp();
	}

	public final void notifyDestroyed() {
		finish();
	}

	public final void platformRequest(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
