/*
 * Keeps a single shared pool of S_Bullet objects. bullets holds every slot ever created, and the
 * first len entries of bulletSort hold the indices of live bullets in ascending py + pri order.
 * Callers take a slot with getFreeBullet and set it up with init and setHurtInfo. Each tick,
 * update drops expired bullets and re-sorts, and update_bulletXY moves and animates what remains.
 */
package cn.teldafen.dpcq;

public final class S_BulletManager {

	private static S_BulletManager instance;
	public S_Bullet[] bullets = new S_Bullet[10];
	/**
	 * Only entries below len are meaningful; higher entries are left over.
	 */
	public short[] bulletSort = new short[10];
	public int len = 0;

	private S_BulletManager() {

	}

	public static S_BulletManager getInstance() {
		if (instance == null)
			instance = new S_BulletManager();
		return instance;
	}

	public void addEffectBullet(S_MySprite defSprite, int actionId) {
		// Sets ttl to frame count times frameFq so the effect plays once. For example, 6 frames at
		// 2 gives 12 ticks.
		addEffectBullet(defSprite, actionId, World.effect.A[actionId].length
				* World.effect.frameFq);
	}

	public void addEffectBullet(S_MySprite defSprite, int actionId, int ttl) {
		S_Bullet bullet = getFreeBullet();
		bullet.init(World.effect, actionId, S_Bullet.A_NONE, 0, 0, 0, 0, ttl, 0);
		bullet.setHurtInfo(S_Bullet.B_EFFECT_MAIN, -1, S_Bullet.M_STAY_ON_FS, 0, 0);
		bullet.setDefSprite(defSprite);
	}

	/**
	 * Plays actionId from the attacker's sprite (defSprite), pinned onto the struck target tf
	 * through M_STAY_ON_FS.
	 */
	public void addSpriteEffectBullet(S_FightSprite tf, S_FightSprite defSprite, int actionId) {
		S_Bullet bullet = getFreeBullet();
		switch (defSprite.spriteType) {
		case S_MySprite.T_HERO:
			bullet.init(defSprite, actionId, S_Bullet.A_NONE, 0, 0, 0, 0, ((S_Hero) defSprite).A[actionId].length
					* defSprite.frameFq, 0);
			bullet.setHurtInfo(S_Bullet.B_EFFECT, -1, S_Bullet.M_STAY_ON_FS, 0, 0);
			break;
		default:
			bullet.init(defSprite, actionId, S_Bullet.A_NONE, 0, 0, 0, 0, defSprite.A[actionId].length
					* defSprite.frameFq, 0);
			bullet.setHurtInfo(S_Bullet.B_EFFECT, -1, S_Bullet.M_STAY_ON_FS, 0, 0);
			break;

		}
		bullet.setDefSprite(tf);
	}

	/**
	 * Runs only on odd GameMain.timeCount ticks. Each out-of-order pair is fixed by moving the
	 * later index back to its place. Example: keys 5, 9, 3 become 3, 5, 9.
	 */
	public void bulletSort() {
		if ((GameMain.timeCount & 1) != 0) {
			for (short i = 0; i < len - 1; i++) {
				if (bullets[bulletSort[i]].py + bullets[bulletSort[i]].pri > bullets[bulletSort[i + 1]].py
						+ bullets[bulletSort[i + 1]].pri) {
					short ns = bulletSort[i + 1];
					for (short j = i; j >= 0; j--) {
						if (bullets[ns].py + bullets[ns].pri >= bullets[bulletSort[j]].py + bullets[bulletSort[j]].pri) {
							for (int k = i + 1; k > j + 1; k--) {
								bulletSort[k] = bulletSort[k - 1];
							}
							bulletSort[j + 1] = ns;
							break;
						}
						if (j == 0) {
							for (int k = i + 1; k > j; k--) {
								bulletSort[k] = bulletSort[k - 1];
							}
							bulletSort[j] = ns;
						}
					}
				}
			}
		}
	}

	public void cleanBullet() {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] != null) {
				bullets[i].free();
			}
		}
		len = 0;
	}

	public void cleanBullet(S_MySprite tf) {
		// Removes bullets owned by tf. i-- re-examines the slot that the shift moved down.
		for (int i = 0; i < len; i++) {
			if (bullets[bulletSort[i]].sprite == tf) {
				bullets[bulletSort[i]].free();
				for (int j = i; j < len - 1; j++) {
					bulletSort[j] = bulletSort[j + 1];
				}
				i--;
				len--;
			}
		}
		bulletSort();
	}

	public S_Bullet getFreeBullet() {
		// Grows both arrays by 5 once every slot is live, copying the existing entries.
		if (len >= bullets.length) {
			S_Bullet[] tb = new S_Bullet[bullets.length + 5];
			short[] ts = new short[bullets.length + 5];
			System.arraycopy(bullets, 0, tb, 0, bullets.length);
			System.arraycopy(bulletSort, 0, ts, 0, bulletSort.length);
			bullets = tb;
			bulletSort = ts;
		}
		S_Bullet bullet = null;
		for (short i = 0; i < bullets.length; i++) {
			// A slot is free when it was never created or when free() cleared its sprite. The
			// caller must init the bullet before calling again, or the same slot is handed out
			// twice.
			if (bullets[i] == null || bullets[i].sprite == null) {
				if (bullets[i] == null) {
					bullets[i] = new S_Bullet();
				}
				bulletSort[len] = i;
				len++;
				bullet = bullets[i];
				break;
			}
		}
		return bullet;
	}

	public void update() {
		for (int i = 0; i < len; i++) {
			// Freed bullets are shifted out of the live order in place, keeping the remaining
			// bullets in their order.
			if (!bullets[bulletSort[i]].update()) {
				bullets[bulletSort[i]].free();
				for (int j = i; j < len - 1; j++) {
					bulletSort[j] = bulletSort[j + 1];
				}
				i--;
				len--;
			}
		}
		bulletSort();
	}

	public void update_bulletXY() {
		for (int i = 0; i < len; i++) {
			// Moves before animating, so each tick's frame is chosen after the new position.
			bullets[bulletSort[i]].update_move();
			bullets[bulletSort[i]].frameUpdate();
		}
	}

}
