/*
 * Runs the game as a single full-screen canvas: run drives gameLoop, which calls update twice and
 * then repaints, aiming for at least 80 ms per iteration. Keys and touches are turned into bits in
 * the static masks key and keyTwo, which screens poll with isKeyHold or consume with isKeyPressed.
 * A screen change requested through stateChange is stored and applied by the next update, which
 * frees the old screen and initialises the new one before updating it. hideNotify pauses the loop
 * and raises a pause menu, which update dismisses on the next key or touch. setScreenDark starts a
 * grid-of-squares overlay that render draws on top of the current screen.
 */
package cn.teldafen.dpcq;

import android.view.KeyEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameMain extends Canvas implements Runnable {

	private int curKeyAction = -1;

	/**
	 * Screen that receives every update and render call.
	 */
	private Screen curS;

	/**
	 * Screen queued by stateChange; update swaps it in and then clears it.
	 */
	private Screen nextS;

	/**
	 * Rises once per update, and gameLoop calls update twice per iteration, so it grows by two per
	 * drawn frame.
	 */
	public static int timeCount;

	/** 当前按键 **/
	public static int key;
	/** 游戏是否暂停 */
	public static boolean isPauseGame = false;
	/** 是否显示暂停菜单 */
	private static boolean isPauseMenu = false;
	/** 游戏循环是否运行 */
	private boolean isGame = true;
	/**
	 * Minimum length of one loop iteration in milliseconds; gameLoop sleeps for whatever part of
	 * it is left.
	 */
	public static final int RUN_TIME = 80;

	private static GameMain gm;

	/**
	 * When true, gameLoop neither sleeps nor adds to runtime.
	 */
	private static boolean superMode = false;

	/**
	 * Sum of max(elapsed, RUN_TIME) over the iterations since the last gc call.
	 */
	private long runtime;

	/**
	 * Soft keys are matched by absolute value, so codes -6 and 6 both count as the left soft key.
	 */
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;

	public static boolean isSmsReal = true;

	/**
	 * -1 means no pointer is down; clean_key restores it after each release.
	 */
	private static int curPointerX = -1, curPointerY = -1;

	/**
	 * Sprite loaded on the first drawPointerCmd or drawPointerUpDown call; drawCmd uses it without
	 * loading it.
	 */
	private S_Effect_Large ui5800;
	/**
	 * Rows are read as {key bit, x, y, width, height} by the pointer check methods; with no rows
	 * those methods return false.
	 */
	private final static short P_KEY[][] = new short[][] {};

	public static int keyTwo;
	public static int keystateTwo = -1;
	public static boolean isPlaySound = false;

	/**
	 * Counts down the calls to keyFireDelay during which KEY_FIRE_DELAY_R stays set after FIRE is
	 * released.
	 */
	private byte keyFireDealyCount;

	private final static byte KEY_FIRE_DELAY_MX = 4;

	public static int curPointerXTwo = -1, curPointerYTwo = -1;

	public boolean isScreenDark = false;

	/**
	 * Overlay settings: [0] cell size in pixels, [1] row count, [2] direction (-1 grows squares, 1
	 * shrinks them), [3] pattern 0 to 7, [4] progress, which rises by 2 per draw.
	 */
	private int[] screenDarkArg = new int[5];

	public boolean isDrawScreenDark = false;

	private GameMain() {
		setFullScreenMode(true);
	}

	/**
	 * Digit, '#', '*' and soft-key codes pass through unchanged so keyTrans can match them as
	 * characters; any other code goes through getGameAction. For example, 53 ('5') stays 53 and
	 * becomes KEY_FIRE, while a device arrow key becomes Canvas.UP and then KEY_UP.
	 */
	private int convertKey(int keyCode) {
		return ((keyCode < 48 || keyCode > 57) && Math.abs(keyCode) != Math
				.abs(LEFT_SOFT) && Math.abs(keyCode) != Math.abs(RIGHT_SOFT)
				&& keyCode != 35 && keyCode != 42) ? getGameAction(keyCode)
				: keyCode;
	}

	/**
	 * Draws 8 columns by screenDarkArg[1] rows of black squares. Each square's size starts from 0
	 * (direction -1) or from the cell size (direction 1), adds (order of the cell in the pattern
	 * minus progress) times the direction, and is clamped to 0..cell size. For example, with
	 * direction -1, pattern 0 and progress 10, row 2 gets size 8.
	 */
	private void drawScreenDark(Graphics g) {
		// Limits drawing to the 640x360 screen while the squares are drawn.
		g.setClip(0, 0, 640, 360);
		g.setColor(0);
		int size = 0;
		// 8列小方块均分画布，每块居中绘制
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < screenDarkArg[1]; j++) {

				switch (screenDarkArg[2]) {
				case -1:
					size = 0;
					break;
				case 1:
					size = screenDarkArg[0];
					break;
				}

				switch (screenDarkArg[3]) {
				case 0:
					// 上---->下
					size += (j - screenDarkArg[4]) * screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 1:
					// 下---->上
					size += (screenDarkArg[1] - j - screenDarkArg[4])
							* screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 2:
					// 左---->右
					size += (i - screenDarkArg[4]) * screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 3:
					// 右---->左
					size += (8 - i - screenDarkArg[4]) * screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 4:
					// 左上---->右下
					size += (((j + i) >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 5:
					// 右上---->左下
					size += (((8 - i + j) >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 6:
					// 左下---->右上
					size += (((screenDarkArg[1] + i - j) >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				case 7:
					// 右下---->左上
					size += (((8 - j + screenDarkArg[1] - i) >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (size < 0) {
						size = 0;
					} else if (size > screenDarkArg[0]) {
						size = screenDarkArg[0];
					}
					break;
				}
				// Centres the square in its cell. With size 40 in cell (2,1), this fills x 180, y
				// 100, size 40.
				g.fillRect(screenDarkArg[0] * i
						+ ((screenDarkArg[0] - size) >> 1), screenDarkArg[0] * j
						+ ((screenDarkArg[0] - size) >> 1), size, size);
			}
		}
		// Once progress passes 40, which takes 21 draws, isScreenDark is cleared; isDrawScreenDark
		// is left as it is.
		screenDarkArg[4] += 2;
		if (screenDarkArg[4] > 40) {
			isScreenDark = false;
		}
		// Widens the clip again so later drawing is not limited to the screen area.
		g.setClip(0, 0, 30000, 30000);
	}

	/**
	 * Creates the instance lazily and runs init only once, at creation.
	 */
	public static GameMain getInstance() {
		if (gm == null) {
			gm = new GameMain();
			gm.init();
		}
		return gm;
	}

	/**
	 * Edges are inclusive, so a width of 10 accepts 11 x positions. While no pointer is down (-1),
	 * this is false for any rectangle whose origin is not negative.
	 */
	public static boolean inRect(int x, int y, int width, int height) {
		return curPointerX - x >= 0 && curPointerX - x <= width
				&& curPointerY - y >= 0 && curPointerY - y <= height;
	}

	public static boolean inRect(int x, int y, int rect_x, int rect_y,
			int rect_width, int rect_height) {
		return x - rect_x >= 0 && x - rect_x <= rect_width && y - rect_y >= 0
				&& y - rect_y <= rect_height;
	}

	/*
	 * 检验短信状态是否异常
	 */
	private void init() {
		// Logo becomes the current screen here, and setCurS runs its init before the SMS check and
		// the record load below.
		Sms.config();
		this.setCurS(Logo.getInstance());
		if (Sms.smsCode()) {
			GameMain.isSmsReal = false;
		}
		World.loadRMS_sms();
	}

	private void initUi_5800() {
		ui5800 = S_Effect_Large.loadEffect_large("u/vk");
		ui5800.setPosition(320, 360);
	}

	/**
	 * True when any bit of k is set in key.
	 */
	public static boolean isKeyHold(int k) {

		return (key & k) != 0;
	}

	public static boolean isKeyHoldTwo(int keyCodeTwo) {
		// Prints a line on every call, including each keyFireDelay call.
		System.out.println("keyTwo"
				+ ((keyTwo & keyCodeTwo) != 0));
		return (keyTwo & keyCodeTwo) != 0;
	}

	/**
	 * Clears every bit of k once any of them is found, so a second call in the same frame returns
	 * false until a new key or touch event sets the bits again.
	 */
	public static boolean isKeyPressed(int k) {
		boolean flag = false;
		if (isKeyHold(k)) {
			key &= ~k;
			flag = true;
		}

		return flag;
	}

	public static boolean isKeyPressedTwo(int k) {
		boolean flag = false;
		if (isKeyHoldTwo(k)) {
			keyTwo &= ~k;
			flag = true;
		}
		return flag;
	}

	/**
	 * Adds bits from the P_KEY table and from the current screen's own touch mapping at the
	 * current pointer position.
	 */
	private void keyPointer() {
		if (curPointerX == -1 || curPointerY == -1) {
			return;
		}
		pointerPressed_check(P_KEY);
		// 返回相应的按键位
		key |= curS.pointerPressedNoKeyBoard(curPointerX, curPointerY);
	}

	private void keyPointerTwo() {
		if (curPointerXTwo == -1 || curPointerYTwo == -1) {
			return;
		}
		pointerPressed_checkTwo(P_KEY);
		// 返回相应的按键位
		keyTwo |= curS.pointerPressedNoKeyBoard(curPointerXTwo, curPointerYTwo);
	}

	/**
	 * Maps a game action or character code to a Data key bit; an unmatched code returns 0, so
	 * keyPressed then adds no bit.
	 */
	private static int keyTrans(int state) {
		switch (state) {
		case Canvas.UP:
		case '2':
			return Data.KEY_UP;

		case Canvas.DOWN:
		case '8':
			return Data.KEY_DOWN;

		case Canvas.LEFT:
		case '4':
			return Data.KEY_LEFT;
		case Canvas.RIGHT:
		case '6':
			return Data.KEY_RIGHT;

		case Canvas.FIRE:
		case '5':
			return Data.KEY_FIRE;

		case '7':
			return Data.KEY_NUM7;
		case '9':
			return Data.KEY_NUM9;
		case '1':
			return Data.KEY_NUM1;
		case '3':
			return Data.KEY_NUM3;
		case '0':
			return Data.KEY_NUM0;
		case '*':
			return Data.KEY_STAR;
		case '#':
			return Data.KEY_POUND;
		}

		if (Math.abs(state) == Math.abs(LEFT_SOFT))
			return Data.KEY_LEFT_SOFT;
		if (Math.abs(state) == Math.abs(RIGHT_SOFT)) {
			return Data.KEY_RIGHT_SOFT;
		}
		return 0;
	}

	/**
	 * Sets the bit of the first matching row only and stops there.
	 */
	private boolean pointerPressed_check(short[][] key) {
		for (byte i = 0; i < key.length; i++) {
			if (inRect(curPointerX, curPointerY, key[i][1], key[i][2], key[i][3],
					key[i][4])) {
				GameMain.key |= key[i][0];
				return true;
			}
		}
		return false;
	}

	private boolean pointerPressed_checkTwo(short[][] key) {
		for (byte i = 0; i < key.length; i++) {
			if (inRect(curPointerXTwo, curPointerYTwo, key[i][1], key[i][2],
					key[i][3], key[i][4])) {
				GameMain.keyTwo |= key[i][0];
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the bit of the first row that contains the pointer.
	 */
	private boolean pointerReleased_check(short[][] key) {
		for (byte i = 0; i < key.length; i++) {
			if (inRect(curPointerX, curPointerY, key[i][1], key[i][2], key[i][3],
					key[i][4])) {
				GameMain.key &= ~key[i][0];
				return true;
			}
		}
		return false;
	}

	private void render(Graphics g) {
		if (isPauseMenu) {
			if (isGame) {
				// While paused, a black screen with two centred lines replaces the current screen;
				// anchor 17 is HCENTER|TOP.
				Draw.fillRect(g, 0, 0, 0, 640, 360);
				Draw.drawString(g, "游戏暂停", 320, 180 - Data.FONT_SIZE_H, 17,
						0xffffff);
				Draw.drawString(g, "按任意键继续", 320, 180, 17, 0xffffff);
			}
		} else {
			this.curS.render(g);
			if (isScreenDark || isDrawScreenDark) {
				drawScreenDark(g);
			}
		}
	}

	public static void setSuperMode(boolean _superMode) {
		superMode = _superMode;
	}

	private void update() {
		if (isPauseMenu) {
			// 弹出的暂停
			// touch
			if (inRect(curPointerX, curPointerY, 0, 0, 640, 360)) {
				key = Data.KEY_FIRE;
			}
			if (key == 0) {
				return;
			}
			isPauseMenu = false;
			Menu_Role.isDraw = true;
			Play.freshBg();
			// 播放背景音乐
			Sound.setSound(Sound.nCurrentSoundIndex);
			// 清除所有操作输入
			key = 0;
		}
		timeCount++;
		// The old screen is freed before the queued one runs init and then update within this same
		// call.
		if (nextS != null) {
			if (null != this.curS) {
				this.curS.free();
				this.curS = null;
			}
			this.curS = nextS;
			nextS = null;
			this.curS.init();
		}
		this.curS.update();
	}

	/**
	 * keyPressed also calls this, so pressing a new key drops every bit that was held before,
	 * including touch bits.
	 */
	public void clean_key() {
		if (curPointerX != -1 && curPointerY != -1) {
			pointerReleased_check(P_KEY);
		}
		key = 0;
		curPointerX = -1;
		curPointerY = -1;
	}

	public void clean_keyTwo() {
		if (curPointerXTwo != -1 && curPointerYTwo != -1) {
			pointerReleased_check(P_KEY);
		}
		keyTwo = 0;
		curPointerXTwo = -1;
		curPointerYTwo = -1;
	}

	public void drawCmd(Graphics g, boolean turn) {
		// turn selects frames 17 and 19 or frames 15 and 16, drawn at the top-left and top-right
		// corners.
		if (turn) {
			ui5800.drawFrame(g, 17, 30, 60);
			ui5800.drawFrame(g, 19, 610, 60);
		} else {
			ui5800.drawFrame(g, 15, 30, 60);
			ui5800.drawFrame(g, 16, 610, 60);
		}
	}

	public void drawOther(Graphics g) {

	}

	public void drawPointerCmd(Graphics g) {
		if (ui5800 == null) {
			initUi_5800();
		}
		// Only the first held direction, checked in the order up, right, down, left, picks the pad
		// frame (1 to 4); frame 0 is drawn when none is held.
		if ((key & Data.KEY_UP) != 0) {
			ui5800.drawFrame(g, 1, 100, 260);
		} else if ((key & Data.KEY_RIGHT) != 0) {
			ui5800.drawFrame(g, 2, 100, 260);
		} else if ((key & Data.KEY_DOWN) != 0) {
			ui5800.drawFrame(g, 3, 100, 260);
		} else if ((key & Data.KEY_LEFT) != 0) {
			ui5800.drawFrame(g, 4, 100, 260);
		} else {
			ui5800.drawFrame(g, 0, 100, 260);
		}
		if ((key & Data.KEY_FIRE) != 0) {
			ui5800.drawFrame(g, 6, 520, 240);
		} else {
			ui5800.drawFrame(g, 5, 520, 240);
		}
		// shortcutInfo 快捷键的使用
		for (int i = 0; i < 4; i++) {
			// A shortcut slot whose third field is 0 uses frame 11+i; any other value uses frame
			// 7+i.
			if (HeroControl.shortcutInfo[i][2] == 0) {
				ui5800.drawFrame(g, 11 + i, 520, 240);
			} else {
				ui5800.drawFrame(g, 7 + i, 520, 240);
			}
		}
		// Frame 21 marks the button at (607,145) as unavailable when there is no second hero, a
		// fire or no-change flag is set, sp is below 200, or the current hero index is 5 or more;
		// otherwise paintXY draws it.
		if (HeroControl.currHeroIndex[1] == -1 || HeroControl.isEquipFire
				|| HeroControl.isCanNoChange || HeroControl.sp < 200
				|| HeroControl.currHeroIndex[0] >= 5) {
			ui5800.drawFrame(g, 21, 607, 145);
		} else {
			ui5800.paintXY(g, 607, 145, 0);
		}

	}

	public void drawPointerUpDown(Graphics g) {
		if (ui5800 == null) {
			initUi_5800();
		}
		ui5800.drawFrame(g, 23, 527, 55);
		ui5800.drawFrame(g, 24, 527, 305);
	}

	public void gameLoop() {
		long t1;

		while (isGame) {

			// While paused, the loop only checks the flag once a second and neither updates nor
			// paints.
			if (isPauseGame) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				continue;
			}

			long t = System.currentTimeMillis();

			update();
			update();

			repaint();
			serviceRepaints();

			if (superMode) {
				continue;
			}

			// For example, a 30 ms iteration sleeps 50 ms and adds 80 to runtime; a 120 ms
			// iteration does not sleep and adds 120.
			t1 = System.currentTimeMillis() - t;
			runtime += t1 > RUN_TIME ? t1 : RUN_TIME;

			if (t1 < RUN_TIME) {
				try {
					Thread.sleep(RUN_TIME - t1);
				} catch (Exception e) {
				}
			}

		}
	}

	public void gc() {
		System.gc();
		runtime = 0;
	}

	/**
	 * Does nothing while an SMS is being sent or while the SMS menu is open inside the right-soft
	 * menu; otherwise it pauses, shows the pause menu, mutes through Sound and clears both key
	 * masks so no key stays held.
	 */
	protected void hideNotify() {

		if (Sms.isSendMessage) {
			return;
		}

		if (Play.playState == Play.STATE_RIGHTSOFT_MENU) {
			if (Sms.getInstance().menuState != 0) {
				return;
			}
		}

		GameMain.isPauseGame = true;
		GameMain.isPauseMenu = true;
		Sound.hideSoundNotify();

		GameMain.key = 0;

		GameMain.keyTwo = 0;
	}

	/**
	 * Holding FIRE resets the count to 4. After release, the next four calls keep KEY_FIRE_DELAY_R
	 * set as the count drops 3, 2, 1, 0, and the fifth call clears it.
	 */
	public void keyFireDelay() {
		if (isKeyHold(Data.KEY_FIRE) || isKeyHoldTwo(Data.KEY_FIRE)) {
			// 如果一直按着则触发延时 直开鼠标左键触发取消
			keyFireDealyCount = KEY_FIRE_DELAY_MX;
		} else {
			if (keyFireDealyCount > 0) {
				keyFireDealyCount--;
				key |= Data.KEY_FIRE_DELAY_R;
			} else {
				key &= ~Data.KEY_FIRE_DELAY_R;
			}
		}
	}

	public void keyPointerOther() {

	}

	public void keyPressed(int keyCode) {

		clean_key();
		key |= keyTrans(convertKey(keyCode));
	}

	/**
	 * Clears only the bit of this key, so bits added by touches stay set.
	 */
	public void keyReleased(int keyCode) {
		key &= ~keyTrans(convertKey(keyCode));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pauses the app and opens the exit dialog instead of passing the event to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Midlet.s_midlet.pauseApp();
			Midlet.s_midlet.exitDialog();

		} else {
			super.onKeyDown(keyCode, event);
		}

		// Volume keys step soundLevel within SOUND_OFF..SOUND_MAX and reapply the current track,
		// but only while sound is enabled and the game is not paused.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && isPlaySound
				&& !isPauseGame) {

			if (Sound.soundLevel > Sound.SOUND_OFF) {
				Sound.soundLevel--;
				Sound.setSound(Sound.nCurrentSoundIndex);
			}

		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && isPlaySound
				&& (!isPauseGame)) {

			if (Sound.soundLevel < Sound.SOUND_MAX) {
				Sound.soundLevel++;
				Sound.setSound(Sound.nCurrentSoundIndex);
			}

		}
		// Returning true marks every key event as handled.
		return true;
	}

	protected void paint(Graphics g) {

		g.setFont(Data.FONT_SMALL);
		this.render(g);

	}

	public void platformRequest(String platformRequest) {
		// hideNotify runs only if the platform request returns without throwing, and any exception
		// is ignored.
		try {
			Midlet.s_midlet.platformRequest(platformRequest);
			this.hideNotify();
		} catch (Exception e) {
		}
	}

	/** 拖动的开始坐标 */
	int dragX, dragY;
	int tempDragX, tempDragY;

	/**
	 * Records the touch point as both the pointer and the drag start, then turns it into key bits.
	 */
	public void pointerPressed(int x, int y) {

		curPointerX = x;
		dragX = x;
		curPointerY = y;
		dragY = y;
		keyPointer();
	}

	protected void pointerPressedTwo(int x, int y) {
		curPointerXTwo = x;
		curPointerYTwo = y;
		this.keyPointerTwo();
	}

	/**
	 * The release coordinates are ignored; clean_key uses the position recorded at the press.
	 */
	public void pointerReleased(int x_position, int y) {
		this.clean_key();
	}

	protected void pointerReleasedTwo(int x, int y) {
		this.clean_keyTwo();
	}

	public boolean pointerReleased_checkTwo(short[][] key) {
		for (byte i = 0; i < key.length; i++) {
			if (inRect(curPointerXTwo, curPointerYTwo, key[i][1], key[i][2],
					key[i][3], key[i][4])) {
				GameMain.keyTwo &= ~key[i][0];
				return true;
			}
		}
		return false;
	}

	public void quit() {
		Midlet.s_midlet.exitDialog();
	}

	/**
	 * Runs until isGame turns false, then destroys the MIDlet and clears its static reference.
	 */
	public void run() {

		gameLoop();
		Midlet.s_midlet.destroyApp(true);
		Midlet.s_midlet = null;
	}

	/**
	 * Switches at once and runs init, unlike stateChange, and does not free the previous screen.
	 */
	public void setCurS(Screen s) {

		curS = s;
		curS.init();
	}

	public void setScreenDark(int arg) {
		// Cells are 80 pixels, and the row count is 359/80+1 = 5, so the five rows cover 400
		// pixels of the 360-pixel height.
		screenDarkArg[0] = 80;
		screenDarkArg[1] = (359 / screenDarkArg[0]) + 1;
		screenDarkArg[2] = arg;
		screenDarkArg[3] = Tools.getRandom(0, 7);
		screenDarkArg[4] = 0;
		isScreenDark = true;
		// With -1, isDrawScreenDark keeps render drawing after isScreenDark clears, and progress
		// keeps climbing until every square fills its cell, so the screen stays dark; with 1,
		// drawing stops once progress passes 40.
		if (screenDarkArg[2] == -1) {
			isDrawScreenDark = true;
		} else {
			isDrawScreenDark = false;
		}
	}

	protected void showNotify() {
		// Leaves isPauseMenu set, so the pause menu stays up until update sees a key or touch.
		GameMain.isPauseGame = false;

		GameMain.key = 0;
		GameMain.keyTwo = 0;

	}

	/**
	 * The swap is deferred to the next update; clearing key stops input meant for the old screen
	 * from reaching the new one.
	 */
	public void stateChange(Screen nextStateSprite) {
		nextS = nextStateSprite;
		key = 0;
	}

}
