/*
 * Opens the named asset as a stream through MIDlet.midlet, returning null if opening fails.
 */
package javax.microedition.lcdui;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Util {
	public static InputStream getInputStream(String url){
		System.out.println("util" + url);
		InputStream inputStream = null;
		try {
			inputStream = MIDlet.midlet.getAssets().open(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null here means the open threw, so callers must check the result.
		return inputStream;
	}
}
