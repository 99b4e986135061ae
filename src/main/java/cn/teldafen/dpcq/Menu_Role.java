/*
 * Runs the in-game role menu and several overlays that share its cursor state. It is a singleton
 * whose update() reads keys and render() draws, both dispatching on menuState, while menuState1
 * picks the step or popup inside a screen. Screens keep their cursors in the shared point fields
 * and their current list in arg, length and start. menuStateChange, menuUpdate and the update*
 * methods rebuild these before the matching key and draw methods index into them. Besides the menu
 * it handles a script shop, a world-map place list, a scrolling title text, the loading screen and
 * item, frame and scrollbar drawing helpers. getInstance must run first, since init loads the
 * sprite sets and help data the draw code uses.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

/**
 * Final with a private constructor, so instances come only from getInstance. Most state is per
 * instance, while the sprite sets, help text and a few flags are static.
 */
public final class Menu_Role {

	// instance
	private static Menu_Role instance;

	// help string 帮助菜单文本
	public static short[][] Help;

	/**
	 * Screen ids stored in menuState. keyMainMenu opens screen point0 + 1, so main menu entry 0
	 * leads to MENU_STATE and entry 6 to MENU_SYSTEM.
	 */
	public static final byte MENU_MAIN = 0;
	public static final byte MENU_STATE = 1;
	public static final byte MENU_MAKE_MEDICINE = 2;
	public static final byte MENU_D_FIRE = 3;
	public static final byte MENU_SKILL = 4;
	public static final byte MENU_TASK = 5;
	public static final byte MENU_SHOP = 6;
	public static final byte MENU_SYSTEM = 7;

	public static final byte MENU_MAP = 10;

	/**
	 * Steps of the right soft menu. stateChange_rightsoftMenu switches on the same numbers written
	 * as literals: 1 to 4 reset point2 and 5 opens the SMS shop.
	 */
	private static final byte M_MAIN = 0;
	private static final byte M_RMS = 1;
	private static final byte M_MUSIC = 2;
	private static final byte M_HELP = 3;
	private static final byte M_EXIT = 4;
	private static final byte M_SMS_SHOP = 5;
	private static final byte[] rightsoftMenuInfo = { M_SMS_SHOP, M_RMS, M_MUSIC, M_HELP, M_EXIT };

	/**
	 * Redraw request, which this class only ever sets to true. update sets it on any key, and
	 * several screens set it on every update tick because they animate.
	 */
	public static boolean isDraw = true;
	/**
	 * Set whenever this menu opens an SMS shop page; nothing in this class clears it.
	 */
	public static boolean noKeyboard = false;
	/**
	 * True from setTitles until freeTitles.
	 */
	public static boolean isDrawTitles = false;

	/**
	 * menuState holds the MENU_* screen and menuState1 the step within it, 0 being the screen's
	 * base list and higher values its popups. menuMoveX is the slide offset of the highlighted
	 * main entry.
	 */
	public int menuState;
	public int menuState1;
	public int menuMoveX;
	/**
	 * General cursors whose meaning depends on the screen. In the menu shop, point1 is the tab,
	 * point2 the visible row, point3 the column, point4 the option list and point5 the option.
	 * point6 is the count, point7 the price, point8 the dialog outcome and point9 the shortcut
	 * slot. point0 is the main menu entry and is not reset by menuStateChange.
	 */
	public int point0;
	private int point1;
	private int point2;
	private int point3;
	private int point4;
	private int point5;
	private int point6;
	private int point7;
	private int point8;
	private int point9;

	/**
	 * arg is the current index list built by updateTask, updateSkill or updateWorldMap, but the
	 * shop also points it at the selected bag record (kind, id, count). length is the list size
	 * and start the first visible row.
	 */
	private short[] arg;
	private int length = 0;
	private int start = 0;

	/**
	 * In the menu shop, pointArg1 and pointArg2 hold the kind and id of the item under the cursor,
	 * written by drawMenuShop. On the world map they hold the view offset.
	 */
	private int pointArg1;
	private int pointArg2;
	private int pointArg3;
	private int pointArg4;
	private int pointArg5;

	/**
	 * Sprite sets shared by all screens. init loads uiTile, itemPic and s_shop, and freeMass drops
	 * effect_head.
	 */
	public static S_Effect_Large uiTile;
	public static S_Effect_Large effect_head;
	public static S_Effect_Large taskTile;
	public static S_Effect itemPic;
	public static S_Effect s_shop;

	/**
	 * Glyph index sequences grouped by screen and drawn with Draw.drawFonts. The first index picks
	 * the group and the second the text; for example, WORD_INFO[8][7] is the label shared by the
	 * buy option and the buy count box, and WORD_INFO[12][row] is a recipe row name.
	 */
	public static final short[][][] WORD_INFO = {
			{ { 99, 100 }, { 113, 55, 64, 65 }, { 101, 102 }, { 110, 111, 99, 100, 112 }, { 110 }, { 111 },
					{ 110, 111, 103, 67, 25, 26, 112 }, { 112, 112, 112 } },
			{ { 39, 36 }, { 96, 38 }, { 54, 55 }, { 57, 58 }, { 179, 18 }, { 59, 60 }, { 46, 47 }, { 214, 54 },
					{ 179, 180 }, { 179, 181 }, { 182, 179, 181 }, { 179, 6 }, { 179, 183 }, { 179, 184 },
					{ 179, 185 }, { 187, 178 }, { 188, 178 }, { 189, 178 }, { 190, 178 }, { 191, 178 }, { 192, 178 },
					{ 193, 178 }, { 194, 178 }, { 195, 178 }, { 186, 164, 181 }, { 187, 89 }, { 188, 89 }, { 189, 89 },
					{ 190, 89 }, { 191, 89 }, { 192, 89 }, { 193, 89 }, { 194, 89 }, { 195, 89 },
					{ 219, 40, 39, 36, 220, 221 }, { 110, 111, 222, 223, 112 }, { 218 }, { 14 } },
			{ { 43, 17 }, { 44, 45 }, { 46, 47 }, { 48, 49 }, { 50, 51 }, { 52, 47 }, { 53, 17 }, { 15, 16 },
					{ 54, 55 }, { 56, 54 }, { 57, 58 }, { 59, 60 }, { 63, 62 }, { 61, 62 }, { 52, 62 }, { 53, 62 },
					{ 15, 16 } },
			{ { 64, 65 }, { 66, 14 }, { 67, 68 }, { 41, 55 }, { 69, 70 }, { 64, 65, 71, 58, 30 }, { 42, 38, 24, 14 },
					{ 72, 73 }, { 74, 75 }, { 76, 77, 24, 14 }, { 66, 14, 37, 38 }, { 78, 43 }, { 79 }, { 80, 81 },
					{ 39, 36 }, { 2, 3 } },
			{ { 66, 14 }, { 64, 65 }, { 215, 216, 4, 5, 217, 41 } },
			{ { 209, 210, 8, 9 }, { 211, 210, 8, 9 } },
			{ { 104, 105, 12, 13 }, { 212, 213 } },
			{ { 162, 163, 226, 212 }, { 227, 6, 155, 61 }, { 197, 89, 196, 230 }, { 228, 229, 19, 20 },
					{ 99, 100 }, { 64, 65 }, { 101, 102 }, { 103, 67 } },
			{ { 64, 65 }, { 66, 14 }, { 67, 68 }, { 41, 55 }, { 69, 70 }, { 64, 65, 71, 58, 30 },
					{ 42, 38, 24, 14 }, { 72, 73 }, { 74, 75 }, { 76, 77, 24, 14 }, { 66, 14, 37, 38 }, { 78, 43 },
					{ 79 }, { 80, 81 }, { 39, 36 }, { 2, 3 }, { 96, 38 } },
			{ { 114, 115, 25, 26 }, { 116, 117, 99, 100 }, { 118, 25, 26 }, { 116, 117, 99, 100, 112 },
					{ 119, 120 } },
			{ { 97, 98, 10, 11 }, { 99, 100 }, { 64, 65 }, { 101, 102 }, { 103, 67 }, { 104, 105, 12, 13 },
					{ 106, 107, 108, 109 }, { 101, 102 }, { 110, 111, 99, 100, 112 }, { 110 }, { 111 },
					{ 113, 55, 64, 65 }, { 110, 111, 103, 67, 25, 26, 112 } },
			{ { 198 }, { 208 }, { 199 }, { 200 }, { 201 }, { 202 }, { 203 }, { 204 }, { 205 }, { 206 }, { 207 } },
			{ { 197, 89, 196, 164 }, { 187, 89, 196, 164 }, { 188, 89, 196, 164 }, { 189, 89, 196, 164 },
					{ 190, 89, 196, 164 }, { 191, 89, 196, 164 }, { 192, 89, 196, 164 }, { 193, 89, 196, 164 },
					{ 194, 89, 196, 164 }, { 195, 89, 196, 164 } },
			{ { 119, 120 } }, { { 82, 83 }, { 84, 85 }, { 86, 87 }, { 88, 89 }, { 90, 136 } },
			{ { 39, 36 }, { 92, 93 }, { 94, 95 }, { 2, 3 }, { 96, 38 }, { 71, 58, 30 }, { 67, 68 } },
			{ { 39, 36, 40, 41 }, { 39, 36, 37, 38 }, { 80, 81, 41, 55 }, { 92, 93, 37, 38 } },
			{ { 97, 98, 10, 11 }, { 99, 100 }, { 64, 65 }, { 101, 102 }, { 103, 67 }, { 104, 105, 12, 13 },
					{ 106, 107, 108, 109 }, { 101, 102 }, { 110, 111, 99, 100, 112 }, { 110 }, { 111 },
					{ 113, 55, 64, 65 }, { 110, 111, 103, 67, 25, 26, 112 } },
			{ { 114, 115, 25, 26 }, { 116, 117, 99, 100 }, { 118, 25, 26 }, { 116, 117, 99, 100, 112 },
					{ 119, 120 } },
			{ new short[0], { 121, 122, 123, 124 }, { 125, 126, 127 }, { 128, 129, 130, 131 },
					{ 134, 134, 137, 109 } } };

	/**
	 * Option lists for the shop popup, selected by point4. Each value is both the WORD_INFO[8]
	 * label index and the action keyMenuShop runs: 0 opens the shortcut picker, 2 the sell count,
	 * 7 the buy count, 11 closes the popup and 16 uses the item. The shop tab uses row 1; the bag
	 * tab uses row 2 or 4 for usable medicine and row 3 otherwise.
	 */
	private static final byte[][] MENU_EQUIP_OPTION = { { 16, 11 }, { 7, 11 }, { 16, 2, 11 }, { 2, 11 },
			{ 16, 2, 11 } };

	// 颜色
	private static final int[][] color = { { 6629906, 9000244, 12424296, 14794634, 15914139 }, // 0
			{ 2165765, 2889999, 4008735, 4732969, 5127726 }, // 1
			{ 987146, 1318687, 1783613, 2115154, 2313820 }, // 2
			{ 6316906, 9339775, 11246738, 13024168 }, // 3
			{ 1, 0, 7034414, 0 }, // 4
			{ 2, 0, 7034414, 0 }, // 5
			{ 0, 11510399, 7034414, 0, 2889999, 4008735, 4732969, 5127726 }, // 6
			{ 14, 16777215, 15914139, 0 }, // 7
			{ 8939581, 13742458, 16777215 }, // 8
			{ 3823706, 6651771, 14931887 }, // 9
			{ 6621456, 15642240, 14507264, 11278080, 6621456 }, // 10
			{ 6621456, 16706433, 16635651, 14507264, 6621456 }, // 11
			{ 80480, 8437998, 32989, 89249, 80480 }, // 12
			{ 3, 0, 7034414, 0 }, // 13
			{ 5579535, 7683613, 9129767, 9129767, 9852972 }, // 14
			{ 20, 0, 7034414, 0 }, // 15
			{ 20, 0, 7034414, 0 }, // 16
			{ 20, 0, 8158332, 0 }, // 17
			{ 269110, 402499, 602712, 736101, 802924 }, // 18
			{ 24, 0, 0, 0 }, // 19
			{ 13277014, 11224610, 8468579, 4926052, 13277014 }, // 20
			{ 7680013, 9914628, 12083200, 13859584, 15111170 }, // 21
			{ 21, 0, 8158332, 0 }, // 22
			{ 18, 0, 8158332, 0 }, // 23
			{ 0, 0, 0, 0, 0 }, // 24
			{ 24, 0, 8158332, 0 }, // 25
			{ 25, 0, 8158332, 0 }, // 26
	};

	public final String[] HELP1 = { "<操作", "说明>", "", "方向键", "上下左右", "控制方向", "", "右下大图标", "攻击",
			"触摸任意区域", "对话", "", "右下4小图标", "使用技能", "0变身", "", "左软键", "确定", "右软键", "返回" };

	/**
	 * Blink counter advanced by every type 0 or type 1 drawChooseBox call.
	 */
	private int chooseBoxFrame = 0;
	/**
	 * Hero sprite animation counter. The sprite is drawn at frame roleFrameIndex2 / 3, so values 0
	 * to 9 give frames 0 to 3. drawMenuShop reuses it as a 0 to 5 cycle for the arrow nudge.
	 */
	private int roleFrameIndex2 = 0;

	private boolean freshDrawEquip = false;

	public int[][][] rectChange = { { { 43, 180, 72, 25 } }, { { 54, 204, 24, 28 }, { 90, 208, 33, 17 } },
			{ { 36, 206, 23, 33 }, { 73, 205, 23, 33 }, { 86, 226, 28, 20 } },
			{ { 46, 231, 38, 43 }, { 89, 247, 32, 20 } }, { { 38, 271, 74, 19 } } };
	/**
	 * Stat indexes passed to hero.getInfo for the six stat boxes of the state screen, read in row
	 * order as heroProOrder[row * 3 + column].
	 */
	public int[] heroProOrder = { 8, 10, 9, 11, 2, 7 };

	/**
	 * Tick counter of the refining marker: every 5th tick re-rolls fireStep and every 20th
	 * reverses the direction.
	 */
	int tempCount;

	/**
	 * Marker position on the refining bar, held between 260 and 380 with the bar centred on 320.
	 * fireStep is its move per tick and isPlus its direction.
	 */
	int fireX = 255;
	int fireStep = 4;
	boolean isPlus = true;

	public boolean isSmsMoney = false;
	/**
	 * Set by setShop and setView. In keyShop, a shopType of 0 multiplies prices by 20 and is the
	 * only type whose purchase is carried out.
	 */
	private int shopType;
	private int shopIndex;

	public int[][][] menuRectInfo = { { { 15, 60, 87, 88 }, { 105, 60, 120, 88 }, { 15, 151, 209, 23 }, { 15, 177, 209, 116 } }, { { 15, 60, 104, 106 }, { 123, 60, 104, 106 }, { 15, 172, 209, 59 },{ 15, 234, 209, 54 } }, { { 15, 60,209, 118 }, { 15, 184, 209, 106 } }, { { 15, 60, 209, 129 }, { 15, 196,209, 93 } }, { { 15, 60, 209,141 }, { 15, 209, 209, 80 } } ,{ { 15, 60, 209,149 }, { 15, 216, 209, 72 } }};

	/**
	 * Arrival point on scene 62 for each region, chosen in keyMenuState from the scene the hero is
	 * in when flying.
	 */
	private int[][] worldMapXY = { { 428, 289 }, { 326, 220 }, { 328, 129 }, { 298, 72 }, { 217, 201 },
			{ 362, 108 }, { 397, 176 }, { 245, 87 }, { 259, 188 } };
	/**
	 * worldMapInfo0 aliases World.worldMapInfo once updateWorldMap has run. worldMapTipInfo holds
	 * rows of four shorts, and a row counts as free while its first value is -1.
	 */
	private short[][] worldMapInfo0;
	private short[][] worldMapInfo1;
	private short[][] worldMapTipInfo;

	/**
	 * Reveal animation for setView and keyView. viewState has one step counter per entry,
	 * viewTempIndex is the entry being advanced and viewStateCounter counts the ticks since its
	 * last step.
	 */
	public int viewStateCounter;
	public int viewTempIndex;
	public int[] viewState = new int[5];

	Image reImage;

	/**
	 * Starts with five tip rows, all marked free.
	 */
	private Menu_Role() {
		worldMapTipInfo = new short[5][4];
		for (int i = 0; i < worldMapTipInfo.length; i++) {
			worldMapTipInfo[i][0] = -1;
		}
	}

	/**
	 * Lazily creates the instance and runs init only on that first call. Later calls return the
	 * same object without reloading anything.
	 */
	public static Menu_Role getInstance() {
		if (instance == null) {
			instance = new Menu_Role();
			instance.init();
		}
		return instance;
	}

