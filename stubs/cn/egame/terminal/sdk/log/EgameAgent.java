// Stand-in for the egame analytics SDK, which can't be had here: its calls do nothing.
package cn.egame.terminal.sdk.log;

import android.content.Context;

public class EgameAgent {

	public static void onPause(Context c) {
	}

	public static void onResume(Context c) {
	}
}
