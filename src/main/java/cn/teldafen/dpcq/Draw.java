/*
 * Static drawing helpers for a 640×360 screen: an 11×11 bitmap font read from a resource, digits
 * and symbols cut from image strips, animated damage numbers, health bars, framed boxes and
 * outlined text. Digit and symbol drawing clips to one cell of a horizontal strip and shifts the
 * strip so that cell lands at the target; NUM_INDEX gives each strip's cell width, height and
 * advance. drawRegion and drawRegion_screen can also honour a clip rectangle stored through
 * setClipRect. Many methods finish by resetting the clip, either to the screen (0,0,640,360) or to
 * a 30000×30000 area, so callers cannot rely on a clip surviving a call. State shared between
 * calls is kept in static fields, so calls must not overlap.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Draw {
    /**
     * Stored clip rectangle; drawRegion and drawRegion_screen apply it only while isClipRect is
     * true, so set the rectangle before turning the flag on.
     */
    private static int clipX, clipY;
    private static int clipW, clipH;
    private static boolean isClipRect = false;
    /**
     * Glyph bitmaps with an 18-byte stride per glyph; drawFont reads 17 of those bytes to build an
     * 11×11 glyph.
     */
    private static byte[] font;
    /**
     * One row per digit strip: [0] is the cell width, used for the clip and for the offset into
     * the strip; [1] is the cell height; [2] is the step between digits. For example, in row 6 the
     * cells are 24 wide but digits step 20, so neighbouring digits overlap by 4 pixels.
     */
    private final static byte[][] NUM_INDEX = {{18, 22, 18}, {6, 8, 7}, {6, 7, 5}, {12, 17, 12}, {9, 12, 9}, {5, 7, 4}, {24, 31, 20}, {8, 8, 8}, {18, 14, 18},};
    /**
     * A digit's appear animation changes phase every 3 frames, so 9 frames cover phases 0 to 2
     * before the digit holds on phase 3.
     */
    public static int numPer = 9;//数字显示单项出现的时间（帧）
    /**
     * Row colours for drawFont indexed by [col][pixel row]; each inner array has 11 entries, one
     * for each glyph row, so varying values give a top-to-bottom gradient.
     */
    private final static int[][] fontColor = {{5206952, 5206952, 5206952, 5206952, 5206952, 5206952, 5206952, 5206952, 5206952, 5206952, 5206952},
            {16641115, 16641115, 16641115, 16641115, 16641115, 16641115, 16641115, 16641115, 16641115, 16641115, 16641115},
            {16733307, 16733307, 16733307, 16733307, 15155819, 15155819, 15155819, 15155819, 11809371, 11809371, 11809371},
            {16766582, 16766582, 16766582, 16766582, 16766582, 16766582, 16766582, 16766582, 16766582, 16766582, 16766582},
            {9193044, 9193044, 9193044, 9193044, 8335686, 8335686, 8335686, 8335686, 5315363, 5315363, 5315363},
            {16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215},//白色(5)
            {12434894, 12434894, 12434894, 12434894, 12434894, 12434894, 12434894, 12434894, 12434894, 12434894, 12434894},
            {16710624, 16710624, 16510922, 16112550, 16112550, 15577193, 15577193, 15577193, 14909011, 14241873, 14241873}, {11009530, 11009530, 11009530, 5961978, 3142650, 253943, 253943, 253943, 46320, 298474, 298474},
            {16727454, 16727454, 16727454, 16588409, 16588409, 16725760, 16725760, 16725760, 16725760, 16725760, 16725760}};

    static {
        // Loading runs when the class is first used, so the font is ready before any drawFont
        // call.
        init();
    }

    /**
     * Draws symbol 0 centred on x with its bottom at y, then num1 right-aligned 3 px left of x and
     * num2 left-aligned 3 px right of x, all taken from strip 2.
     */
    public static void drawCompareNum(final Graphics g, final int num1, final int num2, final int x, final int y) {
        drawMathSymbol(g, 0, x, y, 2, 33);
        drawNum(g, num1, x - 3, y, 2, 40);
        drawNum(g, num2, x + 3, y, 2, 36);
    }

    /**
     * Scratch byte cursor and pixel position for drawFont; they are only meaningful during a call.
     */
    private static int dfArg1;
    private static int dfArg2, dfArg3;

    /**
     * Plots a glyph one pixel at a time using zero-length lines. Rows are packed in pairs across 3
     * bytes: an even row uses 8 bits of one byte plus the top 3 bits of the next, and the
     * following odd row uses bits 3..0 of that same byte plus 7 bits of a third byte. A col of -1
     * keeps the caller's current colour.
     */
    public static void drawFont(final Graphics g, final int index, final int col, final int x, final int y) {
        dfArg1 = 18 * index;
        for (int h = 0; h < 11; ++h) {
            if (col != -1)
                g.setColor(fontColor[col][h]);
            // An even row h consumes byte k and the top three bits of byte k+1.
            if ((h & 1) == 0) {
                for (int i = 0; i < 8; ++i) {
                    if ((font[dfArg1] & (1 << (7 - i))) != 0) {
                        dfArg2 = x + i;
                        dfArg3 = y + h;
                        g.drawLine(dfArg2, dfArg3, dfArg2, dfArg3);
                    }
                }
                // The cursor stops on the shared byte without passing it, because the next odd row
                // reads that byte's low four bits.
                ++dfArg1;
                for (int i = 0; i < 3; ++i) {
                    if ((font[dfArg1] & (1 << (7 - i))) != 0) {
                        dfArg2 = x + 8 + i;
                        dfArg3 = y + h;
                        g.drawLine(dfArg2, dfArg3, dfArg2, dfArg3);
                    }
                }
            } else {
                // An odd row reads bits 3..0 of the shared byte for pixels 0 to 3, then 7 bits of
                // the next byte for pixels 4 to 10, and then moves past both bytes.
                for (int i = 0; i < 4; ++i) {
                    if ((font[dfArg1] & (1 << (3 - i))) != 0) {
                        dfArg2 = x + i;
                        dfArg3 = y + h;
                        g.drawLine(dfArg2, dfArg3, dfArg2, dfArg3);
                    }
                }
                ++dfArg1;
                for (int i = 0; i < 7; ++i) {
                    if ((font[dfArg1] & (1 << (7 - i))) != 0) {
                        dfArg2 = x + 4 + i;
                        dfArg3 = y + h;
                        g.drawLine(dfArg2, dfArg3, dfArg2, dfArg3);
                    }
                }
                ++dfArg1;
            }
        }
    }

    /**
     * Lays out glyphs left to right on a 12 px advance. These anchor codes belong to this method:
     * 2 centres in both directions, 1 centres vertically only, 3 centres horizontally and puts the
     * bottom at y, and any other value leaves x,y as the top-left.
     */
    public static void drawFonts(final Graphics g, final short[] index, final int col, int x, int y, final int anchor) {
        switch (anchor) {
            // Falls through into case 1, so anchor 2 also moves up by half of the 12 px glyph
            // height. For example, 4 glyphs at x=100 start at x=76.
            case 2:
                x -= index.length * 6;
            case 1:
                y -= 6;
                break;
            case 3:
                x -= index.length * 6;
                y -= 12;
                break;
        }
        for (int i = 0; i < index.length; ++i) {
            drawFont(g, index[i], col, x, y);
            x += 12;
        }
    }

    /**
     * Fills the box and then outlines it one pixel inside. With w-3 the outline's right edge is at
     * x+w-2, one pixel inside the filled edge at x+w-1.
     */
    public static void drawGoodsRect(final Graphics g, final int x, final int y, final int w, final int h, final boolean rounded) {
        if (rounded) {
            g.setColor(Data.COLOR_RECT_BG);
            g.fillRoundRect(x, y, w, h, 2, 2);
            g.setColor(Data.COLOR_RECT_ICON);
            g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 2, 2);
        } else {
            g.setColor(Data.COLOR_RECT_BG);
            g.fillRect(x, y, w, h);
            g.setColor(Data.COLOR_RECT_ICON);
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
        }
    }

    /**
     * Converts world coordinates to the screen by subtracting the Play view offset and draws a 24
     * px bar centred on x. maxHp must not be zero because the integer division would throw
     * ArithmeticException.
     */
    public static void drawHpBar(final Graphics g, final int hp, final int maxHp, final int x, final int y, final int type) {
        g.setClip(0, 0, 640, 360);
        g.setColor(0);
        g.drawRect(x - Play.viewX - 13, y - Play.viewY - 2, 25, 3);
        g.setColor(0x444444);
        g.fillRect(x - Play.viewX - 12, y - Play.viewY - 1, 24, 2);
        if (type == S_FightSprite.TEAM_HERO) {
            g.setColor(0xFF);
            // Fill width uses integer division: hp 30 of maxHp 120 gives 24*30/120 = 6 px, and
            // full health gives all 24 px.
            g.fillRect(x - Play.viewX - 12, y - Play.viewY - 1, 24 * hp / maxHp, 2);
        } else {
            g.setColor(0xF23A1F);
            g.fillRect(x - Play.viewX - 12, y - Play.viewY - 1, 24 * hp / maxHp, 1);
            g.setColor(0x9D2719);
            g.fillRect(x - Play.viewX - 12, y - Play.viewY, 24 * hp / maxHp, 1);
        }
        g.setClip(0, 0, 30000, 30000);
    }

    /**
     * Types 0 and 1 use the animated effect paths of the eight-argument drawNum, type 2 draws
     * static digits from strip 4, and type 3 draws the miss image for num 0 or otherwise a fixed
     * string with anchor 65 (BASELINE|HCENTER). Any other type draws nothing.
     */
    public static void drawHurtNum(final Graphics g, final int type, final int num, final int x, final int y, final int anim, final int effect) {
        switch (type) {
            case 0:
                drawNum(g, num, x, y, 0, 33, anim, effect);
                break;
            case 1:
                drawNum(g, num, x, y, 1, 33, anim, effect);
                break;
            case 2:
                drawNum(g, num, x, y, 4, 33);
                break;
            case 3:
                switch (num) {
                    case 0://MISS
                        drawMiss(g, x, y);
                        break;
                    default:
                        g.setColor(0xFF);
                        g.drawString("其他状态", x, y, 65);
                }
                break;
        }
    }

    /**
     * Only flipped images take the drawRegion path, which draws the whole image with the mapped
     * transform.
     */
    public static void drawImage(final Graphics g, final Image i, final int transform, final int x, final int y, final int anchor) {
        if (transform == Data.FLIP_NONE)
            g.drawImage(i, x, y, anchor);
        else
            g.drawRegion(i, 0, 0, i.getWidth(), i.getHeight(), getFlip(transform), x, y, anchor);
    }

    /**
     * Restricts drawing to the screen for this one image, then widens the clip to 30000×30000
     * afterwards.
     */
    public static void drawImage_screen(final Graphics g, final Image i, final int transform, final int x, final int y, final int anchor) {
        g.setClip(0, 0, 640, 360);
        drawImage(g, i, transform, x, y, anchor);
        g.setClip(0, 0, 30000, 30000);
    }

    /**
     * Draws a two-tone rule: a light line, then a darker line shifted one pixel down when b is
     * true (horizontal) or one pixel right when b is false (vertical).
     */
    public static void drawLine(final Graphics g, final int x, final int y, final int length, final boolean b) {
        g.setColor(0xE5E1D5);
        if (b)
            g.drawLine(x, y, x + length, y);
        else
            g.drawLine(x, y, x, y + length);
        g.setColor(0x8E837F);
        if (b)
            g.drawLine(x, y + 1, x + length, y + 1);
        else
            g.drawLine(x + 1, y, x + 1, y + length);
    }

    /**
     * Symbol n is cell n+10, right after the ten digit cells. Anchors are the Graphics anchor
     * sums, e.g. 33 = BOTTOM|HCENTER, 40 = BOTTOM|RIGHT.
     */
    public static void drawMathSymbol(final Graphics g, final int n, int x, int y, final int IMG_INDEX, final int anchor) {
        // Only the anchors listed below move x,y; any other value, including 20, leaves them as
        // the top-left. Case 10 falls through into case 6 and so gets both the right and the
        // vertical-centre adjustments.
        switch (anchor) {
            case 10:
                x -= NUM_INDEX[IMG_INDEX][2];
            case 6:
                y -= NUM_INDEX[IMG_INDEX][1] / 2;
                break;
            case 24:
                x -= NUM_INDEX[IMG_INDEX][2];
                break;
            case 36:
                y -= NUM_INDEX[IMG_INDEX][1];
                break;
            case 17:
                x -= NUM_INDEX[IMG_INDEX][2] / 2;
                break;
            case 3:
                x -= NUM_INDEX[IMG_INDEX][2] / 2;
                y -= NUM_INDEX[IMG_INDEX][1] / 2;
                break;
            case 33:
                x -= NUM_INDEX[IMG_INDEX][2] / 2;
                y -= NUM_INDEX[IMG_INDEX][1];
                break;
            case 40:
                x -= NUM_INDEX[IMG_INDEX][2];
                y -= NUM_INDEX[IMG_INDEX][1];
                break;
        }
        // The clip exposes one cell. With strip 2 (cells 6 wide) and n=0, the strip is drawn 60 px
        // to the left so that cell 10 sits at x.
        g.setClip(x, y, NUM_INDEX[IMG_INDEX][0], NUM_INDEX[IMG_INDEX][1]);
        // Anchor 20 is TOP|LEFT, so the strip's left edge is placed exactly at the computed
        // offset.
        g.drawImage(World.numImg[IMG_INDEX], x - NUM_INDEX[IMG_INDEX][0] * (n + 10), y, 20);
        g.setClip(0, 0, 640, 360);
    }

    /**
     * Copies the 40×22 area at x 180 of strip 0. Since 180 = 10 cells of 18 px, this area starts
     * just after the ten digits. Its top-left is drawn at 20 px left of and 20 px above the point.
     */
    public static void drawMiss(final Graphics g, final int x, final int y) {
        drawRegion_screen(g, World.numImg[0], 180, 0, 40, 22, 0, x - 20, y - 20);
    }

    /**
     * Scratch copy of the number that both drawNum overloads use to count digits, so the real
     * value survives for the drawing loop.
     */
    private static int numInfo;

    /**
     * Works in two passes: first moves x to the number's right edge according to the anchor, then
     * draws digits from the least significant one leftward. Right-aligned anchors (10, 40) need no
     * x shift because the drawing loop already works from x toward the left.
     */
    public static void drawNum(final Graphics g, int num, int x, int y, final int IMG_INDEX, final int anchor) {
        numInfo = num;
        switch (anchor) {
            case 10:
                y -= NUM_INDEX[IMG_INDEX][1] / 2;
                break;
            case 6:
                y -= NUM_INDEX[IMG_INDEX][1] / 2;
            case 0:
            case 20:
                // do-while counts 0 as one digit, so a zero still reserves one cell and draws a
                // "0".
                do {
                    x += NUM_INDEX[IMG_INDEX][2];
                    numInfo /= 10;
                } while (numInfo != 0);
                break;
            case 3:
                y -= NUM_INDEX[IMG_INDEX][1] / 2;
                do {
                    x += NUM_INDEX[IMG_INDEX][2] / 2;
                    numInfo /= 10;
                } while (numInfo != 0);
                break;
            case 33:
                y -= NUM_INDEX[IMG_INDEX][1];
                do {
                    x += NUM_INDEX[IMG_INDEX][2] / 2;
                    numInfo /= 10;
                } while (numInfo != 0);
                break;
            case 36:
                do {
                    x += NUM_INDEX[IMG_INDEX][2];
                    numInfo /= 10;
                } while (numInfo != 0);
                y -= NUM_INDEX[IMG_INDEX][1];
                break;
            case 17:
                do {
                    x += NUM_INDEX[IMG_INDEX][2] / 2;
                    numInfo /= 10;
                } while (numInfo != 0);
                break;
            case 40:
                y -= NUM_INDEX[IMG_INDEX][1];
                break;
        }
        // Example: num 305, strip 0 (advance 18), anchor 20, x=100. x first becomes 154, then 5 is
        // drawn at 136, 0 at 118 and 3 at 100.
        do {
            x -= NUM_INDEX[IMG_INDEX][2];
            // Strip 7 is drawn with the bitmap font instead of an image: the glyph list at
            // WORD_INFO[11][digit+1] is drawn in the current colour with no anchor shift.
            if (IMG_INDEX == 7) {
                drawFonts(g, Menu_Role.WORD_INFO[11][num % 10 + 1], -1, x, y, 0);
            } else {
                g.setClip(x, y, NUM_INDEX[IMG_INDEX][0], NUM_INDEX[IMG_INDEX][1]);
                g.drawImage(World.numImg[IMG_INDEX], x - (num % 10) * NUM_INDEX[IMG_INDEX][0], y, 20);
            }
            num /= 10;
        } while (num != 0);
        // Leaves the clip at the screen bounds, not at the 30000 area used elsewhere.
        g.setClip(0, 0, 640, 360);
    }

    /**
     * NUM_INDEX row holding the cell size and advance of the effect digit image.
     */
    private final static int EFF_NUM_INDEX = 8;

    /**
     * IMG_INDEX 0 draws static digits from the first effect image using the NUM_INDEX row 8
     * layout. IMG_INDEX 1 hands over to the animated drawNumber. Any other value only resets the
     * clip.
     */
    public static void drawNum(final Graphics g, int num, int x, int y, final int IMG_INDEX, final int anchor, final int anim, final int effect) {
        switch (IMG_INDEX) {
            case 0:
                numInfo = num;
                switch (anchor) {
                    case 10:
                        y -= NUM_INDEX[EFF_NUM_INDEX][1] / 2;
                        break;
                    case 6:
                        y -= NUM_INDEX[EFF_NUM_INDEX][1] / 2;
                    case 0:
                    case 20:
                        do {
                            x += NUM_INDEX[EFF_NUM_INDEX][2];
                            numInfo /= 10;
                        } while (numInfo != 0);
                        break;
                    case 3:
                        y -= NUM_INDEX[EFF_NUM_INDEX][1] / 2;
                        do {
                            x += NUM_INDEX[EFF_NUM_INDEX][2] / 2;
                            numInfo /= 10;
                        } while (numInfo != 0);
                        break;

                    case 33:
                        y -= NUM_INDEX[EFF_NUM_INDEX][1];
                        do {
                            x += NUM_INDEX[EFF_NUM_INDEX][2] / 2;
                            numInfo /= 10;
                        } while (numInfo != 0);
                        break;
                    case 36:
                        do {
                            x += NUM_INDEX[EFF_NUM_INDEX][2];
                            numInfo /= 10;
                        } while (numInfo != 0);
                        y -= NUM_INDEX[EFF_NUM_INDEX][1];
                        break;
                    case 17:
                        do {
                            x += NUM_INDEX[EFF_NUM_INDEX][2] / 2;
                            numInfo /= 10;
                        } while (numInfo != 0);
                        break;
                    case 40:
                        y -= NUM_INDEX[EFF_NUM_INDEX][1];
                        break;
                }
                do {
                    x -= NUM_INDEX[EFF_NUM_INDEX][2];
                    g.setClip(x, y, NUM_INDEX[EFF_NUM_INDEX][0], NUM_INDEX[EFF_NUM_INDEX][1]);
                    // In this image the cells go 1..9 and then 0, so digit d uses cell d-1 and 0
                    // uses cell 9. Drawing 21 px higher places row 21 of the image in the 14 px
                    // clip window.
                    g.drawImage(World.numberEff[0].image, x - (num % 10 == 0 ? NUM_INDEX[EFF_NUM_INDEX][0] * 9 : (num % 10 - 1) * NUM_INDEX[EFF_NUM_INDEX][0]), y - 21, 20);
                    num /= 10;
                } while (num != 0);
                break;
            case 1:
                drawNumber(g, x, y, anim, num, effect);
                break;
            default:
                break;
        }
        g.setClip(0, 0, 640, 360);
    }


    /**
     * Animates up to five digits at fixed 15 px spacing centred on x, from x-30 to x+30; digits
     * above the ten-thousands are not drawn. Each digit starts 3 frames after the one to its left.
     * For numPer frames it steps through frames digit*4 + 0..2, then holds on digit*4+3. effect
     * chooses the effect set, wrapping by the number of sets.
     */
    public static void drawNumber(final Graphics g, int x, int y, final int anim, final int num, final int effect) {
        int ii = effect % World.numberEff.length;
        y -= ii * 10;
        // l is the digit count minus one, but at least 1: 5 and 57 both give 1, 123 gives 2 and
        // 1234 gives 3.
        int l = 0, bb = num / 10;
        do {
            ++l;
            bb /= 10;
        } while (bb > 0);
        // The number rises anim/3 px while anim < l*3+9, then stays raised by l+3 px.
        if (anim < l * 3 + 9)
            y -= anim / 3;
        else
            y -= (l + 3);
        // For 1234 (l=3), the thousands digit appears at frame 0, hundreds at 3, tens at 6 and
        // units at 9. The num > … checks suppress leading positions, so for 5 only the units digit
        // draws, starting at frame 3.
        if (l >= 4 && num > 9999 && anim >= (l - 4) * 3) {//万位
            World.numberEff[ii].drawFrame(g, anim >= (l - 4) * 3 && anim < (l - 4) * 3 + numPer ? num / 10000 % 10 * 4 + (anim - (l - 4) * 3) / 3 % 4 : num / 10000 % 10 * 4 + 3, x - 30, y);
        }
        if (l >= 3 && num > 999 && anim >= (l - 3) * 3) {//千位
            World.numberEff[ii].drawFrame(g, anim >= (l - 3) * 3 && anim < (l - 3) * 3 + numPer ? num / 1000 % 10 * 4 + (anim - (l - 3) * 3) / 3 % 4 : num / 1000 % 10 * 4 + 3, x - 15, y);
        }
        if (l >= 2 && num > 99 && anim >= (l - 2) * 3) {//百位
            World.numberEff[ii].drawFrame(g, anim >= (l - 2) * 3 && anim < (l - 2) * 3 + numPer ? num / 100 % 10 * 4 + (anim - (l - 2) * 3) / 3 % 4 : num / 100 % 10 * 4 + 3, x, y);
        }
        if (l >= 1 && num > 9 && anim >= (l - 1) * 3) {//10位
            World.numberEff[ii].drawFrame(g, anim >= (l - 1) * 3 && anim < (l - 1) * 3 + numPer ? num / 10 % 10 * 4 + (anim - (l - 1) * 3) / 3 % 4 : num / 10 % 10 * 4 + 3, x + 15, y);
        }
        // For units the start test repeats the outer condition, so only the numPer window decides
        // whether the digit is still animating.
        if (anim >= l * 3) {//个位
            World.numberEff[ii].drawFrame(g, anim >= l * 3 && anim < l * 3 + numPer ? num % 10 * 4 + (anim - l * 3) / 3 % 4 : num % 10 * 4 + 3, x + 30, y);
        }
    }

    /**
     * Draws four corner frames from the UI tile set, where select picks the highlighted set, then
     * the border lines. The selected style leaves longer gaps at the corners (10 px instead of 8
     * or 6) for its larger corner pieces.
     */
    public static void drawRect(final Graphics g, final int x, final int y, final int w, final int h, final boolean select) {
        Menu_Role.uiTile.drawFrame(g, select ? 30 : 29, x, y);
        Menu_Role.uiTile.drawFrame(g, select ? 44 : 41, x + w, y);
        Menu_Role.uiTile.drawFrame(g, select ? 45 : 42, x, y + h);
        Menu_Role.uiTile.drawFrame(g, select ? 46 : 43, x + w, y + h);

        g.setColor(0x2F0D39);
        g.drawRect(x, y, w - 1, h - 1);
        // When i is 0 this draws the top and left inner lines at offset 2; when i is 1 the h-5 and
        // w-5 steps place the bottom and right lines at y+h-3 and x+w-3.
        for (int i = 0; i < 2; i++) {
            g.drawLine(select ? x + 10 : x + 8, y + 2 + i * (h - 5), x + w - (select ? 10 : 8), y + 2 + i * (h - 5));
            g.drawLine(x + 2 + i * (w - 5), select ? y + 10 : y + 6, x + 2 + i * (w - 5), y + h - (select ? 10 : 6));
        }
        g.setColor(0xCE2A42);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /**
     * Blits the source area (x0,y0,width,height) with its top-left at the destination; a
     * non-positive size draws nothing and leaves the clip untouched. A stored clip replaces the
     * current clip instead of intersecting with it.
     */
    public static void drawRegion(final Graphics g, final Image i, final int x0, final int y0, final int width, final int height, final int transform, final int x_dest, final int y_dest) {
        if (width > 0 && height > 0) {
            if (isClipRect)
                g.setClip(clipX, clipY, clipW, clipH);
            if (transform == Data.FLIP_NONE) {
                // Unflipped areas are drawn by intersecting the clip with the destination box and
                // drawing the whole image offset by (x0,y0), so only the wanted area shows.
                g.clipRect(x_dest, y_dest, width, height);
                g.drawImage(i, x_dest - x0, y_dest - y0, 0);
            } else
                g.drawRegion(i, x0, y0, width, height, getFlip(transform), x_dest, y_dest, 0);
            g.setClip(0, 0, 30000, 30000);
        }
    }

    /**
     * Same blit as drawRegion, but it starts from the screen bounds and intersects them with the
     * stored clip. The result can therefore never spread beyond 640×360.
     */
    public static void drawRegion_screen(final Graphics g, final Image i, final int x0, final int y0, final int width, final int height, final int transform, final int x_dest, final int y_dest) {
        if (width > 0 && height > 0) {
            g.setClip(0, 0, 640, 360);
            if (isClipRect)
                g.clipRect(clipX, clipY, clipW, clipH);
            if (transform == Data.FLIP_NONE) {
                g.clipRect(x_dest, y_dest, width, height);
                g.drawImage(i, x_dest - x0, y_dest - y0, 0);
            } else {
                // Codes below 4 clip to width×height, and codes from 4 up clip to height×width,
                // because the clip must match the swapped footprint those transforms draw.
                if (transform < 4)
                    g.clipRect(x_dest, y_dest, width, height);
                else
                    g.clipRect(x_dest, y_dest, height, width);
                g.drawRegion(i, x0, y0, width, height, getFlip(transform), x_dest, y_dest, 0);
            }
            g.setClip(0, 0, 30000, 30000);
        }
    }

    public static void drawString(final Graphics g, final String str, final int x, final int y, final int anchor, final int color) {
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Forms an outline by drawing the text in the stroke colour at all eight one-pixel offsets. It
     * also leaves FONT_SMALL selected on the Graphics.
     */
    public static void drawThickString(final Graphics g, final String str, final int x, final int y, final int anchor, final int color, final int strokeColor) {
        g.setFont(Data.FONT_SMALL);
        // 描边
        g.setColor(strokeColor);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x - 1, y - 1, anchor);
        g.drawString(str, x - 1, y + 1, anchor);
        g.drawString(str, x + 1, y - 1, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x + 1, y + 1, anchor);

        // 填色
        g.setColor(color);
        // The fill pass comes last so it covers the centre of the stroke copies.
        g.drawString(str, x, y, anchor);
    }

    /**
     * Places the two labels at the bottom corners, left-aligned at x 0 and right-aligned at x 640
     * (anchors 20 and 24), one font height above y 354.
     */
    public static void drawYorN(final Graphics g) {
        drawString(g, "是", 0, 354 - Data.FONT_SIZE_H, 20, 0xFF00);
        drawString(g, "否", 640, 354 - Data.FONT_SIZE_H, 24, 0xFF00);
    }

    /**
     * The colour stays set on the Graphics after the call.
     */
    public static void fillRect(final Graphics g, final int color, final int x, final int y, final int width, final int height) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /**
     * Draws a triangle 2*size tall with its vertical edge on x: type 0 points left to x-size, type
     * 1 points right to x+size, and any other type draws nothing. It uses the current colour.
     */
    public static void fillTriangle(final Graphics g, final int x, final int y, final int size, final int type) {
        switch (type) {
            case 0:
                g.fillTriangle(x, y, x - size, y + size, x, y + size * 2);
                break;
            case 1:
                g.fillTriangle(x, y, x + size, y + size, x, y + size * 2);
                break;
        }
    }

    // 将游戏内的翻转编号映射为 drawRegion 的变换值
    private static int getFlip(final int transform) {
        int flip;
        switch (transform) {
            case Data.FLIP_X:
                flip = Data.R_FLIP_X;
                break;
            case Data.FLIP_Y:
                flip = Data.R_FLIP_Y;
                break;
            case Data.FLIP_XY:
                flip = Data.R_FLIP_XY;
                break;
            case Data.FLIP_90:
                flip = Data.R_FLIP_90;
                break;
            case Data.FLIP_90_X:
                flip = Data.R_FLIP_90_X;
                break;
            case Data.FLIP_90_Y:
                flip = Data.R_FLIP_90_Y;
                break;
            case Data.FLIP_270:
                flip = Data.R_FLIP_270;
                break;
            // Codes not listed here, including FLIP_NONE, map to no transform.
            default:
                flip = Data.R_FLIP_NONE;
        }
        return flip;
    }

    /**
     * Loads the font only while it is still null: an int length followed by that many bytes. If
     * reading fails after the length has been read, font stays allocated, so later calls do not
     * retry; the error is printed and not rethrown.
     */
    public static void init() {
        if (font == null) {
            final DataInputStream dis = new DataInputStream(Util.getInputStream("u/font." + "hy"));
            try {
                font = new byte[dis.readInt()];
                dis.readFully(font);
                dis.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the rectangle; setClipRect(true) is needed before the region methods use it.
     */
    public static void setClipRect(final int x, final int y, final int width, final int height) {
        clipX = x;
        clipY = y;
        clipW = width;
        clipH = height;
    }

    /**
     * Turns use of the stored rectangle on or off for later drawRegion and drawRegion_screen
     * calls.
     */
    public static void setClipRect(final boolean isClipRect) {
        Draw.isClipRect = isClipRect;
    }
}
