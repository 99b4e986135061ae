package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class DeathTest extends GameTest {

	/** Walks up to the Elder and talks through his script: yes, a relive pill, 500 money and fire 1. */
	static void talkToElder(GameDriver d) {
		for (int i = 0; i < 20 && HeroControl.hero.py > 260; i++) {
			d.hold(KeyEvent.KEYCODE_DPAD_UP, 300);
		}
		d.press(CombatTest.FIRE);
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCRIPT, 2000));
		CombatTest.fireUntilControl(d);
		assertEquals(-1, World.taskInfo[1]);
	}

	/**
	 * While purchase 0 is not made a hit never takes the hero under 10% hp; once it is, the
	 * Slime kills him: with the relive pill "yes" revives him and uses the pill; without it the
	 * relive shop opens, billing answers unpaid and the game starts anew in scene 0 with full hp.
	 */
	@Test
	public void reliveWithPillThenReliveShop() {
		GameDriver d = GameDriver.newGame();
		talkToElder(d);
		HeroControl hc = HeroControl.getInstance();
		assertEquals(1, hc.getItemNum(3, 19));
		// Setup: no potions, so that auto-medicine stays out of the fight.
		hc.deleteNormalItem(3, 0, 3);
		CombatTest.walkToSlime(d);
		S_Hero hero = HeroControl.hero;
		int max = hero.getInfo((byte) 7);

		// Purchase 0 not made: a hit that would leave the hero under 10% hp is undone.
		assertTrue(d.until(() -> CombatTest.hurtNumber(2) == 0, 3000));
		hero.hp = max / 10 + 1;
		assertTrue(d.until(() -> CombatTest.hurtNumber(2) > 0, 15000));
		d.run(100);
		assertEquals(max / 10 + 1, hero.hp);

		// The test records purchase 0 as paid, as the stored record holds after the purchase. Two
		// hits kill; the relive menu's "yes" uses the pill.
		Sms.smsRms[0] = -1;
		assertTrue(d.until(() -> Play.playState == Play.STATE_PAUSE && Play.isOpenRelive, 20000));
		d.press(CombatTest.FIRE);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertEquals(max, hero.hp);
		assertEquals(0, hc.getItemNum(3, 19));

		// Setup: the relive's grace (buff 0) is cut short, and one hit will kill.
		assertTrue(hero.buffState[0][0] > 0);
		hero.buffState[0][0] = 0;
		hero.hp = 1;
		assertTrue(d.until(() -> Play.playState == Play.STATE_PAUSE && Play.isOpenTip, 20000));
		// No pill: the dialog, then the relive shop; billing answers unpaid and a new game starts.
		for (int i = 0; i < 5 && !Play.isSmsShop; i++) {
			d.press(CombatTest.FIRE);
		}
		assertEquals(2, Sms.getInstance().menuState);
		d.press(CombatTest.FIRE);
		assertEquals(1, Sms.getInstance().menuState);
		d.press(CombatTest.FIRE);
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 20000));
		assertEquals(0, World.initScene);
		assertEquals(1000, HeroControl.money);
		assertEquals(HeroControl.hero.getInfo((byte) 7), HeroControl.hero.hp);
	}
}
