/*
 * One Paint is shared by all shape calls, and paint() sets its style on each call. setColor forces
 * full alpha. setClip first restores the canvas to the state saved at construction or at the last
 * setClip, then saves again, so each setClip replaces the clip. clipRect only narrows the current
 * clip. Anchors move the draw point left or up by the offsets from ax and ay.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

// MIDP drawing on an android.graphics.Canvas: 1 px aliased shapes, MIDP anchors and transforms.
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/** clockwise turn of each MIDP transform; 1, 2, 4 and 7 mirror first */
	private static final int[] TURN = { 0, 180, 0, 180, 270, 90, 270, 90 };

	private final android.graphics.Canvas c;
	/**
	 * Flags 0 leaves anti-aliasing off, so fills and hairlines hit whole pixels.
	 */
	private final Paint p = new Paint(0);
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Save count that setClip restores to, which drops any clipRect narrowing made since.
	 */
	private int clipSave;

	Graphics(Bitmap b) {
		c = new android.graphics.Canvas(b);
		clipSave = c.save();
	}

	private Paint paint(Paint.Style s) {
		p.setStyle(s);
		return p;
	}

	private static int ax(int anchor, int w) {
		// HCENTER wins over RIGHT, and with neither flag the offset is 0; for example, w 41 with
		// HCENTER gives 20.
		return (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
	}

	private static int ay(int anchor, int h) {
		return (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
	}

	public void setColor(int rgb) {
		// MIDP colours carry no alpha, so 0x123456 becomes the opaque 0xff123456.
		p.setColor(0xff000000 | rgb);
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setClip(int x, int y, int w, int h) {
		c.restoreToCount(clipSave);
		clipSave = c.save();
		c.clipRect(x, y, x + w, y + h);
	}

	public void clipRect(int x, int y, int w, int h) {
		c.clipRect(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		// An empty or negative size draws nothing.
		if (w > 0 && h > 0) {
			c.drawRect(x, y, x + w, y + h, paint(Paint.Style.FILL));
		}
	}

	/** outlines w+1 by h+1 pixels */
	public void drawRect(int x, int y, int w, int h) {
		if (w >= 0 && h >= 0) {
			// Four 1 px fills make the outline: w 3, h 2 at (0,0) covers columns 0-3 and rows 0-2.
			fillRect(x, y, w + 1, 1);
			fillRect(x, y + h, w + 1, 1);
			fillRect(x, y, 1, h + 1);
			fillRect(x + w, y, 1, h + 1);
		}
	}

	/** a hairline leaves out one end pixel, so both ends are set too */
	public void drawLine(int x1, int y1, int x2, int y2) {
		c.drawLine(x1, y1, x2, y2, paint(Paint.Style.STROKE));
		c.drawPoint(x1, y1, p);
		c.drawPoint(x2, y2, p);
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		// MIDP gives arc diameters and android takes corner radii, hence the halving.
		c.drawRoundRect(x, y, x + w, y + h, aw / 2f, ah / 2f, paint(Paint.Style.FILL));
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		// The .5 shift puts the hairline stroke on pixel centres.
		c.drawRoundRect(x + .5f, y + .5f, x + w + .5f, y + h + .5f, aw / 2f, ah / 2f, paint(Paint.Style.STROKE));
	}

	/** MIDP angles run counter-clockwise from 3 o'clock */
	public void drawArc(int x, int y, int w, int h, int start, int arc) {
		// Negating both angles turns android's clockwise sweep counter-clockwise: MIDP start 90,
		// arc 90 becomes -90, -90, the upper-left quarter in both.
		c.drawArc(x + .5f, y + .5f, x + w + .5f, y + h + .5f, -start, -arc, false, paint(Paint.Style.STROKE));
	}

	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		c.drawArc(x, y, x + w, y + h, -start, -arc, true, paint(Paint.Style.FILL));
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path t = new Path();
		t.moveTo(x1, y1);
		t.lineTo(x2, y2);
		t.lineTo(x3, y3);
		t.close();
		c.drawPath(t, paint(Paint.Style.FILL));
	}

	public void drawString(String s, int x, int y, int anchor) {
		Paint fp = font.paint;
		// Text is drawn with the Font's own Paint, so the current colour is copied onto it on
		// every call.
		fp.setColor(p.getColor());
		float a = fp.ascent(), d = fp.descent();
		// Android draws text on its baseline and ascent is negative: with a = -15 and d = 4, TOP
		// draws at y+15 and VCENTER at y+5.5.
		float ty = (anchor & BASELINE) != 0 ? y : (anchor & BOTTOM) != 0 ? y - d : (anchor & VCENTER) != 0 ? y - (a + d) / 2 : y - a;
		// The horizontal anchor uses the measured text width, truncated to whole pixels.
		c.drawText(s, x - ax(anchor, (int) fp.measureText(s)), ty, fp);
	}

	public void drawChar(char ch, int x, int y, int anchor) {
		drawString(String.valueOf(ch), x, y, anchor);
	}

	public void drawChars(char[] data, int off, int len, int x, int y, int anchor) {
		drawString(new String(data, off, len), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		c.drawBitmap(img.bitmap, x - ax(anchor, img.getWidth()), y - ay(anchor, img.getHeight()), null);
	}

	public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		Matrix m = new Matrix();
		m.setScale(transform == 1 || transform == 2 || transform == 4 || transform == 7 ? -1 : 1, 1);
		m.postRotate(TURN[transform]);
		// Mapping the w by h box through the matrix gives the turned bounds. For example, w 20, h
		// 10 with transform 5 (a 90 turn) maps to x -10..0, y 0..20, so a TOP|LEFT anchor
		// translates by +10, +0 and anchors on a 10 by 20 box.
		RectF r = new RectF(0, 0, w, h);
		m.mapRect(r);
		m.postTranslate(x - ax(anchor, Math.round(r.width())) - r.left, y - ay(anchor, Math.round(r.height())) - r.top);
		// The save and restore keep the matrix from affecting later draws.
		c.save();
		c.concat(m);
		// The source region is drawn at the origin, and the matrix then places it.
		c.drawBitmap(img.bitmap, new Rect(sx, sy, sx + w, sy + h), new Rect(0, 0, w, h), null);
		c.restore();
	}

	public void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h, boolean processAlpha) {
		// scan is the row stride in ints; with processAlpha false the pixels are drawn opaque.
		c.drawBitmap(rgb, off, scan, x, y, w, h, processAlpha, null);
	}
}
