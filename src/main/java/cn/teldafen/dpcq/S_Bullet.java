/*
 * Holds one pooled projectile or visual effect: its position, animation frame, lifetime, movement
 * mode and damage settings. Each tick the manager calls update to count down the lifetime and test
 * hits against every fight sprite, then update_move and frameUpdate to move and animate it.
 * checkHit turns the owner's attack and the target's defence into damage, buffs, floating numbers
 * and hit effects. A bullet counts as free once free() clears its sprite.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;

public final class S_Bullet {

	// 子弹类型
	public static final byte B_EFFECT = 0;
	public static final byte B_ATTACK = 1;
	public static final byte B_BUFF = 2;
	public static final byte B_PRISE = 3;
	public static final byte B_CONTINUE = 4;
	public static final byte B_ATTACKENEMY = 5;
	public static final byte B_EFFECT_MAIN = 6;

	public static final byte B_EFFECT_SKILL_0 = 7;
	public static final byte B_EFFECT_SKILL_1 = 8;
	public static final byte B_EFFECT_SKILL_2 = 9;
	public static final byte B_EFFECT_SKILL_3 = 10;
	public static final byte B_EFFECT_SKILL_4 = 11;

	// 子弹运动类型

	public static final byte M_STRAIGHT = 0;
	public static final byte M_MOVE_TO_FS = 1;
	public static final byte M_MOVE_TO_FS_IN_TIME = 2;
	public static final byte M_STAY_ON_FS = 3;
	public static final byte M_MOVE_TO_GET_HP = 4;

	public static final byte A_NONE = -1;

	/**
	 * Number of nextAction ticks per animation frame, so each frame is shown for 2 ticks.
	 */
	private static final int frameFq = 2;

	public int px, py;
	public int ttl;
	public byte bulletType = 0;
	public byte moveType = 0;
	public S_MySprite sprite, defSprite;
	private int actionId;
	private int dx, dy;// 子弹步进
	private int speed;
	private int degree;
	/**
	 * Tick counter reset to 0 on each frame advance, so after nextAction it is always 0 or 1;
	 * B_CONTINUE reads its parity.
	 */
	private byte timeCount = 0;
	public int count;
	/**
	 * Added to py to form the depth key that S_BulletManager sorts on.
	 */
	public int pri = 0;
	public byte attributeType;
	private int frameIndex;

	/**
	 * hurtArg1 is a buff list index, applied only when it is 0 or more. hurtArg2 is a damage
	 * percentage. For prize bullets, setItemArg stores item id, category and count here instead.
	 */
	private int hurtArg1, hurtArg2, hurtArg3;
	private int hitActionId;

	/**
	 * Returns true only when this hit should end the bullet. Continuous and skill 0, 2, 3, 4
	 * bullets always return false, so they keep hitting until their ttl runs out.
	 */
	boolean checkHit(S_FightSprite tf) {
		boolean result = false;
		if (tf.checkHurtable() && collideWithSprite(tf)) {

			int temparatk = 0;
			int tempatk = 0;
			int tempdef = 0;
			switch (bulletType) {
			case B_EFFECT:
			case B_EFFECT_MAIN:
				break;
			case B_BUFF:
			case B_ATTACK:
			case B_ATTACKENEMY:
				tempatk = ((S_FightSprite) sprite).getInfo((byte) 9);
				tempdef = tf.getInfo((byte) 11);
				// Example: attack 100, defence 50 gives 100*100/150 = 66, and hurtArg2 = 120 makes
				// it 66*120/100 = 79.
				temparatk = tempatk * tempatk / (tempatk + tempdef);
				temparatk = temparatk * hurtArg2 / 100;
				if (attributeType > 0) {
					// Resistance is read from info slot attributeType + 9. A value of 50 scales 79
					// by 150/200 to 59, and 200 cancels the damage.
					temparatk = temparatk * (200 - tf.getInfo((byte) (attributeType + 12 - 3))) / 200;
				}
				if (hurtArg1 >= 0) {
					tf.setBuffFromBuffList(hurtArg1, temparatk, degree);
				}
				// Shows the damage number 50 pixels above the target, in style 0 for non-hero
				// targets and style 2 for heroes.
				Play.getInstance().addHurtNum(8, tf.team != S_FightSprite.TEAM_HERO ? 0 : 2, temparatk, tf.px, tf.py - 50, 0, -2);
				tf.addHp(-temparatk);
				if (hitActionId != A_NONE) {
					S_BulletManager.getInstance().addSpriteEffectBullet(tf, (S_FightSprite) sprite, hitActionId);
				}
				break;
			case B_EFFECT_SKILL_0:
				// 技能伤害: 防御按等级衰减, 再乘随机浮动
				tempatk = ((S_FightSprite) sprite).getInfo((byte) 9);
				tempdef = tf.getInfo((byte) 11);
				// Defence reduction shrinks with target level. Example: attack 100, defence 50,
				// level 10 gives 50*100/740 = 6, so 100 - 6 = 94.
				temparatk = tempatk - tempdef * tempatk / (700 - tf.lv + tempdef);
				temparatk = temparatk * hurtArg2 / 100;
				// Random spread of 85 to 115 percent, with integer truncation.
				temparatk = temparatk * Tools.getRandom(85, 115) / 100;
				// Starts at 1, so skill level 3 applies two 10% boosts: 94 becomes 103, then 113.
				for (int i = 1; i < HeroControl.heroSkillLv[0]; i++) {
					temparatk = temparatk * 11 / 10;
				}
				if (attributeType > 0) {
					temparatk = temparatk * (200 - tf.getInfo((byte) (attributeType + 12 - 3))) / 200;
				}
				if (hurtArg1 >= 0) {
					tf.setBuffFromBuffList(hurtArg1, temparatk, degree);
				}
				Play.getInstance().addHurtNum(8, tf.team != S_FightSprite.TEAM_HERO ? 0 : 2, temparatk, tf.px, tf.py - 50, 0, -2);
				tf.addHp(-temparatk);
				if (hitActionId != A_NONE) {
					S_BulletManager.getInstance().addSpriteEffectBullet(tf, (S_FightSprite) sprite, hitActionId);
				}
				break;
			case B_EFFECT_SKILL_1:
				break;
			case B_EFFECT_SKILL_2:
				tempatk = ((S_FightSprite) sprite).getInfo((byte) 9);
				tempdef = tf.getInfo((byte) 11);
				temparatk = tempatk - tempdef * tempatk / (700 - tf.lv + tempdef);
				temparatk = temparatk * hurtArg2 / 100;
				temparatk = temparatk * Tools.getRandom(85, 115) / 100;
				// One 5% boost per skill level, starting from level 0.
				for (int i = 0; i < HeroControl.heroSkillLv[2]; i++) {
					temparatk = temparatk * 105 / 100;
				}
				if (attributeType > 0) {
					temparatk = temparatk * (200 - tf.getInfo((byte) (attributeType + 12 - 3))) / 200;
				}
				if (hurtArg1 >= 0) {
					tf.setBuffFromBuffList(hurtArg1, temparatk, degree);
				}
				Play.getInstance().addHurtNum(8, tf.team != S_FightSprite.TEAM_HERO ? 0 : 2, temparatk, tf.px, tf.py - 50, 0, -2);
				tf.addHp(-temparatk);
				if (hitActionId != A_NONE) {
					S_BulletManager.getInstance().addSpriteEffectBullet(tf, (S_FightSprite) sprite, hitActionId);
				}
				break;
			case B_EFFECT_SKILL_3:
				tempatk = ((S_FightSprite) sprite).getInfo((byte) 9);
				tempdef = tf.getInfo((byte) 11);
				temparatk = tempatk - tempdef * tempatk / (700 - tf.lv + tempdef);
				temparatk = temparatk * hurtArg2 / 100;
				temparatk = temparatk * Tools.getRandom(85, 115) / 100;
				for (int i = 0; i < HeroControl.heroSkillLv[3]; i++) {
					temparatk = temparatk * 11 / 10;
				}
				if (attributeType > 0) {
					temparatk = temparatk * (200 - tf.getInfo((byte) (attributeType + 12 - 3))) / 200;
				}
				if (hurtArg1 >= 0) {
					tf.setBuffFromBuffList(hurtArg1, temparatk, degree);
				}
				Play.getInstance().addHurtNum(8, tf.team != S_FightSprite.TEAM_HERO ? 0 : 2, temparatk, tf.px, tf.py - 50, 0, -2);
				tf.addHp(-temparatk);
				if (hitActionId != A_NONE) {
					S_BulletManager.getInstance().addSpriteEffectBullet(tf, (S_FightSprite) sprite, hitActionId);
				}
				break;
			case B_EFFECT_SKILL_4:
				tempatk = ((S_FightSprite) sprite).getInfo((byte) 9);
				tempdef = tf.getInfo((byte) 11);
				temparatk = tempatk - tempdef * tempatk / (700 - tf.lv + tempdef);
				temparatk = temparatk * hurtArg2 / 100;
				temparatk = temparatk * Tools.getRandom(85, 115) / 100;
				// Compounds 15% per skill level: at level 2, 100 becomes 115, then 132.
				for (int i = 0; i < HeroControl.heroSkillLv[4]; i++) {
					temparatk = temparatk * 115 / 100;
				}
				if (attributeType > 0) {
					temparatk = temparatk * (200 - tf.getInfo((byte) (attributeType + 12 - 3))) / 200;
				}
				if (hurtArg1 >= 0) {
					tf.setBuffFromBuffList(hurtArg1, temparatk, degree);
				}
				Play.getInstance().addHurtNum(8, tf.team != S_FightSprite.TEAM_HERO ? 0 : 2, temparatk, tf.px, tf.py - 50, 0, -2);
				tf.addHp(-temparatk);
				if (hitActionId != A_NONE) {
					S_BulletManager.getInstance().addSpriteEffectBullet(tf, (S_FightSprite) sprite, hitActionId);
				}
				break;
			case B_CONTINUE:
				// 持续伤害只在奇数帧结算
				if ((timeCount & 1) == 1) {
					tempatk = ((S_FightSprite) sprite).getInfo((byte) 9);
					tempdef = tf.getInfo((byte) 11);
					temparatk = tempatk * tempatk / (tempatk + tempdef);
					temparatk = temparatk * hurtArg2 / 100;
					if (attributeType > 0) {
						temparatk = temparatk * (200 - tf.getInfo((byte) (attributeType + 12 - 3))) / 200;
					}
					if (hurtArg1 >= 0) {
						tf.setBuffFromBuffList(hurtArg1, temparatk, degree);
					}
					Play.getInstance().addHurtNum(8, tf.team != S_FightSprite.TEAM_HERO ? 0 : 2, temparatk, tf.px, tf.py - 50, 0, -2);
					tf.addHp(-temparatk);
					if (hitActionId != A_NONE) {
						S_BulletManager.getInstance().addSpriteEffectBullet(tf, (S_FightSprite) sprite, hitActionId);
					}
				} else {
					// Even ticks skip damage and never end the bullet.
					return result;
				}
				break;
			default:
				break;
			}
			// Every type not listed here ends on its first contact, including the pure effect
			// types and skill 1, which deal no damage.
			switch (bulletType) {
			case B_CONTINUE:
			case B_EFFECT_SKILL_0:
			case B_EFFECT_SKILL_2:
			case B_EFFECT_SKILL_3:
			case B_EFFECT_SKILL_4:
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Compares the target's C_ box with the bullet's current-frame A_ box, both offset by their
	 * positions. The comparisons are strict, so boxes that only touch edges do not collide.
	 */
	private boolean collideWithSprite(S_MySprite tf) {
		return tf.getC(S_MySprite.C_Top) + tf.py < sprite.getC(actionId, frameIndex, S_MySprite.A_BOTTOM) + py
				&& tf.getC(S_MySprite.C_BOTTOM) + tf.py > sprite.getC(actionId, frameIndex, S_MySprite.A_Top) + py
				&& tf.getC(S_MySprite.C_LEFT) + tf.px < sprite.getC(actionId, frameIndex, S_MySprite.A_RIGHT) + px
				&& tf.getC(S_MySprite.C_RIGHT) + tf.px > sprite.getC(actionId, frameIndex, S_MySprite.A_LEFT) + px;
	}

	/**
	 * Tests the current frame's box against a 640x360 view whose top-left corner is (Play.viewX,
	 * Play.viewY).
	 */
	public boolean checkVisible() {
		return sprite.getC(actionId, frameIndex, S_MySprite.C_RIGHT) + px > Play.viewX
				&& sprite.getC(actionId, frameIndex, S_MySprite.C_LEFT) + px < Play.viewX + 640
				&& sprite.getC(actionId, frameIndex, S_MySprite.C_Top) + py < Play.viewY + 360
				&& sprite.getC(actionId, frameIndex, S_MySprite.C_BOTTOM) + py > Play.viewY;
	}

	public void frameUpdate() {
		nextAction();
	}

	/**
	 * Clearing sprite is what makes getFreeBullet reuse this slot.
	 */
	public void free() {
		ttl = 0;
		frameIndex = 0;
		timeCount = 0;
		sprite = null;
		defSprite = null;
	}

	/**
	 * Resets animation state but not the bullet or move type, so setHurtInfo must follow for each
	 * reuse.
	 */
	public void init(S_MySprite sprite, int actionId, int hitActionId, int speed, int degree, int px, int py, int ttl,
			int pri) {
		this.sprite = sprite;
		this.actionId = actionId;
		this.hitActionId = hitActionId;
		this.speed = speed;
		this.degree = degree;
		// The >>10 divides by 1024. If Tools.cos returns 1024 and speed is 8, dx is 8.
		dx = Tools.cos(degree) * speed >> 10;
		dy = Tools.sin(degree) * speed >> 10;
		this.px = px;
		this.py = py;
		this.ttl = ttl;
		this.pri = pri;
		frameIndex = 0;
		timeCount = 0;
	}

	public void move(int dx, int dy) {
		px += dx;
		py += dy;
	}

	/**
	 * If frameIndex is past the action's length, timeCount is forced to frameFq so the frame
	 * advances at once and wraps to 0.
	 */
	public void nextAction() {
		timeCount++;
		switch (bulletType) {
		case B_EFFECT_MAIN:
			// Main effects take their frame count from the shared World.effect rather than the
			// bullet's own sprite.
			if (frameIndex >= World.effect.A[actionId].length) {
				timeCount = frameFq;
			}
			break;
		default:
			if (frameIndex >= sprite.getActionLen(actionId)) {
				timeCount = frameFq;
			}
			break;
		}
		if (timeCount >= frameFq) {
			timeCount = 0;
			nextFrame();
		}
	}

	/**
	 * Wraps to 0 after the last frame, so animations loop until ttl expires.
	 */
	public void nextFrame() {
		switch (bulletType) {
		case B_EFFECT_MAIN:
			frameIndex++;
			frameIndex = frameIndex < World.effect.A[actionId].length ? frameIndex : 0;
			break;
		default:
			frameIndex++;
			frameIndex = frameIndex < sprite.getActionLen(actionId) ? frameIndex : 0;
			break;
		}
	}

	public void paint(Graphics g) {
		switch (bulletType) {
		case B_EFFECT_MAIN:
			World.effect.paint(g, actionId, frameIndex, px, py);
			break;
		default:
			sprite.paint(g, actionId, frameIndex, px, py);
			break;
		}
	}

	public void setDefSprite(S_MySprite defSprite) {
		this.defSprite = defSprite;
	}

	/**
	 * The casts keep only the low byte of each type value.
	 */
	public void setHurtInfo(int bulletType, int attributeType, int moveType, int hurtArg1, int hurtArg2) {
		this.bulletType = (byte) bulletType;
		this.attributeType = (byte) attributeType;
		this.moveType = (byte) moveType;
		this.hurtArg1 = hurtArg1;
		this.hurtArg2 = hurtArg2;
	}

	/**
	 * Reuses the hurt fields as item id, category and count for B_PRISE bullets.
	 */
	public void setItemArg(int item_id, int item_cat, int item_num) {
		this.hurtArg1 = item_id;
		this.hurtArg2 = item_cat;
		this.hurtArg3 = item_num;
	}

	/**
	 * Returns false when the bullet should be freed. That happens when ttl reaches 0, or when
	 * checkHit reports a hit that ends the bullet. A ttl that starts at 0 ends the bullet on its
	 * first update.
	 */
	public boolean update() {
		if (ttl > 0) {
			ttl--;
			if (ttl == 0) {
				switch (moveType) {
				case S_Bullet.M_MOVE_TO_GET_HP:
					// Heals when the orb's lifetime ends. With integer division, 40/(lv+40) is 1
					// only at level 0 and 0 for positive levels. For example, info 7 = 500 at
					// level 5 heals 100 + 500*3/100 = 115.
					HeroControl.hero.addHp(100 + HeroControl.hero.getInfo((byte) 7)
							* (10 * (40 / (HeroControl.lv + 40)) + 3) / 100);
					break;
				default:
					break;
				}
			}
		}
		if (ttl == 0) {
			return false;
		}
		switch (bulletType) {
		case B_EFFECT:
		case B_EFFECT_MAIN:
			break;
		case B_PRISE:
			// ttl has just been decremented, so the item message fires once, one tick before
			// removal, and only when ttl started at 2 or more.
			if (ttl == 1) {
				HeroControl.getInstance().getItem_message(hurtArg1, hurtArg2, hurtArg3);
			}
			break;
		case B_ATTACKENEMY:
			// Hits only TEAM_ENEMY sprites whatever the owner's team. The first hit that ends the
			// bullet stops the scan.
			for (int i = 0; i < Play.fightSprite_len; i++) {
				if (Play.fightSprite[i].team == S_FightSprite.TEAM_ENEMY) {
					if (checkHit(Play.fightSprite[i])) {
						return false;
					}
				}
			}
			break;
		default:
			for (short i = 0; i < Play.fightSprite_len; i++) {
				// Hostility is judged against the owner sprite's team, so sprite must be an
				// S_FightSprite here.
				if (S_FightSprite.checkHostile(((S_FightSprite) sprite).team, Play.fightSprite[i].team)) {
					if (checkHit(Play.fightSprite[i])) {
						return false;
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Target-following modes first drop ttl to 0 when the target is dead and hidden, so the next
	 * update frees the bullet. The move in this call still happens.
	 */
	public void update_move() {
		switch (moveType) {
		case M_MOVE_TO_FS:
		case M_MOVE_TO_FS_IN_TIME:
		case M_STAY_ON_FS:
			switch (defSprite.spriteType) {
			case S_MySprite.T_HERO:
			case S_MySprite.T_ENEMY:
			case S_MySprite.T_BOSS:
			case S_MySprite.T_PET:
				if (((S_FightSprite) defSprite).getHp() <= 0 && ((S_FightSprite) defSprite).isHide) {
					ttl = 0;
				}
				break;
			}
			break;
		}
		switch (moveType) {
		case M_STRAIGHT:
			break;
		case M_MOVE_TO_FS:
			// Re-aims every tick at the target's current position, keeping the same speed.
			degree = Tools.getDegree(defSprite.px - px, defSprite.py - py);
			dx = (speed * Tools.cos(degree)) >> 10;
			dy = (speed * Tools.sin(degree)) >> 10;
			break;
		case M_MOVE_TO_FS_IN_TIME:
			// Covers 1/(ttl+1) of the remaining gap, so the bullet reaches the target as ttl runs
			// out. A gap of 100 with ttl 4 gives a step of 20.
			dx = (defSprite.px - px) / (ttl + 1);
			dy = (defSprite.py - py) / (ttl + 1);
			break;
		case M_STAY_ON_FS:
			// Snaps onto the target each tick, one pixel below its py.
			dx = defSprite.px - px;
			dy = defSprite.py + 1 - py;
			break;
		case M_MOVE_TO_GET_HP:
			if (ttl > 20) {
				degree = Tools.getDegree(HeroControl.hero.px - px, HeroControl.hero.py - py);
				// While ttl is above 20 the bullet drifts away from the hero, slowing as ttl
				// falls: step 80 at ttl 40, 7 at ttl 30, 4 at ttl 21.
				dx = -((80 / (40 - ttl + 1)) * Tools.cos(degree) >> 10);
				dy = -((80 / (40 - ttl + 1)) * Tools.sin(degree) >> 10);
			} else {
				// For the last 20 ticks it closes the gap to a point 25 pixels above the hero's
				// py, arriving as ttl expires.
				dx = (HeroControl.hero.px - px) / (ttl + 1);
				dy = (HeroControl.hero.py - py - 25) / (ttl + 1);
			}
			break;
		}
		move(dx, dy);
	}

}
