package cn.teldafen.dpcq;

/**
 * 动作脚本: plays one attack action on its sprite (AI opcode 31) and, while it plays, hurts the
 * hostile fight sprites that the current frame's box 0-3 reaches, each at most once per action.
 */
public final class ActionScript {

	public boolean actionFinish;
	private S_FightSprite sprite;
	/** 动作剩余的帧时 */
	private int time;
	/** 本次动作已击中的精灵 */
	private S_FightSprite[] hit;
	private int hitLen;

	public ActionScript(S_FightSprite sprite) {
		this.sprite = sprite;
	}

	/**
	 * id is a move-state index turned into an action by getActionId, as opcode 21 does, so the
	 * action is direction-adjusted to the way the sprite faces. It lasts getActionTime ticks, the
	 * sprite's own frame timing. An id the sprite lacks leaves time at 0, so update finishes at once.
	 */
	public void checkAction(int id) {
		actionFinish = false;
		hit = new S_FightSprite[Play.fightSprite_len];
		hitLen = 0;
		try {
			id = sprite.getActionId(id);
			time = sprite.getActionTime(id);
			sprite.setActionOnce(id);
		} catch (ArrayIndexOutOfBoundsException e) {
			time = 0;
		}
	}

	public void update() {
		if (time > 0) {
			for (int i = 0; i < Play.fightSprite_len; i++) {
				if (Play.fightSprite[i].checkHurt(0, sprite)) {
					hurt(Play.fightSprite[i]);
				}
			}
			time--;
		}
		actionFinish = time <= 0;
	}

	private void hurt(S_FightSprite tf) {
		int i;
		for (i = 0; i < hitLen; i++) {
			if (hit[i] == tf) {
				return;
			}
		}
		// A B_ATTACK bullet on the sprite's current frame applies the hit rule to tf. With ttl 1
		// the manager drops it this tick, before it is painted.
		S_Bullet b = S_BulletManager.getInstance().getFreeBullet();
		b.init(sprite, sprite.curA, S_Bullet.A_NONE, 0, 0, sprite.px, sprite.py, 1, 0);
		b.setHurtInfo(S_Bullet.B_ATTACK, -1, S_Bullet.M_STRAIGHT, -1, 100);
		for (i = sprite.frameIndex; i > 0; i--) {
			b.nextFrame();
		}
		if (b.checkHit(tf) && sprite.spriteType == S_MySprite.T_HERO) {
			Play.getInstance().addHitNum();
		}
		hit[hitLen++] = tf;
	}

	public void free() {
		sprite = null;
		hit = null;
		hitLen = 0;
		time = 0;
	}
}
