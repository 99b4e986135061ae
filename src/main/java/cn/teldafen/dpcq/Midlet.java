/*
 * Bridges the MIDlet lifecycle to an Android activity and shares the game, display and instance
 * through static fields. The first startApp sets up record storage, makes GameMain the current
 * display, initialises payment, reads the subscriber id and runs the game on its own thread. Later
 * startApp calls and pauseApp only show or hide the game. exitDialog hides the game and shows the
 * exit dialog, which either destroys the app or shows the game again.
 */
package cn.teldafen.dpcq;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Midlet extends MIDlet {

	public static GameMain game;
	public static Display display;
	public static Midlet s_midlet;
	public static TelephonyManager tele;
	public static String imsi = "";

	public Midlet() {
		s_midlet = this;
		display = Display.getDisplay(this);

	}

	@Override
	public void destroyApp(boolean unconditional) {
		// Only an unconditional destroy does anything; a conditional request is ignored.
		if (unconditional) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			game = null;
			notifyDestroyed();
		}
		
	}


	private void initSDK() {
	}

	
	
	/**
	 * provides pause state
	 */
	@Override
	public void pauseApp() {

		if (game != null) {
			GameMain.getInstance().hideNotify();
		}
	}

	/**
	 * provides game loop up
	 */
	@Override
	public void startApp() {

		// A null game marks the first start, so setup runs only once.
		if (game == null) {
			RecordStore.init(midlet);
			game = GameMain.getInstance();
			display.setCurrent(game);
			EgamePay.init(this);

			tele = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			imsi = tele.getSubscriberId();
			start();
		} else {
			game.showNotify();
		}
	}

	private void start() {
		// GameMain runs as a Runnable on a new thread, apart from the UI thread.
		new Thread(game).start();

	}

	public void DisplayToast(String msg) {

		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		EgameAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EgameAgent.onResume(this);
	}

	public void exitDialog() {
		game.hideNotify();
		// The exit dialog must be built on the UI thread, while this may be called from the game
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CheckTool.exit(
						Midlet.midlet,
						new ExitCallBack() {
							@Override
							public void exit() {
								destroyApp(true);
								Midlet.this.finish();

							}

							@Override
							public void cancel() {
								game.showNotify();
							}

						}
									);
							}
						});
			}

	public void moreGame(){
		// Hands a web address to the system browser through an ACTION_VIEW intent.
		Uri uri = Uri.parse("http://www.play.cn");  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		midlet.startActivity(it);  
	}

}
