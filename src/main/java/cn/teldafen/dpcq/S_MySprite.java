/*
 * Base class for map sprites that animates and draws from a shared image plus four tables: modules
 * M, frames F, actions A (lists of frame ids) and per-frame boxes C. setInfo decodes a placed
 * sprite's position and byte record into action, type, view box, id and found flag, then passes
 * the same bytes to the subclass's setState. frameUpdate advances frameIndex within action curA
 * every frameFq ticks, and paint draws that frame relative to Play's view, followed by any speech
 * bubble. checkVisible and the collides methods test the view and collision boxes against the
 * screen or another sprite. All paint variants share the private scratch fields tmp, x, y, flip
 * and moduleIndex.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class S_MySprite {

    public static final byte ACTION_STAY = 0;
    public static final byte ACTION_WALK = 1;
    
    /**
     * Indices into a row of C: the A_* values (0 to 3) are view-box edges that setInfo copies for
     * buildings, boxes and NPCs, and the C_* values (4 to 7) are collision-box edges read by the
     * collides methods.
     */
    public static final byte A_Top = 0;
    public static final byte A_BOTTOM = 1;
    public static final byte A_LEFT = 2;
    public static final byte A_RIGHT = 3;
    public static final byte C_Top = 4;
    public static final byte C_BOTTOM = 5;
    public static final byte C_LEFT = 6;
    public static final byte C_RIGHT = 7;
    
    /**
     * Facing values; setDirection turns each into a degree where 0 is right and 90 is down,
     * because y grows downward on the screen.
     */
    public static final byte D_UP = 0;
    public static final byte D_DOWN = 1;
    public static final byte D_LEFT = 2;
    public static final byte D_RIGHT = 3;
    public static final byte D_UP_LEFT = 4;
    public static final byte D_UP_RIGHT = 5;
    public static final byte D_DOWN_LEFT = 6;
    public static final byte D_DOWN_RIGHT = 7;
    
    /**
     * spriteType values; checkSpriteType yields only 0 or 2 through 8, so it never produces
     * T_EFFECT_LARGE or T_PET.
     */
    public static final byte T_SYSTEM = 0;
    public static final byte T_TRIGGER = 2;
    public static final byte T_BUILDDING = 3;
    public static final byte T_BOX = 4;
    public static final byte T_NPC = 5;
    public static final byte T_HERO = 6;
    public static final byte T_ENEMY = 7;
    public static final byte T_BOSS = 8;
    public static final byte T_EFFECT_LARGE = 9;
    public static final byte T_PET= 10;
    
    /**
     * curA is a row index of A, and frameIndex is a position within that row.
     */
    public int curA;
    public int frameIndex;

    /**
     * World position; paint subtracts Play.viewX and Play.viewY from it, and every box offset is
     * relative to it.
     */
    public int px;
    public int py;
    public short spriteId = 0;
    public boolean isFightSprite = false;
    /**
     * Starts at 270, the degree setDirection gives D_UP.
     */
    public int degree = 270;
    public boolean isHide = false;
    public int height = 0;
    public byte direction;
    public boolean isFind;
    public byte spriteType;
    /**
     * Ticks each frame lasts in nextAction; with the default of 2, every frame stays for two
     * frameUpdate calls.
     */
    public byte frameFq = 2;
    public byte timeCount = 0;
    public byte pri = 0;
    /**
     * Speech bubble state set by setBubbleFont: the row of World.bubbleFontStr, the paint calls
     * left, and the extra lift above py.
     */
    public int bubbleFontIndex;
    public int bubbleFontTime;
    public int bubbleFontY = 0;
    public byte pushOn;
    /**
     * View box offsets from px and py, filled in by setInfo; checkVisible uses them for screen
     * culling, and collidesWith2 uses them as the other sprite's box.
     */
    public short vRight;
    public short vLeft;
    public short vTop;
    public short vBottom;
    /**
     * M entries and the frame ids in A are read unsigned (0 to 255); F[frame] lists parts as
     * {module, transform, dx, dy}, with signed offsets; C[frame] holds the eight box edges.
     */
    public Image image;
    public byte[][] M;
    public byte[][][] F;
    public byte[][] A;
    public short[][] C;
    /**
     * When this is set on an enemy that is not hidden, checkVisible reports it visible without the
     * screen test.
     */
    public boolean isCheckCol;
    /**
     * -1 means no task; S_Npc's setState overwrites it from bb[13].
     */
    public byte taskIndex = -1;

    public S_MySprite() {
    }

    public S_MySprite(Image imgs) {
        image = imgs;
    }

    /**
     * The arrays are kept by reference, so sprites made by copy share them with their source.
     */
    public S_MySprite(Image imgs, byte[][] regions, byte[][][] frames, byte[][] actions, short[][] collisionBoxes) {
        image = imgs;
        M = regions;
        F = frames;
        A = actions;
        C = collisionBoxes;
    }

    /**
     * Scans bits 1 to 7 from low to high and maps the first set bit a to type a + 1, skipping bit
     * 0, which is the hidden flag. Example: 0x10 has bit 4 set and gives 5, T_NPC, while 0x00 or
     * 0x01 gives T_SYSTEM. A byte with bit 7 set is negative, but sign extension keeps bit 7 set,
     * so it still gives T_BOSS.
     */
    public static byte checkSpriteType(byte h) {
        byte a = T_SYSTEM;
        for (a = T_SYSTEM + 1; a < T_HERO + 2; a++) {
            if ((h & (1 << a)) != 0) {
                return (byte) (a + 1);
            }
        }
        return T_SYSTEM;
    }

    /**
     * Creates a sprite of the matching subclass that shares s's image and tables, without its
     * position or state. Enemy and boss both become S_Enemy; any other type, hero and trigger
     * included, returns null.
     */
    public static S_MySprite copy(int SpriteType, S_MySprite s) {
        S_MySprite sMySprite = null;
        switch (SpriteType) {
            case T_BUILDDING:
                sMySprite = new S_Building(s.image, s.M, s.F, s.A, s.C);
                break;
            case T_BOX:
                sMySprite = new S_Box(s.image, s.M, s.F, s.A, s.C);
                break;
            case T_NPC:
                sMySprite = new S_Npc(s.image, s.M, s.F, s.A, s.C);
                break;
            case T_ENEMY:
            case T_BOSS:
                sMySprite = new S_Enemy(s.image, s.M, s.F, s.A, s.C);
                break;
        }
        return sMySprite;
    }

    /**
     * p holds x then y. bb holds [0] the action, [1] flags (bit 0 hidden, higher bits the type),
     * [2..9] four view-box edges as byte pairs, [10..11] the sprite id, and a trailing byte whose
     * bit 1 marks the sprite found, so bb needs at least 14 entries.
     */
    public void setInfo(short[] p, byte[] bb) {

        setPosition(p[0], p[1]);

        curA = bb[0];

        isHide = (bb[1] & 1) != 0;

        spriteType = checkSpriteType(bb[1]);
        if (spriteType == T_BOSS) {
            // Only set here, never cleared by this class.
            Play.getInstance().isBossExist = true;
        }
        switch (spriteType) {
            case S_MySprite.T_BUILDDING:
            case S_MySprite.T_BOX:
            case S_MySprite.T_NPC:
                // For these types the box comes from the current frame's A_* entries, so curA must
                // already be assigned above. An inverted box (top below bottom, or left past
                // right) is zeroed so the default below applies.
                vTop = getC(A_Top);
                vBottom = getC(A_BOTTOM);
                vLeft = getC(A_LEFT);
                vRight = getC(A_RIGHT);
                if (vTop > vBottom || vLeft > vRight) {
                    vTop = 0;
                    vBottom = 0;
                    vLeft = 0;
                    vRight = 0;
                }
                break;
            default:
                // Other types read the box from the record, with Tools.getDoubleByte joining each
                // byte pair into one value.
                vTop = (short) Tools.getDoubleByte(bb[2], bb[3]);
                vBottom = (short) Tools.getDoubleByte(bb[4], bb[5]);
                vLeft = (short) Tools.getDoubleByte(bb[6], bb[7]);
                vRight = (short) Tools.getDoubleByte(bb[8], bb[9]);
                break;
        }
        // An all-zero box gets a default of 46 wide by 58 tall around the anchor: x from -23 to 23
        // and y from -35 to 23.
        if (vTop == 0 && vBottom == 0 && vLeft == 0 && vRight == 0) {
            vTop = -35;
            vBottom = 23;
            vLeft = -23;
            vRight = 23;
        }
        spriteId = (short) Tools.getDoubleByte(bb[10], bb[11]);

        // The found flag is in the record's last byte, and the record length varies: index 15 for
        // 16 or more bytes, 14 for 15, otherwise 13.
        if (bb.length >= 16) {
            isFind = (bb[15] & 2) != 0;
        } else if (bb.length >= 15) {
            isFind = (bb[14] & 2) != 0;
        } else {
            isFind = (bb[13] & 2) != 0;
        }

        // Runs last so subclasses see the type, box and id already set.
        setState(bb);
    }

    public abstract void setState(byte[] bb);

    //============设置位置=============================
    public void setPosition(int x, int y) {
        px = x;
        py = y;
    }

    public void setDegree(int x, int y) {
        degree = Tools.getDegree(x, y);
    }

    public void setDegree(int degree) {
        this.degree = degree;

    }

    //==========设置方向=================================
    public void setDirection(byte direct) {
        // Also sets degree, clockwise from right: 0 right, 90 down, 180 left, 270 up, with the
        // diagonals halfway between. Values outside 0 to 7 keep the old degree.
        direction = direct;
        switch (direct) {
            case D_UP:
                degree = 270;
                break;
            case D_DOWN:
                degree = 90;
                break;
            case D_LEFT:
                degree = 180;
                break;
            case D_RIGHT:
                degree = 0;
                break;
            case D_UP_RIGHT:
                degree = 315;
                break;
            case D_UP_LEFT:
                degree = 225;
                break;
            case D_DOWN_LEFT:
                degree = 135;
                break;
            case D_DOWN_RIGHT:
                degree = 45;
                break;
        }

    }

    public int getDirection() {
        return direction;
    }

    public void setVisible(boolean isShow) {
        isHide = !isShow;
    }

    //======帧更新==========================
    public void nextFrame() {
        // Advances and wraps to 0 past the action's end; a 3-frame action at index 2 goes to 0.
        frameIndex = (++frameIndex < A[curA].length) ? frameIndex : 0;
    }

    /**
     * True on the last frame or any index beyond it, for example after switching to a shorter
     * action.
     */
    public boolean isLastFrame() {
        return frameIndex >= A[curA].length - 1;
    }

    public void nextAction() {
        // Counts ticks and advances when timeCount reaches frameFq. If frameIndex is already past
        // curA's length, the count is forced so nextFrame runs at once and wraps the index to 0.
        timeCount++;
        if (frameIndex >= A[curA].length) {
            timeCount = frameFq;
        }
        if (timeCount >= frameFq) {
            timeCount = 0;
            nextFrame();
        }
    }

    //======获取动作帧长度===============
    public int getActionLen(int action) {
        return A[action].length;
    }

    /**
     * Ticks for one pass of the action: a 4-frame action at frameFq 2 takes 8 frameUpdate calls.
     */
    public int getActionTime(int action) {
        return getActionLen(action) * frameFq;
    }

    public int getFrameCount(int action) {
        return A[action].length;
    }

    /**
     * Scratch values shared by the paint methods; each call overwrites them, so nothing carries
     * over between calls.
     */
    private int tmp;
    private int x;
    private int y;
    private byte flip;
    private int moduleIndex;

    /**
     * Draws each part of the current frame in list order, so later parts cover earlier ones. With
     * a transform above 3, x moves left by module column 0 unless bit 1 is set, and y moves up by
     * column 1 when bit 0 is set. From 0 to 3, x moves left by column 1 when bit 0 is set, and y
     * moves up by column 0 when bit 1 is set. Example: transform 5 with columns {20, 30} gives x
     * -= 20 and y -= 30.
     */
    public void paint(Graphics g) {
        tmp = A[curA][frameIndex] & 0xff;
        for (int jj = 0; jj < F[tmp].length; jj++) {
            moduleIndex = F[tmp][jj][0];
            flip = F[tmp][jj][1];
            x = px + F[tmp][jj][2] - Play.viewX;
            y = py + F[tmp][jj][3] - Play.viewY;
            if (flip > 0x03) {
                x -= (M[moduleIndex][0] & 0xff);
                if ((flip & 0x02) != 0) {
                    x += (M[moduleIndex][0] & 0xff);
                }
                if ((flip & 0x01) != 0) {
                    y -= (M[moduleIndex][1] & 0xff);
                }
            } else {
                if ((flip & 0x01) != 0) {
                    x -= (M[moduleIndex][1] & 0xff);
                }
                if ((flip & 0x02) != 0) {
                    y -= (M[moduleIndex][0] & 0xff);
                }
            }
            Draw.drawRegion_screen(g, this.image, (M[moduleIndex][2] & 0xff),
                    (M[moduleIndex][3] & 0xff),
                    (M[moduleIndex][1] & 0xff), (M[moduleIndex][0] & 0xff),
                    flip, x, y);
        }
        // The bubble is drawn only from this overload, so its timer counts these paint calls.
        drawBubbleFont(g);
    }

    /**
     * Box b of the frame at position frame in action a, read without regard to the current
     * animation.
     */
    public short getC(int a, int frame, int b) {
        return C[A[a][frame] & 0xff][b];
    }

    public short getC(int box) {
        return C[A[curA][frameIndex] & 0xff][box];
    }

    /**
     * The sprite is drawn at its own world
     * position with no view offset.
     */
    public void paintXY(Graphics g, int action, int frame) {
        // The five-argument overload called below has no hidden or found check of its own.
        if (isHide | isFind) {
            return;
        }
        paintXY(g, action, frame, px, py);
    }

    /**
     * Draws the current frame at px, py with the same shifts as paint, but without the view offset
     * or the bubble.
     */
    public void paintXY(Graphics g) {
        if (isHide | isFind) {
            return;
        }
        tmp = A[curA][frameIndex] & 0xff;
        for (int jj = 0; jj < F[tmp].length; jj++) {
            flip = F[tmp][jj][1];
            moduleIndex = F[tmp][jj][0];
            x = px + F[tmp][jj][2];
            y = py + F[tmp][jj][3];
            if (flip > 0x03) {
                x -= (M[moduleIndex][0] & 0xff);
                if ((flip & 0x02) != 0) {
                    x += (M[moduleIndex][0] & 0xff);
                }
                if ((flip & 0x01) != 0) {
                    y -= (M[moduleIndex][1] & 0xff);
                }
            } else {
                if ((flip & 0x01) != 0) {
                    x -= (M[moduleIndex][1] & 0xff);
                }
                if ((flip & 0x02) != 0) {
                    y -= (M[moduleIndex][0] & 0xff);
                }
            }
            Draw.drawRegion_screen(g, this.image, (M[moduleIndex][2] & 0xff),
                    (M[moduleIndex][3] & 0xff),
                    (M[moduleIndex][1] & 0xff), (M[moduleIndex][0] & 0xff),
                    flip, x, y);
        }
    }

    /**
     * The px and py parameters shadow the fields, so the frame is drawn at exactly the point
     * passed. There is no hidden check and no view offset.
     */
    public void paintXY(Graphics g, int a, int frame, int px, int py) {
        tmp = A[a][frame] & 0xff;
        for (int jj = 0; jj < F[tmp].length; jj++) {
            x = F[tmp][jj][2] + px;
            y = F[tmp][jj][3] + py;
            flip = F[tmp][jj][1];
            moduleIndex = F[tmp][jj][0];
            if (flip > 3) {
                x -= (M[moduleIndex][0] & 0xff);
                if ((flip & 2) != 0) {
                    x += (M[moduleIndex][0] & 0xff);
                }
                if ((flip & 1) != 0) {
                    y -= (M[moduleIndex][1] & 0xff);
                }
            } else {

                if ((flip & 1) != 0) {
                    x -= (M[moduleIndex][1] & 0xff);
                }
                if ((flip & 2) != 0) {
                    y -= (M[moduleIndex][0] & 0xff);
                }
            }

            Draw.drawRegion_screen(g, this.image, (M[moduleIndex][2] & 0xff), (M[moduleIndex][3] & 0xff),
                    (M[moduleIndex][1] & 0xff), (M[moduleIndex][0] & 0xff),
                    flip, x, y);
        }
    }

    public void move(int vx, int vy) {
        px += vx;
        py += vy;
    }

    public void frameUpdate() {
        nextAction();
    }

    /**
     * Leaves frameIndex and timeCount as they were; paint reads A[curA][frameIndex], so frameIndex
     * must fit the new action before the next paint.
     */
    public void setAction(int action) {
        curA = action;
    }

    public void setActionOnce(int action) {
        curA = action;
        frameIndex = 0;
        timeCount = 0;
    }

    public void setFrameIndex(int i) {
        frameIndex = i;
        timeCount = 0;
    }

    /**
     * Restarts only when the action changes, so repeated calls with the same action let the
     * animation keep running instead of pinning it at frame 0.
     */
    public void setAction_keyHold(int action) {
        if (curA != action) {
            setActionOnce(action);

        }
    }

    public void move_height(int dh) {
        height += dh;
    }

    public void setHeight(int i) {
        height = i;
    }

    /**
     * Draws one module at the given screen point with the given transform, without frame offsets
     * or the shift rules paint applies.
     */
    public void drawMoudle(Graphics g, int md, int px, int py, int flip) {
        Draw.drawRegion_screen(g, this.image, (M[md][2] & 0xff), (M[md][3] & 0xff),
                (M[md][1] & 0xff), (M[md][0] & 0xff), flip, px, py);
    }

    /**
     * Visible enemies with isCheckCol, and visible bosses, count as on screen wherever they are.
     * Hidden sprites are off screen, except triggers, which go on to the screen test. That test
     * needs the sprite not found and its view box strictly overlapping the screen; with px 700,
     * vLeft -23 and viewX 0, the left edge 677 is not below 640, so the result is false.
     */
    public boolean checkVisible() {
        if ((!isHide && spriteType == T_ENEMY && isCheckCol) || ((!isHide && spriteType == T_BOSS))) {
            return true;
        }
        if (isHide && spriteType != T_TRIGGER) {
            return false;
        }

        return !(isFind) && px + vRight > Play.viewX && px + vLeft < Play.viewX + Screen.SCREEN_WIDTH && py + vTop < Play.viewY + Screen.SCREEN_HEIGHT && py + vBottom > Play.viewY;
    }

    /**
     * Overlap test between this sprite's current collision box, placed at x, y instead of px, py
     * so a planned move can be checked, and the other sprite's collision box at its own position.
     * The comparisons are strict, so boxes that only touch do not collide.
     */
    public boolean collidesWithSprite(int x, int y, S_MySprite sprite) {
        return y + getC(C_Top) < sprite.py + sprite.getC(C_BOTTOM) && y + getC(C_BOTTOM) > sprite.py + sprite.getC(C_Top) && x + getC(C_LEFT) < sprite.px + sprite.getC(C_RIGHT) && x + getC(C_RIGHT) > sprite.px + sprite.getC(C_LEFT);
    }

    /**
     * Same test with this box grown by v on every side, and shrunk when v is negative; v 4 turns
     * edges -10..10 into -14..14.
     */
    public boolean collidesWithSprite(int x, int y, S_MySprite sprite, int v) {
        return y + getC(C_Top) - v < sprite.py + sprite.getC(C_BOTTOM) && y + getC(C_BOTTOM) + v > sprite.py + sprite.getC(C_Top) && x + getC(C_LEFT) - v < sprite.px + sprite.getC(C_RIGHT) && x + getC(C_RIGHT) + v > sprite.px + sprite.getC(C_LEFT);

    }

    /**
     * Same test against the other sprite's view box instead of its collision box, so the other
     * sprite's C table is not read.
     */
    public boolean collidesWith2(int x, int y, S_MySprite sprite) {
        return y + getC(C_Top) < sprite.py + sprite.vBottom && y + getC(C_BOTTOM) > sprite.py + sprite.vTop && x + getC(C_LEFT) < sprite.px + sprite.vRight && x + getC(C_RIGHT) > sprite.px + sprite.vLeft;
    }

    /**
     * Drops the tables and the image, so paint, nextAction or getC called afterwards throw
     * NullPointerException. For enemy and boss types the cast throws ClassCastException unless the
     * object is an S_Enemy.
     */
    public void free() {
        M = null;
        F = null;
        A = null;
        C = null;
        image = null;
        switch (spriteType) {
            case S_MySprite.T_ENEMY:
            case S_MySprite.T_BOSS:
                ((S_Enemy) this).freeMass();
                break;
        }
    }

    public abstract void update();

    /**
     * The 45-135 range yields down, and 225-315 yields up. Everything else yields right,
     * including 0-45, above 315 and negative degrees.
     */
    public void checkWalkDirection() {
        // The third test relies on the first two having caught 45 to 225, so it only takes values
        // above 225 up to 315.
        if (degree > 45 && degree <= 135) {
            direction = S_MySprite.D_DOWN;
        } else if (degree > 135 && degree <= 225) {
            direction = S_MySprite.D_LEFT;
        } else if (degree <= 315 && degree > 45) {
            direction = S_MySprite.D_UP;
        } else {
            direction = S_MySprite.D_RIGHT;
        }

    }

    /**
     * Like paint but for any action and frame at world point x, y, and without the bubble; the
     * parameters shadow the scratch fields, hence this.x and this.y.
     */
    public void paint(Graphics g, int aIndex, int currentFrameIndex, int x, int y) {
        tmp = A[aIndex][currentFrameIndex] & 0xff;
        for (int jj = 0; jj < F[tmp].length; jj++) {
            moduleIndex = F[tmp][jj][0];
            flip = F[tmp][jj][1];
            this.x = x + F[tmp][jj][2] - Play.viewX;
            this.y = y + F[tmp][jj][3] - Play.viewY;
            if (flip > 0x03) {
                this.x -= (M[moduleIndex][0] & 0xff);
                if ((flip & 0x02) != 0) {
                    this.x += (M[moduleIndex][0] & 0xff);
                }
                if ((flip & 0x01) != 0) {
                    this.y -= (M[moduleIndex][1] & 0xff);
                }
            } else {
                if ((flip & 0x01) != 0) {
                    this.x -= (M[moduleIndex][1] & 0xff);
                }
                if ((flip & 0x02) != 0) {
                    this.y -= (M[moduleIndex][0] & 0xff);
                }
            }

            Draw.drawRegion_screen(g, this.image, (M[moduleIndex][2] & 0xff), (M[moduleIndex][3] & 0xff),
                    (M[moduleIndex][1] & 0xff), (M[moduleIndex][0] & 0xff),
                    flip, this.x, this.y);
        }

    }
    //==========起泡泡文本============
    private void drawBubbleFont(Graphics g) {
        if (isDrawBubbleFont) {
            g.setColor(0xffffff);
            if (World.bubbleFontStr[this.bubbleFontIndex].length > 8) {
                g.fillRect(px - Play.viewX - 49, py - Play.viewY - bubbleFontY - 30, 98, 30);
            } else {
                g.fillRect(px - Play.viewX - (World.bubbleFontStr[this.bubbleFontIndex].length * 12 + 2 >> 1), py - Play.viewY - bubbleFontY - 16, World.bubbleFontStr[this.bubbleFontIndex].length * 12 + 2, 16);
            }

            Draw.fillTriangle(g, px - Play.viewX - 7, py - Play.viewY - bubbleFontY - 11, 10, 1);
            g.setColor(0);
            if (World.bubbleFontStr[this.bubbleFontIndex].length > 8) {
                // The first 8 entries are centred on the first line, and the rest are drawn from
                // px - 48 with a top-left anchor.
                short[] tem = new short[8];
                for (int i = 0; i < tem.length; i++) {
                    tem[i] = World.bubbleFontStr[this.bubbleFontIndex][i];
                }
                Draw.drawFonts(g, tem, -1, px - Play.viewX, py - Play.viewY - bubbleFontY - 16, Graphics.HCENTER | Graphics.VCENTER);
                tem = new short[World.bubbleFontStr[this.bubbleFontIndex].length - 8];
                for (int i = 0; i < World.bubbleFontStr[this.bubbleFontIndex].length - 8; i++) {
                    tem[i] = World.bubbleFontStr[this.bubbleFontIndex][i + 8];
                }
                Draw.drawFonts(g, tem, -1, px - Play.viewX - 48, py - Play.viewY - bubbleFontY - 2 - 12, 0);
            } else {
                Draw.drawFonts(g, World.bubbleFontStr[this.bubbleFontIndex], -1, px - Play.viewX, py - Play.viewY - bubbleFontY - 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // One tick per paint call; the bubble turns off once the count reaches 0.
            --bubbleFontTime;
            if (bubbleFontTime <= 0) {
                isDrawBubbleFont = false;
            }
        }

    }

    public boolean isDrawBubbleFont;
    /**
     * A time of 0 clears the bubble. Any other time is ignored while a bubble is still showing, so
     * new text cannot replace it before it expires or is cleared.
     */
    public void setBubbleFont(int fontIndex, int y, int time) {
        if (time == 0) {
            freeBubbleFont();
        } else {
            if (isDrawBubbleFont) {
                return;
            }
            isDrawBubbleFont = true;
            this.bubbleFontIndex = fontIndex;
            this.bubbleFontY = y;
            this.bubbleFontTime = time;
        }
    }

    public void freeBubbleFont() {
        isDrawBubbleFont = false;
        bubbleFontTime = 0;
    }

    //get Sprite Name
    public static String getSpriteName(byte spriteType, byte infoIndex) {
        String name = "";
        switch (spriteType) {
            case S_MySprite.T_NPC:
                name = World.npcName[infoIndex];
                break;
            case S_MySprite.T_HERO:
                name = World.heroName[infoIndex];
                break;
            case S_MySprite.T_ENEMY:
            case S_MySprite.T_BOSS:
                name = World.enemyName[infoIndex];
                break;
        }
        return name;
    }

    /**
     * Expression icon drawn from the shared World.face sprite: the action and frame shown, a tick
     * counter, and the GameMain.timeCount value after which it stops.
     */
    private byte faceAIndex = 0;
    private byte faceFIndex = 0;
    private boolean isDrawFace = false;
    private byte faceTimeCount = 0;
    private int finishTime;

    /**
     * Stops at finishTime or when the frame runs past the action's end, whichever comes first. The
     * counter resets to 0 on the call after it reaches frameFq, and the frame advances when it
     * equals frameFq, so once wrapped each frame lasts frameFq + 1 calls (3 at frameFq 2). The
     * icon is drawn 5 left of and 50 above the anchor, and paint subtracts the view.
     */
    public void drawFace(Graphics g) {
        if (isDrawFace) {
            if (finishTime < GameMain.timeCount) {
                isDrawFace = false;
                return;
            }
            if (faceFIndex < World.face.getFrameCount(faceAIndex)) {
                World.face.paint(g, faceAIndex, faceFIndex, px - 5, py - 50);
                faceTimeCount = (++faceTimeCount > World.face.frameFq) ? 0 : faceTimeCount;
                if (faceTimeCount == World.face.frameFq) {
                    faceFIndex++;
                }
            } else {
                isDrawFace = false;
            }
        }
    }

    /**
     * Also moves the shared World.face to this action and frame, a change other users of that
     * sprite see. finishTime allows frameFq ticks per remaining frame: 4 frames starting from 1 at
     * frameFq 2 gives timeCount + 6.
     */
    public void setFace(int aIndex, int fIndex) {
        this.faceAIndex = (byte) aIndex;
        this.faceFIndex = (byte) fIndex;
        this.isDrawFace = true;
        World.face.setActionOnce(aIndex);
        World.face.frameIndex = fIndex;
        finishTime = GameMain.timeCount + (World.face.getFrameCount(aIndex) - fIndex) * World.face.frameFq;
    }

    /**
     * frameId indexes F directly as a frame id, not an action. x,y are used without a view offset.
     */
    public void drawFrame(Graphics g, int frameId, int x, int y) {

        // Uses the same transform shifts as paint, with no hidden check and no bubble.
        for (int j = 0; j < F[frameId].length; j++) {
            this.x = x + F[frameId][j][2];
            this.y = y + F[frameId][j][3];
            flip = F[frameId][j][1];
            moduleIndex = F[frameId][j][0];
            if (flip > 0x03) {
                this.x -= (M[moduleIndex][0] & 0xff);
                if ((flip & 0x02) != 0) {
                    this.x += (M[moduleIndex][0] & 0xff);
                }
                if ((flip & 0x01) != 0) {
                    this.y -= (M[moduleIndex][1] & 0xff);
                }
            } else {
                if ((flip & 0x01) != 0) {
                    this.x -= (M[moduleIndex][1] & 0xff);
                }
                if ((flip & 0x02) != 0) {
                    this.y -= (M[moduleIndex][0] & 0xff);
                }
            }
            Draw.drawRegion_screen(g, this.image, (M[moduleIndex][2] & 0xff), (M[moduleIndex][3] & 0xff),
                    (M[moduleIndex][1] & 0xff), (M[moduleIndex][0] & 0xff),
                    flip, this.x, this.y);
        }

    }
}
