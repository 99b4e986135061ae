package javax.microedition.lcdui;

import android.graphics.Paint;

// A MIDP font backed by a Paint text size; the game only asks for the small system font (16 px).
public class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;

	private static final Font SMALL = new Font(16);

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int size) {
		paint.setTextSize(size);
	}

	public static Font getFont(int face, int style, int size) {
		return SMALL;
	}

	public int getHeight() {
		return (int) paint.getTextSize();
	}

	public int charWidth(char c) {
		return (int) paint.measureText(String.valueOf(c));
	}
}
