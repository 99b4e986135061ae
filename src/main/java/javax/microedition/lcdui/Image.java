/*
 * The constructor rejects a null bitmap, so a failed decode throws IllegalArgumentException and
 * every Image holds a bitmap. Both decoders use opts().
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

// A MIDP image over an ARGB_8888 Bitmap: decoded from assets or bytes, or mutable (white) with getGraphics.
public class Image {

	final Bitmap bitmap;

	private Image(Bitmap b) {
		if (b == null) {
			throw new IllegalArgumentException("image decode failed");
		}
		bitmap = b;
	}

	private static BitmapFactory.Options opts() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inScaled off, the decoded size equals the file's pixel size whatever the screen
		// density.
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return o;
	}

	/** a leading "/" is the asset root */
	public static Image createImage(String name) throws IOException {
		// try-with-resources closes the asset stream even when decoding fails.
		try (InputStream in = MIDlet.midlet.getAssets().open(name.startsWith("/") ? name.substring(1) : name)) {
			return new Image(BitmapFactory.decodeStream(in, null, opts()));
		}
	}

	public static Image createImage(byte[] data, int off, int len) {
		return new Image(BitmapFactory.decodeByteArray(data, off, len, opts()));
	}

	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffffffff);
		return new Image(b);
	}

	public Graphics getGraphics() {
		// Each call makes a new Graphics with its own save state and default font over the same
		// bitmap.
		return new Graphics(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
