package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import android.view.KeyEvent;

public class GameRulesTest extends GameTest {

	private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	private static int m(String field) {
		return (int) GameDriver.get(Menu_Role.getInstance(), field);
	}

	/**
	 * Holds the game thread in its pause loop, so game methods can be called as its update would;
	 * pausing waits until a frame begun before it has made its updates.
	 */
	private static void pause(GameDriver d, boolean on) {
		GameMain.isPauseGame = on;
		int t;
		do {
			t = GameMain.timeCount;
			d.run(on ? 300 : 1200);
		} while (on && GameMain.timeCount != t);
	}

	/** Acts until done holds (a key the busy game thread missed is pressed again). */
	private static void again(BooleanSupplier done, Runnable act) {
		for (int i = 0; i < 12 && !done.getAsBoolean(); i++) {
			act.run();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Rules of views, skills, equipment, AI, the role menu, saves, scripts and sprite lists, each
	 * through the methods the game calls, in one new game.
	 */
	@Test
	public void rulesHoldInOneNewGame() {
		GameDriver d = GameDriver.newGame();
		pause(d, true);
		HeroControl hc = HeroControl.getInstance();

		// A second view in a row (Script opcode 6) runs its steps instead of ending at once.
		Menu_Role mr = Menu_Role.getInstance();
		mr.setView(0, 0);
		while (mr.keyView()) {
		}
		mr.setView(0, 0);
		assertTrue(mr.keyView());
		Play.isOpenView = false;

		// Slot 1 holds skill 0; its cooldown comes from the skill's row (40), not row 1 (50).
		GameMain.key = Data.KEY_NUM3;
		hc.keyShortcut();
		assertEquals(World.heroSkillList[HeroControl.shortcutInfo[1][1]][6], HeroControl.shortcutInfo[1][2]);

		// Weapon 1/1 from the bag goes to heroEquip[0] and weapon 1/0 back to the bag; then off.
		short[] sword = Item.getNewItemInfo(1, 1, 1);
		hc.addItem(sword);
		hc.takeOnEquip(sword);
		assertEquals(1, HeroControl.heroEquip[0][1]);
		assertTrue(hc.checkItem(1, 0, 1) && !hc.checkItem(1, 1, 1));
		hc.takeOffEquip(HeroControl.heroEquip[0]);
		assertTrue(HeroControl.heroEquip[0][0] == 0 && hc.checkItem(1, 1, 1));

		// The slime's AI removes it (opcode 44) while Play updates; the game goes on. Before
		// that it places itself (opcode 22) beside a sprite that isn't there, and, on a team with no
		// enemies (opcode 46), beside its nearest enemy: each finds none and leaves it in place.
		S_Enemy slime = (S_Enemy) Play.mySprite[Play.mySprite_len - 1];
		slime.loadAIscript(slime.getAIid(), new byte[][] { { 23, 0 }, { 22, 6, 0, 0, 0, 0, 99, 99 }, { 46, 3 },
				{ 22, 5, 0, 0, 0, 0 }, { 44 } });
		slime.initAI();
		// For the bag below: 18 more medicines make 25 bag entries, one on a fifth row.
		for (int id = 2; id < 20; id++) {
			hc.addItem(Item.getNewItemInfo(3, id, 1));
		}
		// For the role menu and the save below: fire 1 learnt (as the Elder's grant leaves it);
		// night off shows the main page's "not open" dialog.
		HeroControl.heroDFireLearnInfo = 0;
		Play.isNight = false;
		pause(d, false);
		assertTrue(d.until(() -> Play.mySprite_len == 7 && HeroControl.controlState == HeroControl.STATE_PLAYER, 6000));
		int t = GameMain.timeCount;
		d.run(300);
		assertTrue(GameMain.timeCount > t);

		// While a dialog shows on the role menu's main page, a touch on another row does nothing.
		again(() -> Play.playState == Play.STATE_PAUSE_MENU, () -> d.press(KeyEvent.KEYCODE_SOFT_LEFT));
		again(() -> Play.isDrawDialog, () -> d.tap(240, 30 + 43 + 20));
		d.tap(240, 30 + 4 * 43 + 20);
		assertEquals(1, mr.point0);
		again(() -> !Play.isDrawDialog, () -> d.press(FIRE));
		Play.isNight = true;
		// On the fire page with its popup open, a touch on another fire leaves the choice.
		again(() -> mr.menuState == Menu_Role.MENU_D_FIRE, () -> d.tap(240, 30 + 2 * 43 + 20));
		again(() -> mr.menuState1 == 1, () -> d.press(FIRE));
		d.tap(201 + 2 * 60 + 30, 110);
		assertEquals(0, m("point1"));
		again(() -> HeroControl.currHeroIndex[1] == 1, () -> d.press(FIRE));
		again(() -> mr.menuState == Menu_Role.MENU_MAIN && !Play.isDrawDialog, () -> d.press(KeyEvent.KEYCODE_SOFT_RIGHT));

		// In the bag tab, down keys reach the last of five rows (scroll start 1).
		again(() -> mr.menuState == Menu_Role.MENU_SHOP, () -> d.tap(240, 30 + 5 * 43 + 20));
		again(() -> m("point1") == 1, () -> d.press(KeyEvent.KEYCODE_DPAD_RIGHT));
		again(() -> m("start") + m("point2") == 4, () -> d.press(KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(24, (m("start") + m("point2")) * 6 + m("point3"));
		assertEquals(25, m("length"));
		again(() -> Play.playState == Play.STATE_SCENE, () -> d.press(KeyEvent.KEYCODE_SOFT_RIGHT));

		// A save made in fire form loads its status bonus and keeps the fire flag as saved.
		again(() -> d.until(() -> HeroControl.isEquipFire, 1000), () -> d.press(KeyEvent.KEYCODE_0));
		pause(d, true);
		HeroControl.hero.addHeroInfo(3, 7);
		assertTrue(World.getInstance().saveRMS("dpcq_2"));
		HeroControl.hero.statusInfo[1][3] = 0;
		assertTrue(World.getInstance().loadRMS("dpcq_2"));
		assertEquals(7, HeroControl.hero.statusInfo[1][3]);
		assertTrue(HeroControl.isEquipFire);

		// A script's experience grant shows the gain before the script goes on. Then two groups
		// (boxes) move one pixel a frame side by side, for 10 and 2 frames: the longer goes on
		// when the shorter ends. Then the script gives control back.
		S_MySprite[] boxes = new S_MySprite[2];
		for (int i = 0, n = 0; i < Play.mySprite_len && n < 2; i++) {
			if (Play.mySprite[i].spriteType == S_MySprite.T_BOX && (n == 0 || boxes[0].spriteId != Play.mySprite[i].spriteId)) {
				boxes[n++] = Play.mySprite[i];
			}
		}
		int x0 = boxes[0].px, x1 = boxes[1].px, exp = HeroControl.exp;
		GameDriver.set(Script.getInstance(), "eventArray", new byte[][] { { 4, 2, 0, 0, 10 }, { 9, 0 },
				{ 2, 1, 4, (byte) boxes[0].spriteId, 0, 1, 0, 0, 0, 10, -1, 1 },
				{ 2, 1, 4, (byte) boxes[1].spriteId, 0, 1, 0, 0, 0, 2, -1, 1 }, { 9, 1 }, { 12 } });
		Script.getInstance().runScript(0);
		pause(d, false);
		assertTrue(d.until(() -> Play.isDrawDialog, 3000));
		assertEquals(exp + 10, HeroControl.exp);
		again(() -> Play.playState == Play.STATE_SCENE, () -> d.press(FIRE));
		assertEquals(x0 + 10, boxes[0].px);
		assertEquals(x1 + 2, boxes[1].px);

		// A sprite removed on an even frame takes its index out of the visible list at once.
		pause(d, true);
		Play play = Play.getInstance();
		S_MySprite gone = Play.mySprite[play.spriteSort_vs[Play.mySprite[play.spriteSort_vs[0]] == HeroControl.hero ? 1 : 0]];
		GameMain.timeCount &= ~1;
		play.removeSprite(gone);
		int visible = 0;
		for (int i = 0; i < Play.mySprite_len; i++) {
			visible += Play.mySprite[i].checkVisible() ? 1 : 0;
		}
		assertEquals(visible, Play.spriteSort_vs_len);

		// Fighting sprites added past the scene's room (more than it holds, all in view) are kept,
		// sorted and drawn.
		for (int i = Play.mySprite.length; i >= 0; i--) {
			S_MySprite s = S_MySprite.copy(S_MySprite.T_ENEMY, boxes[boxes[0] == gone ? 1 : 0]);
			s.setPosition(HeroControl.hero.px, HeroControl.hero.py);
			play.addSprite(s);
		}
		pause(d, false);
		assertFalse(GameMain.isPauseGame);
		int time = GameMain.timeCount;
		assertTrue(d.until(() -> GameMain.timeCount > time + 4, 5000));
	}
}
