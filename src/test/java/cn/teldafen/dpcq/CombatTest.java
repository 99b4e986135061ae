package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class CombatTest extends GameTest {

	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	/** Presses fire until play is back in state 1 (control), as a script's dialogs need. */
	static void fireUntilControl(GameDriver d) {
		for (int i = 0; i < 20 && Play.playState != Play.STATE_SCENE; i++) {
			d.press(FIRE);
		}
		assertEquals(Play.STATE_SCENE, Play.playState);
	}

	/** Walks down over the trigger, lets its script run to the end, and on into the Slime's reach. */
	static S_FightSprite walkToSlime(GameDriver d) {
		for (int i = 0; i < 20 && Play.playState != Play.STATE_SCRIPT; i++) {
			d.hold(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		}
		assertEquals(Play.STATE_SCRIPT, Play.playState);
		fireUntilControl(d);
		S_FightSprite slime = null;
		for (int i = 0; i < Play.fightSprite_len; i++) {
			if (Play.fightSprite[i].spriteType == S_MySprite.T_ENEMY) {
				slime = Play.fightSprite[i];
			}
		}
		for (int i = 0; i < 20 && slime.py - HeroControl.hero.py > 16; i++) {
			d.hold(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		}
		return slime;
	}

	/** The value of a damage number Play shows now, of kind 0 (over an enemy) or 2 (over the hero); 0 if none. */
	static int hurtNumber(int kind) {
		for (int[] h : (int[][]) GameDriver.get(Play.getInstance(), "hurtNum")) {
			if (h[0] > 0 && h[1] == kind) {
				return h[2];
			}
		}
		return 0;
	}

	/**
	 * The Slime's AI walks to the hero and its attack hurts him; the hero's attack hurts it
	 * with a damage number and gives control back; a skill key costs sp and runs; the kill gives
	 * exp (a level), money and a potion.
	 */
	@Test
	public void heroAndSlimeFight() {
		GameDriver d = GameDriver.newGame();
		S_FightSprite slime = walkToSlime(d);
		S_Hero hero = HeroControl.hero;
		int maxHp = hero.getInfo((byte) 7), money = HeroControl.money;
		assertTrue(slime.py < 560);
		assertTrue(d.until(() -> hero.hp < maxHp, 8000));

		int hp = slime.hp;
		d.press(FIRE);
		assertTrue(d.until(() -> slime.hp < hp, 3000));
		assertEquals(hp - slime.hp, hurtNumber(0));
		assertTrue(d.until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 5000));

		// Key 3: shortcut slot 1, skill 0.
		int sp = HeroControl.sp;
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
		assertTrue(d.until(() -> HeroControl.controlState == HeroControl.STATE_SKILL, 3000));
		d.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3));
		assertTrue(HeroControl.sp <= sp - World.heroSkillList[0][4] + 5);
		assertTrue(d.until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 5000));

		for (int i = 0; i < 10 && slime.hp > 0; i++) {
			d.press(FIRE);
			d.until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 5000);
		}
		assertTrue(d.until(() -> HeroControl.lv == 37, 3000));
		assertEquals(hero.getInfo((byte) 7), hero.hp);
		assertTrue(HeroControl.money >= money + 20 && HeroControl.money <= money + 39);
		assertEquals(4, HeroControl.getInstance().getItemNum(3, 0));
		assertEquals(-1, World.taskInfo[3]);
	}
}