	//---------------------------------------------------------------------------------------------------------------
	public void init() {
		// Loads the shared resources, then resets the menu to the main screen. The loading images
		// are created only while loadingImg1 is null, so a second init keeps the ones it already
		// has.
		loadHelp();
		isDraw = true;
		uiTile = S_Effect_Large.loadEffect_large("u/ut");
		itemPic = S_Effect.loadEffect("u/p");
		s_shop = S_Effect.loadEffect("u/sShop");
		World.getInstance().loadNumImg();
		menu_role_init();
		if (loadingImg1 == null) {
			loadingImg1 = Tools.createImage("u/loading1");
			loadingImg2 = Tools.createImage("u/loading2");
		}
	}

	/**
	 * menu state change
	 * 
	 * @param state
	 */
	public void menuStateChange(int state) {
		// Moves to another screen. Resetting menuState1, point1 to point5 and start makes the new
		// screen open on its first entry. point0 is kept, so the main menu returns to the entry
		// that was opened.
		menuState = (byte) state;
		roleFrameIndex2 = 0;
		menuState1 = 0;
		point1 = 0;
		point2 = 0;
		point3 = 0;
		point4 = 0;
		point5 = 0;
		start = 0;

		switch (state) {
		case MENU_MAIN:
			Play.freshBg();
			menuMoveX = 0;
			break;
		case MENU_D_FIRE:
			if (HeroControl.currHeroIndex[1] == 4) {
				start = 1;
			}
			// Puts the cursor on the fire in use. currHeroIndex[1] holds the fire slot + 1, so 3
			// selects slot 2, and 0 selects slot 0.
			point1 = HeroControl.currHeroIndex[1] > 0 ? HeroControl.currHeroIndex[1] - 1 : 0;
			break;
		case MENU_SKILL:
			// Screens with lists rebuild arg and length here, before their key and draw methods
			// index into them.
			updateSkill();
			break;
			
		case MENU_TASK:
			updateTask(0);
			break;
		case MENU_SHOP:
			updateMenuShop();
			break;
		default:
			break;
		}

		isDraw = true;
	}

	/**
	 * Resets every cursor, point0 included, and requests a redraw.
	 */
	public void setMenu() {
		menu_role_init();
		isDraw = true;
	}

	/**
	 * Rebuilds the list of the given screen without touching the cursors, so data changed while
	 * the screen is open shows up.
	 */
	public void menuUpdate(int state) {
		switch (state) {
		case MENU_SKILL:
			updateSkill();
			break;
		case MENU_TASK:
			updateTask(0);
			break;
		case MENU_SHOP:
			updateMenuShop();
			break;
		default:
			break;
		}

	}

	
	/*--------------------------------------------------------------------------------------------------------------*/

	public void update() {
		// A non-zero GameMain.key forces a redraw; the screens that set isDraw below redraw on
		// every tick.
		if (GameMain.key != 0) {
			isDraw = true;
		}

		switch (menuState) {
		case MENU_MAIN:
			keyMainMenu();
			break;
		case MENU_STATE:
			keyMenuState();
			break;
		case MENU_MAKE_MEDICINE:
			isDraw = true;
			keyMakeMedicine();
			break;
		case MENU_D_FIRE:
			isDraw = true;
			keyD_Fire();
			break;
		case MENU_SKILL:
			isDraw = true;
			keySkill();
			break;
		case MENU_TASK:
			keyTask();
			break;
		case MENU_SHOP:
			isDraw = true;
			keyMenuShop();
			break;
		case MENU_SYSTEM:
			isDraw = true;
			keySystem();
			break;
		}
	}

