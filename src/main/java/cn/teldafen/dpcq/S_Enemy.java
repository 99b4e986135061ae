/*
 * Runs an enemy or boss in a fight. setState reads its spawn record, fills level and stats from
 * World.enemyList, sets hp and starts an AI_Script, and update then drives that script each tick
 * while state is 1. Bosses start at state 0 until setBossState(1), and they report hp to the
 * scene's boss bar instead of drawing a bar over the sprite.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class S_Enemy extends S_FightSprite {
	private AI_Script aiScript;
	private short ai_id;

	public int resetX;
	public int resetY;
	public int priseId;
	public short expTimes;

	/*
	 * 构造方法
	 */
	public S_Enemy(Image image, byte[][] regions, byte[][][] frames,
			byte[][] actions, short[][] collisionBoxes) {
		super(image, regions, frames, actions, collisionBoxes);
	}

	public boolean checkRunscript() {
		return aiScript.getRunscript();
	}

	public void die() {
		if (isDrawBubbleFont) {
			freeBubbleFont();
		}
		if (checkRunscript()) {
			initAI();
		}
	}

	public void freeMass() {
		statusInfo = null;
		aiScript.free();
		aiScript = null;
	}

	public byte[][] getAIarray() {
		return aiScript.getScriptArray();
	}

	public short getAIid() {
		return ai_id;
	}

	public int getActionId(int actionId) {
		// Non-negative ids map through pairs in World.enemyActionInfo; for example, id 3 uses
		// entries 6 and 7. Negative ids pass through unchanged.
		return actionId >= 0 ? this.getActionId(
				World.enemyActionInfo[spriteId][actionId << 1],
				World.enemyActionInfo[spriteId][(actionId << 1) + 1]) : actionId;
	}

	public void getInfo() {
		lv = World.enemyList[spriteId][0];
		// A level of -1 means follow the hero's level, clamped into the enemy range; for example,
		// hero level 50 with a maximum of 40 gives 40.
		if (lv == -1) {
			lv = HeroControl.lv;
			if (lv > World.enemyMaxLv) {
				lv = World.enemyMaxLv;
			} else if (lv < World.enemyMinLv) {
				lv = World.enemyMinLv;
			}
		}
		expTimes = World.enemyList[spriteId][1];
		// 基础属性初始化
		statusInfo[0][1] = World.enemyList[spriteId][2];
		statusInfo[0][2] = World.enemyList[spriteId][3];
		statusInfo[0][3] = World.enemyList[spriteId][4];
		statusInfo[0][4] = World.enemyList[spriteId][5];
		statusInfo[0][5] = World.enemyList[spriteId][6];

		statusInfo[0][6] = World.enemyList[spriteId][7];
		// Columns 8 to 12 are scaled by level, and the other columns are copied with their index
		// shifted down by one.
		statusInfo[0][7] = Tools.getCurState(World.enemyList[spriteId][8],
				lv);
		statusInfo[0][8] = Tools.getCurState(World.enemyList[spriteId][9],
				lv);

		statusInfo[0][9] = Tools.getCurState(
				World.enemyList[spriteId][10], lv);
		statusInfo[0][10] = Tools.getCurState(
				World.enemyList[spriteId][11], lv);
		statusInfo[0][11] = Tools.getCurState(
				World.enemyList[spriteId][12], lv);

		statusInfo[0][12] = World.enemyList[spriteId][13];
		statusInfo[0][13] = World.enemyList[spriteId][14];
		statusInfo[0][14] = World.enemyList[spriteId][15];
		statusInfo[0][15] = World.enemyList[spriteId][16];
	}

	public void initAI() {
		aiScript.AI_stateChange((byte) 0);
	}

	public void loadAIscript(short id, byte[][] scriptArray) {
		ai_id = id;
		aiScript = new AI_Script(this, scriptArray);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (hp > 0 && !isNoDrawHp) {
			switch (spriteType) {
			 case T_ENEMY:
				 Draw.drawHpBar(g, hp, getInfo((byte) 7), px, py+8, team);
				 break;
			case T_BOSS:
				if (state == 1 && Play.playState == Play.STATE_SCENE) {
					Play.getInstance().setDrawBossBlood(hp, getInfo((byte) 7));
				}
				break;
			default:
				break;
			}
		}
	}

	public void setBossState(int state) {
		this.state = (byte) state;
	}

	public void setState(byte[] info) {
		if (team <= 0) {
			team = TEAM_ENEMY;
		}
		resetX = px;
		resetY = py;
		// Bytes 12 to 15 of the record hold the AI id, priseId and, in bit 0 of byte 15, the
		// collision flag.
		ai_id = (short) Tools.getDoubleByte(info[12], info[13]);
		priseId = info[14];
		isCheckCol = (info[15] & 0x01) == 0x01;

		getInfo();
		hp = getInfo((byte) 7);
		switch (spriteType) {
		case T_BOSS:
			state = 0;
			break;
		default:
			state = 1;
			break;
		}
		// A script already set by loadAIscript is kept, so its array takes precedence over ai_id.
		if (aiScript == null) {
			aiScript = new AI_Script(this, ai_id);
		}
		aiScript.run();
	}

	public void update() {
		if (state == 1) {
			// The AI is skipped while buff 1 or buff 22 is active. Buff 22, unless buff 2 is also
			// active, instead walks the enemy opposite its facing by buffState[22][1].
			if (buffState[1][0] == 0
					&& buffState[22][0] == 0) {
				aiScript.update();
			}
			if (buffState[22][0] > 0 && buffState[2][0] == 0) {
				walk(1, getNegativeDirection(direction),
						buffState[22][1]);
			}
			buffUpdate();
		}
	}

}
