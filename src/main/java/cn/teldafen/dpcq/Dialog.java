/*
 * Shows in-game messages and timed tips through one shared instance. A setDialog overload picks a
 * layout type, stores the text and colors, resets the reveal counters and raises
 * Play.isDrawDialog. Each render call runs update first, which reveals one visible character per
 * frame until a two-row page fills or the text ends. keyUpdate then either finishes the current
 * page at once or moves to the next page, and after the last page it clears Play.isDrawDialog.
 * Text may hold three-char escapes that start with a backslash: the second char picks a color
 * through Data.getFontColor, and the third is drawn in that color. setTip starts a separate tip
 * that drawTip draws and counts down until it clears Play.isTip.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Util;

public final class Dialog {

	private static Dialog dialog;
	/**
	 * Text of the current message; color escapes sit inside it, so raw indices and visible
	 * character counts differ.
	 */
	private char dialogChar[];
	/**
	 * Second centered line for type 4, or a reused nine-char row buffer for type 5.
	 */
	private char dialogChar1[];
	/**
	 * Trailing partial row for type 5, or the label left of the first glyph run for type 11.
	 */
	private char dialogChar2[];
	private short dialogFont[];
	private short dialogFont1[];
	private short dialogFont2[];
	int dialogFontNum;

	private char dialogChar3[];
	private char dialogCharN[];

	/**
	 * 0 while characters are still being revealed; 1 once the page is full or the text has ended
	 * and the box waits for a key.
	 */
	private int state = 0;
	/**
	 * Visible characters revealed so far, with each escape counted once, so page breaks fall on
	 * multiples of charMaxOnPage.
	 */
	private int length;
	/**
	 * Exclusive raw index into dialogChar of the revealed text.
	 */
	private int charIndex;
	private int charMaxOnPage;
	private int timeCount = 0;
	private int colMax;
	/**
	 * Raw index where the current page starts; type 9 reuses it as the row index into
	 * World.priseList.
	 */
	private int offsetIndex;
	private int pageIndex;
	private byte type = 0;

	/** tip显示文本 */
	private String tipStr;
	private String tipStr1;
	/** 文字颜色 */
	private int tipCorlor;
	/** 对话或tip显示时间 */
	private int tipTime = 0;
	/** 0:普通tip 1:角色dialog文字 */
	private int tipType = 0;

	/** 角色名 */
	private String name = "";

	/**
	 * Portrait table rows hold speaker type, speaker index, head sprite id (also used in the path
	 * "f/<id>") and facing direction.
	 */
	public static byte[][] npcN_H;

	private Dialog() {
		// Loaded only once; if reading fails, the IOException is caught and npcN_H stays null
		// because the assignment never runs.
		if (npcN_H == null) {
			DataInputStream s = new DataInputStream(Util
					.getInputStream("s/nh.hy"));
			try {
				Dialog.npcN_H = Tools.read(s, npcN_H);
				s.close();
			} catch (IOException er) {
			}

		}
	}

	public static Dialog getInstance() {
		if (dialog == null)
			dialog = new Dialog();
		return dialog;
	}

	/**
	 * Returns -1 when a portrait row matches the speaker, and 0 when none does. For system
	 * speakers it maps index 0 to 2, 1 to 3, 2 to 1 and any other index to 0.
	 */
	public byte checkDialog(byte type, byte npcIndex, byte action, byte dir) {
		byte result = -1;
		if (type != S_MySprite.T_SYSTEM) {
			for (int i = 0; i < npcN_H.length; i++)
				if (npcN_H[i][0] == type && npcN_H[i][1] == npcIndex) {
					// The cached head effect is reloaded only when the sprite id changes, so
					// repeated lines from one speaker reuse it.
					if (Menu_Role.effect_head == null || Menu_Role.effect_head.spriteId != npcN_H[i][2]) {
						Menu_Role.effect_head = S_Effect_Large
								.loadEffect_large("f/" + npcN_H[i][2]);
						Menu_Role.effect_head.spriteId = npcN_H[i][2];
					}

					Menu_Role.effect_head.setActionOnce(action);
					Menu_Role.effect_head.direction = npcN_H[i][3];
					return result;
				}
			result = 0;
		} else {
			switch (npcIndex) {
			case 0:
				result = 2;
				break;
			case 1:
				result = 3;
				break;
			case 2:
				result = 1;
				break;
			default:
				result = 0;
				break;
			}
		}
		return result;
	}

	/** 绘制 */
	public void drawTip(Graphics g) {

		int lineHeight = 4;

		switch (tipType) {
		case 0:
			Menu_Role.getInstance().drawUI(g, 26,
					320 - (Data.FONT_SIZE_W << 2), 11,
					Data.FONT_SIZE_W << 3, 30);
			g.setColor(tipCorlor);
			g.drawString(tipStr, 320, 26 - Data.FONT_SIZE_H_MID,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 1:
			g.setColor(0x000000);
			g.drawLine(320 - (Data.FONT_SIZE_W << 2),
					60,
					320 + (Data.FONT_SIZE_W << 2),
					60);
			g.drawLine(320 - (Data.FONT_SIZE_W << 2),
					60 + 1,
					320 + (Data.FONT_SIZE_W << 2),
					60 + 1);

			// Clipping to the band above y 60 hides the upper text until it has moved past the
			// divider.
			g.setClip(0, 0, 640, 60);

			// Both lines slide by min(20, 40 - tipTime) * FONT_SIZE_H / 20. For example, tipTime
			// 30 gives an offset of half a font height, and at 20 or below the full height. The
			// upper text rises into view above the divider and the lower text moves down below it.
			Draw.drawThickString(
					g,
					tipStr,
					640 / 2,
					60
							+ Data.FONT_SIZE_H
							- lineHeight
							- (40 - tipTime > 20 ? 20
									: (40 - tipTime)) * Data.FONT_SIZE_H / 20,
					Graphics.BOTTOM | Graphics.HCENTER, 0x2f0d39, 0xce2a42);
			g.setClip(0, 60, 640, 60);
			Draw.drawThickString(
					g,
					tipStr1,
					320,
					60
							- Data.FONT_SIZE_H
							+ lineHeight
							+ Data.FONT_SIZE_H
							* (40 - tipTime > 20 ? 20 : (40 - tipTime)) / 20,
					Graphics.TOP | Graphics.HCENTER, 0x2f0d39, 0xce2a42);

			// Restores the full 640x360 clip for later drawing.
			g.setClip(0, 0, 640, 360);
			break;
		}

		// Counts down once per call; a tip set with time t ends after t + 1 calls.
		tipTime--;
		if (tipTime < 0) {
			tipTime = 0;
			Play.isTip = false;
		}
	}

	public void keyUpdate() {
		if (GameMain.isKeyPressed(4112)) {
			switch (state) {
			case 0:
				// Uses the same stepping as update, repeated until the page fills or the text
				// ends, so a key press skips the typing effect.
				do {
					if (dialogChar[charIndex] == '\\')
						charIndex += 2;
					charIndex++;
					if (charIndex >= dialogChar.length)
						charIndex = dialogChar.length;
					length++;
				} while ((length % charMaxOnPage != 0)
						&& (charIndex != dialogChar.length));
				state = 1;
				break;
			case 1:
				// A press on a fully shown last page closes the box; otherwise the next page
				// starts where this one ended.
				if (charIndex == dialogChar.length)
					Play.isDrawDialog = false;
				offsetIndex = charIndex;
				pageIndex++;
				// Carries the last escape color onto the new page, because drawing restarts each
				// frame from fontColor.
				fontColor = fontColor_set;
				state = 0;
				break;
			}
		}
	}

	public void render(Graphics g) {
		// Advancing before drawing makes each frame reveal one more character.
		update();
		switch (type) {
		// Cases have no break here, so -1 also draws the name plate and text box, and 0 also draws
		// the text box.
		case -1:
			if (Menu_Role.effect_head != null) {
				switch (Menu_Role.effect_head.direction) {
				case 0:
					Menu_Role.effect_head.setPosition(0, 300);
					break;
				case 1:
					Menu_Role.effect_head.setPosition(576,
							300 - 64);
					break;
				}
				Menu_Role.effect_head.paintXY(g);
				Menu_Role.effect_head.nextAction();
			}
		case 0:
			if (!name.equals("")) {
				if (Menu_Role.effect_head != null) {
					switch (Menu_Role.effect_head.direction) {
					// The name plate sits on the side opposite the portrait: direction 0 puts the
					// portrait at x 0 and the plate at the right edge.
					case 0:
						Menu_Role.getInstance().drawMenuBG(g,
								640 - name.length() * Data.FONT_SIZE_W - 10,
								268, name.length() * Data.FONT_SIZE_W + 20, 26,
								false);
						Draw.drawString(g, name, 640
								- (name.length() * Data.FONT_SIZE_W >> 1),
								282 - Data.FONT_SIZE_H_MID,
								Graphics.HCENTER | Graphics.TOP, 0xffffff);
						break;
					case 1:
						Menu_Role.getInstance().drawMenuBG(g, 0, 269,
								name.length() * Data.FONT_SIZE_W + 20, 26,
								false);
						Draw.drawString(g, name,
								(name.length() * Data.FONT_SIZE_W >> 1) + 10,
								282 - Data.FONT_SIZE_H_MID,
								Graphics.HCENTER | Graphics.TOP, 0xffffff);
						break;
					}
				} else {
					Menu_Role.getInstance().drawUI(g, 25, 0, 262,
							name.length() * Data.FONT_SIZE_W + 20, 26);
					Draw.drawString(g, name,
							(name.length() * Data.FONT_SIZE_W >> 1) + 10,
							276 - Data.FONT_SIZE_H_MID,
							Graphics.HCENTER | Graphics.TOP, 0xffffff);
				}
			}
		case 2:
		case 3:
			for (int i = 0; i < 3; i++) {
				Menu_Role.uiTile.drawFrame(g, 40, i * 240 + 120, 360);
			}
			Draw.drawRect(g, 0, 295, 640, 65, false);
			// k counts only drawn characters, so escapes take no slot. The column is (k -
			// offsetIndex) % colMax and the row is that count / colMax at 25 px; with colMax 25,
			// the 27th visible character lands at column 1, row 1.
			int k = offsetIndex;
			g.setColor(fontColor);
			for (int i = offsetIndex; i < charIndex; i++) {
				// The color persists through later characters until the next escape; the character
				// at i + 2 is drawn in it.
				if (dialogChar[i] == '\\') {
					fontColor_set = Data.getFontColor(dialogChar[i + 1],
							fontColor);
					g.setColor(fontColor_set);
					i += 2;
				}
				g.drawChar(
						dialogChar[i],
						dx + 15 + (k - offsetIndex) % colMax * Data.FONT_SIZE_W,
						317 - Data.FONT_SIZE_H_MID + (k - offsetIndex)
								/ colMax * 25, Graphics.TOP | Graphics.LEFT);
				k++;
			}
			// timeCount cycles 0..10, so the green arrow shows on 5 of every 11 frames.
			if ((state == 1) && (timeCount > 5)) {
				g.setColor(65280);
				g.fillTriangle(320, 355, 315, 352, 325, 352);
			}
			break;
		case 1:
			// Draws the whole text at once, centered on the raw array length, whatever charIndex
			// is.
			Menu_Role.getInstance().drawMenuBG(g, 22, 158, 596, 52, false);
			g.setColor(fontColor);
			for (int i = 0; i < dialogChar.length; i++) {
				if (dialogChar[i] == '\\') {
					fontColor_set = Data.getFontColor(dialogChar[i + 1],
							fontColor);
					g.setColor(fontColor_set);
					i += 2;
				}
				// Skipping two chars after an escape can pass the end of the array.
				if (i < dialogChar.length)
					g.drawChar(
							dialogChar[i],
							320 - (dialogChar.length * Data.FONT_SIZE_W >> 1)
									+ i * Data.FONT_SIZE_W,
							182 - Data.FONT_SIZE_H_MID,
							Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 4:
			Menu_Role.getInstance().drawMenuBG(g, 0, 143, 640, 72, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320,
					168 - Data.FONT_SIZE_H_MID, Graphics.HCENTER
							| Graphics.TOP);
			g.drawChars(dialogChar1, 0, dialogChar1.length, 320,
					192 - Data.FONT_SIZE_H_MID, Graphics.HCENTER
							| Graphics.TOP);
			break;
		case 5:
			// (length - 1) / 9 full rows; each row makes the box one font height taller and moves
			// its top up by half a height.
			Menu_Role.getInstance()
					.drawMenuBG(
							g,
							206,
							151
									- (dialogChar.length - 1) / 9
									* Data.FONT_SIZE_H_MID,
							228,
							(dialogChar.length - 1) / 9 * Data.FONT_SIZE_H
									+ 56, false);
			g.setColor(fontColor);
			// Copies each nine-char slice into the buffer before drawing it.
			for (int i = 0; i < (dialogChar.length - 1) / 9; i++) {
				for (int j = i * 9; j < (i + 1) * 9; j++)
					dialogChar1[j - i * 9] = dialogChar[j];
				g.drawChars(
						dialogChar1,
						0,
						dialogChar1.length,
						320,
						180
								- Data.FONT_SIZE_H_MID
								- (dialogChar.length - 1) / 9
								* Data.FONT_SIZE_H_MID + i * Data.FONT_SIZE_H,
						Graphics.HCENTER | Graphics.TOP);
			}
			g.drawChars(dialogChar2, 0, dialogChar2.length, 320, 180
					- Data.FONT_SIZE_H_MID + (dialogChar.length - 1) / 9
					* Data.FONT_SIZE_H_MID, Graphics.HCENTER | Graphics.TOP);
			break;
		case 6:
			Menu_Role.getInstance().drawMenuBG(g, 233, 126, 174, 101, false);
			g.setColor(fontColor);
			// Wraps at colMax and draws everything with no paging.
			for (short i = 0; i < dialogChar.length; i++) {
				g.drawChar(dialogChar[i], dx + 240 + i % colMax
						* Data.FONT_SIZE_W, i / colMax * Data.FONT_SIZE_H + 140,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 7:
			Menu_Role.getInstance().drawMenuBG(g, 0, 143, 640, 72, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320,
					168 - Data.FONT_SIZE_H_MID, Graphics.HCENTER
							| Graphics.TOP);

			g.setColor(fontColor1);
			Draw.drawFonts(g, dialogFont, -1, 320, 192, 2);
			break;
		case 9:
			Menu_Role.getInstance().drawMenuBG(g, 232,
					180 - (uiHeight >> 1) - 10, 176, uiHeight + 12, false);
			g.setColor(0xffffff);
			g.drawString("真可惜,未能获得:", 320, 180 - (uiHeight >> 1) + 4,
					Graphics.HCENTER | Graphics.TOP);
			// Two items per row, even indices at x 285 and odd at x 373, with rows 13 px apart.
			for (byte i = 0; i < World.priseList[offsetIndex].length; i++) {
				Menu_Role.getInstance().drawItemName_num(
						g,
						World.priseList[offsetIndex][i][0],
						World.priseList[offsetIndex][i][1],
						285 + (i & 0x01) * 88,
						180 - (uiHeight >> 1) + 6 + Data.FONT_SIZE_H + (i >> 1)
								* 13,
						World.priseList[offsetIndex][i][2], 0);
			}
			break;
		case 10:
			Menu_Role.getInstance().drawMenuBG(g, 0, 143, 640, 72, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320,
					168 - Data.FONT_SIZE_H_MID, Graphics.HCENTER
							| Graphics.TOP);

			g.setColor(fontColor1);
			Draw.drawFonts(g, dialogFont, -1, 320, 192, 2);

			// 绘制人名
			g.setColor(fontColor);
			g.drawChars(dialogCharN, 0, dialogCharN.length, 320 + 48, 183,
					Graphics.HCENTER | Graphics.TOP);

			break;
		case 11:
			Menu_Role.getInstance().drawMenuBG(g, 0,
					180 - Data.FONT_SIZE_H - Data.FONT_SIZE_H_MID - 5, 640,
					Data.FONT_SIZE_H * 3 + 10, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320,
					180 - Data.FONT_SIZE_H - Data.FONT_SIZE_H_MID, Graphics.HCENTER
							| Graphics.TOP);
			g.drawChars(dialogChar2, 0, dialogChar2.length, 320
					- Data.FONT_SIZE_W - 18, 180 - Data.FONT_SIZE_H_MID,
					Graphics.HCENTER | Graphics.TOP);

			g.setColor(fontColor1);
			Draw.drawFonts(g, dialogFont1, -1, 320, 180, 2);
			Draw.drawFonts(g, dialogFont2, -1, 320 + Data.FONT_SIZE_W + 18, 180, 2);
			Draw.drawNum(g, dialogFontNum, 320 + Data.FONT_SIZE_W + 24, 178, 7, 3);

			g.setColor(fontColor);
			g.drawChars(dialogChar3, 0, dialogChar3.length, 320, 180
					- Data.FONT_SIZE_H_MID + Data.FONT_SIZE_H, Graphics.HCENTER
					| Graphics.TOP);
			break;
		}
	}

	/**
	 * Left margin that centers the space left over after colMax whole columns.
	 */
	private int dx;
	private int fontColor = 0xffffff;
	// 存储更改后的颜色值的那个量
	private int fontColor_set = 0xffffff;
	private int fontColor1 = 0xffffff;

	private int uiHeight;

	/**
	 * Sets up a paged message of the given layout type. Types 2 and 3 color it red and yellow,
	 * type 6 uses a narrow 160 px area, and 12 reveals at once.
	 */
	public void setDialog(int type, char[] dialogChar) {
		int originalType = type;
		// Type 12 reuses the type 3 layout and color; originalType keeps the distinction for the
		// end of this method.
		if (type == 12)
			type = 3;

		this.type = (byte) type;
		switch (type) {
		case 2:
			fontColor = 0xff0000;
			break;
		case 3:
			fontColor = 0xffff00;
			break;
		case 5:
			fontColor = 0xffffff;
			dialogChar1 = new char[9];
			// Remainder length is length - (length - 1) / 9 * 9, so it is always 1..9 for
			// non-empty text: 20 chars give 2, and 18 give 9.
			dialogChar2 = new char[dialogChar.length
					- (dialogChar.length - 1) / 9 * 9];
			for (int i = 0; i < dialogChar2.length; i++)
				dialogChar2[i] = dialogChar[(dialogChar.length - 1) / 9 * 9
						+ i];
			break;
		// Type 6 returns early in state 1 with no typing, leaving offsetIndex and fontColor_set as
		// they were.
		case 6:
			fontColor = 0xffffff;
			this.dialogChar = dialogChar;
			state = 1;
			pageIndex = 0;
			charIndex = 0;
			timeCount = 0;
			length = 0;
			colMax = 160 / Data.FONT_SIZE_W;
			// The shift binds after the subtraction; with FONT_SIZE_W 24, colMax is 6 and dx is
			// (160 - 144) >> 1 = 8.
			dx = 160 - Data.FONT_SIZE_W * colMax >> 1;
			charMaxOnPage = (colMax << 1);
			Play.isDrawDialog = true;
			return;
		default:
			fontColor = 0xffffff;
			break;
		}

		this.dialogChar = dialogChar;
		fontColor_set = fontColor;
		length = 0;
		pageIndex = 0;
		charIndex = 0;
		offsetIndex = 0;
		state = 0;
		timeCount = 0;
		// With FONT_SIZE_W 24, colMax is 25, dx is 5 and a page holds 50 visible characters.
		colMax = 610 / Data.FONT_SIZE_W;
		dx = 610 - Data.FONT_SIZE_W * colMax >> 1;
		charMaxOnPage = (colMax << 1);
		Play.isDrawDialog = true;

		// 类型12直接从最后一个字符开始显示
		if (originalType == 12)
			charIndex = dialogChar.length - 1;

	}

	/**
	 * name is replaced only here, so the two-argument overload keeps the previous speaker's name.
	 */
	public void setDialog(int type, char[] dialogChar, String name) {
		this.name = name;
		setDialog(type, dialogChar);
	}

	/**
	 * Two centered lines (type 4); offsetIndex, length and fontColor_set keep their previous
	 * values.
	 */
	public void setDialog(char dialogChar[], char dialogChar1[]) {
		type = 4;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogChar1 = dialogChar1;
		fontColor = 0xffffff;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = (colMax << 1);
		Play.isDrawDialog = true;
	}

	/**
	 * Three-row layout (type 11): heading, a label with two glyph runs and a number, then a footer
	 * line.
	 */
	public void setDialog(char dialogChar[], char dialogChar2[],
			short dialogFont1[], short dialogFont2[], int num,
			char dialogChar3[]) {
		type = 11;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogChar2 = dialogChar2;
		this.dialogFont1 = dialogFont1;
		this.dialogFont2 = dialogFont2;
		this.dialogFontNum = num;
		this.dialogChar3 = dialogChar3;
		fontColor = 0xffffff;
		fontColor_set = 0xffffff;
		fontColor1 = 0xff0000;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = (colMax << 1);
		Play.isDrawDialog = true;

	}

	public void setDialog(char dialogChar[], short dialogFont[], int color) {
		// 用对话框 显示文本加图片，或者只是文本
		type = 7;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		fontColor = 0xffffff;
		fontColor_set = 0xffffff;
		this.fontColor1 = color;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = (colMax << 1);
		Play.isDrawDialog = true;
	}

	/**
	 * Glyph codes are drawn in color; the name runs over them at x 368.
	 */
	public void setDialog(char dialogChar[], short dialogFont[],
			char dialogCharN[], int color) {
		// 对话框显示NPC名字
		type = 10;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		this.dialogCharN = dialogCharN;
		fontColor = 0xffffff;
		fontColor_set = 0xffffff;
		this.fontColor1 = color;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = (colMax << 1);
		Play.isDrawDialog = true;
	}

	/**
	 * State 1 stops update from advancing; for 5 prize rows the height is 3 * 14 + FONT_SIZE_H +
	 * 22.
	 */
	public void setDialog_noOpenChargedBox(int index) {
		type = 9;
		state = 1;
		this.uiHeight = (World.priseList[index].length + 1 >> 1) * 14
				+ Data.FONT_SIZE_H + 22;
		this.offsetIndex = index;
		Play.isDrawDialog = true;
	}

	/**
	 * 设置 TIP 1:tip为一般dialog框 （一般文字） 0: 普通文本信息
	 * */
	public void setTip(String s, String s1, int time, int type) {

		tipCorlor = 0xffffff;
		tipStr = s;
		tipStr1 = s1;
		tipTime = time;
		tipType = type;
		// drawTip lowers this flag when the countdown runs out.
		Play.isTip = true;
	}

	/**
	 * Called once per frame through render.
	 */
	public void update() {
		switch (state) {
		case 0:
			// Skipping the backslash and code lands charIndex past the colored character, which
			// counts once in length.
			if (dialogChar[charIndex] == '\\')
				charIndex += 2;
			charIndex++;
			if (charIndex >= dialogChar.length)
				charIndex = dialogChar.length;
			length++;
			// With 50 per page, reaching length 50 stops typing until a key press.
			if ((length % charMaxOnPage != 0)
					&& (charIndex != dialogChar.length)) {
				break;
			}
			state = 1;
			break;
		case 1:
			// Pre-increment then wrap, so 10 becomes 11 and resets to 0.
			timeCount = (++timeCount > 10) ? 0 : timeCount;
			break;
		}
	}

}
