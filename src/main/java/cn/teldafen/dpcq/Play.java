/*
 * Runs the in-game play screen of a Java ME game. update() advances a state machine kept in the
 * static byte playState, and render() draws the matching frame, so both depend on the state set
 * through stateChange. Loading a scene is spread over eleven update calls; after that the scene
 * runs, pauses for menus, dialogs and purchase prompts, or hands control to scripts. Sprites live
 * in shared static arrays (mySprite, fightSprite) beside sorted and visible index lists that
 * spriteSort rebuilds, and drawMain merges those sprites with bullets in depth order. The class
 * also holds HUD state: floating damage numbers, a ring queue of messages, a combo counter that
 * feeds SP, particle effects, screen shake, stripe fades and touch-to-key mapping.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Play implements Screen {
    /**
     * Frame budget for the message at the head of the queue. drawMessage subtracts up to 25 from
     * it each frame depending on queue length, so a longer queue shows each message for a shorter
     * time.
     */
    private static final byte MESSAGE_DURATION_MX = 25;
    /**
     * Values for playState. stateChange sets them, and update and render switch on them.
     */
    public static final byte STATE_GAME_OVER = 4;
    public static final byte STATE_LOAD_SCENE = 0;
    public static final byte STATE_PAUSE = 3;
    public static final byte STATE_PAUSE_MENU = 2;
    public static final byte STATE_RIGHTSOFT_MENU = 7;
    public static final byte STATE_SCENE = 1;
    public static final byte STATE_SCRIPT = 6;
    public static int changeTime = 0;
    /**
     * Number of filled entries at the front of fightSprite. addSprite and removeSprite keep it in
     * step with the array.
     */
    public static int fightSprite_len = 0;
    /**
     * Number of valid indices in fightSprite_vs. spriteSort rebuilds it from checkVisible on odd
     * frames.
     */
    public static int fightSprite_vs_len = 0;
    /**
     * Frames the combo counter waits after the last hit before updateHitNum turns the hits into
     * SP.
     */
    private static final byte hitNum_ttl = 38;
    /**
     * When true, viewPointUpdate keeps the followed point inside the margins viewPointX and
     * viewPointY. When false it holds the point close to the screen centre.
     */
    public static boolean isSetViewPoint = false;
    /**
     * All scene sprites in insertion order, with the live ones in the first mySprite_len entries.
     * It must already be non-null when addSprite runs, since addSprite reads its length.
     */
    public static S_MySprite[] mySprite = null;
    public static int mySprite_len = 0;
    private static Play play = null;
    /**
     * While isScriptMenu is set, render draws the medicine-making script screen when this is 1 and
     * Menu_Role.render for any other value.
     */
    public static int scriptMenuIndex = 0;
    /**
     * Number of valid indices at the front of spriteSort_vs.
     */
    public static int spriteSort_vs_len = 0;
    /**
     * Index into tips, picked at random each time stateChange enters the loading state.
     */
    public static byte tipIndex;
    /**
     * Left and top margins in screen pixels used by viewPointUpdate when isSetViewPoint is true.
     * The right and bottom margins are 640 and 360 minus these.
     */
    public static int viewPointX;
    public static int viewPointY;
    /**
     * Top-left corner of the 640 by 360 view in map pixels. drawMain scrolls the map to it, and
     * hurt numbers are placed relative to it.
     */
    public static int viewX;
    public static int viewY;
    /**
     * Frames left for the particle effect. A value of -1 runs it until setEffect(-1). A positive
     * value counts down in drawEffect, and the particle table is dropped when it reaches zero.
     */
    private int drawEffectTime = 0;
    /**
     * Current screen state. Writes go through stateChange, which also clears GameMain.key and sets
     * MIDlet.isDragged.
     */
    public static byte playState = STATE_LOAD_SCENE;
    /**
     * When 0 or more, drawMain fills the screen with this colour instead of painting the map.
     * Loading stage 2 resets it to -1.
     */
    public int screenColor = -1;
    public int bgColor;
    public int coverColor = 0;
    /**
     * Frames of screen shake left. shakeX and shakeY hold the offset currently added to the view,
     * which render removes before it applies the next one.
     */
    public int shakeTime = 0;
    public int shakeX;
    public int shakeY;
    /**
     * Fighting subset of mySprite, indexed by each sprite's fightSpriteId. It starts with 300
     * slots and grows 5 at a time in addSprite.
     */
    public static S_FightSprite[] fightSprite = new S_FightSprite[300];
    public static short[] fightSprite_vs = new short[300];
    /**
     * [0][0] is where the fade-in ends and [1][0] is where the fade-out starts, both in fifths of
     * alphaIndex. For example, 12 ends the fade-in at alphaIndex 60, and 100 starts the fade-out
     * at 499.
     */
    private int[][] alphaData = {{12}, {100}};
    private int alphaIndex;
    /**
     * 0 means no fade, 1 counts alphaIndex up, and 2 counts it down while black stripes grow, as
     * chosen by setAlphaRect.
     */
    private int alphaRectMode;
    public boolean isDrawDark;
    public static boolean isFly = false;
    public static boolean isTip = false;
    public static boolean isScriptMenu = false;
    public static boolean isDrawDialog = false;
    public static boolean isOpenShop = false;
    public static boolean isOpenView = false;
    public static boolean isSmsShop = false;
    public static boolean isOpenTip = false;
    public static boolean isOpenRelive = false;
    public static boolean isDrawFace = false;
    public static boolean isWorldmap = false;
    public static boolean isNight = false;
    public static boolean reduceHp = false;
    private boolean isDrawHurtNum = false;
    /**
     * One row per floating number: [0] frames left (0 means the slot is free), [1] hn, [2] value,
     * [3] x and [4] y in map pixels, [5] dx and [6] dy per frame, [7] total frames.
     */
    private int[][] hurtNum = new int[10][8];
    public boolean isBossExist = false;
    private boolean isDrawBossBlood = false;
    public int bossHp;
    public int bossHpMx;
    public static boolean isCover = false;
    /**
     * Hits in the current combo. hitNum_count is reset to hitNum_ttl on each hit and counts the
     * frames left before the combo pays out.
     */
    private int hitNum = 0;
    private int hitNum_count = 0;
    /**
     * Indices into mySprite in draw order, sorted by py plus pri shifted left by 10, so any pri
     * step outweighs a py difference under 1024.
     */
    public short[] spriteSort;
    public short[] spriteSort_vs;
    /**
     * Vertical offset of the status panel, kept between -48 (slid up off screen) and 0 (fully
     * shown).
     */
    private short statePy = 0;
    /**
     * One row per particle, with columns that depend on effectType. Column 0 is the remaining
     * life, and 0 makes drawEffect respawn that particle on its next pass.
     */
    private short[][] effectArg;
    private int effectArg1;
    private byte effectType;
    byte len = 0;
    /**
     * Horizontal scroll of the full SP bar animation. It counts down from 58 and wraps back to 58
     * when it reaches 0.
     */
    private int spMoveX = 58;
    private short shortcutsPy = 360;
    /**
     * Buffer created by init and released by free.
     */
    private int[] shortcuts_cd_cover;
    /**
     * Loading stage for STATE_LOAD_SCENE. update runs one stage per call and advances it, and
     * drawLoading receives it as progress.
     */
    private byte loadTimeCount;
    private S_Effect s_money;
    private S_Box box;
    private int boxCost;
    private boolean isSms_box = false;
    private boolean isChargedBox = false;
    private boolean isMap = false;
    /**
     * Number of filled rows in chooseIntro after setChooseMenu wraps the intro text.
     */
    private byte chooseRow = 0;
    /**
     * Cursor shared by the choose menu (0 to chooseInfo.length - 1) and the choose box (0 to 4).
     * Both setters reset it to 0.
     */
    private byte choosePoint;
    private boolean isChooseMenu = false;
    private boolean isChooseBox = false;
    /**
     * Wrapped intro text for the choose menu. There are five row slots, so setChooseMenu can fill
     * at most five rows.
     */
    private char[][] chooseIntro = new char[5][];
    private String[] chooseInfo = new String[2];
    /**
     * messageInfo is a ring of 40 slots. messageIndex_start is the message on screen and
     * messageIndex_end is the next free slot, and equal indices mean the queue is empty, so at
     * most 39 messages can wait.
     */
    private byte messageIndex_end = 0;
    private byte messageIndex_start = 0;
    private int messageLen = 0;
    private byte messageDuration = MESSAGE_DURATION_MX;
    private short[][] messageInfo = new short[40][];
    private short[][] P_KEY;
    /**
     * Singleton taken once at construction. The loading stages use it to free and build scene
     * data.
     */
    private World world = World.getInstance();

    /**
     * Hint texts for the loading screen. Loading picks one through tipIndex.
     */
    public static final char[][] tips = {"同样的一星斗皇，服用药品不同实力天差地别！".toCharArray(),
            "身为一名炼药师，炼药是实力提升的重中之重！".toCharArray(),
            "提升炼药师级别，炼药师级别越高，炼制药品成功率越高".toCharArray(),
            "自己炼制出的斗皇丹可以直接在游戏后期直接提升自己的等级".toCharArray(),
            "天焚练气塔绝对是修炼圣地，可以获得5倍于平常经验".toCharArray(),
            "帝品丹药实力超强，谁用谁知道".toCharArray(), "经常保证自己有足够多的回血药品是很重要的习惯".toCharArray(),
            "强烈推荐将经常使用的回血药品设置在快捷键上使用，能够及时进行补给".toCharArray(),
            "强烈推荐多多使用强大的异火变身特技".toCharArray(),
            "不同的异火有不同的属性，纳戒空间中的骨灵冷火绝对是极品中的极品".toCharArray(),
            "在世界地图中转悠经常会碰到一些有趣的小事件".toCharArray(),
            "宝库中有您需要的所有炼药材料".toCharArray(), "九品炼药师可以炼制死后原地复活的血莲丹".toCharArray(),
            "支线任务所给予的奖励非常好，请务必完成".toCharArray(), "成为蛇人勇士之后，斗气大陆中所有的蛇人都会臣服于你。".toCharArray()};
    /**
     * [0] is the countdown in frames, drawn by drawMain as whole minutes. [1] is the script sign
     * that runs when the countdown ends.
     */
    public static int[] timeCount = new int[2];
    public static boolean freshBg = false;
    public static boolean freshKeyBoard = false;
    /**
     * Blink phase for the low-HP warning frame. drawState cycles it from 4 down to 0 and back to
     * 4.
     */
    public static byte lowHpBlink = 4;
    /**
     * drawMessage draws only while this is true. Loading clears it and addMessage sets it again.
     */
    public static boolean isSeeMessage = true;
    /**
     * Glyph index lists for Draw.drawFonts, chosen by the type number in column 0 of a message.
     */
    private static final short[][] WORD_INFO = {{179, 18, 152, 153, 165}, {4, 5, 154, 155, 156, 165}, {157, 158, 159, 160}, {66, 14}, {161, 77}, {161, 77, 162, 163}, {164, 89, 152, 153, 165}, {166, 167, 168, 152, 5, 96, 38, 4, 5}, {24, 14, 224, 225}};
    public static short[][] worldMapTip = new short[5][4];

    /**
     * The constructor is private, so instances come only from getInstance and newPlay. The touch
     * table below is set once per instance.
     */
    private Play() {
        // Touch areas: key code, x, y, width, height
        this.P_KEY = new short[][]{{32, 574, 154, 65, 65}, {64, 502, 161, 65, 65}, {128, 448, 219, 65, 65}, {256, 439, 295, 65, 65}, {512, 577, 85, 60, 60}, {4096, 0, 0, 60, 60}, {8192, 580, 0, 60, 60}, {16, 520, 240, 120, 120}, {8, 65, 160, 73, 73}, {4, 65, 286, 73, 74}, {2, 0, 223, 74, 74}, {1, 124, 223, 73, 73}};
    }

    /**
     * Marks every floating-number slot free by zeroing its frames-left column. The other columns
     * are overwritten on the next addHurtNum.
     */
    private void cleanHurtNum() {
        this.isDrawHurtNum = false;
        for (int i = 0; i < this.hurtNum.length; i++) {
            this.hurtNum[i][0] = 0;
        }
    }

    private void drawAlpha(Graphics g) {
        // Fade-in: alphaIndex rises by 2 per frame. At the limit it is clamped just below it and
        // the mode returns to 0, e.g. 59 after passing 60 with alphaData 12.
        if (this.alphaRectMode == 1) {
            this.alphaIndex++;
            this.alphaIndex++;
            if (this.alphaIndex / 5 >= this.alphaData[0][0]) {
                this.alphaIndex = (this.alphaData[0][0] * 5) - 1;
                this.alphaRectMode = 0;
            }
            // Only sprites with pri of 100 or more, and all bullets, are drawn again over the
            // screen.
            drawSpriteUp(g);
        } else if (this.alphaRectMode == 2) {
            // Fade-out: nothing is drawn until alphaIndex falls to 143. After that, 19 black
            // strips 20 pixels apart grow to height 143 - alphaIndex. At 133 they cover 10 of
            // every 20 rows, and from 123 down they cover the whole screen.
            if (this.alphaIndex <= 143) {
                g.setColor(0);
                for (int y = 0; y < 19; y++) {
                    g.fillRect(0, y * 20, 640, 143 - this.alphaIndex);
                }
            }
            this.alphaIndex--;
            this.alphaIndex--;
            // alphaIndex settles at 0 once it is below 5. The mode stays 2, so the full black
            // cover stays until setAlphaRect is called.
            if (this.alphaIndex / 5 <= 0) {
                this.alphaIndex = 0;
            }
            drawSpriteUp(g);
        }
    }

    private void drawBossBlood(Graphics g) {
        // The flag is cleared after one draw, so the boss bar shows only on frames where
        // setDrawBossBlood was called after the previous render.
        if (this.isDrawBossBlood) {
            this.isDrawBossBlood = false;
            g.setColor(0);
            g.drawRect(16, 312, 607, 4);
            g.setColor(4473924);
            g.fillRect(17, 313, 606, 3);
            g.setColor(15874591);
            // Fill width is bossHp scaled to 606 pixels, e.g. 500 of 1000 HP gives 303. bossHpMx
            // must not be 0, since it is a divisor here.
            g.fillRect(17, 313, (this.bossHp * 606) / this.bossHpMx, 1);
            g.setColor(10299161);
            g.fillRect(17, 314, (this.bossHp * 606) / this.bossHpMx, 2);
        }
    }

    private void drawChooseBox(Graphics g) {
        // Points 0 and 1 form the top row (x 243 and 352), 2 is the centred middle item at x 298,
        // and 3 and 4 form the bottom row, lined up under 0 and 1.
        if (this.choosePoint <= 1) {
            Menu_Role.getInstance().drawChooseBox(g, 0, 45, 60, (this.choosePoint * 109) + 243, 89);
        } else if (this.choosePoint == 2) {
            Menu_Role.getInstance().drawChooseBox(g, 0, 45, 60, 298, 150);
        } else {
            Menu_Role.getInstance().drawChooseBox(g, 0, 45, 60, ((this.choosePoint - 3) * 109) + 243, 209);
        }
    }

    private void drawChooseMenu(Graphics g) {
        Menu_Role.getInstance().drawUI(g, 7, 232, 78, 176, 204);
        g.setColor(2237484);
        // Panel height depends on the option count: 2 options give 52 + 64 = 116 pixels, and each
        // extra option makes it 32 shorter.
        g.fillRect(240, 90, 160, 52 - ((this.chooseInfo.length - 4) * 32));
        g.setColor(8395583);
        g.drawRect(240, 90, 160, 52 - ((this.chooseInfo.length - 4) * 32));
        g.setColor(16777215);
        for (byte y = 0; y < this.chooseRow; y = (byte) (y + 1)) {
            g.drawChars(this.chooseIntro[y], 0, this.chooseIntro[y].length, 320, ((Data.FONT_SIZE_H + 2) * y) + 92, 17);
        }
        for (byte i = 0; i < this.chooseInfo.length; i = (byte) (i + 1)) {
            // Option rows are placed up from y 302, 32 pixels each. With 2 options they sit at 238
            // and 270, and the highlighted one gets frame 23 plus the selection box.
            Menu_Role.uiTile.drawFrame(g, i == this.choosePoint ? 23 : 24, 320, (302 - (this.chooseInfo.length * 32)) + (i * 32));
            if (i == this.choosePoint) {
                Menu_Role.getInstance().drawChooseBox(g, 2, 74, 20, 283, (i * 32) + (281 - (this.chooseInfo.length * 32)));
            }
            g.setColor(16777215);
            g.drawString(this.chooseInfo[i], 320, ((291 - (this.chooseInfo.length * 32)) - Data.FONT_SIZE_H_MID) + (i * 32) - 3, 17);
        }
    }

    private void drawEffect(Graphics g) {
        // Each case respawns particles whose life is 0 and moves and draws the rest, so one call
        // is one animation frame.
        switch (this.effectType) {
            case 0:
                g.setColor(16777215);
                for (byte i = 0; i < this.effectArg.length; i = (byte) (i + 1)) {
                    // Type 0 columns: [0] life, [1] x, [2] y, [3] length. The random start 0 to
                    // 1000 is split across the top and right edges: 900 becomes x 640 and y 260,
                    // while 300 becomes x 300 and y 0.
                    if (this.effectArg[i][0] == 0) {
                        this.effectArg[i][0] = (short) Tools.getRandom(13, 17);
                        this.effectArg[i][1] = (short) Tools.getRandom(0, 1000);
                        this.effectArg[i][2] = (short) (this.effectArg[i][1] - 640);
                        this.effectArg[i][2] = this.effectArg[i][2] < 0 ? 0 : this.effectArg[i][2];
                        this.effectArg[i][1] = (short) (this.effectArg[i][1] - this.effectArg[i][2]);
                        this.effectArg[i][3] = (short) Tools.getRandom(4, 20);
                    } else if (this.effectArg[i][2] > 360 || this.effectArg[i][1] < 0) {
                        this.effectArg[i][0] = 0;
                    } else {
                        // With life 5 or more the particle draws a slanted streak and moves left
                        // by len*effectArg1/8 and down by 2*len. For the last four frames it draws
                        // an ellipse len >> life pixels high, which widens as life falls, e.g. len
                        // 16 gives heights 1, 2, 4, 8.
                        if (this.effectArg[i][0] < 5) {
                            g.drawArc(this.effectArg[i][1] - (this.effectArg[i][3] >> this.effectArg[i][0]), this.effectArg[i][2] - ((this.effectArg[i][3] >> this.effectArg[i][0]) >> 1), (this.effectArg[i][3] >> this.effectArg[i][0]) << 1, this.effectArg[i][3] >> this.effectArg[i][0], 0, 360);
                        } else {
                            g.drawLine(this.effectArg[i][1], this.effectArg[i][2], this.effectArg[i][1] + ((this.effectArg[i][3] * this.effectArg1) >> 4), this.effectArg[i][2] - this.effectArg[i][3]);
                            this.effectArg[i][1] = (short) (this.effectArg[i][1] - ((this.effectArg[i][3] * this.effectArg1) >> 3));
                            this.effectArg[i][2] = (short) (this.effectArg[i][2] + (this.effectArg[i][3] << 1));
                        }
                        this.effectArg[i][0] = (short) (this.effectArg[i][0] - 1);
                    }
                }
                break;
            case 1:
                for (byte i = 0; i < this.effectArg.length; i = (byte) (i + 1)) {
                    // Type 1 columns: [0] life 45, [1] diameter 4 to 8 (also the fall speed), [2]
                    // x, [3] y starting above the screen, [4] frame counter for the sideways
                    // jitter.
                    if (this.effectArg[i][0] == 0) {
                        this.effectArg[i][0] = 45;
                        this.effectArg[i][1] = (short) Tools.getRandom(4, 8);
                        this.effectArg[i][2] = (short) Tools.getRandom(-80, 720);
                        this.effectArg[i][3] = (short) Tools.getRandom(-90, 0);
                        this.effectArg[i][4] = this.effectArg[i][1];
                    } else {
                        this.effectArg[i][3] += this.effectArg[i][1];
                        // x jitters by up to twice the diameter on every fourth frame of the
                        // counter, after three plain frames.
                        if (this.effectArg[i][4] > 2) {
                            this.effectArg[i][2] += Tools.getRandom(-(this.effectArg[i][1] << 1), this.effectArg[i][1] << 1);
                            this.effectArg[i][4] = 0;
                        } else {
                            this.effectArg[i][4]++;
                        }
                        g.setColor(5592575);
                        g.fillArc(this.effectArg[i][2] - (this.effectArg[i][1] >> 1), this.effectArg[i][3] - (this.effectArg[i][1] >> 1), this.effectArg[i][1], this.effectArg[i][1], 0, 360);
                        g.setColor(16777215);
                        // effectArg1 is reused here as the diameter of the inner white disc: 8
                        // gives 8 - 2 - 1 = 5, and 4 gives 2.
                        this.effectArg1 = (byte) (this.effectArg[i][1] - 2 - (this.effectArg[i][1] >> 3));
                        g.fillArc(this.effectArg[i][2] - (this.effectArg1 >> 1), this.effectArg[i][3] - (this.effectArg1 >> 1), this.effectArg1, this.effectArg1, 0, 360);
                        this.effectArg[i][0] = (short) (this.effectArg[i][0] - 1);
                        // A particle that falls below 360 or leaves the 0 to 640 width is recycled
                        // at once, even with life left.
                        if (this.effectArg[i][3] > 360 || this.effectArg[i][2] < 0 || this.effectArg[i][2] > 640) {
                            this.effectArg[i][0] = 0;
                        }
                    }
                }
                break;
            case 2:
                for (byte i = 0; i < this.effectArg.length; i = (byte) (i + 1)) {
                    // Type 2 columns: [0] life 300 to 500, [1] size 1 to 5, [2] x, [3] y, [4]
                    // warm-up counter. Respawns use the same edge split as type 0. setEffect seeds
                    // all rows up front, adding a ±30 spread.
                    if (this.effectArg[i][0] == 0) {
                        this.effectArg[i][0] = (short) Tools.getRandom(300, 500);
                        this.effectArg[i][1] = (short) Tools.getRandom(1, 5);
                        this.effectArg[i][2] = (short) Tools.getRandom(0, 1000);
                        this.effectArg[i][3] = (short) (this.effectArg[i][2] < 640 ? 0 : this.effectArg[i][2] - 640);
                        this.effectArg[i][2] = (short) (this.effectArg[i][2] > 640 ? 640 : this.effectArg[i][2]);
                        this.effectArg[i][4] = this.effectArg[i][1];
                    } else {
                        if (this.effectArg[i][4] > 2) {
                            this.effectArg[i][2] += Tools.getRandom(-((this.effectArg[i][1] * 6) >> 3), (this.effectArg[i][1] * 6) >> 3);
                        } else {
                            this.effectArg[i][4]++;
                        }
                        // Each frame the particle drifts left by size*3/8 and down by size/2, both
                        // rounded down, so a size-1 particle stays still.
                        this.effectArg[i][2] -= (this.effectArg[i][1] * 3) >> 3;
                        this.effectArg[i][3] += this.effectArg[i][1] >> 1;
                        this.effectArg[i][0] = (short) (this.effectArg[i][0] - 1);
                        // One of three colours is picked at random each frame, and the two
                        // rectangles below draw a small cross.
                        switch (Tools.getRandom(0, 2)) {
                            case 0:
                                g.setColor(12679365);
                                break;
                            case 1:
                                g.setColor(7035029);
                                break;
                            case 2:
                                g.setColor(9004471);
                                break;
                        }
                        g.fillRect(this.effectArg[i][2] + (this.effectArg[i][1] >> 2), this.effectArg[i][3], this.effectArg[i][1] >> 1, this.effectArg[i][1]);
                        g.fillRect(this.effectArg[i][2], this.effectArg[i][3] + (this.effectArg[i][1] >> 2), this.effectArg[i][1], this.effectArg[i][1] >> 1);
                        if (this.effectArg[i][2] < -20 || this.effectArg[i][3] > 375) {
                            this.effectArg[i][0] = 0;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Only positive times count down, so -1 keeps the effect running. At zero the table is
        // dropped, and render stops calling here because drawEffectTime is no longer positive or
        // -1.
        if (this.drawEffectTime > 0 && --this.drawEffectTime == 0) {
            this.effectArg = null;
        }
    }

    private void drawHurtNum(Graphics g) {
        // The flag stays true only while some slot is still counting, so after the last number
        // expires this method skips its loop until addHurtNum sets the flag again.
        if (this.isDrawHurtNum) {
            this.isDrawHurtNum = false;
            for (int i = 0; i < this.hurtNum.length; i++) {
                if (this.hurtNum[i][0] > 0) {
                    // The animation frame passed is the elapsed count, total minus frames left,
                    // and the slot index is passed too. Positions are stored in map pixels, so the
                    // view offset is subtracted here.
                    Draw.drawHurtNum(g, this.hurtNum[i][1], this.hurtNum[i][2], this.hurtNum[i][3] - viewX, this.hurtNum[i][4] - viewY, this.hurtNum[i][7] - this.hurtNum[i][0], i);
                    // Rows whose value column holds 1 stay in place. All others drift by dx and dy
                    // each frame.
                    if (this.hurtNum[i][2] != 1) {
                        this.hurtNum[i][3] += this.hurtNum[i][5];
                        this.hurtNum[i][4] += this.hurtNum[i][6];
                    }
                    this.hurtNum[i][0]--;
                    this.isDrawHurtNum = true;
                }
            }
        }
    }

    private void drawMain(Graphics g) {
        // A solid screen colour replaces the map. Otherwise the screen is cleared to black before
        // the map is scrolled and painted.
        if (this.screenColor >= 0) {
            Draw.fillRect(g, this.screenColor, 0, 0, 640, 360);
        } else {
            Draw.fillRect(g, 0, 0, 0, 640, 360);
            Map.getInstance().scroll(viewX, viewY);
            Map.getInstance().paint(g, 0, 0);
        }
        int j = 0;
        int len1 = spriteSort_vs_len;
        int i = 0;
        int len2 = S_BulletManager.getInstance().len;
        S_BulletManager bulletManager = S_BulletManager.getInstance();
        // Merges two lists that are each already in depth order. Sprites use py plus pri shifted
        // left by 10, and bullets use py plus pri, and whichever key is smaller is painted first,
        // so deeper items are covered.
        while (i < len1 && j < len2) {
            if (mySprite[spriteSort_vs[i]].py + (mySprite[spriteSort_vs[i]].pri << 10) < bulletManager.bullets[bulletManager.bulletSort[j]].py + bulletManager.bullets[bulletManager.bulletSort[j]].pri) {
                mySprite[spriteSort_vs[i]].paint(g);
                i++;
            } else {
                bulletManager.bullets[bulletManager.bulletSort[j]].paint(g);
                j++;
            }
        }
        // One list may still hold items after the merge. They are all deeper than anything already
        // drawn and are painted in order.
        for (int i2 = i; i2 < len1; i2++) {
            mySprite[spriteSort_vs[i2]].paint(g);
        }
        for (int j2 = j; j2 < len2; j2++) {
            bulletManager.bullets[bulletManager.bulletSort[j2]].paint(g);
        }
        // For example, setTimeCount(2, s) stores 4499 frames, and the display shows 4499/25/60 = 2
        // and then counts down. isStopTime zeroes the count once it is below 1500, which ends the
        // timer and runs script sign s in script state.
        if (timeCount[0] > 0) {
            Draw.drawNum(g, (timeCount[0] / 25) / 60, 620, 180, 0, 40, 0, 0);
            timeCount[0] = timeCount[0] - 1;
            if (isStopTime()) {
                getInstance().stateChange(STATE_SCRIPT);
                Script.getInstance().runScriptSign(timeCount[1]);
            }
        }
    }

    private void drawMessage(Graphics g) {
        // Only the head message is drawn, and only when the queue is not empty.
        if (this.messageIndex_start != this.messageIndex_end && isSeeMessage) {
            Menu_Role.getInstance().drawUI(g, 7, 260, 304, 120, 20);
            switch (this.messageInfo[this.messageIndex_start][0]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                    Draw.drawFonts(g, WORD_INFO[this.messageInfo[this.messageIndex_start][0]], 5, 320, 314, 2);
                    break;
                // Type 4 columns: [1] item category and [2] item index pick the name, and [3] is a
                // count. The symbol and number are placed after the name at 12 pixels per
                // character.
                case 4:
                    Draw.drawFonts(g, WORD_INFO[4], 0, 270, 314, 1);
                    Menu_Role.getInstance().drawItemName(g, this.messageInfo[this.messageIndex_start][1], this.messageInfo[this.messageIndex_start][2], 306, 314, 1);
                    Draw.drawMathSymbol(g, 3, (Item.ITEM_NAME[this.messageInfo[this.messageIndex_start][1]][this.messageInfo[this.messageIndex_start][2] << 1].length * 12) + 306, 314, 1, 6);
                    Draw.drawNum(g, this.messageInfo[this.messageIndex_start][3], (Item.ITEM_NAME[this.messageInfo[this.messageIndex_start][1]][this.messageInfo[this.messageIndex_start][2] << 1].length * 12) + 313, 314, 1, 6);
                    break;
                case 5:
                    Draw.drawFonts(g, WORD_INFO[5], 0, 270, 314, 1);
                    Draw.drawNum(g, this.messageInfo[this.messageIndex_start][1], 330, 314, 1, 6);
                    break;
            }
            // Queue length with wrap-around, e.g. start 38 and end 2 give 2 + 40 - 38 = 4.
            if (this.messageIndex_end > this.messageIndex_start) {
                this.messageLen = this.messageIndex_end - this.messageIndex_start;
            } else {
                this.messageLen = (this.messageIndex_end + this.messageInfo.length) - this.messageIndex_start;
            }
            // With one message the budget goes 25, 24, ... and drops below 0 on the 26th frame.
            // With 5 queued it goes 25, 20, ... -5 in 6 frames, and with 25 or more queued a
            // message lasts only 2 frames.
            this.messageDuration = (byte) (this.messageDuration - (this.messageLen > 25 ? 25 : this.messageLen));
            if (this.messageDuration < 0) {
                this.messageIndex_start = (byte) (this.messageIndex_start + 1);
                this.messageIndex_start = this.messageIndex_start >= this.messageInfo.length ? 0 : this.messageIndex_start;
                this.messageDuration = MESSAGE_DURATION_MX;
            }
        }
    }

    private void drawShortcuts(Graphics g) {
        if (World.initScene != 62) {
            if (World.initScene != 60) {
            }
        }
    }

    private void drawSpriteUp(Graphics g) {
        for (int i = 0; i < spriteSort_vs_len; i++) {
            // Redraws sprites with pri of at least 100, and all bullets, so they stay visible over
            // the fade strips drawn before this call.
            if (mySprite[spriteSort_vs[i]].pri >= 100) {
                mySprite[spriteSort_vs[i]].paint(g);
            }
        }
        for (int i = 0; i < S_BulletManager.getInstance().len; i++) {
            S_BulletManager.getInstance().bullets[S_BulletManager.getInstance().bulletSort[i]].paint(g);
        }
    }

    private void drawState(Graphics g) {
        // The status panel is not drawn in scenes 62 and 60.
        if (World.initScene != 62) {
            if (World.initScene != 60) {
                // The panel slides out of view 6 pixels per frame while the hero is within 80
                // pixels of the top and 205 of the left of the view, and slides back once the hero
                // leaves that corner.
                if (HeroControl.hero.py - viewY >= 80 || HeroControl.hero.px - viewX >= 205) {
                    this.statePy = (short) (this.statePy + 6);
                    this.statePy = (short) (this.statePy > 0 ? 0 : this.statePy);
                } else {
                    this.statePy = (short) (this.statePy - 6);
                    this.statePy = (short) (this.statePy < -48 ? -48 : this.statePy);
                }
                World.ui.drawFrame(g, 0, 65, this.statePy);
                Draw.setClipRect(true);
                // The HP bar frame is clipped to hp scaled to 70 pixels against getInfo(7), the
                // value used as the HP cap throughout this class. For example, 350 of 1000 HP
                // shows 24 pixels.
                Draw.setClipRect(102, this.statePy, (HeroControl.hero.getHp() * 70) / HeroControl.hero.getInfo((byte) 7), 17);
                World.ui.drawFrame(g, 1, 65, this.statePy);
                // Below 30% HP the warning frame shows while lowHpBlink is 4 or 0. lowHpBlink cycles 4, 3,
                // 2, 1, 0, so the warning is on for 2 frames out of every 5.
                if (HeroControl.hero.getHp() < (HeroControl.hero.getInfo((byte) 7) * 30) / 100) {
                    if (lowHpBlink % 4 == 0) {
                        World.ui.drawFrame(g, 4, 65, this.statePy);
                    }
                    if (lowHpBlink > 0) {
                        lowHpBlink = (byte) (lowHpBlink - 1);
                    } else if (lowHpBlink <= 0) {
                        lowHpBlink = 4;
                    }
                }
                Draw.setClipRect(false);
                Draw.setClipRect(true);
                // The SP bar is clipped to sp scaled to 58 pixels, e.g. 30 of 60 gives 29.
                Draw.setClipRect(103, this.statePy, (HeroControl.sp * 58) / HeroControl.SP_MX, 27);
                // At full SP the bar frame is drawn twice, 58 pixels apart, and moved right by one
                // pixel a frame, so the fill appears to scroll through the clip.
                if (HeroControl.sp >= HeroControl.SP_MX) {
                    World.ui.drawFrame(g, 2, 123 - this.spMoveX, this.statePy);
                    World.ui.drawFrame(g, 2, 65 - this.spMoveX, this.statePy);
                    this.spMoveX--;
                    if (this.spMoveX <= 0) {
                        this.spMoveX = 58;
                    }
                } else {
                    World.ui.drawFrame(g, 2, 65, this.statePy);
                }
                World.ui.drawFrame(g, 3, 65, this.statePy);
                Draw.setClipRect(false);
                // Hero indices above 4 fall back to portrait 0.
                World.ui.paintXY(g, 65, this.statePy, HeroControl.hero.heroIndex <= 4 ? HeroControl.hero.heroIndex : 0);
            }
        }
    }

    public static void freshBg() {
        // Asks render to repaint the background once in states that otherwise draw only overlays.
        // The key bar is also repainted unless there is no on-screen keyboard.
        freshBg = true;
        if (!Menu_Role.noKeyboard) {
            freshKeyBoard = true;
        }
    }

    public static int getBossId() {
        // Returns the index of the first boss in fightSprite that still has HP above 0, or -1 when
        // none does.
        for (int i = 0; i < fightSprite_len; i++) {
            if (fightSprite[i].spriteType == S_MySprite.T_BOSS && fightSprite[i].hp > 0) {
                return i;
            }
        }
        return -1;
    }

    public static Play getInstance() {
        // Creates the instance on first use. newPlay replaces it.
        if (play == null) {
            play = new Play();
        }
        return play;
    }

    public static int getNearbyEnemyId(S_FightSprite fightSprite) {
        // Only targets closer than 30000 can be chosen, and -1 means none was found.
        int nearestId = -1;
        int minDis = 30000;
        switch (fightSprite.team) {
            case S_FightSprite.TEAM_HERO:
                // For the hero team the nearest sprite that is hostile to the hero team and
                // hurtable wins. Ties keep the earlier index.
                for (int i = 0; i < fightSprite_len; i++) {
                    if (S_FightSprite.checkHostile(S_FightSprite.TEAM_HERO, Play.fightSprite[i].team) && Play.fightSprite[i].checkHurtable()) {
                        int enemyDis = fightSprite.getDistance(Play.fightSprite[i]);
                        if (enemyDis < minDis) {
                            minDis = enemyDis;
                            nearestId = i;
                        }
                    }
                }
                return nearestId;
            case S_FightSprite.TEAM_ENEMY:
                // For the enemy team the only candidate is the hero, returned by fightSpriteId
                // when within range. Any other team gets -1.
                return fightSprite.getDistance(HeroControl.hero) < minDis ? HeroControl.hero.fightSpriteId : -1;
            default:
                return -1;
        }
    }

    public static int getSpriteId(int spriteType, int spriteId) {
        // Linear search by type and id. The first match wins, and -1 means no match.
        for (int i = 0; i < fightSprite_len; i++) {
            if (fightSprite[i].spriteType == spriteType && fightSprite[i].spriteId == spriteId) {
                return i;
            }
        }
        return -1;
    }

    private void keyChargedBox() {
        // While the dialog flag is set, confirming closes the prompt. If money is short after a
        // failed purchase (isSms_box set), the money SMS shop opens and the pause state stays.
        // Otherwise play returns to the scene.
        if (isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
                this.isChargedBox = false;
                isDrawDialog = false;
                this.isChooseMenu = false;
                if (HeroControl.money < this.boxCost) {
                    if (this.isSms_box) {
                        Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                        isSmsShop = true;
                        return;
                    }
                    stateChange(STATE_SCENE);
                    return;
                }
                stateChange(STATE_SCENE);
            }
        } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
            stateChange(STATE_SCENE);
            this.isChargedBox = false;
            this.isChooseMenu = false;
        } else {
            // Option 0 buys the box when money allows: it pays, grants the prize, plays effect
            // bullet 6 on the box, marks the box open in World.isBoxOpen and returns to the scene.
            // If money falls short, a dialog opens and isSms_box routes its dismissal to the shop.
            switch (keyChooseMenu()) {
                case 0:
                    if (HeroControl.money >= this.boxCost) {
                        HeroControl.getInstance().addMoney(-this.boxCost);
                        Item.getPrise(this.box.priseId, this.box);
                        S_BulletManager.getInstance().addEffectBullet(this.box, 6);
                        World.isBoxOpen[this.box.spriteId] = true;
                        stateChange(STATE_SCENE);
                        this.isChargedBox = false;
                        return;
                    }
                    Dialog.getInstance().setDialog(5, "金钱不足!".toCharArray());
                    this.isSms_box = true;
                    break;
                case 1:
                    // Option 1 shows the box contents instead. Clearing isSms_box makes that
                    // dialog's dismissal return to the scene.
                    Dialog.getInstance().setDialog_noOpenChargedBox(this.box.priseId);
                    this.isSms_box = false;
                    break;
                default:
                    break;
            }
        }
    }

    public static Play newPlay() {
        // Frees the old instance's world and map before creating a fresh one, so the old scene
        // data does not linger.
        if (play != null) {
            play.free();
            play = null;
        }
        play = new Play();
        return play;
    }

    public static void setViewPoint(int vx, int vy, boolean isViewPoint) {
        isSetViewPoint = isViewPoint;
        // A requested left margin of 120 is replaced by 312. Other values are stored as given.
        if (vx == 120) {
            viewPointX = 312;
        } else {
            viewPointX = vx;
        }
        viewPointY = vy;
    }

    private void spriteSort() {
        int index;
        int j;
        // Runs only on odd frames, halving the sorting work. The draw order can lag one frame
        // behind movement.
        if ((GameMain.timeCount & 1) != 0) {
            // Insertion sort of the draw order by y position plus priority
            for (int i = 0; i < mySprite_len - 1; i++) {
                // A neighbour pair out of order starts an insertion. The later element moves left
                // until it meets an element with an equal or smaller key, and the elements between
                // shift one slot right.
                if (mySprite[this.spriteSort[i]].py + (mySprite[this.spriteSort[i]].pri << 10) > mySprite[this.spriteSort[i + 1]].py + (mySprite[this.spriteSort[i + 1]].pri << 10)) {
                    index = this.spriteSort[i + 1];
                    j = i;
                    while (j >= 0) {
                        if (mySprite[index].py + (mySprite[index].pri << 10) >= mySprite[this.spriteSort[j]].py + (mySprite[this.spriteSort[j]].pri << 10)) {
                            System.arraycopy(this.spriteSort, j + 1, this.spriteSort, j + 2, i - j);
                            this.spriteSort[j + 1] = (short) index;
                            break;
                        }
                        // When no smaller key is found, the element goes to position 0 and all
                        // earlier elements shift right.
                        if (j == 0) {
                            System.arraycopy(this.spriteSort, j, this.spriteSort, j + 1, (i - j) + 1);
                            this.spriteSort[j] = (short) index;
                        }
                        j--;
                    }
                }
            }
            // Rebuilds the visible lists from the sorted order, so spriteSort_vs keeps depth order
            // for drawMain and drawSpriteUp.
            spriteSort_vs_len = 0;
            for (index = 0; index < mySprite_len; index++) {
                if (mySprite[this.spriteSort[index]].checkVisible()) {
                    this.spriteSort_vs[spriteSort_vs_len] = this.spriteSort[index];
                    spriteSort_vs_len++;
                }
            }
            fightSprite_vs_len = 0;
            for (short i = 0; i < fightSprite_len; i = (short) (i + 1)) {
                if (fightSprite[i].checkVisible()) {
                    fightSprite_vs[fightSprite_vs_len++] = i;
                }
            }
        }
    }

    private void updateHitNum() {
        // Each hit resets the counter, so the combo pays out only after 38 frames with no hit.
        // While it counts, nothing is paid.
        if (this.hitNum_count > 0) {
            this.hitNum_count--;
            return;
        }
        // Pays 3 SP per hit while a boss has been reported, otherwise two thirds per hit, rounded
        // down. For example, 10 hits give 30 or 6. Once hitNum is 0 this adds 0 every frame until
        // the next hit.
        HeroControl.addSp(this.isBossExist ? this.hitNum * 3 : (this.hitNum * 2) / 3);
        this.hitNum = 0;
    }

    public static void viewPointUpdate(int x, int y) {
        int i = 0;
        // Margin mode moves the view only when the point leaves the band from viewPointX to 640 -
        // viewPointX, and then just far enough to put it on the band's edge.
        if (isSetViewPoint) {
            if (x - viewX < viewPointX) {
                viewX = x - viewPointX;
            } else if (x - viewX > 640 - viewPointX) {
                viewX = x - (640 - viewPointX);
            }
            if (y - viewY < viewPointY) {
                viewY = y - viewPointY;
            } else if (y - viewY > 360 - viewPointY) {
                viewY = y - (360 - viewPointY);
            }
        } else {
            // Centre mode keeps x within screen 312 to 328. For example, x 1000 with viewX 600
            // sits at 400, so viewX becomes 672 and the point sits at 328.
            if (x - viewX < 312) {
                viewX = (x + 8) - 320;
            } else if (x - viewX > 328) {
                viewX = (x - 8) - 320;
            }
            // Vertically the point is put at screen y 172 when above it, and at 188 when below it,
            // because (y - 8) - 180 leaves it 188 from the top.
            if (y - viewY < 172) {
                viewY = (y + 8) - 180;
            } else if (y - viewY > 172) {
                viewY = (y - 8) - 180;
            }
        }
        // Clamps to the map. With mapWidth 1200, viewX cannot exceed 560. A map narrower than the
        // screen pins the view to 0.
        viewX = viewX < 0 ? 0 : viewX;
        if (viewX > Map.getInstance().mapWidth - 640) {
            viewX = Map.getInstance().mapWidth - 640 > 0 ? Map.getInstance().mapWidth - 640 : 0;
        }
        viewY = viewY < 0 ? 0 : viewY;
        if (viewY > Map.getInstance().mapHeight - 360) {
            if (Map.getInstance().mapHeight - 360 > 0) {
                i = Map.getInstance().mapHeight - 360;
            }
            viewY = i;
        }
    }

    public void addHitNum() {
        // Counts a hit and restarts the 38-frame window that updateHitNum waits out before paying
        // SP.
        this.hitNum++;
        this.hitNum_count = hitNum_ttl;
    }

    /**
     * frames is the number of frames to show, stored in both [0] and [7]. The first free slot is
     * used, and when all are busy the table grows by 5 and the first new row is used.
     */
    public void addHurtNum(int frames, int hn, int value, int x, int y, int dx, int dy) {
        this.isDrawHurtNum = true;
        int i = 0;
        // Scans for the first slot whose frames-left column is 0. Busy slots are skipped.
        while (i < this.hurtNum.length) {
            if (this.hurtNum[i][0] > 0) {
                // Every slot is busy: the table is copied into one 5 rows longer. The old last
                // index plus one is the first new row, and the old rows keep their counts.
                if (i == this.hurtNum.length - 1) {
                    int[][] hurtNum2 = new int[this.hurtNum.length + 5][8];
                    for (int j = 0; j < this.hurtNum.length; j++) {
                        hurtNum2[j] = this.hurtNum[j];
                    }
                    this.hurtNum = hurtNum2;
                    i++;
                    this.hurtNum[i][7] = frames;
                    this.hurtNum[i][0] = frames;
                    this.hurtNum[i][1] = hn;
                    this.hurtNum[i][2] = value;
                    this.hurtNum[i][3] = x;
                    this.hurtNum[i][4] = y;
                    this.hurtNum[i][5] = dx;
                    this.hurtNum[i][6] = dy;
                    // For hn 1 the given frames are ignored. Duration is 12 plus 3 per decimal
                    // digit of value, e.g. 1234 gives 4 digits and 24 frames. Values of 0 or below
                    // count as one digit.
                    if (hn == 1) {
                        // Duration grows with the number of digits
                        int digits = 0;
                        int rest = this.hurtNum[i][2];
                        do {
                            digits++;
                            rest /= 10;
                        } while (rest > 0);
                        this.hurtNum[i][7] = (digits * 3) + 12;
                        this.hurtNum[i][0] = (digits * 3) + 12;
                        return;
                    }
                    return;
                }
                i++;
            } else {
                this.hurtNum[i][7] = frames;
                this.hurtNum[i][0] = frames;
                this.hurtNum[i][1] = hn;
                this.hurtNum[i][2] = value;
                this.hurtNum[i][3] = x;
                this.hurtNum[i][4] = y;
                this.hurtNum[i][5] = dx;
                this.hurtNum[i][6] = dy;
                if (hn == 1) {
                    int digits = 0;
                    int rest = this.hurtNum[i][2];
                    do {
                        digits++;
                        rest /= 10;
                    } while (rest > 0);
                    this.hurtNum[i][7] = (digits * 3) + 12;
                    this.hurtNum[i][0] = (digits * 3) + 12;
                    return;
                }
                return;
            }
        }
    }

    public void addMessage(short[] message) {
        isSeeMessage = true;
        int temptList = 0;
        if (this.messageIndex_end > this.messageIndex_start) {
            this.messageLen = this.messageIndex_end - this.messageIndex_start;
        } else {
            this.messageLen = (this.messageIndex_end + this.messageInfo.length) - this.messageIndex_start;
        }
        // A queue holding 39 messages is full, and new messages are dropped. An empty queue
        // computes 40 here, which still allows the store.
        if (this.messageLen != this.messageInfo.length - 1) {
            this.messageInfo[this.messageIndex_end] = message;
            this.messageIndex_end = (byte) (this.messageIndex_end + 1);
            // messageIndex_end wraps to 0 after slot 39.
            if (this.messageIndex_end < this.messageInfo.length) {
                temptList = this.messageIndex_end;
            }
            this.messageIndex_end = (byte) temptList;
        }
    }

    /**
     * Adding a sprite that is already present does nothing. Otherwise it goes last in the draw
     * order and, if it fights, last in fightSprite with fightSpriteId set to that index. Both
     * arrays, and the sort and visible lists beside them, grow 5 slots at a time.
     */
    public void addSprite(S_MySprite sprite) {
        // The duplicate check compares references, so two equal but distinct sprites are both
        // added.
        for (short i = 0; i < mySprite_len; i++) {
            if (sprite == Play.mySprite[i]) {
                return;
            }
        }
        mySprite_len++;
        // The sort and visible arrays must already exist before this runs, since they grow
        // alongside mySprite. Loading stage 4 creates them at the mySprite length.
        if (mySprite_len > Play.mySprite.length) {
            S_MySprite[] mySprite1 = new S_MySprite[(Play.mySprite.length + 5)];
            System.arraycopy(Play.mySprite, 0, mySprite1, 0, Play.mySprite.length);
            Play.mySprite = mySprite1;
            short[] spriteSort1 = new short[(spriteSort.length + 5)];
            System.arraycopy(spriteSort, 0, spriteSort1, 0, spriteSort.length);
            spriteSort = spriteSort1;
            short[] spriteSort_vs1 = new short[(spriteSort_vs.length + 5)];
            System.arraycopy(spriteSort_vs, 0, spriteSort_vs1, 0, spriteSort_vs.length);
            spriteSort_vs = spriteSort_vs1;
        }
        Play.mySprite[mySprite_len - 1] = sprite;
        // The new sprite is placed last in draw order by index. spriteSort moves it to its depth
        // position and adds it to the visible list on the next odd frame.
        spriteSort[mySprite_len - 1] = (short) (mySprite_len - 1);
        if (sprite.isFightSprite) {
            fightSprite_len++;
            if (fightSprite_len > fightSprite.length) {
                S_FightSprite[] fightSprite1 = new S_FightSprite[(fightSprite.length + 5)];
                System.arraycopy(fightSprite, 0, fightSprite1, 0, fightSprite.length);
                fightSprite = fightSprite1;
                short[] fightSprite_vs1 = new short[(fightSprite_vs.length + 5)];
                System.arraycopy(fightSprite_vs, 0, fightSprite_vs1, 0, fightSprite_vs.length);
                fightSprite_vs = fightSprite_vs1;
            }
            fightSprite[fightSprite_len - 1] = (S_FightSprite) sprite;
            fightSprite[fightSprite_len - 1].fightSpriteId = fightSprite_len - 1;
            fightSprite_vs[fightSprite_len - 1] = (short) (fightSprite_len - 1);
        }
    }

    public void drawHeroBUff(Graphics g, int x, int y) {
        this.len = 0;
        byte slot = 3;
        // Checks buff slots 3 to 6 in order. Each active one is drawn as a 20-pixel icon (module
        // slot + 18) in the next free cell to the right, so active slots 3 and 5 land at x and x +
        // 20. len is left holding the icon count.
        while (slot <= 6) {
            if (HeroControl.hero.buffState[slot][0] > 0) {
                Draw.setClipRect(true);
                Draw.setClipRect((this.len * 20) + x, y, 20, 20);
                World.ui.drawMoudle(g, slot + 18, x + (this.len * 20), y, 0);
                Draw.setClipRect(false);
                this.len = (byte) (this.len + 1);
            }
            slot = (byte) (slot + 1);
        }
    }

    @Override
    public void free() {
        // Releases the scene: the buffer, world data and map. newPlay calls this on the old
        // instance.
        this.shortcuts_cd_cover = null;
        World.getInstance().freeWorld();
        Map.getInstance().free();
    }

    @Override
    public void init() {
        // Allocates the 576-entry buffer and fills it with one fixed value, then starts loading
        // the current scene.
        this.shortcuts_cd_cover = new int[576];
        for (int i = 0; i < this.shortcuts_cd_cover.length; i++) {
            this.shortcuts_cd_cover[i] = -1728053248;
        }
        stateChange(STATE_LOAD_SCENE);
    }

    public boolean isStopTime() {
        // Any count under 1500 is forced to 0, so the timer ends with a full minute still stored
        // and the shown minute count stops at 1. A count already at 0 also reports stopped.
        if (timeCount[0] < 1500) {
            timeCount[0] = 0;
        }
        if (timeCount[0] == 0) {
            return true;
        }
        return false;
    }

    public int keyChooseBox() {
        // Left and right step through 0 to 4 and clamp at the ends.
        if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
            this.choosePoint = (byte) (this.choosePoint + 1);
            this.choosePoint = this.choosePoint <= 4 ? this.choosePoint : 4;
        } else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
            this.choosePoint = (byte) (this.choosePoint - 1);
            this.choosePoint = this.choosePoint < 0 ? 0 : this.choosePoint;
        } else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
            // Down moves from the top row to the middle item and from there to point 3. Up moves
            // from the bottom row to the middle item and from there to point 0.
            if (this.choosePoint <= 1) {
                this.choosePoint = 2;
            } else if (this.choosePoint == 2) {
                this.choosePoint = 3;
            }
        } else if (GameMain.isKeyPressed(Data.KEY_UP)) {
            if (this.choosePoint >= 3) {
                this.choosePoint = 2;
            } else if (this.choosePoint == 2) {
                this.choosePoint = 0;
            }
        } else if (GameMain.isKeyPressed(4112)) {
            this.isChooseBox = false;
            return this.choosePoint;
        }
        return -1;
    }

    public int keyChooseMenu() {
        // Up and down clamp the cursor to the option range. Confirming closes the menu and returns
        // the chosen index, otherwise -1 is returned.
        if (GameMain.isKeyPressed(Data.KEY_UP)) {
            this.choosePoint = (byte) (this.choosePoint - 1);
            this.choosePoint = this.choosePoint > 0 ? this.choosePoint : 0;
        } else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
            this.choosePoint = (byte) (this.choosePoint + 1);
            this.choosePoint = this.choosePoint >= this.chooseInfo.length ? (byte) (this.chooseInfo.length - 1) : this.choosePoint;
        } else if (GameMain.isKeyPressed(4112)) {
            this.isChooseMenu = false;
            return this.choosePoint;
        }
        return -1;
    }

    public void openMap() {
        // isMap makes the STATE_PAUSE update drive Menu_Role until its menu returns to MENU_MAIN,
        // and then play returns to the scene.
        this.isMap = true;
        Menu_Role.getInstance().setMenu();
        Menu_Role.getInstance().point0 = 9;
        Menu_Role.getInstance().menuUpdate(Menu_Role.MENU_MAP);
        Menu_Role.getInstance().menuStateChange(Menu_Role.MENU_MAP);
        stateChange(STATE_PAUSE);
    }

    @Override
    public int pointerPressedNoKeyBoard(int x, int y) {
        System.out.println("playState" + playState);
        int keyIndex = 0;
        // Translates a touch into a key code. State-specific areas are checked first, then
        // overlays, then the fixed P_KEY table. 0 means no key.
        switch (playState) {
            // In the pause menu, touches go to Menu_Role first. Only when it returns 0 does the
            // check fall through to the shared areas below.
            case STATE_PAUSE_MENU:
                keyIndex = Menu_Role.getInstance().pointerPressedNoKeyBoard(x, y);
                if (keyIndex != 0) {
                    return keyIndex;
                }
                break;
            case STATE_SCRIPT:
                // In script state with no menu, shop, box or title open, any tap on screen counts
                // as fire, so the P_KEY table is not reached.
                if (!this.isChooseBox && !this.isChooseMenu && !Menu_Role.isDrawTitles && !isOpenShop && !isScriptMenu && GameMain.inRect(x, y, 0, 0, 640, 360)) {
                    return Data.KEY_FIRE;
                }
                break;
            case STATE_RIGHTSOFT_MENU:
                // In SMS menu state 2 only the bottom-left corner responds, with 8192.
                if (Sms.getInstance().menuState == (byte) 2) {
                    if (GameMain.inRect(x, y, 0, 280, 60, 80)) {
                        return 8192;
                    }
                } else if (GameMain.inRect(x, y, 232, 76, 88, 89)) {
                    if (Sms.smsIndex == 0) {
                        return 16;
                    }
                    Sms.smsIndex = 0;
                } else if (GameMain.inRect(x, y, 320, 76, 88, 89)) {
                    if (Sms.smsIndex == 1) {
                        return 16;
                    }
                    Sms.smsIndex = 1;
                } else if (GameMain.inRect(x, y, 232, 165, 88, 77)) {
                    if (Sms.smsIndex == 2) {
                        return 16;
                    }
                    Sms.smsIndex = 2;
                } else if (GameMain.inRect(x, y, 320, 165, 88, 77)) {
                    if (Sms.smsIndex == 3) {
                        return 16;
                    }
                    Sms.smsIndex = 3;
                } else if (GameMain.inRect(x, y, 232, 246, 38, 38)) {
                    return 4096;
                } else if (GameMain.inRect(x, y, 370, 246, 38, 38)) {
                    return 8192;
                }
                break;
        }
        // An open tip turns any on-screen tap into fire. Otherwise titles map the bottom-right
        // corner to the right soft key and the rest of the screen to fire.
        if (!isOpenTip || !GameMain.inRect(x, y, 0, 0, 640, 360)) {
            if (Menu_Role.isDrawTitles) {
                if (GameMain.inRect(x, y, 580, 300, 60, 60)) {
                    return Data.KEY_RIGHT_SOFT;
                }
                if (GameMain.inRect(x, y, 0, 0, 640, 360)) {
                    return Data.KEY_FIRE;
                }
            }
            // The first P_KEY rectangle containing the touch wins, so where areas overlap the
            // earlier row takes the touch.
            for (int i = 0; i < this.P_KEY.length; i++) {
                if (GameMain.inRect(x, y, this.P_KEY[i][1], this.P_KEY[i][2], this.P_KEY[i][3], this.P_KEY[i][4])) {
                    return this.P_KEY[i][0];
                }
            }
            return 0;
        }
        return Data.KEY_FIRE;
    }

    public void removeSprite(S_MySprite sprite) {
        if (sprite.isFightSprite) {
            // The fight list is compacted by shifting later entries left, and the freed last slot
            // is nulled.
            for (short i = 0; i < fightSprite_len; i = (short) (i + 1)) {
                if (sprite == fightSprite[i]) {
                    System.arraycopy(fightSprite, i + 1, fightSprite, i, (fightSprite_len - i) - 1);
                    fightSprite_len--;
                    fightSprite[fightSprite_len] = null;
                    break;
                }
            }
        }
        for (short i = 0; i < mySprite_len; i = (short) (i + 1)) {
            if (sprite == Play.mySprite[i]) {
                // The sprite is freed before its slot is overwritten.
                sprite.free();
                System.arraycopy(Play.mySprite, i + 1, Play.mySprite, i, (mySprite_len - i) - 1);
                mySprite_len--;
                Play.mySprite[mySprite_len] = null;
                // The draw order is reset to index order and only re-sorted when spriteSort runs
                // on an odd frame. The visible list is rebuilt from it at once, so it holds no
                // index of the old order.
                spriteSort_vs_len = 0;
                for (short j = 0; j < mySprite_len; j = (short) (j + 1)) {
                    spriteSort[j] = j;
                    if (Play.mySprite[j].checkVisible()) {
                        this.spriteSort_vs[spriteSort_vs_len++] = j;
                    }
                }
                // With an even GameMain.timeCount the call below does nothing, and drawing uses
                // the index order set above until the next odd frame.
                spriteSort();
                return;
            }
        }
    }

    @Override
    public void render(Graphics g) {
        switch (playState) {
            // Each case draws one state. The dialog, SMS shop and on-screen command overlays after
            // the switch are drawn over every state.
            case STATE_LOAD_SCENE:
                Menu_Role.getInstance().drawLoading(g, this.loadTimeCount);
                break;
            case STATE_SCENE:
            case STATE_SCRIPT:
                // freshBg asks for one extra full background draw before the overlays.
                if (freshBg) {
                    drawMain(g);
                    freshBg = false;
                }
                // A script menu replaces the scene drawing for this frame. scriptMenuIndex 1
                // selects the medicine-making screen.
                if (isScriptMenu) {
                    if (scriptMenuIndex != 1) {
                        Menu_Role.getInstance().render(g);
                        break;
                    }
                    Menu_Role.getInstance().drawMakeMedicineScript(g);
                    break;
                } else if (isWorldmap) {
                    Menu_Role.getInstance().drawWorldMap(g);
                } else {
                    // Shake removes last frame's offset first. Even frames pick a new random
                    // offset, and odd frames mirror it, so the view jitters around its real
                    // position until shakeTime runs out.
                    if (this.shakeTime > 0) {
                        viewX -= this.shakeX;
                        viewY -= this.shakeY;
                        if ((GameMain.timeCount & 1) == 0) {
                            this.shakeX = Tools.getRandom(-1, 1);
                            this.shakeY = Tools.getRandom(3, 4);
                        } else {
                            this.shakeX = -this.shakeX;
                            this.shakeY = -this.shakeY;
                        }
                        viewX += this.shakeX;
                        viewY += this.shakeY;
                        this.shakeTime--;
                    }
                    if (Menu_Role.isDrawTitles) {
                        Menu_Role.getInstance().drawTitles(g);
                    } else {
                        if (isOpenView) {
                            Menu_Role.getInstance().drawView(g);
                        } else {
                            // Drawing order sets what covers what: the world, then damage numbers,
                            // then particles, then the HUD, tip, cover colour, menus, message and
                            // fade.
                            Draw.fillRect(g, 0, 0, 640, 360, 0);
                            drawMain(g);
                            drawHurtNum(g);
                            if (this.drawEffectTime > 0 || this.drawEffectTime == -1) {
                                drawEffect(g);
                            }
                        }
                        switch (playState) {
                            case STATE_SCENE:
                                drawBossBlood(g);
                                drawState(g);
                                drawShortcuts(g);
                                break;
                            case STATE_SCRIPT:
                                // While the choose box is open in script state, the boss bar and
                                // status panel are hidden, but the script's key hints still draw.
                                if (!this.isChooseBox) {
                                    drawBossBlood(g);
                                    drawState(g);
                                    drawShortcuts(g);
                                }
                                Script.getInstance().drawKeyFunction(g);
                                break;
                            default:
                                break;
                        }
                        if (isTip) {
                            Dialog.getInstance().drawTip(g);
                        }
                        if (isCover) {
                            Draw.fillRect(g, this.coverColor, 0, 0, 640, 360);
                        }
                        if (this.isChooseMenu) {
                            drawChooseMenu(g);
                        }
                        if (this.isChooseBox) {
                            drawChooseBox(g);
                        }
                        if (isOpenShop) {
                            Menu_Role.getInstance().drawShop(g);
                        }
                        drawMessage(g);
                        drawAlpha(g);
                        break;
                    }
                }
                break;
            case STATE_PAUSE_MENU:
                drawMain(g);
                // In the pause menu the scene is drawn each frame under the menu, with the
                // optional money effect animated here.
                if (this.s_money != null) {
                    this.s_money.paintXY(g);
                    this.s_money.frameUpdate();
                }
                Menu_Role.getInstance().render(g);
                if (!Menu_Role.noKeyboard) {
                    freshKeyBoard = true;
                    break;
                }
                break;
            case STATE_PAUSE:
                // The paused scene is redrawn only when freshBg is set, so the menu or map drawn
                // over it persists between those frames.
                if (freshBg) {
                    drawMain(g);
                    drawBossBlood(g);
                    drawState(g);
                    freshBg = false;
                }
                if (this.isChooseMenu) {
                    drawChooseMenu(g);
                } else if (this.isMap) {
                    Menu_Role.getInstance().render(g);
                    break;
                }
                break;
            case STATE_GAME_OVER:
                if (freshBg) {
                    drawMain(g);
                    freshBg = false;
                    break;
                }
                break;
            case STATE_RIGHTSOFT_MENU:
                if (freshBg) {
                    drawMain(g);
                    drawState(g);
                    drawShortcuts(g);
                    freshBg = false;
                }
                Menu_Role.getInstance().drawRightsoftMenu(g);
                break;
        }
        if (isDrawDialog) {
            Dialog.getInstance().render(g);
        }
        if (isSmsShop) {
            Sms.getInstance().drawSmsShop(g);
        }
        // In loading and script states the command bar shows only over a menu, box, shop or script
        // menu, and not over the medicine script screen.
        if (playState == STATE_LOAD_SCENE || playState == STATE_SCRIPT) {
            if ((this.isChooseBox || this.isChooseMenu || isOpenShop || isScriptMenu) && (scriptMenuIndex != 1 || !isScriptMenu)) {
                GameMain.getInstance().drawPointerCmd(g);
                if (isScriptMenu) {
                    GameMain.getInstance().drawCmd(g, true);
                }
            }
        } else if (playState != STATE_PAUSE_MENU && playState != STATE_RIGHTSOFT_MENU && (playState != STATE_PAUSE || !this.isChooseMenu)) {
            if (!isOpenTip && !isSmsShop) {
                GameMain.getInstance().drawPointerCmd(g);
                GameMain.getInstance().drawCmd(g, false);
            }
        } else if (freshKeyBoard) {
            GameMain.getInstance().drawPointerCmd(g);
            GameMain.getInstance().drawCmd(g, true);
            freshKeyBoard = false;
        }
    }

    public void setAlphaRect(int i) {
        // Mode 0 and mode 1 start the count at 0. Mode 2 starts at alphaData[1][0]*5 - 1, which is
        // 499 here, so drawAlpha shows nothing until the count has fallen to 143.
        switch (i) {
            case 0:
            case 1:
                this.alphaIndex = 0;
                break;
            case 2:
                this.alphaIndex = (this.alphaData[1][0] * 5) - 1;
                break;
        }
        this.alphaRectMode = i;
    }

    public void setChooseBox() {
        this.choosePoint = 0;
        this.isChooseBox = true;
    }

    public void setChooseMenu(String intro, String[] info) {
        try {
            char[] chars = intro.toCharArray();
            int rowWidth = 0;
            int rowStart = 0;
            this.chooseRow = 0;
            int charIndex = 0;
            // Wrap the intro text into rows no wider than 152 pixels
            while (charIndex < chars.length) {
                rowWidth += Data.FONT_SMALL.charWidth(chars[charIndex]);
                if (rowWidth > 152) {
                    this.chooseIntro[this.chooseRow] = new char[(charIndex - rowStart)];
                    for (int j = 0; j < this.chooseIntro[this.chooseRow].length; j++) {
                        this.chooseIntro[this.chooseRow][j] = chars[rowStart + j];
                    }
                    rowStart = charIndex;
                    rowWidth = Data.FONT_SMALL.charWidth(chars[charIndex]);
                    this.chooseRow = (byte) (this.chooseRow + 1);
                }
                // The last character always closes the final row, so an intro that fits on one row
                // still produces one row. An empty intro leaves chooseRow at 0.
                if (charIndex == chars.length - 1) {
                    this.chooseIntro[this.chooseRow] = new char[((charIndex - rowStart) + 1)];
                    for (int j = 0; j < this.chooseIntro[this.chooseRow].length; j++) {
                        this.chooseIntro[this.chooseRow][j] = chars[rowStart + j];
                    }
                    this.chooseRow = (byte) (this.chooseRow + 1);
                }
                charIndex++;
            }
            // The options are copied into a new array. drawChooseMenu and keyChooseMenu size their
            // layout and clamping from its length.
            this.chooseInfo = new String[info.length];
            for (int i = 0; i < info.length; i++) {
                this.chooseInfo[i] = info[i];
            }
            this.choosePoint = 0;
            this.isChooseMenu = true;
        } catch (Exception e) {
        }
    }

    public void setDrawBossBlood(int bossHp, int bossHpMx) {
        this.bossHp = bossHp;
        this.bossHpMx = bossHpMx;
        this.isDrawBossBlood = true;
        // isBossExist stays true until the next scene load, and while it is set updateHitNum pays
        // the boss rate.
        if (!this.isBossExist) {
            this.isBossExist = true;
        }
    }

    public void setEffect(byte type, int time) {
        // Type -1 clears the effect at once. Any other type replaces the previous particle table.
        if (type == -1) {
            this.drawEffectTime = 0;
            this.effectArg = null;
            return;
        }
        this.drawEffectTime = time;
        this.effectType = type;
        int i;
        switch (type) {
            case 0:
                // Types 0 and 1 start with all lives at 0, so every particle spawns on the first
                // drawEffect call. Type 2 is seeded below so particles appear spread out from the
                // first frame.
                this.effectArg = new short[160][4];
                this.effectArg1 = 6;
                return;
            case 1:
                this.effectArg = new short[160][5];
                return;
            case 2:
                this.effectArg = new short[160][5];
                this.effectArg1 = 6;
                for (i = 0; i < this.effectArg.length; i++) {
                    this.effectArg[i][0] = (short) Tools.getRandom(300, 500);
                    this.effectArg[i][1] = (short) Tools.getRandom(1, 5);
                    this.effectArg[i][2] = (short) Tools.getRandom(0, 1000);
                    this.effectArg[i][3] = (short) (this.effectArg[i][2] < 640 ? 0 : this.effectArg[i][2] - 640);
                    this.effectArg[i][2] = (short) (this.effectArg[i][2] > 640 ? 640 : this.effectArg[i][2]);
                    this.effectArg[i][3] = (short) (this.effectArg[i][3] + Tools.getRandom(-30, 30));
                    this.effectArg[i][2] = (short) (this.effectArg[i][2] + Tools.getRandom(-30, 30));
                    this.effectArg[i][4] = this.effectArg[i][1];
                }
                return;
            default:
                return;
        }
    }

    public void setOpenChargedBox(S_Box box) {
        this.isChargedBox = true;
        this.box = box;
        this.boxCost = 0;
        // Cost is the sum over the box's prize entries of the item field [2] times 20 times the
        // entry count. For example, one entry with field 50 and count 2 costs 2000.
        for (int i = 0; i < World.priseList[box.priseId].length; i++) {
            this.boxCost += (Item.ITEM_LIST[World.priseList[box.priseId][i][0]][World.priseList[box.priseId][i][1]][2] * 20) * World.priseList[box.priseId][i][2];
        }
        // The prompt uses the choose menu. The pause state then routes keys to keyChargedBox,
        // since isChargedBox is set.
        setChooseMenu("是否花费" + this.boxCost + "金钱开启神秘宝箱，获取强力隐藏装备", new String[]{"是", "否"});
        stateChange(STATE_PAUSE);
    }

    public void setTimeCount(int time, int index) {
        // Time is given in minutes. Any non-zero time gets one extra minute, minus one frame, so 2
        // becomes 4499 frames at 25 per second, and the display drops to 2 at the first tick.
        if (time == 0) {
            timeCount[0] = 0;
        } else {
            timeCount[0] = ((time + 1) * 25) * 60;
            timeCount[0] = timeCount[0] - 1;
        }
        timeCount[1] = index;
    }

    @Override
    public void stateChange(int state) {
        // Dragging is allowed only in the plain scene state.
        if (state == STATE_SCENE) {
            MIDlet.isDragged = true;
        } else {
            MIDlet.isDragged = false;
        }
        switch (state) {
            case STATE_LOAD_SCENE:
                // Loading clears the boss flag and stage counter and picks a random loading tip.
                this.isBossExist = false;
                this.loadTimeCount = 0;
                tipIndex = (byte) Tools.getRandom(0, tips.length - 1);
                break;
            case STATE_PAUSE_MENU:
                freshBg();
                Menu_Role.getInstance().setMenu();
                break;
            case STATE_SCRIPT:
                // Entering script state takes the hero out of AI or skill control, so the script
                // drives a player-controlled hero. The early return applies the same key reset and
                // state write as the other states.
                switch (HeroControl.controlState) {
                    case HeroControl.STATE_AI:
                    case HeroControl.STATE_SKILL:
                        HeroControl.getInstance().stateChange(HeroControl.STATE_PLAYER);
                        break;
                }
                GameMain.key = 0;
                playState = (byte) state;
                return;
        }
        GameMain.key = 0;
        playState = (byte) state;
    }

    @Override
    public void update() {
        switch (playState) {
            case STATE_LOAD_SCENE:
                isSeeMessage = false;
                // Scene loading is spread over several frames
                switch (this.loadTimeCount) {
                    case 0:
                        GameMain.setSuperMode(true);
                        setEffect((byte) -1, 0);
                        Sound.hideSoundNotify();
                        this.world.freeSceneFightData();
                        this.world.freeWorld();
                        GameMain.key = 0;
                        this.shakeTime = 0;
                        break;
                    case 1:
                        GameMain.getInstance().gc();
                        break;
                    case 2:
                        this.world.createWorld(World.initScene);
                        this.world.loadMainData();
                        this.screenColor = -1;
                        break;
                    case 3:
                        this.world.createWorld1(World.initScene);
                        break;
                    case 4:
                        this.world.createWorld2(World.initScene);
                        // The sort arrays are rebuilt at the full mySprite length with identity
                        // order. spriteSort at stage 10 puts them in depth order.
                        spriteSort_vs_len = mySprite_len;
                        spriteSort = new short[Play.mySprite.length];
                        spriteSort_vs = new short[Play.mySprite.length];
                        for (short i = 0; i < mySprite_len; i = (short) (i + 1)) {
                            spriteSort[i] = i;
                        }
                        this.world.loadEffect();
                        this.world.loadStateUI();
                        this.world.loadNumberEff();
                        break;
                    case 5:
                        // Places the hero at the scene entry point and centres the view on it
                        // before the map is drawn in stage 7.
                        HeroControl.hero.setPosition(World.initX, World.initY);
                        HeroControl.hero.setDirection((byte) World.initAction);
                        HeroControl.hero.setActionOnce(HeroControl.hero.getActionId(S_MySprite.ACTION_STAY));
                        viewPointUpdate(World.initX, World.initY);
                        HeroControl.hero.getInfo();
                        break;
                    case 6:
                        Script.getInstance().checkSceneInit();
                        break;
                    case 7:
                        Map.getInstance().blackAll();
                        Map.getInstance().drawFullMap(viewX, viewY);
                        break;
                    case 8:
                        HeroControl.getInstance().loadAI(HeroControl.currHeroIndex[0]);
                        S_BulletManager.getInstance().cleanBullet();
                        break;
                    case 9:
                        cleanHurtNum();
                        this.hitNum = 0;
                        GameMain.getInstance().gc();
                        HeroControl.controlState = HeroControl.STATE_PLAYER;
                        break;
                    // The last stage restores normal mode and music, shows the scene name tip, and
                    // enters script state. It runs one script step and sorts, and returns before
                    // the stage counter is advanced again.
                    case 10:
                        GameMain.setSuperMode(false);
                        Sound.setSound(World.musicId);
                        this.loadTimeCount = 0;
                        Dialog.getInstance().setTip(World.sceneName, World.sceneName1, 40, 1);
                        stateChange(STATE_SCRIPT);
                        Script.getInstance().update();
                        spriteSort();
                        this.loadTimeCount = 0;
                        return;
                    default:
                        break;
                }
                this.loadTimeCount = (byte) (this.loadTimeCount + 1);
                break;
            case STATE_SCENE:
                // Each sprite updates its logic and then its animation frame. The hero, view,
                // scene script, combo payout, bullets and draw order follow in that order.
                for (int i = 0; i < mySprite_len; i++) {
                    S_MySprite sprite = mySprite[i];
                    sprite.update();
                    // A sprite that removed itself (AI opcode 44) is not animated, and the index is
                    // taken again by the next sprite, which moved into this slot.
                    if (sprite == mySprite[i]) {
                        sprite.frameUpdate();
                    } else {
                        i--;
                    }
                }
                // The view follows the hero after HeroControl has moved it, so the hero never lags
                // a frame behind the camera.
                HeroControl.getInstance().update();
                viewPointUpdate(HeroControl.hero.px, HeroControl.hero.py);
                if (Script.isSceneScript) {
                    Script.getInstance().update();
                }
                updateHitNum();
                S_BulletManager bulletManager = S_BulletManager.getInstance();
                bulletManager.update();
                bulletManager.update_bulletXY();
                spriteSort();
                break;
            case STATE_PAUSE_MENU:
                Menu_Role.getInstance().update();
                break;
            case STATE_PAUSE:
                // Paused sub-modes are checked in priority order, and only one runs per frame:
                // relive prompt, tip, SMS shop, charged box, map and dialog.
                if (isOpenRelive) {
                    switch (getInstance().keyChooseMenu()) {
                        // Reviving uses one medicine item 19, refills SP and HP, sets a buff and
                        // resumes the scene. Declining clears buffs and lets the hero die after
                        // the state is set back to the scene.
                        case 0:
                            HeroControl.getInstance().isKeyAction = false;
                            HeroControl.getInstance().deleteNormalItem(Item.ITEM_MEDICINE, 19, 1);
                            HeroControl.hero.getInfo();
                            HeroControl.addSp(HeroControl.SP_MX);
                            HeroControl.hero.setBuff(0, 0, 125);
                            HeroControl.hero.addHp(99999);
                            isOpenRelive = false;
                            stateChange(STATE_SCENE);
                            return;
                        case 1:
                            HeroControl.getInstance().isKeyAction = false;
                            isOpenRelive = false;
                            HeroControl.hero.cleanBuff();
                            stateChange(STATE_SCENE);
                            HeroControl.hero.die();
                            return;
                        default:
                            return;
                    }
                } else if (isOpenTip) {
                    Dialog.getInstance().keyUpdate();
                    if (!isDrawDialog) {
                        isOpenTip = false;
                        Sms.getInstance().setSmsShop(Sms.smsArrayRelive, 2);
                        isSmsShop = true;
                    }
                } else if (isSmsShop) {
                    // keySmsShop returning false closes the shop. Result 3 with a dead hero
                    // restores HP and either starts a new game, when the save record's first field
                    // is 0, or reloads save slot 0 or 1 and reloads the scene. Any other result
                    // resumes the scene.
                    if (!Sms.getInstance().keySmsShop()) {
                        isSmsShop = false;
                        switch (Sms.getInstance().getCurSmsInfo()) {
                            case 3:
                                if (HeroControl.hero.hp <= 0) {
                                    HeroControl.hero.hp = HeroControl.hero.getInfo((byte) 7);
                                    if (World.rmsLoaderInfo[World.curRmsIndex][0] == 0) {
                                        World.getInstance().init();
                                        HeroControl.getInstance().isKeyAction = false;
                                        HeroControl.newHeroControl();
                                        GameMain.getInstance().stateChange(getInstance());
                                        getInstance().stateChange((byte) 0);
                                        return;
                                    }
                                    switch (World.curRmsIndex) {
                                        case 0:
                                            World.getInstance().loadRMS("dpcq_1");
                                            break;
                                        case 1:
                                            World.getInstance().loadRMS("dpcq_2");
                                            break;
                                    }
                                    HeroControl.getInstance().isKeyAction = false;
                                    getInstance().stateChange((byte) 0);
                                    return;
                                }
                                stateChange((byte) 1);
                                return;
                            default:
                                stateChange((byte) 1);
                                return;
                        }
                    }
                } else if (this.isChargedBox) {
                    keyChargedBox();
                } else if (this.isMap) {
                    if (Menu_Role.getInstance().menuState == Menu_Role.MENU_MAIN) {
                        this.isMap = false;
                        stateChange(STATE_SCENE);
                        return;
                    }
                    Menu_Role.getInstance().update();
                } else if (isDrawDialog) {
                    Dialog.getInstance().keyUpdate();
                    if (!isDrawDialog) {
                        stateChange(STATE_SCENE);
                    }
                }
                break;
            case STATE_GAME_OVER:
                // On game over, confirming the dialog returns to the main Menu screen with a
                // background refresh and menu state 1.
                if (isDrawDialog && GameMain.isKeyPressed(12304)) {
                    isDrawDialog = false;
                    GameMain.getInstance().stateChange(Menu.getInstance());
                    Menu.isSpecialInit = true;
                    Menu.getInstance().isFreshBg = true;
                    Menu.getInstance().stateChange(1);
                }
                break;
            case STATE_SCRIPT:
                // Script state runs the script every frame. Unless the money SMS menu is up, it
                // also handles dialog and script keys, moves bullets, sorts and animates sprites,
                // but does not call sprite.update or HeroControl.update.
                Script.getInstance().update();
                if (!Menu_Role.getInstance().isSmsMoney) {
                    if (isDrawDialog) {
                        Dialog.getInstance().keyUpdate();
                    }
                    Script.getInstance().keyKeyFunction();
                    S_BulletManager.getInstance().update_bulletXY();
                    spriteSort();
                    for (int i = 0; i < mySprite_len; i++) {
                        mySprite[i].frameUpdate();
                    }
                }
                break;
            case STATE_RIGHTSOFT_MENU:
                Menu_Role.getInstance().keyRightsoftMenu();
                break;
            default:
                break;
        }
    }
}
