/*
 * Holds the game-wide constants in one final class with no state, plus a single helper that maps a
 * digit code to a text colour. The font metrics are computed once when the class loads, and every
 * later field is a compile-time value. Key constants are bit masks, so several pressed keys can be
 * held in one int. Several groups (status flags, buff ids, physical layers) are built by chaining
 * shifts or additions onto earlier fields, so changing one value moves the ones after it.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Font;

public final class Data {

	/**
	 * Static fields initialise in source order, so this font must be declared before the metrics
	 * below that read it.
	 */
	public static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * The byte cast keeps only the low 8 bits, so these metrics stay correct only while they are
	 * below 128 pixels.
	 */
	public static final byte FONT_SIZE_H = (byte) FONT_SMALL.getHeight();
	/**
	 * Measures the width of one full-width CJK glyph rather than an average character.
	 */
	public static final byte FONT_SIZE_W = (byte) FONT_SMALL.charWidth('我');
	/**
	 * A right shift halves and rounds down, e.g. a height of 15 gives 7.
	 */
	public static final byte FONT_SIZE_H_MID = (byte) (FONT_SIZE_H >> 1);

	public static final byte sprite_numEx = 5;

	/**
	 * Three background colours, valid indexes 0 to 2.
	 */
	public static final int[] COLOR_GOODS_BG = { 0x63b873, 0xe6a323, 0xeb583e };

	/**
	 * Each path prefix ends with '/', so a file name can be appended straight after it.
	 */
	public static final String DATAPATH = "d/";
	public static final String AIPATH = "ai/";
	public final static String MAPPATH = "m/";
	public final static String CELLPATH = "c/";
	public final static String NPCPATH = "n/";
	public final static String LOGOPATH = "l/";
	public final static String SCRIPTPATH = "s/";
	public static final String UIPATH = "u/";
	public final static String WORLDPATH = "w/";
	public final static String FACEPATH = "f/";
	// 地图buildType
	public final static byte BUILD_NONE = 0;
	public final static byte BUILD_TITLE = 1;
	public final static byte BUILD_DOUBLE_X = 2;
	public final static byte BUILD_DOUBLE_Y = 3;
	public final static byte BUILD_DOUBLE_XY = 4;
	// 颜色
	public final static int COLOR_COFFEE = 0x5C3825;
	public final static int COLOR_COFFEE_LIGHT = 0x9E7947;
	public final static int COLOR_CHAR = 0xFADA89;
	public final static int COLOR_CHOOSE = 0xF7FF5C;
	public final static int COLOR_RED = 0xFF0000;
	public final static int COLOR_RED_DARK = 0x801B3F;
	public final static int COLOR_RED_LIGHT = 0xCE2A42;
	public final static int COLOR_WHITE = 0xFFFFFF;
	public final static int COLOR_YELLOW = 0xFFFF00;
	public final static int COLOR_SKILL = 0xE478FF;
	public final static int COLOR_GREEN = 0x00FF00;

	public final static int COLOR_MENU_BG = 0x2E2E41;
	public final static int COLOR_MENU_WORD = 0xFFFFFF;
	public final static int COLOR_MENU_WORD_DARK = 0x555555;
	// 颜色
	public static final int COLOR_RECT_BG = 0x22242C;
	public static final int COLOR_RECT_ICON = 0x637BAD;
	// 翻转
	public final static int FLIP_NONE = 0;
	public final static int FLIP_X = 1;
	public final static int FLIP_Y = 2;
	public final static int FLIP_XY = 3;
	public final static int FLIP_90 = 4;
	public final static int FLIP_90_X = 5;
	public final static int FLIP_90_Y = 6;
	public final static int FLIP_270 = 7;
	// 有角度的反转
	public final static int R_FLIP_NONE = 0;
	public final static int R_FLIP_Y = 1;
	public final static int R_FLIP_X = 2;
	public final static int R_FLIP_XY = 3;
	public final static int R_FLIP_90_Y = 4;
	public final static int R_FLIP_90 = 5;
	public final static int R_FLIP_270 = 6;
	public final static int R_FLIP_90_X = 7;
	// key
	public final static byte KEY_UP = 8; // 0000 1000
	public final static byte KEY_LEFT = 2;// 0000 0010
	public final static byte KEY_RIGHT = 1; // 0000 0001
	public final static byte KEY_DOWN = 4; // 0000 0100
	public final static byte KEY_FIRE = 16; // 0001 0000
	public final static byte KEY_NUM3 = 64; // 0100 0000
	public final static byte KEY_NUM1 = 32; // 0010 0000

	public final static short KEY_LEFT_SOFT = 4096; // 0001 0000 0000 0000
	public final static short KEY_RIGHT_SOFT = 8192; // 0010 0000 0000 0000
	/**
	 * Shares bit 8192 with KEY_RIGHT_SOFT, so a test for either key matches both.
	 */
	public final static short KEY_RIGHT_RETURN = 8192; // 0010 0000 0000 0000
	public final static short KEY_POUND = 2048; // 0000 1000 0000 0000
	public final static short KEY_STAR = 1024; // 0000 0100 0000 0000
	public final static short KEY_NUM9 = 256; // 0000 0001 0000 0000
	public final static short KEY_NUM7 = 128; // 0000 0000 1000 0000
	public final static short KEY_NUM0 = 512; // 0000 0010 0000 0000
	/**
	 * 1 << 14 = 16384 still fits in a short, whose maximum is 32767.
	 */
	public final static short KEY_FIRE_DELAY_R = 1 << 14;

	/**
	 * Combines both bits, 16 | 16384 = 16400, so one & test can match either.
	 */
	public final static short KEY_FIRE_DELAY = KEY_FIRE | KEY_FIRE_DELAY_R;

	// 物理层
	public final static byte PYSICAL_LEVEL_OUT = -2;
	public final static byte PYSICAL_LEVEL_BAR = 0;
	public final static byte PYSICAL_LEVEL_UP = 1;
	public final static byte PYSICAL_LEVEL_LEFT = 2;
	public final static byte PYSICAL_LEVEL_DOWN = 3;
	public final static byte PYSICAL_LEVEL_RIGHT = 4;
	public final static byte PYSICAL_LEVEL_UPLEFT = 5;
	public final static byte PYSICAL_LEVEL_LEFTDOWN = 6;
	public final static byte PYSICAL_LEVEL_DOWNRIGHT = 7;
	public final static byte PYSICAL_LEVEL_RIGHTUP = 8;
	// 水晶门
	public final static byte PYSICAL_DOOR_RED = 9;
	public final static byte PYSICAL_DOOR_YELLOW = 10;
	public final static byte PYSICAL_DOOR_GREEN = 11;
	public final static byte PYSICAL_DOOR_CYAN = 12;
	public final static byte PYSICAL_DOOR_BLUE = 13;
	public final static byte PYSICAL_DOOR_PINK = 14;
	public final static byte PYSICAL_DOOR_WHITE = 15;
	public final static byte PYSICAL_DOOR_GREY = 16;
	public final static byte PYSICAL_DOOR_KHAKI = 17;
	// 动画帧刻
	public final static byte FRAME_FQ_DEFAULT = 2;
	public final static byte FRAME_FQ = FRAME_FQ_DEFAULT;
	// 状态对应的动画
	public static final byte HERO_UP_STAND = 0;
	public static final byte HERO_DOWN_STAND = 1;
	public static final byte HERO_LEFT_STAND = 2;
	public static final byte HERO_RIGHT_STAND = 3;
	public static final byte HERO_UP_RUN = 4;
	public static final byte HERO_DOWN_RUN = 5;
	public static final byte HERO_LEFT_RUN = 6;
	public static final byte HERO_RIGHT_RUN = 7;
	// 快捷键冷却时间
	public final static short CD_AUTO_MEDICINE = 50;
	public final static short CD_USE_MEDICINE = 50;

	// 状态
	public final static byte IS_HERO = 1 << 5;
	public final static byte IS_NPC = IS_HERO >> 1;
	public final static byte IS_BUILD = IS_NPC >> 2;
	public final static byte IS_HIDE = 1;
	public final static byte IS_TRIGGER = 1 << 1;
	public final static short IS_ENEMY = IS_HERO << 1;
	public final static short IS_BOSS = IS_ENEMY << 1;
	public final static byte IS_BOX = 1 << 3;
	// BUFF
	public final static byte BUFF_NO_HURT = 0;
	public final static byte BUFF_MAGIC_IMMUNE = BUFF_NO_HURT + 2; //技能免疫 
	public final static byte BUFF_FAINT = BUFF_NO_HURT + 1;  //眩晕状态 
	public final static byte BUFF_EFFECT_FIRE = BUFF_MAGIC_IMMUNE + 1;  //攻击有火效果 
	public final static byte BUFF_EFFECT_THUNDER = BUFF_EFFECT_FIRE + 1; //攻击有闪电效果 
	public final static byte BUFF_EFFECT_ICE = BUFF_EFFECT_THUNDER + 1; //攻击有冰效果 
	public final static byte BUFF_EFFECT_WIND = BUFF_EFFECT_ICE + 1; //攻击为风系技能 
	public final static byte BUFF_JOUK = BUFF_EFFECT_WIND + 1; //闪躲buff 
	public final static byte BUFF_CRIT = BUFF_JOUK + 1; //暴击buff 
	public final static byte BUFF_ICE = BUFF_CRIT + 1; //冰系爆发词条buff 
	public final static byte BUFF_FIRE = BUFF_ICE + 1; //火系爆发词条buff
	public final static byte BUFF_THUNDER = BUFF_FIRE + 1; //雷系爆发词条buff
	public final static byte BUFF_WIND = BUFF_THUNDER + 1; //风系爆发词条buff 
	public final static byte BUFF_HP_MX = BUFF_WIND + 1; //生命上限buff 
	/**
	 * HP_MX is 13 and AGI jumps to 16, leaving 14 and 15 for STR and SOUL declared further down.
	 */
	public final static byte BUFF_AGI = BUFF_HP_MX + 3; //敏捷buff 
	public final static byte BUFF_DEF = BUFF_AGI + 1; //体力buff 
	public final static byte BUFF_ANTI_FIRE = BUFF_DEF + 1; //抗火
	public final static byte BUFF_ANTI_ICE = BUFF_ANTI_FIRE + 1; //抗冰
	public final static byte BUFF_ANTI_THUNDER = BUFF_ANTI_ICE + 1; //抗雷
	public final static byte BUFF_ANTI_WIND= BUFF_ANTI_THUNDER + 1; //抗风
	
	/**
	 * PUSH is 22 and SP_CR is 23, continuing after the resistances at 18 to 21.
	 */
	public final static byte BUFF_PUSH = BUFF_ANTI_WIND + 1; //推力
	public final static byte BUFF_SP_CR = BUFF_PUSH + 1; //气力回复加成
	
	public final static byte BUFF_SOUL = BUFF_HP_MX + 2; //神识
	public final static byte BUFF_STR = BUFF_HP_MX + 1; //力量


	//----------技能--------------
	public final static byte TI_BUFF_FIRE = BUFF_SP_CR + 2; //火+
	
	public final static byte CAMERA_FOLLOW = 0;
	public final static byte CAMERA_STOP = 1;
	// 宝箱
	public final static byte BOX_OPEN = 1;
	public final static byte BOX_CLOSE = 0;
	// 技能等级上限
	public final static byte SKILL_LV_MX = 5;
	public final static int GAME_ID = 330;
	public static final int CP_ID = 70;
	public static final int FREE_WAP_GAME_ID = 50;
	
	public final static byte QQ_PK_SCENE = -1;

	/**
	 * Digits '0' to '7' pick a fixed colour; any other char returns the given color unchanged.
	 */
	public static final int getFontColor(char c, int color) {
		// The caller's colour is the fallback, e.g. getFontColor('9', COLOR_CHAR) returns 0xFADA89
		// while getFontColor('1', COLOR_CHAR) returns 0xFF0000.
		switch (c) {
		case '0':
			color = COLOR_WHITE;
			break;
		case '1':
			color = COLOR_RED;
			break;
		case '2':
			color = COLOR_YELLOW;
			break;
		case '3':
			color = 1113706;
			break;
		case '4':
			color = 11710458;
			break;
		case '5':
			color = COLOR_GREEN;
			break;
		case '6':
			color = 13138687;
			break;
		case '7':
			color = 16770841;
			break;
		}

		return color;
	}

}