	/**
	 * Draws the screen in menuState; an id with no case, such as MENU_MAP, draws nothing.
	 */
	public void render(Graphics g) {
		switch (menuState) {
		case MENU_MAIN:
			drawMenuMain(g, point0);
			break;
		case MENU_STATE:
			drawHeroState(g);
			break;
		case MENU_MAKE_MEDICINE:
			drawMakeMedicine(g);
			break;
		case MENU_D_FIRE:
			drawDifFire(g);
			break;
		case MENU_SKILL:
			drawSkill(g);
			break;
		case MENU_TASK:
			drawTask(g);
			break;
		case MENU_SHOP:
			drawMenuShop(g);
			break;
		case MENU_SYSTEM:
			drawSystem(g);
			break;
		default:
			break;
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------
	
	/**
	 * help
	 */
	public void loadHelp() {
		// Reads only while Help is null. If reading throws, the trace is printed, Help stays null
		// and the next call tries again.
		if (Help == null) {
			DataInputStream data = new DataInputStream(Util.getInputStream("s/h.hy"));
			try {
				Help = Tools.read(data, Help);
				data.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Full reset to the main screen, point0 included, unlike menuStateChange. setShop and setView
	 * use it to start with zeroed cursors.
	 */
	public void menu_role_init() {
		menuState = MENU_MAIN;
		menuState1 = 0;
		menuMoveX = 0;
		point0 = 0;
		point1 = 0;
		point2 = 0;
		point3 = 0;
		point4 = 0;
		point5 = 0;
	}

	public void initRightsoftMenu() {
		menuState = 0;
		point1 = 0;
		point2 = 0;
		point3 = 0;
	}

	private void stateChange_rightsoftMenu(int menuState) {
		this.menuState = menuState;
		switch (menuState) {
		case 1:
		case 2:
		case 3:
		case 4:
			point2 = 0;
			break;
		case 5:
			Sms.getInstance().setSmsShop(Sms.smsArrayShop, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands every key to the SMS shop; once keySmsShop returns false, the game goes back to the
	 * scene.
	 */
	public void keyRightsoftMenu() {
		isDraw = true;
		if (!Sms.getInstance().keySmsShop()) {
			Play.getInstance().stateChange(Play.STATE_SCENE);
		}
	}

	public void drawRightsoftMenu(Graphics g) {
		Sms.getInstance().drawSmsShop(g);
	}

	/**
	 * Main menu keys. menuMoveX grows by 11 per tick until it is at least 46 (0, 11, 22, 33, 44,
	 * 55), sliding the highlight in; each cursor move restarts the slide and refreshes the
	 * background. While a dialog is up, only key 12304 is handled, and it closes the dialog.
	 */
	private void keyMainMenu() {
		if (menuMoveX < 46) {
			menuMoveX += 11;
			isDraw = true;
		}
		if (Play.isDrawDialog) {
			if (GameMain.isKeyPressed(12304)) {
				Play.isDrawDialog = false;
				Play.freshBg();
			}
		} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
			// Decrements with wrap: from entry 0 the cursor goes to entry 6.
			point0 = --point0 >= 0 ? point0 : 6;
			menuMoveX = 0;
			Play.freshBg();
		} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
			point0 = ++point0 > 6 ? 0 : point0;
			menuMoveX = 0;
			Play.freshBg();
		} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
			Play.getInstance().stateChange(Play.STATE_SCENE);
		} else if (GameMain.isKeyPressed(4112)) {
			// Entries 1 and 2 are refused with a dialog unless Play.isNight is set; any other
			// entry n opens screen n + 1.
			if ((point0 == 1 || point0 == 2) && !Play.isNight) {
				Dialog.getInstance().setDialog(5, "此功能尚未开启".toCharArray());
			} else {
				menuStateChange(point0 + 1);
			}
		}
	}

	/**
	 * Fire selection. Step 0 moves point1 over four fire slots with wrap, and key 4112 opens step
	 * 1. Step 1 is a two-option confirm in which key 12 toggles point2, and point2 0 applies the
	 * choice.
	 */
	private void keyD_Fire() {
		switch (menuState1) {
		case 0:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuStateChange(MENU_MAIN);
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point1 = ++point1 <= 3 ? point1 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				point1 = --point1 < 0 ? 3 : point1;
			} else if (GameMain.isKeyPressed(4112)) {
				point2 = 0;
				menuState1 = 1;
			}
			break;
		case 1:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					point2 = 0;
					menuState1 = 0;
				}
			} else if (GameMain.isKeyPressed(4112)) {

				if (point2 == 0) {
					// Slots 0 to 2 need heroDFireLearnInfo of at least their slot number; slot 3
					// needs Sms.smsRms[6] below 0 instead. For example, a learn value of 1 allows
					// slots 0 and 1 only.
					if ((HeroControl.heroDFireLearnInfo >= point1 || point1 == 3)
							&& (point1 != 3 || Sms.smsRms[6] < 0)) {
						// The hero cells are rebuilt only when the fire actually changes, and the
						// fire cells only while a fire is equipped; the success dialog shows
						// either way.
						if (HeroControl.currHeroIndex[1] != point1 + 1) {
							HeroControl.currHeroIndex[1] = point1 + 1;
							HeroControl.hero.resetCell();
							if (HeroControl.isEquipFire) {
								HeroControl.hero.changeFireCell();
							}
						}
						Dialog.getInstance().setDialog(5, "使用成功".toCharArray());

					} else {
						if (HeroControl.currHeroIndex[1] != point1 + 1) {
							Dialog.getInstance().setDialog(5, "未获得".toCharArray());
						}
					}
					// Leaves step 1 active behind the dialog. Closing it with key 12304 returns to
					// step 0 with point2 cleared.
					break;
				} else {
					point2 = 0;
					menuState1 = 0;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
			} else if (GameMain.isKeyPressed(12)) {
				point2 = point2 == 0 ? 1 : 0;
			}
			break;
		}
	}

	/**
	 * Hero state screen. point1 toggles between the weapon upgrade (0) and flying to the world map
	 * (1); each is refused with a dialog when its condition fails.
	 */
	private void keyMenuState() {
		switch (menuState1) {
		case 0:
			isDraw = true;
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
				}
			} else if (GameMain.isKeyPressed(12)) {
				point1 = point1 != 1 ? 1 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuStateChange(MENU_MAIN);
			} else if (GameMain.isKeyPressed(4112)) {
				// The upgrade is refused once the weapon level heroEquip[0][3] passes 8, so 9 is
				// the highest level reached through this menu.
				if (point1 == 0 && HeroControl.heroEquip[0][3] > 8) {
					Dialog.getInstance().setDialog(5, "玄重尺已达最高级别".toCharArray());
				} else if (point1 == 1 && HeroControl.lv < 36) {
					Dialog.getInstance().setDialog(5, "实力未达到斗王".toCharArray());
				} else if ((point1 == 1) && (HeroControl.isCanNoFLY)) {
					Dialog.getInstance().setDialog(5, "此时不能使用".toCharArray());
				} else if (point1 == 1) {
					// Scenes up to 14, and scene 37, use arrival point 0; other scenes are grouped
					// into regions 1 to 8. For example, scene 30 gives point 2 at (328, 129). A
					// scene above 14 that is in none of the groups leaves World.initX and initY as
					// they were. The target is always scene 62.
					if (World.initScene > 14 && World.initScene != 37) {
						if ((World.initScene >= 15 && World.initScene <= 26)
								|| (World.initScene >= 48 && World.initScene <= 54)) {
							World.initX = worldMapXY[1][0];
							World.initY = worldMapXY[1][1];
						} else if ((World.initScene >= 28 && World.initScene <= 36) || World.initScene == 77) {
							World.initX = worldMapXY[2][0];
							World.initY = worldMapXY[2][1];
						} else if ((World.initScene >= 40 && World.initScene <= 47)) {
							World.initX = worldMapXY[3][0];
							World.initY = worldMapXY[3][1];
						} else if (World.initScene == 55 || World.initScene == 27) {
							World.initX = worldMapXY[4][0];
							World.initY = worldMapXY[4][1];
						}

						else if (World.initScene == 38 || World.initScene == 39 || World.initScene == 56
								|| World.initScene == 57) {
							World.initX = worldMapXY[5][0];
							World.initY = worldMapXY[5][1];
						} else if (World.initScene >= 78 && World.initScene <= 82) {
							World.initX = worldMapXY[6][0];
							World.initY = worldMapXY[6][1];
						} else if ((World.initScene >= 64 && World.initScene <= 76) || World.initScene == 84) {
							World.initX = worldMapXY[7][0];
							World.initY = worldMapXY[7][1];
						} else if (World.initScene == 83) {
							World.initX = worldMapXY[8][0];
							World.initY = worldMapXY[8][1];
						}
					} else {
						World.initX = worldMapXY[0][0];
						World.initY = worldMapXY[0][1];
					}
					World.initScene = 62;
					Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
				} else {
					// Opens the upgrade popup as step 1.
					menuState1 = point1 + 1;
					break;
				}
			}
			break;
		case 1:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
				}

			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
				break;
			} else if (GameMain.isKeyPressed(4112)) {
				// Upgrading from level L needs L + 1 of the first ITEM_OTHER item: at level 2 it
				// takes 3 and moves to level 3. Stats are refreshed with getInfo before returning
				// to step 0.
				if (HeroControl.getInstance().checkItem(Item.ITEM_OTHER, 0, HeroControl.heroEquip[0][3] + 1)) {
					HeroControl.getInstance().deleteNormalItem(Item.ITEM_OTHER, 0, HeroControl.heroEquip[0][3] + 1);
					HeroControl.heroEquip[0][3]++;
					Dialog.getInstance().setDialog(5, "强化成功".toCharArray());
					HeroControl.hero.getInfo();
					menuState1 = 0;
					break;
				} else {
					Dialog.getInstance().setDialog(5, "炎星石不足".toCharArray());
				}
			}
			break;
		case 2:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
			}
			break;
		}
	}

	/**
	 * Skill screen. point1 picks one of four skills, whose id is arg[point1]. In step 0, key 4112
	 * with point2 at 0 spends one point from heroSkillLv[4] to raise the skill, capped at level 5.
	 * Step 2 assigns the skill to shortcut slot point3.
	 */
	private void keySkill() {
		switch (menuState1) {
		case 0:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuStateChange(MENU_MAIN);
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				point1 = ++point1 <= 3 ? point1 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point1 = --point1 < 0 ? 3 : point1;
			} else if (GameMain.isKeyPressed(4112)) {
				point3 = 0;
				// menuState1 is set first so a popup opens when point2 is not 0; each point2 0
				// branch below puts it back to 0.
				menuState1 = point2 + 1;

				if (point2 == 0 && HeroControl.heroSkillLv[arg[point1]] >= 5) {
					Dialog.getInstance().setDialog(5, "该技能已满级".toCharArray());
					menuState1 = 0;
					break;
				} else if (point2 == 0 && HeroControl.heroSkillLv[4] > 0) {
					HeroControl.heroSkillLv[4]--;
					HeroControl.heroSkillLv[arg[point1]]++;
					HeroControl.hero.getInfo();
					Dialog.getInstance().setDialog(5, "技能升级成功".toCharArray());
					menuState1 = 0;
					break;
				} else if (point2 == 0 && HeroControl.heroSkillLv[4] <= 0) {
					Dialog.getInstance().setDialog(5, "技能点数不足，请炼制焚血散".toCharArray());
					menuState1 = 0;
					break;
				}

			}
			break;
		case 2:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
				}
			}

			else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point3 = ++point3 <= 3 ? point3 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				point3 = --point3 >= 0 ? point3 : 3;
			} else if (GameMain.isKeyPressed(4112)) {
				// Slots 0 to 3 wrap with left and right. The step stays open after assigning, so
				// several slots can be set.
				HeroControl.getInstance().setShortcut(point3, Item.ITEM_SKILL, arg[point1]);
				Dialog.getInstance().setDialog(5, "设置成功！".toCharArray());

			}
			break;
		}
	}

	/**
	 * Task list with five visible rows. point1 is the row on screen and start the first task
	 * shown, so the selected task is arg[start + point1].
	 */
	private void keyTask() {
		if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
			menuStateChange(MENU_MAIN);
		} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
			// Scrolls only when the cursor is on row 4 and tasks remain below: with length 7 and
			// the cursor on row 4, start goes 0, 1, 2 and then stays. The cursor moves down only
			// while it is before the last task and is held at row 4; with length 3 it stops at row
			// 2.
			start = point1 == 4 && start < (length - 5) ? start + 1 : start;
			point1 = point1 < length - 1 && ++point1 > 4 ? 4 : point1;
		} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
			// Scrolls up when the cursor is already on row 0; the cursor itself stops at 0.
			start = point1 == 0 && start > 0 ? start - 1 : start;
			point1 = --point1 < 0 ? 0 : point1;
		} else if (GameMain.isKeyPressed(3)) {
			point2 = point2 == 1 ? 0 : 1;
			point1 = 0;
			start = 0;
			updateTask(point2);
		}
	}

	private Image loadingImg1;

	private Image loadingImg2;

	/**
	 * Menu shop and bag. Step 0 is the tab row, 1 the six-column grid, 2 the option popup, 3 the
	 * buy count, 4 the sell count, 5 the SMS shop and 6 the shortcut picker. The item under the
	 * cursor is at index (point2 + start) * 6 + point3 of World.shopList[0] or
	 * HeroControl.itemBag[1].
	 */
	private void keyMenuShop() {
		switch (menuState1) {
		case 0:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
				}

			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuStateChange(MENU_MAIN);
			} else if (GameMain.isKeyPressed(3)) {
				// Key 3 toggles the tab: 0 lists the shop and 1 the bag.
				point1 = point1 != 1 ? 1 : 0;
				if (point1 == 0) {
					updateMenuShop();
				} else {
					updateEquip();
				}
			} else if (GameMain.isKeyPressed(4116) && length > 0) {
				point3 = 0;
				menuState1 = 1;
			}
			break;
		case 1:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// Scrolling is allowed only while the cursor sits on the last visible row (3).
				// Rows are length / 6, rounded up, and start may reach lastRow - 3. Length 24
				// gives last row 3, so start stays 0. Length 25 gives last row 4, so start can
				// reach 1.
				if (point2 == 3 && start < (length % 6 == 0 ? length / 6 - 1 : length / 6) - 3) {
					start++;
				}
				// The row moves down unless it is already on visible row 3 or on the last row.
				// With length 8 there are 2 rows, so from row 1 the increment gives 2, which is
				// not below 2, and the cursor stays on row 1.
				point2 = ++point2 > 3 ? 3
						: point2 < (length % 6 == 0 ? length / 6 : length / 6 + 1) ? point2 : point2 - 1;
				// After every move the column is pulled back so the index never passes the last
				// entry. With length 14 and the cursor at row 2, column 2 (index 14), point3
				// becomes 14 - 12 - 1 = 1, which is index 13.
				if ((point2 + start) * 6 + point3 > length - 1) {
					point3 = length - (point2 + start) * 6 - 1;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				// Up from the top row with no scroll leaves the grid for the tab row.
				if (start == 0 && point2 == 0) {
					menuState1 = 0;
				}
				if (point2 == 0 && start > 0) {
					start--;
				}
				point2 = --point2 >= 0 ? point2 : 0;
				if ((point2 + start) * 6 + point3 > length - 1) {
					point3 = length - (point2 + start) * 6 - 1;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point3 = ++point3 <= 5 ? point3 : 0;
				if ((point2 + start) * 6 + point3 > length - 1) {
					point3 = length - (point2 + start) * 6 - 1;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				point3 = --point3 < 0 ? 5 : point3;
				if ((point2 + start) * 6 + point3 > length - 1) {
					point3 = length - (point2 + start) * 6 - 1;
				}
			} else if (GameMain.isKeyPressed(4112)) {
				// Chooses the option list. The shop tab uses row 1 and bag non-medicine uses row
				// 3. Medicine usability depends on category ITEM_LIST[kind][id][6]: 25 never, 22
				// only up to level 36, 24 only from 37 to 62, others always. Usable category 16 or
				// 21 gets row 2, other usable medicine row 4, and unusable medicine row 3.
				point4 = point1 + 1;
				if (point1 == 1) {
					// arg now holds the bag record (kind, id, count) that the sell and use actions
					// read.
					arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
					if (arg[0] != Item.ITEM_MEDICINE) {
						point4 = 3;
					} else if (Item.ITEM_LIST[arg[0]][arg[1]][6] != 25
							&& (Item.ITEM_LIST[arg[0]][arg[1]][6] != 22 || HeroControl.lv <= 36)
							&& (Item.ITEM_LIST[arg[0]][arg[1]][6] != 24
									|| HeroControl.lv > 36 && HeroControl.lv < 63)) {
						if (Item.ITEM_LIST[arg[0]][arg[1]][6] != 16 && Item.ITEM_LIST[arg[0]][arg[1]][6] != 21) {
							point4 = 4;
						} else {
							point4 = 2;
						}
					} else {
						point4 = 3;
					}
				}
				menuState1 = 2;
			}
			break;
		case 2:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					if (length <= 0) {
						menuState1 = 0;
					} else {
						point5 = 0;
						menuState1 = 1;
					}
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				point5 = 0;
				menuState1 = 1;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// The option cursor wraps within the list chosen by point4.
				point5 = ++point5 < MENU_EQUIP_OPTION[point4].length ? point5 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point5 = --point5 < 0 ? MENU_EQUIP_OPTION[point4].length - 1 : point5;
			} else if (GameMain.isKeyPressed(4112)) {
				switch (MENU_EQUIP_OPTION[point4][point5]) {
				case 0:
					point9 = 0;
					menuState1 = 6;
					break;
				case 2:
					arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
					// Selling starts with the whole stack, priced at ITEM_LIST[kind][id][2] per
					// item: a stack of 4 at 40 starts at 160.
					point6 = arg[2];
					point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
					menuState1 = 4;
					break;
				case 7:
					// Buying starts with one item at 15/10 of the list price: a price of 40 gives
					// 60.
					point6 = 1;
					point7 = Item.ITEM_LIST[World.shopList[0][(point2 + start) * 6 + point3][0]][World.shopList[0][(point2
							+ start) * 6 + point3][1]][2] * 15 / 10;
					menuState1 = 3;
					break;
				case 11:
					point5 = 0;
					menuState1 = 1;
					break;
				case 16:
					// Use is refused for category 16 while hp is at least getInfo(7), and for
					// category 20 while buffState[23][0] is positive. When useMedicine itself
					// refuses, the message depends on whether the level is 63 or more.
					if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 16
							&& HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 7)) {
						Dialog.getInstance().setDialog(5, "生命值已满！".toCharArray());
					} else if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 20 && HeroControl.hero.buffState[23][0] > 0) {
						Dialog.getInstance().setDialog(5, "冷却中！".toCharArray());
					} else if (!HeroControl.getInstance().useMedicine(arg[0], arg[1])) {
						if (HeroControl.lv >= 63) {
							Dialog.getInstance().setDialog(5, "等级已满！".toCharArray());
						} else {
							Dialog.getInstance().setDialog(5, "此时不能使用！".toCharArray());
						}
					} else {
						// After a successful use, length becomes the last non-empty bag slot + 1.
						// If the cursor now lies past the end, it steps back one cell, wrapping to
						// column 5 of the row above and scrolling if start is above 0. With length
						// falling to 6 and the cursor on index 6 (row 1, column 0), it moves to
						// row 0, column 5.
						length = 0;
						for (int x = HeroControl.itemBag[1].length - 1; x >= 0; x--) {
							if (HeroControl.itemBag[1][x][2] != 0) {
								length = x + 1;
								break;
							}
						}
						if (length <= 0) {
							point5 = 0;
							menuState1 = 0;
						} else if ((point2 + start) * 6 + point3 >= length) {
							point3--;
							if (point3 < 0) {
								if (start > 0) {
									start--;
								} else {
									point2--;
								}
								point3 = 5;
							}
						}
						Dialog.getInstance().setDialog(5, "物品使用成功！".toCharArray());
						if (point1 == 1) {
							updateEquipLength();
						}
					}
					break;
				}
			}
			break;
		case 3:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					// point8 records the purchase outcome. 1 (not enough money) opens the SMS
					// money shop as step 5 when the dialog closes; 2 (bought) returns to the grid.
					switch (point8) {
					case 1:
						menuState1 = 2;
						Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
						Play.isSmsShop = true;
						noKeyboard = true;
						menuState1 = 5;
						break;
					case 2:
						point5 = 0;
						menuState1 = 1;
						break;
					}
				}
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				// The count wraps between 1 and 100, and the price is recomputed as list price *
				// count * 15 / 10, dividing last: price 7 with count 3 gives 315 / 10 = 31.
				point6 = --point6 < 1 ? 100 : point6;
				point7 = Item.ITEM_LIST[World.shopList[0][(start + point2) * 6 + point3][0]][World.shopList[0][(start
						+ point2) * 6 + point3][1]][2] * point6 * 15 / 10;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point6 = ++point6 > 100 ? 1 : point6;
				point7 = Item.ITEM_LIST[World.shopList[0][(start + point2) * 6 + point3][0]][World.shopList[0][(start
						+ point2) * 6 + point3][1]][2] * point6 * 15 / 10;
			} else if (GameMain.isKeyPressed(4112)) {
				// Money is taken and the item added only when money covers point7. The dialog
				// stays up until key 12304.
				if (HeroControl.money < point7) {
					Dialog.getInstance().setDialog(5, "金钱不足！".toCharArray());
					point8 = 1;
					break;
				} else {
					Dialog.getInstance().setDialog(5, "购买成功！".toCharArray());
					HeroControl.getInstance().addMoney(-point7);
					HeroControl.getInstance()

							.addItem(Item.getNewItemInfo(World.shopList[0][(start + point2) * 6 + point3][0],
									World.shopList[0][(start + point2) * 6 + point3][1], point6));
					point8 = 2;
					break;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 2;

			}
			break;
		case 4:
			if (Play.isDrawDialog) {
				// Closing the dialog recomputes the bag length and returns to the grid, or to the
				// tab row when the bag is empty.
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					length = 0;
					for (int s = HeroControl.itemBag[1].length - 1; s >= 0; s--) {
						if (HeroControl.itemBag[1][s][2] != 0) {
							length = s + 1;
							break;
						}
					}
					if (length <= 0) {
						point5 = 0;
						menuState1 = 0;
					} else {
						point5 = 0;
						menuState1 = 1;
					}
				}
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				// The sell count wraps between 1 and the stack size arg[2]; the price is the list
				// price times the count, with no markup.
				point6 = --point6 < 1 ? arg[2] : point6;
				point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point6 = ++point6 > arg[2] ? 1 : point6;
				point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
			} else if (GameMain.isKeyPressed(4112)) {

				// Pays before removing the items, then recomputes length and moves the cursor back
				// as after a use; updateEquipLength recounts in the bag tab.
				HeroControl.getInstance().addMoney(point7);
				HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], point6);
				length = 0;
				for (int s = HeroControl.itemBag[1].length - 1; s >= 0; s--) {
					if (HeroControl.itemBag[1][s][2] != 0) {
						length = s + 1;
						break;
					}
				}
				if (length <= 0) {
					point5 = 0;
					menuState1 = 0;
				} else if ((point2 + start) * 6 + point3 >= length) {
					point3--;
					if (point3 < 0) {
						if (start > 0) {
							start--;
						} else {
							point2--;
						}
						point3 = 5;
					}
				}
				if (point1 == 1) {
					updateEquipLength();
				}
				Dialog.getInstance().setDialog(5, "出售成功！".toCharArray());
				break;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 2;
				break;
			} else if (GameMain.isKeyPressed(4112)) {
				point5 = 0;
				menuState1 = 1;
				break;
			}
			break;
		case 5:
			// Keys go to the SMS shop until it closes; then the option popup returns.
			if (!Sms.getInstance().keySmsShop()) {
				Play.isSmsShop = false;
				Play.freshBg();
				menuState1 = 2;
			}
			break;
		case 6:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					point9 = 0;
					menuState1 = 1;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				// Picks shortcut slot 0 to 3 with wrap. Confirming stores the bag item's kind and
				// id in that slot and keeps the step open.
				point9 = --point9 >= 0 ? point9 : 3;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point9 = ++point9 <= 3 ? point9 : 0;
			} else if (GameMain.isKeyPressed(4112)) {
				arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
				HeroControl.getInstance().setShortcut(point9, arg[0], arg[1]);
				Dialog.getInstance().setDialog(5, "设置成功！".toCharArray());
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				point9 = 0;
				menuState1 = 2;
			}
			break;
		}
	}

	/**
	 * System screen. point1 0 to 3 are the four top icons, each opening an SMS shop list as step
	 * 5. Values 4 to 7 are the list entries that open steps 1 to 4, which save, set the sound,
	 * show help and exit.
	 */
	private void keySystem() {
		switch (menuState1) {
		case 0:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuStateChange(MENU_MAIN);
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				// Left and right wrap across the icons. Used from the list, left steps to the
				// previous number and right jumps to icon 0.
				point1 = --point1 < 0 ? 3 : point1;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point1 = ++point1 <= 3 ? point1 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// Down from the icon row jumps to entry 4; within the list it moves on, wrapping
				// from 7 to icon 0. Up from entries 5 to 7 moves one up; from 4 or any icon it
				// goes to icon 3.
				if (point1 < 4) {
					point1 = 4;
				} else {
					point1 = ++point1 <= 7 ? point1 : 0;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				if (point1 > 4) {
					point1 = --point1 < 0 ? 7 : point1;
				} else {
					point1 = 3;
				}
			} else if (GameMain.isKeyPressed(4112)) {
				switch (point1) {
				case 0:
					noKeyboard = true;
					Play.isSmsShop = true;
					Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
					menuState1 = 5;
					break;
				case 1:
					noKeyboard = true;
					Play.isSmsShop = true;
					Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
					menuState1 = 5;
					break;
				case 2:
					noKeyboard = true;
					Play.isSmsShop = true;
					Sms.getInstance().setSmsShop(Sms.smsArrayFormula, 2);
					menuState1 = 5;
					break;
				case 3:
					noKeyboard = true;
					Play.isSmsShop = true;
					Sms.getInstance().setSmsShop(Sms.smsArrayOne, 2);
					menuState1 = 5;
					break;
				case 4:
					menuState1 = 1;
					break;
				case 5:
					menuState1 = 2;
					break;
				case 6:
					menuState1 = 3;
					break;
				case 7:
					menuState1 = 4;
					break;
				}
			}
			break;
		case 1:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					point2 = 0;
					menuState1 = 0;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point2 = 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				point2 = 1;
			} else if (GameMain.isKeyPressed(4112)) {
				switch (point2) {
				case 0:
					// Saving is refused while a boss is present. Otherwise it writes to rmsLoad1
					// when World.curRmsIndex is 0 and to rmsLoad2 for any other value.
					if (Play.getInstance().isBossExist) {
						Dialog.getInstance().setDialog(5, "此场景不允许存档".toCharArray());
					} else {
						if (World.getInstance().saveRMS(World.curRmsIndex == 0 ? World.rmsLoad1 : World.rmsLoad2)) {
							Dialog.getInstance().setDialog(5, "存档成功!".toCharArray());
						} else {
							Dialog.getInstance().setDialog(5, "存档失败!".toCharArray());
						}
					}
					break;
				case 1:
					point2 = 0;
					menuState1 = 0;
					break;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				point2 = 0;
				menuState1 = 0;
			}
			break;
		case 2:
			keySound();
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
			}
			break;
		case 3:
			if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point2 = --point2 >= 0 ? point2 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// Scrolling stops at HELP1.length - 5, so the last page still shows five lines.
				point2 = ++point2 >= HELP1.length - 5 ? HELP1.length - 5 : point2;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				point2 = 0;
				menuState1 = 0;
			}
			break;
		case 4:
			if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point2 = 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				point2 = 1;
			} else if (GameMain.isKeyPressed(4112)) {
				switch (point2) {
				case 0:
					// Buffs are cleared before GameMain switches to the Menu state, and hero info
					// is reset after.
					HeroControl.hero.cleanBuff();
					GameMain.getInstance().stateChange(Menu.getInstance());
					HeroControl.getInstance().someInfoInit();
					break;
				case 1:
					point2 = 0;
					menuState1 = 0;
					break;
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				point2 = 0;
				menuState1 = 0;
			}
			break;
		case 5:
			isDraw = true;
			if (!Sms.getInstance().keySmsShop()) {
				Play.isSmsShop = false;
				Play.freshBg();
				menuState1 = 0;
			}
			break;
		}
	}

	/**
	 * Volume steps between 0 and Sound.SOUND_MAX. Each step re-applies the current sound so the
	 * change is heard at once.
	 */
	public void keySound() {
		if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
			if (Sound.soundLevel < Sound.SOUND_MAX) {
				Sound.soundLevel++;
				Sound.setSound(Sound.nCurrentSoundIndex);
			}
		} else if (GameMain.isKeyPressed(Data.KEY_LEFT) && Sound.soundLevel > 0) {
			Sound.soundLevel--;
			Sound.setSound(Sound.nCurrentSoundIndex);
		}
	}

	/**
	 * Refining screen. Ten recipe rows of two columns are shown five at a time, and the recipe
	 * index is (start + point1) * 2 + point2 into HeroControl.makeMedicineFormula. Each entry
	 * holds a first value (-1 for none, else the output amount), the material count, then id and
	 * amount pairs.
	 */
	private void keyMakeMedicine() {
		switch (menuState1) {
		case 0:

			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					switch (point8) {
					case 1:
						Sms.getInstance().setSmsShop(Sms.smsArrayFormula, 2);
						Play.isSmsShop = true;
						menuState1 = 2;
						point8 = 0;
						break;
					}
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuStateChange(MENU_MAIN);

			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// start grows only when the cursor is on row 4 and stops at 5, so rows 0 to 9 can
				// be reached.
				start = point1 != 4 || ++start <= 5 ? start : 5;
				point1 = ++point1 > 4 ? 4 : point1;

			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {

				start = point1 == 0 && --start < 0 ? 0 : start;
				point1 = --point1 >= 0 ? point1 : 0;

			} else if (GameMain.isKeyPressed(3)) {
				point2 = point2 != 1 ? 1 : 0;
			} else if (GameMain.isKeyPressed(4112)) {
				// A first value of -1 marks an empty recipe, and the key does nothing. Row 0 also
				// needs Sms.smsRms[7] below 0; otherwise the dialog sets point8 to 1, which opens
				// the recipe SMS shop when the dialog closes.
				if (HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][0] != -1) {
					if (Sms.smsRms[7] < 0 || (start + point1) != 0) {
						if (checkIsMake((start + point1) * 2 + point2)) {

							// makeRectW is the width of the success zone on the 130-pixel bar. Row
							// 0 fills the bar, a row more than 2 above the refining level gets 13,
							// and one more than 2 below gets 117. Otherwise it is 130 * (50 +
							// (level - row) * 15) / 100, so level 3 gives 65 on row 3, 45 on row 4
							// and 104 on row 1.
							if ((start + point1) == 0) {
								makeRectW = 130;
							} else if ((start + point1) - HeroControl.getMakeMedicineLv() > 2) {
								makeRectW = 13;
							} else if ((start + point1) - HeroControl.getMakeMedicineLv() < -2) {
								makeRectW = 117;
							} else {
								makeRectW = 130 * (50 + (HeroControl.getMakeMedicineLv() - (start + point1)) * 15)
										/ 100;
							}
							menuState1 = 1;
							break;

						} else {
							Dialog.getInstance().setDialog(5, "材料不足!可到宝库里的随身商店购买！".toCharArray());
							point8 = 0;
						}
					} else {
						Dialog.getInstance().setDialog(5, "未获得丹方!".toCharArray());
						point8 = 1;
					}
				}
			}
			break;

		case 1:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {

					Play.isDrawDialog = false;
					Play.freshBg();
					menuState1 = 0;

				}

			} else {
				// Marker motion: the direction flips at either end of 260 to 380 or on every 20th
				// tick, and the step is re-rolled every 5th tick. After moving, the position is
				// clamped back into range.
				if (fireX >= 380 || fireX <= 260 || tempCount % 20 == 0) {
					isPlus = !isPlus;
				}
				tempCount++;
				if (tempCount % 5 == 0) {
					if (fireStep < 5) {
						fireStep = Tools.getRandom(0, 20) + 5;
					} else {
						fireStep = Tools.getRandom(0, 10) + 5;
					}
				}
				if (isPlus) {
					fireX += fireStep;
				} else {
					fireX -= fireStep;
				}
				if (fireX >= 380) {
					fireX = 380;
				}
				if (fireX <= 260) {
					fireX = 260;
				}

				if (GameMain.isKeyPressed(4112)) {
					// Materials are taken before the outcome is decided, so a failed attempt still
					// uses them.
					for (int i = 0; i < HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][1]; i++) {

						HeroControl.getInstance().deleteNormalItem(Item.ITEM_MATERIAL,
								HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 2],
								HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 2 + 1]);
					}

					short itemId = HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][0];
					// The recipe's first value is the base amount, doubled when Sms.smsRms[6] is
					// below 0.
					itemId *= (Sms.smsRms[6] < 0 ? 2 : 1);

					// The inner zone, 15 percent of the half width around 320, gives twice the
					// amount, the rest of the green zone the plain amount, and anything else fails
					// with half the experience. With makeRectW 65 the half width is 32, the inner
					// zone 316 to 324 and the green zone 288 to 352.
					if (fireX >= (320 - (makeRectW >> 1) * 15 / 100)
							&& fireX <= (320 + (makeRectW >> 1) * 15 / 100)) {
						HeroControl.getInstance().addItem(new short[] { Item.ITEM_MEDICINE, (short) ((start + point1) * 2 + point2),
								(short) (itemId * 2) });
						// Experience is 800 on row 0, 0 on other rows at refining level 9, and 25
						// * row + 10 otherwise: row 4 gives 110, or 55 on failure.
						HeroControl.addMakeExp(
								(start + point1) == 0 ? 800
										: HeroControl.getMakeMedicineLv() == 9
												? 0
												: 25 * (start + point1) + 10);
						Dialog.getInstance().setDialog(
								"炼制成功".toCharArray(),
								"获得".toCharArray(),
								World.makeMedicineInfo[((start + point1) * 2 + point2) * 2],
								WORD_INFO[11][0], itemId * 2,
								("得到" + ((start + point1) == 0 ? 800
										: HeroControl.getMakeMedicineLv() == 9
												? 0
												: 25 * (start + point1) + 10)
										+ "点炼药经验").toCharArray());
					} else if (fireX >= (320 - (makeRectW >> 1)) && fireX <= (320 + (makeRectW >> 1))) {
						HeroControl.getInstance().addItem(new short[] { Item.ITEM_MEDICINE, (short) ((start + point1) * 2 + point2),
								itemId });
						HeroControl.addMakeExp(
								(start + point1) == 0 ? 800
										: HeroControl.getMakeMedicineLv() == 9
												? 0
												: 25 * (start + point1) + 10);
						Dialog.getInstance()
								.setDialog("炼制成功".toCharArray(), "获得".toCharArray(),
										World.makeMedicineInfo[((start + point1) * 2 + point2) * 2],
										WORD_INFO[11][0], itemId, ("得到" + ((start + point1) == 0 ? 800
												: HeroControl.getMakeMedicineLv() == 9
														? 0
														: 25 * (start + point1) + 10)
																+ "点炼药经验").toCharArray());

					} else {
						HeroControl
								.addMakeExp(((start + point1) == 0 ? 800
										: HeroControl.getMakeMedicineLv() == 9
												? 0
												: 25 * (start + point1) + 10) / 2);
						Dialog.getInstance().setDialog(5,
								("炼制失败!得到" + ((start + point1) == 0 ? 800
										: HeroControl.getMakeMedicineLv() == 9
												? 0
												: 25 * (start + point1) + 10)
										/ 2 + "点炼药经验")
										.toCharArray());
					}
					// Every attempt is saved at once to the slot picked by World.curRmsIndex.
					World.getInstance().saveRMS(World.curRmsIndex == 0 ? World.rmsLoad1 : World.rmsLoad2);
				} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					menuState1 = 0;
					break;
				}
			}
			break;
		case 2:
			if (!Sms.getInstance().keySmsShop()) {
				Play.isSmsShop = false;
				Play.freshBg();
				menuState1 = 0;
			}
			break;
		}
	}

	/**
	 * Script shop opened by setShop. Here point1 is the row and point2 the column, the reverse of
	 * the menu shop, and every item is drawn with no scrolling.
	 */
	public void keyShop() {
		switch (menuState1) {
		case 0:
			if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point1 = --point1 >= 0 ? point1 : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// Down moves only when the same column of the next row holds an item.
				point1 = (point1 + 1) * 6 + point2 < length ? point1 + 1 : point1;
			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				// Left from column 0 goes to column 5 when the row is full, else it stays at
				// column 0. With 9 items on row 1, 1 * 6 + 5 = 11 is not below 9, so it stays at
				// column 0.
				point2 = --point2 < 0 ? point1 * 6 + 5 < length ? 5 : 0 : point2;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				// Right moves only when an item follows the cursor, and wraps from column 5 to 0.
				if (point1 * 6 + point2 < length - 1) {
					point2 = ++point2 <= 5 ? point2 : 0;
				}
			} else if (GameMain.isKeyPressed(4112) && point1 * 6 + point2 < length) {
				menuState1 = 1;
				point3 = 1;
				// The count step starts at one item; shopType 0 prices at 20 times the list price.
				point4 = Item.ITEM_LIST[World.shopList[shopIndex][point1 * 6 + point2][0]][World.shopList[shopIndex][point1
						* 6 + point2][1]][2] * (shopType == 0 ? 20 : 1);
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				Play.isOpenShop = false;
			}
			break;
		case 1:
			if (Play.isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					Play.isDrawDialog = false;
					// point5 is the outcome of the last purchase: 1 opens the SMS money shop as
					// step 2, and 2 returns to the grid.
					switch (point5) {
					case 1:
						menuState1 = 0;
						Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
						Play.isSmsShop = true;
						menuState1 = 2;
						break;
					case 2:
						menuState1 = 0;
						break;
					}
				}

			} else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
				point3 = --point3 < 1 ? 100 : point3;
				point4 = Item.ITEM_LIST[World.shopList[shopIndex][point1 * 6 + point2][0]][World.shopList[shopIndex][point1
						* 6 + point2][1]][2] * point3 * (shopType == 0 ? 20 : 1);
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				point3 = ++point3 > 100 ? 1 : point3;
				point4 = Item.ITEM_LIST[World.shopList[shopIndex][point1 * 6 + point2][0]][World.shopList[shopIndex][point1
						* 6 + point2][1]][2] * point3 * (shopType == 0 ? 20 : 1);
			} else if (GameMain.isKeyPressed(4112)) {
				// Only shopType 0 has a purchase branch; other types leave the key without effect.
				switch (shopType) {
				case 0:
					if (HeroControl.money < point4) {
						Dialog.getInstance().setDialog(5, "金钱不足！".toCharArray());
						point5 = 1;
						break;
					} else {
						Dialog.getInstance().setDialog(5, "购买成功！".toCharArray());
						HeroControl.getInstance().addMoney(-point4);
						HeroControl.getInstance()

								.addItem(Item.getNewItemInfo(World.shopList[shopIndex][point1 * 6 + point2][0],
										World.shopList[shopIndex][point1 * 6 + point2][1], point3));
						point5 = 2;
						break;
					}

				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
			}

			break;
		case 2:
			if (!Sms.getInstance().keySmsShop()) {
				Play.isSmsShop = false;
				Play.freshBg();
				menuState1 = 0;
			}
			break;
		}
	}
	public void freeMass(){
		effect_head = null;
	}
	
	public void free(){
		// Drops the help text and the current list; a later loadHelp call would read the help
		// again.
		Help = null;
		arg = null;
	}

	// 设置商店
	public void setShop(int shopType, int shopIndex) {
		// Chooses which shop list to show and opens it through Play.isOpenShop, which keyShop
		// clears on the right soft key.
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		length = World.shopList[shopIndex].length;
		menu_role_init();
		Play.isOpenShop = true;
		menuState1 = 0;
	}

	// The script shop: its items in rows of six, the cursor, and while buying the count and price.
	public void drawShop(Graphics g) {
		// Panel height is one 30-pixel row per six items, rounded up, plus 16: 7 items give 2 rows
		// and 76 pixels. Item s is drawn in column s % 6 and row s / 6.
		drawMenuBG(g, 214, 78, 198, (length + 5) / 6 * 30 + 16, false);
		for (int s = 0; s < length; s++) {
			drawItemPic(g, World.shopList[shopIndex][s][0], World.shopList[shopIndex][s][1], s % 6 * 30 + 252, s / 6 * 30 + 116);
		}
		drawChooseBox(g, 1, 27, 27, point2 * 30 + 224, point1 * 30 + 88);
		if (menuState1 == 1) {
			drawCountBox(g, WORD_INFO[8][7], point3, point4);
		}
	}

	/** The buy or sell popup: its title, the count and the price. */
	private void drawCountBox(Graphics g, short[] title, int count, int price) {
		// Fixed popup centred on x 320, shared by the buy and sell steps with different titles.
		drawMenuBG(g, 260, 124, 120, 106, true);
		Draw.drawFonts(g, title, 0, 320, 144, 2);
		Draw.drawFonts(g, WORD_INFO[8][3], 0, 290, 163, 2);
		Draw.drawFonts(g, WORD_INFO[8][4], 0, 290, 181, 2);
		Draw.drawNum(g, count, 337, 163, 1, 3);
		Draw.drawNum(g, price, 337, 181, 1, 3);
	}

	public void setView(int shopType, int shopIndex) {
		// Also clears the reveal steps, so keyView starts from the first entry.
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		menu_role_init();
		Play.isOpenView = true;
		viewStateCounter = viewTempIndex = 0;
		for (int s = 0; s < viewState.length; s++) {
			viewState[s] = 0;
		}
	}

	public boolean keyView() {
		// Each entry steps 0, 1, 2, one step per 21 calls, and moves on when a third step would
		// pass 2. So one entry takes 63 calls and all five take 315, and the method returns false
		// once the last entry is done.
		viewStateCounter++;
		if (viewStateCounter > 20) {
			viewState[viewTempIndex]++;
			viewStateCounter = 0;
			if (viewState[viewTempIndex] > 2) {
				viewState[viewTempIndex] = 2;
				viewTempIndex++;
			}
		}
		return viewTempIndex != viewState.length;
	}

	public void drawView(Graphics g) {
		switch (shopType) {
		default:
			return;
		}
	}

	private boolean checkIsMake(int formulaIndex) {
		// Walks the bag, and for each slot holding a material of the recipe it fails at once if
		// the slot has less than the amount, and otherwise counts it. It returns true as soon as
		// the count reaches the recipe's material count, and false when the bag runs out first. A
		// recipe with two materials needs two matching slots, each holding enough.
		boolean isFull = false;
		int haveNum = 0;
		for (int s = 0; s < HeroControl.itemBag[1].length; s++) {
			for (int i = 0; i < HeroControl.makeMedicineFormula[formulaIndex][1]; i++) {
				if (Item.ITEM_MATERIAL == HeroControl.itemBag[1][s][0] && HeroControl.makeMedicineFormula[formulaIndex][i * 2
						+ 2] == HeroControl.itemBag[1][s][1]) {
					if (HeroControl.itemBag[1][s][2] < HeroControl.makeMedicineFormula[formulaIndex][i * 2 + 2 + 1]) {
						return isFull;
					}
					haveNum++;
				}
			}
			if (haveNum == HeroControl.makeMedicineFormula[formulaIndex][1]) {
				return true;
			}
		}

		if (haveNum == HeroControl.makeMedicineFormula[formulaIndex][1]) {
			isFull = true;
		}
		return isFull;
	}

	// 更新任务
	private void updateTask(int type) {
		// Group 0 covers tasks 1 to 99 and group 1 tasks 100 to the end of World.taskName. A task
		// is listed when its World.taskInfo value is 1 to 98 or -1. Tasks 1 to 98 come first,
		// highest index first, then the -1 tasks in the same order; drawTask shows the -1 ones in
		// another colour.
		length = 0;
		for (int s = type == 0 ? 1 : 100; s < (type == 0 ? 100 : World.taskName.length); s++) {
			if ((World.taskInfo[s] > 0 && World.taskInfo[s] < 99) || World.taskInfo[s] == -1) {
				length++;
			}
		}
		arg = new short[length];
		int index = 0;
		for (int a = type == 0 ? 99 : World.taskName.length - 1; a > type * 99; a--) {
			if (World.taskInfo[a] > 0 && World.taskInfo[a] < 99) {
				arg[index] = (short) a;
				index++;
			}
		}
		for (int a = type == 0 ? 99 : World.taskName.length - 1; a > type * 99; a--) {
			if (World.taskInfo[a] == -1) {
				arg[index] = (short) a;
				index++;
			}
		}
	}

	// 设置菜单
	private void updateMenuShop() {
		// Shop tab: the list is the whole of World.shopList[0], and the grid cursor starts at the
		// top.
		length = World.shopList[0].length;
		start = 0;
		point2 = 0;
		point3 = 0;
		pointArg1 = 0;
		pointArg2 = 0;

	}

	private void updateSkill() {
		// Skills map one to one: arg[i] is i for the four skills.
		length = 4;
		arg = new short[length];
		for (short s = 0; s < arg.length; s++) {
			arg[s] = s;
		}
		pointArg1 = 0;
		pointArg2 = 0;
	}

	/**
	 * Green zone width on the refining bar, set by keyMakeMedicine before the bar opens.
	 */
	private int makeRectW = 20;

	public void drawMenuBG(Graphics g, int x, int y, int w, int h, boolean isDrawYN) {
		// Filled box with a border. With isDrawYN, the yes and no icons sit 8 pixels inside its
		// lower corners through drawYorN.
		g.setColor(Data.COLOR_MENU_BG);
		g.fillRect(x, y, w, h);
		Draw.drawRect(g, x, y, w, h, true);
		if (isDrawYN) {
			drawYorN(g, x + 8, y + h - 8, w - 16, 0);
		}
	}

	public void drawCom(Graphics g, int index) {
		// Common frame of every menu screen: the panel, the title frame index + 16 and the soft
		// key icons.
		uiTile.drawFrame(g, 0, 320, 180);
		uiTile.drawFrame(g, index + 16, 320, 56);
		drawYorN(g);
	}

	public void drawMenuMain(Graphics g, int index) {
		// Seven entries 43 pixels apart from y 72. The selected one draws its highlight frame s +
		// 9 shifted by menuMoveX and clipped to x 238 and beyond, so it slides out from the entry.
		// The entry itself is drawn 2 pixels right of the others.
		for (int s = 0; s < 7; s++) {
			if (s == index) {
				Draw.setClipRect(true);
				Draw.setClipRect(238, 0, 640, 360);
				uiTile.drawFrame(g, s + 9, menuMoveX + 217, s * 43 + 72);
				Draw.setClipRect(false);
				uiTile.drawFrame(g, s + 2, 217, s * 43 + 72);
			} else {
				uiTile.drawFrame(g, s + 2, 215, s * 43 + 72);
			}
		}
	}

	public void drawLoading(Graphics g, int progress) {
		Draw.fillRect(g, 0, 0, 0, 640, 360);
		g.drawImage(loadingImg1, 320, 180, 3);
		// Progress runs 0 to 10. The clip opens loadingImg2 from y 104 by 15.2 pixels per step, so
		// 10 shows 152 pixels.
		g.setClip(0, 104, 640, progress * 152 / 10);
		g.drawImage(loadingImg2, 320, 180, 3);
		g.setClip(0, 0, 640, 360);
		g.setColor(16777215);
		// characters per row of the tip text
		byte perRow = (byte) (634 / Data.FONT_SIZE_W);
		// Tip glyphs are laid out perRow per line: centred when the whole tip is narrower than 634
		// pixels, else from x 3, and lifted 8 pixels once it fills a line. With 12-pixel glyphs,
		// perRow is 52.
		for (byte i = 0; i < Play.tips[Play.tipIndex].length; i++) {
			char c = Play.tips[Play.tipIndex][i];
			int left = 320 - (Play.tips[Play.tipIndex].length * Data.FONT_SIZE_W < 634
					? Play.tips[Play.tipIndex].length * Data.FONT_SIZE_W / 2 : 317);
			g.drawChar(c, Data.FONT_SIZE_W * (i % perRow) + left,
					280 - (Play.tips[Play.tipIndex].length / perRow >= 1 ? 8 : 0) + Data.FONT_SIZE_H * (i / perRow), 20);
		}
	}

	public void drawHeroState(Graphics g) {
		// Hero state screen: the two buttons for keyMenuState's actions, the rank and refining
		// level, six stats, weapon text, the two experience bars, the animated hero and the step 1
		// upgrade popup.
		drawCom(g, 0);
		for (int s = 0; s < 2; s++) {
			uiTile.drawFrame(g, 36, 320, s * 54 + 178);
			Draw.drawGoodsRect(g, 369, s * 54 + 142, 53, 23, true);
			Draw.drawGoodsRect(g, 222, s * 54 + 134, 38, 38, false);
			Draw.drawFonts(g, WORD_INFO[1][s], s == point1 ? 1 : 0, 396, s * 54 + 154, 2);
			itemPic.drawFrame(g, 25 - s, 257, s * 54 + 169);
		}
		// The level is split into a rank of nine levels and a step inside it: level 20 gives
		// WORD_INFO[1][10] and WORD_INFO[1][16].
		Draw.drawFonts(g, WORD_INFO[1][(HeroControl.lv - 1) / 9 + 8], 2, 306, 75, 1);
		Draw.drawFonts(g, WORD_INFO[1][(HeroControl.lv - 1) % 9 + 15], 2, 294, 75, 2);
		Draw.drawFonts(g, WORD_INFO[1][24], 2, 324, 105, 2);
		Draw.drawFonts(g, WORD_INFO[1][HeroControl.getMakeMedicineLv() + 24], 2, 294, 105, 2);
		drawChooseBox(g, 1, 53, 23, 369, point1 * 54 + 142);
		for (int i = 0; i < 2; i++) {
			for (int s = 0; s < 3; s++) {
				g.setColor(2237484);
				g.fillRoundRect(s * 75 + 210, i * 36 + 240, 70, 23, 23, 23);
				g.setColor(12434894);
				Draw.drawFonts(g, WORD_INFO[1][i * 3 + 2 + s], -1, s * 75 + 232, i * 36 + 252, 2);
				Draw.drawNum(g, HeroControl.hero.getInfo((byte) heroProOrder[i * 3 + s]), s * 75 + 262, i * 36 + 252,
						2, 3);
			}
			Draw.drawFonts(g, Item.ITEM_NAME[Item.ITEM_WEAPON][i * 2], 6, 260, i * 54 + 134, 0);
			for (int s = 0; s < Item.ITEM_NAME[Item.ITEM_WEAPON][i * 2 + 1].length; s++) {
				Draw.drawFont(g, Item.ITEM_NAME[Item.ITEM_WEAPON][i * 2 + 1][s], 6, s % 9 * 12 + 260,
						i * 54 + 147 + s / 9 * 12);
			}
		}
		for (int i = 0; i < 4; i++) {
			Draw.drawFonts(g, WORD_INFO[1][i + 2], 6, i % 2 * 52 + 260, i / 2 * 12 + 146, 0);
			Draw.drawNum(g, Item.getWeaponPro(i * 2 + 7), i % 2 * 52 + 285, i / 2 * 12 + 149, 2, 0);
		}
		uiTile.drawFrame(g, 1, 219, 122);

		drawHeroExpBar(g, 0, 350, 90);
		drawHeroExpBar(g, 1, 350, 120);

		if (HeroControl.hero != null) {
			// Hero index 7 stays on frame 0 instead of animating.
			if (HeroControl.hero.heroIndex == 7) {
				roleFrameIndex2 = 0;
			}
			HeroControl.hero.paint(g, 1, roleFrameIndex2 / 3, Play.viewX + 243, Play.viewY + 120);
			roleFrameIndex2++;
			if (roleFrameIndex2 > 9) {
				roleFrameIndex2 = 0;
			}
		}
		switch (menuState1) {
		case 1:
			drawMenuBG(g, 240, 100, 160, 160, true);
			Draw.drawFonts(g, Item.ITEM_NAME[Item.ITEM_WEAPON][0], 3, 322, 135, 0);
			Draw.drawGoodsRect(g, 285, 109, 38, 38, false);
			itemPic.drawFrame(g, 25, 320, 144);
			itemPic.drawFrame(g, 30, 332, 166);
			for (int i = 0; i < 4; i++) {
				Draw.drawFonts(g, WORD_INFO[1][i + 2], 3, i % 2 * 65 + 255, i / 2 * 15 + 172, 0);
				itemPic.drawFrame(g, 30, i % 2 * 65 + 295, i / 2 * 15 + 186);
				// Each weapon stat is shown as list value * (heroEquip[0][3] + 1) * 10 / 100: a
				// value of 50 at level 2 shows 15.
				Draw.drawNum(g, Item.ITEM_LIST[Item.ITEM_WEAPON][0][i * 2 + 7] * (HeroControl.heroEquip[0][3] + 1) * 10 / 100,
						i % 2 * 65 + 297, i / 2 * 15 + 175, 1, 0);
			}
			Draw.drawFonts(g, WORD_INFO[1][34], 3, 270, 205, 0);
			g.setColor(16711680);
			Draw.drawNum(g, HeroControl.heroEquip[0][3] + 1, 292, 154, 7, 0);
			Draw.drawNum(g, HeroControl.heroEquip[0][3] + 2, 344, 154, 7, 17);
			Draw.drawNum(g, HeroControl.heroEquip[0][3] + 1, 344, 205, 7, 0);
			Draw.drawFonts(g, WORD_INFO[1][36], 3, 352, 205, 0);
			Draw.drawFonts(g, Item.ITEM_NAME[Item.ITEM_OTHER][0], 3, 262, 217, 0);
			Draw.drawFonts(g, WORD_INFO[1][35], 3, 310, 217, 0);
			for (int i = 0; i < 2; i++) {
				Draw.drawFonts(g, WORD_INFO[1][37], 3, i * 48 + 304, 154, 0);
			}
			break;
		case 2:
			drawMenuBG(g, 240, 100, 160, 160, true);
			break;
		}
		drawMoney(g, 307, 318);
	}

	private void drawHeroExpBar(Graphics g, int type, int x, int y) {
		// Type 0 draws level experience, type 1 refining experience within the current refining
		// level, and type 2 a smaller bar. The fill frame is clipped to exp * 138 / max pixels, so
		// 50 of 200 shows 34.
		switch (type) {
		case 0:
			// 经验条
			g.setColor(0);
			g.fillRect(x - 69, y - 6, 138, 6);
			Draw.setClipRect(true);
			// 设置裁剪区域
			Draw.setClipRect(x - 69, y - 6, (HeroControl.exp * 138) / HeroControl.getExpMax(), 10);
			uiTile.drawFrame(g, 31, x, y);
			Draw.setClipRect(false);
			Draw.drawCompareNum(g, HeroControl.exp, HeroControl.getExpMax(), x, y);
			break;
		case 1:
			g.setColor(0);
			g.fillRect(x - 69, y - 6, 138, 6);
			Draw.setClipRect(true);
			Draw.setClipRect(x - 69, y - 6,
					((HeroControl.makeExp - HeroControl.getPreLvExp()) * 138) / HeroControl.getMakeExpMax(), 10);
			uiTile.drawFrame(g, 32, x, y);
			Draw.setClipRect(false);
			Draw.drawCompareNum(g, HeroControl.makeExp - HeroControl.getPreLvExp(), HeroControl.getMakeExpMax(), x, y);
			break;
		case 2:
			uiTile.drawMoudle(g, 28, x, y, 0);
			Draw.drawCompareNum(g, HeroControl.exp, HeroControl.getExpMax(), x + 34, y + 1);
			Draw.setClipRect(true);
			Draw.setClipRect(x, y + 2, HeroControl.exp * 140 / HeroControl.getExpMax(), 10);
			uiTile.drawMoudle(g, 30, x, y, 0);
			Draw.setClipRect(false);
			break;
		}
	}

	public void drawItemHole(Graphics g, short[] data, int x, int y) {
		// data[4] is the hole count and data[5 + s] each hole's content. An empty hole (0) uses
		// frame 35 and a filled one frame 34, 20 pixels apart.
		for (byte s = 0; s < data[4]; s++) {
			uiTile.drawMoudle(g, data[s + 5] == 0 ? 35 : 34, x + s * 20, y, 0);
		}
	}

	public void drawMakeMedicine(Graphics g) {
		drawCom(g, 1);
		g.setColor(2237484);
		g.fillRect(210, 60, 220, 188);
		// The scrollbar's list size of 9 matches the ten rows reachable through start 0 to 5.
		drawScrollbar(g, 188, point1 + start, 9, 414, 60);
		Draw.drawRect(g, 210, 60, 220, 188, false);
		uiTile.drawFrame(g, 36, 319, 302);
		for (int i = 0; i < 5; i++) {
			g.setColor(8395583);
			g.drawRect(215, i * 35 + 68, 197, 30);
			g.drawLine(270, i * 35 + 68, 270, i * 35 + 98);
			for (int j = 0; j < 2; j++) {
				g.setColor(6519725);
				g.drawRect(j * 67 + 275, i * 35 + 70, 25, 25);
				// World.makeMedicineInfo stores two texts per recipe, the name at the even index
				// and the description at the odd one, so (start * 2 + j + i * 2) * 2 is the name
				// of recipe (start + i) * 2 + j.
				Draw.drawFonts(g, World.makeMedicineInfo[(start * 2 + j + i * 2) * 2],
						point1 == i && point2 == j ? 3 : 0, j * 67 + 303, i * 35 + 76, 0);
				if (HeroControl.makeMedicineFormula[(start + i) * 2 + j][0] != -1) {
					drawItemPic(g, Item.ITEM_MEDICINE, start * 2 + j + i * 2, j * 67 + 302, i * 35 + 97);
				}
			}
			Draw.drawFonts(g, WORD_INFO[12][start + i], point1 == i ? 3 : 0, 217, i * 35 + 78, 0);
		}
		// Row 0, while locked, shows a fixed text instead of its description.
		if (Sms.smsRms[7] >= 0 && start + point1 == 0) {
			Draw.drawFonts(g, WORD_INFO[0][7], 3, 219, 258, 0);
		} else {
			for (int i = 0; i < World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length; i++) {
				Draw.drawFont(g, World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1][i], 3,
						i % 17 * 12 + 219, i / 17 * 12 + 258);
			}
		}
		// Materials are listed below the description, whose height adds 12 pixels per 17 glyphs;
		// both y formulas come to description length / 17 * 12 + 270. Materials the bag lacks are
		// drawn in colour 16711680.
		for (int i = 0; i < HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][1]; i++) {
			if ((Sms.smsRms[7] < 0 || start + point1 != 0)
					&& HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][0] != -1) {
				if (HeroControl.getInstance().checkItem(Item.ITEM_MATERIAL,
						HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 2],
						HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 3])) {
					Draw.drawFonts(g,
							Item.ITEM_NAME[Item.ITEM_MATERIAL][HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 2]
									* 2], 3, i * 62 + 219,
							World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length / 17 * 12 + 180
									+ 78 + 12, 0);
					Draw.drawFonts(g, WORD_INFO[11][0], 3, i * 62 + 259,
							World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length / 17 * 12 + 258
									+ 12, 0);
					Draw.drawNum(g, HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 3],
							i * 62 + 267,
							World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length / 17 * 12 + 258
									+ 12, 7, 0);
				} else {
					g.setColor(16711680);
					Draw.drawFonts(g,
							Item.ITEM_NAME[Item.ITEM_MATERIAL][HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 2]
									* 2], -1, i * 62 + 219,
							World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length / 17 * 12 + 180
									+ 78 + 12, 0);
					Draw.drawFonts(g, WORD_INFO[11][0], -1, i * 62 + 259,
							World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length / 17 * 12 + 258
									+ 12, 0);
					Draw.drawNum(g, HeroControl.makeMedicineFormula[(start + point1) * 2 + point2][i * 2 + 3],
							i * 62 + 267,
							World.makeMedicineInfo[(start * 2 + point2 + point1 * 2) * 2 + 1].length / 17 * 12 + 258
									+ 12, 7, 0);
				}
			}
		}
		// In step 0 the recipe box blinks; once the bar is open, both boxes are plain.
		drawChooseBox(g, menuState1 == 0 ? 0 : 2, 26, 26, point2 * 67 + 275, point1 * 35 + 70);
		drawChooseBox(g, 2, 55, 30, 215, point1 * 35 + 68);
		switch (menuState1) {
		case 1:
			drawMenuBG(g, 240, 100, 160, 160, true);
			g.setColor(11346242);
			g.fillRect(255, 210, 130, 8);
			g.setColor(6519725);
			g.drawRect(255, 210, 130, 8);
			uiTile.drawFrame(g, 37, 272, 197);
			g.setColor(65280);
			// The bar runs from 255 to 385, centred on 320, with the green zone makeRectW wide and
			// an inner zone of 15 percent, the same zones keyMakeMedicine tests.
			g.fillRect(320 - (makeRectW >> 1), 211, makeRectW, 7);
			g.setColor(8855416);
			g.fillRect(320 - (makeRectW >> 1) * 15 / 100, 211, makeRectW * 15 / 100, 7);
			uiTile.paintXY(g, fireX, 220, 0);
			break;
		default:
			break;
		}
	}

	public void drawMakeMedicineScript(Graphics g) {
		// Scripted version of the bar with a fixed zone of 50. It moves the marker itself on each
		// call, by the rules of keyMakeMedicine step 1, so the marker advances once per draw.
		makeRectW = 50;
		drawMenuBG(g, 240, 100, 160, 160, true);
		g.setColor(11346242);
		g.fillRect(255, 210, 130, 8);
		g.setColor(6519725);
		g.drawRect(255, 210, 130, 8);
		uiTile.drawFrame(g, 37, 272, 197);
		g.setColor(65280);
		g.fillRect(320 - (makeRectW >> 1), 211, makeRectW, 7);
		g.setColor(8855416);
		g.fillRect(320 - (makeRectW >> 1) * 15 / 100, 211, makeRectW * 15 / 100, 7);
		uiTile.paintXY(g, fireX, 220, 0);
		if (fireX >= 380 || fireX <= 260 || tempCount % 20 == 0) {
			isPlus = !isPlus;
		}
		tempCount++;
		if (tempCount % 5 == 0) {
			if (fireStep < 5) {
				fireStep = Tools.getRandom(0, 20) + 5;
			} else {
				fireStep = Tools.getRandom(0, 10) + 5;
			}
		}
		if (isPlus) {
			fireX += fireStep;
		} else {
			fireX -= fireStep;
		}
		if (fireX >= 380) {
			fireX = 380;
		}
		if (fireX <= 260) {
			fireX = 260;
		}
	}

	public void drawSkill(Graphics g) {
		// Skill screen: four rows 47 pixels apart, each with its upgrade button, a five-segment
		// level bar and an icon, then the free points, the names and the selected skill's text.
		drawCom(g, 3);
		for (int i = 0; i < 4; i++) {
			g.setColor(2237484);
			g.fillRect(210, i * 47 + 60, 220, 44);
			Draw.drawRect(g, 210, i * 47 + 60, 220, 44, false);
			Draw.drawGoodsRect(g, 378, i * 47 + 66, 40, 21, true);
			Draw.drawFonts(g, WORD_INFO[4][0], point1 == i ? 3 : 0, 398, i * 47 + 77, 2);
			World.ui.drawFrame(g, 24, 249, i * 47 + 91);
			g.setColor(0);
			g.fillRect(260, i * 47 + 92, 140, 6);
			g.setColor(4344419);
			for (int a = 0; a < 5; a++) {
				g.fillRect(a * 28 + 261, i * 47 + 93, 26, 4);
			}
			itemPic.drawFrame(g, i + 43, 252, i * 47 + 95);
			World.ui.drawFrame(g, 23, 252, i * 47 + 94);

		}
		Draw.drawFonts(g, WORD_INFO[4][2], 3, 320, 316, 2);
		Draw.drawNum(g, HeroControl.heroSkillLv[4], 358, 316, 1, 6);

		for (int i = 0; i < 4; i++) {
			Draw.setClipRect(true);
			// The level bar fill is 28 pixels per level: level 3 shows 84 of 140.
			Draw.setClipRect(260, i * 47 + 92, HeroControl.heroSkillLv[arg[i]] * 140 / 5, 6);
			uiTile.drawFrame(g, 33, 330, i * 47 + 97);
			Draw.setClipRect(false);
		}
		uiTile.drawFrame(g, 36, 320, 302);

		for (int i = 0; i < length; i++) {
			Draw.drawFonts(g, World.heroSkillName[arg[i]], point1 == i ? 3 : 0, 284, i * 47 + 77, 2);
		}

		// 技能说明
		for (int i = 0; i < World.heroSkillInfo[arg[point1]].length; i++) {
			Draw.drawFont(g, World.heroSkillInfo[arg[point1]][i], 3, i % 17 * 12 + 219,
					i / 17 * 12 + 260);
		}
		drawChooseBox(g, menuState1 == 0 ? 1 : 2, 40, 21, 378, point1 * 47 + 66);
		switch (menuState1) {
		case 1:
			drawMenuBG(g, 240, 100, 160, 160, true);
			break;
		case 2:
			drawMenuBG(g, 253, 125, 135, 62, false);
			drawShortcuts(g, 168, point3);
			break;
		}
	}

	private void drawShortcuts(Graphics g, int y, int index) {
		// Four slots 28 pixels apart. Skills and empty slots draw only their picture; items show
		// their bag count, and a count of 0 leaves the slot empty through drawItemPic.
		World.ui.drawFrame(g, 22, 320, y);
		for (int i = 0; i < 4; i++) {
			switch (HeroControl.shortcutInfo[i][0]) {
			case Item.ITEM_NONE:
			case Item.ITEM_SKILL:
				getInstance().drawItemPic(g, HeroControl.shortcutInfo[i][0], HeroControl.shortcutInfo[i][1],
						i * 28 + 291, y);
				break;
			default:
				getInstance().drawItemPic(g, HeroControl.shortcutInfo[i][0], HeroControl.shortcutInfo[i][1],
						HeroControl.getInstance().getItemNum(HeroControl.shortcutInfo[i][0],
								HeroControl.shortcutInfo[i][1]),
						i * 28 + 292, y + 1);
				break;
			}
		}
		World.ui.drawFrame(g, 5, 320, y);
		drawChooseBox(g, 0, 24, 24, index * 28 + 266, y - 25);
		World.ui.drawFrame(g, 6, 320, y);
	}

	public void drawTask(Graphics g) {
		// killY hides the Y icon for this one draw; drawCom consumes the flag through drawYorN.
		killY();
		drawCom(g, 4);
		g.setColor(2237484);
		g.fillRect(210, 80, 220, 150);
		g.fillRect(210, 232, 220, 70);
		Draw.drawRect(g, 210, 80, 220, 150, false);
		Draw.drawRect(g, 210, 232, 220, 70, true);

		// The scrollbar position is the selected task over length - 1.
		drawScrollbar(g, 150, start + point1, length - 1, 414, 80);

		g.setColor(2237484);
		g.fillRect(point2 * 111 + 212, 60, 105, 23);
		uiTile.drawFrame(g, point2 + 34, 266, 81);
		uiTile.drawFrame(g, 35 - point2, 377, 81);
		for (int i = 0; i < 5; i++) {
			g.setColor(8395583);
			g.drawRect(217, i * 28 + 86, 191, 23);
		}

		for (int i = 0; i < 2; i++) {
			Draw.drawFonts(g, WORD_INFO[5][i], point2 == i ? 2 : 4,
					i * 111 + 265 - (point2 == i ? 0 : 2), (point2 == i ? 0 : 1) + 71, 2);
		}
		g.setColor(16777215);
		for (int i = 0; i < 5; i++) {
			// Rows beyond the list show a placeholder text. Tasks whose taskInfo is -1 use colour
			// 6519725 and the others 16777215.
			if (start + i < length) {
				if (World.taskInfo[arg[start + i]] == -1) {
					g.setColor(6519725);
				} else {
					g.setColor(16777215);
				}
				Draw.drawFonts(g, World.taskName[arg[start + i]], -1, 308, i * 28 + 98, 2);

			} else {
				g.setColor(6519725);
				Draw.drawFonts(g, WORD_INFO[3][12], -1, 308, i * 28 + 98, 2);
			}
		}
		g.setColor(16777215);
		if (point1 + start < length) {
			for (int i = 0; i < World.taskMsg[arg[point1 + start]].length; i++) {
				Draw.drawFont(g, World.taskMsg[arg[point1 + start]][i], -1, i % 17 * 12 + 219,
						i / 17 * 12 + 244);
			}
		} else {
			g.setColor(6519725);
			Draw.drawFonts(g, WORD_INFO[3][12], -1, 219, 244, 0);
		}

		drawChooseBox(g, 2, 191, 23, 217, point1 * 28 + 86);
		drawChooseBox(g, 2, 74, 16, point2 * 111 + 227, 62);
	}

	public void drawMenuShop(Graphics g) {
		// Grid of four visible rows of six. Shop and bag items are both drawn from start * 6 up to
		// (start + 4) * 6 or the list end.
		drawCom(g, 5);
		g.setColor(2237484);
		g.fillRect(210, 80, 220, 135);
		g.fillRect(210, 217, 220, 70);
		Draw.drawRect(g, 210, 80, 220, 135, false);
		Draw.drawRect(g, 210, 217, 220, 70, true);

		drawScrollbar(g, 135, start + point2, (length + 5) / 6 - 1, 414, 80);

		g.setColor(2237484);
		g.fillRect(point1 * 111 + 212, 60, 105, 23);
		uiTile.drawFrame(g, point1 + 34, 266, 81);
		uiTile.drawFrame(g, 35 - point1, 377, 81);

		for (int i = 0; i < 4; i++) {
			for (int s = 0; s < 6; s++) {
				g.setColor(8395583);
				g.drawRect(s * 30 + 223, i * 30 + 87, 29, 29);
				Draw.drawGoodsRect(g, s * 30 + 224, i * 30 + 88, 28, 28, false);
			}
		}

		for (int i = 0; i < 2; i++) {
			Draw.drawFonts(g, WORD_INFO[6][i], point1 == i ? 2 : 4,
					i * 111 + 265 - (point1 == i ? 0 : 2), (point1 == i ? 0 : 1) + 71, 2);
		}

		if (point1 == 0) {

			for (int s = start * 6; s < length && s < (start + 4) * 6; s++) {
				drawItemPic(g, World.shopList[0][s][0], World.shopList[0][s][1], s % 6 * 30 + 252,
						(s / 6 - start) * 30 + 116);
			}
			// The cell under the cursor feeds pointArg1 and pointArg2, which the name, price and
			// description below read.
			pointArg1 = World.shopList[0][(point2 + start) * 6 + point3][0];
			pointArg2 = World.shopList[0][(point2 + start) * 6 + point3][1];
		} else {
			int end = length;
			if ((start + 4) * 6 < length) {
				end = (start + 4) * 6;
			}
			for (int s = start * 6; s < end; s++) {
				drawItemPic(g, HeroControl.itemBag[1][s][0], HeroControl.itemBag[1][s][1], HeroControl.itemBag[1][s][2],
						s % 6 * 30 + 252, (s / 6 - start) * 30 + 116);
			}

			short[] data = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
			pointArg1 = data[0];
			pointArg2 = data[1];
		}

		// 名称
		if (length > 0) {
			drawItemName(g, pointArg1, pointArg2, 225, 225, 0);
			Draw.drawFonts(g, WORD_INFO[8][8], 3, 320, 225, 0);
			// The shown price is list price * 15 / 10 in the shop and * 15 / 15 in the bag,
			// matching buy and sell: a list price of 40 shows as 60 or 40.
			Draw.drawNum(g, Item.ITEM_LIST[pointArg1][pointArg2][2] * 15 / (point1 == 0 ? 10 : 15), 345, 225, 7, 0);
			drawItemInfo(g, pointArg1, pointArg2, 219, 240, 17);
		}
		drawMoney(g, 307, 308);
		// roleFrameIndex2 cycles 0 to 5 here, and the count arrows shift on values 0 and 5.
		roleFrameIndex2++;
		if (roleFrameIndex2 > 5) {
			roleFrameIndex2 = 0;
		}
		switch (menuState1) {
		case 0:
			drawChooseBox(g, 2, 74, 16, point1 * 111 + 227, 62);
			break;
		case 1:
			drawChooseBox(g, 1, 27, 27, point3 * 30 + 224, point2 * 30 + 88);
			break;
		case 2:

			drawChooseBox(g, 2, 27, 27, point3 * 30 + 224, point2 * 30 + 88);

			// Popup height grows by 18 per option, and the box is centred on y 177: three options
			// give a box from y 133 that is 88 high.
			drawMenuBG(g, 290, 180 - MENU_EQUIP_OPTION[point4].length * 18 / 2 - 20, 60,
					MENU_EQUIP_OPTION[point4].length * 18 + 34, false);
			drawChooseBox(g, 2, 26, 14, 306, 180 - MENU_EQUIP_OPTION[point4].length * 18 / 2 - 2 + point5 * 18);

			for (int i = 0; i < MENU_EQUIP_OPTION[point4].length; i++) {
				Draw.drawFonts(g, WORD_INFO[8][MENU_EQUIP_OPTION[point4][i]], point5 == i ? 3 : 0, 320,
						i * 18 + (180 - MENU_EQUIP_OPTION[point4].length * 18 / 2 + 6), 2);
			}
			break;
		case 3:
			drawChooseBox(g, 2, 27, 27, point3 * 30 + 224, point2 * 30 + 88);
			drawCountBox(g, WORD_INFO[8][7], point6, point7);

			if (point6 > 1) {
				Draw.fillTriangle(g, 315 + (roleFrameIndex2 % 5 == 0 ? 2 : 0), 158, 5, 0);
			}
			if (point6 < 100) {
				Draw.fillTriangle(g, 357 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 158, 5, 1);
			}
			break;
		case 4:
			drawChooseBox(g, 2, 27, 27, point3 * 30 + 224, point2 * 30 + 88);

			drawCountBox(g, WORD_INFO[8][2], point6, point7);

			if (point6 > 1) {
				Draw.fillTriangle(g, 315 + (roleFrameIndex2 % 5 == 0 ? 5 : 0), 158, 5, 0);
			}
			// The right arrow is hidden once the count reaches the stack size arg[2].
			if (point6 < arg[2]) {
				Draw.fillTriangle(g, 357 - (roleFrameIndex2 % 5 == 0 ? 5 : 0), 158, 5, 1);
			}

			break;
		case 6:
			drawMenuBG(g, 253, 125, 135, 62, false);
			drawShortcuts(g, 168, point9);
			break;
		}

	}

	public int pointerPressedNoKeyBoard(int x, int y) {
		// Turns a touch into the key code the screen's key handler expects, and returns 0 when no
		// area matches. Touching an unselected entry sets the cursor one before it and returns the
		// move key, so the handler's own step lands on the entry and runs its side effects.
		switch (menuState) {
		case MENU_MAIN:
			// Entries are 43 pixels tall from y 30. The touch area is 110 wide on the selected
			// entry and 50 on the others, and a touch at y 120 is entry 90 / 43 = 2.
			if (!Play.isDrawDialog && GameMain.inRect(x, y, 213, 30, point0 == (y - 30) / 43 ? 110 : 50, 301)) {
				int index = (y - 30) / 43;
				if (point0 == index) {
					return Data.KEY_FIRE;
				}
				point0 = index - 1;
				return Data.KEY_DOWN;
			}
			break;
		case MENU_D_FIRE:
			if (menuState1 == 0 && GameMain.inRect(x, y, 200, 73, 240, 74)) {
				// Columns are 60 pixels wide from x 201, so x 290 is column 1.
				int index = (x - 201) / 60;
				if (point1 == index) {
					return Data.KEY_FIRE;
				}
				point1 = index - 1;
				return Data.KEY_RIGHT;
			}
			break;
		case MENU_SYSTEM:
			if (menuState1 == 2) {
				// With the sound popup open, the right area raises and the left lowers the volume,
				// and the corner box acts as the right soft key.
				if (GameMain.inRect(x, y, 370, 246, 38, 38)) {
					return Data.KEY_RIGHT_SOFT;
				}
				if (GameMain.inRect(x, y, 232, 135, 88, 68)) {
					return Data.KEY_LEFT;
				}
				if (GameMain.inRect(x, y, 320, 135, 88, 68)) {
					return Data.KEY_RIGHT;
				}
			}
			if (menuState1 == 0 && GameMain.inRect(x, y, 200, 73, 240, 74)) {
				int index = (x - 201) / 60;
				if (point1 == index) {
					return Data.KEY_FIRE;
				}
				point1 = index - 1;
				return Data.KEY_RIGHT;
			}
			break;
		default:
			break;
		}
		// Fallback: 40 by 40 soft key areas at (200, 299) and (400, 299).
		return GameMain.inRect(x, y, 200, 299, 40, 40) ? Data.KEY_LEFT_SOFT : GameMain.inRect(x, y, 400, 299, 40, 40) ? Data.KEY_RIGHT_SOFT : 0;
	}

	public int keyWorldMap() {
		// Returns the scene to load when a place in another world is confirmed, after writing its
		// entry point into World.initX, initY and initScene; every other outcome returns -1.
		// Confirming the current world, or pressing the right soft key, closes the map without
		// loading.
		if (GameMain.key != 0) {
			isDraw = true;
		}
		if (GameMain.isKeyPressed(Data.KEY_UP)) {
			point1 = --point1 < 0 ? 0 : point1;
			// The view centres on the target: half its x minus 320, half its y minus 196.
			pointArg1 = (worldMapInfo0[arg[point1]][1] >> 1) - 320;
			pointArg2 = (worldMapInfo0[arg[point1]][2] >> 1) - 196;
		} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
			point1 = ++point1 >= length ? length - 1 : point1;
			pointArg1 = (worldMapInfo0[arg[point1]][1] >> 1) - 320;
			pointArg2 = (worldMapInfo0[arg[point1]][2] >> 1) - 196;
		} else if (GameMain.isKeyPressed(4112)) {
			Play.isWorldmap = false;
			if (World.worldMapInfo[arg[point1]][0] != World.worldIndex) {
				World.initX = World.worldMapInfo[arg[point1]][1];
				World.initY = World.worldMapInfo[arg[point1]][2];
				World.initScene = World.worldMapInfo[arg[point1]][0];
				return World.worldMapInfo[arg[point1]][0];
			}
		} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
			Play.isWorldmap = false;
		}
		return -1;
	}

	public void updateWorldMap() {
		// Builds the place list with the unlocked entry whose world is World.worldIndex first, or
		// entry 0 when none matches, followed by the other unlocked entries in table order. With
		// entries 0, 2 and 5 unlocked and 2 current, arg becomes {2, 0, 5}. point1 first holds the
		// found entry and is then reset to 0.
		isDraw = true;
		Play.isWorldmap = true;
		length = 0;
		point1 = -1;
		for (int s = 0; s < World.worldMapInfo.length; s++) {
			if (World.worldMapUnlocked[s]) {
				length++;
				// When several unlocked entries share the current world, the last one found is
				// used.
				if (World.worldMapInfo[s][0] == World.worldIndex) {
					point1 = s;
				}
			}
		}

		arg = new short[length];
		if (point1 == -1) {
			arg[0] = 0;
		} else {
			arg[0] = (short) point1;
		}
		length = 1;
		for (short a = 0; a < World.worldMapInfo.length; a++) {
			if (World.worldMapUnlocked[a] && a != arg[0]) {
				arg[length] = a;
				length++;
			}
		}

		point1 = 0;
		worldMapInfo0 = World.worldMapInfo;
		pointArg1 = (worldMapInfo0[arg[0]][1] >> 1) - 320;
		pointArg2 = (worldMapInfo0[arg[0]][2] >> 1) - 196;
	}

	// The unlocked places in list order by their world names; the selected one is lit and boxed.
	public void drawWorldMap(Graphics g) {
		drawMenuBG(g, 240, 30, 160, length * 30 + 10, false);
		for (int i = 0; i < length; i++) {
			Draw.drawFonts(g, World.worldName[World.worldMapInfo[arg[i]][0] * 2 + 1], point1 == i ? 3 : 0, 320, i * 30 + 50, 2);
		}
		drawChooseBox(g, 2, 150, 26, 245, point1 * 30 + 37);
	}

	public void setWorldMap_tip(int value0, int value1, int action, int value2, int value3) {
		// Action 0 frees the first row equal to all four values. Action 1 stores them in the first
		// free row, growing the table when none is free. Other actions do nothing.
		switch (action) {
		case 0:
			for (int i = 0; i < worldMapTipInfo.length; i++) {
				if (worldMapTipInfo[i][0] == value0 && worldMapTipInfo[i][1] == value1
						&& worldMapTipInfo[i][2] == value2 && worldMapTipInfo[i][3] == value3) {
					worldMapTipInfo[i][0] = -1;
					break;
				}
			}
			break;
		case 1:
			for (int i = 0; i < worldMapTipInfo.length; i++) {
				if (worldMapTipInfo[i][0] == -1) {
					worldMapTipInfo[i][0] = (short) value0;
					worldMapTipInfo[i][1] = (short) value1;
					worldMapTipInfo[i][2] = (short) value2;
					worldMapTipInfo[i][3] = (short) value3;
					break;
				}
				// no free slot: grow the table by five entries
				if (i == worldMapTipInfo.length - 1) {
					// Rows are copied as references into the larger table. The new values go into
					// the first added row, and the rows after it are marked free: from five full
					// rows, the values land in row 5 and rows 6 to 9 are free.
					short[][] grown = new short[worldMapTipInfo.length + 5][4];
					System.arraycopy(worldMapTipInfo, 0, grown, 0, worldMapTipInfo.length);
					for (int j = worldMapTipInfo.length + 1; j < grown.length; j++) {
						grown[j][0] = -1;
					}
					grown[worldMapTipInfo.length][0] = (short) value0;
					grown[worldMapTipInfo.length][1] = (short) value1;
					grown[worldMapTipInfo.length][2] = (short) value2;
					grown[worldMapTipInfo.length][3] = (short) value3;
					worldMapTipInfo = grown;
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadTitles(byte starting, byte mapTitleIndi) {
		// A starting value of 0 or more loads the title text s/tt<starting>.hy, allows 5 ticks per
		// glyph in maxCount and restarts at row 0. A negative value shows only the image, for 60
		// ticks. The image u/tt<mapTitleIndi> is loaded when that value is 0 or more.
		if (starting >= 0) {
			DataInputStream data = new DataInputStream(Util.getInputStream("s/tt" + starting + ".hy"));
			try {
				titleInfo = Tools.read(data, titleInfo);
				data.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Three rows of 10 glyphs give a maxCount of 150.
			maxCount = 0;
			for (int s = 0; s < titleInfo.length; s++) {
				maxCount += titleInfo[s].length * 5;
			}
			rowId = 0;
			fontId = 0;
		} else {
			maxCount = 60;
		}
		startCount = 0;
		if (mapTitleIndi >= 0) {
			titleImg = Tools.createImage("u/tt" + mapTitleIndi);
		}
	}

	public void setTitles(byte starting, byte mapTitleIndi) {
		isDrawTitles = true;
		loadTitles(starting, mapTitleIndi);
	}

	public void freeTitles() {
		isDrawTitles = false;
		titleImg = null;
		titleInfo = null;
	}

	private byte rowId;
	private byte fontId;

	public void drawTitles(Graphics g) {
		// Dims the screen with 24-pixel tiles of semi-transparent black; 27 by 16 tiles cover 648
		// by 384 pixels, enough for the 640 by 360 screen.
		int[] rgb = new int[24 * 24];
		for (int s = 0; s < rgb.length; s++) {
			rgb[s] = 0x90000000;
		}
		for (int a = 0; a < 27; a++) {
			for (int b = 0; b < 16; b++) {
				g.drawRGB(rgb, 0, 24, a * 24, b * 24, 24, 24, true);
			}
		}
		if (titleImg != null) {
			Draw.drawImage_screen(g, titleImg, 0, 320, 180, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (titleInfo != null) {
			// Rows come in pages of five: start is the first row of rowId's page and length its
			// place on the page. Rows before it are drawn whole and rowId itself up to glyph
			// fontId, so with rowId 7 rows 5 and 6 are whole and row 7 is partial.
			length = rowId % 5;
			start = rowId / 5 * 5;
			g.setColor(0);
			for (int s = 0; s <= length; s++) {
				if (s == length) {
					for (int a = 0; a <= fontId; a++) {
						// Each glyph is drawn four times in black, offset one pixel up, down, left
						// and right, then in white on top, giving an outline. Glyphs are 14 pixels
						// apart and each row is centred at x = 320 - glyphs * 7 + a * 14.
						g.setColor(0);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14, s * 20 + 132 - 1);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14, s * 20 + 132 + 1);

						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14 - 1, s * 20 + 132);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14 + 1, s * 20 + 132);
						g.setColor(0xffffff);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14, s * 20 + 132);
					}
				} else {
					for (int a = 0; a < titleInfo[start + s].length; a++) {
						g.setColor(0);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14, s * 20 + 132 - 1);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14, s * 20 + 132 + 1);

						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14 - 1, s * 20 + 132);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14 + 1, s * 20 + 132);
						g.setColor(0xffffff);
						Draw.drawFont(g, titleInfo[start + s][a], 0xffffffff,
								320 - titleInfo[start + s].length * 7 + a * 14, s * 20 + 132);
					}
				}
			}
		}
		g.setColor(0xffffff);
		Draw.drawFonts(g, WORD_INFO[13][0], -1, 614, 347, 0);
	}

	private short[][] titleInfo;

	private Image titleImg;

	private short maxCount = 0;

	private short startCount = 0;

	private byte titleSpeed = 1;

	public void drawAbout(Graphics g, int index) {
		// Same layout as drawHelp but for Menu.About, with the scrollbar range About.length - 5.
		killY();
		drawMenuBG(g, 232, 76, 176, 208, true);
		g.setColor(3026497);
		g.fillRect(237, 112, 150, 140);
		Draw.drawRect(g, 237, 112, 166, 140, false);
		drawScrollbar(g, 140, index, Menu.About.length - 5, 387, 112);
		Draw.drawFonts(g, Menu.WORD_INFO[4], 1, 307, 91, 0);
		g.setColor(5206952);
		for (byte i = 0; i < 5; i++) {
			if (i + index < Menu.About.length) {
				g.drawString(Menu.About[i + index], 320, i * 25 + 128, 17);
			}
		}
	}

	public void drawHelp(Graphics g, int index) {
		killY();
		drawMenuBG(g, 232, 76, 176, 208, true);
		g.setColor(3026497);
		g.fillRect(237, 112, 150, 140);
		Draw.drawRect(g, 237, 112, 166, 140, false);
		drawScrollbar(g, 140, index, HELP1.length - 5, 387, 112);
		Draw.drawFonts(g, WORD_INFO[0][2], 1, 307, 91, 0);
		g.setColor(5206952);
		for (byte i = 0; i < 5; i++) {
			if (i + index < HELP1.length) {
				g.drawString(HELP1[i + index], 320, i * 25 + 128, 17);
			}
		}
	}

	/**
	 * One-shot flag: killY sets it, and the next drawYorN call skips the Y icon and clears it.
	 * killY must therefore run right before the draw that should hide the icon.
	 */
	private boolean isKillY = false;

	public void keyTitles() {
		// Advances the titles by one tick. startCount normally grows by titleSpeed and reveals a
		// glyph on each multiple of 5; while Data.KEY_FIRE is held over text, it grows by
		// titleSpeed * 4 and reveals a glyph every tick. Past maxCount, text closes at once, while
		// an image-only title waits for key 4112. The right soft key skips the titles.
		if (startCount > maxCount) {
			if (titleInfo == null) {

				if (GameMain.isKeyPressed(4112)) {
					freeTitles();
				}
			} else {
				freeTitles();
			}
		} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
			freeTitles();
		} else {
			if (GameMain.isKeyHold(Data.KEY_FIRE) && titleInfo != null) {
				startCount += titleSpeed << 2;
				fontId++;
			} else {
				startCount += titleSpeed;
				if (startCount % 5 == 0) {
					fontId++;
				}
			}
		}
		if (titleInfo != null) {
			// When a row is complete the next one starts. At each page end (every fifth row) or at
			// the last row, the calling thread sleeps one second, holding the finished page on
			// screen. After the last row the titles are freed.
			if (fontId >= titleInfo[rowId].length) {
				fontId = 0;
				rowId++;
				if (rowId % 5 == 0 || rowId >= titleInfo.length) {
					if (rowId >= titleInfo.length) {
						freeTitles();
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public void drawSound(Graphics g) {
		// Volume bars grow 2 pixels each and share a bottom edge at y 182. Bar i starts at (7 - i)
		// * 2 + 166 with height (i + 1) * 2, and bars below soundLevel are lit.
		killY();
		drawMenuBG(g, 232, 76, 176, 208, true);
		Draw.drawFonts(g, WORD_INFO[0][1], 1, 296, 96, 0);
		for (int i = 0; i < Sound.SOUND_MAX; i++) {
			Draw.fillRect(g, i < Sound.soundLevel ? 16776960 : 0, i * 10 + 280 + 4, (7 - i) * 2 + 166,
					9, (i + 1) * 2);
		}
		g.setColor(16711680);
		Draw.fillTriangle(g, 252, 167, 8, 0);
		Draw.fillTriangle(g, 388, 167, 8, 1);
	}

	public void drawSmsMenu(Graphics g, int count, int index) {
		// Four SMS items in a 2 by 2 grid 75 pixels apart, with index picking the highlighted one.
		// reIndex alternates the top frames between 12 and 13 and between 14 and 15 on each call.
		drawMenuBG(g, 232, 76, 176, 208, true);
		for (int col = 0; col < 2; col++) {
			for (int row = 0; row < 2; row++) {
				g.fillRoundRect(col * 75 + 257, row * 75 + 102, 50, 50, 10, 10);
				s_shop.drawFrame(g, row * 2 + col, col * 75 + 282, row * 75 + 151);
				s_shop.drawFrame(g, (index == row * 2 + col ? 8 : 4) + col + row * 2, col * 75 + 282, row * 75 + 166);
				uiTile.drawFrame(g, 1, col * 75 + 257, row * 75 + 152);
			}
		}
		drawChooseBox(g, 1, 47, 47, index % 2 * 75 + 258, index / 2 * 75 + 103);
		for (int i = 0; i < 2; i++) {
			s_shop.drawFrame(g, i * 2 + 12 + reIndex % 2, i * 75 + 298, 116);
		}
		reIndex++;
	}

	public void drawYorN(Graphics g, int x, int y, int w, int type) {
		// Draws the Y icon on the left unless killY was called, then the N icon on the right; type
		// is not read.
		if (!isKillY) {
			uiTile.drawFrame(g, 25, x + 12, y);
		} else {
			isKillY = false;
		}
		uiTile.drawFrame(g, 26, x + w - 12, y);
	}

	public void drawYorN(Graphics g) {
		if (!isKillY) {
			uiTile.drawFrame(g, 25, 223, 330);
		} else {
			isKillY = false;
		}
		uiTile.drawFrame(g, 26, 414, 330);
	}

	public void killY() {
		isKillY = true;
	}

	public void drawRMS(Graphics g, int type, int movePoint) {
		// Save slot screens: type 0 lists two slots, type 1 is a two-entry menu and type 2 a
		// confirm. movePoint is the highlighted entry.
		switch (type) {
		case 0:
			g.setColor(2237484);
			g.fillRect(232, 76, 176, 208);
			Draw.drawRect(g, 232, 76, 176, 208, false);

			drawYorN(g, 245, 284, 150, 208);
			uiTile.drawFrame(g, 24, 320, 116);
			Draw.drawFonts(g, WORD_INFO[7][4], 1, 320, 111, 3);

			for (byte i = 0; i < 2; i++) {
				g.setColor(2237484);
				g.fillRect(245, i * 65 + 130, 150, 60);
				Draw.drawRect(g, 245, i * 65 + 130, 150, 60, true);

				if (i == movePoint) {
					drawChooseBox(g, 0, 151, 61, 244, i * 65 + 129);
				}
				g.setColor(i == movePoint ? 16705972 : 8164493);
				// An empty slot (rmsLoaderInfo[i][0] is 0) shows a label and its number. A used
				// slot shows its number, the rank from the saved level split as on the hero state
				// screen, and the saved world name.
				if (World.rmsLoaderInfo[i][0] == 0) {
					Draw.drawFonts(g, WORD_INFO[9][2], -1, 320, i * 65 + 158, 2);
					Draw.drawNum(g, i + 1, 340, i * 65 + 158, 1, 6);
				} else {
					Draw.drawFonts(g, WORD_INFO[10][1], -1, 250, i * 65 + 143, 0);
					Draw.drawNum(g, i + 1, 275, i * 65 + 145, 1, 0);
					Draw.drawFonts(g, WORD_INFO[1][(World.rmsLoaderInfo[i][2] - 1) / 9 + 8], 2, 320, i * 65 + 169, 1);
					Draw.drawFonts(g, WORD_INFO[1][(World.rmsLoaderInfo[i][2] - 1) % 9 + 15], 2, 308, i * 65 + 169, 2);
					Draw.drawFonts(g, World.worldName[World.rmsLoaderInfo[i][1] * 2 + 1], -1,
							295, i * 65 + 143, 0);
				}
			}
			break;
		case 1:
			g.setColor(2237484);
			g.fillRect(270, 138, 100, 96);
			Draw.drawRect(g, 270, 138, 100, 96, false);
			for (byte i = 0; i < 2; i++) {
				Draw.drawFonts(g, WORD_INFO[9][i], movePoint == i ? 3 : 0, 320, i * 30 + 170, 2);
			}
			drawChooseBox(g, 2, 60, 14, 290, movePoint * 30 + 162);
			break;
		case 2:
			g.setColor(2237484);
			g.fillRect(270, 138, 100, 96);
			Draw.drawRect(g, 270, 138, 100, 96, false);
			Draw.drawFonts(g, WORD_INFO[9][3], 0, 320, 159, 2);
			for (byte i = 0; i < 2; i++) {
				Draw.drawFonts(g, WORD_INFO[0][i + 4], movePoint == i ? 3 : 0, 320, i * 20 + 180, 2);
			}
			drawChooseBox(g, 2, 26, 14, 307, movePoint * 20 + 172);
			break;
		}
	}

	public void drawRectImg(Graphics g, int type, int x, int y, int w, int h) {
	}

	private void drawDifFire(Graphics g) {
		// Fire screen: four fire slots 57 pixels apart and the selected fire's three texts from
		// World.difFireInfo, at point1 * 3 to point1 * 3 + 2. The hero sprite is drawn over the
		// slot of the fire in use.
		drawCom(g, 2);
		g.setColor(2237484);
		for (int i = 0; i < 4; i++) {
			g.fillRoundRect(i * 57 + 210, 78, 50, 50, 10, 10);
			itemPic.drawFrame(g, i + 26, i * 57 + 257, 127);
			uiTile.drawFrame(g, 1, i * 57 + 210, 128);
		}

		uiTile.drawFrame(g, 36, 320, 194);
		g.fillRect(210, 210, 220, 85);
		Draw.drawRect(g, 210, 210, 220, 85, true);
		drawChooseBox(g, 0, 47, 47, point1 * 57 + 211, 79);
		Draw.drawFonts(g, World.difFireInfo[point1 * 3], 3, 220, 152, 0);
		for (int i = 0; i < World.difFireInfo[point1 * 3 + 1].length; i++) {
			Draw.drawFont(g, World.difFireInfo[point1 * 3 + 1][i], 3, i % 17 * 12 + 219,
					i / 17 * 12 + 164);
		}

		for (int i = 0; i < World.difFireInfo[point1 * 3 + 2].length; i++) {
			Draw.drawFont(g, World.difFireInfo[point1 * 3 + 2][i], 3, i % 17 * 12 + 219,
					i / 17 * 12 + 217);
		}
		if (HeroControl.hero != null && HeroControl.currHeroIndex[1] > 0) {
			HeroControl.hero.paint(g, 1, roleFrameIndex2 / 3,
					(HeroControl.currHeroIndex[1] - 1) * 57 + 232 + Play.viewX, Play.viewY + 128);
			roleFrameIndex2++;
			if (roleFrameIndex2 > 9) {
				roleFrameIndex2 = 0;
			}
		}

		switch (menuState1) {
		case 1:
			// Step 1 draws an option popup from MENU_EQUIP_OPTION[point4], with point2 as its
			// cursor.
			drawMenuBG(g, 290, 180 - MENU_EQUIP_OPTION[point4].length * 18 / 2 - 20, 60,
					MENU_EQUIP_OPTION[point4].length * 18 + 34, false);
			drawChooseBox(g, 2, 26, 14, 306, 180 - MENU_EQUIP_OPTION[point4].length * 18 / 2 - 2 + point2 * 18);

			for (int i = 0; i < MENU_EQUIP_OPTION[point4].length; i++) {
				Draw.drawFonts(g, WORD_INFO[8][MENU_EQUIP_OPTION[point4][i]], point2 == i ? 3 : 0,
						320, i * 18 + (180 - MENU_EQUIP_OPTION[point4].length * 18 / 2 + 6), 2);
			}
			break;
		}
	}

	private void drawSystem(Graphics g) {
		// System screen: four shop icons, four list entries 34 pixels apart from y 182, and the
		// popup of the current step.
		drawCom(g, 6);
		for (int i = 0; i < 4; i++) {
			g.fillRoundRect(i * 57 + 210, 78, 50, 50, 10, 10);
			s_shop.drawFrame(g, i, i * 57 + 235, 127);
			s_shop.drawFrame(g, (point1 == i ? 8 : 4) + i, i * 57 + 235, 145);
			uiTile.drawFrame(g, 1, i * 57 + 210, 128);
		}

		for (int i = 0; i < 4; i++) {
			uiTile.drawFrame(g, i + 4 == point1 ? 23 : 24, 320, i * 34 + 182);
		}
		if (point1 < 4) {
			drawChooseBox(g, 1, 47, 47, point1 * 57 + 211, 79);
		} else {
			// The list box y is point1 * 34 + 25, which gives 161, 195, 229 and 263 for entries 4
			// to 7.
			drawChooseBox(g, 2, 74, 18, 283, point1 * 34 + 25);
		}

		for (int i = 0; i < 2; i++) {

			s_shop.drawFrame(g, i * 2 + 12 + reIndex % 2, i * 57 + 253, 93);
		}
		reIndex++;
		for (int i = 0; i < 4; i++) {
			Draw.drawFonts(g, WORD_INFO[7][i + 4], point1 == i + 4 ? 2 : 4, 320,
					i * 34 + 171, 2);
		}

		switch (menuState1) {
		case 1:
			drawSave(g, point2);
			break;
		case 2:
			drawSound(g);
			break;
		case 3:
			drawHelp(g, point2);
			break;
		case 4:
			drawExit(g, point2);
			break;
		case 5:
			Sms.getInstance().drawSmsShop(g);
			break;
		}
	}

	/**
	 * Frame toggle shared by drawSmsMenu and drawSystem; each of their calls advances it.
	 */
	int reIndex;

	private void drawExit(Graphics g, int movePoint) {
		// Exit confirm. The box position reads point2, which drawSystem also passes as movePoint.
		drawMenuBG(g, 258, 138, 124, 96, false);
		Draw.drawFonts(g, WORD_INFO[0][6], 0, 320, 159, 2);
		for (byte i = 0; i < 2; i++) {
			g.setColor(movePoint == i ? 16705972 : 10385735);
			Draw.drawFonts(g, WORD_INFO[0][i + 4], -1, 320, i * 22 + 184, 2);
		}
		drawChooseBox(g, 2, 26, 14, 307, point2 * 22 + 176);
	}

	private void drawSave(Graphics g, int movePoint) {
		// Save confirm, with the same layout as drawExit.
		drawMenuBG(g, 258, 138, 124, 96, false);
		Draw.drawFonts(g, WORD_INFO[0][3], 0, 320, 159, 2);
		for (byte i = 0; i < 2; i++) {
			g.setColor(movePoint == i ? 16705972 : 10385735);
			Draw.drawFonts(g, WORD_INFO[0][i + 4], -1, 320, i * 22 + 184, 2);
		}
		drawChooseBox(g, 2, 26, 14, 307, point2 * 22 + 176);
	}

	private void updateEquip() {
		// Bag tab: length is the last non-empty bag slot + 1, so gaps count as cells; with slots 0
		// and 4 filled, length is 5. The cursor goes back to the top.
		length = 0;
		for (int s = HeroControl.itemBag[1].length - 1; s >= 0; s--) {
			if (HeroControl.itemBag[1][s][2] != 0) {
				length = s + 1;
				break;
			}
		}

		start = 0;
		point2 = 0;
		point3 = 0;
		pointArg1 = 0;
		pointArg2 = 0;

	}

	private void updateEquipLength() {
		// Same count as updateEquip but keeps the cursor, for use after selling or using an item.
		length = 0;
		for (int s = HeroControl.itemBag[1].length - 1; s >= 0; s--) {
			if (HeroControl.itemBag[1][s][2] != 0) {
				length = s + 1;
				break;
			}
		}

	}

	private void drawMoney(Graphics g, int x, int y) {
		uiTile.drawFrame(g, 48, x - 10, y + 10);
		Draw.drawNum(g, HeroControl.money, x, y, 1, 20);
	}

	public void drawItemPic(Graphics g, int kindIndex, int itemId, int x, int y) {
		// A skill draws frame heroSkillList[id][5]. An item draws a 24-pixel square from x - 26 to
		// x - 3 in the colour picked by ITEM_LIST[kind][id][3], then frame ITEM_LIST[kind][id][0].
		// ITEM_NONE draws nothing.
		switch (kindIndex) {
		case Item.ITEM_NONE:
			break;
		case Item.ITEM_SKILL:
			itemPic.drawFrame(g, World.heroSkillList[itemId][5], x, y);
			break;
		default:
			g.setColor(Data.COLOR_GOODS_BG[Item.ITEM_LIST[kindIndex][itemId][3]]);
			g.fillRect(x - 12 - 14, y - 12 - 14, 24, 24);
			itemPic.drawFrame(g, Item.ITEM_LIST[kindIndex][itemId][0], x, y);
			break;
		}

	}

	public void drawItemPic(Graphics g, int kindIndex, int itemId, int num, int x, int y) {
		// A count of 0 or less draws the slot as empty; otherwise the count is drawn 6 pixels left
		// of and 12 above the anchor.
		if (num > 0) {
			drawItemPic(g, kindIndex, itemId, x, y);
			Draw.drawNum(g, num, x - 6, y - 12, 5, 24);
		} else {
			drawItemPic(g, Item.ITEM_NONE, 0, x, y);
		}
	}

	public void drawItemName(Graphics g, int kindIndex, int itemId, int x, int y, int anchor) {
		// ITEM_NAME holds two texts per item, the name at itemId << 1 and the description at the
		// next index; ITEM_NONE draws nothing.
		if (kindIndex != Item.ITEM_NONE) {
			g.setColor(Item.getItemColor(kindIndex, itemId));
			Draw.drawFonts(g, Item.ITEM_NAME[kindIndex][itemId << 1], -1, x, y,
					anchor);
		}
	}

	public void drawItemName_num(Graphics g, int kindIndex, int itemId, int x, int y, int num, int anchor) {
		drawItemName(g, kindIndex, itemId, x, y, anchor);
		// Anchor 1 raises y by 6, and anchor 2 also moves x back by half the name, at 6 pixels per
		// glyph. Then x moves past the name at 12 pixels per glyph plus 12, so a three-glyph name
		// at x 100 with anchor 0 puts the symbol and number at 148.
		switch (anchor) {
		case 1:
			y -= 6;
			break;
		case 2:
			y -= 6;
			x -= Item.ITEM_NAME[kindIndex][itemId << 1].length * 6;
			break;
		}
		x += Item.ITEM_NAME[kindIndex][itemId << 1].length * 12;
		y += 6;
		Draw.drawMathSymbol(g, 3, x += 12, y, 1, 10);
		Draw.drawNum(g, num, x, y, 1, 6);
	}

	public void drawItemInfo(Graphics g, int kindIndex, int itemId, int x, int y, int fontNumForeRow) {
		if (kindIndex != Item.ITEM_NONE) {
			g.setColor(Item.getItemColor(kindIndex, itemId));
			// Wraps every fontNumForeRow glyphs onto 12-pixel lines.
			for (int i = 0; i < Item.ITEM_NAME[kindIndex][(itemId << 1) + 1].length; i++) {
				Draw.drawFont(g, Item.ITEM_NAME[kindIndex][(itemId << 1) + 1][i], -1, i % fontNumForeRow * 12 + x, i
						/ fontNumForeRow * 12 + y);
			}
		}
	}

	public void drawUI(Graphics g, int type, int x, int y, int w, int h) {
		// Draws a panel style from the color table, chosen by type. Gradient styles draw two top
		// lines, then one rectangle per remaining colour, each 1 pixel further in. Types 8 and 9
		// draw one full-width line per colour, and types 10 to 12 a slanted band whose lines shift
		// 1 pixel left per row.
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 14:
		case 18:
		case 21:
		case 24:
			g.setColor(color[type][0]);
			g.fillRect(x, y, w, 1);
			g.setColor(color[type][1]);
			g.fillRect(x, y + 1, w, 1);
			for (int i = 2; i < color[type].length; i++) {
				g.setColor(color[type][i]);
				g.fillRect(i - 2 + x, y + i, w - (i - 2) * 2, h - i);
			}
			break;
		case 4:
		case 5:
		case 7:
		case 13:
		case 20:
		case 22:
		case 23:
		case 25:
			drawMenuBG(g, x, y, w, h, false);
			break;
		case 6:
			// Type 6 is a bevel: a base fill, one colour for the top and left edges and another
			// for the bottom and right, an inner fill, then nested rectangles for the remaining
			// colours.
			g.setColor(color[type][0]);
			g.fillRect(x, y, w, h);
			g.setColor(color[type][1]);
			g.fillRect(x + 1, y + 1, w - 2, 1);
			g.fillRect(x + 1, y + 1, 1, h - 2);
			g.setColor(color[type][2]);
			g.fillRect(x + 2, y + h - 2, w - 3, 1);
			g.fillRect(x + w - 2, y + 2, 1, h - 3);
			g.setColor(color[type][3]);
			g.fillRect(x + 3, y + 3, w - 6, h - 6);
			g.setColor(color[type][4]);
			g.fillRect(x + 4, y + 4, w - 8, 1);
			for (int i = 5; i < color[type].length; i++) {
				g.setColor(color[type][i]);
				g.fillRect(i - 5 + x + 3, y + 3 + (i - 5), w - (i - 5) * 2 - 6, h - 6 - (i - 5));
			}
			break;
		case 8:
		case 9:
			for (int i = 0; i < color[type].length; i++) {
				g.setColor(color[type][i]);
				g.fillRect(x, y + i, w, 1);
			}
			break;
		case 10:
		case 11:
		case 12:
			if (w > 0) {
				for (int i = 0; i < color[type].length; i++) {
					g.setColor(color[type][i]);
					g.drawLine(x + 5 - i, y + i, x - i + 4 + w, y + i);
				}
			}
			break;
		case 15:
		case 16:
		case 17:
		case 19: {
			// nested frame: the first entry names the inner style
			int innerY = y + 7;
			int innerH = h - 13;
			// Draws length - 1 nested rectangles 1 pixel apart inside a band 7 pixels lower and 13
			// shorter, then recurses into the named style, inset by the same count. Type 15, {20,
			// 0, 7034414, 0}, draws three rectangles and then style 20, a drawMenuBG, inset 3
			// pixels on each side.
			for (int i = 0; i < color[type].length - 1; i++) {
				g.setColor(color[type][i + 1]);
				g.fillRect(x + i, innerY + i, w - (i << 1), innerH - (i << 1));
			}
			drawUI(g, color[type][0], x + (color[type].length - 1), innerY + (color[type].length - 1),
					w - (color[type].length - 1) * 2, innerH - (color[type].length - 1) * 2);
			break;
		}
		case 26:
			// Type 26 only forwards to the style in its first entry, 25, which is a drawMenuBG.
			drawUI(g, color[type][0], x, y, w, h);
			break;
		case 100:
			// Types 100 and 101 are double outlines centred on (x, y) rather than anchored at a
			// corner.
			g.setColor(16777215);
			g.drawRect(x - (w >> 1), y - (h >> 1), w - 1, h - 1);
			g.setColor(15914139);
			g.drawRect(x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3);
			break;
		case 101:
			g.setColor(38539);
			g.drawRect(x - (w >> 1), y - (h >> 1), w - 1, h - 1);
			g.setColor(7077876);
			g.drawRect(x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3);
			break;
		default:
			break;
		}
	}

	public void drawChooseBox(Graphics g, int type, int w, int h, int x, int y) {
		// Types 0 and 1 blink and advance the shared chooseBoxFrame, so a screen drawing two such
		// boxes in one frame advances it twice. Type 1 adds two inner outlines, and type 2 is a
		// plain rounded outline with no animation.
		switch (type) {
		case 0:
			g.setColor(16777215);
			g.drawRect(x + 1, y + 1, w - 2, h - 2);
			// chooseBoxFrame cycles 0..6 and is shared by both box styles. A value of 0 or 6 draws
			// the inner outline, so two of every seven calls blink.
			if (chooseBoxFrame % 6 == 0) {
				g.setColor(16772897);
				g.drawRoundRect(x, y, w, h, 2, 2);
			} else {
				g.drawRect(x, y, w, h);
				g.setColor(16772897);
				g.drawRoundRect(x - 1, y - 1, w + 2, h + 2, 2, 2);
			}
			g.drawRect(x + 2, y + 2, w - 4, h - 4);
			chooseBoxFrame++;
			if (chooseBoxFrame > 6) {
				chooseBoxFrame = 0;
			}
			break;
		case 1:

			g.setColor(16777215);
			g.drawRect(x + 1, y + 1, w - 2, h - 2);
			if (chooseBoxFrame % 6 == 0) {
				g.setColor(16772897);
				g.drawRoundRect(x, y, w, h, 2, 2);
			} else {
				g.drawRect(x, y, w, h);
				g.setColor(16772897);
				g.drawRoundRect(x - 1, y - 1, w + 2, h + 2, 2, 2);
			}
			g.setColor(16772897);
			g.drawRect(x + 2, y + 2, w - 4, h - 4);
			g.setColor(12999168);
			g.drawRect(x + 3, y + 3, w - 6, h - 6);
			chooseBoxFrame++;
			if (chooseBoxFrame > 6) {
				chooseBoxFrame = 0;
			}
			break;
		case 2:
			g.setColor(16772897);
			g.drawRoundRect(x, y, w, h, 2, 2);
			break;
		}
	}

	public void drawScrollbar(Graphics g, int height, int index, int listNum, int x, int y) {

		// Draws two rails, a track and end caps. The thumb is drawn only when listNum is above 1,
		// at y + 35 + (height - 62) * index / listNum; with height 150, index 5 and listNum 10 it
		// sits at y + 79.
		g.setColor(8395583);
		g.drawLine(x, y + 5, x, y + height - 5);
		g.drawLine(x + 12, y + 5, x + 12, y + height - 5);

		g.setColor(13511234);
		g.drawRoundRect(x + 5, y + 35 - 8, 2, height - 70 + 16, 3, 3);
		g.setColor(8395583);
		g.drawLine(x + 6, y + 35 - 7, x + 6, y + height - 35 + 7);
		uiTile.drawFrame(g, 27, x, y);

		uiTile.drawFrame(g, 47, x, y + height);
		if (listNum > 1) {
			uiTile.drawFrame(g, 28, x + 2, y + 35 + (height - 62) * index / listNum);
		}
	}

}
