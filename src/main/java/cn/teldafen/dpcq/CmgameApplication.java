/*
 * Runs once when the application process starts, loading native code before anything else runs.
 */
package cn.teldafen.dpcq;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		//加载megjb库，使得能访问其中的本地方法
		System.loadLibrary("megjb");
	}
}
